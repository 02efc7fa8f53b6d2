package com.galnotra.androidprintproject;

import static org.junit.Assert.assertTrue;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Reads the dots back out of the bytes of a printed picture, by the format of each graphic
 * process (v6 ESC *, v7 0x15/0x16 rows, v8 GS v 0 after ESC J, v9 CG, v10 ESC @ + GS v 0) or of
 * TSPL's BITMAP. dots[y][x] is true where a dot prints.
 */
final class Raster {
    final boolean[][] dots = new boolean[2000][1000];
    private final byte[] b;
    private int at;

    private Raster(byte[] printed) {
        b = printed;
    }

    private int u(int i) {
        return b[i] & 0xFF;
    }

    private void row(int y, int x0, int bytes, boolean setBitPrints) {
        for (int i = 0; i < bytes * 8; i++) {
            boolean bit = (u(at + i / 8) & (0x80 >> (i % 8))) != 0;
            dots[y][x0 + i] = bit == setBitPrints;
        }
        at += bytes;
    }

    private void rasterGSv0(int y0) {
        assertTrue(u(at) == 0x1D && u(at + 1) == 0x76 && u(at + 2) == 0x30);
        int width = u(at + 4) + 256 * u(at + 5), height = u(at + 6) + 256 * u(at + 7);
        at += 8;
        for (int y = 0; y < height; y++) row(y0 + y, 0, width, true);
    }

    static Raster decode(String format, byte[] printed) {
        Raster r = new Raster(printed);
        switch (format) {
            case "v6":
                r.at = 8;
                for (int band = 0; r.at < printed.length && r.u(r.at) == 0x1B && r.u(r.at + 1) == 0x2A; band++) {
                    int columns = r.u(r.at + 3) + 256 * r.u(r.at + 4);
                    r.at += 5;
                    for (int c = 0; c < columns; c++, r.at++) {
                        for (int k = 0; k < 8; k++) r.dots[band * 8 + k][c] = (r.u(r.at) & (0x80 >> k)) != 0;
                    }
                    r.at += 2;
                }
                break;
            case "v7":
                for (int y = -1; r.at < printed.length && r.u(r.at) == 0x15; ) {
                    y += r.u(r.at + 1);
                    int bytes = r.u(r.at + 3);
                    r.at += 4;
                    r.row(y, 0, bytes, true);
                }
                break;
            case "v8":
                r.at = 3;
                r.rasterGSv0(r.u(2));
                break;
            case "v9": {
                String[] head = new String(printed, 0, 40, StandardCharsets.US_ASCII).split(" ");
                r.at = String.join(" ", head[0], head[1], head[2], head[3], head[4]).length() + 1;
                for (int y = 0; y < Integer.parseInt(head[2]); y++) {
                    r.row(Integer.parseInt(head[4]) + y, Integer.parseInt(head[3]), Integer.parseInt(head[1]), true);
                }
                break;
            }
            case "v10":
                r.at = 5;
                r.rasterGSv0(0);
                break;
            case "tspl": {
                String text = new String(printed, StandardCharsets.ISO_8859_1);
                int start = text.indexOf("BITMAP ") + 7, end = start;
                for (int i = 0; i < 5; i++) end = text.indexOf(',', end) + 1;
                String[] p = text.substring(start, end - 1).split(",");
                r.at = end;
                for (int y = 0; y < Integer.parseInt(p[3]); y++) {
                    r.row(Integer.parseInt(p[1]) + y, Integer.parseInt(p[0]), Integer.parseInt(p[2]), false);
                }
                break;
            }
        }
        return r;
    }

    /** The bounding box of the printed dots: left, top, right, bottom (inclusive). */
    int[] box() {
        int[] box = {Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1};
        for (int y = 0; y < dots.length; y++) {
            for (int x = 0; x < dots[y].length; x++) {
                if (dots[y][x]) {
                    box[0] = Math.min(box[0], x);
                    box[1] = Math.min(box[1], y);
                    box[2] = Math.max(box[2], x);
                    box[3] = Math.max(box[3], y);
                }
            }
        }
        return box;
    }

    /** The printed dots span left, top, right, bottom, give or take the one dot that scaling blurs. */
    void assertBox(int... expected) {
        int[] box = box();
        for (int i = 0; i < 4; i++) {
            assertTrue(java.util.Arrays.toString(box), Math.abs(box[i] - expected[i]) <= 1);
        }
    }

    /** The text of the DataMatrix that is alone in the dots, as ZXing reads it. */
    String dataMatrix() throws Exception {
        int width = dots[0].length;
        int[] pixels = new int[dots.length * width];
        for (int y = 0; y < dots.length; y++) for (int x = 0; x < width; x++) pixels[y * width + x] = dots[y][x] ? 0xFF000000 : -1;
        return new DataMatrixReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, dots.length, pixels))),
                Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    /** The share of printed dots in the rectangle, 0 to 1. */
    double ink(int left, int top, int right, int bottom) {
        int n = 0;
        for (int y = top; y <= bottom; y++) for (int x = left; x <= right; x++) if (dots[y][x]) n++;
        return (double) n / ((right - left + 1) * (bottom - top + 1));
    }
}
