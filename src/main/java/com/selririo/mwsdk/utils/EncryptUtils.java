/*
 * Hex-encodes message digests of UTF-8 text. md5 and sha pass an algorithm name to encrypt, which
 * hashes with MessageDigest and turns the digest bytes into lowercase two-digit hex through hex.
 */
package com.selririo.mwsdk.utils;

import java.security.MessageDigest;

public class EncryptUtils {
    public EncryptUtils() {
    }

    public static String md5(String plainText) {
        return encrypt(plainText, "md5");
    }

    public static String sha(String plainText) {
        return encrypt(plainText, "sha");
    }

    private static String encrypt(String plainText, String algorithm) {
        String digestHexStr = null;
        // Null, empty or whitespace-only input returns null without hashing. A failing digest also
        // leaves the result null.
        if (plainText != null && plainText.trim().length() != 0) {
            if (algorithm == null || algorithm.trim().length() == 0) {
                algorithm = "MD5";
            }

            try {
                // Algorithm names are matched case-insensitively, and "sha" is the standard alias
                // for SHA-1.
                MessageDigest md = MessageDigest.getInstance(algorithm);
                md.reset();
                md.update(plainText.getBytes("UTF-8"));
                byte[] encryptedBytes = md.digest();
                digestHexStr = hex(encryptedBytes);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return digestHexStr;
        } else {
            return digestHexStr;
        }
    }

    private static String hex(byte[] encryptedBytes) {
        StringBuilder temHexStringBufer = new StringBuilder();
        for (byte encryptedByte : encryptedBytes) {
            // & binds before |, so 256 | (b & 255) falls in 0x100..0x1FF and has three hex digits.
            // Dropping the first digit keeps a zero-padded pair, for example byte 0x0A → 0x10A →
            // "10a" → "0a".
            temHexStringBufer.append(Integer.toHexString(256 | encryptedByte & 255).substring(1, 3));
        }

        return temHexStringBufer.toString();
    }
}
