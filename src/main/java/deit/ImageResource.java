package deit;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Image resource loaded from a file, an offset or a plain resource location.
 */
public final class ImageResource extends Task {

    public javax.microedition.lcdui.Image image;

    public final void load() {
        InputStream is = null;
        try {
            if (title.startsWith("file://")) {
                image = Image.createImage(ResourceLoader.stripScheme(title));
            } else if (title.startsWith("offset://")) {
                // The stream holds a 4-byte big-endian length followed by exactly that many image
                // bytes, and readFully fails if fewer arrive.
                DataInputStream dis = new DataInputStream(is = ResourceLoader.openStream(title));
                int l = dis.readInt();
                byte[] b = new byte[l];
                dis.readFully(b);
                image = Image.createImage(b, 0, l);
            } else {
                is = ResourceLoader.openStream(title);
                if (is != null) {
                    image = Image.createImage(is);
                }
            }
        } catch (Exception e) {
            // On any failure the exception is logged with the title, and image keeps its previous
            // value.
            Log.warn(title + ": " + e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public final void unload() {
        if (image != null) {
            image = null;
        }
    }

    /**
     * Returns true exactly when image is non-null, whether set by load or assigned from outside.
     */
    public final boolean isReady() {
        if (image != null) {
            return true;
        }
        return false;
    }
}
