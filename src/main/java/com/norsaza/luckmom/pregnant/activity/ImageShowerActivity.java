/*
 * Full-screen, title-less view of one chat image whose address comes in the "dir" extra. The image
 * is loaded through the shared bitmap loader with a default icon, and tapping it closes the
 * screen.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.LMApplication;

/**
 * 聊天图片原图：extra "dir" 是图片地址，点击关闭
 */
public class ImageShowerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_shower);
		ImageView lImgView = (ImageView) findViewById(R.id.show_img);
		Bitmap lBitmap = LMApplication.getInstance().mBitmapLoader.loadImage(lImgView, getIntent().getStringExtra("dir"),
				R.drawable.default_icon);
		// A bitmap returned at once is set directly; otherwise the view is left to the loader.
		if (lBitmap != null) {
			lImgView.setImageBitmap(lBitmap);
		}
		lImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
