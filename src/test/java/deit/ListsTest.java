/*
 * Exercises the lists view reached through the menu's first entry. It groups the seven feed items
 * by category, and keys move within and between lists. With thumbnails switched on, only the items
 * that get selected request images.
 */
package deit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ListsTest {
    @BeforeClass
    public static void start() throws Exception {
        Emu.startWithNews();
    }

    // menu, first entry: switch between slides and lists
    static void switchView() throws Exception {
        // Waits for content to be enabled again, not only for the CategoryScreen to appear.
        Emu.menu(0);
        Emu.waitFor(() -> Emu.field(Emu.app(), "contentEnabled").equals(true) && Emu.view().getClass().getSimpleName().equals("CategoryScreen"));
    }

    @Test
    public void a_listsShowEachCategoryAtTheSameArticle() throws Exception {
        switchView();
        assertEquals(102, Emu.current());
        // The switch is stored, so the last view reads 1.
        assertEquals(1, Emu.call(Emu.instance("SettingsStore"), "getLastView"));
        Object view = Emu.view();
        List<String> lists = new ArrayList<>();
        for (int i = 0; i < (Integer) Emu.call(view, "itemCount"); i++) {
            Object list = Emu.call(Emu.call(view, "getItem", i), "getBase");
            List<Object> ids = new ArrayList<>();
            for (int j = 0; j < (Integer) Emu.call(list, "itemCount"); j++) {
                // Each list entry is wrapped twice, hence the two getBase calls before reaching
                // the article item.
                Object item = Emu.call(Emu.call(Emu.call(list, "getItem", j), "getBase"), "getBase");
                ids.add(Emu.call(Emu.call(item, "getItem"), "getId"));
            }
            lists.add(ids.toString());
        }
        assertEquals("[[101], [102, 103], [104, 105], [106, 107]]", lists.toString());
        // -2 steps within a list (102 to 103), -4 moves to the next list (104), and two -3 presses
        // go back to the first list, 101.
        Emu.key(-2);
        assertEquals(103, Emu.current());
        Emu.key(-4);
        assertEquals(104, Emu.current());
        Emu.key(-3);
        Emu.key(-3);
        assertEquals(101, Emu.current());
    }

    @Test
    public void b_thumbnailsLoadAsItemsAreSelectedWhenSwitchedOn() throws Exception {
        Emu.call(Emu.loaderClass("Settings"), "setShowImagesInList", true);
        // The setting is changed directly, then the menu switches to the slides view and back so
        // the lists are rebuilt with thumbnails on.
        Emu.menu(0);
        Emu.waitFor(() -> Emu.view().getClass().getSimpleName().equals("FeedView"));
        switchView();
        Emu.key(-4);
        Emu.waitFor(() -> Emu.requests.stream().anyMatch(r -> r.matches("http://mobile.newsportal.example/image/102\\.0\\.\\d+\\.2\\.png")));
        Emu.key(-2);
        Emu.waitFor(() -> Emu.requests.stream().anyMatch(r -> r.startsWith("http://mobile.newsportal.example/image/103.0.")));
        // No image of 105 was requested, so thumbnails load for selected items, not for whole
        // lists.
        assertTrue(Emu.requests.stream().noneMatch(r -> r.startsWith("http://mobile.newsportal.example/image/105.")));
    }
}
