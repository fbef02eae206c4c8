/*
 * Floating layer that shows a widget at a fixed position and feeds it input. show registers the
 * panel with ScreenManager as a layer and an updater, and pushes it onto InputRouter. hide undoes
 * all three and clears the target under the same lock that paint and update hold, so neither of
 * them sees a target that is half removed. Key and pointer events go to the target's handler, and
 * pointer presses outside the target fire the soft key event.
 */
package deit;

import javax.microedition.lcdui.Graphics;

public final class Panel implements Drawable2, PointerListener, DataSource {
    private Widget2 target;
    private int x;
    private int y;
    /**
     * The area the shown widget must fit into vertically; by default the screen height minus 30.
     */
    private int viewHeight = DrawUtil.getScreenHeight() - 30;
    Event softKey = null;
    ItemFilter softKeyBar = null;

    public final int getViewHeight() {
        return this.viewHeight;
    }

    public final void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public final void setSoftKey(Event softKey) {
        this.softKey = softKey;
    }

    /**
     * The stored target is target.getInner().getInner(); paint and update use that widget's own
     * getInner() once more.
     */
    public final void show(int x, int y, Widget2 target) {
        Widget2 inner = target.getInner();
        this.x = x;
        this.y = y;
        this.target = inner.getInner();
        ScreenManager.getInstance().addLayer(this);
        ScreenManager.getInstance().addUpdater(this);
        InputRouter.getInstance().push(this);
    }

    public final void hide() {
        ScreenManager.getInstance().removeLayer(this);
        ScreenManager.getInstance().removeUpdater(this);
        InputRouter.getInstance().remove(this);
        // Clearing the target under the lock makes a paint or update that is already running
        // finish before the target disappears.
        synchronized (this) {
            target = null;
        }
    }

    public final synchronized void paint(Graphics canvas) {
        if (null != target) {
            DrawUtil.pushCurrentClip(canvas);
            int p_tx = canvas.getTranslateX();
            int p_ty = canvas.getTranslateY();
            // Undoing the current translation makes x and y absolute screen coordinates. The
            // translation and the clip are restored in finally, even if painting throws.
            canvas.translate(-p_tx, -p_ty);
            try {
                canvas.setClip(0, 0, DrawUtil.getScreenWidth(), DrawUtil.getScreenHeight());

                // The widget is shifted up just enough to end at viewHeight. With y 200, height
                // 150 and viewHeight 290, the overflow is 60, so it is drawn at 140. When it fits,
                // max gives 0 and it is drawn at y.
                target.getInner().paintAt(canvas, x, this.y - Math.max(0, this.y + target.getInner().getHeight() - this.viewHeight));
            } finally {
                canvas.translate(p_tx, p_ty);
                DrawUtil.popClip(canvas);
            }
        }
    }

    public final synchronized void update() {
        if (null != target)
            target.getInner().update();
    }

    public final void onPress(InputRouter event, int keyCode) {
        if ((null != target) && (null != target.getHandler()))
            target.getHandler().onPress(event, keyCode);
    }

    public final void onRelease(InputRouter event, int keyCode) {
        if ((null != target) && (null != target.getHandler()))
            target.getHandler().onRelease(event, keyCode);
    }

    public final void onPointerPressed(InputRouter event, int lx, int ly) {
        // A press outside the target, or with no handler, fires softKey: through softKeyBar when
        // one is set, otherwise by posting it to EventRouter.
        if ((null != target) && (null != target.getHandler()) && (target.contains(lx, ly)))
            target.getHandler().onPointerPressed(event, lx, ly);
        else if (null != softKey)
            if (null != softKeyBar)
                softKeyBar.accept(softKey);
            else
                EventRouter.getInstance().post(softKey);
    }

    public final void onPointerReleased(InputRouter event, int lx, int ly) {
        if ((null != target) && (null != target.getHandler()) && (target.contains(lx, ly)))
            target.getHandler().onPointerReleased(event, lx, ly);
    }

    public final void onPointerDragged(InputRouter event, int lx, int ly) {
        if ((null != target) && (null != target.getHandler()) && (target.contains(lx, ly)))
            target.getHandler().onPointerDragged(event, lx, ly);
    }
}
