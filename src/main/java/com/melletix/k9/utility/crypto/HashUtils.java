/*
 * Turns strings into lowercase hex digests, SHA-1 over ISO-8859-1 bytes or SHA-256 over
 * default-charset bytes, with two hex characters per digest byte.
 */
package com.melletix.k9.utility.crypto;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    public static String sha1Hex(String data) throws UnsupportedEncodingException,
            NoSuchAlgorithmException {
        MessageDigest messageDigest;
        messageDigest = MessageDigest.getInstance("SHA-1");
        // In ISO-8859-1, characters above U+00FF become '?', so such strings give the same hash as
        // the text with '?' in their place.
        byte[] encoded = data.getBytes("iso-8859-1");
        messageDigest.update(encoded, 0, encoded.length);
        byte[] hash = messageDigest.digest();
        return  toHex(hash);
    }

    private static  String toHex(byte[] buf)
    {
        StringBuilder strBuf = new StringBuilder();
        for (byte aBuf : buf) {
            // The loop runs twice, first on the high nibble and then on the low one; byte 0xAF
            // gives 'a' (10) and then 'f' (15).
            int halfbyte = (aBuf >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    strBuf.append((char) ('0' + halfbyte));
                else
                    strBuf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = aBuf & 0x0F;
            } while (two_halfs++ < 1);
        }
        return strBuf.toString();
    }

    public static String sha256Hex(String password) {
        StringBuilder buffer = new StringBuilder();
        try {
            MessageDigest mDigest = MessageDigest.getInstance("SHA-256");
            mDigest.update(password.getBytes());
            byte[] array = mDigest.digest();
            for (byte anArray : array) {
                String str = Integer.toHexString(anArray & 0xff);
                // toHexString drops leading zeros, so 0x0A gives "a", which is padded to "0a" to
                // keep each byte two characters wide.
                if (str.length() == 1) buffer.append('0');
                buffer.append(str);
            }
        } catch (NoSuchAlgorithmException e) {
            // If SHA-256 is unavailable, the empty string is returned.
            Log.e("No such algo", e.getMessage());
            e.printStackTrace();
        }
        return buffer.toString();
    }
}
