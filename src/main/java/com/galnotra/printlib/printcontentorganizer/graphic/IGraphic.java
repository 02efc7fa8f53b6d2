package com.galnotra.printlib.printcontentorganizer.graphic;

/**
 * General drawing interfaces
 */
public interface IGraphic {
    /**
     * Common drawer do drawing
     *
     * @param params
     *            The actual parameters
     */
    void doDraw(Object... params);
}
