/*
 * Keeps the sides a widget is attached to as a bit set in one int, and each query tests a single
 * bit. For example, 5 reads as top and bottom, and setAnchor replaces every side at once.
 */
package deit;

/**
 * Side a widget is attached to: 1 top, 2 right, 4 bottom, 8 left.
 */
public final class Anchor {
    private int sides;

    public Anchor(int sides) {
        this.sides = sides;
    }

    public final void setAnchor(int sides) {
        this.sides = sides;
    }

    public final boolean isTop() {
        return (sides & 1) != 0;
    }

    public final boolean isRight() {
        return (sides & 2) != 0;
    }

    public final boolean isBottom() {
        return (sides & 4) != 0;
    }

    public final boolean isLeft() {
        return (sides & 8) != 0;
    }
}
