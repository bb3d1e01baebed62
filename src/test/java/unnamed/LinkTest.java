package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The plain build's MORE GAMES: the exit dialog asks, then the language's link closes the MIDlet. */
public class LinkTest extends Phone {
    @BeforeClass
    public static void begin() throws Exception {
        start();
    }

    @Test
    public void moreGamesAsksThenOpensTheLanguagesLink() throws Exception {
        awaitScreen(0, 0);
        press(DOWN);
        // DOWN then FIRE on the first screen picks language row 1, the index of the link checked
        // at the end.
        press(FIRE);
        awaitScreen(0, 32);
        press(FIRE);
        awaitScreen(1, 44);
        for (int i = 0; i < 4; i++) {
            press(DOWN);
        }
        // Recording starts here, so only links requested after this point are kept.
        List<String> links = recordLinks();
        // the other key closes the dialog, and the menu takes keys again
        press(FIRE);
        assertEquals(true, get(midlet, "exitDialogOpen"));
        press(BACK);
        assertEquals(false, get(midlet, "exitDialogOpen"));
        press(UP);
        assertEquals(5, get(screen, "selectedRow"));
        press(DOWN);
        // confirming opens the French link through the phone and ends the MIDlet
        press(FIRE);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(FIRE);
        awaitEnd();
        // Only the link of language 1 is requested, and only once.
        assertEquals(Arrays.asList(((String[]) get(midlet, "links"))[1]), links);
        assertEquals(false, get(game, "running"));
    }
}
