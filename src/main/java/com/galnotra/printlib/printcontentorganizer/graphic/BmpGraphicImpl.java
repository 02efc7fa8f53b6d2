/*
 * Draws an image onto the canvas passed in, scaled by a ratio and optionally rotated. Arguments
 * are the source (a file path, an InputStream or a Bitmap), left, top, a Double ratio and an
 * optional rotation in degrees. If the source type is not recognised or decoding fails, nothing is
 * drawn.
 */
package com.galnotra.printlib.printcontentorganizer.graphic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.InputStream;

public class BmpGraphicImpl implements IBmpGraphic {
    private Canvas printCanvas;
    private Paint printPaint;
    public BmpGraphicImpl(Canvas canvas){
        printCanvas = canvas;
        printPaint = new Paint();
    }
    @Override
    public void doDraw(Object... objects) {
        Bitmap bmpSrc = null;
        if(objects[0] instanceof String){
            String strFile = (String)objects[0];
            bmpSrc = BitmapFactory.decodeFile(strFile);
        }else if(objects[0] instanceof InputStream){
            InputStream is = (InputStream)objects[0];
            bmpSrc = BitmapFactory.decodeStream(is);
        }else if(objects[0] instanceof Bitmap){
            bmpSrc = (Bitmap)objects[0];
        }

        if(bmpSrc != null){
            Rect rcSrc = new Rect();
            Rect rcDest = new Rect();
            rcSrc.left = 0;
            rcSrc.top = 0;
            rcSrc.right = bmpSrc.getWidth();
            rcSrc.bottom = bmpSrc.getHeight();

            rcDest.left = (int)objects[1];
            rcDest.top = (int)objects[2];
            double ratio = (double)objects[3];
            // For example, a 200x100 image at (10,20) with ratio 0.5 fills the rectangle (10,20)
            // to (110,70).
            rcDest.right = rcDest.left + (int)(bmpSrc.getWidth()* ratio);
            rcDest.bottom = rcDest.top + (int)(bmpSrc.getHeight()* ratio);

            int iRot;
            // A fifth argument is the rotation in degrees.
            if(objects.length == 5){
                iRot = (int)objects[4];
            }else{
                iRot = 0;
            }

            // rcSrc.left and rcSrc.top are both 0, so the rotation pivots on the canvas origin,
            // not on the image. Undoing it afterwards restores the canvas transform for the other
            // drawers that share this canvas.
            printCanvas.rotate(iRot, rcSrc.left, rcSrc.top);//旋转

            printCanvas.drawBitmap(bmpSrc, rcSrc, rcDest, printPaint);//执行图片的绘制

            printCanvas.rotate(-iRot, rcSrc.left, rcSrc.top);//旋转回原角度
        }
    }
}
