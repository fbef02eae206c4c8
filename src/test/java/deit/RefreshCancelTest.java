/*
 * Asks for a refresh, closes the screen that appears, then waits four seconds: the list stays
 * empty with its 'Обновить' hint and no feed.json request was made.
 */
package deit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RefreshCancelTest {
    @Test
    public void closeDuringSlowResponseCancels() throws Exception {
        Emu.start(3000, "--rms", "memory");
        Emu.key(-7);
        Emu.waitFor(() -> Emu.layers().size() == 1);
        Emu.key(-7);
        Emu.waitFor(() -> Emu.layers().isEmpty());
        Thread.sleep(4000);
        assertTrue(Emu.items().isEmpty());
        assertTrue(Emu.shownText().contains("Обновить"));
        assertEquals(0, Emu.requests.stream().filter(r -> r.endsWith("feed.json")).count());
    }
}
