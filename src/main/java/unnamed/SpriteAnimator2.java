/*
 * Plays bit-packed animations from a resource, one independently timed animation per slot, driving
 * the host's movers and forces. The constructor reads the resource into ints, decodes the header's
 * animation count, block width and ten field widths, and calls setFrames to load each slot's
 * requested animation. decodeFrame walks a slot's bit stream to a frame and unpacks its cell
 * records into cellRecords. draw paints the frame's cell list through host.pickMover. On each tick
 * it counts toward the frame duration, applies recorded forces, and calls advance, which steps,
 * wraps or holds the last frame and sets finishedMask.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class SpriteAnimator2 {
   public MenuScreen host;
   /**
    * The resource as ints plus one extra word left zero; every position in this class is a bit
    * offset into it.
    */
   public int[] data;
   /**
    * Holds blockWidth records per slot indexed by cell id, so ids must stay below blockWidth.
    */
   public short[] cellRecords;
   /**
    * Bit n is set once slot n reaches its last frame and cleared when a new animation loads there.
    */
   public int finishedMask;
   public int blockWidth;
   /**
    * Field widths in bits, read from the header in declaration order.
    */
   public int cellIndexBits;
   public int offsetBits;
   public int valueBits;
   public int firstTripleBits;
   public int secondTripleBits;
   public int cellCountBits;
   public int cellsInFrameBits;
   public int entryCountBits;
   public int repeatBits;
   public int totalFramesBits;
   public int animationCount;
   public int[] elapsed;
   public int[] frameTicks;
   public int[] totalFrames;
   public int[] frameCount;
   public int[] cellsInFrame;
   public int[] frameOffset;
   public int[] frameDuration;
   public int[] cellCount;
   /**
    * Animation loaded in each slot, -1 until one is; setFrames skips a request equal to it.
    */
   public int[] loadedIndex;
   public int[] currentIndex;
   /**
    * Bit position of each slot's table entry, the position just after its two header fields, the
    * current frame's start, and its (offset, id) pair list.
    */
   public int[] animationOffset;
   public int[] frameStart;
   public int[] animationStart;
   public int slotCount;
   public int drawIndex;
   public int[] requestedFrames;
   /**
    * One wrap bit per slot; the constructor sets all bits once loading succeeds.
    */
   public int wrapFlagMask = 0;
   public boolean animating = true;

   /**
    * slotCount fixes the size of every per-slot array; if reading throws, the rest of setup,
    * including the wrap bits, is skipped.
    */
   public SpriteAnimator2(MenuScreen host, String path, int slotCount) {
      this.host = host;
      this.slotCount = slotCount;
      this.drawIndex = -1;
      // Starts all zero, so the setFrames call below loads animation 0 into every slot when the
      // resource has one.
      this.requestedFrames = new int[this.slotCount];
      this.elapsed = new int[this.slotCount];
      this.frameTicks = new int[this.slotCount];
      this.totalFrames = new int[this.slotCount];
      this.frameCount = new int[this.slotCount];
      this.cellsInFrame = new int[this.slotCount];
      this.frameOffset = new int[this.slotCount];
      this.frameDuration = new int[this.slotCount];
      this.cellCount = new int[this.slotCount];
      this.loadedIndex = new int[this.slotCount];
      this.currentIndex = new int[this.slotCount];
      this.animationOffset = new int[this.slotCount];
      this.frameStart = new int[this.slotCount];
      this.animationStart = new int[this.slotCount];

      for(int slot = 0; slot < this.slotCount; ++slot) {
         this.loadedIndex[slot] = -1;
      }

      try {
         DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(path));
         int wordCount = stream.available() >> 2;
         this.data = new int[wordCount + 1];

         for(int index = 0; index < wordCount; ++index) {
            this.data[index] = stream.readInt();
         }

         // Header: 16-bit animation count, 16-bit block width, a 16-bit value that is read and
         // ignored, then the field widths from bit 48.
         this.animationCount = GameCanvas.readBits(this.data, 0, 16);
         this.blockWidth = GameCanvas.readBits(this.data, 16, 16);
         GameCanvas.readBits(this.data, 32, 16);

         // ten 5-bit field widths follow the header
         for(int field = 0; field < 10; ++field) {
            int bits = GameCanvas.readBits(this.data, 48 + 5 * field, 5);
            if (field == 0) {
               this.cellIndexBits = bits;
            } else if (field == 1) {
               this.offsetBits = bits;
            } else if (field == 2) {
               this.valueBits = bits;
            } else if (field == 3) {
               this.firstTripleBits = bits;
            } else if (field == 4) {
               this.secondTripleBits = bits;
            } else if (field == 5) {
               this.cellCountBits = bits;
            } else if (field == 6) {
               this.cellsInFrameBits = bits;
            } else if (field == 7) {
               this.entryCountBits = bits;
            } else if (field == 8) {
               this.repeatBits = bits;
            } else if (field == 9) {
               this.totalFramesBits = bits;
            }
         }

         // Each cell in each slot has 8 shorts: the id, a value, and two signed triples.
         this.cellRecords = new short[(this.blockWidth << 3) * this.slotCount];
         this.setFrames(this.requestedFrames);
         this.wrapFlagMask = -1;
         stream.close();
      } catch (Exception e) {
      }

   }

   /**
    * Stores each slot's request; only an id in range that differs from the loaded one decodes that
    * animation's frame 0 and resets its counters, while negative or out-of-range ids are stored
    * but load nothing.
    */
   public void setFrames(int[] frames) {
      for(int slot = 0; slot < this.slotCount; ++slot) {
         int frame = frames[slot];
         this.requestedFrames[slot] = frames[slot];
         if (frame >= 0 && frame < this.animationCount && this.loadedIndex[slot] != frame) {
            this.finishedMask &= ~(1 << slot);
            // The animation table starts at bit 98, where the ten 5-bit widths end (48 + 50), with
            // 16 bits per entry: animation 3's offset is at bit 146.
            this.animationOffset[slot] = GameCanvas.readBits(this.data, 98 + (frame << 4), 16);
            int pos = this.animationOffset[slot];
            this.totalFrames[slot] = GameCanvas.readBits(this.data, pos, this.totalFramesBits);
            pos += this.totalFramesBits;
            this.frameCount[slot] = GameCanvas.readBits(this.data, pos, this.entryCountBits);
            pos += this.entryCountBits;
            this.animationStart[slot] = pos;
            // currentIndex is zeroed first so decodeFrame starts from animationStart.
            this.currentIndex[slot] = 0;
            this.decodeFrame(0, slot);
            this.loadedIndex[slot] = frame;
            this.currentIndex[slot] = 0;
            this.frameTicks[slot] = 0;
            this.elapsed[slot] = 0;
         }
      }

   }

   public boolean isWrapping(int slot) {
      return (this.wrapFlagMask & 1 << slot) > 0;
   }

   /**
    * Frames have variable length, so reaching one means skipping every frame before it. Each frame
    * holds a duration, a cell count, that many records (id, value, and two triples each behind a
    * presence bit), a pair count and that many (offset, id) pairs. The target frame's records are
    * then unpacked into the slot's block of cellRecords, which is zeroed first so absent triples
    * and cells read as zero.
    */
   public void decodeFrame(int frame, int slot) {
      // continue from the current frame when moving forward, else restart from the first one
      int pos = frame >= this.currentIndex[slot] ? this.animationStart[slot] : this.animationOffset[slot] + this.totalFramesBits + this.entryCountBits;

      for(int index = frame >= this.currentIndex[slot] ? this.currentIndex[slot] : 0; index <= frame; ++index) {
         this.frameStart[slot] = pos;
         this.frameDuration[slot] = GameCanvas.readBits(this.data, pos, this.repeatBits);
         pos += this.repeatBits;
         this.cellCount[slot] = GameCanvas.readBits(this.data, pos, this.cellCountBits);
         pos += this.cellCountBits;

         for(int cell = 0; cell < this.cellCount[slot]; ++cell) {
            pos += this.valueBits + this.cellIndexBits;
            if (GameCanvas.readBits(this.data, pos, 1) == 1) {
               pos += this.firstTripleBits * 3;
            }

            ++pos;
            if (GameCanvas.readBits(this.data, pos, 1) == 1) {
               pos += this.secondTripleBits * 3;
            }

            ++pos;
         }

         this.cellsInFrame[slot] = GameCanvas.readBits(this.data, pos, this.cellsInFrameBits);
         pos += this.cellsInFrameBits;
         this.frameOffset[slot] = pos;
         // Only earlier frames skip their pair list; for the target frame pos stops at the list,
         // where frameOffset points.
         if (index != frame) {
            pos += (this.cellIndexBits + this.offsetBits) * this.cellsInFrame[slot];
         }
      }

      this.currentIndex[slot] = frame;
      this.animationStart = this.frameStart;
      // Rewinds to the target frame and skips its duration and cell count to unpack the records.
      pos = this.frameStart[slot];
      pos += this.repeatBits + this.cellCountBits;
      int stride = this.blockWidth << 3;

      for(int index = stride * slot; index < stride * (slot + 1); ++index) {
         this.cellRecords[index] = 0;
      }

      for(int cell = 0; cell < this.cellCount[slot]; ++cell) {
         int cellId = GameCanvas.readBits(this.data, pos, this.cellIndexBits);
         // Cell id 5 in slot 1 with blockWidth 20 lands at 40 + 160 = 200.
         int base = (cellId << 3) + (this.blockWidth * slot << 3);
         this.cellRecords[base + 0] = (short)cellId;
         pos += this.cellIndexBits;
         this.cellRecords[base + 1] = (short)GameCanvas.readBits(this.data, pos, this.valueBits);
         pos += this.valueBits;

         for(int group = 0; group < 2; ++group) {
            int present = GameCanvas.readBits(this.data, pos, 1);
            ++pos;
            if (present == 1) {
               for(int component = 0; component < 3; ++component) {
                  this.cellRecords[base + 2 + component + (group == 0 ? 0 : 3)] = (short)GameCanvas.readSignedBits(this.data, pos, group == 0 ? this.firstTripleBits : this.secondTripleBits);
                  pos += group == 0 ? this.firstTripleBits : this.secondTripleBits;
               }
            }
         }
      }

      this.frameTicks[slot] = 0;
   }

   public int getTotalFrames(int slot) {
      return this.totalFrames[slot];
   }

   private void markLastFrame(int slot) {
      if (this.currentIndex[slot] == this.frameCount[slot] - 1) {
         // Sets the slot's bit; clearing it first does not change the result.
         this.finishedMask = this.finishedMask & ~(1 << slot) | 1 << slot;
      }

   }

   /**
    * Marks a slot on its last frame as finished, then steps forward, wraps to frame 0 if the slot
    * wraps, or stays and takes one off both counters so draw's next increment reaches the duration
    * again.
    */
   public void advance(int slot) {
      this.markLastFrame(slot);
      if (this.currentIndex[slot] < this.frameCount[slot] - 1) {
         this.decodeFrame(this.currentIndex[slot] + 1, slot);
      } else if (this.isWrapping(slot)) {
         this.decodeFrame(0, slot);
         this.elapsed[slot] = 0;
      } else {
         --this.frameTicks[slot];
         --this.elapsed[slot];
      }

   }

   public boolean isFinished(int slot) {
      return (this.finishedMask & 1 << slot) > 0;
   }

   public int getDrawIndex() {
      return this.drawIndex;
   }

   /**
    * Loads newly requested animations, then for slots first through first + count - 1 paints the
    * current frame's pairs through the host and, while animating, ticks the frame timer; a
    * negative request paints the host overlay and skips timing.
    */
   public void draw(Graphics graphics, int[] frames, int first, int count) {
      this.setFrames(frames);
      int end = first + count;

      for(int slot = first; slot < end; ++slot) {
         this.drawIndex = slot;
         // pos starts at the end of the pair list.
         int pos = this.frameOffset[slot] + this.cellsInFrame[slot] * (this.offsetBits + this.cellIndexBits);
         if (this.requestedFrames[slot] < 0) {
            this.host.paintOverlay(graphics, this.requestedFrames[slot]);
         } else {
            // cells are read backwards from the end of the frame entry
            for(int cell = 0; cell < this.cellsInFrame[slot]; ++cell) {
               pos -= this.cellIndexBits;
               int cellId = GameCanvas.readBits(this.data, pos, this.cellIndexBits);
               pos -= this.offsetBits;
               // Offset plus ticks spent in the frame, minus one for ids set in
               // MenuScreen.delayedCellMask: offset 4 at tick 2 gives 6, or 5 for a delayed id.
               int moverFrame = GameCanvas.readBits(this.data, pos, this.offsetBits) + this.frameTicks[slot] - ((1 << cellId & MenuScreen.delayedCellMask) > 0 ? 1 : 0);
               SpriteAnimator mover = this.host.pickMover(cellId, slot);
               if (mover != null) {
                  mover.setFrame(moverFrame);
                  mover.paint(graphics);
               }
            }

            if (this.animating) {
               ++this.frameTicks[slot];
               ++this.elapsed[slot];
               if (this.frameTicks[slot] >= this.frameDuration[slot]) {
                  int read = this.frameOffset[slot];

                  for(int cell = 0; cell < this.cellsInFrame[slot]; ++cell) {
                     read += this.offsetBits;
                     int cellId = GameCanvas.readBits(this.data, read, this.cellIndexBits);
                     read += this.cellIndexBits;
                     int base = (cellId << 3) + (this.blockWidth * slot << 3);
                     // A record whose value is 0 applies its force once and is then set to 2 so
                     // later ticks skip it; in a zero-duration frame it applies on every pass.
                     if (this.cellRecords[base + 1] == 0 || this.frameDuration[slot] == 0) {
                        this.cellRecords[base + 1] = 2;
                        this.host.applyForce(cellId, this.cellRecords[base + 2], this.cellRecords[base + 3], this.cellRecords[base + 4], this.cellRecords[base + 5], this.cellRecords[base + 6], this.cellRecords[base + 7]);
                     }
                  }

                  if (this.frameDuration[slot] == 0 && (this.currentIndex[slot] < this.frameCount[slot] - 1 || this.isWrapping(slot))) {
                     this.advance(slot);
                     // A zero-duration frame is stepped again at once by redrawing the same slot,
                     // unless it is a last frame that advance holds.
                     --slot;
                  } else {
                     this.advance(slot);
                  }
               }
            }
         }
      }

   }

   /**
    * Writes the first triple of cellId's record into result[0..2] when that id is in the slot's
    * current pair list, otherwise leaves zeros.
    */
   public void getForceOf(int slot, int cellId, int[] result) {
      int pos = this.frameOffset[slot];
      result[2] = 0;
      result[1] = 0;
      result[0] = 0;

      for(int cell = 0; cell < this.cellsInFrame[slot]; ++cell) {
         pos += this.offsetBits;
         int id = GameCanvas.readBits(this.data, pos, this.cellIndexBits);
         pos += this.cellIndexBits;
         int base = (id << 3) + (this.blockWidth * slot << 3);
         if (cellId == id) {
            result[0] = this.cellRecords[base + 2];
            result[1] = this.cellRecords[base + 3];
            result[2] = this.cellRecords[base + 4];
         }
      }

   }
}
