package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen {

    public GameCanvas engine;
    public short phase = 0;
    public int bestScore;
    public int columnCount;
    public Image bottomBackground;
    public int blockHeight;
    public int[] barOffset = new int[2];
    public int[] buffer2;
    public int counter = 0;
    public Image[] frameImages = new Image[2];
    public boolean dataLoaded = false;
    public int alignment;
    public boolean dirty2;
    public int bgLevel;
    public static final int[] ROW_OFFSETS;
    public int[] rowBuffer = new int[2];
    public int fadeAlpha = 125;
    public int columnCount3;
    public boolean loaded = false;
    public boolean dirty = false;
    public int animFrame;
    public int cursor;
    public Widget digitFont;
    public int curCursor;
    public int[] entryOffsets;
    public int[] buffer3;
    public int[] entryKinds;
    public int[] entryFlags;
    public int activeSlot3 = 0;
    public boolean bold;
    public int[] moveKind;
    public int activeCode;
    public int defaultCode;
    public int baseCode;
    public int lastPos;
    public int currentSlot;
    public byte[] bitmapBytes;
    public int[] championIds;
    public int[] bitData;
    public int lineIndex;
    public int colTotal;
    public int groupCount;
    public int itemCount2;
    public int pairCount;
    public int centerX;
    public int depth;
    public int[] groupOffsets;
    public int[] itemOffsets;
    public int[] pairOffsets;
    public Object[] labelTexts;
    public boolean[] flags;
    public boolean[] buttonPressed;
    public int commandState;
    public int ammoMax;
    public int ammoBonus;
    public int blinkPhase;
    public boolean hasTutorial;
    public boolean initialized2;
    public boolean[] visibleFlags;
    public int[] costs;
    public byte[][] cachedBlocks;
    public int[] costs2;
    public int[] bitWidths;
    public int comboCount;
    public int animStep;
    public boolean animDone;
    public boolean cancelled;
    public int[] extraFields;
    public int errorCount;
    public static final int[] levelTable;
    public int cursorTarget;
    public int difficultyLevel = 0;
    public int backScreen;
    public int backFallback;

    public byte[] getTextBytes(int index) {
        byte[] s = null;
        int length = 0;
        // An entry runs from its own offset up to the next entry's offset; the last entry ends at
        // textLength instead.
        int end = index + 1 < this.engine.textCount ? this.engine.textOffsets[index + 1] : this.engine.textLength;
        length = end - this.engine.textOffsets[index];
        s = new byte[length];
        for (int i = 0; i < length; ++i) {
            s[i] = this.engine.textData[this.engine.textOffsets[index] + i];
        }
        return s;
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

    public int measureCode(int code) {
        return this.linesFor(this.digitFont, code);
    }

    public int measureRange(byte[] text, int width, int offset) {
        return this.indexForWidth(this.digitFont, text, width, offset);
    }

    public int drawBytes(Graphics g, byte[] text, int x, int y, int maxWidth, int height, int anchor) {
        return this.drawWrappedBytes(g, this.digitFont, text, x, y, maxWidth, height, anchor);
    }

    /**
     * Here length is the start index in text and offset is the number of bytes to draw. The
     * columns bits set the anchor: 4 is left, 8 is right and 1 is horizontal centre; 0x10 is top,
     * 0x60 is bottom and 2 is vertical centre. For example, with a string 40 wide at limit 100 and
     * bit 1 set, drawing starts at x 80.
     */
    public void drawAlignedBytes(Graphics g, Widget font, byte[] text, int length, int offset, int limit, int rows, int columns) {
        int i = 0;
        if (font == null) {
            return;
        }
        int totalLength = 0;
        // The text is measured before anything is drawn, because right and centre alignment shift
        // the start x by this width.
        int totalWidth = MenuScreen.measureText(font, text, length, length + offset);
        int spacing = -1;
        if ((columns & 4) > 0) {
            limit += 0;
        } else if ((columns & 8) > 0) {
            limit -= totalWidth;
        } else if ((columns & 1) > 0) {
            limit -= totalWidth >> 1;
        }
        // The height of glyph 83 serves as the line height for every character in the font.
        int totalHeight = font.charHeight(83);
        if ((columns & 0x10) > 0) {
            rows += 0;
        } else if ((columns & 0x60) > 0) {
            rows -= totalHeight;
        } else if ((columns & 2) > 0) {
            rows -= totalHeight >> 1;
        }
        if (text != null && g != null) {
            try {
                i = 0;
                while (i < offset) {
                    totalLength = text[length + i];
                    if (totalLength != 0) {
                        // Java bytes are signed, so values 128 to 255 arrive negative; adding 256
                        // restores them to the 0..255 range.
                        if (totalLength < 0) {
                            totalLength += 256;
                        }
                        if (totalLength == 32) {
                            totalLength = 32;
                        }
                        // Lowercase letters are drawn with the uppercase frames. For example, 'a'
                        // (97) becomes frame 65.
                        if (totalLength <= 'z' && totalLength >= 'a') {
                            totalLength -= 32;
                        }
                        if (!(totalLength < 0 || totalLength > 256)) {
                            // Byte 223 is drawn with frame 225.
                            if (totalLength == 223) {
                                totalLength = 225;
                            }
                            font.setFrame(totalLength);
                            font.setPosition(limit, rows);
                            font.paint(g);
                            // the frame width sits in the upper 16 bits
                            limit += ((font.frameSizes[totalLength] & 0xFFFF0000) >> 16) + spacing;
                        }
                    }
                    ++i;
                }
            }
            catch (Exception e) {}
            return;
        }
    }

    public void drawEntry(Graphics g, Widget font, int lines, int width, int columns, int textWidth) {
        int end = 0;
        end = lines + 1 < this.engine.textCount ? this.engine.textOffsets[lines + 1] : this.engine.textLength;
        this.drawEntryRange(g, font, this.engine.textOffsets[lines], end, width, columns, textWidth);
    }

    /**
     * This gives a null font a width of 0 and null text a width of -1. Every non-zero byte adds
     * its glyph width minus one, the same -1 spacing drawAlignedBytes uses, so a measured width
     * matches the drawn width. The loop walks backwards, but order does not matter for the sum.
     */
    public static int measureText(Widget font, byte[] text, int start, int end) {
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
                    totalWidth += font.charWidth(ch) + extraPerChar;
                }
            }
            --i;
        }
        return totalWidth;
    }

    /**
     * Here limit is the start index and start is the end index in engine.textData, so start -
     * limit is the byte count.
     */
    public void drawEntryRange(Graphics g, Widget font, int limit, int start, int rows, int height, int lines) {
        MenuScreen.this.drawAlignedBytes(g, font, MenuScreen.this.engine.textData, limit, start - limit, rows, height, lines);
    }

    /**
     * This gives how many text lines fit in a height. Each line takes the glyph height plus 5,
     * rounded to the nearest line. For example, a glyph height of 13 gives a step of 18, so a
     * height of 45 is 2 lines with 9 left over; 9 is at least half of 18, so the result is 3.
     */
    public int linesFor(Widget font, int lines) {
        int totalHeight = font.charHeight(83);
        int totalHeightExtra = totalHeight + 5;
        int numLines = lines / totalHeightExtra;
        if (lines % totalHeightExtra >= totalHeightExtra >> 1) {
            ++numLines;
        }
        return numLines;
    }

    /**
     * This wraps an engine text entry and returns the number of rows it takes. Every character is
     * given the same estimated width (glyph 83 minus 1), not its real width. A null g counts rows
     * without drawing. scrollLines moves the first row up by whole line steps, and rows outside
     * top..endHiddenIndex are counted but not drawn. maxChars of 0 or less means no cap.
     */
    public int drawWrappedEntry(Graphics g, Widget font, int index, int x, int y, int maxWidth, int height, int scrollLines, int maxChars, int anchor) {
        int spaceWidth = font.charWidth(83) - 1;
        int totalHeight = font.charHeight(83) - 1;
        int startIndex = this.engine.textOffsets[index];
        int end = index + 1 < this.engine.textCount ? this.engine.textOffsets[index + 1] : this.engine.textLength;
        if (maxChars > 0 && end - startIndex > maxChars) {
            end = startIndex + maxChars;
        }
        this.cursor = this.linesFor(font, height);
        int top = y;
        int endHiddenIndex = top + height - totalHeight;
        int currentY = y - scrollLines * (totalHeight + 5);
        int thisHeightRaw = 0;
        int lineEndIndex = -1;
        int lineStartIndex = startIndex;
        int numRowsCount = 0;
        for (int i = startIndex; i < end; ++i) {
            byte ch = this.engine.textData[i];
            if (ch >= 0) {
                thisHeightRaw += spaceWidth;
            }
            // A row breaks when the estimated width reaches maxWidth, or at LF or CR.
            if (thisHeightRaw >= maxWidth || ch == 10 || ch == 13) {
                // The && binds tighter than ||, so a CR at the very last byte does not move the
                // break point; the last space or hyphen seen is used instead.
                if (ch == 10 || ch == 13 && i != end - 1) {
                    lineEndIndex = i;
                }
                if (g != null && currentY >= top && currentY <= endHiddenIndex) {
                    this.drawEntryRange(g, font, lineStartIndex, lineEndIndex, x, currentY, anchor);
                }
                currentY += totalHeight + 5;
                lineStartIndex = lineEndIndex + 1;
                // Characters after the break point have already been counted, so their width
                // carries over into the new row.
                thisHeightRaw = (i - lineStartIndex) * spaceWidth;
                ++numRowsCount;
            }
            // Spaces and hyphens mark where a later row break may split the line.
            if (ch == 32 || ch == 45) {
                lineEndIndex = i;
            }
        }
        if (lineStartIndex < end) {
            if (g != null && currentY >= top && currentY <= endHiddenIndex) {
                this.drawEntryRange(g, font, lineStartIndex, end, x, currentY, anchor);
            }
            ++numRowsCount;
        }
        return numRowsCount;
    }

    /**
     * This returns the first index at which the running fixed-width estimate (glyph 83 plus 5 per
     * character) has reached the width i. If the whole text stays narrower, it returns
     * text.length.
     */
    public int indexForWidth(Widget font, byte[] text, int i, int start) {
        int finished = 0;
        int spaceWidth = font.charWidth(83) + 5;
        int end = text.length;
        int first = 0;
        int thisHeightRaw = 0;
        int i2 = first;
        while (i2 < end) {
            finished = text[i2];
            if (thisHeightRaw >= i) {
                return i2;
            }
            if (finished < 0) {
                finished += 256;
            }
            if (finished <= 'z' && finished >= 'a') {
                finished -= 32;
            }
            if (!(finished < 0 || finished > 256)) {
                thisHeightRaw += spaceWidth;
            }
            ++i2;
        }
        return end;
    }

    /**
     * This hard-wraps with no word breaks: every glyph advances by glyph 83's width plus 5, and a
     * new row starts once the row width reaches maxWidth. height only sets cursor. The return
     * value is the number of wraps plus one.
     */
    public int drawWrappedBytes(Graphics g, Widget font, byte[] text, int x, int y, int maxWidth, int height, int anchor) {
        int spaceWidth = font.charWidth(83);
        int totalHeight = font.charHeight(83);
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
            font.setPosition(x, y);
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
    public int drawWrappedLines(Graphics g, Widget font, byte[] text, int x, int y, int maxWidth, int height, int scrollLines, int anchor) {
        int spaceWidth = font.charWidth(83) - 1;
        int totalHeight = font.charHeight(83) - 1;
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
    public void loadData(String name) {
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
            this.itemCount2 = GameCanvas.readBits(this.bitData, 9, 5);
            this.pairCount = GameCanvas.readBits(this.bitData, 4, 5);
            // each offset table holds 16-bit entries starting at a fixed bit position
            this.groupOffsets = new int[this.groupCount];
            // Group i's offset is read at bit 3854 + 16 * i.
            int pos = 3854;
            for (int i = 0; i < this.groupCount; ++i) {
                this.groupOffsets[i] = GameCanvas.readBits(this.bitData, pos, 16);
                pos += 16;
            }
            this.itemOffsets = new int[this.itemCount2];
            pos = 12158;
            for (int i = 0; i < this.itemCount2; ++i) {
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
            this.reset2();
            in.close();
        }
        catch (IOException e) {
        }
        // This flag is set even when reading failed, so the tables may be null or partly filled.
        this.initialized2 = true;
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
     * This picks a code from ammoMax plus the absolute value of randomBelow(ammoBonus). The code's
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
            roll = Math.abs(this.randomBelow(this.ammoBonus)) + this.ammoMax;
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
            this.activeCode = this.findFreeCode(this.activeSlot3, 3);
            this.labelTexts[4] = this.cachedBlocks[10] = MenuScreen.this.objectsFor(this.activeCode);
            this.cachedBlocks[11] = MenuScreen.this.loadBlockAltFor(this.activeCode);
            return;
        }
        if (command == 4) {
            this.flags[7] = true;
            // activeCode returns to defaultCode without reloading cached blocks 10 and 11.
            this.activeCode = this.defaultCode;
            boolean[] flagArray = this.flags;
            boolean value = this.visibleFlags[2] = false;
            flagArray[1] = value;
            return;
        }
        if (command == 3) {
            this.flags[7] = false;
            boolean[] flagArray = this.flags;
            boolean value = this.visibleFlags[2] = true;
            flagArray[1] = value;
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
            boolean[] flagArray = this.flags;
            boolean value = this.visibleFlags[0] = true;
            flagArray[2] = value;
            return;
        }
        if (command == 6) {
            boolean[] flagArray = this.flags;
            boolean value = this.visibleFlags[0] = false;
            flagArray[2] = value;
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
}
