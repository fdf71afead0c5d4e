// Stand-in for xUtils 2's BitmapUtils (an ImageView's picture loaded from a URL on a background thread): written from the app's calls.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {
    /** The last URL asked for each view (main thread only; compared by identity), so a recycled list row keeps its own picture. */
    private static final Map<ImageView, String> wanted = new WeakHashMap<>();
    private int loadingImage;
    private int failedImage;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    /** The library keeps its caches under the context; this stand-in keeps none. */
    public BitmapUtils(Context context) {
    }

    public void configDefaultLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void configDefaultLoadFailedImage(int resId) {
        failedImage = resId;
    }

    public void configDefaultBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
    }

    public void display(ImageView view, String url) {
        if (loadingImage != 0) {
            view.setImageResource(loadingImage);
        }
        wanted.put(view, url);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = bitmapConfig;
        int failed = failedImage;
        Thread worker = new Thread(() -> {
            Bitmap bitmap = load(url, options);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (wanted.get(view) != url) {
                    return;
                }
                wanted.remove(view);
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else if (failed != 0) {
                    view.setImageResource(failed);
                }
            });
        }, "BitmapUtils " + url);
        worker.setDaemon(true);
        worker.start();
    }

    private static Bitmap load(String url, BitmapFactory.Options options) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() >= 300) {
                    return null;
                }
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in, null, options);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
