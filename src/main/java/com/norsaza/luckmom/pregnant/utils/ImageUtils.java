/*
 * Loads bitmaps from file paths, optionally decoding at reduced size, and writes bitmaps out as
 * JPEG files.
 */
package com.norsaza.luckmom.pregnant.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：读取、压缩、保存
 */
public class ImageUtils {
	private static final int MAX_SIDE = 1024;// 压缩后长边上限(px)

	public static Bitmap loadImg(String path) {
		return BitmapFactory.decodeFile(path);
	}

	// 按指定宽高读取缩略图
	public static Bitmap loadImgThumbnail(String path, int width, int height) {
		// Stretches to exactly width by height, whatever the aspect.
		return Bitmap.createScaledBitmap(resizePhoto(path), width, height, true);
	}

	// 按比例缩小到长边不超过MAX_SIDE
	public static Bitmap resizePhoto(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Example: a 4000 x 3000 image gives side 4000; the sample size doubles 1, 2, 4 and stops
		// at 4, since 4000 / 4 = 1000 fits, so it decodes at 1000 x 750.
		int side = Math.max(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		while (side / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	// 保存为JPEG
	public static void saveImageToSD(Context context, String filePath, Bitmap bitmap, int quality) throws IOException {
		File file = new File(filePath);
		// Creates missing parent folders so the stream can open.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		out.close();
	}
}
