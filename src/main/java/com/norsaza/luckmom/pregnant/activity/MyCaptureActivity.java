/*
 * Reads a QR code from an image chosen in the gallery. The title's right button opens the system
 * picker, and onActivityResult decodes the chosen image with ZXing. A web link is then opened in
 * WebActivity, while any other text is shown as a toast. Every decoding failure ends in the same
 * scan-failed toast.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;

/**
 * 扫一扫。相机是设备，这里是替身：预览处只显示占位框；二维码从相册选的图片中识别（zxing），
 * 网址用WebActivity打开，其它内容提示出来
 */
public class MyCaptureActivity extends BaseActivity {
	private static final int REQUEST_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_scan);
		createTitle();
	}

	@Override
	public void createTitle() {
		mBlnTitleGoBack = true;
		mStrTitle = getString(R.string.ly_scan_qr_code);
		mStrTitleRight = getString(R.string.ly_photo_gallery_select);
		initTitleView();
		mVTitleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_PICK on external images returns the chosen image's content URI in the
				// reply's data.
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
						REQUEST_IMAGE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled pick comes back without data and is ignored, as are other request codes.
		if (requestCode != REQUEST_IMAGE || intent == null || intent.getData() == null) {
			return;
		}
		String lStrResult = null;
		InputStream lInput = null;
		try {
			lInput = getContentResolver().openInputStream(intent.getData());
			Bitmap lBitmap = BitmapFactory.decodeStream(lInput);
			// The pixel buffer holds width times height ints: a 1000x800 image needs 800,000 ints,
			// about 3.2 MB, on top of the bitmap. Running out of memory is caught below and shown
			// as a scan failure.
			int[] lPixels = new int[lBitmap.getWidth() * lBitmap.getHeight()];
			lBitmap.getPixels(lPixels, 0, lBitmap.getWidth(), 0, 0, lBitmap.getWidth(), lBitmap.getHeight());
			RGBLuminanceSource lSource = new RGBLuminanceSource(lBitmap.getWidth(), lBitmap.getHeight(), lPixels);
			// decode throws when no QR code is found, so reaching the code after the try means a
			// code was read.
			lStrResult = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(lSource))).getText();
		} catch (Exception e) {
			CommonUtils.toastMsg(this, getString(R.string.ly_scan_failed));
			return;
		} catch (OutOfMemoryError e) {
			CommonUtils.toastMsg(this, getString(R.string.ly_scan_failed));
			return;
		} finally {
			// The stream is closed on every path, including the early returns in the catch blocks.
			if (lInput != null) {
				try {
					lInput.close();
				} catch (IOException ignored) {
				}
			}
		}
		if (lStrResult.startsWith("http://") || lStrResult.startsWith("https://")) {
			Intent lIntent = new Intent(this, WebActivity.class);
			lIntent.putExtra("url", lStrResult);
			lIntent.putExtra("title", getString(R.string.ly_scan_qr_code));
			startActivity(lIntent);
			finish();
		} else {
			CommonUtils.toastMsg(this, lStrResult);
		}
	}
}
