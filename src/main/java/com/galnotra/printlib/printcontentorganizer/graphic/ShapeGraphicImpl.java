/*
 * Draws lines, rectangles, rounded rectangles, circles and ovals on the canvas passed in. It uses
 * one Paint whose style and stroke width stay set between calls. The first doDraw argument names
 * the shape, ignoring case; any other name draws nothing.
 */
package com.galnotra.printlib.printcontentorganizer.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;

public class ShapeGraphicImpl implements IShapeGraphic {
    private Canvas printCanvas;
    private Paint printPaint;
    public ShapeGraphicImpl(Canvas canvas){
        printCanvas = canvas;
        printPaint = new Paint();
        // Defaults: an outline with a stroke width of 3 until setLineWidth, setFillMode or
        // setLineStyle changes it.
        printPaint.setStrokeWidth(3f);// 线条宽度
        printPaint.setStyle(Paint.Style.STROKE);// 空心矩形
    }
    @Override
    public void setFillMode(boolean bIsFill) {
        // Passing false gives the same result as setLineStyle with STROKE.
        if (bIsFill) {
            printPaint.setStyle(Paint.Style.FILL);
        }
        else {
            printPaint.setStyle(Paint.Style.STROKE);// 空心矩形
        }
    }

    @Override
    public void setLineWidth(float lineWidth) {
        printPaint.setStrokeWidth(lineWidth);
    }

    @Override
    public void setLineStyle(Paint.Style lineStyle) {
        printPaint.setStyle(lineStyle);
    }

    @Override
    public void doDraw(Object... params) {
        // line and rectangle take four ints after the name; circle takes x, y and radius;
        // roundrect takes a RectF and then the x and y corner radii.
        String strShape = (String)params[0];
        if (strShape.equalsIgnoreCase("line")) {
            int startx = (int)params[1];
            int starty = (int)params[2];
            int stopx = (int)params[3];
            int stopy = (int)params[4];
            printCanvas.drawLine(startx, starty, stopx, stopy, printPaint);// 绘制线
        } else if (strShape.equalsIgnoreCase("rectangle")) {
            int left = (int)params[1];
            int top = (int)params[2];
            int right = (int)params[3];
            int bottom = (int)params[4];
            printCanvas.drawRect(left, top, right, bottom, printPaint);// 绘制矩形
        } else if (strShape.equalsIgnoreCase("roundrect")) {
            RectF rect = (RectF)params[1];
            int rx = (int)params[2];
            int ry = (int)params[3];
            printCanvas.drawRoundRect(rect, rx, ry, printPaint);// 绘制圆角矩形
        } else if (strShape.equalsIgnoreCase("circle")) {
            int x = (int)params[1];
            int y = (int)params[2];
            int radius = (int)params[3];
            printCanvas.drawCircle(x, y, radius, printPaint);// 绘制圆形
        } else if (strShape.equalsIgnoreCase("oval")) {
            int left = (int)params[1];
            int top = (int)params[2];
            int right = (int)params[3];
            int bottom = (int)params[4];
            // Below API 21 ovals are silently skipped, because the four-coordinate drawOval
            // overload needs Lollipop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                printCanvas.drawOval(left, top, right, bottom, printPaint);// 绘制椭圆
            }
        }
    }
}
