package deit;

public final class Rect {

    public int left;

    public int top;

    public int right;

    public int bottom;

    public Rect() {
        this.bottom = 0;
        this.right = 0;
        this.top = 0;
        this.left = 0;
    }

    public Rect(int l, int t, int r, int b) {
        this.left = l;
        this.top = t;
        this.right = r;
        this.bottom = b;
    }


    /**
     * Set the rectangle's coordinates to the specified values.
     */
    public final void set(int l, int t, int r, int b) {
        this.left = l;
        this.top = t;
        this.right = r;
        this.bottom = b;
    }

    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append('(');
        sb.append(this.left);
        sb.append(',');
        sb.append(this.top);
        sb.append(',');
        sb.append(this.right);
        sb.append(',');
        sb.append(this.bottom);
        sb.append(')');
        return sb.toString();
    }
}
