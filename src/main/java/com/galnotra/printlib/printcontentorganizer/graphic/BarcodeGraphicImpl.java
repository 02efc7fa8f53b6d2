/*
 * Draws a barcode onto the canvas passed in. The barcode type is mapped to a ZXing format, and the
 * content is encoded to a BitMatrix at the requested size. The matrix is turned into an ARGB
 * bitmap with black set pixels, then rotated and drawn at the given position. doDraw takes seven
 * arguments in order: type, content, x, y, width, height and rotation in degrees.
 */
package com.galnotra.printlib.printcontentorganizer.graphic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.galnotra.printlib.export.preDefiniation;
import com.galnotra.printlib.utils.log.LogOut;

public class BarcodeGraphicImpl implements IBarcodeGraphic {
    private Canvas printCanvas;
    private Paint printPaint;
    public BarcodeGraphicImpl(Canvas canvas){
        printCanvas = canvas;
        printPaint = new Paint();
    }
    @Override
    public void doDraw(Object... objects) {
        // Arguments are cast by position; a wrong type throws ClassCastException, and the ints
        // must arrive as boxed Integers.
        preDefiniation.BarcodeType barcodeType = (preDefiniation.BarcodeType)objects[0];
        String strContent = (String)objects[1];
        int iPositionX = (int)objects[2];
        int iPositionY = (int)objects[3];
        int width = (int)objects[4];
        int height = (int)objects[5];
        int iRot = (int)objects[6];
        BarcodeFormat barcodeFormat;
        // BT_QRcode and any type not listed fall back to QR_CODE; a null type makes the switch
        // throw NullPointerException.
        switch (barcodeType){
            case BT_UPCA:
                barcodeFormat = BarcodeFormat.UPC_A;
                break;
            case BT_UPCE:
                barcodeFormat = BarcodeFormat.UPC_E;
                break;
            case BT_EAN13:
                barcodeFormat = BarcodeFormat.EAN_13;
                break;
            case BT_EAN8:
                barcodeFormat = BarcodeFormat.EAN_8;
                break;
            case BT_CODE39:
                barcodeFormat = BarcodeFormat.CODE_39;
                break;
            case BT_CODEITF:
                barcodeFormat = BarcodeFormat.ITF;
                break;
            case BT_DATAMATIC:
                barcodeFormat = BarcodeFormat.DATA_MATRIX;
                break;
            case BT_CODABAR:
                barcodeFormat = BarcodeFormat.CODABAR;
                break;
            case BT_CODE93:
                barcodeFormat = BarcodeFormat.CODE_93;
                break;
            case BT_CODE128:
                barcodeFormat = BarcodeFormat.CODE_128;
                break;
            case BT_PDF417:
                barcodeFormat = BarcodeFormat.PDF_417;
                break;
            case BT_QRcode:
            default:
                barcodeFormat = BarcodeFormat.QR_CODE;
                break;
        }
        try {
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();//创建矩阵对象
            BitMatrix matrix = multiFormatWriter.encode(strContent,
                    barcodeFormat, width, height);
            // The encoder can return a matrix larger than the requested size, so the loops and the
            // bitmap use the matrix's actual size.
            width = matrix.getWidth();
            height = matrix.getHeight();
            // Pixels left at 0 are fully transparent, so whatever is already on the canvas shows
            // between the bars.
            int pixels[] = new int[width * height];
            for (int index = 0; index < height; index++) {
                for (int j = 0; j < width; j++) {
                    if (matrix.get(j, index)) {
                        // Row-major layout: module (j, index) is stored at width*index + j.
                        pixels[width * index + j] = 0xff000000;// Black
                    }
                }
            }
            Bitmap matrixToImage = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_4444);
            matrixToImage.setPixels(pixels, 0, width, 0, 0, width, height);
            //图片旋转
            Matrix m = new Matrix();
            // createBitmap with a rotation matrix returns a new bitmap sized to the rotated
            // bounds, so its top-left corner lands at the given position; angles that are not
            // multiples of 90 widen those bounds.
            m.postRotate(iRot);
            matrixToImage = Bitmap.createBitmap(matrixToImage, 0, 0, matrixToImage.getWidth(), matrixToImage.getHeight(), m, true);
            printCanvas.drawBitmap(matrixToImage,iPositionX,iPositionY,printPaint);
        } catch (WriterException e) {
            // Only WriterException is caught; it is logged and nothing is drawn, while other
            // runtime exceptions propagate.
            LogOut.e("PRINT_LIB",e.getMessage());
        }
    }
}
