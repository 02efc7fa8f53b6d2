/*
 * Base for the printer encoders: it keeps the GraphicPrint source and afterBMP, the working bitmap
 * shared by every step. A subclass's getBuffer first calls tidyBitmap to rotate the print bitmap
 * into afterBMP. It then calls bmp2Buffer to turn that bitmap into rows of packed 1-bit bytes, and
 * uses leftBlank and rightBlank to find the blank bytes at each end of a row before writing its
 * command bytes. bmp2Buffer picks a fixed cut when the GraphicPrint threshold is 0 and error
 * diffusion otherwise. The diffusion path writes its corrections back into afterBMP, so a second
 * run on the same bitmap would see pixels that were already altered.
 */
package com.galnotra.printlib.printcontentorganizer.graphic.process;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.galnotra.printlib.printcontentorganizer.graphic.GraphicPrint;
import com.galnotra.printlib.utils.log.LogOut;

public abstract class GraphicProcess {
    GraphicPrint graphicPrint;
    /**
     * Set by tidyBitmap and null until then; several subclasses set it back to null at the end of
     * getBuffer.
     */
    Bitmap afterBMP;

    public GraphicProcess(GraphicPrint graphicPrint) {
        this.graphicPrint = graphicPrint;
    }

    /**
     * Rotates by graphicPrint.getRotate() degrees with filtering on, and createBitmap sizes the
     * new bitmap to the rotated bounds. A rotation of 0 skips the copy, so afterBMP is then the
     * print bitmap itself and later in-place writes reach that bitmap.
     */
    protected void tidyBitmap() {
        Matrix matrix = new Matrix();
        matrix.postRotate(graphicPrint.getRotate());
        Bitmap bitmap = graphicPrint.getPrintBitmap();
        if (graphicPrint.getRotate() == 0) {
            afterBMP = bitmap;
        } else {
            afterBMP = Bitmap.createBitmap(bitmap,
                    0,
                    0,
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    matrix,
                    true);
        }
        // Above log level 2 the rotated bitmap is also handed to GraphicPrint.saveData.
        if (LogOut.getLogLevel() > 2) {
            GraphicPrint.saveData(afterBMP);
        }
    }

    /**
     * Counts zero bytes from the start of row rows and stops at the first byte that holds any ink;
     * a fully blank row returns width, which callers use as their blank-row test. Example: the row
     * {0, 0, 0x10, 0} with width 4 gives 2 here and 1 from rightBlank.
     */
    protected int leftBlank(byte[][] buffer, int rows, int width) {
        int blank = 0;
        for (int i = 0; i < width; i++) {
            if (buffer[rows][i] == 0) {
                blank++;
            } else {
                break;
            }
        }
        return blank;
    }

    /**
     * Takes the same count from the right end of the row; on a blank row it also returns width.
     */
    protected int rightBlank(byte[][] buffer, int rows, int width) {
        int blank = 0;
        for (int i = width - 1; i >= 0; i--) {
            if (buffer[rows][i] == 0) {
                blank++;
            } else {
                break;
            }
        }
        return blank;
    }

    /**
     * Plain threshold: 8 pixels per byte, first pixel in the most significant bit, 1 = ink where
     * gray <= 195. Alpha is ignored. A row's last byte holds the pixels past the last multiple of 8.
     */
    private byte[][] getNormalBuffer() {
        int width = afterBMP.getWidth();
        int height = afterBMP.getHeight();
        int[] data = new int[width * height];
        // (width + 7) / 8 rounds up, so a 10-pixel row needs 2 bytes.
        byte[][] buffer = new byte[height][(width + 7) / 8];
        afterBMP.getPixels(data, 0, width, 0, 0, width, height);
        // x is the byte index within the row and y the bit position within the current byte; both,
        // and the byte being built, are reset for each row so that no bits spill into the next
        // row.
        int x = 0, y = 0;
        byte black = 0;
        for (int i = 0; i < height; i++) {
            y = 0;
            x = 0;
            black = 0;

            for (int j = 0; j < width; j++) {
                int pixel = data[i * width + j];
                int red = ((pixel & 0x00FF0000) >> 16);
                int green = ((pixel & 0x0000FF00) >> 8);
                int blue = (pixel & 0x000000FF);

                // Example: 0xFF808080 gives 128 * 0.99 = 126, which is at or under 195, so the
                // pixel is inked; pure white gives 252 and stays blank.
                int gray = (int) (red * 0.21 + green * 0.71 + blue * 0.07);

                black |= (gray <= 195 ? 1 : 0) << (7 - y);
                y++;

                if (y == 8) {
                    buffer[i][x] = black;
                    black = 0;
                    x++;
                    y = 0;
                }
            }

            if (y != 0) {
                buffer[i][x] = black;
            }
        }
        return buffer;
    }

