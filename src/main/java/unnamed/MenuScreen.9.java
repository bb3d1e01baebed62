package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class MenuScreen
{
    public GameCanvas engine;
    public boolean started;
    public Image screenImage;
    public boolean loaded = false;
    public short loadStep = 0;
    public int roundNumber;
    public int levelNumber;
    public int score;
    public byte[] topText;
    public byte[] bottomText;
    public int topTextLength;
    public int bottomTextLength;
    public Stage stage;
    public int[] state;
    public int[] modeOffsets = {-1, 193};
    public int[] rowValues;
    public int[] columnValues;
    public int cameraX = 0;
    public int counter = 0;
    public static int barLength = 263;
    public static int fixedFactor = 5000;
    public static final int boundsX;
    public static final int boundsY;
    public static final int crossX;
    public static final int innerZ;
    public static final int kBoundsX2;
    public static final int outerZ;
    public Image[] icons = new Image[2];
    public int barAreaY;
    public int barOffsetY;
    public boolean dataLoaded = false;
    public boolean hasDigits = false;
    public boolean effectsEnabled;
    public int countdown;
    public static final int[] levelTable;
    public SpriteAnimator playerSprite;
    public SpriteAnimator opponentSprite;
    public SpriteAnimator bitmapSetC;
    public FrameClock clock;
    public int activeIndex = 0;
    public int altFocusIndex = 1;
    public int[] countdown3 = new int[2];
    public int comboCount;
    public int fadeTarget = -1;
    public int fadeSteps = 0;
    public boolean lockedOut = false;
    public int shakeDX;
    public int menuCount;
    public int columnCount3;
    public boolean shakeDir = true;
    public int[] bonusTimers = new int[4];
    public int[] penaltyTimers = new int[4];
    public int[] wheelLimit = new int[3];
    public int[] wheelDelta = new int[3];
    public boolean[] active2 = new boolean[2];
    public long lastTick;
    public int lastNumber;
    public boolean effectsActive = false;
    public long effectStart = 0L;
    // four ints per particle slot: frames left, x, y, z
    public int[] animationFrames = new int[120];
    public int particleCount;
    public int mode;
    public boolean dirty = false;
    public SpriteAnimator digitFont;
    public int paintCount;
    public boolean hidden;
    public int sceneId;
    public int screenId;
    public int choiceIndex;
    public boolean confirmShown;
    public boolean hintShown;
    public int popupId;
    public boolean popupForced;
    public int pageIndex;
    public int subScreen;
    public int cursor;
    public int selection;
    public int scrollOffset;
    public int delay;
    public boolean[] unlocked;
    public int[] scores;
    public int timer;
    public boolean paused = false;
    public static int fontHeight;
    public boolean active3;
    public int transitionSteps;
    public RecordStore recordStore;
    public byte[] saveData;
    public static final int[] colorTable;

    public void paint(Graphics g)
    {
        if(hidden)
        {
            return;
        }
        paintCount++;
        if(sceneId == 0)
        {
            clearScreen(g, 0);
            if(screenImage != null)
            {
                g.drawImage(screenImage, engine.posX, engine.posY, Graphics.HCENTER | Graphics.VCENTER);
            }
            if(screenId != 0 && screenId == 18)
            {
                paintMessage(g);
            }
        }
        else if(sceneId == 2)
        {
            if(screenId == 217)
            {
                clearScreen(g, -1);
                if(screenImage != null)
                {
                    g.drawImage(screenImage, engine.posX, engine.posY, Graphics.HCENTER | Graphics.VCENTER);
                    drawText(g, digitFont, topText, 0, topTextLength, engine.posX, engine.posY - 45, Graphics.HCENTER | Graphics.VCENTER);
                    drawText(g, digitFont, bottomText, 0, bottomTextLength, engine.posX, engine.posY + 45, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
        else if(sceneId == 6)
        {
            if(screenId == 383)
            {
                clearScreen(g, 0);
            }
            if(screenId == 388)
            {
                paintEmpty(g);
            }
            else if(screenId == 393)
            {
                paintEmpty(g);
            }
            if(subScreen == 0)
            {
                paintMenu(g);
            }
            else if(subScreen == 1)
            {
                if(screenId == 398)
                {
                    paintOverlay(g);
                }
                else if(screenId == 403)
                {
                    paintResults(g);
                }
            }
        }
        else if(sceneId == 9)
        {
            paintMessage(g);
        }
        else if(sceneId == 8)
        {
            clearScreen(g, 0);
            if(screenId == 555)
            {
                paintMessage(g);
            }
            else if(screenId == 495)
            {
                clearScreen(g, 0);
            }
            else if(screenId == 531)
            {
                clearScreen(g, 0);
            }
            else if(screenId != 485 && screenId != 510 && screenId != 476 && screenId != 490)
            {
                paintScene(g);
            }
        }
        else if(sceneId != 3 && sceneId != 10)
        {
            if(sceneId == 5)
            {
                clearScreen(g, 0);
                paintPanel(g);
                if(screenId == 350 && choiceIndex < 2)
                {
                    paintChoice(g, choiceIndex);
                }
            }
            else if(sceneId == 1)
            {
                clearScreen(g, 4871264);
                if(screenImage == null)
                {
                    screenImage = (Image)engine.getResource(103);
                }
                if(popupId != 19)
                {
                    g.drawImage(screenImage, engine.posX, engine.posY, Graphics.HCENTER | Graphics.VCENTER);
                }
                if(screenId != 151 && screenId == 180)
                {
                    drawLabel(g, digitFont, 266, engine.posX, engine.posY, 3);
                }
            }
            else if(sceneId == 7)
            {
                clearScreen(g, 0);
                if(screenId != 413 && screenId != 424 && screenId != 429)
                {
                    if(screenId == 408)
                    {
                        paintPopup(g, 469);
                    }
                    else
                    {
                        paintPopup(g, 394);
                    }
                }
            }
        }
        else
        {
            // Scenes 3 and 10 are advanced from inside paint, before the screen is cleared.
            updateScene();
            clearScreen(g, 0);
        }

        if(transitionSteps > 0)
        {
            stepTransition();
            if(popupId == 69 || screenId == 448)
            {
                // progress bar along the bottom edge
                g.setColor(0xFFFFFF);
                int barHeight = 5;
                int minWidth = 60;
                g.setClip(0, 0, engine.screenWidth, engine.screenHeight);
                // The bar grows from 60 pixels to full width as transitionSteps falls from 6 to 0;
                // with width 240 and 3 steps left it is 60 + 180 * 3 / 6 = 150.
                g.fillRect(0, engine.screenHeight - barHeight, minWidth + (engine.screenWidth - minWidth) * (6 - transitionSteps) / 6, barHeight);
            }
        }

        if(fadeTarget > -1)
        {
            fadeSteps++;
            if(fadeSteps > 10)
            {
                fadeSteps = 10;
            }
        }

        paintFade(g);

        if(popupId != -1 || popupForced)
        {
            paintPopup(g, popupId);
        }

        if(confirmShown)
        {
            clearScreen(g, 0);
            paintConfirm(g);
        }

        if(sceneId == 6 && screenId != 383)
        {
            if(screenId == 383)
            {
                Image img = (Image)engine.images[78];
                g.drawImage(img, 0, engine.screenHeight - img.getHeight(), 0);
            }
            Image img = (Image)engine.images[12];
            g.drawImage(img, engine.screenWidth - img.getWidth() - 3, engine.screenHeight - img.getHeight() - 3, 0);
        }
    }

    // Black bars closing in from the top (and bottom when not paused)
    public void paintFade(Graphics g)
    {
        if(fadeSteps > 0)
        {
            g.setColor(0);
            g.setClip(0, 0, engine.screenWidth, engine.screenHeight);
            // fadeSteps runs from 0 to 10, so each bar covers a tenth of barAreaY + barOffsetY per
            // step; at step 5 with a sum of 40 each bar is 20 high.
            int topHeight = (barAreaY + barOffsetY) * fadeSteps / 10;
            g.fillRect(0, 0, engine.screenWidth, topHeight);
            int bottomHeight = (barAreaY + barOffsetY) * fadeSteps / 10;
            if(!paused)
            {
                g.fillRect(0, engine.screenHeight - bottomHeight, engine.screenWidth, bottomHeight);
            }
            // The bars shrink one step per paint only once no fade target is set; while a target
            // is set paint grows them to at most 10.
            if(fadeTarget == -1)
            {
                fadeSteps--;
            }
        }
    }

    public void applyForce(int part, int forceX, int forceY, int lift, int liftTime, int turn, int turnTime)
    {
        SpriteAnimator sprite = getSprite(part, clock.getSelected());
        int role = -1;
        if(sprite == playerSprite)
        {
            role = 0;
        }
        else if(sprite == opponentSprite)
        {
            role = 1;
        }
        if(role != -1)
        {
            // The push is mirrored when the body faces state 2, and again for parts 0 and 9, so
            // those two parts push the opposite way to the others.
            int dx = forceX * (state[32 + role] == 2 ? -1 : 1) * (part != 0 && part != 9 ? 1 : -1);
            if(dx != 0)
            {
                addVelocity(role, dx);
            }
            if(lift != 0)
            {
                addLift(role, lift);
            }
            if(turn != 0)
            {
                // A turn clears state[96 + role] and then flips facing: a body in state 2 goes to
                // 1, any other goes to 2.
                state[96 + role] = 0;
                if(state[32 + role] == 2)
                {
                    setFacing(role, 1);
                }
                else
                {
                    setFacing(role, 2);
                }
            }
        }
    }

    public void startShake()
    {
        lockedOut = true;
        shakeDX = 2;
        menuCount = 6;
        columnCount3 = 0;
        shakeDir = true;
    }

    public void updateShake()
    {
        shakeDir = !shakeDir;
        shakeDX = 2 * (shakeDir ? 1 : -1);
        menuCount = 6 * (shakeDir ? 1 : -1);

        columnCount3++;
        // After 8 flips the shake ends and both offsets return to 0, ending the lockout set by
        // startShake.
        if(columnCount3 >= 8)
        {
            lockedOut = false;
            menuCount = 0;
            shakeDX = 0;
        }
    }

    public void paintEmpty(Graphics g)
    {

    }

    public void paintTrack(Graphics g)
    {
        int screenX;
        int screenY;

        int s0;
        int s1;

        if(lockedOut)
        {
            updateShake();
        }

        // Shake offsets are added before drawing and taken off again after, so they never build up
        // across frames.
        cameraX = cameraX + shakeDX;
        counter = counter + menuCount;

        g.setColor(0);

        if(screenId == 398)
        {
            g.setClip(0, (barAreaY + barOffsetY), engine.screenWidth, engine.screenHeight - barAreaY - (paused ? fontHeight : 0));
            g.fillRect(0, (barAreaY + barOffsetY), engine.screenWidth, engine.screenHeight - barAreaY - (paused ? fontHeight : 0));
        }
        else
        {
            g.setClip(0, 0, engine.screenWidth, engine.screenHeight);
            g.fillRect(0, 0, engine.screenWidth, engine.screenHeight);
        }

        screenX = projectX(0, 0, 0);
        screenY = projectY(0, 0, 0);

        render(g);

        bitmapSetC.setOffset(screenX, screenY);

        s0 = getSideState(0);
        s1 = getSideState(1);

        // Each group draws the plays whose side state matches, interleaved with the bitmapSetC
        // layers 3, 1, 0, 2, so bodies land behind or in front of the right layer; changing this
        // order changes which body is hidden.
        if((s0 == 0) && (s1 == 0))
            clock.draw(g, countdown3, 0, 2);
        else if(s0 == 0)
            clock.draw(g, countdown3, activeIndex, 1);
        else if(s1 == 0)
            clock.draw(g, countdown3, altFocusIndex, 1);

        if((s0 == 2) && (s1 == 2))
            clock.draw(g, countdown3, 0, 2);
        else if(s0 == 2)
            clock.draw(g, countdown3, activeIndex, 1);
        else if(s1 == 2)
            clock.draw(g, countdown3, altFocusIndex, 1);

        if((s0 == 1) && (s1 == 1))
            clock.draw(g, countdown3, 0, 2);
        else if(s0 == 1)
            clock.draw(g, countdown3, activeIndex, 1);
        else if(s1 == 1)
            clock.draw(g, countdown3, altFocusIndex, 1);

        bitmapSetC.setKey(3);
        bitmapSetC.paint(g);
        bitmapSetC.setKey(1);
        bitmapSetC.paint(g);

        if((s0 == -1) && (s1 == -1))
            clock.draw(g, countdown3, 0, 2);
        else if(s0 == -1)
            clock.draw(g, countdown3, activeIndex, 1);
        else if(s1 == -1)
            clock.draw(g, countdown3, altFocusIndex, 1);

        bitmapSetC.setKey(0);
        bitmapSetC.paint(g);
        bitmapSetC.setKey(2);
        bitmapSetC.paint(g);

        if((s0 == 3) && (s1 == 3))
            clock.draw(g, countdown3, 0, 2);
        else if(s0 == 3)
            clock.draw(g, countdown3, activeIndex, 1);
        else if(s1 == 3)
            clock.draw(g, countdown3, altFocusIndex, 1);

        cameraX = cameraX - shakeDX;
        counter = counter - menuCount;
        cameraX = 0;
        counter = 0;

        // centre the camera between both bodies, limited per axis
        int mx = (state[43] - state[42]) >> 1;
        if((Math.abs(mx) > 500))
        {
            mx = 500 * (mx < 0 ? -1 : 1);
        }

        int mz = (state[45] - state[44]) >> 1;
        if((Math.abs(mz) > 2000))
        {
            mz = 2000 * (mz < 0 ? -1 : 1);
        }
        // Must follow the reset of cameraX and counter just above, since the shake offsets were
        // only for this frame's drawing and the camera is rebuilt from the bodies.
        counter = -projectY(state[42] + mx, state[102], state[44] + mz) + engine.posY + 30;
        cameraX = -projectX(state[42] + mx, state[102], state[44] + mz) + engine.posX;
    }

    public void paintOverlay(Graphics g)
    {
        paintTrack(g);

        drawMeter(g, 0);
        drawMeter(g, 1);

        g.setColor(0xFFFFFF);

        if(paused)
        {
            if(active3 || (fadeSteps > 0))
            {
                drawDialogBox(g);

                if(screenId == 398)
                {
                    active3 = false;
                }
            }

            drawPulseIcon(g);
            Image img = (Image)engine.images[12];
            g.drawImage(img, engine.screenWidth - img.getWidth() - 3, engine.screenHeight - img.getHeight() - 3, 0);
        }

        if(dataLoaded || (fadeSteps > 0))
        {
            paintBars(g);
        }

        if(hasDigits || (fadeSteps > 0))
        {
            paintBottomBar(g);
        }

        if(comboCount > 0 && comboCount <= 3)
        {
            paintNumber(g, comboCount);
        }

        if(countdown > 0)
        {
            g.setClip(0, 0, engine.screenWidth, engine.screenHeight);

            if(countdown > 10)
            {
                paintNumber(g, 10);
            }
            else
            {
                paintNumber(g, countdown);
            }
        }
        else if((state[216] > 0) && (state[216] < 11))
        {
            g.setClip(0, 0, engine.screenWidth, engine.screenHeight);
            paintNumber(g, state[216]);
        }
        else if(state[227] > 0)
        {
            g.setClip(0, 0, engine.screenWidth, engine.screenHeight);

            if(state[227] > 3)
            {
                paintNumber(g, 3);
            }
            else
            {
                paintNumber(g, state[227]);
            }
        }

        g.setClip(0, 0, engine.screenWidth, engine.screenHeight);
        Image img = (Image)engine.images[12];
        g.drawImage(img, engine.screenWidth - img.getWidth() - 3, engine.screenHeight - img.getHeight() - 3, 0);

        resolveContacts();
    }

    public void resolveContacts()
    {
        if(active2[0] && active2[1])
        {
            // Both arrays are zeroed first because computeLimits writes them only when a target is
            // outside.
            bonusTimers[3] = bonusTimers[2] = bonusTimers[1] = bonusTimers[0] = 0;
            penaltyTimers[3] = penaltyTimers[2] = penaltyTimers[1] = penaltyTimers[0] = 0;
            computeLimits(0, bonusTimers);
            computeLimits(1, penaltyTimers);

            // when both sides are pushed, both take the larger correction
            if((bonusTimers[3] != 0) || (penaltyTimers[3] != 0))
            {
                // The side whose X and Z pushes are both no larger takes the other's push; if
                // either axis is larger, the first side's push wins, including on a tie in only
                // one axis.
                if((Math.abs(bonusTimers[0]) <= Math.abs(penaltyTimers[0])) && (Math.abs(bonusTimers[2]) <= Math.abs(penaltyTimers[2])))
                {
                    bonusTimers[0] = penaltyTimers[0];
                    bonusTimers[2] = penaltyTimers[2];
                    bonusTimers[3] = penaltyTimers[3];
                }
                else
                {
                    penaltyTimers[0] = bonusTimers[0];
                    penaltyTimers[2] = bonusTimers[2];
                    penaltyTimers[3] = bonusTimers[3];
                }
            }
            // Each contact flag is consumed once per paint, so a correction is computed only on
            // frames where that side was flagged again.
            active2[0] = false;
            active2[1] = false;
        }
        else if(active2[0])
        {
            bonusTimers[3] = bonusTimers[2] = bonusTimers[1] = bonusTimers[0] = 0;
            computeLimits(0, bonusTimers);
            active2[0] = false;
        }
        else if(active2[1])
        {
            penaltyTimers[3] = penaltyTimers[2] = penaltyTimers[1] = penaltyTimers[0] = 0;
            computeLimits(1, penaltyTimers);
            active2[1] = false;
        }
    }

    public void computeLimits(int role, int[] limits4)
    {
        int idx = (role == 0) ? activeIndex : altFocusIndex;
        int posX = state[42 + role];
        int posZ = state[44 + role];

        wheelLimit[2] = wheelLimit[1] = wheelLimit[0] = 0;
        int frame = clock.currentIndex[idx];
        int storedColTotal = clock.frameTicks[idx];

        // largest reach of the play over all its frames
        for(int i = 0; i < clock.frameCount[idx]; i++)
        {
            clock.decodeFrame(i, idx);

            clock.getColorOf(idx, 1, wheelDelta);
            if(Math.abs(wheelDelta[0]) > Math.abs(wheelLimit[0]))
            {
                wheelLimit[0] = wheelDelta[0];
            }
            if(Math.abs(wheelDelta[2]) > Math.abs(wheelLimit[2]))
            {
                wheelLimit[2] = wheelDelta[2];
            }

            clock.getColorOf(idx, 0, wheelDelta);
            if(Math.abs(wheelDelta[0]) > Math.abs(wheelLimit[0]))
            {
                wheelLimit[0] = -wheelDelta[0];
            }
            if(Math.abs(wheelDelta[2]) > Math.abs(wheelLimit[2]))
            {
                wheelLimit[2] = wheelDelta[2];
            }

            clock.getColorOf(idx, 8, wheelDelta);
            if(Math.abs(wheelDelta[0]) > Math.abs(wheelLimit[0]))
            {
                wheelLimit[0] = -wheelDelta[0];
            }
            if(Math.abs(wheelDelta[2]) > Math.abs(wheelLimit[2]))
            {
                wheelLimit[2] = wheelDelta[2];
            }

            clock.getColorOf(idx, 9, wheelDelta);
            if(Math.abs(wheelDelta[0]) > Math.abs(wheelLimit[0]))
            {
                wheelLimit[0] = wheelDelta[0];
            }
            if(Math.abs(wheelDelta[2]) > Math.abs(wheelLimit[2]))
            {
                wheelLimit[2] = wheelDelta[2];
            }
        }

        // The loop above decoded every frame, so the current frame and its tick count are put
        // back; without this the play would resume from its last frame.
        clock.decodeFrame(frame, idx);
        clock.frameTicks[idx] = storedColTotal;

        // Converts the frame offset into world units by the ratio fixedFactor / barLength, 5000 /
        // 263; an offset of 263 becomes 5000 and one of 10 becomes 190 after integer division.
        wheelLimit[0] = (wheelLimit[0] * fixedFactor / barLength);
        wheelLimit[2] = (wheelLimit[2] * fixedFactor / barLength);

        // Create a little wiggle room
        wheelLimit[0] = wheelLimit[0] + (wheelLimit[0] > -1 ? 10 : -10);

        // Plays 58 and 69 take the reach in the opposite sense to every other play, so their sign
        // rule is the reverse of the else branch.
        if((countdown3[idx] == 58) || (countdown3[idx] == 69))
        {
            wheelLimit[0] *= (state[32 + role] == 2 ? 1 : -1);
        }
        else
        {
            wheelLimit[0] *= (state[32 + role] == 2 ? -1 : 1);
        }

        int targetX = posX + wheelLimit[0];
        int targetZ = posZ + wheelLimit[2];
        boolean outside = false;

        limits4[1] = limits4[3] = limits4[2] = limits4[0] = 0;

        int maxX = boundsX;
        int minX = -boundsX;
        int maxZ = boundsY;
        int minZ = -boundsY;
        int pose = state[80 + role];

        // Only in state 1 is the body held to a narrower box picked by pose; in every other state
        // the box is plus or minus boundsX by boundsY.
        if(state[28 + role] == 1)
        {
            if(pose != 1 && pose != 2 && pose != 4)
            {
                if(pose != 64 && pose != 128 && pose != 256)
                {
                    if(pose == 8)
                    {
                        maxX = -crossX;
                        minX = -kBoundsX2;
                        maxZ = outerZ;
                        minZ = -outerZ;
                    }
                    else
                    {
                        maxX = kBoundsX2;
                        minX = crossX;
                        maxZ = outerZ;
                        minZ = -outerZ;
                    }
                }
                else
                {
                    maxX = kBoundsX2;
                    minX = -kBoundsX2;
                    maxZ = outerZ;
                    minZ = innerZ;
                }
            }
            else
            {
                maxX = kBoundsX2;
                minX = -kBoundsX2;
                maxZ = -innerZ;
                minZ = -outerZ;
            }
        }

        if(targetX > maxX)
        {
            outside = true;
            limits4[0] = -(targetX - maxX);
        }
        else if(targetX < minX)
        {
            outside = true;
            limits4[0] = -(targetX - minX);
        }

        if(targetZ > maxZ)
        {
            outside = true;
            limits4[2] = -(targetZ - maxZ);
        }
        else if(targetZ < minZ)
        {
            outside = true;
            limits4[2] = -(targetZ - minZ);
        }

        // When out of bounds, limits4[3] becomes the number of frames still to play; it is 0
        // whenever the target fits.
        limits4[3] = outside ? (clock.getTotalFrames(idx) - clock.frameTicks[idx]) : 0;

        // spread the correction over the remaining frames
        if(limits4[3] != 0)
        {
            // Integer division spreads the push per frame, e.g. a push of -300 over 4 frames gives
            // -75 each; a remainder is dropped.
            limits4[0] /= limits4[3];
            limits4[2] /= limits4[3];
        }

        // Check if they get knocked out
        if(state[38 + role] == 256)
        {
            if(state[42 + role] > 0)
            {
                state[42 + role] = 2500;
            }
            else
            {
                state[42 + role] = -2500;
            }

            if(state[44 + role] > 0)
            {
                state[44 + role] = 2200;
            }
            else
            {
                state[44 + role] = -2200;
            }

            limits4[1] = limits4[3] = limits4[2] = limits4[0] = 0;
            return;
        }
    }

    public void paintNumber(Graphics g, int n)
    {
        int leftWidth = 0;

        if(n != lastNumber)
        {
            int changed = 1;
            lastNumber = n;
            lastTick = System.currentTimeMillis();
        }

        Object previous = null;
        SpriteAnimator font = digitFont;
        int w1 = 0;
        int midY = 0;
        int maxHeight = 0;

        // Handles 0 to 99; a single digit sets tens to 0, which drawTwoDigits reads as no leading
        // digit.
        int tens = n / 10;
        if(tens > 0)
        {
            tens += '0';
            w1 = font.getWidth(tens);
        }
        // Digits are looked up by character code, '0' plus the digit.
        int ones = '0' + n % 10;
        drawTwoDigits(g, font, tens, ones, w1 + font.getWidth(ones));
    }

    public void drawTwoDigits(Graphics g, SpriteAnimator countdown3, int n1, int n2, int totalW)
    {
        if(n1 > 0)
        {
            countdown3.setOffset(engine.posX - (totalW / 2), engine.posY);
            countdown3.setFrame(n1);
            countdown3.paint(g);

            countdown3.setOffset((engine.posX - (totalW / 2) + countdown3.getWidth(n1)), engine.posY);
            countdown3.setFrame(n2);
            countdown3.paint(g);
        }
        else
        {
            countdown3.setOffset(engine.posX - (totalW / 2), engine.posY);
            countdown3.setFrame(n2);
            countdown3.paint(g);
        }
    }

    public void startEffects()
    {
        effectsActive = true;
        effectStart = System.currentTimeMillis();
        spawnParticles();
    }

    public void spawnParticles()
    {
        // at most 15 new particles among the 30 slots
        for(int i = 0, spawned = 0; i < 30 && spawned < 15; i++)
        {
            // Each slot uses four ints, so slot i starts at i * 4; 30 slots fill the 120 entries.
            int b = i << 2;
            if(animationFrames[b + 0] <= 0)
            {
                // A particle lives 2 paints; paintParticles shows frame 0 and then 1 before the
                // slot is free again.
                animationFrames[b + 0] = 2;
                // X is spread over -7500 to 7499 and height over 350 to 1749, all starting at
                // depth -outerZ.
                animationFrames[b + 1] = GameCanvas.nextRandom(15000) - 7500;
                animationFrames[b + 2] = GameCanvas.nextRandom(1400) + 350;
                animationFrames[b + 3] = -outerZ;
                spawned++;
            }
        }
    }

    public void paintParticles(Graphics g)
    {
        particleCount = 0;
        if((bitmapSetC) == null)
        {
            return;
        }
        for(int i = 0; i < 30; i++)
        {
            int b = i << 2;
            if(animationFrames[b + 0] <= 0)
            {
                continue;
            }
            particleCount++;
            int sx = projectX(animationFrames[b + 1], animationFrames[b + 2], animationFrames[b + 3]);
            int sy = projectY(animationFrames[b + 1], animationFrames[b + 2], animationFrames[b + 3]);
            bitmapSetC.setOffset(sx, sy);
            bitmapSetC.setKey(10);
            bitmapSetC.seekFrame(2 - animationFrames[b + 0]);
            bitmapSetC.paint(g);
            animationFrames[b + 0]--;
        }
    }

    public int getSideState(int side)
    {
        int markIndex = 0;
        int result = -1;

        markIndex = (side == 0) ? activeIndex : altFocusIndex;

        // Plays 41 and 42 always report -1, so they are drawn in the -1 group whatever the
        // position.
        if((countdown3[markIndex] == 42) || (countdown3[markIndex] == 41))
        {
            result = -1;
        }
        else
        {
            if(state[28 + side] == 1)
            {
                int bx = state[42 + side];
                int by = state[102 + side];
                int bz = state[44 + side];

                // A body at or beyond crossX on either side reports 1 (left) or 2 (right); inside
                // that band it reports 0 or 3 by the sign of Z.
                if((bx <= -crossX) || (bx >= crossX))
                {
                    result = (bx < 0) ? 1 : 2;
                }
                else
                {
                    result = (bz < 0) ? 0 : 3;
                }
            }
        }

        return result;
    }

    public void setMode(int m, boolean len)
    {
        mode = m;
        dirty = len;
        // Mode 0 gives offsets -1 and 193, mode 1 gives 193 for both, and any other mode sets both
        // to -1.
        if(mode == 0)
        {
            modeOffsets[0] = -1;
            modeOffsets[1] = 193;
        }
        else if(mode == 1)
        {
            modeOffsets[0] = 193;
            modeOffsets[1] = 193;
        }
        else
        {
            modeOffsets[0] = -1;
            modeOffsets[1] = -1;
        }
    }
}
