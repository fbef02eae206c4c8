/*
 * Inflates a whole gzip byte array in memory by copying 4096-byte chunks from a GZIPInputStream
 * into a growing buffer until the end of the stream. The stream is closed even when reading
 * throws, and the exception still propagates.
 */
package deit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Unpacks gzip data with the host's inflater.
 */
public final class GzipUtil {
    private GzipUtil() {
    }

    public static byte[] decompress(byte[] data) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
