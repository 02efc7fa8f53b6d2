package com.galnotra.printlib.printcontentorganizer.graphic.process;

import com.galnotra.printlib.printcontentorganizer.graphic.GraphicPrint;

/**
 * GS v 0 raster image, preceded by an ESC J paper feed.
 */
public class GraphicProcess_1D76 extends GraphicProcess {
    public GraphicProcess_1D76(GraphicPrint graphicPrint) {
        super(graphicPrint);
    }

    public byte[] getBuffer() {
        tidyBitmap();
        byte[][] bmpBuffer = bmp2Buffer();
        int width = afterBMP.getWidth() / 8;
        int height = afterBMP.getHeight();

        int startY = 0;
        int endY = 0;
        int startX = width;
        int endX = 0;
        boolean startYFlag = true;

        // startY counts blank rows above the first inked row. endY is reset at every inked row, so
        // it ends as the count of blank rows below the last one.
        for (int y = 0; y < height; y++) {
            int xStart = leftBlank(bmpBuffer, y, width);
            int xEnd = rightBlank(bmpBuffer, y, width);
            if (xStart == width) {
                if (startYFlag) startY += 1;
                else endY += 1;
                continue;
            } else {
                if (xStart < startX) startX = xStart;
                if (xEnd < endX) endX = xEnd;
                startYFlag = false;
                endY = 0;
            }
        }

        // ESC J feeds at most 255 dots: blank top rows past that stay in the raster
        startY = Math.min(startY, 255);
        // rows are copied from their first byte, so the left margin is kept
        int dataWidth = width - endX;
        int dataHeight = height - (startY + endY);

        byte[] spaceHeader = new byte[]{0x1B, 0x4A, 0x00};
        // Blank top rows, up to 255, become a feed instead of raster data.
        spaceHeader[2] = (byte) startY;

        byte[] rowHeader = new byte[]{0x1d, 0x76, 0x30, 0x00, 0x00, 0x00, 0x00, 0x00};
        // Width in bytes and height in dots, low byte first: 48 bytes (384 dots) gives 0x30, 0x00.
        rowHeader[4] = (byte) (dataWidth % 256);
        rowHeader[5] = (byte) (dataWidth / 256);
        rowHeader[6] = (byte) (dataHeight % 256);
        rowHeader[7] = (byte) (dataHeight / 256);

        // 3-byte feed, 8-byte header, then the rows. An all-blank image of at most 255 rows makes
        // dataHeight 0 and yields only the 11 header bytes.
        byte[] data = new byte[8 + dataWidth * dataHeight + 3];
        System.arraycopy(spaceHeader, 0, data, 0, 3);
        System.arraycopy(rowHeader, 0, data, 3, 8);
        int index = 11;
        for (int y = startY; y < startY + dataHeight; y++) {
            System.arraycopy(bmpBuffer[y], 0, data, index, dataWidth);
            index += dataWidth;
        }
        afterBMP = null;
        return data;
    }
}
