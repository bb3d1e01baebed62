package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.microemu.MIDletBridge;

/**
 * The menus of a quick match by keys in headless MicroEmulator: pause and its rows (options,
 * quit), hiding and showing the game, and the pick menu the match raises.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InMatchTest extends Phone {
    @BeforeClass
    public static void begin() throws Exception {
        start();
        toMainMenu(false);
        quickMatch(0);
    }

    static long pausedTotal() throws Exception {
        return (Long) get(game.getClass(), "pausedTotal");
    }

    // The right soft key pauses; RESUME goes back to the same round, with the clock band drawn
    // again in its first frame, and the clock leaves out all the time spent in the pause menu
    // and the screens opened from it.
    @Test
    public void aPauseAndResumeKeepTheRoundAndTheClock() throws Exception {
        int roundStart = state()[226];
        long total = pausedTotal();
        // Wall time from just before the pause to just after RESUME. The clock must leave out all
        // of it, less 600 ms of slack.
        long paused = System.currentTimeMillis();
        press(BACK);
        awaitScreen(3, 222);
        // A pause of a second or more makes the time left out measurable against that slack.
        Thread.sleep(1000);
        press(DOWN);
        press(FIRE);
        awaitScreen(3, 242);
        press(BACK);
        awaitScreen(3, 222);
        press(UP);
        // RESUME is pressed on the display's thread and the band's flag read in the same step,
        // before the next frame draws the band and clears it.
        final Object[] bands = new Object[1];
        // keyPressed is called on the canvas directly, so the flag is read before the next frame
        // can run. If an exception is swallowed, bands[0] stays null and the last assertion fails.
        Runnable firstFrame = new Runnable() {
            public void run() {
                try {
                    Object canvas = get(game, "canvas");
                    canvas.getClass().getMethod("keyPressed", int.class).invoke(canvas, FIRE);
                    bands[0] = get(screen, "hasDigits");
                } catch (Exception e) {
                }
            }
        };
        serially(firstFrame);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(FIRE);
        paused = System.currentTimeMillis() - paused;
        awaitScreen(6, 398);
        assertEquals(roundStart, state()[226]);
        // pausedTotal must grow by at least the measured wall time less 600 ms.
        assertTrue(pausedTotal() - total > paused - 600);
        assertEquals(true, bands[0]);
    }

    // In the options, fire changes the sound; the right soft key goes back with the old value,
    // the left one keeps the new value.
    @Test
    public void bOptionsKeepTheirOldValuesUnlessConfirmed() throws Exception {
        press(BACK);
        awaitScreen(3, 222);
        press(DOWN);
        press(FIRE);
        awaitScreen(3, 242);
        press(FIRE);
        assertEquals(true, get(screen, "soundEnabled"));
        press(BACK);
        awaitScreen(3, 222);
        // Sound starts off, since toMainMenu(false) answered the prompt with no sound.
        assertEquals(false, get(screen, "soundEnabled"));
        press(FIRE);
        awaitScreen(3, 242);
        // RIGHT on the controls row changes optionMode at once. SOFT keeps it.
        press(DOWN);
        press(RIGHT);
        assertEquals(1, get(game.getClass(), "optionMode"));
        press(SOFT);
        awaitScreen(3, 222);
        assertEquals(1, get(game.getClass(), "optionMode"));
        press(FIRE);
        awaitScreen(3, 242);
        // LEFT sets optionMode back to 0, so later tests start with the first control scheme.
        press(DOWN);
        press(LEFT);
        press(SOFT);
        awaitScreen(3, 222);
        assertEquals(0, get(game.getClass(), "optionMode"));
        press(UP);
        press(FIRE);
        awaitScreen(6, 398);
    }

    // Hiding the game pauses it into the pause menu; showing it, or the MIDlet's start after
    // its pause, lets the loop go on in that menu, and RESUME goes back to the round.
    @Test
    public void cHideAndShowPauseIntoTheMenu() throws Exception {
        int roundStart = state()[226];
        // call runs hideNotify on the display's thread and returns after it, so its effect is
        // checked right away.
        call(get(game, "canvas"), "hideNotify");
        assertEquals(true, get(game, "paused"));
        assertEquals(222, get(screen, "screenId"));
        call(get(game, "canvas"), "showNotify");
        awaitScreen(3, 222);
        press(FIRE);
        awaitScreen(6, 398);
        // pauseApp is called from the test's thread, as the emulator would call it.
        MIDletBridge.getMIDletAccess().pauseApp();
        assertEquals(true, get(game, "paused"));
        assertEquals(222, get(screen, "screenId"));
        MIDletBridge.getMIDletAccess().startApp();
        awaitScreen(3, 222);
        press(FIRE);
        awaitScreen(6, 398);
        assertEquals(roundStart, state()[226]);
    }

    // NO HOLDS (match type 3) raises the pick menu once in its match; fire on a row gives its
    // slot to the player's side and takes the row out, and the match goes on with the player's
    // controls, without the menu again.
    @Test
    public void dPickMenuSetsTheControlAndGoesBack() throws Exception {
        // Quits the match that test c left running, then starts NO HOLDS.
        quitMatch();
        quickMatch(3);
        awaitScreen(4, 289);
        // Three DOWNs from row 0 pick row 3, the row isChildEnabled must then report as taken out.
        press(DOWN);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        awaitScreen(6, 398);
        assertEquals(0, get(screen, "mode"));
        assertEquals(1, state()[54]);
        assertEquals(2, state()[56]);
        assertEquals(0, state()[233]);
        assertEquals(false, screen.getClass().getMethod("isChildEnabled", int.class, int.class).invoke(screen, 289, 3));
        // Two seconds in the match without the pick menu coming back: level 6 stays.
        Thread.sleep(2000);
        assertEquals(6, get(screen, "levelIndex"));
    }

    // QUIT MATCH asks first; NO goes back to the pause menu, YES to the main menu.
    @Test
    public void eQuitReturnsToTheMainMenu() throws Exception {
        press(BACK);
        awaitScreen(3, 222);
        for (int i = 0; i < 3; i++) {
            press(DOWN);
        }
        press(FIRE);
        // FIRE on the question first takes NO, back to the pause menu. DOWN then FIRE takes YES.
        awaitScreen(3, 233);
        press(FIRE);
        awaitScreen(3, 222);
        press(FIRE);
        awaitScreen(3, 233);
        press(DOWN);
        press(FIRE);
        awaitScreen(1, 44);
    }
}
