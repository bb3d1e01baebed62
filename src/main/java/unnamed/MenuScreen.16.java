package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

import wwe09.AppTHQWWE09;

// Match screens, option menu, sound playback, tutorial steps and save slot data.
public class MenuScreen {
      public GameCanvas engine;
      public boolean modeFlag;
      public Image loadingImage;
      public boolean soundEnabled = false;
      public boolean musicEnabled = false;
      public short tick = 0;
      public boolean[] sideFlags = {false, false};
      public int selection;
      public int offsetX;
      public Image panelImage;
      public int playerOneId;
      public int playerTwoId;
      public int layer;
      public int stage;
      public int loadProgress = 0;
      public int loadTotal = 1;
      public Entity entity;
      public int frameIndex = 0;
      public int frameDelay = 400;
      public long lastFrameTime;
      public int[] gameState;
      public int[] playerControl = {-1, 193};
      public int[] values;
      public Image frameImage;
      public Image spriteImage;
      public int pendingIndex = -1;
      public Image[] portraits = new Image[2];
      public Image[] icons = new Image[2];
      public boolean busy = false;
      public int matchType;
      public int stageIndex;
      public int[] scores = new int[2];
      public SpriteAnimator bitmapSetC;
      public int activeIndex = 0;
      public int altFocusIndex = 1;
      public int[] pressed = new int[2];
      public int bonus;
      public boolean[] ready = new boolean[2];
      public long timestamp;
      public boolean loaded = false;
      public long effectStart = 0L;
      public int modeTimer;
      public int controlMode;
      public boolean watchMode = false;
      public int suspendState;
      public boolean[] locked = new boolean[2];
      public static SpriteAnimator defaultFont;
      public SpriteAnimator digitFont;
      public static int screenWidth;
      public static int screenHeight;
      public boolean busyFlag = false;
      public Object[] items;
      public int[] list;
      public int bestRound;
      public int orderIndex;
      public int optionIndex;
      public int attempts;
      public byte[] headerText;
      public int hits;
      public int step;
      public int gap;
      public int queueIndex;
      public int aiLevel;
      public boolean[] slotFlags;
      public int baseValue;
      public int arrowFrame;
      public byte[] payload;
      public boolean[] unlocked;
      public int[] entries;
      public int currentTab;
      public boolean enabled;
      public long lastEventTime;
      public int historyCount;
      public int[] history = new int[10];
      public int healthGap;
      public int boostCount;
      public boolean boostActive;
      public boolean boostUsed;
      public int optionCount = 8;
      public int playingTrack = -1;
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
      public boolean phaseOne;
      public boolean phaseTwo;
      public boolean stepDone;
      public int stepIndex = 0;
      public int textHeight = 0;
      public boolean usesTags = false;
      public int panelHeight = 65;
      public static int bottomBarHeight;
      public boolean messageChanged;
      public int panelTop;
      public byte[] saveSlots;
      public int saveHeader;
      public RecordStore rcdStore;
      public byte[] recordData;
      public static final int[] offsetTable;
      public int timer;
      public long startTime;
      public static final int[][] layouts;

      public void clearHistory() {
            for (int i = 0; i < 10; i++) {
                  history[i] = 0;
            }
            historyCount = 0;
      }

      public void checkTimeout() {
            // A round advances once 4 seconds have passed since the last event.
            if (System.currentTimeMillis() - lastEventTime >= 4000L) {
                  advanceRound();
            }
      }

