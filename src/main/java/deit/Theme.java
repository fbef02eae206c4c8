/*
 * Holds the interface's colours as mutable 0xRRGGBB ints, plus the shared text font and panel
 * decoration; panel starts as null.
 */
package deit;

/**
 * Colours, font and shared decorations of the user interface.
 */
public final class Theme {
    public static int white = 0xFFFFFF;
    public static int black = 0x000000;
    public static int fillColor = 0x697581;
    public static int accent = 0x5A6773;
    public static int textColor = 0xFFFFFF;
    public static int cursorColor = 0x43576C;
    public static int border = 0xFFFFFF;
    public static int popupFill = 0x000000;
    public static int popupLine = 0xFFFFFF;
    public static int itemText = 0xFFFFFF;
    public static int dropdownIcon = 0;
    /**
     * TextMetrics.get() runs during Theme's class initialization, on first use of any of its
     * fields.
     */
    public static TextMetrics textFont = TextMetrics.get();
    public static Widget2 panel = null;

    private Theme() {
    }
}
