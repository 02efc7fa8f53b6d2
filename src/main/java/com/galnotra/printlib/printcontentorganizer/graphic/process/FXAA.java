/*
 * Produces a smoothed copy of a bitmap by reducing each interior pixel's 3x3 neighbourhood to luma
 * values with colorLuma. Only pixels whose neighbourhood contrast clears a threshold and whose two
 * gradient tests both come out small are recoloured, through getColor and lerp, toward the
 * neighbourhood's average luma. Every other interior pixel is copied unchanged. The source bitmap
 * is only read and never written.
 */
package com.galnotra.printlib.printcontentorganizer.graphic.process;

import android.graphics.Bitmap;
import android.graphics.Color;

public class FXAA {

    /**
     * Lowest contrast that can count as an edge; it decides the threshold in dark areas, where the
     * scaled term below is smaller.
     */
    private static final float FXAA_REDUCE_MIN = (1.0f / 128.0f);
    /**
     * Fraction of the brightest local luma used both as the contrast threshold and as the limit
     * for a "flat" gradient.
     */
    private static final float FXAA_REDUCE_MUL = (1.0f / 8.0f);

    public static Bitmap applyFXAA(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        // The loops write only x and y from 1 to size-2, so the one-pixel border of the result is
        // never set from the source, and a width or height under 3 leaves the loops empty.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                // Read the colors of the current pixel and its neighbors
                int colorNW = src.getPixel(x - 1, y - 1);
                int colorN = src.getPixel(x, y - 1);
                int colorNE = src.getPixel(x + 1, y - 1);
                int colorW = src.getPixel(x - 1, y);
                int colorC = src.getPixel(x, y);
                int colorE = src.getPixel(x + 1, y);
                int colorSW = src.getPixel(x - 1, y + 1);
                int colorS = src.getPixel(x, y + 1);
                int colorSE = src.getPixel(x + 1, y + 1);

                // Calculate the luma of the current pixel and its neighbors
                float lumaNW = colorLuma(colorNW);
                float lumaN = colorLuma(colorN);
                float lumaNE = colorLuma(colorNE);
                float lumaW = colorLuma(colorW);
                float lumaC = colorLuma(colorC);
                float lumaE = colorLuma(colorE);
                float lumaSW = colorLuma(colorSW);
                float lumaS = colorLuma(colorS);
                float lumaSE = colorLuma(colorSE);

                // Local luma range (the SE neighbor is not included)
                float m1 = Math.min(Math.min(lumaNW, lumaN),
                        Math.min(lumaNE,
                        Math.min(lumaW,
                        Math.min(lumaC, Math.min(lumaE, Math.min(lumaSW, lumaS))))));
                float m2 = Math.max(Math.max(lumaNW, lumaN),
                        Math.max(lumaNE,
                        Math.max(lumaW,
                        Math.max(lumaC, Math.max(lumaE, Math.max(lumaSW, lumaS))))));

                // Check if the pixel is part of an edge: the local range passes the threshold
                if (m2 - m1 > Math.max(FXAA_REDUCE_MIN, m2 * FXAA_REDUCE_MUL)) {
                    float minN = Math.min(lumaN, lumaC);
                    float maxN = Math.max(lumaN, lumaC);
                    float minW = Math.min(lumaW, lumaC);
                    float maxW = Math.max(lumaW, lumaC);
                    float gradVertical = Math.abs(lumaS - minN) + Math.abs(maxN - lumaN);
                    float gradHorizontal = Math.abs(lumaE - minW) + Math.abs(maxW - lumaW);
                    // A direction counts as flat when its gradient is under one eighth of the
                    // larger luma of its pair; blending happens only when both directions are
                    // flat, and otherwise the centre is copied as is.
                    boolean flatVertical = gradVertical < Math.max(maxN, minN) * FXAA_REDUCE_MUL;
                    boolean flatHorizontal = gradHorizontal < Math.max(maxW, minW) * FXAA_REDUCE_MUL;

                    if (flatVertical && flatHorizontal) {
                        // Blend towards the average luma of the 3x3 neighborhood
                        float averageLuma = (lumaNW + lumaN + lumaNE + lumaW + lumaC + lumaE
                                + lumaSW + lumaS + lumaSE) / 9.0f;
                        result.setPixel(x, y, getColor(averageLuma, colorC));
                    } else {
                        result.setPixel(x, y, colorC);
                    }
                } else {
                    result.setPixel(x, y, colorC);
                }
            }
        }
        return result;
    }

    /**
     * Scales each channel to 0..1 and weights it by the BT.601 luma factors, so the result runs
     * from 0 for black to 1 for white; alpha plays no part.
     */
    private static float colorLuma(int color) {
        float r = Color.red(color) / 255f;
        float g = Color.green(color) / 255f;
        float b = Color.blue(color) / 255f;
        return r * 0.299f + g * 0.587f + b * 0.114f;
    }

    private static int getColor(float luma, int originalColor) {
        float r = Color.red(originalColor) / 255f;
        float g = Color.green(originalColor) / 255f;
        float b = Color.blue(originalColor) / 255f;
        // Example: a white pixel (own luma 1.0) with an average luma of 0.5 gives mixFactor 0.75,
        // factor |0.5 - 0.75| * 3 - 0.5 = 0.25, and each channel lerps 1.0 toward 0.75 by 0.25 to
        // 0.9375, which is written as 239.
        float mixFactor = 0.5f * (0.299f * r + 0.587f * g + 0.114f * b + luma);
        float clampedFactor = Math.min(1.0f, Math.max(0.0f, Math.abs(luma - mixFactor) * 3.0f - 0.5f));
        // Color.rgb makes the pixel fully opaque, so the source alpha is not carried over; the
        // (int) cast truncates rather than rounds.
        return Color.rgb((int) (lerp(r, mixFactor, clampedFactor) * 255f), (int) (lerp(g, mixFactor, clampedFactor) * 255f), (int) (lerp(b, mixFactor, clampedFactor) * 255f));
    }

    private static float lerp(float a, float b, float t) {
        return a + t * (b - a);
    }
}
