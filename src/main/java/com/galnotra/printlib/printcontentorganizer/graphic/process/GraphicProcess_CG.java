/*
 * Crops blank rows at the top and bottom and blank bytes at the left, then emits an ASCII header
 * "CG width height x y " followed by the kept bytes of each kept row. Width is in bytes, x is the
 * left crop in dots and y is the number of blank top rows.
 */
package com.galnotra.printlib.printcontentorganizer.graphic.process;

import com.galnotra.printlib.printcontentorganizer.graphic.GraphicPrint;

public class GraphicProcess_CG extends GraphicProcess {

    public GraphicProcess_CG(GraphicPrint graphicPrint) {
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

        // startY counts the blank rows before the first inked row. endY counts blank rows since
        // the last inked one and is reset by each inked row, so at the end it holds the blank rows
        // at the bottom. startX ends as the smallest left-blank count among the inked rows.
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

        int dataWidth = width - (endX + startX);
        int dataHeight = height - (startY + endY);

        // Example: startX 2 and startY 10, with 40 bytes by 100 rows kept, give "CG 40 100 16 10
        // ". An all-blank image gives zero width and height, so the result is the header only.
        String msg = "CG " + dataWidth + " " + dataHeight + " " + startX * 8 + " " + startY + " ";
        byte[] rowHeader = msg.getBytes();

        byte[] data = new byte[rowHeader.length + dataWidth * dataHeight];
        System.arraycopy(rowHeader, 0, data, 0, rowHeader.length);
        int index = rowHeader.length;
        for (int y = startY; y < startY + dataHeight; y++) {
            System.arraycopy(bmpBuffer[y], startX, data, index, dataWidth);
            index += dataWidth;
        }

        afterBMP = null;
        return data;
    }

}
