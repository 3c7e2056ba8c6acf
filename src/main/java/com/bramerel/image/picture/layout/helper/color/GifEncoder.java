/*
 * Encodes bitmaps into an animated GIF on a stream the caller owns. start writes the signature.
 * The first addFrame fixes the canvas size and writes the screen descriptor, global palette and
 * optional loop block, then every frame writes a graphic control block, an image descriptor and
 * LZW data. finish writes the trailer. Failures come back as false, not exceptions. LZW and block
 * state live in fields, so one instance encodes one stream at a time, and setRepeat must come
 * before the first frame.
 */
package com.bramerel.image.picture.layout.helper.color;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes an animated GIF89a: start, then addFrame for each frame (all of the first frame's size),
 * then finish. Each frame gets its own 256-colour palette from NeuralColorQuantizer and is
 * compressed with LZW. setDelay is in milliseconds; setRepeat is the loop count (0 loops forever,
 * a negative count writes no loop block).
 */
public class GifEncoder {
    private OutputStream out;
    private int width;
    private int height;
    private int delay;
    private int repeat = -1;
    private boolean firstFrame = true;
    private boolean started;

    public boolean start(OutputStream os) {
        out = os;
        // Resetting firstFrame lets an instance be reused for a new stream; the next first frame
        // sets width and height again.
        firstFrame = true;
        try {
            writeString("GIF89a");
            started = true;
        } catch (IOException e) {
            started = false;
        }
        return started;
    }

    public void setDelay(int ms) {
        // GIF delays are in hundredths of a second: 150 ms becomes 15, 155 ms rounds to 16, and 4
        // ms rounds to 0.
        delay = Math.round(ms / 10f);
    }

    public void setRepeat(int count) {
        // Read only while the first frame is written; later calls have no effect on the stream.
        repeat = count;
    }

    public boolean addFrame(Bitmap frame) {
        // A frame before start or after finish is refused without writing anything.
        if (!started || frame == null) {
            return false;
        }
        try {
            if (firstFrame) {
                // Only the first frame sets the size; later frames of another size are scaled to
                // it in pixels().
                width = frame.getWidth();
                height = frame.getHeight();
            }
            byte[] bgr = pixels(frame);
            // A new quantizer is built from each frame's own pixels, so the palette and the index
            // lookup below both belong to this frame alone.
            NeuralColorQuantizer quantizer = new NeuralColorQuantizer(bgr, bgr.length, 10);
            byte[] palette = quantizer.quantize();
            byte[] indexed = new byte[width * height];
            for (int i = 0; i < indexed.length; i++) {
                // Each pixel becomes its nearest palette index. The & 0xff turns the signed bytes
                // back into 0 to 255, passed in the stored blue, green, red order.
                indexed[i] = (byte) quantizer.findClosestIndex(bgr[3 * i] & 0xff, bgr[3 * i + 1] & 0xff, bgr[3 * i + 2] & 0xff);
            }
            if (firstFrame) {
                writeShort(width);
                writeShort(height);
                // global colour table of 256 entries, 8 bits of colour resolution
                out.write(0x80 | 0x70 | 0x07);
                // Background colour index 0 and a pixel aspect ratio of 0, which gives no aspect
                // information.
                out.write(0);
                out.write(0);
                writePalette(palette);
                // A negative repeat leaves out the loop extension entirely.
                if (repeat >= 0) {
                    // Application extension: introducer 0x21, label 0xff, an 11-byte identifier,
                    // then a 3-byte sub-block with id 1 and the little-endian loop count, then a
                    // zero terminator.
                    out.write(new byte[]{0x21, (byte) 0xff, 0x0b});
                    writeString("NETSCAPE2.0");
                    out.write(new byte[]{0x03, 0x01});
                    writeShort(repeat);
                    out.write(0);
                }
            }
            // graphic control: delay, no transparency
            out.write(new byte[]{0x21, (byte) 0xf9, 0x04, 0x00});
            // The delay is written per frame, so a setDelay between addFrame calls changes only
            // the frames after it.
            writeShort(delay);
            // Transparent colour index 0 (unused, since the flags byte is 0), then the block
            // terminator.
            out.write(new byte[]{0x00, 0x00});
            // image descriptor; later frames carry a local colour table
            out.write(0x2c);
            // Every frame covers the whole canvas from left 0, top 0.
            writeShort(0);
            writeShort(0);
            writeShort(width);
            writeShort(height);
            // The first frame uses the global table, so its flags byte is 0. Later frames set the
            // local-table flag with size code 7, meaning 2 to the 8th or 256 entries, and write
            // their palette right after.
            if (firstFrame) {
                out.write(0);
            } else {
                out.write(0x80 | 0x07);
                writePalette(palette);
            }
            writeLzw(indexed);
            // Cleared only once a frame has been written in full.
            firstFrame = false;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean finish() {
        if (!started) {
            return false;
        }
        // started is cleared before the write, so even a failed trailer ends the encoder, and
        // later addFrame calls return false.
        started = false;
        try {
            out.write(0x3b);
            // The stream is flushed but not closed; closing it is left to the caller.
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The frame's pixels at the first frame's size, as blue, green, red bytes. */
    private byte[] pixels(Bitmap frame) {
        if (frame.getWidth() != width || frame.getHeight() != height) {
            // The scaled bitmap is a new one, so the caller's frame is left unchanged.
            frame = Bitmap.createScaledBitmap(frame, width, height, true);
        }
        int[] argb = new int[width * height];
        frame.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] bgr = new byte[argb.length * 3];
        for (int i = 0; i < argb.length; i++) {
            // A byte cast keeps the low 8 bits: ARGB 0xFF336699 gives blue 0x99, green 0x66 and
            // red 0x33, and alpha is dropped.
            bgr[3 * i] = (byte) argb[i];
            bgr[3 * i + 1] = (byte) (argb[i] >> 8);
            bgr[3 * i + 2] = (byte) (argb[i] >> 16);
        }
        return bgr;
    }

    /** The quantizer's palette is in blue, green, red order; GIF wants red, green, blue. */
    private void writePalette(byte[] palette) throws IOException {
        // The palette must hold at least 768 bytes, three per entry for 256 entries.
        for (int i = 0; i < 256; i++) {
            out.write(palette[3 * i + 2]);
            out.write(palette[3 * i + 1]);
            out.write(palette[3 * i]);
        }
    }

    private void writeShort(int value) throws IOException {
        // GIF stores 16-bit values low byte first: 300 (0x012C) is written as 0x2C then 0x01.
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    private void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            // Each char is written as its low 8 bits, which is exact for the ASCII signatures
            // passed in.
            out.write((byte) s.charAt(i));
        }
    }

    // ---- LZW with 8-bit pixels: codes start at 9 bits, grow to 12, and the table is cleared when full

    private static final int CLEAR = 256;
    private static final int END = 257;
    private int bitBuffer;
    private int bitCount;
    private int codeSize;
    private int maxCode;
    private int nextCode;
    private boolean clearing;
    private final byte[] block = new byte[255];
    private int blockLength;

    private void writeLzw(byte[] indexed) throws IOException {
        // The minimum code size is 8 for 8-bit indices. That makes 256 the clear code and 257 the
        // end code, so 258 is the first free code.
        out.write(8);
        bitBuffer = 0;
        bitCount = 0;
        blockLength = 0;
        codeSize = 9;
        maxCode = (1 << codeSize) - 1;
        nextCode = END + 1;
        clearing = false;
        // Keys pack a prefix code of up to 4095, shifted left by 8, with the next pixel, so each
        // string-plus-pixel pair has a distinct key.
        Map<Integer, Integer> table = new HashMap<>();
        // The stream opens with a clear code so the decoder starts from a fresh table.
        output(CLEAR);
        // The first pixel starts the first string, so a frame needs at least one pixel.
        int prefix = indexed[0] & 0xff;
        for (int i = 1; i < indexed.length; i++) {
            int pixel = indexed[i] & 0xff;
            int key = (prefix << 8) | pixel;
            Integer code = table.get(key);
            // A known string extended by this pixel is followed further without any output.
            if (code != null) {
                prefix = code;
                continue;
            }
            // Otherwise the longest known string is emitted and the pixel starts the next one.
            output(prefix);
            prefix = pixel;
            // New strings get codes while nextCode stays below 4096. Once the table is full, a
            // clear code goes out instead, and codes restart at 258.
            if (nextCode < 4096) {
                table.put(key, nextCode++);
            } else {
                table.clear();
                nextCode = END + 1;
                // The clear code is written at the current width, and the flag then makes output
                // drop back to 9 bits.
                clearing = true;
                output(CLEAR);
            }
        }
        // The pending string and the end code are written, and leftover bits are padded into one
        // last byte. The final partial block is flushed, and a zero-length block ends the image
        // data.
        output(prefix);
        output(END);
        if (bitCount > 0) {
            addByte(bitBuffer & 0xff);
        }
        flushBlock();
        out.write(0);
    }

    private void output(int code) throws IOException {
        // Codes are packed least significant bit first. Fewer than 8 bits stay pending between
        // calls, so a 12-bit code shifted by them fits in an int.
        bitBuffer |= code << bitCount;
        bitCount += codeSize;
        while (bitCount >= 8) {
            addByte(bitBuffer & 0xff);
            bitBuffer >>>= 8;
            bitCount -= 8;
        }
        if (clearing) {
            codeSize = 9;
            maxCode = (1 << codeSize) - 1;
            clearing = false;
        } else if (nextCode > maxCode && codeSize < 12) {
            codeSize++;
            maxCode = (1 << codeSize) - 1;
        }
    }

    private void addByte(int b) throws IOException {
        block[blockLength++] = (byte) b;
        // GIF data sub-blocks hold at most 255 bytes, each preceded by its length, so a full block
        // is written out at once.
        if (blockLength == 255) {
            flushBlock();
        }
    }

    private void flushBlock() throws IOException {
        // The check keeps a zero length byte from being written here, since that byte would mark
        // the end of the image data.
        if (blockLength > 0) {
            out.write(blockLength);
            out.write(block, 0, blockLength);
            blockLength = 0;
        }
    }
}
