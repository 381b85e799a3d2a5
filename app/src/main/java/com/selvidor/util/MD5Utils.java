/*
 * Hashes a string or a file's bytes with MD5 and returns the digest as 32 lower-case hex
 * characters. Both paths get a new digest from newDigest and encode it with toHex. calculateMD5
 * gives null when the file can't be read.
 */
package com.selvidor.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    private static final String TAG = "MD5Utils";

    /** Lower-case hex MD5 of the string's UTF-8 bytes. */
    public static String md5(String text) {
        MessageDigest digest = newDigest();
        return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** Lower-case hex MD5 of the file's content, or null when it can't be read. */
    public static String calculateMD5(File file) {
        MessageDigest digest = newDigest();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // Reads 8 KB at a time, so a large file is never held in memory whole.
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest());
        } catch (IOException e) {
            Log.e(TAG, "calculateMD5: " + e.getMessage());
            // null, not a partial hash, when opening or reading fails; a missing file, for one,
            // throws FileNotFoundException, which is an IOException.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, "calculateMD5: " + e.getMessage());
                }
            }
        }
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // every Java platform has MD5
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two hex digits, high nibble first, and the masks drop the sign bits.
            // Byte 0xAB (-85) gives "a" then "b".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
