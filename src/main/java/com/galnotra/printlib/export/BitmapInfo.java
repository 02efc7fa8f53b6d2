/*
 * Holds a bitmap's width, height and byte data as a mutable holder, filled through the constructor
 * or the setters; the no-argument constructor leaves all three null.
 */
package com.galnotra.printlib.export;

public class BitmapInfo {
    private Integer bmpWidth;
    private Integer bmpHeight;
    private byte[] bmpBytes;

    public BitmapInfo() {

    }

    public BitmapInfo(Integer bmpWidth, Integer bmpHeight, byte[] bmpBytes) {
        this.bmpWidth = bmpWidth;
        this.bmpHeight = bmpHeight;
        this.bmpBytes = bmpBytes;
    }

    public Integer getBmpWidth() {
        return bmpWidth;
    }

    public void setBmpWidth(Integer bmpWidth) {
        this.bmpWidth = bmpWidth;
    }

    public Integer getBmpHeight() {
        return bmpHeight;
    }

    public void setBmpHeight(Integer bmpHeight) {
        this.bmpHeight = bmpHeight;
    }

    /**
     * Returns the stored array itself, so changes made through it show in this object.
     */
    public byte[] getBmpByte() {
        return bmpBytes;
    }

    public void setBmpByte(byte[] bmpByte) {
        this.bmpBytes = bmpByte;
    }
}
