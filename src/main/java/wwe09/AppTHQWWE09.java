package wwe09;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.LicenseFile;

/**
 * The MIDlet: creates the engine on the first start, shows its canvas and starts the frame loop.
 * Its static flags choose the build's menus and keys, and its links open through the phone.
 */
public class AppTHQWWE09 extends MIDlet {
    public static AppTHQWWE09 instance;
    public static GameCanvas game;
    // The carrier flags come from the carrier's text file; a plain build has none.
    public static boolean carrierBuild = LicenseFile.isLicensed(0);
    public static boolean starEnabled = LicenseFile.isLicensed(1);
    public static boolean exitDialogOpen;
    public static boolean liteMode;
    public static boolean quickStart;
    public static boolean suspended;
    public static boolean altMenuLayout;
    // The main menu's "more games" row, which a plain build shows.
    public static boolean menuOptionEnabled = true;
    public static boolean paused;
    public static String[] urls = { "http://wap.publisher.example/" };
    public static String homeLink = urls[0];
    // The "more games" page of each language, in the order of the language list.
    public static String[] links = { homeLink + "en", homeLink + "fr", homeLink + "it", homeLink + "de", homeLink + "es" };
    // The link that waits for the exit dialog's answer.
    public static String exitTarget;

    protected void startApp() {
        paused = false;
        // startApp runs again after every pauseApp; only the first call builds the engine and
        // starts the loop thread, so there is never a second loop.
        if (game == null) {
            instance = this;
            game = new GameCanvas(this);
            Display.getDisplay(this).setCurrent(game.canvas);
            game.visible = true;
            new Thread(game).start();
        } else {
            // A start after pauseApp goes on with the loop; MicroEmulator restores its window
            // this way, with no showNotify.
            game.resume();
        }
    }

    protected void pauseApp() {
        paused = true;
        game.pause();
    }

    protected void destroyApp(boolean unconditional) {
        // Clearing running lets the loop thread finish its current pass and stop.
        game.running = false;
        game.screen.stopAllTracks();
    }

    public static void quit() {
        // A MIDlet that ends itself calls its own destroyApp and then notifyDestroyed; the
        // platform does not call destroyApp in that case.
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }

    // Opening a link closes the application on many phones, so the user confirms it first.
    public static void launchLink(String url) {
        // The link is kept until the dialog is answered; switchTo then gets it, or null.
        exitTarget = url;
        exitDialogOpen = true;
        game.canvas.repaint();
    }

    public static void openUrl(String url) {
        try {
            // A failed request is ignored; switchTo quits either way.
            instance.platformRequest(url);
        } catch (Exception e) {
        }
    }

    public static void switchTo(String url) {
        exitDialogOpen = false;
        // A null link quits without opening anything.
        if (url != null) {
            openUrl(url);
        }
        quit();
    }
}
