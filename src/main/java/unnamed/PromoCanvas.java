package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import wwe09.AppTHQWWE09;

/**
 * Full-screen canvas that forwards key events and painting to the game, and also draws a promo
 * carousel and the exit-confirmation dialog. Key state is kept in static fields, so every instance
 * shares it.
 */
public final class PromoCanvas extends Canvas
{
    public GameCanvas game;
    /**
     * Bitmask of held keys, one bit per action from keyBit. It is shared across instances.
     */
    public static int keysHeld = 0;
    public Image buffer;
    public Graphics bufferGraphics;
    public Graphics savedGraphics;
    public boolean keyChanged;
    public static boolean promoActive = false;
    public Image[] promoImages;
    public Image bottomLeftLogo;
    public Image bottomRightLogo;
    /**
     * Current promo page, 0..3. Pages 0-2 have a title and URL; page 3 opens the app's first URL.
     * Image 4 is the header logo, not a page.
     */
    public static int promoIndex = 0;
    public String[] imagePaths = { "/indi.png", "/PQ.png", "/Worms08.png", "/thq_gmg.png", "/thq_logo.png" };
    public String[] promoTitles = { "Lash out on Indy's latest game", "Puzzle match-three meets RPG", "The worms are space bound!" };
    public String[] promoUrls = { "http://wap.publisher.example/redirect/carrier/indy.wml", "http://wap.publisher.example/redirect/carrier/puqu.wml", "http://wap.publisher.example/redirect/carrier/worms.wml" };
    public String getItText = "Press 5 to get it!";
    public String visitText = "Press 5 to visit";
    public long firstShownTime;
    public long frameTime;
    public byte[][] promoTitleBytes;
    public byte[] getItBytes = "Press 5 to get it!".getBytes();
    public byte[] visitBytes = "Press 5 to visit".getBytes();
    public static int canvasWidth;
    public static int canvasHeight;
    public static boolean initDone = false;
    /**
     * The exit messages are indexed by game.screen.frameIndex2, so their order must match the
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
        // This runs before canvasWidth and canvasHeight are assigned. Anything sizeChanged reaches
        // must not depend on them yet.
        sizeChanged(getWidth(), getHeight());
        canvasWidth = getWidth();
        canvasHeight = getHeight();
    }
    
    @Override
    public void hideNotify()
    {
        // Tracks are stopped on every hide once levelIndex is 1 or more, whether or not the promo
        // is showing.
        if (game != null && game.screen != null && game.screen.levelIndex >= 1)
        {
            game.screen.stopAllTracks();
        }
        // While the promo is up, only the current track is stopped. The game is paused only when
        // this canvas is the displayed one.
        if (promoActive)
        {
            game.screen.stopTrack();
        }
        else if (game.display.getCurrent() == this)
        {
            game.pause();
        }
    }
    
    @Override
    public void showNotify()
    {
        if (game != null && game.screen != null && game.screen.levelIndex >= 1)
        {
            game.screen.stopAllTracks();
        }
        // Leaving the promo does not resume the game. Only a normal show of this canvas does.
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
            game.screen.onLayout(width, height);
        }
    }
    
    @Override
    public void keyPressed(final int keyCode)
    {
    	// Key 1 is ignored unless levelIndex is 6
        if (game.screen.levelIndex == 6 || keyCode != 49)
        {
            if (AppTHQWWE09.exitDialogOpen)
            {
                handleExitKey(keyCode);
            }
            else if (AppTHQWWE09.starEnabled || keyCode != 42)
            {
                if (promoActive)
                {
                    handlePromoKey(keyCode);
                }
                else
                {
                    // n is the bit of the raw key. n2 is the bit after remapping. Slots and the
                    // held masks store the raw bit, but the slot is chosen by the remapped code.
                    int n = keyBit(keyCode);
                    int code = keyCode;
                    if (game.started && game.screen.enabled)
                    {
                        // During play, alternative keys are folded onto the base actions 1-6. Mode
                        // 1 also folds keyAction17 and keyAction19, and maps 15 and 16 differently
                        // from the other mode. keyReleased must apply the same table, or releases
                        // will not find their slot.
                        if (GameCanvas.optionMode == 1)
                        {
                            if (code == GameCanvas.keyAction18)
                            {
                                code = GameCanvas.keyAction2;
                            }
                            else if (code == GameCanvas.keyAction17)
                            {
                                code = GameCanvas.keyAction2;
                            }
                            else if (code == GameCanvas.keyAction12)
                            {
                                code = GameCanvas.keyAction1;
                            }
                            else if (code == GameCanvas.keyAction11)
                            {
                                code = GameCanvas.keyAction1;
                            }
                            else if (code == GameCanvas.keyAction14)
                            {
                                code = GameCanvas.keyAction3;
                            }
                            else if (code == GameCanvas.keyAction15)
                            {
                                code = GameCanvas.keyAction4;
                            }
                            else if (code == GameCanvas.keyAction19)
                            {
                                code = GameCanvas.keyAction6;
                            }
                            else if (code == GameCanvas.keyAction16)
                            {
                                code = GameCanvas.keyAction5;
                            }
                        }
                        else
                        {
                            if (code == GameCanvas.keyAction18)
                            {
                                code = GameCanvas.keyAction2;
                            }
                            else if (code == GameCanvas.keyAction12)
                            {
                                code = GameCanvas.keyAction1;
                            }
                            else if (code == GameCanvas.keyAction14)
                            {
                                code = GameCanvas.keyAction3;
                            }
                            else if (code == GameCanvas.keyAction16)
                            {
                                code = GameCanvas.keyAction4;
                            }
                            else if (code == GameCanvas.keyAction15)
                            {
                                code = GameCanvas.keyAction5;
                            }
                            else if (code == GameCanvas.keyAction11)
                            {
                                code = GameCanvas.keyAction6;
                            }
                        }
                    }
                    int n2 = keyBit(code);
                    int keyIndex = keyIndex(code);
                    // keyIndex returns 8 for a code with no slot, so "< 7" means the code has a
                    // slot. The slot is only filled when the remapped bit is not already held.
                    if (game.started && keyIndex < 7)
                    {
                        if ((keysHeld & n2) > 0)
                        {
                            // Already held: the slot is left unchanged
                            int skippedIndex = 8;
                        }
                        else
                        {
                            final int[] slotKeys = GameCanvas.slotKeys;
                            final int n3 = keyIndex;
                            slotKeys[n3] |= n;
                        }
                    }
                    if (game.started && GameCanvas.ready && keyIndex < 7)
                    {
                        markPressed(keyIndex);
                    }
                    final GameCanvas game = this.game;
                    // keyState and keysHeld both gain the raw bit. addBits is idempotent, so a
                    // repeated press leaves them unchanged.
                    game.keyState = addBits(n, game.keyState);
                    keysHeld = addBits(n, keysHeld);
                    if (game.started)
                    {
                        game.screen.followTarget(keyCode);
                    }
                }
            }
        }
    }
    
    /**
     * Returns the slot (0..6) whose slotCodes entry equals the code, or 8 when none matches.
     */
    public static int keyIndex(final int n)
    {
        int n2 = 0;
        while (n2 < 7)
        {
            if (GameCanvas.slotCodes[n2] == n)
            {
                return n2;
            }
            ++n2;
        }
        return 8;
    }
    
