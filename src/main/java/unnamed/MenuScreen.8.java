package unnamed;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen
{

    public void scheduleWindow(int side)
    {
        int now = GameEngine.currentTime;
        int level = state[24 + side];
        int skill = state[26 + side];
        // Duration in ms from a quadratic in level with integer division by 1e6. For example,
        // level 0 gives 499 ms and level 100 gives (-4350000 + 83002500 + 499763000) / 1e6 = 578
        // ms. Large levels overflow int in level*level*435.
        int duration = (-435 * level * level + 830025 * level + 499763000) / 1000000;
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
            if(!active[0] && GameEngine.currentTime >= minLimit[0])
                active[0] = true;
            else
            if(GameEngine.currentTime > highBound[0])
            {
                // The first time the window end passes, the result is set to half the total
                // duration. The flag stops later ticks from overwriting it.
                if(state[136] == 0)
                    state[134] = (maxLimit[0] - minLimit[0]) >>> 1;
                state[136] = 1;
            }
            if(GameEngine.currentTime > maxLimit[0])
            {
                // If the slider runs out and nothing was recorded yet, the result is set to the
                // int max sentinel and the marker is pinned to the last bar pixel.
                if(state[136] == 0)
                {
                    state[134] = 0x7fffffff;
                    markerPos[0] = barFullWidth - 1;
                }
                sliderActive[0] = false;
                active[0] = false;
            }
        }
        if(sliderActive[1])
        {
            if(!active[1] && GameEngine.currentTime >= minLimit[1])
                active[1] = true;
            else
            if(GameEngine.currentTime > highBound[1])
            {
                if(state[137] == 0)
                    state[135] = (maxLimit[1] - minLimit[1]) >>> 1;
                state[137] = 1;
            }
            if(GameEngine.currentTime > maxLimit[1])
            {
                if(state[137] == 0)
                {
                    state[135] = 0x7fffffff;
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
            if(GameEngine.currentTime > minLimit[side] && GameEngine.currentTime < maxLimit[side])
            {
                if(!markerFrozen[side])
                {
                    // Elapsed fraction mapped onto the bar width. For example, 250 of 500 ms on a
                    // 100 px bar gives 50. The product can overflow for long durations or wide
                    // bars.
                    int progress = ((GameEngine.currentTime - minLimit[side]) * barFullWidth) / (maxLimit[side] - minLimit[side]);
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
        if(side == 0 && active[side] && GameEngine.currentTime > lowBound[side] && GameEngine.currentTime < highBound[side])
        {
            SpriteSheet font = digitFont;
            int lineHeight = font.getHeight(83);
            int centerX = barX[side] + (barFullWidth >> 1);
            int textId = (state[38 + side] & 0xc0000) <= 0 ? 312 : 313;
            drawEntry(g, font, GameEngine.controlScheme != 1 ? 315 : 316, centerX, barAreaY + barOffsetY + 2, 17);
            drawWrappedEntry(g, digitFont, getTextBytes(textId), centerX, barAreaY + barOffsetY + lineHeight + 5, engine.centerX, engine.wrapWidth, 0, 17);
        } else
        if(side == 0 && activeSide == -1 && !paused && state[38 + side] == 1 && state[58 + side] > 0 || state[60 + side] == 1)
        {
            SpriteSheet font = digitFont;
            int lineHeight = font.getHeight(83);
            int centerX = barX[side] + (barFullWidth >> 1);
            drawEntry(g, font, 317, centerX, barAreaY + barOffsetY + 2, 17);
            drawEntry(g, digitFont, 314, centerX, barAreaY + barOffsetY + lineHeight + 5, 17);
        }
    }

    public int applyCurve(int value, int level)
    {
        // Percentage scaling of value by a curve in level. For level 0 the factor is 28, so value
        // 100 gives 28. The factor is truncated before it is applied.
        return (value * ((-709 * level * level + 1333333 * level + 280851000) / 10000000)) / 100;
    }

    public SpriteSheet pickMover(int action, int player)
    {
        SpriteSheet mover = null;
        int side = 1;
        if(player == activeIndex)
            side = 0;
        // Returns no mover when the side is flipped, or when status bits 0x1a8020 are set while
        // state[126 + side] is not 2.
        if(flipped[side] || state[126 + side] != 2 && (state[38 + side] & 0x1a8020) > 0)
            return null;
        if(action == 1)
            mover = player == activeIndex ? bitmapSetA : bitmapSetB;
        else
        if(action == 0)
            mover = player == activeIndex ? bitmapSetA : bitmapSetB;
        else
        if(action == 8)
            mover = player == activeIndex ? bitmapSetB : bitmapSetA;
        else
        if(action == 9)
            mover = player == activeIndex ? bitmapSetB : bitmapSetA;
        else
        if(levelIndex == 6 && (state[220] == 2 || state[220] == 4))
        {
            if(action == 10 || action == 2)
            {
                if(state[54 + side] != 0)
                    return null;
                SpriteSheet source = player == activeIndex ? bitmapSetA : bitmapSetB;
                actionBuffer.setMode(source.mode);
                mover = actionBuffer;
            } else
            if(action == 4 || action == 6)
            {
                if(state[54 + side] != 1)
                    return null;
                SpriteSheet source = player == activeIndex ? bitmapSetA : bitmapSetB;
                actionBuffer.setMode(source.mode);
                mover = actionBuffer;
            } else
            if(action == 5 || action == 3)
            {
                if(state[54 + side] != 2)
                    return null;
                SpriteSheet source = player == activeIndex ? bitmapSetA : bitmapSetB;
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
            divisors[side] = clock.getTotalFrames(owner);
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
            return clock.elapsed[activeIndex];
        else
            return clock.elapsed[altFocusIndex];
    }

    public boolean isSideReady(int side)
    {
        if(side == 0)
            return clock.isFinished(activeIndex);
        else
            return clock.isFinished(altFocusIndex);
    }

    /**
     * Bar positions are reset here as well as freeing images. The gc call follows the nulling so
     * the freed references can be collected.
     */
    public void releaseResources()
    {
        engine.freeResource(22);
        engine.freeResource(61);
        engine.freeResource(60);
        engine.freeResource(23);
        engine.freeResource(18);
        engine.freeResource(26);
        engine.freeResource(24);
        engine.freeResource(19);
        engine.freeResource(27);
        engine.freeResource(25);
        barX[0] = engine.centerX - 82;
        barX[1] = engine.centerX + 9;
        barY = 12;
        backImage = null;
        bottomBackground = null;
        animator2 = null;
        bitmapSetA = null;
        bitmapSetB = null;
        actionBuffer = null;
        archive.reset();
        bitmapSetC = null;
        frameImage = null;
        spriteImage = null;
        System.gc();
    }

    public void resetRound(int side)
    {
        stopCurrentTrack();
        reset3();
        if(side == 0)
        {
            // Each side resets only once; the flags guard against repeated resets, but the track
            // stop and reset3 above still run every call.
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
        fadeAlpha = (fadeAlpha * 9 + (GameEngine.currentTime - GameEngine.lastFrameTime)) / 10;
        if(countdown2 > 0)
        {
            long nowMillis = System.currentTimeMillis();
            // The countdown advances on wall-clock time, not game time, so it keeps ticking
            // independently of currentTime.
            if(nowMillis - countdownStamp > 1000L)
            {
                countdown2--;
                countdownStamp = System.currentTimeMillis();
                if(autoPlay && isTrackPlaying() && countdown2 < 4)
                    stopCurrentTrack();
            }
            if(countdown2 <= 0 && autoPlay)
            {
                if(isTrackPlaying())
                    stopCurrentTrack();
                playTrack(54);
            }
            if(countdown2 == 0 && timed)
            {
                lastTickTime = GameEngine.currentTime;
                timeAccum = 0;
            }
        } else
        {
            if(!GameEngine.ready)
            {
                GameEngine.setReady(true);
                GameCanvas.keysHeld = 0;
            } else
            if(blockedDir != -1)
            {
                // One step per second after maxScore. Step 1 drains, steps 2 to 9 set the mode,
                // and step 11 ends the turn. Step 10 does nothing.
                if(maxScore + (countdown + 1) * 1000 < GameEngine.currentTime)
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
            if(state[216] > -1 && state[215] == 1 && bgLevel + (state[216] + 1) * 3000 < GameEngine.currentTime)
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
                int passed = GameEngine.currentTime - lastTickTime;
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
                    lastTickTime = GameEngine.currentTime;
                } else
                {
                    state[221] = timeLimit - passed;
                }
                // Refresh the "M:SS" clock text once per second
                if(lastTickTime + timeAccum + 1000 < GameEngine.currentTime)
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
            updateStage2();
            for(int side = 0; side < 2; side++)
                if(state[144 + side] + 5000 < GameEngine.currentTime)
                    state[150 + side] = 0; else
                    state[150 + side] = 1;

            if(GameEngine.currentTime > lastRefresh + 5000)
            {
                lastRefresh = GameEngine.currentTime;
                for(int side = 0; side < 2; side++)
                {
                    increaseLevel(side);
                    decayValueA(side);
                    decayValueB(side);
                }

            }
            for(int side = 0; side < 2; side++)
                if(state[60 + side] > 0 && state[62 + side] + state[166 + side] * 250 < GameEngine.currentTime)
                {
                    state[166 + side]++;
                    drainMeter(-7, side);
                }

            for(int side = 0; side < 2; side++)
            {
                if(state[30 + side] > 0 && GameEngine.currentTime > state[92 + side])
                    state[30 + side] = 0;
                // Crossing below 250 triggers the command once; the flag in 58 + side re-arms only
                // when the value returns to 250 or more.
                if(state[24 + side] < 250 && state[58 + side] == 0)
                {
                    state[58 + side] = 1;
                    if(state[56 + side] != 1)
                    {
                        clearQueue(side);
                        issueCommand(side, state[56 + side] != 2 ? 50 : 49, 2, false);
                    }
                } else
                if(state[24 + side] >= 250 && state[58 + side] == 1)
                    state[58 + side] = 0;
            }

            updateFrame();
            for(int side = 0; side < 2; side++)
            {
                if(state[38 + side] != 8 || GameEngine.currentTime <= state[164 + side] || state[128 + side] != 0)
                    continue;
                // Both sides' deadlines are set to the int max sentinel, so this fires once until
                // the deadlines are set again.
                state[164] = 0x7fffffff;
                state[165] = 0x7fffffff;
                clearQueue(side);
                if(state[28 + side] == 2 && state[72 + side] != 0)
                    issueCommand(side, 111, 2, false);
                else
                    issueCommand(side, 112, 2, false);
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
                // The clock state of both slots is captured before the indices swap and then
                // restored under the new indices, so the animations carry on uninterrupted.
                boolean finishedActive = clock.isFinished(activeIndex);
                boolean finishedOther = clock.isFinished(altFocusIndex);
                int ticksActive = clock.frameTicks[activeIndex];
                int ticksOther = clock.frameTicks[altFocusIndex];
                int indexActive = clock.currentIndex[activeIndex];
                int indexOther = clock.currentIndex[altFocusIndex];
                int loadedActive = clock.loadedIndex[activeIndex];
                int loadedOther = clock.loadedIndex[altFocusIndex];
                if(state[45] > state[44])
                {
                    activeIndex = 0;
                    altFocusIndex = 1;
                } else
                {
                    activeIndex = 1;
                    altFocusIndex = 0;
                }
                countdown3[activeIndex] = loadedActive;
                countdown3[altFocusIndex] = loadedOther;
                clock.setFrames(countdown3);
                clock.decodeFrame(indexActive, activeIndex);
                clock.decodeFrame(indexOther, altFocusIndex);
                // Bit 0 of finishedMask is the new active slot; after the swap the old active
                // slot's finished state maps into bit 0.
                clock.finishedMask = (finishedOther ? 2 : 0) | (finishedActive ? 1 : 0);
                clock.frameTicks[activeIndex] = ticksActive;
                clock.frameTicks[altFocusIndex] = ticksOther;
            }
            if(state[33] == 2)
                bitmapSetB.setMode(2);
            else
                bitmapSetB.setMode(0);
            if(state[32] == 2)
                bitmapSetA.setMode(2);
            else
                bitmapSetA.setMode(0);
            countdown3[activeIndex] = getAnimationIndex(0, 1);
            countdown3[altFocusIndex] = getAnimationIndex(1, 0);
            if(bonusTimers[3] != 0)
            {
                bonusTimers[3]--;
                state[42] += bonusTimers[0];
            }
            if(penaltyTimers[3] != 0)
            {
                penaltyTimers[3]--;
                state[43] += penaltyTimers[0];
            }
            if(mode2 == 0 && buttonPressed[6])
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
        if(isTrackPlaying() && !autoPlay)
            stopTrackRange();
        // Every exception in the frame update is swallowed, so a failing step silently skips the
        // rest of that frame.
        try {
            if(focusScreen != -1 || hiddenFlag)
                tick2();
            if(levelIndex == 1)
            {
                if(screenId == 180 && System.currentTimeMillis() - playStartTime >= 3000L)
                    followTarget(GameEngine.nextScreen);
                if(focusScreen == 19)
                {
                    if((engine.keyState & 2) > 0)
                        engine.canvas.keyPressed(GameEngine.secondKeyCode);
                    else
                    if((engine.keyState & 1) > 0)
                        engine.canvas.keyPressed(GameEngine.firstKeyCode);
                }
                if(animFrame == 0 && !isTrackPlaying() && autoPlay && screenId != 65)
                    playTrack(58);
            } else
            if(focusScreen == 19 || focusScreen == 328)
            {
                if((engine.keyState & 2) > 0)
                    engine.canvas.keyPressed(GameEngine.secondKeyCode);
                else
                if((engine.keyState & 1) > 0)
                    engine.canvas.keyPressed(GameEngine.firstKeyCode);
            } else
            if(levelIndex == 0)
            {
                // screenId != 0 is redundant with == 18; only screen 18 switches.
                if(screenId != 0 && screenId == 18 && updateState())
                    switchScreen(1, 44);
            } else
            if(levelIndex == 6)
            {
                if(mode2 == 0)
                    update();
                else
                if(mode2 == 1)
                {
                    if(screenId == 398)
                        tickGame();
                    else
                    if(screenId == 403)
                        checkIdleTimeout();
                }
            } else
            if(levelIndex == 8)
            {
                if(screenId == 555 && !hiddenFlag && !isTransitioning)
                {
                    stopCurrentTrack();
                    tick3();
                }
            } else
            if(levelIndex == 9)
            {
                if(!hiddenFlag && !isTransitioning)
                {
                    stopCurrentTrack();
                    tick3();
                }
            } else
            if(levelIndex == 2)
            {
                if(screenId == 217)
                    if(!autoDismiss)
                    {
                        if(GameEngine.now() - idleSince > 2000L)
                            engine.advance(true);
                    } else
                    {
                        engine.advance(true);
                    }
            } else
            if(levelIndex == 7 && animFrame == 0 && !isTrackPlaying() && autoPlay && screenId != 408)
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

    public GameEngine engine;
    public boolean autoDismiss;
    public boolean autoPlay = false;
    public boolean soundEnabled = false;
    public int menuSize;
    public Image backImage;
    public Image bottomBackground;
    public Archive archive;
    public int elapsed;
    public int lastTickTime;
    public int timeLimit;
    public int[] barOffset = new int[2];
    public int[] barOffsetExtra = new int[2];
    public boolean timed;
    public boolean finished = false;
    public SpriteData animator2;
    public int[] state;
    public int[] modeOffsets = {
        -1, 193
    };
    public int[] codes;
    public boolean[] flipped = new boolean[2];
    public int[] deltaA = new int[2];
    public int[] deltaB = new int[2];
    public int[] divisors = new int[2];
    public int[] movePhase = new int[2];
    public int counter = 0;
    public Image frameImage;
    public Image spriteImage;
    public int focusIndex = -1;
    public int activeSide = -1;
    public int[] attempts = new int[2];
    public static int barFullWidth;
    public static int barHeight;
    public static int[] barX;
    public static int barY;
    public int[] barTime = new int[2];
    public int barAreaY;
    public int barOffsetY;
    public boolean hasDigits = false;
    public int timeAccum = 0;
    public int blockedDir;
    public int maxScore;
    public int countdown;
    public int bgLevel;
    public static final int levelTable[];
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
    public boolean[] active = new boolean[2];
    public SpriteSheet actionBuffer;
    public SpriteSheet bitmapSetA;
    public SpriteSheet bitmapSetB;
    public SpriteSheet bitmapSetC;
    public AnimationClock clock;
    public int activeIndex = 0;
    public int altFocusIndex = 1;
    public int lastRefresh = refreshStart;
    public boolean firstRoundReset;
    public boolean needsRepaint;
    public int fadeAlpha = 125;
    public int[] countdown3 = new int[2];
    public int countdown2;
    public long countdownStamp;
    public boolean lockedOut = false;
    public int[] bonusTimers = new int[4];
    public int[] penaltyTimers = new int[4];
    public boolean[] active2 = new boolean[2];
    public boolean loaded = false;
    public int mode;
    public boolean dirty = false;
    public int animFrame;
    public static Random random;
    public SpriteSheet digitFont;
    public long idleSince;
    public static int screenWidth;
    public static int screenHeight;
    public boolean isPaused = false;
    public boolean changed;
    public int levelIndex;
    public int screenId;
    public int depth;
    public boolean isTransitioning;
    public int[] costs;
    public int focusScreen;
    public int cursorTarget;
    public boolean hiddenFlag;
    public int curCursor;
    public int defaultCode;
    public int[] positionsX;
    public int[] slotValues;
    public int activeItem;
    public int bannedCount;
    public byte[] clockText = new byte[5];
    public int mode2;
    public int holdCount;
    public int gaugeLevel;
    public int direction;
    public boolean[] flags;
    public boolean[] buttonPressed;
    public byte buffer[];
    public int[] orderList;
    public int[] entries;
    public boolean enabled;
    public int bonus;
    public int streak;
    public boolean animDone;
    public boolean cancelled;
    public boolean paused = false;
    public int tickCounter;
    public byte byteBuffer[];
    public static final int baseScores[];
    public static final int rankTable[];
    public int trackId;
    public int amount;
    public long playStartTime;
}
