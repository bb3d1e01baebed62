package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;

/** The MIDlet's build flags, each flipped from its plain-build value before startApp. */
public class FlagsTest extends Phone {
    @BeforeClass
    public static void begin() throws Exception {
        // No extra emulator arguments. Each named flag is inverted, not set to true, so what the
        // test expects depends on each flag's plain-build value.
        start(new String[0], "quickStart", "liteMode", "altMenuLayout", "menuOptionEnabled", "suspended");
    }

    @Test
    public void eachFlagChangesItsScreens() throws Exception {
        // quickStart: English, straight to the sound prompt
        awaitScreen(0, 32);
        assertEquals(0, get(screen, "languageIndex"));
        press(FIRE);
        awaitScreen(1, 44);
        // liteMode: the cursor starts on row 0; altMenuLayout shows rows 0 and 1 and hides row 2;
        // menuOptionEnabled off hides MORE GAMES (row 7)
        assertEquals(0, get(screen, "selectedRow"));
        // The rows the cursor lands on, stepping DOWN from row 0. The numbers skipped are hidden
        // rows.
        int[] rows = { 1, 3, 4, 5, 8 };
        for (int i = 0; i < rows.length; i++) {
            press(DOWN);
            assertEquals(rows[i], get(screen, "selectedRow"));
        }
        // quickStart also hides the language row (4) of the options; row 3 is always hidden
        press(UP);
        press(UP);
        press(FIRE);
        awaitScreen(1, 97);
        // From row 0, three DOWNs land on 1, 2 and then 5, as rows 3 and 4 are skipped.
        for (int i = 0; i < 3; i++) {
            press(DOWN);
        }
        assertEquals(5, get(screen, "selectedRow"));
        press(BACK);
        awaitScreen(1, 44);
        // altMenuLayout leaves one career row (1)
        for (int i = 0; i < 3; i++) {
            press(UP);
        }
        assertEquals(0, get(screen, "selectedRow"));
        press(FIRE);
        awaitScreen(1, 70);
        press(DOWN);
        press(DOWN);
        assertEquals(1, get(screen, "selectedRow"));
        // liteMode: two wrestlers in the quick match's picks
        press(BACK);
        awaitScreen(1, 44);
        toDifficulty(1);
        press(FIRE);
        awaitScreen(7, 424);
        // Four steps RIGHT over a list of two show only two distinct names.
        assertEquals(2, new HashSet<String>(pickNames(4)).size());
        // suspended: the end of a match goes to the link screen (1,208) instead of the result
        ((Display) get(game, "display")).callSerially(new Runnable() {
            public void run() {
                try {
                    screen.getClass().getMethod("beginTurn", int.class).invoke(screen, 0);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        awaitScreen(1, 208);
    }
}
