/*
 * A full-screen game canvas, created once through getInstance, that draws frames, runs update
 * steps and forwards platform input to the InputRouter singleton. Each frame draws the overlay,
 * then every layer in the order added, then the console on top. updateGame runs the key handler,
 * then every updater, then the console. When the platform does not double-buffer, frames are drawn
 * into an off-screen image the size of the screen and copied over with one drawImage.
 */
package deit;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class ScreenManager extends GameCanvas {
    private static ScreenManager instance = null;
    private Screen currentScreen = null;
    private Drawable2 overlay = null;
    private DataSource keyHandler = null;
    /**
     * Layers are unique because addLayer skips one already present; an updater added twice is
     * updated twice per call.
     */
    private Vector layers = new Vector();
    private Vector updaters = new Vector();
    private boolean started = false;
    private Graphics screenGraphics;
    private Image backBuffer;
    private Graphics backGraphics;
    /**
     * Written by createBackBuffer, which sizeChanged can reach from the platform's event thread,
     * and polled by show on the caller's thread; volatile makes the poll see that write.
     */
    private volatile boolean surfaceReady = false;

    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }

        return instance;
    }

    public final synchronized void addLayer(Drawable2 layer) {
        if (this.layers.indexOf(layer) < 0) {
            this.layers.addElement(layer);
        }

    }

    public final synchronized void removeLayer(Drawable2 layer) {
        this.layers.removeElement(layer);
    }

    public final synchronized void addUpdater(DataSource updater) {
        this.updaters.addElement(updater);
    }

    public final synchronized void removeUpdater(DataSource updater) {
        this.updaters.removeElement(updater);
    }

    public final boolean isPaused() {
        return false;
    }

    private ScreenManager() {
        // false keeps key events flowing to keyPressed and the other key callbacks instead of
        // suppressing them.
        super(false);
        this.setFullScreenMode(true);
        this.screenGraphics = this.getGraphics();
    }

    private boolean isSingleBuffered() {
        if (!this.isDoubleBuffered()) {
            return true;
        }
        return false;
    }

    public final void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        Console.log("sizeChanged " + width + " " + height);
        // The stored screen size only grows; a report with a smaller width or height is ignored.
        if (width >= DrawUtil.getScreenWidth() && height >= DrawUtil.getScreenHeight()) {
            DrawUtil.setScreenSize(width, height);
            // a larger screen needs a larger back buffer
            if (!this.surfaceReady || this.backBuffer != null) {
                this.createBackBuffer();
            }

        }
    }

    public final void show(Display display) {
        this.setFullScreenMode(true);
        display.setCurrent(this);

        // wait up to one second for sizeChanged to set up the surface
        int tries;
        for(tries = 0; !this.surfaceReady && tries < 10; ++tries) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
        }

        if (!this.surfaceReady) {
            // If no size event arrives within the second, the canvas's own size is used, so the
            // surface does not stay unready.
            DrawUtil.setScreenSize(this.getWidth(), this.getHeight());
            this.createBackBuffer();
        }

    }

    private void createBackBuffer() {
        this.backBuffer = null;
        this.backGraphics = null;
        // With platform double buffering the canvas Graphics is drawn to directly and no image is
        // made; otherwise the image matches the stored screen size.
        if (this.isSingleBuffered()) {
            this.backBuffer = Image.createImage(DrawUtil.getScreenWidth(), DrawUtil.getScreenHeight());
            this.backGraphics = this.backBuffer.getGraphics();
        }

        this.surfaceReady = true;
    }

    // flushGraphics waits for the display's event thread, which may be
    // waiting for this lock: render under it, flush after leaving it
    public final void flushToScreen() {
        synchronized (this) {
            this.renderFrame(this.screenGraphics);
        }
        this.flushGraphics();
    }

    public final void paint(Graphics g) {
        super.paint(g);
        this.renderFrame(g);
    }

    /**
     * Exceptions are logged to the console and the frame is dropped, so rendering does not throw
     * to its caller.
     */
    private void renderFrame(Graphics g) {
        try {
            if (this.isSingleBuffered()) {
                this.renderGame(this.backGraphics);
            } else {
                this.renderGame(g);
            }

            if (this.isSingleBuffered()) {
                g.drawImage(this.backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
        } catch (Exception e) {
            Console.error("ScreenManager.render(): " + e);
        }

    }

    private void renderGame(Graphics g) {
        try {
            if (this.overlay != null) {
                this.overlay.paint(g);
            }

            for (int i = 0; i < this.layers.size(); ++i) {
                ((Drawable2) this.layers.elementAt(i)).paint(g);
            }

            Console.getInstance().paint(g);
        } catch (Exception e) {
            Console.error("ScreenManager.gamePaint(): " + e);
        }

    }

    /**
     * Synchronized like the rendering in flushToScreen, so an update never runs during a frame
     * rendered through flushToScreen.
     */
    public final synchronized void updateGame() {
        try {
            if (this.keyHandler != null) {
                this.keyHandler.update();
            }

            for (int i = 0; i < this.updaters.size(); ++i) {
                ((DataSource) this.updaters.elementAt(i)).update();
            }

            Console.getInstance().update();
        } catch (Exception e) {
            Console.error("ScreenManager.action(): " + e);
        }

    }

    public final void setOverlay(Drawable2 type) {
        this.overlay = type;
    }

    public final void setKeyHandler(DataSource handler) {
        this.keyHandler = handler;
    }

    public final Screen getCurrentScreen() {
        return this.currentScreen;
    }

    public final void setCurrentScreen(Screen screen) {
        this.currentScreen = screen;
    }

    /**
     * Input callbacks do no work here; each event goes to the InputRouter singleton, and key
     * events go there after GameCanvas's own handling.
     */
    public final void pointerPressed(int x, int y) {
        InputRouter.getInstance().pointerPressed(x, y);
    }

    public final void pointerReleased(int x, int y) {
        InputRouter.getInstance().pointerReleased(x, y);
    }

    public final void pointerDragged(int x, int y) {
        InputRouter.getInstance().pointerDragged(x, y);
    }

    protected final void keyPressed(int keyCode) {
        super.keyPressed(keyCode);
        InputRouter.getInstance().keyPressed(keyCode);
    }

    protected final void keyRepeated(int keyCode) {
        super.keyRepeated(keyCode);
        InputRouter.getInstance().keyRepeated(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        super.keyReleased(keyCode);
        InputRouter.getInstance().keyReleased(keyCode);
    }
}
