/*
 * Gzips and un-gzips whole byte arrays in memory; PasswordCipher compresses before encrypting and
 * decompresses after decrypting when compression is chosen.
 */
package com.evtatix.encryption;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {
    public static byte[] compress(byte[] data) throws IOException {
        boolean isClose = false;
        OutputStream gzipos = null;
        try {
            ByteArrayOutputStream byteos = new ByteArrayOutputStream();
            gzipos = new GZIPOutputStream(byteos);
            gzipos.write(data);
            gzipos.flush();
            // Closing the gzip stream writes its trailer, so the buffer is read only after close;
            // isClose stops the finally block from closing it again.
            gzipos.close();
            isClose = true;
            return byteos.toByteArray();
        } finally {
            if (gzipos != null && !isClose) {
                gzipos.close();
            }
        }

    }

    public static byte[] decompress(byte[] data) throws IOException {
        InputStream byteis = null;
        ByteArrayOutputStream byteos = null;
        try {
            byteis = new GZIPInputStream(new ByteArrayInputStream(data));
            byteos = new ByteArrayOutputStream();
            // The read buffer is as long as the compressed input, so each read yields at most
            // data.length inflated bytes; the loop runs until read returns no bytes.
            byte[] b = new byte[data.length];
            int r = 0;
            while ((r = byteis.read(b)) > 0) {
                byteos.write(b, 0, r);
            }
        } finally {
            if (byteis != null) {
                byteis.close();
            }
            if (byteos != null) {
                byteos.close();
            }
        }
        return byteos.toByteArray();
    }

}
