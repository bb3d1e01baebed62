/*
 * Loads a packed sprite resource into offset-indexed tables and a raw block of bit-packed pixel
 * data, then composites them into ARGB pixels on demand. load reads the resource in one fixed
 * order and ends by storing the SpriteData whose regions and frame size render uses.
 * setFrameValues spreads one value per frame onto the references that frame uses, filling
 * frameColors. render needs those values to pick a palette part and a color range for every cell,
 * so setFrameValues must run after load and before render. getAverageColor, getColorCount and
 * getPaletteCount query the same tables through a frame's first reference.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class Sprite {
   /**
    * kind, mode and pixelFormat are the three single bytes after the leading int of the resource;
    * pixelFormat 0 means 32-bit palette entries and 1 means 16-bit ones converted by rgb555ToArgb.
    */
   public byte kind;
   public byte mode;
   public byte pixelFormat;
   /**
    * Ints from the resource header; left as it was when the count byte is zero.
    */
   public int[] extras;
   /**
    * One short per frame, stored by setFrameValues; render reads its high byte as a palette part
    * index and its low byte as a color slot.
    */
   public short[] frameValues;
   public boolean loaded;
   /**
    * Bytes after the palette; from offset 8 on, each block index owns an 8-byte entry made of a
    * header int and a relative data offset.
    */
   private byte[] pixelData;
   private String resourcePath;
   /**
    * When true, render writes rows bottom-up; reset sets it back to false.
    */
   private boolean flipped = false;
   /**
    * All frames' references back to back; frame f's run starts at frameStarts[f] and ends at the
    * next start, or at frameRefCount for the last frame.
    */
   private short[] frameRefs;
   private int[] frameStarts;
   private int frameRefCount;
   private int frameCount;
   private int width;
   private int height;
   /**
    * Reused across render calls while its size matches; output type 5 returns this array itself,
    * so a later render overwrites what the caller holds.
    */
   private int[] pixelBuffer;
   /**
    * Each int packs a 12-bit reference in the top bits, a 10-bit x and a 10-bit y.
    */
   private int[] cellData;
   private int[] cellStarts;
   private int cellCount;
   private int imageCount;
   /**
    * Each int packs an 18-bit pixel block index, a 7-bit x and a 7-bit y.
    */
   private int[] paletteRefs;
   private int[] paletteStarts;
   private int paletteSize;
   private int paletteCount;
   /**
    * Stored as signed bytes; readers add 256 to negative values to get 0..255.
    */
   private byte[] colorIndexes;
   private int[] colorIndexStarts;
   private int colorIndexSize;
   private int colorIndexCount;
   private short[] frameColors;
   private int[] palette;
   /**
    * paletteOffsets[i] is where palette range i begins; it ends at the next offset, or at
    * paletteLength for the last range.
    */
   private int[] paletteOffsets;
   private int paletteLength;
   private int paletteOffsetCount;
   private SpriteData info;
   private boolean initialized;
   private int pending;
   public long lastTime;
   private static final int[] BIT_MASKS = new int[]{1, 3, 7, 15, 31, 63, 127, 255};

   /**
    * Averages the palette range picked by the given color slot of the frame's first reference,
    * then brightens dark results: an average of (60, 40, 20) sums to 120, so 230 is missing, which
    * gives (99, 66, 33); a range of length zero makes the division throw ArithmeticException.
    */
   public int getAverageColor(int frame, int colorSlot) {
      int refStart = this.frameStarts[frame];
      short ref = this.frameRefs[refStart];
      int colorIndex = this.colorIndexes[this.colorIndexStarts[ref] + colorSlot];
      // A stored byte of -1 becomes 255 here so it can index paletteOffsets.
      if (colorIndex < 0) {
         colorIndex += 256;
      }

      int start = this.paletteOffsets[colorIndex];
      int length = colorIndex + 1 >= this.paletteOffsetCount ? this.paletteLength : this.paletteOffsets[colorIndex + 1];
      length -= start;
      int blueSum = 0;
      int greenSum = 0;
      int redSum = 0;

      for(int index = 0; index < length; ++index) {
         int color = this.palette[start + index];
         redSum += (color & 16711680) >> 16;
         greenSum += (color & 65280) >> 8;
         blueSum += color & 255;
      }

      int red = redSum / length;
      int green = greenSum / length;
      int blue = blueSum / length;
      // brighten dark averages towards a total of 350
      if (red + green + blue < 350) {
         int missing = 350 - (red + green + blue);
         // Each channel grows in proportion to itself, so a zero channel stays zero; a channel
         // near 255 can overshoot, which the clamps below cap.
         red += red * missing / 350;
         green += green * missing / 350;
         blue += blue * missing / 350;
         if (red > 255) {
            red = 255;
         }

         if (green > 255) {
            green = 255;
         }

         if (blue > 255) {
            blue = 255;
         }
      }

      // The result is always fully opaque, whatever alpha the palette entries had.
      return -16777216 | red << 16 | green << 8 | blue << 0;
   }

   /**
    * Draws every region's cells into pixelBuffer; type 1 returns one Image of width by height,
    * type 5 the buffer itself, type 2 one Image per region drawn at 0,0 in a buffer sized
    * info.frameWidth by info.frameHeight, and any other type returns null after drawing.
    */
   public Object render(byte outputType) {
      System.gc();
      System.currentTimeMillis();
      Image[] images = null;
      // Type 2 sets width to each region's width so row strides match that region's image; the
      // saved width is restored after the loop.
      int savedWidth = this.width;
      int bufferSize;
      if (outputType == 2) {
         images = new Image[this.imageCount];
         bufferSize = this.info.frameWidth * this.info.frameHeight;
      } else {
         bufferSize = this.width * this.height;
      }

      if (this.pixelBuffer == null || bufferSize != this.pixelBuffer.length) {
         this.pixelBuffer = new int[bufferSize];
      }

      // The buffer must start transparent because blending reads the pixel already below.
      for(int index = 0; index < this.pixelBuffer.length; ++index) {
         this.pixelBuffer[index] = 0;
      }

      int count = this.imageCount;

      for(int image = 0; image < count; ++image) {
         // region packs x (9 bits), y (9 bits), width (7 bits) and height (7 bits)
         int region = this.info.imageRegions[image];
         // For example, region (3 << 23) | (5 << 14) | (16 << 7) | 8 gives origin 3,5 and size 16
         // by 8.
         int originX = (region & -8388608) >>> 23;
         int originY = (region & 8372224) >>> 14;
         int imageWidth = (region & 16256) >>> 7;
         int imageHeight = region & 127;
         if (outputType == 2) {
            originX = 0;
            originY = 0;
            this.width = imageWidth;
         }

         int cellStart = this.cellStarts[image];
         int cellsInImage = image == this.imageCount - 1 ? this.cellCount - cellStart : this.cellStarts[image + 1] - cellStart;

         // Cells are drawn last to first, so a cell earlier in the list blends over the later
         // ones.
         for(int cellIndex = cellsInImage - 1; cellIndex >= 0; --cellIndex) {
            int cell = this.cellData[this.cellStarts[image] + cellIndex];
            int frameRef = (cell & -1048576) >>> 20;
            int cellX = (cell & 1047552) >>> 10;
            int cellY = cell & 1023;
            // frameColors is indexed by reference and filled by setFrameValues; with frameValues
            // unset it is null and this throws.
            short frameColor = this.frameColors[frameRef];
            int paletteIndex = (frameColor & 65280) >>> 8;
            int colorIndex = this.colorIndexes[this.colorIndexStarts[frameRef] + (frameColor & 255)];
            if (colorIndex < 0) {
               colorIndex += 256;
            }

            int paletteBase = this.paletteOffsets[colorIndex];
            int part = this.paletteRefs[this.paletteStarts[frameRef] + paletteIndex];
            int blockIndex = (part & -16384) >>> 14;
            int partX = (part & 16256) >>> 7;
            int partY = part & 127;
            int offset = 8 + blockIndex * 8;
            // block header: bits per pixel - 1 (4 bits), width (14 bits), height (14 bits)
            int header = GameCanvas.readInt(this.pixelData, offset);
            int bitsPerPixel = ((header & -268435456) >>> 28) + 1;
            // Keeps the low bitsPerPixel bits: for 4 bits, -1 << 28 >>> 28 gives 15.
            int pixelMask = -1 << 32 - bitsPerPixel >>> 32 - bitsPerPixel;
            int blockWidth = (header & 268419072) >>> 14;
            int blockHeight = header & 16383;
            int pixelCount = blockWidth * blockHeight;
            // rowEnd is the x at which drawing wraps back to the block's left edge and moves down
            // a row.
            int rowEnd = blockWidth + originX + cellX + partX;
            offset += 4;
            int dataPos = offset + (GameCanvas.readInt(this.pixelData, offset) + 4);
            int x = originX + cellX + partX;
            int y = originY + cellY + partY;
            // A 10 by 3 block at 4 bits packs 8 pixels per word, so 30 / 8 = 3; the loop runs
            // through index 3 inclusive to reach the partial fourth word.
            int wordCount = blockWidth * blockHeight / (32 / bitsPerPixel);
            int pixelsPerWord = 32 / bitsPerPixel;
            int written = 0;

            for(int word = 0; word <= wordCount; ++word) {
               int bits = GameCanvas.readInt(this.pixelData, dataPos);

               for(int slot = 0; slot < pixelsPerWord; ++slot) {
                  // Pixels are taken from the low bits of each word first.
                  int shift = slot * bitsPerPixel;
                  int color = this.palette[paletteBase + ((bits & pixelMask << shift) >>> shift)];
                  int target;
                  if (this.flipped) {
                     target = (this.height - 1 - y) * this.width + x;
                  } else {
                     target = y * this.width + x;
                  }

                  int below = this.pixelBuffer[target];
                  int alpha = (color & -16777216) >>> 24;
                  // Alpha 0 keeps the pixel below, alpha 255 replaces it, and anything else is
                  // blended.
                  if (alpha == 0) {
                     color = below;
                  } else if (alpha != 255) {
                     int red = (color & 16711680) >>> 16;
                     int green = (color & 65280) >>> 8;
                     int blue = color & 255;
                     int belowAlpha = (below & -16777216) >>> 24;
                     int belowRed = (below & 16711680) >>> 16;
                     int belowGreen = (below & 65280) >>> 8;
                     int belowBlue = below & 255;
                     // A partly transparent pixel below is first scaled by its own alpha before
                     // mixing.
                     if (belowAlpha != 255) {
                        belowRed = belowRed * belowAlpha / 255;
                        belowGreen = belowGreen * belowAlpha / 255;
                        belowBlue = belowBlue * belowAlpha / 255;
                     }

                     // Red 200 at alpha 128 over an opaque red 100 gives 100 + 128 * 100 / 255 =
                     // 150.
                     red = belowRed + alpha * (red - belowRed) / 255;
                     green = belowGreen + alpha * (green - belowGreen) / 255;
                     blue = belowBlue + alpha * (blue - belowBlue) / 255;
                     int combinedAlpha = belowAlpha + alpha;
                     if (combinedAlpha > 255) {
                        combinedAlpha = 255;
                     }

                     color = combinedAlpha << 24 | red << 16 | green << 8 | blue;
                  }

                  this.pixelBuffer[target] = color;
                  ++written;
                  // Stops at the block's last pixel so the unused bits of the final word are not
                  // drawn; setting word to wordCount also ends the outer loop.
                  if (written == pixelCount) {
                     word = wordCount;
                     break;
                  }

                  ++x;
                  if (x >= rowEnd) {
                     x = originX + cellX + partX;
                     ++y;
                  }
               }

               dataPos += 4;
            }
         }

         if (outputType == 2) {
            // The image takes the first imageWidth * imageHeight entries of the buffer, with their
            // alpha kept.
            images[image] = Image.createRGBImage(this.pixelBuffer, imageWidth, imageHeight, true);
         }

         if (outputType == 2) {
            // Only the part this region used is cleared before the next region is drawn.
            int used = imageWidth * imageHeight;

            for(int index = 0; index < used; ++index) {
               this.pixelBuffer[index] = 0;
            }
         }
      }

      this.width = savedWidth;
      Object result = null;
      if (outputType == 1) {
         result = Image.createRGBImage(this.pixelBuffer, this.width, this.height, true);
      } else if (outputType == 5) {
         result = this.pixelBuffer;
      } else if (outputType == 2) {
         result = images;
      }

      System.gc();
      return result;
   }

   public boolean isLoaded() {
      return this.loaded;
   }

   /**
    * Calls reset first, then parses in one pass: a leading int that is read and ignored, header
    * bytes, optional extras, frame count and size, then five tables, each a count, one unsigned
    * length byte per group and the groups' entries; every byte left over becomes pixelData. Since
    * each length is one byte, a group holds at most 255 entries.
    */
   public void load(String path, SpriteData data) {
      this.reset();
      this.resourcePath = path;
      byte[] bytes = GameCanvas.loadResource(path);
      int pos = 0;
      GameCanvas.readInt(bytes, pos);
      pos += 4;
      this.kind = bytes[pos++];
      this.mode = bytes[pos++];
      this.pixelFormat = bytes[pos++];
      byte extraCount = bytes[pos++];
      if (extraCount != 0) {
         this.extras = new int[extraCount];

         for(int index = 0; index < extraCount; ++index) {
            this.extras[index] = GameCanvas.readInt(bytes, pos);
            pos += 4;
         }
      }

      this.frameCount = GameCanvas.readUnsignedByte(bytes, pos);
      ++pos;
      this.width = GameCanvas.readUnsignedShort(bytes, pos);
      pos += 2;
      this.height = GameCanvas.readUnsignedShort(bytes, pos);
      pos += 2;
      // Per-frame lengths become running starts: lengths 2, 0, 3 give starts 0, 2, 2 and 5
      // references in total.
      this.frameStarts = new int[this.frameCount];
      int total = 0;

      int index;
      int length;
      for(index = 0; index < this.frameCount; ++index) {
         length = GameCanvas.readUnsignedByte(bytes, pos++);
         this.frameStarts[index] = total;
         total += length;
      }

      this.frameRefCount = (short)total;
      this.frameRefs = new short[this.frameRefCount];

      for(index = 0; index < this.frameRefCount; ++index) {
         this.frameRefs[index] = GameCanvas.readShort(bytes, pos);
         pos += 2;
      }

      // The image, palette part, color index and palette range tables below use the same count,
      // lengths and entries layout.
      this.imageCount = GameCanvas.readUnsignedShort(bytes, pos);
      pos += 2;
      this.cellStarts = new int[this.imageCount];
      total = 0;

      for(index = 0; index < this.imageCount; ++index) {
         length = GameCanvas.readUnsignedByte(bytes, pos++);
         this.cellStarts[index] = total;
         total += length;
      }

      this.cellCount = total;
      this.cellData = new int[this.cellCount];

      for(index = 0; index < this.cellCount; ++index) {
         this.cellData[index] = GameCanvas.readInt(bytes, pos);
         pos += 4;
      }

      this.paletteCount = GameCanvas.readUnsignedShort(bytes, pos);
      this.paletteStarts = new int[this.paletteCount];
      pos += 2;
      total = 0;

      for(index = 0; index < this.paletteCount; ++index) {
         length = GameCanvas.readUnsignedByte(bytes, pos++);
         this.paletteStarts[index] = total;
         total += length;
      }

      this.paletteSize = total;
      this.paletteRefs = new int[this.paletteSize];

      for(index = 0; index < this.paletteSize; ++index) {
         this.paletteRefs[index] = GameCanvas.readInt(bytes, pos);
         pos += 4;
      }

      this.colorIndexCount = GameCanvas.readUnsignedShort(bytes, pos);
      pos += 2;
      this.colorIndexStarts = new int[this.colorIndexCount];
      total = 0;

      for(index = 0; index < this.colorIndexCount; ++index) {
         length = GameCanvas.readUnsignedByte(bytes, pos++);
         this.colorIndexStarts[index] = total;
         total += length;
      }

      this.colorIndexSize = total;
      this.colorIndexes = new byte[this.colorIndexSize];

      for(index = 0; index < this.colorIndexSize; ++index) {
         this.colorIndexes[index] = bytes[pos++];
      }

      this.paletteOffsetCount = GameCanvas.readUnsignedByte(bytes, pos);
      this.paletteOffsets = new int[this.paletteOffsetCount];
      ++pos;
      total = 0;

      for(index = 0; index < this.paletteOffsetCount; ++index) {
         length = GameCanvas.readUnsignedByte(bytes, pos++);
         this.paletteOffsets[index] = total;
         total += length;
      }

      this.paletteLength = total;
      this.palette = new int[this.paletteLength];

      // Only formats 0 and 1 consume bytes here; any other format leaves palette entries at zero.
      for(index = 0; index < this.paletteLength; ++index) {
         if (this.pixelFormat == 0) {
            this.palette[index] = GameCanvas.readInt(bytes, pos);
            pos += 4;
         } else if (this.pixelFormat == 1) {
            this.palette[index] = this.rgb555ToArgb(GameCanvas.readShort(bytes, pos));
            pos += 2;
         }
      }

      this.pixelData = new byte[bytes.length - pos];
      System.arraycopy(bytes, pos, this.pixelData, 0, this.pixelData.length);
      bytes = null;
      System.gc();
      // The SpriteData is stored before loaded becomes true, so isLoaded reports true only once
      // info is set.
      this.setFrameInfo(data);
      this.loaded = true;
   }

   /**
    * True only after load has set info and cellData and setFrameValues has been given a non-null
    * array.
    */
   public boolean isReady() {
      return this.frameValues != null && this.info != null && this.cellData != null;
   }

   /**
    * Copies each frame's value onto every reference in that frame's run. Frames are walked from
    * last to first, so when two frames share a reference the lower-numbered frame's value wins. A
    * null argument clears frameValues but keeps the existing frameColors.
    */
   public void setFrameValues(short[] values) {
      this.frameValues = values;
      if (values == null) {
         return;
      }

      if (this.frameColors == null || this.frameColors.length != this.paletteCount) {
         this.frameColors = new short[this.paletteCount];
      }

      for(int frame = this.frameCount - 1; frame >= 0; --frame) {
         int start = this.frameStarts[frame];
         int length = frame == this.frameCount - 1 ? this.frameRefCount - start : this.frameStarts[frame + 1] - start;

         for(int index = 0; index < length; ++index) {
            short ref = this.frameRefs[index + start];
            this.frameColors[ref] = this.frameValues[frame];
         }
      }
   }

   /**
    * Bit 15 becomes full alpha or none, and each 5-bit channel is scaled to 0..255: 31 gives 255
    * and 16 gives 131.
    */
   public int rgb555ToArgb(int value) {
      int alpha = (value & 0x8000) >> 15 == 1 ? -16777216 : 0;
      int red = ((value & 31744) >> 10) * 255 / 31;
      int green = ((value & 992) >> 5) * 255 / 31;
      int blue = ((value & 31) >> 0) * 255 / 31;
      return alpha | red << 16 | green << 8 | blue << 0;
   }

   private void setFrameInfo(SpriteData data) {
      this.info = data;
   }

   /**
    * Drops the large arrays and sets loaded to false; counts and start tables keep their values
    * until the next load overwrites them.
    */
   public void reset() {
      this.pixelData = null;
      this.resourcePath = null;
      this.flipped = false;
      this.frameRefs = null;
      this.pixelBuffer = null;
      this.cellData = null;
      this.paletteRefs = null;
      this.colorIndexes = null;
      this.frameColors = null;
      this.palette = null;
      this.info = null;
      this.pixelData = null;
      this.frameValues = null;
      System.gc();
      this.loaded = false;
   }

   /**
    * Returns the length of the color index list of the frame's first reference; the last list runs
    * to colorIndexSize.
    */
   public int getColorCount(int frame) {
      int refStart = this.frameStarts[frame];
      short ref = this.frameRefs[refStart];
      int start = this.colorIndexStarts[ref];
      return ref == this.colorIndexCount - 1 ? this.colorIndexSize - start : this.colorIndexStarts[ref + 1] - start;
   }

   /**
    * Returns the length of the palette part list of the frame's first reference, the last list
    * running to paletteSize.
    */
   public int getPaletteCount(int frame) {
      int refStart = this.frameStarts[frame];
      short ref = this.frameRefs[refStart];
      int start = this.paletteStarts[ref];
      return ref == this.paletteCount - 1 ? this.paletteSize - start : this.paletteStarts[ref + 1] - start;
   }

   public int getFrameCount() {
      return this.frameCount;
   }
}
