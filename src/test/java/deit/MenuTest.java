/*
 * Drives the app's menu on one app started with news, in name order, so each test starts where the
 * previous one stopped: the entries are listed, then the cache is cleared, then the app is
 * minimised. The emulator's layer list tells when the menu is open (one layer) or closed (none),
 * and the tests wait on it rather than sleeping.
 */
package deit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    @BeforeClass
    public static void start() throws Exception {
        Emu.startWithNews();
    }

    /**
     * Picks a menu row and blocks until no layer is left, so the caller goes on only after the
     * menu has closed on its choice.
     */
    static void choose(int row) throws Exception {
        Emu.menu(row);
        Emu.waitFor(() -> Emu.layers().isEmpty());
    }

    @Test
    public void a_menuOpensWithItsEntriesAndCancelCloses() throws Exception {
        Emu.key(-6);
        Emu.waitFor(() -> Emu.layers().size() == 1);
        // The one layer's target wraps the menu holder; the test waits until it is no longer
        // running before reading the entries of its list.
        Object holder = Emu.call(Emu.field(Emu.layers().get(0), "target"), "getBase");
        Emu.waitFor(() -> !(Boolean) Emu.call(holder, "isRunning"));
        Object list = Emu.call(Emu.field(holder, "content"), "getBase");
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < (Integer) Emu.call(list, "itemCount"); i++) {
            entries.append(Emu.call(Emu.call(Emu.call(list, "getItem", i), "getBase"), "getText")).append(';');
        }
        // This order fixes the rows used elsewhere: row 2 is 'Очистить кэш', row 3 'Свернуть', and
        // row 1 'Настройки' opens the settings in SettingsTest.
        assertEquals("Списком;Настройки;Очистить кэш;Свернуть;Выход;", entries.toString());
        Emu.key(-7);
        Emu.waitFor(() -> Emu.layers().isEmpty());
        Emu.key(-4);
        // The view opens on 102, as SlidesTest asserts, so one step forward lands on 106, the next
        // item in the feed order.
        Object view = Emu.call(Emu.call(Emu.shown(), "getItem", 0), "getBase");
        assertEquals(106, Emu.call(Emu.call(view, "getCurrentItem"), "getId"));
    }

    @Test
    public void b_clearCacheRemovesStoredTextsAndPictures() throws Exception {
        Emu.key(-5);
        Emu.waitFor(() -> Emu.requests.contains("http://mobile.news.example/text/106.txt"));
        Emu.key(-7);
        Object storage = Emu.instance("Storage");
        // Seeing the request does not mean the text is stored yet, so its existence under the URL
        // is polled.
        Emu.waitFor(() -> (Boolean) Emu.call(storage, "exists", "http://mobile.news.example/text/106.txt"));
        choose(2);
        // Clearing drops the cached article text but keeps the stored feed, so the list itself
        // survives.
        assertTrue(!(Boolean) Emu.call(storage, "exists", "http://mobile.news.example/text/106.txt"));
        assertTrue((Boolean) Emu.call(storage, "exists", "feed"));
        // From 106 one step forward opens 104 and one back returns to 106; a second fetch of 106's
        // text shows the cache was really emptied.
        Emu.key(-4);
        Emu.key(-5);
        Emu.waitFor(() -> Emu.requests.contains("http://mobile.news.example/text/104.txt"));
        Emu.key(-7);
        Emu.key(-3);
        Emu.key(-5);
        Emu.waitFor(() -> Emu.requests.stream().filter(r -> r.endsWith("/text/106.txt")).count() == 2);
        Emu.key(-7);
    }

    // MicroEmulator ignores Display.setCurrent(null): the app goes on at its main screen
    @Test
    public void c_minimiseReturnsToTheMainLoop() throws Exception {
        // Row 3 minimises; as the app keeps running, the menu opens again at once and closes with
        // the other key.
        choose(3);
        Emu.key(-6);
        Emu.waitFor(() -> Emu.layers().size() == 1);
        Emu.key(-7);
        Emu.waitFor(() -> Emu.layers().isEmpty());
    }
}