    /**
     * Maps each action code to its own bit, from 1 << 0 for keyAction1 to 1 << 20 for keyAction21.
     * Unknown codes give 0, and a 0 mask makes the bit operations below do nothing. If two actions
     * share a code, the first match wins.
     */
    public int keyBit(int n)
    {
        int n2 = 0;
        if (n == GameCanvas.keyAction1)
        {
            n2 = 1;
        }
        else if (n == GameCanvas.keyAction2)
        {
            n2 = 2;
        }
        else if (n == GameCanvas.keyAction3)
        {
            n2 = 4;
        }
        else if (n == GameCanvas.keyAction4)
        {
            n2 = 8;
        }
        else if (n == GameCanvas.keyAction5)
        {
            n2 = 16;
        }
        else if (n == GameCanvas.keyAction6)
        {
            n2 = 32;
        }
        else if (n == GameCanvas.keyAction7)
        {
            n2 = 64;
        }
        else if (n == GameCanvas.keyAction8)
        {
            n2 = 128;
        }
        else if (n == GameCanvas.keyAction9)
        {
            n2 = 256;
        }
        else if (n == GameCanvas.keyAction10)
        {
            n2 = 512;
        }
        else if (n == GameCanvas.keyAction11)
        {
            n2 = 1024;
        }
        else if (n == GameCanvas.keyAction12)
        {
            n2 = 2048;
        }
        else if (n == GameCanvas.keyAction13)
        {
            n2 = 4096;
        }
        else if (n == GameCanvas.keyAction14)
        {
            n2 = 8192;
        }
        else if (n == GameCanvas.keyAction15)
        {
            n2 = 16384;
        }
        else if (n == GameCanvas.keyAction16)
        {
            n2 = 32768;
        }
        else if (n == GameCanvas.keyAction17)
        {
            n2 = 65536;
        }
        else if (n == GameCanvas.keyAction18)
        {
            n2 = 131072;
        }
        else if (n == GameCanvas.keyAction19)
        {
            n2 = 262144;
        }
        else if (n == GameCanvas.keyAction20)
        {
            n2 = 524288;
        }
        else if (n == GameCanvas.keyAction21)
        {
            n2 = 1048576;
        }
        return n2;
    }
    
