/*
 * Changes settings through the UI by key presses, then reads them back from the app's Settings
 * class by reflection and checks that they take effect on later requests and on the article font.
 * The tests share one app with news and run in name order; b still expects the picture quality
 * that a set, so it depends on a running first. The helpers pause 800 ms after each screen change
 * so the next keys reach the new screen.
 */
package deit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {
    @BeforeClass
    public static void start() throws Exception {
        Emu.startWithNews();
    }

    /**
     * Calls a static getter of Settings by name; the result comes back boxed, so each literal in
     * the asserts is boxed too and has to match the getter's type, such as Integer 3 or Boolean
     * true.
     */
    static Object settings(String name) throws Exception {
        return Emu.call(Emu.loaderClass("Settings"), name);
    }

    // menu, Settings, then the picker's entry at the given row
    static void open(int row) throws Exception {
        // Row 0 leads to the picture settings, row 1 to the text settings and row 2 to the traffic
        // screen, as the tests below use them.
        Emu.menu(1);
        Thread.sleep(800);
        for (int i = 0; i < row; i++) {
            Emu.key(-2);
        }
        Emu.key(-5);
        Thread.sleep(800);
    }

    // Done on the settings screen, then on the picker
    static void done() throws Exception {
        Emu.key(-7);
        Thread.sleep(800);
        Emu.key(-7);
        Emu.waitFor(() -> Emu.shown().getClass().getSimpleName().equals("ItemList2"));
    }

    // FIRE opens a chooser's list, Down moves, FIRE picks
    static void choose(int downs) throws Exception {
        Emu.key(-5);
        Thread.sleep(800);
        for (int i = 0; i < downs; i++) {
            Emu.key(-2);
        }
        Emu.key(-5);
        Thread.sleep(800);
    }

    @Test
    public void a_pictureSettingsAreKeptAndUsedByThePhotoUrl() throws Exception {
        open(0);
        Emu.key(-5);
        Emu.key(-2);
        Emu.key(-2);
        Emu.key(-2);
        choose(1);
        done();
        assertEquals(true, settings("isShowImagesInList"));
        assertEquals(3, settings("getImageQualityIndex"));
        assertEquals(true, settings("isAutoLoadImages"));
        assertEquals("jpg", settings("getImageFormat"));
        assertEquals(1, settings("getSlideFontIndex"));
        assertEquals(0, settings("getListFontIndex"));
        assertEquals(true, settings("isTextCompression"));
        // The photo URL carries the new settings in the path <id>.0.<width>.<quality>.<format>, so
        // 102 is asked at quality 3 as jpg, whatever its width.
        Emu.waitFor(() -> Emu.requests.stream().anyMatch(r -> r.matches(".*/image/102\\.0\\.\\d+\\.3\\.jpg")));
    }

    @Test
    public void b_textSettingsAreKeptAndUsedAtOnce() throws Exception {
        open(1);
        choose(1);
        Emu.key(-2);
        Emu.key(-2);
        Emu.key(-2);
        Emu.key(-5);
        done();
        assertEquals(2, settings("getSlideFontIndex"));
        assertEquals(0, settings("getListFontIndex"));
        assertEquals(1, settings("getTextFontIndex"));
        assertEquals(false, settings("isTextCompression"));
        assertEquals(3, settings("getImageQualityIndex"));
        // The new font applies at once: the static font held by ArticleScreen already reports size
        // 16.
        Object font = Emu.field(Emu.statics("ArticleScreen", "font"), "font");
        assertEquals(16, Emu.call(font, "getSize"));
        Emu.key(-5);
        Emu.waitFor(() -> Emu.requests.contains("http://mobile.news.example/text/102.txt"));
        // With text compression off, the article text comes without gzip while the feed still asks
        // for it; the server packs a body only when Accept-Encoding names gzip.
        assertTrue(Emu.gzipped.contains("http://mobile.news.example/feed.json"));
        assertTrue(!Emu.gzipped.contains("http://mobile.news.example/text/102.txt"));
        Emu.key(-7);
    }

    @Test
    public void c_trafficShowsWhatWasDownloaded() throws Exception {
        long total = (Long) settings("getStoredCounter");
        assertTrue(total > 0);
        assertEquals(total, settings("getSessionCounter"));
        open(2);
        Object list = Emu.shown();
        String shown = (String) Emu.call(Emu.call(Emu.call(list, "getItem", 0), "getBase"), "getText");
        // The screen shows bytes in Kb with two decimals, e.g. 2560 bytes gives 2.50; Locale.ROOT
        // keeps the dot whatever the machine's locale.
        String kb = String.format(java.util.Locale.ROOT, "%.2f", total / 1024.0);
        assertEquals("Всего скачено: " + kb + " Kb", shown);
        Emu.key(-7);
    }
}
