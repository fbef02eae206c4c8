package deit;

import javax.microedition.lcdui.Graphics;

/**
 * Element added to an ItemContainer: margins left (x), top (y), right (width)
 * and bottom (height) around the wrapped item, painted in the box they leave.
 */
public class Widget {
    public int x;
    public int y;
    public int width;
    public int height;

    private ItemContainer container;

    public boolean enabled = true;
    public boolean selected = false;
    public boolean visible = true;

    public Widget() {
    }

    /**
     * Arguments come left, right, top, bottom, not in the x, y, width, height order of the fields.
     */
    public Widget(int left, int right, int top, int bottom) {
        this.x = left;
        this.width = right;
        this.y = top;
        this.height = bottom;
    }

    /**
     * Empty defaults; subclasses override what they need.
     */
    public void setPosition(int maxWidth, int maxHeight) {
    }

    public void paint(Graphics g, int x1, int y1, int x2, int y2) {
    }

    public PointerListener getHandler() {
        return null;
    }

    public void setContainer(ItemContainer container) {
        this.container = container;
    }

    /**
     * Null until setContainer is called.
     */
    public ItemContainer getContainer() {
        return container;
    }
}
