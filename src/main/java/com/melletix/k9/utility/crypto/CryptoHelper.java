/*
 * Turns a string into a Base64 token and back again. encryptRaw and decryptRaw both build their
 * key through buildKey, so a token decrypts only with the same passphrase and passkey pair; with
 * any other pair doFinal usually fails on padding. deriveKey is separate and never touches the
 * cipher.
 */
package com.melletix.k9.utility.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256/CBC with a key made from a passphrase and the user's passkey. The output is Base64 of
 * the random IV followed by the cipher text.
 */
public class CryptoHelper {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * The first length hex digits of the passphrase's SHA-256.
     */
    public static String deriveKey(String passphrase, int length) throws GeneralSecurityException {
        String hex = HashUtils.sha256Hex(passphrase);
        // A length longer than the hex string returns the whole string, and a negative length
        // makes substring throw.
        return hex.substring(0, Math.min(length, hex.length()));
    }

    private static SecretKeySpec buildKey(String passphrase, String passkey) throws GeneralSecurityException {
        // The two strings are joined with no separator, so passphrase "ab" with passkey "c" gives
        // the same key as "a" with "bc".
        byte[] key = MessageDigest.getInstance("SHA-256")
                .digest((passphrase + passkey).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(key, "AES");
    }

    public String encryptRaw(String plain, String passphrase, String passkey) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        // A fresh IV on every call makes two encryptions of the same text differ. The IV is stored
        // in front of the cipher text so decryptRaw can read it back.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, buildKey(passphrase, passkey), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, iv.length + encrypted.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decryptRaw(String encoded, String passphrase, String passkey) throws GeneralSecurityException {
        // DEFAULT decoding also accepts the unwrapped NO_WRAP text that encryptRaw produces.
        byte[] data = Base64.decode(encoded, Base64.DEFAULT);
        // PKCS5 padding always adds at least one 16-byte block, so a token from encryptRaw decodes
        // to at least 32 bytes. Anything with no byte after the IV is rejected here.
        if (data.length <= 16) {
            throw new GeneralSecurityException("no cipher text");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, buildKey(passphrase, passkey), new IvParameterSpec(data, 0, 16));
        return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }
}
