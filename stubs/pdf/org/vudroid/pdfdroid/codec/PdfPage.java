/*
 * Stand-in for the vudroid PDF codec's page (see PdfContext): PDFBox renders the page and the
 * pixels are copied into an android.graphics.Bitmap.
 */
package org.vudroid.pdfdroid.codec;

import android.graphics.Bitmap;
import android.graphics.RectF;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class PdfPage {
    private final PDPage page;
    private final PDFRenderer renderer;
    private final int index;

    PdfPage(PDPage page, PDFRenderer renderer, int index) {
        this.page = page;
        this.renderer = renderer;
        this.index = index;
    }

    /** Page width in points. */
    public int getWidth() {
        return (int) page.getCropBox().getWidth();
    }

    /** Page height in points. */
    public int getHeight() {
        return (int) page.getCropBox().getHeight();
    }

    /**
     * Draws the part of the page that pageRect gives (fractions of the page, 0 to 1) into a
     * bitmap of width by height.
     */
    public Bitmap renderBitmap(int width, int height, RectF pageRect) {
        try {
            int fullWidth = Math.round(width / pageRect.width());
            int fullHeight = Math.round(height / pageRect.height());
            BufferedImage full = renderer.renderImage(index, (float) fullWidth / getWidth());
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(full, -Math.round(pageRect.left * fullWidth), -Math.round(pageRect.top * fullHeight),
                    fullWidth, fullHeight, null);
            g.dispose();
            int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (IOException e) {
            throw new RuntimeException("cannot render page " + (index + 1), e);
        }
    }
}
