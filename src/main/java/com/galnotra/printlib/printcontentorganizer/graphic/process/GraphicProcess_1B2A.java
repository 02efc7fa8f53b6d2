/*
 * Encodes the image as ESC/POS column bit-image bands. After an init sequence that starts with ESC
 * @, each band of 8 rows is sent as ESC * with mode 1 and the width in dots, followed by one byte
 * per dot column and then CR LF. Each column byte gathers the same bit from the 8 rows of the
 * band, with the top row in the most significant bit.
 */
package com.galnotra.printlib.printcontentorganizer.graphic.process;

import com.galnotra.printlib.printcontentorganizer.graphic.GraphicPrint;

public class GraphicProcess_1B2A extends GraphicProcess {

    public GraphicProcess_1B2A(GraphicPrint graphicPrint) {
        super(graphicPrint);
    }

    /**
     * rowBits[i] holds at most bit 7 - n of row i, and shifting it by i - n moves that bit to 7 -
     * i. Example: n = 2 and i = 0 shift bit 5 left by 2 to bit 7. The 0xFF mask stops the sign of
     * bit 7 from spreading during right shifts.
     */
    private byte getByte(int n, byte... rowBits) {
        byte column = 0;
        for (int i = 0; i < rowBits.length; i++) {
            column |= (byte) (i > n ? (rowBits[i] & 0x00FF) >> (i - n) : (i < n ? (rowBits[i] & 0x00FF) << (n - i) : rowBits[i] & 0x00FF));
        }
        return column;
    }

    public byte[] getBuffer() {
        tidyBitmap();
        byte[][] bmpBuffer = bmp2Buffer();
        int index = 0;
        int width = afterBMP.getWidth() / 8;
        int height = afterBMP.getHeight();
        // For a height that is a multiple of 8, this is 8 init bytes plus, per band, 5 header
        // bytes, 8 * width data bytes and 2 CR LF bytes; 48 bytes by 16 rows gives 8 + 14 + 768 =
        // 790.
        byte[] bigBuffer = new byte[width * height + 8 + 7 * (height / 8)];
        byte[] lineHeader = new byte[]{0x1b, 0x2a, 0x01, 0x00, 0x00};
        byte[] enter = new byte[]{0x0d, 0x0a};
        byte[] initPrinter = new byte[]{0x1b, 0x40, 0x1b, 0x31, 0x00, 0x1b, 0x63, 0x00};
        System.arraycopy(initPrinter, 0, bigBuffer, 0, initPrinter.length);
        index = initPrinter.length;
        // Width in dots, low byte first: 384 dots gives 128 and then 1.
        lineHeader[3] = (byte) (afterBMP.getWidth() % 256);
        lineHeader[4] = (byte) (afterBMP.getWidth() / 256);
        for (int i = 0; i < height; i += 8) {
            System.arraycopy(lineHeader, 0, bigBuffer, index, lineHeader.length);
            index += lineHeader.length;
            for (int j = 0; j < width; j++) {
                for (int k = 0; k < 8; k++) {
                    byte m = (byte) (1 << (7 - k));
                    byte n1 = (byte) (bmpBuffer[i + 0][j] & m);
                    byte n2 = (byte) (bmpBuffer[i + 1][j] & m);
                    byte n3 = (byte) (bmpBuffer[i + 2][j] & m);
                    byte n4 = (byte) (bmpBuffer[i + 3][j] & m);
                    byte n5 = (byte) (bmpBuffer[i + 4][j] & m);
                    byte n6 = (byte) (bmpBuffer[i + 5][j] & m);
                    byte n7 = (byte) (bmpBuffer[i + 6][j] & m);
                    byte n8 = (byte) (bmpBuffer[i + 7][j] & m);
                    byte byt = getByte(k, n1, n2, n3, n4, n5, n6, n7, n8);
                    bigBuffer[index] = byt;
                    index++;
                }
            }
            System.arraycopy(enter, 0, bigBuffer, index, 2);
            index += 2;
        }

        afterBMP = null;
        return bigBuffer;
    }
}
