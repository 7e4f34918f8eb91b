/*
 * Reads the whole stream into memory and walks it with one cursor, pos, that every read helper
 * advances. Each image is LZW-decoded into colour indexes and painted onto a canvas kept across
 * frames, so partial or transparent frames build on the previous one, and a copy of the canvas
 * becomes each frame's bitmap. Graphic control values apply to the next image only and are reset
 * after it, while the last frame's bounds and disposal are kept for clearing before the next one.
 */
package com.ralvatro.recover.views;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a GIF stream into full frames: header and colour tables, the graphic control extension's
 * delay, disposal and transparency, the NETSCAPE loop count, and the LZW image data.
 */
public class GifDecoder {
    /**
     * GIF codes are at most 12 bits wide, so the table never holds more than 4,096 entries.
     */
    public static final int MAX_CODES = 4096;

    public int width, height;
    /** The NETSCAPE extension's loop count (0: for ever); 1 when the GIF has none. */
    public int loopCount = 1;
    public final List<Bitmap> frames = new ArrayList<Bitmap>();
    public final List<Integer> delays = new ArrayList<Integer>();

    public byte[] data;
    public int pos;
    public int[] globalTable;
    public int[] canvas;
    public int delay, dispose, lastDispose, transIndex = -1;
    public int lastX, lastY, lastW, lastH;

    public int getFrameCount() {
        return frames.size();
    }

    public int getLoopCount() {
        return loopCount;
    }

    public Bitmap getFrame(int i) {
        return frames.get(i);
    }

    /** The frame's delay in ms; a delay of 0 shows for 100 ms, as browsers do. */
    public int getDelay(int i) {
        return delays.get(i);
    }

