/*
 * Displays one picture in a scrollable widget, or a spinner or an error message instead, chosen by
 * the state byte. The image callbacks drive that state. Decoded bytes set the image, size both
 * scroll ranges to it and switch to IMAGE. A failed decode shows an error text and deletes the
 * cached download. A reset returns to READY, where nothing is drawn. Every callback except a
 * failed decode wakes the game loop so the change gets painted.
 */
package deit;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImagePanel extends Widget2 implements ImageListener {
    /**
     * The image to display, null while there isn't anything to show
     */
    public Image image = null;

    /**
     * Control to display error messages
     */
    private Control control = new Control();

    /**
     * Panel states
     */
    byte state = 0;

    static final byte IMAGE = 1;
    static final byte READY = 0;
    static final byte SPINNER = 4;
    static final byte ERROR = 3;

    public ImagePanel() {
        control.setAlignment(48);
        control.withColor(0xFFFFFF);
    }

    public final void paintContent(Graphics g) {
        // Show image
        if ((state == IMAGE) && (image != null)) {
            // An IllegalArgumentException from drawImage is swallowed, leaving the panel blank for
            // that frame.
            try {
                g.drawImage(
                        image,
                        0,
                        0,
                        Graphics.TOP | Graphics.LEFT);
            } catch (IllegalArgumentException ex) {
                // Invalid image
            }
        } else if (state == SPINNER) { // Waiting for the image
            // The spinner is shared through Res, so it is re-centred on this panel before every
            // paint.
            Res.spinner.setPosition(
                    getWidth() / 2,
                    getHeight() / 2);
            Res.spinner.paint(g);
        }
        // Show error
        else if (state == ERROR) {
            control.paint(g);
        }
    }

    protected final void onLayoutWidth() {
        // Keeps the error control's box equal to the panel so its aligned text is laid out inside
        // the panel's bounds.
        control.setWidth(width.extent);
    }

    protected final void onLayoutHeight() {
        control.setHeight(height.extent);
    }

    public final void onImageData(byte[] data, String failedURL) {
        // Null image until we can create one
        image = null;
        // Three failures end the same way: a null result, any Exception, or an OutOfMemoryError
        // each set an error text and the ERROR state; after an OutOfMemoryError image stays null
        // because the assignment never completes.
        try {
            // Create image from data
            image = Image.createImage(data, 0, data.length);

            if (image == null) {
                control.setText("Ошибка чтения изображения");
                state = ERROR;
            }
        } catch (Exception e) {
            Log.warn(e);
            control.setText("Ошибка чтения изображения");
            state = ERROR;
        } catch (OutOfMemoryError e) {
            Log.error(e);
            control.setText("Не хватает памяти");
            state = ERROR;
        }
        // On any failure the cached download for failedURL is deleted and the method returns
        // before the scroll ranges are set.
        if (image == null) {
            // Report back, we have an error
            Downloader.deleteCache(failedURL);
            return;
        }
        // Set the scroll bar range
        height.setMax(image.getHeight());
        width.setMax(image.getWidth());
        state = IMAGE;
        GameLoop.getInstance().wakeUp();
    }

    public final void onImageError(String message) {
        state = ERROR;
        control.setText(message);
        GameLoop.getInstance().wakeUp();
    }

    public final void onImageReset() {
        state = READY;
        GameLoop.getInstance().wakeUp();
    }
}
