/*
 * Wraps one item widget in nested decoration widgets, and forwards painting, state and input to
 * them. The x, y, width and height of each child Widget are read as its left, top, right and
 * bottom insets. layoutChildren stacks the children around the item and sums their insets into the
 * item's offset. It then sizes the container from the item, or, when a dimension is frozen, sizes
 * the item from the container. The list is kept newest-first, so paint, hit testing and dispatch
 * walk it outside-in, shrinking one rectangle by each child's insets.
 */
package deit;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemContainer extends Widget2 implements Drawable, PointerListener {
    Widget2 item;
    private int leftInset = 0;
    public int topInset = 0;
    private int rightInset = 0;
    public int bottomInset = 0;
    /**
     * Decoration widgets, newest first; index 0 is the outermost ring.
     */
    private Vector children = new Vector();

    /**
     * Sets the item's parent before the first layout, then adopts any frozen item width or height
     * as this container's own.
     */
    public ItemContainer(Widget2 item) {
        if (item == null) throw new IllegalArgumentException("item must be not null");
        this.item = item;
        item.parent = this;
        this.onChildChanged(item);
        if (item.width.frozen) {
            this.setWidth(item.width.extent);
        }

        if (item.height.frozen) {
            this.setHeight(item.height.extent);
        }

    }

    public final ItemContainer getContainer() {
        return this;
    }

    public final Widget2 getInner() {
        return this;
    }

    public final Widget2 getBase() {
        return this.item;
    }

    public final void paint(Graphics g) {
        // Keeps the absolute screen origin from the translation; hitTestChild and dispatchToChild
        // add it to local rectangles before comparing them with pointer coordinates.
        this.x = g.getTranslateX();
        this.y = g.getTranslateY();

        // Each pushClip is popped in a finally, so the clip stack stays balanced even when
        // painting throws.
        try {
            DrawUtil.pushClip(g, 0, 0, this.getWidth(), this.getHeight());
            if(getBackgroundColor() != -1)
            {
                g.setColor(getBackgroundColor());
                g.fillRect(0, 0, getWidth(), getHeight());
            }
            this.paintChildren(g, true);

            try {
                // The item is placed at the summed left and top insets and clipped to its own
                // size, so it cannot draw outside its own rectangle.
                DrawUtil.pushClip(g, this.leftInset, this.topInset, this.item.getWidth(), this.item.getHeight());
                this.item.paintAt(g, this.leftInset, this.topInset);
            } catch (Exception e) {
                // errors while painting the wrapped item are ignored
            } finally {
                DrawUtil.popClip(g);
            }

            this.paintChildren(g, false);
        } catch (Exception e) {
            // errors while painting the container are ignored
        } finally {
            DrawUtil.popClip(g);
        }

    }

    public final void update() {
        this.item.update();
    }

    /**
     * Gives each child the current rectangle, then shrinks it by that child's insets. Example with
     * a 100 by 20 item and two boxes with 2-pixel insets: the outer box gets (0, 0, 108, 28) and
     * the inner one (2, 2, 106, 26).
     */
    private void paintChildren(Graphics g, boolean paint) {
        int left = 0;
        int top = 0;
        int right = this.getWidth();
        int bottom = this.getHeight();

        for (int i = 0; i < this.children.size(); ++i) {
            Widget child = (Widget) this.children.elementAt(i);

            try {
                if (paint) {
                    child.paint(g, left, top, right, bottom);
                }
            } catch (Throwable e) {
                throw e;
            }

            left += child.x;
            top += child.y;
            right -= child.width;
            bottom -= child.height;
        }

    }

    public final Widget2 addElement(Widget child) {
        child.setContainer(this);
        // Inserting at index 0 makes the newest child the outermost ring; layout reruns at once,
        // so the insets and size include it.
        this.children.insertElementAt(child, 0);
        this.layoutChildren();
        return this;
    }

    // the arguments are not used; a fixed 2-pixel box without outline is added
    public final ItemContainer setPadding(int left, int top, int right) {
        DecoratedBox box = new DecoratedBox(2, 2, 2, 2);
        box.outlineColor = -1;
        this.addElement(box);
        return this;
    }

    private void layoutChildren() {
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;

        int i;
        // Goes inside-out, from the oldest child to the newest, passing each one the size of
        // everything it encloses: the item's extents plus the insets summed so far. Example: item
        // 100 by 20 with two children of inset 2: the inner child gets (100, 20), the outer child
        // (104, 24), and the final insets are 4 on each side.
        for (i = this.children.size() - 1; i >= 0; --i) {
            Widget child = (Widget) this.children.elementAt(i);
            child.setPosition(left + this.item.width.extent + right, top + this.item.height.extent + bottom);
            left += child.x;
            right += child.width;
            top += child.y;
            bottom += child.height;
        }

        this.leftInset = left;
        this.rightInset = right;
        this.topInset = top;
        this.bottomInset = bottom;
        // An unfrozen dimension grows to fit the item plus the insets (108 by 28 in the example);
        // a frozen one keeps its extent, and the item gets what remains after the insets.
        if (!this.width.frozen) {
            this.width.setExtent(this.item.getWidth() + this.leftInset + this.rightInset);
        } else {
            this.item.setWidth(this.width.extent - (this.leftInset + this.rightInset));
        }

        if (!this.height.frozen) {
            this.height.setExtent(this.item.getHeight() + (this.topInset + this.bottomInset));
        } else {
            this.item.setHeight(this.height.extent - (this.topInset + this.bottomInset));
        }

    }

    /**
     * Relays the change upward, so each enclosing container lays out again after this one.
     */
    public final void onChildChanged(Widget2 child) {
        this.layoutChildren();
        if (this.parent != null) {
            this.parent.onChildChanged(this);
        }

    }

    public final void relayout() {
        this.layoutChildren();
    }

    /**
     * Acts only on a change to this container's own width or height bar; a fixed extent is passed
     * down to the item minus the insets, then the parent is told.
     */
    public final void onBoundsChanged(ScrollBar2 bar) {
        if (bar == this.width && this.isWidthFixed()) {
            this.item.setWidth(this.width.extent - (this.leftInset + this.rightInset));
        }

        if (bar == this.height && this.isHeightFixed()) {
            this.item.setHeight(this.height.extent - (this.topInset + this.bottomInset));
        }

        if (this.parent != null) {
            this.parent.onChildChanged(this);
        }

    }

    public final boolean isVisible() {
        return this.item.isVisible();
    }

    public final void setVisible(boolean visible) {
        this.item.setVisible(visible);
    }

    public final boolean isSelected() {
        return this.item.isSelected();
    }

    public final void setSelected(boolean selected) {
        this.item.setSelected(selected);
    }

    public final String toString() {
        return this.item.toString();
    }

    public final void resetHeight() {
        this.item.resetHeight();
    }

    public final PointerListener getHandler() {
        return this;
    }

    /**
     * Finds the child's rectangle as paintChildren does, then narrows it to an edge strip when the
     * child has an inset on one side only. A width with no x gives a strip that wide along the
     * right edge, an x with no width a strip along the left, and the same holds vertically.
     * Example: rectangle 0..108 with x = 0 and width = 10 gives 98..108.
     */
    public final boolean hitTestChild(Widget target, int px, int py) {
        int left = 0;
        int top = 0;
        int right = this.getWidth();
        int bottom = this.getHeight();

        for (int i = 0; i < this.children.size(); ++i) {
            Widget child;
            if ((child = (Widget) this.children.elementAt(i)) == target) {
                int x1 = left;
                int y1 = top;
                int x2 = right;
                int y2 = bottom;
                if (target.y == 0 && target.height != 0) {
                    y1 = bottom - target.height;
                } else if (target.y != 0 && target.height == 0) {
                    y2 = top + target.y;
                }

                if (target.x == 0 && target.width != 0) {
                    x1 = right - target.width;
                } else if (target.x != 0 && target.width == 0) {
                    x2 = left + target.x;
                }

                return Widget2.inRect(this.x + x1, this.y + y1, this.x + x2, this.y + y2, px, py);
            }

            left += child.x;
            top += child.y;
            right -= child.width;
            bottom -= child.height;
        }

        return false;
    }

    /**
     * Unselected children are tried first, then the item if the point is inside it, then selected
     * children. A change of the router's top listener means the press was taken, and it then stops
     * before the selected children.
     */
    public final void onPointerPressed(InputRouter router, int px, int py) {
        this.dispatchToChild(router, px, py, false);
        if (this.item.getHandler() != null && this.item.contains(px, py)) {
            PointerListener top = router.getTop();
            this.item.getHandler().onPointerPressed(router, px, py);
            if (top != router.getTop()) {
                return;
            }
        }

        this.dispatchToChild(router, px, py, true);
    }

    /**
     * Only the first child that has a handler, is enabled, has a matching selected flag and holds
     * the point inside its rectangle gets the press; the walk ends there.
     */
    private void dispatchToChild(InputRouter router, int px, int py, boolean selected) {
        int left = 0;
        int top = 0;
        int right = this.getWidth();
        int bottom = this.getHeight();

        for (int i = 0; i < this.children.size(); ++i) {
            Widget child = (Widget) this.children.elementAt(i);
            int x1 = left;
            int y1 = top;
            int x2 = right;
            int y2 = bottom;
            if (child.y == 0 && child.height != 0) {
                y1 = bottom - child.height;
            } else if (child.y != 0 && child.height == 0) {
                y2 = top + child.y;
            }

            if (child.x == 0 && child.width != 0) {
                x1 = right - child.width;
            } else if (child.x != 0 && child.width == 0) {
                x2 = left + child.x;
            }

            if (child.getHandler() != null && child.enabled && child.selected == selected && Widget2.inRect(this.x + x1, this.y + y1, this.x + x2, this.y + y2, px, py)) {
                child.getHandler().onPointerPressed(router, px, py);
                return;
            }

            left += child.x;
            top += child.y;
            right -= child.width;
            bottom -= child.height;
        }

    }

    /**
     * Keys go to visible unselected children, then the item, then visible selected children,
     * stopping as soon as the router's top listener changes.
     */
    public final void onPress(InputRouter router, int keyCode) {
        PointerListener top = router.getTop();

        int i;
        Widget child;
        for (i = 0; i < this.children.size(); ++i) {
            if ((child = (Widget) this.children.elementAt(i)).getHandler() != null && child.visible && !child.selected) {
                child.getHandler().onPress(router, keyCode);
                if (top != router.getTop()) {
                    return;
                }
            }
        }

        if (this.item.getHandler() != null) {
            this.item.getHandler().onPress(router, keyCode);
            if (top != router.getTop()) {
                return;
            }
        }

        for (i = 0; i < this.children.size(); ++i) {
            if ((child = (Widget) this.children.elementAt(i)).getHandler() != null && child.visible && child.selected) {
                child.getHandler().onPress(router, keyCode);
                if (top != router.getTop()) {
                    return;
                }
            }
        }

    }

    /**
     * Key release, pointer release and drag go to the item only; the children receive only
     * presses.
     */
    public final void onRelease(InputRouter router, int keyCode) {
        if (this.item.getHandler() != null) {
            this.item.getHandler().onRelease(router, keyCode);
        }

    }

    public final void onPointerReleased(InputRouter router, int px, int py) {
        if (this.item.getHandler() != null && this.item.contains(px, py)) {
            this.item.getHandler().onPointerReleased(router, px, py);
        }

    }

    public final void onPointerDragged(InputRouter router, int px, int py) {
        if (this.item.getHandler() != null && this.item.contains(px, py)) {
            this.item.getHandler().onPointerDragged(router, px, py);
        }

    }
}
