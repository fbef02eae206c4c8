package deit;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Class which provides font measurements, text wrapping and alignment
 */
public final class TextMetrics {
    /**
     * Returns a singleton instance of small font
     * @return  Singleton instance of FONT_SIZE_SMALL
     */
    public static TextMetrics small() {
        if (smallInstance == null) {
            smallInstance = new TextMetrics( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );
        }
        return smallInstance;
    }

    /**
     * Returns a singleton instance of default font (small font on Nokia)
     * @return  Singleton instance of medium font
     */
    public static TextMetrics get() {
        // On Nokia platforms get() and small() return the same instance.
        if (isNokia) {
            return small();
        }
        if (defaultInstance == null) {
            defaultInstance = new TextMetrics( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM ) );
        }
        return defaultInstance;
    }



    /**Constructor - uses default font */
    public TextMetrics() {
        // Refreshes the shared isNokia flag, then takes the font of the default instance, creating
        // it if needed.
        String platform = System.getProperty( "microedition.platform" );
        if (platform != null) {
            isNokia = (platform.indexOf( "Nokia" ) != -1);
        }
        font = get().font;
        measure();
    }

    /**Constructor
     * @param font  Font to use for text measurements
     */
    public TextMetrics( Font font ) {
        this.font = font;
        measure();
    }

    /**number of pixels between line starts */
    public final int getLineSpacing() {
        return lineSpacing;
    }

    /**Split passed text into the array of lines, using word wrapping. Honors \n and \r characters.
     * @param text   Text to split into lines
     * @param width  Maximum width in pixels the string can occupy
     * @param height Maximum height in pixels the string can occupy
     * @return Array of strings representing lines of the wrapped text
     */
    public final String[] wrap( String text, int width, int height ) {
        // Non-positive limits mean effectively unbounded: 5000 px.
        if (width <= 0) {
            width = 5000;
        }
        if (height <= 0) {
            height = 5000;
        }

        // split string on the pixel boundaries
        String result;
        Vector lines = new Vector();

        for (int p1 = 0; p1 < text.length();) {
            // no room for another line
            if (lines.size() > 0 && (lines.size() + 1) * lineSpacing > height) {
                // append ellipsis to the last line
                String ellipsis = "...";
                int ellipsisWidth = measureWidth( ellipsis );
                result = (String) lines.lastElement();
                // Trims two characters per step until the text plus "..." fits, so the line may
                // end up with one character or none.
                while (result.length() > 1 && measureWidth( result ) + ellipsisWidth > width) {
                    result = result.substring( 0, result.length() - 2 );
                }
                lines.setElementAt( result + ellipsis, lines.size() - 1 );

                break;
            }

            int p2 = p1;

            int count = 0; // number of words in the string
            // find boundary between two strings
            while (p2 < text.length() && text.charAt( p2 ) != '\r' && text.charAt( p2 ) != '\n'
                    && measureWidth( text.substring( p1, p2 ) ) < width) {
                count++;
                int nextSpace = text.indexOf( ' ', p2 + 1 );
                int nextReturn = text.indexOf( '\r', p2 + 1 );
                int nextNewLine = text.indexOf( '\n', p2 + 1 );
                if (nextSpace < 0) {
                    nextSpace = text.length();
                }
                if (nextReturn < 0) {
                    nextReturn = text.length();
                }
                if (nextNewLine < 0) {
                    nextNewLine = text.length();
                }

                int nextPos = Math.min( Math.min( nextSpace, nextReturn ), nextNewLine );
                p2 = nextPos;
            }

            // A single word wider than width is cut character by character, keeping at least one
            // character so p1 always advances.
            if (count == 1) { // cut the long word if needed
                while (p2 > p1 + 1 && measureWidth( text.substring( p1, p2 ) ) > width) {
                    p2--;
                }
            } else {
                // Backs off to the previous space or line break until the line fits.
                while (p2 > p1 && measureWidth( text.substring( p1, p2 ) ) > width) {
                    --p2;
                    while (p2 > p1
                            && text.charAt( p2 ) != ' ' && text.charAt( p2 ) != '\r' && text.charAt( p2 ) != '\n') {
                        --p2;
                    }
                }
            }
            lines.addElement( text.substring( p1, p2 ) );
            p1 = p2;

            // Skips \r runs, then \n runs, then spaces, in that order. "\r\n" is one break and
            // consecutive \n collapse into one, so blank lines are lost, but "\n\r" yields an
            // empty line for the \r.
            while (p1 < text.length() && text.charAt( p1 ) == '\r') {
                ++p1;
            }
            while (p1 < text.length() && text.charAt( p1 ) == '\n') {
                ++p1;
            }
            while (p1 < text.length() && text.charAt( p1 ) == ' ') {
                ++p1; // remove splitted whitespaces
            }
        }

        String[] resultArray = new String[lines.size()];
        lines.copyInto(resultArray);
        return resultArray;
    }

    /**Calculates the width of the string with passed measurements
     * @param string    String to measure
     * @return Width of passed string, in pixels
     */
    public final int measureWidth( String string ) {
        return font.stringWidth( string );
    }

    /**Draws text at specified position
     * @param g     Graphics object where text draw is performed
     * @param text  Text to draw
     * @param x     X-coordinate where text draw is performed
     * @param y     Y-coordinate where text draw is performed
     */
    public final void draw( Graphics g, String text, int x, int y ) {
        drawAligned( g, text, x, y, Graphics.TOP | Graphics.LEFT );
    }

    /**Draws text at specified position, considering passed alignment
        @param g     Graphics object where text draw is performed
        @param text  Text to draw
        @param x     X-coordinate where text draw is performed
        @param y     Y-coordinate where text draw is performed
        @param align Alignment of the text to draw - combination of Graphics constants
    */
    public final void drawAligned( Graphics g, String text, int x, int y, int align ) {
        g.setFont( font );
        if ((align & Graphics.TOP) != 0) {
            // Moves up by the blank rows above the ink, then down by topPadding, so the ink starts
            // topPadding below y.
            g.drawString( text, x, y - topOffset + topPadding, align );
        } else if ((align & Graphics.BOTTOM) != 0) {
            // Parsed as (align - BOTTOM) | TOP, so the anchor becomes TOP and the ink ends about
            // bottomPadding above y.
            g.drawString( text, x, y - topOffset - glyphHeight - bottomPadding, align - Graphics.BOTTOM | Graphics.TOP );
        } else if ((align & Graphics.VCENTER) != 0) {
            // The ink top is placed half a line spacing above y.
            g.drawString( text, x, y - topOffset - lineSpacing / 2, align - Graphics.VCENTER | Graphics.TOP );
        } else {
            g.drawString( text, x, y, align );
        }
    }

    private int glyphHeight = 0; // height of the glyph
    private int topOffset = 0; // relative top offset of the glyph to line skip

    private int topPadding = 2;
    private int bottomPadding = 2;
    private int lineSpacing = 0; // number of pixels between line starts

    private Font font;
    private static TextMetrics smallInstance = null;
    private static TextMetrics defaultInstance = null;
    /**
     * String.valueOf turns a missing property into "null", so the check is then simply false.
     */
    private static boolean isNokia = String.valueOf( System.getProperty( "microedition.platform" ) ).indexOf( "Nokia" ) != -1;

    /**
     * Draws "Pp" in black on a white offscreen image and finds the first and last rows with any
     * non-white pixel. These ink bounds set topOffset and glyphHeight.
     */
    private void measure() {
        topOffset = 0;
        glyphHeight = font.getHeight();

        String string = "Pp";
        int testWidth = font.stringWidth( string );
        int testHeight = font.getHeight();

        Image img = null;
        try {
            img = Image.createImage( testWidth, testHeight );
        } catch (Exception e) {
            // Without an offscreen image, falls back to the font height with no padding.
            topPadding = 0;
            bottomPadding = 0;
            lineSpacing = glyphHeight;
            return;
        }

        Graphics g = img.getGraphics();
        g.setFont( font );
        g.setColor( 0xffffff );
        g.fillRect( 0, 0, testWidth, testHeight );
        g.setColor( 0 );
        g.drawString( string, 0, 0, Graphics.TOP | Graphics.LEFT );

        int[] data = new int[img.getWidth() * img.getHeight()];
        img.getRGB( data, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight() );

        // If nothing is drawn, upper stays 0 and lower stays the last row, so nearly the full
        // height is used.
        int upper = 0;
        int lower = img.getHeight() - 1;

        // getRGB returns opaque ARGB, so white is 0xffffffff
        for (int y = 0; y < img.getHeight(); ++y) {
            for (int x = 0, ofs = y * img.getWidth(); x < img.getWidth(); ++x) {
                if (data[x + ofs] != 0xffffffff) {
                    upper = y;
                    // Pushing y past the end leaves the outer loop after the inner break.
                    y = img.getHeight();
                    break;
                }
            }
        }

        for (int y = img.getHeight() - 1; y >= 0; --y) {
            for (int x = 0, ofs = y * img.getWidth(); x < img.getWidth(); ++x) {
                if (data[x + ofs] != 0xffffffff) {
                    lower = y;
                    y = -1;
                    break;
                }
            }
        }

        topOffset = upper;
        glyphHeight = lower - upper;
        // Font height 16 with ink on rows 2 to 14 gives topOffset 2, glyphHeight 12 and
        // lineSpacing 16.
        lineSpacing = glyphHeight + topPadding + bottomPadding;
    }

}