      public void drawIntroAnimation(Graphics g) {
            int cx = this.projectX(0, 0, 0);
            int cy = this.projectY(0, 0, 0);
            // Layers are painted back to front; layer 9 moves at 1/16, layer 8 at 1/4 and layer 7
            // at 1/2 of the center offset for a parallax effect.
            this.bitmapSetC.setOffset(cx >> 4, cy);
            this.bitmapSetC.setKey(9);
            this.bitmapSetC.paint(g);
            this.bitmapSetC.setOffset(cx >> 2, cy);
            this.bitmapSetC.setKey(8);
            this.bitmapSetC.paint(g);
            this.bitmapSetC.setOffset(cx >> 1, cy);
            this.bitmapSetC.setKey(7);
            this.bitmapSetC.seekFrame(this.frameIndex);
            this.bitmapSetC.paint(g);
            this.bitmapSetC.setOffset(cx, cy);
            this.bitmapSetC.setKey(6);
            this.bitmapSetC.seekFrame(this.frameIndex);
            this.bitmapSetC.paint(g);
            this.bitmapSetC.setKey(5);
            this.bitmapSetC.seekFrame(this.frameIndex);
            this.bitmapSetC.paint(g);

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
            // while modeTimer is positive, but existing particles are still painted.
            if (this.loaded) {
                  if (System.currentTimeMillis() - this.effectStart < 3000L) {
                        this.spawnParticles();
                  } else {
                        this.loaded = this.modeTimer > 0;
                  }
                  this.paintParticles(g);
            }

            this.bitmapSetC.setOffset(cx, cy);
            this.bitmapSetC.setKey(4);
            this.bitmapSetC.paint(g);

            if (this.gameState[214] == 1) {
                  int fx = this.frameImage.getWidth();
                  int baseX = this.projectX(0, -700, -4700);
                  int baseY = this.projectY(0, -700, -4700);

                  // Anchor 36 is TOP|LEFT and 40 is TOP|RIGHT, so each pair of frames extends
                  // outward from baseX on both sides.
                  g.drawImage(this.frameImage, baseX, baseY, 36);
                  g.drawImage(this.frameImage, baseX + fx, baseY, 36);
                  g.drawImage(this.frameImage, baseX, baseY, 40);
                  g.drawImage(this.frameImage, baseX - fx, baseY, 40);

                  int nInt = this.spriteImage.getWidth() - 16;
                  this.spriteImage.getHeight();

                  for (int i = 0; i < 4; i++) {
                        g.drawImage(this.spriteImage, baseX + fx * 2 - 10 + nInt * i, baseY + 35 * (i + 1), 36);
                        // Transform 2 mirrors the sprite on the right-hand side. Each of the four
                        // rows moves 35 pixels down and spreads outward by the sprite width less
                        // 16.
                        g.drawRegion(this.spriteImage, 0, 0, this.spriteImage.getWidth(), this.spriteImage.getHeight(), 2,
                              baseX - fx * 2 + 10 - nInt * i, baseY + 35 * (i + 1), 40);
                  }
            }
      }

