/*
 * Copies all of one stream into another through 8192-byte buffers and returns the number of bytes
 * copied.
 */
package com.jalnorix.imagesearcher.base;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    public static int copy(InputStream from, OutputStream to) throws IOException {
        byte[] buf = new byte[8192];
        int total = 0;
        BufferedInputStream bis = new BufferedInputStream(from, 8192);
        BufferedOutputStream bos = new BufferedOutputStream(to, 8192);
        try {
            int r;
            while ((r = bis.read(buf, 0, 8192)) != -1) {
                bos.write(buf, 0, r);
                total += r;
            }
            // Flushes before returning so bytes held in the output buffer reach the destination
            // while errors can still propagate.
            bos.flush();
            return total;
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
            }
            try {
                bis.close();
            } catch (IOException e) {
            }
        }
    }
}
