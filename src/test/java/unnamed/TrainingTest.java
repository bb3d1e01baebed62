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
            Thread.sleep(500);
            assertEquals(0, get(screen, "stepIndex"));
            press(FIRE);
            int attacked = 0;
            long end = System.currentTimeMillis() + 20000;
            while (!(Boolean) get(screen, "phaseTwo") && System.currentTimeMillis() < end) {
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
}
