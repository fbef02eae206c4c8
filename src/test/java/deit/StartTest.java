/*
 * Starts the app with memory storage and checks its first screen: no items, the 'Обновить' hint,
 * and a footer whose base is a TripleLayout.
 */
package deit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {
    @BeforeClass
    public static void start() throws Exception {
        Emu.start(0, "--rms", "memory");
    }

    @Test
    public void startShowsMainScreenWithRefreshHint() throws Exception {
        Emu.waitFor(() -> Emu.shownText().contains("Обновить"));
        assertTrue(Emu.items().isEmpty());
        Object footer = Emu.field(Emu.app(), "footer");
        assertEquals("TripleLayout", Emu.call(footer, "getBase").getClass().getSimpleName());
    }
}
