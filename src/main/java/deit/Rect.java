/*
 * Mutable rectangle with public x, y, width and height, all 0 when created with no arguments.
 */
package deit;

public final class Rect {

    public int x;

    public int y;

    public int width;

    public int height;

    public Rect() {
        this.height = 0;
        this.width = 0;
        this.y = 0;
        this.x = 0;
    }

    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }


    /**
     * Set the rectangle's coordinates to the specified values.
     */
    public final void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Formats as "(x,y,width,height)", for example (1,2,30,40).
     */
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append('(');
        sb.append(this.x);
        sb.append(',');
        sb.append(this.y);
        sb.append(',');
        sb.append(this.width);
        sb.append(',');
        sb.append(this.height);
        sb.append(')');
        return sb.toString();
    }
}
