package com.galnotra.printlib.printcontentorganizer.graphic;

import android.graphics.Paint;

/**
 * Shape drawer
 */
public interface IShapeGraphic extends IGraphic {
    /**
     * Set the shape filling mode, if set to true, that entire shape is filled
     *
     * @param bIsFill
     *            Filling true,no filling false
     */
    void setFillMode(boolean bIsFill);

    /**
     * Set the shape line width.
     *
     * @param lineWidth
     *            Line width
     */
    void setLineWidth(float lineWidth);

    /**
     * Set the shape border and fill style.
     *
     * @param lineStyle
     *            Border and fill style
     */
    void setLineStyle(Paint.Style lineStyle);
}
