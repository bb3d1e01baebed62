package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Round state for two sides; the members here handle the status bars,
// the round reset and the timing slider.
public class MenuScreen
{
    public Engine engine;
    public int deadline = -1;
    public boolean[] flags2 = {false, false};
    public int columns;
    public int startLevel;
    public Image backImage;
    public Image bottomBackground;
    public int blockHeight;
    public int currentLevel2;
    public int elapsed;
    public int limitA;
    public int limitB;
    public int limitC;
    public int lastTickTime;
    public int timeLimit;
    public int[] barOffset = new int[2];
    public int[] barOffsetExtra = new int[2];
    public boolean timed;
    public boolean finished = false;
    public Controller controller;
    public int[] state;
    public int[] dataTable;
    public int[] codes;
    public int[] buffer2;
    public boolean[] flipped = new boolean[2];
    public static int barLength = 263;
    public int hoverIndex = -1;
    public int[] attempts = new int[2];
    public static int barFullWidth;
    public static int barHeight;
    public static int[] barX;
    public static int barY;
    public Image[] frameImages = new Image[2];
    public Image[] icons = new Image[2];
    public int[] barGain = new int[2];
    public int[] barTime = new int[2];
    public int barAreaY;
    public int barOffsetY;
    public boolean dataLoading = false;
    public boolean hasDigits = false;
    public int alignment;
    public boolean canCombo;
    public boolean roundOver;
    public int activeSide;
    public int maxScore;
    public int colTotal;
    public int animStep;
    public static final int[] ROW_OFFSETS;
    public int[] minLimit = new int[2];
    public int[] maxLimit = new int[2];
    public int[] lowBound = new int[2];
    public int[] highBound = new int[2];
    public int[] centerTime = new int[2];
    public int[] dirtyRegions = new int[2];
    public int[] sliderWidth = new int[2];
    public int[] markerPos = new int[2];
    public boolean[] markerFrozen = new boolean[2];
    public boolean[] sliderActive = new boolean[2];
    public Sprite bitmapSetA;
    public Sprite bitmapSetB;
    public int activeIndex = 0;
    public int altFocusIndex = 1;
    public int fadeAlpha = 125;
    public int[] countdown3 = new int[2];
    public int focusSide = -1;
    public int[] slots = new int[4];
    public int mode;
    public boolean[] blocked = new boolean[2];
    public int cursor;
    public Sprite digitFont;
    public boolean queued = false;
    public Object[] items;
    public int[] costs;
    public int barCount;
    public int endTime;
    public int menuDepth;
    public int titleScroll;
    public int[] bonusTimers;
    public byte[] bitmapBytes;
    public byte[] scoreText;
    public byte[] clockText = new byte[5];
    public int stepCount;
    public int groupCount;
    public int centerX;
    public boolean[] enabled;
    public byte[] flagBytes;
    public int[] dataTable2;
    public boolean busy;
    public int bonusCount;
    public int bonus;
    public int comboCount;
    public int chainCount;
    public int hitCount;
    public int countdown;
    public int bgLevel;
    public boolean animDone;
    public boolean cancelled;
    public boolean paused = false;
    public int[] levelValues;
    public static final int[] LEVEL_TABLE;
    public int bonusWeight;
    public long lastTime;

    /**
     * Only a negative amount has any effect, and then it returns true; zero or positive returns
     * false and leaves everything unchanged.
     */
    public boolean hitBar(int amount, int side)
    {
        if (amount < 0)
        {
            // The extra from damageBonus is added on top of amount before the bar is clamped.
            int extra = damageBonus(state[8 + side], amount);
            int value = state[26 + side] + amount + extra;

            // The bar at base 26 is kept within 0..1000.
            if (value < 0)
            {
                value = 0;
            }
            else if (value > 1000)
            {
                value = 1000;
            }

            // While paused, only side 1 has its value written back; the display switch below still
            // happens for side 0.
            if (!paused || side == 1)
            {
                state[26 + side] = value;
            }

            // The stamp drives the timeout in updateTick: after 1000 ms barGain is cleared, and
            // after 1500 ms the display returns to the default bar.
            barTime[side] = Engine.gameTime;
            // barGain accumulates the size of each hit, so hits that land within the same second
            // are shown together as one overlay.
            barGain[side] += Math.abs(amount);
            // attempts holds the base index of the state value paintBars draws for this side.
            attempts[side] = 26;
            icons[side] = (Image)engine.resources[24];
            frameImages[side] = (Image)engine.resources[23];
            dataLoading = true;
            return true;
        }

        return false;
    }

