/*
 * Keeps alignment flags as a bit set in one int, and each query tests one bit. Several bits can be
 * set at once, so a value such as 20 reads as top and horizontal centre. set replaces the whole
 * value rather than adding bits.
 */
package deit;

/**
 * Alignment bits: 1 left, 2 right, 4 top, 8 bottom, 16 horizontal centre,
 * 32 vertical centre.
 */
public final class Alignment {

    private int value;

    public Alignment(int value) {
        this.value = value;
    }

    public final void set(int value) {
        this.value = value;
    }

    public final boolean isLeft() {
        return (value & 1) != 0;
    }

    public final boolean isRight() {
        return (value & 2) != 0;
    }

    public final boolean isTop() {
        return (value & 4) != 0;
    }

    public final boolean isBottom() {
        return (value & 8) != 0;
    }

    public final boolean isHCenter() {
        return (value & 16) != 0;
    }

    public final boolean isVCenter() {
        return (value & 32) != 0;
    }
}
