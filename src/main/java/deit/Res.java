package deit;

/**
 * Ids of res/main.rp that AppController uses. The sprite ids are read from
 * Strings when this class is first used, after Main picked the set for the
 * screen size.
 */
public final class Res {
    // objects of the pack that the main screen needs
    public static final byte ICON_HOME = 2;
    public static final byte IMG_SPINNER = 3;
    public static final byte ICON_PREV = 4;
    public static final byte ICON_NEXT = 5;
    public static final byte ICON_BACK = 6;
    public static final byte ICON_EXIT = 7;

    // sprites
    public static int IMG_HEADER = Strings.entry1;
    public static int IMG_LOGO = Strings.entry3;
    public static int IMG_PANEL = Strings.entry7;
    public static int BUTTON_BG = Strings.entry9;
    public static int BUTTON_OPEN_BG = Strings.entry11;
    public static int BUTTON_UPDATE_BG = Strings.entry13;
    public static int BUTTON_EXIT_BG = Strings.entry15;
    public static int BUTTON_DONE_BG = Strings.entry17;
    public static int BUTTON_YES_BG = Strings.entry19;
    public static int BUTTON_NO_BG = Strings.entry21;
    public static int ICON_MENU = Strings.entry23;
    public static int ICON_UPDATE = Strings.entry25;
    public static int ICON_OK = Strings.entry27;
    public static int ICON_CLOSE = Strings.entry29;
    public static int ICON_DONE = Strings.entry31;
    public static int ICON_CHECKED = Strings.entry33;
    public static int ICON_UNCHECKED = Strings.entry35;
    public static int ICON_DROPDOWN = Strings.entry37;
    public static int IMG_CHOOSER = Strings.entry39;

    // the spinner shown while the application is busy
    public static AnimatedSprite spinner = null;

    private static Strings loadListener = new Strings();

    private Res() {
    }

    public static Strings getLoadListener() {
        return loadListener;
    }
}
