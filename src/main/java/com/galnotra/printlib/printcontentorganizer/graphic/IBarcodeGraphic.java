package com.galnotra.printlib.printcontentorganizer.graphic;

/**
 * Barcode drawer
 */
public interface IBarcodeGraphic extends IGraphic {
}
