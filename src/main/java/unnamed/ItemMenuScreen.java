/*
 * Draws and drives table-driven menus on top of MenuScreen. drawSprite paints one entry into a box
 * and recurses into the entries that follow it, so one root call draws a whole menu. handleMenuKey
 * turns a key into an action code from the menu tables, moves the selection or switches screens,
 * and runs performAction for the chosen row before switching. onSelectionChanged fills the start
 * and end positions of the slide between two screens, and paintExtras paints the arena scene and
 * the message panel. Fields such as selectedRow and screenId, and the per-frame counters
 * pendingAction and holdTicks, are shared by all of these; drawSprite only ever increments the two
 * counters.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import wwe09.AppTHQWWE09;

/**
 * Adds only the six fields below. Everything else it reads or writes is inherited, from items and
 * the sprite tables to selectedRow, screenId and engine.
 */
public class ItemMenuScreen extends MenuScreen {
    // The carrier's banner under the "more games" row, loaded on first use.
    public Image promoImage;
    // While above 0, rows 383 and 387 carry a marker.
    public int arrowTimer;
    // Set when the right soft key or clear is pressed while input is locked.
    public boolean lockedKeyPressed;
    // A copy of the entry being edited, written back if the edit is cancelled, and its slot.
    public byte[] savedEntry;
    /**
     * Holds the errorCount of the entry picked on screen 448, and screen 476 passes it to
     * writeSlot together with savedEntry. Screen 448 sets savedEntry to null before every pick and
     * fills it only for an existing entry, so a null savedEntry marks a new entry that has nothing
     * to restore.
     */
    public int savedSlot;
    // The CPU level of each difficulty row of screen 413: one in each band of the round budget
    // (below 5, 10, 15 and above), the last giving the CPU side its full stats (computeScore).
    public int[] choiceValues = {4, 9, 14, 19};

    public ItemMenuScreen(GameCanvas canvas) {
        super(canvas);
    }

    // Vibrates for the given milliseconds when vibration is on.
    public void playFeedback(int ms) {
        // vibrationOn is read on each call, so turning the option off silences every later call.
        // Screen 156 sets the flag before calling with 250 ms, so that buzz comes only when
        // vibration has just been switched on.
        if (vibrationOn) {
            engine.display.vibrate(ms);
        }
    }

