/*
 * Animates the height of a content widget between zero and its full height. setActive sets the
 * target and wakes the game loop. Each update moves the visible height toward the target and wakes
 * the loop again until the two meet. Pointer input reaches the content only while the target is
 * open.
 */
package deit;

import javax.microedition.lcdui.Graphics;

/**
 * Framed holder of a list shown in a Panel: it unrolls when set active and
 * rolls up when set inactive.
 */
public final class Dropdown extends Widget2 {
    private Widget2 content;
    /**
     * Height the animation heads for: 0 when rolled up, the content height when open; volatile so
     * a write on one thread is seen by update on another.
     */
    private volatile int target = 0;

    public Dropdown(Widget2 content) {
        setContent(content);
    }

    public final void setContent(Widget2 content) {
        this.content = content.getInner();
        width.setMax(this.content.getWidth());
        height.setMax(0);
    }

    public final void setActive(boolean active) {
        target = active ? content.getHeight() : 0;
        content.setSelected(active);
        GameLoop.getInstance().wakeUp();
    }

    public final boolean isRunning() {
        return getHeight() != target;
    }

    public final void update() {
        content.update();
        if (isRunning()) {
            // Each step takes the next height from DrawUtil.interpolate; the steps repeat while
            // isRunning holds.
            height.setMax(DrawUtil.interpolate(getHeight(), target, 0, 0));
            GameLoop.getInstance().wakeUp();
        }
    }

    protected final void paintContent(Graphics g) {
        content.paintAt(g, 0, 0);
    }

    public final PointerListener getHandler() {
        // Tests the target, not the current height, so input stops as soon as rolling up starts.
        return (target == 0) ? null : content.getHandler();
    }
}
