package com.galnotra.printlib.printcontentorganizer.graphic.process;

import android.graphics.Bitmap;

import com.galnotra.printlib.export.BitmapInfo;

/**
 * Turns a picture into printer bitmap bytes. A pixel is dark when r + g + b (0 to 765) is below
 * the threshold; alpha is ignored. Widths are padded with white up to a multiple of 8.
 */
public class ImageProcess {

	/** TSPL BITMAP rows at the picture's own size: width/8 bytes a row, bit 0 prints a dot. */
	public static BitmapInfo POS_PrintPicture_TSPL(Bitmap bitmap, int threshold) {
		int width = (bitmap.getWidth() + 7) / 8 * 8;
		int height = bitmap.getHeight();
		int[][] sums = sums(bitmap, width);
		byte[] data = new byte[width / 8 * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (sums[y][x] >= threshold) {
					data[y * (width / 8) + x / 8] |= (byte) (0x80 >> (x % 8));
				}
			}
		}
		return new BitmapInfo(width, height, data);
	}

	/** As POS_PrintPicture_TSPL, with the picture first scaled to widthPixels wide. */
	public static BitmapInfo POS_PrintPicture_TSPL_custom(Bitmap bitmap, int widthPixels, int threshold) {
		int height = Math.max(1, bitmap.getHeight() * widthPixels / bitmap.getWidth());
		return POS_PrintPicture_TSPL(Bitmap.createScaledBitmap(bitmap, widthPixels, height, true), threshold);
	}

	/**
	 * Floyd-Steinberg error diffusion on r + g + b, given as an ESC/POS raster image:
	 * GS v 0 0 xL xH yL yH, then width/8 bytes a row, bit 1 prints a dot.
	 */
	public static BitmapInfo POS_PrintPicture_Diffusion(Bitmap bitmap, int threshold) {
		int width = (bitmap.getWidth() + 7) / 8 * 8;
		int height = bitmap.getHeight();
		int bytesPerRow = width / 8;
		int[][] sums = sums(bitmap, width);
		byte[] data = new byte[8 + bytesPerRow * height];
		byte[] header = {0x1D, 0x76, 0x30, 0x00, (byte) (bytesPerRow % 256), (byte) (bytesPerRow / 256),
				(byte) (height % 256), (byte) (height / 256)};
		System.arraycopy(header, 0, data, 0, header.length);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int old = sums[y][x];
				int dark = old < threshold ? 1 : 0;
				int error = old - (dark == 1 ? 0 : 765);
				if (dark == 1) {
					data[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
				}
				if (x + 1 < width) sums[y][x + 1] += error * 7 / 16;
				if (y + 1 < height) {
					if (x > 0) sums[y + 1][x - 1] += error * 3 / 16;
					sums[y + 1][x] += error * 5 / 16;
					if (x + 1 < width) sums[y + 1][x + 1] += error / 16;
				}
			}
		}
		return new BitmapInfo(width, height, data);
	}

	/** r + g + b of each pixel; the padding columns are white (765). */
	private static int[][] sums(Bitmap bitmap, int width) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[][] sums = new int[h][width];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < width; x++) {
				int p = x < w ? pixels[y * w + x] : 0xFFFFFFFF;
				sums[y][x] = ((p >> 16) & 0xFF) + ((p >> 8) & 0xFF) + (p & 0xFF);
			}
		}
		return sums;
	}
}
