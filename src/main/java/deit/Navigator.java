/*
 * Singleton that switches the active Screen and keeps loaded resources in step with it. open
 * detaches the current screen and installs the new one. It then moves reference counts from the
 * old screen's data to the new one's through ResourceLoader.updateRefCounts, unloads entries whose
 * count is zero and loads counted entries that are not yet ready. During loading the midlet, when
 * given, is the overlay with its animation, and the screen is flushed once per entry. Afterwards
 * the new screen is pushed onto InputRouter and becomes the overlay and key handler.
 */
package deit;

public final class Navigator {
    private static Navigator instance = null;
    private Main midlet;

    public static Navigator getInstance() {
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    private Navigator() {
        midlet = null;
    }

    public final void open(Screen screenFrame, Main midlet) {
        this.midlet = midlet;
        byte[] oldUtilitySet;
        if (null == ScreenManager.getInstance().getCurrentScreen()) {
            oldUtilitySet = null;
        } else {
            // The screen's data bytes are indices into ResourceLoader.refCounts and objects.
            oldUtilitySet = ScreenManager.getInstance().getCurrentScreen().getData();
            ScreenManager.getInstance().setCurrentScreen(null);
        }

        ScreenManager.getInstance().setOverlay(null);
        ScreenManager.getInstance().setKeyHandler(null);
        ScreenManager.getInstance().setCurrentScreen(screenFrame);

        byte[] utilitySet = null;

        if (null != ScreenManager.getInstance().getCurrentScreen()) {
            utilitySet = ScreenManager.getInstance().getCurrentScreen().getData();
        }

        // This must run before the two loops below, since they decide what to unload and load
        // purely from refCounts.
        ResourceLoader.updateRefCounts(oldUtilitySet, utilitySet);

        ScreenManager.getInstance().setOverlay(this.midlet);

        if (null != this.midlet) {
            this.midlet.setupAnimation();
        }

        // Unloading comes first, so entries the new screen no longer counts are released before
        // anything new is loaded.
        for (int i = 0; i < ResourceLoader.objects.length; i++) {
            if (ResourceLoader.refCounts[i] == 0 && ResourceLoader.objects[i] != null) {
                ResourceLoader.objects[i].unload();
            }
        }
        // load what the new screen still needs
        for (int i = 0; i < ResourceLoader.objects.length; i++) {
            if ((ResourceLoader.refCounts[i] > 0) &&
                    (!ResourceLoader.objects[i].isReady())) {
                ResourceLoader.objects[i].load();
            }

            // Flushes once per entry while a midlet is set, repainting the loading overlay as
            // loading proceeds.
            if (null != this.midlet) {
                ScreenManager.getInstance().flushToScreen();
            }

        }

        if (null != this.midlet) {
            this.midlet.clearAnimation();
        }
        ScreenManager.getInstance().setOverlay(null);

        // A null screen leaves no overlay, key handler or input target.
        if (null != screenFrame) {
            InputRouter.getInstance().push(screenFrame);
            ScreenManager.getInstance().setOverlay(screenFrame);
            ScreenManager.getInstance().setKeyHandler(screenFrame);
            ScreenManager.getInstance().flushToScreen();
        }
        // The midlet is kept only for the duration of a single open call.
        this.midlet = null;
    }
}
