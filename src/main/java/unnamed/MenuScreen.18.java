package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class MenuScreen {
    public Engine engine;
    public Image splashImage;
    public long lastTickTime = 0L;
    public short stateCode = 0;
    public int totalScore;
    public int offsetX;
    public int[] cellValues;
    public Image[] cornerImages;
    public Image bottomBackground;
    public Image topBackground;
    public Archive archive;
    public int blockHeight;
    public int currentLevel2;
    public int levelIndex;
    public int lineCount;
    public int elapsed;
    public int[] pairValues = new int[2];
    public int bonusTime;
    public byte[] recordData;
    public int modeTimer = 0;
    public int nextScreen3 = 1;
    public Sprite animator2;
    public DataInputStream dataStream;
    public int[] rectValues = new int[4];
    public int[] codes;
    public int[] colorTable;
    public int keyState = 0;
    public Image frameImage;
    public Image spriteImage;
    public int[] slotValues;
    public static int barFullWidth;
    public static int barHeight;
    public static int[] barX;
    public static int barY;
    public Image[] playerImages = new Image[2];
    public int[] playerScores = new int[2];
    public int barAreaY;
    public int barOffsetY;
    public boolean paused = false;
    public int cursorX;
    public int cursorY;
    public int textOffset;
    public static final int[] STEP_TABLE;
    public int[] playerLevels = new int[2];
    public int[] playerLives = new int[2];
    public int gridSize = 8;
    public Widget actionBuffer;
    public Widget bitmapSetA;
    public Widget bitmapSetB;
    public Widget bitmapSetC;
    public Renderer clock;
    public int[] playerPositions = new int[2];
    public int frameCounter;
    public boolean[] playerActive = new boolean[2];
    public long lastUpdateTime;
    public int[] history = new int[120];
    public boolean dirty = false;
    public int animFrame;
    public int[] playerBonus = new int[2];
    public int scrollY;
    public Widget digitFont;
    public long pauseTime;
    public static int bottomY;
    public boolean soundEnabled = false;
    public int cursorIndex2;
    public int menuIndex;
    public int currentScreen;
    public Object[] items;
    public int[] bonusValues;
    public int[] comboValues;
    public int bestScore;
    public int rowCount;
    public boolean hiddenFlag;
    public int viewWidth;
    public int viewHeight;
    public int textLength;
    public int mode2;
    public int hintCount;
    public int kind;
    public int questionIndex;
    public int posY;
    public int itemCount;
    public int[] levelScores;
    public boolean[] unlocked;
    public boolean[] completed;
    public int dataIndex;
    public int[] slotData;
    public byte[] nameBuffer;
    public boolean[] visible;
    public byte[][] cachedBlocks;
    public short[] shortA = new short[11];
    public short[] shortB = new short[11];
    public int[] values;
    public int columnCount;
    public int selection;
    public int selectionMax;
    public boolean loaded;
    public int keyCode;
    public int[] animFrames;
    public static int frameDelay;
    public int stepCount;
    public byte[] textBuffer;
    public int errorCount;
    public int damage;
    public short[] selectionState = new short[11];
    public RecordStore recordStore;
    public byte[] saveData;
    public int bufferLength = 0;
    public long modeStartMs;
    public static final int[] SCORE_TABLE;
    public int frameIndex2 = 0;
    public static final int[] baseScores;
    public int timeLimit;
    public boolean vibrationEnabled;
    public int difficultyLevel = 0;
    public int targetScore;
    public int menuOffset;
    public boolean hintFlag;
    public boolean isMuted;
    public long lastKeyTime;
    public static final int[][] ROW_TABLE;

public void releaseImages() {
    this.archive.reset();
    switchScreen(6, 378);
}

public void loadImages() {
    this.archive.reset();
    this.engine.loadImage(22);
    this.engine.loadImage(61);
    this.engine.loadImage(60);
    this.engine.loadImage(100);
    this.engine.loadImage(23);
    this.engine.loadImage(18);
    this.engine.loadImage(26);
    this.engine.loadImage(25);
    this.engine.loadImage(24);
    this.engine.loadImage(19);
    this.engine.loadImage(27);
    barX[0] = this.engine.centerX - 111;
    barX[1] = this.engine.centerX + 18;
    barY = 14;
    barFullWidth = ((Image)this.engine.resources[23]).getWidth();
    barHeight = ((Image)this.engine.resources[23]).getHeight();
    this.bottomBackground = (Image)this.engine.resources[22];
    this.topBackground = (Image)this.engine.resources[61];
    this.barAreaY = this.bottomBackground.getHeight();
    this.barOffsetY = this.topBackground.getHeight();
    clampDepth();
    if (this.mode2 == 1) {
        switchScreen(6, 398);
    } else if (this.mode2 == 0) {
        if (this.kind == 0 || this.kind == 2) {
            switchScreen(6, 378);
        } else if (this.kind == 1) {
            switchScreen(6, 383);
        }
    }
}

// Runs one loading step per call; true once every step is done and at least three seconds have passed.
public boolean tick3() {
    // Steps advance only while animFrame is zero or below; a positive animFrame holds the current
    // step without moving modeTimer.
    if (this.animFrame <= 0) {
        // The collection before and after each step frees memory left by the previous step before
        // the next large allocation.
        System.gc();
        if (this.bufferLength == 1) {
            // Stage one sets modeStartMs to 0, so the three-second check in tick3 passes at once
            // whenever currentTimeMillis is at least 3000.
            this.modeStartMs = 0;
            loadStageOne();
        } else if (this.bufferLength == 2) {
            loadStageTwo();
        } else if (this.bufferLength == 3) {
            loadStageThree();
        } else if (this.bufferLength == 4) {
            loadStageFour();
        } else if (this.bufferLength == 5) {
            loadStageFive();
        } else if (this.bufferLength == 6) {
            loadStageSix();
        }
        System.gc();
        this.modeTimer++;
    }
    // Loading finishes only when both conditions hold: modeTimer has reached the stage's step
    // count in nextScreen3, and at least 3000 ms have passed since modeStartMs.
    boolean done = this.modeTimer >= this.nextScreen3;
    if (done) {
        done = System.currentTimeMillis() - this.modeStartMs >= 3000;
        if (done)
            finishLoad();
        else {
            // When the steps are done but the three seconds are not, modeTimer is set back to the
            // last step, so the next tick runs that step again and repeats the time check.
            this.modeTimer = this.nextScreen3 - 1;
            done = false;
        }
    }
    return done;
}

public void loadStageOne() {
    // Stage one reports 13 steps, but only steps 0 to 7 do any work; steps 8 to 12 only move
    // modeTimer forward.
    this.nextScreen3 = 13;
    if (this.modeTimer == 0)
        this.animator2 = new Sprite(this.engine.resourceName(9));
    else if (this.modeTimer == 1) {
        this.digitFont = new Widget(this.animator2);
        this.digitFont.setPlaying(false);
        this.digitFont.setBounce(false);
    } else if (this.modeTimer == 2) {
        this.archive.load(this.engine.resourceName(8), this.animator2);
        short[] shorts = new short [this.archive.getFrameCount()];
        this.archive.setFrameValues(shorts);
        // animator2 is dropped once the archive holds its data, so only the archive and widget
        // keep it reachable.
        this.animator2 = null;
    } else if (this.modeTimer == 3) {
        this.digitFont.frameImages = (Image [])this.archive.render((byte)2);
        // The archive is reset right after rendering, so a later stage must load it again before
        // using it.
        this.archive.reset();
    } else if (this.modeTimer == 4) {
    } else if (this.modeTimer == 5)
        selectLevel(this.frameIndex2);
    else if (this.modeTimer == 6)
        loadData3(this.engine.resourceName(10));
    else if (this.modeTimer == 7)
        loadResource(this.engine.resourceName(7));
}

public void collectGarbage() {
    releaseResources();
    System.gc();
}

public void clearCaches() {
    if (this.dataIndex < 0 && this.currentScreen != 548 && this.currentScreen != 350)
        releaseResources();
    System.gc();
    refreshSlots();
}

public void selectLevel(int level2) {
    this.frameIndex2 = level2;
    this.engine.loadLevel(this.engine.resourceName(43 + this.frameIndex2));
}

public void loadLevelText(int level2) {
    loadData(this.engine.resourceName(37 + level2));
}

public void loadStageTwo() {
    // Any Throwable thrown by a step is swallowed; modeTimer still advances in tick3, so a failed
    // step is skipped rather than retried.
    try {
        if (this.modeTimer == 0)
            releaseResources2();
        else if (this.modeTimer == 1) {
        } else if (this.modeTimer == 2)
            loadLevelTable();
        else if (this.modeTimer == 3)
            this.dataStream = openResource(this.engine.resourceName(5));
        else if (this.modeTimer == 4)
            allocState();
        else if (this.modeTimer == 5) {
            readLayouts(this.dataStream);
            readFlags(this.dataStream);
        } else if (this.modeTimer == 6)
            readMapData(this.dataStream);
        else if (this.modeTimer == 7) {
              loadTables(this.dataStream);
              try {
                    // A failure on close is ignored; dataStream is nulled in either case so it is
                    // not reused.
                    this.dataStream.close();
              } catch(Exception e) {}
              this.dataStream = null;
              this.engine.loadImage(12);
              }
          else if (this.modeTimer == 8)
              loadData2(this.engine.resourceName(11));
          else if (this.modeTimer == 9)
              this.clock = new Renderer(this, this.engine.resourceName(2), 2);
          else if (this.modeTimer == 10)
              loadBitTable(this.engine.resourceName(16));
          else if (this.modeTimer != 11 && this.modeTimer != 12 && this.modeTimer != 13 && this.modeTimer != 14 && this.modeTimer != 15) {
              if (this.modeTimer == 16)
                  loadLevelText(this.frameIndex2);
              else if (this.modeTimer == 17) {
                  loadRecord();
                  loadSaveData();
                  } else if (this.modeTimer == 18) {
                  advanceStage();
                  }
        }
      } catch (Throwable th) {  }
}

public void loadStageThree() {
    releaseResources();
}

public void loadStageFour() {
    if (this.modeTimer == 0) {
        clearCaches();
        releaseResources2();
        releaseResources();
    } else if (this.modeTimer == 1) {
    } else if (this.modeTimer == 2) {
        // blockHeight holds dataIndex from here on; the frame values in step 4 are loaded only
        // when that value is -1 or lower, the slot case.
        this.blockHeight = this.dataIndex;
        this.bitmapSetA = null;
        this.bitmapSetB = null;
        this.animator2 = new Sprite(this.engine.resourceName(1));
        this.bitmapSetA = new Widget(this.animator2);
        this.bitmapSetA.setPlaying(false);
    } else if (this.modeTimer == 3) {
        this.archive.load(this.engine.resourceName(0), this.animator2);
        this.animator2 = null;
    } else if (this.modeTimer == 4) {
        // When blockHeight is zero or above, the widget keeps no frames from this stage.
        if (this.blockHeight <= -1) {
            loadState(this.blockHeight, 0);
            this.bitmapSetA.setPlaying(false);
            this.bitmapSetA.frameImages = (Image [])this.archive.render((byte)2);
        }
    } else if (this.modeTimer == 5)
        noopHook();
}

public void loadStageFive() {
    if (this.modeTimer == 0) {
        releaseResources2();
        releaseResources();
    } else if (this.modeTimer == 1) {
        this.animator2 = new Sprite(this.engine.resourceName(4));
        // The archive loaded here is used by applyBonusTable in step 2, which sizes its array from
        // the archive's frame count, so this load must come first.
        this.archive.load(this.engine.resourceName(3), this.animator2);
    } else if (this.modeTimer == 2) {
        applyBonusTable();
        this.bitmapSetC = new Widget(this.animator2);
        this.animator2 = null;
    } else if (this.modeTimer == 3) {
        this.bitmapSetC.frameImages = (Image [])this.archive.render((byte)2);
        this.bitmapSetC.setPlaying(false);
    } else if (this.modeTimer == 4) {
        this.archive.reset();
    } else if (this.modeTimer == 5) {
        this.animator2 = new Sprite(this.engine.resourceName(1));
        this.archive.load(this.engine.resourceName(0), this.animator2);
        this.bitmapSetA = new Widget(this.animator2);
        this.bitmapSetA.setPlaying(false);
        // bitmapSetB is built from bitmapSetA, so bitmapSetA must be created first in the same
        // step.
        this.bitmapSetB = new Widget(this.bitmapSetA);
        this.bitmapSetB.setPlaying(false);
        this.animator2 = null;
    } else if (this.modeTimer == 6) {
        // Steps 6 and 7 fill bitmapSetA with the first player's frame values; steps 8 to 10 then
        // do the same for bitmapSetB with currentLevel2. loadState must run before each render.
        loadState(this.blockHeight, 0);
        this.bitmapSetA.frameImages = null;
        this.bitmapSetA.setPlaying(false);
    } else if (this.modeTimer == 7)
        this.bitmapSetA.frameImages = (Image [])this.archive.render((byte)2);
    else if (this.modeTimer == 8)
        loadState(this.currentLevel2, 1);
    else if (this.modeTimer == 9) {
        this.bitmapSetB.frameImages = null;
        this.bitmapSetB.setPlaying(false);
    } else if (this.modeTimer == 10) {
        this.bitmapSetB.frameImages = (Image [])this.archive.render((byte)2);
        this.archive.reset();
    } else if (this.modeTimer == 11) {
        this.frameImage = (Image)this.engine.getResource(32);
        this.spriteImage = (Image)this.engine.getResource(33);
    } else if (this.modeTimer == 12) {
        this.animator2 = new Sprite(this.engine.resourceName(35));
        this.actionBuffer = new Widget(this.animator2);
    } else if (this.modeTimer == 13)
        this.archive.load(this.engine.resourceName(34), this.animator2);
    else if (this.modeTimer == 14) {
        short[] shorts = new short [this.archive.getFrameCount()];
        this.archive.setFrameValues(shorts);
        this.actionBuffer.frameImages = (Image [])this.archive.render((byte)2);
    } else if (this.modeTimer == 15)
        advanceStage();
    else if (this.modeTimer == 10 || this.modeTimer == 11 || this.modeTimer == 12) {
    }
}

public void loadStageSix() {
    if (this.modeTimer == 0) {
        // Sound is stopped before resources are released; the rest of this stage follows
        // loadStageFive step by step, plus a final step 16.
        stopCurrentTrack();
        stopAllTracks();
        releaseResources2();
        releaseResources();
    } else if (this.modeTimer == 1) {
        this.animator2 = new Sprite(this.engine.resourceName(4));
        this.archive.load(this.engine.resourceName(3), this.animator2);
    } else if (this.modeTimer == 2) {
        applyBonusTable();
        this.bitmapSetC = new Widget(this.animator2);
        this.animator2 = null;
    } else if (this.modeTimer == 3) {
        this.bitmapSetC.frameImages = (Image [])this.archive.render((byte)2);
        this.bitmapSetC.setPlaying(false);
    } else if (this.modeTimer == 4)
        this.archive.reset();
    else if (this.modeTimer == 5) {
        this.animator2 = new Sprite(this.engine.resourceName(1));
        this.archive.load(this.engine.resourceName(0), this.animator2);
        this.bitmapSetA = new Widget(this.animator2);
        this.bitmapSetB = new Widget(this.bitmapSetA);
        this.bitmapSetA.setPlaying(false);
        this.bitmapSetB.setPlaying(false);
        this.animator2 = null;
    } else if (this.modeTimer == 6) {
        loadState(this.blockHeight, 0);
        this.bitmapSetA.frameImages = null;
        this.bitmapSetA.setPlaying(false);
    } else if (this.modeTimer == 7)
        this.bitmapSetA.frameImages = (Image [])this.archive.render((byte)2);
    else if (this.modeTimer == 8)
        loadState(this.currentLevel2, 1);
    else if (this.modeTimer == 9) {
        this.bitmapSetB.frameImages = null;
        this.bitmapSetB.setPlaying(false);
    } else if (this.modeTimer == 10) {
        this.bitmapSetB.frameImages = (Image [])this.archive.render((byte)2);
        this.archive.reset();
    } else if (this.modeTimer == 11) {
        this.frameImage = (Image)this.engine.getResource(32);
        this.spriteImage = (Image)this.engine.getResource(33);
    } else if (this.modeTimer == 12) {
        this.animator2 = new Sprite(this.engine.resourceName(35));
        this.actionBuffer = new Widget(this.animator2);
    } else if (this.modeTimer == 13)
        this.archive.load(this.engine.resourceName(34), this.animator2);
    else if (this.modeTimer == 14) {
        short[] shorts = new short [this.archive.getFrameCount()];
        this.archive.setFrameValues(shorts);
        this.actionBuffer.frameImages = (Image [])this.archive.render((byte)2);
    } else if (this.modeTimer == 15) {
        advanceStage();
    } else if (this.modeTimer == 16)
        stopAllTracks2();
}

public void resetGame() {
    this.archive.reset();
    this.animator2 = new Sprite(this.engine.resourceName(1));
    this.archive.load(this.engine.resourceName(0), this.animator2);
    this.animator2 = null;
}

/**
 * The second argument picks the target. 0 fills shortA, any other value fills shortB, and the
 * chosen array becomes the archive's frame values.
 */
public void loadState(int level2, int level22) {
    if (level22 == 0)
        this.shortA = this.getShortsFor(level2);
    else
        this.shortB = this.getShortsFor(level2);
    this.archive.setFrameValues(level22 == 0 ? this.shortA : this.shortB);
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
    setFrames(shorts);
}

public void dispatchStage(int level2) {
    // Stages 1 and 3 to 6 are chosen by bufferLength, but the second branch tests the argument
    // instead, so level2 == 2 wins over stages 3 to 6.
    if (this.bufferLength == 1)
        clearStage();
    else if (level2 == 2)
        noopRow();
    else if (this.bufferLength == 3)
        reloadData();
    else if (this.bufferLength == 4)
        noopStep();
    else if (this.bufferLength == 5)
        noopFlag();
    else if (this.bufferLength == 6)
        resetCounters();
}

public void clearStage() {
    this.splashImage = null;
    this.engine.unloadImage(15);
}

public void noopRow() { }

public void reloadData() {
    releaseResources2();
}

public void noopStep() { }

public void noopFlag() { }

public void resetCounters() {
    releaseResources();
}

public void prepareHint(int level2, int level22) {
    // The archive is loaded again only if an earlier stage has reset it.
    if (!this.archive.isLoaded()) {
        this.animator2 = new Sprite(this.engine.resourceName(1));
        this.archive.load(this.engine.resourceName(0), this.animator2);
    }
    int level5 = 0;
    int level10 = 0;
    int level6 = -1;
    int level7 = 0;
    int level8 = -1;
    int level9 = -1;
    int level11 = 0;
    this.hintFlag = false;
    this.isMuted = false;
    // level2 picks the node pair (544/546 or 551/553), and level22 picks the slot indexes. A
    // level6 or level7 below zero hides the matching node and uses a zero value.
    if (level2 == 0) {
        level8 = 544;
        level9 = 546;
        if (level22 == 0) {
            level7 = 2;
        } else if (level22 == 1) {
            level6 = 8;
            level7 = 8;
        } else if (level22 == 2) {
            level6 = 9;
            level7 = 9;
        } else if (level22 == 3) {
            level6 = 4;
            level7 = -1;
        }
    } else if (level2 == 1) {
        level8 = 551;
        level9 = 553;
        if (level22 == 0) {
            level6 = 7;
            level7 = 7;
        } else if (level22 == 1) {
            level6 = 10;
            level7 = 10;
        } else if (level22 == 2) {
            level6 = 6;
            level7 = 6;
        } else if (level22 == 3) {
            level6 = 3;
            level7 = 3;
        } else if (level22 == 5) {
            level6 = 5;
            level7 = 5;
        } else if (level22 == 4) {
            level6 = 1;
            level7 = 1;
        }
    }
    if (level6 >= 0) {
        setNodeFlag(level8, true);
        level5 = this.getSlotShortHigh(this.errorCount, level6);
        this.items[61] = this.formatNumber(level5);
    } else {
        this.hintFlag = true;
        setNodeFlag(level8, false);
        this.items[61] = this.formatNumber(0);
        this.cursorIndex2 = 1;
    }
    // With a zero first value, some entries also hide the second node. These are level2 1 with
    // level22 0, 1, 3 or 4, and level2 0 with level22 1 or 2.
    if (level5 == 0) {
        if ((level2 == 1 && (level22 == 4 || level22 == 3 || level22 == 1 || level22 == 0)) || (level2 == 0 && (level22 == 1 || level22 == 2)))
            level7 = -1;
    }
    // A nonzero selectionState[7] sets hintFlag for level2 0 with level22 1, even when a value was
    // found.
    if (this.selectionState[7] != 0 && level22 == 1 && level2 == 0)
        this.hintFlag = true;
    if (level7 >= 0) {
        setNodeFlag(level9, true);
        level11 = this.getSlotShortLow(this.errorCount, level7);
        this.difficultyLevel = this.archive.getAverageColor(level7, level11);
        this.items[80] = new Integer(this.difficultyLevel);
    } else {
        this.isMuted = true;
        setNodeFlag(level9, false);
        this.difficultyLevel = 0;
        this.items[80] = new Integer(this.difficultyLevel);
    }
}

public boolean isBlocked(int level2) {
    return false;
}

public byte[] getLowBytes(int level2) {
    // A negative index means a save slot, read from the record data. An index of zero or more
    // reads text from the loaded tables. The slot-or-bits helpers below follow the same split.
    if (level2 < 0) {
        // Slot names have a fixed size of 11 bytes.
        byte[] bytes = new byte [11];
        this.readSlotName(level2, bytes);
        return bytes;
    }
    return this.getTextBytes(this.readByteLow(level2));
}

public byte[] getHighBytes(int level2) {
    if (level2 < 0) {
        byte[] bytes = new byte [11];
        this.readSlotName(level2, bytes);
        return bytes;
    }
    return this.getTextBytes(this.readByteHigh(level2));
}

public int readRecordOrBits(int level2) {
    if (level2 < 0) return this.getRecordFlags(level2);
    return this.readThreeBits(level2);
}

public int slotOrSeven(int level2) {
    if (level2 < 0) return this.getSlotByte(level2, 26);
    return this.readSevenBitsA(level2);
}

public int slotOrSevenB(int level2) {
    if (level2 < 0) return this.getSlotByte(level2, 27);
    return this.readSevenBitsB(level2);
}

public int slotOrSevenC(int level2) {
    if (level2 < 0) return this.getSlotByte(level2, 28);
    return this.readSevenBitsC(level2);
}

public int slotOrSevenD(int level2) {
    if (level2 < 0) return this.getSlotByte(level2, 29);
    return this.readSevenBitsD(level2);
}

public int slotOrSevenE(int level2) {
    if (level2 < 0) return this.getSlotByte(level2, 30);
    return this.readSevenBitsE(level2);
}

public int slotOrSevenF(int level2) {
    if (level2 < 0) return this.getSlotByte(level2, 33);
    return this.readSevenBitsF(level2);
}

public int slotOrSevenG(int level2) {
    if (level2 < 0) return this.getSlotByte(level2, 31);
    return this.readSevenBitsG(level2);
}

public int slotOrSevenH(int level2) {
    if (level2 < 0) return this.getSlotByte(level2, 32);
    return this.readSevenBitsH(level2);
}

public int livesOrFourBits(int level2) {
    if (level2 < 0) return this.getRecordLives(level2);
    return this.readFourBits(level2);
}

public int zeroOrSixBits(int level2) {
    // Slots have no value for this field and always give 0.
    if (level2 < 0) return 0;
    return this.readSixBits(level2);
}

public short[] getShortsFor(int level2) {
    if (level2 < 0) {
        int index = 0;
        short[] shorts = new short [11];
        this.readSlotShorts(level2, shorts);
        return shorts;
    }
    return this.readRecord(level2);
}

public void drawCorner(Graphics graphics2, int level2) {
    Image image5 = this.cornerImages[level2];
    if (image5 != null && !this.hiddenFlag)
        graphics2.drawImage(image5, this.engine.centerX - (image5.getWidth() >> 1), bottomY - image5.getHeight() - this.getSpriteHeight(8), 0);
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
 * Each pass walks 8 to 15 cells, wrapping through ROW_TABLE with modulo 8.
 */
public void fillRow(int level2) {
    int row = this.getRecordFlags(level2);
    int level6 = 0;
    while (this.damage > 0) {
        int fullCount = 0;
        int level7 = this.randomBelow(8);
        for (int level8 = 0; level8 < 8 + level7 && this.damage > 0; ++level8) {
            int level10 = this.getSlotByte(level2, MenuScreen.ROW_TABLE[row][level8 % 8]);
            if (level10 < 100) {
                this.setSlotByte(level2, MenuScreen.ROW_TABLE[row][level8 % 8], level10 + 1);
                --this.damage;
            } else
                ++fullCount;
        }
        // A pass with 8 or more full cells checks slot bytes 0 to 7 as well. If the count still
        // reaches 8, the remaining damage is dropped so the loop ends. The count keeps adding to
        // its earlier value.
        if (fullCount >= 8) {
            for (int level8 = 0; level8 < 8; ++level8) {
                if (this.getSlotByte(level2, level8) >= 100)
                    ++fullCount;
            }
            if (fullCount >= 8)
                this.damage = 0;
        }
    }
    this.buildHintText(level2);
}

public void buildHintText(int level2) {
    // Byte 32 is the ASCII space used for padding.
    byte[] bytes2 = { 32 };
    for (int level4 = 0; level4 < 8; ++level4) {
        int level5 = this.getSlotByte(level2, 26 + level4);
        byte[] bytes3 = (byte[])this.items[77];
        // A cell whose value differs from cellValues gets the marker text from items[77] in front
        // of it.
        byte[] bytes4 = (this.cellValues[level4] == level5) ? bytes2 : this.concatBytes(bytes3, bytes2);
        byte[] bytes5 = this.concatBytes(bytes4, this.formatNumber(level5));
        byte[] bytes6 = bytes2;
        // The marker from items[78] is shown only while damage is left and the cell is below 100.
        byte[] bytes7 = (this.damage > 0 && this.getSlotByte(level2, 26 + level4) < 100) ? this.concatBytes(bytes2, (byte[])this.items[78]) : this.concatBytes(bytes2, bytes2);
        bytes5 = this.concatBytes(bytes5, bytes7);
        // Each of the eight cells goes to items 61 to 68.
        this.items[61 + level4] = bytes5;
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
    this.items[51] = this.getLowBytes(this.blockHeight);
    this.items[52] = this.getLowBytes(this.currentLevel2);
    this.cachedBlocks[33] = this.getTextBytes(MenuScreen.baseScores[this.bonusTime]);
    this.cachedBlocks[34] = this.getTextBytes(this.readBits(this.elapsed * 57, this.codes, 524310));
    this.items[55] = this.expandTags(84);
}

public byte[] concatBytes(byte[] bytes2, byte[] bytes3) {
    byte[] bytes4 = null;
    // Returns null if either input is null, rather than a partial copy.
    if (bytes2 != null && bytes3 != null) {
        bytes4 = new byte [bytes2.length + bytes3.length];
        int level5 = 0;
        for (int level6 = 0; level6 < bytes2.length; ++level6)
            bytes4[level5++] = bytes2[level6];
        for (int level6 = 0; level6 < bytes3.length; ++level6)
            bytes4[level5++] = bytes3[level6];
    }
    return bytes4;
}

public int computeScore(int level2, int level3) {
    // Integer math that truncates. Example: level2 200 and level3 1 give 100*200*2*5/10000 = 20.
    // Large inputs can overflow int before the division.
    return 100 * level2 * (level3 + 1) * 5 / 10000;
}

public boolean containsLetters(byte[] bytes2, int level3, int level4) {
    boolean found = false;
    for (int level6 = level3; level6 < level4; ++level6) {
        // Tests the byte range 65 to 122 ('A' to 'z'), which also takes in the six ASCII symbols
        // between 'Z' and 'a'. level4 is exclusive.
        if (bytes2[level6] >= 65 && bytes2[level6] <= 122) {
            found = true;
            break;
        }
    }
    return found;
}

public void onEvent(Object object2) { }

}