    /**
     * Sets the bits of n in n2. The result is the same as n2 | n.
     */
    public int addBits(final int n, int n2)
    {
        if ((n2 & n) == 0)
        {
            n2 |= n;
        }
        return n2;
    }
    
    @Override
    public void keyReleased(int n)
    {
    	// Key 1 is ignored unless levelIndex is 6
        if (game.screen.levelIndex != 6 && n == 49)
        {
            return;
        }
        if (AppTHQWWE09.exitDialogOpen)
        {
            return;
        }
        if (!AppTHQWWE09.starEnabled && n == 42)
        {
            return;
        }
        if (promoActive)
        {
            return;
        }
        
        // The raw code is kept for onEvent. keyBit is taken before remapping, matching what
        // keyPressed stored.
        final int releasedCode = n;
        int keyBit = keyBit(n);
        if (game.started && game.screen.enabled)
        {
            if (GameCanvas.optionMode == 1)
            {
                if (n == GameCanvas.keyAction18)
                {
                    n = GameCanvas.keyAction2;
                }
                else if (n == GameCanvas.keyAction17)
                {
                    n = GameCanvas.keyAction2;
                }
                else if (n == GameCanvas.keyAction12)
                {
                    n = GameCanvas.keyAction1;
                }
                else if (n == GameCanvas.keyAction11)
                {
                    n = GameCanvas.keyAction1;
                }
                else if (n == GameCanvas.keyAction14)
                {
                    n = GameCanvas.keyAction3;
                }
                else if (n == GameCanvas.keyAction15)
                {
                    n = GameCanvas.keyAction4;
                }
                else if (n == GameCanvas.keyAction19)
                {
                    n = GameCanvas.keyAction6;
                }
                else if (n == GameCanvas.keyAction16)
                {
                    n = GameCanvas.keyAction5;
                }
            }
            else
            {
                if (n == GameCanvas.keyAction18)
                {
                    n = GameCanvas.keyAction2;
                }
                else if (n == GameCanvas.keyAction12)
                {
                    n = GameCanvas.keyAction1;
                }
                else if (n == GameCanvas.keyAction14)
                {
                    n = GameCanvas.keyAction3;
                }
                else if (n == GameCanvas.keyAction16)
                {
                    n = GameCanvas.keyAction4;
                }
                else if (n == GameCanvas.keyAction15)
                {
                    n = GameCanvas.keyAction5;
                }
                else if (n == GameCanvas.keyAction11)
                {
                    n = GameCanvas.keyAction6;
                }
            }
        }
        int keyIndex = keyIndex(n);
        if (keyIndex < 7)
        {
            // The slot is cleared only if it holds exactly this raw bit and the key is still held.
            // Otherwise keyIndex becomes 8, which skips markReleased.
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
     * Clears the bits of n in n2. The XOR runs only when the bits overlap, so it never sets bits.
     * The "> 0" test assumes n is not the sign bit; keyBit never returns that.
     */
    public int clearBits(final int n, int n2)
    {
        if ((n2 & n) > 0)
        {
            n2 ^= n;
        }
        return n2;
    }
    
    /**
     * A press more than 250 ms after this slot's last release resets its state to 0 before setSlot
     * is called with phase 0.
     */
    public static void markPressed(final int n)
    {
        GameCanvas.pressTimes[n] = GameCanvas.currentTime();
        GameCanvas.touchPending = true;
        if (GameCanvas.pressTimes[n] - GameCanvas.releaseTimes[n] > 250)
        {
            GameCanvas.slotStates[n] = 0;
        }
        GameCanvas.setSlot(n, GameCanvas.slotStates[n], 0);
    }
    
    public static void markReleased( final int n )
    {
        GameCanvas.releaseTimes[n] = GameCanvas.currentTime();
        GameCanvas.touchPending = true;
        // A release within 200 ms of the press counts as a tap, and the slot state is passed
        // through decay. Phase 2 marks a release.
        if( GameCanvas.releaseTimes[n] - GameCanvas.pressTimes[n] < 200 )
        {
            GameCanvas.slotStates[n] = ( byte )GameCanvas.decay( GameCanvas.slotStates[n] );
        }
        GameCanvas.setSlot( n, GameCanvas.slotStates[n], 2 );
    }
    
    /**
     * The slot byte packs a count (bits 5-7) and a history (bits 0-4). Bit n2 is placed at
     * position count, then count goes up by one. When count is above 4, the history is shifted
     * right first and the write position drops by one. Example: state 0x43 (count 2, history 3)
     * with n2 = 1 gives (3 << 5) | (3 | 1 << 2) = 0x67.
     */
    public static void recordInput(final int n, final int n2)
    {
        final int n3 = (GameCanvas.slotStates[n] & 0xE0) >>> 5;
        int n4 = GameCanvas.slotStates[n] & 0x1F;
        int n5 = n3;
        if (n3 > 4)
        {
            --n5;
            n4 >>>= 1;
        }
        GameCanvas.slotStates[n] = (byte)((n5 + 1 << 5) | (n4 | n2 << n5));
    }
    
    @Override
    public void paint( Graphics graphics )
    {
        if (AppTHQWWE09.exitDialogOpen)
        {
            drawExitDialog(graphics);
        }
        else
        {
            // Drawing goes into the offscreen buffer when one exists. It is copied to the real
            // Graphics with anchor TOP|LEFT (20).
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
                    // Input is processed before the screen is painted. prevKeys is then updated so
                    // the next frame can detect edges.
                    GameCanvas.tickInput();
                    if (!game.paused)
                    {
                        game.screen.processInput();
                    }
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
            
            // The promo images are dropped once the promo ends, and loadPromo reloads them.
            if (!promoActive && promoImages != null)
            {
                promoIndex = 0;
                promoImages = null;
            }
            
            // Black strip below the centre on screen 242 of level 3
            if (game != null && game.screen != null && game.screen.levelIndex == 3
            		&& game.screen.screenId == 242) {
            	graphics.setClip(0, 0, MenuScreen.screenWidth, MenuScreen.screenHeight);
            	graphics.setColor(0);
            	graphics.fillRect(MenuScreen.screenWidth / 2 - 70,
            			MenuScreen.screenHeight / 2 - 10 + 24,
            			140, 12);
            }
        }
    }
    
    public void loadPromo()
    {
        try
        {
            // The corner logos are loaded once and shared with drawExitDialog. Any failure in
            // loading is swallowed, and promoActive then stays false.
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
     * Draws the current page centred, a white header strip the height of image 4, and a 25-step
     * triangle on each side with "4" and "6" digits. The triangles sit 5 px outside page image 0's
     * width.
     */
    public void drawPromo( Graphics graphics )
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, canvasWidth, canvasHeight);
        graphics.drawImage(promoImages[promoIndex], canvasWidth / 2, canvasHeight / 2, 3);
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, canvasWidth, promoImages[4].getHeight());
        graphics.drawImage(promoImages[4], canvasWidth / 2, 0, 17);
        final int n = promoImages[0].getWidth();
        final int n2 = (canvasWidth - n) / 2;
        final int n3 = 5;
        final int n4 = 25;
        for (int i = 0; i < n4; ++i)
        {
            graphics.fillRect(n2 - n3 - i, canvasHeight / 2 - (n4 - i), 1, (n4 - i) * 2 - 1);
            graphics.fillRect(n + n2 + n3 + i + 1, canvasHeight / 2 - (n4 - i), 1, (n4 - i) * 2 - 1);
        }
        
        game.screen.drawAlignedBytes(graphics, game.screen.digitFont, "4".getBytes(), 0, 1, n2 - n3 - 4, canvasHeight / 2 - 3, 24);
        game.screen.drawAlignedBytes(graphics, game.screen.digitFont, "6".getBytes(), 0, 1, n + n2 + n3 + 6, canvasHeight / 2 - 3, 20);
        graphics.drawImage( bottomLeftLogo, 0, canvasHeight, 36 );
        graphics.drawImage( bottomRightLogo, canvasWidth, canvasHeight, 40 );
        // The "Press 5" banner blinks on a 2 s cycle. It is hidden for the first second and shown
        // for the second, and the timer restarts after 2 s.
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
            int n5 = canvasHeight / 2;
            if (promoIndex == 3)
            {
                // On page 3 the banner moves below the image, to the title line, instead of the
                // centre.
                n5 = canvasHeight - (canvasHeight - promoImages[0].getHeight()) / 2 + 10;
            }
            graphics.fillRect(n2 + 1, n5 - 25, n, 50);
            game.screen.drawAlignedBytes( graphics, game.screen.digitFont, (promoIndex == 3) ? visitBytes : getItBytes, 0, (promoIndex == 3) ? visitBytes.length : getItBytes.length, canvasWidth / 2, n5, 3);
        }
        if (promoIndex < 3)
        {
            game.screen.drawAlignedBytes( graphics, game.screen.digitFont, promoTitleBytes[promoIndex], 0, promoTitleBytes[promoIndex].length, canvasWidth / 2, canvasHeight - (canvasHeight - promoImages[0].getHeight()) / 2 + 10, 17);
        }
    }
    
