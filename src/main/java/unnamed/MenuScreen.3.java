package unnamed;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class MenuScreen {
  public GameCanvas canvas;

  public boolean musicEnabled;

  public boolean soundEnabled = false;

  public boolean shaking = false;

  public short phase = 0;

  public boolean[] sideActive = {false, false};

  public int sfxVolume;

  public Image mechImage;

  public int shakeMagnitude;

  public int shakeCounter;

  public int soundVolume;

  public Sprite sprite;

  public int[] state;

  public int[] dataPack;

  public int[] extraState;

  public boolean[] moveLocked = new boolean[2];

  public boolean[] flipped = new boolean[2];

  public int[] cursorPos = new int[2];

  public int tabOffset = 0;

  public int lastFocusedIndex = -1;

  public int[] savedState;

  public int focusedIndex = -1;

  public int[] sideValues = new int[2];

  public Image[] secondaryLabels = new Image[2];

  public static final int[] TABLE;

  public Renderer renderer;

  public int leftAnimSlot = 0;

  public int rightAnimSlot = 1;

  public int[] animIds = new int[2];

  public int focusSide = -1;

  public boolean[] hasMoved = new boolean[2];

  public boolean[] isLit = new boolean[2];

  public boolean turnEnded = false;

  public Object[] resources;

  public int selectedIndex;

  public int[] scores;

  public int animOffset;

  public int menuIndex;

  public int frameDelay;

  public boolean[] keyStates;

  public int[] keyCodes;

  public boolean framePanning;

  public int lastDamageDealt;

  public int maxTagCount;

  public boolean paused = false;

  public int tabCount;

  public RecordStore settingsStore;

  public int turnCount;

  public boolean horizontalDirection;

  public int lastOffsetValue;

  /** Works out at which step the move, merge and capture checks of this side fire. */
  public boolean resolveTurn(int rivalIdx, int moverIdx, int row, boolean rowDead, boolean skipResolve, boolean capturedFlag) {
    int moveOffset = -1;
    int captureOffset = -1;
    int mergeOffset = -1;
    int frameTotal = 0;
    int capturePhase;
    int mergePhase;
    int movePhase;
    if (rowDead) {
      // Drains the rival's chain starting at the row this row points to; the packed value is
      // stored one higher so that 0 means no target and yields -1.
      drainChain(rivalIdx, moverIdx, readBits(row * 309, this.dataPack, 524292) - 1);
      // Side 0 uses the left animation slot and side 1 the right one; the slot's id is saved so
      // the chain walk can borrow it and restore it afterwards.
      int turnSide = (rivalIdx == 0) ? this.leftAnimSlot : this.rightAnimSlot;
      int savedTurnValue = this.animIds[turnSide];
      int chainRow;
      // Walks the chain one row at a time, summing each row's animation length into frameTotal
      // until a row's continue bit reads 0. At least one row is always processed.
      do {
        stepChain(rivalIdx);
        chainRow = this.state[120 + rivalIdx];
        moveAction(rivalIdx, this.state[116 + rivalIdx]);
        this.animIds[turnSide] = readBits(chainRow * 309, this.dataPack, 458835) - 1;
        this.renderer.setTimes(this.animIds);
        frameTotal += this.renderer.getAnim(turnSide);
        int moveStep = readBits(chainRow * 309, this.dataPack, 262249) - 1;
        // Only the first row that sets a step fixes the offset; later rows leave it as it is.
        moveOffset = (moveOffset == -1 && moveStep > -1) ? moveStep : moveOffset;
        int mergeStep = readBits(chainRow * 309, this.dataPack, 262253) - 1;
        mergeOffset = (mergeOffset == -1 && mergeStep > -1) ? mergeStep : mergeOffset;
        int captureStep = readBits(chainRow * 309, this.dataPack, 327780) - 1;
        captureOffset = (captureOffset == -1 && captureStep > -1) ? captureStep : captureOffset;
        // Once a step is known, its offset is turned into the distance from the running end, so it
        // keeps tracking frameTotal as later rows add frames.
        if (moveStep > -1)
          moveOffset = frameTotal - moveOffset;
        if (captureStep > -1)
          captureOffset = frameTotal - captureOffset;
        if (mergeStep > -1)
          mergeOffset = frameTotal - mergeOffset;
      } while (readBits(chainRow * 309, this.dataPack, 65609) > 0);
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
      capturePhase = readBits(row * 309, this.dataPack, 327780) - 1;
      movePhase = readBits(row * 309, this.dataPack, 262249) - 1;
      mergePhase = readBits(row * 309, this.dataPack, 262253) - 1;
    } 
    // A merge needs the row's required state (0 means any state) to match the mover, and neither
    // mover flag may be set.
    if (mergePhase > -1) {
      int requiredState = readBits(row * 309, this.dataPack, 65805);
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
  public boolean tryStart(int paramInt1, int paramInt2, int paramInt3) {
    resetLane(paramInt1);
    clearQueue(paramInt1);
    this.state[124 + paramInt1] = paramInt1 * 5;
    this.isLit[paramInt1] = false;
    int variant, startMode;
    if (GameCanvas.gameMode == 1) {
      variant = readBits(paramInt3 * 309, this.dataPack, 65843);
      startMode = readBits(paramInt3 * 309, this.dataPack, 196910);
    } else {
      variant = readBits(paramInt3 * 309, this.dataPack, 65834);
      startMode = readBits(paramInt3 * 309, this.dataPack, 196901);
    } 
    boolean started = false;
    if (startMode == 5) {
      this.state[84 + paramInt1] = 1;
      started = true;
    } else if (startMode == 4) {
      this.state[84 + paramInt1] = ((variant & 0x1) == 0) ? 2 : 3;
      started = false;
    } 
    if (started) {
      issueCommand(paramInt1, 0, 1, false);
      return true;
    } 
    return false;
  }
  
  /**
   * Sets cell state 62 to a large sentinel near Integer.MAX_VALUE and sets the counter to 2. The
   * return value is always 2.
   */
  public int resetCell(int paramInt1, int paramInt2) {
    this.state[60 + paramInt1] = 0;
    this.state[62 + paramInt1] = 2147463647;
    this.state[166 + paramInt1] = 0;
    this.state[128 + paramInt1] = 2;
    this.state[130 + paramInt1] = 0;
    this.isLit[paramInt1] = false;
    return 2;
  }
  
  public int clearMark(int paramInt1, int paramInt2) {
    this.state[130 + paramInt1] = 0;
    return 2;
  }
  
  public int clearFlag(int paramInt1, int paramInt2) {
    this.state[130 + paramInt1] = 0;
    return 2;
  }

  /**
   * Each call handles the three phases in a set order: the slide finish first, then the merge, and
   * only when no merge happened, the move and then the capture. A phase fires only when the move
   * count equals its stored step.
   */
  public void updateMove(int paramInt1, int paramInt2, boolean paramBoolean) {
    int movesTaken = paramBoolean ? 0 : getMoveCount(paramInt1);
    int offset = this.state[120 + paramInt1];
    int rowBase = offset * 309;
    // Bit 0x100000 of the action word marks the player's own turn, and such turns skip the slide
    // finish and the merge.
    boolean playerTurn = ((this.state[116 + paramInt1] & 0x100000) > 0);
    boolean resolvedCapturePhase = false;
    if (isSideReady(paramInt1) && !playerTurn) {
      applyEffects(rowBase, paramInt1, paramInt2, 7);
      // If the slide ends the cycle, nothing else runs this tick. Otherwise the new row becomes
      // current and the count starts again from 0.
      if (!finishSlide(paramInt1, paramInt2, offset))
        return;
      movesTaken = 0;
      offset = this.state[120 + paramInt1];
      rowBase = offset * 309;
    } 
    if (movesTaken == this.state[154 + paramInt1] && !playerTurn) {
      resolvedCapturePhase = tryMerge(paramInt1, paramInt2, offset);
      if (resolvedCapturePhase)
        applyEffects(rowBase, paramInt1, paramInt2, 2);
      this.state[154 + paramInt1] = -1;
    } 
    if (!resolvedCapturePhase) {
      if (movesTaken == this.state[158 + paramInt1]) {
        if (tryMove(paramInt1, paramInt2, offset))
          applyEffects(rowBase, paramInt1, paramInt2, 4); 
        this.state[158 + paramInt1] = -1;
      } 
      if (movesTaken == this.state[156 + paramInt1]) {
        if (resolveCapture(paramInt1, paramInt2, offset, movesTaken))
          applyEffects(rowBase, paramInt1, paramInt2, 5); 
        this.state[156 + paramInt1] = -1;
      } 
    } 
  }
  
  /**
   * Button 4 always restarts track 57. Buttons 1, 2, 3 and 5 each start a track only when none is
   * playing. Button 0 does nothing.
   */
  public void handleButton(int paramInt1, int paramInt2) {
    if (paramInt1 == 4) {
      stopCurrentTrack();
      playTrack(57);
    } 
    if (isTrackPlaying())
      return; 
    if (paramInt1 == 0)
      return;
    if (paramInt1 == 1) {
      playTrack(56);
    } else if (paramInt1 == 2) {
      playTrack(55);
    } else if (paramInt1 == 3) {
      playTrack(57);
    } else if (paramInt1 == 5) {
      playTrack(57);
    } 
  }
  
  /**
   * Applies up to four table-driven effects: a rotation and a movement for side paramInt2, then
   * the same pair for paramInt3. Each effect fires only when its trigger column equals paramInt4,
   * the stage code passed by the caller. If any flagged effect ran, both sides re-evaluate each
   * other, in both directions.
   */
  public void applyEffects(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    boolean effectA = false;
    boolean effectB = false;
    if (readBits(paramInt1, this.dataPack, 196741) == paramInt4) {
      int rotationMode = readBits(paramInt1, this.dataPack, 196738);
      if (rotationMode == 1) {
        effectA = true;
        setHeading(paramInt2, this.state[94 + paramInt3]);
      } else if (rotationMode == 2) {
        effectA = true;
        // Forces state 96 to 1 only for the alignHeading call, then restores its previous value.
        int temp = this.state[96 + paramInt2];
        this.state[96 + paramInt2] = 1;
        alignHeading(paramInt2, paramInt3, true);
        this.state[96 + paramInt2] = temp;
      } else if (rotationMode == 4) {
        effectA = true;
        int j = (this.state[28 + paramInt2] == 2) ? 1 : 0;
        int i = this.state[46 + paramInt2];
        int k = this.state[94 + paramInt2];
        if ((i & 0x8) > 0) {
          k = (j != 0) ? -90 : 90;
        } else if ((i & 0x2) > 0) {
          k = (j != 0) ? 90 : -90;
        } 
        setHeading(paramInt2, k);
      } else if (rotationMode == 5) {
        effectA = true;
        int k = this.state[50 + paramInt2];
        int j = this.state[94 + paramInt2];
        if ((k & 0x9) > 0) {
          j = -90;
        } else if ((k & 0x6) > 0) {
          j = 90;
        } 
        setHeading(paramInt2, j);
      } else if (rotationMode == 6) {
        effectA = true;
        int k = this.state[48 + paramInt2];
        if (k == 0)
          k = this.state[48 + paramInt3]; 
        int j = this.state[94 + paramInt2];
        if ((k & 0x8) > 0) {
          j = -90;
        } else if ((k & 0x2) > 0) {
          j = 90;
        } 
        setHeading(paramInt2, j);
      } else if (rotationMode == 3) {
        int k = this.state[94 + paramInt3];
        // Turns to face the opposite way from the other side. For example, a heading of 90 becomes
        // -90, and -90 becomes 90.
        setHeading(paramInt2, k + (k > 0 ? -180 : 180));
      } 
    } 
    if (readBits(paramInt1, this.dataPack, 196747) == paramInt4) {
      int movementMode = readBits(paramInt1, this.dataPack, 196744);
      if (movementMode == 1) {
        effectA = true;
        copyState(paramInt2, paramInt3);
        this.cursorPos[paramInt2] = 0;
        this.cursorPos[paramInt3] = 0;
      } else if (movementMode == 2) {
        effectA = true;
        int k = this.state[46 + paramInt2];
        int m = this.state[42 + paramInt2];
        int n = this.state[44 + paramInt2];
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
        this.state[42 + paramInt2] = m;
        this.state[44 + paramInt2] = n;
        this.state[102 + paramInt2] = 0;
      } else if (movementMode == 3) {
        effectA = true;
        int k = this.state[50 + paramInt2];
        int n = this.state[42 + paramInt2];
        int m = this.state[44 + paramInt2];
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
        this.state[42 + paramInt2] = n;
        this.state[44 + paramInt2] = m;
      } else if (movementMode == 5) {
        effectA = true;
        // Mode 5 writes one of two values into state 102 depending on whether state 28 equals 2.
        this.state[102 + paramInt2] = (this.state[28 + paramInt2] == 2) ? paramInt2 : -(700 + paramInt2);
      } else if (movementMode == 4) {
        effectA = true;
        int k = this.state[48 + paramInt2];
        int n = this.state[42 + paramInt2];
        int m = this.state[44 + paramInt2];
        if (k == 0)
          k = this.state[48 + paramInt3]; 
        if ((k & 0x8) > 0) {
          n = -5430;
        } else if ((k & 0x2) > 0) {
          n = 5430;
        } else if ((k & 0x4) > 0) {
          m = 5430;
        } else if ((k & 0x1) > 0) {
          m = -5430;
        } 
        this.state[42 + paramInt2] = n;
        this.state[44 + paramInt2] = m;
      } 
    } 
    if (readBits(paramInt1, this.dataPack, 196752) == paramInt4) {
      int rotationMode = readBits(paramInt1, this.dataPack, 131214);
      if (rotationMode == 1) {
        effectB = true;
        setHeading(paramInt3, this.state[94 + paramInt2]);
      } else if (rotationMode == 2) {
        effectB = true;
        // Row 36, found by dividing the row base by the row size of 309, has its own handling
        // based on direction bits before it falls back to alignHeading.
        if (paramInt1 / 309 == 36) {
          if ((this.state[46 + paramInt3] & 0x8) > 0) {
            turnTo(paramInt3, 1);
          } else if ((this.state[46 + paramInt3] & 0x2) > 0) {
            turnTo(paramInt3, 2);
          } else {
            int temp = this.state[96 + paramInt3];
            this.state[96 + paramInt3] = 1;
            alignHeading(paramInt3, paramInt2, true);
            this.state[96 + paramInt3] = temp;
          } 
        } else {
          int temp = this.state[96 + paramInt3];
          this.state[96 + paramInt3] = 1;
          alignHeading(paramInt3, paramInt2, true);
          this.state[96 + paramInt3] = temp;
        } 
      } else if (rotationMode == 4) {
        effectB = true;
        int j = (this.state[28 + paramInt3] == 2) ? 1 : 0;
        int i = this.state[46 + paramInt3];
        int k = this.state[94 + paramInt3];
        if ((i & 0x8) > 0) {
          k = (j != 0) ? -90 : 90;
        } else if ((i & 0x2) > 0) {
          k = (j != 0) ? 90 : -90;
        } 
        setHeading(paramInt3, k);
      } else if (rotationMode == 5) {
        effectB = true;
        int k = this.state[50 + paramInt3];
        int j = this.state[94 + paramInt3];
        if ((k & 0x9) > 0) {
          j = -90;
        } else if ((k & 0x6) > 0) {
          j = 90;
        } 
        setHeading(paramInt3, j);
      } else if (rotationMode == 6) {
        // This branch sets effectA rather than effectB. Both flags lead to the same re-evaluation,
        // so the result is the same.
        effectA = true;
        int k = this.state[48 + paramInt3];
        if (k == 0)
          k = this.state[48 + paramInt2]; 
        int j = this.state[94 + paramInt3];
        if ((k & 0x8) > 0) {
          j = -90;
        } else if ((k & 0x2) > 0) {
          j = 90;
        } 
        setHeading(paramInt3, j);
      } else if (rotationMode == 3) {
        int k = this.state[94 + paramInt2];
        setHeading(paramInt3, k + (k > 0 ? -180 : 180));
      } 
    } 
    if (readBits(paramInt1, this.dataPack, 196757) == paramInt4) {
      int movementMode = readBits(paramInt1, this.dataPack, 131219);
      if (movementMode == 1) {
        effectB = true;
        copyState(paramInt3, paramInt2);
        this.cursorPos[paramInt3] = 0;
        this.cursorPos[paramInt2] = 0;
      } else if (movementMode == 2) {
        effectB = true;
        int k = this.state[46 + paramInt3];
        int n = this.state[42 + paramInt3];
        int m = this.state[44 + paramInt2];
        if ((k & 0x8) > 0) {
          n = -2500;
        } else if ((k & 0x2) > 0) {
          n = 2500;
        } else if ((k & 0x4) > 0) {
          m = 2500;
        } else if ((k & 0x1) > 0) {
          m = -2500;
        } 
        this.state[42 + paramInt3] = n;
        this.state[44 + paramInt3] = m;
        this.state[102 + paramInt2] = 0;
      } else if (movementMode == 3) {
        effectB = true;
        int k = this.state[50 + paramInt3];
        int n = this.state[42 + paramInt3];
        int m = this.state[44 + paramInt3];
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
        this.state[42 + paramInt3] = n;
        this.state[44 + paramInt3] = m;
      } else if (movementMode == 5) {
        effectB = true;
        this.state[102 + paramInt3] = (this.state[28 + paramInt3] == 2) ? paramInt3 : -(700 + paramInt3);
      } else if (movementMode == 4) {
        effectB = true;
        int k = this.state[48 + paramInt3];
        int n = this.state[42 + paramInt3];
        int m = this.state[44 + paramInt3];
        if (k == 0)
          k = this.state[48 + paramInt2]; 
        if ((k & 0x8) > 0) {
          n = -5430;
        } else if ((k & 0x2) > 0) {
          n = 5430;
        } else if ((k & 0x4) > 0) {
          m = 5430;
        } else if ((k & 0x1) > 0) {
          m = -5430;
        } 
        this.state[42 + paramInt3] = n;
        this.state[44 + paramInt3] = m;
      } 
    } 
    if (effectA || effectB) {
      evaluateRivals(paramInt2, paramInt3);
      evaluateRivals(paramInt3, paramInt2);
    } 
  }

  /**
   * Ends a turn that is not the player's own. It applies any pending counter, drains the
   * opponent's chain if the row links to one and its flag is set, then either resets the lane at
   * the cycle end or commits the move.
   */
  public void advance(int paramInt1, int paramInt2) {
    if ((this.state[116 + paramInt1] & 0x100000) != 0 || !isSideReady(paramInt1))
      return;
    if (this.state[128 + paramInt1] > 0)
      applyCounter(this.state[120 + paramInt1], paramInt1, paramInt2);
    int offset = readBits(this.state[120 + paramInt1] * 309, this.dataPack, 524292) - 1;
    boolean lastCapturePhase = (readBits(this.state[120 + paramInt1] * 309, this.dataPack, 65548) > 0);
    if (offset > -1 && lastCapturePhase)
      drainChain(paramInt1, (paramInt1 + 1) % 2, offset); 
    if (isCycleEnd(paramInt1)) {
      resetLane(paramInt1);
    } else {
      commitMove(paramInt1, true);
    } 
  }

  /**
   * Releases both sides at the same time. The -1 values clear their current rows and marks, and
   * then side paramInt1 is made to issue and step a type 2 command for its old row.
   */
  public void releaseBoth(int paramInt1, int paramInt2) {
    int offset = this.state[120 + paramInt1];
    if (!isSideReady(paramInt1) || (this.state[116 + paramInt1] & 0x100000) != 0)
      return;
    applyHealing(offset, paramInt2, paramInt1);
    clearQueue(paramInt2);
    clearQueue(paramInt1);
    resetLane(paramInt2);
    resetLane(paramInt1);
    this.state[124 + paramInt1] = 5 * paramInt1;
    this.state[124 + paramInt2] = 5 * paramInt2;
    this.state[120 + paramInt1] = -1;
    this.state[120 + paramInt2] = -1;
    this.state[130 + paramInt1] = -1;
    this.state[130 + paramInt2] = -1;
    issueCommand(paramInt1, offset, 2, false);
    stepCommand(paramInt1, paramInt2);
  }

  /**
   * A side with state 160 set takes the move alone, and it only succeeds when its counter is below
   * 2 or the row ignores blocking. Otherwise the move succeeds unless either counter is 2 or 4 or
   * the conditions fail. On success the target is reset and a type 4 command is issued. On failure
   * this side is set back with counter 1.
   */
  public boolean tryMove(int paramInt1, int paramInt2, int paramInt3) {
    boolean paramBoolean = (this.state[160 + paramInt1] > 0);
    int counterA = this.state[128 + paramInt1];
    int counterB = this.state[128 + paramInt2];
    boolean dontY = (readBits(paramInt3 * 309, this.dataPack, 65553) > 0);
    if (paramBoolean) {
      this.hasMoved[paramInt1] = !this.moveLocked[paramInt1];
      if (counterA < 2 || dontY) {
        this.state[128 + paramInt1] = 4;
        return true;
      } 
      return false;
    } 
    boolean resolvedCapturePhase = true;
    if (!dontY) {
      if (counterA == 2 || counterA == 4) {
        resolvedCapturePhase = false;
      } else if (counterB == 2 || counterB == 4) {
        resolvedCapturePhase = false;
      } else if (!meetsConditions(paramInt3, paramInt1, paramInt2)) {
        resolvedCapturePhase = false;
      } 
    } 
    if (resolvedCapturePhase) {
      this.hasMoved[paramInt1] = !this.moveLocked[paramInt1];
      this.hasMoved[paramInt2] = !this.moveLocked[paramInt2];
      // Some rows never mark the target as having moved.
      if (readBits(paramInt3 * 309, this.dataPack, 65626) > 0)
        this.hasMoved[paramInt2] = false; 
      this.state[128 + paramInt1] = 2;
      this.state[128 + paramInt2] = 2;
      releaseSlot(paramInt2);
      // While the game is paused, the target keeps its lane and queue.
      if (!this.paused) {
        this.state[124 + paramInt2] = 5 * paramInt2;
        this.state[114 + paramInt2] = 0;
        resetLane(paramInt2);
        clearQueue(paramInt2);
      } 
      this.isLit[paramInt2] = false;
      issueCommand(paramInt2, paramInt3, 4, true);
      return true;
    } 
    clearQueue(paramInt1);
    this.state[158 + paramInt1] = -1;
    this.state[156 + paramInt1] = -1;
    applyHealing(paramInt3, paramInt1, paramInt2);
    this.state[128 + paramInt1] = 1;
    this.state[126 + paramInt1] = 2;
    this.state[120 + paramInt1] = paramInt3;
    this.state[118 + paramInt1] = 2;
    return false;
  }

  /**
   * Always returns true. The guard effect that ends in a type 2 command with id 132 only fires
   * when the target was guarding before the damage and the damage landed.
   */
  public boolean resolveCapture(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    boolean paramBoolean = (this.state[160 + paramInt1] > 0);
    if (paramBoolean) {
      applyHealing(paramInt3, paramInt1, paramInt2);
      applyDamage(paramInt3, paramInt1, paramInt1);
      handleButton(readBits(paramInt3 * 309, this.dataPack, 196608), paramInt1);
      return true;
    } 
    applyHealing(paramInt3, paramInt1, paramInt2);
    int guardState = this.state[38 + paramInt2];
    if (applyDamage(paramInt3, paramInt1, paramInt2)) {
      // Only rows 117, 118 and 126 add an impact and a counter.
      if (paramInt3 == 126 || paramInt3 == 118 || paramInt3 == 117) {
        applyImpact(paramInt3, paramInt1, paramInt2);
        applyCounter(paramInt3, paramInt2, paramInt1);
      } 
      handleButton(readBits(paramInt3 * 309, this.dataPack, 196608), paramInt1);
      if (readBits(paramInt3 * 309, this.dataPack, 65662) == 1)
        startShake(); 
      if (guardState == 1 && checkFlag(paramInt2, paramInt3)) {
        if (!this.paused) {
          clearQueue(paramInt2);
          resetLane(paramInt2);
        } 
        this.isLit[paramInt2] = false;
        issueCommand(paramInt2, 132, 2, false);
        return true;
      } 
    } 
    return true;
  }

  /**
   * Needs state 132 set on the partner. A side swap counts toward maxTagCount only when the
   * partner is side 0.
   */
  public boolean tryMerge(int paramInt1, int paramInt2, int paramInt3) {
    boolean paramBoolean = (this.state[132 + paramInt2] > 0);
    boolean paramBoolean1 = meetsConditions(paramInt3, paramInt1, paramInt2);
    clearSlider(paramInt1);
    clearSlider(paramInt2);
    if (!paramBoolean1) {
      clearQueue(paramInt1);
      applyHealing(paramInt3, paramInt1, paramInt2);
      this.state[128 + paramInt1] = 1;
      this.state[158 + paramInt1] = -1;
      this.state[156 + paramInt1] = -1;
      return false;
    } 
    if (paramBoolean) {
      swapSlots(paramInt2, paramInt1);
      if (paramInt2 == 0)
        this.maxTagCount++; 
      applyHealing(paramInt3, paramInt1, paramInt2);
      this.state[124 + paramInt1] = 5 * paramInt1;
      clearQueue(paramInt1);
      clearQueue(paramInt2);
      this.isLit[paramInt1] = false;
      this.isLit[paramInt2] = false;
      boolean paramBoolean2 = (readBits(paramInt3 * 309, this.dataPack, 65804) > 0);
      if (this.focusSide == paramInt1) {
        this.focusSide = paramInt2;
      } else if (this.focusSide == (paramInt1 + 1) * 2) {
        this.focusSide = (paramInt2 + 1) * 2;
      } 
      if (paramBoolean2) {
        if (this.focusedIndex == paramInt1)
          this.focusedIndex = paramInt2; 
        resetLane(paramInt2);
        resetLane(paramInt1);
        clearQueue(paramInt2);
        clearQueue(paramInt1);
        this.state[124 + paramInt1] = 5 * paramInt1;
        this.state[124 + paramInt2] = 5 * paramInt2;
        int i = readBits(paramInt3 * 309, this.dataPack, 459022) - 1;
        // Counters are cleared while the commands are issued and stepped, then set afterwards. The
        // ordering looks deliberate, since the commands run with both counters at 0.
        this.state[128 + paramInt1] = 0;
        this.state[128 + paramInt2] = 0;
        issueCommand(paramInt2, i, 2, false);
        stepCommand(paramInt2, paramInt1);
        this.state[128 + paramInt1] = 2;
        this.state[128 + paramInt2] = 2;
      } else {
        resetLane(paramInt1);
        resetLane(paramInt2);
        this.state[128 + paramInt1] = 0;
        this.state[128 + paramInt2] = 0;
        if (readBits(paramInt3 * 309, this.dataPack, 65819) > 0) {
          this.flipped[paramInt1] = false;
          this.flipped[paramInt2] = true;
          issueCommand(paramInt1, paramInt3, 5, false);
          stepCommand(paramInt1, paramInt2);
        } else if (readBits(paramInt3 * 309, this.dataPack, 65826) > 0) {
          this.flipped[paramInt1] = true;
          this.flipped[paramInt2] = false;
          issueCommand(paramInt2, paramInt3, 6, false);
          stepCommand(paramInt2, paramInt1);
        } else {
          this.flipped[paramInt1] = false;
          this.flipped[paramInt2] = false;
          issueCommand(paramInt1, paramInt3, 5, false);
          issueCommand(paramInt2, paramInt3, 6, false);
          stepCommand(paramInt1, paramInt2);
          stepCommand(paramInt2, paramInt1);
        } 
        this.state[128 + paramInt1] = 3;
        this.state[128 + paramInt2] = 3;
      } 
      return true;
    } 
    return false;
  }

  /**
   * Returns false when the cycle ended and the lane was reset, and true when the move was
   * committed.
   */
  public boolean finishSlide(int paramInt1, int paramInt2, int paramInt3) {
    if (this.flipped[paramInt2])
      this.cursorPos[paramInt2] = 0; 
    boolean paramBoolean = (this.state[160 + paramInt1] > 0);
    if (paramBoolean) {
      if (this.state[128 + paramInt1] == 4 || readBits(paramInt3 * 309, this.dataPack, 65552) > 0 || readBits(paramInt3 * 309, this.dataPack, 65549) > 0)
        applyImpact(paramInt3, paramInt1, paramInt2); 
      if (isCycleEnd(paramInt1)) {
        this.state[66 + paramInt1] = GameCanvas.tick;
        resetLane(paramInt1);
        return false;
      } 
      commitMove(paramInt1, true);
      return true;
    } 
    if (this.state[128 + paramInt1] == 2 || readBits(paramInt3 * 309, this.dataPack, 65549) > 0) {
      applyImpact(paramInt3, paramInt1, paramInt2);
      if (this.flipped[paramInt1] || this.flipped[paramInt2])
        applyCounter(paramInt3, paramInt2, paramInt1); 
      resolveRound(paramInt3, paramInt1, paramInt2);
      if (readBits(paramInt3 * 309, this.dataPack, 524306) > 0) {
        // Which tick slot gets the time depends on the row's flag.
        this.state[144 + paramInt1] = GameCanvas.tick;
      } else {
        this.state[146 + paramInt1] = GameCanvas.tick;
      } 
    } 
    if (isCycleEnd(paramInt1)) {
      this.state[66 + paramInt1] = GameCanvas.tick;
      resetLane(paramInt1);
      int counter = this.state[128 + paramInt2];
      // Drops the opponent's counter to 1 when the cycle ends, unless the counter is 0 or 4 or the
      // row ignores blocking.
      if (counter > 0 && counter != 4 && readBits(paramInt3 * 309, this.dataPack, 65553) == 0)
        this.state[128 + paramInt2] = 1; 
      return false;
    } 
    commitMove(paramInt1, true);
    return true;
  }
}