      public void drawBackdrop(Graphics g, boolean paused) {
            g.fillRect(0, 0, screenWidth, screenHeight);
            if (paused) {
                  // Value 63 highlights the focused entry: activeIndex when paused, otherwise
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
                  this.drawBackdrop(g, this.currentTab == 0);

                  // Tabs other than 0 and 1 show only one centered message.
                  if (this.currentTab != 0 && this.currentTab != 1) {
                        byte[] text = this.getTextBytes(319);
                        this.drawAlignedBytes(g, this.digitFont, text, 0, text.length,
                              GameCanvas.canvasWidth >> 1, GameCanvas.canvasHeight >> 1, 3);
                        return;
                  }

                  byte[] heroLabel = this.headerText;
                  byte[] heroValue = this.getTextBytes(this.currentTab == 0 ? 280 : 281);

                  int statsOffset = this.digitFont.regionHeight;

                  // The label and value sit 7/8 of a line height above and below the center.
                  this.drawAlignedBytes(g, this.digitFont, heroLabel, 0, heroLabel.length,
                        GameCanvas.canvasWidth >> 1,
                        (GameCanvas.canvasHeight >> 1) - (7 * statsOffset >> 3), 3);

                  this.drawAlignedBytes(g, this.digitFont, heroValue, 0, heroValue.length,
                        GameCanvas.canvasWidth >> 1,
                        (GameCanvas.canvasHeight >> 1) + (7 * statsOffset >> 3), 3);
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
            // gameState keeps two entries per stat, side 0 then side 1, so side is added to each
            // even base index.
            if (side == 0) {
                  items[49] = getLevelName(playerOneId);
            } else {
                  items[49] = getLevelName(playerTwoId);
            }
            int total = 0;
            int value = gameState[0 + side];
            items[61] = formatNumber(value);
            total += value;
            value = gameState[2 + side];
            items[62] = formatNumber(value);
            total += value;
            value = gameState[4 + side];
            items[63] = formatNumber(value);
            total += value;
            value = gameState[6 + side];
            items[64] = formatNumber(value);
            total += value;
            value = gameState[8 + side];
            items[65] = formatNumber(value);
            total += value;
            value = gameState[14 + side];
            items[66] = formatNumber(value);
            total += value;
            value = gameState[10 + side];
            items[67] = formatNumber(value);
            total += value;
            value = gameState[12 + side];
            items[68] = formatNumber(value);
            // The total counts all eight stat values; the last one is added inline here.
            items[69] = formatNumber(total + value);
            int style = gameState[18 + side];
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
            int messageId = getMessageId(565);
            items[49] = getTextBytes(messageId);
            // Only options 0, 4 and 5 show a value; option 0's text ids do not follow the mode
            // order, since mode 1 uses 305 and mode 2 uses 304.
            for (int i = 0; i < optionCount; i++) {
                  items[36 + i] = getTextBytes(295 + i);
                  if (i == 0) {
                        byte[] text = null;
                        if (controlMode == 0) {
                              text = getTextBytes(303);
                        } else if (controlMode == 1) {
                              text = getTextBytes(305);
                        } else if (controlMode == 2) {
                              text = getTextBytes(304);
                        }
                        items[61 + i] = text;
                  } else if (i == 4) {
                        items[61 + i] = formatNumber(gameState[229]);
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
                              controlMode--;
                              if (controlMode < 0) {
                                    // Control mode cycles through 0, 1 and 2 in both directions.
                                    controlMode = 2;
                              }
                        } else if (key == 7) {
                              controlMode++;
                              if (controlMode > 2) {
                                    controlMode = 0;
                              }
                        }
                        // The playerControl pairs are: mode 0 is side 0 at -1 and side 1 at 193,
                        // mode 1 is both at 193, mode 2 is both at -1.
                        if (controlMode == 0) {
                              playerControl[0] = -1;
                              playerControl[1] = 193;
                        } else if (controlMode == 1) {
                              playerControl[0] = 193;
                              playerControl[1] = 193;
                        } else {
                              playerControl[0] = -1;
                              playerControl[1] = -1;
                        }
                        // Changing control mode clears the queues, lanes, locks and pending
                        // selection of both sides so no input from the old mode carries over.
                        clearQueue(1);
                        clearQueue(0);
                        resetLane(1);
                        resetLane(0);
                        locked[1] = false;
                        locked[0] = false;
                        pendingIndex = -1;
                        gameState[139] = 0;
                        gameState[138] = 0;
                  } else if (option == 1) {
                        if (key == 8) {
                              boostCount++;
                              boostActive = true;
                              // The health gap is gameState[27] minus gameState[26], floored at 0.
                              healthGap = gameState[27] - gameState[26];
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
                              gameState[0] = 100;
                              gameState[2] = 100;
                              gameState[4] = 100;
                              gameState[6] = 100;
                              gameState[8] = 100;
                              gameState[14] = 100;
                              gameState[10] = 100;
                              gameState[12] = 100;
                        }
                  } else if (option == 4) {
                        if (key == 7) {
                              int level = gameState[229];
                              // The level at gameState[229] wraps within 0..20; for example 20
                              // plus one becomes 0.
                              if (++level > 20) {
                                    level = 0;
                              }
                              gameState[229] = level;
                        } else if (key == 6) {
                              int level = gameState[229];
                              if (--level < 0) {
                                    level = 20;
                              }
                              gameState[229] = level;
                        }
                        // Side two's eight stats are scaled by the new level right away. Odd
                        // gameState indexes hold side 1 and even indexes hold side 0.
                        gameState[1] = computeScore(statHp(playerTwoId), gameState[229]);
                        gameState[3] = computeScore(statAttack(playerTwoId), gameState[229]);
                        gameState[5] = computeScore(statDefense(playerTwoId), gameState[229]);
                        gameState[7] = computeScore(statSpeed(playerTwoId), gameState[229]);
                        gameState[9] = computeScore(statCrit(playerTwoId), gameState[229]);
                        gameState[15] = computeScore(statEvade(playerTwoId), gameState[229]);
                        gameState[11] = computeScore(statLuck(playerTwoId), gameState[229]);
                        gameState[13] = computeScore(statMagic(playerTwoId), gameState[229]);
                  } else if (option == 5) {
                        // Watch mode can only be toggled in control mode 2, where neither side is
                        // driven by the 193 control value.
                        if (controlMode == 2 && (key == 7 || key == 6 || key == 8)) {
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
                  engine.unloadResource(i);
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
            if (suspendState == 0 && soundEnabled && musicEnabled && !AppTHQWWE09.paused && track != -1) {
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
                        // 400 is Player.STARTED, so only a track that is playing, not one that is
                        // merely prefetched, counts.
                        playing = player.getState() == 400;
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
            controlMode = 1;
            if (stepCommands[0] != 0) {
                  issueCommand(0, stepCommands[0], 1, true);
            }
            if (stepCommands[2] != 0) {
                  issueCommand(1, stepCommands[2], 1, true);
            }
            phaseOne = false;
            phaseTwo = false;
            stepDone = false;
            // Measure the message height without drawing
            if (usesTags) {
                  byte[] text = expandTags(tagIds[messageIndex]);
                  // A null Graphics makes the wrap routine only measure; the 1000 pixel height
                  // limit keeps the measurement from being cut short.
                  textHeight = drawWrappedLines(null, this.digitFont, text, 5, 5, GameCanvas.canvasWidth - 10, 1000, 0, 20);
            } else {
                  int entry = messageIds[messageIndex];
                  textHeight = drawWrappedEntry(null, this.digitFont, entry, 5, 5, GameCanvas.canvasWidth - 10, 1000, 0, -1, 20);
            }
      }

      /**
       * Each step has three phases: wait until both sides are idle with gameState[128] and [129]
       * clear, then issue the second commands; wait until both sides are idle again; then page
       * through messages on fire until all are shown.
       */
      public void updateTutorial() {
            if (tutorialActive) {
                  if (!phaseOne) {
                        if (isIdle(0) && isIdle(1) && gameState[128] == 0 && gameState[129] == 0) {
                              phaseOne = true;
                              controlMode = 0;
                              if (stepCommands[1] != 0) {
                                    issueCommand(0, stepCommands[1], 1, true);
                              }
                              if (stepCommands[3] != 0) {
                                    issueCommand(1, stepCommands[3], 1, true);
                              }
                        }
                  } else if (!phaseTwo) {
                        if (isIdle(1) && isIdle(0) && gameState[129] == 0) {
                              phaseTwo = true;
                        }
                  } else if (phaseTwo) {
                        controlMode = 1;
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
                              if ((engine.keyStates & GameCanvas.fireKey) > 0) {
                                    messageIndex++;
                                    messageChanged = true;
                              }
                              // Key states are cleared each frame, so a held fire key advances
                              // only one message per press.
                              engine.keyStates = 0;
                        }
                  }
            }
      }

      public void loadTutorial() {
            try {
                  // The resource is read as big-endian 32-bit ints; available() / 4 assumes the
                  // whole file is buffered and drops any trailing bytes that do not fill an int.
                  // Any failure is swallowed and leaves the arrays unset.
                  DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(engine.getPath(28)));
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
            loadTutorialStep(0);
            // Both sides get control value -1 so the tutorial's scripted commands drive the match.
            playerControl[0] = -1;
            playerControl[1] = -1;
            enterMode(2, false);
      }

      public void drawTutorialPanel(Graphics graphics) {
            graphics.setColor(0);
            graphics.setClip(0, GameCanvas.canvasHeight - bottomBarHeight, GameCanvas.canvasWidth, bottomBarHeight);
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
                              GameCanvas.canvasWidth - margin * 3, panelHeight + padding * 2, 0, 20);
                  } else {
                        int entry = messageIds[messageIndex];
                        int start = this.engine.textOffsets[entry];
                        // The entry's length is the next entry's offset minus its own, and the
                        // last entry runs to the end of the text.
                        int end = entry + 1 < this.engine.textCount ? this.engine.textOffsets[entry + 1] : this.engine.textLength;
                        drawWrappedEntry(graphics, this.digitFont, messageIds[messageIndex], margin, top + padding,
                              GameCanvas.canvasWidth - margin * 3, panelHeight + padding * 2, 0, end - start, 20);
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
                  graphics.setClip(0, 0, GameCanvas.canvasWidth, GameCanvas.canvasHeight);
                  // Anchor 33 is BOTTOM|HCENTER.
                  graphics.drawImage(image, GameCanvas.canvasWidth - 15,
                        GameCanvas.canvasHeight - 54 - (image.getHeight() >> 1) + 2 - 5, 33);
            }
      }

      public void releaseAllSlots() {
            for (int i = 0; i < 3; i++) {
                  releaseSlot(i);
            }
      }

      public void releaseSide(int side) {
            int slot = gameState[54 + side];
            // Only a side holding a slot with a positive state is released. Slot 0 maps to node
            // 294, slot 1 to 298 and slot 2 to 296.
            if (gameState[56 + side] > 0 && slot != -1) {
                  gameState[54 + side] = -1;
                  gameState[232 + slot] = -1;
                  gameState[56 + side] = 1;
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
            // gameState[232 + slot] names the side holding the slot, or -1 when it is free; the
            // side's links are cleared only when a side was holding it.
            int side = gameState[232 + slot];
            gameState[232 + slot] = -1;
            // The node index here is 294 + 2 * slot, so slot 1 gives 296 and slot 2 gives 298, the
            // reverse of what releaseSide and assignSlot use.
            setNodeFlag(294 + 2 * slot, true);
            if (side > -1) {
                  gameState[54 + side] = -1;
                  gameState[56 + side] = 1;
            }
      }

      public void assignSlot(int slot, int side) {
            // A side is in state 3 when holding slot 2 and state 2 for other slots; gameState[54 +
            // side] and gameState[232 + slot] are linked both ways.
            gameState[56 + side] = slot == 2 ? 3 : 2;
            gameState[54 + side] = slot;
            gameState[232 + slot] = side;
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
            // loadTotal must not be 0. The two-digit text assumes a percentage below 100; at 100
            // the tens digit is the character after '9'.
            int percent = this.loadProgress * 100 / loadTotal;
            loadingImage = (Image) this.engine.getResource(17);
            if (loadingImage != null) {
                  graphics.drawImage(loadingImage, this.engine.centerX, this.engine.centerY - this.engine.centerY / 4, 3);
            }
            // Without a font only a thin 5-pixel bar is drawn across the full width; with a font a
            // framed 60-pixel bar and a percentage are shown.
            if (digitFont == null) {
                  int barHeight = 5;
                  graphics.setColor(16777215);
                  graphics.fillRect(0, GameCanvas.canvasHeight - barHeight, this.loadProgress * GameCanvas.canvasWidth / loadTotal, barHeight);
            } else {
                  int barHeight = 9;
                  int barWidth = 60;
                  graphics.setColor(16777215);
                  graphics.drawRect(this.engine.centerX - barWidth / 2, this.engine.centerY + this.engine.centerY / 2 - 2, barWidth + 3, barHeight + 3);
                  graphics.fillRect(this.engine.centerX - barWidth / 2 + 2, this.engine.centerY + this.engine.centerY / 2, this.loadProgress * barWidth / loadTotal, barHeight);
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
            saveSlots = new byte[168];
            saveHeader = 0;
            if (recordData != null) {
                  // Record layout: the header byte sits at index 2 and slot data starts at index
                  // 3, so the record must hold at least 171 bytes.
                  saveHeader = recordData[2];
                  for (int i = 0; i < 168; i++) {
                        saveSlots[i] = recordData[3 + i];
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
            int base = (-slot - 1) * 56;
            for (int i = 0; i < 56; i++) {
                  if (store) {
                        saveSlots[base + i] = data[i];
                  } else {
                        data[i] = saveSlots[base + i];
                  }
            }
      }

      public int getSlotValue24(int slot) {
            // Reads byte 24 of the slot's 56-byte block; the byte is sign-extended, so stored
            // values above 127 come back negative.
            return saveSlots[(-slot - 1) * 56 + 24];
      }

      public void setSlotValue24(int slot, int value) {
            // Only the low 8 bits of the value are kept; for example 300 is stored as 44.
            saveSlots[(-slot - 1) * 56 + 24] = (byte) value;
      }

      public int getSlotValue23(int slot) {
            // Byte 23 of the slot's block, sign-extended like the other single-byte fields.
            return saveSlots[(-slot - 1) * 56 + 23];
      }

      public void setSlotValue23(int slot, int value) {
            saveSlots[(-slot - 1) * 56 + 23] = (byte) value;
      }

      public int getSlotValue25(int slot) {
            // Byte 25 of the slot's block, sign-extended like the other single-byte fields.
            return saveSlots[(-slot - 1) * 56 + 25];
      }

      public void setSlotValue25(int slot, int value) {
            saveSlots[(-slot - 1) * 56 + 25] = (byte) value;
      }
}
