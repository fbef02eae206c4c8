/*
 * Downloads a URL's whole response body into memory. fetch clears the previous result and runs the
 * inherited request synchronously; the base class calls configure before the request and consume
 * with the response stream, which fills data and dataLength. Exceptions from the request propagate
 * to the caller.
 */
package deit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

public class DataDownloader extends NetworkTask {
    protected byte[] data = null;
    public long dataLength = 0;

    public final synchronized byte[] fetch(String url, Event cancelEvent) throws Exception {
        this.data = null;
        execute(url, cancelEvent);
        return this.data;
    }

    protected void configure(HttpConnection connection) throws IOException {
        connection.setRequestMethod("GET");
    }

    /**
     * Reads in 5120-byte chunks until end of stream or until aborted is set, so an aborted
     * download still stores the bytes read so far.
     */
    protected void consume(InputStream in) throws IOException {
        int bytesRead;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] buf = new byte[5120];
        while (!aborted && (bytesRead = in.read(buf)) != -1) {
            Log.debug("read " + bytesRead + " bytes");
            baos.write(buf, 0, bytesRead);
        }
        if (aborted) {
            Log.debug("read abort");
        }
        baos.close();
        this.data = baos.toByteArray();

        dataLength = data.length;
    }
}
