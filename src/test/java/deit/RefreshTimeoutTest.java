package deit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RefreshTimeoutTest {
    // the phone's network gives up on a slow answer: three tries, then the error
    @Test
    public void timedOutResponseIsTriedThreeTimesThenShowsTheError() throws Exception {
        // The 500 ms read timeout must stay shorter than the server's answer, or no try fails.
        System.setProperty("sun.net.client.defaultReadTimeout", "500");
        Emu.start(2000, "--rms", "memory");
        Emu.key(-7);
        Emu.waitFor(() -> Emu.shownText().startsWith("Ошибка соединения"));
        Emu.waitFor(() -> Emu.requests.size() == 3);
        // Gives a fourth try time to arrive, so the count below would catch it.
        Thread.sleep(3000);
        assertEquals(3, Emu.requests.stream().filter(r -> r.endsWith("app.jad")).count());
    }
}
