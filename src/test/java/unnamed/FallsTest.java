package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Pins by keys in a SPRINT (match type 5: 1 minute, two pins end it), and its time-out. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FallsTest extends Phone {
    /**
     * PINNED is used both as a whole value of state()[38] (awaitState compares for equality) and
     * as a bit tested with & in state()[39]. REST is the value both state()[120] and state()[121]
     * reach after the CPU side's pin.
     */
    static final int PINNED = 0x40000, REST = 15;

    @BeforeClass
    public static void begin() throws Exception {
        start();
        toMainMenu(false);
        quickMatch(5);
    }

    static int[] falls(String field) throws Exception {
        return (int[]) get(screen, field);
    }

    /**
     * Polls every 20 ms until the deadline, then asserts once more, so a timeout fails showing the
     * expected and the actual value.
     */
    static void awaitState(int index, int value, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (state()[index] != value && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(value, state()[index]);
    }

    // Waits up to ms for the CPU side's first fall.
    static void awaitCpuFall(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (falls("barOffset")[1] == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Exactly 1: a second fall before this check would fail it as well.
        assertEquals(1, falls("barOffset")[1]);
    }

    // The CPU side pins side 0 once its health is 500 or less; fire in the window's band kicks out.
    @Test
    public void aPinIsCountedAndKickedOutByAPressInTheWindow() throws Exception {
        // The long wait is because the pin comes from the CPU side's play, not from any key
        // pressed here.
        awaitState(38, PINNED, 40000);
        assertTrue(state()[26] <= 500);
        awaitState(227, 1, 3000);
        pressInTheBand(3000);
        assertEquals(1, state()[132]);
        // the window took the press: no touch is left to lock up once side 0 is free
        assertEquals(0, get(game, "pendingSlots"));
        // Once kicked out, state()[38] must be 1 within 1 s, the count back to 0, and no fall
        // scored.
        awaitState(38, 1, 1000);
        assertEquals(0, state()[227]);
        assertEquals(0, falls("barOffset")[1]);
    }

    // Not kicked out: the count reaches 3, the CPU side scores a fall, side 0 is back at 600.
    @Test
    public void bAPinNotKickedOutScoresAFallAndItsMarkerShows() throws Exception {
        awaitState(38, PINNED, 40000);
        awaitState(227, 3, 5000);
        awaitCpuFall(3000);
        assertEquals(600, state()[26]);
        assertEquals(3, get(screen, "alignment"));
        Object[] resources = (Object[]) get(game, "resources");
        assertNotNull(resources[76]);
        assertNotNull(resources[77]);
    }

    // The second pin of a SPRINT ends it: side 1 wins.
    @Test
    public void cTheMatchEndsOnItsFalls() throws Exception {
        // Runs after test b, as methods run in name order: the CPU side already has one fall, so
        // this pin is its second.
        awaitScreen(6, 403);
        assertEquals(2, falls("barOffset")[1]);
        assertEquals(1, get(screen, "roundWinner"));
    }

    // Another SPRINT: the CPU side's first pin is not kicked out (1 fall to 0); the clock is then
    // cut to 2 s more, in which side 0 (back at 600 health) cannot be pinned: the side with more
    // falls wins on time.
    @Test
    public void dATimedMatchThatRunsOutGoesToTheSideWithMoreFalls() throws Exception {
        // The ended SPRINT of test c returns to the main menu before the next match is started.
        awaitScreen(1, 44);
        quickMatch(5);
        awaitCpuFall(60000);
        set(screen, "timeLimit", now() - (Integer) get(screen, "lastTickTime") + 2000);
        awaitScreen(6, 403);
        assertEquals(0, falls("barOffset")[0]);
        assertEquals(1, falls("barOffset")[1]);
        assertEquals(1, get(screen, "roundWinner"));
    }

    // Side 0 locks up with FIRE until the CPU side is pinned: its window is judged only once it is
    // over (900 ms, the longest), and the pin ends in a rest for both sides. The CPU side starts at
    // 640 health: side 0's first attack that lands (152 between these two) leaves it at 488, down
    // and pinned, with a strong kick-out. Side 0 turns the CPU's lock-ups (0x4000) round and kicks
    // out of its pins in the band, so no fall ends the SPRINT before that.
    @Test
    public void eTheCpuSidePinnedIsJudgedAtTheWindowsEnd() throws Exception {
        awaitScreen(1, 44);
        quickMatch(5);
        // Set as soon as the match starts, so side 0's first landed attack (152) brings it from
        // 640 to 488, below 500.
        state()[27] = 640;
        long end = System.currentTimeMillis() + 50000;
        // A copy, so every check in one pass reads the same values while the game keeps writing
        // state.
        int[] s = state().clone();
        while ((s[39] & PINNED) == 0 && System.currentTimeMillis() < end) {
            if ((s[38] & 0xFC006) == 0 && (s[39] & 0xFC006) == 0) {
                press(FIRE);
            } else if ((s[38] & (0x4000 | PINNED)) != 0 && s[136] == 0) {
                pressInTheBand(1000);
            }
            Thread.sleep(20);
            s = state().clone();
        }
        assertTrue("the CPU side is pinned", (s[39] & PINNED) != 0);
        // Spins without sleeping so a change of the count or the end of the pin is caught right
        // away. open and count come from the snapshot taken before the refresh, so the 900 ms is
        // measured against the window that was judged.
        while ((s[39] & PINNED) != 0) {
            int open = s[228], count = s[227];
            s = state().clone();
            if (s[227] != count || (s[39] & PINNED) == 0) {
                assertTrue(now() - open >= 900);
            }
        }
        // After the pin, state()[121] reaches REST within 300 ms, and state()[120] must already be
        // REST too.
        awaitState(121, REST, 300);
        assertEquals(REST, state()[120]);
    }
}
