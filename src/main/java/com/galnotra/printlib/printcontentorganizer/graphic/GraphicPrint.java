package com.galnotra.printlib.printcontentorganizer.graphic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.galnotra.printlib.utils.PrintUtils;

/**
 * Singleton owning the print bitmap and the one canvas that all four drawers share, so any canvas
 * rotation or translation a drawer leaves behind affects the others.
 */
public class GraphicPrint {
    private Bitmap printBitmap;
    private Canvas printCanvas;
    private static GraphicPrint instance;
    private int width;
    private int height;
    private int threshold;
    private int rotate = 0;
    TextGraphicImpl textGraphic;
    ShapeGraphicImpl shapeGraphic;
    BmpGraphicImpl bmpGraphic;
    BarcodeGraphicImpl barcodeGraphic;
    Paint paint;
    /**
     * Get the instance of GraphicPrint
     *
     * @param iWidth
     *            The width of the canvas
     * @param iHeight
     *            The height of the canvas
     * @return Instance of GraphicPrint
     */
    public static synchronized GraphicPrint getInstance(int iWidth,
                                                        int iHeight) {
        // Rounds both sizes up to a multiple of 8, so 377 becomes 384; the size check below
        // compares these rounded values.
        iWidth = (iWidth + 7) / 8 * 8;
        iHeight = (iHeight + 7) / 8 * 8;
        if (instance == null) {
            instance = new GraphicPrint(iWidth, iHeight);
        }

        // A different size builds a new instance; drawers fetched earlier still hold the old
        // canvas.
        if ((instance.width != iWidth) || (instance.height != iHeight)) {
            instance = new GraphicPrint(iWidth, iHeight);
        }
        // Every call resets the threshold to 0 and paints the canvas white, even when the same
        // instance is returned, wiping earlier drawing.
        instance.setThreshold(0);
        instance.flushBackground();

        return instance;
    }

    /**
     * Save data to file
     *
     * @param src
     *            The bitmap to save
     */
    public static void saveData(Bitmap src) {
        PrintUtils.saveBitmap(src, "save.png");
    }

    protected GraphicPrint(int iWidth, int iHeight) {
        width = iWidth;
        height = iHeight;
        printBitmap = Bitmap.createBitmap(iWidth, iHeight,
                Bitmap.Config.ARGB_4444);
        printCanvas = new Canvas(printBitmap);
        textGraphic = new TextGraphicImpl(printCanvas);
        shapeGraphic = new ShapeGraphicImpl(printCanvas);
        bmpGraphic = new BmpGraphicImpl(printCanvas);
        barcodeGraphic = new BarcodeGraphicImpl(printCanvas);
        paint = new Paint();
    }

    /**
     * The paint keeps its default FILL style, so the whole bitmap is covered.
     */
    private void flushBackground() {
        paint.setColor(Color.WHITE);
        printCanvas.drawRect(0, 0, width, height, paint);// 绘制矩形
    }

    /**
     * Get the bitmap of the canvas
     * @return The bitmap
     */
    public Bitmap getPrintBitmap() {
        return printBitmap;
    }

    public void setRotate(int iRot){
        rotate = iRot;
    }

    public int getRotate(){
        return rotate;
    }
    /**
     * Get the threshold of the bitmap
     *
     * @return The threshold
     */
    public int getThreshold() {
        return threshold;
    }

    /**
     * Set the threshold of the bitmap
     *
     * @param threshold
     *            The threshold
     */
    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Get the text drawer
     * @return The text drawer
     */
    public TextGraphicImpl getTextGraphic(){
        return textGraphic;
    }

    /**
     * Get the shape drawer
     *
     * @return The shape drawer
     */
    public ShapeGraphicImpl getShapeGraphic(){
        return shapeGraphic;
    }
    /**
     * Get the bitmap drawer
     *
     * @return The bitmap drawer
     */
    public BmpGraphicImpl getBmpGraphic(){
        return bmpGraphic;
    }
    /**
     * Get the barcode drawer
     *
     * @return The barcode drawer
     */
    public BarcodeGraphicImpl getBarcodeGraphic(){
        return barcodeGraphic;
    }
}
