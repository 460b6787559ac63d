package com.example.administrator.mymuguapplication.util;

import java.nio.charset.StandardCharsets;

/**
 * Base64加密解密 of UTF-8 text.
 */
public class Base64 {

    /**
     * 加密: Base64 of the UTF-8 bytes, on one line.
     */
    public String getBase64(String str) {
        return android.util.Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
    }

    /**
     * 解密: decodes Base64 text (line breaks allowed) back to a UTF-8 string.
     */
    public String getFromBase64(String str) {
        return new String(android.util.Base64.decode(str, android.util.Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
