package deit;

/**
 * Something drawn on top of the screen at a position of its own.
 */
public class Sprite {
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean visible = true;

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
