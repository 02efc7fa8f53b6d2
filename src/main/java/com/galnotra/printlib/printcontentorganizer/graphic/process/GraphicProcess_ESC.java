/*
 * Builds an ESC/POS picture job: ESC @, then ESC d 1, then the bytes that
 * ImageProcess.POS_PrintPicture_Diffusion makes from the rotated bitmap, then CR LF. bmp2Buffer
 * and the GraphicPrint threshold are not used here.
 */
package com.galnotra.printlib.printcontentorganizer.graphic.process;

import com.galnotra.printlib.export.BitmapInfo;
import com.galnotra.printlib.printcontentorganizer.graphic.GraphicPrint;

public class GraphicProcess_ESC extends GraphicProcess {

    public GraphicProcess_ESC(GraphicPrint graphicPrint) {
        super(graphicPrint);
    }

    public byte[] getBuffer() {
        tidyBitmap();
        byte[] imageHeader = {27, 64, 27, 100, 1};
        byte[] lineEnd = {0x0D, 0x0A};
        int width = afterBMP.getWidth() / 8;
        // The returned array keeps this full length, so any bytes after the CR LF stay 0.
        byte[] data = new byte[5 + afterBMP.getWidth() * afterBMP.getHeight() + width * 7];
        System.arraycopy(imageHeader, 0, data, 0, imageHeader.length);

        BitmapInfo bitmapInfo = ImageProcess.POS_PrintPicture_Diffusion(afterBMP, 0x182);
        System.arraycopy(bitmapInfo.getBmpByte(), 0, data, imageHeader.length, bitmapInfo.getBmpByte().length);

        System.arraycopy(lineEnd, 0, data, bitmapInfo.getBmpByte().length + imageHeader.length, lineEnd.length);
        return data;
    }


}
