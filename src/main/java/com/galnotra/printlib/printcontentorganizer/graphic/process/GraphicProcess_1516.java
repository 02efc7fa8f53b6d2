/*
 * Encodes the image as one record per inked row: 0x15 with the number of rows to advance, then
 * 0x16 with a byte count, then that many bytes of the row with its trailing blank bytes cut off.
 * Blank rows send nothing and only add to the advance of the next inked row, so blank rows after
 * the last inked one are never sent. Only afterBMP.getWidth() / 8 whole bytes of each row are
 * examined.
 */
package com.galnotra.printlib.printcontentorganizer.graphic.process;

import com.galnotra.printlib.printcontentorganizer.graphic.GraphicPrint;

public class GraphicProcess_1516 extends GraphicProcess {

    public GraphicProcess_1516(GraphicPrint graphicPrint) {
        super(graphicPrint);
    }

    public byte[] getBuffer() {

        tidyBitmap();
        byte[][] bmpBuffer = bmp2Buffer();
        int rowCount = 0;
        int width = afterBMP.getWidth() / 8;
        int height = afterBMP.getHeight();
        byte[] bigBuffer = new byte[width * height * 2];
        byte[] rowHeader = new byte[]{(byte) 0x15, (byte) 0x00};
        byte[] rowDataHeader = new byte[]{(byte) 0x16, (byte) 0x00};
        int index = 0;
        for (int i = 0; i < height; i++) {
            if (leftBlank(bmpBuffer, i, width) == width) {
                rowCount++;//空行
                continue;
            }
            int dataWidth = 0;
            int right = rightBlank(bmpBuffer, i, width);
            dataWidth = width - right;
            // The count includes this row: two blank rows followed by an inked one give 15 03, and
            // an inked first row gives 15 01.
            rowCount++;
            // n and len are single bytes: an advance over 255 first goes out as rows of 255 with no data.
            while (rowCount > 255) {
                System.arraycopy(new byte[]{(byte) 0x15, (byte) 0xFF, (byte) 0x16, (byte) 0x00}, 0, bigBuffer, index, 4);
                index += 4;
                rowCount -= 255;
            }
            rowHeader[1] = (byte) rowCount;
            System.arraycopy(rowHeader, 0, bigBuffer, index, 2);
            index += 2;
            rowDataHeader[1] = (byte) dataWidth;
            System.arraycopy(rowDataHeader, 0, bigBuffer, index, 2);
            index += 2;
            System.arraycopy(bmpBuffer[i], 0, bigBuffer, index, dataWidth);
            index += dataWidth;
            rowCount = 0;
        }
        // bigBuffer is sized in advance, and this copy trims it to the index bytes actually
        // written.
        byte[] data = new byte[index];
        System.arraycopy(bigBuffer, 0, data, 0, index);
        afterBMP = null;
        return data;
    }
}