    /**
     * Draws entry spriteId inside the box (x, y, w, h), then its children, and returns how many
     * entries its subtree holds below it so that a parent can skip over them. For an entry whose
     * two children have 3 and 0 descendants, the first child is entry spriteId + 1, the second is
     * spriteId + 5, and the call returns 2 + 3 = 5. The drawing branches on the content type of
     * the entry's image: 5 and 12 are images; 0, 1, 2, 3, 4, 10, 13 and 14 are text; 6 and 7 are
     * icon rows; 9 is a character grid; 11 is a colour fill.
     */
    public int drawSprite(Graphics g, int spriteId, int x, int y, int w, int h, int hideMask) {
        // some entries replace the caller's hide flags
        if (hintFlag && isMuted) {
            // With both hintFlag and isMuted set, entry 383 loses only its shifted content (mask
            // 8). Entry 387 loses text, images, shifted content and fills (27 = 1 + 2 + 8 + 16)
            // and keeps its icons. These forced masks replace the caller's and are passed on to
            // the children below.
            if (spriteId == 383) {
                hideMask = 8;
            } else if (spriteId == 387) {
                hideMask = 27;
            }
        } else if ((spriteId == 383 && hintFlag) || (spriteId == 387 && isMuted)) {
            if ((spriteId == 383 && hintFlag)) {
                hideMask = 9;
            } else {
                hideMask = 27;
            }
        }
        // Entry 325 on screen 251 is blanked the same way, with mask 27.
        if (spriteId == 325 && screenId == 251) {
            hideMask = 27;
        }
        // On level 7, screen 441, entries 399 to 404 are blanked. On level 4, screen 289, entries
        // 135, 136 and 137 are blanked when child 1, 2 or 3 of screen 289 is disabled, so each of
        // those entries follows the enabled state of one child.
        if ((levelIndex == 7 && screenId == 441 && (spriteId >= 399 && spriteId <= 404))) {
            hideMask = 27;
        } else if ((levelIndex == 4 && screenId == 289)
                && ((spriteId == (135) && !isChildEnabled(289, 1)) || (spriteId == (136) && !isChildEnabled(289, 2)) || (spriteId == (137) && !isChildEnabled(289, 3)))) {
            hideMask = 27;
        }
        // Each bit of 'hideMask' hides one group of content types. Bit 1 hides text rows and
        // paragraphs, bit 2 hides plain images, and bit 4 hides icon rows. Bit 8 hides the shifted
        // image and text of types 12 and 13, and bit 16 hides colour fills. The values 8, 9 and 27
        // forced above switch off several of these groups at once.
        boolean hideText = (hideMask & 1) == 1;
        boolean hideImages = (hideMask & 2) == 2;
        boolean hideIcons = (hideMask & 4) == 4;
        boolean hideShifted = (hideMask & 8) == 8;
        boolean hideFills = (hideMask & 16) == 16;
        // alt records that the alternate image was picked below; types 12 and 13 use it to move
        // their drawing by one pixel.
        boolean alt = false;
        // All placement values come from the entry's table row. The offsets are added to the box
        // origin, and the scale is either a percentage or pixels (see below). Vertical alignment
        // comes from getSpriteAlign and horizontal alignment from getSpriteAnchor. The row also
        // supplies the image index and the group that is compared with introTimer.
        int offsetX = getSpriteX(spriteId);
        int offsetY = getSpriteY(spriteId);
        int scaleX = getSpriteScaleX(spriteId);
        int scaleY = getSpriteScaleY(spriteId);
        int alignY = getSpriteAlign(spriteId);
        int alignX = getSpriteAnchor(spriteId);
        int imageId = getSpriteImageId(spriteId);
        int group = getSpriteFlags(spriteId);
        // the active group shows its alternate image
        if (introTimer > 0 && introTimer == group) {
            imageId = getSpriteImageIdAlt(spriteId);
            alt = true;
        }

        // The content type is looked up from the image index, not from the entry, so two entries
        // with the same image index get the same type. It is read even when imageId is negative,
        // which is how a type 14 entry without a resource still gets a text height.
        int type = getSpriteType(imageId);
        // When the first flag is set, scaleX is a percentage of the measured content width; when
        // it is clear, scaleX is the width in pixels. The second flag does the same for scaleY and
        // the height.
        boolean relativeWidth = isSpriteScaled(spriteId);
        boolean relativeHeight = isSpriteFlipped(spriteId);
        Object resource = null;

        // Content size starts as the caller's box and is replaced below by the measured image or
        // text size. An entry with no resource and a relative scale is therefore sized from its
        // parent's box.
        int contentWidth = w;
        int contentHeight = h;

        int drawX = x + offsetX;
        int drawY = y + offsetY;
        // When this flag is set, a type 5 image is repeated downward to fill the box height.
        boolean tiled = isSpriteVisible(spriteId);
        if (imageId >= 0) {
            // items holds each resource by index: an Image for types 5, 6, 7 and 12, a byte array
            // of text for the text types, and an Integer colour for type 11. A null slot leaves
            // the content size at the box size.
            resource = items[imageId];
            if (resource != null && type == 5) {

                Image image = (Image) resource;
                if (resource != null) {
                    contentWidth = image.getWidth();
                    contentHeight = image.getHeight();
                    if (tiled) {
                        int tileHeight = image.getHeight();
                        // This works out to h itself for any tile height, because whole tiles
                        // times the tile height plus the remainder is h: with h 50 and tiles 16
                        // high, 3 * 16 + 2 = 50.
                        int remainder = h % tileHeight;
                        contentHeight = h / tileHeight * tileHeight + remainder;
                    }
                }
            } else if (type == 12) {
                Image image = (Image) resource;
                if (resource != null) {
                    contentWidth = image.getWidth();
                    contentHeight = image.getHeight();
                }
            } else if (type == 1 || type == 2 || type == 0 || type == 10 || type == 13) {

                byte[] text = (byte[]) resource;
                if (text != null) {
                    SpriteAnimator textFont = digitFont;

                    // Width is measured with digitFont and height is the font's height query with
                    // argument 83, whatever the text holds. Types 3, 4, 9 and 11 are not measured
                    // in this branch and keep the box size.
                    contentWidth = MenuScreen.measureText(textFont, text, 0, text.length);
                    contentHeight = textFont.getHeight(83);

                }
            } else if (type == 6) {
                // An icon row shows count slots. By default count is curCursor on the current
                // screen; while the focus is screen 46 or 338 it is endTime on screen lastSeq
                // instead. When count differs from the parent's child count, every slot is shown;
                // otherwise only the enabled children are shown.
                int count = curCursor;
                int parent = screenId;
                boolean showAll = false;
                if (focusScreen == 46 || focusScreen == 338) {
                    count = endTime;
                    parent = lastSeq;
                }
                if (count != getChildCount(parent)) {
                    showAll = true;
                }
                Image image = (Image) resource;
                if (resource != null) {
                    contentWidth = 0;
                    // Width is the image width plus a 2 pixel gap for each shown slot: with 4
                    // slots, 3 of them enabled and a 10 pixel image, 3 * 12 = 36. Type 7 below
                    // uses a 5 pixel gap.
                    for (int m = 0; m < count; m++) {
                        if (showAll || isChildEnabled(parent, m))
                            contentWidth += image.getWidth() + 2;
                    }
                    contentHeight = image.getHeight();
                }
            } else if (type == 7) {
                int count = curCursor;
                int parent = screenId;
                boolean showAll = false;
                if (focusScreen == 46 || focusScreen == 338) {
                    count = endTime;
                    parent = lastSeq;
                }
                if (count != getChildCount(parent)) {
                    showAll = true;
                }
                Image image = (Image) resource;
                if (resource != null) {
                    contentWidth = 0;
                    for (int m = 0; m < count; m++) {
                        if (showAll || isChildEnabled(parent, m))
                            contentWidth += image.getWidth() + 5;
                    }
                    contentHeight = image.getHeight();
                }
            }

        } else {
            // Without a resource, only type 14 changes the content size, taking the font height;
            // all other types keep the box.
            if (type == 14) {
                contentHeight = digitFont.getHeight(83);
            }
        }

        int width;
        if (relativeWidth) {
            // Relative size is a percentage computed in fixed point: 40 pixels of content at scale
            // 150 gives 40 * 1000 * 150 / 100000 = 60.
            width = contentWidth * 1000 * scaleX / 100000;
        } else {
            width = scaleX;
        }
        int height;
        if (relativeHeight) {
            height = contentHeight * 1000 * scaleY / 100000;
        } else {
            height = scaleY;
        }

        // alignX 1 centres the result in the box and 2 right-aligns it; any other value keeps the
        // left edge plus the offset. Centring a 40 pixel entry in a box at x 10 with width 100
        // gives 10 + 50 - 20 = 40 before the offset.
        if (alignX == 1) {
            drawX = x + (w >>> 1) - (width >>> 1) + offsetX;
        } else if (alignX == 2) {
            drawX = x + w - width + offsetX;
        }
        // Vertical alignment follows the same rule using h and height, with 1 centring and 2
        // aligning to the bottom.
        if (alignY == 1) {
            drawY = y + (h >>> 1) - (height >>> 1) + offsetY;
        } else if (alignY == 2) {
            drawY = y + (h - height + offsetY);
        }

        // Everything this entry draws is clipped to its computed box. Branches that must draw
        // outside it, such as text, shifted images and the highlight bar, widen the clip to the
        // whole screen and then put this box back.
        g.setClip(drawX, drawY, width, height);
        if (type == 5) {
            // On screen 44, an image identical to engine resource 80 is replaced by resource 99,
            // and it is skipped while the last row is selected. This path ignores both hideImages
            // and the tiled flag.
            if (screenId == 44 && resource != null && ((Image) resource).equals((Image) engine.getResource(80))) {
                if (selectedRow != itemCount - 1) {
                    g.drawImage((Image) engine.getResource(99), drawX, drawY, 0);
                }
            } else {
                if (!hideImages) {
                    if (tiled) {

                        Image image = (Image) resource;
                        if (resource != null) {
                            int tileHeight = image.getHeight();
                            // One tile more than fits is drawn, and the clip trims the overflow: h
                            // 50 with 16 pixel tiles draws 4 tiles covering 64 pixels.
                            int tiles = (h / tileHeight) + 1;
                            for (int j = 0; j < tiles; j++) {
                                g.drawImage(image, drawX, drawY + j * tileHeight, 0);
                            }
                        }
                    } else {
                        if (resource != null) {
                            g.drawImage((Image) resource, drawX, drawY, 0);
                        }
                    }

                }
            }
        } else if (type == 12) {
            // Type 12 is hidden by the shifted-content bit, and also while the focus is screen 69
            // with curCursor below 2. It draws with the whole screen as its clip, so it can
            // overhang its box.
            if (!hideShifted && !(focusScreen == 69 && curCursor < 2)) {
                g.setClip(0, 0, screenWidth, screenHeight);
                if (resource != null) {
                    int dx = 0;
                    if (alt) {
                        // A matching group moves the image one pixel right when introTimer is 4,
                        // and one pixel left for any other matching group.
                        dx = introTimer == 4 ? 1 : -1;
                    }
                    g.drawImage((Image) resource, drawX + dx, drawY, 0);
                }
                g.setClip(drawX, drawY, width, height);
            }
        } else if (type == 14) {
            if (!hideText) {
                byte[] text = (byte[]) resource;

                // The clip spans the box width but the full screen height, so scrolling text is
                // cut only at the sides of the box.
                g.setClip(drawX, 0, width, screenHeight);

                if (text != null) {
                    int textWidth = MenuScreen.measureText(digitFont, text, 0, text.length);

                    // text wider than its box scrolls back and forth
                    if ((textWidth > width)) {

                        // Every scrolling entry drawn in a frame takes the next slot of
                        // entryOffsets/rowScrollSteps through holdTicks. An entry beyond the
                        // array's length is not drawn at all while it overflows.
                        if (holdTicks < entryOffsets.length) {

                            // Slot holdTicks keeps this entry's scroll offset and step between
                            // frames. The text is drawn at the current offset, and the step flips
                            // once the offset goes above 0 or the text's right edge reaches the
                            // box's right side. With a 60 pixel box, 80 pixel text and the values
                            // performAction puts in slot 0 (offset 0, step 1), the offset goes 0,
                            // 1, 0, -1 ... -20 and then climbs back to 1, bouncing between -20 and
                            // 1.
                            int offset = entryOffsets[holdTicks];
                            int step = rowScrollSteps[holdTicks];

                            int textX = drawX + offset;
                            if (offset > 0 || textWidth - -offset <= width) {
                                step = -step;
                            }
                            entryOffsets[holdTicks] = offset + step;
                            rowScrollSteps[holdTicks] = step;

                            drawAlignedBytes(g, digitFont, text, 0, text.length, textX, drawY, 0);
                        }
                    } else {

                        // Text that fits is centred in the box instead of scrolling, and its
                        // slot's offset and step are left untouched.
                        drawAlignedBytes(g, digitFont, text, 0, text.length, drawX + (width >> 1) - (textWidth >> 1), drawY, 0);
                    }

                    // holdTicks advances for every text entry drawn, even when it fits, so slot
                    // numbers depend on the draw order of all type 14 entries.
                    holdTicks++;
                }
                g.setClip(0, 0, screenWidth, screenHeight);
            }
        } else if (type == 10) {
            if (!hideText) {
                byte[] text = (byte[]) resource;
                // Type 10 is a text field. The text is drawn left-aligned with the whole screen as
                // clip and is followed by the caret glyph returned by getTextBytes(274).
                g.setClip(0, 0, screenWidth, screenHeight);
                if (text != null) {
                    drawAlignedBytes(g, digitFont, text, 0, text.length, drawX, drawY, 0);
                    byte[] caret = getTextBytes(274);
                    int length = measureCString(text);
                    int charWidth = 0;
                    if (length > 0) {
                        charWidth = measureBytes(text, 0, text.length) / length;
                    }
                    // blinking caret under the input position
                    if (paintCount % 5 != 0 && length > 0) {

                        // The caret's x position is cursorIndex times the average character width,
                        // computed in one integer expression: 60 pixels of text over 6 characters
                        // with cursorIndex 3 puts it at drawX + 30. It sits 2 pixels above the
                        // bottom of the box and is skipped on every fifth paint, which makes it
                        // blink. An empty text shows no caret and never reaches the division.
                        drawAlignedBytes(g, digitFont, caret, 0, caret.length, drawX + cursorIndex * measureBytes(text, 0, text.length) / length,
                                drawY + height - 2, 0);
                    }
                }
                g.setClip(drawX, drawY, width, height);
            }
        } else if (type == 2) {
            // Type 2 is a selectable row. pendingAction counts the type 2 rows processed so far in
            // this pass, so the row whose count equals selectedRow gets the highlight. Entry 383
            // under hintFlag without isMuted is processed even when the text bit is set.
            if (!hideText || (spriteId == 383 && hintFlag && !isMuted)) {
                int row = selectedRow;
                if (focusScreen == 366) {
                    row = selectedRow;
                }

                // highlight bar behind the selected row
                if (row == pendingAction) {
                    // On screen 441 the bar is 6 pixels wider. Because w is the caller's box, the
                    // bar spans the parent's width rather than this entry's.
                    if (screenId == 441) {
                        w = w + 6;
                    }

                    g.setColor(0x61c0f3);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    // The bar starts 1 pixel inside the caller's box and runs from 3 pixels above
                    // the entry to 1 pixel below its height.
                    g.fillRect(x + 1, drawY - 3, w - 2, height + 4);
                    // While arrowTimer is above 0, the highlighted row 383 or 387 gets a 6 by 6
                    // marker 10 pixels left of its text. The marker is a black frame with a white
                    // inside and two black 2 by 2 dots whose heights swap on alternate paints.
                    if (arrowTimer > 0) {
                        if ((spriteId == 383 || spriteId == 387)) {
                            g.setColor(0);
                            g.fillRect(drawX - 10, drawY, 6, 6);

                            g.setColor(0xffffff);
                            g.fillRect(drawX - 9, drawY + 1, 4, 4);

                            g.setColor(0);
                            g.fillRect(drawX - 9, drawY + 1 + (paintCount % 2 == 0 ? 2 : 0), 2, 2);
                            g.fillRect(drawX - 7, drawY + 1 + (paintCount % 2 == 0 ? 0 : 2), 2, 2);

                        }
                    }
                    g.setClip(drawX, drawY, width, height);
                }
                // In the hint case for entry 383 the text itself is skipped, so only the bar is
                // shown.
                if (!(spriteId == 383 && hintFlag && !isMuted)) {
                    byte[] text = (byte[]) resource;
                    g.setClip(0, 0, screenWidth, screenHeight);
                    if (text != null) {
                        drawAlignedBytes(g, digitFont, text, 0, text.length, drawX, drawY, 0);
                    }
                    g.setClip(drawX, drawY, width, height);

                }
                // This count advances even when the text itself is not drawn, which keeps later
                // rows aligned with selectedRow.
                pendingAction++;
            }
        } else if (type == 3) {
            // Type 3 is wrapped text with an optional scroll bar. It is anchored with 20, the
            // value of Graphics TOP | LEFT. On screen 175 it is instead anchored with 17, TOP |
            // HCENTER, at 5 pixels left of the middle of the box.
            if (!hideText) {
                byte[] text = (byte[]) resource;
                if (text != null) {
                    g.setClip(0, 0, screenWidth, screenHeight);
                    int anchor = 20;

                    int textX = drawX;

                    if (screenId == 175) {
                        anchor = 17;
                        textX += (width >> 1) - 5;
                    }

                    // drawWrappedLines starts at scroll position idleTicks. Its return value goes
                    // to currentLevel and measureCode(height) goes to cursor, and the bar appears
                    // only when currentLevel is the larger of the two.
                    currentLevel = drawWrappedLines(g, digitFont, text, textX, drawY, width, height, idleTicks, anchor);
                    cursor = measureCode(height);
                    // scroll bar when the text is taller than its box
                    if (currentLevel > cursor) {
                        // Colour -1 gives white, because setColor keeps only the low 24 bits.
                        int barHeight;
                        g.setColor(-1);
                        // Level 1 draws the track at screenWidth - 9. Other levels draw it 42
                        // pixels further left and one pixel higher, with end caps 1 pixel tall
                        // where level 1 passes a height of 0.
                        if (levelIndex == 1) {
                            g.fillRect(screenWidth - 12 + 1, drawY - 2, 5, 0);
                            g.fillRect(screenWidth - 12 + 1, drawY + height - 2, 5, 0);
                            g.fillRect(screenWidth - 6 - 3, drawY - 2, 1, height - 1);

                            // The bar length is height * cursor / currentLevel in fixed point.
                            // With height 100, currentLevel 20 and cursor 5, 20 * 10000 / 5 =
                            // 40000, then 100000000 / 40000 = 2500 and 100 * 2500 / 10000 = 25
                            // pixels. The bar top moves down by idleTicks * height / currentLevel:
                            // idleTicks 4 gives 4 * 5000 / 1000 = 20, drawn at drawY + 18.
                            barHeight = height * (100000000 / ((currentLevel * 10000) / (cursor))) / 10000;
                            g.fillRect(screenWidth - 6 - 3 - 2 + 1,
                                    drawY + (idleTicks * ((height * (1000)) / (currentLevel)) / 1000) - 1 - 1, 3, barHeight + 1);
                            g.setClip(drawX, drawY, width, height);
                        } else {
                            g.fillRect(screenWidth - 12 + 1 - 42, drawY - 3, 5, 1);
                            g.fillRect(screenWidth - 12 + 1 - 42, drawY + height - 3, 5, 1);
                            g.fillRect(screenWidth - 6 - 3 - 42, drawY - 3, 1, height);

                            barHeight = height * (100000000 / ((currentLevel * 10000) / (cursor))) / 10000;

                            g.fillRect(screenWidth - 6 - 3 - 2 + 1 - 42,
                                    drawY + (idleTicks * ((height * (1000)) / (currentLevel)) / 1000) - 1 - 1, 3, barHeight + 1);
                            g.setClip(drawX, drawY, width, height);
                        }
                    }
                }
            }
        } else if (type == 4) {
            // Type 4 is wrapped text centred on the middle of the box with anchor 17, while screen
            // 329 draws it left-aligned with anchor 0. It updates currentLevel but never draws a
            // scroll bar.
            if (!hideText) {
                byte[] text = (byte[]) resource;
                g.setClip(0, 0, screenWidth, screenHeight);
                if (text != null) {
                    int anchor = 17;
                    int textX = drawX + (width >> 1);
                    if (screenId == 329) {
                        anchor = 0;
                        textX = drawX;
                    }
                    currentLevel = drawWrappedLines(g, digitFont, text, textX, drawY, width, height, idleTicks, anchor);
                }
                g.setClip(drawX, drawY, width, height);
            }
        } else if (type == 6) {

            // Type 6 icons start 2 pixels in, with 2 pixel gaps, anchored with 20 (TOP | LEFT).
            // The slot equal to currentValue uses the entry's alternate image when that is a type
            // 5 image. On screen 44, the last item's selected slot uses the resource at sprite
            // index 30 instead.
            if (!hideIcons) {
                int count = curCursor;
                int pressed = bottomLimit;
                int selected = currentValue;
                int parent = screenId;
                boolean showAll = false;

                if (focusScreen == 46 || focusScreen == 338) {
                    count = endTime;
                    parent = lastSeq;
                }
                if (count != getChildCount(parent)) {
                    showAll = true;
                }

                int offset = 2;

                for (int m = 0; m < count; m++) {
                    Image image = (Image) resource;
                    if (m == selected) {
                        if ((screenId == 44 && m == itemCount - 1)) {
                            image = (Image) items[getSpriteIndex(30)];
                        } else {
                            int altId = getSpriteImageIdAlt(spriteId);
                            int altType = getSpriteType(altId);
                            if (altId >= 0 && altType == 5) {
                                image = (Image) items[altId];
                            }
                        }

                    } else if (m == pressed) {
                        if ((screenId == 44 && m == itemCount - 1)) {
                            if ((System.currentTimeMillis() - idleSince) < 75) {
                                image = (Image) items[getSpriteIndex(31)];
                            } else if ((System.currentTimeMillis() - idleSince) < 150) {
                                image = (Image) items[getSpriteIndex(29)];
                            }
                        } else {
                            if ((System.currentTimeMillis() - idleSince) < 75) {
                                image = (Image) items[getSpriteIndex(21)];
                            } else if ((System.currentTimeMillis() - idleSince) < 150) {
                                image = (Image) items[getSpriteIndex(20)];
                            }
                        }
                    }

                    // A null image takes no space, as in type 7.
                    if ((showAll || isChildEnabled(parent, m)) && image != null) {
                        g.drawImage(image, drawX + offset, drawY, 20);
                        offset += image.getWidth() + 2;
                    }
                }

            }

        } else if (type == 7) {

            if (!hideIcons) {
                int count = curCursor;
                int selected = currentValue;
                int parent = screenId;
                boolean showAll = false;

                if (focusScreen == 46 || focusScreen == 338) {
                    count = endTime;
                    parent = lastSeq;
                }
                if (count != getChildCount(parent)) {
                    showAll = true;
                }

                // Type 7 icon rows have no pressed state; they start at the edge of the box and
                // use 5 pixel gaps.
                int offset = 0;

                for (int m = 0; m < count; m++) {
                    Image image = (Image) resource;
                    if (m == selected) {
                        int altId = getSpriteImageIdAlt(spriteId);
                        int altType = getSpriteType(altId);
                        if (altId >= 0 && altType == 5) {
                            image = (Image) items[altId];
                        }
                    }

                    if ((showAll || isChildEnabled(parent, m))) {
                        if (image != null) {
                            g.drawImage(image, drawX + offset, drawY, 20);

                            offset += image.getWidth() + 5;
                        }
                    }
                }

            }

        } else if (type == 9) {
            // Type 9 draws a character grid. drawBytes lays out the text and returns the row
            // count, and measureRange gives the column count for the box. No hide bit applies to
            // this type.
            byte[] text = (byte[]) resource;
            if (text != null) {
                g.setClip(0, 0, screenWidth, screenHeight);

                rowCount = drawBytes(g, text, drawX, drawY, width, height, 20);
                columnCount = measureRange(text, width, height);

                // character grid: selection frame over the chosen cell
                int row = bestScore / columnCount;
                // bestScore is the selected cell, numbered row by row: with 7 columns, bestScore
                // 10 is row 1, column 3. Negative values select something outside the grid, -1 the
                // logo cell and -2 the label below it. performAction reads the same value and
                // treats -2 as confirm.
                int column = bestScore % columnCount;
                // Each cell is the font's width and height for argument 83, plus 5 pixels in each
                // direction.
                int cellWidth = digitFont.getWidth(83) + 5, cellHeight = digitFont.getHeight(83) + 5;

                int frameWidth = 0, frameHeight = 0;

                if (frameImage != null) {
                    frameWidth = frameImage.getWidth();
                    frameHeight = frameImage.getHeight();

                    if (bestScore >= 0) {
                        // The frame image is pulled up and left by a quarter of its own size, and
                        // one more pixel up, so that it sits around the cell.
                        g.drawImage(frameImage, drawX - (frameWidth >> 2) + column * cellWidth, drawY - (frameHeight >> 2) + row * cellHeight - 1, 20);
                    }
                } else if (bestScore >= 0) {
                    // Without a frame image, a 10 by 10 rectangle marks the cell. setColor keeps
                    // only the low 24 bits, so the colour is pure green.
                    g.setColor(0xff00ff00);
                    g.drawRect(drawX + column * cellWidth, drawY + row * cellHeight, 10, 10);
                }

                if (logoImage != null) {
                    // The logo cell sits in the last column of the last row (rowCount rows).
                    int logoX = cellWidth * (columnCount - 1), logoY = cellHeight * (rowCount - 1);
                    g.drawImage(logoImage, drawX + logoX, drawY + logoY, 20);
                    if (bestScore == -1 && frameImage != null) {
                        g.drawImage(frameImage, drawX - (frameWidth >> 2) + logoX, drawY - (frameHeight >> 2) + logoY, 20);
                    }
                }
                byte[] label = (byte[]) items[60];
                if (label != null) {
                    // The label from items[60] is centred on the screen's centre x, 10 pixels
                    // under the last grid row. With bestScore -2 it gets an arrow image at each
                    // end. Anchor 3 is Graphics HCENTER | VCENTER, so each arrow is centred on its
                    // end point.
                    int labelX = engine.centerX - (measureBytes(label, 0, label.length) >> 1);
                    int labelY = drawY + cellHeight * rowCount + 10;
                    drawAlignedBytes(g, digitFont, label, 0, label.length, labelX, labelY, 0);
                    if (bestScore == -2) {
                        int labelWidth = measureBytes(label, 0, label.length);
                        if ((arrowImage != null && rightArrowImage != null)) {
                            int gap = 2;
                            g.drawImage(arrowImage, labelX, labelY + gap, 3);
                            g.drawImage(rightArrowImage, labelX + labelWidth - 1, labelY + gap, 3);
                        }
                    }
                }
            }
        } else if (type == 11) {

            if (!hideFills) {
                // A fill colour comes from getSpriteIndex(imageId) when that is 0 or more,
                // otherwise from an Integer in items, and otherwise it is black.
                int color = getSpriteIndex(imageId);
                if (color < 0) {
                    if (resource != null) {
                        color = ((Integer) resource).intValue();
                    } else {
                        color = 0;
                    }
                }
                g.setColor(color);
                g.fillRect(drawX, drawY, width, height);
            }
        } else if (type == 13) {
            // Type 13 is text that follows the type 12 rules. It is hidden by the shifted bit or
            // while screen 69 has focus with curCursor below 2, and it is drawn with a full-screen
            // clip. It moves one pixel right when introTimer is 6 and one pixel left for any other
            // matching group.
            if (!hideShifted && !(focusScreen == 69 && curCursor < 2)) {

                g.setClip(0, 0, screenWidth, screenHeight);
                if (resource != null) {
                    int dx = 0;
                    if (alt) {
                        dx = introTimer == 6 ? 1 : -1;
                    }
                    drawAlignedBytes(g, digitFont, (byte[]) resource, 0, ((byte[]) resource).length, drawX + dx, drawY, 0);
                }
                g.setClip(drawX, drawY, width, height);
            }
        } else if (type == 1 || type == 0) {
            if (!hideText) {
                byte[] text = (byte[]) resource;
                g.setClip(0, 0, screenWidth, screenHeight);
                if (text != null) {
                    if (type == 0) {
                        drawAlignedBytes(g, digitFont, text, 0, text.length, drawX, drawY, 0);
                        // On a carrier build, type 0 text on screen 44 with the second-to-last row
                        // selected also shows the banner, bottom-centred on the PromoCanvas size;
                        // handleMenuKey calls loadPromo for that same row. The image is loaded
                        // once and kept in promoImage. Any exception while loading or drawing is
                        // swallowed, so a missing file only means that no banner appears.
                        if (AppTHQWWE09.carrierBuild && screenId == 44 && selectedRow == itemCount - 2) {
                            try {
                                if (promoImage == null) promoImage = Image.createImage("/telstra/telstra_gmg.png");
                                if (promoImage != null) {
                                    g.drawImage(promoImage, PromoCanvas.canvasWidth / 2, PromoCanvas.canvasHeight, Graphics.BOTTOM | Graphics.HCENTER);
                                }
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        drawAlignedBytes(g, digitFont, text, 0, text.length, drawX, drawY, 0);
                    }
                }

                g.setClip(drawX, drawY, width, height);

            }
        }
        // The clip is reset to the full screen so that each child starts from a known clip before
        // setting its own.
        g.setClip(0, 0, screenWidth, screenHeight);
        // child entries follow this one and are drawn inside its box
        int childCount = getSpriteFrameCount(spriteId);
        int skipped = 0;
        // Children are numbered from spriteId + 1. Each child's own descendants are added to
        // 'skipped', so the next child's index jumps past them and no entry is drawn twice.
        for (int j = 1; j <= childCount; j++) {
            // Children get this entry's final box (drawX, drawY, width, height), not the caller's.
            // They also inherit 'hideMask', so a hide bit set on a parent hides the same content
            // types in the whole subtree.
            int drawn = drawSprite(g, spriteId + j + skipped, drawX, drawY, width, height, hideMask);
            skipped += drawn;
        }
        return childCount + skipped;
    }

    /**
     * Handles a key on the current menu and returns the action code read from the menu tables.
     * Code 1 is next, 2 previous, 3 back or refresh, 4..7 cursor moves, 8 enter the target screen,
     * and 9 the game screen. While input is locked, only the right soft key or clear is taken, and
     * only to set lockedKeyPressed.
     */
    public int handleMenuKey(int key) {
        // 0 means no action. It is what comes back while input is locked, during a transition, and
        // for keys that have no table entry.
        int action = 0;
        if (inputLocked) {
            if (key == GameCanvas.keySoftRight || key == GameCanvas.keyClear) {
                lockedKeyPressed = true;
            }
        } else {
            // While the transition set up by onSelectionChanged is running (hiddenFlag set), a key
            // only calls finishAnimation and is not acted on.
            if (hiddenFlag) {
                finishAnimation();
            } else {
                // The soft keys and clear read their code from the screen's own node. The left
                // soft key passes 1 and the right passes 2 to setIntroTimer, and drawSprite
                // compares introTimer with each entry's group to pick alternate images.
                if (key == GameCanvas.keySoftLeft) {
                    action = getSubType(screenId);
                    setIntroTimer(1);
                } else if (key == GameCanvas.keySoftRight) {
                    action = getNodeSubFlag(screenId);
                    setIntroTimer(2);
                } else if (key == GameCanvas.keyClear) {
                    action = getNodeLowNibble(screenId);
                } else if (key == GameCanvas.keyUp) {
                    // Direction keys and fire read their code from the selected row's child
                    // record, so each row can map the same key to a different action.
                    action = getChildFieldE(screenId, selectedRow);
                } else if (key == GameCanvas.keyDown) {
                    action = getChildFieldC(screenId, selectedRow);
                } else if (key == GameCanvas.keyLeft) {
                    action = getChildFieldD(screenId, selectedRow);
                } else if (key == GameCanvas.keyRight) {
                    action = getChildFieldB(screenId, selectedRow);
                } else if (key == GameCanvas.keyFire) {
                    action = getChildFieldA(screenId, selectedRow);
                }
                // advancePending is cleared on every key that reaches the tables.
                advancePending = false;
                // Code 3 on screen 208 goes straight to screen 44 with kind 1 and returns at once,
                // skipping the disabled-row check at the end. On other screens it only calls
                // refreshMenu.
                if (action == 3) {
                    if (screenId == 208) {
                        switchScreen(1, 44);
                        return action;
                    }
                    refreshMenu();
                } else if (action == 9) {
                    openGameScreen();
                } else if (action == 1) {
                    // Moving to the next row wraps from the last row to 0. Outside level 4, the
                    // loop then skips disabled rows and stops if it comes back to the starting
                    // row, so a menu with every row disabled cannot loop forever. With 4 rows, row
                    // 3 selected and row 0 disabled, it lands on row 1. Screen 289 is exempt from
                    // the skip.
                    int lastIndex = selectedRow;

                    selectedRow++;
                    if (selectedRow >= itemCount) {
                        selectedRow = 0;
                    }
                    // On level 4, only the first countEnabledChildren(289) rows can be selected:
                    // with 3 of them enabled, moving down from row 2 returns to row 0.
                    if (levelIndex == 4) {
                        if (selectedRow > (countEnabledChildren(289) - 1)) {
                            selectedRow = 0;
                        }
                    } else {
                        while (!isChildEnabled(screenId, selectedRow) && selectedRow != lastIndex && !(screenId == 289)) {
                            selectedRow++;
                            if (selectedRow >= itemCount) {
                                selectedRow = 0;
                            }
                        }
                    }
                    // onResult is called after each move down, and onPause after each move up,
                    // once selectItem has made the new row current.
                    selectItem(selectedRow);
                    onResult();
                } else if (action == 2) {
                    int lastIndex = selectedRow;

                    // Moving to the previous row wraps from 0 to the last row; on level 4 that is
                    // the last of screen 289's enabled count. The skip loop afterwards wraps to
                    // itemCount - 1 instead.
                    selectedRow--;
                    if (selectedRow < 0) {
                        if (levelIndex == 4) {
                            selectedRow = countEnabledChildren(289) - 1;
                        } else {
                            selectedRow = itemCount - 1;
                        }
                    }

                    while (!isChildEnabled(screenId, selectedRow) && selectedRow != lastIndex && !(screenId == 289)) {
                        selectedRow--;
                        if (selectedRow < 0) {
                            selectedRow = itemCount - 1;
                        }
                    }
                    selectItem(selectedRow);
                    onPause();
                } else if (action == 8) {
                    // Before any target lookup, three rows run a special action and return. Screen
                    // 44's second-to-last row starts the carrier promo, or opens the link for the
                    // current language on other builds. Row 1 of screen 208 or 194 opens the home
                    // link after moving to screen 44 or refreshing. These apply only to the left
                    // soft key, fire or 5.
                    if (((key == GameCanvas.keySoftLeft || key == GameCanvas.keyFire) || key == GameCanvas.keyNum5)) {
                        if (screenId == 44 && selectedRow == itemCount - 2) {
                            if (AppTHQWWE09.carrierBuild) {
                                engine.canvas.loadPromo();
                            } else {
                                AppTHQWWE09.launchLink(AppTHQWWE09.links[languageIndex]);
                            }
                            return action;
                        } else if (screenId == 208 && selectedRow == 1) {
                            switchScreen(1, 44);
                            AppTHQWWE09.launchLink(AppTHQWWE09.homeLink);
                            return action;
                        } else if (screenId == 194 && selectedRow == 1) {
                            refreshMenu();
                            AppTHQWWE09.launchLink(AppTHQWWE09.homeLink);
                            return action;
                        }
                    }
                    // Level 4 follows a row's target even when the row is disabled; elsewhere a
                    // disabled row does nothing here.
                    if (isChildEnabled(screenId, selectedRow) || levelIndex == 4) {
                        // Each source of target has its own no-target marker: 0x1FF for the
                        // node-level targets read by the soft keys and clear, and 0x3FF for a
                        // row's own target.
                        int noTarget = 0x01FF;

                        int destScreen;
                        if (key == GameCanvas.keySoftLeft) {
                            destScreen = getNodeSignedValueA(screenId);
                        } else if (key == GameCanvas.keySoftRight) {
                            // The right soft key is ignored on screen 44's last row.
                            if (screenId == 44 && selectedRow == itemCount - 1) {
                                return action;
                            }
                            destScreen = getNodeSignedValueB(screenId);
                        } else if (key == GameCanvas.keyClear) {
                            destScreen = getNodeSignedValueC(screenId);
                        } else {
                            // Fire, 5 and any other key taking this path use the row's own target.
                            // performAction runs now, while screenId and selectedRow still
                            // describe the menu whose row was chosen.
                            destScreen = getChildValue(screenId, selectedRow);

                            noTarget = 0x03FF;
                            performAction();
                        }
                        // a node without its own target falls back to the selected child
                        if (noTarget == 0x1FF && destScreen == noTarget) {
                            // The fallback re-enters this method as if fire had been pressed. When
                            // the row's fire code is not 0, that inner call has already acted, so
                            // this call returns. When the code is 0 nothing happened, so the row's
                            // target and performAction are taken here.
                            if (handleMenuKey(GameCanvas.keyFire) == 0) {
                                noTarget = 0x03FF;

                                destScreen = getChildValue(screenId, selectedRow);
                                performAction();
                            } else {
                                return action;
                            }
                        }
                        if (destScreen != noTarget) {
                            // The new screen's kind comes from getNodeKind. The row kept
                            // afterwards starts from selectedRow as it is after switchScreen and
                            // moves forward to the first enabled row below the enabled-child
                            // count, falling back to 0. With selectedRow 2, row 2 disabled, row 3
                            // enabled and 4 enabled children, row 3 is selected.
                            switchScreen(getNodeKind(destScreen), destScreen);
                            int index = selectedRow;
                            int limit = countEnabledChildren(destScreen);
                            while (!isChildEnabled(destScreen, index) && index < limit) {
                                index++;
                            }
                            if (index >= limit) {
                                index = 0;
                            }
                            selectItem(index);
                        }
                    }
                } else if (action >= 4 && action <= 7) {
                    // Codes 4 to 7 move a cursor through moveCursor, which receives the code
                    // itself.
                    moveCursor(action);
                }
            }
        }

        // After every key, whether input is locked or not, a disabled current row is replaced by
        // the next enabled one. The search wraps and stops at the starting row, and screen 289 is
        // exempt as above.
        if (!isChildEnabled(screenId, selectedRow) && !(screenId == 289)) {
            int lastIndex = selectedRow;
            selectedRow++;
            if (selectedRow >= itemCount) {
                selectedRow = 0;
            }
            while (!isChildEnabled(screenId, selectedRow) && selectedRow != lastIndex) {
                selectedRow++;
                if (selectedRow >= itemCount) {
                    selectedRow = 0;
                }
            }

            selectItem(selectedRow);
        }
        return action;
    }

    /**
     * Paints the scene behind the menu panel: a camera centred on crossX, parallax layers, the two
     * wrestlers and the bordered panel with its page or rows.
     */
    public void paintExtras(Graphics g) {
        // Colour 0 is black, used for the full-screen clear below.
        g.setColor(0);
        // pairBits, twoBits and layout are read from the kind tables. twoBits decides whether the
        // second wrestler appears, and layout decides which animation each wrestler plays.
        int pairBits = readPairBitB(kind, lineIndex);

        int twoBits = readTwoBitB(kind);
        int layout = readFourBits(kind, pairBits);

        cameraX = 0;

        cameraY = 0;

        // The camera is set so that the world point (-crossX, 0, 0) projects to the screen's
        // centre x and to 30 pixels below its centre y. Both values are zeroed first, so the two
        // projections are taken from a zero camera.
        cameraY = -projectY(-crossX, 0, 0) + engine.centerY + 30;
        cameraX = -projectX(-crossX, 0, 0) + engine.centerX;

        g.fillRect(0, 0, screenWidth, screenHeight);

        // originX and originY are where the world origin lands with the new camera. Farther layers
        // move less: layer 9 takes one eighth of originX, layer 8 a quarter, layer 7 a half, and
        // layers 6 and 5 all of it, so originX -80 shifts them by -10, -20, -40 and -80. The
        // vertical offset is the same for every layer, and layers 7, 6 and 5 also take animFrame.
        int originX = projectX(0, 0, 0);
        int originY = projectY(0, 0, 0);

        // background layers with parallax
        arenaAnimator.setOffset(originX >> 3, originY);
        arenaAnimator.setKey(9);
        arenaAnimator.paint(g);
        arenaAnimator.setOffset(originX >> 2, originY);
        arenaAnimator.setKey(8);

        arenaAnimator.paint(g);
        arenaAnimator.setOffset(originX >> 1, originY);
        arenaAnimator.setKey(7);
        arenaAnimator.setFrame(animFrame);
        arenaAnimator.paint(g);
        arenaAnimator.setOffset(originX, originY);
        arenaAnimator.setKey(6);
        arenaAnimator.setFrame(animFrame);
        arenaAnimator.paint(g);
        arenaAnimator.setKey(5);
        arenaAnimator.setFrame(animFrame);
        arenaAnimator.paint(g);

        // animFrame toggles between 0 and 1 once frameDelay milliseconds have passed since the
        // last change, so the animation speed follows the clock and not the paint rate. The new
        // frame shows from the next paint.
        if (System.currentTimeMillis() - lastFrameTime > frameDelay) {
            lastFrameTime = System.currentTimeMillis();
            animFrame++;
            if (animFrame >= 2) {
                animFrame = 0;
            }
        }

        boolean singleColumn = false;
        // With two-bit value 2 or more, both wrestlers are shown. Layout 0 gives the active one 79,
        // and layouts 2, 3, 4 and 11 give the other one 80; otherwise both get 40. Below 2, only
        // the active wrestler is drawn.
        if (twoBits >= 2) {
            animIds[activeIndex] = 40;
            animIds[altFocusIndex] = 40;

            if (layout == 0) {
                animIds[activeIndex] = 79;
                animIds[altFocusIndex] = 40;
            } else if (layout == 2
                    || layout == 3
                    || layout == 4
                    || layout == 11
                    ) {
                animIds[activeIndex] = 40;
                animIds[altFocusIndex] = 80;
            }
        } else {
            // singleColumn stops the second wrestler from being drawn below.
            singleColumn = true;
            animIds[activeIndex] = 40;
            animIds[altFocusIndex] = 40;
        }

        // These state values are rewritten on every paint from crossX and clampX, before any
        // wrestler is drawn.
        state[42] = -crossX - 500;

        state[102] = -500;
        state[44] = 0;
        state[43] = -clampX + 200;

        state[103] = 0;
        state[45] = 0;

        // The two side animators are set to modes 0 and 2 on every paint.
        sideZeroAnimator.setMode(0);
        sideOneAnimator.setMode(2);
        // Layers 4, 3 and 1 are drawn over the background at the full origin offset, and layers 0
        // and 2 keep that same offset below.
        arenaAnimator.setOffset(originX, originY);
        arenaAnimator.setKey(4);
        arenaAnimator.paint(g);
        arenaAnimator.setKey(3);
        arenaAnimator.paint(g);
        arenaAnimator.setKey(1);

        arenaAnimator.paint(g);
        // The second wrestler is drawn between layers 1 and 0 and the active one after layer 2, so
        // each sits at a different depth in the scene.
        if (singleColumn == false) {
            wrestlerAnimator.draw(g, animIds, altFocusIndex, 1);
        }
        arenaAnimator.setKey(0);

        arenaAnimator.paint(g);
        arenaAnimator.setKey(2);
        arenaAnimator.paint(g);
        wrestlerAnimator.draw(g, animIds, activeIndex, 1);
        // The message panel has a 7 pixel margin and is messagePanelHeight tall. While blinkOn is
        // set it sits at the bottom, with its top at screenHeight - 54; otherwise it sits at the
        // top of the screen. On a 320 pixel screen the bottom position starts at 266.
        messagePanelMargin = 7;

        if (blinkOn) {
            messagePanelTop = screenHeight - 54;
        } else {
            messagePanelTop = 0;
        }
        g.setColor(0);
        // The panel is a black fill with a one pixel white border, inset by 1 pixel on every side.
        g.fillRect(0, messagePanelTop, screenWidth, messagePanelHeight);
        g.setColor(0xffffff);
        g.drawRect(1, messagePanelTop + 1, screenWidth - 3, messagePanelHeight - 3);

        // gridY picks the panel content, 0 for a page of text and 1 for rows; any other value
        // leaves the panel empty.
        if (gridY == 0) {
            paintPage(g);
        } else if (gridY == 1) {
            paintRows(g);
        }
    }

    /**
     * Prepares the slide between two screens by filling up to nine slots. choiceIndex holds a
     * sprite id per slot, with -1 for an unused slot. animationTargets holds four ints per slot,
     * with the start and end offsets at +0 and +1 and a speed at +2. Slots whose movement uses
     * widths or x positions get spriteModes 0, and those using heights or y positions get 1.
     * startIntro picks the direction only in some branches, the same-screen pairs among them. If
     * no pair of screens matches, hiddenFlag is cleared so that handleMenuKey acts on keys at
     * once.
     */
    public void onSelectionChanged(int previousScreenId, int newScreenId, boolean startIntro) {
        // hiddenFlag ends up true, marking a transition in progress; only the fallback branch at
        // the end clears it.
        hiddenFlag = false;
        hiddenFlag = true;

        // animTicks restarts at 0 for the new transition, and prevScreenId and activeItem record
        // its two ends.
        animTicks = 0;

        prevScreenId = previousScreenId;

        activeItem = newScreenId;

        // All 36 target values and all nine ids are cleared first, so each branch writes only the
        // slots it uses. spriteModes is not cleared, so a slot's mode is meaningful only where a
        // branch sets it.
        for (int slot = 0; slot < 36; slot++) {
            animationTargets[slot] = 0;
        }

        for (int slot = 0; slot < 9; slot++) {
            choiceIndex[slot] = -1;
        }

        // sprites that slide between the two screens: start and end position per slot
        int slot = -1;
        // Each branch matches one pair of previous and new screen. slot starts at -1 and each
        // slot++ claims the next slot. A slot given only an id keeps targets 0 and 0 and does not
        // move. The same id may fill two slots, one still and one moving, as sprite 1 does here.
        if (prevScreenId == 0
                && activeItem == 19
                ) {
            slot++;
            choiceIndex[slot] = 1;
            slot++;
            choiceIndex[slot] = 1;
            animationTargets[slot * 4 + 0] = 2;
            // Sprite 1 goes from 2 to minus its own height; the branch for the way back from 19 to
            // 0 swaps the pair.
            animationTargets[slot * 4 + 1] = -getSpriteHeight(1);
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 6;

            slot++;
            choiceIndex[slot] = 7;

            slot++;
            choiceIndex[slot] = 8;

            // Sprite 8 starts at the difference between the centred y of sprites 28 and 8 and ends
            // at -2.
            animationTargets[slot * 4 + 0] = getSpriteCenteredY(28) - getSpriteCenteredY(8);
            animationTargets[slot * 4 + 1] = -2;
            spriteModes[slot] = 1;
            slot++;
            choiceIndex[slot] = 17;
            // Sprite 17 runs from minus its width to 2, and sprite 33 runs from 2 to minus its
            // width, so the two move in opposite directions over their own widths.
            animationTargets[slot * 4 + 0] = -getSpriteWidth(17);
            animationTargets[slot * 4 + 1] = 2;
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 33;
            animationTargets[slot * 4 + 0] = 2;
            animationTargets[slot * 4 + 1] = -getSpriteWidth(33);
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 18;
        } else if (prevScreenId == 19
                && activeItem == 0
                ) {
            // This branch mirrors the one for 0 to 19. Every moving slot has its pair swapped, and
            // sprites 17 and 33 trade places in the slot order.
            slot++;
            choiceIndex[slot] = 1;
            slot++;
            choiceIndex[slot] = 1;
            animationTargets[slot * 4 + 0] = -getSpriteHeight(1);
            animationTargets[slot * 4 + 1] = 2;
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 6;

            slot++;
            choiceIndex[slot] = 7;

            slot++;
            choiceIndex[slot] = 8;

            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = getSpriteCenteredY(28) - getSpriteCenteredY(8);
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 33;
            animationTargets[slot * 4 + 0] = -getSpriteWidth(33);
            animationTargets[slot * 4 + 1] = 2;
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 17;
            animationTargets[slot * 4 + 0] = 2;
            animationTargets[slot * 4 + 1] = -getSpriteWidth(17);
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 18;
        } else if (prevScreenId == 0
                && activeItem == 88
                ) {
            // Screen 88 shares the 0 to 19 movements for sprites 1 and 8, but sprites 17 and 18
            // stay still.
            slot++;
            choiceIndex[slot] = 1;
            slot++;
            choiceIndex[slot] = 1;
            animationTargets[slot * 4 + 0] = 2;
            animationTargets[slot * 4 + 1] = -getSpriteHeight(1);
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 6;

            slot++;
            choiceIndex[slot] = 7;

            slot++;
            choiceIndex[slot] = 8;

            animationTargets[slot * 4 + 0] = getSpriteCenteredY(28) - getSpriteCenteredY(8);
            animationTargets[slot * 4 + 1] = -2;
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 17;

            slot++;
            choiceIndex[slot] = 18;
        } else if (prevScreenId == 88
                && activeItem == 0
                ) {
            slot++;
            choiceIndex[slot] = 1;
            slot++;
            choiceIndex[slot] = 1;
            animationTargets[slot * 4 + 0] = -getSpriteHeight(1);
            animationTargets[slot * 4 + 1] = 2;
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 6;

            slot++;
            choiceIndex[slot] = 7;

            slot++;
            choiceIndex[slot] = 8;

            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = getSpriteCenteredY(28) - getSpriteCenteredY(8);
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 17;

            slot++;
            choiceIndex[slot] = 18;
        } else if (prevScreenId == 0
                && activeItem == 366
                ) {
            // Screen 366 uses sprites 367 and 374. Here 367 moves between 2 and the height
            // difference of sprites 1 and 367, and 374 moves between -2 and the centred-y
            // difference of sprites 8 and 374.
            slot++;
            choiceIndex[slot] = 367;
            animationTargets[slot * 4 + 0] = 2;
            animationTargets[slot * 4 + 1] = getSpriteHeight(1) - getSpriteHeight(367);
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 6;

            slot++;
            choiceIndex[slot] = 7;

            slot++;
            choiceIndex[slot] = 374;
            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = getSpriteCenteredY(8) - getSpriteCenteredY(374);
            spriteModes[slot] = 1;
            slot++;
            choiceIndex[slot] = 17;

            slot++;
            choiceIndex[slot] = 18;
        } else if (prevScreenId == 366
                && activeItem == 0
                ) {

            slot++;
            choiceIndex[slot] = 367;
            animationTargets[slot * 4 + 0] = getSpriteHeight(1) - getSpriteHeight(367);
            animationTargets[slot * 4 + 1] = 2;
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 6;

            slot++;
            choiceIndex[slot] = 7;

            slot++;
            choiceIndex[slot] = 374;
            animationTargets[slot * 4 + 0] = getSpriteCenteredY(8) - getSpriteCenteredY(374);
            animationTargets[slot * 4 + 1] = -2;
            spriteModes[slot] = 1;
            slot++;
            choiceIndex[slot] = 17;

            slot++;
            choiceIndex[slot] = 18;
        } else if (prevScreenId == 0
                && activeItem == 338
                ) {
            // For screen 338 only sprite 346 moves, from -2 to screenHeight minus its centred y,
            // an offset that brings its centred y to the screen's height.
            slot++;
            choiceIndex[slot] = 1;

            slot++;
            choiceIndex[slot] = 6;

            slot++;
            choiceIndex[slot] = 7;

            slot++;
            choiceIndex[slot] = 8;

            slot++;
            choiceIndex[slot] = 346;

            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = screenHeight - getSpriteCenteredY(346);
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 17;

            slot++;
            choiceIndex[slot] = 18;
        } else if (prevScreenId == 338
                && activeItem == 0
                ) {
            slot++;
            choiceIndex[slot] = 1;

            slot++;
            choiceIndex[slot] = 6;

            slot++;
            choiceIndex[slot] = 7;

            slot++;
            choiceIndex[slot] = 8;

            slot++;
            choiceIndex[slot] = 346;

            animationTargets[slot * 4 + 0] = screenHeight - getSpriteCenteredY(346);
            animationTargets[slot * 4 + 1] = -2;
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 17;

            slot++;
            choiceIndex[slot] = 18;
        } else if (prevScreenId == 0
                && activeItem == 46
                ) {

            // Screen 46 is handled like 338, using sprite 54. On the way back, sprite 54's second
            // value is -10 instead of -2.
            slot++;
            choiceIndex[slot] = 8;

            slot++;
            choiceIndex[slot] = 1;

            slot++;
            choiceIndex[slot] = 6;

            slot++;
            choiceIndex[slot] = 7;

            slot++;
            choiceIndex[slot] = 54;

            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = screenHeight - getSpriteCenteredY(54);
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 17;

            slot++;
            choiceIndex[slot] = 18;
        } else if (prevScreenId == 46
                && activeItem == 0
                ) {

            slot++;
            choiceIndex[slot] = 8;

            slot++;
            choiceIndex[slot] = 1;

            slot++;
            choiceIndex[slot] = 6;

            slot++;
            choiceIndex[slot] = 7;

            slot++;
            choiceIndex[slot] = 54;

            animationTargets[slot * 4 + 0] = screenHeight - getSpriteCenteredY(54);
            animationTargets[slot * 4 + 1] = -10;
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 17;

            slot++;
            choiceIndex[slot] = 18;
        } else if (prevScreenId == -1
                && activeItem == 0
                ) {
            // From no screen (-1) to screen 0, all six sprites move. Sprites 1, 6 and 17 go from 2
            // to minus their height or width. Sprites 7 and 18 go from -2 to screenWidth minus
            // their centred x, and sprite 8 from -2 to screenHeight minus its centred y.
            slot++;
            choiceIndex[slot] = 1;
            animationTargets[slot * 4 + 0] = 2;
            animationTargets[slot * 4 + 1] = -getSpriteHeight(1);
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 6;
            animationTargets[slot * 4 + 0] = 2;
            animationTargets[slot * 4 + 1] = -getSpriteWidth(6);
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 7;
            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = screenWidth - getSpriteCenteredX(7);
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 8;
            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = screenHeight - getSpriteCenteredY(8);
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 17;
            animationTargets[slot * 4 + 0] = 2;
            animationTargets[slot * 4 + 1] = -getSpriteWidth(17);
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 18;
            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = screenWidth - getSpriteCenteredX(18);
            spriteModes[slot] = 0;
        } else if (prevScreenId == 0
                && activeItem == -1
                ) {
            // The reverse, 0 to -1, swaps each pair of the branch above.
            slot++;
            choiceIndex[slot] = 1;
            animationTargets[slot * 4 + 0] = -getSpriteHeight(1);
            animationTargets[slot * 4 + 1] = 2;
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 6;
            animationTargets[slot * 4 + 0] = -getSpriteWidth(6);
            animationTargets[slot * 4 + 1] = 2;
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 7;
            animationTargets[slot * 4 + 0] = screenWidth - getSpriteCenteredX(7);
            animationTargets[slot * 4 + 1] = -2;
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 8;
            animationTargets[slot * 4 + 0] = screenHeight - getSpriteCenteredY(8);
            animationTargets[slot * 4 + 1] = -2;
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 17;
            animationTargets[slot * 4 + 0] = -getSpriteWidth(17);
            animationTargets[slot * 4 + 1] = 2;
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 18;
            animationTargets[slot * 4 + 0] = screenWidth - getSpriteCenteredX(18);
            animationTargets[slot * 4 + 1] = -2;
            spriteModes[slot] = 0;
        } else if (prevScreenId == 102
                && activeItem == -1
                ) {

            // Screens 102, 113 and 127 each move just two sprites between -1 and themselves. The
            // first moves over its width and the second over screenWidth minus its centred x, and
            // each direction swaps the pairs.
            slot++;
            choiceIndex[slot] = 111;
            animationTargets[slot * 4 + 0] = -getSpriteWidth(111);
            animationTargets[slot * 4 + 1] = 2;
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 112;
            animationTargets[slot * 4 + 0] = screenWidth - getSpriteCenteredX(112);
            animationTargets[slot * 4 + 1] = -2;
            spriteModes[slot] = 0;
        } else if (prevScreenId == -1
                && activeItem == 102
                ) {
            slot++;
            choiceIndex[slot] = 111;
            animationTargets[slot * 4 + 0] = 2;
            animationTargets[slot * 4 + 1] = -getSpriteWidth(111);
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 112;
            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = screenWidth - getSpriteCenteredX(112);
            spriteModes[slot] = 0;
        } else if (prevScreenId == 113
                && activeItem == -1
                ) {

            slot++;
            choiceIndex[slot] = 125;
            animationTargets[slot * 4 + 0] = -getSpriteWidth(125);
            animationTargets[slot * 4 + 1] = 2;
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 126;
            animationTargets[slot * 4 + 0] = screenWidth - getSpriteCenteredX(126);
            animationTargets[slot * 4 + 1] = -2;
            spriteModes[slot] = 0;
        } else if (prevScreenId == -1
                && activeItem == 113
                ) {
            slot++;
            choiceIndex[slot] = 125;
            animationTargets[slot * 4 + 0] = 2;
            animationTargets[slot * 4 + 1] = -getSpriteWidth(125);
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 126;
            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = screenWidth - getSpriteCenteredX(126);
            spriteModes[slot] = 0;
        } else if (prevScreenId == 127
                && activeItem == -1
                ) {

            slot++;
            choiceIndex[slot] = 138;
            animationTargets[slot * 4 + 0] = -getSpriteWidth(138);
            animationTargets[slot * 4 + 1] = 2;
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 139;
            animationTargets[slot * 4 + 0] = screenWidth - getSpriteCenteredX(139);
            animationTargets[slot * 4 + 1] = -2;
            spriteModes[slot] = 0;
        } else if (prevScreenId == -1
                && activeItem == 127
                ) {
            slot++;
            choiceIndex[slot] = 138;
            animationTargets[slot * 4 + 0] = 2;
            animationTargets[slot * 4 + 1] = -getSpriteWidth(138);
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 139;
            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = screenWidth - getSpriteCenteredX(139);
            spriteModes[slot] = 0;
        } else if (prevScreenId == 328
                && activeItem == 312
                ) {

            // Between screens 312 and 328 only sprite 326 moves, over its own width.
            slot++;
            choiceIndex[slot] = 326;
            animationTargets[slot * 4 + 0] = 2;
            animationTargets[slot * 4 + 1] = -getSpriteWidth(326);
            spriteModes[slot] = 0;
        } else if (prevScreenId == 312
                && activeItem == 328
                ) {
            slot++;
            choiceIndex[slot] = 326;
            animationTargets[slot * 4 + 0] = -getSpriteWidth(326);
            animationTargets[slot * 4 + 1] = 2;
            spriteModes[slot] = 0;
        } else if (prevScreenId == -1
                && activeItem == 69
                ) {

            // Screen 69 from -1 moves six sprites as screen 0 does, with 70, 75, 76, 77, 86 and 87
            // in the places of 1, 6, 7, 8, 17 and 18.
            slot++;
            choiceIndex[slot] = 70;
            animationTargets[slot * 4 + 0] = 2;
            animationTargets[slot * 4 + 1] = -getSpriteHeight(70);
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 75;
            animationTargets[slot * 4 + 0] = 2;
            animationTargets[slot * 4 + 1] = -getSpriteWidth(75);
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 76;
            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = screenWidth - getSpriteCenteredX(76);
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 77;
            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = screenHeight - getSpriteCenteredY(77);
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 86;
            animationTargets[slot * 4 + 0] = 2;
            animationTargets[slot * 4 + 1] = -getSpriteWidth(86);
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 87;
            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = screenWidth - getSpriteCenteredX(87);
            spriteModes[slot] = 0;
        } else if (prevScreenId == 69
                && activeItem == -1
                ) {

            // The reverse swaps the pairs of 70, 75, 76, 77 and 86.
            slot++;
            choiceIndex[slot] = 70;
            animationTargets[slot * 4 + 0] = -getSpriteHeight(70);
            animationTargets[slot * 4 + 1] = 2;
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 75;
            animationTargets[slot * 4 + 0] = -getSpriteWidth(75);
            animationTargets[slot * 4 + 1] = 2;
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 76;
            animationTargets[slot * 4 + 0] = screenWidth - getSpriteCenteredX(76);
            animationTargets[slot * 4 + 1] = -2;
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 77;
            animationTargets[slot * 4 + 0] = screenHeight - getSpriteCenteredY(77);
            animationTargets[slot * 4 + 1] = -2;
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 86;
            animationTargets[slot * 4 + 0] = -getSpriteWidth(86);
            animationTargets[slot * 4 + 1] = 2;
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 87;
            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = screenWidth - getSpriteCenteredX(87);
            spriteModes[slot] = 0;
        } else if (prevScreenId == 0
                && activeItem == 0
                ) {

            // Staying on screen 0 uses startIntro for direction. Sprites 1 and 8 each appear
            // twice, still in an early slot and moving in a later one. With startIntro, sprite 1
            // goes from minus its height to 2 and sprite 8 from screenHeight minus its centred y
            // to -2; without it, both pairs are swapped.
            slot++;
            choiceIndex[slot] = 1;

            slot++;
            choiceIndex[slot] = 8;

            slot++;
            choiceIndex[slot] = 1;
            spriteModes[slot] = 1;
            if (startIntro) {
                animationTargets[slot * 4 + 0] = -getSpriteHeight(1);
                animationTargets[slot * 4 + 1] = 2;
            } else {

                animationTargets[slot * 4 + 0] = 2;
                animationTargets[slot * 4 + 1] = -getSpriteHeight(1);
            }

            slot++;
            choiceIndex[slot] = 6;

            slot++;
            choiceIndex[slot] = 7;

            slot++;
            choiceIndex[slot] = 8;

            spriteModes[slot] = 1;
            if (startIntro) {
                animationTargets[slot * 4 + 0] = screenHeight - getSpriteCenteredY(8);
                animationTargets[slot * 4 + 1] = -2;
            } else {

                animationTargets[slot * 4 + 0] = -2;
                animationTargets[slot * 4 + 1] = screenHeight - getSpriteCenteredY(8);
            }
            slot++;
            choiceIndex[slot] = 17;

            slot++;
            choiceIndex[slot] = 18;
        } else if (prevScreenId == 69
                && activeItem == 69
                ) {
            // Screen 69 to itself does the same, with 70 and 77 in place of 1 and 8.
            slot++;
            choiceIndex[slot] = 70;

            slot++;
            choiceIndex[slot] = 77;

            slot++;
            choiceIndex[slot] = 70;
            spriteModes[slot] = 1;
            if (startIntro) {
                animationTargets[slot * 4 + 0] = -getSpriteHeight(70);
                animationTargets[slot * 4 + 1] = 2;
            } else {

                animationTargets[slot * 4 + 0] = 2;
                animationTargets[slot * 4 + 1] = -getSpriteHeight(70);
            }

            slot++;
            choiceIndex[slot] = 75;

            slot++;
            choiceIndex[slot] = 76;

            slot++;
            choiceIndex[slot] = 77;
            spriteModes[slot] = 1;
            if (startIntro) {
                animationTargets[slot * 4 + 0] = screenHeight - getSpriteCenteredY(77);
                animationTargets[slot * 4 + 1] = -2;
            } else {

                animationTargets[slot * 4 + 0] = -2;
                animationTargets[slot * 4 + 1] = screenHeight - getSpriteCenteredY(77);
            }

            slot++;
            choiceIndex[slot] = 86;

            slot++;
            choiceIndex[slot] = 87;
        } else if (prevScreenId == 366
                && activeItem == 366
                ) {
            // Screen 366 to itself does the same with 367 and 374, except that with startIntro
            // sprite 374 ends at -10 rather than -2.
            slot++;
            choiceIndex[slot] = 367;

            slot++;
            choiceIndex[slot] = 374;
            slot++;

            choiceIndex[slot] = 367;
            spriteModes[slot] = 1;
            if (startIntro) {
                animationTargets[slot * 4 + 0] = -getSpriteHeight(367);
                animationTargets[slot * 4 + 1] = 2;
            } else {

                animationTargets[slot * 4 + 0] = 2;
                animationTargets[slot * 4 + 1] = -getSpriteHeight(367);
            }

            slot++;
            choiceIndex[slot] = 372;

            slot++;
            choiceIndex[slot] = 373;

            slot++;
            choiceIndex[slot] = 374;
            spriteModes[slot] = 1;
            if (startIntro) {
                animationTargets[slot * 4 + 0] = screenHeight - getSpriteCenteredY(374);
                animationTargets[slot * 4 + 1] = -10;
            } else {
                animationTargets[slot * 4 + 0] = -2;
                animationTargets[slot * 4 + 1] = screenHeight - getSpriteCenteredY(374);
            }
            slot++;
            choiceIndex[slot] = 392;

            slot++;
            choiceIndex[slot] = 393;
        } else if (prevScreenId == 0
                && activeItem == 35
                ) {
            // Between screens 0 and 35, sprites 1, 6, 7 and 8 move while 17 and 18 stay still.
            slot++;
            choiceIndex[slot] = 1;
            animationTargets[slot * 4 + 0] = -getSpriteHeight(1);
            animationTargets[slot * 4 + 1] = 2;
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 6;
            animationTargets[slot * 4 + 0] = -getSpriteWidth(6);
            animationTargets[slot * 4 + 1] = 2;
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 7;
            animationTargets[slot * 4 + 0] = screenWidth - getSpriteCenteredX(7);
            animationTargets[slot * 4 + 1] = -2;
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 8;
            animationTargets[slot * 4 + 0] = screenHeight - getSpriteCenteredY(8);
            animationTargets[slot * 4 + 1] = -2;
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 17;

            slot++;
            choiceIndex[slot] = 18;
        } else if (prevScreenId == 35
                && activeItem == 0
                ) {
            slot++;
            choiceIndex[slot] = 1;
            animationTargets[slot * 4 + 0] = 2;
            animationTargets[slot * 4 + 1] = -getSpriteHeight(1);
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 6;
            animationTargets[slot * 4 + 0] = 2;
            animationTargets[slot * 4 + 1] = -getSpriteWidth(6);
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 7;
            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = screenWidth - getSpriteCenteredX(7);
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 8;
            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = screenHeight - getSpriteCenteredY(8);
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 17;

            slot++;
            choiceIndex[slot] = 18;
        } else if (prevScreenId == 140
                && activeItem == 35
                ) {
            // From 140 to 35 the four moving sprites are 141, 146, 147 and 151; the branch for 35
            // to 140 swaps every pair.
            slot++;
            choiceIndex[slot] = 141;
            animationTargets[slot * 4 + 0] = -getSpriteHeight(141);
            animationTargets[slot * 4 + 1] = 2;
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 146;
            animationTargets[slot * 4 + 0] = -getSpriteWidth(146);
            animationTargets[slot * 4 + 1] = 2;
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 147;
            animationTargets[slot * 4 + 0] = screenWidth - getSpriteCenteredX(147);
            animationTargets[slot * 4 + 1] = -2;
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 151;
            animationTargets[slot * 4 + 0] = screenHeight - getSpriteCenteredY(151);
            animationTargets[slot * 4 + 1] = -2;
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 154;

            slot++;
            choiceIndex[slot] = 155;
        } else if (prevScreenId == 35
                && activeItem == 140
                ) {
            slot++;
            choiceIndex[slot] = 141;
            animationTargets[slot * 4 + 0] = 2;
            animationTargets[slot * 4 + 1] = -getSpriteHeight(141);
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 146;
            animationTargets[slot * 4 + 0] = 2;
            animationTargets[slot * 4 + 1] = -getSpriteWidth(146);
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 147;
            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = screenWidth - getSpriteCenteredX(147);
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 151;
            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = screenHeight - getSpriteCenteredY(151);
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 154;

            slot++;
            choiceIndex[slot] = 155;
        } else if (prevScreenId == 140
                && activeItem == 0
                ) {
            // From 140 to 0, sprite 141 moves from minus its height to 2 while sprite 1 moves from
            // 2 to minus its height. Sprite 8 moves from -2 to screenHeight minus its centred y,
            // and sprite 151 stays still.
            slot++;
            choiceIndex[slot] = 141;
            animationTargets[slot * 4 + 0] = -getSpriteHeight(141);
            animationTargets[slot * 4 + 1] = 2;
            spriteModes[slot] = 1;
            slot++;
            choiceIndex[slot] = 1;
            animationTargets[slot * 4 + 0] = 2;
            animationTargets[slot * 4 + 1] = -getSpriteHeight(1);
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 6;

            slot++;
            choiceIndex[slot] = 7;

            slot++;
            choiceIndex[slot] = 151;

            slot++;
            choiceIndex[slot] = 8;
            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = screenHeight - getSpriteCenteredY(8);
            spriteModes[slot] = 1;
            slot++;
            choiceIndex[slot] = 17;

            slot++;
            choiceIndex[slot] = 18;
        } else if (prevScreenId == 0
                && activeItem == 140
                ) {
            slot++;
            choiceIndex[slot] = 1;

            slot++;
            choiceIndex[slot] = 141;
            animationTargets[slot * 4 + 0] = 2;
            animationTargets[slot * 4 + 1] = -getSpriteHeight(141);
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 6;

            slot++;
            choiceIndex[slot] = 7;

            slot++;
            choiceIndex[slot] = 8;

            animationTargets[slot * 4 + 0] = screenHeight - getSpriteCenteredY(8);
            animationTargets[slot * 4 + 1] = -10;
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 151;
            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = screenHeight - getSpriteCenteredY(151);
            spriteModes[slot] = 1;
            slot++;
            choiceIndex[slot] = 17;

            slot++;
            choiceIndex[slot] = 18;
        } else if (prevScreenId == 0
                && activeItem == 156
                ) {

            // With screen 156, sprite 1's direction depends on startIntro, and sprite 8 moves
            // relative to the centred y of sprite 164.
            slot++;
            choiceIndex[slot] = 1;
            slot++;
            choiceIndex[slot] = 1;

            spriteModes[slot] = 1;
            if (startIntro) {
                animationTargets[slot * 4 + 0] = -getSpriteHeight(1);
                animationTargets[slot * 4 + 1] = 2;
            } else {

                animationTargets[slot * 4 + 0] = 2;
                animationTargets[slot * 4 + 1] = -getSpriteHeight(1);
            }

            slot++;
            choiceIndex[slot] = 6;

            slot++;
            choiceIndex[slot] = 7;

            slot++;
            choiceIndex[slot] = 8;
            animationTargets[slot * 4 + 0] = getSpriteCenteredY(164) - getSpriteCenteredY(8);
            animationTargets[slot * 4 + 1] = -2;
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 17;

            slot++;
            choiceIndex[slot] = 18;
        } else if (prevScreenId == 156
                && activeItem == 0
                ) {
            slot++;
            choiceIndex[slot] = 1;
            slot++;
            choiceIndex[slot] = 1;

            spriteModes[slot] = 1;
            if (startIntro) {
                animationTargets[slot * 4 + 0] = -getSpriteHeight(1);
                animationTargets[slot * 4 + 1] = 2;
            } else {
                animationTargets[slot * 4 + 0] = 2;
                animationTargets[slot * 4 + 1] = -getSpriteHeight(1);
            }

            slot++;
            choiceIndex[slot] = 6;

            slot++;
            choiceIndex[slot] = 7;

            slot++;
            choiceIndex[slot] = 8;

            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = getSpriteCenteredY(164) - getSpriteCenteredY(8);
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 17;

            slot++;
            choiceIndex[slot] = 18;
        } else if (prevScreenId == 69
                && activeItem == 0
                ) {
            slot++;
            choiceIndex[slot] = 70;
            animationTargets[slot * 4 + 0] = -getSpriteHeight(70);
            animationTargets[slot * 4 + 1] = 10;
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 1;
            animationTargets[slot * 4 + 0] = 2;
            animationTargets[slot * 4 + 1] = -getSpriteHeight(1);
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 6;

            slot++;
            choiceIndex[slot] = 7;

            slot++;
            choiceIndex[slot] = 77;

            animationTargets[slot * 4 + 0] = screenHeight - getSpriteCenteredY(77);
            animationTargets[slot * 4 + 1] = -2;
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 8;
            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = screenHeight - getSpriteCenteredY(8);
            spriteModes[slot] = 1;
            slot++;
            choiceIndex[slot] = 17;

            slot++;
            choiceIndex[slot] = 18;
        } else if (prevScreenId == 0
                && activeItem == 69
                ) {

            slot++;
            choiceIndex[slot] = 1;
            slot++;
            choiceIndex[slot] = 70;
            animationTargets[slot * 4 + 0] = 2;
            animationTargets[slot * 4 + 1] = -getSpriteHeight(70);
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 6;

            slot++;
            choiceIndex[slot] = 7;

            slot++;
            choiceIndex[slot] = 8;

            animationTargets[slot * 4 + 0] = screenHeight - getSpriteCenteredY(8);
            animationTargets[slot * 4 + 1] = -2;
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 77;
            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = screenHeight - getSpriteCenteredY(77);
            spriteModes[slot] = 1;
            slot++;
            choiceIndex[slot] = 17;

            slot++;
            choiceIndex[slot] = 18;
        } else if (prevScreenId == 69
                && activeItem == 140
                ) {
            slot++;
            choiceIndex[slot] = 70;

            slot++;
            choiceIndex[slot] = 70;
            animationTargets[slot * 4 + 0] = 2;
            animationTargets[slot * 4 + 1] = -getSpriteHeight(70);
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 6;

            slot++;
            choiceIndex[slot] = 7;

            slot++;
            choiceIndex[slot] = 77;

            animationTargets[slot * 4 + 0] = getSpriteCenteredY(151) - getSpriteCenteredY(77);
            animationTargets[slot * 4 + 1] = -10;
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 17;

            slot++;
            choiceIndex[slot] = 18;
        } else if (prevScreenId == 140
                && activeItem == 69
                ) {
            slot++;
            choiceIndex[slot] = 70;

            slot++;
            choiceIndex[slot] = 70;
            animationTargets[slot * 4 + 0] = -getSpriteHeight(70);
            animationTargets[slot * 4 + 1] = 2;
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 6;

            slot++;
            choiceIndex[slot] = 7;
            slot++;
            choiceIndex[slot] = 77;

            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = getSpriteCenteredY(151) - getSpriteCenteredY(77);
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 17;

            slot++;
            choiceIndex[slot] = 18;
        } else if (prevScreenId == 0
                && activeItem == 222
                ) {

            // Screen 222 adds sprite 248, which moves over its width opposite to sprite 17.
            slot++;
            choiceIndex[slot] = 1;
            slot++;
            choiceIndex[slot] = 1;

            spriteModes[slot] = 1;
            animationTargets[slot * 4 + 0] = 2;
            animationTargets[slot * 4 + 1] = -getSpriteHeight(1);
            slot++;
            choiceIndex[slot] = 6;

            slot++;
            choiceIndex[slot] = 7;

            slot++;
            choiceIndex[slot] = 8;

            animationTargets[slot * 4 + 0] = getSpriteCenteredY(245) - getSpriteCenteredY(8);
            animationTargets[slot * 4 + 1] = -2;
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 17;
            animationTargets[slot * 4 + 0] = -getSpriteWidth(17);
            animationTargets[slot * 4 + 1] = 2;
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 248;
            animationTargets[slot * 4 + 0] = 2;
            animationTargets[slot * 4 + 1] = -getSpriteWidth(248);
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 18;
        } else if (prevScreenId == 222
                && activeItem == 0
                ) {
            slot++;
            choiceIndex[slot] = 1;
            slot++;
            choiceIndex[slot] = 1;

            spriteModes[slot] = 1;
            animationTargets[slot * 4 + 0] = -getSpriteHeight(1);
            animationTargets[slot * 4 + 1] = 2;
            slot++;
            choiceIndex[slot] = 6;

            slot++;
            choiceIndex[slot] = 7;

            slot++;
            choiceIndex[slot] = 8;

            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = getSpriteCenteredY(245) - getSpriteCenteredY(8);
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 248;
            animationTargets[slot * 4 + 0] = -getSpriteWidth(248);
            animationTargets[slot * 4 + 1] = 2;
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 17;
            animationTargets[slot * 4 + 0] = 2;
            animationTargets[slot * 4 + 1] = -getSpriteWidth(17);
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 18;
        } else if (prevScreenId == 140
                && activeItem == 366
                ) {

            slot++;
            choiceIndex[slot] = 367;

            slot++;
            choiceIndex[slot] = 151;
            spriteModes[slot] = 1;
            if (startIntro) {
                animationTargets[slot * 4 + 0] = 2;
                animationTargets[slot * 4 + 1] = -getSpriteHeight(367);
            } else {

                animationTargets[slot * 4 + 0] = -getSpriteHeight(367);
                animationTargets[slot * 4 + 1] = 2;
            }

            slot++;
            choiceIndex[slot] = 6;

            slot++;
            choiceIndex[slot] = 7;
            slot++;
            choiceIndex[slot] = 374;
            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = getSpriteCenteredY(151) - getSpriteCenteredY(374);
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 17;

            slot++;
            choiceIndex[slot] = 18;
        } else if (prevScreenId == 366
                && activeItem == 140
                ) {
            slot++;
            choiceIndex[slot] = 367;

            slot++;
            choiceIndex[slot] = 151;
            slot++;
            choiceIndex[slot] = 367;
            spriteModes[slot] = 1;
            if (startIntro) {
                animationTargets[slot * 4 + 0] = -getSpriteHeight(367);
                animationTargets[slot * 4 + 1] = 2;
            } else {

                animationTargets[slot * 4 + 0] = 10;
                animationTargets[slot * 4 + 1] = -getSpriteHeight(367);
            }

            slot++;
            choiceIndex[slot] = 6;

            slot++;
            choiceIndex[slot] = 7;

            slot++;
            choiceIndex[slot] = 374;

            animationTargets[slot * 4 + 0] = getSpriteCenteredY(151) - getSpriteCenteredY(374);
            animationTargets[slot * 4 + 1] = -10;
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 17;

            slot++;
            choiceIndex[slot] = 18;
        } else if (prevScreenId == 35
                && activeItem == 69
                ) {
            slot++;
            choiceIndex[slot] = 70;
            animationTargets[slot * 4 + 0] = 2;
            animationTargets[slot * 4 + 1] = -getSpriteHeight(70);
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 75;
            animationTargets[slot * 4 + 0] = 2;
            animationTargets[slot * 4 + 1] = -getSpriteWidth(75);
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 76;
            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = screenWidth - getSpriteCenteredX(76);
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 77;
            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = screenHeight - getSpriteCenteredY(77);
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 17;

            slot++;
            choiceIndex[slot] = 18;
        } else if (prevScreenId == 69
                && activeItem == 35
                ) {
            slot++;
            choiceIndex[slot] = 70;
            animationTargets[slot * 4 + 0] = -getSpriteHeight(70);
            animationTargets[slot * 4 + 1] = 2;
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 75;
            animationTargets[slot * 4 + 0] = -getSpriteWidth(75);
            animationTargets[slot * 4 + 1] = 2;
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 76;
            animationTargets[slot * 4 + 0] = screenWidth - getSpriteCenteredX(76);
            animationTargets[slot * 4 + 1] = -2;
            spriteModes[slot] = 0;

            slot++;
            choiceIndex[slot] = 77;
            animationTargets[slot * 4 + 0] = screenHeight - getSpriteCenteredY(77);
            animationTargets[slot * 4 + 1] = -2;
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 17;

            slot++;
            choiceIndex[slot] = 18;
        } else if (prevScreenId == 366
                && activeItem == 69
                ) {
            slot++;
            choiceIndex[slot] = 367;

            slot++;
            choiceIndex[slot] = 70;
            spriteModes[slot] = 1;
            if (startIntro) {
                animationTargets[slot * 4 + 0] = -getSpriteHeight(70);
                animationTargets[slot * 4 + 1] = 2;
            } else {

                animationTargets[slot * 4 + 0] = 2;
                animationTargets[slot * 4 + 1] = -getSpriteHeight(70);
            }

            slot++;
            choiceIndex[slot] = 75;

            slot++;
            choiceIndex[slot] = 76;
            slot++;
            choiceIndex[slot] = 374;

            animationTargets[slot * 4 + 0] = screenHeight - getSpriteCenteredY(374);
            animationTargets[slot * 4 + 1] = -2;
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 77;

            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = screenHeight - getSpriteCenteredY(77);
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 86;

            slot++;
            choiceIndex[slot] = 87;
        } else if (prevScreenId == 69
                && activeItem == 366
                ) {

            slot++;
            choiceIndex[slot] = 70;
            slot++;
            choiceIndex[slot] = 367;
            spriteModes[slot] = 1;
            if (startIntro) {
                animationTargets[slot * 4 + 0] = -getSpriteHeight(367);
                animationTargets[slot * 4 + 1] = 2;
            } else {

                animationTargets[slot * 4 + 0] = 2;
                animationTargets[slot * 4 + 1] = -getSpriteHeight(367);
            }

            slot++;
            choiceIndex[slot] = 75;

            slot++;
            choiceIndex[slot] = 76;

            slot++;
            choiceIndex[slot] = 77;

            animationTargets[slot * 4 + 0] = screenHeight - getSpriteCenteredY(77);
            animationTargets[slot * 4 + 1] = -2;
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 374;
            animationTargets[slot * 4 + 0] = -2;
            animationTargets[slot * 4 + 1] = screenHeight - getSpriteCenteredY(374);
            spriteModes[slot] = 1;

            slot++;
            choiceIndex[slot] = 86;

            slot++;
            choiceIndex[slot] = 87;
        } else {
            // No pair matched, so nothing is set up and hiddenFlag is cleared; keys act at once.
            hiddenFlag = false;
        }

        // per-slot speed from the travel distance
        for (int i = 0; i < 9 * 4; i += 4) {
            // The speed of each slot is the distance between its two targets, times 1000 and
            // divided by 4: from 2 to -40 gives 42 * 1000 / 4 = 10500. Unused slots get 0, and the
            // value at +3 is not written here.
            animationTargets[i + 2] = Math.abs(animationTargets[i + 1] - animationTargets[i + 0]) * 1000 / 4;
        }
    }
    /**
     * Applies the chosen row's effect. handleMenuKey calls it for a row's own target, before
     * switching to that target, so screenId is still the menu the row belongs to. The branch is
     * chosen first by focus (the on-screen keyboard on 140 and the pager on 366), then by
     * levelIndex and screenId. selectedOffset, the entry id of the selected row, picks the row
     * within a screen.
     */
    public void performAction() {
        int selectedOffset = getSelectedEntryOffset();

        if (focusScreen == 140) {

            // on-screen keyboard: keys, then the text being typed
            byte[] keys = (byte[]) items[58];
            // items[58] holds the key characters in grid order and items[59] the buffer being
            // typed; typing writes only positions 0 to 9. bestScore is the grid cell that
            // drawSprite's type 9 branch marks with the frame.
            byte[] entry = (byte[]) items[59];

            int lastKeyIndex = 0;
            if (keys != null) {
                lastKeyIndex = keys.length - 1;
            }

            // The cell one past the last key deletes. With a character at position 9 and the
            // cursor there, that character is cleared in place. Otherwise the cursor steps back
            // one, never below 0, and the character there is cleared. Typing 'ABC' leaves
            // cursorIndex at 3, and delete turns it into 'AB' with cursorIndex 2.
            if (bestScore == lastKeyIndex + 1) {
                if (entry[cursorIndex] != 0 && cursorIndex == 9) {
                    entry[cursorIndex] = 0;
                } else {
                    cursorIndex--;
                    if (cursorIndex < 0) {
                        cursorIndex = 0;
                    }
                }
                if (entry != null) {
                    entry[cursorIndex] = 0;
                }
            } else if (bestScore == -2) {

                // -2, the label under the grid, confirms. On level 8, screen 485 needs at least
                // one letter. Trailing spaces and zero bytes become zeros, so 'AB  ' keeps 'AB'
                // and inner spaces stay; the name is then written to slot errorCount and screen
                // 495 follows. Screen 536 checks for letters the same way without trimming and
                // goes to 541. Without letters, both screens go to 490.
                if (levelIndex == 8) {
                    if (screenId == 485) {

                        if (containsLetters(entry, 0, entry.length)) {
                            for (int charPos = entry.length - 1; charPos >= 0; charPos--) {
                                if (entry[charPos] == ' ' || entry[charPos] == 0) {
                                    entry[charPos] = 0;
                                } else {
                                    break;
                                }
                            }
                            writeSlotName(errorCount, entry);

                            switchScreen(8, 495);
                        } else {
                            switchScreen(8, 490);
                        }
                    } else if (screenId == 536) {
                        if (containsLetters(entry, 0, entry.length)) {
                            switchScreen(8, 541);
                        } else {
                            switchScreen(8, 490);
                        }
                    }
                }
            } else if (keys != null) {
                // Any other cell types its key at the cursor and advances. The cursor stops at 9,
                // so keys typed with a full buffer keep overwriting the last position.
                entry[cursorIndex] = keys[bestScore];
                cursorIndex++;
                if (cursorIndex > 9) {
                    cursorIndex = 9;
                }
            }
            // The buffer is written back after every key on screens 485 (name) and 536 (data), so
            // the stored slot follows each keystroke.
            if (screenId == 485) {
                writeSlotName(errorCount, entry);
            } else if (screenId == 536) {
                writeSlotData(errorCount, entry);
            }
        } else if (focusScreen == 366) {

            // This is the pager on focus 366. The confirm key goes to the next page and key bit
            // 0x40 to the previous one. Down moves through the rows and turns the page after the
            // last enabled row. Each page change puts the row back to 0.
            if ((engine.keyState & GameCanvas.MASK_CONFIRM) > 0) {

                currentValue++;
                selectedRow = 0;
            } else if ((engine.keyState & 0x40) > 0) {
                currentValue--;
                selectedRow = 0;
            } else if ((engine.keyState & GameCanvas.MASK_DOWN) > 0) {
                selectedRow++;
                if (selectedRow >= countEnabledChildren(screenId)) {
                    currentValue++;
                    selectedRow = 0;
                }
            }

            // Before the first page, the pager closes with ended set around refreshMenu. Past the
            // last page (curCursor pages) it returns to returnScreen at menuDepth, so with 3
            // pages, confirm on page 2 leaves. Otherwise the page's text is loaded into items[35]
            // from currentBranch and the page is passed to prepareHint.
            if (currentValue < 0) {
                ended = true;

                refreshMenu();
                ended = false;
            } else if (currentValue >= curCursor) {

                // When leaving screen 548 on level 8 with errorCount -3 and extraRows 2, extraRows
                // rises to 3 and currentValue is set to 3.
                if (levelIndex == 8 && screenId == 548 && -errorCount > extraRows) {
                    extraRows++;
                    currentValue = -errorCount;
                }

                switchScreen(menuDepth, returnScreen);
            } else {

                items[35] = getTextBytes(currentBranch[currentValue]);
                prepareHint(cursorTarget, currentValue);

            }
        } else if (levelIndex == 7) {
            if (screenId == 424) {
                // Screen 424 picks side zero from currentValue and keeps the raw pick in
                // bottomBound. Picks of 11 and more map to negative ids: 11 becomes -1 and 12
                // becomes -2.
                sideZeroWrestler = bottomBound = currentValue;

                if (sideZeroWrestler >= 11) {
                    sideZeroWrestler = (-sideZeroWrestler) - 1 + 11;
                }
                shortA = getShortsFor(sideZeroWrestler);

            } else if (screenId == 429) {

                // the slot taken on screen 424 is skipped
                sideOneWrestler = currentValue + (currentValue >= bottomBound ? 1 : 0);
                // Screen 429 lists the other side without side zero's pick, so list indexes at or
                // past that pick shift up one: with side zero on 3, index 3 means 4. The same
                // mapping to negative ids follows, and elapsed and bonusTime are reset.
                if (sideOneWrestler >= 11) {
                    sideOneWrestler = (-sideOneWrestler) - 1 + 11;
                }
                shortB = getShortsFor(sideOneWrestler);
                elapsed = 0;
                bonusTime = 0;
            } else if (screenId == 441) {
                // Screen 441 finishes on confirm, or on down from row 1; down from row 0 only
                // moves to row 1. Finishing copies savedCharacter into bonusTime and flagBits into
                // elapsed, then refreshes.
                boolean done = false;
                if ((engine.keyState & GameCanvas.MASK_CONFIRM) > 0) {
                    done = true;
                } else if ((engine.keyState & GameCanvas.MASK_DOWN) > 0) {

                    if (selectedRow == 0) {
                        selectedRow++;
                        selectItem(selectedRow);
                    } else {
                        done = true;
                    }
                }
                if (done) {
                    bonusTime = savedCharacter;
                    elapsed = flagBits;
                    refreshMenu();
                }
            } else if (screenId == 413) {
                startLevel = choiceValues[currentValue];
            }

            // Entry 439 on any level 7 screen switches playMode to 1.
            if (selectedOffset == 439) {
                playMode = 1;
            }
        } else if (levelIndex == 5) {
            if (screenId == 329) {

                resetCareer();
                dataIndex = 0;
            } else if (screenId == 357) {

                // On screen 357, entry 376 calls fillRow while damage is above 0. Otherwise it
                // advances the cursor and, once entryIndex reaches entryLimit, the turn. Any other
                // entry moves the selection down one row.
                if (selectedOffset == 376) {

                    if (damage > 0) {
                        fillRow(dataIndex);
                    } else {
                        advanceCursor();
                        if (entryIndex >= entryLimit) {
                            advanceTurn();
                        }
                    }
                } else {
                    selectedRow++;
                    selectItem(selectedRow);
                }
            } else if (screenId == 339) {

                // Screen 339 ties dataIndex to errorCount and copies the chosen entry's kind and
                // flag bits; the kind also becomes totalScore.
                dataIndex = errorCount;
                selectedEntry = currentValue;

                selectedEntryKind = entryKind(selectedEntry);
                selectedEntryFlags = entryFlagBits(selectedEntry);
                totalScore = selectedEntryKind;

            } else if (screenId == 311) {
                // Entry 316 on screen 311 sets career mode 2 and saves the record before
                // refreshing.
                if (selectedOffset == 316) {

                    setCareerMode(2);
                    saveRecord();

                    refreshMenu();
                }
            } else if (screenId == 350) {
                // Entries 353 and 355 set the show value 0 or 1 on slot dataIndex when that is
                // negative, and on slot errorCount otherwise.
                if (selectedOffset == 353) {
                    setSlotShow(dataIndex < 0 ? dataIndex : errorCount, 0);
                } else if (selectedOffset == 355) {
                    setSlotShow(dataIndex < 0 ? dataIndex : errorCount, 1);
                }
            }
        } else if (levelIndex == 1) {

            if (screenId == 146) {
                // Picker value 1 switches both the auto-play and sound flags on; any other value
                // switches them off.
                autoPlay = soundEnabled = pickerValue == 1;

                refreshMenu();
            } else if (screenId == 156) {
                vibrationOn = pickerValue == 1;
                playFeedback(250);
                refreshMenu();
            } else if (screenId == 161) {
                languageIndex = pickerValue;
                loadLanguagePages(languageIndex);
                selectLanguage(languageIndex);

                refreshMenu();

            } else if (screenId == 151) {
                // visibleFlags[6] takes whatever applyOptionMode returns for the picked value.
                this.visibleFlags[6] = GameCanvas.applyOptionMode(pickerValue);
                refreshMenu();
            } else if (screenId == 70) {
                // Entry 73 stops the track, jumps to screen 555 on level 8 and sets playMode 0.
                // hasSession is true after entry 73 and false after any other entry of screen 70.
                if (selectedOffset == 73) {
                    stopTrack();
                    switchScreen(8, 555);
                    playMode = 0;
                }
                hasSession = selectedOffset == 73;
            } else if (screenId == 79) {
                // Entry 82 sets up play. Side zero is dataIndex, or -1 when that is 0, and side
                // one is 0. state[231] is set to 1, and visibleFlags[6] mirrors whether optionMode
                // is 0.
                if (selectedOffset == 82) {

                    playMode = 1;
                    paused = true;
                    cursorMoved = true;
                    sideZeroWrestler = dataIndex;
                    if (dataIndex == 0) {
                        sideZeroWrestler = -1;
                    }
                    sideOneWrestler = 0;
                    state[231] = 1;
                    this.visibleFlags[6] = GameCanvas.optionMode == 0;

                }
            } else if (screenId == 112) {
                if (selectedOffset == 117) {

                    deleteRecord();
                }
            }
        } else if (levelIndex == 8) {

            // Screen 510 works like 357 for entry 529: it fills row errorCount while damage is
            // above 0 and otherwise goes to screen 531. Other entries move down a row.
            if (screenId == 510) {
                if (selectedOffset == 529) {
                    if (damage > 0) {

                        fillRow(errorCount);
                    } else {
                        switchScreen(8, 531);
                    }
                } else {
                    selectedRow++;
                    selectItem(selectedRow);
                }
            } else if (screenId == 448) {

                // Screen 448 lists the entries, with row 0 standing for a new one. Row n stands
                // for slot -n, so the three entries live in slots -1 to -3 and errorCount holds
                // that negative slot.
                errorCount = -currentValue;
                savedEntry = null;
                cellValues = new int[8];
                if (currentValue == 0) {
                    // With three entries already stored, a new one is refused. errorCount points
                    // at the last slot, extraRows is capped at 3 and screen 453 is shown. The
                    // return skips the screen switch below.
                    if (extraRows >= 3) {
                        errorCount = -extraRows;
                        extraRows = 3;
                        switchScreen(8, 453);
                        return;
                    }
                    if (extraRows + 1 <= 3) {
                        // Otherwise the new entry takes the next slot, -(extraRows + 1), so with
                        // one entry stored the new one is slot -2. The slot is cleared and given
                        // style 0, and its 8 cell bytes from offset 26 are set to 1 to match
                        // cellValues.
                        errorCount = -(extraRows + 1);
                        clearSlot(errorCount);
                        setSlotStyle(errorCount, 0);

                        for (int cell = 0; cell < 8; cell++) {
                            cellValues[cell] = 1;
                            setSlotByte(errorCount, 26 + cell, 1);
                        }
                        // A new entry starts with all 8 cells set to 1 and a damage of 300.
                        damage = 300;
                        fillRow(errorCount);
                    }
                } else {
                    // An existing entry is copied whole, 56 bytes, into savedEntry and savedSlot
                    // so that screen 476 can restore it. Its 8 cell values are loaded from bytes
                    // 26 to 33.
                    savedEntry = new byte[56];
                    savedSlot = errorCount;
                    readSlot(savedSlot, savedEntry);
                    for (int cell = 0; cell < 8; cell++) {
                        cellValues[cell] = getSlotByte(errorCount, 26 + cell);
                    }
                }

                // With playMode 0, picking an existing entry goes straight to screen 350 on level
                // 5 with that entry as side zero. New entries, and any pick outside playMode 0, go
                // to the name screen 485.
                if (playMode == 0 && currentValue > 0) {
                    sideZeroWrestler = errorCount;
                    switchScreen(5, 350);
                } else {
                    switchScreen(8, 485);
                }
            } else if (screenId == 471) {

                // Screen 471 stores the picked row itself in errorCount, not a negative slot;
                // screen 462 uses it as a list index.
                errorCount = currentValue;
            } else if (screenId == 462) {

                extraRows--;
                // later entries move down one place
                if (errorCount < 2) {
                    // Deleting index i moves every later entry down one slot: index 0 copies slot
                    // -2 to -1 and slot -3 to -2. Index 2 is the last, so nothing moves for it.
                    for (int slot = errorCount + 1; slot < 3; slot++) {
                        byte[] entry = new byte[56];
                        readSlot(-(slot + 1), entry);
                        writeSlot(-slot, entry);
                    }
                }
                // A dataIndex pointing at the deleted index goes back to 0, and the list restarts
                // at its first row on screen 448.
                if (dataIndex == errorCount) {
                    dataIndex = 0;
                }
                currentValue = 0;
                errorCount = 0;
                switchScreen(8, 448);
            } else if (screenId == 495) {

                // Screen 495 stores the selected row as the entry's style, and screen 531 stores
                // the picked value as its theme.
                setSlotStyle(errorCount, selectedRow);

            } else if (screenId == 531) {

                setSlotTheme(errorCount, currentValue);
            } else if (screenId == 476) {
                // Cancelling with entry 481 restores an edited entry from its copy. A new entry
                // instead resets errorCount and currentValue and takes curCursor from extraRows,
                // with endTime keeping the old curCursor.
                if (selectedOffset == 481) {
                    if (savedEntry != null) {
                        writeSlot(savedSlot, savedEntry);
                    } else {
                        endTime = curCursor;
                        curCursor = extraRows;
                        errorCount = 0;
                        currentValue = 0;
                    }
                }
            }
        } else if (levelIndex == 10) {
            if (screenId == 565) {

                // Screen 565 passes the selected row to handleOption together with 8.
                handleOption(selectedRow, 8);

            }
        } else if (levelIndex == 0) {
            if (screenId == 32) {
                // On screen 32, row 0 turns sound and auto-play off and any other row turns them
                // on. On screen 0 the row number becomes the language.
                autoPlay = soundEnabled = selectedRow != 0;

            } else if (screenId == 0) {

                languageIndex = selectedRow;

                selectLanguage(languageIndex);

            }
        } else if (levelIndex == 6) {
            if (screenId == 383) {
                // Screen 383 on level 6 goes to 398 when buttonPressed[4] is set. Otherwise it
                // sets roundSetUp and goes to 388.
                if (buttonPressed[4]) {
                    switchScreen(6, 398);

                } else {
                    roundSetUp = true;
                    switchScreen(6, 388);
                }
            }
        } else if (levelIndex == 3) {
            if (screenId == 242) {
                if (focusScreen == 289) {
                    // Options on screen 242 while the focus is 289: entry 245 toggles sound and
                    // auto-play together, 249 toggles vibration, and 247 flips optionMode between
                    // 0 and 1 through applyOptionMode.
                    if (selectedOffset == 245) {
                        autoPlay = soundEnabled = !autoPlay;

                    } else if (selectedOffset == 249) {
                        vibrationOn = !vibrationOn;

                    } else if (selectedOffset == 247) {
                        this.visibleFlags[6] = GameCanvas.applyOptionMode(GameCanvas.optionMode == 0 ? 1 : 0);
                    }

                    // Scroll slot 0 is reset, so the first scrolling text restarts from offset 0
                    // with a step of +1. The three value texts are rebuilt from the new settings:
                    // text 52 when a flag is set and 53 when it is clear, and 91 when optionMode
                    // is 1 and 90 otherwise.
                    entryOffsets[0] = 0;
                    rowScrollSteps[0] = 1;
                    items[61] = autoPlay ? getTextBytes(52) : getTextBytes(53);
                    items[62] = GameCanvas.optionMode == 1 ? getTextBytes(91) : getTextBytes(90);
                    items[81] = vibrationOn ? getTextBytes(52) : getTextBytes(53);
                }
            } else if (screenId == 233) {
                // Screen 233, while paused with entryIndex below 3, clears the cycle index, ten
                // flags, eight button states, every visible flag up to flagCount and the tutorial
                // flag.
                if (paused && entryIndex < 3) {

                    cycleIndex = 0;
                    for (int i = 0; i < 10; i++) {
                        flags[i] = false;
                    }
                    for (int i = 0; i < 8; i++) {
                        buttonPressed[i] = false;
                    }
                    for (int i = 0; i < flagCount; i++) {
                        this.visibleFlags[i] = false;
                    }
                    hasTutorial = false;
                }
            }

        } else if (levelIndex == 3) {

            if (screenId == 242 && focusScreen == 289) {
                if (selectedOffset == 245) {
                    autoPlay = soundEnabled = !autoPlay;
                } else if (selectedOffset == 249) {
                    vibrationOn = !vibrationOn;
                } else if (selectedOffset == 247) {
                    this.visibleFlags[6] = GameCanvas.applyOptionMode(pickerValue);
                }
                entryOffsets[0] = 0;
                rowScrollSteps[0] = 1;
                items[61] = autoPlay ? getTextBytes(52) : getTextBytes(53);
                items[62] = GameCanvas.optionMode == 1 ? getTextBytes(91) : getTextBytes(90);
                items[81] = vibrationOn ? getTextBytes(52) : getTextBytes(53);
            }
        } else if (levelIndex == 4) {

            int choice;
            if (selectedOffset == 294) {
                // The value passed to assignSlot comes from state flags 232 and 234, depending on
                // which entry was chosen. Entries other than 294 and 296 always pass 1.
                choice = state[232] == 1 ? 2 : 0;
            } else if (selectedOffset == 296) {
                // With neither state flag at 1, entry 294 passes 0 and entry 296 passes 2. With
                // state[232] at 1 they pass 2 and 1. The slot is assigned before the menu
                // refreshes.
                choice = (state[234] == 1) || (state[232] == 1) ? 1 : 2;
            } else {
                choice = 1;
            }
            assignSlot(choice, 0);
            refreshMenu();
        } else if (levelIndex == 2) {
            if (screenId == 217) {
                // Screen 217 on level 2 only sets autoDismiss.
                autoDismiss = true;
            }
        }

    }
}
