package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import wwe09.AppTHQWWE09;

public class MenuScreen {
    public GameCanvas engine;
    public boolean menuActive;
    public boolean textVisible;
    public boolean blinkOn;
    public Image backgroundImage;
    public boolean loadingDone = false;
    public long lastFrameTime = 0L;
    public long lastUpdateTime = 0L;
    public boolean finished = false;
    public boolean waiting = false;
    public boolean redrawNeeded;
    public boolean[] championWon;
    public int menuIndex;
    public int scrollOffset;
    public int scrollMax;
    public int itemHeight;
    public int itemWidth;
    public short phase = 0;
    public int deadline = -1;
    public boolean[] barBlinkOn = {false, false};
    public int roundNumber;
    public int matchType;
    public int opponentIndex;
    public int playerIndex;
    public int venueIndex;
    public Image rightImage;
    public Image bottomImage;
    public Image logoImage;
    public int pairCount;
    public int[] rowHeights;
    public int rowCount;
    public int[] rowOffsets = {4, 9, 14, 19};
    public Image[] cornerImages;
    public Image frameImage;
    public Image arrowImage;
    public Sprite archive;
    public int cursorX;
    public int cursorY;
    public int targetX;
    public int targetY;
    public int offsetX;
    public int level;
    public int bestDelta;
    public int offsetY;
    public int moveSpeed;
    public int moveTimer;
    public int stepDelay;
    public int frameIndex;
    public int[] scores = new int[2];
    public int[] lastScores = new int[2];
    public int winner;
    public int loser;
    public int minDistance;
    public boolean dragging;
    public boolean exitRequested = false;
    public Image spriteImage;
    public byte[] leftLabel;
    public byte[] siteLabel;
    public int leftLabelLength;
    public int rightLabelLength;
    public int mode = 0;
    public int nextScreen = 1;
    public boolean modalShown = false;
    public int scrollPos = 0;
    public int scrollLimit = 400;
    public long startTime;
    public static int gridSize = 9;
    public DataInputStream input;
    public int[] state;
    public int[] unitIndex;
    public int[] script;
    public static final int[] scaleTable = {177945, 160344, 149088, 140557, 133564, 127567, 122267, 117482, 113094, 109020,
            105198, 101583, 98141, 94842, 91665, 88589, 85600, 82682, 79824, 77015, 74244, 71502, 68780, 66069, 63360,
            60643, 57909, 55145, 52341, 49481, 46548, 43520, 40369, 37057, 33530, 29703, 25435, 20441, 13954};
    public static final int[] spacingSteps = {6, 8, 12, 18, 26};
    public int[] statValues = new int[12];
    public int[] statBase = new int[12];
    public int[] statBonus = new int[12];
    public int[] statMax = new int[12];
    public boolean[] statLocked = new boolean[12];
    public int[] cornerValues = new int[4];
    public int[] selection = {-1, 193};
    public int[] rowY;
    public int[] columnX;
    public int[] hitValues;
    public int hitCount;
    public int[] comboList;
    public int comboLength;
    public int[] queue;
    public int[] choices;
    public boolean[] attacking = new boolean[2];
    public boolean[] defending = new boolean[2];
    public int[] health = new int[2];
    public int[] stamina = new int[2];
    public int[] momentum = new int[2];
    public int menuState = 0;
    public int cameraY = 0;
    public Image panelImage;
    public Image iconImage;
    public int pendingTicks = 0;
    public static int screenSpan = 263;
    public static int fixedFactor = 5000;
    public int selectedIndex = -1;
    public int[] moveIds;
    public int[] moveCosts;
    public int[] reversals = new int[2];
    public static final int clampX;
    public static final int clampY;
    public static final int crossX;
    public static final int lineY;
    public static final int boundsX;
    public static final int boundsY;
    public int activeSide = -1;
    public int[] attempts = new int[2];
    public static int barFullWidth;
    public static int barHeight;
    public static int[] barX;
    public static int barY;
    public Image[] frameImages = new Image[2];
    public Image[] barImages = new Image[2];
    public int[] lastDistances = new int[2];
    public int[] distances = new int[2];
    public int turn;
    public int turnTimer;
    public boolean dataLoaded = false;
    public boolean hasDigits = false;
    public int holdTime = 0;
    public int keyCode;
    public boolean keyHeld;
    public boolean keyReleased;
    public boolean keyPressed;
    public int inputX;
    public int inputY;
    public int inputDelay;
    public int inputRepeat;
    public static final int[] barStartX;
    public static final int[] barRowY;
    public int[] trackMin = new int[2];
    public int[] trackMax = new int[2];
    public int[] zoneMin = new int[2];
    public int[] zoneMax = new int[2];
    public int[] trackSpeed = new int[2];
    public int[] trackDir = new int[2];
    public int[] trackTarget = new int[2];
    public int[] markerPos = new int[2];
    public int[] markerSpeed = new int[2];
    public boolean[] markerFrozen = new boolean[2];
    public boolean[] markerHit = new boolean[2];
    public boolean[] markerDone = new boolean[2];
    public static int shakeOffset;
    public int shakeAmount = 8;
    public SpriteAnimator cursorAnimator;
    public Image titleImage;
    public SpriteAnimator sideZeroAnimator;
    public SpriteAnimator sideOneAnimator;
    public SpriteAnimator arenaAnimator;
    public SpriteAnimator2 wrestlerAnimator;
    public int activeIndex = 0;
    public int altFocusIndex = 1;
    public static int scoreBase;
    public int startTick = GameCanvas.currentTime();
    public int lastRefresh = startTick;
    public boolean timed;
    public boolean expired;
    public int fadeAlpha = 125;
    public int[] animIds = new int[2];
    public int activeSlot = 2;
    public int bonusTime;
    public long timeoutMs;
    public int[] timers = new int[2];
    public int focusSide = -1;
    public int timeAccum = 0;
    public boolean resourcesReleased = false;
    public int shakeDistance;
    public int maxScore;
    public int roundBudget;
    public boolean shakeDir = true;
    public int[] menuX = new int[4];
    public int[] menuY = new int[4];
    public int[] starValues = new int[3];
    public int[] starTargets = new int[3];
    public boolean[] ready = new boolean[2];
    public long pauseStart;
    public int pauseTicks;
    public boolean autoPlay = false;
    public long lastTime = 0L;
    public int[] history = new int[120];
    public int historyLength;
    public int historyIndex;
    public boolean replaying = false;
    public int showIndex;
    public int[] holdCount = new int[2];
    public int[] holdTarget = new int[2];
    public boolean[] blocked = new boolean[2];
    public static Random random;
    public int seed;
    public int lastRoll;
    public int rollCount;
    public int rollMax;
    public static SpriteAnimator animator;
    public SpriteAnimator actionBuffer;
    public long lastTick;
    public int tick;
    public static int screenWidth;
    public static int screenHeight;
    public boolean soundEnabled = false;
    public boolean hintsShown = false;
    public int[] bannedIds;
    public int[] championIds;
    public int bannedCount;
    public boolean changed;
    public int alignment;
    public int screenId;
    public int prevScreenId;
    public int returnScreen;
    public int pickerValue;
    public int focusScreen;
    public int lastSeq;
    public int menuDepth;
    public int textX;
    public int textY;
    public boolean textScrolling;
    public boolean textDone;
    public boolean textShown;
    public int textLength;
    public Object[] textLines;
    public long textStartTime;
    public long textTime;
    public int[] lineWidths;
    public Object[] labelTexts;
    public int[] costs;
    public int[] bitWidths;
    public int[] itemOffsets;
    public int itemCount;
    public int itemIndex;
    public int charIndex;
    public int tagIndex;
    public int kind;
    public long frameTime;
    public long lastBeat;
    public boolean cancelled;
    public int entryLimit;
    public int entryIndex;
    public int currentValue;
    public int entryCount;
    public boolean hasCheckpoint = false;
    public long lastSavedTime;
    public int[] pageOffsets;
    public int[] groupOffsets;
    public int groupCount;
    public Image overlayImage;
    public int[] entrySizes;
    public int[] pageIndexOffsets;
    public int pageIndexCount;
    public boolean pageChanged;
    public int[] pairOffsets;
    public int entryOffset;
    public int entrySize;
    public int textOffset;
    public int regionOffset;
    public int itemOffset;
    public int gridX;
    public int gridY;
    public byte[] tileBytes;
    public byte[] rowBytes;
    public byte[] digitBytes = new byte[5];
    public int digitCount;
    public int digitValue;
    public int[] softKeyCodes = {186, 187, 188, 189, 190, 191, 192, 193, 194, 195, 196};
    public int cycleLength = 6;
    public int headerRows = 5;
    public int columns = 6;
    public int rowsVisible;
    public int[] entryKinds;
    public int[] entryFlags;
    public int regionIndex;
    public int bonus;
    public int streak;
    public int chainCount;
    public int baseCode;
    public int rolledCode;
    public int activeCode;
    public int comboMultiplier;
    public int hitTotal;
    public int roll;
    public int streakBonus;
    public int animStep;
    public int animTicks;
    public int animIndex;
    public int unlockBits;
    public int keyCount;
    public int chainBonus;
    public int timeBonus;
    public int slotSum;
    public int speakerCharacterId;
    public int speakerCode;
    public int totalBits;
    public int divider;
    public int[] levelData;
    public int[] comboThresholds;
    public int[] comboBonuses;
    public byte[][] tileBitmaps;
    public byte[][] rowTexts;
    public Object[] imageSlots;
    public boolean[] flags;
    public boolean[] visibleFlags;
    public int dataPtr;
    public int dataDepth;
    public int healthLimit;
    public int healthOffset;
    public int healthRegen;
    public int totalHealth;
    public int margin;
    public int maxLineLength;
    public int lineIndex;
    public int lineLength;
    public int roundGap;
    public int currentRound;
    public int totalRounds;
    public int pageIndex;
    public int pageType;
    public int charId;
    public int resourceId;
    public int entryId;
    public int dataIndex;
    public int visibleHeight;
    public boolean bordered;
    public int visibleWidth;
    public int refreshRate;
    public int editCount;
    public boolean newBest;
    public boolean hiddenFlag;
    public static final int panelWidth;
    public static final int[] tagMarkers;
    public static final byte[] separatorBytes;
    public int[] animationTargets;
    public int totalTicks;
    public int celebrationBonus;
    public int randomRoll;
    public int introState;
    public int resetCounter;
    public int resetAnim;
    public int allowedCount;
    public int keyThreshold;
    public byte[] infoBytes;
    public byte[] sideZeroName;
    public boolean[] slotUsed;
    public byte[][] cachedBlocks;
    public short[] recordScores = new short[11];
    public short[] recordTimes = new short[11];
    public int[] headerBits;
    public int[] dataTable;
    public int matrixColumnCount;
    public boolean storeOpen;
    public long saveTime;
    public int curCursor;
    public int prevCursor;
    public int[] counters = new int[10];
    public int fadeTimer;
    public int fadeSteps;
    public int activeItem;
    public int previousItem;
    public int lastPos;
    public int idleTicks;
    public int comboCount;
    public int spriteIndex;
    public int spriteCount;
    public boolean phaseOne;
    public boolean phaseTwo;
    public int maxDepth = 8;
    public int playingTrack = -1;
    public boolean paused = false;
    public int[] spriteKeys;
    public int[] spriteIds;
    public int levelStep;
    public boolean levelDone = false;
    public int[] extraFields;
    public int[] savedValues;
    public int roundWinner;
    public int imageCount;
    public int coinCount;
    public int[] coinTable;
    public boolean lockedOut;
    public boolean usesKeys;
    public boolean hasSession;
    public int panelTop = 0;
    public int cursor = 0;
    public boolean cursorMoved = false;
    public int panelHeight = 65;
    public static int sideCount;
    public boolean isTransitioning;
    public int savedValue;
    public byte[] archiveBytes;
    public int errorCount;
    public int bitmapIndex;
    public int extraRows;
    public int introTimer;
    public Object pendingObject;
    public int activeBank = 0;
    public int subMode;
    public short[] recordLevels = new short[11];
    public RecordStore recordStore;
    public byte[] recordBytes;
    public boolean isDone = false;
    public int loadMode = 0;
    public long idleStart;
    public boolean dirty;
    public static final int[] levelTable;
    public int activeSlot2 = 0;
    public static final int[] baseScores;
    public static final int[] menuBranch1;
    public static final int[] menuBranch2;
    public int[] currentBranch;
    public int labelTextA;
    public int labelTextB;
    public int labelTextG;
    public int labelTextH;
    public int labelTextJ;
    public boolean hasTutorial;
    public int introStep = 0;
    public int codeRollBase;
    public int codeRollRange;
    public boolean canCombo;
    public boolean hintFlag;
    public long countdownStamp;
    public static final int[] bonusPoints;
    public static final int[] bonusCaps;
    public static final int[][] matrixTable;

    static {
        clampX = 2000;
        clampY = 1700;
        crossX = 2800;
        lineY = 2800;
        boundsX = 5130;
        boundsY = 4400;
        barFullWidth = 0;
        barHeight = 0;
        barX = new int[2];
        barY = 14;
        // barFullWidth is still 0 at this point, so both bar starts resolve to the screen centre.
        barStartX = new int[]{GameCanvas.screenWidth / 2 - barFullWidth / 2, GameCanvas.screenWidth / 2 - barFullWidth / 2};
        barRowY = new int[]{GameCanvas.screenHeight * 1 / 5, GameCanvas.screenHeight * 4 / 5};
        shakeOffset = 0;
        scoreBase = 1148;
        panelWidth = GameCanvas.screenWidth;
        tagMarkers = new int[]{276, 277, 278, 279};
        separatorBytes = new byte[]{58};
        sideCount = 73;
        levelTable = new int[]{46, 47, 88, 87, 89};
        baseScores = new int[]{183, 182, 273, 144, 142, 141, 143, 139, 140};
        menuBranch1 = new int[]{34, 35, 271, 37};
        menuBranch2 = new int[]{255, 256, 257, 258, 272, 259};
        bonusPoints = new int[]{75, 100, 150, 200};
        bonusCaps = new int[]{25, 50, 100, 150};
        matrixTable = new int[][]{{26, 33, 30, 32, 27, 31, 29, 28}, {27, 32, 31, 26, 30, 29, 28, 33},
                {30, 26, 28, 31, 32, 29, 33, 27}, {27, 30, 29, 31, 26, 28, 32, 33}, {28, 31, 32, 26, 30, 33, 27, 29},
                {31, 32, 27, 28, 30, 29, 26, 33}};
    }

    public MenuScreen(GameCanvas engine) {
        this.engine = engine;
        showIndex = 0;
        leftLabel = "(c) 2009 NORTHWIND CO".getBytes();
        siteLabel = "www.mobgame.example".getBytes();
        // These lengths match the byte counts of the two labels above. Changing either string
        // means updating its length here.
        leftLabelLength = 21;
        rightLabelLength = 19;
        screenWidth = GameCanvas.screenWidth;
        screenHeight = GameCanvas.screenHeight;
        random = new Random();
        archive = new Sprite();
        tick = 0;
        dataLoaded = true;
        hasDigits = true;
        // projectY is called before setMode, so the projection works on whatever state the fields
        // hold at this point.
        cameraY = -projectY(0, 0, 0) + this.engine.centerY + 30;
        pendingTicks = 0;
        extraRows = 0;
        cornerImages = new Image[2];
        championWon = new boolean[4];
        // MAX_VALUE acts as the "no value yet" start, so the first real value will always be
        // smaller.
        bestDelta = Integer.MAX_VALUE;
        level = Integer.MAX_VALUE;
        minDistance = Integer.MAX_VALUE;
        setMode(1);
    }

    /**
     * This returns true once runLoadStep has finished, and the result is then cached in modalShown so
     * later calls skip loading.
     */
    public boolean isReady() {
        if (modalShown) {
            return true;
        }
        modalShown = runLoadStep();
        return modalShown;
    }

    public void paintTitleAndWrestler(Graphics graphics) {
        titleImage = (Image) this.engine.getResource(17);
        graphics.drawImage(titleImage, this.engine.centerX, this.engine.centerY - 30 + 10, 3);
        // When screenId is 448, the wrestler shows only if currentValue is non-zero. On other screens
        // it shows only if dataIndex or errorCount is negative.
        if (sideZeroAnimator != null && ((dataIndex < 0 || errorCount < 0) && screenId != 448
                || screenId == 448 && currentValue != 0)) {
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            sideZeroAnimator.setOffset(this.engine.centerX, this.engine.centerY - 30 + 50);
            sideZeroAnimator.setMode(0);
            activeIndex = 0;
            altFocusIndex = 1;
            // Both side animations are reset to 40 on every paint, so the wrestler always shows the
            // same animation.
            animIds[activeIndex] = 40;
            animIds[altFocusIndex] = 40;
            wrestlerAnimator.draw(graphics, animIds, 0, 2);
        }
    }

    public void setupOptions() {
        setNodeFlag(59, false);
        setNodeFlag(106, false);
        setNodeFlag(249, false);
        if (AppTHQWWE09.altMenuLayout) {
            setNodeFlag(51, false);
            setNodeFlag(73, false);
            setNodeFlag(77, false);
        } else {
            setNodeFlag(47, false);
            setNodeFlag(49, false);
        }
        if (!AppTHQWWE09.menuOptionEnabled) {
            setNodeFlag(61, false);
        }
    }

    public boolean updateState() {
        // Setup runs only while no load is under way (loadMode 0), which keeps it from re-running
        // on later calls as loading proceeds.
        if (loadMode == 0) {
            setupOptions();
            dispatchStage(1);
            setMode(2);
        }
        loadingDone = runLoadStep();
        return loadingDone;
    }

    /**
     * A failed read leaves that slot unchanged and moves on. A short stream therefore leaves the
     * rest of the range as it was rather than throwing.
     */
    public static void readInts(int[] values, DataInputStream stream, int start, int end) {
        for (int index = start; index < end; index++) {
            try {
                values[index] = stream.readInt();
            } catch (IOException e) {
            }
        }
    }

    public DataInputStream openResource(String path) {
        return new DataInputStream(getClass().getResourceAsStream(path));
    }

    // The upper 16 bits of packed hold the field width, the lower 16 bits its bit offset.
    // Signed fields keep the sign in their top bit.
    public static int readBitsSigned(int base, int[] values, int packed, boolean signed) {
        // Example: packed 0x0008000C reads 8 bits starting at bit base + 12.
        int bitCount = packed >>> 16;
        int raw = readBitRange(values, base + (packed & 0xFFFF), bitCount);
        if (!signed) {
            return raw;
        }
        // The top bit of a signed field is a sign flag, not two's complement. A 5-bit raw value of
        // 0b10011 yields -3, and 0b10000 yields 0.
        bitCount--;
        int value = raw & (1 << bitCount) - 1;
        if ((raw & 1 << bitCount) > 0) {
            return -value;
        }
        return value;
    }

    public static int readBits(int base, int[] values, int packed) {
        return readBitsSigned(base, values, packed, false);
    }

    // Reads count bits starting at the given bit offset, possibly spanning two words.
    public static int readBitRange(int[] values, int offset, int count) {
        // A count of zero returns early because the shift by 32 - count would be a shift by 32,
        // and Java masks that to 0, which would leave the word unshifted.
        if (count == 0) {
            return 0;
        }
        // Bit offsets count from the most significant bit of values[0]. Offset 37 is word 1, bit 5
        // from the top.
        int wordIndex = offset >>> 5;
        int bitInWord = offset - (wordIndex << 5);
        int spill = 0;
        int spillBits = 0;
        // A field that runs past bit 31 of its word takes its remaining low-order bits from the
        // following word, so values must hold wordIndex + 1 in that case.
        if (count + bitInWord > 32) {
            spill = count + bitInWord - 32;
            count -= spill;
            spillBits = values[wordIndex + 1] >>> 32 - spill;
        }
        // Shifting left by bitInWord drops the bits before the field, and the unsigned right shift
        // by 32 - count keeps its top count bits. The result is then shifted left by spill and
        // ORed with the leading spill bits of the next word. Example: offset 30 and count 4 give
        // bitInWord 30 and spill 2, so 2 bits come from each word.
        return values[wordIndex] << bitInWord >>> 32 - count << spill | spillBits;
    }

    public void allocState() {
        state = new int[280];
    }

    /**
     * The stream must hold 134 ints for unitIndex followed by 3858 for script, in that order.
     */
    public void loadTables(DataInputStream stream) {
        unitIndex = new int[134];
        script = new int[3858];
        readInts(unitIndex, stream, 0, 134);
        readInts(script, stream, 0, 3858);
    }

    public void drainChain(int first, int second, int index) {
        // runEvent returns the next index, and the chain stops at any negative value. An index
        // that starts negative runs nothing.
        for (; index > -1; index = runEvent(index, first, second)) {
        }
    }

    public boolean applyEffect(int track, int slot) {
        // While paused, track 1 never gets a new target and reports no hit.
        if (track == 1 && paused) {
            return false;
        }
        // state[40 + slot] must be in the range 0 to 4 to index spacingSteps.
        int spacing = spacingSteps[state[40 + slot]] + 2 * state[229];
        int level = state[152 + slot];
        // Levels below 2 use a factor of 100. Otherwise a quadratic in level is computed in
        // ten-thousandths, so level 2 gives (22856 - 43428 + 1072000) / 10000 = 105. The result
        // multiplies the spacing.
        int scaled = (level < 2 ? 100 : (5714 * level * level - 21714 * level + 1072000) / 10000) * spacing;
        int stat = state[24 + track];
        // Stats above 700 cap the multiplier at 100 percent. Below that it rises linearly, for
        // example stat 0 gives 38 and stat 500 gives 85, all integer percent.
        setTrackTarget(track, scaled * (stat > 700 ? 100 : (92698 * stat + 38790500) / 1000000) / 100);
        // The result is the hit flag that setTrackTarget just wrote for this track.
        return state[132 + track] > 0;
    }

    public void applyDecay(int track) {
        int stat = state[24 + track];
        // The quadratic in the stat is divided down to a small integer before the multiply by 4 *
        // state[229] + 85. Stat 0 gives 14 * 85 with state[229] at 0.
        setTrackTarget(track, (-100 * stat * stat + 162991 * stat + 14712400) / 1000000 * (4 * state[229] + 85));
    }

    // Picks a random deviation and places the track marker inside or outside the target zone:
    // the CPU side's press in the window that initSlider or scheduleWindow opened for it.
    public void setTrackTarget(int trackIndex, int targetValue) {
        int idx = randomBelow(40);
        int widthTrack = maxLimit[trackIndex] - minLimit[trackIndex];
        int heightTrack = highBound[trackIndex] - lowBound[trackIndex];

        int deviation = 0;

        // Index 39 is one past the last scaleTable entry, which has 39 values, 0 to 38. That roll
        // means zero deviation and a centred marker, with a 1 in 40 chance.
        if (idx == 39) {
            deviation = 0;
        } else {
            // The scale entries fall as idx grows, so a lower roll gives a wider deviation. The
            // zone height is scaled by 7000 / (4 * targetValue) and shifted into 16.16 fixed point
            // before the multiply, then shifted back down. A larger targetValue therefore narrows
            // the spread. targetValue must be non-zero, or the integer division throws.
            deviation = (FixedMath.multiply(heightTrack * 7000 / (4 * targetValue) << 16, scaleTable[idx]) >> 16)
                    * (randomBelow(2) == 0 ? -1 : 1);
        }
        // A deviation of at least half the track width misses the track entirely. The marker is
        // then parked at the last bar pixel, and state[132 + track] records the miss as 0.
        if (Math.abs(deviation) >= widthTrack >>> 1) {
            markerFrozen[trackIndex] = false;
            state[132 + trackIndex] = 0;
            state[136 + trackIndex] = 1;
            markerPos[trackIndex] = barFullWidth - 1;
        } else {
            markerFrozen[trackIndex] = true;
            state[136 + trackIndex] = 1;
            // Inside half the zone height it counts as a hit and keeps the real deviation. Outside
            // the zone but inside the track, the offset is pinned to half the track width.
            if (Math.abs(deviation) < heightTrack >>> 1) {
                state[132 + trackIndex] = 1;
                state[134 + trackIndex] = Math.abs(deviation);
            } else {
                state[132 + trackIndex] = 0;
                state[134 + trackIndex] = widthTrack >>> 1;
            }
            // This maps an offset from the track centre onto the bar in pixels. The centre, offset
            // 0, lands at barFullWidth / 2, and widthTrack must be non-zero.
            markerPos[trackIndex] = ((widthTrack >>> 1) + state[134 + trackIndex]) * barFullWidth / widthTrack;
        }
    }

    public boolean computeRecovery(int trackIndex) {
        int configId = state[26 + trackIndex];
        // The numerator is integer-divided by one million, so the modifier stays a small whole
        // number before the percentage scaling that follows.
        int modifierScaled = (245 * configId * configId + 40491 * configId + 6132860
                + 14328 * state[24 + trackIndex] + 522388) / 1000000;
        // Each step of state[227] above 1 adds 12 percent.
        modifierScaled *= 100 + (state[227] - 1) * 12;
        setTrackTarget(trackIndex, (4 * state[229] + 85) * modifierScaled / 100);
        return state[132 + trackIndex] > 0;
    }

   public byte[] byteBuffer;
   public int cursorIndex;
   public int barCount;
   public int sideZeroWrestler;
   public int[] weights = new int[12];
   public int[] results = new int[12];
   public int[] targets = new int[12];
   public int[] modes = new int[12];
   public boolean[] hidden = new boolean[12];
   public int[] argBuf = new int[4];
   public int[] candidateIds;
   public int candidateCount;
   public int[] altCandidateIds;
   public int altCandidateCount;
   public int[] codes;
   public boolean[] flipped = new boolean[2];
   public boolean[] locked = new boolean[2];
   public int[] deltaA = new int[2];
   public int[] deltaB = new int[2];
   public boolean[] boundsCheckPending = new boolean[2];
   public int[] cursorPos = new int[2];
   public int[] header;
   public int[] entryOffsets;
   public boolean autoDismiss;
   public boolean menuLoaded;
   public int[] wrestlerBits;
   public Image[] icons = new Image[2];
   public boolean isPaused = false;
   public boolean roundSetUp;

   public int runEvent(int unitId, int side, int otherSide) {
      // Each unit's script entry is a bit-packed block: rule table followed by conditional events
      int entry = readBitRange(unitIndex, unitId * 11, 11) * 32 + 0;
      // The block header is a 4-bit rule count followed by a 5-bit event count.
      int ruleCount = readBitRange(script, entry, 4);
      entry += 4;
      int eventCount = readBitRange(script, entry, 5);
      entry += 5;
      boolean isSideOne = false;
      // The script tags operands with side code 1 or 2. isSideOne records whether this call runs
      // for side 1, so tags are resolved relative to the acting side.
      if(side == 1) {
         isSideOne = true;
      }

      int i;
      // Each rule record is 25 bits: result 9 bits, weight 4, mode 2, target 9, hidden 1. Results
      // and targets are stored plus one, so a stored 0 becomes -1, meaning none.
      for(i = 0; i < ruleCount; ++i) {
         weights[i] = readBitRange(script, entry + 9, 4);
         results[i] = readBitRange(script, entry + 0, 9) - 1;
         targets[i] = readBitRange(script, entry + 15, 9) - 1;
         modes[i] = readBitRange(script, entry + 13, 2);
         hidden[i] = readBitRange(script, entry + 24, 1) > 0;
         entry += 25;
      }

      // Event record layout: operator 4, left 8, right 14, two operand descriptors of 3 bits each,
      // comparator 4, side target 2, action 3, argument count 3, then 4 bits per argument. Every
      // field is consumed even when unused, so the cursor stays aligned for the next event.
      for(i = 0; i < eventCount; ++i) {
         int operatorType = readBitRange(script, entry, 4);
         entry += 4;
         int leftOperand = readBitRange(script, entry, 8);
         entry += 8;
         int rightOperand = readBitRange(script, entry, 14);
         entry += 14;
         boolean constLeft = readBitRange(script, entry, 1) > 0;
         ++entry;
         int finalLeft;
         // A state operand reads the slot at leftOperand, or the next slot when the 2-bit side tag
         // matches the acting side. This picks the per-side pair entry.
         if(!constLeft) {
            int leftSide = readBitRange(script, entry, 2);
            boolean leftCondition = isSideOne && leftSide == 1 || !isSideOne && leftSide == 2;
            entry += 2;
            finalLeft = state[leftOperand + (leftCondition?1:0)];
         } else {
            // A constant skips the 2 side bits unread, so both branches advance the cursor by the
            // same amount.
            finalLeft = leftOperand;
            entry += 2;
         }

         boolean constRight = readBitRange(script, entry, 1) > 0;
         ++entry;
         int finalRight;
         if(!constRight) {
            int rightSide = readBitRange(script, entry, 2);
            boolean rightCondition = isSideOne && rightSide == 1 || !isSideOne && rightSide == 2;
            entry += 2;
            finalRight = state[rightOperand + (rightCondition?1:0)];
         } else {
            finalRight = rightOperand;
            entry += 2;
         }

         int comparator = readBitRange(script, entry, 4);
         entry += 4;
         int sideTarget = readBitRange(script, entry, 2);
         entry += 2;
         int action = readBitRange(script, entry, 3);
         entry += 3;
         int argCount = readBitRange(script, entry, 3);
         entry += 3;

         int k;
         for(k = 0; k < argCount; ++k) {
            argBuf[k] = readBitRange(script, entry, 4);
            entry += 4;
         }

         // -3 means no action fired. That also holds when the comparator is unknown or its test
         // fails, and the loop then moves on to the next event.
         k = -3;
         if(comparator == 2) {
            if(finalLeft == finalRight) {
               k = applyAction(sideTarget, action, weights, ruleCount, argBuf, argCount, operatorType, unitId);
            }
         } else if(comparator == 3) {
            if(finalLeft != finalRight) {
               k = applyAction(sideTarget, action, weights, ruleCount, argBuf, argCount, operatorType, unitId);
            }
         } else if(comparator == 11) {
            if(Math.abs(finalLeft) != Math.abs(finalRight)) {
               k = applyAction(sideTarget, action, weights, ruleCount, argBuf, argCount, operatorType, unitId);
            }
         } else if(comparator == 0) {
            if(finalLeft > finalRight) {
               k = applyAction(sideTarget, action, weights, ruleCount, argBuf, argCount, operatorType, unitId);
            }
         } else if(comparator == 7) {
            if(Math.abs(finalLeft) >= finalRight) {
               k = applyAction(sideTarget, action, weights, ruleCount, argBuf, argCount, operatorType, unitId);
            }
         } else if(comparator == 1) {
            if(finalLeft < finalRight) {
               k = applyAction(sideTarget, action, weights, ruleCount, argBuf, argCount, operatorType, unitId);
            }
         } else if(comparator == 8) {
            if(finalLeft >= finalRight) {
               k = applyAction(sideTarget, action, weights, ruleCount, argBuf, argCount, operatorType, unitId);
            }
         } else if(comparator == 12) {
            if(finalLeft <= finalRight) {
               k = applyAction(sideTarget, action, weights, ruleCount, argBuf, argCount, operatorType, unitId);
            }
         } else if(comparator == 4) {
            // The bitwise comparators pass finalLeft - finalRight as the amount instead of
            // operatorType. So for these events the weight adjustment is the operand difference.
            if((finalLeft & finalRight) > 0) {
               k = applyAction(sideTarget, action, weights, ruleCount, argBuf, argCount, finalLeft - finalRight, unitId);
            }
         } else if(comparator == 5) {
            if((finalLeft & finalRight) == 0) {
               k = applyAction(sideTarget, action, weights, ruleCount, argBuf, argCount, finalLeft - finalRight, unitId);
            }
         } else if(comparator == 6) {
            // Compares whole steps of 50 time units elapsed since the time held in finalLeft.
            if((GameCanvas.currentTime() - finalLeft) / 50 > finalRight) {
               k = applyAction(sideTarget, action, weights, ruleCount, argBuf, argCount, operatorType, unitId);
            }
         } else if(comparator == 9) {
            if(finalLeft < -finalRight) {
               k = applyAction(sideTarget, action, weights, ruleCount, argBuf, argCount, operatorType, unitId);
            }
         } else if(comparator == 10) {
            if(Math.abs(finalLeft) <= finalRight) {
               k = applyAction(sideTarget, action, weights, ruleCount, argBuf, argCount, operatorType, unitId);
            }
         }

         // -1 from applyAction ends the script with no result and clears this side's self-target
         // record.
         if(k == -1) {
            if(state[148 + side] > -1) {
               state[148 + side] = -1;
               state[68 + side] = 2147463647;
            }

            return -1;
         }

         // -2 ends the script and also resets this side's slot 140, 64, 114 and 78 entries and
         // clears its blocked flag.
         if(k == -2) {
            state[140 + side] = -1;
            state[64 + side] = Integer.MAX_VALUE;
            state[114 + side] = 0;
            state[78 + side] = 0;
            blocked[side] = false;
            return -1;
         }

         // A non-negative k is a rule index, from action 4, and that rule's result is returned
         // directly, bypassing the weighted pick.
         if(k > -1) {
            if(targets[k] > -1) {
               if(hidden[k]) {
                  // A hidden rule issues its command for the other side and leaves this side's
                  // self-target record untouched.
                  requestAction(otherSide, targets[k], modes[k], true);
               } else {
                  // A mode 1 command aimed at the unit itself records the unit and start time
                  // once. Any other command clears that record.
                  if(modes[k] == 1 && targets[k] == unitId) {
                     if(state[148 + side] == -1) {
                        state[68 + side] = GameCanvas.currentTime();
                        state[148 + side] = unitId;
                     }
                  } else if(state[148 + side] > -1) {
                     state[148 + side] = -1;
                     state[68 + side] = 2147463647;
                  }

                  requestAction(side, targets[k], modes[k], true);
               }
            }

            return results[k];
         }
      }

      // No event decided: pick a rule at random, weighted by the positive weights
      i = 0;

      int j;
      for(j = 0; j < ruleCount; ++j) {
         if(weights[j] > 0) {
            i += weights[j];
         }
      }

      // With no positive weight there is nothing to pick, so -1 is returned and no command is
      // issued.
      if(i < 1) {
         return -1;
      } else {
         j = randomBelow(i);
         int chosen = -1;

         // The pick walks down from the last rule, peeling off weights. Example: weights {3,0,5}
         // give a total of 8. The first step subtracts 5, leaving 3, so a draw of 3 or more picks
         // rule 2. The next step subtracts 3, leaving 0, so any lower draw picks rule 0.
         // Zero-weight rules can never be chosen.
         for(int rule = ruleCount - 1; rule >= 0 && chosen == -1; --rule) {
            if(weights[rule] > 0) {
               i -= weights[rule];
               if(j >= i) {
                  chosen = rule;
               }
            }
         }

         if(targets[chosen] > -1) {
            if(hidden[chosen]) {
               requestAction(otherSide, targets[chosen], modes[chosen], true);
            } else {
               if(modes[chosen] == 1 && targets[chosen] == unitId) {
                  if(state[148 + side] == -1) {
                     state[68 + side] = GameCanvas.currentTime();
                     state[148 + side] = unitId;
                  }
               } else if(state[148 + side] > -1) {
                  state[148 + side] = -1;
                  state[68 + side] = 2147463647;
               }

               requestAction(side, targets[chosen], modes[chosen], true);
            }
         } else if(state[148 + side] > -1) {
            state[148 + side] = -1;
            state[68 + side] = 2147463647;
         }

         return results[chosen];
      }
   }

   /**
    * Return codes: -1 and -2 are stop signals, an argument value from action 4 is a rule index,
    * and -3 means weights were adjusted in place.
    */
   public int applyAction(int sideTarget, int action, int[] ruleWeights, int ruleCount, int[] argValues, int argCount, int amount, int unitId) {
      if(action == 1) {
         return -1;
      } else if(action == 2) {
         return -2;
      } else {
         if(action == 4) {
            return argValues[0];
         } else {
            int i;
            if(action == 5) {
               // Disable every rule not listed in the arguments
               int argIdx = 0;

               for(i = 0; i < ruleCount; ++i) {
                  if(argIdx >= argCount || argValues[argIdx] != i) {
                     // Integer.MIN_VALUE keeps the weight far below zero, so the amount added
                     // afterwards still cannot make it positive for any realistic amount.
                     ruleWeights[i] = Integer.MIN_VALUE;
                  } else if(argIdx < argCount) {
                     ++argIdx;
                  }
               }
            } else if(action == 3) {
               for(i = 0; i < argCount; ++i) {
                  // Half of Integer.MIN_VALUE, so that taking the amount off afterwards cannot
                  // wrap the weight round to a large positive one.
                  ruleWeights[argValues[i]] = Integer.MIN_VALUE / 2;
               }
            }

            // Side target 0 adds the amount to each listed weight and 1 subtracts it. Any other
            // value leaves the weights unchanged.
            for(i = 0; i < argCount; ++i) {
               int j = argValues[i];
               if(sideTarget == 0) {
                  ruleWeights[j] += amount;
               } else if(sideTarget == 1) {
                  ruleWeights[j] -= amount;
               }
            }

            return -3;
         }
      }
   }

   public void readHeaderBits(DataInputStream stream) {
      headerBits = new int[62];
      readInts(headerBits, stream, 0, 62);
   }

   public void readBitTables(DataInputStream stream) {
      int bitCount = 84;
      // Rounds bits up to whole ints. 84 bits need 3 ints and 456 need 15.
      int intCount = bitCount / 32 + (bitCount % 32 > 0 ? 1 : 0);
      styleStatPairs = new int[intCount];
      readInts(styleStatPairs, stream, 0, intCount);
      int codeBitCount = 456;
      int codeIntCount = codeBitCount / 32 + (codeBitCount % 32 > 0 ? 1 : 0);
      codes = new int[codeIntCount];
      readInts(codes, stream, 0, codeIntCount);
   }

   public void readDataTable(DataInputStream stream) {
      int bitCount = 46968;
      // 46968 bits round up to 1468 ints, since 1467 ints hold only 46944 bits.
      int intCount = bitCount / 32 + (bitCount % 32 > 0 ? 1 : 0);
      dataTable = new int[intCount];
      readInts(dataTable, stream, 0, intCount);
   }

   public void buildLinkLists() {
      int firstPos = -1;
      int secondPos = -1;
      int firstMask = state[38];
      int secondMask = state[39];
      int mask = 1;

      // Find the bit positions of the two single-bit masks
      int idx;
      for(idx = 0; mask <= 512 && (firstPos < 0 || secondPos < 0); ++idx) {
         if(mask == firstMask) {
            firstPos = idx;
         }

         if(mask == secondMask) {
            secondPos = idx;
         }

         mask <<= 1;
      }

      int size;
      int listStart;
      int linkOffset;
      int linkCount;
      int k;
      int pos;
      int i;
      int j;
      if(firstPos == -1) {
         candidateCount = 0;
         candidateIds = new int[candidateCount];
      } else {
         // The header begins with one byte per bit position giving a byte offset k. The list for
         // that position starts 10 bytes after k, and the bytes from k onward give link offsets to
         // the other position's list.
         k = readBitRange(headerBits, firstPos * 8, 8);
         listStart = (k + 10) * 8;
         if(secondPos > -1) {
            linkOffset = readBitRange(headerBits, (k + secondPos) * 8, 8) * 8;
            // A zero link offset means no shared entries. Offsets are in bytes, so they are
            // multiplied by 8 to get bit positions.
            if(linkOffset == 0) {
               linkCount = 0;
            } else {
               linkCount = readBitRange(headerBits, linkOffset, 8);
            }
         } else {
            linkCount = 0;
            linkOffset = 0;
         }

         size = readBitRange(headerBits, listStart, 8);
         // The result holds the linked entries first, then the position's own list. Each list
         // starts with a count byte followed by one byte per id.
         candidateCount = linkCount + size;
         candidateIds = new int[candidateCount];
         pos = 0;

         for(i = 0; i < linkCount; ++i) {
            candidateIds[pos] = readBitRange(headerBits, linkOffset + (i + 1) * 8, 8);
            ++pos;
         }

         for(j = 0; j < size; ++j) {
            candidateIds[pos] = readBitRange(headerBits, listStart + (j + 1) * 8, 8);
            ++pos;
         }
      }

      if(secondPos == -1) {
         altCandidateCount = 0;
         altCandidateIds = new int[altCandidateCount];
      } else {
         k = readBitRange(headerBits, secondPos * 8, 8);
         listStart = (k + 10) * 8;
         if(firstPos > -1) {
            linkOffset = readBitRange(headerBits, (k + firstPos) * 8, 8) * 8;
            if(linkOffset == 0) {
               linkCount = 0;
            } else {
               linkCount = readBitRange(headerBits, linkOffset, 8);
            }
         } else {
            linkCount = 0;
            linkOffset = 0;
         }

         size = readBitRange(headerBits, listStart, 8);
         altCandidateCount = linkCount + size;
         altCandidateIds = new int[altCandidateCount];
         pos = 0;

         for(i = 0; i < linkCount; ++i) {
            altCandidateIds[pos] = readBitRange(headerBits, linkOffset + (i + 1) * 8, 8);
            ++pos;
         }

         for(j = 0; j < size; ++j) {
            altCandidateIds[pos] = readBitRange(headerBits, listStart + (j + 1) * 8, 8);
            ++pos;
         }
      }

   }

   public void endTurn(int side) {
      int effectId = state[120 + side];
      applyEffect(side, (side + 1) % 2, effectId, false);
      updateFocus(side, (side + 1) % 2, effectId, false);
      // Mask 0x3E11 selects the state bits that need the four clamp passes before this side's turn
      // state is cleared.
      if((state[38 + side] & 0x3E11) > 0) {
         clampNegative(side, state[38 + side], state[28 + side], 0, true);
         clampPositive(side, state[38 + side], state[28 + side], 0, true);
         clampLower(side, state[38 + side], state[28 + side], 0, true);
         clampUpper(side, state[38 + side], state[28 + side], 0, true);
      }

      locked[side] = false;
      state[128 + side] = 0;
      state[130 + side] = -1;
      // If either side is flipped, the opponent's turn state is cleared too and the effect is
      // applied again as new, then both flips are reset.
      if(flipped[side] || flipped[(side + 1) % 2]) {
         state[128 + (side + 1) % 2] = 0;
         applyEffect(side, (side + 1) % 2, effectId, true);
         flipped[side] = false;
         flipped[(side + 1) % 2] = false;
      }

   }

   public void updateFocus(int side, int other, int effectId, boolean isNewEffect) {
      int activeMode = readBits(effectId * 309, dataTable, 131143);
      boolean takesFocus = readBits(effectId * 309, dataTable, 65661) > 0;
      if(activeMode == 1 && isNewEffect) {
         activeSide = side;
         state[156 + other] = -1;
         state[154 + other] = -1;
         state[158 + other] = -1;
         if(readBits(effectId * 309, dataTable, RCOND_P1_ATK2) == 0) {
            state[114 + other] = 0;
         }

         clearSlider(other);
         if(!paused) {
            clearActions(other);
         }

         blocked[other] = false;
         if(takesFocus && focusSide == -1) {
            focusSide = (side + 1) * 2;
         }
      } else if(activeMode == 2 && !isNewEffect && activeSide == side) {
         activeSide = -1;
         if(focusSide == (side + 1) * 2) {
            focusSide = -1;
         }
      } else if(activeMode == 0 && takesFocus) {
         if(isNewEffect && focusSide == -1) {
            focusSide = side;
         } else if(focusSide == side) {
            focusSide = -1;
         }
      }

   }

   public void applyEffect(int side, int other, int effectId, boolean isNewEffect) {
      int newState = readBits(effectId * 309, dataTable, 524292) - 1;
      boolean effectState = readBits(effectId * 309, dataTable, 65548) > 0;
      if(newState > -1) {
         if(isNewEffect && effectState) {
            if(newState == 192) {
               releaseSlot(other);
            } else {
               drainChain(other, side, newState);
            }
         } else if(!isNewEffect && !effectState) {
            if(newState == 192) {
               releaseSlot(side);
            } else {
               drainChain(side, other, newState);
            }
         }
      }

   }

   public void resetSide(int side) {
      if((state[38 + side] & 0x3E11) > 0) {
         clampNegative(side, state[38 + side], state[28 + side], 0, true);
         clampLower(side, state[38 + side], state[28 + side], 0, true);
         clampUpper(side, state[38 + side], state[28 + side], 0, true);
         clampPositive(side, state[38 + side], state[28 + side], 0, true);
      }

      locked[side] = false;
      state[128 + side] = 0;
      state[130 + side] = -1;
      flipped[side] = false;
   }

   public void pushHistory(int side, int cursor) {
      // Per-side stack indexed by state[124 + side]. Push and pop do not check bounds, so callers
      // must keep pushes and pops balanced.
      history[state[124 + side]] = cursor;
      ++state[124 + side];
   }

   public int popHistory(int side) {
      --state[124 + side];
      return history[state[124 + side]];
   }

   public boolean isCycleEnd(int side) {
      // True whenever the stack depth is a multiple of 5, including an empty stack.
      return state[124 + side] % 5 == 0;
   }

   public void commitMove(int side, boolean adjustHealth) {
      int other = (side + 1) % 2;
      decodeAction(side, popHistory(side));
      int effectId = state[120 + side];
      updateFocus(side, other, effectId, false);
      applyEffect(side, other, effectId, false);
      boolean flag1 = readBits(effectId * 309, dataTable, 65634) > 0;
      boolean flag2 = readBits(effectId * 309, dataTable, 65626) > 0;
      // The flip flags are set from the effect before applyEffects, then set again swapped
      // afterwards. The order of these two assignments matters to anything read in between.
      flipped[side] = flag1;
      flipped[other] = flag2;
      if(readBits(state[120 + side] * 309, dataTable, 65610) > 0) {
         cursorPos[side] = 1;
         deltaA[side] = state[42 + other] - state[42 + side];
         deltaB[side] = state[44 + other] - state[44 + side];
         if(state[225] > state[16 + side]) {
            // Scale the deltas down in 16.16 fixed point
            int ratio = FixedMath.divide(state[16 + side] << 16, state[225] << 16);
            deltaA[side] = FixedMath.multiply(ratio, deltaA[side] << 16) >> 16;
            deltaB[side] = FixedMath.multiply(ratio, deltaB[side] << 16) >> 16;
         }
      }

      if(effectId == 114) {
         cursorPos[side] = 0;
      }

      applyEffects(effectId, side, (side + 1) % 2);
      if(adjustHealth) {
         int decayAmount = wrestlerAnimator.getTotalFrames(side == 0?activeIndex:altFocusIndex);
         state[156 + side] -= decayAmount;
         state[154 + side] -= decayAmount;
         state[158 + side] -= decayAmount;
      }

      flag1 = readBits(effectId * 309, dataTable, 65626) > 0;
      flag2 = readBits(effectId * 309, dataTable, 65634) > 0;
      flipped[side] = flag2;
      flipped[other] = flag1;
      applyEffects(state[120 + side] * 309, side, other, 1);
   }

   public boolean tryMove(int side, int opponent) {
      int effect = state[120 + side];
      int row = effect * 309;
      boolean sparesOpponent = readBits(row, dataTable, RCOND_P1_ATK2) > 0;
      boolean chained = readBits(row, dataTable, 65609) > 0;
      int turnState = state[128 + side];
      int opponentTurnState = state[128 + opponent];
      boolean requiredEffect = readBits(row, dataTable, 65551) > 0;
      boolean isCounter = readBits(row, dataTable, 65553) > 0;
      boolean flipsOpponent = readBits(row, dataTable, 65626) > 0;
      boolean flipsSelf = readBits(row, dataTable, 65634) > 0;
      if(flipsSelf || flipsOpponent) {
         sparesOpponent = false;
      }

      boolean monitorRequestState;
      // Turn state 3 is treated as idle for this move, but it is remembered so the slider and
      // opponent response below are skipped.
      if(turnState == 3) {
         turnState = 0;
         monitorRequestState = true;
      } else {
         monitorRequestState = false;
      }

      // Any other non-zero turn state means this side is mid-move, so nothing happens.
      if(turnState != 0) {
         return false;
      } else {
         boolean effectActivated;
         boolean result;
         if(!meetsConditions(effect, side, opponent)) {
            return tryStart(side, opponent, effect);
         }

         if(requiredEffect) {
            if(!sparesOpponent && opponentTurnState >= 2) {
               return tryStart(side, opponent, effect);
            }

            applyHealing(effect, side, opponent);
            applyEffects(effect, side, opponent);
            applyEffects(effect * 309, side, opponent, 1);
            resolveRound(effect, side, opponent);
            if(!sparesOpponent) {
               applyCounter(effect, opponent, side);
               applyDamage(effect, side, opponent);
               finishAction(opponent);
               clearActions(opponent);
               blocked[opponent] = false;
            }

            applyEffect(side, opponent, effect, false);
            applyEffect(side, opponent, effect, true);
            updateFocus(side, opponent, effect, true);
            updateFocus(side, opponent, effect, false);
            if((state[38 + side] & 0x3E11) > 0) {
               clampNegative(side, state[38 + side], state[28 + side], 0, true);
               clampPositive(side, state[38 + side], state[28 + side], 0, true);
               clampLower(side, state[38 + side], state[28 + side], 0, true);
               clampUpper(side, state[38 + side], state[28 + side], 0, true);
            }

            locked[side] = false;
            state[128 + side] = 0;
            state[130 + side] = -1;
            if(flipped[side] || flipped[(side + 1) % 2]) {
               state[128 + (side + 1) % 2] = 0;
               applyEffect(side, (side + 1) % 2, effect, true);
               flipped[side] = false;
               flipped[(side + 1) % 2] = false;
            }

            state[116 + side] = -1;
            state[118 + side] = 0;
            state[120 + side] = -1;
            if(state[122 + side] % 20 == 0) {
               state[126 + side] = 0;
            } else {
               state[126 + side] = 1;
            }

            effectActivated = false;
         } else {
            if(!sparesOpponent && (chained || isCounter) && (opponentTurnState == 2 || opponentTurnState == 4)) {
               return tryStart(side, opponent, effect);
            }

            if(!sparesOpponent && (flipsOpponent || flipsSelf) && opponentTurnState == 2) {
               return tryStart(side, opponent, effect);
            }

            result = resolveTurn(side, opponent, effect, chained, sparesOpponent, monitorRequestState);
            if(!result && state[158 + side] == 0 && (opponentTurnState == 2 || opponentTurnState == 4)) {
               return tryStart(side, opponent, effect);
            }

            locked[side] = readBits(row, dataTable, 65664) > 0;
            if(!result) {
               locked[opponent] = locked[side];
               boundsCheckPending[side] = !locked[side];
               boundsCheckPending[opponent] = !locked[opponent];
            } else {
               boundsCheckPending[side] = !locked[side];
            }

            updateFocus(side, opponent, effect, true);
            state[128 + side] = 1;
            state[160 + side] = result?1:0;
            if(!monitorRequestState && !result && (state[158 + side] > 0 || opponentTurnState < 2) && state[154 + side] > -1) {
               state[130 + side] = 1;
               initSlider(effect, opponent, state[154 + side]);
               if(opponent == 0 && mode == 1) {
                  applyEffect(opponent, side);
               } else if(opponent == 1 && mode != 2) {
                  applyEffect(opponent, side);
               }
            }

            effectActivated = true;

            // Count consecutive uses of the same effect
            if(effectActivated) {
               if(state[142 + side] == effect) {
                  ++state[152 + side];
               } else {
                  state[152 + side] = 1;
                  state[142 + side] = effect;
               }
            }

            if(chained && !result && !monitorRequestState) {
               state[128 + opponent] = 3;
            } else if(isCounter) {
               state[128 + side] = result?4:2;
               if(!result && state[128 + opponent] != 4) {
                  state[128 + opponent] = 2;
               }
            }

            if(readBits(effect * 309, dataTable, 65665) == 1) {
               startEffects();
            }

            applyEffects(effect * 309, side, opponent, 1);
            updateMove(side, opponent, true);
            // The flip flags put both sides into turn state 2, and only the acting side may become
            // active.
            if(flipsSelf || flipsOpponent) {
               if(!chained) {
                  flipped[side] = flipsSelf;
                  flipped[opponent] = flipsOpponent;
               }

               state[128 + side] = 2;
               state[128 + opponent] = 2;
               boundsCheckPending[side] = !locked[side];
               boundsCheckPending[opponent] = false;
            }
         }

         return effectActivated;
      }
   }
  public GameCanvas canvas;

  public boolean shaking = false;

  public boolean[] sideActive = {false, false};

  public int sfxVolume;

  public Image mechImage;

  public int shakeMagnitude;

  public int shakeCounter;

  public int soundVolume;

  public Sprite sprite;

  public int[] extraState;

  public boolean[] moveLocked = new boolean[2];

  public int tabOffset = 0;

  public int lastFocusedIndex = -1;

  public int[] savedState;

  public int focusedIndex = -1;

  public int[] sideValues = new int[2];

  public Image[] secondaryLabels = new Image[2];

  public boolean[] hasMoved = new boolean[2];

  public boolean[] isLit = new boolean[2];

  public boolean turnEnded = false;

  public Object[] resources;

  public int animOffset;

  public boolean[] keyStates;

  public int[] keyCodes;

  public boolean framePanning;

  public int lastDamageDealt;

  public int maxTagCount;

  public int tabCount;

  public RecordStore settingsStore;

  public int turnCount;

  public boolean horizontalDirection;

  public int lastOffsetValue;

  /** Works out at which step the move, merge and capture checks of this side fire. */
  public boolean resolveTurn(int rivalIdx, int moverIdx, int row, boolean chained, boolean skipResolve, boolean capturedFlag) {
    int moveOffset = -1;
    int captureOffset = -1;
    int mergeOffset = -1;
    int frameTotal = 0;
    int capturePhase;
    int mergePhase;
    int movePhase;
    if (chained) {
      // Drains the rival's chain starting at the row this row points to; the packed value is
      // stored one higher so that 0 means no target and yields -1.
      drainChain(rivalIdx, moverIdx, readBits(row * 309, this.dataTable, 524292) - 1);
      // Side 0 uses the left animation slot and side 1 the right one; the slot's id is saved so
      // the chain walk can borrow it and restore it afterwards.
      int turnSide = (rivalIdx == 0) ? this.activeIndex : this.altFocusIndex;
      int savedTurnValue = this.animIds[turnSide];
      int chainRow;
      // Walks the chain one row at a time, summing each row's animation length into frameTotal
      // until a row's continue bit reads 0. At least one row is always processed.
      do {
        popAction(rivalIdx);
        chainRow = this.state[120 + rivalIdx];
        pushHistory(rivalIdx, this.state[116 + rivalIdx]);
        this.animIds[turnSide] = readBits(chainRow * 309, this.dataTable, 458835) - 1;
        this.wrestlerAnimator.setFrames(this.animIds);
        frameTotal += this.wrestlerAnimator.getTotalFrames(turnSide);
        int moveStep = readBits(chainRow * 309, this.dataTable, 262249) - 1;
        // Only the first row that sets a step fixes the offset; later rows leave it as it is.
        moveOffset = (moveOffset == -1 && moveStep > -1) ? moveStep : moveOffset;
        int mergeStep = readBits(chainRow * 309, this.dataTable, 262253) - 1;
        mergeOffset = (mergeOffset == -1 && mergeStep > -1) ? mergeStep : mergeOffset;
        int captureStep = readBits(chainRow * 309, this.dataTable, 327780) - 1;
        captureOffset = (captureOffset == -1 && captureStep > -1) ? captureStep : captureOffset;
        // Once a step is known, its offset is turned into the distance from the running end, so it
        // keeps tracking frameTotal as later rows add frames.
        if (moveStep > -1)
          moveOffset = frameTotal - moveOffset;
        if (captureStep > -1)
          captureOffset = frameTotal - captureOffset;
        if (mergeStep > -1)
          mergeOffset = frameTotal - mergeOffset;
      } while (readBits(chainRow * 309, this.dataTable, 65609) > 0);
      // Converts the distance from the end back into a step from the start. For example, a step of
      // 3 found in a 10 frame chain gives an offset of 7, so the phase is 10 - 7 = 3.
      capturePhase = skipResolve ? 0 : (frameTotal - captureOffset);
      // When the chain has no merge step, or the turn skips resolution or has already captured,
      // merge is disabled with -1.
      mergePhase = (!skipResolve && !capturedFlag) ? ((mergeOffset > -1) ? (frameTotal - mergeOffset) : -1) : -1;
      movePhase = skipResolve ? 0 : (frameTotal - moveOffset);
      // Puts back the animation id that the chain walk borrowed.
      this.animIds[turnSide] = savedTurnValue;
      commitMove(rivalIdx, false);
    } else if (!skipResolve && this.state[128 + moverIdx] == 4) {
      skipResolve = true;
      capturePhase = -1;
      movePhase = -1;
      mergePhase = -1;
    } else {
      // Without a chain, the phases come straight from this row. Each one is stored plus one, so a
      // stored 0 reads as -1 and means the phase never fires.
      capturePhase = readBits(row * 309, this.dataTable, 327780) - 1;
      movePhase = readBits(row * 309, this.dataTable, 262249) - 1;
      mergePhase = readBits(row * 309, this.dataTable, 262253) - 1;
    } 
    // A merge needs the row's required state (0 means any state) to match the mover, and neither
    // mover flag may be set.
    if (mergePhase > -1) {
      int requiredState = readBits(row * 309, this.dataTable, 65805);
      if (requiredState != 0 && requiredState != this.state[56 + moverIdx])
        mergePhase = -1; 
      if (this.state[30 + moverIdx] == 1 || this.state[60 + moverIdx] == 1)
        mergePhase = -1; 
    } 
    // Merging is turned off whenever an index holds focus.
    if (this.focusedIndex != -1)
      mergePhase = -1; 
    // updateMove compares the move count against these slots, and each slot is reset to -1 once it
    // fires.
    this.state[158 + rivalIdx] = movePhase;
    this.state[154 + rivalIdx] = mergePhase;
    this.state[156 + rivalIdx] = capturePhase;
    // The result may differ from the argument when a counter of 4 forces a skip.
    return skipResolve;
  }

  /**
   * Clears the lane and the queue, then reads the start mode from the row's column for the current
   * game mode. Only mode 5 issues a start command; mode 4 only records a 2 or 3 based on the low
   * bit of the variant.
   */
  public boolean tryStart(int side, int opponent, int effect) {
    finishAction(side);
    clearActions(side);
    this.state[124 + side] = side * 5;
    this.isLit[side] = false;
    int variant, startMode;
    if (GameCanvas.optionMode == 1) {
      variant = readBits(effect * 309, this.dataTable, 65843);
      startMode = readBits(effect * 309, this.dataTable, 196910);
    } else {
      variant = readBits(effect * 309, this.dataTable, 65834);
      startMode = readBits(effect * 309, this.dataTable, 196901);
    } 
    boolean started = false;
    if (startMode == 5) {
      this.state[84 + side] = 1;
      started = true;
    } else if (startMode == 4) {
      this.state[84 + side] = ((variant & 0x1) == 0) ? 2 : 3;
      started = false;
    } 
    if (started) {
      requestAction(side, 0, 1, false);
      return true;
    } 
    return false;
  }
  
  /**
   * Sets cell state 62 to a large sentinel near Integer.MAX_VALUE and sets the counter to 2. The
   * return value is always 2.
   */
  public int resetCell(int side, int opponent) {
    this.state[60 + side] = 0;
    this.state[62 + side] = 2147463647;
    this.state[166 + side] = 0;
    this.state[128 + side] = 2;
    this.state[130 + side] = 0;
    this.isLit[side] = false;
    return 2;
  }
  
  public int clearMark(int side, int opponent) {
    this.state[130 + side] = 0;
    return 2;
  }
  
  public int clearFlag(int side, int opponent) {
    this.state[130 + side] = 0;
    return 2;
  }

  /**
   * Each call handles the three phases in a set order: the slide finish first, then the merge, and
   * only when no merge happened, the move and then the capture. A phase fires only when the move
   * count equals its stored step.
   */
  public void updateMove(int side, int opponent, boolean justStarted) {
    int movesTaken = justStarted ? 0 : getMoveCount(side);
    int offset = this.state[120 + side];
    int rowBase = offset * 309;
    // Bit 0x100000 of the action word marks the player's own turn, and such turns skip the slide
    // finish and the merge.
    boolean playerTurn = ((this.state[116 + side] & 0x100000) > 0);
    boolean merged = false;
    if (isSideReady(side) && !playerTurn) {
      applyEffects(rowBase, side, opponent, 7);
      // If the slide ends the cycle, nothing else runs this tick. Otherwise the new row becomes
      // current and the count starts again from 0.
      if (!finishSlide(side, opponent, offset))
        return;
      movesTaken = 0;
      offset = this.state[120 + side];
      rowBase = offset * 309;
    } 
    if (movesTaken == this.state[154 + side] && !playerTurn) {
      merged = tryMerge(side, opponent, offset);
      if (merged)
        applyEffects(rowBase, side, opponent, 2);
      this.state[154 + side] = -1;
    } 
    if (!merged) {
      if (movesTaken == this.state[158 + side]) {
        if (tryMove(side, opponent, offset))
          applyEffects(rowBase, side, opponent, 4); 
        this.state[158 + side] = -1;
      } 
      if (movesTaken == this.state[156 + side]) {
        if (resolveCapture(side, opponent, offset, movesTaken))
          applyEffects(rowBase, side, opponent, 5); 
        this.state[156 + side] = -1;
      } 
    } 
  }
  
  /**
   * Button 4 always restarts track 57. Buttons 1, 2, 3 and 5 each start a track only when none is
   * playing. Button 0 does nothing.
   */
  public void handleButton(int button, int side) {
    if (button == 4) {
      stopTrack();
      playTrack(57);
    } 
    if (isPlaying())
      return; 
    if (button == 0)
      return;
    if (button == 1) {
      playTrack(56);
    } else if (button == 2) {
      playTrack(55);
    } else if (button == 3) {
      playTrack(57);
    } else if (button == 5) {
      playTrack(57);
    } 
  }
  
  /**
   * Applies up to four table-driven effects: a rotation and a movement for side, then
   * the same pair for opponent. Each effect fires only when its trigger column equals stageCode,
   * passed by the caller. If any flagged effect ran, both sides re-evaluate each
   * other, in both directions.
   */
  public void applyEffects(int rowBase, int side, int opponent, int stageCode) {
    boolean effectA = false;
    boolean effectB = false;
    if (readBits(rowBase, this.dataTable, 196741) == stageCode) {
      int rotationMode = readBits(rowBase, this.dataTable, 196738);
      if (rotationMode == 1) {
        effectA = true;
        setHeading(side, this.state[94 + opponent]);
      } else if (rotationMode == 2) {
        effectA = true;
        // Forces state 96 to 1 only for the updateFacing call, then restores its previous value.
        int temp = this.state[96 + side];
        this.state[96 + side] = 1;
        updateFacing(side, opponent, true);
        this.state[96 + side] = temp;
      } else if (rotationMode == 4) {
        effectA = true;
        int j = (this.state[28 + side] == 2) ? 1 : 0;
        int i = this.state[46 + side];
        int k = this.state[94 + side];
        if ((i & 0x8) > 0) {
          k = (j != 0) ? -90 : 90;
        } else if ((i & 0x2) > 0) {
          k = (j != 0) ? 90 : -90;
        } 
        setHeading(side, k);
      } else if (rotationMode == 5) {
        effectA = true;
        int k = this.state[50 + side];
        int j = this.state[94 + side];
        if ((k & 0x9) > 0) {
          j = -90;
        } else if ((k & 0x6) > 0) {
          j = 90;
        } 
        setHeading(side, j);
      } else if (rotationMode == 6) {
        effectA = true;
        int k = this.state[48 + side];
        if (k == 0)
          k = this.state[48 + opponent]; 
        int j = this.state[94 + side];
        if ((k & 0x8) > 0) {
          j = -90;
        } else if ((k & 0x2) > 0) {
          j = 90;
        } 
        setHeading(side, j);
      } else if (rotationMode == 3) {
        int k = this.state[94 + opponent];
        // Turns to face the opposite way from the other side. For example, a heading of 90 becomes
        // -90, and -90 becomes 90.
        setHeading(side, k + (k > 0 ? -180 : 180));
      } 
    } 
    if (readBits(rowBase, this.dataTable, 196747) == stageCode) {
      int movementMode = readBits(rowBase, this.dataTable, 196744);
      if (movementMode == 1) {
        effectA = true;
        copyPosition(side, opponent);
        this.cursorPos[side] = 0;
        this.cursorPos[opponent] = 0;
      } else if (movementMode == 2) {
        effectA = true;
        int k = this.state[46 + side];
        int m = this.state[42 + side];
        int n = this.state[44 + side];
        // Direction bits 8, 2, 4 and 1 are checked in that order, so only the first set bit takes
        // effect. The speeds are in the same units as the other velocity writes.
        if ((k & 0x8) > 0) {
          m = -2500;
        } else if ((k & 0x2) > 0) {
          m = 2500;
        } else if ((k & 0x4) > 0) {
          n = 2500;
        } else if ((k & 0x1) > 0) {
          n = -2500;
        } 
        this.state[42 + side] = m;
        this.state[44 + side] = n;
        this.state[102 + side] = 0;
      } else if (movementMode == 3) {
        effectA = true;
        int k = this.state[50 + side];
        int n = this.state[42 + side];
        int m = this.state[44 + side];
        if ((k & 0x1) > 0) {
          n = -2500;
          m = -2000;
        } else if ((k & 0x2) > 0) {
          n = 2500;
          m = -2000;
        } else if ((k & 0x4) > 0) {
          n = 2500;
          m = 2000;
        } else if ((k & 0x8) > 0) {
          n = -2500;
          m = 2000;
        } 
        this.state[42 + side] = n;
        this.state[44 + side] = m;
      } else if (movementMode == 5) {
        effectA = true;
        // Mode 5 writes one of two values into state 102 depending on whether state 28 equals 2.
        this.state[102 + side] = (this.state[28 + side] == 2) ? side : -(700 + side);
      } else if (movementMode == 4) {
        effectA = true;
        int k = this.state[48 + side];
        int n = this.state[42 + side];
        int m = this.state[44 + side];
        if (k == 0)
          k = this.state[48 + opponent]; 
        if ((k & 0x8) > 0) {
          n = -5430;
        } else if ((k & 0x2) > 0) {
          n = 5430;
        } else if ((k & 0x4) > 0) {
          m = 5430;
        } else if ((k & 0x1) > 0) {
          m = -5430;
        } 
        this.state[42 + side] = n;
        this.state[44 + side] = m;
      } 
    } 
    if (readBits(rowBase, this.dataTable, 196752) == stageCode) {
      int rotationMode = readBits(rowBase, this.dataTable, 131214);
      if (rotationMode == 1) {
        effectB = true;
        setHeading(opponent, this.state[94 + side]);
      } else if (rotationMode == 2) {
        effectB = true;
        // Row 36, found by dividing the row base by the row size of 309, has its own handling
        // based on direction bits before it falls back to updateFacing.
        if (rowBase / 309 == 36) {
          if ((this.state[46 + opponent] & 0x8) > 0) {
            faceDirection(opponent, 1);
          } else if ((this.state[46 + opponent] & 0x2) > 0) {
            faceDirection(opponent, 2);
          } else {
            int temp = this.state[96 + opponent];
            this.state[96 + opponent] = 1;
            updateFacing(opponent, side, true);
            this.state[96 + opponent] = temp;
          } 
        } else {
          int temp = this.state[96 + opponent];
          this.state[96 + opponent] = 1;
          updateFacing(opponent, side, true);
          this.state[96 + opponent] = temp;
        } 
      } else if (rotationMode == 4) {
        effectB = true;
        int j = (this.state[28 + opponent] == 2) ? 1 : 0;
        int i = this.state[46 + opponent];
        int k = this.state[94 + opponent];
        if ((i & 0x8) > 0) {
          k = (j != 0) ? -90 : 90;
        } else if ((i & 0x2) > 0) {
          k = (j != 0) ? 90 : -90;
        } 
        setHeading(opponent, k);
      } else if (rotationMode == 5) {
        effectB = true;
        int k = this.state[50 + opponent];
        int j = this.state[94 + opponent];
        if ((k & 0x9) > 0) {
          j = -90;
        } else if ((k & 0x6) > 0) {
          j = 90;
        } 
        setHeading(opponent, j);
      } else if (rotationMode == 6) {
        // This branch sets effectA rather than effectB. Both flags lead to the same re-evaluation,
        // so the result is the same.
        effectA = true;
        int k = this.state[48 + opponent];
        if (k == 0)
          k = this.state[48 + side]; 
        int j = this.state[94 + opponent];
        if ((k & 0x8) > 0) {
          j = -90;
        } else if ((k & 0x2) > 0) {
          j = 90;
        } 
        setHeading(opponent, j);
      } else if (rotationMode == 3) {
        int k = this.state[94 + side];
        setHeading(opponent, k + (k > 0 ? -180 : 180));
      } 
    } 
    if (readBits(rowBase, this.dataTable, 196757) == stageCode) {
      int movementMode = readBits(rowBase, this.dataTable, 131219);
      if (movementMode == 1) {
        effectB = true;
        copyPosition(opponent, side);
        this.cursorPos[opponent] = 0;
        this.cursorPos[side] = 0;
      } else if (movementMode == 2) {
        effectB = true;
        int k = this.state[46 + opponent];
        int n = this.state[42 + opponent];
        int m = this.state[44 + opponent];
        if ((k & 0x8) > 0) {
          n = -2500;
        } else if ((k & 0x2) > 0) {
          n = 2500;
        } else if ((k & 0x4) > 0) {
          m = 2500;
        } else if ((k & 0x1) > 0) {
          m = -2500;
        } 
        this.state[42 + opponent] = n;
        this.state[44 + opponent] = m;
        this.state[102 + opponent] = 0;
      } else if (movementMode == 3) {
        effectB = true;
        int k = this.state[50 + opponent];
        int n = this.state[42 + opponent];
        int m = this.state[44 + opponent];
        if ((k & 0x1) > 0) {
          n = -2500;
          m = -2000;
        } else if ((k & 0x2) > 0) {
          n = 2500;
          m = -2000;
        } else if ((k & 0x4) > 0) {
          n = 2500;
          m = 2000;
        } else if ((k & 0x8) > 0) {
          n = -2500;
          m = 2000;
        } 
        this.state[42 + opponent] = n;
        this.state[44 + opponent] = m;
      } else if (movementMode == 5) {
        effectB = true;
        this.state[102 + opponent] = (this.state[28 + opponent] == 2) ? opponent : -(700 + opponent);
      } else if (movementMode == 4) {
        effectB = true;
        int k = this.state[48 + opponent];
        int n = this.state[42 + opponent];
        int m = this.state[44 + opponent];
        if (k == 0)
          k = this.state[48 + side]; 
        if ((k & 0x8) > 0) {
          n = -5430;
        } else if ((k & 0x2) > 0) {
          n = 5430;
        } else if ((k & 0x4) > 0) {
          m = 5430;
        } else if ((k & 0x1) > 0) {
          m = -5430;
        } 
        this.state[42 + opponent] = n;
        this.state[44 + opponent] = m;
      } 
    } 
    if (effectA || effectB) {
      updatePositions(side, opponent);
      updatePositions(opponent, side);
    } 
  }

  /**
   * Ends a turn that is not the player's own. It applies any pending counter, drains the
   * opponent's chain if the row links to one and its flag is set, then either resets the lane at
   * the cycle end or commits the move.
   */
  public void advance(int side, int opponent) {
    if ((this.state[116 + side] & 0x100000) != 0 || !isSideReady(side))
      return;
    if (this.state[128 + side] > 0)
      applyCounter(this.state[120 + side], side, opponent);
    int offset = readBits(this.state[120 + side] * 309, this.dataTable, 524292) - 1;
    boolean lastCapturePhase = (readBits(this.state[120 + side] * 309, this.dataTable, 65548) > 0);
    if (offset > -1 && lastCapturePhase)
      drainChain(side, (side + 1) % 2, offset); 
    if (isCycleEnd(side)) {
      finishAction(side);
    } else {
      commitMove(side, true);
    } 
  }

  /**
   * Releases both sides at the same time. The -1 values clear their current rows and marks, and
   * then side is made to issue and step a type 2 command for its old row.
   */
  public void releaseBoth(int side, int opponent) {
    int offset = this.state[120 + side];
    if (!isSideReady(side) || (this.state[116 + side] & 0x100000) != 0)
      return;
    applyHealing(offset, opponent, side);
    clearActions(opponent);
    clearActions(side);
    finishAction(opponent);
    finishAction(side);
    this.state[124 + side] = 5 * side;
    this.state[124 + opponent] = 5 * opponent;
    this.state[120 + side] = -1;
    this.state[120 + opponent] = -1;
    this.state[130 + side] = -1;
    this.state[130 + opponent] = -1;
    requestAction(side, offset, 2, false);
    processNextAction(side, opponent);
  }

  /**
   * A side with state 160 set takes the move alone, and it only succeeds when its counter is below
   * 2 or the row ignores blocking. Otherwise the move succeeds unless either counter is 2 or 4 or
   * the conditions fail. On success the target is reset and a type 4 command is issued. On failure
   * this side is set back with counter 1.
   */
  public boolean tryMove(int side, int opponent, int effect) {
    boolean resolveSkipped = (this.state[160 + side] > 0);
    int counterA = this.state[128 + side];
    int counterB = this.state[128 + opponent];
    boolean ignoresBlocking = (readBits(effect * 309, this.dataTable, 65553) > 0);
    if (resolveSkipped) {
      this.hasMoved[side] = !this.moveLocked[side];
      if (counterA < 2 || ignoresBlocking) {
        this.state[128 + side] = 4;
        return true;
      } 
      return false;
    } 
    boolean succeeds = true;
    if (!ignoresBlocking) {
      if (counterA == 2 || counterA == 4) {
        succeeds = false;
      } else if (counterB == 2 || counterB == 4) {
        succeeds = false;
      } else if (!meetsConditions(effect, side, opponent)) {
        succeeds = false;
      } 
    } 
    if (succeeds) {
      this.hasMoved[side] = !this.moveLocked[side];
      this.hasMoved[opponent] = !this.moveLocked[opponent];
      // Some rows never mark the target as having moved.
      if (readBits(effect * 309, this.dataTable, 65626) > 0)
        this.hasMoved[opponent] = false; 
      this.state[128 + side] = 2;
      this.state[128 + opponent] = 2;
      releaseSlot(opponent);
      // While the game is paused, the target keeps its lane and queue.
      if (!this.paused) {
        this.state[124 + opponent] = 5 * opponent;
        this.state[114 + opponent] = 0;
        finishAction(opponent);
        clearActions(opponent);
      } 
      this.isLit[opponent] = false;
      requestAction(opponent, effect, 4, true);
      return true;
    } 
    clearActions(side);
    this.state[158 + side] = -1;
    this.state[156 + side] = -1;
    applyHealing(effect, side, opponent);
    this.state[128 + side] = 1;
    this.state[126 + side] = 2;
    this.state[120 + side] = effect;
    this.state[118 + side] = 2;
    return false;
  }

  /**
   * Always returns true. The guard effect that ends in a type 2 command with id 132 only fires
   * when the target was guarding before the damage and the damage landed.
   */
  public boolean resolveCapture(int side, int opponent, int effect, int movesTaken) {
    boolean resolveSkipped = (this.state[160 + side] > 0);
    if (resolveSkipped) {
      applyHealing(effect, side, opponent);
      applyDamage(effect, side, side);
      handleButton(readBits(effect * 309, this.dataTable, 196608), side);
      return true;
    } 
    applyHealing(effect, side, opponent);
    int guardState = this.state[38 + opponent];
    if (applyDamage(effect, side, opponent)) {
      // Only rows 117, 118 and 126 add an impact and a counter.
      if (effect == 126 || effect == 118 || effect == 117) {
        applyEffects(effect, side, opponent);
        applyCounter(effect, opponent, side);
      } 
      handleButton(readBits(effect * 309, this.dataTable, 196608), side);
      if (readBits(effect * 309, this.dataTable, 65662) == 1)
        startShake(); 
      if (guardState == 1 && rollAndReset(opponent, effect)) {
        if (!this.paused) {
          clearActions(opponent);
          finishAction(opponent);
        } 
        this.isLit[opponent] = false;
        requestAction(opponent, 132, 2, false);
        return true;
      } 
    } 
    return true;
  }

  /**
   * Needs state 132 set on the partner. A side swap counts toward maxTagCount only when the
   * partner is side 0.
   */
  public boolean tryMerge(int side, int opponent, int effect) {
    boolean opponentHit = (this.state[132 + opponent] > 0);
    boolean conditionsMet = meetsConditions(effect, side, opponent);
    clearSlider(side);
    clearSlider(opponent);
    if (!conditionsMet) {
      clearActions(side);
      applyHealing(effect, side, opponent);
      this.state[128 + side] = 1;
      this.state[158 + side] = -1;
      this.state[156 + side] = -1;
      return false;
    } 
    if (opponentHit) {
      swapSlots(opponent, side);
      if (opponent == 0)
        this.maxTagCount++; 
      applyHealing(effect, side, opponent);
      this.state[124 + side] = 5 * side;
      clearActions(side);
      clearActions(opponent);
      this.isLit[side] = false;
      this.isLit[opponent] = false;
      boolean issuesCommand = (readBits(effect * 309, this.dataTable, 65804) > 0);
      if (this.focusSide == side) {
        this.focusSide = opponent;
      } else if (this.focusSide == (side + 1) * 2) {
        this.focusSide = (opponent + 1) * 2;
      } 
      if (issuesCommand) {
        if (this.focusedIndex == side)
          this.focusedIndex = opponent; 
        finishAction(opponent);
        finishAction(side);
        clearActions(opponent);
        clearActions(side);
        this.state[124 + side] = 5 * side;
        this.state[124 + opponent] = 5 * opponent;
        int i = readBits(effect * 309, this.dataTable, 459022) - 1;
        // Counters are cleared while the commands are issued and stepped, then set afterwards. The
        // ordering looks deliberate, since the commands run with both counters at 0.
        this.state[128 + side] = 0;
        this.state[128 + opponent] = 0;
        requestAction(opponent, i, 2, false);
        processNextAction(opponent, side);
        this.state[128 + side] = 2;
        this.state[128 + opponent] = 2;
      } else {
        finishAction(side);
        finishAction(opponent);
        this.state[128 + side] = 0;
        this.state[128 + opponent] = 0;
        if (readBits(effect * 309, this.dataTable, 65819) > 0) {
          this.flipped[side] = false;
          this.flipped[opponent] = true;
          requestAction(side, effect, 5, false);
          processNextAction(side, opponent);
        } else if (readBits(effect * 309, this.dataTable, 65826) > 0) {
          this.flipped[side] = true;
          this.flipped[opponent] = false;
          requestAction(opponent, effect, 6, false);
          processNextAction(opponent, side);
        } else {
          this.flipped[side] = false;
          this.flipped[opponent] = false;
          requestAction(side, effect, 5, false);
          requestAction(opponent, effect, 6, false);
          processNextAction(side, opponent);
          processNextAction(opponent, side);
        } 
        this.state[128 + side] = 3;
        this.state[128 + opponent] = 3;
      } 
      return true;
    } 
    return false;
  }

  /**
   * Returns false when the cycle ended and the lane was reset, and true when the move was
   * committed.
   */
  public boolean finishSlide(int side, int opponent, int effect) {
    if (this.flipped[opponent])
      this.cursorPos[opponent] = 0; 
    boolean resolveSkipped = (this.state[160 + side] > 0);
    if (resolveSkipped) {
      if (this.state[128 + side] == 4 || readBits(effect * 309, this.dataTable, 65552) > 0 || readBits(effect * 309, this.dataTable, 65549) > 0)
        applyEffects(effect, side, opponent); 
      if (isCycleEnd(side)) {
        this.state[66 + side] = GameCanvas.currentTime();
        finishAction(side);
        return false;
      } 
      commitMove(side, true);
      return true;
    } 
    if (this.state[128 + side] == 2 || readBits(effect * 309, this.dataTable, 65549) > 0) {
      applyEffects(effect, side, opponent);
      if (this.flipped[side] || this.flipped[opponent])
        applyCounter(effect, opponent, side); 
      resolveRound(effect, side, opponent);
      if (readBits(effect * 309, this.dataTable, 524306) > 0) {
        // Which tick slot gets the time depends on the row's flag.
        this.state[144 + side] = GameCanvas.currentTime();
      } else {
        this.state[146 + side] = GameCanvas.currentTime();
      } 
    } 
    if (isCycleEnd(side)) {
      this.state[66 + side] = GameCanvas.currentTime();
      finishAction(side);
      int counter = this.state[128 + opponent];
      // Drops the opponent's counter to 1 when the cycle ends, unless the counter is 0 or 4 or the
      // row ignores blocking.
      if (counter > 0 && counter != 4 && readBits(effect * 309, this.dataTable, 65553) == 0)
        this.state[128 + opponent] = 1; 
      return false;
    } 
    commitMove(side, true);
    return true;
  }
    public boolean[] laneFlags = {false, false};
    public int fadeLevel;
    public int[] barOffset = new int[2];
    public int[] barOffsetExtra = new int[2];
    public int[] modeOffsets = {-1, 193};
    public int[] cells;
    public int cameraX = 0;
    public static int barLength = 263;
    public int[] commandLog;
    public int[] slotTimers = new int[2];
    public Image[] slotImages = new Image[2];
    public Image[] slotOverlays = new Image[2];
    public int[] slotFrames = new int[2];
    public int blockedDir;
    public int countdown;
    public int bgLevel;
    public boolean[] critical = new boolean[2];
    public int brakeLevel = 0;
    public int[] pending = new int[2];
    public int[] bounds = new int[4];
    public boolean busy = false;
    public boolean tracking;
    public Object[] items;
    public int arrowPos;
    public int[] checks;
    public int groundY;
    public boolean[] marks;
    public int[] entries;
    public boolean blink;
    public int swapCount;
    public boolean animDone;
    public int trackId;
    public boolean swapped;

    private static final int GAME_BUTTONS = 58;
    private static final int RCOND_P1_POS = 131195;
    private static final int RCOND_P1_ELEM = 131227;
    private static final int RCOND_ANIM = 131294;
    private static final int RCOND_P1_COST = 196656;
    private static final int RCOND_P1_ATK2 = 65635;
    private static final int RCOND_GOLD = 65605;
    private static final int RCOND_P2_ATK = 65539;
    private static final int RCOND_P1_ATK = 65795;

    public void resolveRound(int effect, int side, int opponent) {

        // Each record in dataTable spans 309 units, so effect * 309 selects the record; the
        // third argument to readBits is a packed field selector interpreted by readBits itself.
        int turn = readBits(effect * 309, this.dataTable, 131147);
        if (turn > 0) {
            int phase = readBits(effect * 309, this.dataTable, 196685);

            // Only turn values 1 and 2 have handling; any other positive value reads phase and
            // then does nothing.
            if (turn == 2) {
                if (phase == 0) {
                    this.state[228] = GameCanvas.currentTime();
                    this.state[227] = 0;

                    // state[26 + opponent] is compared against 500 here and is forced to 600 on the
                    // non-advancing branches of phase 3, so a value above 500 takes the full reset
                    // path instead of only scheduling a window.
                    if (this.state[26 + opponent] > 500 && !paused) {
                        clearActions(side);
                        clearActions(opponent);

                        this.blocked[side] = false;
                        this.blocked[opponent] = false;

                        finishAction(side);
                        finishAction(opponent);

                        // Both lanes are cleared and reset before the command is issued, so the
                        // new command starts from empty queues on both sides.
                        requestAction(side, 88, 2, false);
                    } else {
                        scheduleWindow(opponent);
                        requestAction(side, GAME_BUTTONS, 1, false);
                    }
                } else if (phase == 1) {

                    this.state[228] = GameCanvas.currentTime();
                    scheduleWindow(opponent);
                } else if (phase == 2) {
                    this.state[227] += 1;
                } else if (phase == 4) {
                    this.state[227] = 0;

                    // The counter at state[227] is zeroed even while paused; only the queue and
                    // lane cleanup is skipped.
                    if (paused) return;

                    clearActions(side);
                    clearActions(opponent);

                    this.blocked[side] = false;
                    this.blocked[opponent] = false;
                    // Only this side's lane is reset here, unlike phase 0, which resets both lanes.
                    finishAction(side);

                    if (opponent == 0 && (this.state[26 + side] < 500)) {
                        this.animTicks += 1;
                    }

                } else if (phase == 3) {

                    // While paused the queues and lane are kept, but the blocked flags and the
                    // counter are still cleared below.
                    if (!paused) {
                        clearActions(side);
                        clearActions(opponent);
                        finishAction(side);
                    }
                    this.blocked[side] = false;
                    this.blocked[opponent] = false;

                    this.state[227] = 0;
                    // barOffset counts phase-3 events of the turn-2 kind per side; barOffsetExtra
                    // counts the turn-1 kind, and the advance check uses their sum.
                    barOffset[side] += 1;
                    int codeRecord = this.state[213];
                    // state[213] selects a record in codes; each codes record spans 57 units.
                    codeRecord *= 57;
                    int advanceLimit = readBits(codeRecord, this.codes, 196608);

                    // Advances when the record's own limit is nonzero and reached, or when the two
                    // counters together reach 5. Example: barOffset 3 plus barOffsetExtra 2 gives
                    // 5 and advances even when advanceLimit is 0. Nothing advances while paused.
                    if (!paused && (((advanceLimit > 0) && (barOffset[side] >= advanceLimit)) || (barOffset[side] + barOffsetExtra[side]) >= 5)) {

                        // The stored fields are one-based; subtracting 1 makes them zero-based
                        // offsets, so a stored 0 becomes -1, the same value modeOffsets[0] starts
                        // with.
                        this.modeOffsets[side] = readBits(codeRecord, this.codes, 589854);
                        this.modeOffsets[side]--;

                        this.modeOffsets[opponent] = readBits(codeRecord, this.codes, 589863);
                        this.modeOffsets[opponent]--;

                        // Only side 0 builds a streak and a bonus; any other side resets the
                        // streak, bonus and flags.
                        if (side == 0) {
                            this.streak += 1;
                            this.animDone = true;
                            this.bonus = this.state[26 + opponent] - this.state[26 + side];
                            // The bonus is the gap state[26 + opponent] - state[26 + side], floored
                            // at 0. Example: 700 and 450 give 250; 300 and 450 give 0.
                            this.bonus = ((this.bonus < 0) ? 0 : this.bonus);
                        } else {
                            this.streak = 0;
                            this.animDone = false;
                            this.bonus = 0;
                            this.cancelled = false;
                        }
                        beginTurn(side);

                    } else {

                        // Setting the value to 600 puts it above the 500 threshold tested on the
                        // phase-0 path.
                        this.state[26 + opponent] = 600;

                    }

                }
            } else if (turn == 1) {
                if (phase == 0) {
                    computeShotPower(opponent, side);
                    initSliderSize(opponent);
                    initSliderSize(side);
                    if (paused) {
                        clearActions(side);
                        clearActions(opponent);
                        this.blocked[side] = false;
                        this.blocked[opponent] = false;
                        finishAction(side);
                        finishAction(opponent);
                    }
                } else if (phase == 1) {

                    // 255 appears to be the top of the state[138 + side] range, since it is
                    // compared against 255 here and zeroed later; sliders are re-initialised only
                    // while both sides are below it.
                    if (this.state[138 + side] < 255 && this.state[138 + opponent] < 255) {
                        initSliderSize(opponent);
                        initSliderSize(side);
                    }
                } else if (phase == 4) {

                    this.state[138 + side] = 0;
                    this.state[138 + opponent] = 0;

                    if (opponent == 0 && (this.state[26 + side] < 500)) {
                        this.animTicks += 1;
                    }

                } else if (phase == 3) {

                    barOffsetExtra[side] += 1;
                    int codeRecord = this.state[213];
                    codeRecord *= 57;
                    int advanceLimit = readBits(codeRecord, this.codes, 196613);

                    // This is the same advance rule as the turn-2 branch, but it uses
                    // barOffsetExtra and the codes field read for the turn-1 case.
                    if (!paused && (((advanceLimit > 0) && (barOffsetExtra[side] >= advanceLimit)) ||
                                    (barOffset[side] + barOffsetExtra[side]) >= 5)) {

                        this.modeOffsets[side] = readBits(codeRecord, this.codes, 589854);
                        this.modeOffsets[side]--;

                        this.modeOffsets[opponent] = readBits(codeRecord, this.codes, 589863);
                        this.modeOffsets[opponent]--;

                        if (side == 0) {
                            this.streak += 1;
                            this.animDone = true;
                            this.bonus = this.state[26 + opponent] - this.state[26 + side];
                            this.bonus = ((this.bonus < 0) ? 0 : this.bonus);
                        } else {
                            this.streak = 0;
                            this.animDone = false;
                            this.bonus = 0;
                            this.cancelled = false;
                        }
                        beginTurn(side);

                    } else {

                        this.state[26 + opponent] = 600;

                    }
                    // These values are zeroed after the advance decision whichever branch was
                    // taken.
                    this.state[138 + side] = 0;
                    this.state[138 + opponent] = 0;
                }
            }
        }
    }

    public int readMove(int effect) {
        int unclear;
        int newMovement;
        int newIcon;
        boolean flip;
        int newFrame;
        int row = effect * 309;
        // GameCanvas.optionMode chooses between two parallel sets of fields in the same record; the
        // layouts differ only in their field selectors.
        if (GameCanvas.optionMode == 0) {
            // -1 means the record holds no move for this platform, and no candidate is built.
            if (readBits(row, this.dataTable, 65828) == 0) return -1;
            newMovement = readBits(row, this.dataTable, 65834);
            newIcon = readBits(row, this.dataTable, 196901);
            newFrame = readBits(row, this.dataTable, 131368);
            flip = readBits(row, this.dataTable, 65827) > 0;
            unclear = readBits(row, this.dataTable, 65835);
        } else {
            if (readBits(row, this.dataTable, 65837) == 0) return -1;
            newMovement = readBits(row, this.dataTable, 65843);
            newIcon = readBits(row, this.dataTable, 196910);
            newFrame = readBits(row, this.dataTable, 131377);
            flip = readBits(row, this.dataTable, 65836) > 0;
            unclear = readBits(row, this.dataTable, 65844);
        }

        return GameCanvas.buildCandidate(unclear, newMovement, newIcon, newFrame, flip);
    }

    public void swapSlots(int first, int second) {
        int held = this.state[40 + first];
        // Only slot 0 counts swaps, and only when the value it gave up was greater than 3.
        if (first == 0 && held > 3) {
            this.swapCount++;
        }
        // Slot values at state[40 + i] and their bonuses at state[100 + i] are swapped together so
        // each bonus stays with its slot.
        this.state[40 + first] = this.state[40 + second];
        this.state[40 + second] = held;
        int heldBonus = this.state[100 + first];
        this.state[100 + first] = this.state[100 + second];
        this.state[100 + second] = heldBonus;
        this.state[226] = GameCanvas.currentTime();
        // Both slots restart their 22-tick animation from frame 0 whatever indices were swapped.
        slotTimers[0] = 22;
        slotTimers[1] = 22;
        slotFrames[0] = 0;
        slotFrames[1] = 0;
        slotImages[0] = (Image) this.engine.resources[18];
        slotImages[1] = (Image) this.engine.resources[18];
        slotOverlays[0] = (Image) this.engine.resources[19];
        slotOverlays[1] = (Image) this.engine.resources[19];
    }

    /**
     * Every field in the record is a filter. A field at its "any" value (0, 15, 255, or 3 for the
     * side fields) passes, and the first filter that fails returns false.
     */
    public boolean meetsConditions(int effect, int oppoIndex, int playerIndex) {
        int row = effect * 309;
        int condition = readBits(row, this.dataTable, RCOND_P1_POS);
        if (condition != 0) {
            int distance = this.state[225];
            // Condition 1 caps state[225] at 915, condition 2 at 1300, and condition 3 at the
            // opponent's own limit in state[16 + oppoIndex].
            if (condition == 1 && distance > 915) return false;
            if (condition == 2 && distance > 1300) return false;
            if (condition == 3 && distance > this.state[16 + oppoIndex]) return false;
        }

        int boneA = readBits(row, this.dataTable, RCOND_P1_ELEM);
        if ((boneA != 0) && (boneA != this.state[56 + oppoIndex])) return false;

        int characterA = readBits(row, this.dataTable, 65706);
        if ((characterA != 0) && (characterA != this.state[56 + playerIndex])) return false;

        int slot = readBits(row, this.dataTable, 196688);
        if ((slot != 0) && (slot & this.state[220]) == 0) return false;

        slot = readBits(row, this.dataTable, 131229);
        // 15 in a 4-bit mask means every bit is set, so the check is skipped; otherwise the masks
        // must share at least one bit.
        if ((slot != 15) && (slot & this.state[32 + oppoIndex]) == 0) return false;
        slot = readBits(row, this.dataTable, 131243);
        if ((slot != 15) && (slot & this.state[32 + playerIndex]) == 0) return false;

        slot = readBits(row, this.dataTable, 262331);
        if ((slot > 0) && ((this.state[46 + oppoIndex] & slot) == 0)) return false;
        slot = readBits(row, this.dataTable, 262341);
        if ((slot > 0) && ((this.state[46 + playerIndex] & slot) == 0)) return false;

        slot = readBits(row, this.dataTable, 262327);
        if (slot > 0) {
            if ((this.state[50 + oppoIndex] & slot) == 0) return false;
            // When this flag is set, the opponent's bits must also not overlap the mask held in
            // state[230].
            if (readBits(row, this.dataTable, 65717) > 0 && (this.state[230] & this.state[50 + oppoIndex]) > 0) return false;
        }
        slot = readBits(row, this.dataTable, 262337);
        if (slot > 0) {
            if ((this.state[50 + playerIndex] & slot) == 0) return false;
            if (readBits(row, this.dataTable, 65727) > 0 && (this.state[230] & this.state[50 + playerIndex]) > 0) return false;
        }

        slot = readBits(row, this.dataTable, 65718);
        if ((slot > 0) && ((this.state[48 + oppoIndex] & slot) == 0)) return false;
        slot = readBits(row, this.dataTable, 65728);
        if ((slot > 0) && ((this.state[48 + playerIndex] & slot) == 0)) return false;

        if (readBits(row, this.dataTable, 65603) != 0 && this.state[58 + oppoIndex] == 0) return false;

        // This is an equality test, not a bitmask test, so a record field of 0 requires state[60 +
        // oppoIndex] to be 0 as well.
        if (readBits(row, this.dataTable, 65604) != this.state[60 + oppoIndex]) return false;

        if (readBits(row, this.dataTable, RCOND_GOLD) != 0) {
            // The gold requirement needs the opponent's gauge at the 1000 cap, while state[128 +
            // playerIndex] must be at most 1.
            if (this.state[22 + oppoIndex] < 1000) return false;
            if (this.state[128 + playerIndex] > 1) return false;
        }

        slot = readBits(row, this.dataTable, 262263);
        if ((slot != 15) && (this.state[34 + oppoIndex] & slot) == 0) return false;
        slot = readBits(row, this.dataTable, 524447);
        if ((slot != 255) && (this.state[36 + oppoIndex] & slot) == 0) return false;
        slot = readBits(row, this.dataTable, 524461);
        if ((slot != 255) && (this.state[36 + playerIndex] & slot) == 0) return false;

        slot = readBits(row, this.dataTable, 196760);
        // Side selector 3 means any side. 4 must match the other fighter's side. 5 to 7 compare
        // against state[217] to state[219], unless state[217] is 3. Any other value must equal the
        // side exactly.
        if (slot != 3) {
            int side = this.state[28 + oppoIndex];
            if (slot == 4) {
                if (side != this.state[28 + playerIndex]) return false;
            } else if (slot == 5) {
                if (this.state[217] != 3 && side != this.state[217]) return false;
            } else if (slot == 6) {
                if (this.state[217] != 3 && side != this.state[218]) return false;
            } else if (slot == 7) {
                if (this.state[217] != 3 && side != this.state[219]) return false;
            } else if (slot != side) {
                return false;
            }
        }

        slot = readBits(row, this.dataTable, 196775);
        if (slot != 3) {
            int side = this.state[28 + playerIndex];
            if (slot == 4) {
                if (side != this.state[28 + oppoIndex]) return false;
            } else if (slot == 5) {
                if (this.state[217] != 3 && side != this.state[217]) return false;
            } else if (slot == 6) {
                if (this.state[217] != 3 && side != this.state[218]) return false;
            } else if (slot == 7) {
                if (this.state[217] != 3 && side != this.state[219]) return false;
            } else if (slot != side) {
                return false;
            }
        }
        return true;
    }

    public void applyHealing(int flagOffset, int playerIndex, int oppoIndex) {
        int k = 0;

        flagOffset = flagOffset * 309;

        int heal = readBitsSigned(flagOffset, this.dataTable, 458786, true);

        int flip;
        if (heal > 0) {
            // The part of a positive heal taken by shotSpread is subtracted from it, with that part
            // floored at 0. For example, if shotSpread returns 30 for a heal of 100, the meter
            // drains by 70.
            k = shotSpread(this.state[12 + playerIndex], heal);
            k = (k < 0) ? 0 : k;
            flip = heal - k;
        } else {
            flip = 0;
        }
        drainBar(flip, playerIndex);

        flip = readBits(flagOffset, this.dataTable, 65761);

        if (flip > 0) {
            if (this.paused) {
                if (playerIndex == 0) {
                    // While paused, only side 0 gets charge, and it gets the full 255 in place of
                    // the curve value.
                    addGauge(255, playerIndex);
                }
            } else {
                addGauge(accuracyFactor(playerIndex), playerIndex);
            }
        }

        flip = readBits(flagOffset, this.dataTable, RCOND_P1_ATK2);
        if (flip > 0) {

            flip = readBits(flagOffset, this.dataTable, 458793);
            if (flip > 0) {
                this.state[22 + playerIndex] += flip;
                // The gauge at state[22 + side] is capped at 1000, the same cap used in
                // applyDamage.
                this.state[22 + playerIndex] = (this.state[22 + playerIndex] > 1000) ? 1000 : this.state[22 + playerIndex];
            }
        }
    }

    public boolean applyDamage(int effect, int playerIndex, int oppoIndex) {
        int n = 0;
        boolean armor = false;
        int k = 0;

        int row = effect * 309;

        this.blocked[oppoIndex] = false;
        int healthSlot = 24 + oppoIndex;
        int temp = readBitsSigned(row, this.dataTable, 524314, true);

        this.state[healthSlot] -= temp;
        // Health is floored at 0. A negative signed field would raise it, with no upper cap.
        if (this.state[healthSlot] < 0) this.state[healthSlot] = 0;

        int flip = readBits(row, this.dataTable, 524306);
        int attack = readBits(row, this.dataTable, RCOND_P2_ATK);
        if (flip > 0) {
            if (critical[oppoIndex]) {
                if (this.state[18 + playerIndex] == 6) {
                    flip += shotSpread(this.state[82 + playerIndex], flip);
                }
                // A critical hit scales flip by powerFactor as a percentage. Example: flip 40 with
                // powerFactor 80 gives 40*100*80/10000 = 32.
                flip = (flip * 100 * powerFactor(playerIndex)) / 10000;
            }

            temp = shotSpread(this.state[playerIndex], flip);

            if ((attack != 0) && (attack == this.state[18 + playerIndex])) {
                temp += shotSpread(this.state[82 + playerIndex], flip);
            }

            if (readBits(row, this.dataTable, RCOND_P1_ELEM) > 1) {

                temp += shotSpread(this.state[14 + playerIndex], flip);
            }

            flip += temp;
        }

        // Done calculating flip
        if (hitBar(-flip, oppoIndex)) {
            armor = true;
        }

        if (!rollAndTrigger(oppoIndex, effect)) {
             if (armor) {
                 this.state[30 + oppoIndex] = 0;
                 this.state[86 + oppoIndex] = 0;
                 // Integer.MIN_VALUE stands for "never", so any later tick compares as after it.
                 this.state[92 + oppoIndex] = Integer.MIN_VALUE;
             }
        }
        flip = readBits(row, this.dataTable, 458793);

        int cost = readBits(row, this.dataTable, RCOND_P1_COST);
        if (cost != 0) this.state[40 + playerIndex] += 1;
        k = this.state[40 + playerIndex];

        // A pending opponent slot pays its bonus into the gauge, clamped to 0..1000, and then
        // clears. checkFinish runs before the bonus is zeroed because it tests that the bonus is
        // non-zero.
        if (this.state[40 + oppoIndex] > 0) {
            this.state[22 + oppoIndex] += this.state[100 + oppoIndex];
            if (this.state[22 + oppoIndex] > 1000) this.state[22 + oppoIndex] = 1000;
            else if (this.state[22 + oppoIndex] < 0) this.state[22 + oppoIndex] = 0;
            checkFinish(oppoIndex);
            this.state[100 + oppoIndex] = 0;
            this.state[40 + oppoIndex] = 0;
        }

        // k holds the slot count after the increment, so a count that has gone past the record's
        // cost pays out and restarts at 1.
        if ((k > cost) && cost != 0) {
            this.state[22 + playerIndex] += this.state[100 + playerIndex];
            if (this.state[22 + playerIndex] > 1000) this.state[22 + playerIndex] = 1000;
            else if (this.state[22 + playerIndex] < 0) this.state[22 + playerIndex] = 0;
            checkFinish(playerIndex);
            this.state[100 + playerIndex] = 0;
            this.state[40 + playerIndex] = 1;
        }

        if (readBits(row, this.dataTable, RCOND_P1_ATK) > 0) {
            if (this.paused) {
                if (oppoIndex == 0) {
                    addGauge(255, oppoIndex);
                }
            } else {
                addGauge(accuracyFactor(oppoIndex), oppoIndex);
            }
        }

        // Progress is skipped for self-targeted records, where player and opponent are the same
        // index.
        if (playerIndex != oppoIndex) {
            n = shotSpread(this.state[6 + playerIndex], flip);

            if (this.state[18 + playerIndex] == 4) {
                n += shotSpread(this.state[82 + playerIndex], flip);
            }

            if ((attack != 0) && (this.state[18 + playerIndex] == attack)) {
                n += shotSpread(this.state[82 + playerIndex], flip);
            }

            if (n > 0) {
                flip += n;
            }

            addPending(flip, playerIndex);
            this.state[226] = GameCanvas.currentTime();
        }

        return armor;
    }

    public void checkFinish(int playerIndex) {
        if ((playerIndex == 0) && (this.state[22 + playerIndex] >= 1000) && (this.state[100 + playerIndex] != 0)) {
            // The deadline is set only once; later calls keep the first timestamp until it is
            // reset to a negative value.
            if (this.deadline < 0) this.deadline = GameCanvas.currentTime();
            if (this.autoPlay) {
                if (isPlaying()) stopTrack();
                playTrack(53);
            }
        }
    }

    public void applyEffects(int effect, int playerIndex, int oppoIndex) {
        int row;
        int k;
        row = effect * 309;
        if (readBits(row, this.dataTable, RCOND_GOLD) > 0) {

            if (autoPlay && isPlaying()) stopTrack();

            this.state[22 + playerIndex] = 0;

            if (playerIndex == 0) this.comboCount += 1;
        }

        k = readBits(row, this.dataTable, 262370);
        // The record first ORs bits into the state[114 + side] mask and then ANDs it with a second
        // field, so the clear mask has to keep any bits set on the line before.
        this.state[114 + playerIndex] |= k;

        k = readBits(row, this.dataTable, 262374);
        this.state[114 + playerIndex] &= k;

        // The status bits are applied when the record is unconditional or the side's mask ended up
        // empty.
        if (readBits(row, this.dataTable, 65760) == 0 || this.state[114 + playerIndex] == 0) {

            k = readBits(row, this.dataTable, 1245385);
            if (k != 0) {

                if ((k & 0x210) > 0) {

                    this.state[108 + playerIndex] = 5000;
                    this.state[110 + playerIndex] = 10000;

                } else if ((k & 8) > 0) {

                    // The timer's end tick is now plus the duration from timeFactor.
                    this.state[164 + playerIndex] = GameCanvas.currentTime() + timeFactor(playerIndex);

                }

                setPlayerState(k, playerIndex);

                if ((k & 0x61) > 0) {
                    if ((this.state[225] < 1500) && (this.state[28 + playerIndex] == this.state[oppoIndex + 28]) && ((this.state[36 + playerIndex] & 0x0F) > 0)) {
                        this.state[96 + playerIndex] = 1;
                    } else {
                        this.state[96 + playerIndex] = 0;
                    }
                } else {
                    this.state[96 + playerIndex] = 0;
                }
            }
        }

        k = readBits(row, this.dataTable, 131292);
        if (k != 0) {
            requestMoveAction(playerIndex, k);
        }

        k = readBits(row, this.dataTable, RCOND_ANIM);
        if (k != 3) {

            // Only when state[215] is 1 do side changes drive the background: reaching side 1 from
            // side 2 starts it at the current tick, and MAX_VALUE stops it.
            if (this.state[215] == 1) {
                if ((this.state[28 + playerIndex] == 2) && (k == 1)) {

                    this.state[216] = 0;
                    this.bgLevel = GameCanvas.currentTime();
                } else if ((k == 2) && ((this.state[28 + oppoIndex]) == 2)) {

                    this.state[216] = -1;
                    this.bgLevel = Integer.MAX_VALUE;
                }
            }
            // Side 3 means no change, matching the "any" value in meetsConditions.
            this.state[28 + playerIndex] = k;
        }

        k = readBits(row, this.dataTable, 65606);
        if (k > 0) {

            this.state[98 + playerIndex] = k;
            if (playerIndex == 0) {
                this.animStep += 1;
            }

        }

        k = readBits(row, this.dataTable, 65603);
        if (k != 0) {
            this.state[60 + playerIndex] = 1;
            this.state[166 + playerIndex] = 0;
            this.state[62 + playerIndex] = GameCanvas.currentTime();
        }
        k = readBits(row, this.dataTable, 65604);
        if (k != 0) {
            this.state[60 + playerIndex] = 0;
        }
        if ((playerIndex == 0) && (readBits(row, this.dataTable, RCOND_P2_ATK) == this.state[18 + playerIndex]))
            this.chainCount += 1;

        // Rivals are re-evaluated in both directions because the effects may have changed either
        // fighter's side or flags.
        updatePositions(playerIndex, oppoIndex);
        updatePositions(oppoIndex, playerIndex);
    }

    public void applyCounter(int flagOffset, int playerIndex, int oppoIndex) {
        int k = 0;
        int prevFlags;

        flagOffset = flagOffset * 309;

        k = readBits(flagOffset, this.dataTable, 262404);
        this.state[114 + playerIndex] |= k;

        k = readBits(flagOffset, this.dataTable, 262408);
        this.state[114 + playerIndex] &= k;

        if (readBits(flagOffset, this.dataTable, 65794) == 0 || this.state[114 + playerIndex] == 0) {

            k = readBits(flagOffset, this.dataTable, 1376490);
            if (k != 0) {

                prevFlags = this.state[38 + playerIndex];
                if ((k & 0x210) > 0) {

                    this.state[108 + playerIndex] = 5000;
                    this.state[110 + playerIndex] = 10000;

                } else if ((this.canCombo) && (this.state[26 + playerIndex] < 1) && (k & 6) > 0 && ((prevFlags & 6) == 0)) {
                    if (this.blockedDir == -1) {
                        this.blockedDir = oppoIndex;
                        this.maxScore = GameCanvas.currentTime();
                        this.countdown = 0;
                        this.focusSide = this.blockedDir;
                    }
                }

                setPlayerState(k, playerIndex);

                if ((k & 0x61) > 0) {
                    if ((this.state[225] < 1500) && (this.state[28 + playerIndex] == this.state[oppoIndex + 28]) && ((this.state[36 + playerIndex] & 0xf) > 0)) {
                        this.state[96 + playerIndex] = 1;
                    } else {
                        this.state[96 + playerIndex] = 0;
                    }

                } else {
                    this.state[96 + playerIndex] = 0;
                }

            }
        }

        k = readBits(flagOffset, this.dataTable, 65791);
        if (k != 0) {
            // Unlike applyEffects, the counter record switches the opponent's turn.
            requestMoveAction(oppoIndex, k);
        }

        k = readBits(flagOffset, this.dataTable, 131328);
        if (k != 3) {

            if (this.state[215] == 1) {
                if ((this.state[28 + playerIndex] == 2) && (k == 1)) {

                    this.state[216] = 0;
                    this.bgLevel = GameCanvas.currentTime();
                } else if ((k == 2) && ((this.state[28 + oppoIndex]) == 2)) {

                    this.state[216] = -1;
                    this.bgLevel = Integer.MAX_VALUE;
                }
            }
            this.state[28 + playerIndex] = k;
        }
        updatePositions(oppoIndex, playerIndex);
        updatePositions(playerIndex, oppoIndex);
    }

    public int projectX(int size, int px, int py) {
        // The camera-space axes come from rotating (px - 6097, py - 21244) with the 0.961/0.228
        // pair scaled by 1000. The absolute depth keeps the sign stable, but a depth under 1000
        // units divides by zero.
        return (this.engine.centerX + (1000 * size / ((Math.abs(((py - 21244) * 961) - ((px - 6097) * 228)) / 1000))) + this.cameraX);
    }

    public int projectY(int size, int px, int py) {
        // This depth is not made absolute, so points with negative depth project mirrored.
        return (((((px - 6097) * 961) + ((py - 21244) * 228)) / 1000) * 1000 /
                ((((py - 21244) * 961) - ((px - 6097) * 228)) / 1000) + this.cameraY);
    }

    public void addCharge(int playerIndex, int dx) {
        // Example: dx 263 adds exactly fixedFactor (5000), since barLength is 263.
        this.state[42 + playerIndex] += (dx * fixedFactor / barLength);
    }

    public void addLift(int playerIndex, int addPerCent) {
        // Example: addPerCent 41 adds 2200. Integer division truncates small values, and an input
        // of 0 adds nothing.
        this.state[44 + playerIndex] += 2200 * addPerCent / 41;
    }

    public void reset() {
        this.commandLog = new int[40];
        this.history = new int[10];

        for (int i = 0; i < 2; i++) {

            this.state[116 + i] = -1;
            this.state[120 + i] = -1;

            this.state[118 + i] = 0;

            // Side 1 starts at 20 and 5 here, and side 0 at 0.
            this.state[122 + i] = (i * 20);
            this.state[124 + i] = (i * 5);

            this.state[126 + i] = 0;
            this.state[130 + i] = 0;
            this.state[132 + i] = 0;
            this.state[128 + i] = 0;
        }
    }

    public void dispatchAction(int side, int opponent) {
        if (side == 0) {
                // Side 0 drains its chain in mode 1; otherwise it scans only when not dirty. Side
                // 1 drains its chain outside mode 2, and in mode 2 scans only when dirty.
                if (this.mode == 1) {
                    drainChain(side, opponent, this.modeOffsets[0]);
                } else {

                    if (!this.dirty) {
                        // Scanning is allowed only when none of the bits 0xFC000 are set in
                        // state[38 + side].
                        if ((this.state[38 + side] & 0xFC000) == 0) handleTouch(side, opponent);
                    }
                }
        } else if (side == 1) {
            if (this.mode != 2) {
                drainChain(side, opponent, this.modeOffsets[1]);
            } else {

                if (this.dirty) {
                    if ((this.state[38 + side] & 0xFC000) == 0) handleTouch(side, opponent);
                }
            }
        }
    }
    public boolean running = false;
    public boolean gameOver = false;
    public short tickCount = 0;
    public boolean[] teamReady = {false, false};
    public int frame;
    public boolean inputLocked = false;
    public int[] playerButtons;
    public int playerButtonCount;
    public int[] opponentButtons;
    public int opponentButtonCount;
    public int step = 0;
    public static int startValue = 263;
    public int controlledSide = -1;
    public int[] scratch;
    public int[] previousDistance = new int[2];
    public int specialEvent = -1;
    public Image[] teamImages = new Image[2];
    public boolean powerComputed = false;
    public int overlayId = -1;
    public int eventSubject = -1;
    public boolean[] humanControlled = new boolean[2];
    public boolean visible;
    public int round;
    public int period;
    public int timeLeft;
    public int points;
    public int goals;
    public int quality;
    public int aiLevel;
    public int count;
    public int[] extras;
    public int[] tutorialButtons;
    public int tutorialButtonCount;
    public byte[] data;

    // Screen regions of the touch buttons; the canvas takes no pointer events, so no button has one.
    public int getButtonRegion(int button) {
        return -1;
    }

    public void handleTouch(int side, int opponent) {
        // Touches are read only while no overlay is shown and input is not locked.
        if (GameCanvas.touchPending && overlayId == -1 && !inputLocked) {
            int touch = GameCanvas.nextTouch();
            int buttonCount;
            int[] buttons;
            if (side == 0) {
                buttonCount = this.playerButtonCount;
                buttons = this.playerButtons;
            } else {
                buttonCount = opponentButtonCount;
                buttons = opponentButtons;
            }
            if (paused) {
                // Only the buttons allowed by the tutorial react
                for (; touch != -1; touch = GameCanvas.nextTouch()) {
                    if (side == 1) {
                        return;
                    }
                    for (int b = 0; b < buttonCount; b++) {
                        int button = buttons[b];
                        int region = getButtonRegion(button);
                        if (region != -1 && GameCanvas.isTouchInRegion(touch, region) && meetsConditions(button, opponent, side)) {
                            for (int t = 0; t < tutorialButtonCount; t++) {
                                if (tutorialButtons[t] == button) {
                                    requestAction(side, button, 2, true);
                                    return;
                                }
                            }
                        }
                    }
                }
            } else if (this.state[30 + side] != 1) {
                int gestureTouch = -1;
                for (; touch != -1; touch = GameCanvas.nextTouch()) {
                    if (gestureTouch == -1 && GameCanvas.getTouchPhase(touch) != 0) {
                        gestureTouch = touch;
                    }
                    for (int b = 0; b < buttonCount; b++) {
                        int button = buttons[b];
                        int region = getButtonRegion(button);
                        if (region != -1 && GameCanvas.isTouchInRegion(touch, region) && meetsConditions(button, opponent, side)) {
                            requestAction(side, button, 2, true);
                            return;
                        }
                    }
                }
                // A swipe starts a move only when the side is idle on both of these flags; 5 and 4
                // are the two gesture codes used here.
                if (gestureTouch > -1 && this.state[60 + side] == 0 && this.state[30 + side] == 0) {
                    int gesture = GameCanvas.getGesture(gestureTouch);
                    int phase = GameCanvas.getTouchPhase(gestureTouch);
                    int triggered = 0;
                    if (gesture == 5) {
                        this.state[84 + side] = 1;
                        triggered = 1;
                    } else if (gesture == 4) {
                        this.state[84 + side] = phase == 2 ? 2 : 3;
                        triggered = 1;
                    }
                    if (triggered != 0) {
                        drainChain(side, opponent, 0);
                    }
                }
            }
            // The pending flag is cleared even when no button matched, so stray touches are
            // dropped.
            GameCanvas.touchPending = false;
            return;
        }
    }

    public void requestAction(int side, int action, int type, boolean flag) {
        // A negative controlled side or 2 lets both sides queue actions; otherwise only the
        // controlled side can.
        if (controlledSide < 0 || controlledSide == side || controlledSide == 2) {
            pushAction(side, action, type, flag);
            if (type == 4) {
                processNextAction(side, (side + 1) % 2);
            }
        }
    }

    public int processNextAction(int side, int opponent) {
        // Status values: 0 idle, 1 work queued, 2 an action is running, -1 a move just ran and the
        // next tick should retry as 1.
        int status = this.state[126 + side];
        if (status == 2) {
            return 2;
        }
        if (status == 0) {
            return 0;
        }
        int type = popAction(side);
        int result;
        if (type == 1) {
            drainChain(side, opponent, this.state[120 + side]);
            if (status == 0) {
                return 0;
            }
            result = -1;
            this.state[126 + side] = result;
        } else if (type == 3) {
            result = applyCommand(side, opponent, this.state[120 + side]);
        } else if (type == 2) {
            result = tryMove(side, opponent) ? 2 : 1;
        } else if (type == 5) {
            result = clearMark(side, opponent);
        } else if (type == 4) {
            result = resetCell(side, opponent);
        } else if (type == 6) {
            result = clearFlag(side, opponent);
        } else {
            result = 1;
        }
        // A running result only holds for action types 1 to 6; any other type falls back to
        // "queued".
        if (result == 2 && (this.state[118 + side] <= 0 || this.state[118 + side] > 6)) {
            result = 1;
        }
        // Falling back to idle once nothing is left keeps updateActions from looping forever on
        // status 1.
        if (result == 1 && isQueueEmpty(side)) {
            result = 0;
        }
        this.state[126 + side] = result;
        return result;
    }

    public void finishAction(int side) {
        int type = this.state[118 + side];
        if (type == 2) {
            endTurn(side);
        } else if (type == 4) {
            resetSide(side);
        }
        this.state[116 + side] = -1;
        this.state[118 + side] = 0;
        this.state[120 + side] = -1;
        // The status returns to queued rather than idle when entries remain, so the next tick pops
        // them.
        if (this.state[122 + side] % 20 == 0) {
            this.state[126 + side] = 0;
        } else {
            this.state[126 + side] = 1;
        }
    }

    public int popAction(int side) {
        int index = this.state[122 + side];
        // Entries come off the top, so the last pushed action runs first; calling this on an empty
        // queue reads below the side's first slot.
        int packed = commandLog[index - 1];
        index--;
        this.state[122 + side] = index;
        return decodeAction(side, packed);
    }

    public int decodeAction(int side, int packed) {
        this.state[116 + side] = packed;
        this.state[126 + side] = 2;
        // The action occupies bits 4-13, so values run 0-1023; the type is the low nibble, 0-15.
        int type = (packed & 0xf) >>> 0;
        this.state[118 + side] = type;
        this.state[120 + side] = (packed & 0x3ff0) >>> 4;
        return type;
    }

    public boolean pushAction(int side, int action, int type, boolean flag) {
        // The value at this index is the next free slot; it climbs from a multiple of 20, and a
        // slot count that is a multiple of 20 means the side has nothing queued.
        int index = this.state[122 + side];
        // Bits 0-3 type, 4-13 action, 14-18 slot, 19 flag, 20 new-entry marker
        commandLog[index] = action << 4 & 0x3ff0 | type << 0 & 0xf | (flag ? 1 : 0) << 19 & 0x80000 | 0x100000 | index << 14 & 0x7c000;
        index++;
        this.state[122 + side] = index;
        if (this.state[126 + side] == 0) {
            this.state[126 + side] = 1;
        }
        if (type == 3 && action != this.state[140 + side]) {
            // Records which shot was requested and the frame it was first asked for; repeats of
            // the same shot keep the original frame.
            this.state[140 + side] = action;
            this.state[64 + side] = GameCanvas.currentTime();
        }
        return true;
    }

    public void updateActions(int side, int opponent) {
        if (this.state[126 + side] == 2) {
            int type = this.state[118 + side];
            if (type == 2) {
                updateMove(side, opponent, false);
            } else if (type == 4) {
                advance(side, opponent);
            } else if (type == 6) {
                releaseBoth(side, opponent);
            } else if (type == 3) {
                finishAction(side);
            }
        } else if (this.state[128 + side] == 0) {
            if (isQueueEmpty(side) && specialEvent == -1) {
                dispatchAction(side, opponent);
            }
            int status = this.state[126 + side];
            if (isQueueEmpty(side)) {
                status = 0;
                this.state[126 + side] = status;
            }
            // Keeps popping while each action finishes at once; stops on 0, 2 or -1, so several
            // instant actions can resolve in one tick.
            for (; status == 1; status = processNextAction(side, opponent)) {}
            if (status == -1) {
                this.state[126 + side] = 1;
            }
        }
    }

    public void updateFrame() {
        if (!paused && specialEvent != -1 && isQueueEmpty(0) && isQueueEmpty(1) && this.state[126] == 0 && this.state[127] == 0) {
            setPlayerState(1, 0);
            setPlayerState(1, 1);
            modeOffsets[0] = -1;
            modeOffsets[1] = 193;
            specialEvent = -1;
            eventSubject = -1;
        }
        // The side whose action is running is stepped first, so its result is in place before the
        // other side reacts.
        int opponentBusy = this.state[127] == 2 ? 1 : 0;
        int playerBusy = this.state[126] == 2 ? 1 : 0;
        if (opponentBusy != 0 && playerBusy != 0) {
            // When both are running, side 1 goes first only if it is dribbling while side 0 is
            // not.
            if (this.state[119] == 2 && this.state[118] != 2) {
                moveUnit(1);
                updateActions(1, 0);
                moveUnit(0);
                updateActions(0, 1);
            } else {
                moveUnit(0);
                updateActions(0, 1);
                moveUnit(1);
                updateActions(1, 0);
            }
        } else if (opponentBusy != 0) {
            moveUnit(1);
            updateActions(1, 0);
            moveUnit(0);
            updateActions(0, 1);
        } else {
            moveUnit(0);
            updateActions(0, 1);
            moveUnit(1);
            updateActions(1, 0);
        }
        int playerState = this.state[38];
        // 1048576 is bit 20, the same value as the new-entry marker, here compared against the
        // state word.
        if (this.state[39] == 1048576 && this.state[129] == 0) {
            copyPosition(1, 0);
            setHeading(1, this.state[94]);
        }
        if (playerState == 1048576 && this.state[128] == 0) {
            copyPosition(0, 1);
            setHeading(0, this.state[95]);
        }
        int x0 = this.state[42];
        int z0 = this.state[44];
        int x1 = this.state[43];
        int z1 = this.state[45];
        int dx = x0 - x1;
        int dz = z0 - z1;
        // For example dx 300 and dz 400 give a distance of 500.
        int distance = FixedMath.sqrtScaled(dx * dx + dz * dz);
        // Coinciding players would divide by zero in collision handling, so a fixed 10-unit split
        // along x is used, its sign taken from side 0's heading.
        if (distance == 0) {
            distance = 10;
            dx = this.state[94] > -1 ? 10 : -10;
        }
        applyKnockback(0, 1, distance, dx, dz);
        applyKnockback(1, 0, distance, dx, dz);
        updatePositions(1, 0);
        updatePositions(0, 1);
        // Clears the new-entry marker so each queued action counts as new for one tick only.
        this.state[116] &= ~0x100000;
        this.state[117] &= ~0x100000;
    }

    public void clearActions(int side) {
        int index;
        // Zeroes slots from the top down to the nearest multiple of 20, so the counter lands back
        // on the side's base; the base slot itself is never cleared.
        for (index = this.state[122 + side]; index % 20 > 0; index--) {
            commandLog[index] = 0;
        }
        this.state[122 + side] = index;
        if (this.state[126 + side] != 2) {
            this.state[126 + side] = 0;
        }
    }

    public boolean isQueueEmpty(int side) {
        // With 20 slots per side, a counter of 0 or 20 reads as empty, and a counter of 40 would
        // read empty too if a side ever filled all 20 slots.
        return this.state[122 + side] % 20 == 0;
    }

    public int shotSpread(int a, int b) {
        return (18 * (a * a) + 20 * a * b - 5 * (b * b) - 1479 * a + 308 * b + 4936) / 10000;
    }

    // The reach of a lunge (state[16 + side], set by setUpRound): how far a move closes on the other
    // side, wider than the fixed reaches 915 and 1300 of meetsConditions.
    public int speedFactor(int side) {
        int stat = this.state[2 + side];
        return (54 * stat * stat - 3891 * stat + 2492730) / 1000;
    }

    public int accuracyFactor(int side) {
        int stat = getStat(10, side);
        return (36 * (stat * stat) + 845 * stat + 5990) / 10000;
    }

    public int powerFactor(int side) {
        int stat = getStat(4, side);
        int factor = (3628 * (stat * stat) - 17428 * stat + 29465900) / 1000000;
        // Mode 5 reads the stat at base 82 instead of base 4.
        if (this.state[18 + side] == 5) {
            int altStat = getStat(82, side);
            factor = (3628 * (altStat * altStat) - 17428 * altStat + 29465900) / 1000000;
        }
        return factor;
    }

    public int getStat(int offset, int side) {
        return this.state[offset + side];
    }

    public void computeShotPower(int side, int opponent) {
        powerComputed = true;
        if (paused) {
            this.state[138 + side] = 0;
            this.state[138 + opponent] = 0;
        } else {
            // For example a stat of 100 gives (14195300 + 2493080) / 1000000 = 16; the result is
            // then kept between 0 and 255.
            int power = (141953 * this.state[26 + side] + 2493080) / 1000000;
            int capped = power < 255 ? power : 255;
            int clamped = capped < 0 ? 0 : capped;
            addGauge(clamped, side);
            this.state[138 + side] = clamped;
        }
    }

    public void setPlayerState(int stateBits, int side) {
        this.state[38 + side] = stateBits;
        if ((stateBits & 6) > 0) {
            this.state[88 + side] = 0;
        }
        buildLinkLists();
    }

    public void updatePositions(int side, int other) {
        int x = this.state[42 + side];
        int y = this.state[102 + side];
        int z = this.state[44 + side];
        int otherX = this.state[42 + other];
        int otherY = this.state[102 + other];
        int otherZ = this.state[44 + other];
        int sideState = this.state[38 + side];
        int otherState = this.state[38 + other];
        int absDx = Math.abs(x - otherX);
        int absDy = Math.abs(y - otherY);
        // Depth is stretched by 2500/2200 to match the x scale; for example a z gap of 2200 becomes
        // 2500.
        int absDz = Math.abs(2500 * (z - otherZ) / 2200);
        this.state[222] = absDx;
        this.state[223] = absDy;
        this.state[224] = absDz;
        int root = FixedMath.sqrtScaled(absDx * absDx + absDz * absDz);
        // A distance of at least 1 keeps later divisions by it defined.
        int distance = root == 0 ? 1 : root;
        previousDistance[side] = this.state[225];
        this.state[225] = distance;
        this.state[230] = 0;
        if ((sideState & 0x180) > 0) {
            this.state[230] |= this.state[50 + side];
        }
        if ((otherState & 0x180) > 0) {
            this.state[230] |= this.state[50 + other];
        }
        updateFacingSector(side, x, z, otherX, otherZ, absDx, distance);
        if ((sideState & 0x61) > 0) {
            if (this.state[225] < 1500 && this.state[28 + side] == this.state[28 + other] && (this.state[36 + side] & 0xf) > 0) {
                this.state[96 + side] = 1;
            } else {
                this.state[96 + side] = 0;
            }
        } else {
            this.state[96 + side] = 0;
        }
        // Within 800 units the players count as close.
        if (distance > 800) {
            this.state[90 + side] = 0;
        } else {
            this.state[90 + side] = 1;
        }
        updateRelativeDirection(side, x, z, otherX, otherZ);
        updateRelativeDirection(other, otherX, otherZ, x, z);
        int sideZone = 0;
        int innerX = 1700;
        int outerX = 3100;
        int innerZ = 1400;
        int outerZ = 2800;
        if (Math.abs(z) < innerZ + 600) {
            if (x < -innerX && x > -outerX) {
                sideZone |= 8;
            } else if (x > innerX && x < outerX) {
                sideZone |= 2;
            }
        }
        this.state[46 + side] = sideZone;
        int cornerZone = 0;
        if (z > -outerZ && z < -innerZ) {
            if (x > -outerX && x < -innerX) {
                cornerZone |= 1;
            } else if (x < outerX && x > innerX) {
                cornerZone |= 2;
            }
        } else if (z < outerZ && z > innerZ) {
            if (x > -outerX && x < -innerX) {
                cornerZone |= 8;
            } else if (x < outerX && x > innerX) {
                cornerZone |= 4;
            }
        }
        this.state[50 + side] = cornerZone;
        int halfSide = x > 0 ? 2 : 8;
        this.state[72 + side] = halfSide;
        int cornerDx = Math.abs(x - (x > 0 ? 2499 : -2499));
        int cornerDz = Math.abs(z - (z > 0 ? 2199 : -2199));
        int nearCorner = 0;
        // 9000000 is 3000 squared, so this tests for a point within 3000 units of the corner point
        // at plus or minus 2499 and 2199.
        if (cornerDx * cornerDx + cornerDz * cornerDz < 9000000) {
            // Quadrant bits: 1 for negative x and z, 2 for positive x with negative z, 4 for both
            // positive, 8 for negative x with positive z.
            nearCorner = x > 0 ? z > 0 ? 4 : 2 : z > 0 ? 8 : 1;
        }
        this.state[70 + side] = nearCorner;
        int outside = 0;
        int limitX = 4830;
        int limitZ = 4100;
        if (x < -limitX) {
            outside |= 8;
        } else if (x > limitX) {
            outside |= 2;
        }
        if (z < -limitZ) {
            outside |= 1;
        } else if (z > limitZ) {
            outside |= 4;
        }
        this.state[48 + side] = outside;
        updateFacing(side, other, false);
        updateFacingSector(side, x, z, otherX, otherZ, absDx, distance);
        int region;
        // Role 2 always reports region 16, whatever its position.
        if (this.state[28 + side] == 2) {
            region = 16;
        } else if (z <= -lineY) {
            if (Math.abs(x) <= 2500) {
                region = 2;
            } else {
                // This branch always has z at or below -lineY, so z is negative whenever
                // lineY is positive.
                region = z < 0 ? 1 : 4;
            }
        } else if (z >= lineY) {
            if (Math.abs(x) <= 2500) {
                region = 128;
            } else {
                region = z < 0 ? 64 : 256;
            }
        } else {
            region = x < 0 ? 8 : 32;
        }
        this.state[80 + side] = region;
        // Keep the player inside the allowed area
        if (this.state[128 + side] == 0 && (sideState & 0x180) <= 0 && specialEvent == -1) {
            if (this.state[28 + side] == 2) {
                this.state[102 + side] = side;
                if (Math.abs(x) > clampX) {
                    this.state[42 + side] = x < 0 ? -clampX : clampX;
                }
                if (Math.abs(z) > clampY) {
                    this.state[44 + side] = z < 0 ? -clampY : clampY;
                }
            } else {
                this.state[102 + side] = -(700 + side);
                if (Math.abs(x) > boundsX) {
                    this.state[42 + side] = x < 0 ? -boundsX : boundsX;
                }
                if (Math.abs(z) > boundsY) {
                    this.state[44 + side] = z < 0 ? -boundsY : boundsY;
                }
                // A point inside the central box is pushed out along the axis where it lies
                // farther out, so it leaves by the nearest edge in x or z.
                if (Math.abs(z) < lineY && Math.abs(x) < crossX) {
                    if (Math.abs(x) > Math.abs(z)) {
                        this.state[42 + side] = x < 0 ? -crossX : crossX;
                    } else {
                        this.state[44 + side] = z < 0 ? -lineY : lineY;
                    }
                }
            }
            return;
        }
    }

    public void updateFacingSector(int side, int x, int z, int otherX, int otherZ, int absDx, int distance) {
        // At 50 units or less the bearing is unreliable, so every sector bit is set.
        if (distance <= 50) {
            this.state[36 + side] = 255;
            return;
        }
        int angle = FixedMath.toInt(FixedMath.radiansToDegrees(FixedMath.arcSin(FixedMath.divide(absDx, distance))));
        int zAdjusted = z > otherZ ? 180 - angle : angle;
        int bearing = x > otherX ? -zAdjusted : zAdjusted;
        int relative = this.state[94 + side] - bearing;
        // Wraps the heading difference into the range -180 to 180; for example 200 becomes 20 -
        // 180 = -160.
        int wrapped = relative > 180 ? relative % 180 - 180 : relative;
        int normalized = wrapped < -180 ? 180 - Math.abs(wrapped) % 180 : wrapped;
        int sector = 0;
        if (normalized >= 0) {
            if (normalized < 45) {
                sector |= 2;
            } else if (normalized < 90) {
                sector |= 8;
            } else if (normalized < 135) {
                sector |= 0x20;
            } else {
                sector |= 0x80;
            }
        }
        // A difference of exactly 0 sets both bit 2 and bit 1.
        if (normalized <= 0) {
            if (normalized > -45) {
                sector |= 1;
            } else if (normalized > -90) {
                sector |= 4;
            } else if (normalized > -135) {
                sector |= 0x10;
            } else {
                sector |= 0x40;
            }
        }
        this.state[36 + side] = sector;
    }

    public void updateRelativeDirection(int side, int x, int z, int otherX, int otherZ) {
        int none = 0;
        int horizontal;
        if (x - otherX > 0) {
            horizontal = none | 8;
        } else {
            horizontal = none | 2;
        }
        int direction;
        if (z - otherZ > 0) {
            direction = horizontal | 1;
        } else {
            direction = horizontal | 4;
        }
        this.state[34 + side] = direction;
    }

    public void setHeading(int side, int angle) {
        this.state[94 + side] = angle;
        this.state[96 + side] = 0;
        // A negative angle faces side 2, and zero or more faces side 1.
        if (angle < 0) {
            this.state[32 + side] = 2;
        } else {
            this.state[32 + side] = 1;
        }
    }

    public boolean faceDirection(int side, int direction) {
        // A side locked onto facing the other player ignores direction requests.
        if (this.state[96 + side] == 1) {
            return false;
        }
        int previous = this.state[32 + side];
        int unused = 0;
        int angle = direction == 2 ? -90 : 90;
        this.state[94 + side] = angle;
        this.state[32 + side] = direction;
        return previous != direction;
    }

    public void updateFacing(int side, int other, boolean force) {
        int samePosition = this.state[42 + side] == this.state[42 + other] && this.state[44 + side] == this.state[44 + other] ? 1 : 0;
        int facingOther = this.state[96 + side];
        // State 128 turns the player toward the field from its corner; each corner bit maps to a
        // diagonal of plus or minus 45 or 135 degrees.
        if (this.state[38 + side] == 128) {
            if (this.state[128 + side] != 0) {
                return;
            }
            this.state[96 + side] = 0;
            int otherX = this.state[42 + other];
            int otherZ = this.state[44 + other];
            int x = this.state[42 + side];
            int z = this.state[44 + side];
            int corner = this.state[50 + side];
            int angle;
            if ((corner & 1) > 0) {
                angle = 45;
            } else if ((corner & 2) > 0) {
                angle = -45;
            } else if ((corner & 4) > 0) {
                angle = -135;
            } else {
                angle = 135;
            }
            setHeading(side, angle);
        } else if (facingOther == 1 && samePosition == 0 && (force || this.state[128 + side] == 0)) {
            int angle;
            if (this.state[42 + side] < this.state[42 + other]) {
                angle = 90;
            } else {
                angle = -90;
            }
            setHeading(side, angle);
            this.state[96 + side] = 1;
        }
    }

    public boolean requestMoveAction(int side, int directionFlags) {
        if (directionFlags == 0) {
            return false;
        }
        // Picks one of four move actions from two choices: whether the state is 2, and whether
        // direction bit 1 is set.
        requestAction(side, (this.state[38 + side] == 2 ? 1 : 0) != 0 ? (directionFlags & 1) > 0 ? 22 : 24 : (directionFlags & 1) > 0 ? 23 : 25, 2, true);
        return false;
    }
    public int currentLevel;
    public int[] counterValues = new int[2];
    public int[] targetPosY = new int[2];
    public int totalScore;
    public int[] secondaryState;
    public int endTime;
    public int flagBits;

    /**
     * Direction bits used throughout: 1 up, 4 down, 8 left, 2 right. Returns true only when the
     * unit's position was actually stepped this call.
     */
    public boolean moveUnit(int side) {
        if (paused && !hasCheckpoint && side == 0 && mode == 0) {
            state[114 + side] = 0;
            return false;
        }
        if (state[128 + side] > 0 || state[30 + side] == 1)
            return false;
        int action = state[38 + side];
        int unitX = state[42 + side];
        int unitY = state[44 + side];
        boolean smooth = true;
        if ((action & 0x1fc1e0) > 0)
            return false;
        int stepX;
        int stepY;
        int moveDir;
        if (blocked[side]) {
            stepX = counterValues[side] - unitX;
            stepY = targetPosY[side] - unitY;
            // Halve the offset toward the target until its Manhattan length is at most 181. The
            // product below is shifted left by 16, so a larger offset would overflow.
            // Halving also clears smooth, which forces the speed rescale below.
            while (Math.abs(stepX) + Math.abs(stepY) > 181) {
                stepX /= 2;
                stepY /= 2;
                smooth = false;
            }
            // Build the direction bits from the signs of the offset. For example, (-50, 30) gives
            // 8 | 4.
            moveDir = (stepX != 0 ? stepX < 0 ? 8 : 2 : 0) | (stepY != 0 ? stepY < 0 ? 1 : 4 : 0);
        } else if ((action & 0x210) > 0) {
            moveDir = state[114 + side];
            if (moveDir == 0)
                return false;
            stepX = 0;
            stepY = 0;
            if ((moveDir & 4) > 0)
                stepY += 100;
            if ((moveDir & 1) > 0)
                stepY -= 100;
            if ((moveDir & 8) > 0)
                stepX -= 100;
            if ((moveDir & 2) > 0)
                stepX += 100;
        } else {
            if (side == 0 && (dirty || mode == 1))
                return false;
            if (side == 1 && (!dirty || mode == 1 || mode == 0))
                return false;
            if ((action & 0xf) > 0 && blockedDir == -1) {
                if (activeSide > -1)
                    return false;
                moveDir = (GameCanvas.curKeys & GameCanvas.MASK_UP) > 0 ? 1 : 0;
                moveDir |= (GameCanvas.curKeys & GameCanvas.MASK_DOWN) > 0 ? 4 : 0;
                moveDir |= (GameCanvas.curKeys & GameCanvas.MASK_LEFT) > 0 ? 8 : 0;
                moveDir |= (GameCanvas.curKeys & GameCanvas.MASK_RIGHT) > 0 ? 2 : 0;
                if (moveDir == 0) {
                    state[114 + side] = moveDir;
                    return false;
                }
                // opposite directions cancel out
                if ((moveDir & 5) == 5)
                    moveDir &= 0xa;
                if ((moveDir & 0xa) == 10)
                    moveDir &= 5;
                stepX = 0;
                stepY = 0;
            } else {
                moveDir = state[114 + side];
                if (moveDir == 0)
                    return false;
                stepX = 0;
                stepY = 0;
            }
            if ((moveDir & 4) > 0)
                stepY += 100;
            if ((moveDir & 1) > 0)
                stepY -= 100;
            if ((moveDir & 8) > 0)
                stepX -= 100;
            if ((moveDir & 2) > 0)
                stepX += 100;
        }
        // Actions 4 and 2 do not move the unit. They end in requestMoveAction, and only when the
        // screen is not paused.
        if (action != 4 && action != 2) {
            state[114 + side] = moveDir;
            int absX = Math.abs(stepX) << 16;
            int absY = Math.abs(stepY) << 16;
            // stepX*stepY terms stay small because the offset was capped at 181 or built from ±100
            // steps.
            int length = FixedMath.sqrt(stepX * stepX + stepY * stepY << 16);
            int speed = computeSpeed(side, action);
            // Rescale to the unit's speed unless the unit is homing on a target it can reach
            // within one step. In that case the exact remaining offset is kept, so it lands on the
            // target.
            if (speed < length >>> 16 || !blocked[side] || !smooth) {
                // Heading in degrees from arcsin(|x|/length). Moving down gives 0..90. Moving up
                // adds 90, and straight up is 180. For example, (100, 0) gives 90 and (0, -100)
                // gives 180. The sign of x is applied on the next line.
                int angle = FixedMath.toInt(FixedMath.radiansToDegrees(FixedMath.arcSin(FixedMath.divide(absX, length))))
                        + (stepY < 0 ? stepX == 0 && stepY != 0 ? 180 : 90 : 0);
                int signedAngle = stepX < 0 ? -angle : angle;
                int currentHeading = state[94 + side];
                int newHeading = signedAngle;
                if (currentHeading < 0)
                    currentHeading = 360 + currentHeading;
                if (newHeading < 0)
                    newHeading = 360 + newHeading;
                // Both headings are mapped to 0..359 and their difference is wrapped into
                // -180..179 before comparing. Under 45 degrees counts as forward (1), over 135 as
                // reverse (4), otherwise side 2 or 8. computeSpeed reads this value.
                int delta = (newHeading - currentHeading + 540) % 360 - 180;
                if (Math.abs(delta) < 45)
                    state[162 + side] = 1;
                else if (Math.abs(delta) > 135)
                    state[162 + side] = 4;
                else if (delta > 0)
                    state[162 + side] = 2;
                else
                    state[162 + side] = 8;
                // Scale the unit vector by speed while keeping each axis's sign. For example,
                // speed 100 on (100, 100) gives about (70, 70).
                stepX = (stepX < 0 ? -1 : 1) * (FixedMath.multiply(speed << 16, FixedMath.divide(absX, length)) >>> 16);
                stepY = (stepY < 0 ? -1 : 1) * (FixedMath.multiply(speed << 16, FixedMath.divide(absY, length)) >>> 16);
            }
            int area = state[28 + side];
            boolean move = false;
            int moved = 0;
            // Each axis is clamped by its own call. The low 16 bits of each result are the
            // distance actually moved, not the blocked part.
            if (stepY > 0) {
                move = true;
                int clamped = clampUpper(side, action, area, stepY, false);
                if ((action & 0x210) > 0)
                    moved += clamped & 0xffff;
            }
            if (stepY < 0) {
                move = true;
                int clamped = clampLower(side, action, area, Math.abs(stepY), false);
                if ((action & 0x210) > 0)
                    moved = clamped & 0xffff;
            }
            if (stepX < 0) {
                move = true;
                int clamped = clampNegative(side, action, area, Math.abs(stepX), false);
                if ((action & 0x210) > 0)
                    moved = clamped & 0xffff;
                faceDirection(side, 2);
            }
            if (stepX > 0) {
                move = true;
                int clamped = clampPositive(side, action, area, stepX, false);
                if ((action & 0x210) > 0)
                    moved = clamped & 0xffff;
                faceDirection(side, 1);
            }
            // For actions in 0x210, distance moved first uses up the remaining allowance in
            // state[108]. When that allowance reaches zero the mode switches to 16. Any distance
            // beyond it comes out of the budget in state[110]. When that budget goes negative, the
            // unit returns to mode 1 and stops homing.
            if ((action & 0x210) > 0) {
                int allowance = state[108 + side];
                int budget = state[110 + side];
                if (allowance > 0) {
                    if (allowance > moved) {
                        allowance -= moved;
                        moved = 0;
                    } else {
                        moved -= allowance;
                        allowance = 0;
                        setPlayerState(16, side);
                    }
                }
                if (moved > 0)
                    budget -= moved;
                if (budget < 0) {
                    setPlayerState(1, side);
                    state[114 + side] = 0;
                    blocked[side] = false;
                }
                state[108 + side] = allowance;
                state[110 + side] = budget;
            }
            // Project the new world position and store it in state[104]/[106]. The sprite offset
            // is then updated: sideZeroAnimator for side 0, sideOneAnimator for side 1.
            if (move) {
                int worldX = getStat(42, side);
                int worldHeight = getStat(102, side);
                int worldZ = getStat(44, side);
                int x = projectX(worldX, worldHeight, worldZ);
                int y = projectY(worldX, worldHeight, worldZ);
                state[104 + side] = x;
                state[106 + side] = y;
                if (side == 0)
                    sideZeroAnimator.setOffset(x, y);
                else
                    sideOneAnimator.setOffset(x, y);
            }
            return move;
        }
        if (paused)
            return false;
        return requestMoveAction(side, moveDir);
    }

    // returns the distance moved in the low 16 bits and the blocked part in the high 16 bits
    public int clampUpper(int side, int action, int area, int distance, boolean pushed) {
        int blockedPart = 0;
        int startY = state[44 + side];
        int curx = state[42 + side];
        int cury = startY + distance;
        if (area == 2) {
            if (cury > clampY) {
                blockedPart += Math.abs(cury - clampY);
                cury = clampY;
                // Hitting the area 2 edge while in a 0x3c00 action with state[50] positive
                // cancels the unit's action. Its queue is cleared only when not paused, command
                // 143 is issued, and the chain is drained toward the other side.
                if (!pushed && (action & 0x3c00) > 0 && state[50 + side] > 0) {
                    state[140 + side] = -1;
                    state[64 + side] = Integer.MAX_VALUE;
                    state[114 + side] = 0;
                    blocked[side] = false;
                    if (!paused)
                        clearActions(side);
                    requestAction(side, 143, 2, false);
                    drainChain(side, (side + 1) % 2, 160);
                }
            }
        } else if (area == 1) {
            boolean stuck = false;
            if (cury > boundsY) {
                blockedPart += Math.abs(cury - boundsY);
                cury = boundsY;
                if (Math.abs(curx) > clampX)
                    stuck = true;
                else
                    requestAction(side, 13, 2, false);
            } else if (cury > -lineY && cury < 0 && Math.abs(curx) < crossX) {
                blockedPart += Math.abs(cury + lineY);
                cury = -lineY;
                curx += Math.abs(curx) < clampX ? 0 : curx < 0 ? -blockedPart : blockedPart;
                stuck = true;
            }
            if ((action & 0x3e10) > 0 && !pushed && stuck)
                setIdleState(side);
        }
        state[44 + side] = cury;
        state[42 + side] = curx;
        return distance - blockedPart | blockedPart << 16;
    }

    /**
     * Mirror of clampUpper for upward movement by distance. It uses the same packed return, with
     * moved distance low and blocked distance high.
     */
    public int clampLower(int side, int action, int area, int distance, boolean pushed) {
        int blockedPart = 0;
        int cury = state[44 + side];
        int curx = state[42 + side];
        cury -= distance;
        if (area == 2) {
            if (cury < -clampY) {
                blockedPart += Math.abs(cury + clampY);
                cury = -clampY;
                if (!pushed && (action & 0x3c00) > 0 && state[50 + side] > 0) {
                    state[140 + side] = -1;
                    state[64 + side] = Integer.MAX_VALUE;
                    state[114 + side] = 0;
                    blocked[side] = false;
                    if (!paused)
                        clearActions(side);
                    requestAction(side, 143, 2, false);
                    drainChain(side, (side + 1) % 2, 160);
                }
            }
        } else if (area == 1) {
            boolean stuck = false;
            if (cury < -boundsY) {
                blockedPart += Math.abs(cury + boundsY);
                cury = -boundsY;
                stuck = true;
            } else if (cury < lineY && cury > 0 && Math.abs(curx) < crossX) {
                blockedPart += Math.abs(cury - lineY);
                curx += Math.abs(curx) < clampX ? 0 : curx < 0 ? -blockedPart : blockedPart;
                cury = lineY;
                stuck = true;
            }
            if ((action & 0x3e10) > 0 && !pushed && stuck)
                setIdleState(side);
        }
        state[44 + side] = cury;
        state[42 + side] = curx;

        return distance - blockedPart | blockedPart << 16;
    }

    /**
     * Mirror for leftward movement by distance. In area 1 the barrier is the vertical edge at
     * crossX for |y| < lineY, and the slide is applied to y.
     */
    public int clampNegative(int side, int action, int area, int distance, boolean pushed) {
        int blockedPart = 0;
        int cury = state[44 + side];
        int curx = state[42 + side] - distance;
        if (area == 2) {
            if (curx < -clampX) {
                blockedPart += Math.abs(curx + clampX);
                curx = -clampX;
                if (!pushed && (action & 0x3c00) > 0 && state[50 + side] > 0) {
                    state[140 + side] = -1;
                    state[64 + side] = Integer.MAX_VALUE;
                    state[114 + side] = 0;
                    blocked[side] = false;
                    if (!paused)
                        clearActions(side);
                    requestAction(side, 143, 2, false);
                    drainChain(side, (side + 1) % 2, 160);
                } else if (!pushed && (action & 0x210) > 0) {
                    curx = -clampX;
                    state[114 + side] &= ~8;
                    requestAction(side, 133, 2, true);
                }
            }
        } else if (area == 1) {
            boolean stuckOuter = false;
            boolean stuckCrossY = false;
            if (curx < -boundsX) {
                blockedPart += Math.abs(curx + boundsX);
                curx = -boundsX;
                stuckOuter = true;
            } else if (curx < crossX && curx > 0 && Math.abs(cury) < lineY) {
                blockedPart += Math.abs(curx - crossX);
                cury += Math.abs(cury) < clampY ? 0 : cury < 0 ? -blockedPart : blockedPart;
                curx = crossX;
                stuckCrossY = true;
            }
            if ((action & 0x3e10) > 0 && !pushed) {
                if (stuckOuter)
                    setIdleState(side);
                else if (stuckCrossY)
                    setStateByFlag(side, action);
            }
        }
        state[44 + side] = cury;
        state[42 + side] = curx;

        return distance - blockedPart | blockedPart << 16;
    }

    /**
     * Mirror of clampNegative for rightward movement.
     */
    public int clampPositive(int side, int action, int area, int distance, boolean pushed) {
        int blockedPart = 0;
        int cury = state[44 + side];
        int curx = state[42 + side] + distance;
        if (area == 2) {
            if (curx > clampX) {
                blockedPart += Math.abs(curx - clampX);
                curx = clampX;
                if (!pushed && (action & 0x3c00) > 0 && state[50 + side] > 0) {
                    state[140 + side] = -1;
                    state[64 + side] = Integer.MAX_VALUE;
                    state[114 + side] = 0;
                    blocked[side] = false;
                    if (!paused)
                        clearActions(side);
                    requestAction(side, 143, 2, false);
                    drainChain(side, (side + 1) % 2, 160);
                } else if (!pushed && (action & 0x210) > 0) {
                    curx = clampX;
                    state[114 + side] &= ~2;
                    requestAction(side, 134, 2, true);
                }
            }
        } else if (area == 1) {
            boolean stuckOuter = false;
            boolean stuckCrossY = false;
            if (curx > boundsX) {
                blockedPart += Math.abs(curx - boundsX);
                curx = boundsX;
                stuckOuter = true;
            } else if (curx > -crossX && curx < 0 && Math.abs(cury) < lineY) {
                blockedPart += Math.abs(curx + crossX);
                cury += Math.abs(cury) < clampY ? 0 : cury < 0 ? -blockedPart : blockedPart;
                curx = -crossX;
                stuckCrossY = true;
            }
            if ((action & 0x3e10) > 0 && !pushed) {
                if (stuckOuter)
                    setIdleState(side);
                else if (stuckCrossY)
                    setStateByFlag(side, action);
            }
        }
        state[44 + side] = cury;
        state[42 + side] = curx;
        return distance - blockedPart | blockedPart << 16;
    }

    /**
     * Does nothing if command 131 of type 2 is already current, so repeated contact does not
     * restart it every frame.
     */
    public void setIdleState(int side) {
        if (state[118 + side] == 2 && 131 == state[120 + side])
            return;
        clearActions(side);
        requestAction(side, 131, 2, false);
    }

    /**
     * Same guard as setIdleState, for command 130. When action is 16, command 18 is queued ahead of
     * it.
     */
    public void setStateByFlag(int side, int action) {
        int command = 130;
        if (state[118 + side] == 2 && command == state[120 + side])
            return;
        clearActions(side);
        if (action == 16)
            requestAction(side, 18, 2, false);
        requestAction(side, command, 2, false);
    }

    // pushes one unit away from the other after a hit
    public boolean applyKnockback(int side, int other, int distance, int dx, int dy) {
        // A zero distance counts as handled. It also keeps the divisions below from dividing by
        // zero.
        if (distance == 0)
            return true;
        int action = state[38 + side];
        int otherAction = state[38 + other];
        if ((action & 0x3e11) != 0 && state[128 + side] <= 0 && state[128 + other] <= 0 && (otherAction & 6) <= 0) {
            int unitX = state[42 + side];
            int unitY = state[44 + side];
            int otherX = state[42 + other];
            int otherY = state[44 + other];
            int push;
            if ((otherAction & 6) > 0)
                push = 600 - distance;
            else if ((otherAction & 0x180) > 0)
                push = 900 - distance;
            else
                push = 300 - distance / 2;
            // A negative push means the units are already farther apart than the push range, so
            // nothing happens.
            if (push < 0)
                return false;
            int area = state[28 + side];
            int pushX = Math.abs(dx * push / distance);
            int pushY = Math.abs(dy * push / distance);
            if (unitX < otherX) {
                clampNegative(side, action, area, pushX, true);
            } else {
                // Pushes toward +x and +y are at least 150. Pushes toward -x and -y have no
                // minimum.
                if (pushX < 150)
                    pushX = 150;
                clampPositive(side, action, area, pushX, true);
            }
            if (unitY < otherY) {
                clampLower(side, action, area, pushY, true);
            } else {
                if (pushY < 150)
                    pushY = 150;
                clampUpper(side, action, area, pushY, true);
            }
            return true;
        }
        return false;
    }

    /**
     * Speed = base × action factor × energy factor × heading factor. Example: base 162 at energy
     * 0 gives factor 82, so speed is 132. Action 0x3e10 multiplies by 1.85, action 8 by 0.5.
     */
    public int computeSpeed(int side, int action) {
        int base = computeBaseValue(side);

        if ((action & 0x3e10) > 0)
            base = base * 100 * 185 / 10000;
        else if (action == 8)
            base = base * 100 * 50 / 10000;
        int energy = state[24 + side];
        // Quadratic in state[24], capped at 100 percent. Energy 0 gives 82. Energy 1000 would
        // give 112, which is capped to 100.
        int energyFactor = (165 * energy * energy + 136343 * energy + 825660000) / 10000000;
        if (energyFactor > 100)
            energyFactor = 100;
        int speed = base * 100 * energyFactor / 10000;

        // The heading bucket from moveUnit applies here: reverse runs at half speed, sideways at
        // 80 percent.
        if (state[96 + side] == 1) {
            int turnClass = state[162 + side];
            if (turnClass == 4)
                speed = speed * 50 / 100;
            else if (turnClass == 2 || turnClass == 8)
                speed = speed * 80 / 100;
        }
        return speed;
    }

    public int computeBaseValue(int side) {
        int val = getStat(2, side);
        int tier = 26;
        if (val >= 50 && val <= 69)
            tier = 27;
        else if (val >= 70 && val <= 84)
            tier = 29;
        else if (val >= 85 && val <= 94)
            tier = 30;
        else if (val >= 95 && val <= 99)
            tier = 32;
        else if (val == 100)
            tier = 33;
        // Tiers of getStat(2) give tier from 26 to 33. The base is then 162 at 26 and 206 at 33,
        // with integer division.
        return 500000 * tier / 10000 / 8;
    }

    public void increaseLevel(int side) {
        int skill = state[26 + side];
        int gain;
        if (state[150 + side] > 0)
            gain = (31262 * skill + 8368930) / 1000000;
        else
            gain = (77670 * skill + 22165000) / 1000000;
        int energy = state[24 + side] + gain;
        // state[24] never exceeds 1000. The quadratic terms elsewhere stay within int range only
        // because of this cap.
        if (energy > 1000)
            energy = 1000;
        state[24 + side] = energy;
    }

    public void decayValueA(int side) {
        int skill = state[26 + side];
        // Decay is at least 5 per call (at skill 0) and never drops state[88] below zero.
        int loss = (126 * skill * skill + 15400 * skill + 54531500) / 10000000;
        int value = state[88 + side] - loss;
        if (value < 0)
            value = 0;
        state[88 + side] = value;
    }

    public void decayValueB(int side) {
        int energy = state[24 + side];
        int loss = (126 * energy * energy + 15400 * energy + 54531500) / 10000000;
        int value = state[86 + side] - loss;
        if (value < 0)
            value = 0;
        state[86 + side] = value;
    }

    public boolean rollAndReset(int side, int effect) {
        // Returns false without touching state[88] when the table entry is zero.
        int gain = readBits(effect * 309, dataTable, 524347);
        if (gain == 0)
            return false;
        int accumulated = state[88 + side] + gain;
        // The accumulator is capped at 255 because costCurve's cubic term still fits in an int
        // there.
        if (accumulated > 255)
            accumulated = 255;
        int odds = costCurve(accumulated);
        boolean result;
        // On success the accumulator resets to 0. Otherwise it keeps the raised value, so the
        // chance grows on each later roll.
        if (randomBelow(1000000000) < odds) {
            state[88 + side] = 0;
            result = true;
        } else {
            state[88 + side] = accumulated;
            result = false;
        }
        return result;
    }

    public boolean rollAndTrigger(int side, int effect) {
        if (readBits(effect * 309, dataTable, 524306) == 0)
            return false;
        int gain = readBits(effect * 309, dataTable, 524339);
        if (gain == 0)
            return false;
        int accumulated = state[86 + side] + gain;
        if (accumulated > 255)
            accumulated = 255;
        int odds = costCurve(accumulated);
        if (randomBelow(1000000000) < odds) {
            state[86 + side] = 0;
            state[30 + side] = 1;
            int skill = state[26 + side];
            int energy = state[24 + side];
            // Duration is added to GameCanvas.currentTime() and stored in state[92]. With both inputs at
            // 0 it is 9376. With both at 1000 it is 4335.
            int duration = (487 * skill * skill - 757269 * skill + 537586000 + 424 * energy * energy - 658495 * energy + 400075000) / 100000;
            state[92 + side] = GameCanvas.currentTime() + duration;
            return true;
        }
        state[86 + side] = accumulated;
        return false;
    }

    /**
     * Cubic in value compared against randomBelow(1000000000). It is negative at 0, about
     * 997,000,000 at 255, and stays within int range across 0..255.
     */
    public int costCurve(int value) {
        return 123 * value * value * value - 26550 * value * value + 2737040 * value - 13611500;
    }

    public int getAnimationIndex(int side, int other) {
        int status = state[126 + side];
        int commandType = state[118 + side];
        int command = state[120 + side];
        int corner = state[50 + side];
        boolean stunned = state[30 + side] > 0;
        // In mode 2, the animation comes from the dataTable entry for the current command. flipped
        // swaps the left and right offsets for moves 2/4 and 5/6.
        if (status == 2) {
            if (commandType == 2)
                return readBits(command * 309, dataTable, flipped[side] ? 458843 : 458835) - 1;
            if (commandType == 5)
                return readBits(command * 309, dataTable, flipped[side] ? 393500 : 393493) - 1;
            if (commandType == 4)
                return readBits(command * 309, dataTable, flipped[side] ? 458835 : 458843) - 1;
            if (commandType == 6)
                return readBits(command * 309, dataTable, flipped[side] ? 393493 : 393500) - 1;
        }
        int action = state[38 + side];
        if ((action & 0x3e10) > 0)
            return 112;
        if (action == 4)
            return stunned ? 7 : 14;
        if (action == 2)
            return stunned ? 8 : 18;
        if (action == 64)
            return 36;
        if (action == 262144)
            return 48;
        if (action == 16384)
            return 73;
        if (action == 65536)
            return 5;
        if (action == 256)
            return (corner & 3) > 0 ? 86 : 85;
        if (action == 8) {
            if (state[114 + side] != 0)
                return 104;
            return 59;
        }
        if (action == 1048576) {
            if (state[114 + side] != 0)
                return 104;
            return 59;
        }
        if (action == 128)
            return (corner & 3) > 0 ? 101 : 100;
        // A unit with no direction input idles with 70 or 40, chosen by state[30]. Any other unit
        // falls through to 114.
        if (state[114 + side] == 0)
            return stunned ? 70 : 40;
        return 114;
    }
    public int startLevel;
    public Image backImage;
    public Image bottomBackground;
    public int sideOneWrestler;
    public int elapsed;
    public int limitA;
    public int limitB;
    public int limitC;
    public int lastTickTime;
    public int timeLimit;
    public int hoverIndex = -1;
    public int[] barGain = new int[2];
    public int[] barTime = new int[2];
    public int barAreaY;
    public int barOffsetY;
    public boolean dataLoading = false;
    public boolean roundOver;
    public int colTotal;
    public int[] minLimit = new int[2];
    public int[] maxLimit = new int[2];
    public int[] lowBound = new int[2];
    public int[] highBound = new int[2];
    public int[] centerTime = new int[2];
    public int[] dirtyRegions = new int[2];
    public int[] sliderWidth = new int[2];
    public boolean[] sliderActive = new boolean[2];
    public int[] slots = new int[4];
    public boolean queued = false;
    public int titleScroll;
    public byte[] sideOneName;
    public byte[] clockText = new byte[5];
    public int centerX;
    public byte[] flagBytes;
    public int[] dataTable2;
    public int previousFocusScreen;
    public int[] levelValues;
    public int bonusWeight;

    /**
     * Only a negative amount has any effect, and then it returns true; zero or positive returns
     * false and leaves everything unchanged.
     */
    public boolean hitBar(int amount, int side)
    {
        if (amount < 0)
        {
            // The extra from shotSpread is added on top of amount before the bar is clamped.
            int extra = shotSpread(state[8 + side], amount);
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
            barTime[side] = GameCanvas.currentTime();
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
            barTime[side] = GameCanvas.currentTime();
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
        barTime[side] = GameCanvas.currentTime();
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
        if (deadline > 0 && GameCanvas.currentTime() > 10 + deadline)
        {
            flash = true;
            deadline = GameCanvas.currentTime();
        }

        for (int i = 0; i < 2; i++)
        {
            // A side blinks only while its base 22 bar is full (1000 or more); otherwise the flag
            // is forced off.
            if (flash && state[22 + i] >= 1000)
            {
                barBlinkOn[i] = !barBlinkOn[i];
            }
            else
            {
                barBlinkOn[i] = false;
            }

            // After 1500 ms with no new change, the display falls back. It shows the base 138
            // gauge while any of bits 14..17 (mask 0x3c000) are set in the base 38 value, and the
            // base 22 bar otherwise.
            if (barTime[i] + 1500 < GameCanvas.currentTime())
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
                    if (barBlinkOn[i])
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
            else if (barTime[i] + 1000 < GameCanvas.currentTime())
            {
                barGain[i] = 0;
                dataLoading = true;
            }
        }

        // Once gameTime is more than 4000 past state[226], pending amounts from base 100 are
        // folded into the base 22 bars. Each result is clamped to 0..1000, the bar is refreshed,
        // and pending is zeroed.
        if (state[226] + 4000 < GameCanvas.currentTime())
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

            checkFinish(0);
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

            checkFinish(1);
            state[101] = 0;
            state[41] = 0;
        }
    }

    /**
     * Draws into the top band only; the clip height is barAreaY.
     */
    public void paintBars(Graphics g)
    {
        g.setClip(0, 0, GameCanvas.screenWidth, barAreaY);
        g.drawImage(backImage, engine.centerX, 0, Graphics.HCENTER | Graphics.TOP);

        for (int i = 0; i < 2; ++i)
        {
            // Converts the shown value from a 0..1000 scale to pixels. A value of 500 with
            // barFullWidth 160 gives 80.
            int bar = state[attempts[i] + i] * barFullWidth / 1000;
            int overlayWidth;

            // When any of bits 14..17 are set, the gauge replaces the bar and no overlay is drawn.
            if ((state[38 + i] & 0x3c000) > 0)
            {
                bar = state[138 + i] * barFullWidth / 255;
                overlayWidth = 0;
            }
            else if (attempts[i] == 22)
            {
                // The overlay starts where the filled part ends. For the base 22 bar it shows the
                // pending amount; for the others it shows the recent barGain.
                overlayWidth = state[100 + i] * barFullWidth / 1000;
            }
            else if (state[attempts[i] + i] > 0)
            {
                overlayWidth = barGain[i] * barFullWidth / 1000;
            }
            else
            {
                overlayWidth = 0;
            }

            g.drawRegion(frameImages[i], 0, 0, bar, barHeight, 0, barX[i], barY,
                         Graphics.TOP | Graphics.LEFT);
            // drawRegion throws when the source region falls outside the image, for example with a
            // negative pending width. The catch skips only the overlay, so the main bar is still
            // drawn.
            try
            {
                g.drawRegion(icons[i], bar, 0, overlayWidth, barHeight, 0, barX[i] + bar,
                             barY, Graphics.TOP | Graphics.LEFT);
            }
            catch (Exception e)
            {
                // an invalid overlay region is simply not drawn
            }

            drawAlignedBytes(g, digitFont, sideZeroName, 0, sideZeroName.length, 10,
                    5, 0);
            drawAlignedBytes(g, digitFont, sideOneName, 0, sideOneName.length, GameCanvas.screenWidth
                    - 10 - measureText(digitFont, sideOneName, 0, sideOneName.length), 5, 0);
        }

        // Clearing the flag records that the top band now matches state.
        dataLoading = false;
    }

    public void paintBottomBar(Graphics g)
    {
        g.setClip(0, barAreaY, GameCanvas.screenWidth, barOffsetY);

        g.drawImage(bottomBackground, engine.centerX, barAreaY,
                    Graphics.HCENTER | Graphics.TOP);

        // This is the vertical centre of the bottom band. barOffsetY is 0 when the round is
        // untimed, which collapses the clip to nothing.
        int bandY = barAreaY + (barOffsetY >> 1);

        drawAlignedBytes(g, digitFont, clockText, 0, 5, engine.centerX, bandY, Graphics.HCENTER |
                         Graphics.VCENTER);

        hasDigits = false;

        int leftCount = barOffset[0] + barOffsetExtra[0];
        int rightCount = barOffset[1] + barOffsetExtra[1];

        // At most 5 markers are drawn per side (alignment is capped in setUpRound), 12 px apart from
        // 16 px in from each edge: x = 16, 28, 40, 52, 64. Image 77 is used for markers below that
        // side's count and 76 for the rest.
        for (int i = 0; i < alignment; ++i)
        {
            int leftMarker = leftCount > i ? 77 : 76;
            int rightMarker = rightCount > i ? 77 : 76;

            g.drawImage((Image)engine.resources[leftMarker], i * 12 + 16, bandY, Graphics.HCENTER |
                        Graphics.VCENTER);
            g.drawImage((Image)engine.resources[rightMarker], GameCanvas.screenWidth - i * 12 - 16, bandY,
                        Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * Resets all round state from the level tables and the codes bit fields for round index
     * elapsed. It calls reset() first, and while paused it forces elapsed to 1.
     */
    public void setUpRound()
    {
        reset();
        finished = false;
        
        if(paused) elapsed = 1;

        activeSide = -1;
        maxScore = 2147453647;
        roundOver = false;
        blockedDir = -1;
        bgLevel = 0;
        countdown = 0;
        hitCount = 0;
        chainCount = 0;
        comboCount = 0;
        bonus = 0;
        previousFocusScreen = 0;
        cancelled = false;
        animDone = false;
        sideZeroName = getLowBytes(sideZeroWrestler);

        // While paused, an empty first name byte is replaced with a fixed six-byte name.
        if (paused && sideZeroName[0] == 0)
        {
            sideZeroName[0] = 80;
            sideZeroName[1] = 76;
            sideZeroName[2] = 65;
            sideZeroName[3] = 89;
            sideZeroName[4] = 69;
            sideZeroName[5] = 82;
        }

        state[0] = slotOrSeven(sideZeroWrestler);
        state[2] = slotOrSevenB(sideZeroWrestler);
        state[4] = slotOrSevenC(sideZeroWrestler);
        state[6] = slotOrSevenD(sideZeroWrestler);
        state[8] = slotOrSevenE(sideZeroWrestler);
        state[14] = slotOrSevenF(sideZeroWrestler);
        state[10] = slotOrSevenG(sideZeroWrestler);
        state[12] = slotOrSevenH(sideZeroWrestler);
        state[18] = styleOrThreeBits(sideZeroWrestler);
        state[20] = themeOrFourBits(sideZeroWrestler);
        sideOneName = getLowBytes(sideOneWrestler);
        // computeScore reads state[229] as it stands before this reset; state[229] is set to
        // startLevel only further down.
        state[1] = computeScore(slotOrSeven(sideOneWrestler), state[229]);
        state[3] = computeScore(slotOrSevenB(sideOneWrestler), state[229]);
        state[5] = computeScore(slotOrSevenC(sideOneWrestler), state[229]);
        state[7] = computeScore(slotOrSevenD(sideOneWrestler), state[229]);
        state[9] = computeScore(slotOrSevenE(sideOneWrestler), state[229]);
        state[15] = computeScore(slotOrSevenF(sideOneWrestler), state[229]);
        state[11] = computeScore(slotOrSevenG(sideOneWrestler), state[229]);
        state[13] = computeScore(slotOrSevenH(sideOneWrestler), state[229]);
        state[19] = styleOrThreeBits(sideOneWrestler);
        state[21] = themeOrFourBits(sideOneWrestler);
        blocked[0] = false;
        blocked[1] = false;
        state[16] = speedFactor(0);
        state[17] = speedFactor(0);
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

        faceDirection(0, state[32]);
        faceDirection(1, state[33]);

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
        state[66] = GameCanvas.currentTime();
        state[67] = GameCanvas.currentTime();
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
        // by bit fields read from styleStatPairs.
        state[82] = (state[0 + readBits(12 * state[18], styleStatPairs, 262144)] + state[0 + readBits(12 * state[18], styleStatPairs, 524292)]) / 2;
        state[83] = (state[1 + readBits(12 * state[19], styleStatPairs, 262144)] + state[1 + readBits(12 * state[19], styleStatPairs, 524292)]) / 2;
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

        int x1 = getStat(42, 0);
        int y1 = getStat(102, 0);
        int z1 = getStat(44, 0);
        int i = projectX(x1, y1, z1);
        int j = projectY(x1, y1, z1);

        // The projected screen position is stored in state and applied to the sprite, so both
        // start in agreement.
        state[106] = j;
        state[104] = i;
        sideZeroAnimator.setOffset(i, j);

        int x2 = getStat(42, 1);
        int y2 = getStat(102, 1);
        int z2 = getStat(44, 1);
        int k = projectX(x2, y2, z2);
        int l = projectY(x2, y2, z2);

        state[105] = k;
        state[107] = l;
        sideOneAnimator.setOffset(k, l);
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
        state[226] = GameCanvas.currentTime();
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
            lastTickTime = GameCanvas.currentTime();
            hasDigits = true;
            barOffsetY = bottomBackground.getHeight();
            // Splits the limit into M:SS digits as ASCII, with a blank instead of a leading zero
            // for tens of minutes. For 125000 ms: seconds = 125, secondUnits = 5, flooredSeconds =
            // 120, secondTens = 0, minutes = 2, which gives " 2:05".
            int seconds = state[221] / 1000;
            int secondUnits = seconds % 10;
            int flooredSeconds = seconds - secondUnits;
            int secondTens = flooredSeconds % 60 / 10;
            int minutes = (flooredSeconds - secondTens * 10) / 60;
            int minuteUnits = minutes % 10;
            int minuteTens = (minutes - minuteUnits) / 10;

            clockText[0] = (byte)(minuteTens > 0 ? 48 + minuteTens : 32);
            clockText[1] = (byte)(48 + minuteUnits);
            clockText[2] = 58;
            clockText[3] = (byte)(48 + secondTens);
            clockText[4] = (byte)(48 + secondUnits);
        }
        else
        {
            barOffsetY = 0;
            hasDigits = false;
            lastTickTime = GameCanvas.currentTime();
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
        faceDirection(0, 1);
        faceDirection(1, 2);
        flipped[0] = false;
        flipped[1] = false;

        // The sprite mode follows each side's base 32 value (2 or not), so it must be set after
        // the faceDirection calls.
        if (state[33] == 2)
        {
            sideOneAnimator.setMode(2);
        }
        else
        {
            sideOneAnimator.setMode(0);
        }

        if (state[32] == 2)
        {
            sideZeroAnimator.setMode(2);
        }
        else
        {
            sideZeroAnimator.setMode(0);
        }

        updatePositions(0, 1);
        updatePositions(1, 0);
        animIds[activeIndex] = 40;
        animIds[altFocusIndex] = 40;

        // Every side starts on the default base 22 display, already expired.
        for (int side = 0; side < 2; ++side)
        {
            barTime[side] = Integer.MIN_VALUE;
            attempts[side] = 22;
            icons[side] = (Image)engine.resources[19];
            frameImages[side] = (Image)engine.resources[18];
            state[144 + side] = Integer.MIN_VALUE;
            state[150 + side] = 0;
            barGain[side] = 0;
        }

        clearActions(0);
        clearActions(1);
        finishAction(0);
        finishAction(1);
        buildLinkLists();
        setMode(0, false);
        focusSide = -1;
    }

    /**
     * Has no effect while this side's slider is active; clearSlider must run first. Times come
     * from dataTable at 0x135 bits per row unless timeOverride is positive, and either way they
     * are scaled by fadeAlpha.
     */
    public void initSlider(int effect, int side, int timeOverride)
    {
        if (sliderActive[side])
        {
            return;
        }
        else
        {
            int slotWidth = (timeOverride > 0 ? timeOverride : readBits(effect * 0x135, dataTable,
                             262257)) * fadeAlpha;
            int dragStart = (timeOverride > 0 ? timeOverride : readBits(effect * 0x135, dataTable,
                             262253)) * fadeAlpha;
            int uiTime = GameCanvas.currentTime();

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

    public void initSliderSize(int side)
    {
    	if(paused) mode=0;
        int uiTime = GameCanvas.currentTime();
        int energy = state[24 + side];
        // The window length comes from a quadratic in the base 24 bar. For 1000 the length is 894
        // ms, and for 0 it is 499 ms. The intermediate values stay within the int range for
        // 0..1000.
        int newWidth = (-435 * energy * energy + 830025 * energy +
                        499763000) / 1000000;

        state[136 + side] = 0;
        state[132 + side] = 0;
        minLimit[side] = uiTime;
        maxLimit[side] = uiTime + newWidth;
        // The target band covers the middle half of the window, 1/4 to 3/4, matching half the bar
        // width drawn from a quarter in.
        lowBound[side] = uiTime + newWidth / 4;
        highBound[side] = uiTime + 3 * newWidth / 4;
        sliderWidth[side] = barFullWidth >>> 1;
        dirtyRegions[side] = barFullWidth >>> 2;
        markerPos[side] = barFullWidth - 1;
        centerTime[side] = uiTime + (newWidth >>> 1);
        sliderActive[side] = true;
        markerFrozen[side] = false;

        // applyDecay runs for side 0 only when mode is 1, and for side 1 whenever mode is not 2.
        if (side == 0)
        {
            if (mode == 1)
            {
                applyDecay(0);
            }
        }
        else if (side == 1)
        {
            if (mode != 2)
            {
                applyDecay(1);
            }
        }
    }

    public void scheduleWindow(int side)
    {
        int now = GameCanvas.currentTime();
        int energy = state[24 + side];
        int skill = state[26 + side];
        // Duration in ms from a quadratic in energy with integer division by 1e6. For example,
        // energy 0 gives 499 ms and energy 100 gives (-4350000 + 83002500 + 499763000) / 1e6 =
        // 578 ms. Large values overflow int in energy*energy*435.
        int duration = (-435 * energy * energy + 830025 * energy + 499763000) / 1000000;
        // Window width scales with skill and with duration. For example, skill 0 gives 20 *
        // duration / 50, which is 199 ms when duration is 499. The first division is done before
        // multiplying, so the factor is truncated to a whole number.
        int windowSize = (-48 * skill * skill + 44120 * skill + 20023200) / 1000000 * duration / 50;
        // Clears this side's "window passed" flag (136/137) and its result (132/133), so the new
        // window starts unresolved.
        state[136 + side] = 0;
        state[132 + side] = 0;
        minLimit[side] = now;
        maxLimit[side] = now + duration;
        // The target window is centred on the midpoint of [now, now + duration]. Halving each side
        // with >>> 1 can lose 1 ms at each end when windowSize is odd.
        lowBound[side] = now + (duration >>> 1) - (windowSize >>> 1);
        highBound[side] = now + (duration >>> 1) + (windowSize >>> 1);
        // Pixel x of the window start within the bar, proportional to its time offset. For
        // example, duration 499, windowSize 199 and bar 100 px give (249 - 99) * 100 / 499 = 30. A
        // duration of zero would divide by zero.
        dirtyRegions[side] = (((duration >>> 1) - (windowSize >>> 1)) * barFullWidth) / duration;
        sliderWidth[side] = (windowSize * barFullWidth) / duration;
        centerTime[side] = now + (duration >>> 1);
        sliderActive[side] = true;
        markerFrozen[side] = false;
        // Recovery is computed for side 0 only in mode 1, and for side 1 in every mode except 2;
        // nothing is computed while paused.
        if(!paused)
            if(side == 0 && mode == 1)
                computeRecovery(side);
            else
            if(side == 1 && mode != 2)
                computeRecovery(side);
    }

    public void updateWindows()
    {
        if(sliderActive[0])
        {
            // The else-if means that in the tick where the window first activates, the late check
            // is skipped; the max-time check below still runs in that tick.
            if(!active[0] && GameCanvas.currentTime() >= minLimit[0])
                active[0] = true;
            else
            if(GameCanvas.currentTime() > highBound[0])
            {
                // The first time the window end passes, the result is set to half the total
                // duration. The flag stops later ticks from overwriting it.
                if(state[136] == 0)
                    state[134] = (maxLimit[0] - minLimit[0]) >>> 1;
                state[136] = 1;
            }
            if(GameCanvas.currentTime() > maxLimit[0])
            {
                // If the slider runs out and nothing was recorded yet, the result is set to the
                // int max sentinel and the marker is pinned to the last bar pixel.
                if(state[136] == 0)
                {
                    state[134] = Integer.MAX_VALUE;
                    markerPos[0] = barFullWidth - 1;
                }
                sliderActive[0] = false;
                active[0] = false;
            }
        }
        if(sliderActive[1])
        {
            if(!active[1] && GameCanvas.currentTime() >= minLimit[1])
                active[1] = true;
            else
            if(GameCanvas.currentTime() > highBound[1])
            {
                if(state[137] == 0)
                    state[135] = (maxLimit[1] - minLimit[1]) >>> 1;
                state[137] = 1;
            }
            if(GameCanvas.currentTime() > maxLimit[1])
            {
                if(state[137] == 0)
                {
                    state[135] = Integer.MAX_VALUE;
                    markerPos[1] = barFullWidth - 1;
                }
                sliderActive[1] = false;
                active[1] = false;
            }
        }
    }

    public void drawMeter(Graphics g, int side)
    {
        // Bits 0x3c000 of this side's status select the timing bar. The other branches only draw
        // prompt text for side 0.
        if((state[38 + side] & 0x3c000) > 0)
        {
            int top = barAreaY;
            if(timed)
                top += barOffsetY;
            g.setColor(4475736);
            g.drawRect(barX[side], top + 2, barFullWidth, barHeight);
            g.setColor(0);
            g.drawRect(barX[side] + 1, top + 3, barFullWidth - 2, barHeight - 2);
            g.setColor(9491454);
            int right = (barX[side] + 2 + barFullWidth) - 4;
            g.drawLine(barX[side] + 2, top + 2 + 2, right, top + 2 + 2);
            g.setColor(11075582);
            g.drawLine(barX[side] + 2, top + 2 + 3, right, top + 2 + 3);
            g.setColor(6195446);
            g.drawLine(barX[side] + 2, top + 2 + 4, right, top + 2 + 4);
            g.setColor(4018050);
            g.drawLine(barX[side] + 2, top + 2 + 5, right, top + 2 + 5);
            g.drawImage((Image)engine.resources[100], barX[side] + barFullWidth / 2, top + 2 + 2, 17);
            // While inside [min, max] the marker moves in proportion to elapsed time, unless it is
            // frozen; outside that range it stays at the stored markerPos.
            if(GameCanvas.currentTime() > minLimit[side] && GameCanvas.currentTime() < maxLimit[side])
            {
                if(!markerFrozen[side])
                {
                    // Elapsed fraction mapped onto the bar width. For example, 250 of 500 ms on a
                    // 100 px bar gives 50. The product can overflow for long durations or wide
                    // bars.
                    int progress = ((GameCanvas.currentTime() - minLimit[side]) * barFullWidth) / (maxLimit[side] - minLimit[side]);
                    g.drawImage((Image)engine.resources[60], barX[side] + progress, top + 2, 17);
                } else
                {
                    g.drawImage((Image)engine.resources[60], barX[side] + markerPos[side], top + 2, 17);
                }
            } else
            {
                g.drawImage((Image)engine.resources[60], barX[side] + markerPos[side], top + 2, 17);
            }
        } else
        if(side == 0 && active[side] && GameCanvas.currentTime() > lowBound[side] && GameCanvas.currentTime() < highBound[side])
        {
            SpriteAnimator font = digitFont;
            int lineHeight = font.getHeight(83);
            int centerX = barX[side] + (barFullWidth >> 1);
            int textId = (state[38 + side] & 0xc0000) <= 0 ? 312 : 313;
            drawEntry(g, font, GameCanvas.optionMode != 1 ? 315 : 316, centerX, barAreaY + barOffsetY + 2, 17);
            drawWrappedLines(g, digitFont, getTextBytes(textId), centerX, barAreaY + barOffsetY + lineHeight + 5, engine.centerX, engine.centerY, 0, 17);
        } else
        if(side == 0 && activeSide == -1 && !paused && (state[38 + side] == 1 && state[58 + side] > 0 || state[60 + side] == 1))
        {
            SpriteAnimator font = digitFont;
            int lineHeight = font.getHeight(83);
            int centerX = barX[side] + (barFullWidth >> 1);
            drawEntry(g, font, 317, centerX, barAreaY + barOffsetY + 2, 17);
            drawEntry(g, digitFont, 314, centerX, barAreaY + barOffsetY + lineHeight + 5, 17);
        }
    }

    public int applyCurve(int value, int energy)
    {
        // Percentage scaling of value by a curve in energy. For energy 0 the factor is 28, so
        // value 100 gives 28. The factor is truncated before it is applied.
        return (value * ((-709 * energy * energy + 1333333 * energy + 280851000) / 10000000)) / 100;
    }

    public SpriteAnimator pickMover(int action, int player)
    {
        SpriteAnimator mover = null;
        int side = 1;
        if(player == activeIndex)
            side = 0;
        // Returns no mover when the side is flipped, or when status bits 0x1a8020 are set while
        // state[126 + side] is not 2.
        if(flipped[side] || state[126 + side] != 2 && (state[38 + side] & 0x1a8020) > 0)
            return null;
        if(action == 1)
            mover = player == activeIndex ? sideZeroAnimator : sideOneAnimator;
        else
        if(action == 0)
            mover = player == activeIndex ? sideZeroAnimator : sideOneAnimator;
        else
        if(action == 8)
            mover = player == activeIndex ? sideOneAnimator : sideZeroAnimator;
        else
        if(action == 9)
            mover = player == activeIndex ? sideOneAnimator : sideZeroAnimator;
        else
        if(levelIndex == 6 && (state[220] == 2 || state[220] == 4))
        {
            if(action == 10 || action == 2)
            {
                if(state[54 + side] != 0)
                    return null;
                SpriteAnimator source = player == activeIndex ? sideZeroAnimator : sideOneAnimator;
                actionBuffer.setMode(source.mode);
                mover = actionBuffer;
            } else
            if(action == 4 || action == 6)
            {
                if(state[54 + side] != 1)
                    return null;
                SpriteAnimator source = player == activeIndex ? sideZeroAnimator : sideOneAnimator;
                actionBuffer.setMode(source.mode);
                mover = actionBuffer;
            } else
            if(action == 5 || action == 3)
            {
                if(state[54 + side] != 2)
                    return null;
                SpriteAnimator source = player == activeIndex ? sideZeroAnimator : sideOneAnimator;
                actionBuffer.setMode(source.mode);
                mover = actionBuffer;
            }
        } else
        {
            return null;
        }
        // Phase 1 latches the divisor once from the owner's frame count, then moves to phase 2. In
        // phase 2 the deltas are added as equal integer steps each call. A zero frame count would
        // divide by zero.
        if(movePhase[side] == 1)
        {
            movePhase[side] = 2;
            int owner = side == 0 ? activeIndex : altFocusIndex;
            divisors[side] = wrestlerAnimator.getTotalFrames(owner);
        }
        if(movePhase[side] == 2)
        {
            state[42 + side] += deltaA[side] / divisors[side];
            state[44 + side] += deltaB[side] / divisors[side];
        }
        if(levelIndex == 6)
        {
            int posX = state[42 + side];
            int posZ = state[102 + side];
            int posY = state[44 + side];
            if(mover != null)
                mover.setOffset(projectX(posX, posZ, posY), projectY(posX, posZ, posY));
        }
        return mover;
    }

    public int getMoveCount(int side)
    {
        if(side == 0)
            return wrestlerAnimator.elapsed[activeIndex];
        else
            return wrestlerAnimator.elapsed[altFocusIndex];
    }

    public boolean isSideReady(int side)
    {
        if(side == 0)
            return wrestlerAnimator.isFinished(activeIndex);
        else
            return wrestlerAnimator.isFinished(altFocusIndex);
    }

    /**
     * Bar positions are reset here as well as freeing images. The gc call follows the nulling so
     * the freed references can be collected.
     */
    public void releaseResources()
    {
        engine.releaseResource(22);
        engine.releaseResource(61);
        engine.releaseResource(60);
        engine.releaseResource(23);
        engine.releaseResource(18);
        engine.releaseResource(26);
        engine.releaseResource(24);
        engine.releaseResource(19);
        engine.releaseResource(27);
        engine.releaseResource(25);
        barX[0] = engine.centerX - 82;
        barX[1] = engine.centerX + 9;
        barY = 12;
        backImage = null;
        bottomBackground = null;
        loadingSpriteData = null;
        sideZeroAnimator = null;
        sideOneAnimator = null;
        actionBuffer = null;
        archive.reset();
        arenaAnimator = null;
        frameImage = null;
        spriteImage = null;
        System.gc();
    }

    public void resetRound(int side)
    {
        stopTrack();
        setUpRound();
        if(side == 0)
        {
            // Each side resets only once; the flags guard against repeated resets, but the track
            // stop and setUpRound above still run every call.
            if(firstRoundReset)
                return;
            firstRoundReset = true;
        } else
        if(side == 1)
        {
            if(needsRepaint)
                return;
            needsRepaint = true;
        }
        state[42] = state[102] = state[44] = 0;
        state[43] = state[103] = state[45] = 0;
    }

    public void tickGame()
    {
        // Exponential moving average of frame time with a weight of 9/10 on the old value.
        fadeAlpha = (fadeAlpha * 9 + (GameCanvas.currentTime() - GameCanvas.lastFrameTime)) / 10;
        if(roundCountdown > 0)
        {
            long nowMillis = System.currentTimeMillis();
            // The countdown advances on wall-clock time, not game time, so it keeps ticking
            // independently of currentTime.
            if(nowMillis - countdownStamp > 1000L)
            {
                roundCountdown--;
                countdownStamp = System.currentTimeMillis();
                if(autoPlay && isPlaying() && roundCountdown < 4)
                    stopTrack();
            }
            if(roundCountdown <= 0 && autoPlay)
            {
                if(isPlaying())
                    stopTrack();
                playTrack(54);
            }
            if(roundCountdown == 0 && timed)
            {
                lastTickTime = GameCanvas.currentTime();
                timeAccum = 0;
            }
        } else
        {
            if(!GameCanvas.ready)
            {
                GameCanvas.ready = true;
                PromoCanvas.keysHeld = 0;
            } else
            if(blockedDir != -1)
            {
                // One step per second after maxScore. Step 1 drains, steps 2 to 9 set the mode,
                // and step 11 ends the turn. Step 10 does nothing.
                if(maxScore + (countdown + 1) * 1000 < GameCanvas.currentTime())
                {
                    countdown++;
                    if(countdown == 1)
                        drainChain(blockedDir, (blockedDir + 1) % 2, 113);
                    if(countdown < 10)
                    {
                        setMode(2, dirty);
                    } else
                    if(countdown == 11)
                    {
                        if(blockedDir == 0)
                        {
                            streak++;
                            animDone = true;
                            bonus = state[27] - state[26];
                            bonus = bonus >= 0 ? bonus : 0;
                        } else
                        {
                            streak = 0;
                            animDone = false;
                            bonus = 0;
                            cancelled = false;
                        }
                        // The offsets come from a bit table indexed by state[213] in rows of 57.
                        // The -1 converts the stored value to a zero-based offset.
                        modeOffsets[blockedDir] = readBits(state[213] * 57, codes, 589854) - 1;
                        modeOffsets[(blockedDir + 1) % 2] = readBits(state[213] * 57, codes, 589863) - 1;
                        beginTurn(blockedDir);
                    }
                }
            } else
            if(state[216] > -1 && state[215] == 1 && bgLevel + (state[216] + 1) * 3000 < GameCanvas.currentTime())
            {
                state[216]++;
                if(state[216] == 11)
                {
                    modeOffsets[0] = readBits(state[213] * 57, codes, 589854) - 1;
                    modeOffsets[1] = readBits(state[213] * 57, codes, 589863) - 1;
                    beginTurn(-1);
                }
            }
            if(timed)
            {
                int passed = GameCanvas.currentTime() - lastTickTime;
                if(passed > timeLimit)
                {
                    int scoreFirst = barOffset[0] + barOffsetExtra[0];
                    int scoreSecond = barOffset[1] + barOffsetExtra[1];
                    int codeBase = elapsed * 57;
                    // When time runs out, the higher combined bar score takes the turn. A tie uses
                    // the shared offset and gives the turn to side 0.
                    if(scoreFirst > scoreSecond)
                    {
                        modeOffsets[0] = readBits(codeBase, codes, 589854) - 1;
                        modeOffsets[1] = readBits(codeBase, codes, 589863) - 1;
                        beginTurn(0);
                    } else
                    if(scoreSecond > scoreFirst)
                    {
                        modeOffsets[1] = readBits(codeBase, codes, 589854) - 1;
                        modeOffsets[0] = readBits(codeBase, codes, 589863) - 1;
                        beginTurn(1);
                    } else
                    {
                        modeOffsets[0] = readBits(codeBase, codes, 589872) - 1;
                        modeOffsets[1] = readBits(codeBase, codes, 589872) - 1;
                        beginTurn(0);
                    }
                    lastTickTime = GameCanvas.currentTime();
                } else
                {
                    state[221] = timeLimit - passed;
                }
                // Refresh the "M:SS" clock text once per second
                if(lastTickTime + timeAccum + 1000 < GameCanvas.currentTime())
                {
                    timeAccum += 1000;
                    hasDigits = true;
                    int seconds = state[221] / 1000;
                    int secondUnits = seconds % 10;
                    seconds -= secondUnits;
                    int secondTens = seconds % 60 / 10;
                    int minutes = (seconds - secondTens * 10) / 60;
                    int minuteUnits = minutes % 10;
                    int minuteTens = (minutes - minuteUnits) / 10;
                    clockText[0] = (byte)(minuteTens <= 0 ? 32 : 48 + minuteTens);
                    clockText[1] = (byte)(48 + minuteUnits);
                    clockText[2] = 58;
                    clockText[3] = (byte)(48 + secondTens);
                    clockText[4] = (byte)(48 + secondUnits);
                }
            }
            updateTutorial();
            for(int side = 0; side < 2; side++)
                if(state[144 + side] + 5000 < GameCanvas.currentTime())
                    state[150 + side] = 0; else
                    state[150 + side] = 1;

            if(GameCanvas.currentTime() > lastRefresh + 5000)
            {
                lastRefresh = GameCanvas.currentTime();
                for(int side = 0; side < 2; side++)
                {
                    increaseLevel(side);
                    decayValueA(side);
                    decayValueB(side);
                }

            }
            for(int side = 0; side < 2; side++)
                if(state[60 + side] > 0 && state[62 + side] + state[166 + side] * 250 < GameCanvas.currentTime())
                {
                    state[166 + side]++;
                    drainBar(-7, side);
                }

            for(int side = 0; side < 2; side++)
            {
                if(state[30 + side] > 0 && GameCanvas.currentTime() > state[92 + side])
                    state[30 + side] = 0;
                // Crossing below 250 triggers the command once; the flag in 58 + side re-arms only
                // when the value returns to 250 or more.
                if(state[24 + side] < 250 && state[58 + side] == 0)
                {
                    state[58 + side] = 1;
                    if(state[56 + side] != 1)
                    {
                        clearActions(side);
                        requestAction(side, state[56 + side] != 2 ? 50 : 49, 2, false);
                    }
                } else
                if(state[24 + side] >= 250 && state[58 + side] == 1)
                    state[58 + side] = 0;
            }

            updateFrame();
            for(int side = 0; side < 2; side++)
            {
                if(state[38 + side] != 8 || GameCanvas.currentTime() <= state[164 + side] || state[128 + side] != 0)
                    continue;
                // Both sides' deadlines are set to the int max sentinel, so this fires once until
                // the deadlines are set again.
                state[164] = Integer.MAX_VALUE;
                state[165] = Integer.MAX_VALUE;
                clearActions(side);
                if(state[28 + side] == 2 && state[72 + side] != 0)
                    requestAction(side, 111, 2, false);
                else
                    requestAction(side, 112, 2, false);
            }

            updateWindows();
            updateTick();
            boolean swap = false;
            // The side whose value in 45 or 44 is larger becomes activeIndex. A tie means
            // activeIndex should be 1.
            if(state[45] > state[44])
            {
                if(activeIndex == 1)
                    swap = true;
            } else
            if(activeIndex == 0)
                swap = true;
            if(swap)
            {
                // The animation state of both slots is captured before the indices swap and then
                // restored under the new indices, so the animations carry on uninterrupted.
                boolean finishedActive = wrestlerAnimator.isFinished(activeIndex);
                boolean finishedOther = wrestlerAnimator.isFinished(altFocusIndex);
                int ticksActive = wrestlerAnimator.frameTicks[activeIndex];
                int ticksOther = wrestlerAnimator.frameTicks[altFocusIndex];
                int indexActive = wrestlerAnimator.currentIndex[activeIndex];
                int indexOther = wrestlerAnimator.currentIndex[altFocusIndex];
                int loadedActive = wrestlerAnimator.loadedIndex[activeIndex];
                int loadedOther = wrestlerAnimator.loadedIndex[altFocusIndex];
                if(state[45] > state[44])
                {
                    activeIndex = 0;
                    altFocusIndex = 1;
                } else
                {
                    activeIndex = 1;
                    altFocusIndex = 0;
                }
                animIds[activeIndex] = loadedActive;
                animIds[altFocusIndex] = loadedOther;
                wrestlerAnimator.setFrames(animIds);
                wrestlerAnimator.decodeFrame(indexActive, activeIndex);
                wrestlerAnimator.decodeFrame(indexOther, altFocusIndex);
                // Bit 0 of finishedMask is the new active slot; after the swap the old active
                // slot's finished state maps into bit 0.
                wrestlerAnimator.finishedMask = (finishedOther ? 2 : 0) | (finishedActive ? 1 : 0);
                wrestlerAnimator.frameTicks[activeIndex] = ticksActive;
                wrestlerAnimator.frameTicks[altFocusIndex] = ticksOther;
            }
            if(state[33] == 2)
                sideOneAnimator.setMode(2);
            else
                sideOneAnimator.setMode(0);
            if(state[32] == 2)
                sideZeroAnimator.setMode(2);
            else
                sideZeroAnimator.setMode(0);
            animIds[activeIndex] = getAnimationIndex(0, 1);
            animIds[altFocusIndex] = getAnimationIndex(1, 0);
            if(sideZeroPush[3] != 0)
            {
                sideZeroPush[3]--;
                state[42] += sideZeroPush[0];
            }
            if(sideOnePush[3] != 0)
            {
                sideOnePush[3]--;
                state[43] += sideOnePush[0];
            }
            if(playMode == 0 && buttonPressed[6])
            {
                int firstValue = state[26];
                int secondValue = state[27];
                // A value of 500 or less ends the round. Setting it to 501 keeps this from firing
                // again next tick.
                if(firstValue <= 500)
                {
                    finished = true;
                    mode = 2;
                    if(state[128] == 0 && state[129] == 0 && !lockedOut)
                    {
                        beginTurn(1);
                        state[26] = 501;
                        streak = 0;
                        animDone = false;
                        bonus = 0;
                        cancelled = false;
                    }
                } else
                if(secondValue <= 500)
                {
                    finished = true;
                    finished = true;
                    mode = 2;
                    if(state[128] == 0 && state[129] == 0 && !lockedOut)
                    {
                        beginTurn(0);
                        state[27] = 501;
                        streak++;
                        animDone = true;
                        bonus = state[27] - state[26];
                        bonus = bonus >= 0 ? bonus : 0;
                    }
                }
            }
        }
    }

    public void processInput()
    {
        if(screenId == 510)
            curCursor = 3;
        if(animFrame > 0)
            animFrame--;
        changed = false;
        if(isPlaying() && !autoPlay)
            stopAllTracks();
        // Every exception in the frame update is swallowed, so a failing step silently skips the
        // rest of that frame.
        try {
            if(focusScreen != -1 || hiddenFlag)
                tickMenu();
            if(levelIndex == 1)
            {
                if(screenId == 180 && System.currentTimeMillis() - playStartTime >= 3000L)
                    followTarget(GameCanvas.keyFire);
                // A held UP or DOWN repeats its step as a press does, but without marking the key
                // held again, which a press just after its release would leave held for good.
                if(focusScreen == 19)
                {
                    if((engine.keyState & GameCanvas.MASK_DOWN) > 0)
                        followTarget(GameCanvas.keyDown);
                    else
                    if((engine.keyState & GameCanvas.MASK_UP) > 0)
                        followTarget(GameCanvas.keyUp);
                }
                if(animFrame == 0 && !isPlaying() && autoPlay && screenId != 65)
                    playTrack(58);
            } else
            if(focusScreen == 19 || focusScreen == 328)
            {
                if((engine.keyState & GameCanvas.MASK_DOWN) > 0)
                    followTarget(GameCanvas.keyDown);
                else
                if((engine.keyState & GameCanvas.MASK_UP) > 0)
                    followTarget(GameCanvas.keyUp);
            } else
            if(levelIndex == 0)
            {
                // screenId != 0 is redundant with == 18; only screen 18 switches.
                if(screenId != 0 && screenId == 18 && updateState())
                    switchScreen(1, 44);
            } else
            if(levelIndex == 6)
            {
                if(playMode == 0)
                    update();
                else
                if(playMode == 1)
                {
                    if(screenId == 398)
                        tickGame();
                    else
                    if(screenId == 403)
                        checkTimeout();
                }
            } else
            if(levelIndex == 8)
            {
                if(screenId == 555 && !hiddenFlag && !isTransitioning)
                {
                    stopTrack();
                    runLoadStep();
                }
            } else
            if(levelIndex == 9)
            {
                if(!hiddenFlag && !isTransitioning)
                {
                    stopTrack();
                    runLoadStep();
                }
            } else
            if(levelIndex == 2)
            {
                if(screenId == 217)
                    if(!autoDismiss)
                    {
                        if(GameCanvas.currentTime() - idleSince > 2000L)
                            engine.advance(true);
                    } else
                    {
                        engine.advance(true);
                    }
            } else
            if(levelIndex == 7 && animFrame == 0 && !isPlaying() && autoPlay && screenId != 408)
                playTrack(58);
            if(isTransitioning)
                updateTransition();
        }
        catch(Exception e){
        }
    }

    public static int randomBelow(int n)
    {
        // Math.abs(Integer.MIN_VALUE) stays negative, so value can be negative here and the result
        // of % n can be negative too; n must be positive or the divisions below fail.
        int value = Math.abs(random.nextInt());
        // Values above the largest multiple of n below Integer.MAX_VALUE form the incomplete last
        // block; they are remapped separately instead of taking value % n directly.
        if(value > 0x7fffffff / n * n)
        {
            // remainder is the size of that incomplete block; when n divides 0x7fffffff exactly it
            // is zero, but then no value can exceed the bound and this branch is never taken.
            int remainder = 0x7fffffff - 0x7fffffff / n * n;
            return (value % n) * n / remainder;
        } else
        {
            return value % n;
        }
    }

    public void fillBackground(Graphics g, int color)
    {
        g.setColor(color);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    public void paintOverlay(Graphics g, int color)
    {
    }
    public SpriteData loadingSpriteData;
    public int[] divisors = new int[2];
    public int[] movePhase = new int[2];
    public int focusIndex = -1;
    public boolean[] active = new boolean[2];
    public boolean firstRoundReset;
    public boolean needsRepaint;
    public int roundCountdown;
    public int[] sideZeroPush = new int[4];
    public int[] sideOnePush = new int[4];
    public boolean loaded = false;
    public int animFrame;
    public long idleSince;
    public int levelIndex;
    public int depth;
    public int cursorTarget;
    public int[] positionsX;
    public int[] slotValues;
    public int playMode;
    public int gaugeLevel;
    public int direction;
    public boolean[] buttonPressed;
    public byte buffer[];
    public int[] orderList;
    public boolean enabled;
    public int tickCounter;
    public int amount;
    public long playStartTime;
    public boolean started;
    public Image screenImage;
    public short loadStep = 0;
    public int levelNumber;
    public int score;
    public int[] rowValues;
    public int[] columnValues;
    public boolean effectsEnabled;
    public int fadeTarget = -1;
    public int shakeDX;
    public int shakeFlips;
    public int[] wheelLimit = new int[3];
    public int[] wheelDelta = new int[3];
    public int lastNumber;
    public boolean effectsActive = false;
    public long effectStart = 0L;
    // four ints per particle slot: frames left, x, y, z
    public int[] animationFrames = new int[120];
    public int particleCount;
    public SpriteAnimator digitFont;
    public int paintCount;
    public boolean screenHidden;
    // Cells whose frame lags one tick behind the rest of the animation.
    public static int delayedCellMask;
    public int selectedRow;
    public boolean confirmShown;
    public boolean hintShown;
    public boolean popupForced;
    public int timer;
    public static int fontHeight;
    public byte[] saveData;

    // Levels 3 and 10 are menus that move only on keys, so a frame has nothing to advance.
    public void updateScene()
    {
    }

    public void paint(Graphics g)
    {
        if(screenHidden)
        {
            return;
        }
        paintCount++;
        if(levelIndex == 0)
        {
            fillBackground(g, 0);
            if(screenImage != null)
            {
                g.drawImage(screenImage, engine.centerX, engine.centerY, Graphics.HCENTER | Graphics.VCENTER);
            }
            if(screenId != 0 && screenId == 18)
            {
                drawLoading(g);
            }
        }
        else if(levelIndex == 2)
        {
            if(screenId == 217)
            {
                fillBackground(g, -1);
                if(screenImage != null)
                {
                    g.drawImage(screenImage, engine.centerX, engine.centerY, Graphics.HCENTER | Graphics.VCENTER);
                    drawAlignedBytes(g, digitFont, leftLabel, 0, leftLabelLength, engine.centerX, engine.centerY - 45, Graphics.HCENTER | Graphics.VCENTER);
                    drawAlignedBytes(g, digitFont, siteLabel, 0, rightLabelLength, engine.centerX, engine.centerY + 45, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
        else if(levelIndex == 6)
        {
            if(screenId == 383)
            {
                fillBackground(g, 0);
            }
            if(screenId == 388)
            {
                paintEmpty(g);
            }
            else if(screenId == 393)
            {
                paintEmpty(g);
            }
            if(playMode == 0)
            {
                paintCareer(g);
            }
            else if(playMode == 1)
            {
                if(screenId == 398)
                {
                    paintOverlay(g);
                }
                else if(screenId == 403)
                {
                    drawStatusPanel(g);
                }
            }
        }
        else if(levelIndex == 9)
        {
            drawLoading(g);
        }
        else if(levelIndex == 8)
        {
            fillBackground(g, 0);
            if(screenId == 555)
            {
                drawLoading(g);
            }
            else if(screenId == 495)
            {
                fillBackground(g, 0);
            }
            else if(screenId == 531)
            {
                fillBackground(g, 0);
            }
            else if(screenId != 485 && screenId != 510 && screenId != 476 && screenId != 490)
            {
                paintTitleAndWrestler(g);
            }
        }
        else if(levelIndex != 3 && levelIndex != 10)
        {
            if(levelIndex == 5)
            {
                fillBackground(g, 0);
                paintTitleAndWrestler(g);
                if(screenId == 350 && selectedRow < 2)
                {
                    drawCorner(g, selectedRow);
                }
            }
            else if(levelIndex == 1)
            {
                fillBackground(g, 4871264);
                if(screenImage == null)
                {
                    screenImage = (Image)engine.getResource(103);
                }
                if(focusScreen != 19)
                {
                    g.drawImage(screenImage, engine.centerX, engine.centerY, Graphics.HCENTER | Graphics.VCENTER);
                }
                if(screenId != 151 && screenId == 180)
                {
                    drawEntry(g, digitFont, 266, engine.centerX, engine.centerY, 3);
                }
            }
            else if(levelIndex == 7)
            {
                fillBackground(g, 0);
                if(screenId != 413 && screenId != 424 && screenId != 429)
                {
                    if(screenId == 408)
                    {
                        paintScreen(g, 469);
                    }
                    else
                    {
                        paintScreen(g, 394);
                    }
                }
            }
        }
        else
        {
            // Scenes 3 and 10 are advanced from inside paint, before the screen is cleared.
            updateScene();
            fillBackground(g, 0);
        }

        if(fadeTimer > 0)
        {
            updatePendingImages();
            if(focusScreen == 69 || screenId == 448)
            {
                // progress bar along the bottom edge
                g.setColor(0xFFFFFF);
                int barHeight = 5;
                int minWidth = 60;
                g.setClip(0, 0, engine.screenWidth, engine.screenHeight);
                // The bar grows from 60 pixels to full width as fadeTimer falls from 6 to 0;
                // with width 240 and 3 steps left it is 60 + 180 * 3 / 6 = 150.
                g.fillRect(0, engine.screenHeight - barHeight, minWidth + (engine.screenWidth - minWidth) * (6 - fadeTimer) / 6, barHeight);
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

        if(focusScreen != -1 || popupForced)
        {
            paintScreen(g, focusScreen);
        }

        if(confirmShown)
        {
            fillBackground(g, 0);
            paintExtra(g);
        }

        if(levelIndex == 6 && screenId != 383)
        {
            if(screenId == 383)
            {
                Image img = (Image)engine.resources[78];
                g.drawImage(img, 0, engine.screenHeight - img.getHeight(), 0);
            }
            Image img = (Image)engine.resources[12];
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
        SpriteAnimator sprite = pickMover(part, wrestlerAnimator.getDrawIndex());
        int role = -1;
        if(sprite == sideZeroAnimator)
        {
            role = 0;
        }
        else if(sprite == sideOneAnimator)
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
                addCharge(role, dx);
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
                    faceDirection(role, 1);
                }
                else
                {
                    faceDirection(role, 2);
                }
            }
        }
    }

    public void startShake()
    {
        lockedOut = true;
        shakeDX = 2;
        shakeDY = 6;
        shakeFlips = 0;
        shakeDir = true;
    }

    public void updateShake()
    {
        shakeDir = !shakeDir;
        shakeDX = 2 * (shakeDir ? 1 : -1);
        shakeDY = 6 * (shakeDir ? 1 : -1);

        shakeFlips++;
        // After 8 flips the shake ends and both offsets return to 0, ending the lockout set by
        // startShake.
        if(shakeFlips >= 8)
        {
            lockedOut = false;
            shakeDY = 0;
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

        int firstGroup;
        int secondGroup;

        if(lockedOut)
        {
            updateShake();
        }

        // Shake offsets are added before drawing and taken off again after, so they never build up
        // across frames.
        cameraX = cameraX + shakeDX;
        cameraY = cameraY + shakeDY;

        g.setColor(0);

        if(screenId == 398)
        {
            // The scene stops above the clock band and, in training, above the message panel.
            g.setClip(0, (barAreaY + barOffsetY), engine.screenWidth, engine.screenHeight - barAreaY - barOffsetY - (paused ? bottomBarHeight : 0));
            g.fillRect(0, (barAreaY + barOffsetY), engine.screenWidth, engine.screenHeight - barAreaY - barOffsetY - (paused ? bottomBarHeight : 0));
        }
        else
        {
            g.setClip(0, 0, engine.screenWidth, engine.screenHeight);
            g.fillRect(0, 0, engine.screenWidth, engine.screenHeight);
        }

        screenX = projectX(0, 0, 0);
        screenY = projectY(0, 0, 0);

        drawIntroAnimation(g);

        arenaAnimator.setOffset(screenX, screenY);

        firstGroup = getSideState(0);
        secondGroup = getSideState(1);

        // Each group draws the plays whose side state matches, interleaved with the arenaAnimator
        // layers 3, 1, 0, 2, so bodies land behind or in front of the right layer; changing this
        // order changes which body is screenHidden.
        if((firstGroup == 0) && (secondGroup == 0))
            wrestlerAnimator.draw(g, animIds, 0, 2);
        else if(firstGroup == 0)
            wrestlerAnimator.draw(g, animIds, activeIndex, 1);
        else if(secondGroup == 0)
            wrestlerAnimator.draw(g, animIds, altFocusIndex, 1);

        if((firstGroup == 2) && (secondGroup == 2))
            wrestlerAnimator.draw(g, animIds, 0, 2);
        else if(firstGroup == 2)
            wrestlerAnimator.draw(g, animIds, activeIndex, 1);
        else if(secondGroup == 2)
            wrestlerAnimator.draw(g, animIds, altFocusIndex, 1);

        if((firstGroup == 1) && (secondGroup == 1))
            wrestlerAnimator.draw(g, animIds, 0, 2);
        else if(firstGroup == 1)
            wrestlerAnimator.draw(g, animIds, activeIndex, 1);
        else if(secondGroup == 1)
            wrestlerAnimator.draw(g, animIds, altFocusIndex, 1);

        arenaAnimator.setKey(3);
        arenaAnimator.paint(g);
        arenaAnimator.setKey(1);
        arenaAnimator.paint(g);

        if((firstGroup == -1) && (secondGroup == -1))
            wrestlerAnimator.draw(g, animIds, 0, 2);
        else if(firstGroup == -1)
            wrestlerAnimator.draw(g, animIds, activeIndex, 1);
        else if(secondGroup == -1)
            wrestlerAnimator.draw(g, animIds, altFocusIndex, 1);

        arenaAnimator.setKey(0);
        arenaAnimator.paint(g);
        arenaAnimator.setKey(2);
        arenaAnimator.paint(g);

        if((firstGroup == 3) && (secondGroup == 3))
            wrestlerAnimator.draw(g, animIds, 0, 2);
        else if(firstGroup == 3)
            wrestlerAnimator.draw(g, animIds, activeIndex, 1);
        else if(secondGroup == 3)
            wrestlerAnimator.draw(g, animIds, altFocusIndex, 1);

        cameraX = cameraX - shakeDX;
        cameraY = cameraY - shakeDY;
        cameraX = 0;
        cameraY = 0;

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
        // Must follow the reset of cameraX and cameraY just above, since the shake offsets were
        // only for this frame's drawing and the camera is rebuilt from the bodies.
        cameraY = -projectY(state[42] + mx, state[102], state[44] + mz) + engine.centerY + 30;
        cameraX = -projectX(state[42] + mx, state[102], state[44] + mz) + engine.centerX;
    }

    public void paintOverlay(Graphics g)
    {
        paintTrack(g);

        drawMeter(g, 0);
        drawMeter(g, 1);

        g.setColor(0xFFFFFF);

        if(paused)
        {
            if(messageChanged || (fadeSteps > 0))
            {
                drawTutorialPanel(g);

                if(screenId == 398)
                {
                    messageChanged = false;
                }
            }

            drawContinueArrow(g);
            Image img = (Image)engine.resources[12];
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
        Image img = (Image)engine.resources[12];
        g.drawImage(img, engine.screenWidth - img.getWidth() - 3, engine.screenHeight - img.getHeight() - 3, 0);

        resolveBoundsChecks();
    }

    public void resolveBoundsChecks()
    {
        if(boundsCheckPending[0] && boundsCheckPending[1])
        {
            // Both arrays are zeroed first because computeLimits writes them only when a target is
            // outside.
            sideZeroPush[3] = sideZeroPush[2] = sideZeroPush[1] = sideZeroPush[0] = 0;
            sideOnePush[3] = sideOnePush[2] = sideOnePush[1] = sideOnePush[0] = 0;
            computeLimits(0, sideZeroPush);
            computeLimits(1, sideOnePush);

            // when both sides are pushed, both take the larger correction
            if((sideZeroPush[3] != 0) || (sideOnePush[3] != 0))
            {
                // The side whose X and Z pushes are both no larger takes the other's push; if
                // either axis is larger, the first side's push wins, including on a tie in only
                // one axis.
                if((Math.abs(sideZeroPush[0]) <= Math.abs(sideOnePush[0])) && (Math.abs(sideZeroPush[2]) <= Math.abs(sideOnePush[2])))
                {
                    sideZeroPush[0] = sideOnePush[0];
                    sideZeroPush[2] = sideOnePush[2];
                    sideZeroPush[3] = sideOnePush[3];
                }
                else
                {
                    sideOnePush[0] = sideZeroPush[0];
                    sideOnePush[2] = sideZeroPush[2];
                    sideOnePush[3] = sideZeroPush[3];
                }
            }
            // Each bounds-check flag is consumed once per paint, so a correction is computed only on
            // frames where that side was flagged again.
            boundsCheckPending[0] = false;
            boundsCheckPending[1] = false;
        }
        else if(boundsCheckPending[0])
        {
            sideZeroPush[3] = sideZeroPush[2] = sideZeroPush[1] = sideZeroPush[0] = 0;
            computeLimits(0, sideZeroPush);
            boundsCheckPending[0] = false;
        }
        else if(boundsCheckPending[1])
        {
            sideOnePush[3] = sideOnePush[2] = sideOnePush[1] = sideOnePush[0] = 0;
            computeLimits(1, sideOnePush);
            boundsCheckPending[1] = false;
        }
    }

    public void computeLimits(int role, int[] correction)
    {
        int idx = (role == 0) ? activeIndex : altFocusIndex;
        int posX = state[42 + role];
        int posZ = state[44 + role];

        wheelLimit[2] = wheelLimit[1] = wheelLimit[0] = 0;
        int frame = wrestlerAnimator.currentIndex[idx];
        int storedTicks = wrestlerAnimator.frameTicks[idx];

        // largest reach of the play over all its frames
        for(int i = 0; i < wrestlerAnimator.frameCount[idx]; i++)
        {
            wrestlerAnimator.decodeFrame(i, idx);

            wrestlerAnimator.getForceOf(idx, 1, wheelDelta);
            if(Math.abs(wheelDelta[0]) > Math.abs(wheelLimit[0]))
            {
                wheelLimit[0] = wheelDelta[0];
            }
            if(Math.abs(wheelDelta[2]) > Math.abs(wheelLimit[2]))
            {
                wheelLimit[2] = wheelDelta[2];
            }

            wrestlerAnimator.getForceOf(idx, 0, wheelDelta);
            if(Math.abs(wheelDelta[0]) > Math.abs(wheelLimit[0]))
            {
                wheelLimit[0] = -wheelDelta[0];
            }
            if(Math.abs(wheelDelta[2]) > Math.abs(wheelLimit[2]))
            {
                wheelLimit[2] = wheelDelta[2];
            }

            wrestlerAnimator.getForceOf(idx, 8, wheelDelta);
            if(Math.abs(wheelDelta[0]) > Math.abs(wheelLimit[0]))
            {
                wheelLimit[0] = -wheelDelta[0];
            }
            if(Math.abs(wheelDelta[2]) > Math.abs(wheelLimit[2]))
            {
                wheelLimit[2] = wheelDelta[2];
            }

            wrestlerAnimator.getForceOf(idx, 9, wheelDelta);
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
        wrestlerAnimator.decodeFrame(frame, idx);
        wrestlerAnimator.frameTicks[idx] = storedTicks;

        // Converts the frame offset into world units by the ratio fixedFactor / barLength, 5000 /
        // 263; an offset of 263 becomes 5000 and one of 10 becomes 190 after integer division.
        wheelLimit[0] = (wheelLimit[0] * fixedFactor / barLength);
        wheelLimit[2] = (wheelLimit[2] * fixedFactor / barLength);

        // Create a little wiggle room
        wheelLimit[0] = wheelLimit[0] + (wheelLimit[0] > -1 ? 10 : -10);

        // Plays 58 and 69 take the reach in the opposite sense to every other play, so their sign
        // rule is the reverse of the else branch.
        if((animIds[idx] == 58) || (animIds[idx] == 69))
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

        correction[1] = correction[3] = correction[2] = correction[0] = 0;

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
                        minX = -boundsX;
                        maxZ = boundsY;
                        minZ = -boundsY;
                    }
                    else
                    {
                        maxX = boundsX;
                        minX = crossX;
                        maxZ = boundsY;
                        minZ = -boundsY;
                    }
                }
                else
                {
                    maxX = boundsX;
                    minX = -boundsX;
                    maxZ = boundsY;
                    minZ = lineY;
                }
            }
            else
            {
                maxX = boundsX;
                minX = -boundsX;
                maxZ = -lineY;
                minZ = -boundsY;
            }
        }

        if(targetX > maxX)
        {
            outside = true;
            correction[0] = -(targetX - maxX);
        }
        else if(targetX < minX)
        {
            outside = true;
            correction[0] = -(targetX - minX);
        }

        if(targetZ > maxZ)
        {
            outside = true;
            correction[2] = -(targetZ - maxZ);
        }
        else if(targetZ < minZ)
        {
            outside = true;
            correction[2] = -(targetZ - minZ);
        }

        // When out of bounds, correction[3] becomes the number of frames still to play; it is 0
        // whenever the target fits.
        correction[3] = outside ? (wrestlerAnimator.getTotalFrames(idx) - wrestlerAnimator.frameTicks[idx]) : 0;

        // spread the correction over the remaining frames
        if(correction[3] != 0)
        {
            // Integer division spreads the push per frame, e.g. a push of -300 over 4 frames gives
            // -75 each; a remainder is dropped.
            correction[0] /= correction[3];
            correction[2] /= correction[3];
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

            correction[1] = correction[3] = correction[2] = correction[0] = 0;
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
        int tensWidth = 0;
        int midY = 0;
        int maxHeight = 0;

        // Handles 0 to 99; a single digit sets tens to 0, which drawTwoDigits reads as no leading
        // digit.
        int tens = n / 10;
        if(tens > 0)
        {
            tens += '0';
            tensWidth = font.getWidth(tens);
        }
        // Digits are looked up by character code, '0' plus the digit.
        int ones = '0' + n % 10;
        drawTwoDigits(g, font, tens, ones, tensWidth + font.getWidth(ones));
    }

    public void drawTwoDigits(Graphics g, SpriteAnimator font, int tens, int ones, int totalW)
    {
        if(tens > 0)
        {
            font.setOffset(engine.centerX - (totalW / 2), engine.centerY);
            font.setFrame(tens);
            font.paint(g);

            font.setOffset((engine.centerX - (totalW / 2) + font.getWidth(tens)), engine.centerY);
            font.setFrame(ones);
            font.paint(g);
        }
        else
        {
            font.setOffset(engine.centerX - (totalW / 2), engine.centerY);
            font.setFrame(ones);
            font.paint(g);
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
                // depth -boundsY.
                animationFrames[b + 1] = randomBelow(15000) - 7500;
                animationFrames[b + 2] = randomBelow(1400) + 350;
                animationFrames[b + 3] = -boundsY;
                spawned++;
            }
        }
    }

    public void paintParticles(Graphics g)
    {
        particleCount = 0;
        if((arenaAnimator) == null)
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
            arenaAnimator.setOffset(sx, sy);
            arenaAnimator.setKey(10);
            arenaAnimator.seekFrame(2 - animationFrames[b + 0]);
            arenaAnimator.paint(g);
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
        if((animIds[markIndex] == 42) || (animIds[markIndex] == 41))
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

    public void setMode(int m, boolean sideOneControls)
    {
        mode = m;
        dirty = sideOneControls;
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
	public boolean swapSides = false;
	public int[] textOffsets;
	public boolean savedSoundOn;
	public boolean savedVibrationOn;
	public int savedOptionMode;
	public boolean vibrationOn;
	public boolean forceInput = false;
	public int bestScore;
	public int[] cellValues;
	public int damage;
	public int[] rowScrollSteps;
	public static int frameCount;
	public boolean initialized = false;
	
	public void followTarget(int keyCode) {
		// Keys are remapped by layout unless in level 6, where only screens 383 and 378 get the
		// remapping.
		if(this.levelIndex != 6 || this.screenId == 383 || this.screenId == 378) {
			if(GameCanvas.optionMode == 0) {
				if(keyCode == GameCanvas.keyNum2) {
					keyCode = GameCanvas.keyUp;
				}

				if(keyCode == GameCanvas.keyNum8) {
					keyCode = GameCanvas.keyDown;
				}

				if(keyCode == GameCanvas.keyNum4) {
					keyCode = GameCanvas.keyLeft;
				}

				if(keyCode == GameCanvas.keyNum6) {
					keyCode = GameCanvas.keyRight;
				}

				if(keyCode == GameCanvas.keyNum5) {
					keyCode = GameCanvas.keyFire;
				}

				if(keyCode == GameCanvas.keyNum1) {
					keyCode = GameCanvas.keySoftLeft;
				}
			} else {
				// In the other layout, two source keys fold onto one target in several places, so
				// the mapping cannot be inverted.
				if(keyCode == GameCanvas.keyNum2 || keyCode == GameCanvas.keyNum1) {
					keyCode = GameCanvas.keyUp;
				}

				if(keyCode == GameCanvas.keyNum8) {
					keyCode = GameCanvas.keyDown;
				}

				if(keyCode == GameCanvas.keyNum5) {
					keyCode = GameCanvas.keyLeft;
				}

				if(keyCode == GameCanvas.keyNum6 || keyCode == GameCanvas.keyNum7) {
					keyCode = GameCanvas.keyRight;
				}

				if(keyCode == GameCanvas.keyNum4) {
					keyCode = GameCanvas.keyFire;
				}

				if(keyCode == GameCanvas.keyNum9) {
					keyCode = GameCanvas.keySoftLeft;
				}
			}
		}

		int slot = this.swapSides?1:0;
		// The right side accepts input only in control mode 2; the left side accepts it in any
		// mode but 1, or in mode 1 when forceInput is set.
		boolean inputAllowed = this.swapSides?this.mode == 2:this.mode != 1 || this.forceInput;
		int keyBit = this.engine.canvas.keyBit(keyCode);
		// A press counts once per slot: state[136 + slot] must still be 0, and it is set to 1
		// below so later presses in the same window are ignored.
		if(this.active[slot] && this.state[136 + slot] == 0 && (GameCanvas.keyState & keyBit) > 0 && inputAllowed) {
			int elapsed = GameCanvas.currentTime() - frameCount;
			// The window is open on both ends, so a press exactly at minLimit or maxLimit is
			// ignored.
			if(elapsed < this.maxLimit[slot] && elapsed > this.minLimit[slot]) {
				this.state[136 + slot] = 1;
				// The window takes the press: no key slot gives it as a touch, nor its release.
				for(int s = 0; s < 7; s++) {
					GameCanvas.slotKeys[s] = 0;
				}
				GameCanvas.pendingSlots = 0;
				this.markerFrozen[slot] = true;
				int center = this.centerTime[slot];
				// The pull grows with the distance from the center, scaled by fadeAlpha over the
				// window width. With a window of 1000, fadeAlpha 125 and a press 400 from the
				// center, the pull is 400 * 125 / 1000 = 50.
				int pull = Math.abs(center - elapsed) * this.fadeAlpha / (this.maxLimit[slot] - this.minLimit[slot]);
				// Move the hit time towards the center without passing it
				int hitTime;
				if(elapsed > center) {
					if((hitTime = elapsed - pull) < center) {
						hitTime = center;
					}
				} else if((hitTime = elapsed + pull) > center) {
					hitTime = center;
				}

				byte perfect = 0;
				// A corrected hit within 39 of the center counts as perfect. It then succeeds
				// whatever lowBound and highBound say, draws at mid-bar and records zero error.
				if(Math.abs(hitTime - this.centerTime[slot]) < 40) {
					perfect = 1;
				}

				if(hitTime > this.lowBound[slot] && hitTime < this.highBound[slot] || perfect != 0) {
					this.state[132 + slot] = 1;
				} else {
					this.state[132 + slot] = 0;
				}

				// The marker scales the hit time linearly over the window onto the bar width. For
				// a window of 0..1000 and a bar of 200, a hit at 250 draws at x = 50.
				this.markerPos[slot] = perfect != 0?barFullWidth >>> 1:(hitTime - this.minLimit[slot]) * barFullWidth / (this.maxLimit[slot] - this.minLimit[slot]);
				// The stored error is the distance from the center after the pull, not the raw
				// press error.
				this.state[134 + slot] = perfect != 0?0:Math.abs(hitTime - this.centerTime[slot]);
			}
		}

		// Every key is passed on, after any remapping, whether or not it landed in the timing
		// window.
		this.handleMenuKey(keyCode);
	}
	
	public void onEvent(int event) {
	}
	
	public void onStart() {
		if(this.levelIndex == 6) {
			this.switchScreen(3, 222);
		}

		if(this.autoPlay) {
			this.stopTrack();
		}
	}
	
	public void onResult() {
	}
	
	public void onLayout(int width, int height) {
	}
	
	public void onPause() {
	}
	
	/**
	 * Plans a move for unit toward or around target. Returns 1 when the unit's order is cleared or
	 * a slot is assigned, 0 after switching screen in case 21, and 2 otherwise. A new destination
	 * is stored only while move stays true.
	 */
	public int applyCommand(int unit, int target, int command) {
		int destX = 0;
		int destY = 0;
		int unitX = this.getStat(42, unit);
		int unitY = this.getStat(44, unit);
		int targetX = this.getStat(42, target);
		int targetY = this.getStat(44, target);
		// The result is discarded; only the call itself is kept.
		this.getStat(38, unit);
		int targetFlags = this.getStat(38, target);
		boolean move = true;
		switch(command) {
		case 1:
			destX = targetX;
			destY = targetY;
			break;
		case 2:
			if(this.steerAround(unit, targetX, targetY, 0, 0, 5000, 4400)) {
				int steerX = this.counterValues[unit];
				int steerY = this.targetPosY[unit];
				// Any steered coordinate that lands inside the box, on either side of zero, is
				// pushed to the fixed values ±3700 and ±3400, so the unit never stops inside it.
				int clampedX = steerX < 0 && steerX > -5600?-3700:steerX;
				destX = clampedX >= 0 && clampedX < 5600?3700:clampedX;
				int clampedY = steerY < 0 && steerY > -5000?-3400:steerY;
				destY = clampedY >= 0 && clampedY < 5000?3400:clampedY;
				move = true;
			} else {
				move = false;
			}
			break;
		case 3:
			if(this.state[28 + unit] != 2 && this.state[225] >= 800) {
				if(this.steerAround(unit, targetX, targetY, 0, 0, 5000, 4400)) {
					int steerX = this.counterValues[unit];
					int steerY = this.targetPosY[unit];
					// These cases clamp to ±3100 and ±2800 instead, just outside a box 6200 wide
					// and 5600 high.
					int clampedX = steerX < 0 && steerX > -3100?-3100:steerX;
					destX = clampedX >= 0 && clampedX < 3100?3100:clampedX;
					int clampedY = steerY < 0 && steerY > -2800?-2800:steerY;
					destY = clampedY >= 0 && clampedY < 2800?2800:clampedY;
					move = true;
				} else {
					move = false;
				}
			} else {
				// Aims 600 units behind the target, on its heading plus 180 degrees. Cases 4 and 5
				// use +112 and -112 degrees and case 6 uses the heading itself.
				int angle = FixedMath.fromInt(this.state[94 + target] + 180);
				int radius = FixedMath.fromInt(600);
				int offsetY = FixedMath.toInt(FixedMath.multiply(radius, FixedMath.cos(angle)));
				destX = targetX + FixedMath.toInt(FixedMath.multiply(radius, FixedMath.sinVariant(angle)));
				destY = targetY + offsetY;
				if((targetFlags & 6) == 0) {
					this.steerAround(unit, destX, destY, targetX, targetY, 600, 600);
					move = false;
				}
			}

			// When targetFlags bit 2 or 4 is set, the unit goes straight for the target if the
			// point is outside the region for side 2, or inside it on either axis for side 1.
			if((targetFlags & 6) > 0 && (this.state[28 + unit] == 2 && (Math.abs(destX) > 2500 || Math.abs(destY) > 2200) || this.state[28 + unit] == 1 && (Math.abs(destX) < 2500 || Math.abs(destY) < 2200))) {
				destX = targetX;
				destY = targetY;
				move = true;
			}
			break;
		case 4:
			if(this.state[28 + unit] != 2 && this.state[225] >= 800) {
				if(this.steerAround(unit, targetX, targetY, 0, 0, 5000, 4400)) {
					int steerX = this.counterValues[unit];
					int steerY = this.targetPosY[unit];
					int clampedX = steerX < 0 && steerX > -3100?-3100:steerX;
					destX = clampedX >= 0 && clampedX < 3100?3100:clampedX;
					int clampedY = steerY < 0 && steerY > -2800?-2800:steerY;
					destY = clampedY >= 0 && clampedY < 2800?2800:clampedY;
					move = true;
				} else {
					move = false;
				}
			} else {
				int heading = this.state[94 + target];
				heading += 112;
				int angle = FixedMath.fromInt(heading);
				int radius = FixedMath.fromInt(600);
				int offsetY = FixedMath.toInt(FixedMath.multiply(radius, FixedMath.cos(angle)));
				destX = targetX + FixedMath.toInt(FixedMath.multiply(radius, FixedMath.sinVariant(angle)));
				destY = targetY + offsetY;
				if((targetFlags & 6) == 0) {
					this.steerAround(unit, destX, destY, targetX, targetY, 600, 600);
					move = false;
				}
			}

			if((targetFlags & 6) > 0 && (this.state[28 + unit] == 2 && (Math.abs(destX) > 2500 || Math.abs(destY) > 2200) || this.state[28 + unit] == 1 && (Math.abs(destX) < 2500 || Math.abs(destY) < 2200))) {
				destX = targetX;
				destY = targetY;
				move = true;
			}
			break;
		case 5:
			if(this.state[28 + unit] != 2 && this.state[225] >= 800) {
				if(this.steerAround(unit, targetX, targetY, 0, 0, 5000, 4400)) {
					int steerX = this.counterValues[unit];
					int steerY = this.targetPosY[unit];
					int clampedX = steerX < 0 && steerX > -3100?-3100:steerX;
					destX = clampedX >= 0 && clampedX < 3100?3100:clampedX;
					int clampedY = steerY < 0 && steerY > -2800?-2800:steerY;
					destY = clampedY >= 0 && clampedY < 2800?2800:clampedY;
					move = true;
				} else {
					move = false;
				}
			} else {
				int heading = this.state[94 + target];
				heading -= 112;
				int angle = FixedMath.fromInt(heading);
				int radius = FixedMath.fromInt(600);
				int offsetY = FixedMath.toInt(FixedMath.multiply(radius, FixedMath.cos(angle)));
				destX = targetX + FixedMath.toInt(FixedMath.multiply(radius, FixedMath.sinVariant(angle)));
				destY = targetY + offsetY;
				if((targetFlags & 6) == 0) {
					this.steerAround(unit, destX, destY, targetX, targetY, 600, 600);
					move = false;
				}
			}

			if((targetFlags & 6) > 0 && (this.state[28 + unit] == 2 && (Math.abs(destX) > 2500 || Math.abs(destY) > 2200) || this.state[28 + unit] == 1 && (Math.abs(destX) < 2500 || Math.abs(destY) < 2200))) {
				destX = targetX;
				destY = targetY;
				move = true;
			}
			break;
		case 6:
			int angle6 = FixedMath.fromInt(this.state[94 + target]);
			int radius6 = FixedMath.fromInt(600);
			int offsetY6 = FixedMath.toInt(FixedMath.multiply(radius6, FixedMath.cos(angle6)));
			destX = targetX + FixedMath.toInt(FixedMath.multiply(radius6, FixedMath.sinVariant(angle6)));
			destY = targetY + offsetY6;
			if((targetFlags & 6) == 0) {
				this.steerAround(unit, destX, destY, targetX, targetY, 600, 600);
				move = false;
			}
			break;
		case 7:
			if(unit == 0) {
				this.steerAround(unit, -1250, 0, targetX, targetY, 600, 600);
			} else {
				this.steerAround(unit, 1250, 0, targetX, targetY, 600, 600);
			}

			move = false;
			break;
		case 8:
			// Steers to the corner just inside ±2500 and ±2200 on the unit's own quadrant. If
			// steering changes that corner, the order is dropped and 1 is returned.
			destX = unitX > 0?2499:-2499;
			destY = unitY > 0?2199:-2199;
			if((targetFlags & 6) == 0) {
				this.steerAround(unit, destX, destY, targetX, targetY, 600, 600);
				if(Math.abs(this.counterValues[unit]) != 2499 || Math.abs(this.targetPosY[unit]) != 2199) {
					this.clearActions(unit);
					this.state[140 + unit] = -1;
					this.state[64 + unit] = Integer.MAX_VALUE;
					this.state[114 + unit] = 0;
					this.state[78 + unit] = 0;
					this.blocked[unit] = false;
					return 1;
				}

				move = false;
			}
			break;
		case 9:
			int facing9 = this.state[32 + target];
			if(facing9 != 2 && facing9 != 1) {
				destX = targetX;
				destY = unitY;
			} else {
				destX = unitX;
				destY = targetY;
			}

			if((targetFlags & 6) == 0) {
				this.steerAround(unit, destX, destY, targetX, targetY, 600, 600);
				move = false;
			}
			break;
		case 10:
			int facing10 = this.state[32 + target];
			if(facing10 != 2 && facing10 != 1) {
				destX = unitX < targetX?-5430:5430;
				destY = unitY;
			} else {
				destX = unitX;
				destY = targetY > 0?-4700:4700;
			}

			if((targetFlags & 6) == 0) {
				this.steerAround(unit, destX, destY, targetX, targetY, 600, 600);
				move = false;
			}
			break;
		case 11:
			if(this.state[28 + unit] == 2) {
				destY = unitY;
				destX = unitX > 0?2500:-2500;
			} else {
				destY = 0;
				destX = unitX > 0?crossX:-crossX;
				this.steerAround(unit, destX, destY, 0, 0, 5000, 4400);
				move = false;
			}
			break;
		case 12:
			if(this.state[28 + unit] != 2 && this.state[225] >= 800) {
				if(this.steerAround(unit, targetX, targetY, 0, 0, 5000, 4400)) {
					int steerX = this.counterValues[unit];
					int steerY = this.targetPosY[unit];
					int clampedX = steerX < 0 && steerX > -3100?-3100:steerX;
					destX = clampedX >= 0 && clampedX < 3100?3100:clampedX;
					int clampedY = steerY < 0 && steerY > -2800?-2800:steerY;
					destY = clampedY >= 0 && clampedY < 2800?2800:clampedY;
					move = true;
				} else {
					move = false;
				}
			} else {
				int heading = this.state[94 + target];
				// Sides by 90 degrees, with the sign taken from the target's bits masked by
				// state[85]. If the result falls outside the allowed area, the point is mirrored
				// to three times the offset on the far side.
				int side = (this.state[36 + target] & this.state[85]) > 0?90:-90;
				int angle = FixedMath.fromInt(heading + side);
				int radius = FixedMath.fromInt(300);
				int offsetY = FixedMath.toInt(FixedMath.multiply(radius, FixedMath.cos(angle)));
				int offsetX = FixedMath.toInt(FixedMath.multiply(radius, FixedMath.sinVariant(angle)));
				destX = targetX + offsetX;
				destY = targetY + offsetY;
				if(this.state[28 + target] == this.state[1]) {
					if(destX < 2800 || destY < 2500 || destX > 5130 || destY > 4400 || destX > -2800 || destY > -2500 || destX < -5130 || destY < -4400) {
						destX -= offsetX << 2;
						destY -= offsetY << 2;
					}
				} else if(destX > 2200 || destY > 1900 || destX < -2200 || destY < -1900) {
					destX -= offsetX << 2;
					destY -= offsetY << 2;
				}
			}

			if((targetFlags & 6) > 0) {
				destX = targetX;
				destY = targetY;
				move = true;
			} else if(Math.abs(destX) != 2500 || Math.abs(destY) != 4700) {
				this.clearActions(unit);
				this.state[140 + unit] = -1;
				this.state[64 + unit] = Integer.MAX_VALUE;
				this.state[114 + unit] = 0;
				this.state[78 + unit] = 0;
				this.blocked[unit] = false;
				return 1;
			}
			break;
		case 13:
			this.beginTurn(unit);
			break;
		case 14:
			if(this.state[72 + target] == 8) {
				destX = -2500;
				destY = unitY;
			} else if(this.state[72 + target] == 2) {
				destX = 2500;
				destY = unitY;
			}

			if((targetFlags & 6) == 0) {
				this.steerAround(unit, destX, destY, targetX, targetY, 600, 600);
				move = false;
			}
			break;
		case 15:
			this.state[76 + unit] = 1;
			destY = -2200;
			destX = -2500;
			break;
		case 16:
			this.state[76 + unit] = 2;
			destY = -2200;
			destX = 2500;
			break;
		case 17:
			this.state[76 + unit] = 8;
			destY = 2200;
			destX = -2500;
			break;
		case 18:
			this.state[76 + unit] = 4;
			destY = 2200;
			destX = 2500;
			break;
		case 19:
			int stepX19 = this.state[222];
			int stepY19 = this.state[224];
			destX = unitX + (unitX < targetX?-stepX19:stepX19);
			destY = unitY + (unitY < targetY?-stepY19:stepY19);
			break;
		case 20:
			int rawStepX = this.state[222];
			int rawStepY = this.state[224];
			// Steps below 10 are raised to 10, so the unit always moves away from the target.
			int stepX = rawStepX < 10?10:rawStepX;
			int stepY = rawStepY < 10?10:rawStepY;
			if(this.state[28 + unit] != this.state[28 + target]) {
				destX = unitX + (unitX < targetX?-stepX:stepX);
				destY = unitY + (unitY < targetY?-stepY:stepY);
			} else if(Math.abs(unitX) > 2500 && Math.abs(unitY) > 2200) {
				// In a corner: head along the side whose exit bit is set
				int exits = this.state[34 + unit];
				if(unitX > 0 && unitY > 0) {
					boolean open = (exits & 3) > 0;
					destX = open?0:5430;
					destY = open?4700:0;
				} else if(unitX < 0 && unitY < 0) {
					boolean open = (exits & 12) > 0;
					destX = open?0:-5430;
					destY = open?-4700:0;
				} else if(unitX > 0 && unitY < 0) {
					boolean open = (exits & 6) > 0;
					destX = open?5430:0;
					destY = open?0:-4700;
				} else {
					boolean open = (exits & 9) > 0;
					destX = open?-5430:0;
					destY = open?0:4700;
				}
			} else {
				destX = unitX + (unitX < targetX?-stepX:stepX);
				destY = unitY + (unitY < targetY?-stepY:stepY);
			}
			break;
		case 21:
			this.clearActions(unit);
			this.finishAction(unit);
			this.state[126 + unit] = 0;
			this.state[124 + unit] = unit * 5;
			this.state[140 + unit] = -1;
			this.state[64 + unit] = Integer.MAX_VALUE;
			this.state[114 + unit] = 0;
			this.blocked[unit] = false;
			move = false;
			if(this.state[220] == 2 || unit == 1) {
				// Start at a random slot and take the next free one
				int slot;
				// Loops forever if all three entries state[232..234] are taken. Callers must leave
				// one entry at -1.
				for(slot = randomBelow(3); this.state[232 + slot] != -1; slot = slot + 1 > 2?0:slot + 1) {
				}

				this.assignSlot(slot, unit);
				return 1;
			}

			if(this.state[220] == 4) {
				this.switchScreen(4, 289);
				return 0;
			}
			break;
		case 22:
			this.state[140 + unit] = -1;
			this.state[64 + unit] = Integer.MAX_VALUE;
			this.state[114 + unit] = 0;
			this.blocked[unit] = false;
			move = false;
			this.releaseSlot(unit);
			break;
		}

		if(move) {
			this.blocked[unit] = true;
			this.counterValues[unit] = destX;
			this.targetPosY[unit] = destY;
		}

		return 2;
	}
	
	/**
	 * If the straight path from the unit to (targetX, targetY) crosses the box centered at boxX,
	 * boxY, the unit is sent to the nearest box corner instead. Returns true only when it steered.
	 * Either way the result is written to counterValues and targetPosY, and blocked is set.
	 */
	public boolean steerAround(int unit, int targetX, int targetY, int boxX, int boxY, int boxWidth, int boxHeight) {
		int left = boxX - boxWidth / 2;
		int right = boxX + boxWidth / 2;
		int top = boxY - boxHeight / 2;
		int bottom = boxY + boxHeight / 2;
		int startX = this.state[42 + unit];
		int startY = this.state[44 + unit];
		int endX = targetX;
		int endY = targetY;
		boolean steered = true;
		int resultX;
		int resultY;
		// Only a path that straddles one of the four edge lines is tested for real crossings;
		// otherwise the unit heads straight for the target.
		if(startX <= left && endX >= left || startX <= right && endX >= right || startY <= top && endY >= top || startY <= bottom && endY >= bottom || endX <= left && startX >= left || endX <= right && startX >= right || endY <= top && startY >= top || endY <= bottom && startY >= bottom) {
			int dx = endX - startX;
			int dy = endY - startY;
			int yAtRight;
			int yAtLeft;
			int xAtTop;
			int xAtBottom;
			// Vertical and horizontal paths would divide by zero, so the edge they cannot cross
			// gets MAX_VALUE, which fails every range test below.
			if(dx == 0) {
				yAtRight = Integer.MAX_VALUE;
				yAtLeft = Integer.MAX_VALUE;
				xAtTop = startX;
				xAtBottom = startX;
			} else if(dy == 0) {
				xAtBottom = Integer.MAX_VALUE;
				xAtTop = Integer.MAX_VALUE;
				yAtLeft = startY;
				yAtRight = startY;
			} else {
				// Integer division truncates here, so crossing points near a corner can be off by
				// a unit.
				int intercept = endY - endX * dy / dx;
				yAtLeft = left * dy / dx + intercept;
				yAtRight = right * dy / dx + intercept;
				xAtTop = (top - intercept) * dx / dy;
				xAtBottom = (bottom - intercept) * dx / dy;
			}

			// Bits: 4 left, 8 right, 1 top, 2 bottom edge crossed
			int edges = 0;
			if(yAtLeft > top && yAtLeft < bottom && startX != endX) {
				edges |= 4;
			}

			if(yAtRight > top && yAtRight < bottom && startX != endX) {
				edges |= 8;
			}

			if(xAtTop > left && xAtTop < right && startY != endY) {
				edges |= 1;
			}

			if(xAtBottom > left && xAtBottom < right && startY != endY) {
				edges |= 2;
			}

			if((edges & 1) > 0 && (edges & 2) > 0) {
				// When the path crosses both opposite edges, the side with the smaller total
				// distance from the crossings is kept, plus the edge the path enters by.
				edges = (xAtTop - left + (xAtBottom - left) < right - xAtTop + (right - xAtBottom)?4:8) | (dy > 0?1:2);
			} else if((edges & 4) > 0 && (edges & 8) > 0) {
				edges = (yAtLeft - top + (yAtRight - top) < bottom - yAtLeft + (bottom - yAtRight)?1:2) | (dx > 0?4:8);
			}

			if(edges != 0) {
				// The chosen corner sits at ±half the width and height from the box center.
				// Example: for a box at (0, 0) of 5000 by 4400, the corners are (±2500, ±2200).
				resultX = boxX + ((edges & 8) > 0?1:-1) * (boxWidth / 2);
				resultY = boxY + ((edges & 2) > 0?1:-1) * (boxHeight / 2);
				if(resultX == startX && resultY == startY) {
					// Already at that corner: move on to the neighbouring one
					int spanX;
					if(startX > boxX) {
						spanX = xAtTop - left + (xAtBottom - left);
					} else {
						spanX = right - xAtTop + (right - xAtBottom);
					}

					int spanY;
					if(startY < boxY) {
						spanY = bottom - yAtLeft + (bottom - yAtRight);
					} else {
						spanY = yAtLeft - top + (yAtRight - top);
					}

					// Moves one full box side to the adjacent corner, along the axis with the
					// smaller span.
					if(spanY < spanX) {
						resultY -= ((edges & 2) > 0?1:-1) * boxHeight;
					} else {
						resultX -= ((edges & 8) > 0?1:-1) * boxWidth;
					}
				}
			} else {
				steered = false;
				resultX = endX;
				resultY = endY;
			}
		} else {
			steered = false;
			resultX = endX;
			resultY = endY;
		}

		this.blocked[unit] = true;
		this.counterValues[unit] = resultX;
		this.targetPosY[unit] = resultY;
		return steered;
	}
	
	public void onPrepare() {
		this.initialized = true;
		if(this.levelIndex == 8) {
			// Only when errorCount matches extraRows are the eight cell values written into slot
			// bytes 26..33.
			if(this.screenId == 510 && this.errorCount == this.extraRows) {
				this.damage = 300;

				for(int i = 0; i < 8; ++i) {
					this.setSlotByte(this.errorCount, 26 + i, this.cellValues[i]);
				}
			}
		} else if(this.levelIndex == 3 && this.screenId == 242) {
			int keys = this.engine.keyState;
			// Settings are applied only while key bit 64 is held.
			if((keys & 64) > 0) {
				this.soundEnabled = this.autoPlay = this.savedSoundOn;
				this.vibrationOn = this.savedVibrationOn;
				GameCanvas.applyOptionMode(this.savedOptionMode);
			}
		}

	}
	
	public void onSelect() {
		this.setIntroTimer(4);
		if(this.levelIndex == 5) {
			if(this.screenId == 339) {
				this.items[35] = this.getTextBytes(this.getChildIdOffset(this.bitmapIndex));
			}
		} else if(this.levelIndex == 7) {
			if(this.screenId == 413) {
				this.items[35] = this.getTextBytes(this.getChildIdOffset(this.bitmapIndex));
			}
		} else if(this.screenId == 485 || this.screenId == 536) {
			byte[] data = (byte[]) this.items[59];
			if(this.screenId == 485) {
				// Screen 485 goes to 495 and screen 536 goes to 541 when the check passes. Both go
				// to 490 when it fails.
				if(this.containsLetters(data, 0, data.length)) {
					this.switchScreen(8, 495);
				} else {
					this.switchScreen(8, 490);
				}
			} else if(this.screenId == 536) {
				if(this.containsLetters(data, 0, data.length)) {
					this.switchScreen(8, 541);
				} else {
					this.switchScreen(8, 490);
				}
			}
		}
	}
	
	public void onCancel() {
		this.setIntroTimer(3);
		if(this.levelIndex == 5) {
			if(this.screenId == 339) {
				this.items[35] = this.getTextBytes(this.getChildIdOffset(this.bitmapIndex));
			}
		} else if(this.levelIndex == 7 && this.screenId == 413) {
			this.items[35] = this.getTextBytes(this.getChildIdOffset(this.bitmapIndex));
		}
	}
    public int draws;
    public int columnCount;
    public Image[] iconImages;
    public int bottomBound;
    public int savedCharacter;
    public int[] frameBounds = new int[4];
    public int[] slotTable;
    public int[] scrollOffsets = new int[2];
    public Image[] sideImages = new Image[2];
    public int[] slotPair = new int[2];
    public int[] pairCounters = new int[2];
    public static int sharedIndex;
    public int displayValue;
    public int[] bufferValues = new int[120];
    public int baseValue;
    public boolean isReady = false;
    public boolean hasChanged = false;
    public int choiceCount;
    public int prevScreenType;
    public int[] flagTable;
    public int bottomLimit;
    public long lastInputTime;
    public int hold3;
    public int stageIndex;
    public int championRows = 6;
    public int rowHeight;
    public int trackIndex;
    public int careerLevel;
    public int childBase;
    public int itemBase;
    public int[] unlockTable;
    public int[] orderTable;
    public short[] shortA = new short[11];
    public short[] shortB = new short[11];
    public int[] entryTable;
    public int transitionValue;
    public boolean autoAdvance;
    public short[] selectionState = new short[11];
    public int nodeCount = 0;
    public int languageIndex = 0;
    public int menuSize2;
    public boolean ended;
    public int extraCounter = 0;
    public int backScreen;
    public int backFallback;
    public boolean isMuted;

    /**
     * Handles one directional key for the focused menu. Items 4 and 5 step the vertical value (4 =
     * down the list, decreasing), items 6 and 7 step the horizontal value (6 decreasing, 7
     * increasing); any other item only refreshes the dependent texts below.
     */
    public void moveCursor(int item) {
        // Stamped before any branch so every key press, including ones that change nothing, counts
        // as input for idle timing.
        this.lastInputTime = System.currentTimeMillis();

        if ( item != 4 && item != 5) {
            if ( item == 6 || item == 7) {
                int sound = 5;
                int dir = -1;
                int value = this.pickerValue;
                int wrapAt = 0;
                // Defaults for item 6: step by -1 and, when the value falls below 0, wrap to
                // choiceCount - 1. With choiceCount = 5 the value runs 4, 3, 2, 1, 0, then back to
                // 4.
                int wrapTo = (this.choiceCount - 1);
                boolean checkBelow = true;
                boolean decreasing = true;

                // Item 7 mirrors the defaults: step by +1, wrap past choiceCount - 1 back to 0.
                if ( item == 7) {
                    sound = 6;
                    dir = 1;
                    checkBelow = false;
                    wrapAt = (this.choiceCount - 1);
                    wrapTo = 0;
                    decreasing = false;
                }

                // The cursor sound is played before the bounds are worked out, so it sounds even
                // when the value wraps.
                setIntroTimer(sound);

                // On screen 140, bestScore is a grid index and -2 marks a separate position
                // outside the grid. Leaving -2 sideways jumps to fixed indices 1 or 38; otherwise
                // the wrap target is -2 itself.
                if ( this.focusScreen == 140) {
                    byte[] centerText = (byte[]) this.items[58];
                    // last stays 0 when items[58] is null, so the horizontal range is then [0, 1].
                    int last = 0;

                    if ( centerText != null) {
                        last = centerText.length - 1;
                    }

                    if ( this.bestScore == -2) {
                        if ( decreasing) {
                            value = -2;
                            wrapTo = 1;
                        } else {
                            wrapTo = 38;
                            value = 38;
                        }

                        // From -2 the comparison is against -2, so next (-3 or 39 after the step)
                        // always wraps. value is set only so the step starts from a known number.
                        wrapAt = -2;
                    } else {
                        value = this.bestScore;
                        // Moving left wraps to last + 1 once below 0, and moving right wraps to 0
                        // once past last + 1. Index -2 is never reached this way.
                        wrapAt = decreasing ? 0 : ( last + 1 );
                        wrapTo = decreasing ? ( last + 1 ) : 0;
                    }
                } else if ( this.focusScreen == 250) {
                    if ( this.selectedRow < 8) {
                        value = getSlotByte(this.dataIndex, 26 + this.selectedRow);
                        // The slot bytes at offset 26 onward are percentage-like values clamped to
                        // [0, 100]. Here wrapTo equals wrapAt, so stepping past either end stays on
                        // that end instead of wrapping.
                        wrapTo = wrapAt = decreasing ? 0 : 100;
                    }
                } else if ( this.focusScreen == 156) {
                    if ( this.selectedRow < 8) {
                        value = getSlotByte(this.errorCount, 26 + this.selectedRow);
                        wrapTo = wrapAt = decreasing ? 0 : 100;
                    }
                } else if ( this.focusScreen == 289) {
                    // Screen 289 toggles values in {0, 1}. Stepping past either end flips to the
                    // other end, so each press toggles.
                    if ( this.selectedRow == 0) {
                        value = this.soundEnabled ? 1 : 0;
                    } else if ( this.selectedRow == 2) {
                        value = this.vibrationOn ? 1 : 0;
                    } else if ( this.selectedRow == 1) {
                        value = GameCanvas.optionMode;
                    }

                    wrapAt = decreasing ? 0 : 1;
                    wrapTo = decreasing ? 1 : 0;
                }

                // Shared wrap rule: a decreasing step wraps when it drops below wrapAt, an
                // increasing step wraps when it goes above wrapAt, and a wrapped value is replaced
                // by wrapTo.
                int next = value + dir;
                boolean wrap;

                if ( checkBelow) {
                    wrap = next < wrapAt;
                } else {
                    wrap = next > wrapAt;
                }

                if ( wrap) {
                    next = wrapTo;
                }

                if ( this.focusScreen == 140) {
                    this.bestScore = next;
                } else if ( this.focusScreen == 156) {
                    if ( this.selectedRow < 32) {
                        // A change is charged against the shared damage budget only when the byte
                        // is off the 0 floor, is not at 100 while moving up, and the new value is
                        // at least the cell minimum. Moving down (dir -1) refunds a point and
                        // moving up spends one.
                        if (getSlotByte(this.errorCount, 26 + this.selectedRow) != 0 && (getSlotByte(this.errorCount, 26 + this.selectedRow) != 100 || dir < 0) && next >= this.cellValues[this.selectedRow]) {
                            this.damage -= dir;
                        }

                        // The byte is written first and then corrected: if the budget went
                        // negative, the step is undone and the budget pinned at 0; if the value
                        // fell below cellValues, it is raised by one back to the minimum.
                        setSlotByte(this.errorCount, 26 + this.selectedRow, next);

                        if ( this.damage < 0) {
                            this.damage = 0;
                            setSlotByte(this.errorCount, 26 + this.selectedRow, --next);
                        }

                        if ( next < this.cellValues[this.selectedRow]) {
                            setSlotByte(this.errorCount, 26 + this.selectedRow, ++next);
                        }

                        // Rebuilds the hint text from the stored bytes so the display matches the
                        // corrected value.
                        buildHintText(this.errorCount);
                    }
                } else if ( this.focusScreen == 250) {
                    if ( this.selectedRow < 32) {
                        if (getSlotByte(this.dataIndex, 26 + this.selectedRow) != 0 && (getSlotByte(this.dataIndex, 26 + this.selectedRow) != 100 || dir < 0) && next >= this.cellValues[this.selectedRow]) {
                            this.damage -= dir;
                        }

                        setSlotByte(this.dataIndex, 26 + this.selectedRow, next);

                        if ( this.damage < 0) {
                            this.damage = 0;
                            setSlotByte(this.dataIndex, 26 + this.selectedRow, --next);
                        }

                        if ( next < this.cellValues[this.selectedRow]) {
                            setSlotByte(this.dataIndex, 26 + this.selectedRow, ++next);
                        }

                        buildHintText(this.dataIndex);
                    }
                } else {
                    this.pickerValue = next;
                }

                // On screen 366 the selection callback runs unless both isMuted and hintFlag are
                // set.
                if ( this.focusScreen == 366 && (!this.isMuted || !this.hintFlag)) {
                    changeSelection(item);
                }
            }
        } else {
            // Vertical step. The defaults are for item 5: +1, with wrapTo and wrapAt filled in by
            // the focused screen.
            int current = 0;
            int wrapTo = 0;
            int wrapAt = 0;
            int dir = 1;
            int sound = 4;
            boolean checkBelow = false;
            boolean decreasing = false;

            if ( item == 4) {
                sound = 3;
                dir = -1;
                checkBelow = true;
                decreasing = true;
            }

            setIntroTimer(sound);

            // Screens 19, 88 and 328 scroll idleTicks through [0, currentLevel - cursor], with a
            // negative range treated as 0. Both bounds and the wrap target collapse to 0 when
            // moving up, so the value stops there rather than wrapping.
            if ( this.focusScreen != 19 && this.focusScreen != 88 && this.focusScreen != 328) {
                if ( this.focusScreen != 69 && this.screenId != 531) {
                    if ( this.focusScreen == 140) {
                        current = this.bestScore;

                        if ( this.bestScore == -2) {
                            wrapAt = -2;

                            if ( decreasing) {
                                // Up from the -2 position returns to savedValue when it is a
                                // bottom-row-or-lower index (savedValue >= columnCount); otherwise
                                // it goes to fixed index 32. Down returns to savedValue when it
                                // lies in the first row, else to index 6.
                                if ( this.savedValue < this.columnCount) {
                                    wrapTo = 32;
                                } else {
                                    wrapTo = this.savedValue;
                                }
                            } else if ( this.savedValue < this.columnCount) {
                                wrapTo = this.savedValue;
                            } else {
                                wrapTo = 6;
                            }
                        } else {
                            // Inside the grid a vertical move steps a whole row (±columnCount)
                            // within the same column. Leaving the top or bottom row lands on -2.
                            // Example: columnCount 6, rowCount 7, bestScore 9 gives column 3, and
                            // moving down wraps once past 3 + 36 = 39.
                            int column = this.bestScore % this.columnCount;
                            wrapAt = decreasing ? column : column + ( this.columnCount * ( this.rowCount - 1) );
                            wrapTo = -2;
                            dir = decreasing ? -this.columnCount : this.columnCount;
                        }
                    } else if ( this.focusScreen == 195) {
                        current = this.selectedRow;
                        wrapAt = decreasing ? 0 : (this.maxDepth - 1);
                        wrapTo = decreasing ? (this.maxDepth - 1) : 0;
                    }
                } else {
                    // Screen 69 and screen 531 step currentValue through [0, curCursor - 1] with
                    // wrap-around in both directions.
                    current = this.currentValue;
                    wrapAt = decreasing ? 0 : (this.curCursor - 1);
                    wrapTo = decreasing ? (this.curCursor - 1) : 0;
                }
            } else {
                current = this.idleTicks;
                int range = this.currentLevel - this.cursor;
                wrapAt = decreasing ? 0 : (range < 0 ? 0 : range);
                wrapTo = decreasing ? 0 : (range < 0 ? 0 : range);
            }

            int next = current + dir;
            boolean wrap;

            if ( checkBelow) {
                wrap = next < wrapAt;
            } else {
                wrap = next > wrapAt;
            }

            if ( wrap) {
                next = wrapTo;
            }

            if ( this.focusScreen != 19 && this.focusScreen != 88 && this.focusScreen != 328) {
                if ( this.focusScreen != 69 && this.screenId != 531) {
                    if ( this.focusScreen == 140) {
                        if ( this.bestScore != -2) {
                            // The grid index is remembered before moving to -2, so the -2 exit
                            // above can return to where the cursor came from. It is never
                            // overwritten with -2 itself.
                            this.savedValue = this.bestScore;
                        }

                        this.bestScore = next;
                    } else {
                        selectItem(next);
                    }
                } else {
                    // bottomLimit keeps the previous value before it is replaced.
                    this.bottomLimit = this.currentValue;
                    this.currentValue = next;

                    if ( this.screenId == 531) {
                        // On screen 531, currentValue indexes softKeyCodes, so it must stay within
                        // [0, 10]. On screen 471 the name is read from slot -(currentValue + 1),
                        // which gives negative slot numbers -1, -2, and so on.
                        this.items[35] = getTextBytes(this.softKeyCodes[this.currentValue]);
                    } else if ( this.screenId == 471) {
                        this.items[35] = new byte[11];
                        readSlotName( -(this.currentValue + 1), (byte[]) this.items[35]);
                    }
                }
            } else {
                this.idleTicks = next;
            }
        }

        // refresh the texts that depend on the new selection
        if ( this.focusScreen == 69) {
            if ( this.levelIndex == 7) {
                // Refreshes the texts that depend on the new selection. The refresh runs for every
                // item value, including the ones that changed nothing above.
                int nameIndex = this.currentValue;

                if ( this.screenId == 429) {
                    // On screen 429 the index at bottomBound and above is shifted up by one, so
                    // the entry at bottomBound is skipped.
                    if ( nameIndex >= this.bottomBound) {
                        nameIndex++;
                    }

                    // Indices 11 and above map to negative slots: 11 maps to -1, 12 to -2. Lower
                    // indices use the fixed name list.
                    if ( nameIndex >= 11) {
                        nameIndex = -nameIndex - 1 + 11;
                        this.items[35] = new byte[11];
                        readSlotName( nameIndex, (byte[]) this.items[35]);
                    } else {
                        this.items[35] = getLowBytes(nameIndex);
                    }

                    this.shortB = getShortsFor(nameIndex);
                } else if ( this.screenId == 424) {
                    if ( nameIndex >= 11) {
                        nameIndex = -nameIndex - 1 + 11;
                        this.items[35] = new byte[11];
                        readSlotName( nameIndex, (byte[]) this.items[35]);
                    } else {
                        this.items[35] = getLowBytes(nameIndex);
                    }

                    this.shortA = getShortsFor(nameIndex);
                }

                if ( this.levelIndex == 7 && this.screenId == 413) {
                    this.items[35] = getTextBytes(getChildIdOffset(this.currentValue));
                }
            } else if ( this.levelIndex == 8) {
                if ( this.screenId == 448) {
                    if ( this.currentValue == 0) {
                        this.items[35] = getTextBytes(43);

                        // Choice 0 clears all eleven selection entries, while other choices load
                        // and save the stored selection of slot -currentValue.
                        for (int j = 0; j < this.selectionState.length; j++) {
                            this.selectionState[j] = 0;
                        }
                    } else {
                        this.items[35] = new byte[11];
                        readSlotName( -this.currentValue, (byte[]) this.items[35]);

                        this.selectionState = getShortsFor( -this.currentValue);
                        saveSelection(this.selectionState, 0);
                    }
                }
            } else if ( this.screenId == 531) {
            }
        } else if ( this.levelIndex == 5) {
            if ( this.screenId == 339) {
                this.items[35] = getTextBytes(getChildIdOffset(this.currentValue));
            }
        } else if ( this.screenId != 548 && this.screenId != 541) {
            if ( this.focusScreen == 46) {
                if ( this.levelIndex == 1) {
                    if ( this.screenId != 146 && this.screenId != 156) {
                        if ( this.screenId == 151) {
                            // Text id 90 + pickerValue matches the labels used for the option mode
                            // (90 or 91).
                            this.items[36] = getTextBytes(90 + this.pickerValue);
                        } else if ( this.screenId == 161) {
                            this.items[36] = getTextBytes(levelTable[this.pickerValue]);
                        }
                    } else {
                        this.items[36] = this.pickerValue == 1 ? getTextBytes(52) : getTextBytes(53);
                    }
                }
            } else if ( this.focusScreen == 338) {
                if ( this.levelIndex == 7 && this.screenId == 441) {
                    // Resetting entryOffsets and rowScrollSteps for the cursor row restarts that row's
                    // display state after its text changes.
                    this.entryOffsets[this.selectedRow] = 0;
                    this.rowScrollSteps[this.selectedRow] = 1;

                    if ( this.selectedRow == 0) {
                        this.savedCharacter = this.pickerValue;
                        this.items[81] = getTextBytes(baseScores[this.savedCharacter]);
                    } else if ( this.selectedRow == 1) {
                        this.flagBits = this.pickerValue;
                        // The second value is read as a bit field at offset pickerValue * 57 in
                        // codes.
                        this.items[82] = getTextBytes(readBits(this.pickerValue * 57, this.codes, 524310));
                    }
                }
            } else if ( this.levelIndex == 10) {
                if ( this.screenId == 565) {
                    handleOption(this.selectedRow, item);
                }
            } else if ( this.focusScreen == 289) {
                if ( this.selectedRow == 0) {
                    // Option 0 sets both soundEnabled and autoPlay together.
                    this.soundEnabled = this.autoPlay = this.pickerValue == 1;
                } else if ( this.selectedRow == 2) {
                    this.vibrationOn = this.pickerValue == 1;
                } else if ( this.selectedRow == 1) {
                    this.visibleFlags[6] = GameCanvas.applyOptionMode(this.pickerValue);
                }

                this.entryOffsets[0] = 0;
                this.rowScrollSteps[0] = 1;

                this.items[61] = this.soundEnabled ? getTextBytes(52) : getTextBytes(53);
                this.items[62] = GameCanvas.optionMode == 1 ? getTextBytes(91) : getTextBytes(90);
                this.items[81] = this.vibrationOn ? getTextBytes(52) : getTextBytes(53);
            }
        } else {
            // Screens 548 and 541 pass the value to the branch menu set up in switchScreen.
            prepareHint(this.cursorTarget, this.currentValue);
        }
    }

    public void openGameScreen() {
        switchScreen(2, 217);
    }

    /**
     * Marks the current screen as handled. If initialized is false, the leave is queued as a
     * command with the cursor row. Leaving a screen of level 3, forward or back, adds the paused
     * duration to GameCanvas.pausedTotal.
     */
    public void handleTimerEvent(int levelId, int screenNumber) {
        this.isReady = true;

        if ( levelId == 3) {
            // add the time spent on the paused screen
            GameCanvas.pausedTotal += System.currentTimeMillis() - GameCanvas.pauseStart;
        }
        if ( !this.initialized) {
            enqueueCommand(levelId, screenNumber, this.selectedRow);
        } else if ( screenNumber == 151) {
            animator = null;
        }
    }

    /**
     * Level 9 gives back resource 17, which onEnter(9) acquired. No other level releases anything
     * here.
     */
    public void onLeave(int levelId) {

        switch ( levelId ) {
            case 6 :
                break;

            case 9 :
                this.screenImage = null;
                this.engine.releaseResource(17);
        }
    }

    public void onEnter(int levelId) {
            switch ( levelId ) {
                case 6 :

                    this.fadeSteps = 0;
                    this.focusSide = -1;
                    this.cursorPos[0] = 0;
                    this.cursorPos[1] = 0;

                    this.engine.keyState = 0;
                    GameCanvas.refresh();
                    break;

                case 9 :
                    this.roundSetUp = false;
                    saveRecord();

                    this.focusSide = -1;
                    this.fadeSteps = 0;
                    dispatchStage(6);
                    dispatchStage(3);

                    this.screenImage = (Image) this.engine.getResource(17);

                    if ( this.playMode == 0) {
                        if ( !this.hasTutorial) {
                            setCareerMode(0);
                        } else {
                            setCareerMode(1);
                        }

                        // After choosing the mode, a field value of 0 or 2 selects mode 5; any
                        // other value selects mode 6.
                        int wide = readWideField(this.careerLevel, this.entryIndex);

                        if ( wide != 0 && wide != 2) {
                            setMode(6);
                        } else {
                            setMode(5);
                        }
                    } else if ( this.playMode == 1 || this.paused) {
                        updateTick();
                        this.levelStep = 0;
                        setMode(6);
                    }
                    break;

                case 1 :
                    stopAllTracks();
                    unloadTracks();
                    break;

                case 5 :
                    this.focusSide = -1;
                    this.fadeSteps = 0;

                    if ( this.lastSeq != 541) {
                        clearCaches();
                    }

                    this.roundSetUp = false;
                    break;
                case 8 :
                    clearCaches();
                    break;
            }
    }

    /**
     * Switches to screen screenId inside level levelId. The order is: leave and enter hooks run
     * against the old levelIndex, then the fields are moved over, then per-screen setup runs, then
     * the row buffers are rebuilt for the new item count.
     */
    public void switchScreen(int levelId, int screenId) {
        this.engine.keyCode = 0;
        this.engine.keyState = 0;

        if ( screenId == 441) {
            this.selectedRow = 1;
            this.currentValue = 1;
        }

        // Leaving screen 70 or 44 of level 1 discards queued commands.
        if ( (this.levelIndex == 1) && ( (this.screenId == 70) || (this.screenId == 44) ) ) {
            resetCommandQueue();
        }

        this.screenImage = null;

        if ( levelId == 0) {
            this.isTransitioning = false;

            if ( screenId != 18) {
                this.screenImage = (Image) this.engine.getResource(15);
            }
        }

        this.enabled = false;

        // handleTimerEvent sets isReady. This block runs at most once per switch, and isReady is
        // cleared again at the end.
        if ( !this.isReady) {
            if ( this.levelIndex != levelId) {
                onLeave(this.levelIndex);
            }

            handleTimerEvent(this.levelIndex, this.screenId);
        }

        if ( this.levelIndex != levelId) {
            onEnter(levelId);
        }

        if ( !this.isTransitioning) {
            // The transition starts only when none is active. Level 0 always clears
            // isTransitioning first, so a level-0 target always begins one.
            beginTransition(getNodeSignedValueD(screenId));
        }

        // From here on, levelIndex and screenId refer to the new screen. The previous ones are
        // kept in prevScreenType and lastSeq, which later checks rely on.
        this.prevScreenType = this.levelIndex;
        this.lastSeq = this.screenId;
        this.levelIndex = levelId;
        this.screenId = screenId;
        this.changed = true;
        this.selectedRow = 0;
        this.pickerValue = 0;

        if ( !AppTHQWWE09.liteMode && this.screenId == 44) {
            this.selectedRow = 2;
        }

        this.items[75] = null;
        this.items[76] = null;

        if ( this.screenId != 180 && this.screenId != 65 && this.screenId == 408) {
        }

        switch ( levelId ) {
            case 2 :
                if ( screenId == 217) {
                    stopAllTracks();
                    this.idleSince = GameCanvas.currentTime();
                    this.screenImage = (Image) this.engine.getResource(14);
                    this.autoDismiss = false;

                    if ( this.prevScreenType != 0) {
                        saveRecord();
                    }
                }
                break;

            case 3 :
                if ( !isPlaying() && this.autoPlay) {
                }

                // Entering a screen of level 3 stamps pauseStart. handleTimerEvent adds the elapsed
                // time when the screen is left.
                GameCanvas.pauseStart = System.currentTimeMillis();

                GameCanvas.ready = false;

                if ( screenId == 269 || screenId == 264 || this.screenId == 274 || this.screenId == 279 || this.screenId == 284 ) {
                    this.items[49] = getTextBytes(getNodeBitmap(this.screenId));
                }

                if ( screenId == 269) {
                    this.items[56] = expandTags(83);
                } else if ( screenId == 264) {
                    this.items[56] = expandTags(82);
                } else if ( this.screenId == 242) {
                    this.savedSoundOn = this.soundEnabled || this.autoPlay;
                    this.savedVibrationOn = this.vibrationOn;
                    this.savedOptionMode = GameCanvas.optionMode;
                }
                break;

            case 1 :
                this.needsRepaint = false;
                this.firstRoundReset = false;

                if ( this.prevScreenType == 5) {
                    advanceStage();
                }

                this.focusSide = -1;
                this.fadeSteps = 0;

                if ( this.screenId == 180) {
                    this.playStartTime = System.currentTimeMillis();
                } else if ( this.screenId != 175 && this.screenId != 126 && this.screenId != 131 && this.screenId != 121 && this.screenId != 136
                        && this.screenId != 141 && this.screenId != 166 && this.screenId != 112 ) {
                    if ( this.screenId == 65) {
                        this.items[35] = getTextBytes(54);
                    }
                } else {
                    this.visibleFlags[6] = GameCanvas.optionMode == 0;
                }

                this.paused = false;
                this.state[231] = 0;

                if ( screenId == 44) {
                    resetCommandQueue();

                    if ( this.lastSeq == 70) {
                        this.initialized = true;
                    }
                } else if ( screenId == 161) {
                    this.choiceCount = 5;
                    this.pickerValue = this.languageIndex;
                    this.items[36] = getTextBytes(levelTable[this.pickerValue]);
                } else if ( screenId == 146) {
                    this.choiceCount = 2;
                    this.pickerValue = this.soundEnabled ? 1 : 0;
                    this.items[36] = this.soundEnabled ? getTextBytes(52) : getTextBytes(53);
                } else if ( screenId == 151) {
                    this.choiceCount = 2;
                    this.pickerValue = GameCanvas.optionMode;
                    this.items[36] = getTextBytes(90 + this.pickerValue);
                } else if ( screenId == 156) {
                    this.choiceCount = 2;
                    this.pickerValue = this.vibrationOn ? 1 : 0;

                    this.items[36] = this.vibrationOn ? getTextBytes(52) : getTextBytes(53);
                } else if ( screenId == 70) {
                    this.playMode = -1;

                    if ( this.lastSeq == 300) {
                        this.initialized = true;
                    }

                } else if ( screenId == 126) {
                    this.items[56] = expandTags(83);
                } else if ( screenId == 121) {
                    this.items[56] = expandTags(82);
                }
                break;

            case 5 :
                this.needsRepaint = false;
                this.firstRoundReset = false;

                if ( this.screenId == 329) {
                    this.barCount = 0;

                    // Score bands for the bar count: 30000 gives 1, 55000 gives 2, 75000 gives 3,
                    // 90000 gives 4, and 100000 gives 5. The text ids 286 + barCount and 140 +
                    // barCount depend on the count staying in 0..5.
                    if ( this.totalScore >= 100000) {
                        this.barCount = 5;
                    } else if ( this.totalScore >= 90000) {
                        this.barCount = 4;
                    } else if ( this.totalScore >= 75000) {
                        this.barCount = 3;
                    } else if ( this.totalScore >= 55000) {
                        this.barCount = 2;
                    } else if ( this.totalScore >= 30000) {
                        this.barCount = 1;
                    }

                    this.items[63] = getTextBytes(292);
                    this.items[64] = getTextBytes(282);
                    this.items[65] = getTextBytes(293);
                    this.items[61] = getTextBytes(286 + this.barCount);
                    this.items[62] = formatNumber(this.totalScore);
                    this.items[57] = null;
                    this.items[57] = expandTags(140 + this.barCount);
                } else if ( screenId == 334) {
                    this.items[66] = getTextBytes(245);
                    this.items[67] = getTextBytes(246);
                    this.items[68] = getTextBytes(247);
                    this.items[70] = getTextBytes(244);

                    this.items[61] = formatNumber(this.cursorX);
                    this.items[62] = formatNumber(this.menuIndex);
                    this.items[63] = formatNumber(this.draws);
                    this.items[57] = null;
                    this.items[57] = championsText();
                } else if ( screenId == 339) {
                    this.items[33] = getTextBytes(249);
                    this.items[35] = getTextBytes(getChildIdOffset(1));
                    this.currentValue = 1;
                    this.selectedRow = 1;
                } else if ( screenId == 300) {

                    this.items[75] = concatBytes(getTextBytes(282), formatNumber(this.totalScore));
                    this.items[76] = null;

                    resetCommandQueue();

                } else if ( screenId == 357) {
                    this.selectedRow = 8;
                }
                break;

            case 7 :
                if ( screenId == 441) {

                    this.savedCharacter = this.bonusTime;
                    this.flagBits = this.elapsed;

                    this.items[81] = getTextBytes(baseScores[this.bonusTime]);
                    this.items[82] = getTextBytes(readBits(this.elapsed * 57, this.codes, 524310));

                    this.bottomLimit = 1;
                } else if ( screenId == 413) {

                    this.items[33] = getTextBytes(249);
                    this.items[35] = getTextBytes(getChildIdOffset(1));

                    this.currentValue = 1;
                    this.selectedRow = 1;
                } else if ( this.screenId == 424) {
                    this.shortA = getShortsFor(0);
                } else if ( this.screenId == 429) {
                    if ( this.sideZeroWrestler == 0) {
                        this.shortB = getShortsFor(1);
                    } else {
                        this.shortB = getShortsFor(0);
                    }
                } else if ( this.screenId == 408) {
                    this.items[35] = getTextBytes(54);
                }

                if ( screenId == 434) {
                    updateInfo();
                }
                break;

            case 8 :

                this.needsRepaint = false;
                this.firstRoundReset = false;

                if ( this.screenId == 555) {
                    setMode(4);

                } else if ( screenId != 510) {
                    if ( screenId == 485) {
                        this.titleTextId = 79;
                        this.subtitleTextId = 261;

                        this.items[59] = new byte[11];
                        readSlotName( this.errorCount, (byte[]) this.items[59]);
                    } else if ( screenId == 536) {
                        this.titleTextId = 83;
                        this.subtitleTextId = 261;

                        this.items[59] = new byte[11];
                        readSlotData( this.errorCount, (byte[]) this.items[59]);
                    } else if ( screenId == 495) {

                        this.selectedRow = this.getSlotStyle(this.errorCount);
                    } else if ( screenId == 531) {
                        this.currentValue = this.getSlotTheme(this.errorCount);
                        this.bottomLimit = this.currentValue;
                    }
                }
                break;

            case 10 :
                GameCanvas.pauseStart = System.currentTimeMillis();

                GameCanvas.ready = false;

                if ( screenId == 565) {
                    buildOptionsMenu();
                }
                break;

            case 6 :
                this.enabled = true;

                if ( screenId == 403) {
                    this.focusSide = -1;
                    this.fadeSteps = 0;

                    this.idleStart = System.currentTimeMillis();
                    this.needsRepaint = false;
                    this.firstRoundReset = false;
                    this.roundSetUp = false;
                } else if ( (screenId != 398) && (screenId != 383) ) {
                    if ( (screenId == 388) && this.roundSetUp ) {
                        resetRound( 0);
                        this.roundSetUp = false;
                    } else if ( (screenId == 393) && this.roundSetUp ) {
                        resetRound( 1);
                        this.roundSetUp = false;
                    }
                } else {
                    // Screens 398 and 383 re-initialize the round unless a round is already set up
                    // (roundSetUp). Screen 383, or arriving from 383, always re-initializes. The
                    // countdown is 4 on a fresh start and 0 when resuming a paused round.
                    if ( !this.roundSetUp || (screenId == 383) || (this.lastSeq == 383) ) {
                        setUpRound();
                        releaseAllSlots();

                        if ( this.paused) {
                            startTutorial();
                        }

                        this.focusSide = -1;

                        if ( this.paused) {
                            this.roundCountdown = 0;
                        } else {
                            this.roundCountdown = 4;
                        }

                        this.countdown = 0;
                        this.countdownStamp = System.currentTimeMillis();
                        this.dataLoaded = true;
                        this.hasDigits = true;
                        this.needsRepaint = false;
                        this.firstRoundReset = false;

                        if ( (screenId == 383) && !this.buttonPressed[4]) {
                            updateInfo();
                        } else if ( (screenId == 383) && this.buttonPressed[4]) {
                            // With buttonPressed[4] set, screen 383 forwards straight to 398. The
                            // early return leaves the rest of this switch to the nested call.
                            switchScreen(6, 398);
                            return;
                        }
                    }

                    this.roundSetUp = true;
                    // the training panel and the clock band are drawn again over the screen that
                    // was before
                    this.messageChanged = true;
                    this.hasDigits = true;
                }
                break;

            default :
                break;
        }

        this.hasChanged = false;
        this.isPaused = true;

        this.prevCursor = this.itemCount;
        this.itemCount = getChildCount(this.screenId);

        this.hold3 = 0;

        // The row state arrays are reallocated for the new item count, with every row at offset 0
        // and scroll step 1.
        this.entryOffsets = new int[this.itemCount];
        this.rowScrollSteps = new int[this.itemCount];

        for (int i = 0; i < this.itemCount; i++) {
            this.entryOffsets[i] = 0;
            this.rowScrollSteps[i] = 1;
        }

        // endTime keeps the previous row count, and curCursor is set to the new one. Some screens
        // below override it with their own row count.
        this.endTime = this.curCursor;
        this.curCursor = getChildCount(this.screenId);

        switch ( levelId ) {
            case 7 :
                if ( (this.screenId != 424) && (this.screenId != 429) ) {
                    if ( (screenId == 434) && (this.lastSeq == 441) ) {
                        this.selectedRow = 1;
                        this.currentValue = 1;
                    }
                } else {
                    this.endTime = this.curCursor;
                    this.curCursor = this.headerRows + this.championRows + this.extraRows;

                    if ( AppTHQWWE09.liteMode) {
                        this.curCursor = 2;
                    }

                    this.currentValue = 0;

                    if ( this.screenId == 429) {
                        // Screen 429 shows one row fewer, which matches the bottomBound skip in
                        // setIntroTimer.
                        this.curCursor--;
                    }

                    if ( (this.screenId == 429) && (this.sideZeroWrestler == 0) ) {
                        this.items[35] = getLowBytes(1);
                    } else {
                        this.items[35] = getLowBytes(0);
                    }

                    this.items[33] = getTextBytes(249);
                }
                break;

            case 8 :
                if ( this.screenId == 448) {
                    this.endTime = this.curCursor;
                    this.curCursor = this.extraRows + 1;
                    this.items[33] = getTextBytes(249);
                    this.currentValue = 0;

                    if ( this.currentValue == 0) {
                        this.items[35] = getTextBytes(43);
                    } else {
                        this.items[35] = new byte[11];
                        readSlotName( -this.currentValue, (byte[]) this.items[35]);
                    }
                } else if ( screenId == 471) {
                    this.endTime = this.curCursor;
                    this.curCursor = this.extraRows;
                    this.items[33] = getTextBytes(285);
                    this.items[35] = new byte[11];
                    readSlotName( -(this.currentValue + 1), (byte[]) this.items[35]);
                } else if ( screenId == 531) {
                    this.endTime = this.curCursor;
                    this.curCursor = this.headerRows + this.championRows;
                    this.items[35] = getTextBytes(this.softKeyCodes[this.currentValue]);
                } else if ( screenId == 541) {
                    this.cursorTarget = 0;
                    this.curCursor = 4;

                    // Branch menus open on the first entry on a fresh visit. When initialized or
                    // ended is set, they open on the last entry (curCursor - 1).
                    if ( !this.initialized && !this.ended) {
                        this.currentValue = 0;
                    } else {
                        this.currentValue = this.curCursor - 1;
                    }

                    this.currentBranch = menuBranch1;
                    this.menuSize2 = 8;
                    this.nextScreen = 536;
                    this.menuDepth = 8;
                    this.returnScreen = 548;
                    this.items[35] = getTextBytes(this.currentBranch[this.currentValue]);
                } else if ( screenId == 548) {
                    this.cursorTarget = 1;
                    this.curCursor = 6;

                    if ( !this.initialized && !this.ended) {
                        this.currentValue = 0;
                    } else {
                        this.currentValue = this.curCursor - 1;
                    }

                    this.selectedRow = 0;
                    this.currentBranch = menuBranch2;
                    this.menuSize2 = 8;
                    this.nextScreen = 541;

                    if ( this.playMode == 0) {
                        this.sideZeroWrestler = this.errorCount;
                        this.menuDepth = 5;
                        this.returnScreen = 350;
                    } else {
                        this.menuDepth = 1;
                        this.returnScreen = 70;
                    }

                    this.items[35] = getTextBytes(this.currentBranch[this.currentValue]);
                } else if ( (screenId == 510) || (screenId == 357) ) {
                    this.selectedRow = 8;
                }
                break;
        }

        int icon = getNodeFieldX(screenId);

        // A node value of 511 means no icon and is passed on as -1.
        if ( icon == 511) {
            icon = -1;
        }

        setFocusScreen(icon);

        selectItem(this.selectedRow);

        // Screens 388 and 393 run their round reset and then chain to 398 in the same level.
        if ( (levelId == 6) && ( (screenId == 388) || (screenId == 393) ) ) {
            switchScreen(this.levelIndex, 398);
        }

        // Cleared at the end so the next switch runs its leave handling again. A nested
        // switchScreen call also clears these flags.
        this.initialized = false;
        this.isReady = false;

        System.gc();
    }
    public int frameCounter;
    public Image rightArrowImage;
    public byte[] rightLabel;
    public int selectedOption = -1;
    public int[] findex = new int[2];
    public int anchor;
    public int pendingAction;
    public int[] packedData;
    public int[] commandQueue;
    public int queueSize;
    public int pendingLoads;
    public boolean transitionDone;
    public boolean transitionsLocked;
    public int transitionNode;
    public Object[] savedObjects;
    public int[] scriptData;
    public int[] choiceIndex;
    public int[] spriteModes;
    public long idleTime;
    public int iconCount;
    public long lastActionTime;
    // The first value of the options layout 289 and its limit; nothing else reads them.
    public int[] optionValues = new int[1];
    public int[] optionLimits = new int[1];
    public int holdTicks;
    public int pageCount;
    public int selectedSlot;
    public int targetIndex;
    public boolean advancePending;
    public int creatureSelectionIndex;
    public int titleTextId;
    public int subtitleTextId;

    /**
     * Takes the most recently queued command, so commands run last-in first-out. On an empty queue
     * the entry is -1, and each extracted id then reads as 1023.
     */
    public void refreshMenu() {
        this.onPrepare();
        int entry = this.popCommand();
        int levelId = this.extractIdA(entry);
        int screenNumber = this.extractIdB(entry);
        int item = this.extractIdC(entry);
        // The screen is switched before the item is selected because selectItem reads child words
        // relative to the new screenId.
        this.switchScreen(levelId, screenNumber);
        this.selectItem(item);
    }

    /**
     * The child count sits in bits 12..21 of the node header, so a node has at most 1023 children.
     */
    public int getChildCount(int offset) {
        return (this.packedData[offset] & 0x3FF000) >>> 12;
    }

    public int countEnabledChildren(int offset) {
        int n = this.getChildCount(offset);
        int count = 0;
        for (int j = 0; j < n; ++j) {
            if (!this.isChildEnabled(offset, j)) continue;
            ++count;
        }
        return count;
    }

    public int getSubType(int n) {
        return (this.packedData[n] & 3840) >>> 8;
    }

    public int getNodeSubFlag(int n) {
        return (this.packedData[n] & 240) >>> 4;
    }

    public int getNodeLowNibble(int n) {
        return this.packedData[n] & 0xF;
    }

    /**
     * Each child takes two ints starting three words after the node header. Bit 31 of the child's
     * first word marks it as enabled.
     */
    public boolean isChildEnabled(int offset, int childIndex) {
        // Screen 289 reads its flags from a fixed base instead, with child i at 294 + (i - 1) * 2.
        // Child 0 counts as enabled whatever its flag says.
        if (this.screenId == 289) {
            return (this.packedData[294 + (childIndex - 1) * 2] & Integer.MIN_VALUE) != 0 || childIndex == 0;
        }
        return (this.packedData[offset + 3 + childIndex * 2] & Integer.MIN_VALUE) != 0;
    }

    public void setNodeFlag(int offset, boolean flag) {
        // Rewrites only bit 31 of the header and leaves the other 31 bits unchanged.
        this.packedData[offset] = this.packedData[offset] & Integer.MAX_VALUE | (flag ? Integer.MIN_VALUE : 0);
    }

    public int getSelectedEntryOffset() {
        // Points at the first of the two words of the selected child of the current screen.
        return this.screenId + this.selectedRow * 2 + 3;
    }

    // Upper ten bits of the node header, sign-extended.
    public int getNodeKind(int n) {
        // The arithmetic shift copies bit 31 downward, so a header with the top bit set yields a
        // negative kind.
        return (this.packedData[n] & 0xFFC00000) >> 22;
    }

    // Magnitude in bits 20..29, sign in bit 30 (clear means negative).
    public int getChildValue(int offset, int childIndex) {
        // A zero magnitude yields 0 whatever the sign bit says. For example, a magnitude of 7 with
        // bit 30 clear gives -7.
        return ((this.packedData[offset + 3 + childIndex * 2] & 0x3FF00000) >>> 20) * ((this.packedData[offset + 3 + childIndex * 2] & 0x40000000) == 0 ? -1 : 1);
    }

    public int getNodeSignedValueA(int n) {
        // Nine-bit magnitude in bits 22..30 of the second header word, with its sign in bit 31.
        return ((this.packedData[n + 1] & 0x7FC00000) >>> 22) * ((this.packedData[n + 1] & Integer.MIN_VALUE) == 0 ? -1 : 1);
    }

    public int getNodeSignedValueB(int n) {
        // Nine-bit magnitude in bits 12..20, with its sign in bit 21 (clear means negative).
        return ((this.packedData[n + 1] & 0x1FF000) >>> 12) * ((this.packedData[n + 1] & 0x200000) == 0 ? -1 : 1);
    }

    public int getNodeSignedValueC(int n) {
        // Nine-bit magnitude in bits 2..10, with its sign in bit 11 (clear means negative).
        return ((this.packedData[n + 1] & 0x7FC) >>> 2) * ((this.packedData[n + 1] & 0x800) == 0 ? -1 : 1);
    }

    public int getChildFieldE(int offset, int childIndex) {
        // The child fields A to E are 4-bit nibbles taken from bits 0..19 of the child's first
        // word.
        return (this.packedData[offset + 3 + childIndex * 2] & 0xF0000) >>> 16;
    }

    public int getChildFieldD(int offset, int childIndex) {
        return (this.packedData[offset + 3 + childIndex * 2] & 0xF000) >>> 12;
    }

    public int getChildFieldC(int offset, int childIndex) {
        return (this.packedData[offset + 3 + childIndex * 2] & 0xF00) >>> 8;
    }

    public int getChildFieldB(int offset, int childIndex) {
        return (this.packedData[offset + 3 + childIndex * 2] & 0xF0) >>> 4;
    }

    public int getChildFieldA(int offset, int childIndex) {
        return this.packedData[offset + 3 + childIndex * 2] & 0xF;
    }

    public int handleMenuKey(int index) {
        return 0;
    }

    public void selectItem(int index) {
        // The old cursor is saved before it is overwritten, so previousItem always holds the item
        // selected before this call.
        this.previousItem = this.selectedRow;
        this.selectedRow = index;
        if (!this.isTransitioning) {
            // A transition starts only when none is already running. beginTransition also ignores
            // node values of 511 or more.
            this.beginTransition(this.getChildSignedOffset(this.selectedRow));
        }
        if (this.focusScreen == 0 && this.screenId != 531) {
            this.items[35] = null;
            int n = this.getChildIdOffset(this.selectedRow);
            // Text ids are 9-bit fields, and 511 (all bits set) means there is no text.
            if (n < 511) {
                this.items[35] = this.getTextBytes(n);
            }
        } else if (this.focusScreen == 338 && this.levelIndex == 7 && this.screenId == 441) {
            if (this.selectedRow == 0) {
                this.pickerValue = this.savedCharacter;
                this.choiceCount = 9;
                this.items[81] = this.getTextBytes(baseScores[this.savedCharacter]);
            } else if (this.selectedRow == 1) {
                this.pickerValue = this.flagBits;
                this.choiceCount = 8;
                // Each record in codes is 57 bits wide, so this reads the record of entry
                // pickerValue.
                this.items[82] = this.getTextBytes(this.readBits(this.pickerValue * 57, this.codes, 524310));
            }
        }
        if (this.screenId == 531) {
            // bottomLimit always takes the value currentValue had before this selection.
            this.bottomLimit = this.currentValue;
            this.currentValue = this.getSlotTheme(this.errorCount);
        } else if (this.focusScreen == 46 || this.focusScreen == 338 || this.focusScreen == 69 || this.focusScreen == 366) {
            this.bottomLimit = this.currentValue;
            if (this.screenId == 339 || this.screenId == 413) {
                this.currentValue = this.selectedRow;
                this.items[35] = this.getTextBytes(this.getChildIdOffset(this.currentValue));
            }
        } else if (this.focusScreen == 0) {
            this.bottomLimit = this.currentValue;
            this.currentValue = this.selectedRow;
            if (this.hiddenFlag) {
                this.bottomLimit = this.currentValue;
            }
        } else {
            this.bottomLimit = this.currentValue;
            this.currentValue = this.selectedRow;
        }
        // Stamps the selection time so idle timing restarts from this moment.
        this.lastActionTime = System.currentTimeMillis();
    }

    public void resetCommandQueue() {
        this.queueSize = 0;
    }

    // Packs three 10-bit ids into one queue entry.
    public void enqueueCommand(int levelId, int screenNumber, int item) {
        // Entries beyond 50 are dropped silently, and the queue never grows.
        if (this.queueSize < 50) {
            // Each id must fit in 10 bits. A wider screen number or item would spill into the
            // neighbouring field. For example, (1, 2, 3) packs as 0x100803.
            this.commandQueue[this.queueSize] = levelId << 20 | screenNumber << 10 | item;
            ++this.queueSize;
        }
    }

    public int extractIdA(int value) {
        return (value & 0x3FF00000) >>> 20;
    }

    public int extractIdB(int value) {
        return (value & 0xFFC00) >>> 10;
    }

    public int extractIdC(int value) {
        return value & 0x3FF;
    }

    public int popCommand() {
        int result = -1;
        if (this.queueSize > 0) {
            // The entry is read before queueSize is decremented, so it is the top of the stack.
            result = this.commandQueue[this.queueSize - 1];
            --this.queueSize;
        }
        return result;
    }

    public void loadMenuTree(String resource) {
        this.bitmapIndex = 0;
        this.selectedRow = 0;
        InputStream is = this.getClass().getResourceAsStream(resource);
        DataInputStream dis = new DataInputStream(is);
        try {
            // The stream starts with a count and is followed by that many big-endian ints. Any
            // read error leaves packedData holding only what was read before the error.
            int length = dis.readInt();
            this.packedData = new int[length];
            // The command queue is recreated here, so loading a new layout also drops any pending
            // commands.
            this.commandQueue = new int[50];
            this.queueSize = 0;
            for (int i = 0; i < length; ++i) {
                this.packedData[i] = dis.readInt();
            }
            try {
                dis.close();
            } catch (Exception ignored) {
            }
            try {
                is.close();
            } catch (Exception ignored) {
            }
        } catch (Exception e) {
        }
        // The stream is no longer needed, so the collector is asked to reclaim memory right away.
        System.gc();
    }

    public void beginTransition(int node) {
        // While transitionsLocked is set, no new transition can start. Node values of 511 or more
        // mean there is nothing to play.
        if (!this.transitionsLocked && node < 511) {
            this.isTransitioning = true;
            this.transitionNode = node;
            // The value stored at the node is used directly as the transition length in
            // milliseconds.
            this.timeoutMs = this.getNodeDuration(this.transitionNode);
            this.startTime = System.currentTimeMillis();
            this.transitionDone = false;
            this.savedObjects = null;
        }
    }

    public void endTransition() {
        this.isTransitioning = false;
        // A timeout of -1 makes any stale elapsed-time comparison succeed at once.
        this.timeoutMs = -1L;
        this.savedObjects = null;
    }

    public void updateTransition() {
        // The transition ends either when it is marked done or when its time runs out, whichever
        // comes first.
        if (this.transitionDone || System.currentTimeMillis() - this.startTime >= this.timeoutMs) {
            this.endTransition();
        }
    }

    public void paintExtra(Graphics g) {
    }

    public int getNodeDuration(int offset) {
        return this.packedData[offset];
    }

    public int getNodeSignedValueD(int n) {
        return ((this.packedData[n + 2] & 0x7FC00000) >>> 22) * ((this.packedData[n + 2] & Integer.MIN_VALUE) == 0 ? -1 : 1);
    }

    public int getChildSignedOffset(int childIndex) {
        // Reads the child's second word, where the signed offset sits in bits 22..30 with its sign
        // in bit 31.
        return ((this.packedData[this.screenId + 3 + childIndex * 2 + 1] & 0x7FC00000) >>> 22) * ((this.packedData[this.screenId + 3 + childIndex * 2 + 1] & Integer.MIN_VALUE) == 0 ? -1 : 1);
    }

    public int getNodeBitmap(int offset) {
        // A 9-bit text id. The value 511 means no text.
        return (this.packedData[offset + 2] & 0x1FF000) >>> 12;
    }

    public int getNodeFieldX(int n) {
        return (this.packedData[n + 2] & 0x7FC) >>> 2;
    }

    public int getChildIdOffset(int childIndex) {
        // Same 9-bit text id layout as getNodeBitmap, but read from the child's second word.
        return (this.packedData[this.screenId + 3 + childIndex * 2 + 1] & 0x1FF000) >>> 12;
    }

    public void loadResource(String name) {
        try {
            DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream(name));
            // The int count is the number of available bytes divided by four, rounded down. For
            // example, 403 bytes give 100 ints.
            int length = dis.available() >> 2;
            // One extra slot gives a trailing zero word, so bit reads near the end of the data
            // stay inside the array.
            this.scriptData = new int[length + 1];
            for (int i = 0; i < length; ++i) {
                this.scriptData[i] = dis.readInt();
            }
            dis.close();
        } catch (IOException iOException) {
        }
        // The items array is sized from the first 7 bits of the script data, so there are at most
        // 127 resources.
        this.items = new Object[this.getResourceCount()];
        this.introTimer = 0;
        this.previousFocusScreen = -1;
        this.focusScreen = -1;
        this.hiddenFlag = false;
        // Room for 9 animation entries of four ints each, matching the 9 slots of choiceIndex and
        // spriteModes.
        this.animationTargets = new int[36];
        this.choiceIndex = new int[9];
        this.spriteModes = new int[9];
        this.pendingAction = 0;
        // Items 77 and 78 are fixed one-byte texts.
        this.items[77] = new byte[]{60};
        this.items[78] = new byte[]{62};
    }

    public int getResourceCount() {
        return GameCanvas.readBits(this.scriptData, 0, 7);
    }

    public int getSpriteType(int n) {
        return this.readField(n, 0, 4, false);
    }

    public int getSpriteIndex(int n) {
        // A stored 0 comes back as -1, which means no sprite index.
        return this.readField(n, 4, 30, false) - 1;
    }

    public int getSpriteX(int n) {
        return this.readSpriteField(n, 0, 6, true);
    }

    public int getSpriteY(int n) {
        return this.readSpriteField(n, 6, 9, true);
    }

    public int getSpriteScaleX(int n) {
        return this.readSpriteField(n, 15, 8, false);
    }

    public int getSpriteScaleY(int n) {
        return this.readSpriteField(n, 23, 8, false);
    }

    public int getSpriteAlign(int n) {
        return this.readSpriteField(n, 31, 2, false);
    }

    public int getSpriteAnchor(int n) {
        return this.readSpriteField(n, 33, 2, false);
    }

    public int getSpriteImageId(int n) {
        // A stored 0 comes back as -1, which means no image. The width and height helpers then
        // fall back to the screen size.
        return this.readSpriteField(n, 35, 7, false) - 1;
    }

    public int getSpriteImageIdAlt(int n) {
        return this.readSpriteField(n, 42, 5, false) - 1;
    }

    public int getSpriteFrameCount(int n) {
        return this.readSpriteField(n, 47, 5, false);
    }

    public int getSpriteFlags(int n) {
        return this.readSpriteField(n, 52, 3, false);
    }

    public boolean isSpriteVisible(int n) {
        return this.readBitFlag(n, 55, 1);
    }

    public boolean isSpriteScaled(int n) {
        return this.readBitFlag(n, 56, 1);
    }

    public boolean isSpriteFlipped(int n) {
        return this.readBitFlag(n, 57, 1);
    }

    // Resource records are 64 bits each, starting at bit 16 of the script data.
    public int readField(int spriteIndex, int bitOffset, int bitCount, boolean signed) {
        // A negative index reads as 0 instead of reading before the record area.
        if (spriteIndex < 0) {
            return 0;
        }
        // For example, record 2 at bit offset 4 starts at bit 16 + 128 + 4 = 148.
        int n = 16 + spriteIndex * 64 + bitOffset;
        if (signed) {
            return GameCanvas.readSignedBits(this.scriptData, n, bitCount);
        }
        return GameCanvas.readBits(this.scriptData, n, bitCount);
    }

    // Sprite records are 64 bits each, starting at bit 5328 of the script data.
    public int readSpriteField(int spriteIndex, int bitOffset, int bitCount, boolean signed) {
        // Unlike readField, a negative index here is not guarded against.
        int n = 5328 + spriteIndex * 64 + bitOffset;
        if (signed) {
            return GameCanvas.readSignedBits(this.scriptData, n, bitCount);
        }
        return GameCanvas.readBits(this.scriptData, n, bitCount);
    }

    public boolean readBitFlag(int spriteIndex, int bitOffset, int bitCount) {
        return GameCanvas.readBits(this.scriptData, 5328 + spriteIndex * 64 + bitOffset, bitCount) == 1;
    }

    public void setFocusScreen(int focusScreen) {
        // A new screen shows its text from the first line.
        this.idleTicks = 0;
        // Resources are acquired only when the focus actually changes.
        if (focusScreen != this.focusScreen) {
            this.advanceStage();
        }
        // The previous focus is saved before it is overwritten, so onSelectionChanged receives
        // both the old and the new id.
        this.previousFocusScreen = this.focusScreen;
        this.focusScreen = focusScreen;
        int bitmap = this.getNodeBitmap(this.screenId);
        if (focusScreen != 46 && focusScreen != 338) {
            if (focusScreen == 366) {
                this.items[33] = this.getTextBytes(11);
                this.items[34] = null;
                if (bitmap < 511) {
                    this.items[34] = this.getTextBytes(bitmap);
                }
                this.items[61] = this.formatNumber(0);
                this.items[62] = this.formatNumber(0);
                // This runs after the value labels have been reset to zero.
                this.prepareHint(this.cursorTarget, this.currentValue);
            } else {
                this.items[34] = null;
                if (bitmap < 511) {
                    this.items[34] = this.getTextBytes(bitmap);
                }
            }
        } else {
            this.items[35] = null;
            if (bitmap < 511) {
                this.items[35] = this.getTextBytes(bitmap);
            }
        }
        if (focusScreen == 461) {
            this.items[57] = this.getTextBytes(this.getChildIdOffset(0));
        } else if (focusScreen == 35) {
            // The three labels load only while pendingLoads is 3. The decrement keeps later visits
            // from reloading them.
            if (this.pendingLoads == 3) {
                this.items[36] = this.getTextBytes(this.getChildIdOffset(0));
                this.items[37] = this.getTextBytes(this.getChildIdOffset(1));
                this.items[57] = this.getTextBytes(this.getChildIdOffset(2));
                this.pendingLoads--;
            }
        } else if (focusScreen != 19 && focusScreen != 88 && focusScreen != 328) {
            if (focusScreen != 338 && focusScreen != 366) {
                if (focusScreen != 46) {
                    if (focusScreen != 102 && focusScreen != 113 && focusScreen != 127 && focusScreen != 289 && focusScreen != 312) {
                        if (focusScreen == 140) {
                            this.items[33] = this.getTextBytes(this.titleTextId);
                            this.items[34] = this.getTextBytes(this.subtitleTextId);
                            this.items[58] = this.getTextBytes(100);
                            this.items[60] = this.getTextBytes(96);
                            this.frameCounter = 0;
                            // The cursor starts at the end of the current input and is capped at
                            // 9, the last editable position.
                            this.cursorIndex = this.measureCString((byte[]) this.items[59]);
                            if (this.cursorIndex > 9) {
                                this.cursorIndex = 9;
                            }
                        } else if (focusScreen != 250 && focusScreen != 156) {
                            if (focusScreen == 431) {
                                for (int i = 0; i < this.countEnabledChildren(this.screenId); i++) {
                                    this.items[36 + i] = this.getTextBytes(this.getChildIdOffset(i));
                                }
                            } else if (focusScreen != 69 && focusScreen != 366 && focusScreen != 140) {
                                this.items[33] = null;
                            }
                        } else {
                            this.items[49] = this.getTextBytes(bitmap);
                            // The last enabled child gets no label here.
                            for (int i = 0; i < this.countEnabledChildren(this.screenId) - 1; i++) {
                                this.items[36 + i] = this.getTextBytes(this.getChildIdOffset(i));
                            }
                            if (this.damage > 0) {
                                this.items[60] = this.getTextBytes(114);
                            } else {
                                this.items[60] = this.getTextBytes(96);
                            }
                            if (focusScreen == 250) {
                                this.cellValues = new int[8];
                                for (int i = 0; i < 8; i++) {
                                    this.cellValues[i] = this.getSlotByte(this.dataIndex, 26 + i);
                                }
                                this.buildHintText(this.dataIndex);
                            } else {
                                this.buildHintText(this.errorCount);
                            }
                        }
                    } else {
                        this.items[49] = this.getTextBytes(bitmap);
                        if (this.bitmapIndex == 4) {
                            int count = 0;
                            // Every child slot is checked, and labels are stored at the slot's own
                            // index, so disabled children leave gaps in the items.
                            for (int i = 0; i < this.getChildCount(this.screenId); i++) {
                                if (this.isChildEnabled(this.screenId, i)) {
                                    this.items[36 + i] = this.getTextBytes(this.getChildIdOffset(i));
                                }
                            }
                        } else {
                            for (int i = 0; i < this.countEnabledChildren(this.screenId); i++) {
                                this.items[36 + i] = this.getTextBytes(this.getChildIdOffset(i));
                            }
                        }
                        if (focusScreen == 289) {
                            this.optionValues[0] = 0;
                            this.optionLimits[0] = 1;
                            this.items[61] = this.soundEnabled ? this.getTextBytes(52) : this.getTextBytes(53);
                            this.items[62] = GameCanvas.optionMode == 1 ? this.getTextBytes(91) : this.getTextBytes(90);
                            this.items[81] = this.vibrationOn ? this.getTextBytes(52) : this.getTextBytes(53);
                        }
                    }
                }
            } else {
                this.items[36] = this.getTextBytes(this.getChildIdOffset(0));
                this.items[37] = this.getTextBytes(this.getChildIdOffset(1));
            }
        } else {
            int childId = this.getChildIdOffset(0);
            if (childId < 511) {
                this.items[56] = this.getTextBytes(childId);
            }
            if (this.screenId != 175) {
                this.items[50] = null;
            } else {
                // Only screen 175 shows the engine's version label. Every other screen clears it.
                this.items[50] = this.engine.versionLabel;
            }
        }
        this.onSelectionChanged(this.previousFocusScreen, this.focusScreen, this.roundSetUp);
    }

    public void tickMenu() {
        this.pendingAction = 0;
        this.holdTicks = 0;
        if (this.introTimer > 0) {
            // The intro timer clears on the sixth tick after it was set. idleTime counts those
            // ticks.
            if (this.idleTime >= 5L) {
                this.introTimer = 0;
                this.idleTime = 0L;
            } else {
                this.idleTime = this.idleTime + 1L;
            }
        }
        if (this.focusScreen == 140) {
            byte[] centerText = (byte[]) this.items[58];
            byte[] inputText = (byte[]) this.items[59];
            // Key bit 0x80 deletes a character. At the last position a filled character is cleared
            // in place; otherwise the cursor first moves back, stopping at 0.
            if ((this.engine.keyState & 0x80) > 0) {
                if (inputText[this.cursorIndex] != 0 && this.cursorIndex == 9) {
                    inputText[this.cursorIndex] = 0;
                } else {
                    --this.cursorIndex;
                    if (this.cursorIndex < 0) {
                        this.cursorIndex = 0;
                    }
                }
                if (inputText != null) {
                    inputText[this.cursorIndex] = 0;
                }
                // The key state is cleared so one press deletes only one character.
                this.engine.keyState = 0;
            }
        }
        if (this.hiddenFlag) {
            this.updateAnimations();
            if (this.autoAdvance) {
                this.advancePending = true;
            }
        }
    }

    public void releaseMenuResources() {
        // Clearing this flag lets the next advanceStage acquire the resources again.
        this.resourcesReleased = false;

        engine.releaseResource(15);

        screenImage = null;

        int n = getResourceCount();
        for (int i = 0; i < n; i++) {
            try {
                // Only sprite types 5, 6, 7 and 12 own an engine resource, which has the id 67
                // plus the sprite index.
                if (getSpriteType(i) == 5 || getSpriteType(i) == 6 || getSpriteType(i) == 7 || getSpriteType(i) == 12) {
                    engine.releaseResource(67 + getSpriteIndex(i));
                    items[i] = null;
                }
            } catch (Exception ignored) {
            }
        }
        cornerImages[0] = null;
        cornerImages[1] = null;
        arrowImage = null;
        logoImage = null;
        iconImage = null;
        rightArrowImage = null;
        engine.releaseResource(48);
        engine.releaseResource(49);
        engine.releaseResource(50);
        engine.releaseResource(29);
        engine.releaseResource(30);
        engine.releaseResource(31);

        System.gc();
    }

    public void advanceStage() {
        if (this.resourcesReleased) {
            return;
        }
        // The flag is set before loading so that repeated calls do nothing until releaseMenuResources
        // runs.
        this.resourcesReleased = true;

        int resourceCount = getResourceCount();
        for (int i = 0; i < resourceCount; ++i) {
            try {
                if (this.getSpriteType(i) == 5 || this.getSpriteType(i) == 6 || this.getSpriteType(i) == 7 || this.getSpriteType(i) == 12) {
                    this.items[i] = engine.getResource(67 + this.getSpriteIndex(i));
                }
            } catch (Exception e) {
            }
        }
        // These engine ids match the ones freed in releaseMenuResources, so the two methods must be
        // kept in step.
        this.cornerImages[0] = (Image) this.engine.getResource(48);
        this.cornerImages[1] = (Image) this.engine.getResource(49);
        this.arrowImage = (Image) this.engine.getResource(50);
        this.logoImage = (Image) this.engine.getResource(29);

        this.iconImage = (Image) this.engine.getResource(30);
        this.rightArrowImage = (Image) this.engine.getResource(31);
    }

    public int drawSprite(Graphics g, int spriteIndex, int xOffset, int yOffset, int maxWidth, int maxHeight, int clipTop) {
        return 0;
    }

    public void paintScreen(Graphics g, int entry) {
        if (this.hiddenFlag) {
            this.drawAnimations(g);
        } else {
            this.drawSprite(g, entry, 0, 0, screenWidth, screenHeight, 0);
        }
        if (this.screenId == 151) {
            // The animator is static, so it is built once and shared. It is rebuilt only when it
            // or its frames are missing.
            if (animator == null || animator.frameImages == null) {
                this.loadingSpriteData = new SpriteData(this.engine.resourceName(102));
                animator = new SpriteAnimator(this.loadingSpriteData);
                animator.setPlaying(false);
                animator.setBounce(false);
                this.archive.load(this.engine.resourceName(101), this.loadingSpriteData);
                short[] indices = new short[this.archive.getFrameCount()];
                this.archive.setFrameValues(indices);
                animator.frameImages = (Image[]) this.archive.render((byte) 2);
            }
            animator.setFrame(this.pickerValue);
            // Centres the frame horizontally, and vertically within the screen minus 60 pixels,
            // then shifts it 12 pixels down.
            animator.setOffset(GameCanvas.screenWidth - animator.getWidth(this.pickerValue) >> 1, (GameCanvas.screenHeight - animator.getHeight(this.pickerValue) - 60 >> 1) + 12);
            animator.getHeight(this.pickerValue);
            animator.paint(g);
        }
    }

    public void setIntroTimer(int introTimer) {
        if (this.introTimer == 0) {
            this.idleTime = 0L;
            this.introTimer = introTimer;
        }
    }

    public void onSelectionChanged(int prevId, int newId, boolean newScreen) {
    }

    public void finishAnimation() {
        this.transitionDone = true;
        this.hiddenFlag = false;
        if (this.autoAdvance) {
            this.advancePending = true;
        }
    }

    public void updateAnimations() {
        // The check comes before the increment, so the animation finishes on the fifth call after
        // animTicks was reset.
        if (this.animTicks >= 4L) {
            this.finishAnimation();
        }
        this.animTicks += 1L;
        if (this.animationTargets != null) {
            // Each entry: target, position, speed (whole steps * 1000 + per-mille fraction), accumulated fraction.
            for (int i = 0; i < this.animationTargets.length; i += 4) {
                int target = this.animationTargets[i];
                int position = this.animationTargets[i + 1];
                int distance = Math.abs(position - target);
                // For example, a speed of 2500 moves 2 steps each tick and adds 500 to the
                // fraction, so every second tick moves 3.
                int step = this.animationTargets[i + 2] / 1000;
                int fraction = this.animationTargets[i + 2] % 1000;
                this.animationTargets[i + 3] += fraction;
                if (this.animationTargets[i + 3] >= 1000) {
                    // The fraction resets to 0 rather than keeping the remainder, so anything
                    // carried past 1000 is lost.
                    this.animationTargets[i + 3] = 0;
                    step++;
                }
                if (distance >= step) {
                    if (position < target) {
                        position += step;
                    } else if (position > target) {
                        position -= step;
                    }
                } else if (position < target) {
                    position += distance;
                } else if (position > target) {
                    position -= distance;
                }
                this.animationTargets[i + 1] = position;
            }
        }
    }

    public void drawAnimations(Graphics g) {
        int clipY = 0;
        // On screens 338 and 46, on either side of the change, drawing is not clipped. Everywhere
        // else the top 29 pixels are left clear.
        if (this.prevScreenId != 338 && this.activeItem != 338 && this.prevScreenId != 46 && this.activeItem != 46) {
            clipY = 29;
        }
        for (int i = 0; i < 9; ++i) {
            int x = 0;
            int y = 0;
            // Mode 0 slides the sprite horizontally and mode 1 slides it vertically. Any other
            // mode draws it in place.
            if (this.spriteModes[i] == 0) {
                x = this.animationTargets[i * 4 + 1];
            } else if (this.spriteModes[i] == 1) {
                y = this.animationTargets[i * 4 + 1];
            }
            int id = this.choiceIndex[i];
            // A negative choice means the slot is empty and is skipped.
            if (id < 0) continue;
            this.drawSprite(g, id, x, y, screenWidth, screenHeight, clipY);
        }
    }

    public int getSpriteCenteredX(int spriteIndex) {
        int x = this.getSpriteX(spriteIndex);
        int align = this.getSpriteAnchor(spriteIndex);
        int width = this.getSpriteWidth(spriteIndex);
        int result = x;
        if (align == 1) {
            // Anchor 1 centres on the screen and anchor 2 aligns to the right edge, with x added
            // as an offset in both cases.
            result = (screenWidth >>> 1) - (width >>> 1) + x;
        } else if (align == 2) {
            result = screenWidth - width + x;
        }
        return result;
    }

    public int getSpriteCenteredY(int spriteIndex) {
        int y = this.getSpriteY(spriteIndex);
        int align = this.getSpriteAlign(spriteIndex);
        int height = this.getSpriteHeight(spriteIndex);
        int result = y;
        if (align == 1) {
            result = (screenHeight >>> 1) - (height >>> 1) + y;
        } else if (align == 2) {
            result = screenHeight - height + y;
        }
        return result;
    }

    // When the flag is set the stored height is a percentage of the source height.
    public int getSpriteHeight(int spriteIndex) {
        int scaleY = this.getSpriteScaleY(spriteIndex);
        int imageId = this.getSpriteImageId(spriteIndex);
        // While the intro timer matches this sprite's flags, the alternate image's height is used.
        if (this.introTimer > 0 && this.introTimer == this.getSpriteFlags(spriteIndex)) {
            imageId = this.getSpriteImageIdAlt(spriteIndex);
        }
        int type = this.getSpriteType(imageId);
        int height = screenHeight;
        if (imageId >= 0) {
            Object o = this.items[imageId];
            if (o != null) {
                if (type == 5) {
                    height = ((Image) o).getHeight();
                } else if (type != 1 && type != 2 && type != 0) {
                    if (type == 6) {
                        height = ((Image) o).getHeight();
                    }
                } else {
                    height = this.digitFont.getHeight(83);
                }
            }
        }
        int result;
        if (this.isSpriteFlipped(spriteIndex)) {
            // The result equals height * scaleY / 100. For example, a height of 40 at 150 gives
            // 60.
            result = height * 1000 * scaleY / 100000;
        } else {
            result = scaleY;
        }
        return result;
    }

    // When the flag is set the stored width is a percentage of the source width.
    public int getSpriteWidth(int spriteIndex) {
        int scaleX = this.getSpriteScaleX(spriteIndex);
        int imageId = this.getSpriteImageId(spriteIndex);
        int type = this.getSpriteType(imageId);
        int width = screenWidth;
        if (imageId >= 0) {
            Object o = this.items[imageId];
            if (o != null) {
                if (type == 5) {
                    width = ((Image) o).getWidth();
                } else if (type != 1 && type != 2 && type != 0) {
                    if (type == 6) {
                        Image image = (Image) o;
                        // Type 6 is a row of iconCount images with 5 pixels between them. For
                        // example, 3 icons 20 pixels wide give 75.
                        width = this.iconCount * (image.getWidth() + 5);
                    }
                } else {
                    byte[] text = (byte[]) o;
                    width = this.measureText(this.digitFont, text, 0, text.length);
                }
            }
        }
        int result;
        if (this.isSpriteScaled(spriteIndex)) {
            // The result equals width * scaleX / 100. For example, a width of 120 at 50 gives 60.
            result = width * 1000 * scaleX / 100000;
        } else {
            result = scaleX;
        }
        return result;
    }
    public int[] rowBuffer = new int[2];
    public boolean bold;
    public int[] moveKind;
    public int currentSlot;
    public int[] bitData;
    public int itemOffsetCount;
    public int labelTextE;
    public int blinkPhase;
    public boolean careerDataLoaded;
    public int difficultyLevel = 0;

    public byte[] getTextBytes(int index) {
        byte[] bytes = null;
        int length = 0;
        // An entry runs from its own offset up to the next entry's offset; the last entry ends at
        // textLength instead.
        int end = index + 1 < this.engine.textCount ? this.engine.textOffsets[index + 1] : this.engine.textLength;
        length = end - this.engine.textOffsets[index];
        bytes = new byte[length];
        for (int i = 0; i < length; ++i) {
            bytes[i] = this.engine.textData[this.engine.textOffsets[index] + i];
        }
        return bytes;
    }

    public int measureCString(byte[] text) {
        int count = 0;
        if (text != null) {
            // This stops only at a zero byte, so text must hold a terminating 0 or the loop runs
            // off the end of the array. Null text counts as length 0.
            while (text[count] != 0) {
                ++count;
            }
        }
        return count;
    }

    public int measureBytes(byte[] text, int start, int end) {
        return MenuScreen.measureText(this.digitFont, text, start, end);
    }

    public int measureCode(int height) {
        return this.linesFor(this.digitFont, height);
    }

    public int measureRange(byte[] text, int width, int offset) {
        return this.indexForWidth(this.digitFont, text, width, offset);
    }

    public int drawBytes(Graphics g, byte[] text, int x, int y, int maxWidth, int height, int anchor) {
        return this.drawWrappedBytes(g, this.digitFont, text, x, y, maxWidth, height, anchor);
    }

    /**
     * Draws length bytes of text from start. The anchor bits are those of Graphics: LEFT, RIGHT
     * or HCENTER across, and TOP, BOTTOM or BASELINE (both taken as the bottom) or VCENTER down.
     * For example, with a string 40 wide at x 100 and HCENTER set, drawing starts at x 80.
     */
    public void drawAlignedBytes(Graphics g, SpriteAnimator font, byte[] text, int start, int length, int x, int y, int anchor) {
        int i = 0;
        if (font == null) {
            return;
        }
        int ch = 0;
        // The text is measured before anything is drawn, because right and centre alignment shift
        // the start x by this width.
        int totalWidth = MenuScreen.measureText(font, text, start, start + length);
        int spacing = -1;
        if ((anchor & Graphics.LEFT) > 0) {
            x += 0;
        } else if ((anchor & Graphics.RIGHT) > 0) {
            x -= totalWidth;
        } else if ((anchor & Graphics.HCENTER) > 0) {
            x -= totalWidth >> 1;
        }
        // The height of glyph 83 serves as the line height for every character in the font.
        int totalHeight = font.getHeight(83);
        if ((anchor & Graphics.TOP) > 0) {
            y += 0;
        } else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) > 0) {
            y -= totalHeight;
        } else if ((anchor & Graphics.VCENTER) > 0) {
            y -= totalHeight >> 1;
        }
        if (text != null && g != null) {
            try {
                i = 0;
                while (i < length) {
                    ch = text[start + i];
                    if (ch != 0) {
                        // Java bytes are signed, so values 128 to 255 arrive negative; adding 256
                        // restores them to the 0..255 range.
                        if (ch < 0) {
                            ch += 256;
                        }
                        if (ch == 32) {
                            ch = 32;
                        }
                        // Lowercase letters are drawn with the uppercase frames. For example, 'a'
                        // (97) becomes frame 65.
                        if (ch <= 'z' && ch >= 'a') {
                            ch -= 32;
                        }
                        if (!(ch < 0 || ch > 256)) {
                            // Byte 223 is drawn with frame 225.
                            if (ch == 223) {
                                ch = 225;
                            }
                            font.setFrame(ch);
                            font.setOffset(x, y);
                            font.paint(g);
                            // the frame width sits in the upper 16 bits
                            x += ((font.frameSizes[ch] & 0xFFFF0000) >> 16) + spacing;
                        }
                    }
                    ++i;
                }
            }
            catch (Exception e) {}
            return;
        }
    }

    public void drawEntry(Graphics g, SpriteAnimator font, int index, int x, int y, int anchor) {
        int end = 0;
        end = index + 1 < this.engine.textCount ? this.engine.textOffsets[index + 1] : this.engine.textLength;
        this.drawEntryRange(g, font, this.engine.textOffsets[index], end, x, y, anchor);
    }

    /**
     * This gives a null font a width of 0 and null text a width of -1. Every non-zero byte adds
     * its glyph width minus one, the same -1 spacing drawAlignedBytes uses, so a measured width
     * matches the drawn width. The loop walks backwards, but order does not matter for the sum.
     */
    public static int measureText(SpriteAnimator font, byte[] text, int start, int end) {
        int totalWidth = 0;
        if (font == null) {
            return 0;
        }
        if (text == null) {
            return -1;
        }
        int extraPerChar = -1;
        int i = end - start - 1;
        while (i >= 0) {
            if (text[start + i] != 0) {
                int ch = text[start + i];
                if (ch < 0) {
                    ch += 256;
                }
                // Lowercase is folded the same way as when drawing, so widths come from the
                // uppercase glyphs.
                if (ch <= 122 && ch >= 97) {
                    ch -= 32;
                }
                if (ch > 0) {
                    totalWidth += font.getWidth(ch) + extraPerChar;
                }
            }
            --i;
        }
        return totalWidth;
    }

    /**
     * Here start and end are indices in engine.textData, so end - start is the byte count.
     */
    public void drawEntryRange(Graphics g, SpriteAnimator font, int start, int end, int x, int y, int anchor) {
        this.drawAlignedBytes(g, font, this.engine.textData, start, end - start, x, y, anchor);
    }

    /**
     * This gives how many text lines fit in a height. Each line takes the glyph height plus 5,
     * rounded to the nearest line. For example, a glyph height of 13 gives a step of 18, so a
     * height of 45 is 2 lines with 9 left over; 9 is at least half of 18, so the result is 3.
     */
    public int linesFor(SpriteAnimator font, int height) {
        int totalHeight = font.getHeight(83);
        int lineStep = totalHeight + 5;
        int numLines = height / lineStep;
        if (height % lineStep >= lineStep >> 1) {
            ++numLines;
        }
        return numLines;
    }

    /**
     * This wraps an engine text entry and returns the number of rows it takes. Every character is
     * given the same estimated width (glyph 83 minus 1), not its real width. A null g counts rows
     * without drawing. scrollLines moves the first row up by whole line steps, and rows outside
     * top..bottom are counted but not drawn. maxChars of 0 or less means no cap.
     */
    public int drawWrappedEntry(Graphics g, SpriteAnimator font, int index, int x, int y, int maxWidth, int height, int scrollLines, int maxChars, int anchor) {
        int spaceWidth = font.getWidth(83) - 1;
        int totalHeight = font.getHeight(83) - 1;
        int startIndex = this.engine.textOffsets[index];
        int end = index + 1 < this.engine.textCount ? this.engine.textOffsets[index + 1] : this.engine.textLength;
        if (maxChars > 0 && end - startIndex > maxChars) {
            end = startIndex + maxChars;
        }
        this.cursor = this.linesFor(font, height);
        int top = y;
        int bottom = top + height - totalHeight;
        int currentY = y - scrollLines * (totalHeight + 5);
        int lineWidth = 0;
        int lineEndIndex = -1;
        int lineStartIndex = startIndex;
        int numRowsCount = 0;
        for (int i = startIndex; i < end; ++i) {
            byte ch = this.engine.textData[i];
            if (ch >= 0) {
                lineWidth += spaceWidth;
            }
            // A row breaks when the estimated width reaches maxWidth, or at LF or CR.
            if (lineWidth >= maxWidth || ch == 10 || ch == 13) {
                // The && binds tighter than ||, so a CR at the very last byte does not move the
                // break point; the last space or hyphen seen is used instead.
                if (ch == 10 || ch == 13 && i != end - 1) {
                    lineEndIndex = i;
                }
                // With no space or hyphen in the row, the word is cut before this character,
                // which starts the next row.
                boolean cut = lineEndIndex < lineStartIndex;
                if (g != null && currentY >= top && currentY <= bottom) {
                    this.drawEntryRange(g, font, lineStartIndex, cut ? i : lineEndIndex, x, currentY, anchor);
                }
                currentY += totalHeight + 5;
                lineStartIndex = cut ? i : lineEndIndex + 1;
                // Characters after the break point have already been counted, so their width
                // carries over into the new row.
                lineWidth = (i - lineStartIndex) * spaceWidth;
                ++numRowsCount;
            }
            // Spaces and hyphens mark where a later row break may split the line.
            if (ch == 32 || ch == 45) {
                lineEndIndex = i;
            }
        }
        if (lineStartIndex < end) {
            if (g != null && currentY >= top && currentY <= bottom) {
                this.drawEntryRange(g, font, lineStartIndex, end, x, currentY, anchor);
            }
            ++numRowsCount;
        }
        return numRowsCount;
    }

    /**
     * This returns the first index at which the running fixed-width estimate (glyph 83 plus 5 per
     * character) has reached maxWidth. If the whole text stays narrower, it returns
     * text.length.
     */
    public int indexForWidth(SpriteAnimator font, byte[] text, int maxWidth, int start) {
        int ch = 0;
        int spaceWidth = font.getWidth(83) + 5;
        int end = text.length;
        int lineWidth = 0;
        int index = 0;
        while (index < end) {
            ch = text[index];
            if (lineWidth >= maxWidth) {
                return index;
            }
            if (ch < 0) {
                ch += 256;
            }
            if (ch <= 'z' && ch >= 'a') {
                ch -= 32;
            }
            if (!(ch < 0 || ch > 256)) {
                lineWidth += spaceWidth;
            }
            ++index;
        }
        return end;
    }

    /**
     * This hard-wraps with no word breaks: every glyph advances by glyph 83's width plus 5, and a
     * new row starts once the row width reaches maxWidth. height only sets cursor. The return
     * value is the number of wraps plus one.
     */
    public int drawWrappedBytes(Graphics g, SpriteAnimator font, byte[] text, int x, int y, int maxWidth, int height, int anchor) {
        int spaceWidth = font.getWidth(83);
        int totalHeight = font.getHeight(83);
        int start = 0;
        int end = text.length;
        this.cursor = this.linesFor(font, height);
        int bottom = y + height - totalHeight;
        int lineWidth = 0;
        int startXpos = x;
        int numRowsCount = 0;
        spaceWidth += 5;
        for (int j = start; j < end; ++j) {
            int ch = text[j];
            if (lineWidth >= maxWidth) {
                y += totalHeight + 5;
                ++numRowsCount;
                lineWidth = 0;
                x = startXpos;
            }
            if (ch < 0) {
                ch += 256;
            }
            if (ch <= 'z' && ch >= 'a') {
                ch -= 32;
            }
            if (ch < 0 || ch > 256) continue;
            font.setFrame(ch);
            font.setOffset(x, y);
            font.paint(g);
            lineWidth += spaceWidth;
            x += spaceWidth;
        }
        return numRowsCount + 1;
    }

    /**
     * This is the same word wrap as drawWrappedEntry but for a standalone byte array. Unlike that
     * method, the returned count adds one on top of the rows counted.
     */
    public int drawWrappedLines(Graphics g, SpriteAnimator font, byte[] text, int x, int y, int maxWidth, int height, int scrollLines, int anchor) {
        int spaceWidth = font.getWidth(83) - 1;
        int totalHeight = font.getHeight(83) - 1;
        int start = 0;
        int end = text.length;
        this.cursor = this.linesFor(font, height);
        int top = y;
        int bottom = top + height - totalHeight;
        int currentY = y - scrollLines * (totalHeight + 5);
        int lineWidth = 0;
        int lineEndIndex = -1;
        int lineStartIndex = start;
        int numRowsCount = 0;
        for (int j = start; j < end; ++j) {
            byte ch = text[j];
            if (ch >= 0) {
                lineWidth += spaceWidth;
            }
            if (lineWidth < maxWidth && ch != 10 && ch != 13) {
                if (ch == 32 || ch == 45) {
                    lineEndIndex = j;
                }
            } else {
                // A newline or space at the break byte is kept as the row's last byte, because the
                // drawn length is lineEndIndex - lineStartIndex + 1.
                if (ch == 10 || ch == 13) {
                    lineEndIndex = j;
                }
                if (ch == 32 || ch == 45) {
                    lineEndIndex = j;
                }
                // With no space or hyphen in the row, the word is cut before this byte, which
                // starts the next row.
                if (lineEndIndex < lineStartIndex) {
                    lineEndIndex = j - 1;
                }
                if (g != null && currentY >= top && currentY <= bottom) {
                    this.drawAlignedBytes(g, font, text, lineStartIndex, lineEndIndex - lineStartIndex + 1, x, currentY, anchor);
                }
                currentY += totalHeight + 5;
                lineStartIndex = lineEndIndex + 1;
                lineWidth = (j - lineStartIndex) * spaceWidth;
                ++numRowsCount;
            }
        }
        if (lineStartIndex < end) {
            if (g != null && currentY >= top && currentY <= bottom) {
                this.drawAlignedBytes(g, font, text, lineStartIndex, end - lineStartIndex, x, currentY, anchor);
            }
            ++numRowsCount;
        }
        return numRowsCount + 1;
    }

    /**
     * Entry records start at bit 14 and are 32 bits apart: a 4-bit kind, then a 5-bit flag field.
     */
    public int entryKind(int i) {
        return GameCanvas.readBits(this.bitData, 14 + i * 32, 4);
    }

    public int entryFlagBits(int i) {
        return GameCanvas.readBits(this.bitData, 14 + i * 32 + 4, 5);
    }

    /**
     * Group record header, relative to groupOffsets[i]: mode is 4 bits at 0, tier 3 bits at 4,
     * flag 1 bit at 7, stride 16 bits at 8, row base 16 bits at 24, field base 16 bits at 40, row
     * length 16 bits at 56 and row start 16 bits at 72.
     */
    public int readMode(int i) {
        return this.readGroupBits(i, 0, 4, false);
    }

    public int readTier(int i) {
        return this.readGroupBits(i, 4, 3, false);
    }

    public int readFlag(int i) {
        return this.readGroupBits(i, 7, 1, false);
    }

    public int readRowLength(int i) {
        return this.readGroupBits(i, 56, 16, false);
    }

    public int readRowStart(int i) {
        return this.readGroupBits(i, 72, 16, false);
    }

    public int readFieldBase(int i) {
        return this.readGroupBits(i, 40, 16, false);
    }

    public int readRowBase(int i) {
        return this.readGroupBits(i, 24, 16, false);
    }

    public int readStride(int i) {
        return this.readGroupBits(i, 8, 16, false);
    }

    /**
     * With a width of 0 and a stride of 0, this reads zero bits at the end of row length for any
     * n.
     */
    public int readCellValue(int i, int n) {
        return GameCanvas.readBits(this.bitData, this.groupOffsets[i] + this.readRowLength(i) + n * 0, 0);
    }

    public int readSmallField(int i, int n) {
        return this.readGroupRowBits(i, n, 4, 5, false);
    }

    public int readWideField(int i, int n) {
        return this.readGroupRowBits(i, n, 9, 2, false);
    }

    /**
     * The stored value is biased by one, so a raw 0 becomes -1.
     */
    public int readIndexMinusOne(int i, int n) {
        return this.readGroupRowBits(i, n, 0, 3, false) - 1;
    }

    public int readThreeBitField(int i, int n) {
        return this.readGroupRowBits(i, n, 3, 1, false);
    }

    public int readBiasedField(int i, int n) {
        return this.readGroupFieldBits(i, n, 4, 4, false) - 1;
    }

    public int readBiasedThree(int i, int n) {
        return this.readGroupFieldBits(i, n, 0, 3, false) - 1;
    }

    public int readOneBit(int i, int n) {
        return this.readGroupFieldBits(i, n, 3, 1, false);
    }

    /**
     * Pair record header, relative to pairOffsets[i]: two 2-bit fields at 0 and 2, 3 bits at 8,
     * and 16-bit offsets at 11, 27, 43, 59, 75 and 91.
     */
    public int readTwoBitA(int i) {
        return this.readPairBits(i, 0, 2, false);
    }

    public int readTwoBitB(int i) {
        return this.readPairBits(i, 2, 2, false);
    }

    public int readOffsetA(int i) {
        return this.readPairBits(i, 27, 16, false);
    }

    public int readOffsetB(int i) {
        return this.readPairBits(i, 11, 16, false);
    }

    public int readOffsetC(int i) {
        return this.readPairBits(i, 75, 16, false);
    }

    public int readOffsetD(int i) {
        return this.readPairBits(i, 59, 16, false);
    }

    public int readOffsetE(int i) {
        return this.readPairBits(i, 43, 16, false);
    }

    public int readThreeBitTail(int i) {
        return this.readPairBits(i, 8, 3, false);
    }

    public int readOffsetF(int i) {
        return this.readPairBits(i, 91, 16, false);
    }

    public int readPairBitA(int i, int n) {
        return GameCanvas.readBits(this.bitData, this.pairOffsets[i] + this.readOffsetF(i) + n * 1, 1);
    }

    public int readPairBitB(int i, int n) {
        // These 3-bit values follow the readThreeBitTail one-bit flags that start at offset F.
        return GameCanvas.readBits(this.bitData, this.pairOffsets[i] + this.readOffsetF(i) + 1 * this.readThreeBitTail(i) + n * 3, 3);
    }

    public int readPairBitC(int i, int n) {
        return GameCanvas.readBits(this.bitData, this.pairOffsets[i] + this.readOffsetE(i) + n * 3, 3);
    }

    public int readSevenBits(int i, int n) {
        return this.readPairSlotBits(i, n, 0, 7, false);
    }

    public int readFourBits(int i, int n) {
        return this.readPairSlotBits(i, n, 7, 4, false);
    }

    public int readFourBitsMinusOne(int i, int n) {
        return this.readPairSlotBits(i, n, 11, 4, false) - 1;
    }

    public int readOneBitAt(int i, int n) {
        return this.readPairSlotBits(i, n, 15, 1, false);
    }

    public int readTwoBitAt(int i, int n) {
        return this.readPairRowBits(i, n, 0, 2, false);
    }

    public int readSixteenBitAt(int i, int n) {
        return this.readPairRowBits(i, n, 2, 16, false);
    }

    public int readSevenBitsAt(int i, int row, int col) {
        return this.readPairEntryBits(i, row, col, 0, 7, false);
    }

    public int readOneBitTail(int i, int row, int col) {
        return this.readPairEntryBits(i, row, col, 7, 1, false);
    }

    /**
     * The address is pair start + offset D + row * offset B + 18 + col * row width + 8 + 4 * slot,
     * giving 4-bit slots after the 8 bits that readSevenBitsAt and readOneBitTail read.
     */
    public int readPairValue(int i, int row, int col, int slot) {
        return GameCanvas.readBits(this.bitData, this.pairOffsets[i] + this.readOffsetD(i) + this.readOffsetB(i) * row + 18 + this.readSixteenBitAt(i, row) * col + 8 + 4 * slot, 4);
    }

    public int readTwoBitFromTwo(int i) {
        return this.readItemBits(i, 3, 2, false);
    }

    public int readTwoBitFromFive(int i) {
        return this.readItemBits(i, 5, 2, false);
    }

    public int readThreeBitFromSeven(int i) {
        return this.readItemBits(i, 7, 3, false);
    }

    public int readBiasedSixteen(int i) {
        return this.readItemBits(i, 26, 16, false);
    }

    public int readSixteenFromTen(int i) {
        return this.readItemBits(i, 10, 16, false);
    }

    /**
     * Item record fields sit at bits 3, 5, 7, 10 and 26 of the record. The 16-bit fields at 10 and
     * 26 point to arrays of 3-bit and 4-bit values.
     */
    public int readItemNibble(int i, int n) {
        return GameCanvas.readBits(this.bitData, this.itemOffsets[i] + this.readBiasedSixteen(i) + 4 * n, 4);
    }

    public int readItemThreeBit(int i, int n) {
        return GameCanvas.readBits(this.bitData, this.itemOffsets[i] + this.readSixteenFromTen(i) + 3 * n, 3);
    }

    // The bit readers below pick GameCanvas.readSignedBits when signed is set, GameCanvas.readBits otherwise.
    public int readItemBits(int i, int offset, int bits, boolean signed) {
        if (signed) {
            return GameCanvas.readSignedBits(this.bitData, this.itemOffsets[i] + offset, bits);
        }
        return GameCanvas.readBits(this.bitData, this.itemOffsets[i] + offset, bits);
    }

    public int readPairEntryBits(int i, int row, int col, int offset, int bits, boolean signed) {
        if (signed) {
            return GameCanvas.readSignedBits(this.bitData, this.pairOffsets[i] + this.readOffsetD(i) + this.readOffsetB(i) * row + 18 + this.readSixteenBitAt(i, row) * col + offset, bits);
        }
        return GameCanvas.readBits(this.bitData, this.pairOffsets[i] + this.readOffsetD(i) + this.readOffsetB(i) * row + 18 + this.readSixteenBitAt(i, row) * col + offset, bits);
    }

    public int readPairRowBits(int i, int row, int offset, int bits, boolean signed) {
        if (signed) {
            return GameCanvas.readSignedBits(this.bitData, this.pairOffsets[i] + this.readOffsetD(i) + this.readOffsetB(i) * row + offset, bits);
        }
        return GameCanvas.readBits(this.bitData, this.pairOffsets[i] + this.readOffsetD(i) + this.readOffsetB(i) * row + offset, bits);
    }

    public int readPairSlotBits(int i, int slot, int offset, int bits, boolean signed) {
        if (signed) {
            return GameCanvas.readSignedBits(this.bitData, this.pairOffsets[i] + this.readOffsetC(i) + this.readOffsetA(i) * slot + offset, bits);
        }
        return GameCanvas.readBits(this.bitData, this.pairOffsets[i] + this.readOffsetC(i) + this.readOffsetA(i) * slot + offset, bits);
    }

    public int readPairBits(int i, int offset, int bits, boolean signed) {
        if (signed) {
            return GameCanvas.readSignedBits(this.bitData, this.pairOffsets[i] + offset, bits);
        }
        return GameCanvas.readBits(this.bitData, this.pairOffsets[i] + offset, bits);
    }

    /**
     * Rows start at field base and are stride bits apart.
     */
    public int readGroupFieldBits(int i, int row, int offset, int bits, boolean signed) {
        if (signed) {
            return GameCanvas.readSignedBits(this.bitData, this.groupOffsets[i] + this.readFieldBase(i) + this.readStride(i) * row + offset, bits);
        }
        return GameCanvas.readBits(this.bitData, this.groupOffsets[i] + this.readFieldBase(i) + this.readStride(i) * row + offset, bits);
    }

    /**
     * Rows start at row start and are row base bits apart.
     */
    public int readGroupRowBits(int i, int row, int offset, int bits, boolean signed) {
        if (signed) {
            return GameCanvas.readSignedBits(this.bitData, this.groupOffsets[i] + this.readRowStart(i) + this.readRowBase(i) * row + offset, bits);
        }
        return GameCanvas.readBits(this.bitData, this.groupOffsets[i] + this.readRowStart(i) + this.readRowBase(i) * row + offset, bits);
    }

    public int readGroupBits(int i, int offset, int bits, boolean signed) {
        if (signed) {
            return GameCanvas.readSignedBits(this.bitData, this.groupOffsets[i] + offset, bits);
        }
        return GameCanvas.readBits(this.bitData, this.groupOffsets[i] + offset, bits);
    }

    /**
     * The whole resource is read into 32-bit words. The array gets one extra zero word past the
     * data, so a bit read that runs past the final word reads zero.
     */
    public void loadCareerData(String name) {
        this.hasTutorial = false;
        try {
            DataInputStream in = new DataInputStream(this.getClass().getResourceAsStream(name));
            // available() is taken as the full resource size. Trailing bytes beyond a whole word
            // are dropped by the shift.
            int length = in.available();
            this.bitData = new int[(length >>= 2) + 1];
            for (int i = 0; i < length; ++i) {
                this.bitData[i] = in.readInt();
            }
            // Header counts: groups are 4 bits at bit 0 (at most 15), pairs are 5 bits at bit 4,
            // and items are 5 bits at bit 9 (at most 31 each).
            this.groupCount = GameCanvas.readBits(this.bitData, 0, 4);
            this.itemOffsetCount = GameCanvas.readBits(this.bitData, 9, 5);
            this.pairCount = GameCanvas.readBits(this.bitData, 4, 5);
            // each offset table holds 16-bit entries starting at a fixed bit position
            this.groupOffsets = new int[this.groupCount];
            // Group i's offset is read at bit 3854 + 16 * i.
            int pos = 3854;
            for (int i = 0; i < this.groupCount; ++i) {
                this.groupOffsets[i] = GameCanvas.readBits(this.bitData, pos, 16);
                pos += 16;
            }
            this.itemOffsets = new int[this.itemOffsetCount];
            pos = 12158;
            for (int i = 0; i < this.itemOffsetCount; ++i) {
                this.itemOffsets[i] = GameCanvas.readBits(this.bitData, pos, 16);
                pos += 16;
            }
            this.pairOffsets = new int[this.pairCount];
            pos = 10574;
            for (int i = 0; i < this.pairCount; ++i) {
                this.pairOffsets[i] = GameCanvas.readBits(this.bitData, pos, 16);
                pos += 16;
            }
            this.labelTexts = new Object[12];
            this.flags = new boolean[10];
            this.buttonPressed = new boolean[8];
            this.championIds = new int[4];
            this.championIds[0] = 135;
            this.championIds[1] = 136;
            this.championIds[2] = 131;
            this.championIds[3] = 132;
            this.moveKind = new int[2];
            this.resetCareer();
            in.close();
        }
        catch (IOException e) {
        }
        // This flag is set even when reading failed, so the tables may be null or partly filled.
        this.careerDataLoaded = true;
    }

    /**
     * One bit per flag, with index i at bit i. count must stay at or below 32, because 1 << i
     * wraps past 31.
     */
    public int packFlags(boolean[] flags, int count) {
        int packed = 0;
        int i = 0;
        while (i < count) {
            if (flags[i]) {
                packed |= 1 << i;
            }
            ++i;
        }
        return packed;
    }

    public boolean[] unpackFlags(int mask, int size) {
        boolean[] flags = new boolean[size];
        int i = 0;
        while (i < size) {
            flags[i] = (mask & 1 << i) > 0;
            ++i;
        }
        return flags;
    }

    /**
     * This picks a code from codeRollBase plus the absolute value of randomBelow(codeRollRange). The code's
     * bitWidths entry must contain every bit of mask, and the code must not match any value in
     * blocked. After 51 tries it returns the last roll even if that roll failed the checks.
     */
    public int findFreeCode(int id, int type) {
        int roll = -1000;
        int[] blocked = null;
        int mask = 0;
        if (type == 5) {
            blocked = new int[]{this.entryKinds[id], this.entryFlags[id], this.baseCode};
            mask = 32;
        } else if (type == 1) {
            blocked = new int[]{this.entryKinds[id], this.entryFlags[id], this.baseCode, this.activeCode, this.defaultCode};
            mask = 2;
        } else if (type == 2) {
            blocked = new int[]{this.entryKinds[id], this.entryFlags[id], this.baseCode, this.activeCode, this.defaultCode};
            mask = 4;
        } else if (type == 0) {
            blocked = new int[]{this.entryKinds[id], this.entryFlags[id]};
            mask = 1;
        } else if (type == 4) {
            blocked = new int[]{this.entryKinds[id], this.entryFlags[id], this.lastPos, this.currentSlot};
            mask = 16;
        } else if (type == 3) {
            blocked = new int[]{this.entryKinds[id], this.entryFlags[id], this.baseCode, this.activeCode, this.defaultCode};
            mask = 8;
        }
        int maxTries = 50;
        for (int i = 0; i <= maxTries; ++i) {
            boolean ok = true;
            roll = Math.abs(this.randomBelow(this.codeRollRange)) + this.codeRollBase;
            // A roll that fails the mask still uses up a try.
            if ((this.bitWidths[roll] & mask) != mask) continue;
            int j = 0;
            while (j < blocked.length) {
                if (roll == blocked[j]) {
                    ok = false;
                    break;
                }
                ++j;
            }
            if (ok) break;
        }
        return roll;
    }

    /**
     * Each command sets a flags entry and, where shown, its visibleFlags partner together, so the
     * two stay in step. Commands outside 0..12 change nothing.
     */
    public void applyCommand(int command) {
        if (command == 2) {
            this.bold = false;
            boolean value = false;
            this.flags[3] = value;
            this.visibleFlags[1] = value;
            return;
        }
        if (command == 1) {
            boolean value = this.bold = true;
            this.flags[3] = value;
            this.visibleFlags[1] = value;
            return;
        }
        if (command == 0) {
            this.flags[7] = false;
            // A new activeCode is rolled, then label 4 and cached blocks 10 and 11 are reloaded
            // from it so they stay consistent.
            this.activeCode = this.findFreeCode(this.showIndex, 3);
            this.labelTexts[4] = this.cachedBlocks[10] = this.getLowBytes(this.activeCode);
            this.cachedBlocks[11] = this.getHighBytes(this.activeCode);
            return;
        }
        if (command == 4) {
            this.flags[7] = true;
            // activeCode returns to defaultCode without reloading cached blocks 10 and 11.
            this.activeCode = this.defaultCode;
            boolean value = this.visibleFlags[2] = false;
            this.flags[1] = value;
            return;
        }
        if (command == 3) {
            this.flags[7] = false;
            boolean value = this.visibleFlags[2] = true;
            this.flags[1] = value;
            return;
        }
        if (command == 8) {
            this.flags[0] = false;
            return;
        }
        if (command == 7) {
            this.flags[0] = true;
            return;
        }
        if (command == 5) {
            boolean value = this.visibleFlags[0] = true;
            this.flags[2] = value;
            return;
        }
        if (command == 6) {
            boolean value = this.visibleFlags[0] = false;
            this.flags[2] = value;
            return;
        }
        if (command == 9) {
            this.flags[8] = true;
            return;
        }
        if (command == 10) {
            this.flags[8] = false;
            return;
        }
        if (command == 11) {
            this.flags[9] = true;
            return;
        }
        if (command == 12) {
            this.flags[9] = false;
            return;
        }
    }
    public int cashTotal;
    public int bestStreak;
    public int frameTick;
    public int savedX;
    public int savedY;
    public int careerWrestlerA;
    public int careerWrestlerB;
    public int[] coords = new int[2];
    public int[] styleStatPairs = new int[2];
    public int stepSize = 2;
    public int scrollStep;
    public int menuMode;
    public int width;
    public int height;
    public int cursorRow;
    public int maxSlotValue;
    public int cycleIndex;
    public int entryType;
    public int center;
    public int selectedEntryKind;
    public int selectedEntryFlags;
    public int wrappedLineCount;
    public int scrolledLines;
    public byte[][] frames;
    public int labelTextC;
    public int labelTextD;
    public int labelTextF;
    public int labelTextI;
    public int labelTextK;
    public int labelTextL;
    public int speaker8CharacterId;
    public int speaker9CharacterId;
    public int speaker1CharacterId;
    public int speaker10CharacterId;
    public int messagePanelHeight;
    public int messagePanelMargin;
    public int messagePanelTop;
    public int flagCount;
    public int[] offsets;
    public int depthLevel;
    public boolean keyLocked;
    public int stepValue;

    /**
     * Key 7 also resets levelStep, pauses, marks the cursor as moved and sets state[231]. Slot 6
     * of visibleFlags follows GameCanvas.optionMode being 0.
     */
    public void activate(int key) {
        buttonPressed[key] = true;
        if (key == 7) {
            levelStep = 0;
            paused = true;
            cursorMoved = true;
            state[231] = 1;
            visibleFlags[6] = (GameCanvas.optionMode == 0);
        }
    }

    /**
     * Reverses the key 7 side effects of activate. levelStep and cursorMoved are left as they are.
     */
    public void deactivate(int key) {
        buttonPressed[key] = false;
        if (key == 7) {
            paused = false;
            state[231] = 0;
            visibleFlags[6] = (GameCanvas.optionMode == 0);
        }
    }

    /**
     * Mode 0 clears the labels and flags and enters level 0. Mode 1 reloads the labels and the
     * timers for the current item entry. Mode 2 clears the same state, toggles the stored show on
     * level 5, and enters level 8. In every mode the slot labels and the name are then reloaded,
     * and hasTutorial is set to true at the end.
     */
    public void setCareerMode(int mode) {
        if (mode == 0) {
            cycleIndex = 0;
            int i;
            for (i = 0; i < 12; i++) {
                labelTexts[i] = null;
            }
            for (i = 0; i < 10; i++) {
                flags[i] = false;
            }
            for (i = 0; i < 8; i++) {
                this.buttonPressed[i] = false;
            }
            for (i = 0; i < flagCount; i++) {
                visibleFlags[i] = false;
            }
            hasTutorial = false;
        } else if (mode == 1) {
            loadLabels(0);
            int wide = readWideField(careerLevel, entryIndex);
            if (wide == 1) {
                int small = readSmallField(careerLevel, entryIndex);
                int twoBit = readTwoBitFromTwo(small);
                if (twoBit == 2) {
                    if (this.buttonPressed[1]) {
                        elapsed = randomRoll;
                        cachedBlocks[12] = getTextBytes(readBits(randomRoll * 57, codes, 524310));
                    } else {
                        elapsed = 0;
                    }
                } else if (twoBit == 1) {
                    elapsed = 7;
                } else if (twoBit == 0) {
                    elapsed = 0;
                }
                if (this.buttonPressed[1]) {
                    if (cycleIndex == 0) {
                        bonusTime = 7;
                    } else if (cycleIndex == 1) {
                        bonusTime = 8;
                    } else if (cycleIndex == 2) {
                        bonusTime = 5;
                    } else if (cycleIndex == 3) {
                        bonusTime = 4;
                    } else if (cycleIndex == 4) {
                        bonusTime = 6;
                    } else if (cycleIndex == 5) {
                        bonusTime = 3;
                    }
                    // cycleIndex is never changed in this method, so this wrap only corrects an
                    // out-of-range value that was set elsewhere.
                    if (cycleIndex >= cycleLength) {
                        cycleIndex = 0;
                    }
                } else {
                    bonusTime = showIndex;
                }
            }
        } else if (mode == 2) {
            this.hasTutorial = false;
            for (int i = 0; i < 12; i++) {
                this.labelTexts[i] = null;
            }
            for (int i = 0; i < 10; i++) {
                this.flags[i] = false;
            }
            for (int i = 0; i < 8; i++) {
                this.buttonPressed[i] = false;
            }
            for (int i = 0; i < flagCount; i++) {
                this.visibleFlags[i] = false;
            }
            // Flips the stored show between 0 and 1. Any nonzero value becomes 0.
            if (levelIndex == 5) {
                int newShow = getSlotShow(this.dataIndex) == 0 ? 1 : 0;
                setSlotShow(this.dataIndex, newShow);
            }
        }
        this.showIndex = getSlotShow(this.dataIndex);
        // While hasTutorial is false, labels 3 and then 2 are loaded. Mode 2 of loadLabels itself
        // calls mode 0, which needs the codes that were just chosen.
        if (!this.hasTutorial) {
            loadLabels(3);
            loadLabels(2);
        }
        // The buffer holds 11 bytes for the name that readSlotName writes into it.
        this.labelTexts[0] = new byte[11];
        this.cachedBlocks[5] = new byte[11];
        readSlotName(this.dataIndex, (byte[]) this.labelTexts[0]);
        readSlotName(this.dataIndex, this.cachedBlocks[5]);
        loadLabels(1);
        if (mode == 0) {
            enterLevel(0);
        } else if (mode == 2) {
            enterLevel(8);
        }
        this.hasTutorial = true;
    }

    /**
     * Sets every code to -1000, the value loadLabels treats as "none" for activeCode, and sets
     * counters to zero ahead of a new game.
     */
    public void resetCareer() {
        this.hasTutorial = false;
        this.lastPos = -1000;
        this.moveKind[0] = -1000;
        this.moveKind[1] = -1000;
        for (int i = 0; i < this.championWon.length; i++) {
            this.championWon[i] = false;
        }
        this.dataIndex = 0;
        clearHistory();
        this.entryKinds = new int[2];
        this.entryFlags = new int[2];
        for (int i = 0; i < 2; i++) {
            this.entryKinds[i] = -1000;
            this.entryFlags[i] = -1000;
        }
        this.activeCode = -1000;
        this.rolledCode = -1000;
        this.baseCode = -1000;
        this.defaultCode = -1000;
        this.entryIndex = 0;
        this.entryLimit = 0;
        this.lineIndex = 0;
        this.stepCount = 0;
        this.gridX = 0;
        this.gridY = 0;
        this.kind = 0;
        this.entryType = 0;
        this.careerLevel = 0;
        this.groupCount = 0;
        this.itemOffsetCount = 0;
        this.pairCount = 0;
        this.depth = 0;
        this.speakerCode = 0;
        this.bitmapIndex = 0;
        this.selectedEntryKind = 0;
        this.selectedEntryFlags = 0;
        this.coinCount = 0;
        this.anchor = 0;
        this.imageCount = 0;
        this.wrappedLineCount = 0;
        this.scrolledLines = 0;
        this.cycleIndex = 0;
        this.curCursor = 0;
        this.menuIndex = 0;
        this.bestStreak = 0;
        this.bottomLimit = 0;
        this.cursorX = 0;
        this.cashTotal = 0;
        this.previousFocusScreen = 0;
        this.damage = 0;
        this.errorCount = 0;
        this.frames = null;
        this.rowTexts = null;
        this.labelTextA = 0;
        this.labelTextB = 0;
        this.labelTextC = 0;
        this.labelTextD = 0;
        this.labelTextE = 0;
        this.labelTextF = 0;
        this.labelTextG = 0;
        this.labelTextH = 0;
        this.labelTextI = 0;
        this.labelTextJ = 0;
        this.labelTextK = 0;
        this.labelTextL = 0;
        this.codeRollBase = 0;
        this.codeRollRange = 0;
    }

    /**
     * Joins the names of the first four championships won, separated by commas and newlines. When
     * none have been won, text 248 is used instead.
     */
    public byte[] championsText() {
        String result = null;
        int count = 4;
        for (int i = 0; i < count; i++) {
            if (this.championWon[i]) {
                String part = result == null ? new String() : result + ",\n";
                result = part + new String(getTextBytes(this.championIds[i])) + " Championship";
            }
        }
        if (result == null) {
            result = new String(getTextBytes(248));
        }
        return result.getBytes();
    }

    /**
     * Mode 0 caches the names, descriptions and page selectors for the chosen codes. Mode 1 caches
     * the current cycle text and its neighbours, wrapping within cycleLength. Mode 2 picks new
     * codes for showIndex. Mode 3 sets the per-slot text ids.
     */
    public void loadLabels(int mode) {
        byte[] nameBytes;
        byte[] descBytes;
        int entryId;
        if (mode == 0) {
            this.cachedBlocks[12] = getTextBytes(readBits(randomRoll * 57, codes, 524310));
            entryId = defaultCode;
            nameBytes = getLowBytes(entryId);
            this.labelTexts[2] = nameBytes;
            this.cachedBlocks[0] = nameBytes;
            descBytes = getHighBytes(entryId);
            this.cachedBlocks[1] = descBytes;
            setPageSelector(33, entryId);
            setPageSelector(34, entryId);
            setPageSelector(35, entryId);
            setPageSelector(37, entryId);
            int code = activeCode;
            // activeCode may stay -1000, and only then is it skipped. The other codes are used
            // without this check.
            if (activeCode != -1000) {
                nameBytes = getLowBytes(code);
                this.labelTexts[4] = nameBytes;
                this.cachedBlocks[10] = nameBytes;
                descBytes = getHighBytes(code);
                this.cachedBlocks[11] = descBytes;
                setPageSelector(43, code);
                setPageSelector(38, code);
            }
            code = baseCode;
            nameBytes = getLowBytes(code);
            this.labelTexts[5] = nameBytes;
            this.cachedBlocks[17] = nameBytes;
            descBytes = getHighBytes(code);
            this.cachedBlocks[18] = descBytes;
            setPageSelector(40, code);
            code = entryFlags[showIndex];
            nameBytes = getLowBytes(code);
            this.labelTexts[7] = nameBytes;
            this.cachedBlocks[14] = nameBytes;
            descBytes = getHighBytes(code);
            this.cachedBlocks[15] = descBytes;
            setPageSelector(39, code);
            setPageSelector(44, code);
            setPageSelector(45, code);
            code = entryKinds[showIndex];
            nameBytes = getLowBytes(code);
            this.labelTexts[6] = nameBytes;
            this.cachedBlocks[2] = nameBytes;
            descBytes = getHighBytes(code);
            this.cachedBlocks[3] = descBytes;
            setPageSelector(41, code);
            setPageSelector(42, code);
            setPageSelector(47, code);
            setPageSelector(46, code);
        } else if (mode == 1) {
            this.cachedBlocks[8] = getTextBytes(139 + cycleIndex);
            if (cycleIndex + 1 >= cycleLength) {
                this.cachedBlocks[9] = getTextBytes(139);
            } else {
                this.cachedBlocks[9] = getTextBytes(139 + cycleIndex + 1);
            }
            // Wraps to the last entry in the cycle. Example: cycleLength 6 and cycleIndex 0 gives
            // text 144.
            if (cycleIndex - 1 <= -1) {
                this.cachedBlocks[7] = getTextBytes(139 + cycleLength - 1);
            } else {
                this.cachedBlocks[7] = getTextBytes(139 + cycleIndex - 1);
            }
        } else if (mode == 2) {
            this.hasTutorial = false;
            for (int i = 0; i < 2; i++) {
                this.entryKinds[i] = -1000;
                this.entryFlags[i] = -1000;
            }
            this.rolledCode = -1000;
            this.baseCode = -1000;
            this.defaultCode = -1000;
            this.activeCode = -1000;
            // Every code is first set to -1000 so that findFreeCode sees none of the old choices.
            this.defaultCode = findFreeCode(this.showIndex, 0);
            if (this.showIndex == 1) {
                this.entryFlags[this.showIndex] = 9;
            } else {
                this.entryFlags[this.showIndex] = findFreeCode(this.showIndex, 2);
            }
            this.entryKinds[this.showIndex] = findFreeCode(this.showIndex, 1);
            this.baseCode = findFreeCode(this.showIndex, 5);
            this.activeCode = findFreeCode(this.showIndex, 3);
            this.hasTutorial = true;
            loadLabels(0);
        } else if (mode == 3) {
            if (this.showIndex == 1) {
                this.codeRollBase = this.headerRows;
                this.labelTextA = 133;
                this.labelTextB = 134;
                this.labelTextC = 175;
                this.labelTextD = 179;
                this.labelTextE = 176;
                this.labelTextF = 180;
                this.labelTextG = 177;
                this.labelTextH = 181;
                this.labelTextI = 178;
                this.labelTextJ = 131;
                this.labelTextK = 132;
                this.labelTextL = 182;
                this.codeRollRange = this.championRows;
                this.speaker8CharacterId = 14;
                this.speaker9CharacterId = 13;
                this.speaker1CharacterId = 15;
                this.speaker10CharacterId = 14;
            } else {
                this.codeRollBase = 0;
                this.labelTextA = 137;
                this.labelTextB = 138;
                this.labelTextC = 156;
                this.labelTextD = 160;
                this.labelTextE = 157;
                this.labelTextF = 161;
                this.labelTextG = 158;
                this.labelTextH = 162;
                this.labelTextI = 159;
                this.labelTextJ = 135;
                this.labelTextK = 136;
                this.labelTextL = 183;
                this.codeRollRange = this.headerRows;
                this.speaker8CharacterId = 11;
                this.speaker9CharacterId = 12;
                this.speaker1CharacterId = 16;
                this.speaker10CharacterId = 12;
            }
            nameBytes = getTextBytes(this.labelTextA);
            this.labelTexts[1] = nameBytes;
            this.cachedBlocks[24] = nameBytes;
            nameBytes = getTextBytes(this.labelTextB);
            this.cachedBlocks[25] = nameBytes;
            nameBytes = getTextBytes(this.labelTextC);
            this.labelTexts[8] = nameBytes;
            this.cachedBlocks[26] = nameBytes;
            nameBytes = getTextBytes(this.labelTextD);
            this.cachedBlocks[27] = nameBytes;
            nameBytes = getTextBytes(this.labelTextE);
            this.labelTexts[9] = nameBytes;
            this.cachedBlocks[20] = nameBytes;
            nameBytes = getTextBytes(this.labelTextF);
            this.cachedBlocks[21] = nameBytes;
            nameBytes = getTextBytes(this.labelTextG);
            this.labelTexts[10] = nameBytes;
            this.cachedBlocks[31] = nameBytes;
            nameBytes = getTextBytes(this.labelTextH);
            this.cachedBlocks[32] = nameBytes;
            nameBytes = getTextBytes(this.labelTextI);
            this.cachedBlocks[29] = nameBytes;
            nameBytes = getTextBytes(this.labelTextJ);
            this.cachedBlocks[16] = nameBytes;
            nameBytes = getTextBytes(this.labelTextK);
            this.cachedBlocks[13] = nameBytes;
            nameBytes = getTextBytes(this.labelTextL);
            this.cachedBlocks[30] = nameBytes;
            setPageSelector(0, this.showIndex);
            setPageSelector(1, this.showIndex);
            setPageSelector(3, this.showIndex);
            setPageSelector(5, this.showIndex);
            setPageSelector(6, this.showIndex);
            setPageSelector(7, this.showIndex);
            setPageSelector(8, this.showIndex);
            setPageSelector(10, this.showIndex);
            setPageSelector(11, this.showIndex);
            setPageSelector(12, this.showIndex);
            setPageSelector(2, this.showIndex);
            setPageSelector(4, this.showIndex);
            setPageSelector(9, this.showIndex);
            setPageSelector(13, this.showIndex);
            setPageSelector(14, this.showIndex);
            setPageSelector(15, this.showIndex);
            setPageSelector(16, this.showIndex);
            setPageSelector(17, this.showIndex);
            setPageSelector(18, this.showIndex);
            setPageSelector(19, this.showIndex);
            setPageSelector(20, this.showIndex);
            setPageSelector(21, this.showIndex);
            setPageSelector(22, this.showIndex);
            setPageSelector(23, this.showIndex);
            setPageSelector(24, this.showIndex);
            setPageSelector(25, this.showIndex);
            setPageSelector(26, this.showIndex);
            setPageSelector(28, this.showIndex);
            setPageSelector(27, this.showIndex);
            setPageSelector(29, this.showIndex);
            setPageSelector(30, this.showIndex);
            setPageSelector(31, this.showIndex);
            setPageSelector(32, this.showIndex);
            setPageSelector(39, this.showIndex);
        }
    }

    /**
     * Enters a level: the cursor state is reset, randomRoll is rolled again, maxSlotValue is
     * computed, entryLimit is read, and the first entry whose condition holds is started.
     */
    public void enterLevel(int levelId) {
        this.scrolledLines = 0;
        this.anchor = 0;
        this.cursorRow = 0;
        this.entryIndex = 0;
        this.careerLevel = levelId;
        rollRandom();
        computeMaxSlot();
        this.entryLimit = readMode(levelId);
        advanceEntry(levelId, this.entryIndex);
        loadLabels(0);
    }

    /**
     * Picks randomRoll from randomBelow(8) and rolls again while it is 7, at most 51 more times,
     * so a 7 can still remain in the end. The result is later scaled by 57 to pick a text through
     * readBits.
     */
    public void rollRandom() {
        this.randomRoll = randomBelow(8);
        int attempts = 50;
        // re-roll while the value is 7, giving up after a bounded number of tries
        for (int tries = 0; this.randomRoll == 7 && tries <= attempts; tries++) {
            this.randomRoll = randomBelow(8);
        }
    }

    /**
     * Sets maxSlotValue from the last wide-type-1 entry in the current list that activates key 1;
     * it stays 0 when no entry does. Example: entries 2 and 5 both activate key 1, so entry 5's
     * nibble 1 is used.
     */
    public void computeMaxSlot() {
        final int total = readMode(this.careerLevel);
        this.maxSlotValue = 0;
        for (int i = 0; i < total; i++) {
            int wide = readWideField(this.careerLevel, i);
            if (wide == 1) {
                int small = readSmallField(this.careerLevel, i);
                int count = readThreeBitFromSeven(small);
                boolean found = false;
                for (int j = 0; j < count; ++j) {
                    int val = readItemThreeBit(small, j);
                    if (val == 1) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    this.maxSlotValue = readItemNibble(small, 1);
                }
            }
        }
    }

    /**
     * Starting at startIndex, skips forward past entries whose flag test does not hold. The loop
     * stops at a negative flag id or at a matching flag. Ids outside 1 to 9 never match, so those
     * entries are always skipped. The stopping entry is then started as a text or step entry (wide
     * 0 or 2) or as an item entry (wide 1), and the match's two wrestlers are refreshed.
     */
    public void advanceEntry(int levelId, int startIndex) {
        this.entryIndex = startIndex;
        boolean stopped = false;
        // skip entries whose flag condition does not hold
        while (!stopped) {
            int flagId = readIndexMinusOne(this.careerLevel, this.entryIndex);
            if (flagId < 0) {
                stopped = true;
                continue;
            }
            int filterType = readThreeBitField(levelId, this.entryIndex);
            boolean wanted = filterType == 1;
            if (flagId > 0 && flagId < 10) {
                if (this.flags[flagId] == wanted) {
                    stopped = true;
                    continue;
                }
            }
            this.entryIndex++;
        }
        int wide = readWideField(levelId, this.entryIndex);
        int small = readSmallField(levelId, this.entryIndex);
        if (wide == 0 || wide == 2) {
            startEntry(small);
        } else if (wide == 1) {
            enterCareerItem(small);
        }
        refreshSlots();
    }

    /**
     * Loads a step entry. At most two move kinds are read, since moveKind holds two values. An
     * entry with no steps moves the cursor on at once, and that can recurse into advanceEntry.
     */
    public void startEntry(int offset) {
        this.blinkOn = false;
        this.kind = offset;
        this.entryType = readWideField(this.careerLevel, this.entryIndex);
        this.lineIndex = 0;
        this.stepCount = readThreeBitTail(offset);
        this.center = readTwoBitA(offset);
        int count = readTwoBitB(offset);
        if (count >= 2) {
            count = 2;
        }
        for (int i = 0; i < count; i++) {
            this.moveKind[i] = readPairBitC(offset, i);
        }
        if (this.stepCount <= 0) {
            advanceCursor();
        } else {
            beginStep(offset, this.lineIndex);
        }
    }

    /**
     * Clears the page and row state left from the previous step before it sets up the new one.
     * Without this clearing, updateText and updateRows would reuse stale frames or rowTexts.
     * messagePanelHeight is always set to 54 afterwards, even for a mode that is neither slot nor rows.
     */
    public void beginStep(int offset, int idx) {
        this.anchor = 0;
        this.frames = null;
        this.rowTexts = null;
        this.cursorRow = 0;
        int mode = readPairBitA(offset, idx);
        int slotIdx = readPairBitB(offset, idx);
        switch (mode) {
            case 0:
                setupSlot(offset, slotIdx);
                break;
            case 1:
                setupRows(offset, slotIdx);
                break;
        }
        this.messagePanelHeight = 54;
    }

    /**
     * Maps the speaker code speakerCode to the speaker's character id in speakerCharacterId. Any
     * code not listed leaves speakerCharacterId unchanged. If the step carries a flag condition
     * that fails, or a flag index outside 0 to 10, the step is skipped through nextStep.
     */
    public void setupSlot(int offset, int idx) {
        this.gridX = idx;
        this.gridY = 0;
        this.depth = readSevenBits(offset, idx);
        this.speakerCode = readFourBits(offset, idx);
        if (this.speakerCode == 11) {
            this.speakerCharacterId = this.rolledCode;
        } else if (this.speakerCode == 4) {
            this.speakerCharacterId = this.activeCode;
        } else if (this.speakerCode == 2) {
            this.speakerCharacterId = this.defaultCode;
        } else if (this.speakerCode == 5) {
            this.speakerCharacterId = this.baseCode;
        } else if (this.speakerCode == 6) {
            this.speakerCharacterId = this.entryKinds[this.showIndex];
        } else if (this.speakerCode == 7) {
            this.speakerCharacterId = this.entryFlags[this.showIndex];
        } else if (this.speakerCode == 0) {
            this.speakerCharacterId = 17;
        } else if (this.speakerCode == 8) {
            this.speakerCharacterId = this.speaker8CharacterId;
        } else if (this.speakerCode == 9) {
            this.speakerCharacterId = this.speaker9CharacterId;
        } else if (this.speakerCode == 10) {
            this.speakerCharacterId = this.speaker10CharacterId;
        } else if (this.speakerCode == 1) {
            this.speakerCharacterId = this.speaker1CharacterId;
        }
        int flagVal = readFourBitsMinusOne(this.kind, this.gridX);
        if (flagVal >= 0) {
            boolean flagWanted = readOneBitAt(this.kind, this.gridX) == 1;
            if (!(flagVal >= 0 && flagVal <= 10) || this.flags[flagVal] != flagWanted) {
                nextStep();
            }
        }
    }

    public void setupRows(int offset, int idx) {
        this.gridX = idx;
        this.gridY = 1;
        this.speakerCharacterId = 17;
        this.bitmapIndex = readTwoBitAt(offset, idx);
    }

    /**
     * Resolves both move kinds to values for careerWrestlerA and careerWrestlerB. Kind 11 also picks a new rolledCode.
     * currentSlot is taken from whichever kind equals maxSlotValue. In a career (dataIndex
     * negative) the two become the wrestlers the loaders draw, sideZeroWrestler and sideOneWrestler.
     */
    public void refreshSlots() {
        for (int i = 0; i < 2; i++) {
            int resolved = 0;
            if (this.moveKind[i] == 11) {
                this.rolledCode = findFreeCode(this.showIndex, 4);
                this.labelTexts[11] = getLowBytes(this.rolledCode);
                resolved = this.rolledCode;
            } else if (this.moveKind[i] == 4) {
                resolved = this.activeCode;
            } else if (this.moveKind[i] == 2) {
                resolved = this.defaultCode;
            } else if (this.moveKind[i] == 5) {
                resolved = this.baseCode;
            } else if (this.moveKind[i] == 6) {
                resolved = this.entryKinds[this.showIndex];
            } else if (this.moveKind[i] == 7) {
                resolved = this.entryFlags[this.showIndex];
            } else if (this.moveKind[i] == 0) {
                resolved = this.dataIndex;
            } else {
                resolved = this.dataIndex;
            }
            if (this.moveKind[i] == this.maxSlotValue) {
                this.currentSlot = resolved;
            }
            if (i == 0) {
                this.careerWrestlerA = resolved;
            } else if (i == 1) {
                this.careerWrestlerB = resolved;
            }
        }
        if (this.dataIndex < 0) {
            this.sideZeroWrestler = this.careerWrestlerA;
            this.sideOneWrestler = this.careerWrestlerB;
        }
    }

    /**
     * Resets all eight keys, then activates the ones the item lists. Afterwards elapsed and
     * bonusTime depend on key 1, and coinCount grows by one per call up to selectedEntryFlags.
     */
    public void enterCareerItem(int offset) {
        for (int i = 0; i < 8; i++) {
            deactivate(i);
        }
        this.kind = offset;
        this.entryType = 1;
        int total = readTwoBitFromFive(offset);
        if (total >= 2) {
            total = 2;
        }
        for (int i = 0; i < total; i++) {
            this.moveKind[i] = readItemNibble(offset, i);
        }
        total = readThreeBitFromSeven(offset);
        for (int i = 0; i < total; i++) {
            activate(readItemThreeBit(offset, i));
        }
        int twoBit = readTwoBitFromTwo(offset);
        if (twoBit == 2) {
            if (this.buttonPressed[1]) {
                this.elapsed = this.randomRoll;
                rollRandom();
                this.cachedBlocks[12] = getTextBytes(readBits(this.randomRoll * 57, this.codes, 524310));
            } else {
                this.elapsed = 0;
            }
        } else if (twoBit == 1) {
            this.elapsed = 7;
        } else if (twoBit == 0) {
            this.elapsed = 0;
        }
        if (this.buttonPressed[1]) {
            if (cycleIndex == 0) {
                bonusTime = 7;
            } else if (cycleIndex == 1) {
                bonusTime = 8;
            } else if (cycleIndex == 2) {
                bonusTime = 5;
            } else if (cycleIndex == 3) {
                bonusTime = 4;
            } else if (cycleIndex == 4) {
                bonusTime = 6;
            } else if (cycleIndex == 5) {
                bonusTime = 3;
            }
            loadLabels(1);
        } else {
            bonusTime = showIndex;
        }
        if (this.buttonPressed[1]) {
            this.coinCount++;
            if (this.coinCount > this.selectedEntryFlags) {
                this.coinCount = this.selectedEntryFlags;
            }
        }
        this.cursorRow = 0;
    }

    /**
     * Shows the current page of text with its speaker label, and an arrow that pulses through
     * frames 0-1-2-3-2-1 across a 13-tick cycle. blinkOn decides whether the arrow sits at the top
     * or at the bottom of the panel.
     */
    public void paintPage(Graphics g) {
        byte[] label;
        byte[] caption;
        if (this.frames != null) {
            final byte[] text = this.frames[this.anchor];
            label = (byte[]) this.labelTexts[this.speakerCode];
            if (label != null) {
                // speaker label followed by ':'
                caption = new byte[label.length + 1];
                for (int i = 0; i < label.length; i++) {
                    caption[i] = label[i];
                }
                // 58 is the ASCII code for ':'.
                caption[label.length] = 58;
                drawAlignedBytes(g, digitFont, caption, 0, caption.length, messagePanelMargin, messagePanelTop + 10, 0);
            }
            // The result is the line count of the wrapped text, which updateText uses as the
            // scroll limit. The text starts scrolledLines lines down the page.
            wrappedLineCount = drawWrappedLines(g, digitFont, text, messagePanelMargin, messagePanelTop + 21, panelWidth - (messagePanelMargin << 1), messagePanelHeight - 21 - 8, scrolledLines, 0);
            int arrowStep = 0;
            // blinking "continue" arrow animation
            switch (blinkPhase) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    arrowStep = 0;
                    break;
                case 7:
                    arrowStep = 1;
                    break;
                case 8:
                    arrowStep = 2;
                    break;
                case 9:
                    arrowStep = 3;
                    break;
                case 10:
                    arrowStep = 2;
                    break;
                case 11:
                    arrowStep = 1;
                    break;
            }
            blinkPhase++;
            if (blinkPhase > 12) {
                blinkPhase = 0;
            }
            Image imgArrow = (Image) engine.getResource(62 + arrowStep);
            if (blinkOn) {
                g.drawImage(imgArrow, 240 - messagePanelMargin - 7, messagePanelTop, 3);
            } else {
                g.drawImage(imgArrow, 240 - messagePanelMargin - 7, messagePanelTop + 54 - 8 + 4, 3);
            }
        }
    }

    public void paintRows(Graphics g) {
        if (this.rowTexts != null) {
            byte[] label = getTextBytes(265);
            if (label != null) {
                drawAlignedBytes(g, this.digitFont, label, 0, label.length, messagePanelMargin, messagePanelTop + 10, 0);
            }
            int height = this.digitFont.getHeight(83);
            for (int row = 0; row < this.bitmapIndex; row++) {
                byte[] rowText = this.rowTexts[row];
                int rowPitch = height + 5;
                int yPos = row * rowPitch;
                if (row == this.cursorRow) {
                    g.setColor(6406387);
                    g.fillRect(messagePanelMargin, messagePanelTop + 25 + yPos - 1 - 1, panelWidth - messagePanelMargin - 7, height + 2);
                }
                drawAlignedBytes(g, digitFont, rowText, 0, rowText.length, messagePanelMargin + 7, messagePanelTop + 25 + yPos, 0);
            }
        }
    }

    public void paintExtras(Graphics g) {
    }

    public void paintScreen(Graphics g) {
        if (screenId == 398) {
            paintOverlay(g);
        } else if (screenId == 403) {
            drawStatusPanel(g);
        }
    }

    public void paintCareer(Graphics g) {
        if (screenId == 378) {
            fillBackground(g, 0);
            paintExtras(g);
        } else if (screenId == 398 || screenId == 403) {
            paintScreen(g);
        }
    }

    /**
     * Builds the pages for the text step on first use, from expandTags(depth) split by text 275.
     * Each fire press either scrolls the current page down by stepSize lines or turns to the next
     * page. The method returns true, and toggles blinkOn, only after anchor goes past the last
     * page.
     */
    public boolean updateText() {
        boolean done = false;
        byte[] text;
        byte[] pageSeparator;
        if (frames == null) {
            text = expandTags(depth);
            anchor = 0;
            pageSeparator = getTextBytes(275);
            frames = splitBytes(text, pageSeparator);
            imageCount = frames.length;
        }
        if ((engine.keyState & GameCanvas.MASK_FIRE) > 0) {
            // scroll the current page first, then move to the next one
            if (wrappedLineCount - 1 - scrolledLines > stepSize) {
                scrolledLines += stepSize;
                if (scrolledLines >= wrappedLineCount) {
                    scrolledLines = wrappedLineCount;
                }
            } else {
                scrolledLines = 0;
                anchor++;
                boolean pastLastPage = false;
                if (anchor >= imageCount) {
                    pastLastPage = true;
                }
                if (pastLastPage) {
                    done = true;
                    blinkOn = !blinkOn;
                }
            }
        }
        return done;
    }

    /**
     * Builds the rows on the first call, reading one text id per row, and does no key handling on
     * that call. Up and down wrap cursorRow within 0 to bitmapIndex-1. Fire applies each command
     * stored for the chosen row and returns true.
     */
    public boolean updateRows() {
        boolean rowChosen = false;
        if (this.rowTexts == null) {
            this.rowTexts = new byte[this.bitmapIndex][];
            for (int idx = 0; idx < this.bitmapIndex; idx++) {
                int textId = readSevenBitsAt(this.kind, this.gridX, idx);
                this.rowTexts[idx] = expandTags(textId);
            }
        } else if ((engine.keyState & GameCanvas.MASK_UP) > 0) {
            this.cursorRow--;
            if (this.cursorRow < 0) {
                this.cursorRow = this.bitmapIndex - 1;
            }
        } else if ((engine.keyState & GameCanvas.MASK_DOWN) > 0) {
            this.cursorRow++;
            if (this.cursorRow >= this.bitmapIndex) {
                this.cursorRow = 0;
            }
        } else if ((engine.keyState & GameCanvas.MASK_FIRE) > 0) {
            rowChosen = true;
            int itemTotal = readOneBitTail(this.kind, this.gridX, this.cursorRow);
            if (itemTotal > 0) {
                for (int j = 0; j < itemTotal; j++) {
                    int itemOffset = readPairValue(this.kind, this.gridX, this.cursorRow, j);
                    applyCommand(itemOffset);
                }
            }
        }
        return rowChosen;
    }

    /**
     * Advances the current step of the entry. A text step (gridY 0) or a choice step (gridY 1)
     * reports true when it has finished; nextStep then moves on, and tick returns true only once
     * lineIndex has passed stepCount, meaning every step of the entry is done.
     */
    public boolean tick() {
        boolean done = false;
        if (this.gridY == 0) {
            done = updateText();
        } else if (this.gridY == 1) {
            done = updateRows();
        }
        // The finished flag is cleared here and set again only if no steps remain. Without this,
        // update would move the cursor to the next entry after each step instead of after the last
        // one.
        if (done) {
            done = false;
            nextStep();
            if (this.lineIndex >= this.stepCount) {
                done = true;
            }
        }
        return done;
    }

    public boolean handleKeys() {
        boolean result = !enabled;
        if (screenId == 398) {
            tickGame();
        } else if (screenId == 403) {
            checkTimeout();
        }
        return result;
    }

    /**
     * Runs one frame for the active screen and leaves keyState at 0 afterwards. Each key press is
     * therefore seen by at most one update, which prevents a single fire press from skipping
     * several pages or steps.
     */
    public void update() {
        boolean done = false;
        if (screenId == 378) {
            done = tick();
        } else if (screenId == 398 || screenId == 403) {
            done = handleKeys();
        }
        // Once an entry is done, a positive damage value takes priority and switches screens.
        // Otherwise the cursor moves to the next entry, and advanceTurn runs only after entryIndex
        // reaches entryLimit.
        if (done) {
            if (this.damage > 0) {
                switchScreen(5, 357);
            } else {
                advanceCursor();
                if (this.entryIndex >= this.entryLimit) {
                    advanceTurn();
                }
            }
        }
        engine.keyState = 0;
    }

    /**
     * Moves to the next step. When lineIndex reaches stepCount nothing new begins, and the caller
     * checks the same bound to know that the entry has finished.
     */
    public void nextStep() {
        this.lineIndex++;
        if (this.lineIndex < this.stepCount) {
            beginStep(this.kind, this.lineIndex);
        }
    }

    /**
     * previousType keeps the entry type from before advanceEntry, which may overwrite entryType
     * with the type of the next entry. The screen switch below compares the old type with the new
     * one. Example: old type 2 and new type 2 gives switchScreen(9, 560) followed by
     * switchScreen(5, 300).
     */
    public void advanceCursor() {
        this.entryIndex++;
        int previousType = this.entryType;
        if (this.entryIndex < this.entryLimit) {
            advanceEntry(this.careerLevel, this.entryIndex);
        }
        if (previousType == 0) {
            switchScreen(9, 560);
        } else if (previousType == 2) {
            if (this.entryType == 2) {
                switchScreen(9, 560);
            }
            switchScreen(5, 300);
        } else if (previousType == 1) {
            if (this.entryType == 2) {
                switchScreen(9, 560);
            } else {
                switchScreen(5, 300);
            }
        }
    }
	public long pressTimer = 0L;
	public int deathCount;
	public int eliminationCount;
	public int eliminationMax;
	public int storedValue;
	public int selectionIndex;
	public int bufferIndex;
	public int levelValue;
	public int quantity;
	public byte[] rawBytes;
	public int delayValue;
	public int[] positionsY;
	public int[] indexTable;
	public int textIndex;
	public int stepCount = 8;
	public int delay = 125;
	public int rowIndex;
	public Object[] objects;
	public int rangeValue;
	public int offset;
	public int dataValue;
	public int commandIndex;
	public int choice;
	public int baseTime;
	public int[] blockOffsets;
	public int textSize;
	public int pageDataSize;
	public int cachedBlockCount;
	public int textCount;
	public int blockCount;
	public byte[] textData;
	public int deathTimer;
	public static int sharedValue;
	public byte[] byteTable;
	public int nextIndex = 0;
	public int target;
	public boolean handled;
	public int accumulator = 0;
	
	public void advanceTurn() {
		int commandCount = readFlag(careerLevel);
		if (commandCount > 0) {
			for (int i = 0; i < commandCount; i++) {
				applyCommand(readCellValue(careerLevel, i));
			}
		}
		int branchCount = readTier(careerLevel);
		if (branchCount > 0) {
			for (int i = 0; i < branchCount; i++) {
				int flagIndex = readBiasedThree(careerLevel, i);
				if (flagIndex < 0) {
					careerLevel = readBiasedField(careerLevel, i);
					break;
				}
				int expected = readOneBit(careerLevel, i);
				boolean flagWanted = false;
				if (expected == 1)
					flagWanted = true;
				if (flagIndex > 0 && flagIndex < 10 && flags[flagIndex] == flagWanted) {
					careerLevel = readBiasedField(careerLevel, i);
					break;
				}
			}
		} else
			careerLevel++;
		enterLevel(careerLevel);
	}
	
	public void loadData(String path) {
		try {
			int i = 0;
			DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(path));
			int headerCount = 197;
			header = new int[headerCount + 1];
			for (i = 0; i < headerCount; i++)
				header[i] = stream.readInt();
			textSize = GameCanvas.readBits(header, 0, 32);
			textData = new byte[textSize];
			for (i = 0; i < textSize; i++)
				textData[i] = stream.readByte();
			pageDataSize = GameCanvas.readBits(header, 40, 15);
			buffer = new byte[pageDataSize];
			for (i = 0; i < pageDataSize; i++)
				buffer[i] = stream.readByte();
			cachedBlockCount = GameCanvas.readBits(header, 77, 6);
			entryCount = GameCanvas.readBits(header, 73, 4);
			textCount = GameCanvas.readBits(header, 32, 8);
			pageIndexCount = GameCanvas.readBits(header, 67, 6);
			blockCount = GameCanvas.readBits(header, 55, 8);
			flagCount = GameCanvas.readBits(header, 63, 4);
			charCodes = new int[entryCount];
			textOffsets = new int[textCount];
			pageOffsets = new int[pageIndexCount];
			blockOffsets = new int[blockCount];
			// offset tables are packed one after another in the header bits
			int bitPos = 83;
			for (i = 0; i < entryCount; i++) {
				charCodes[i] = GameCanvas.readBits(header, bitPos, 8);
				bitPos += 8;
			}
			for (i = 0; i < textCount; i++) {
				textOffsets[i] = GameCanvas.readBits(header, bitPos, 14);
				bitPos += 14;
			}
			for (i = 0; i < pageIndexCount; i++) {
				pageOffsets[i] = GameCanvas.readBits(header, bitPos, 8);
				bitPos += 8;
			}
			for (i = 0; i < blockCount; i++) {
				blockOffsets[i] = GameCanvas.readBits(header, bitPos, 15);
				bitPos += 15;
			}
			visibleFlags = new boolean[flagCount];
			costs = new int[pageIndexCount];
			cachedBlocks = new byte[cachedBlockCount][];
			visibleFlags[7] = false;
			stream.close();
		} catch (IOException e) {
			return;
		}
	}
	
	public byte[] expandTags(int textId) {
		visibleFlags[6] = GameCanvas.optionMode == 0;
		byte[] text = getTextBlock(textId);
		boolean tagsLeft = true;
		int passCount = 0;
		int maxPasses = 50;
		if (text != null) {
			while (tagsLeft) {
				for (int k = 0; k < 4; k++) {
					byte[] marker = getTextBytes(MenuScreen.tagMarkers[k]);
					int pos = indexOfBytes(text, marker, 0);
					while (pos != -1) {
						text = expandTagsOf(text, k);
						pos = indexOfBytes(text, marker, 0);
					}
				}
				tagsLeft = false;
				for (int k = 0; k < 4; k++) {
					byte[] marker = getTextBytes(MenuScreen.tagMarkers[k]);
					int pos = indexOfBytes(text, marker, 0);
					if (pos != -1) {
						tagsLeft = true;
						break;
					}
				}
				passCount++;
				if (passCount >= maxPasses)
					tagsLeft = false;
			}
		}
		return text;
	}
	
	public byte[][] splitBytes(byte[] bs, byte[] separator) {
		byte[][] parts = null;
		int pos = indexOfBytes(bs, separator, 0);
		int separatorLength = separator.length;
		Vector vector = new Vector();
		while (pos != -1) {
			vector.addElement(copyRange(bs, 0, pos));
			bs = copyRange(bs, pos + separatorLength, bs.length);
			pos = indexOfBytes(bs, separator, 0);
		}
		vector.addElement(bs);
		parts = new byte[vector.size()][];
		for (int i = 0; i < vector.size(); i++)
			parts[i] = (byte[]) vector.elementAt(i);
		return parts;
	}
	
	public byte[] replaceBytes(byte[] bs, byte[] pattern, byte[] replacement) {
		byte[] result = null;
		if (bs != null && pattern != null) {
			if (replacement == null) {
				replacement = new byte[1];
				replacement[0] = 32;
			}
			int length = bs.length;
			int patternLength = pattern.length;
			int replacementLength = replacement.length;
			if (length >= patternLength) {
				int resultLength = length - patternLength + replacementLength;
				int pos = indexOfBytes(bs, pattern, 0);
				if (pos != -1) {
					result = new byte[resultLength];
					int src = 0;
					int dst;
					for (dst = 0; src < pos; src++)
						result[dst++] = bs[src];
					for (src = 0; src < replacementLength; src++)
						result[dst++] = replacement[src];
					for (src = pos + patternLength; src < length; src++)
						result[dst++] = bs[src];
				}
			}
		}
		return result;
	}
	
	public byte[] getPageEntry(int i, int entry) {
		byte[] bs = null;
		int first = charCodes[i];
		int count;
		if (i == entryCount - 1)
			count = textCount - first;
		else
			count = charCodes[i + 1] - first;
		if (entry < count)
			bs = getTextBlock(first + entry);
		return bs;
	}
	
	public byte[] getTextBlock(int textId) {
		byte[] bs = null;
		if (textId < textCount) {
			int start = textOffsets[textId];
			int length;
			if (textId == textCount - 1)
				length = textSize - start;
			else
				length = textOffsets[textId + 1] - start;
			bs = new byte[length];
			for (int k = 0; k < length; k++)
				bs[k] = textData[start + k];
		}
		return bs;
	}
	
	public byte[] getPageBlock(int pageId, int choiceIndex) {
		byte[] bs = null;
		if (pageId < pageIndexCount) {
			int firstBlock = pageOffsets[pageId];
			int dataStart = blockOffsets[firstBlock];
			int blockTotal;
			if (pageId == pageIndexCount - 1)
				blockTotal = blockCount - firstBlock;
			else
				blockTotal = pageOffsets[pageId + 1] - firstBlock;
			// out-of-range choice picks a random block of the page
			if (choiceIndex >= blockTotal || choiceIndex < 0)
				choiceIndex = randomBelow(blockTotal);
			int block = firstBlock + choiceIndex;
			dataStart = blockOffsets[block];
			int length;
			if (block == blockCount - 1)
				length = pageDataSize - dataStart;
			else
				length = blockOffsets[block + 1] - dataStart;
			bs = new byte[length];
			for (int k = 0; k < length; k++)
				bs[k] = buffer[dataStart + k];
		}
		return bs;
	}
	
	public void setPageSelector(int pageId, int value) {
		costs[pageId] = value;
	}
	
	public int lastIndexOfBytes(byte[] bs, byte[] pattern, int fromIndex) {
		int found = -1;
		if (bs != null && pattern != null) {
			int patternLength = pattern.length;
			for (int start = fromIndex - patternLength - 1; start >= 0; start--) {
				boolean matchHere = true;
				for (int k = 0; k < patternLength; k++) {
					if (bs[start + k] != pattern[k]) {
						matchHere = false;
						break;
					}
				}
				if (matchHere) {
					found = start;
					break;
				}
			}
		}
		return found;
	}
	
	public int indexOfBytes(byte[] bs, byte[] pattern, int fromIndex) {
		int found = -1;
		if (bs != null && pattern != null) {
			int patternLength = pattern.length;
			for (int start = fromIndex; start <= bs.length - patternLength; start++) {
				boolean matchHere = true;
				for (int k = 0; k < patternLength; k++) {
					if (bs[start + k] != pattern[k]) {
						matchHere = false;
						break;
					}
				}
				if (matchHere) {
					found = start;
					break;
				}
			}
		}
		return found;
	}
	
	public byte[] copyRange(byte[] bs, int start, int end) {
		byte[] result = null;
		if (bs != null && start < end && start >= 0 && end <= bs.length) {
			int length = end - start;
			result = new byte[length];
			for (int k = 0; k < length; k++)
				result[k] = bs[start + k];
		}
		return result;
	}
	
	public byte[] expandTagsOf(byte[] bs, int tagKind) {
		byte[] marker = getTextBytes(tagMarkers[tagKind]);
		int tagStart = lastIndexOfBytes(bs, marker, bs.length);
		while (tagStart != -1) {
			int tagEnd = -1;
			if (tagStart + 1 < bs.length) {
				int nesting = 0;
				// find the matching ']' of the tag's '['
				for (int pos = tagStart; pos < bs.length; pos++) {
					if (bs[pos] == (byte) 91)
						nesting++;
					if (bs[pos] == (byte) 93 && --nesting == 0) {
						tagEnd = pos;
						break;
					}
				}
				if (tagEnd != -1) {
					byte[] replacement = null;
					byte[] tag = copyRange(bs, tagStart, tagEnd + 1);
					byte[] body = copyRange(bs, tagStart + 2, tagEnd);
					byte[][] args = splitBytes(body, separatorBytes);
					String indexString = new String(args[0]);
					int index = Integer.parseInt(indexString);
					if (tagKind == 3) {
						if (index != -1 && cachedBlocks[index] != null)
							replacement = cachedBlocks[index];
					} else if (tagKind == 0) {
						if (index != -1)
							replacement = getPageBlock(index,
									costs[index]);
					} else if (tagKind == 1) {
						int entry = 0;
						if (args[1] != null) {
							String entryString = new String(args[1]);
							entry = Integer.parseInt(entryString);
						}
						if (index != -1)
							replacement = getPageEntry(index, entry);
					} else if (tagKind == 2 && index != -1)
						replacement = visibleFlags[index] ? args[1]
								: args[2];
					bs = replaceBytes(bs, tag, replacement);
				}
			}
			tagStart = lastIndexOfBytes(bs, marker, tagStart);
		}
		return bs;
	}
	
	public short readShortA(int wrestlerId) {
		int low = readBits(wrestlerId, 84, 2, false);
		int high = readBits(wrestlerId, 96, 0, false);
		return (short) (low | high << 8);
	}
	
	public short readShortB(int wrestlerId) {
		int low = readBits(wrestlerId, 86, 2, false);
		int high = readBits(wrestlerId, 96, 3, false);
		return (short) (low | high << 8);
	}
	
	public short readShortC(int wrestlerId) {
		int low = readBits(wrestlerId, 88, 0, false);
		int high = readBits(wrestlerId, 99, 2, false);
		return (short) (low | high << 8);
	}
	
	public short readShortD(int wrestlerId) {
		int low = readBits(wrestlerId, 88, 3, false);
		int high = readBits(wrestlerId, 101, 2, false);
		return (short) (low | high << 8);
	}
	
	public short readShortE(int wrestlerId) {
		int low = readBits(wrestlerId, 91, 1, false);
		int high = readBits(wrestlerId, 103, 1, false);
		return (short) (low | high << 8);
	}
	
	public short readShortF(int wrestlerId) {
		int low = readBits(wrestlerId, 92, 1, false);
		int high = readBits(wrestlerId, 104, 2, false);
		return (short) (low | high << 8);
	}
	
	public short readShortG(int wrestlerId) {
		int low = readBits(wrestlerId, 93, 0, false);
		int high = readBits(wrestlerId, 106, 1, false);
		return (short) (low | high << 8);
	}
	
	public short readShortH(int wrestlerId) {
		int low = readBits(wrestlerId, 93, 2, false);
		int high = readBits(wrestlerId, 107, 3, false);
		return (short) (low | high << 8);
	}
	
	public short readShortI(int wrestlerId) {
		int low = readBits(wrestlerId, 95, 0, false);
		int high = readBits(wrestlerId, 110, 3, false);
		return (short) (low | high << 8);
	}
	
	public short readShortJ(int wrestlerId) {
		int low = readBits(wrestlerId, 95, 0, false);
		int high = readBits(wrestlerId, 113, 4, false);
		return (short) (low | high << 8);
	}
	
	public short readShortK(int wrestlerId) {
		int low = readBits(wrestlerId, 95, 1, false);
		int high = readBits(wrestlerId, 117, 1, false);
		return (short) (low | high << 8);
	}
	
	public short[] readRecord(int wrestlerId) {
		short[] numbers = new short[SHORT_SIZE];
		numbers[7] = readShortG(wrestlerId);
		if ((readShortG(wrestlerId) & 65280) != 0) {
			numbers[2] = (short) (readShortA(wrestlerId) & 255);
			numbers[8] = (short) (readShortB(wrestlerId) & 255);
		} else {
			numbers[2] = readShortA(wrestlerId);
			numbers[8] = readShortB(wrestlerId);
		}
		numbers[9] = readShortC(wrestlerId);
		numbers[6] = readShortD(wrestlerId);
		numbers[10] = readShortE(wrestlerId);
		numbers[3] = readShortF(wrestlerId);
		numbers[1] = readShortH(wrestlerId);
		numbers[4] = readShortI(wrestlerId);
		numbers[0] = readShortJ(wrestlerId);
		numbers[5] = readShortK(wrestlerId);
		readFlagBit(wrestlerId);
		return numbers;
	}
	
	public void setShortTable(int wrestlerId, int side) {
		if (side == 0)
			shortA = getShortsFor(wrestlerId);
		else
			shortB = getShortsFor(wrestlerId);
		saveSelection(side == 0 ? shortA : shortB, side == 0 ? 0 : 1);
		fetchPendingImages();
		applyPendingImages();
	}
	
	public int readByteLow(int wrestlerId) {
		return readBits(wrestlerId, 0, 8, false);
	}
	
	public int readByteHigh(int wrestlerId) {
		return readBits(wrestlerId, 8, 8, false);
	}
	
	public int readFlagBit(int wrestlerId) {
		return readBits(wrestlerId, 20, 1, false);
	}
	
	public int readThreeBits(int wrestlerId) {
		return readBits(wrestlerId, 21, 3, false);
	}
	
	public int readSevenBitsA(int wrestlerId) {
		return readBits(wrestlerId, 24, 7, false);
	}
	
	public int readSevenBitsB(int wrestlerId) {
		return readBits(wrestlerId, 31, 7, false);
	}
	
	public int readSevenBitsC(int wrestlerId) {
		return readBits(wrestlerId, 38, 7, false);
	}
	
	public int readSevenBitsD(int wrestlerId) {
		return readBits(wrestlerId, 45, 7, false);
	}
	
	public int readSevenBitsE(int wrestlerId) {
		return readBits(wrestlerId, 52, 7, false);
	}
	
	public int readSevenBitsF(int wrestlerId) {
		return readBits(wrestlerId, 59, 7, false);
	}
	
	public int readSevenBitsG(int wrestlerId) {
		return readBits(wrestlerId, 66, 7, false);
	}
	
	public int readSevenBitsH(int wrestlerId) {
		return readBits(wrestlerId, 73, 7, false);
	}
	
	public int readFourBits(int wrestlerId) {
		return readBits(wrestlerId, 80, 4, false);
	}
	
	public int readSixBits(int wrestlerId) {
		return readBits(wrestlerId, 118, 6, false);
	}
	
	// each record occupies 128 bits of the table
	public int readBits(int i, int bitOffset, int bitCount, boolean signed) {
		i = i * 128 + bitOffset;
		int value;
		if (signed)
			value = GameCanvas.readSignedBits(wrestlerBits, i, bitCount);
		else
			value = GameCanvas.readBits(wrestlerBits, i, bitCount);
		return value;
	}
	
	public void loadBitTable(String path) {
		try {
			int tableSize = 0;
			DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(path));
			tableSize = stream.available() >> 2;
			wrestlerBits = new int[tableSize + 1];
			for (int k = 0; k < tableSize; k++)
				wrestlerBits[k] = stream.readInt();
			stream.close();
		} catch (IOException e) {
		}
		bitWidths = new int[11];
		for (int i = 0; i < 11; i++)
			bitWidths[i] = zeroOrSixBits(i);
	}
	
	public void advanceRound() {
		if (!enabled)
			return;
		enabled = false;
		coinCount = 0;
		focusSide = -1;
		fadeSteps = 0;
		if (playMode == 0) {
			cashTotal++;
			lastPos = careerWrestlerB;
			if (buttonPressed[7]) {
				paused = false;
				state[231] = 0;
			}
			if (roundWinner == 0) {
				if (!buttonPressed[3]) {
					cursorX++;
					menuIndex++;
					if (menuIndex > bestStreak)
						bestStreak = menuIndex;
					int shortfall = 0;
					for (int slot = 0; slot < 8; slot++)
						shortfall += 100
								- getSlotByte(dataIndex,
								MenuScreen.matrixTable[0]
										[slot]);
					damage = 10 < shortfall ? 10 : shortfall;
					int result = readTwoBitFromTwo(kind);
					if (result == 2) {
						cancelled = true;
						turnCount++;
					}
				}
				cachedBlocks[22] = getLowBytes(careerWrestlerB);
				cachedBlocks[23] = getHighBytes(careerWrestlerB);
				flags[4] = true;
				if (moveKind[1] == 5)
					baseCode = findFreeCode(showIndex, 5);
				if (buttonPressed[2])
					flags[5] = true;
				if (buttonPressed[0]) {
					if (moveKind[1] == 7) {
						entryFlags[showIndex] = careerWrestlerA;
						flags[6] = true;
						visibleFlags[3] = true;
						championWon[showIndex * 2 + 1] = true;
					} else if (moveKind[1] == 6) {
						entryKinds[showIndex] = careerWrestlerA;
						if (entryFlags[showIndex] == careerWrestlerA) {
							entryFlags[showIndex] = findFreeCode(showIndex, 2);
							visibleFlags[3] = false;
						}
						championWon[showIndex * 2 + 0] = true;
					} else if (entryKinds[showIndex] == careerWrestlerA)
						pageCount++;
				}
			} else {
				if (!buttonPressed[3]) {
					int shortfall = 0;
					for (int slot = 0; slot < 8; slot++)
						shortfall += 100
								- getSlotByte(dataIndex,
								MenuScreen.matrixTable[0]
										[slot]);
					damage = 5 < shortfall ? 5 : shortfall;
					menuIndex = 0;
				}
				if (buttonPressed[1]) {
					selectedEntryKind--;
					if (selectedEntryKind < dataValue)
						selectedEntryKind = dataValue;
				}
				cachedBlocks[22] = getLowBytes(careerWrestlerA);
				cachedBlocks[23] = getHighBytes(careerWrestlerA);
				flags[4] = false;
				if (buttonPressed[0]) {
					if (entryFlags[showIndex] == careerWrestlerA) {
						entryFlags[showIndex] = careerWrestlerB;
						visibleFlags[3] = false;
					} else if (entryKinds[showIndex] == careerWrestlerA) {
						entryKinds[showIndex] = careerWrestlerB;
						pageCount = 0;
					}
				}
			}
			if (buttonPressed[1]) {
				cycleIndex++;
				if (cycleIndex >= cycleLength)
					cycleIndex = 0;
			}
			computeScore();
		} else if (playMode == 1)
			switchScreen(1, 44);
	}
	
	public void beginTurn(int winningSide) {
		state[220] = 1;
		roundWinner = winningSide;
		clearActions(0);
		clearActions(1);
		GameCanvas.ready = false;
		if (autoPlay && soundEnabled)
			playTrack(54);
		int startTime = GameCanvas.currentTime();
		while (isPlaying()
				&& startTime + 1000 > GameCanvas.currentTime()) {
		}
		deathTimer = 0;
		if (AppTHQWWE09.suspended) {
			switchScreen(1, 208);
			return;
		}
		if (playMode == 0 && buttonPressed[5] || paused) {
			if (paused && playMode != 0)
				switchScreen(1, 44);
			else {
				advanceRound();
				if (damage > 0)
					switchScreen(5, 357);
				else {
					advanceCursor();
					if (entryIndex >= entryLimit)
						advanceTurn();
				}
			}
		} else
			switchScreen(6, 403);
	}
	
	public void computeScore() {
		if (playMode == 1)
			return;
		// each term is capped on its own before being summed
		int earned = 0;
		int part = animDone ? 100 : 0;
		earned += part > 100 ? 100 : part;
		part = (cancelled ? 1 : 0) * 50;
		earned += part > 50 ? 50 : part;
		part = bonus / 50 * 10;
		earned += part > 10 ? 10 : part;
		part = comboCount * 20;
		earned += part > 20 ? 20 : part;
		part = animIndex * 5;
		earned += part > 25 ? 25 : part;
		part = animTicks * 5;
		earned += part > 15 ? 15 : part;
		part = hitCount * 2;
		earned += part > 20 ? 20 : part;
		part = animStep * 3;
		earned += part > 9 ? 9 : part;
		part = chainCount * 4;
		earned += part > 16 ? 16 : part;
		part = streak * 10;
		earned += part > 25 ? 25 : part;
		roundBudget = 3000;
		int level = state[229];
		if (level < 5) {
			roundBudget = 1500;
		} else if (level < 10) {
			roundBudget = 2000;
		} else if (level < 15)
			roundBudget = 2500;
		roundBudget = roundBudget * earned / 100;
		totalScore = 0;
		int lowest = Integer.MAX_VALUE;
		int lowestSlot = -1;
		for (int slot = 0; slot < 10; slot++) {
			if (roundBudget > counters[slot] && lowest > counters[slot]) {
				lowest = counters[slot];
				lowestSlot = slot;
			}
			totalScore += counters[slot];
		}
		if (lowestSlot != -1) {
			totalScore -= counters[lowestSlot];
			counters[lowestSlot] = roundBudget;
			totalScore += counters[lowestSlot];
		}
		earned = 0;
		int unlocked = 0;
		for (int bit = 0; bit < 11; bit++)
			unlocked += ((1 << bit) & unlockBits) <= 0 ? 0 : 1;
		earned += unlocked * 250;
		if (championWon[0])
			earned += 5000;
		if (championWon[1])
			earned += 2500;
		if (championWon[2])
			earned += 5000;
		if (championWon[3])
			earned += 2500;
		earned += 2500 * cursorX / cashTotal;
		if (level < 5) {
			earned += 0;
		} else if (level < 10) {
			earned = earned * 125 / 100;
		} else if (level < 15)
			earned = earned * 150 / 100;
		else
			earned = earned * 175 / 100;
		totalScore += earned;
	}
      public boolean modeFlag;
      public Image loadingImage;
      public boolean[] sideFlags = {false, false};
      public int playerOneId;
      public int playerTwoId;
      public int layer;
      public int stage;
      public int frameDelay = 400;
      public int[] values;
      public int pendingIndex = -1;
      public Image[] portraits = new Image[2];
      public int[] pressed = new int[2];
      public long timestamp;
      public int loadStepIndex;
      public boolean watchMode = false;
      public int suspendState;
      public boolean busyFlag = false;
      public int[] list;
      public int bestRound;
      public int orderIndex;
      public int optionIndex;
      public byte[] headerText;
      public int hits;
      public int gap;
      public int queueIndex;
      public boolean[] slotFlags;
      public int arrowFrame;
      public byte[] payload;
      public long lastEventTime;
      public int historyCount;
      public int healthGap;
      public int boostCount;
      public boolean boostActive;
      public boolean boostUsed;
      public int optionCount = 8;
      public boolean tutorialActive = false;
      public int[] stepMoves;
      public int[] stepCommands;
      public int stepMoveCount;
      public boolean stepFlag = false;
      public int[] messageIds;
      public int[] tagIds;
      public int messageCount;
      public int messageIndex;
      public int tagCount;
      public int[] tutorialData;
      public boolean stepDone;
      public int stepIndex = 0;
      public int textHeight = 0;
      public boolean usesTags = false;
      public static int bottomBarHeight;
      public boolean messageChanged;
      public RecordStore rcdStore;

      public void clearHistory() {
            for (int i = 0; i < 10; i++) {
                  history[i] = 0;
            }
            historyCount = 0;
      }

      public void checkTimeout() {
            // A round advances once 4 seconds have passed since the result screen opened.
            if (System.currentTimeMillis() - idleStart >= 4000L) {
                  advanceRound();
            }
      }

      public void drawIntroAnimation(Graphics g) {
            int cx = this.projectX(0, 0, 0);
            int cy = this.projectY(0, 0, 0);
            // Layers are painted back to front; layer 9 moves at 1/16, layer 8 at 1/4 and layer 7
            // at 1/2 of the center offset for a parallax effect.
            this.arenaAnimator.setOffset(cx >> 4, cy);
            this.arenaAnimator.setKey(9);
            this.arenaAnimator.paint(g);
            this.arenaAnimator.setOffset(cx >> 2, cy);
            this.arenaAnimator.setKey(8);
            this.arenaAnimator.paint(g);
            this.arenaAnimator.setOffset(cx >> 1, cy);
            this.arenaAnimator.setKey(7);
            this.arenaAnimator.seekFrame(this.frameIndex);
            this.arenaAnimator.paint(g);
            this.arenaAnimator.setOffset(cx, cy);
            this.arenaAnimator.setKey(6);
            this.arenaAnimator.seekFrame(this.frameIndex);
            this.arenaAnimator.paint(g);
            this.arenaAnimator.setKey(5);
            this.arenaAnimator.seekFrame(this.frameIndex);
            this.arenaAnimator.paint(g);

            // Frames advance at most once every frameDelay milliseconds and alternate between 0
            // and 1.
            if (System.currentTimeMillis() - this.lastFrameTime > this.frameDelay) {
                  this.lastFrameTime = System.currentTimeMillis();
                  this.frameIndex++;
                  if (this.frameIndex >= 2) {
                        this.frameIndex = 0;
                  }
            }

            // Particles spawn for 3 seconds after effectStart; after that the effect stays on only
            // while loadStepIndex is positive, but existing particles are still painted.
            if (this.loaded) {
                  if (System.currentTimeMillis() - this.effectStart < 3000L) {
                        this.spawnParticles();
                  } else {
                        this.loaded = this.loadStepIndex > 0;
                  }
                  this.paintParticles(g);
            }

            this.arenaAnimator.setOffset(cx, cy);
            this.arenaAnimator.setKey(4);
            this.arenaAnimator.paint(g);

            if (this.state[214] == 1) {
                  int fx = this.frameImage.getWidth();
                  int baseX = this.projectX(0, -700, -4700);
                  int baseY = this.projectY(0, -700, -4700);

                  // Anchor 36 is TOP|LEFT and 40 is TOP|RIGHT, so each pair of frames extends
                  // outward from baseX on both sides.
                  g.drawImage(this.frameImage, baseX, baseY, 36);
                  g.drawImage(this.frameImage, baseX + fx, baseY, 36);
                  g.drawImage(this.frameImage, baseX, baseY, 40);
                  g.drawImage(this.frameImage, baseX - fx, baseY, 40);

                  int spread = this.spriteImage.getWidth() - 16;
                  this.spriteImage.getHeight();

                  for (int i = 0; i < 4; i++) {
                        g.drawImage(this.spriteImage, baseX + fx * 2 - 10 + spread * i, baseY + 35 * (i + 1), 36);
                        // Transform 2 mirrors the sprite on the right-hand side. Each of the four
                        // rows moves 35 pixels down and spreads outward by the sprite width less
                        // 16.
                        g.drawRegion(this.spriteImage, 0, 0, this.spriteImage.getWidth(), this.spriteImage.getHeight(), 2,
                              baseX - fx * 2 + 10 - spread * i, baseY + 35 * (i + 1), 40);
                  }
            }
      }

      public void drawBackdrop(Graphics g, boolean sideZeroWon) {
            g.fillRect(0, 0, screenWidth, screenHeight);
            if (sideZeroWon) {
                  // Value 63 highlights the focused entry: activeIndex when side 0 won, otherwise
                  // altFocusIndex.
                  this.pressed[this.activeIndex] = 63;
            } else {
                  this.pressed[this.altFocusIndex] = 63;
            }
            this.paintTrack(g);
      }

      public void drawStatusPanel(Graphics g) {
            if (this.enabled) {
                  this.fillBackground(g, 0);
                  this.drawBackdrop(g, this.roundWinner == 0);

                  // A round with no winning side (neither 0 nor 1) shows only one centered message.
                  if (this.roundWinner != 0 && this.roundWinner != 1) {
                        byte[] text = this.getTextBytes(319);
                        this.drawAlignedBytes(g, this.digitFont, text, 0, text.length,
                              GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, 3);
                        return;
                  }

                  // the name of side 0, as setUpRound reads it for the bars
                  byte[] heroLabel = this.sideZeroName;
                  byte[] heroValue = this.getTextBytes(this.roundWinner == 0 ? 280 : 281);

                  int statsOffset = this.digitFont.regionHeight;

                  // The label and value sit 7/8 of a line height above and below the center.
                  this.drawAlignedBytes(g, this.digitFont, heroLabel, 0, heroLabel.length,
                        GameCanvas.screenWidth >> 1,
                        (GameCanvas.screenHeight >> 1) - (7 * statsOffset >> 3), 3);

                  this.drawAlignedBytes(g, this.digitFont, heroValue, 0, heroValue.length,
                        GameCanvas.screenWidth >> 1,
                        (GameCanvas.screenHeight >> 1) + (7 * statsOffset >> 3), 3);
            }
      }

      public void clampOptionCount() {
            // The menu holds at most 8 rows, because items 36..43 and 61..68 are all the space it
            // has.
            if (optionCount > 8) {
                  optionCount = 8;
            }
      }

      public void fillStatsPanel(int side) {
            // state keeps two entries per stat, side 0 then side 1, so side is added to each
            // even base index.
            if (side == 0) {
                  items[49] = getLowBytes(playerOneId);
            } else {
                  items[49] = getLowBytes(playerTwoId);
            }
            int total = 0;
            int value = state[0 + side];
            items[61] = formatNumber(value);
            total += value;
            value = state[2 + side];
            items[62] = formatNumber(value);
            total += value;
            value = state[4 + side];
            items[63] = formatNumber(value);
            total += value;
            value = state[6 + side];
            items[64] = formatNumber(value);
            total += value;
            value = state[8 + side];
            items[65] = formatNumber(value);
            total += value;
            value = state[14 + side];
            items[66] = formatNumber(value);
            total += value;
            value = state[10 + side];
            items[67] = formatNumber(value);
            total += value;
            value = state[12 + side];
            items[68] = formatNumber(value);
            // The total counts all eight stat values; the last one is added inline here.
            items[69] = formatNumber(total + value);
            int style = state[18 + side];
            items[70] = null;
            // Styles 1 to 6 map to text 106 to 111; any other value uses text 248.
            if (style == 1) {
                  items[70] = getTextBytes(106);
            } else if (style == 2) {
                  items[70] = getTextBytes(107);
            } else if (style == 3) {
                  items[70] = getTextBytes(108);
            } else if (style == 4) {
                  items[70] = getTextBytes(109);
            } else if (style == 5) {
                  items[70] = getTextBytes(110);
            } else if (style == 6) {
                  items[70] = getTextBytes(111);
            } else {
                  items[70] = getTextBytes(248);
            }
      }

      public void buildOptionsMenu() {
            // Eight rows are cleared even when optionCount is smaller, so no labels or values from
            // an earlier, longer menu remain.
            for (int i = 0; i < 8; i++) {
                  items[36 + i] = null;
                  items[61 + i] = null;
            }
            items[44] = null;
            int messageId = getNodeBitmap(565);
            items[49] = getTextBytes(messageId);
            // Only options 0, 4 and 5 show a value; option 0's text ids do not follow the mode
            // order, since mode 1 uses 305 and mode 2 uses 304.
            for (int i = 0; i < optionCount; i++) {
                  items[36 + i] = getTextBytes(295 + i);
                  if (i == 0) {
                        byte[] text = null;
                        if (mode == 0) {
                              text = getTextBytes(303);
                        } else if (mode == 1) {
                              text = getTextBytes(305);
                        } else if (mode == 2) {
                              text = getTextBytes(304);
                        }
                        items[61 + i] = text;
                  } else if (i == 4) {
                        items[61 + i] = formatNumber(state[229]);
                  } else if (i == 5) {
                        byte[] text;
                        if (watchMode) {
                              text = getTextBytes(303);
                        } else {
                              text = getTextBytes(306);
                        }
                        items[61 + i] = text;
                  }
            }
      }

      /**
       * Key 6 steps left, key 7 steps right and key 8 confirms. Except for the two stat screens,
       * each option rebuilds the menu so the shown values stay current.
       */
      public void handleOption(int option, int key) {
            int refresh = 1;
            if (option < optionCount) {
                  if (option == 0) {
                        if (key == 6) {
                              mode--;
                              if (mode < 0) {
                                    // Control mode cycles through 0, 1 and 2 in both directions.
                                    mode = 2;
                              }
                        } else if (key == 7) {
                              mode++;
                              if (mode > 2) {
                                    mode = 0;
                              }
                        }
                        // The modeOffsets pairs are: mode 0 is side 0 at -1 and side 1 at 193,
                        // mode 1 is both at 193, mode 2 is both at -1.
                        if (mode == 0) {
                              modeOffsets[0] = -1;
                              modeOffsets[1] = 193;
                        } else if (mode == 1) {
                              modeOffsets[0] = 193;
                              modeOffsets[1] = 193;
                        } else {
                              modeOffsets[0] = -1;
                              modeOffsets[1] = -1;
                        }
                        // Changing control mode clears the queues, lanes, locks and pending
                        // selection of both sides so no input from the old mode carries over.
                        clearActions(1);
                        clearActions(0);
                        finishAction(1);
                        finishAction(0);
                        locked[1] = false;
                        locked[0] = false;
                        pendingIndex = -1;
                        state[139] = 0;
                        state[138] = 0;
                  } else if (option == 1) {
                        if (key == 8) {
                              boostCount++;
                              boostActive = true;
                              // The health gap is state[27] minus state[26], floored at 0.
                              healthGap = state[27] - state[26];
                              healthGap = healthGap < 0 ? 0 : healthGap;
                              beginTurn(0);
                        }
                  } else if (option == 2) {
                        if (key == 8) {
                              boostCount = 0;
                              boostActive = false;
                              healthGap = 0;
                              boostUsed = false;
                              beginTurn(1);
                        }
                  } else if (option == 3) {
                        if (key == 8) {
                              state[0] = 100;
                              state[2] = 100;
                              state[4] = 100;
                              state[6] = 100;
                              state[8] = 100;
                              state[14] = 100;
                              state[10] = 100;
                              state[12] = 100;
                        }
                  } else if (option == 4) {
                        if (key == 7) {
                              int level = state[229];
                              // The level at state[229] wraps within 0..20; for example 20
                              // plus one becomes 0.
                              if (++level > 20) {
                                    level = 0;
                              }
                              state[229] = level;
                        } else if (key == 6) {
                              int level = state[229];
                              if (--level < 0) {
                                    level = 20;
                              }
                              state[229] = level;
                        }
                        // Side two's eight stats are scaled by the new level right away. Odd
                        // state indexes hold side 1 and even indexes hold side 0.
                        state[1] = computeScore(slotOrSeven(playerTwoId), state[229]);
                        state[3] = computeScore(slotOrSevenB(playerTwoId), state[229]);
                        state[5] = computeScore(slotOrSevenC(playerTwoId), state[229]);
                        state[7] = computeScore(slotOrSevenD(playerTwoId), state[229]);
                        state[9] = computeScore(slotOrSevenE(playerTwoId), state[229]);
                        state[15] = computeScore(slotOrSevenF(playerTwoId), state[229]);
                        state[11] = computeScore(slotOrSevenG(playerTwoId), state[229]);
                        state[13] = computeScore(slotOrSevenH(playerTwoId), state[229]);
                  } else if (option == 5) {
                        // Watch mode can only be toggled in control mode 2, where neither side is
                        // driven by the 193 control value.
                        if (mode == 2 && (key == 7 || key == 6 || key == 8)) {
                              watchMode = !watchMode;
                        }
                  } else if (option == 6) {
                        switchScreen(10, 584);
                        fillStatsPanel(0);
                        refresh = 0;
                  } else if (option == 7) {
                        switchScreen(10, 584);
                        fillStatsPanel(1);
                        refresh = 0;
                  }
                  if (refresh != 0) {
                        buildOptionsMenu();
                  }
            }
      }

      public void stopAllTracks() {
            // Tracks 51 to 58 are stopped one by one by pointing playingTrack at each in turn.
            for (int i = 51; i < 59; i++) {
                  playingTrack = i;
                  stopTrack();
            }
            playingTrack = -1;
      }

      public void unloadTracks() {
            stopAllTracks();
            for (int i = 52; i < 59; i++) {
                  engine.releaseResource(i);
            }
            playingTrack = -1;
      }

      public void loadTracks() {
            // Preloads tracks 52 to 57; track 58, the looping one, is loaded when it is first
            // played.
            for (int i = 52; i <= 57; i++) {
                  engine.getResource(i);
            }
            playingTrack = -1;
      }

      public void stopTrack() {
            if (playingTrack != -1) {
                  // Stopping also rewinds to time 0 so the next start plays from the beginning;
                  // errors are ignored and the track is marked stopped in any case.
                  try {
                        Player player = (Player) engine.resources[playingTrack];
                        if (player != null) {
                              try {
                                    player.stop();
                                    player.setMediaTime(0L);
                              } catch (Exception e) {}
                        }
                  } catch (Exception e) {}
                  playingTrack = -1;
            }
      }

      public void playTrack(int track) {
            // Music starts only when not suspended, sound and music are both on, and the
            // application is not paused; track -1 means no track.
            if (suspendState == 0 && soundEnabled && autoPlay && !AppTHQWWE09.paused && track != -1) {
                  Player player = (Player) engine.getResource(track);
                  if (player != null) {
                        ((VolumeControl) player.getControl("VolumeControl")).setLevel(60);
                        stopTrack();
                        this.playingTrack = track;
                        try {
                              // Only track 58 loops forever; the others play once.
                              if (track == 58) {
                                    player.setLoopCount(-1);
                              }
                              player.realize();
                              player.prefetch();
                              player.start();
                        } catch (Exception e) {
                              // If the player fails to start, playingTrack returns to -1, so
                              // stopTrack and isPlaying will not touch a track that never started.
                              this.playingTrack = -1;
                        }
                  }
            }
      }

      public boolean isPlaying() {
            boolean playing = false;
            if (playingTrack != -1) {
                  Player player = (Player) engine.getResource(playingTrack);
                  if (player != null) {
                        // Only a track that is playing, not one that is merely prefetched, counts.
                        playing = player.getState() == Player.STARTED;
                  }
            }
            return playing;
      }

      public void loadTutorialStep(int index) {
            // Entry 0 of the tutorial data is the step count and entries 1..n are bit positions,
            // so step i's offset is read from index i + 1.
            int pos = tutorialData[index + 1];
            // Bit fields are read in a fixed order: a 3-bit move count (at most 7 moves), 8 bits
            // per move, four 9-bit commands, a 1-bit flag, the message list, then a 2-bit tag
            // count (at most 3 tags) with 8 bits per tag. The scan in loadTutorial walks the same
            // layout, so both must change together.
            stepMoveCount = GameCanvas.readBits(tutorialData, pos, 3);
            pos += 3;
            for (int i = 0; i < stepMoveCount; i++) {
                  stepMoves[i] = GameCanvas.readBits(tutorialData, pos, 8);
                  pos += 8;
            }
            stepCommands[0] = GameCanvas.readBits(tutorialData, pos, 9);
            pos += 9;
            stepCommands[1] = GameCanvas.readBits(tutorialData, pos, 9);
            pos += 9;
            stepCommands[2] = GameCanvas.readBits(tutorialData, pos, 9);
            pos += 9;
            stepCommands[3] = GameCanvas.readBits(tutorialData, pos, 9);
            pos += 9;
            stepFlag = GameCanvas.readBits(tutorialData, pos, 1) == 1;
            pos++;
            messageCount = GameCanvas.readBits(tutorialData, pos, 0);
            pos += 0;
            for (int i = 0; i < messageCount; i++) {
                  messageIds[i] = GameCanvas.readBits(tutorialData, pos, 0);
                  pos += 0;
            }
            tagCount = GameCanvas.readBits(tutorialData, pos, 2);
            pos += 2;
            for (int i = 0; i < tagCount; i++) {
                  tagIds[i] = GameCanvas.readBits(tutorialData, pos, 8);
                  pos += 8;
            }
            // When a step has tags, tag text replaces the message list and messageCount is reused
            // as the tag count, so the panel and the advance logic both page through tags.
            if (tagCount > 0) {
                  usesTags = true;
            } else {
                  usesTags = false;
            }
            if (usesTags) {
                  messageCount = tagCount;
            }
            messageIndex = 0;
            messageChanged = true;
            // During the opening phase control mode 1 is forced; the commands for both sides, at
            // indexes 0 and 2, run first, and the follow-up commands at indexes 1 and 3 run in
            // updateTutorial.
            mode = 1;
            if (stepCommands[0] != 0) {
                  requestAction(0, stepCommands[0], 1, true);
            }
            if (stepCommands[2] != 0) {
                  requestAction(1, stepCommands[2], 1, true);
            }
            phaseOne = false;
            phaseTwo = false;
            stepDone = false;
            // Measure the message height without drawing
            if (usesTags) {
                  byte[] text = expandTags(tagIds[messageIndex]);
                  // A null Graphics makes the wrap routine only measure; the 1000 pixel height
                  // limit keeps the measurement from being cut short.
                  textHeight = drawWrappedLines(null, this.digitFont, text, 5, 5, GameCanvas.screenWidth - 10, 1000, 0, 20);
            } else {
                  int entry = messageIds[messageIndex];
                  textHeight = drawWrappedEntry(null, this.digitFont, entry, 5, 5, GameCanvas.screenWidth - 10, 1000, 0, -1, 20);
            }
      }

      /**
       * Each step has three phases: wait until both sides are idle with state[128] and [129]
       * clear, then issue the second commands; wait until both sides are idle again; then page
       * through messages on fire until all are shown.
       */
      public void updateTutorial() {
            if (paused) {
                  if (!phaseOne) {
                        if (isQueueEmpty(0) && isQueueEmpty(1) && state[128] == 0 && state[129] == 0) {
                              phaseOne = true;
                              mode = 0;
                              if (stepCommands[1] != 0) {
                                    requestAction(0, stepCommands[1], 1, true);
                              }
                              if (stepCommands[3] != 0) {
                                    requestAction(1, stepCommands[3], 1, true);
                              }
                        }
                  } else if (!phaseTwo) {
                        if (isQueueEmpty(1) && isQueueEmpty(0) && state[129] == 0) {
                              phaseTwo = true;
                        }
                  } else if (phaseTwo) {
                        mode = 1;
                        stepDone = messageIndex >= messageCount;
                        if (stepDone) {
                              stepIndex++;
                              // Once the last step is finished the tutorial hands over to a normal
                              // turn instead of loading another step.
                              if (stepIndex == tutorialData[0]) {
                                    beginTurn(0);
                              } else {
                                    loadTutorialStep(stepIndex);
                              }
                        } else {
                              if ((engine.keyState & GameCanvas.MASK_FIRE) > 0) {
                                    messageIndex++;
                                    messageChanged = true;
                              }
                              // Key states are cleared each frame, so a held fire key advances
                              // only one message per press.
                              engine.keyState = 0;
                        }
                  }
            }
      }

      public void loadTutorial() {
            try {
                  // The resource is read as big-endian 32-bit ints; available() / 4 assumes the
                  // whole file is buffered and drops any trailing bytes that do not fill an int.
                  // Any failure is swallowed and leaves the arrays unset.
                  DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(engine.resourceName(28)));
                  int count = stream.available() / 4;
                  tutorialData = new int[count];
                  for (int i = 0; i < count; i++) {
                        tutorialData[i] = stream.readInt();
                  }
                  int maxMoves = 0;
                  int maxMessages = 0;
                  int maxTags = 0;
                  // Scan every step for the largest list sizes
                  for (int step = 0; step < tutorialData[0]; step++) {
                        int pos = tutorialData[step + 1];
                        int moves = GameCanvas.readBits(tutorialData, pos, 3);
                        if (moves > maxMoves) {
                              maxMoves = moves;
                        }
                        pos += 3;
                        // Skips the moves (8 bits each), the four 9-bit commands and the 1-bit
                        // flag to reach the message count; this must match the order used in
                        // loadTutorialStep.
                        int next = pos + 8 * moves;
                        next += 9;
                        next += 9;
                        next += 9;
                        next += 9;
                        next++;
                        int messages = GameCanvas.readBits(tutorialData, next, 0);
                        if (messages > maxMessages) {
                              maxMessages = messages;
                        }
                        next += 0;
                        int tags = GameCanvas.readBits(tutorialData, next, 2);
                        if (tags > maxTags) {
                              maxTags = tags;
                        }
                  }
                  stepMoves = new int[maxMoves];
                  messageIds = new int[maxMessages];
                  tagIds = new int[maxTags];
                  stepCommands = new int[4];
                  stream.close();
            } catch (Exception e) {}
      }

      public void startTutorial() {
            stepIndex = 0;
            // the panel of drawTutorialPanel with the padding above it
            bottomBarHeight = panelHeight + 8;
            loadTutorialStep(0);
            // Both sides get control value -1 so the tutorial's scripted commands drive the match.
            modeOffsets[0] = -1;
            modeOffsets[1] = -1;
            setMode(2, false);
      }

      public void drawTutorialPanel(Graphics graphics) {
            graphics.setColor(0);
            graphics.setClip(0, GameCanvas.screenHeight - bottomBarHeight, GameCanvas.screenWidth, bottomBarHeight);
            int margin = 7;
            int padding = 8;
            int top = screenHeight - panelHeight - padding;
            int height = screenHeight - top;
            graphics.fillRect(0, top, screenWidth, height);
            graphics.setColor(16777215);
            graphics.drawRect(2, top + 2, screenWidth - 4, height - 4);
            // The panel frame is always drawn, but the text only while unshown messages remain;
            // panelTop is recorded for others to use.
            if (messageIndex < messageCount) {
                  if (usesTags) {
                        graphics.setColor(16777215);
                        byte[] text = expandTags(tagIds[messageIndex]);
                        drawWrappedLines(graphics, this.digitFont, text, margin, top + padding,
                              GameCanvas.screenWidth - margin * 3, panelHeight + padding * 2, 0, 20);
                  } else {
                        int entry = messageIds[messageIndex];
                        int start = this.engine.textOffsets[entry];
                        // The entry's length is the next entry's offset minus its own, and the
                        // last entry runs to the end of the text.
                        int end = entry + 1 < this.engine.textCount ? this.engine.textOffsets[entry + 1] : this.engine.textLength;
                        drawWrappedEntry(graphics, this.digitFont, messageIds[messageIndex], margin, top + padding,
                              GameCanvas.screenWidth - margin * 3, panelHeight + padding * 2, 0, end - start, 20);
                  }
            }
            panelTop = top;
      }

      public void drawContinueArrow(Graphics graphics) {
            if (phaseTwo) {
                  int frame = 0;
                  // Frames 0..6 hold the first image, then 7..11 step through 1, 2, 3, 2, 1; the
                  // counter wraps after 12, giving a 13-tick cycle.
                  if (arrowFrame >= 0 && arrowFrame <= 6) {
                        frame = 0;
                  } else if (arrowFrame == 7) {
                        frame = 1;
                  } else if (arrowFrame == 8) {
                        frame = 2;
                  } else if (arrowFrame == 9) {
                        frame = 3;
                  } else if (arrowFrame == 10) {
                        frame = 2;
                  } else if (arrowFrame == 11) {
                        frame = 1;
                  }
                  arrowFrame++;
                  if (arrowFrame > 12) {
                        arrowFrame = 0;
                  }
                  Image image = (Image) this.engine.getResource(62 + frame);
                  graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                  // Anchor 33 is BOTTOM|HCENTER.
                  graphics.drawImage(image, GameCanvas.screenWidth - 15,
                        GameCanvas.screenHeight - 54 - (image.getHeight() >> 1) + 2 - 5, 33);
            }
      }

      public void releaseAllSlots() {
            for (int i = 0; i < 3; i++) {
                  releaseSlot(i);
            }
      }

      public void releaseSide(int side) {
            int slot = state[54 + side];
            // Only a side holding a slot with a positive state is released. Slot 0 maps to node
            // 294, slot 1 to 298 and slot 2 to 296.
            if (state[56 + side] > 0 && slot != -1) {
                  state[54 + side] = -1;
                  state[232 + slot] = -1;
                  state[56 + side] = 1;
                  if (slot == 0) {
                        setNodeFlag(294, true);
                  } else if (slot == 1) {
                        setNodeFlag(298, true);
                  } else {
                        setNodeFlag(296, true);
                  }
            }
      }

      public void releaseSlot(int slot) {
            // state[232 + slot] names the side holding the slot, or -1 when it is free; the
            // side's links are cleared only when a side was holding it.
            int side = state[232 + slot];
            state[232 + slot] = -1;
            // The node index here is 294 + 2 * slot, so slot 1 gives 296 and slot 2 gives 298, the
            // reverse of what releaseSide and assignSlot use.
            setNodeFlag(294 + 2 * slot, true);
            if (side > -1) {
                  state[54 + side] = -1;
                  state[56 + side] = 1;
            }
      }

      public void assignSlot(int slot, int side) {
            // A side is in state 3 when holding slot 2 and state 2 for other slots; state[54 +
            // side] and state[232 + slot] are linked both ways.
            state[56 + side] = slot == 2 ? 3 : 2;
            state[54 + side] = slot;
            state[232 + slot] = side;
            if (slot == 0) {
                  setNodeFlag(294, false);
            } else if (slot == 1) {
                  setNodeFlag(298, false);
            } else {
                  setNodeFlag(296, false);
            }
      }

      public void drawLoading(Graphics graphics) {
            fillBackground(graphics, 0);
            // loadStepCount must not be 0. The two-digit text assumes a percentage below 100; at 100
            // the tens digit is the character after '9'.
            int percent = this.loadStepIndex * 100 / loadStepCount;
            loadingImage = (Image) this.engine.getResource(17);
            if (loadingImage != null) {
                  graphics.drawImage(loadingImage, this.engine.centerX, this.engine.centerY - this.engine.centerY / 4, 3);
            }
            // Without a font only a thin 5-pixel bar is drawn across the full width; with a font a
            // framed 60-pixel bar and a percentage are shown.
            if (digitFont == null) {
                  int barHeight = 5;
                  graphics.setColor(16777215);
                  graphics.fillRect(0, GameCanvas.screenHeight - barHeight, this.loadStepIndex * GameCanvas.screenWidth / loadStepCount, barHeight);
            } else {
                  int barHeight = 9;
                  int barWidth = 60;
                  graphics.setColor(16777215);
                  graphics.drawRect(this.engine.centerX - barWidth / 2, this.engine.centerY + this.engine.centerY / 2 - 2, barWidth + 3, barHeight + 3);
                  graphics.fillRect(this.engine.centerX - barWidth / 2 + 2, this.engine.centerY + this.engine.centerY / 2, this.loadStepIndex * barWidth / loadStepCount, barHeight);
                  byte[] text = new byte[3];
                  text[0] = (byte) (48 + percent / 10);
                  text[1] = (byte) (48 + percent % 10);
                  text[2] = 37;
                  drawAlignedBytes(graphics, digitFont, text, 0, 3, this.engine.centerX, this.engine.centerY + this.engine.centerY / 2 + barHeight / 2 + 1, 3);
            }
      }

      public void loadSaveSlots() {
            // Three slots of 56 bytes each make 168 bytes; with no record loaded, every slot stays
            // zeroed and the header is 0.
            byteBuffer = new byte[PACKED_BYTE_OFFSET];
            extraRows = 0;
            if (infoBytes != null) {
                  // Record layout: the header byte sits at index 2 and slot data starts at index
                  // 3, so the record must hold at least 171 bytes.
                  extraRows = infoBytes[2];
                  for (int i = 0; i < PACKED_BYTE_OFFSET; i++) {
                        byteBuffer[i] = infoBytes[3 + i];
                  }
            }
      }

      public void writeSlot(int slot, byte[] data) {
            copySlot(slot, data, true);
      }

      public void readSlot(int slot, byte[] data) {
            copySlot(slot, data, false);
      }

      // Slots are numbered -1, -2, -3; each holds 56 bytes
      public void copySlot(int slot, byte[] data, boolean store) {
            // Slot numbers are negative, so -1 maps to byte 0, -2 to byte 56 and -3 to byte 112;
            // any other value lands outside the 168-byte buffer and throws.
            int base = (-slot - 1) * ROW_STRIDE;
            for (int i = 0; i < ROW_STRIDE; i++) {
                  if (store) {
                        byteBuffer[base + i] = data[i];
                  } else {
                        data[i] = byteBuffer[base + i];
                  }
            }
      }

      public int getSlotStyle(int slot) {
            // Reads byte 24 of the slot's 56-byte block; the byte is sign-extended, so stored
            // values above 127 come back negative.
            return byteBuffer[(-slot - 1) * ROW_STRIDE + 24];
      }

      public void setSlotStyle(int slot, int value) {
            // Only the low 8 bits of the value are kept; for example 300 is stored as 44.
            byteBuffer[(-slot - 1) * ROW_STRIDE + 24] = (byte) value;
      }

      public int getSlotShow(int slot) {
            // Byte 23 of the slot's block, sign-extended like the other single-byte fields.
            return byteBuffer[(-slot - 1) * ROW_STRIDE + 23];
      }

      public void setSlotShow(int slot, int value) {
            byteBuffer[(-slot - 1) * ROW_STRIDE + 23] = (byte) value;
      }

      public int getSlotTheme(int slot) {
            // Byte 25 of the slot's block, sign-extended like the other single-byte fields.
            return byteBuffer[(-slot - 1) * ROW_STRIDE + 25];
      }

      public void setSlotTheme(int slot, int value) {
            byteBuffer[(-slot - 1) * ROW_STRIDE + 25] = (byte) value;
      }
    private static final int SHORT_SIZE = 11;

    private static final int ROW_STRIDE = 56;

    private static final int OFF_NAME = 0;

    private static final int OFF_DATA = 11;

    private static final int OFF_SHORTS = 34;

    private static final int PACKED_BYTE_OFFSET = 168;

    private static final String RMS_STORE_NAME = "WWE09RMS2d";
    public int loadStepCount = 1;
    public int[] charCodes = new int[4];
    public static int defaultCode = 263;
    public int[] selectionPair = new int[2];
    public int shakeDY = 2;
    public int item9;
    public int selectedEntry;
    public int[] scoreValues;
    public int[] markers;
    public Object pendingImages;
    public boolean isNewStore = false;
    public long modeStartMs;

    /**
     * Returns the unsigned byte at the given offset in the given slot's 56-byte block.
     *
     * @param slot  Negative slot number; -1 is the first block.
     * @param index Byte offset inside that slot's block.
     * @return The byte interpreted as a non-negative int (0-255).
     */
    public int getSlotByte(int slot, int index) {
        // Slots are numbered negatively: -1 maps to block 0, -2 to block 1, and so on. For
        // example, slot -3 with index 5 reads byteBuffer[2 * 56 + 5] = byteBuffer[117].
        int v = byteBuffer[(-slot - 1) * ROW_STRIDE + index];
        // Java bytes are signed, so a stored 0xFF reads back as -1 and is lifted to 255 here.
        return v < 0 ? v + 256 : v;
    }

    /**
     * Stores the low byte of the value at the given offset in the given slot's block.
     */
    public void setSlotByte(int slot, int index, int value) {
        // The cast keeps only the low 8 bits, so 300 is stored as 44. Read it back through
        // getSlotByte to get it unsigned.
        byteBuffer[(-slot - 1) * ROW_STRIDE + index] = (byte) value;
    }

    /** Reads the slot's 11 name bytes into the output array, skipping bytes that do not fit. */
    public void readSlotName(int slot, byte[] out) {
        // Out-of-range writes into the output array are swallowed per byte, so an output shorter
        // than 11 bytes gets a partial name instead of an exception.
        int base = (-slot - 1);
        for (int i = 0; i < SHORT_SIZE; i++) {
            try {
                out[i] = byteBuffer[base * ROW_STRIDE + OFF_NAME + i];
            } catch (Exception ignored) {
            }
        }
    }

    /** Writes 11 name bytes into the slot. */
    public void writeSlotName(int slot, byte[] name) {
        int base = (-slot - 1);
        for (int i = 0; i < SHORT_SIZE; i++) {
            byteBuffer[base * ROW_STRIDE + OFF_NAME + i] = name[i];
        }
    }

    /** Reads the 11 data bytes for the given slot into the output array. */
    public void readSlotData(int slot, byte[] data) {
        int base = (-slot - 1);
        for (int i = 0; i < SHORT_SIZE; i++) {
            data[i] = byteBuffer[base * ROW_STRIDE + OFF_DATA + i];
        }
    }

    /**
     * Writes the 11 data bytes into the slot's data region.
     */
    public void writeSlotData(int slot, byte[] data) {
        int base = (-slot - 1);
        for (int i = 0; i < SHORT_SIZE; i++) {
            byteBuffer[base * ROW_STRIDE + OFF_DATA + i] = data[i];
        }
    }

    /**
     * Writes 11 short values (high byte first within each pair)
     * into the slot's short region.
     */
    public void writeSlotShorts(int slot, short[] values) {
        int base = (-slot - 1);
        for (int i = 0; i < SHORT_SIZE; i++) {
            // Big-endian split: 0x1234 becomes hi 0x12 at the even offset and lo 0x34 at the odd
            // one. 11 shorts fill bytes 34-55, the end of the 56-byte block.
            byte hi = (byte) ((values[i] & 0xFF00) >> 8);
            byte lo = (byte) (values[i] & 0x00FF);
            byteBuffer[base * ROW_STRIDE + OFF_SHORTS + i * 2 + 0] = hi;
            byteBuffer[base * ROW_STRIDE + OFF_SHORTS + i * 2 + 1] = lo;
        }
    }

    /** Reads the 11 short values for the given slot into the output array. */
    public void readSlotShorts(int slot, short[] values) {
        int base = (-slot - 1);
        for (int i = 0; i < SHORT_SIZE; i++) {
            // The high byte comes first, matching the layout writeSlotShorts produces.
            values[i] = (short) (byteBuffer[base * ROW_STRIDE + OFF_SHORTS + i * 2 + 0] << 8 | byteBuffer[base * ROW_STRIDE + OFF_SHORTS + i * 2 + 1] & 0xFF);
        }
    }

    /**
     * Resets a slot to its empty state: zeroes the name and data regions and
     * bytes 23 and 25, sets the eight bytes 26-33 to 1, and zeroes the short region.
     */
    public void clearSlot(int slot) {
        int base = (-slot - 1);
        int baseOff = base * ROW_STRIDE;

        // Name bytes are 0-10 and data bytes are 11-21, so this loop clears bytes 0-21 of the
        // block.
        for (int i = 0; i < SHORT_SIZE; i++) {
            byteBuffer[base * ROW_STRIDE + OFF_DATA + i] = 0;
            byteBuffer[base * ROW_STRIDE + OFF_NAME + i] = 0;
        }

        byteBuffer[baseOff + 25] = 0;
        byteBuffer[baseOff + 23] = 0;

        // An empty slot holds 1 in bytes 26-33, not 0. Code that treats a cleared slot as all zero
        // must allow for this.
        for (int i = 0; i < 8; i++) {
            byteBuffer[baseOff + 26 + i] = 1;
        }

        // The short region is cleared byte by byte, so every short in a cleared slot reads back as
        // 0.
        for (int i = 0; i < SHORT_SIZE; i++) {
            byteBuffer[base * ROW_STRIDE + OFF_SHORTS + i * 2 + 0] = 0;
            byteBuffer[base * ROW_STRIDE + OFF_SHORTS + i * 2 + 1] = 0;
        }
    }

    /**
     * Returns the unsigned low byte of a short (returned as 0-255),
     * stored in the slot's short region.
     */
    public int getSlotShortLow(int slot, int index) {
        // The low byte of short N sits at offset 34 + 2N + 1. For N = 3 that is block offset 41.
        int v = byteBuffer[(-slot - 1) * ROW_STRIDE + OFF_SHORTS + index * 2 + 1];
        return v < 0 ? v + 256 : v;
    }

    /** Returns the unsigned high byte of a short stored in the slot's short region. */
    public int getSlotShortHigh(int slot, int index) {
        int v = byteBuffer[(-slot - 1) * ROW_STRIDE + OFF_SHORTS + index * 2 + 0];
        return v < 0 ? v + 256 : v;
    }

    public void render(Graphics g) {
        paintTitleAndWrestler(g);
    }

    public void updatePendingImages() {
        // Images fetched in one update are only attached in a later update, never in the same
        // call.
        if (pendingImages != null) {
            applyPendingImages();
        } else if (archive.isReady() && fadeTimer <= 3) {
            fetchPendingImages();
        }

        if (fadeTimer > 0) {
            --fadeTimer;
        }
    }

    public void applyPendingImages() {
        // The bank picks which side animator receives the images. If that animator is null, the
        // images are dropped.
        if ((activeBank == 0 ? sideZeroAnimator : sideOneAnimator) != null) {
            (activeBank == 0 ? sideZeroAnimator : sideOneAnimator).frameImages = (Image[]) pendingImages;
        }
        // Clearing the reference before System.gc() lets the collector reclaim the array when no
        // side animator kept it.
        pendingImages = null;
        System.gc();
    }

    public void fetchPendingImages() {
        // Frame values are cleared right after rendering, so the archive does not keep the
        // selection once images are produced.
        pendingImages = archive.render((byte) 2);
        archive.setFrameValues(null);
    }

    public void saveSelection(short[] selection, int bank) {
        if (!archive.isLoaded()) {
            resetGame();
        }
        // Exactly 11 entries are copied, one per short in a slot, so the selection array must hold
        // at least 11.
        for (int i = 0; i < SHORT_SIZE; i++) {
            selectionState[i] = selection[i];
        }

        archive.setFrameValues(selectionState);
        activeBank = bank;
        // Restarts the fade countdown that updatePendingImages uses to delay the next image fetch.
        fadeTimer = 6;
    }

    public void changeSelection(int delta) {
        fadeTimer = 6;
        int partRow = currentValue;
        int part = -1;
        int editLow = 0;
        // The working copy is reloaded from the slot numbered errorCount, so edits always start
        // from the stored values.
        readSlotShorts(errorCount, selectionState);
        // When selectedRow is 1, the low byte (colour index) is edited. Otherwise the high byte
        // (palette index) is edited.
        if (selectedRow == 1) {
            editLow = 1;
        }
        // Map the cursor position to the index of the selection entry it edits
        if (cursorTarget == 0) {
            if (partRow == 0) {
                part = 2;
            } else if (partRow == 1) {
                part = 8;
            } else if (partRow == 2) {
                part = 9;
            } else if (partRow == 3) {
                part = 4;
            }
        } else if (cursorTarget == 1) {
            if (partRow == 0) {
                part = 7;
            } else if (partRow == 1) {
                part = 10;
            } else if (partRow == 2) {
                part = 6;
            } else if (partRow == 3) {
                part = 3;
            } else if (partRow == 4) {
                part = 1;
            } else if (partRow == 5) {
                part = 5;
            }
        }
        // Cursor positions without a mapped entry change nothing and do not write the slot, though
        // fadeTimer has already been reset.
        if (part == -1) {
            return;
        }
        int count = editLow != 0 ? archive.getColorCount(part) : archive.getPaletteCount(part);
        int lowIndex = selectionState[part] & 0xff;
        int highIndex = (selectionState[part] & 0xff00) >> 8;
        if (editLow != 0) {
            // A delta of 6 steps backward. Any other value steps forward.
            lowIndex += delta == 6 ? -1 : 1;
            if (lowIndex < 0) {
                // The index wraps at both ends. With count 5, stepping back from 0 gives 4 and
                // stepping forward from 4 gives 0.
                lowIndex = count - 1;
            } else if (lowIndex >= count) {
                lowIndex = 0;
            }
            // items[62] shows the low index and items[61] the high index. Only the one just edited
            // is refreshed.
            items[62] = formatNumber(lowIndex);
        } else {
            highIndex += delta == 6 ? -1 : 1;
            if (highIndex < 0) {
                highIndex = count - 1;
            } else if (highIndex >= count) {
                highIndex = 0;
            }
            items[61] = formatNumber(highIndex);
        }
        difficultyLevel = archive.getAverageColor(part, lowIndex);
        items[80] = new Integer(difficultyLevel);
        // The entry is repacked as high << 8 | low. For example, high 2 and low 3 give 0x0203.
        selectionState[part] = (short) (highIndex << 8 | lowIndex);
        // While entry 7 has a nonzero high byte, entry 8 keeps only its low byte. Its full value
        // is stashed in phase the first time.
        if ((selectionState[7] & 0xff00) != 0) {
            if (phase == 0) {
                phase = selectionState[8];
            }
            selectionState[8] = (short) (selectionState[8] & 0xff);
        } else if (part == 7) {
            selectionState[8] = phase;
            phase = 0;
        }
        if (!archive.isLoaded()) {
            resetGame();
        }
        archive.setFrameValues(selectionState);
        // The edited selection is written back to the same slot it was read from.
        writeSlotShorts(errorCount, selectionState);
        activeBank = 0;
    }

    public void saveRecord() {
        openStore();
        int pos = 0;


        if (byteBuffer != null) {

            if (infoBytes == null) {
                // The record is always 828 bytes. loadRecord deletes the whole store if the size
                // differs, so this length must change together with the check there.
                infoBytes = new byte[828];
            }

            // 168 bytes is three 56-byte slot blocks, copied into record bytes 3-170.
            for (pos = 0; pos < PACKED_BYTE_OFFSET; pos++) {
                infoBytes[3 + pos] = byteBuffer[pos];
            }
            // Bytes 0-2 hold single values ahead of the slot copy. The sound flag and the
            // extraRows byte are written here.
            infoBytes[0] = (byte) (soundEnabled ? 1 : 0);
            infoBytes[1] = (byte) (vibrationOn ? 1 : 0);
            infoBytes[2] = (byte) extraRows;

            // Bit position right after the leading bytes
            pos = 1376;

            // Every field from here on must be written in exactly the order and widths that
            // loadRecord reads. Inserting or reordering a field shifts everything after it.
            pos += GameCanvas.writeBits(pos, infoBytes, careerLevel, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, moveKind[1], 16);
            pos += GameCanvas.writeBits(pos, infoBytes, showIndex, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, kind, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, entryType, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, coinCount, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, bitmapIndex, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, cursorRow, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, speakerCharacterId, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, speakerCode, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, messagePanelHeight, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, messagePanelMargin, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, messagePanelTop, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, scrolledLines, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, wrappedLineCount, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, anchor, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, imageCount, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, depth, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, selectedEntry, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, itemOffsetCount, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, selectedEntryFlags, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, item9, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, selectedEntryKind, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, baseCode, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, cycleIndex, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, randomRoll, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, entryIndex, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, entryLimit, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, moveKind[0], 16);
            pos += GameCanvas.writeBits(pos, infoBytes, rolledCode, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, activeCode, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, gridX, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, gridY, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, centerX, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, lineIndex, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, colTotal, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, pairCount, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, groupCount, 16);
            for (int i = 0; i < 2; i++) {
                pos += GameCanvas.writeBits(pos, infoBytes, this.entryKinds[i], 16);
                pos += GameCanvas.writeBits(pos, infoBytes, this.entryFlags[i], 16);
            }
            // Three unused 16-bit fields
            for (int i = 0; i < 3; i++) {
                pos += 16;
            }
            pos += GameCanvas.writeBits(pos, infoBytes, labelTextJ, 16);

            pos += GameCanvas.writeBits(pos, infoBytes, labelTextK, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, labelTextD, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, speaker8CharacterId, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, labelTextC, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, labelTextF, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, speaker9CharacterId, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, labelTextE, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, labelTextB, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, speaker1CharacterId, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, labelTextA, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, labelTextI, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, labelTextH, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, speaker10CharacterId, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, labelTextG, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, codeRollBase, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, codeRollRange, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, labelTextL, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, dataIndex, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, draws, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, menuIndex, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, bestStreak, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, pageCount, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, cursorX, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, cashTotal, 16);

            // Champion flags - 4x16 bits
            pos += GameCanvas.writeBits(pos, infoBytes, championWon[0] ? 1 : 0, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, championWon[1] ? 1 : 0, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, championWon[2] ? 1 : 0, 16);
            pos += GameCanvas.writeBits(pos, infoBytes, championWon[3] ? 1 : 0, 16);

            // Eight button flags are packed into one 16-bit field.
            pos += GameCanvas.writeBits(pos, infoBytes, packFlags(buttonPressed, 8), 16);
            // These four values are stored with 30 bits each, not 16.
            pos += GameCanvas.writeBits(pos, infoBytes, totalScore, 30);
            pos += GameCanvas.writeBits(pos, infoBytes, bonusTime, 30);
            pos += GameCanvas.writeBits(pos, infoBytes, hasTutorial ? 1 : 0, 30);

            pos += GameCanvas.writeBits(pos, infoBytes, GameCanvas.optionMode, 30);

            // The ten counters take 32 bits each and form the tail of the record.
            for (int i = 0; i < 10; i++) {
                pos += GameCanvas.writeBits(pos, infoBytes, counters[i], 32);
            }
            try {
                // The record is always kept as id 1: it is overwritten if any record exists and
                // added otherwise.
                if (recordStore.getNumRecords() > 0) {
                    recordStore.setRecord(1, infoBytes, 0, 828);
                } else {
                    recordStore.addRecord(infoBytes, 0, 828);
                }
            } catch (Exception e) {
            }
            // The store is closed after each save, so the next openStore reopens it.
            closeStore();
        }
    }

    public void deleteRecord() {
        try {
            // The store is closed before deleting, because RMS refuses to delete a store that is
            // still open.
            closeStore();
            RecordStore.deleteRecordStore(RMS_STORE_NAME);
        } catch (RecordStoreException e) {
        }
        // Dropping infoBytes makes the next save allocate a fresh 828-byte buffer.
        infoBytes = null;
        loadSaveSlots();
        resetCareer();
    }

    public void loadRecord() {
        openStore();
        int pos = 0;
        try {
            // getRecord throws when record 1 does not exist. The catch below swallows that and
            // leaves the current field values in place.
            infoBytes = recordStore.getRecord(1);
            if (infoBytes != null) {
                // A record of any other length is treated as unreadable. The whole store is
                // deleted, and no field is changed.
                if (828 != infoBytes.length) {
                    // Record has an unexpected size: drop the store
                    closeStore();
                    RecordStore.deleteRecordStore(RMS_STORE_NAME);
                    infoBytes = null;
                    return;
                }

                vibrationOn = infoBytes[1] == 1;

                // The read position mirrors saveRecord: bit 1376, which is byte 172.
                pos = 1376;

                careerLevel = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                // moveKind is only filled if already allocated, but its 16 bits are skipped either
                // way to keep alignment.
                if (moveKind != null) moveKind[1] = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                showIndex = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                kind = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                entryType = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                coinCount = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                bitmapIndex = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                cursorRow = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                speakerCharacterId = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                speakerCode = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                messagePanelHeight = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                messagePanelMargin = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                messagePanelTop = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                scrolledLines = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                wrappedLineCount = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                anchor = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                imageCount = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                depth = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                selectedEntry = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                // itemOffsetCount is saved but not restored
                pos += 16;
                selectedEntryFlags = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                item9 = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                selectedEntryKind = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                baseCode = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                cycleIndex = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                randomRoll = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                entryIndex = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                entryLimit = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                if (moveKind != null) moveKind[0] = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                rolledCode = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                activeCode = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                gridX = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                gridY = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                centerX = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                lineIndex = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                colTotal = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                // pairCount and groupCount are saved but not restored
                pos += 16;
                pos += 16;


                // Both arrays are allocated together when entryKinds is missing, so entryFlags is
                // assumed missing too.
                if (entryKinds == null) {
                    entryKinds = new int[2];
                    entryFlags = new int[2];
                }

                for (int i = 0; i < 2; i++) {
                    entryKinds[i] = GameCanvas.readBits(infoBytes, pos, 16);
                    pos += 16;
                    entryFlags[i] = GameCanvas.readBits(infoBytes, pos, 16);
                    pos += 16;
                }
                // Skips the three 16-bit gap fields that saveRecord leaves unwritten.
                pos += 48;
                labelTextJ = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;

                labelTextK = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                labelTextD = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                speaker8CharacterId = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                labelTextC = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                labelTextF = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                speaker9CharacterId = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                labelTextE = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                labelTextB = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                speaker1CharacterId = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                labelTextA = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                labelTextI = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                labelTextH = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                speaker10CharacterId = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                labelTextG = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                codeRollBase = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                codeRollRange = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                labelTextL = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                dataIndex = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                draws = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                menuIndex = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                bestStreak = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                pageCount = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                cursorX = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;
                cashTotal = GameCanvas.readBits(infoBytes, pos, 16);
                pos += 16;

                // Champion flags - 4x16 bits
                championWon[0] = GameCanvas.readBits(infoBytes, pos, 16) > 0;
                pos += 16;
                championWon[1] = GameCanvas.readBits(infoBytes, pos, 16) > 0;
                pos += 16;
                championWon[2] = GameCanvas.readBits(infoBytes, pos, 16) > 0;
                pos += 16;
                championWon[3] = GameCanvas.readBits(infoBytes, pos, 16) > 0;
                pos += 16;

                buttonPressed = unpackFlags(GameCanvas.readBits(infoBytes, pos, 16), 8);
                pos += 16;
                totalScore = GameCanvas.readBits(infoBytes, pos, 30);
                pos += 30;
                bonusTime = GameCanvas.readBits(infoBytes, pos, 30);
                pos += 30;
                // The tutorial flag counts as set only when the stored value is exactly 1.
                hasTutorial = GameCanvas.readBits(infoBytes, pos, 30) == 1;
                pos += 30;
                // the control scheme
                GameCanvas.applyOptionMode(GameCanvas.readBits(infoBytes, pos, 30));
                pos += 30;

                for (int i = 0; i < 10; i++) {
                    counters[i] = GameCanvas.readBits(infoBytes, pos, 32);
                    pos += 32;
                }

                // Labels are reloaded only when the tutorial flag is set and careerDataLoaded is true.
                // Sets 3 and 0 are loaded in that order.
                if (careerDataLoaded && hasTutorial) {
                    loadLabels(3);
                    loadLabels(0);
                }
            }
        } catch (Exception e) {
        }
        // The store is closed whether loading succeeded or failed.
        closeStore();

    }

    public void openStore() {
        try {
            if (recordStore == null) {
                // Opening without create first lets the not-found case below mark a first run
                // through isNewStore.
                recordStore = RecordStore.openRecordStore(RMS_STORE_NAME, false);
            }
        } catch (RecordStoreNotFoundException e) {
            try {
                // isNewStore is set before the create attempt, so it stays true even if creating
                // fails.
                isNewStore = true;
                recordStore = RecordStore.openRecordStore(RMS_STORE_NAME, true);
            } catch (Exception e2) {
            }
        } catch (Exception e) {
        }
    }

    public void closeStore() {
        try {
            if (recordStore != null) {
                recordStore.closeRecordStore();
                // Nulling the handle lets openStore reopen the store on the next save or load.
                recordStore = null;
            }
        } catch (Exception e) {
        }
    }

    public void setMode(int mode) {
        // Modes 1-6 each set the step count. Any other mode leaves loadStepCount unchanged but is
        // still stored for finishLoad.
        if (mode == 1) loadStepCount = 13;
        else if (mode == 2) loadStepCount = 22;
        else if (mode == 3) loadStepCount = 0;
        else if (mode == 4) loadStepCount = 9;
        else if (mode == 5) loadStepCount = 19;
        else if (mode == 6) {
            loadStepCount = 17;
        }
        loadStepIndex = 0;
        // The mode is kept in loadMode until finishLoad acts on it and resets it to 0.
        loadMode = mode;
        engine.beginTransition();
        // Records when the transition started, in milliseconds.
        modeStartMs = System.currentTimeMillis();
    }

    public void finishLoad() {
        if (loadMode == 1) {
            archive.reset();
            // The cursor, the previous cursor, the item count and the end time all start at the
            // number of enabled children under node 0.
            itemCount = curCursor = countEnabledChildren(0);
            prevCursor = curCursor;
            endTime = itemCount;
            isReady = true;
            menuLoaded = true;

            // Quick start selects language 0 and jumps straight to screen 32 instead of screen 0.
            if (AppTHQWWE09.quickStart) {
                languageIndex = 0;
                selectLanguage(languageIndex);
                switchScreen(0, 32);
                setNodeFlag(108, false);

            } else {
                switchScreen(0, 0);
            }
        } else if (loadMode == 2) {

        } else if (loadMode == 3) {

        } else if (loadMode == 4) {
            // Only a session with a negative dataIndex puts the career match's two wrestlers into
            // sideZeroWrestler and sideOneWrestler before switching to screen 5.
            if (hasSession && dataIndex < 0) {
                sideZeroWrestler = careerWrestlerA;
                sideOneWrestler = careerWrestlerB;
                switchScreen(5, 300);
            } else {
                switchScreen(8, 448);
            }
        } else if (loadMode == 5) {
            releaseImages();
        } else if (loadMode == 6) {
            loadImages();
        }
        // Clearing the mode makes a repeated finishLoad call do nothing until setMode runs again.
        loadMode = 0;
    }
    public Image splashImage;
    public short stateCode = 0;
    public Image topBackground;
    public int lineCount;
    public int[] pairValues = new int[2];
    public DataInputStream dataStream;
    public int[] rectValues = new int[4];
    public int[] colorTable;
    public int keyState = 0;
    public Image[] playerImages = new Image[2];
    public int[] playerScores = new int[2];
    public int[] playerLevels = new int[2];
    public int[] playerLives = new int[2];
    public int[] playerPositions = new int[2];
    public boolean[] playerActive = new boolean[2];
    public int[] playerBonus = new int[2];
    public int scrollY;
    public long pauseTime;
    public static int bottomY;
    public int[] bonusValues;
    public int[] comboValues;
    public int viewWidth;
    public int viewHeight;
    public int hintCount;
    public int questionIndex;
    public int posY;
    public int[] levelScores;
    public boolean[] completed;
    public int[] slotData;
    public byte[] nameBuffer;
    public int selectionMax;
    public int[] animFrames;
    public byte[] textBuffer;
    public int targetScore;
    public int menuOffset;
    public long lastKeyTime;

public void releaseImages() {
    this.archive.reset();
    switchScreen(6, 378);
}

public void loadImages() {
    this.archive.reset();
    this.engine.getResource(22);
    this.engine.getResource(61);
    this.engine.getResource(60);
    this.engine.getResource(100);
    this.engine.getResource(23);
    this.engine.getResource(18);
    this.engine.getResource(26);
    this.engine.getResource(25);
    this.engine.getResource(24);
    this.engine.getResource(19);
    this.engine.getResource(27);
    barX[0] = this.engine.centerX - 111;
    barX[1] = this.engine.centerX + 18;
    barY = 14;
    barFullWidth = ((Image)this.engine.resources[23]).getWidth();
    barHeight = ((Image)this.engine.resources[23]).getHeight();
    // the top band of the bars (22) and the clock band below it (61), as paintBars and
    // paintBottomBar name them
    this.backImage = (Image)this.engine.resources[22];
    this.bottomBackground = (Image)this.engine.resources[61];
    this.barAreaY = this.backImage.getHeight();
    this.barOffsetY = this.bottomBackground.getHeight();
    loadTracks();
    if (this.playMode == 1) {
        switchScreen(6, 398);
    } else if (this.playMode == 0) {
        if (this.entryType == 0 || this.entryType == 2) {
            switchScreen(6, 378);
        } else if (this.entryType == 1) {
            switchScreen(6, 383);
        }
    }
}

// Runs one loading step per call; true once every step is done and at least three seconds have passed.
public boolean runLoadStep() {
    // Steps advance only while animFrame is zero or below; a positive animFrame holds the current
    // step without moving loadStepIndex.
    if (this.animFrame <= 0) {
        // The collection before and after each step frees memory left by the previous step before
        // the next large allocation.
        System.gc();
        if (this.loadMode == 1) {
            // Stage one sets modeStartMs to 0, so the three-second check in runLoadStep passes at once
            // whenever currentTimeMillis is at least 3000.
            this.modeStartMs = 0;
            loadStageOne();
        } else if (this.loadMode == 2) {
            loadStageTwo();
        } else if (this.loadMode == 3) {
            loadStageThree();
        } else if (this.loadMode == 4) {
            loadStageFour();
        } else if (this.loadMode == 5) {
            loadStageFive();
        } else if (this.loadMode == 6) {
            loadStageSix();
        }
        System.gc();
        this.loadStepIndex++;
    }
    // Loading finishes only when both conditions hold: loadStepIndex has reached the stage's step
    // count in loadStepCount, and at least 3000 ms have passed since modeStartMs.
    boolean done = this.loadStepIndex >= this.loadStepCount;
    if (done) {
        done = System.currentTimeMillis() - this.modeStartMs >= 3000;
        if (done)
            finishLoad();
        else {
            // When the steps are done but the three seconds are not, loadStepIndex is set back to the
            // last step, so the next tick runs that step again and repeats the time check.
            this.loadStepIndex = this.loadStepCount - 1;
            done = false;
        }
    }
    return done;
}

public void loadStageOne() {
    // Stage one reports 13 steps, but only steps 0 to 7 do any work; steps 8 to 12 only move
    // loadStepIndex forward.
    this.loadStepCount = 13;
    if (this.loadStepIndex == 0)
        this.loadingSpriteData = new SpriteData(this.engine.resourceName(9));
    else if (this.loadStepIndex == 1) {
        this.digitFont = new SpriteAnimator(this.loadingSpriteData);
        this.digitFont.setPlaying(false);
        this.digitFont.setBounce(false);
    } else if (this.loadStepIndex == 2) {
        this.archive.load(this.engine.resourceName(8), this.loadingSpriteData);
        short[] shorts = new short [this.archive.getFrameCount()];
        this.archive.setFrameValues(shorts);
        // loadingSpriteData is dropped once the archive holds its data, so only the archive and widget
        // keep it reachable.
        this.loadingSpriteData = null;
    } else if (this.loadStepIndex == 3) {
        this.digitFont.frameImages = (Image [])this.archive.render((byte)2);
        // The archive is reset right after rendering, so a later stage must load it again before
        // using it.
        this.archive.reset();
    } else if (this.loadStepIndex == 4) {
    } else if (this.loadStepIndex == 5)
        selectLanguage(this.languageIndex);
    else if (this.loadStepIndex == 6)
        loadMenuTree(this.engine.resourceName(10));
    else if (this.loadStepIndex == 7)
        loadResource(this.engine.resourceName(7));
}

public void collectGarbage() {
    releaseResources();
    System.gc();
}

public void clearCaches() {
    if (this.dataIndex < 0 && this.screenId != 548 && this.screenId != 350)
        releaseResources();
    System.gc();
    refreshSlots();
}

public void selectLanguage(int languageIndex) {
    this.languageIndex = languageIndex;
    this.engine.loadTextTable(this.engine.resourceName(43 + this.languageIndex));
}

public void loadLanguagePages(int languageIndex) {
    loadData(this.engine.resourceName(37 + languageIndex));
}

public void loadStageTwo() {
    // Any Throwable thrown by a step is swallowed; loadStepIndex still advances in runLoadStep, so a failed
    // step is skipped rather than retried.
    try {
        if (this.loadStepIndex == 0)
            releaseMenuResources();
        else if (this.loadStepIndex == 1) {
        } else if (this.loadStepIndex == 2)
            loadTutorial();
        else if (this.loadStepIndex == 3)
            this.dataStream = openResource(this.engine.resourceName(5));
        else if (this.loadStepIndex == 4)
            allocState();
        else if (this.loadStepIndex == 5) {
            readHeaderBits(this.dataStream);
            readBitTables(this.dataStream);
        } else if (this.loadStepIndex == 6)
            readDataTable(this.dataStream);
        else if (this.loadStepIndex == 7) {
              loadTables(this.dataStream);
              try {
                    // A failure on close is ignored; dataStream is nulled in either case so it is
                    // not reused.
                    this.dataStream.close();
              } catch(Exception e) {}
              this.dataStream = null;
              this.engine.getResource(12);
              }
          else if (this.loadStepIndex == 8)
              loadCareerData(this.engine.resourceName(11));
          else if (this.loadStepIndex == 9)
              this.wrestlerAnimator = new SpriteAnimator2(this, this.engine.resourceName(2), 2);
          else if (this.loadStepIndex == 10)
              loadBitTable(this.engine.resourceName(16));
          else if (this.loadStepIndex != 11 && this.loadStepIndex != 12 && this.loadStepIndex != 13 && this.loadStepIndex != 14 && this.loadStepIndex != 15) {
              if (this.loadStepIndex == 16)
                  loadLanguagePages(this.languageIndex);
              else if (this.loadStepIndex == 17) {
                  loadRecord();
                  loadSaveSlots();
                  } else if (this.loadStepIndex == 18) {
                  advanceStage();
                  }
        }
      } catch (Throwable th) {  }
}

public void loadStageThree() {
    releaseResources();
}

public void loadStageFour() {
    if (this.loadStepIndex == 0) {
        clearCaches();
        releaseMenuResources();
        releaseResources();
    } else if (this.loadStepIndex == 1) {
    } else if (this.loadStepIndex == 2) {
        // sideZeroWrestler holds dataIndex from here on; the frame values in step 4 are loaded only
        // when that value is -1 or lower, the slot case.
        this.sideZeroWrestler = this.dataIndex;
        this.sideZeroAnimator = null;
        this.sideOneAnimator = null;
        this.loadingSpriteData = new SpriteData(this.engine.resourceName(1));
        this.sideZeroAnimator = new SpriteAnimator(this.loadingSpriteData);
        this.sideZeroAnimator.setPlaying(false);
    } else if (this.loadStepIndex == 3) {
        this.archive.load(this.engine.resourceName(0), this.loadingSpriteData);
        this.loadingSpriteData = null;
    } else if (this.loadStepIndex == 4) {
        // When sideZeroWrestler is zero or above, the widget keeps no frames from this stage.
        if (this.sideZeroWrestler <= -1) {
            loadState(this.sideZeroWrestler, 0);
            this.sideZeroAnimator.setPlaying(false);
            this.sideZeroAnimator.frameImages = (Image [])this.archive.render((byte)2);
        }
    } else if (this.loadStepIndex == 5)
        noopHook();
}

public void loadStageFive() {
    if (this.loadStepIndex == 0) {
        releaseMenuResources();
        releaseResources();
    } else if (this.loadStepIndex == 1) {
        this.loadingSpriteData = new SpriteData(this.engine.resourceName(4));
        // The archive loaded here is used by applyBonusTable in step 2, which sizes its array from
        // the archive's frame count, so this load must come first.
        this.archive.load(this.engine.resourceName(3), this.loadingSpriteData);
    } else if (this.loadStepIndex == 2) {
        applyBonusTable();
        this.arenaAnimator = new SpriteAnimator(this.loadingSpriteData);
        this.loadingSpriteData = null;
    } else if (this.loadStepIndex == 3) {
        this.arenaAnimator.frameImages = (Image [])this.archive.render((byte)2);
        this.arenaAnimator.setPlaying(false);
    } else if (this.loadStepIndex == 4) {
        this.archive.reset();
    } else if (this.loadStepIndex == 5) {
        this.loadingSpriteData = new SpriteData(this.engine.resourceName(1));
        this.archive.load(this.engine.resourceName(0), this.loadingSpriteData);
        this.sideZeroAnimator = new SpriteAnimator(this.loadingSpriteData);
        this.sideZeroAnimator.setPlaying(false);
        // sideOneAnimator is built from sideZeroAnimator, so sideZeroAnimator must be created first in the same
        // step.
        this.sideOneAnimator = new SpriteAnimator(this.sideZeroAnimator);
        this.sideOneAnimator.setPlaying(false);
        this.loadingSpriteData = null;
    } else if (this.loadStepIndex == 6) {
        // Steps 6 and 7 fill sideZeroAnimator with the first player's frame values; steps 8 to 10 then
        // do the same for sideOneAnimator with sideOneWrestler. loadState must run before each render.
        loadState(this.sideZeroWrestler, 0);
        this.sideZeroAnimator.frameImages = null;
        this.sideZeroAnimator.setPlaying(false);
    } else if (this.loadStepIndex == 7)
        this.sideZeroAnimator.frameImages = (Image [])this.archive.render((byte)2);
    else if (this.loadStepIndex == 8)
        loadState(this.sideOneWrestler, 1);
    else if (this.loadStepIndex == 9) {
        this.sideOneAnimator.frameImages = null;
        this.sideOneAnimator.setPlaying(false);
    } else if (this.loadStepIndex == 10) {
        this.sideOneAnimator.frameImages = (Image [])this.archive.render((byte)2);
        this.archive.reset();
    } else if (this.loadStepIndex == 11) {
        this.frameImage = (Image)this.engine.getResource(32);
        this.spriteImage = (Image)this.engine.getResource(33);
    } else if (this.loadStepIndex == 12) {
        this.loadingSpriteData = new SpriteData(this.engine.resourceName(35));
        this.actionBuffer = new SpriteAnimator(this.loadingSpriteData);
    } else if (this.loadStepIndex == 13)
        this.archive.load(this.engine.resourceName(34), this.loadingSpriteData);
    else if (this.loadStepIndex == 14) {
        short[] shorts = new short [this.archive.getFrameCount()];
        this.archive.setFrameValues(shorts);
        this.actionBuffer.frameImages = (Image [])this.archive.render((byte)2);
    } else if (this.loadStepIndex == 15)
        advanceStage();
    else if (this.loadStepIndex == 10 || this.loadStepIndex == 11 || this.loadStepIndex == 12) {
    }
}

public void loadStageSix() {
    if (this.loadStepIndex == 0) {
        // Sound is stopped before resources are released; the rest of this stage follows
        // loadStageFive step by step, plus a final step 16.
        stopTrack();
        stopAllTracks();
        releaseMenuResources();
        releaseResources();
    } else if (this.loadStepIndex == 1) {
        this.loadingSpriteData = new SpriteData(this.engine.resourceName(4));
        this.archive.load(this.engine.resourceName(3), this.loadingSpriteData);
    } else if (this.loadStepIndex == 2) {
        applyBonusTable();
        this.arenaAnimator = new SpriteAnimator(this.loadingSpriteData);
        this.loadingSpriteData = null;
    } else if (this.loadStepIndex == 3) {
        this.arenaAnimator.frameImages = (Image [])this.archive.render((byte)2);
        this.arenaAnimator.setPlaying(false);
    } else if (this.loadStepIndex == 4)
        this.archive.reset();
    else if (this.loadStepIndex == 5) {
        this.loadingSpriteData = new SpriteData(this.engine.resourceName(1));
        this.archive.load(this.engine.resourceName(0), this.loadingSpriteData);
        this.sideZeroAnimator = new SpriteAnimator(this.loadingSpriteData);
        this.sideOneAnimator = new SpriteAnimator(this.sideZeroAnimator);
        this.sideZeroAnimator.setPlaying(false);
        this.sideOneAnimator.setPlaying(false);
        this.loadingSpriteData = null;
    } else if (this.loadStepIndex == 6) {
        loadState(this.sideZeroWrestler, 0);
        this.sideZeroAnimator.frameImages = null;
        this.sideZeroAnimator.setPlaying(false);
    } else if (this.loadStepIndex == 7)
        this.sideZeroAnimator.frameImages = (Image [])this.archive.render((byte)2);
    else if (this.loadStepIndex == 8)
        loadState(this.sideOneWrestler, 1);
    else if (this.loadStepIndex == 9) {
        this.sideOneAnimator.frameImages = null;
        this.sideOneAnimator.setPlaying(false);
    } else if (this.loadStepIndex == 10) {
        this.sideOneAnimator.frameImages = (Image [])this.archive.render((byte)2);
        this.archive.reset();
    } else if (this.loadStepIndex == 11) {
        this.frameImage = (Image)this.engine.getResource(32);
        this.spriteImage = (Image)this.engine.getResource(33);
    } else if (this.loadStepIndex == 12) {
        this.loadingSpriteData = new SpriteData(this.engine.resourceName(35));
        this.actionBuffer = new SpriteAnimator(this.loadingSpriteData);
    } else if (this.loadStepIndex == 13)
        this.archive.load(this.engine.resourceName(34), this.loadingSpriteData);
    else if (this.loadStepIndex == 14) {
        short[] shorts = new short [this.archive.getFrameCount()];
        this.archive.setFrameValues(shorts);
        this.actionBuffer.frameImages = (Image [])this.archive.render((byte)2);
    } else if (this.loadStepIndex == 15) {
        advanceStage();
    } else if (this.loadStepIndex == 16)
        stopAllTracks();
}

public void resetGame() {
    this.archive.reset();
    this.loadingSpriteData = new SpriteData(this.engine.resourceName(1));
    this.archive.load(this.engine.resourceName(0), this.loadingSpriteData);
    this.loadingSpriteData = null;
}

/**
 * The second argument picks the target. 0 fills shortA, any other value fills shortB, and the
 * chosen array becomes the archive's frame values.
 */
public void loadState(int wrestlerId, int side) {
    if (side == 0)
        this.shortA = this.getShortsFor(wrestlerId);
    else
        this.shortB = this.getShortsFor(wrestlerId);
    this.archive.setFrameValues(side == 0 ? this.shortA : this.shortB);
}

public void noopHook() { }

public void applyBonusTable() {
    // The array size follows the archive's frame count, so the archive must be loaded, with at
    // least four frames, before this call.
    short[] shorts = new short [this.archive.getFrameCount()];
    shorts[3] = 0;
    // bonusTime picks a pair of values. 0 and any value outside 0 to 8 leave both at zero.
    // Example: bonusTime 4 gives 2048 and 3.
    if (this.bonusTime == 0) {
        shorts[0] = 0;
        shorts[1] = 0;
    } else if (this.bonusTime == 1) {
        shorts[0] = 256;
        shorts[1] = 1;
        shorts[3] = 0;
    } else if (this.bonusTime == 2) {
        shorts[0] = 512;
        shorts[1] = 2;
    } else if (this.bonusTime == 3) {
        shorts[0] = 1536;
        shorts[1] = 0;
    } else if (this.bonusTime == 4) {
        shorts[0] = 2048;
        shorts[1] = 3;
    } else if (this.bonusTime == 5) {
        shorts[0] = 1280;
        shorts[1] = 0;
    } else if (this.bonusTime == 6) {
        shorts[0] = 1792;
        shorts[1] = 0;
    } else if (this.bonusTime == 7) {
        shorts[0] = 1024;
        shorts[1] = 0;
    } else if (this.bonusTime == 8) {
        shorts[0] = 768;
        shorts[1] = 0;
    }
    this.archive.setFrameValues(shorts);
    this.archive.setFrameValues(shorts);
}

public void dispatchStage(int stageId) {
    // Stages 1 and 3 to 6 are chosen by loadMode, but the second branch tests the argument
    // instead, so stageId == 2 wins over stages 3 to 6.
    if (this.loadMode == 1)
        clearStage();
    else if (stageId == 2)
        noopRow();
    else if (this.loadMode == 3)
        reloadData();
    else if (this.loadMode == 4)
        noopStep();
    else if (this.loadMode == 5)
        noopFlag();
    else if (this.loadMode == 6)
        resetCounters();
}

public void clearStage() {
    this.splashImage = null;
    this.engine.releaseResource(15);
}

public void noopRow() { }

public void reloadData() {
    releaseMenuResources();
}

public void noopStep() { }

public void noopFlag() { }

public void resetCounters() {
    releaseResources();
}

public void prepareHint(int partGroup, int partRow) {
    // The archive is loaded again only if an earlier stage has reset it.
    if (!this.archive.isLoaded()) {
        this.loadingSpriteData = new SpriteData(this.engine.resourceName(1));
        this.archive.load(this.engine.resourceName(0), this.loadingSpriteData);
    }
    int paletteValue = 0;
    int palettePart = -1;
    int colorPart = 0;
    int paletteNode = -1;
    int colorNode = -1;
    int colorValue = 0;
    this.hintFlag = false;
    this.isMuted = false;
    // partGroup picks the node pair (544/546 or 551/553), and partRow picks the slot indexes. A
    // palettePart or colorPart below zero hides the matching node and uses a zero value.
    if (partGroup == 0) {
        paletteNode = 544;
        colorNode = 546;
        if (partRow == 0) {
            colorPart = 2;
        } else if (partRow == 1) {
            palettePart = 8;
            colorPart = 8;
        } else if (partRow == 2) {
            palettePart = 9;
            colorPart = 9;
        } else if (partRow == 3) {
            palettePart = 4;
            colorPart = -1;
        }
    } else if (partGroup == 1) {
        paletteNode = 551;
        colorNode = 553;
        if (partRow == 0) {
            palettePart = 7;
            colorPart = 7;
        } else if (partRow == 1) {
            palettePart = 10;
            colorPart = 10;
        } else if (partRow == 2) {
            palettePart = 6;
            colorPart = 6;
        } else if (partRow == 3) {
            palettePart = 3;
            colorPart = 3;
        } else if (partRow == 5) {
            palettePart = 5;
            colorPart = 5;
        } else if (partRow == 4) {
            palettePart = 1;
            colorPart = 1;
        }
    }
    if (palettePart >= 0) {
        setNodeFlag(paletteNode, true);
        paletteValue = this.getSlotShortHigh(this.errorCount, palettePart);
        this.items[61] = this.formatNumber(paletteValue);
    } else {
        this.hintFlag = true;
        setNodeFlag(paletteNode, false);
        this.items[61] = this.formatNumber(0);
        this.selectedRow = 1;
    }
    // With a zero first value, some entries also hide the second node. These are partGroup 1 with
    // partRow 0, 1, 3 or 4, and partGroup 0 with partRow 1 or 2.
    if (paletteValue == 0) {
        if ((partGroup == 1 && (partRow == 4 || partRow == 3 || partRow == 1 || partRow == 0)) || (partGroup == 0 && (partRow == 1 || partRow == 2)))
            colorPart = -1;
    }
    // A nonzero selectionState[7] sets hintFlag for partGroup 0 with partRow 1, even when a value
    // was found.
    if (this.selectionState[7] != 0 && partRow == 1 && partGroup == 0)
        this.hintFlag = true;
    if (colorPart >= 0) {
        setNodeFlag(colorNode, true);
        colorValue = this.getSlotShortLow(this.errorCount, colorPart);
        this.difficultyLevel = this.archive.getAverageColor(colorPart, colorValue);
        this.items[80] = new Integer(this.difficultyLevel);
    } else {
        this.isMuted = true;
        setNodeFlag(colorNode, false);
        this.difficultyLevel = 0;
        this.items[80] = new Integer(this.difficultyLevel);
    }
}

public boolean isBlocked(int level2) {
    return false;
}

public byte[] getLowBytes(int wrestlerId) {
    // A negative index means a save slot, read from the record data. An index of zero or more
    // reads text from the loaded tables. The slot-or-bits helpers below follow the same split.
    if (wrestlerId < 0) {
        // Slot names have a fixed size of 11 bytes.
        byte[] bytes = new byte [11];
        this.readSlotName(wrestlerId, bytes);
        return bytes;
    }
    return this.getTextBytes(this.readByteLow(wrestlerId));
}

public byte[] getHighBytes(int wrestlerId) {
    if (wrestlerId < 0) {
        byte[] bytes = new byte [11];
        this.readSlotName(wrestlerId, bytes);
        return bytes;
    }
    return this.getTextBytes(this.readByteHigh(wrestlerId));
}

public int styleOrThreeBits(int wrestlerId) {
    if (wrestlerId < 0) return this.getSlotStyle(wrestlerId);
    return this.readThreeBits(wrestlerId);
}

public int slotOrSeven(int wrestlerId) {
    if (wrestlerId < 0) return this.getSlotByte(wrestlerId, 26);
    return this.readSevenBitsA(wrestlerId);
}

public int slotOrSevenB(int wrestlerId) {
    if (wrestlerId < 0) return this.getSlotByte(wrestlerId, 27);
    return this.readSevenBitsB(wrestlerId);
}

public int slotOrSevenC(int wrestlerId) {
    if (wrestlerId < 0) return this.getSlotByte(wrestlerId, 28);
    return this.readSevenBitsC(wrestlerId);
}

public int slotOrSevenD(int wrestlerId) {
    if (wrestlerId < 0) return this.getSlotByte(wrestlerId, 29);
    return this.readSevenBitsD(wrestlerId);
}

public int slotOrSevenE(int wrestlerId) {
    if (wrestlerId < 0) return this.getSlotByte(wrestlerId, 30);
    return this.readSevenBitsE(wrestlerId);
}

public int slotOrSevenF(int wrestlerId) {
    if (wrestlerId < 0) return this.getSlotByte(wrestlerId, 33);
    return this.readSevenBitsF(wrestlerId);
}

public int slotOrSevenG(int wrestlerId) {
    if (wrestlerId < 0) return this.getSlotByte(wrestlerId, 31);
    return this.readSevenBitsG(wrestlerId);
}

public int slotOrSevenH(int wrestlerId) {
    if (wrestlerId < 0) return this.getSlotByte(wrestlerId, 32);
    return this.readSevenBitsH(wrestlerId);
}

public int themeOrFourBits(int wrestlerId) {
    if (wrestlerId < 0) return this.getSlotTheme(wrestlerId);
    return this.readFourBits(wrestlerId);
}

public int zeroOrSixBits(int wrestlerId) {
    // Slots have no value for this field and always give 0.
    if (wrestlerId < 0) return 0;
    return this.readSixBits(wrestlerId);
}

public short[] getShortsFor(int wrestlerId) {
    if (wrestlerId < 0) {
        short[] shorts = new short [SHORT_SIZE];
        this.readSlotShorts(wrestlerId, shorts);
        return shorts;
    }
    return this.readRecord(wrestlerId);
}

public void drawCorner(Graphics graphics, int cornerIndex) {
    Image image = this.cornerImages[cornerIndex];
    if (image != null && !this.hiddenFlag)
        graphics.drawImage(image, this.engine.centerX - (image.getWidth() >> 1), bottomY - image.getHeight() - this.getSpriteHeight(8), 0);
}

/**
 * Values below 10 get one leading zero. Example: 7 gives "07" and 12 gives "12". Negative values
 * also get the zero, since they are below 10.
 */
public byte[] formatNumber(int value) {
    return (new StringBuffer().append(value < 10 ? "0" : "").append(value).toString()).getBytes();
}

/**
 * Spreads damage over the row's eight cells one point at a time, with each cell capped at 100.
 * Each pass walks 8 to 15 cells, wrapping through matrixTable with modulo 8.
 */
public void fillRow(int wrestlerId) {
    int row = this.getSlotStyle(wrestlerId);
    while (this.damage > 0) {
        int fullCount = 0;
        int extraCells = this.randomBelow(8);
        for (int i = 0; i < 8 + extraCells && this.damage > 0; ++i) {
            int cellValue = this.getSlotByte(wrestlerId, MenuScreen.matrixTable[row][i % 8]);
            if (cellValue < 100) {
                this.setSlotByte(wrestlerId, MenuScreen.matrixTable[row][i % 8], cellValue + 1);
                --this.damage;
            } else
                ++fullCount;
        }
        // A pass that met full cells 8 or more times (a cell can be met twice) counts the row's
        // eight cells again from zero. If all of them are full, the remaining damage is dropped
        // so the loop ends.
        if (fullCount >= 8) {
            fullCount = 0;
            for (int i = 0; i < 8; ++i) {
                if (this.getSlotByte(wrestlerId, MenuScreen.matrixTable[row][i]) >= 100)
                    ++fullCount;
            }
            if (fullCount >= 8)
                this.damage = 0;
        }
    }
    this.buildHintText(wrestlerId);
}

public void buildHintText(int wrestlerId) {
    // Byte 32 is the ASCII space used for padding.
    byte[] spaceBytes = { 32 };
    for (int i = 0; i < 8; ++i) {
        int cellValue = this.getSlotByte(wrestlerId, 26 + i);
        byte[] changedMark = (byte[])this.items[77];
        // A cell whose value differs from cellValues gets the marker text from items[77] in front
        // of it.
        byte[] prefix = (this.cellValues[i] == cellValue) ? spaceBytes : this.concatBytes(changedMark, spaceBytes);
        byte[] cellText = this.concatBytes(prefix, this.formatNumber(cellValue));
        // The marker from items[78] is shown only while damage is left and the cell is below 100.
        byte[] suffix = (this.damage > 0 && this.getSlotByte(wrestlerId, 26 + i) < 100) ? this.concatBytes(spaceBytes, (byte[])this.items[78]) : this.concatBytes(spaceBytes, spaceBytes);
        cellText = this.concatBytes(cellText, suffix);
        // Each of the eight cells goes to items 61 to 68.
        this.items[61 + i] = cellText;
    }
    this.items[50] = this.getTextBytes(264);
    this.items[69] = this.formatNumber(this.damage);
    if (this.damage > 0)
        this.items[60] = this.getTextBytes(114);
    else
        this.items[60] = this.getTextBytes(96);
}

public void updateInfo() {
    // bonusTime is clamped to 0 to 8 before it indexes baseScores.
    if (this.bonusTime < 0 || this.bonusTime >= 9)
        this.bonusTime = 0;
    this.items[51] = this.getLowBytes(this.sideZeroWrestler);
    this.items[52] = this.getLowBytes(this.sideOneWrestler);
    this.cachedBlocks[33] = this.getTextBytes(MenuScreen.baseScores[this.bonusTime]);
    this.cachedBlocks[34] = this.getTextBytes(this.readBits(this.elapsed * 57, this.codes, 524310));
    this.items[55] = this.expandTags(84);
}

public byte[] concatBytes(byte[] first, byte[] second) {
    byte[] joined = null;
    // Returns null if either input is null, rather than a partial copy.
    if (first != null && second != null) {
        joined = new byte [first.length + second.length];
        int fillPos = 0;
        for (int i = 0; i < first.length; ++i)
            joined[fillPos++] = first[i];
        for (int i = 0; i < second.length; ++i)
            joined[fillPos++] = second[i];
    }
    return joined;
}

public int computeScore(int baseStat, int matchLevel) {
    // Integer math that truncates. Example: baseStat 200 and matchLevel 1 give
    // 100*200*2*5/10000 = 20. Large inputs can overflow int before the division.
    return 100 * baseStat * (matchLevel + 1) * 5 / 10000;
}

public boolean containsLetters(byte[] bytes, int start, int end) {
    boolean found = false;
    for (int i = start; i < end; ++i) {
        // Tests the byte range 65 to 122 ('A' to 'z'), which also takes in the six ASCII symbols
        // between 'Z' and 'a'. end is exclusive.
        if (bytes[i] >= 65 && bytes[i] <= 122) {
            found = true;
            break;
        }
    }
    return found;
}

public void onEvent(Object event) { }
}