    /**
     * Error diffusion with the Floyd–Steinberg weights of 7, 3, 5 and 1 sixteenths, walking even
     * rows left to right and odd rows right to left. Each pixel is judged against threshold using
     * its already-corrected colour in afterBMP. Its leftover error is then added, with clamping,
     * into neighbours that have not been visited yet. outData records 1 for ink, and the packing
     * at the end matches getNormalBuffer.
     */
    private byte[][] getPhotoBuffer(int threshold) {
        int width = afterBMP.getWidth();
        int height = afterBMP.getHeight();
        int thresholdRed, thresholdGreen, thresholdBlue;

        byte[][] buffer = new byte[height][(width + 7) / 8];

        int[][] outData = new int[height][width];

        // 每个像素的修正
        int r, g, b, pixel;
        // 整个图像的修正
        for (int y = 0; y < height; y++) {
            if (y % 2 == 0) {
                // 从左向右, 正向
                for (int x = 0; x < width; x++) {
                    pixel = afterBMP.getPixel(x, y);

                    r = (pixel & 0x00FF0000) >> 16;
                    g = (pixel & 0x0000FF00) >> 8;
                    b = (pixel & 0x000000FF);
                    // Rounded integer gray: r = g = b = 200 gives (20000 + 50) / 100 = 200.
                    int gray = (r * 30 + g * 59 + b * 11 + 50) / 100;
                    thresholdRed = 0;
                    thresholdGreen = 0;
                    thresholdBlue = 0;

                    // 门限二值化处理,打印出来就是黑白的
                    if (gray > threshold) {
                        thresholdRed = 255;
                        thresholdGreen = 255;
                        thresholdBlue = 255;
                    } else {
                        outData[y][x] = 1;
                    }
                    // With threshold 128, a gray of 200 turns white and leaves an error of 200 -
                    // 255 = -55 per channel; the right neighbour then gets -55 * 7 / 16 = -24,
                    // because int division truncates toward zero.
                    r = r - thresholdRed;
                    g = g - thresholdGreen;
                    b = b - thresholdBlue;

                    // 传播误差
                    if (y + 1 < height && x - 1 >= 0) {
                        afterBMP.setPixel(x - 1, y + 1, error(afterBMP.getPixel(x - 1, y + 1), r, g, b, 3));
                    }
                    if (x + 1 < width) {
                        afterBMP.setPixel(x + 1, y, error(afterBMP.getPixel(x + 1, y), r, g, b, 7));
                    }
                    if (y + 1 < height) {
                        afterBMP.setPixel(x, y + 1, error(afterBMP.getPixel(x, y + 1), r, g, b, 5));
                    }
                    if (y + 1 < height && x + 1 < width) {
                        afterBMP.setPixel(x + 1, y + 1, error(afterBMP.getPixel(x + 1, y + 1), r, g, b, 1));
                    }
                }
            } else {
                // 从右向左,反向
                for (int x = width - 1; x >= 0; x--) {
                    pixel = afterBMP.getPixel(x, y);

                    r = (pixel & 0x00FF0000) >> 16;
                    g = (pixel & 0x0000FF00) >> 8;
                    b = (pixel & 0x000000FF);
                    int gray = (r * 30 + g * 59 + b * 11 + 50) / 100;
                    thresholdRed = 0;
                    thresholdGreen = 0;
                    thresholdBlue = 0;

                    // 门限二值化处理,打印出来就是黑白的
                    if (gray > threshold) {
                        thresholdRed = 255;
                        thresholdGreen = 255;
                        thresholdBlue = 255;
                    } else {
                        outData[y][x] = 1;
                    }
                    r = r - thresholdRed;
                    g = g - thresholdGreen;
                    b = b - thresholdBlue;

                    // 传播误差
                    if (y + 1 < height && x - 1 >= 0) {
                        // Going right to left the weights are mirrored: 7 goes to the next pixel
                        // on the left, 3 to the lower right and 1 to the lower left.
                        afterBMP.setPixel(x - 1, y + 1, error(afterBMP.getPixel(x - 1, y + 1), r, g, b, 1));
                    }
                    if (x - 1 >= 0) {
                        afterBMP.setPixel(x - 1, y, error(afterBMP.getPixel(x - 1, y), r, g, b, 7));
                    }
                    if (y + 1 < height) {
                        afterBMP.setPixel(x, y + 1, error(afterBMP.getPixel(x, y + 1), r, g, b, 5));
                    }
                    if (y + 1 < height && x + 1 < width) {
                        afterBMP.setPixel(x + 1, y + 1, error(afterBMP.getPixel(x + 1, y + 1), r, g, b, 3));
                    }
                }
            }
        }
        int index = 0;
        byte pixels = 0;
        int k = 0;
        for (int i = 0; i < height; i++) {
            // each row starts a new byte, and its last partial byte is kept
            index = 0;
            k = 0;
            pixels = 0;
            for (int j = 0; j < width; j++) {
                pixels = (byte) (pixels | (outData[i][j] << (7 - k)));
                if (k == 7) {
                    buffer[i][index] = pixels;
                    pixels = 0;
                    k = 0;
                    index++;
                } else {
                    k++;
                }

            }
            if (k != 0) {
                buffer[i][index] = pixels;
            }
        }

        return buffer;
    }

    /**
     * Adds ratio/16 of each channel's error to the channels of colorOld, clamps each channel to
     * 0..255 and sets alpha to 0xFF, so the original alpha is dropped. Multiplying before dividing
     * keeps small errors: -55 * 1 / 16 = -3 rather than 0.
     */
    public int error(int colorOld, int r, int g, int b, int ratio) {
        int red = (colorOld >> 16 & 0xFF) + (r * ratio / 16);
        int green = (colorOld >> 8 & 0xFF) + (g * ratio / 16);
        int blue = (colorOld & 0xFF) + (b * ratio / 16);

        if (red > 255)
            red = 255;
        else if (red < 0)
            red = 0;

        if (green > 255)
            green = 255;
        else if (green < 0)
            green = 0;

        if (blue > 255)
            blue = 255;
        else if (blue < 0)
            blue = 0;

        return (0xFF000000 | (red << 16) | (green << 8) | blue);
    }

    /**
     * A threshold of 0 picks the fixed cut at gray 195, and any other value is used as the
     * dithering cut; both paths return height rows of (width + 7) / 8 bytes.
     */
    protected byte[][] bmp2Buffer() {
        int threshold = graphicPrint.getThreshold();
        if (threshold == 0) {
            return getNormalBuffer();
        } else {
            return getPhotoBuffer(threshold);
        }
    }

    /**
     * Returns the finished command bytes; each subclass shown calls tidyBitmap before anything
     * else.
     */
    public abstract byte[] getBuffer();
}
