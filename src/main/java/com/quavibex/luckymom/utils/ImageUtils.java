package com.quavibex.luckymom.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片操作工具包
 */
public class ImageUtils {

	/** 初始化ImageLoader（只初始化一次） */
	public static void initImageLoader(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build());
		}
	}

	/** 写图片到应用的文件目录 */
	public static void saveImage(Context context, String fileName, Bitmap bitmap) throws IOException {
		write(context.openFileOutput(fileName, Context.MODE_PRIVATE), bitmap, 100);
	}

	/** 写图片到指定路径 */
	public static void saveImageToSD(String filePath, Bitmap bitmap, int quality) throws IOException {
		File file = new File(filePath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		write(new FileOutputStream(file), bitmap, quality);
	}

	private static void write(OutputStream out, Bitmap bitmap, int quality) throws IOException {
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/** 读应用文件目录中的图片，没有时为null */
	public static Bitmap getBitmap(Context context, String fileName) {
		File file = new File(context.getFilesDir(), fileName);
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	/** 按宽高缩小读入图片 */
	public static Bitmap loadImgThumbnail(String filePath, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		opts.inSampleSize = Math.max(1, Math.min(opts.outWidth / Math.max(w, 1), opts.outHeight / Math.max(h, 1)));
		opts.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(filePath, opts);
		return bm == null ? null : zoomBitmap(bm, w, h);
	}

	/** 生成缩略图：读入 largeImagePath 并缩放，另存到 thumbfilePath（与原图同一路径时不覆盖原图） */
	public static Bitmap createImageThumbnail(Context context, String largeImagePath, String thumbfilePath,
			int w, int h) throws IOException {
		Bitmap thumb = loadImgThumbnail(largeImagePath, w, h);
		if (thumb == null) {
			throw new IOException("cannot decode " + largeImagePath);
		}
		if (!thumbfilePath.equals(largeImagePath)) {
			saveImageToSD(thumbfilePath, thumb, 100);
		}
		return thumb;
	}

	/** 放大缩小图片 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/** 获得圆角图片 */
	public static Bitmap getRoundedCornerBitmap(Context context, Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	public static Bitmap getRoundedCorner(Context context, Bitmap bitmap, int roundPx) {
		return getRoundedCornerBitmap(context, bitmap, roundPx);
	}
}
