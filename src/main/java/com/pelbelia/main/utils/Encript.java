/*
 * Computes MD5 over the UTF-8 bytes of a string and returns it in hex, 32 characters for the
 * 16-byte digest.
 */
package com.pelbelia.main.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs request parameters: the MD5 digest of a string as 32 lower-case hex digits.
 */
public class Encript {

    private Encript() {
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                // Writes two hex digits per byte, high nibble first; the & 0xf drops sign
                // extension, so a byte of -1 (0xff) gives "ff" and 0x0a gives "0a".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not an expected path.
            throw new IllegalStateException(e);
        }
    }
}
