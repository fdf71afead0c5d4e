/*
 * Shows a single chat image at full size. The serialized DoctorServiceChatBean extra supplies an
 * image file id, which is appended to URLs.SJTDFILE_NEW and loaded with Universal Image Loader.
 * Pressing back finishes the screen directly.
 */
package com.quavibex.luckymom.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quavibex.luckymom.R;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.model.DoctorServiceChatBean;
import com.quavibex.luckymom.model.URLs;
import com.quavibex.luckymom.utils.ImageUtils;

public class DoctorBigImageActivity extends BaseActivity {

	private ImageView image;
	private String url;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_big_image);
		image = (ImageView) findViewById(R.id.doctor_big_image);
		// The shared ImageLoader is set up here so that ImageLoader.getInstance().displayImage can
		// be used below.
		ImageUtils.initImageLoader(this);
		// Clears the view before loading, caches on disk, scales exactly, decodes as RGB_565 at 2
		// bytes per pixel, follows EXIF orientation and fades in over 300 ms.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		
		DoctorServiceChatBean bean = new DoctorServiceChatBean();
		// The bean extra replaces the object built on the previous line.
		bean = (DoctorServiceChatBean) this.getIntent().getSerializableExtra("bean");
		
		url = URLs.SJTDFILE_NEW + bean.getImg_file_id();
		ImageLoader.getInstance().displayImage(url, image, options,
				new SimpleImageLoadingListener() {

				});
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... param) {

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// Only the key-down of back is consumed; its key-up and all other keys go to the default
		// handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;// 返回true，不再传递，由自己消耗
		} else
			return super.dispatchKeyEvent(event);
	}

}
