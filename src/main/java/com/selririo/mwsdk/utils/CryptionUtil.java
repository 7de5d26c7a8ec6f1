package com.selririo.mwsdk.utils;

import java.nio.charset.StandardCharsets;

public class CryptionUtil {

    /**
     * @return the MD5 of the UTF-8 text as lower-case hex
     */
    public static String encodeMd5(String text) {
        return EncryptUtils.md5(text);
    }

    public static String enBase64(String text) {
        return Base64.encode(text.getBytes(StandardCharsets.UTF_8));
    }
}