    /** Decodes what it can; a stream that is not a GIF, or is cut short, keeps the frames read. */
    public void read(InputStream stream) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) > 0) bytes.write(buffer, 0, n);
            stream.close();
            data = bytes.toByteArray();
            pos = 0;
            // 13 bytes is the 6-byte signature and version plus the 7-byte logical screen
            // descriptor; anything shorter, or not starting with GIF, yields no frames.
            if (data.length < 13 || !new String(data, 0, 3, "US-ASCII").equals("GIF")) return;
            pos = 6;
            width = readShort();
            height = readShort();
            int packed = read();
            // Skips the background colour index and pixel aspect ratio bytes.
            pos += 2;
            canvas = new int[width * height];
            // The low three bits n give 2^(n+1) entries: n = 7 means 2 << 7 = 256 colours.
            if ((packed & 0x80) != 0) globalTable = readColorTable(2 << (packed & 7));
            while (pos < data.length) {
                int code = read();
                if (code == 0x2C) {
                    readImage();
                } else if (code == 0x21) {
                    readExtension();
                } else {
                    // Any other byte, the trailer included, stops decoding; running past the data
                    // throws and is caught below, keeping the frames already added.
                    return;
                }
            }
        } catch (Exception ignore) {
        }
    }

    public int read() {
        return data[pos++] & 0xff;
    }

    public int readShort() {
        // Little-endian: bytes 0x40 then 0x01 give 0x0140 = 320.
        return read() | (read() << 8);
    }

    public int[] readColorTable(int size) {
        int[] table = new int[size];
        for (int i = 0; i < size; i++) {
            table[i] = 0xff000000 | (read() << 16) | (read() << 8) | read();
        }
        return table;
    }

    /** Concatenates the data sub-blocks that follow, up to the zero-length terminator. */
    public byte[] readBlocks() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int size;
        while ((size = read()) > 0) {
            out.write(data, pos, size);
            pos += size;
        }
        return out.toByteArray();
    }

    public void readExtension() throws Exception {
        int label = read();
        if (label == 0xF9) {
            read();
            int packed = read();
            dispose = (packed & 0x1c) >> 2;
            // The delay is stored in hundredths of a second, so 5 becomes 50 ms.
            delay = readShort() * 10;
            int index = read();
            transIndex = (packed & 1) != 0 ? index : -1;
            read();
        } else if (label == 0xFF) {
            int size = read();
            String app = new String(data, pos, size, "US-ASCII");
            pos += size;
            byte[] block = readBlocks();
            if (app.equals("NETSCAPE2.0") && block.length >= 3 && block[0] == 1) {
                // The loop count follows sub-block id 1 as a little-endian 16-bit value.
                loopCount = (block[1] & 0xff) | ((block[2] & 0xff) << 8);
            }
        } else {
            readBlocks();
        }
    }

    public void readImage() {
        int ix = readShort(), iy = readShort(), iw = readShort(), ih = readShort();
        int packed = read();
        boolean interlace = (packed & 0x40) != 0;
        int[] table = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalTable;
        byte[] pixels = decodeLzw(iw * ih);

        // The previous frame's disposal: 2 clears its area before this one is drawn.
        if (lastDispose == 2) {
            // Cleared pixels become 0, fully transparent, and the loop bounds are clipped to the
            // canvas.
            for (int y = lastY; y < Math.min(height, lastY + lastH); y++) {
                for (int x = lastX; x < Math.min(width, lastX + lastW); x++) canvas[y * width + x] = 0;
            }
        }
        int pass = 0, step = interlace ? 8 : 1, line = 0;
        for (int row = 0; row < ih; row++) {
            int y = row;
            if (interlace) {
                // Interlaced rows come in four passes: every 8th from 0, every 8th from 4, every
                // 4th from 2, every 2nd from 1. For ih = 10 the rows go to 0, 8, 4, 2, 6, 1, 3, 5,
                // 7, 9.
                if (line >= ih) {
                    pass++;
                    line = pass == 1 ? 4 : pass == 2 ? 2 : 1;
                    step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
                }
                y = line;
                line += step;
            }
            y += iy;
            if (y >= height) continue;
            for (int col = 0; col < iw && ix + col < width; col++) {
                int index = pixels[row * iw + col] & 0xff;
                // Transparent pixels and indexes outside the table leave the canvas as it was, so
                // the previous frame shows through.
                if (index != transIndex && table != null && index < table.length) {
                    canvas[y * width + ix + col] = table[index];
                }
            }
        }
        frames.add(Bitmap.createBitmap(canvas.clone(), width, height, Bitmap.Config.ARGB_8888));
        delays.add(delay == 0 ? 100 : delay);
        lastDispose = dispose;
        lastX = ix;
        lastY = iy;
        lastW = iw;
        lastH = ih;
        // These came from the graphic control extension before this image and apply to it alone.
        delay = 0;
        dispose = 0;
        transIndex = -1;
    }

    /** Variable-length LZW, with clear and end codes, into npix colour indexes. */
    public byte[] decodeLzw(int npix) {
        byte[] pixels = new byte[npix];
        int dataSize = read();
        byte[] block = readBlocks();
        // For a minimum code size of 8, clear is 256, end is 257, new codes start at 258, and
        // codes begin 9 bits wide.
        int clear = 1 << dataSize, end = clear + 1, available = clear + 2;
        int codeSize = dataSize + 1, codeMask = (1 << codeSize) - 1, oldCode = -1, first = 0;
        short[] prefix = new short[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] stack = new byte[MAX_CODES + 1];
        for (int code = 0; code < clear; code++) suffix[code] = (byte) code;
        int datum = 0, bits = 0, in = 0, top = 0, out = 0;
        while (out < npix) {
            if (top == 0) {
                if (bits < codeSize) {
                    if (in >= block.length) break;
                    datum += (block[in++] & 0xff) << bits;
                    bits += 8;
                    continue;
                }
                int code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;
                // A code beyond the next free slot cannot be valid, so decoding stops and the
                // remaining pixels stay 0.
                if (code == end || code > available) break;
                if (code == clear) {
                    codeSize = dataSize + 1;
                    codeMask = (1 << codeSize) - 1;
                    available = clear + 2;
                    oldCode = -1;
                    continue;
                }
                if (oldCode == -1) {
                    stack[top++] = suffix[code];
                    oldCode = code;
                    first = code;
                    continue;
                }
                int inCode = code;
                // A code not yet in the table must be the previous string plus that string's first
                // index, so that index is pushed and the previous code is expanded.
                if (code == available) {
                    stack[top++] = (byte) first;
                    code = oldCode;
                }
                // Following prefixes pushes the string's indexes in reverse, and popping the stack
                // below restores their order.
                while (code > clear) {
                    stack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xff;
                stack[top++] = (byte) first;
                if (available < MAX_CODES) {
                    prefix[available] = (short) oldCode;
                    suffix[available] = (byte) first;
                    available++;
                    // The width grows when the next free slot reaches the mask's limit: at 9 bits,
                    // available 512 sets codeSize to 10 and codeMask to 511 + 512 = 1023; growth
                    // stops at 12 bits.
                    if ((available & codeMask) == 0 && available < MAX_CODES) {
                        codeSize++;
                        codeMask += available;
                    }
                }
                oldCode = inCode;
            }
            pixels[out++] = stack[--top];
        }
        return pixels;
    }
}
