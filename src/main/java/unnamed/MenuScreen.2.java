package unnamed;

import java.io.DataInputStream;
import javax.microedition.lcdui.Image;

public class MenuScreen {

   public byte[] byteBuffer;
   public static final int[] ROW_OFFSETS;
   public short phase = 0;
   public int focusSide = -1;
   public int activeIndex = 0;
   public int altFocusIndex = 1;
   public Renderer clock;
   public static final int[] levelTable;
   public boolean[] flags2 = new boolean[]{false, false};
   public int[] state;
   public int cursorIndex;
   public int[] unitIndex;
   public int[] script;
   public int barCount;
   public int blockHeight;
   public int[] weights = new int[12];
   public int[] results = new int[12];
   public int[] targets = new int[12];
   public int[] modes = new int[12];
   public boolean[] hidden = new boolean[12];
   public int[] argBuf = new int[4];
   public int[] dataTable;
   public int[] headerBits;
   public int[] candidateIds;
   public int candidateCount;
   public int[] altCandidateIds;
   public int altCandidateCount;
   public int[] codes;
   public int[] buffer2;
   public boolean[] flipped = new boolean[2];
   public boolean[] locked = new boolean[2];
   public int[] deltaA = new int[2];
   public int[] deltaB = new int[2];
   public boolean[] active2 = new boolean[2];
   public int[] cursorPos = new int[2];
   public boolean[] flags;
   public int counter = 0;
   public int mode;
   public int[] history;
   public int[] header;
   public int bonus;
   public int coinCount;
   public int[] entryOffsets;
   public boolean autoDismiss;
   public boolean active3;
   public int[] costs2;
   public int currentValue;
   public boolean[] blocked = new boolean[2];
   public int activeSide = -1;
   public int curCursor;
   public Image[] icons = new Image[2];
   public int level;
   public boolean paused = false;
   public boolean isPaused = false;
   public boolean dirty2;

