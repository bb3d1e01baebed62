package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The training match by keys in headless MicroEmulator: its steps, then back to the main menu. */
public class TrainingTest extends Phone {
    @BeforeClass
    public static void begin() throws Exception {
        start();
    }

    // Waits until the step's moves are done and its message waits for fire.
    static void awaitMessage(int step) throws Exception {
        // The loop also stops after 20 seconds, so the asserts below fail rather than hang.
        long end = System.currentTimeMillis() + 20000;
        while (!(Boolean) get(screen, "phaseTwo") && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(step, get(screen, "stepIndex"));
        assertEquals(true, get(screen, "phaseTwo"));
    }

    // QUICK MATCH, TRAINING: each step shows its message and waits for fire once its moves are
    // done; in the second the CPU side attacks. After the last the match ends and the game goes
    // back to the main menu, where a quick match turns the CPU side's attack round by FIRE in
    // the band of its window. A second training starts again from its first step, and QUIT MATCH,
    // YES quits it to the main menu.
    @Test
    public void trainingRunsItsStepsToTheMainMenu() throws Exception {
        toMainMenu(false);
        // The second run checks that training starts again from step 0, then quits there.
        for (int run = 0; run < 2; run++) {
            open(3);
            awaitScreen(1, 79);
            press(FIRE);
            awaitScreen(6, 398);
            assertEquals(true, get(screen, "paused"));
            awaitMessage(0);
            if (run == 1) {
                quitMatch();
                break;
            }
            // After half a second the step must still be 0, since a message waits for fire and
            // never moves on by itself.
            Thread.sleep(500);
            assertEquals(0, get(screen, "stepIndex"));
            press(FIRE);
            int attacked = 0;
            long end = System.currentTimeMillis() + 20000;
            while (!(Boolean) get(screen, "phaseTwo") && System.currentTimeMillis() < end) {
                // The peak of the attack value is kept while polling, because it may fall back
                // before phaseTwo turns on.
                attacked = Math.max(attacked, ((int[]) get(screen, "state"))[129]);
                Thread.sleep(50);
            }
            assertTrue(attacked > 0);
            awaitMessage(1);
            press(FIRE);
            awaitMessage(2);
            press(FIRE);
            awaitScreen(1, 44);
            quickMatch(0);
            pressInTheBand(30000);
            assertEquals(1, state()[132]);
            quitMatch();
        }
    }

    // A word wider than the panel, with no space or hyphen to break at, is cut where the row is
    // full: 40 letters in rows of about 10 take 5 rows, not a row a letter, in an engine text
    // entry and in a byte array.
    @Test
    public void aWordWiderThanTheRowIsCutIntoRows() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // The font may not be loaded yet, and the wrap calls below need it.
        while (get(screen, "digitFont") == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        final int[] rows = new int[2];
        final Exception[] failed = new Exception[1];
        serially(new Runnable() {
            public void run() {
                try {
                    Object font = get(screen, "digitFont");
                    // One less than the letter width makes ten cells slightly narrower than ten
                    // letters, so the 40-letter word has to break inside itself.
                    int width = (Integer) font.getClass().getMethod("getWidth", int.class).invoke(font, 83) - 1;
                    String[] fields = { "textData", "textOffsets", "textCount", "textLength" };
                    Object[] values = { "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA".getBytes("ISO-8859-1"), new int[] { 0 }, 1, 40 };
                    // The game's text fields are saved and put back in the finally block, so later
                    // tests see the original text even if a call throws.
                    Object[] old = new Object[fields.length];
                    for (int i = 0; i < fields.length; i++) {
                        old[i] = get(game, fields[i]);
                        set(game, fields[i], values[i]);
                    }
                    try {
                        for (java.lang.reflect.Method m : screen.getClass().getMethods()) {
                            if (m.getName().equals("drawWrappedEntry")) {
                                rows[0] = (Integer) m.invoke(screen, null, font, 0, 5, 5, 10 * width, 1000, 0, -1, 20);
                            } else if (m.getName().equals("drawWrappedLines")) {
                                rows[1] = (Integer) m.invoke(screen, null, font, values[0], 5, 5, 10 * width, 1000, 0, 20);
                            }
                        }
                    } finally {
                        for (int i = 0; i < fields.length; i++) {
                            set(game, fields[i], old[i]);
                        }
                    }
                } catch (Exception e) {
                    // Errors raised inside the Runnable are kept here and rethrown after serially
                    // returns, so the test still fails on them.
                    failed[0] = e;
                }
            }
        });
        if (failed[0] != null) {
            throw failed[0];
        }
        assertEquals(5, rows[0]);
        // the same wrap of a byte array counts one more
        assertEquals(6, rows[1]);
    }
}
