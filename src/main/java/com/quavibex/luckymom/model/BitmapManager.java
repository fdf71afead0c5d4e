/*
 * Loads images into ImageViews with a three-level lookup: first an in-process map of
 * soft-referenced bitmaps, then a file in the app's files directory named by MD5.MD5Encode of the
 * URL, and finally a download on a shared five-thread pool. All instances share the static cache,
 * pool and view-to-URL map; only the default bitmap belongs to each instance. A download result
 * comes back through a Handler on the thread that called queueJob. It is shown only if the view
 * still wants that URL and is then written to disk, while downloadBitmap itself fills the memory
 * cache. downImage is a separate plain HTTP fetch that returns raw bytes.
 */
package com.quavibex.luckymom.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.net.ApiClient;
import com.quavibex.luckymom.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapManager {

	/**
	 * Keyed by the MD5 encoding of the URL. Values are soft references the garbage collector may
	 * clear, so a present key can still yield null. Every access locks on the map itself.
	 */
	private static HashMap<String, SoftReference<Bitmap>> cache;
	private static ExecutorService pool;
	/**
	 * Records the URL most recently requested for each view. A later load for the same view
	 * replaces it, which lets the handler drop results of older downloads. Weak keys let discarded
	 * views fall out of the map.
	 */
	private static Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());// 将要下载Bitmap的ImageView
																	// 存放在弱引用WeakHashMap
	private Bitmap defaultBmp;

	static {
		cache = new HashMap<String, SoftReference<Bitmap>>();
		// At most five downloads run at once; further jobs wait in the pool's queue.
		pool = Executors.newFixedThreadPool(5);
	}

	public BitmapManager() {

	}

	public BitmapManager(Bitmap def) {
		this.defaultBmp = def;
	}

	/**
	 * 设置默认图片
	 * 
	 * @param bmp
	 */
	public void setDefaultBmp(Bitmap bmp) {
		defaultBmp = bmp;
	}

	/**
	 * Uses the instance default bitmap, scales downloads to 111 by 111 and rounds corners.
	 */
	public void loadBitmap(Activity context, String url, ImageView imageView) {
		loadBitmap(context, url, imageView, defaultBmp, 111, 111, true);
	}

	public void loadBitmap(Activity context, String url, ImageView imageView,
			Bitmap defaultBmp) {
		loadBitmap(context, url, imageView, defaultBmp, true);
	}

	public void loadBitmap(Activity context, String url, ImageView imageView,
			Bitmap defaultBmp, boolean roundConer) {
		loadBitmap(context, url, imageView, defaultBmp, 111, 111, roundConer);
	}

	/**
	 * 加载图片 1. 通过检测软引用缓存 2. 不存在，再通过文件目录查找， 3. 不存在，则下载（下载完成后把图片保存到软引用和文件目录作为2级缓存）
	 * 根据宽度，缩放图片,如果width<0，则不缩放
	 * 
	 * @param url
	 * @param imageView
	 * @param width
	 * @param height
	 */
	public void loadBitmap(Activity context, String url, ImageView imageView,
			Bitmap defaultBmp, int width, int height, boolean roundConer) {
		// update the HashMap
		imageViews.put(imageView, url);// 放入将要显示图片的imageView

		// get the bitmap from cache
		Bitmap bitmap = getBitmapFromCache(url);

		// A memory hit is rounded with radius 30, a file hit below with 14, and a fresh download
		// with 0. The same image can therefore look different depending on where it came from.
		if (bitmap != null) {
			if (roundConer) {
				bitmap = ImageUtils.getRoundedCornerBitmap(context, bitmap,30.0f);
			}
			imageView.setImageBitmap(bitmap);// 从cache中获得
		} else {// 否则先显示默认图片，然后取得图片到线程池中

			// The existence check builds the path in the files directory, but the read itself is
			// delegated to ImageUtils.getBitmap with only the file name.
			String filename = MD5.MD5Encode(url);
			String filepath = imageView.getContext().getFilesDir()
					+ File.separator + filename;
			File file = new File(filepath);
			if (file.exists() && file.isFile()) {
				try {
					Bitmap bmp = ImageUtils.getBitmap(imageView.getContext(),
							filename);
					if (roundConer) {
						bmp = ImageUtils.getRoundedCornerBitmap(context, bmp, 14.0f);
					}
					imageView.setImageBitmap(bmp);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {

				// The placeholder replaces any image left from earlier use of the view while the
				// download runs.
				imageView.setImageBitmap(defaultBmp);
				queueJob(context, url, imageView, width, height);
			}

		}
	}

	/**
	 * Follows the same lookup order as loadBitmap, but passes every source through
	 * getRoundedCornerBitmap with radius 0 and never reads roundConer.
	 */
	public void loadBitmapFull(Activity context, String url,
			ImageView imageView, Bitmap defaultBmp, int width, int height,
			boolean roundConer) {
		// update the HashMap
		imageViews.put(imageView, url);// 放入将要显示图片的imageView

		// get the bitmap from cache
		Bitmap bitmap = getBitmapFromCache(url);

		if (bitmap != null) {
			bitmap = ImageUtils.getRoundedCornerBitmap(context, bitmap, 0.0f);
			imageView.setImageBitmap(bitmap);// 从cache中获得
		} else {// 否则先显示默认图片，然后取得图片到线程池中
			String filename = MD5.MD5Encode(url);
			String filepath = imageView.getContext().getFilesDir()
					+ File.separator + filename;
			File file = new File(filepath);
			if (file.exists() && file.isFile()) {
				try {
					Bitmap bmp = ImageUtils.getBitmap(imageView.getContext(),
							filename);
					bmp = ImageUtils.getRoundedCornerBitmap(context, bmp, 0.0f);
					imageView.setImageBitmap(bmp);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {

				imageView.setImageBitmap(defaultBmp);
				queueJob(context, url, imageView, width, height);
			}

		}
	}

	/**
	 * 从缓存中获取图片
	 * 
	 * @param url
	 * @return
	 */
	public Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap = null;
		synchronized (cache) {
			// containsKey and get act as one step only because both run inside the synchronized
			// block.
			if (cache.containsKey(MD5.MD5Encode(url))) {
				bitmap = cache.get(MD5.MD5Encode(url)).get();
			}
		}
		return bitmap;
	}

	/**
	 * 先从内存缓存中获取图片，如果没有则开启线程从网络上获取图片
	 * 
	 * @param url
	 * @param imageView
	 */
	public void queueJob(final Activity context, final String url,
			final ImageView imageView, final int width, final int height) {/* Create handler in UI thread. */
		// The no-argument Handler binds to the Looper of the calling thread, so queueJob must run
		// on a thread with a Looper, normally the UI thread, where handleMessage then runs.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String tag = imageViews.get(imageView);
				// Example: a view is bound to URL A, then reused for URL B before A finishes. The
				// map now holds B, so A's result is neither shown nor saved.
				if (tag != null && tag.equals(url)) {
					if (msg.obj != null) {

						Bitmap bit = ImageUtils.getRoundedCornerBitmap(context,
								(Bitmap) msg.obj, 0.0f);
						imageView.setImageBitmap(bit);
						
						// Saves the unrounded downloaded bitmap, so a later load finds it on disk
						// once the soft reference is cleared. A save failure is only logged.
						try {
							ImageUtils.saveImage(imageView.getContext(),
									MD5.MD5Encode(url), (Bitmap) msg.obj);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};

		// 线程池中取得线程 来执行 网络下载图片的需求
		pool.execute(new Runnable() {
			public void run() {
				Message message = Message.obtain();
				// Runs on a pool thread. A null result still sends a message, which the handler
				// then skips.
				message.obj = downloadBitmap(url, width, height);
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * 从一个URL加载一个Bitmap图片
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap downloadBitmap(String url, int width, int height) {
		Bitmap bitmap = null;
		try {
			SoftReference<Bitmap> ref;
			synchronized (cache) {
				// Checks the soft cache again because another job may have fetched the same URL in
				// the meantime.
				ref = cache.get(MD5.MD5Encode(url));
			}
			if (ref != null && (bitmap = ref.get()) != null) {// 已上下载过
				Log.i("downcache", "download from cache " + url);
				return bitmap;
			} else {
				Log.i("downcache", "down from url " + url);
				bitmap = ApiClient.getNetBitmap(url);
				// Scaling happens only when both sizes are positive. With the 111 defaults, every
				// download is stored at 111 by 111, and that scaled copy is what the cache holds.
				if (width > 0 && height > 0) {
					bitmap = Bitmap.createScaledBitmap(bitmap, width, height,
							true);
				}
				synchronized (cache) {
					cache.put(MD5.MD5Encode(url), new SoftReference<Bitmap>(bitmap));// 加入软引用
																						// 缓存
				}
			}
		} catch (AppException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
		}
		Log.d("download bitmap", "bitmap = " + bitmap);
		return bitmap;
	}

	/**
	 * 从一个URL加载一个Bitmap图片
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap downloadBitmapSdCache(String url, int width,
			int height, Context context) {
		// Disk-only variant that never touches the memory cache. It checks the context's files
		// directory for the MD5-named file and saves each download there after optional scaling.
		Bitmap bitmap = null;
		try {
			String currentName = MD5.MD5Encode(url);

			File file = new File(context.getFilesDir(), currentName);
			if (file.exists()) {
				Log.i("downcache", "download from cache " + url);
				bitmap = ImageUtils.getBitmap(context, MD5.MD5Encode(url));
				return bitmap;
			} else {
				Log.i("downcache", "down from url " + url);
				bitmap = ApiClient.getNetBitmap(url);
				if (width > 0 && height > 0) {
					bitmap = Bitmap.createScaledBitmap(bitmap, width, height,
							true);
				}
				ImageUtils.saveImage(context, MD5.MD5Encode(url), bitmap);
			}
		} catch (AppException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
		}
		Log.d("download bitmap", "bitmap = " + bitmap);
		return bitmap;
	}

	/**
	 * Fetches the URL with a GET and a 5-second connect timeout, copying the body in 1024-byte
	 * chunks. A non-200 status or any exception yields the bytes gathered so far, often an empty
	 * array, and the result is never null.
	 */
	public static byte[] downImage(String str) {
		URL url;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			url = new URL(str);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == 200) {
				is = conn.getInputStream();

				byte[] buff = new byte[1024];
				int len;
				while ((len = is.read(buff)) != -1) {
					outStream.write(buff, 0, len);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the stream and disconnecting in finally releases the connection on both
			// success and failure.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return outStream.toByteArray();
	}
}
