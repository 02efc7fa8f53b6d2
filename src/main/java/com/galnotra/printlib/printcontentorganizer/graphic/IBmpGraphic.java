package com.galnotra.printlib.printcontentorganizer.graphic;

/**
 * Bitmap drawer
 */
public interface IBmpGraphic extends IGraphic {
}