    public void handlePromoKey(final int n)
    {
        // 52 and 54 are the MIDP codes for keys 4 and 6. The index wraps within 0..3, so the
        // header image 4 is never shown as a page.
        if (n == -3 || n == 52)
        {
            --promoIndex;
            if (promoIndex < 0)
            {
                promoIndex = 3;
            }
        }
        else if (n == -4 || n == 54)
        {
            ++promoIndex;
            if (promoIndex > 3)
            {
                promoIndex = 0;
            }
        }
        else if (n == GameCanvas.keyAction6 || n == 53 || n == -5)
        {
            // 53 is key 5. It opens the page's URL but does not leave the promo.
            if (promoIndex < 3)
            {
                AppTHQWWE09.openUrl(promoUrls[promoIndex]);
            }
            else if (promoIndex == 3)
            {
                AppTHQWWE09.openUrl(AppTHQWWE09.urls[0]);
            }
        }
        else if (n == GameCanvas.keyAction7)
        {
            promoActive = false;
        }
    }
    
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
            game.screen.drawWrappedLines(graphics, game.screen.digitFont, exitMessages[game.screen.frameIndex2], PromoCanvas.canvasWidth / 2, PromoCanvas.canvasHeight / 2 - 20, PromoCanvas.canvasWidth - 60, PromoCanvas.canvasHeight / 2, 0, 17);
            graphics.drawImage(bottomLeftLogo, 0, PromoCanvas.canvasHeight, 36);
            graphics.drawImage(bottomRightLogo, PromoCanvas.canvasWidth, PromoCanvas.canvasHeight, 40);
        }
        catch (Exception ex) {}
    }
    
    public void handleExitKey(final int n)
    {
        // Confirming switches to exitTarget. keyAction7 closes the dialog, and repaint brings the
        // game back.
        if (n == GameCanvas.keyAction6 || n == 53 || n == -5)
        {
            AppTHQWWE09.switchTo(AppTHQWWE09.exitTarget);
        }
        else if (n == GameCanvas.keyAction7)
        {
            AppTHQWWE09.exitDialogOpen = false;
            repaint();
        }
    }
}
