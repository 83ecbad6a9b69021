/*
 * Byte helpers for the device link. Masking each byte with 0xFF stops sign extension, so bytes 0,
 * 0, 1, 2 give 258.
 */
package com.valdelix.baselibrary.utils;

import java.nio.charset.StandardCharsets;

public class ObjectUtils {
    public static byte[] parseAscii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * Four bytes, high byte first, as an int.
     */
    public static int bytesToInt2(byte[] bytes) {
        return (bytes[0] & 0xFF) << 24 | (bytes[1] & 0xFF) << 16 | (bytes[2] & 0xFF) << 8 | (bytes[3] & 0xFF);
    }
}