   public int runEvent(int unitId, int side, int otherSide) {
      // Each unit's script entry is a bit-packed block: rule table followed by conditional events
      int entry = readBitRange(unitIndex, unitId * 11, 11) * 32 + 0;
      // The block header is a 4-bit rule count followed by a 5-bit event count.
      int ruleCount = readBitRange(script, entry, 4);
      entry += 4;
      int eventCount = readBitRange(script, entry, 5);
      entry += 5;
      boolean flag = false;
      // The script tags operands with side code 1 or 2. flag records whether this call runs for
      // side 1, so tags are resolved relative to the acting side.
      if(side == 1) {
         flag = true;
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
            boolean leftCondition = flag && leftSide == 1 || !flag && leftSide == 2;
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
            boolean rightCondition = flag && rightSide == 1 || !flag && rightSide == 2;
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
            if((Engine.time - finalLeft) / 50 > finalRight) {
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
                  issueCommand(otherSide, targets[k], modes[k], true);
               } else {
                  // A mode 1 command aimed at the unit itself records the unit and start time
                  // once. Any other command clears that record.
                  if(modes[k] == 1 && targets[k] == unitId) {
                     if(state[148 + side] == -1) {
                        state[68 + side] = Engine.time;
                        state[148 + side] = unitId;
                     }
                  } else if(state[148 + side] > -1) {
                     state[148 + side] = -1;
                     state[68 + side] = 2147463647;
                  }

                  issueCommand(side, targets[k], modes[k], true);
               }
            }

            return results[k];
         }
      }

      // No event decided: pick a rule at random, weighted by the positive weights
      i = 0;

      int j1;
      for(j1 = 0; j1 < ruleCount; ++j1) {
         if(weights[j1] > 0) {
            i += weights[j1];
         }
      }

      // With no positive weight there is nothing to pick, so -1 is returned and no command is
      // issued.
      if(i < 1) {
         return -1;
      } else {
         j1 = Engine.random(i);
         int chosen = -1;

         // The pick walks down from the last rule, peeling off weights. Example: weights {3,0,5}
         // give a total of 8. The first step subtracts 5, leaving 3, so a draw of 3 or more picks
         // rule 2. The next step subtracts 3, leaving 0, so any lower draw picks rule 0.
         // Zero-weight rules can never be chosen.
         for(int k1 = ruleCount - 1; k1 >= 0 && chosen == -1; --k1) {
            if(weights[k1] > 0) {
               i -= weights[k1];
               if(j1 >= i) {
                  chosen = k1;
               }
            }
         }

         if(targets[chosen] > -1) {
            if(hidden[chosen]) {
               issueCommand(otherSide, targets[chosen], modes[chosen], true);
            } else {
               if(modes[chosen] == 1 && targets[chosen] == unitId) {
                  if(state[148 + side] == -1) {
                     state[68 + side] = Engine.time;
                     state[148 + side] = unitId;
                  }
               } else if(state[148 + side] > -1) {
                  state[148 + side] = -1;
                  state[68 + side] = 2147463647;
               }

               issueCommand(side, targets[chosen], modes[chosen], true);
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
   public int applyAction(int sideTarget, int action, int[] actionTargets, int ruleCount, int[] argValues, int argCount, int amount, int unitId) {
      if(action == 1) {
         return -1;
      } else if(action == 2) {
         return -2;
      } else {
         if(action == 4) {
            int i1 = argValues[0];
            return i1;
         } else {
            int i;
            if(action == 5) {
               // Disable every rule not listed in the arguments
               int argIdx = 0;

               for(i = 0; i < ruleCount; ++i) {
                  if(argValues[argIdx] != i) {
                     // Integer.MIN_VALUE keeps the weight far below zero, so the amount added
                     // afterwards still cannot make it positive for any realistic amount.
                     actionTargets[i] = Integer.MIN_VALUE;
                  } else if(argIdx < argCount) {
                     ++argIdx;
                  }
               }
            } else if(action == 3) {
               for(i = 0; i < argCount; ++i) {
                  actionTargets[argValues[i]] = Integer.MIN_VALUE;
               }
            }

            // Side target 0 adds the amount to each listed weight and 1 subtracts it. Any other
            // value leaves the weights unchanged.
            for(i = 0; i < argCount; ++i) {
               int j = argValues[i];
               if(sideTarget == 0) {
                  actionTargets[j] += amount;
               } else if(sideTarget == 1) {
                  actionTargets[j] -= amount;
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
      buffer2 = new int[intCount];
      readInts(buffer2, stream, 0, intCount);
      int bitCount2 = 456;
      int intCount2 = bitCount2 / 32 + (bitCount2 % 32 > 0 ? 1 : 0);
      codes = new int[intCount2];
      readInts(codes, stream, 0, intCount2);
   }

   public void readDataTable(DataInputStream stream) {
      int bitCount = 46968;
      // 46968 bits round up to 1468 ints, since 1467 ints hold only 46944 bits.
      int intCount = bitCount / 32 + (bitCount % 32 > 0 ? 1 : 0);
      dataTable = new int[intCount];
      readInts(dataTable, stream, 0, intCount);
   }

   public void buildLinkLists() {
      int a0 = -1;
      int a1 = -1;
      int k0 = state[38];
      int k1 = state[39];
      int mask = 1;

      // Find the bit positions of the two single-bit masks
      int idx;
      for(idx = 0; mask <= 512 && (a0 < 0 || a1 < 0); ++idx) {
         if(mask == k0) {
            a0 = idx;
         }

         if(mask == k1) {
            a1 = idx;
         }

         mask <<= 1;
      }

      int size;
      int listStart;
      int linkOffset;
      int linkCount;
      int k;
      int pos;
      int j0;
      int j1;
      if(a0 == -1) {
         candidateCount = 0;
         candidateIds = new int[candidateCount];
      } else {
         // The header begins with one byte per bit position giving a byte offset k. The list for
         // that position starts 10 bytes after k, and the bytes from k onward give link offsets to
         // the other position's list.
         k = readBitRange(headerBits, a0 * 8, 8);
         listStart = (k + 10) * 8;
         if(a1 > -1) {
            linkOffset = readBitRange(headerBits, (k + a1) * 8, 8) * 8;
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

         for(j0 = 0; j0 < linkCount; ++j0) {
            candidateIds[pos] = readBitRange(headerBits, linkOffset + (j0 + 1) * 8, 8);
            ++pos;
         }

         for(j1 = 0; j1 < size; ++j1) {
            candidateIds[pos] = readBitRange(headerBits, listStart + (j1 + 1) * 8, 8);
            ++pos;
         }
      }

      if(a1 == -1) {
         altCandidateCount = 0;
         altCandidateIds = new int[altCandidateCount];
      } else {
         k = readBitRange(headerBits, a1 * 8, 8);
         listStart = (k + 10) * 8;
         if(a0 > -1) {
            linkOffset = readBitRange(headerBits, (k + a0) * 8, 8) * 8;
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

         for(j0 = 0; j0 < linkCount; ++j0) {
            altCandidateIds[pos] = readBitRange(headerBits, linkOffset + (j0 + 1) * 8, 8);
            ++pos;
         }

         for(j1 = 0; j1 < size; ++j1) {
            altCandidateIds[pos] = readBitRange(headerBits, listStart + (j1 + 1) * 8, 8);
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
      if((state[38 + side] & '\u3e11') > 0) {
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

   public void updateFocus(int side, int side2, int effectId, boolean isNewEffect) {
      int flag1 = readBits(effectId * 309, dataTable, 131143);
      boolean flag2 = readBits(effectId * 309, dataTable, 65661) > 0;
      if(flag1 == 1 && isNewEffect) {
         activeSide = side;
         state[156 + side2] = -1;
         state[154 + side2] = -1;
         state[158 + side2] = -1;
         if(readBits(effectId * 309, dataTable, 65635) == 0) {
            state[114 + side2] = 0;
         }

         clearSlider(side2);
         if(!paused) {
            clearQueue(side2);
         }

         blocked[side2] = false;
         if(flag2 && focusSide == -1) {
            focusSide = (side + 1) * 2;
         }
      } else if(flag1 == 2 && !isNewEffect && activeSide == side) {
         activeSide = -1;
         if(focusSide == (side + 1) * 2) {
            focusSide = -1;
         }
      } else if(flag1 == 0 && flag2) {
         if(isNewEffect && focusSide == -1) {
            focusSide = side;
         } else if(focusSide == side) {
            focusSide = -1;
         }
      }

   }

   public void applyEffect(int side, int side2, int effectId, boolean isNewEffect) {
      int newState = readBits(effectId * 309, dataTable, 524292) - 1;
      boolean effectState = readBits(effectId * 309, dataTable, 65548) > 0;
      if(newState > -1) {
         if(isNewEffect && effectState) {
            if(newState == 192) {
               releaseSlot(side2);
            } else {
               drainChain(side2, side, newState);
            }
         } else if(!isNewEffect && !effectState) {
            if(newState == 192) {
               releaseSlot(side);
            } else {
               drainChain(side, side2, newState);
            }
         }
      }

   }

   public void resetSide(int side) {
      if((state[38 + side] & '\u3e11') > 0) {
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
      int side2 = (side + 1) % 2;
      decodeCommand(side, popHistory(side));
      int effectId = state[120 + side];
      updateFocus(side, side2, effectId, false);
      applyEffect(side, side2, effectId, false);
      boolean flag1 = readBits(effectId * 309, dataTable, 65634) > 0;
      boolean flag2 = readBits(effectId * 309, dataTable, 65626) > 0;
      // The flip flags are set from the effect before applyEffects, then set again swapped
      // afterwards. The order of these two assignments matters to anything read in between.
      flipped[side] = flag1;
      flipped[side2] = flag2;
      if(readBits(state[120 + side] * 309, dataTable, 65610) > 0) {
         cursorPos[side] = 1;
         deltaA[side] = state[42 + side2] - state[42 + side];
         deltaB[side] = state[44 + side2] - state[44 + side];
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
         int decayAmount = clock.decayFor(side == 0?activeIndex:altFocusIndex);
         state[156 + side] -= decayAmount;
         state[154 + side] -= decayAmount;
         state[158 + side] -= decayAmount;
      }

      flag1 = readBits(effectId * 309, dataTable, 65626) > 0;
      flag2 = readBits(effectId * 309, dataTable, 65634) > 0;
      flipped[side] = flag2;
      flipped[side2] = flag1;
      applyRowEffects(state[120 + side] * 309, side, side2, 1);
   }

   public boolean tryMove(int side, int opponent) {
      int effect = state[120 + side];
      int row = effect * 309;
      boolean flag0x0 = readBits(row, dataTable, 65635) > 0;
      boolean flag1 = readBits(row, dataTable, 65609) > 0;
      int active0 = state[128 + side];
      int active1 = state[128 + opponent];
      boolean requiredEffect = readBits(row, dataTable, 65551) > 0;
      boolean isCounter = readBits(row, dataTable, 65553) > 0;
      boolean attack0 = readBits(row, dataTable, 65626) > 0;
      boolean attack1 = readBits(row, dataTable, 65634) > 0;
      if(attack1 || attack0) {
         flag0x0 = false;
      }

      boolean monitorRequestState;
      // Turn state 3 is treated as idle for this move, but it is remembered so the slider and
      // opponent response below are skipped.
      if(active0 == 3) {
         active0 = 0;
         monitorRequestState = true;
      } else {
         monitorRequestState = false;
      }

      // Any other non-zero turn state means this side is mid-move, so nothing happens.
      if(active0 != 0) {
         return false;
      } else {
         boolean effectActivated;
         boolean result;
         if(!meetsConditions(effect, side, opponent)) {
            return tryStart(side, opponent, effect);
         }

         if(requiredEffect) {
            if(!flag0x0 && active1 >= 2) {
               return tryStart(side, opponent, effect);
            }

            applyHealing(effect, side, opponent);
            applyEffects(effect, side, opponent);
            applyRowEffects(effect * 309, side, opponent, 1);
            resolveRound(effect, side, opponent);
            if(!flag0x0) {
               applyCounter(effect, opponent, side);
               applyDamage(effect, side, opponent);
               resetLane(opponent);
               clearQueue(opponent);
               blocked[opponent] = false;
            }

            applyEffect(side, opponent, effect, false);
            applyEffect(side, opponent, effect, true);
            updateFocus(side, opponent, effect, true);
            updateFocus(side, opponent, effect, false);
            if((state[38 + side] & '\u3e11') > 0) {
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
            if(!flag0x0 && (flag1 || isCounter) && (active1 == 2 || active1 == 4)) {
               return tryStart(side, opponent, effect);
            }

            if(!flag0x0 && (attack0 || attack1) && active1 == 2) {
               return tryStart(side, opponent, effect);
            }

            result = resolveTurn(side, opponent, effect, flag1, flag0x0, monitorRequestState);
            if(!result && state[158 + side] == 0 && (active1 == 2 || active1 == 4)) {
               return tryStart(side, opponent, effect);
            }

            locked[side] = readBits(row, dataTable, 65664) > 0;
            if(!result) {
               locked[opponent] = locked[side];
               active2[side] = !locked[side];
               active2[opponent] = !locked[opponent];
            } else {
               active2[side] = !locked[side];
            }

            updateFocus(side, opponent, effect, true);
            state[128 + side] = 1;
            state[160 + side] = result?1:0;
            if(!monitorRequestState && !result && (state[158 + side] > 0 || active1 < 2) && state[154 + side] > -1) {
               state[130 + side] = 1;
               initSlider(effect, opponent, state[154 + side]);
               if(opponent == 0 && mode == 1) {
                  triggerResponse(opponent, side);
               } else if(opponent == 1 && mode != 2) {
                  triggerResponse(opponent, side);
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

            if(flag1 && !result && !monitorRequestState) {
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

            applyRowEffects(effect * 309, side, opponent, 1);
            finishMove(side, opponent, true);
            // Attack flags put both sides into turn state 2, and only the acting side may become
            // active.
            if(attack1 || attack0) {
               if(!flag1) {
                  flipped[side] = attack1;
                  flipped[opponent] = attack0;
               }

               state[128 + side] = 2;
               state[128 + opponent] = 2;
               active2[side] = !locked[side];
               active2[opponent] = false;
            }
         }

         return effectActivated;
      }
   }
}
