/*
 * Full-screen MIDP canvas that sits in front of a GameCanvas. It forwards visibility and size
 * changes, and it turns key presses and releases into bit masks and per-slot timing in
 * GameCanvas's static arrays. It paints either the game frame, a modal exit dialog or a paged
 * promo screen. The app's exitDialogOpen flag takes priority over promoActive for both keys and
 * painting, and normal input is handled only when neither flag is set. keyPressed and keyReleased
 * must remap keys with identical tables, because the slot that a press fills is found again on
 * release by the remapped code.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import wwe09.AppTHQWWE09;

public final class PromoCanvas extends Canvas
{
    public GameCanvas game;
    /**
     * Raw key bits currently held, one bit per key as keyBit gives them; it is static, so all
     * instances share it.
     */
    public static int keysHeld = 0;
    public Image buffer;
    public Graphics bufferGraphics;
    public Graphics savedGraphics;
    public boolean keyChanged;
    /**
     * When true, presses go to handlePromoKey, releases are ignored, and paint draws the promo
     * after the game frame.
     */
    public static boolean promoActive = false;
    public Image[] promoImages;
    public Image bottomLeftLogo;
    public Image bottomRightLogo;
    /**
     * Current promo page, 0 to 3; handlePromoKey wraps it within that range.
     */
    public static int promoIndex = 0;
    /**
     * loadPromo prefixes each path with its resource folder. Entries 0 to 3 are pages and entry 4
     * is the header drawn at the top of every page.
     */
    public String[] imagePaths = { "/indi.png", "/PQ.png", "/Worms08.png", "/thq_gmg.png", "/thq_logo.png" };
    /**
     * Titles and URLs cover pages 0 to 2 only; page 3 has no title and opens the app's first URL
     * instead.
     */
    public String[] promoTitles = { "Lash out on Indy's latest game", "Puzzle match-three meets RPG", "The worms are space bound!" };
    public String[] promoUrls = { "http://wap.publisher.example/redirect/carrier/indy.wml", "http://wap.publisher.example/redirect/carrier/puqu.wml", "http://wap.publisher.example/redirect/carrier/worms.wml" };
    public String getItText = "Press 5 to get it!";
    public String visitText = "Press 5 to visit";
    /**
     * Start of the current two-second banner cycle in drawPromo; 0 means the cycle has not
     * started.
     */
    public long firstShownTime;
    public long frameTime;
    public byte[][] promoTitleBytes;
    public byte[] getItBytes = "Press 5 to get it!".getBytes();
    public byte[] visitBytes = "Press 5 to visit".getBytes();
    /**
     * Set once in the constructor and not updated by sizeChanged, so the promo and the exit dialog
     * keep the first size.
     */
    public static int canvasWidth;
    public static int canvasHeight;
    public static boolean initDone = false;
    /**
     * The exit messages are indexed by game.screen.languageIndex, so their order must match the
     * language order that index uses.
     */
    public static String[] visitLabels = { "visit", "Visiter", "Visita", "Besuche", "Visitar" };
    public static byte[][] exitMessages = 
    {
        "This command will close the application. Do you really want to exit?".getBytes(),
        "Cette commande ferme l'application. Vous voulez vraiment quitter ?".getBytes(),
        "Questo comando chiuderà l'applicazione. Sei sicuro di voler uscire?".getBytes(),
        "Dieser Befehl schließt die Anwendung. Wirklich beenden?".getBytes(),
        "Así cerrarás la aplicación. ¿De verdad quieres salir?".getBytes()
    };
    
    public PromoCanvas(GameCanvas game)
    {
        keyChanged = false;
        frameTime = 0L;
        buffer = null;
        bufferGraphics = null;
        savedGraphics = null;
        firstShownTime = 0L;
        promoTitleBytes = new byte[][] { "Lash out on Indy's latest game".getBytes(), "Puzzle match-three meets RPG".getBytes(), "The worms are space bound!".getBytes() };
        this.game = game;
        setFullScreenMode(true);
        // This calls game.resize, so game must be assigned first. buffer is still null here, so
        // the call creates the offscreen buffer when the platform does not double-buffer.
        // canvasWidth and canvasHeight are assigned only after it.
        sizeChanged(getWidth(), getHeight());
        canvasWidth = getWidth();
        canvasHeight = getHeight();
    }
    
    /**
     * During play (levelIndex 1 or more) every track is stopped. While the promo is open only the
     * current track is stopped and the game is not paused; otherwise the game pauses only if this
     * canvas is the one displayed.
     */
    @Override
    public void hideNotify()
    {
        if (game != null && game.screen != null && game.screen.levelIndex >= 1)
        {
            game.screen.stopAllTracks();
        }
        if (promoActive)
        {
            game.screen.stopTrack();
        }
        else if (game.display.getCurrent() == this)
        {
            game.pause();
        }
    }
    
    /**
     * Tracks are stopped again on return at levelIndex 1 or more. While the promo is open nothing
     * resumes; otherwise the game resumes only when this canvas is the current displayable.
     */
    @Override
    public void showNotify()
    {
        if (game != null && game.screen != null && game.screen.levelIndex >= 1)
        {
            game.screen.stopAllTracks();
        }
        if (promoActive)
        {
            return;
        }
        if (game.display != null && game.display.getCurrent() == this)
        {
            game.resume();
        }
    }
    
    @Override
    public void sizeChanged(final int width, final int height)
    {
        game.resize(width, height);
        // An offscreen buffer is only made when the platform does not double-buffer. It is
        // recreated when the size differs, but it is sized from GameCanvas.screenWidth and
        // screenHeight, not from the width and height passed in.
        if (!isDoubleBuffered() && (buffer == null || width != buffer.getWidth() || height != buffer.getHeight()))
        {
            buffer = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
            bufferGraphics = buffer.getGraphics();
        }
        if (game.screen != null)
        {
            // The screen receives the new size only once it exists; before that, only game.resize
            // sees it.
            game.screen.onLayout(width, height);
        }
    }
    
    @Override
    public void keyPressed(final int keyCode)
    {
    	// Key 1 is ignored unless levelIndex is 6
        if (game.screen.levelIndex == 6 || keyCode != GameCanvas.keyNum1)
        {
            // While the exit dialog is open, every key goes to handleExitKey and no bits or slots
            // change.
            if (AppTHQWWE09.exitDialogOpen)
            {
                handleExitKey(keyCode);
            }
            else if (AppTHQWWE09.starEnabled || keyCode != GameCanvas.keyStar)
            {
                if (promoActive)
                {
                    handlePromoKey(keyCode);
                }
                else
                {
                    // rawBit is the bit of the raw key, mappedBit the bit after remapping. Slots and
                    // the held masks store the raw bit, but the slot is chosen by the remapped code.
                    int rawBit = keyBit(keyCode);
                    int code = keyCode;
                    if (game.started && game.screen.enabled)
                    {
                        // During play, alternative keys are folded onto the arrows, fire and the
                        // left soft key. Mode 1 also folds keys 7 and 9, and maps keys 1, 5 and 6
                        // differently from the other mode. keyReleased must apply the same table,
                        // or releases will not find their slot.
                        if (GameCanvas.optionMode == 1)
                        {
                            if (code == GameCanvas.keyNum8)
                            {
                                code = GameCanvas.keyDown;
                            }
                            else if (code == GameCanvas.keyNum7)
                            {
                                code = GameCanvas.keyDown;
                            }
                            else if (code == GameCanvas.keyNum2)
                            {
                                code = GameCanvas.keyUp;
                            }
                            else if (code == GameCanvas.keyNum1)
                            {
                                code = GameCanvas.keyUp;
                            }
                            else if (code == GameCanvas.keyNum4)
                            {
                                code = GameCanvas.keyLeft;
                            }
                            else if (code == GameCanvas.keyNum5)
                            {
                                code = GameCanvas.keyRight;
                            }
                            else if (code == GameCanvas.keyNum9)
                            {
                                code = GameCanvas.keySoftLeft;
                            }
                            else if (code == GameCanvas.keyNum6)
                            {
                                code = GameCanvas.keyFire;
                            }
                        }
                        else
                        {
                            if (code == GameCanvas.keyNum8)
                            {
                                code = GameCanvas.keyDown;
                            }
                            else if (code == GameCanvas.keyNum2)
                            {
                                code = GameCanvas.keyUp;
                            }
                            else if (code == GameCanvas.keyNum4)
                            {
                                code = GameCanvas.keyLeft;
                            }
                            else if (code == GameCanvas.keyNum6)
                            {
                                code = GameCanvas.keyRight;
                            }
                            else if (code == GameCanvas.keyNum5)
                            {
                                code = GameCanvas.keyFire;
                            }
                            else if (code == GameCanvas.keyNum1)
                            {
                                code = GameCanvas.keySoftLeft;
                            }
                        }
                    }
                    // mappedBit is used only to test keysHeld, which holds raw bits. Example in
                    // the non-1 mode: pressing key 8 gives rawBit 131072, code keyDown, mappedBit
                    // 2, and the slot whose slotCodes entry is keyDown. That slot gains 131072
                    // unless the keyDown bit is already held.
                    int mappedBit = keyBit(code);
                    int keyIndex = keyIndex(code);
                    // keyIndex returns 8 for codes with no slot, so the < 7 test skips slot work
                    // for them.
                    if (game.started && keyIndex < 7)
                    {
                        if ((keysHeld & mappedBit) > 0)
                        {
                            // Already held: the slot is left unchanged
                        }
                        else
                        {
                            GameCanvas.slotKeys[keyIndex] |= rawBit;
                        }
                    }
                    // Press timing is recorded only when GameCanvas.ready is also set.
                    if (game.started && GameCanvas.ready && keyIndex < 7)
                    {
                        markPressed(keyIndex);
                    }
                    // keyState and keysHeld both gain the raw bit. addBits is idempotent, so a
                    // repeated press leaves them unchanged.
                    game.keyState = addBits(rawBit, game.keyState);
                    keysHeld = addBits(rawBit, keysHeld);
                    if (game.started)
                    {
                        // followTarget gets the code before remapping.
                        game.screen.followTarget(keyCode);
                    }
                }
            }
        }
    }
    
    /**
     * Searches the first seven slotCodes entries in order, and the first match wins. 8, not 7,
     * marks no match, and both callers here test the result with < 7.
     */
    public static int keyIndex(final int keyCode)
    {
        int slotIndex = 0;
        while (slotIndex < 7)
        {
            if (GameCanvas.slotCodes[slotIndex] == keyCode)
            {
                return slotIndex;
            }
            ++slotIndex;
        }
        return 8;
    }
    
    /**
     * Maps each key code to its own bit, from 1 << 0 for keyUp to 1 << 20 for keyCall.
     * Unknown codes give 0, and a 0 mask makes the bit operations below do nothing. If two keys
     * share a code, the first match wins.
     */
    public int keyBit(int keyCode)
    {
        int actionBit = 0;
        if (keyCode == GameCanvas.keyUp)
        {
            actionBit = 1;
        }
        else if (keyCode == GameCanvas.keyDown)
        {
            actionBit = 2;
        }
        else if (keyCode == GameCanvas.keyLeft)
        {
            actionBit = 4;
        }
        else if (keyCode == GameCanvas.keyRight)
        {
            actionBit = 8;
        }
        else if (keyCode == GameCanvas.keyFire)
        {
            actionBit = 16;
        }
        else if (keyCode == GameCanvas.keySoftLeft)
        {
            actionBit = 32;
        }
        else if (keyCode == GameCanvas.keySoftRight)
        {
            actionBit = 64;
        }
        else if (keyCode == GameCanvas.keyClear)
        {
            actionBit = 128;
        }
        else if (keyCode == GameCanvas.keyNum0)
        {
            actionBit = 256;
        }
        else if (keyCode == GameCanvas.keyStar)
        {
            actionBit = 512;
        }
        else if (keyCode == GameCanvas.keyNum1)
        {
            actionBit = 1024;
        }
        else if (keyCode == GameCanvas.keyNum2)
        {
            actionBit = 2048;
        }
        else if (keyCode == GameCanvas.keyNum3)
        {
            actionBit = 4096;
        }
        else if (keyCode == GameCanvas.keyNum4)
        {
            actionBit = 8192;
        }
        else if (keyCode == GameCanvas.keyNum5)
        {
            actionBit = 16384;
        }
        else if (keyCode == GameCanvas.keyNum6)
        {
            actionBit = 32768;
        }
        else if (keyCode == GameCanvas.keyNum7)
        {
            actionBit = 65536;
        }
        else if (keyCode == GameCanvas.keyNum8)
        {
            actionBit = 131072;
        }
        else if (keyCode == GameCanvas.keyNum9)
        {
            actionBit = 262144;
        }
        else if (keyCode == GameCanvas.keyPound)
        {
            actionBit = 524288;
        }
        else if (keyCode == GameCanvas.keyCall)
        {
            actionBit = 1048576;
        }
        return actionBit;
    }
    
    /**
     * Sets bitsToAdd in keyWord. The result is the same as keyWord | bitsToAdd.
     */
    public int addBits(final int bitsToAdd, int keyWord)
    {
        if ((keyWord & bitsToAdd) == 0)
        {
            keyWord |= bitsToAdd;
        }
        return keyWord;
    }
    
    @Override
    public void keyReleased(int keyCode)
    {
    	// Key 1 is ignored unless levelIndex is 6
        if (game.screen.levelIndex != 6 && keyCode == GameCanvas.keyNum1)
        {
            return;
        }
        if (AppTHQWWE09.exitDialogOpen)
        {
            return;
        }
        if (!AppTHQWWE09.starEnabled && keyCode == GameCanvas.keyStar)
        {
            return;
        }
        if (promoActive)
        {
            return;
        }
        
        // The unmapped code is kept for onEvent. keyBit is also taken before remapping, so it is
        // the same raw bit that keyPressed stored.
        final int releasedCode = keyCode;
        int keyBit = keyBit(keyCode);
        if (game.started && game.screen.enabled)
        {
            if (GameCanvas.optionMode == 1)
            {
                if (keyCode == GameCanvas.keyNum8)
                {
                    keyCode = GameCanvas.keyDown;
                }
                else if (keyCode == GameCanvas.keyNum7)
                {
                    keyCode = GameCanvas.keyDown;
                }
                else if (keyCode == GameCanvas.keyNum2)
                {
                    keyCode = GameCanvas.keyUp;
                }
                else if (keyCode == GameCanvas.keyNum1)
                {
                    keyCode = GameCanvas.keyUp;
                }
                else if (keyCode == GameCanvas.keyNum4)
                {
                    keyCode = GameCanvas.keyLeft;
                }
                else if (keyCode == GameCanvas.keyNum5)
                {
                    keyCode = GameCanvas.keyRight;
                }
                else if (keyCode == GameCanvas.keyNum9)
                {
                    keyCode = GameCanvas.keySoftLeft;
                }
                else if (keyCode == GameCanvas.keyNum6)
                {
                    keyCode = GameCanvas.keyFire;
                }
            }
            else
            {
                if (keyCode == GameCanvas.keyNum8)
                {
                    keyCode = GameCanvas.keyDown;
                }
                else if (keyCode == GameCanvas.keyNum2)
                {
                    keyCode = GameCanvas.keyUp;
                }
                else if (keyCode == GameCanvas.keyNum4)
                {
                    keyCode = GameCanvas.keyLeft;
                }
                else if (keyCode == GameCanvas.keyNum6)
                {
                    keyCode = GameCanvas.keyRight;
                }
                else if (keyCode == GameCanvas.keyNum5)
                {
                    keyCode = GameCanvas.keyFire;
                }
                else if (keyCode == GameCanvas.keyNum1)
                {
                    keyCode = GameCanvas.keySoftLeft;
                }
            }
        }
        int keyIndex = keyIndex(keyCode);
        if (keyIndex < 7)
        {
            // A slot is freed only when the key is held and the slot holds exactly its raw bit.
            // Example in mode 1: pressing 8 and then 7 folds both onto keyDown, so the slot holds
            // 131072 | 65536. Releasing either key matches neither bit alone, so keyIndex becomes
            // 8, the slot stays set and markReleased is skipped.
            if ((keysHeld & keyBit) != 0 && GameCanvas.slotKeys[keyIndex] == keyBit)
            {
                GameCanvas.slotKeys[keyIndex] = 0;
            }
            else
            {
                keyIndex = 8;
            }
        }
        if (game.started && GameCanvas.ready && keyIndex < 7)
        {
            markReleased(keyIndex);
        }
        // Makes the next paint copy heldBits into keyState.
        keyChanged = true;
        // heldBits loses the raw bit at once; keyState catches up on the next paint.
        game.heldBits = clearBits(keyBit, game.heldBits);
        // Releasing a mapped key that is not in keysHeld clears the whole mask, not just one bit;
        // a key with no bit (keyBit 0) leaves the mask as it is.
        if (keyBit != 0 && (keysHeld & keyBit) == 0)
        {
            keysHeld = 0;
        }
        else
        {
            keysHeld = clearBits(keyBit, keysHeld);
        }
        if (game.started)
        {
            game.screen.onEvent(releasedCode);
        }
    }
    
    /**
     * Clears bitsToClear in keyWord. The XOR runs only when the bits overlap, so it never sets bits.
     * The "> 0" test assumes bitsToClear is not the sign bit; keyBit never returns that.
     */
    public int clearBits(final int bitsToClear, int keyWord)
    {
        if ((keyWord & bitsToClear) > 0)
        {
            keyWord ^= bitsToClear;
        }
        return keyWord;
    }
    
    /**
     * Stamps the press time for the slot and sets touchPending. If more than 250 of
     * GameCanvas.currentTime's units have passed since the slot's last release, its packed state
     * is reset to 0; a quicker re-press keeps the history. The state and 0 are then passed to
     * GameCanvas.setSlot.
     */
    public static void markPressed(final int slotIndex)
    {
        GameCanvas.pressTimes[slotIndex] = GameCanvas.currentTime();
        GameCanvas.touchPending = true;
        if (GameCanvas.pressTimes[slotIndex] - GameCanvas.releaseTimes[slotIndex] > 250)
        {
            GameCanvas.slotStates[slotIndex] = 0;
        }
        GameCanvas.setSlot(slotIndex, GameCanvas.slotStates[slotIndex], 0);
    }
    
    /**
     * Stamps the release time and sets touchPending. A release less than 200 units after the press
     * first passes the slot state through GameCanvas.decay; a longer hold leaves the state as it
     * is. The state and 2 then go to setSlot.
     */
    public static void markReleased( final int slotIndex )
    {
        GameCanvas.releaseTimes[slotIndex] = GameCanvas.currentTime();
        GameCanvas.touchPending = true;
        if( GameCanvas.releaseTimes[slotIndex] - GameCanvas.pressTimes[slotIndex] < 200 )
        {
            GameCanvas.slotStates[slotIndex] = ( byte )GameCanvas.decay( GameCanvas.slotStates[slotIndex] );
        }
        GameCanvas.setSlot( slotIndex, GameCanvas.slotStates[slotIndex], 2 );
    }
    
    /**
     * The slot byte packs a count (bits 5-7) and a history (bits 0-4). inputBit is placed at
     * position count, then count goes up by one. When count is above 4, the history is shifted
     * right first and the write position drops by one. Example: state 0x43 (count 2, history 3)
     * with inputBit = 1 gives (3 << 5) | (3 | 1 << 2) = 0x67.
     */
    public static void recordInput(final int slotIndex, final int inputBit)
    {
        final int storedCount = (GameCanvas.slotStates[slotIndex] & 0xE0) >>> 5;
        int historyBits = GameCanvas.slotStates[slotIndex] & 0x1F;
        int writePos = storedCount;
        if (storedCount > 4)
        {
            --writePos;
            historyBits >>>= 1;
        }
        GameCanvas.slotStates[slotIndex] = (byte)((writePos + 1 << 5) | (historyBits | inputBit << writePos));
    }
    
    /**
     * When the exit dialog is open it is painted alone. Otherwise, if the game is visible and
     * initialized, the frame is drawn into the offscreen buffer when one exists. Before the game
     * starts, paintGame draws it. After that, input is ticked, processed unless the game is
     * paused, and the screen is painted. The buffer is then copied at anchor 20 (TOP | LEFT), and
     * the real Graphics is restored before anything else is drawn.
     */
    @Override
    public void paint( Graphics graphics )
    {
        if (AppTHQWWE09.exitDialogOpen)
        {
            drawExitDialog(graphics);
        }
        else
        {
            if (graphics != null && game.visible && game.initialized)
            {
                if (buffer != null)
                {
                    savedGraphics = graphics;
                    graphics = bufferGraphics;
                }
                
                if (!game.started)
                {
                    game.paintGame(graphics);
                }
                else if (game != null && game.screen != null)
                {
                    GameCanvas.tickInput();
                    if (!game.paused)
                    {
                        game.screen.processInput();
                    }
                    // prevKeys takes curKeys after processInput has run, and it does so even while
                    // the game is paused.
                    GameCanvas.prevKeys = GameCanvas.curKeys;
                    if (game != null && !game.paused && game.screen != null)
                    {
                        game.screen.paint( graphics );
                    }
                }
                if (buffer != null)
                {
                    savedGraphics.drawImage(buffer, 0, 0, 20);
                    graphics = savedGraphics;
                }
                // keyPressed adds bits to keyState directly, but keyReleased clears them only in
                // heldBits, so a release reaches keyState here, at the end of the next visible
                // frame. While the game is not visible or not initialized, the flag stays set.
                if (keyChanged)
                {
                    keyChanged = false;
                    game.keyState = game.heldBits;
                }
            }
            
            // The promo is drawn after the game frame, on the real Graphics, over the copied
            // buffer.
            if (PromoCanvas.promoActive)
            {
                drawPromo(graphics);
                return;
            }
            
            // Once the promo is closed, its images are dropped and the page is reset, so loadPromo
            // reloads them next time. This also frees any images left behind by a loadPromo that
            // failed part way.
            if (!promoActive && promoImages != null)
            {
                promoIndex = 0;
                promoImages = null;
            }
            
            // Black strip below the centre on screen 242 of level 3
            if (game != null && game.screen != null && game.screen.levelIndex == 3
            		&& game.screen.screenId == 242) {
            	// The clip is widened to MenuScreen's full size so that no earlier clip cuts the
            	// strip.
            	graphics.setClip(0, 0, MenuScreen.screenWidth, MenuScreen.screenHeight);
            	graphics.setColor(0);
            	graphics.fillRect(MenuScreen.screenWidth / 2 - 70,
            			MenuScreen.screenHeight / 2 - 10 + 24,
            			140, 12);
            }
        }
    }
    
    /**
     * The two corner logos are loaded once and shared with drawExitDialog, while the five promo
     * images are reloaded on every call. promoActive is set only after every image has loaded, so
     * any failure, which is swallowed, leaves the promo closed.
     */
    public void loadPromo()
    {
        try
        {
            if (bottomLeftLogo == null)
            {
                bottomLeftLogo = Image.createImage("/telstra/0.png");
                bottomRightLogo = Image.createImage("/telstra/1.png");
            }
            promoIndex = 0;
            promoImages = new Image[5];
            for (int i = 0; i < promoImages.length; ++i)
            {
                promoImages[i] = Image.createImage("/telstra" + imagePaths[i]);
            }
            promoActive = true;
            repaint();
        }
        catch (Exception ex) { }
    }
    
    /**
     * Draws the current page centred (anchor 3, HCENTER | VCENTER) on black, and the header image
     * on a white strip as tall as itself. White arrows with the digits 4 and 6 sit beside the
     * page, and the logos sit in the bottom corners (anchors 36 and 40, BOTTOM with LEFT or
     * RIGHT). The layout uses image 0's width and height for every page.
     */
    public void drawPromo( Graphics graphics )
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, canvasWidth, canvasHeight);
        graphics.drawImage(promoImages[promoIndex], canvasWidth / 2, canvasHeight / 2, 3);
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, canvasWidth, promoImages[4].getHeight());
        graphics.drawImage(promoImages[4], canvasWidth / 2, 0, 17);
        final int pageWidth = promoImages[0].getWidth();
        final int pageLeft = (canvasWidth - pageWidth) / 2;
        final int arrowGap = 5;
        final int arrowSize = 25;
        // Each step draws a one-pixel white column, (25 - i) * 2 - 1 pixels tall and centred on
        // the middle line, so the columns form triangles pointing away from the page. Example:
        // canvasWidth 240 and a page 176 wide give pageLeft 32, a left arrow from x 27 out to 3,
        // and a right arrow from x 214 out to 238.
        for (int i = 0; i < arrowSize; ++i)
        {
            graphics.fillRect(pageLeft - arrowGap - i, canvasHeight / 2 - (arrowSize - i), 1, (arrowSize - i) * 2 - 1);
            graphics.fillRect(pageWidth + pageLeft + arrowGap + i + 1, canvasHeight / 2 - (arrowSize - i), 1, (arrowSize - i) * 2 - 1);
        }
        
        game.screen.drawAlignedBytes(graphics, game.screen.digitFont, "4".getBytes(), 0, 1, pageLeft - arrowGap - 4, canvasHeight / 2 - 3, 24);
        game.screen.drawAlignedBytes(graphics, game.screen.digitFont, "6".getBytes(), 0, 1, pageWidth + pageLeft + arrowGap + 6, canvasHeight / 2 - 3, 20);
        graphics.drawImage( bottomLeftLogo, 0, canvasHeight, 36 );
        graphics.drawImage( bottomRightLogo, canvasWidth, canvasHeight, 40 );
        // The banner blinks on a two-second cycle. Nothing shows in the first second, the banner
        // shows while more than 1000 and up to 2000 ms have passed, and the first frame past 2000
        // ms restarts the cycle. The timer moves only when drawPromo runs, so the timing depends
        // on how often the canvas is repainted.
        frameTime = System.currentTimeMillis();
        if (firstShownTime == 0L)
        {
            firstShownTime = frameTime;
        }
        if (frameTime - firstShownTime > 2000L)
        {
            firstShownTime = frameTime;
        }
        else if (frameTime - firstShownTime > 1000L)
        {
            graphics.setColor(16777215);
            int bannerY = canvasHeight / 2;
            // Page 3 has no title, so its banner sits where titles go, 10 pixels below the page
            // image, and it reads visitBytes. Other pages get getItBytes over the page centre, on
            // a white band 50 pixels tall.
            if (promoIndex == 3)
            {
                bannerY = canvasHeight - (canvasHeight - promoImages[0].getHeight()) / 2 + 10;
            }
            graphics.fillRect(pageLeft + 1, bannerY - 25, pageWidth, 50);
            game.screen.drawAlignedBytes( graphics, game.screen.digitFont, (promoIndex == 3) ? visitBytes : getItBytes, 0, (promoIndex == 3) ? visitBytes.length : getItBytes.length, canvasWidth / 2, bannerY, 3);
        }
        // Titles exist only for pages 0 to 2 and are drawn top-centred 10 pixels below the page
        // image.
        if (promoIndex < 3)
        {
            game.screen.drawAlignedBytes( graphics, game.screen.digitFont, promoTitleBytes[promoIndex], 0, promoTitleBytes[promoIndex].length, canvasWidth / 2, canvasHeight - (canvasHeight - promoImages[0].getHeight()) / 2 + 10, 17);
        }
    }
    
    public void handlePromoKey(final int pressedKey)
    {
        // Keys 4 and 6 turn the page as LEFT and RIGHT do. The index wraps within 0..3, so the
        // header image 4 is never shown as a page.
        if (pressedKey == GameCanvas.keyLeft || pressedKey == GameCanvas.keyNum4)
        {
            --promoIndex;
            if (promoIndex < 0)
            {
                promoIndex = 3;
            }
        }
        else if (pressedKey == GameCanvas.keyRight || pressedKey == GameCanvas.keyNum6)
        {
            ++promoIndex;
            if (promoIndex > 3)
            {
                promoIndex = 0;
            }
        }
        else if (pressedKey == GameCanvas.keySoftLeft || pressedKey == GameCanvas.keyNum5 || pressedKey == GameCanvas.keyFire)
        {
            // The left soft key, key 5 or fire opens the page's URL but does not leave the promo.
            if (promoIndex < 3)
            {
                AppTHQWWE09.openUrl(promoUrls[promoIndex]);
            }
            else if (promoIndex == 3)
            {
                AppTHQWWE09.openUrl(AppTHQWWE09.urls[0]);
            }
        }
        else if (pressedKey == GameCanvas.keySoftRight)
        {
            // The right soft key only clears promoActive; paint then stops drawing the promo and
            // drops its images.
            promoActive = false;
        }
    }
    
    /**
     * Fills the screen black, then draws the message for languageIndex wrapped to canvasWidth - 60
     * pixels, plus the corner logos, loading the logos if loadPromo has not. Exceptions are
     * swallowed, so a failed load or a languageIndex beyond the five messages leaves only the
     * black screen.
     */
    public void drawExitDialog(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, PromoCanvas.canvasWidth, PromoCanvas.canvasHeight);
        try
        {
            if (bottomLeftLogo == null)
            {
                bottomLeftLogo = Image.createImage("/telstra/0.png");
                bottomRightLogo = Image.createImage("/telstra/1.png");
            }
            game.screen.drawWrappedLines(graphics, game.screen.digitFont, exitMessages[game.screen.languageIndex], PromoCanvas.canvasWidth / 2, PromoCanvas.canvasHeight / 2 - 20, PromoCanvas.canvasWidth - 60, PromoCanvas.canvasHeight / 2, 0, 17);
            graphics.drawImage(bottomLeftLogo, 0, PromoCanvas.canvasHeight, 36);
            graphics.drawImage(bottomRightLogo, PromoCanvas.canvasWidth, PromoCanvas.canvasHeight, 40);
        }
        catch (Exception ex) {}
    }
    
    public void handleExitKey(final int pressedKey)
    {
        // Confirming switches to exitTarget. keySoftRight closes the dialog, and repaint brings the
        // game back.
        if (pressedKey == GameCanvas.keySoftLeft || pressedKey == GameCanvas.keyNum5 || pressedKey == GameCanvas.keyFire)
        {
            AppTHQWWE09.switchTo(AppTHQWWE09.exitTarget);
        }
        else if (pressedKey == GameCanvas.keySoftRight)
        {
            AppTHQWWE09.exitDialogOpen = false;
            repaint();
        }
    }
}
