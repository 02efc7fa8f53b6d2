/*
 * Draws text on the canvas passed in, using a TextPaint whose settings stay in place across calls.
 * doDraw rotates the canvas about the start point and, in inverted mode, first draws a black box
 * and switches the text to white. It then lays out the text with StaticLayout and undoes the
 * rotation, restoring black. The setters change the paint or the layout spacing that later doDraw
 * calls use.
 */
package com.galnotra.printlib.printcontentorganizer.graphic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.galnotra.printlib.export.preDefiniation;

/**
 * It can set typeface for text, set underlined, set bold, set white word on a
 * black square, and so on and draw text.
 *
 */
public class TextGraphicImpl implements ITextGraphic {
    private Canvas printCanvas;
    private boolean opposite = false;
    /**
     * Padding in pixels around the inverted box, set together with opposite in setOpposite.
     */
    private int margin = 0;
    private double spacingMultiplier = 1.0;// 行间距的倍数
    private double spacingAddition = 0.0;// 行间距的加
    private boolean includePadding = false;// 字体font距离上下左右的边距是否计算在内
    private Paint.Align align = Paint.Align.LEFT;

    private TextPaint fontPaint = new TextPaint();

    public TextGraphicImpl(Canvas canvas) {
        // setFont only touches fontPaint, so calling it before the canvas is assigned is harmless.
        setFont();
        this.printCanvas = canvas;
    }

    @Override
    public void setBoldMode(preDefiniation.FontBold iBold) {
        // Bold is made by stroke width, because the paint style is FILL_AND_STROKE.
        double fWidth = getStrokeWidth(iBold.getValue());
        fontPaint.setStrokeWidth((float) fWidth);
    }

    @Override
    public void setItalic(double italic) {
        fontPaint.setTextSkewX((float) italic);
    }

    @Override
    public void setSpace(double letterSpace, double lineSpace) {
        // Letter spacing is in ems and is applied only on API 21 and above; lineSpace replaces the
        // StaticLayout line height multiplier, and spacingAddition stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fontPaint.setLetterSpacing((float) letterSpace);// 字符串之间的间隔距离
        }

        spacingMultiplier = lineSpace;
    }

    @Override
    public void setUnderlines(boolean bLine) {
        fontPaint.setUnderlineText(bLine);
    }

    @Override
    public void setOpposite(boolean opposite, int borderWidth) {
        this.opposite = opposite;
        margin = borderWidth;
    }

    @Override
    public void setAntiAlias(boolean enable) {
        fontPaint.setAntiAlias(enable);
    }

    @Override
    public void setTypeFace(Typeface face) {
        if (face != null) {
            fontPaint.setTypeface(face);
        }
    }

    private void setFont() {
        fontPaint.setAntiAlias(false);//抗锯齿处理
        fontPaint.setTextSkewX(0);// 负值右斜，正值左斜
        fontPaint.setUnderlineText(false);// 下划线

        // setFlags replaces the whole flag set, leaving only subpixel positioning on; later
        // setters such as setAntiAlias add their flags back.
        fontPaint.setFlags(Paint.SUBPIXEL_TEXT_FLAG);

        fontPaint.setColor(Color.BLACK);
        fontPaint.setTextSize(24f);// 设置字体的大小
        fontPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fontPaint.setStrokeWidth(0.5f);

        fontPaint.setTextAlign(align);
    }

    /**
     * A width of 0 means use the measured single-line width of the text, so the layout does not
     * wrap. StaticLayout draws from its own top-left corner, so the position is the top of the
     * text, not a baseline. The translation is undone afterwards because the canvas is shared.
     */
    private void drawText(int iPosX, int iPosY, String strText, int iWidth) {
        if (iWidth == 0) {
            iWidth = (int) fontPaint.measureText(strText);
        }
        StaticLayout staticLayout = new StaticLayout(strText, fontPaint,
                iWidth, Layout.Alignment.ALIGN_NORMAL, (float) spacingMultiplier,
                (float) spacingAddition, includePadding);

        printCanvas.translate(iPosX,iPosY);
        staticLayout.draw(printCanvas);
        printCanvas.translate(-iPosX,-iPosY);
    }

    /**
     * Box size comes from the text bounds plus the margin. With bounds 100 by 20 and left 0,
     * margin 4 and position (50,30), the box spans x 46 to 154 and y 28 to 56. With center
     * alignment, both x edges shift left by 50.
     */
    private void drawOppositeRect(int iPosX, int iPosY, String strText) {
        Rect rect = new Rect();// 实例化范围
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        fontPaint.getTextBounds(strText, 0, strText.length(), rect);// 获取绘制文本所需的宽度和高度
        int iStartX = iPosX - rect.left - margin;;
        int iStartY = iPosY - margin/2;
        int iStopX =  iStartX + rect.width() + margin*2;
        int iStopY = iStartY + rect.height() + margin*2;

        if(Paint.Align.CENTER == align){
            iStartX -= rect.width()/2;
            iStopX -= rect.width()/2;
        }

        printCanvas.drawRect(iStartX, iStartY, iStopX, iStopY, paint);// 绘制矩形
    }

    @Override
    public void doDraw(Object... params) {
        // The expected arguments are x, y, text, size, rotation, a Paint.Align and a layout width,
        // where 0 means measure the text.
        int startx = (int) params[0];// 获取第一个参数
        int starty = (int) params[1];// 获取第二个参数
        String strText = (String) params[2];
        int textSize = (int) params[3];
        int rotate = (int) params[4];
        // Kept in a field so drawOppositeRect can offset centered text.
        align = (Paint.Align) params[5];
        fontPaint.setTextAlign(align);
        int drawWidth = (int) params[6];
        fontPaint.setTextSize(textSize);// 设置字体的大小

        // Rotating about the start point turns the text in place; it is undone below so that later
        // drawers on the shared canvas are not affected.
        printCanvas.rotate(rotate, startx, starty);// 旋转

        if (opposite) {
            drawOppositeRect(startx, starty, strText);
            // White text on the black box gives the inverted look.
            fontPaint.setColor(Color.WHITE);

        }
        drawText(startx, starty, strText, drawWidth);

        printCanvas.rotate(-rotate, startx, starty);// 旋转

        if (opposite) {
            // Restores black so that later calls without inverted mode draw normal text.
            fontPaint.setColor(Color.BLACK);
        }

    }

    /**
     * Maps bold levels to stroke widths: 0 gives 0.2, 1 gives 0.5, 2 gives 1 and 3 gives 1.5; any
     * other value gives 1.
     */
    private double getStrokeWidth(int iBold) {
        double fWidth;
        switch (iBold) {
            case 0:
                fWidth = 0.2;
                break;
            case 1:
                fWidth = 0.5;
                break;
            case 2:
                fWidth = 1;
                break;
            case 3:
                fWidth = 1.5;
                break;
            default:
                fWidth = 1;
        }
        return fWidth;
    }
}
