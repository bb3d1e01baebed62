package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.microemu.MIDletBridge;

/** A quick match by keys in headless MicroEmulator, and the rules of the match it rests on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuickMatchTest extends Phone {
    @BeforeClass
    public static void begin() throws Exception {
        start();
    }

    // Main menu, QUICK MATCH, PLAY, EASY, then every other setup screen with its default, then
    // FIGHT. Each CPU attack opens a reversal window for side 0; FIRE pressed inside it turns the
    // move round, until the CPU side is down for the 10-count. A reversal that the CPU side turns
    // round hurts side 0, and once its health is 500 or less pins it: FIRE in the band kicks out.
    @Test
    public void aQuickMatchWonByPressingInTheWindows() throws Exception {
        toMainMenu(false);
        toDifficulty(3);
        // EASY: the CPU side seldom turns a reversal round
        press(LEFT);
        press(FIRE);
        fight();
        int counted = 0;
        long end = System.currentTimeMillis() + 120000;
        // Bounded to two minutes, so a stuck match fails at awaitScreen instead of hanging.
        while (!get(screen, "screenId").equals(403) && System.currentTimeMillis() < end) {
            int[] s = state();
            // Press only while no miss has closed the window; a miss sets index 136 to 1, as the
            // timing test shows.
            if (s[129] == 1 && s[155] > 0 && s[136] == 0) {
                Thread.sleep(250);
                press(FIRE);
            } else if ((s[38] & 0x40000) != 0 && s[136] == 0) {
                pressInTheBand(1000);
            }
            // The count can reset between knock-downs, so the highest value seen is kept for the
            // assertion below.
            counted = Math.max(counted, (Integer) get(screen, "countdown"));
            Thread.sleep(50);
        }
        awaitScreen(6, 403);
        // won by a pin of side 0 (the CPU side, down with 500 or less after a reversal, is
        // pinned) or, when the CPU side kicked out of every pin, by the count-out
        int pins = ((int[]) get(screen, "barOffset"))[0];
        // && binds tighter than ||, so this passes on exactly one pin, or on the CPU side's health
        // at 0 together with a count that reached 10.
        assertTrue(pins == 1 || state()[27] == 0 && counted >= 10);
        assertTrue(state()[26] > 0);
        assertEquals(4, state()[229]);
        assertEquals(0, get(screen, "roundWinner"));
        assertArrayEquals("IRON HAWK".getBytes("ISO-8859-1"), (byte[]) get(screen, "sideZeroName"));
        awaitScreen(1, 44);
    }

    // The window of side 0 as the engine sets it: [min, max] around a good band [low, high].
    static void window(int min, int low, int center, int high, int max) throws Exception {
        ((boolean[]) get(screen, "active"))[0] = true;
        // Clears the miss and hit flags, so each case starts with an untaken window.
        state()[136] = 0;
        state()[132] = 0;
        ((int[]) get(screen, "minLimit"))[0] = min;
        ((int[]) get(screen, "lowBound"))[0] = low;
        ((int[]) get(screen, "centerTime"))[0] = center;
        ((int[]) get(screen, "highBound"))[0] = high;
        ((int[]) get(screen, "maxLimit"))[0] = max;
    }

    // LEFT changes nothing on the main menu; its key bit (4) is held as the canvas holds it.
    static void pressLeft() throws Exception {
        // A static field, so the target is null.
        game.getClass().getField("keyState").set(null, 4);
        call(screen, "followTarget", LEFT);
    }

    @Test
    public void bTimingWindowPerfectPressLateAndMissedPresses() throws Exception {
        awaitScreen(1, 44);
        int t = now();
        // inside the window, far from the good band, but within 40 ms of its centre: perfect
        window(t - 1000, t + 500, t + 10, t + 900, t + 1000);
        pressLeft();
        assertEquals(1, state()[132]);
        assertEquals(0, state()[134]);
        // A perfect press puts the marker at the middle of the bar.
        assertEquals((Integer) get(screen, "barFullWidth") / 2, ((int[]) get(screen, "markerPos"))[0]);
        // in the good band, off the centre: a hit with its error kept
        t = now();
        window(t - 1000, t - 300, t - 200, t + 300, t + 1000);
        pressLeft();
        assertEquals(1, state()[132]);
        // The centre was about 200 ms before the press, so the kept error is at least 40.
        assertTrue(state()[134] >= 40);
        // a second press in the same window counts for nothing
        state()[132] = 0;
        pressLeft();
        assertEquals(0, state()[132]);
        // outside the band and far from the centre: a miss that closes the window
        t = now();
        // The band starts 300 ms ahead and the centre was 600 ms ago, so the press misses both.
        window(t - 1000, t + 300, t - 600, t + 500, t + 1000);
        pressLeft();
        assertEquals(0, state()[132]);
        assertEquals(1, state()[136]);
        // after the window: the press is not taken
        t = now();
        // The whole window ended 600 ms before the press.
        window(t - 1000, t - 900, t - 800, t - 700, t - 600);
        pressLeft();
        assertEquals(0, state()[136]);
    }

    // A side hit down with no health left is counted out by the other side, only where the match
    // type allows it, and never while it still has health.
    @Test
    public void cTenCountStartsOnlyForASideDownWithNoHealth() throws Exception {
        int attack = 1;
        // Each case is { CPU health, whether the match type allows the count, expected blockedDir
        // }.
        int[][] cases = { { 0, 1, 0 }, { 0, 0, -1 }, { 200, 1, -1 } };
        for (int[] c : cases) {
            set(screen, "blockedDir", -1);
            set(screen, "canCombo", c[1] == 1);
            state()[27] = c[0];
            state()[39] = 1;
            call(screen, "applyCounter", attack, 1, 0);
            assertEquals(c[2], get(screen, "blockedDir"));
        }
        // Even the case that qualifies leaves the countdown at 0 here.
        assertEquals(0, get(screen, "countdown"));
    }

    // The clock of a timed match type starts at its limit as M:SS; an untimed one shows 99:99.
    @Test
    public void dClockTextOfTheMatchTypes() throws Exception {
        set(screen, "elapsed", 2);
        call(screen, "setUpRound");
        // 180000 ms shows as 3:00, padded with a leading space to five bytes.
        assertArrayEquals(" 3:00".getBytes(), (byte[]) get(screen, "clockText"));
        assertEquals(180000, state()[221]);
        set(screen, "elapsed", 0);
        call(screen, "setUpRound");
        assertArrayEquals("99:99".getBytes(), (byte[]) get(screen, "clockText"));
    }

    // Side 0 at (x, y) plans a straight path to (toX, toY) past the box of the given centre and
    // size; returns the point it is sent to.
    static int[] steer(int x, int y, int toX, int toY, int boxX, int boxY, int width, int height) throws Exception {
        state()[42] = x;
        state()[44] = y;
        call(screen, "steerAround", 0, toX, toY, boxX, boxY, width, height);
        return new int[] { ((int[]) get(screen, "counterValues"))[0], ((int[]) get(screen, "targetPosY"))[0] };
    }

    // A straight path down through the ring is sent to the corner it enters by.
    @Test
    public void dSteerAroundABoxOnAStraightPath() throws Exception {
        // The state array is shared by the tests that follow, so it is restored afterwards.
        int[] saved = state().clone();
        // The path runs from y -3000 to 3000 through a box of half-size 2500 by 2200. It enters
        // the box at its top edge and is sent to the corner (2500, -2200).
        assertArrayEquals(new int[] { 2500, -2200 }, steer(0, -3000, 0, 3000, 0, 0, 5000, 4400));
        System.arraycopy(saved, 0, state(), 0, saved.length);
    }

    // Two sides in the ring closer than the push range are pushed apart along x: by 300 - d / 2,
    // or by 900 - d when the other side is in its corner (128) or out (256).
    @Test
    public void dPushApartByTheOtherSidesState() throws Exception {
        int[] s = state(), saved = s.clone();
        // { the other side's state, side 0's x (the other side at -x), side 0's x after the push }
        int[][] cases = { { 1, -200, -300 }, { 1, -350, -350 }, { 128, -350, -550 } };
        for (int[] c : cases) {
            s[38] = 1;
            s[39] = c[0];
            s[42] = c[1];
            s[43] = -c[1];
            s[44] = s[45] = s[128] = s[129] = 0;
            s[28] = s[29] = 2;
            call(screen, "applyKnockback", 0, 1, -2 * c[1], 2 * c[1], 0);
            assertEquals(c[2], s[42]);
        }
        System.arraycopy(saved, 0, s, 0, s.length);
    }

    // Waits until both sides stand idle, in the time the CPU side waits before its lock-up.
    static void awaitIdle() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        int[] s = state();
        // Both sides must be in state 1, with indices 126 to 129 at 0.
        while (!((Boolean) get(game.getClass(), "ready") && s[38] == 1 && s[39] == 1 && s[126] == 0 && s[127] == 0 && s[128] == 0 && s[129] == 0) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    // In a match a held arrow walks the player's side, also past a key with no action (a PC key,
    // 'a'), and its release frees its key slot; FIRE locks up: the CPU side is held and the
    // player's attack opens the CPU's own timing window.
    @Test
    public void eThePlayerWalksAndLocksUpByKeys() throws Exception {
        quickMatch(0);
        awaitIdle();
        int x = state()[42];
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(RIGHT);
        press('a');
        assertTrue((Integer) get(get(game, "canvas"), "keysHeld") != 0);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(RIGHT);
        Thread.sleep(200);
        // After the release, all seven key slots are empty again.
        assertArrayEquals(new int[7], (int[]) get(game.getClass(), "slotKeys"));
        assertTrue(state()[42] > x);
        assertEquals(2, state()[28]);
        // FIRE in the time the CPU side waits; a try it wins by locking up first is taken again
        for (int i = 0; i < 5 && state()[39] != 0x4000; i++) {
            Thread.sleep(300);
            awaitIdle();
            press(FIRE);
        }
        assertEquals(0x4000, state()[39]);
        long end = System.currentTimeMillis() + 2000;
        // Waits up to 2 s for the CPU's own window to open.
        while (state()[137] == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, state()[120]);
        assertEquals(1, state()[137]);
    }

    // Calls moveUnit(0) of the screen on the display's thread, with the int field at its value
    // during the call and the side's state set by pairs of index and value; then sets the field
    // to its value after.
    static void moveSideZero(final Object target, final String field, final int during, final int after, final int... sets) throws Exception {
        final int[] s = state();
        // The sets, the call and the reset of the field run as one display event, with no key or
        // frame event handled between them.
        serially(new Runnable() {
            public void run() {
                try {
                    Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
                    for (int i = 0; i < sets.length; i += 2) {
                        s[sets[i]] = sets[i + 1];
                    }
                    type.getField(field).setInt(target, during);
                    screen.getClass().getMethod("moveUnit", int.class).invoke(screen, 0);
                    type.getField(field).setInt(target, after);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    // Side 0 going on with its stored arrow (as in a count, blockedDir set) steps along the
    // arrow alone, wherever it stands: RIGHT moves it right by its speed and keeps its depth.
    @Test
    public void eaAStoredArrowStepsAlongItFromAnyPlace() throws Exception {
        awaitIdle();
        assertEquals(1, state()[38]);
        // Pairs: x (42) at -1000, depth (44) at 1000, and index 114 at 2.
        moveSideZero(screen, "blockedDir", 1, -1, 42, -1000, 44, 1000, 114, 2);
        assertEquals(1000, state()[44]);
        // One step right from -1000 moves it by at most 300.
        assertTrue(state()[42] > -1000 && state()[42] <= -1000 + 300);
    }

    // Side 0 facing the CPU side on its left (heading -90, locked on it) walks DOWN sideways to
    // that heading (bucket 2, 80 per cent of its speed), not away from it (4, half speed).
    @Test
    public void ebDownIsSidewaysToAHeadingOfMinus90() throws Exception {
        awaitIdle();
        assertEquals(1, state()[38]);
        // Heading (94) at -90, locked on (96), and 162 cleared, so the bucket read after the call
        // comes from this call alone.
        moveSideZero(game.getClass(), "curKeys", 2, 0, 94, -90, 96, 1, 162, 0);
        assertEquals(2, state()[162]);
    }

    // Sets a field of n bits at a bit offset, counted from the top bit of values[0].
    static void setBits(int[] values, int pos, int n, int value) {
        // Bits are written high bit first from the top of each word. Offset p lands in word p >> 5
        // at bit 31 - p % 32, so setBits(v, 0, 3, 5) makes the top three bits of v[0] 101.
        for (int i = n - 1; i >= 0; i--, pos++) {
            int bit = 1 << (31 - (pos & 31));
            values[pos >> 5] = (value >> i & 1) != 0 ? values[pos >> 5] | bit : values[pos >> 5] & ~bit;
        }
    }

    // Movement 2 of a row's second side (here side 1, its arrow RIGHT, both sides in a move) puts
    // that side at the ropes: x 2500 with its own depth and its height 0; side 0 is left alone.
    @Test
    public void ecTheSecondSidesMoveToTheRopesMovesItAlone() throws Exception {
        awaitIdle();
        final int[] s = state(), after = new int[4];
        serially(new Runnable() {
            public void run() {
                try {
                    int[] table = (int[]) get(screen, "dataTable"), keptTable = table.clone(), kept = s.clone();
                    int row = 140 * 309;
                    for (int at : new int[] { 133, 139, 144 }) {
                        setBits(table, row + at, 3, 0);
                    }
                    setBits(table, row + 149, 3, 7);
                    setBits(table, row + 147, 2, 2);
                    s[47] = 2;
                    s[44] = -1000;
                    s[45] = 1000;
                    s[102] = -700;
                    s[103] = -701;
                    s[128] = 1;
                    s[129] = 1;
                    screen.getClass().getMethod("applyEffects", int.class, int.class, int.class, int.class).invoke(screen, row, 0, 1, 7);
                    after[0] = s[43];
                    after[1] = s[45];
                    after[2] = s[102];
                    after[3] = s[103];
                    // The table and the state are put back inside the same event, so later frames
                    // and tests never see the edited row.
                    System.arraycopy(keptTable, 0, table, 0, table.length);
                    System.arraycopy(kept, 0, s, 0, s.length);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        assertEquals(2500, after[0]);
        assertEquals(1000, after[1]);
        assertEquals(-700, after[2]);
        // Side 1 ends at x 2500, keeps its depth 1000, and its height goes to 0; side 0's height
        // stays -700.
        assertEquals(0, after[3]);
    }

    // A script event's action on the rule weights, called as runEvent calls it for rules 0 to
    // weights.length - 1.
    static int[] applyAction(int sideTarget, int action, int[] weights, int[] args, int argCount, int amount) throws Exception {
        screen.getClass().getMethod("applyAction", int.class, int.class, int[].class, int.class, int[].class, int.class, int.class, int.class)
            .invoke(screen, sideTarget, action, weights, weights.length, args, argCount, amount, 0);
        return weights;
    }

    // Action 5 keeps the rules it lists and disables all the others, also after the last one
    // listed; a value left in the buffer past those listed spares none.
    @Test
    public void fActionFiveKeepsOnlyTheListedRules() throws Exception {
        // Integer.MIN_VALUE marks a disabled rule.
        int off = Integer.MIN_VALUE;
        assertArrayEquals(new int[] { 1, 1, 1, 1, off, off }, applyAction(2, 5, new int[] { 1, 1, 1, 1, 1, 1 }, new int[] { 0, 1, 2, 3 }, 4, 0));
        // With argCount 1, only rule 1 is listed; the 3 and zeros after it are ignored.
        assertArrayEquals(new int[] { off, 1, off, off }, applyAction(2, 5, new int[] { 1, 1, 1, 1 }, new int[] { 1, 3, 0, 0 }, 1, 0));
    }

    // Action 3 disables the rules it lists: taking the amount off (side target 1), or adding a
    // negative one (side target 0), leaves them disabled.
    @Test
    public void gActionThreeKeepsItsRulesDisabled() throws Exception {
        int[] weights = applyAction(1, 3, new int[] { 5, 5 }, new int[] { 0, 0, 0, 0 }, 1, 3);
        assertTrue(weights[0] < 0);
        assertEquals(5, weights[1]);
        assertTrue(applyAction(0, 3, new int[] { 5, 5 }, new int[] { 1, 0, 0, 0 }, 1, -3)[1] < 0);
    }
}
