package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A quick match by keys in headless MicroEmulator, and the rules of the match it rests on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuickMatchTest extends Phone {
    @BeforeClass
    public static void begin() throws Exception {
        start();
    }

    static int[] state() throws Exception {
        return (int[]) get(screen, "state");
    }

    // Main menu, QUICK MATCH, PLAY, then every setup screen with its default, then FIGHT. Each
    // CPU attack opens a reversal window for side 0; FIRE pressed inside it turns the move round,
    // until the CPU side is down for the 10-count.
    @Test
    public void aQuickMatchWonByPressingInTheWindows() throws Exception {
        toMainMenu(false);
        press(DOWN);
        press(FIRE);
        awaitScreen(1, 79);
        press(DOWN);
        press(FIRE);
        int[] setup = { 408, 413, 424, 429 };
        for (int id : setup) {
            awaitScreen(7, id);
            press(FIRE);
        }
        awaitScreen(7, 434);
        press(DOWN);
        press(FIRE);
        awaitScreen(6, 398);
        int counted = 0;
        long end = System.currentTimeMillis() + 120000;
        while (!get(screen, "screenId").equals(403) && System.currentTimeMillis() < end) {
            int[] s = state();
            if (s[129] == 1 && s[155] > 0 && s[136] == 0) {
                Thread.sleep(250);
                press(FIRE);
            }
            counted = Math.max(counted, (Integer) get(screen, "countdown"));
            Thread.sleep(50);
        }
        awaitScreen(6, 403);
        assertEquals(0, state()[27]);
        assertEquals(1000, state()[26]);
        assertTrue(counted >= 10);
        assertEquals(0, get(screen, "currentTab"));
        assertArrayEquals("IRON HAWK".getBytes("ISO-8859-1"), (byte[]) get(screen, "bitmapBytes"));
        awaitScreen(1, 44);
    }
}
