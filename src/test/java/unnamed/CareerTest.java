package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A career by keys, from the career menu's START row with a custom wrestler in slot -1. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CareerTest extends Phone {
    static Object value(String field) throws Exception {
        return get(screen, field);
    }

    /**
     * Runs once for the class. The tests share this phone and run in name order, and b to e rely
     * on the career wrestler that a writes into slot -1.
     */
    @BeforeClass
    public static void begin() throws Exception {
        start();
        toMainMenu(false);
    }

    @Test
    public void aCareerFromStartThroughAStoryAndAMatch() throws Exception {
        // This is the save record. Slot -1 is its first 56 bytes, with the name at 0 and the eight
        // attributes at 26..33.
        byte[] slots = (byte[]) value("byteBuffer");
        System.arraycopy("ACE".getBytes("ISO-8859-1"), 0, slots, 0, 3);
        for (int i = 26; i < 34; i++) {
            slots[i] = 40;
        }
        // One saved wrestler, so the START row offers slot -1. getField finds only public fields.
        screen.getClass().getField("extraRows").set(screen, 1);
        press(FIRE);
        awaitScreen(1, 70);
        toFirstEvent();
        assertEquals(100, value("depth"));
        fireUntil("gridY", 1);
        press(DOWN);
        press(FIRE);
        // refused: the veteran's page is skipped and the boss speaks
        assertEquals(104, value("depth"));
        assertEquals(1, value("speakerCode"));
        fireUntil("depth", 105);
        // At most 8 presses, so a page that never leaves level 6 fails at the wait below instead
        // of looping.
        for (int i = 0; i < 8 && value("levelIndex").equals(6); i++) {
            press(FIRE);
        }
        awaitScreen(6, 383);
        // the intro names the match type and the arena in its text
        String intro = new String((byte[]) ((Object[]) get(screen, "items"))[55], "ISO-8859-1");
        assertTrue(intro, intro.startsWith("TONIGHT: ") && !intro.contains("["));
        // -1 is the career wrestler's slot, here on side zero.
        assertEquals(-1, value("sideZeroWrestler"));
        call(screen, "beginTurn", 0);
        awaitScreen(5, 357);
        assertEquals(1, value("cursorX"));
        assertEquals(10, value("damage"));
        // One point goes to attribute 33: its 40 becomes 41, and the 10 points left become 9.
        press(UP);
        press(RIGHT);
        assertEquals(41, call(screen, "getSlotByte", -1, 33));
        assertEquals(9, value("damage"));
    }

    // From the career menu: START, the first saved wrestler, the show and the difficulty, the
    // hub, then its first event, a story.
    static void toFirstEvent() throws Exception {
        open(0);
        awaitScreen(8, 448);
        press(DOWN);
        press(FIRE);
        awaitScreen(5, 350);
        press(FIRE);
        awaitScreen(5, 339);
        press(FIRE);
        awaitScreen(5, 300);
        assertEquals(-1, value("dataIndex"));
        press(FIRE);
        awaitScreen(6, 378);
    }

    static void set(String field, Object v) throws Exception {
        screen.getClass().getField(field).set(screen, v);
    }

    // A title match against the champion (code 5) with the career wrestler (slot -1, stats 40).
    static void endMatch(int winner) throws Exception {
        set("enabled", true);
        set("playMode", 0);
        set("roundWinner", winner);
        set("careerWrestlerA", -1);
        set("careerWrestlerB", 5);
        ((int[]) value("moveKind"))[1] = 7;
        ((boolean[]) value("buttonPressed"))[0] = true;
        call(screen, "advanceRound");
    }

    @Test
    public void bAdvanceRoundCountsWinsStreaksTitlesAndPoints() throws Exception {
        set("cursorX", 0);
        set("menuIndex", 0);
        set("bestStreak", 0);
        set("showIndex", 0);
        ((int[]) value("entryFlags"))[0] = 5;
        // A win gives one win and a streak of 1, and the career wrestler (-1) takes the title from
        // wrestler 5.
        endMatch(0);
        assertEquals(1, value("cursorX"));
        assertEquals(1, value("menuIndex"));
        assertEquals(1, value("bestStreak"));
        // 8 stats of 40 leave 480 points to gain: a win gives at most 10
        assertEquals(10, value("damage"));
        assertEquals(-1, ((int[]) value("entryFlags"))[0]);
        assertEquals(true, ((boolean[]) value("championWon"))[1]);
        assertEquals(true, ((boolean[]) value("flags"))[4]);
        // A loss leaves the win count at 1 and drops the streak to 0, while the best streak stays
        // 1. It brings only 5 points.
        endMatch(1);
        assertEquals(1, value("cursorX"));
        assertEquals(0, value("menuIndex"));
        assertEquals(1, value("bestStreak"));
        assertEquals(5, value("damage"));
        // the champion loses the title to the winner
        assertEquals(5, ((int[]) value("entryFlags"))[0]);
        assertEquals(false, ((boolean[]) value("flags"))[4]);
    }

    @Test
    public void cTheRatingBandFollowsTheScore() throws Exception {
        // Each lower bound starts its band: 29999 is band 0 and 30000 is band 1. Entering screen
        // 329 sets barCount from totalScore.
        int[][] bands = { { 29999, 0 }, { 30000, 1 }, { 54999, 1 }, { 55000, 2 }, { 75000, 3 }, { 90000, 4 }, { 100000, 5 } };
        for (int[] band : bands) {
            set("totalScore", band[0]);
            call(screen, "switchScreen", 5, 329);
            assertEquals(band[1], value("barCount"));
        }
        // The name shown for band 5.
        assertEquals("LEGEND", new String((byte[]) ((Object[]) value("items"))[61], "ISO-8859-1"));
    }

    // Each title counts once: the main title of the second show (championWon[2]) is worth 5000,
    // as that of the first is.
    @Test
    public void dEachTitleWonCountsOnceInTheScore() throws Exception {
        set("playMode", 0);
        java.util.Arrays.fill((int[]) value("counters"), 10000);
        ((int[]) value("state"))[229] = 0;
        set("unlockBits", 0);
        set("cursorX", 0);
        set("cashTotal", 1);
        boolean[] won = (boolean[]) value("championWon");
        // The titles left by test b are cleared, so only won[2] adds to the 100000 the fixed
        // fields give.
        java.util.Arrays.fill(won, false);
        won[2] = true;
        call(screen, "computeScore");
        assertEquals(100000 + 5000, value("totalScore"));
    }

    // Upgrade points go on to a cell with room, however often a pass of the row meets the full
    // ones: row 0 ends with cell 28, the only one below 100.
    @Test
    public void eUpgradePointsAllGoToTheCellWithRoom() throws Exception {
        byte[] slots = (byte[]) value("byteBuffer");
        slots[24] = 0;
        for (int i = 26; i < 34; i++) {
            slots[i] = 100;
        }
        slots[28] = 50;
        set("cellValues", new int[8]);
        set("damage", 10);
        // Ten points with 50 of room all land on 28, so 50 + 10 = 60.
        call(screen, "fillRow", -1);
        assertEquals(0, value("damage"));
        assertEquals(60, call(screen, "getSlotByte", -1, 28));
    }

    // Turns the story's pages until the field has the value.
    static void fireUntil(String field, int wanted) throws Exception {
        // At most 12 pages, so a story that never reaches the value fails at the assert. equals
        // compares boxed values, so the field must hold an Integer for an int to match.
        for (int i = 0; i < 12 && !value(field).equals(wanted); i++) {
            press(FIRE);
        }
        assertEquals(wanted, value(field));
    }

    /**
     * getMethod finds only a public method with exactly two int parameters.
     */
    static Object call(Object target, String method, int a, int b) throws Exception {
        return target.getClass().getMethod(method, int.class, int.class).invoke(target, a, b);
    }
}