    /**
     * The amount is subtracted, so a negative amount raises the bar and also switches the display
     * to it. A positive amount lowers the bar without changing the display.
     */
    public void drainBar(int amount, int side)
    {
        if (amount < 0)
        {
            barTime[side] = Engine.gameTime;
            attempts[side] = 24;
            icons[side] = (Image)engine.resources[27];
            frameImages[side] = (Image)engine.resources[26];
            dataLoading = true;
        }

        // Clamped to 0..1000 like the other bars.
        int value = state[24 + side] - amount;

        if (value < 0)
        {
            value = 0;
        }
        else if (value > 1000)
        {
            value = 1000;
        }

        state[24 + side] = value;
    }

    /**
     * This gauge is clamped to 0..255, not 0..1000, and paintBars scales it by 255 to match.
     */
    public void addGauge(int amount, int side)
    {
        int value = state[138 + side] + amount;

        if (value < 0)
        {
            value = 0;
        }
        else if (value > 255)
        {
            value = 255;
        }

        state[138 + side] = value;
        barTime[side] = Engine.gameTime;
        attempts[side] = 138;
        icons[side] = (Image)engine.resources[25];
        frameImages[side] = (Image)engine.resources[25];
        dataLoading = true;
    }

    /**
     * Copies the base 42 and base 44 values from source to target. Target's base 102 value only
     * ever goes down to source's value, never up. Both sides' base 96 values are cleared.
     */
    public void copyPosition(int target, int source)
    {
        state[42 + target] = state[42 + source];

        if (state[102 + target] >= state[102 + source])
        {
            state[102 + target] = state[102 + source];
        }

        state[44 + target] = state[44 + source];
        state[96 + target] = 0;
        state[96 + source] = 0;
    }

    /**
     * This is a quadratic in state[side], and integer division truncates the result. For value 10:
     * (131500 - 343320 + 5094240) / 1000 = 4882. For value 0 the result is 5094.
     */
    public int timeFactor(int side)
    {
        int value = state[0 + side];
        return (1315 * value * value - 34332 * value + 5094240) / 1000;
    }

    /**
     * Pending is capped so that bar plus pending never exceeds 1000. For a bar of 900 and pending
     * of 300, pending becomes 100.
     */
    public void addPending(int amount, int side)
    {
        state[100 + side] += amount;
        int total = state[22 + side] + state[100 + side];

        // A negative total is left alone here; updateTick clamps the bar to 0 when it applies the
        // pending amount.
        if (total < 0)
        {
            // a total below zero is clamped when the pending amount is applied
        }
        else if (total > 1000)
        {
            state[100 + side] = 1000 - state[22 + side];
        }

        // Integer.MIN_VALUE marks the display as already expired, so the 1000 ms and 1500 ms
        // checks in updateTick hold on every tick.
        barTime[side] = Integer.MIN_VALUE;
        attempts[side] = 22;
        icons[side] = (Image)engine.resources[19];
        frameImages[side] = (Image)engine.resources[18];
        dataLoading = true;
    }

