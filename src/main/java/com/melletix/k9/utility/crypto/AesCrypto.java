/*
 * Encrypts strings with AES under a fixed key and Base64-encodes the result, and decrypts such
 * text back; failures are printed and returned as an empty string instead of being thrown. encrypt
 * and decrypt share buildKey and the BC instance, so each reverses the other only while the key
 * bytes stay the same. The other methods pass the work to CryptoHelper.
 */
package com.melletix.k9.utility.crypto;

import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

public class AesCrypto {
    /**
     * Passed straight to Cipher.getInstance, so the cipher comes from this instance whether or not
     * a provider is registered.
     */
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();
    // placeholder: 16-byte AES key
    private static final byte[] keyBytes = "REPLACE_WITH_KEY".getBytes();

    private static String passphrase = "PASSPHRASE_PLACEHOLDER";

    public static String decrypt(String s) {
        // Stays empty if any step below throws, such as bad Base64, wrong padding or a key of the
        // wrong length.
        String str = "";

        try {
            Security.addProvider(new BouncyCastleProvider());
            Key key = buildKey();
            Cipher c = Cipher.getInstance("AES/ECB/PKCS7Padding", BC);
            byte encryptionBytes[] = null;
            c.init(Cipher.DECRYPT_MODE, key);
            encryptionBytes = c.doFinal(Base64.decode(s));
            str = new String(encryptionBytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String encrypt(String s) {
        String str = "";

        try {
            Security.addProvider(new BouncyCastleProvider());
            Key key = buildKey();
            Cipher c = Cipher.getInstance("AES/ECB/PKCS7Padding", BC);
            byte[] encodedBytes = null;
            c.init(Cipher.ENCRYPT_MODE, key);
            // Text is encoded as UTF-8 here and decoded as UTF-8 in decrypt, so non-ASCII text
            // survives the round trip.
            encodedBytes = c.doFinal(s.getBytes("UTF-8"));
            encodedBytes = Base64.encode(encodedBytes);
            str = new String(encodedBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    private static Key buildKey() {
        return new SecretKeySpec(keyBytes, "AES/ECB/PKCS7Padding");
    }

    public static String decryptWithFallback(String payload, String startIdx, String endIdx) {
        // If payload is null it is returned as null, and if both attempts throw, the payload comes
        // back unchanged.
        String str = payload;
            if (str != null) {
                try {
                    str = (new CryptoHelper()).decryptRaw(payload, startIdx, endIdx);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        // Second try: the derived passphrase replaces startIdx as the second
                        // argument, and endIdx is kept.
                        str = (new CryptoHelper()).decryptRaw(payload, getDerivedPassphrase(), endIdx);
                    } catch (Exception e) {
                        ex.printStackTrace();

                    }
                }

            }


        return str;
    }

    public static String encryptWithParams(String payload, String startIdx, String endIdx) {
        String str = payload;
        if (str != null) {
            try {
                str = (new CryptoHelper()).encryptRaw(payload, startIdx, endIdx);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
            return str;
    }

    public static String getDerivedPassphrase() {
        // If deriveKey throws, the raw passphrase is returned instead.
        String str = passphrase;
        if (str != null) {
            try {
                str = CryptoHelper.deriveKey(passphrase, 32);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }
}
