/*
 * Something that paints itself onto a Graphics; Panel implements it.
 */
package deit;

import javax.microedition.lcdui.Graphics;

public interface Drawable2 {
    void paint(Graphics g);
}