    public void updateTick()
    {
        boolean flash = false;

        // The full-bar blink toggles at most once every 10 time units, and only while deadline is
        // positive.
        if (deadline > 0 && Engine.currentTime() > 10 + deadline)
        {
            flash = true;
            deadline = Engine.currentTime();
        }

        for (int i = 0; i < 2; i++)
        {
            // A side blinks only while its base 22 bar is full (1000 or more); otherwise the flag
            // is forced off.
            if (flash && state[22 + i] >= 1000)
            {
                flags2[i] = !flags2[i];
            }
            else
            {
                flags2[i] = false;
            }

            // After 1500 ms with no new change, the display falls back. It shows the base 138
            // gauge while any of bits 14..17 (mask 0x3c000) are set in the base 38 value, and the
            // base 22 bar otherwise.
            if (barTime[i] + 1500 < Engine.gameTime)
            {
                if ((state[38 + i] & 0x3c000) > 0)
                {
                    barTime[i] = Integer.MIN_VALUE;
                    attempts[i] = 138;
                    icons[i] = (Image)engine.resources[25];
                    frameImages[i] = (Image)engine.resources[25];
                }
                else
                {
                    barTime[i] = Integer.MIN_VALUE;
                    attempts[i] = 22;
                    icons[i] = (Image)engine.resources[19];

                    // The frame image alternates with the blink flag, so a full bar flashes.
                    if (flags2[i])
                    {
                        frameImages[i] = (Image)engine.resources[19];
                    }
                    else
                    {
                        frameImages[i] = (Image)engine.resources[18];
                    }
                }

                dataLoading = true;
            }
            else if (barTime[i] + 1000 < Engine.gameTime)
            {
                barGain[i] = 0;
                dataLoading = true;
            }
        }

        // Once gameTime is more than 4000 past state[226], pending amounts from base 100 are
        // folded into the base 22 bars. Each result is clamped to 0..1000, the bar is refreshed,
        // and pending is zeroed.
        if (state[226] + 4000 < Engine.gameTime)
        {
            state[22] += state[100];

            if (state[22] > 1000)
            {
                state[22] = 1000;
            }
            else if (state[22] < 0)
            {
                state[22] = 0;
            }

            refreshBar(0);
            state[100] = 0;
            state[40] = 0;
            state[23] += state[101];

            if (state[23] > 1000)
            {
                state[23] = 1000;
            }
            else if (state[23] < 0)
            {
                state[23] = 0;
            }

            refreshBar(1);
            state[101] = 0;
            state[41] = 0;
        }
    }

    /**
     * Draws into the top band only; the clip height is barAreaY.
     */
    public void paintBars(Graphics g)
    {
        g.setClip(0, 0, Engine.screenWidth, barAreaY);
        g.drawImage(backImage, engine.centerX, 0, Graphics.HCENTER | Graphics.TOP);

        for (int i = 0; i < 2; ++i)
        {
            // Converts the shown value from a 0..1000 scale to pixels. A value of 500 with
            // barFullWidth 160 gives 80.
            int bar = state[attempts[i] + i] * barFullWidth / 1000;
            int bar2;

            // When any of bits 14..17 are set, the gauge replaces the bar and no overlay is drawn.
            if ((state[38 + i] & 0x3c000) > 0)
            {
                bar = state[138 + i] * barFullWidth / 255;
                bar2 = 0;
            }
            else if (attempts[i] == 22)
            {
                // The overlay starts where the filled part ends. For the base 22 bar it shows the
                // pending amount; for the others it shows the recent barGain.
                bar2 = state[100 + i] * barFullWidth / 1000;
            }
            else if (state[attempts[i] + i] > 0)
            {
                bar2 = barGain[i] * barFullWidth / 1000;
            }
            else
            {
                bar2 = 0;
            }

            g.drawRegion(frameImages[i], 0, 0, bar, barHeight, 0, barX[i], barY,
                         Graphics.TOP | Graphics.LEFT);
            // drawRegion throws when the source region falls outside the image, for example with a
            // negative pending width. The catch skips only the overlay, so the main bar is still
            // drawn.
            try
            {
                g.drawRegion(icons[i], bar, 0, bar2, barHeight, 0, barX[i] + bar,
                             barY, Graphics.TOP | Graphics.LEFT);
            }
            catch (Exception e)
            {
                // an invalid overlay region is simply not drawn
            }

            drawAlignedBytes(g, digitFont, bitmapBytes, 0, bitmapBytes.length, 10,
                    5, 0);
            drawAlignedBytes(g, digitFont, scoreText, 0, scoreText.length, Engine.screenWidth
                    - 10 - measureText(digitFont, scoreText, 0, scoreText.length), 5, 0);
        }

        // Clearing the flag records that the top band now matches state.
        dataLoading = false;
    }

