/*
 * Single static helper that reads an InputStream to its end and decodes it as UTF-8 text.
 */
package com.telmera.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtils {

    /**
     * Reads the whole stream as UTF-8 text, then closes it.
     */
    public static String stringWithInputStream(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The stream is read in 4096-byte chunks until read returns -1.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding happens only after all bytes are collected, so a multi-byte character split
            // across two reads stays intact.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed on success and on failure alike; an exception thrown by close
            // itself propagates to the caller.
            inputStream.close();
        }
    }
}
