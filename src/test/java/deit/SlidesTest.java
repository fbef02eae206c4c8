/*
 * Pages through the feed one slide at a time and checks each slide's photo: its state and the URL
 * built from its width, a 404 message, and a load by key press when auto-load is off. The tests
 * share one app in name order, so each starts where the previous one stopped: 103 after a, 107
 * after b and 105 after c, which d then reopens on.
 */
package deit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SlidesTest {
    @BeforeClass
    public static void start() throws Exception {
        Emu.startWithNews();
    }

    /**
     * The selected slide's screen holds the photo widget in its content field; the tests wait for
     * its state to reach 1 before reading its width or the requests.
     */
    static Object photo() throws Exception {
        Object view = Emu.view();
        Object screen = Emu.call(Emu.call(view, "getSelectedItem"), "getBase");
        return Emu.field(screen, "content");
    }

    @Test
    public void a_rightAndLeftPageThroughEveryItemWithItsPhoto() throws Exception {
        assertEquals("FeedView", Emu.view().getClass().getSimpleName());
        assertEquals(102, Emu.current());
        Emu.waitFor(() -> Emu.field(photo(), "state").equals((byte) 1));
        int width = (Integer) Emu.call(photo(), "getWidth");
        // The request uses the widget's own width with quality 2 and jpg; a widget 240 wide, for
        // example, asks for image/102.0.240.2.jpg.
        assertTrue(Emu.requests.contains("http://mobile.news.example/image/102.0." + width + ".2.jpg"));
        // Counts the app's MIDletThread- threads before paging, so the last wait can check that
        // paging left no extra timer threads behind.
        long timers = timerThreads();
        // One step back from 102 reaches 101, the first item; six steps forward then visit all
        // seven items in feed order.
        Emu.key(-3);
        List<Integer> seen = new ArrayList<>();
        seen.add(Emu.current());
        for (int i = 0; i < 6; i++) {
            Emu.key(-4);
            seen.add(Emu.current());
        }
        assertEquals("[101, 102, 106, 104, 103, 107, 105]", seen.toString());
        // From 105, two steps back land on 103, whose header text is checked.
        Emu.key(-3);
        Emu.key(-3);
        assertEquals(103, Emu.current());
        Object screen = Emu.call(Emu.call(Emu.view(), "getSelectedItem"), "getBase");
        assertEquals("Экспорт зерна вырос на треть", Emu.call(Emu.field(screen, "header"), "getText"));
        Emu.waitFor(() -> timerThreads() <= timers);
    }

    // the app's threads that are alive, its timers' among them
    static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("MIDletThread-")).count();
    }

    @Test
    public void b_failedPhotoShowsItsMessage() throws Exception {
        // Without a picture file the server answers 404, and the widget's text view shows that
        // code.
        Files.delete(Emu.articles.resolve("107.png"));
        Emu.key(-4);
        assertEquals(107, Emu.current());
        Emu.waitFor(() -> "Ошибка загрузки (code 404)".equals(Emu.call(Emu.field(photo(), "textView"), "getText")));
    }

    @Test
    public void c_withoutAutoLoadThePhotoLoadsOnItsButton() throws Exception {
        // Auto-load is turned off straight through Settings, not the UI; on 105 no /image/105.
        // request appears within 1.5 s, and one key press then starts the load.
        Emu.call(Emu.loaderClass("Settings"), "setAutoLoadImages", false);
        Emu.key(-4);
        assertEquals(105, Emu.current());
        Thread.sleep(1500);
        assertTrue(Emu.requests.stream().noneMatch(r -> r.contains("/image/105.")));
        Emu.key(-1);
        Emu.waitFor(() -> Emu.field(photo(), "state").equals((byte) 1));
        assertTrue(Emu.requests.stream().anyMatch(r -> r.contains("/image/105.")));
    }

    @Test
    public void d_openedAtTheLastItemPagesThroughEveryItem() throws Exception {
        // Two choices of row 0 go to CategoryScreen and back to FeedView, which reopens on 105,
        // the last item.
        Emu.menu(0);
        Emu.waitFor(() -> Emu.view().getClass().getSimpleName().equals("CategoryScreen"));
        Emu.menu(0);
        Emu.waitFor(() -> Emu.view().getClass().getSimpleName().equals("FeedView"));
        assertEquals(105, Emu.current());
        List<Integer> seen = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            Emu.key(-3);
            seen.add(Emu.current());
        }
        for (int i = 0; i < 6; i++) {
            Emu.key(-4);
            seen.add(Emu.current());
        }
        // Six steps back reach 101, and six steps forward return to 105 over the same items.
        assertEquals("[107, 103, 104, 106, 102, 101, 102, 106, 104, 103, 107, 105]", seen.toString());
    }
}
