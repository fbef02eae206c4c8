/*
 * Holds the ids used to look objects up in the pack and makes the object for a pack entry type.
 * The entryN fields stay mutable so Main can copy the small-screen set over them. The other ids
 * are compile-time constants that Java copies into the classes using them, so changing one means
 * recompiling those classes. BACK has the fixed id 101, while Event's own-id constructor counts
 * down from -1, so only events built with id 101 match it. LOADING_ANIMATION refers to a constant
 * of Res, which does not initialize Res.
 */
package deit;

/**
 * Ids of res/main.rp (see README) and the maker of its objects.
 * entryN are sprite ids (entry5/entry6: the splash image object): each odd
 * entry is the one for screens of 240 px and wider, the even entry after it
 * the one for smaller screens, which Main copies over the odd ones.
 */
public final class Strings {
    /**
     * Res copies these values into its own fields when Res is initialized, so Main must overwrite
     * them before Res is first used, and a later change does not reach Res. Res reads the odd
     * entries from 1 to 39, except 5.
     */
    public static int entry1 = 0;
    public static int entry2 = 1;
    public static int entry3 = 2;
    public static int entry4 = 3;
    public static int entry5 = 0;
    public static int entry6 = 1;
    public static int entry7 = 4;
    public static int entry8 = 5;
    public static int entry9 = 6;
    public static int entry10 = 7;
    public static int entry11 = 8;
    public static int entry12 = 9;
    public static int entry13 = 10;
    public static int entry14 = 11;
    public static int entry15 = 12;
    public static int entry16 = 13;
    public static int entry17 = 14;
    public static int entry18 = 15;
    public static int entry19 = 16;
    public static int entry20 = 17;
    public static int entry21 = 18;
    public static int entry22 = 19;
    public static int entry23 = 20;
    public static int entry24 = 21;
    public static int entry25 = 22;
    public static int entry26 = 23;
    public static int entry27 = 24;
    public static int entry28 = 25;
    public static int entry29 = 26;
    public static int entry30 = 27;
    public static int entry31 = 28;
    public static int entry32 = 29;
    public static int entry33 = 30;
    public static int entry34 = 31;
    public static int entry35 = 32;
    public static int entry36 = 33;
    public static int entry37 = 34;
    public static int entry38 = 35;
    public static int entry39 = 36;
    public static int entry40 = 37;
    /**
     * From entry41 on, each pair holds one value, so copying the even entry over the odd one
     * changes nothing.
     */
    public static int entry41 = 38;
    public static int entry42 = 38;
    public static int entry43 = 39;
    public static int entry44 = 39;
    public static int entry45 = 40;
    public static int entry46 = 40;
    public static int entry47 = 41;
    public static int entry48 = 41;
    public static int entry49 = 42;
    public static int entry50 = 42;
    public static int entry51 = 43;
    public static int entry52 = 43;
    public static int entry53 = 44;
    public static int entry54 = 44;
    public static int entry55 = 45;
    public static int entry56 = 45;
    public static int entry57 = 46;
    public static int entry58 = 46;
    public static int entry59 = 47;
    public static int entry60 = 47;
    public static int entry61 = 48;
    public static int entry62 = 48;
    public static int entry63 = 49;
    public static int entry64 = 49;
    public static int entry65 = 50;
    public static int entry66 = 50;
    public static int entry67 = 51;
    public static int entry68 = 51;
    public static int entry69 = 52;
    public static int entry70 = 52;
    public static int entry71 = 53;
    public static int entry72 = 53;
    public static int entry73 = 54;
    public static int entry74 = 54;
    public static int entry75 = 55;
    public static int entry76 = 55;
    public static int entry77 = 56;
    public static int entry78 = 56;
    public static int entry79 = 57;
    public static int entry80 = 57;
    public static int entry81 = 58;
    public static int entry82 = 58;

    // category titles, icons and arrows of the list view
    public static final int TITLE_TOP = 38;
    /**
     * Each category takes four consecutive ids (title, icon, prev, next) in the order top,
     * economics, politics, civil. The slide arrows below keep that category order with two ids
     * each.
     */
    public static final int ICON_TOP = 39;
    public static final int TOP_PREV = 40;
    public static final int TOP_NEXT = 41;
    public static final int TITLE_ECONOMICS = 42;
    public static final int ICON_ECONOMICS = 43;
    public static final int ECONOMICS_PREV = 44;
    public static final int ECONOMICS_NEXT = 45;
    public static final int TITLE_POLITICS = 46;
    public static final int ICON_POLITICS = 47;
    public static final int POLITICS_PREV = 48;
    public static final int POLITICS_NEXT = 49;
    public static final int TITLE_CIVIL = 50;
    public static final int ICON_CIVIL = 51;
    public static final int CIVIL_PREV = 52;
    public static final int CIVIL_NEXT = 53;

    // arrows of the slides' title bar, by category
    public static final int SLIDE_TOP_PREV = 54;
    public static final int SLIDE_TOP_NEXT = 55;
    public static final int SLIDE_ECONOMICS_PREV = 56;
    public static final int SLIDE_ECONOMICS_NEXT = 57;
    public static final int SLIDE_POLITICS_PREV = 58;
    public static final int SLIDE_POLITICS_NEXT = 59;
    public static final int SLIDE_CIVIL_PREV = 60;
    public static final int SLIDE_CIVIL_NEXT = 61;

    public static final int loadLabel = 62;
    public static final int LIST_HEADER_ICON = 63;
    public static final int ITEM_FRAME = 64;

    // the spinner shown while an article text loads
    public static final byte LOADING_ANIMATION = Res.IMG_SPINNER;

    // posted by the article page to leave it
    public static final Event BACK = new Event(101);

    // makes the object of the given type of the pack
    public final Task createTask(byte type) {
        // Each call returns a new object. Any type other than 0, 1 or 2 falls through to null, so
        // callers must handle a null result.
        switch (type) {
            case 0:
                return new ImageResource();
            case 1:
                return new SpriteResource();
            case 2:
                return new CompoundObject();
        }
        return null;
    }
}
