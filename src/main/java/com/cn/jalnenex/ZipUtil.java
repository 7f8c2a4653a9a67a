/*
 * GZIP helpers that turn a String into compressed bytes and back, using only in-memory streams.
 * compress and uncompress restore the original text when both run with the same platform default
 * charset.
 */
package com.cn.jalnenex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipUtil {

    public static byte[] compress(String str) throws IOException {
        // Empty or null input yields null rather than an empty GZIP stream, and uncompress maps
        // null back to null, so "" round-trips to null.
        if (str == null || str.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        // getBytes uses the platform default charset, matching the default-charset decode at the
        // end of uncompress.
        gzip.write(str.getBytes());
        gzip.close();
        return out.toByteArray();
    }

    public static String uncompress(byte[] data) throws IOException {
        if (data == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        GZIPInputStream ungzip = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        int n;
        // read returns -1 only at the end of the GZIP data, so the loop copies every decompressed
        // byte in chunks of up to 256. Corrupt input throws IOException to the caller.
        while ((n = ungzip.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        // toString()使用平台默认编码，也可以显式的指定如toString("GBK")
        return out.toString();
    }
}