    public void paintBottomBar(Graphics g)
    {
        g.setClip(0, barAreaY, Engine.screenWidth, barOffsetY);

        g.drawImage(bottomBackground, engine.centerX, barAreaY,
                    Graphics.HCENTER | Graphics.TOP);

        // This is the vertical centre of the bottom band. barOffsetY is 0 when the round is
        // untimed, which collapses the clip to nothing.
        int a = barAreaY + (barOffsetY >> 1);

        drawAlignedBytes(g, digitFont, clockText, 0, 5, engine.centerX, a, Graphics.HCENTER |
                         Graphics.VCENTER);

        hasDigits = false;

        int b = barOffset[0] + barOffsetExtra[0];
        int c = barOffset[1] + barOffsetExtra[1];

        // At most 5 markers are drawn per side (alignment is capped in reset3), 12 px apart from
        // 16 px in from each edge: x = 16, 28, 40, 52, 64. Image 77 is used for markers below that
        // side's count and 76 for the rest.
        for (int i = 0; i < alignment; ++i)
        {
            int d = b > i ? 77 : 76;
            int e = c > i ? 77 : 76;

            g.drawImage((Image)engine.resources[d], i * 12 + 16, a, Graphics.HCENTER |
                        Graphics.VCENTER);
            g.drawImage((Image)engine.resources[e], Engine.screenWidth - i * 12 - 16, a,
                        Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * Resets all round state from the level tables and the codes bit fields for round index
     * elapsed. It calls reset() first, and while paused it forces elapsed to 1.
     */
    public void reset3()
    {
        reset();
        finished = false;
        
        if(paused) elapsed = 1;

        activeSide = -1;
        maxScore = 2147453647;
        roundOver = false;
        hoverIndex = -1;
        bgLevel = 0;
        countdown = 0;
        hitCount = 0;
        chainCount = 0;
        comboCount = 0;
        bonus = 0;
        bonusCount = 0;
        cancelled = false;
        animDone = false;
        bitmapBytes = loadLevelBytes(blockHeight);

        // While paused, an empty first name byte is replaced with a fixed six-byte name.
        if (paused && bitmapBytes[0] == 0)
        {
            bitmapBytes[0] = 80;
            bitmapBytes[1] = 76;
            bitmapBytes[2] = 65;
            bitmapBytes[3] = 89;
            bitmapBytes[4] = 69;
            bitmapBytes[5] = 82;
        }

        state[0] = levelTimeLimit(blockHeight);
        state[2] = levelBarLength(blockHeight);
        state[4] = levelCountdown(blockHeight);
        state[6] = readLevelValue(blockHeight);
        state[8] = levelBarCount(blockHeight);
        state[14] = levelRoundTag(blockHeight);
        state[10] = levelBonusCount(blockHeight);
        state[12] = levelPlayTime(blockHeight);
        state[18] = levelMenuDepth(blockHeight);
        state[20] = levelChoice(blockHeight);
        scoreText = loadLevelBytes(currentLevel2);
        // computeScore reads state[229] as it stands before this reset; state[229] is set to
        // startLevel only further down.
        state[1] = computeScore(levelTimeLimit(currentLevel2), state[229]);
        state[3] = computeScore(levelBarLength(currentLevel2), state[229]);
        state[5] = computeScore(levelCountdown(currentLevel2), state[229]);
        state[7] = computeScore(readLevelValue(currentLevel2), state[229]);
        state[9] = computeScore(levelBarCount(currentLevel2), state[229]);
        state[15] = computeScore(levelRoundTag(currentLevel2), state[229]);
        state[11] = computeScore(levelBonusCount(currentLevel2), state[229]);
        state[13] = computeScore(levelPlayTime(currentLevel2), state[229]);
        state[19] = levelMenuDepth(currentLevel2);
        state[21] = levelChoice(currentLevel2);
        blocked[0] = false;
        blocked[1] = false;
        state[16] = currentValue(0);
        state[17] = currentValue(0);
        state[22] = 200;
        state[23] = 200;
        state[24] = 1000;
        state[25] = 1000;
        state[26] = 1000;
        state[27] = 1000;
        state[28] = 2;
        state[29] = 2;
        state[30] = 0;
        state[31] = 0;
        state[32] = 1;
        state[33] = 2;

        turnTo(0, state[32]);
        turnTo(1, state[33]);

        state[38] = 1;
        state[39] = 1;
        state[40] = 0;
        state[41] = 0;
        state[42] = -625;
        state[43] = 625;
        state[103] = 0;
        state[44] = 0;
        state[45] = 0;
        state[46] = 0;
        state[47] = 0;
        state[48] = 0;
        state[49] = 0;
        state[50] = 0;
        state[51] = 0;
        state[52] = 0;
        state[53] = 0;
        state[54] = -1;
        state[55] = -1;
        state[56] = 1;
        state[57] = 1;
        state[58] = 0;
        state[59] = 0;
        state[60] = 0;
        state[61] = 0;
        state[64] = -1;
        state[65] = -1;
        state[66] = Engine.gameTime;
        state[67] = Engine.gameTime;
        state[68] = 2147463647;
        state[69] = 2147463647;
        state[70] = 0;
        state[71] = 0;
        state[72] = 0;
        state[73] = 0;
        state[76] = 0;
        state[77] = 0;
        state[78] = 0;
        state[79] = 0;
        state[80] = 16;
        state[81] = 16;
        // Each of these is the mean of two entries of side 0 (or side 1 in the next line), picked
        // by bit fields read from buffer2.
        state[82] = (state[0 + readBits(12 * state[18], buffer2, 262144)] + state[0 + readBits(12 * state[18], buffer2, 524292)]) / 2;
        state[83] = (state[1 + readBits(12 * state[19], buffer2, 262144)] + state[1 + readBits(12 * state[19], buffer2, 524292)]) / 2;
        state[84] = -1;
        state[85] = -1;
        state[86] = 0;
        state[87] = 0;
        state[88] = 0;
        state[89] = 0;
        state[90] = 0;
        state[91] = 0;
        state[92] = Integer.MIN_VALUE;
        state[93] = Integer.MIN_VALUE;
        state[94] = 90;
        state[95] = -90;
        state[96] = 0;
        state[97] = 0;
        state[98] = 0;
        state[99] = 0;
        state[100] = 0;
        state[101] = 0;

        int x1 = stateAt(42, 0);
        int y1 = stateAt(102, 0);
        int zoom1 = stateAt(44, 0);
        int i = projectX(x1, y1, zoom1);
        int j = projectY(x1, y1, zoom1);

        // The projected screen position is stored in state and applied to the sprite, so both
        // start in agreement.
        state[106] = j;
        state[104] = i;
        bitmapSetA.setOffset(i, j);

        int x2 = stateAt(42, 1);
        int y2 = stateAt(102, 1);
        int zoom2 = stateAt(44, 1);
        int k = projectX(x2, y2, zoom2);
        int l = projectY(x2, y2, zoom2);

        state[105] = k;
        state[107] = l;
        bitmapSetB.setOffset(k, l);
        state[108] = 0;
        state[109] = 0;
        state[110] = 0;
        state[111] = 0;
        state[112] = 0;
        state[113] = 0;
        state[114] = 0;
        state[115] = 0;
        state[116] = -1;
        state[117] = -1;
        state[118] = 0;
        state[119] = 0;
        state[120] = -1;
        state[121] = -1;
        state[122] = 0;
        state[123] = 20;
        state[124] = 0;
        state[125] = 5;
        state[128] = 0;
        state[129] = 0;
        state[130] = 0;
        state[131] = 0;
        state[132] = 0;
        state[133] = 0;
        state[134] = 0;
        state[135] = 0;
        state[136] = 0;
        state[137] = 0;
        state[138] = 0;
        state[139] = 0;
        state[140] = -1;
        state[141] = -1;
        state[142] = -1;
        state[143] = -1;
        state[144] = Integer.MIN_VALUE;
        state[145] = Integer.MIN_VALUE;
        state[146] = Integer.MIN_VALUE;
        state[147] = Integer.MIN_VALUE;
        state[148] = -1;
        state[149] = -1;
        state[150] = 0;
        state[151] = 0;
        state[152] = 0;
        state[153] = 0;
        state[154] = -1;
        state[155] = -1;
        state[156] = -1;
        state[157] = -1;
        state[158] = -1;
        state[159] = -1;
        state[160] = 0;
        state[161] = 0;
        state[162] = 0;
        state[163] = 0;
        state[164] = Integer.MAX_VALUE;
        state[165] = Integer.MAX_VALUE;
        // Each round's settings take 57 bits in codes, so round n starts at bit n * 57.
        int levelOffset = elapsed * 57;
        state[213] = elapsed;
        state[214] = readBits(levelOffset, codes, 65552) > 0 ? 1 : 0;
        state[215] = readBits(levelOffset, codes, 65553) > 0 ? 1 : 0;
        state[216] = -1;
        state[217] = readBits(levelOffset, codes, 131075);
        state[218] = readBits(levelOffset, codes, 131080);
        state[219] = readBits(levelOffset, codes, 131083);
        state[220] = readBits(levelOffset, codes, 196621);
        timed = readBits(levelOffset, codes, 262162) > 0;
        // The stored field is in minutes. A value of 3 gives 180000 ms; 0 means untimed, and then
        // the limit is Integer.MAX_VALUE.
        timeLimit = timed ? readBits(levelOffset, codes, 262162) * 60000 :
                    Integer.MAX_VALUE;
        state[221] = timeLimit;
        state[226] = Engine.gameTime;
        state[227] = 0;
        state[230] = 0;
        state[231] = paused ? 1 : 0;
        state[232] = -1;
        state[233] = -1;
        state[234] = -1;
        canCombo = readBits(levelOffset, codes, 65546) > 0;
        activeSide = -1;
        // The marker count is the sum of two fields, capped at 5 to fit the bottom bar.
        alignment = readBits(levelOffset, codes, 196608) + readBits(levelOffset, codes,
                    196613);
        alignment = alignment > 5 ? 5 : alignment;
        barOffset[0] = 0;
        barOffset[1] = 0;
        barOffsetExtra[0] = 0;
        barOffsetExtra[1] = 0;

        if (timed)
        {
            lastTickTime = Engine.currentTime();
            hasDigits = true;
            barOffsetY = bottomBackground.getHeight();
            // Splits the limit into M:SS digits as ASCII, with a blank instead of a leading zero
            // for tens of minutes. For 125000 ms: l1 = 125, l2 = 5, l3 = 120, l4 = 0, l5 = 2,
            // which gives " 2:05".
            int l1 = state[221] / 1000;
            int l2 = l1 % 10;
            int l3 = l1 - l2;
            int l4 = l3 % 60 / 10;
            int l5 = (l3 - l4 * 10) / 60;
            int l6 = l5 % 10;
            int l7 = (l5 - l6) / 10;

            clockText[0] = (byte)(l7 > 0 ? 48 + l7 : 32);
            clockText[1] = (byte)(48 + l6);
            clockText[2] = 58;
            clockText[3] = (byte)(48 + l4);
            clockText[4] = (byte)(48 + l2);
        }
        else
        {
            barOffsetY = 0;
            hasDigits = false;
            lastTickTime = Engine.gameTime;
            // Untimed rounds show 99:99.
            clockText[0] = 57;
            clockText[1] = 57;
            clockText[2] = 58;
            clockText[3] = 57;
            clockText[4] = 57;
        }

        limitA = readBits(levelOffset, codes, 196608);
        // A zero field means no limit, so Integer.MAX_VALUE is stored and no comparison can reach
        // it.
        limitA = limitA == 0 ? Integer.MAX_VALUE : limitA;
        limitB = readBits(levelOffset, codes, 196613);
        limitB = limitB == 0 ? Integer.MAX_VALUE : limitB;
        limitC = readBits(levelOffset, codes, 65546);
        limitC = limitC == 0 ? Integer.MAX_VALUE : limitC;
        state[229] = startLevel;
        blocked[0] = false;
        blocked[1] = false;
        turnTo(0, 1);
        turnTo(1, 2);
        flipped[0] = false;
        flipped[1] = false;

        // The sprite mode follows each side's base 32 value (2 or not), so it must be set after
        // the turnTo calls.
        if (state[33] == 2)
        {
            bitmapSetB.setMode(2);
        }
        else
        {
            bitmapSetB.setMode(0);
        }

        if (state[32] == 2)
        {
            bitmapSetA.setMode(2);
        }
        else
        {
            bitmapSetA.setMode(0);
        }

        evaluateRivals(0, 1);
        evaluateRivals(1, 0);
        countdown3[activeIndex] = 40;
        countdown3[altFocusIndex] = 40;

        // Every side starts on the default base 22 display, already expired.
        for (int i1 = 0; i1 < 2; ++i1)
        {
            barTime[i1] = Integer.MIN_VALUE;
            attempts[i1] = 22;
            icons[i1] = (Image)engine.resources[19];
            frameImages[i1] = (Image)engine.resources[18];
            state[144 + i1] = Integer.MIN_VALUE;
            state[150 + i1] = 0;
            barGain[i1] = 0;
        }

        clearQueue(0);
        clearQueue(1);
        resetLane(0);
        resetLane(1);
        buildLinkLists();
        setMode(0, false);
        focusSide = -1;
    }

    /**
     * Has no effect while this side's slider is active; clearSlider must run first. Times come
     * from dataTable at 0x135 bits per level unless x is positive, and either way they are scaled
     * by fadeAlpha.
     */
    public void initSlider(int levelIndex, int side, int x)
    {
        if (sliderActive[side])
        {
            return;
        }
        else
        {
            int slotWidth = (x > 0 ? x : readBits(levelIndex * 0x135, dataTable,
                             262257)) * fadeAlpha;
            int dragStart = (x > 0 ? x : readBits(levelIndex * 0x135, dataTable,
                             262253)) * fadeAlpha;
            int uiTime = Engine.gameTime;

            state[132 + side] = 0;
            state[136 + side] = 0;
            highBound[side] = uiTime + dragStart;
            minLimit[side] = highBound[side] - slotWidth;
            // The window is narrowed by the curve of the base 24 bar. As an example with slotWidth
            // 1000, curvedWidth 400, dragStart 0 and the time T: high = T, min = T-1000, low =
            // T-400, max = T+600. With barFullWidth 160, that gives dirtyRegions 60 and
            // sliderWidth 100 - 60 = 40.
            int curvedWidth = applyCurve(slotWidth, state[24 + side]);
            lowBound[side] = highBound[side] - curvedWidth;
            maxLimit[side] = lowBound[side] + slotWidth;
            dirtyRegions[side] = (lowBound[side] - minLimit[side]) * barFullWidth /
                                 (maxLimit[side] - minLimit[side]);
            dragStart = (highBound[side] - minLimit[side]) * barFullWidth /
                        (maxLimit[side] - minLimit[side]);
            sliderWidth[side] = dragStart - dirtyRegions[side];
            // The unsigned shift halves the span; this is only meaningful while max is not below
            // min.
            centerTime[side] = minLimit[side] + (maxLimit[side] - minLimit[side] >>> 1);
            sliderActive[side] = true;
            markerFrozen[side] = false;
            state[132 + side] = 0;
            return;
        }
    }

    /**
     * Returns the slider to the inactive state that initSlider expects before it will run again.
     */
    public void clearSlider(int side)
    {
        state[132 + side] = 0;
        state[136 + side] = 0;
        highBound[side] = 0;
        minLimit[side] = 0;
        lowBound[side] = 0;
        maxLimit[side] = 0;
        dirtyRegions[side] = 0;
        sliderWidth[side] = 0;
        centerTime[side] = 0;
        sliderActive[side] = false;
        markerFrozen[side] = false;
    }

    public void initSliderSize(int level)
    {
    	if(paused) mode=0;
        int uiTime = Engine.gameTime;
        int mpPercent = state[24 + level];
        // The window length comes from a quadratic in the base 24 bar. For 1000 the length is 894
        // ms, and for 0 it is 499 ms. The intermediate values stay within the int range for
        // 0..1000.
        int newWidth = (-435 * mpPercent * mpPercent + 830025 * mpPercent +
                        499763000) / 1000000;

        state[136 + level] = 0;
        state[132 + level] = 0;
        minLimit[level] = uiTime;
        maxLimit[level] = uiTime + newWidth;
        // The target band covers the middle half of the window, 1/4 to 3/4, matching half the bar
        // width drawn from a quarter in.
        lowBound[level] = uiTime + newWidth / 4;
        highBound[level] = uiTime + 3 * newWidth / 4;
        sliderWidth[level] = barFullWidth >>> 1;
        dirtyRegions[level] = barFullWidth >>> 2;
        markerPos[level] = barFullWidth - 1;
        centerTime[level] = uiTime + (newWidth >>> 1);
        sliderActive[level] = true;
        markerFrozen[level] = false;

        // applyDecay runs for side 0 only when mode is 1, and for side 1 whenever mode is not 2.
        if (level == 0)
        {
            if (mode == 1)
            {
                applyDecay(0);
            }
        }
        else if (level == 1)
        {
            if (mode != 2)
            {
                applyDecay(1);
            }
        }
    }
}
