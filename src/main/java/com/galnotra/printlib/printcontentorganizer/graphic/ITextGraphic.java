package com.galnotra.printlib.printcontentorganizer.graphic;

import android.graphics.Typeface;

import com.galnotra.printlib.export.preDefiniation;

/**
 * Text drawer
 */
public interface ITextGraphic extends IGraphic {
    /**
     * Set the text font boldness
     *
     * @param iBold
     *            Text bold, the new 0.2, 0.5, 1, 1.5 four gears
     */
    void setBoldMode(preDefiniation.FontBold iBold);

    /**
     * Set the text italic mode
     *
     * @param italic
     *            The incline angle of the word
     */
    void setItalic(double italic);

    /**
     * Set the text vertical line spacing and font left and right spacing.
     *
     * @param letterSpace
     *            Font left and right spacing
     * @param lineSpace
     *            Font vertical line spacing
     */
    void setSpace(double letterSpace, double lineSpace);

    /**
     * Whether the text needs to be underlined
     *
     * @param bLine
     *            To bring dividing line or not
     */
    void setUnderlines(boolean bLine);

    /**
     * Set the inverted mode to text, printing white word in a black square.
     *
     * @param enable
     *            Is reverse
     * @param borderWidth
     *            The boundary of the reverse box
     */
    void setOpposite(boolean enable, int borderWidth);

    /**
     * Text anti-aliasing settings
     *
     * @param enable
     *            Is anti-aliasing
     */
    void setAntiAlias(boolean enable);

    /**
     * Set the text typeface, including font body, custom font
     * @param face The typeface
     */
    void setTypeFace(Typeface face);
}
