/*
 * Loads network images into ImageViews through a memory cache held by the loader instance. A hit
 * is returned for the caller to set; a miss shows the default image, downloads on one of three
 * pool threads, caches the result and sets it on the main thread only if the view still wants that
 * URL.
 */
package com.norsaza.luckmom.pregnant.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片异步加载，内存缓存。已缓存则直接返回；否则先显示默认图，后台下载后在主线程设置
 */
public class BitmapLoader {
	/**
	 * The cache budget is an eighth of the heap, counted in bitmap bytes: a 64 MB heap allows 8
	 * MB.
	 */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final ExecutorService mPool = Executors.newFixedThreadPool(3);
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	// 每个ImageView最后请求的URL，列表复用时只显示最新的
	private final Map<ImageView, String> mViewUrls = new WeakHashMap<ImageView, String>();

	public Bitmap loadImage(final ImageView imageView, final String url, int defaultRes) {
		Bitmap bitmap = url == null ? null : mCache.get(url);
		if (bitmap != null) {
			// Recording the URL on a hit as well keeps an older pending download from overwriting
			// this image.
			mViewUrls.put(imageView, url);
			return bitmap;
		}
		imageView.setImageResource(defaultRes);
		if (StringUtils.isEmpty(url)) {
			return null;
		}
		mViewUrls.put(imageView, url);
		mPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = download(url);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (loaded != null && url.equals(mViewUrls.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
		return null;
	}

	public void removeFromCache(String url) {
		mCache.remove(url);
	}

	private Bitmap download(String url) {
		try (InputStream in = new URL(url).openStream()) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap != null) {
				mCache.put(url, bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
