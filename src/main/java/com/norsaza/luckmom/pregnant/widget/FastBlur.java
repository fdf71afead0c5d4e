package com.norsaza.luckmom.pregnant.widget;

import android.graphics.Bitmap;

/**
 * 图片模糊：横向、纵向各做两遍盒式模糊，近似高斯模糊
 */
public class FastBlur {

	/**
	 * Blurs with a window of radius pixels each side. With canReuseInBitmap the given (mutable)
	 * bitmap is changed; otherwise a copy is blurred and returned.
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] temp = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 2; pass++) {
			blurLines(pixels, temp, w, h, 1, w, radius);
			blurLines(temp, pixels, h, w, w, 1, radius);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages each channel over a sliding window along lines of len pixels, step apart inside a
	 * line and lineStride apart between lines; pixels past the edges repeat the edge pixel.
	 */
	private static void blurLines(int[] src, int[] dst, int len, int lines, int step, int lineStride, int r) {
		int div = 2 * r + 1;
		for (int l = 0; l < lines; l++) {
			int base = l * lineStride;
			int[] sum = new int[4];
			for (int j = -r; j <= r; j++) {
				add(sum, src[base + Math.min(Math.max(j, 0), len - 1) * step], 1);
			}
			for (int i = 0; i < len; i++) {
				dst[base + i * step] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
				add(sum, src[base + Math.min(i + r + 1, len - 1) * step], 1);
				add(sum, src[base + Math.max(i - r, 0) * step], -1);
			}
		}
	}

	private static void add(int[] sum, int pixel, int sign) {
		sum[0] += sign * (pixel >>> 24);
		sum[1] += sign * ((pixel >> 16) & 0xff);
		sum[2] += sign * ((pixel >> 8) & 0xff);
		sum[3] += sign * (pixel & 0xff);
	}
}
