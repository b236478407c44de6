/*
 * Stand-in for Aria 3.3's CommonUtil (com.arialyy.aria replacement): task key hashing for the
 * committed TaskManager, and the speed text of a running task.
 */
package com.arialyy.aria.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

public class CommonUtil {
    /** MD5 hex of the key; its hashCode if MD5 is unavailable. */
    public static String keyToHashKey(String key) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            return String.valueOf(key.hashCode());
        }
    }

    /** 1536 gives "1.50KB". */
    public static String formatFileSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.2f%s", size, units[i]);
    }
}
