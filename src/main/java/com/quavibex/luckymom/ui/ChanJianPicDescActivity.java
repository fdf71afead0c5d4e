/*
 * Shows a chosen or just-captured photo as a thumbnail, rewrites it as a downscaled JPEG at
 * image.jpg on external storage, and on tapping complete uploads that file and records it with the
 * entered description. onCreate prepares the file before any tap. onClick runs the upload on a
 * worker thread, which stores the returned MFile and then calls RequestAddExamFile to start
 * LoadingActivity with request code 70. The isPrss flag blocks repeat taps, rl_2 is the busy
 * overlay hidden through the handler, and onActivityResult passes the saved ChanJianDetailBean
 * back to the caller with result code 1.
 */
package com.quavibex.luckymom.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.model.ChanJianDetailBean;
import com.quavibex.luckymom.model.MFile;
import com.quavibex.luckymom.net.ApiClient;
import com.quavibex.luckymom.utils.ImageUtils;
import com.quavibex.luckymom.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class ChanJianPicDescActivity extends BaseActivity implements
		View.OnClickListener {

	/** 图片描述activity **/
	private int exam_id;
	private int user_exam_id;
	private TextView complete;
	private EditText edit_upload;
	private ImageView image_upload;
	private ImageUtils imageUtils = new ImageUtils();
	private ApiClient client = new ApiClient();
	private SharedPreferences.Editor editor;
	/**
	 * Source image path taken from the cursor_path extra, or the fixed image.jpg path when the
	 * photo came from the camera.
	 */
	String cursor_path;
	private RelativeLayout rl_2;
	/**
	 * A value of 1 in the intent means the photo was taken with the camera; onCreate changes it to
	 * 2 once cursor_path points at image.jpg.
	 */
	private int choose_camer; 
	/**
	 * True until the first tap on complete; it is set false there, so later taps only show a wait
	 * toast.
	 */
	private boolean isPrss = true;
	/**
	 * Written by the upload thread and read by RequestAddExamFile for its file id.
	 */
	private MFile mFile;
	
	/**
	 * Every message hides the busy overlay and its what value is ignored; one is sent after both
	 * failed and successful uploads.
	 */
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			rl_2.setVisibility(View.GONE);
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_detail);
		exam_id = getIntent().getIntExtra("exam_id", 0);
		user_exam_id = getIntent().getIntExtra("user_exam_id", 0);
		complete = (TextView) findViewById(R.id.complete);
		edit_upload = (EditText) findViewById(R.id.edit_upload);
		image_upload = (ImageView) findViewById(R.id.image_upload);
		rl_2 = (RelativeLayout) findViewById(R.id.chanjian_add_pic_rl2);
		WindowManager wm = this.getWindowManager();
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// Reserves a square a third of the screen wide, e.g. 360x360 on a 1080-pixel-wide display.
		image_upload.setMinimumWidth(screenWidth / 3);
		image_upload.setMinimumHeight(screenWidth / 3);
		cursor_path = this.getIntent().getStringExtra("cursor_path");
		choose_camer = this.getIntent().getIntExtra("choose_camer", 0);
		if (choose_camer == 1) {
			cursor_path = Environment.getExternalStorageDirectory()
					+ "/image.jpg";
			choose_camer = 2;
		}
		Bitmap bm;
		try {
			bm = ImageUtils.createImageThumbnail(this, cursor_path,
					cursor_path, 150,150);
			image_upload.setImageBitmap(bm);
		} catch (IOException e) {
			e.printStackTrace();
		}
		complete.setOnClickListener(this);

		File file_old = new File(cursor_path);
		long size_old = file_old.length();
		double old_size = size_old / 1024 / 1024;
		// The image is decoded before image.jpg is deleted, which matters in the camera case where
		// cursor_path is that same file.
		Bitmap bitmap = getimage(cursor_path);
		File sd_exits = new File(Environment.getExternalStorageDirectory()
				+ "/image.jpg");
		if (sd_exits.exists()) {
			sd_exits.delete();
		}
		try {
			ImageUtils.saveImageToSD(Environment.getExternalStorageDirectory()
					+ "/image.jpg", bitmap, 5);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void init() {
		
	}

	@Override
	public void refresh(Object... param) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complete:
			// The flag is cleared at once, on the UI thread, so a second tap before the upload
			// ends cannot start another one.
			if(isPrss){
				rl_2.setVisibility(View.VISIBLE);
				isPrss = false;
				edit_upload.setFocusable(false);
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							if (choose_camer == 1) {
								mFile = ApiClient
										.uploadFile(appContext, new File(Environment
												.getExternalStorageDirectory()
												+ "/image.jpg"), 1);
							} else {
								mFile = ApiClient
										.uploadFile(appContext, new File(Environment
												.getExternalStorageDirectory()
												+ "/image.jpg"), 1);
							}
							
						} catch (AppException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(0);
							return;
						}
						handler.sendEmptyMessage(0);
						// Runs on the worker thread only after mFile has been assigned, because
						// the request needs its file id.
						RequestAddExamFile();
					}
				}).start();
			}else{
				Toast.makeText(this, "正在操作，请稍后！", 0).show();
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * The first pass reads only the image size. The sample size then scales the longer side down
	 * toward 400 (landscape) or 600 (portrait). For example, 3000x2000 gives 3000/400 = 7, and
	 * 2000x3000 gives 3000/600 = 5. Square images are scaled by width.
	 */
	private Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 600f;
		float ww = 400f;
		int be = 1;
		if (w >= h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return compressImage(bitmap);
	}

	/**
	 * Encodes at JPEG quality 50. While the result is over 1000 KB, it lowers the quality by 10
	 * and retries; e.g. 1200 KB at quality 50 triggers a second pass at 40. The final bytes are
	 * decoded back into a new Bitmap.
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		int options = 50;
		while (baos.toByteArray().length / 1024 > 1000) {
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = null;
		bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Result from the LoadingActivity started in RequestAddExamFile: code 1 carries the parsed
		// bean under result, and -1 carries an AppException under error.
		case 70:
			if (resultCode == 1) {
				Toast.makeText(this, "操作成功.....", 0).show();
				ChanJianDetailBean bean = (ChanJianDetailBean) data
						.getSerializableExtra("result");
				Intent intent = new Intent();
				intent.putExtra("result", bean);
				setResult(1, intent);
				finish();
			} else if (resultCode == -1) {
				((AppException) data.getSerializableExtra("error"))
						.makeToast(this);
			}
			break;

		default:
			break;
		}
	}
	
	
	private void RequestAddExamFile() {
		 Intent intent = new Intent(this,LoadingActivity.class);
		 Bundle mBundle = new Bundle();
		 HashMap<String, Object> params = new HashMap<String, Object>();
		 params.put("user_id", appContext.getLoginUid());
		 params.put("exam_date", StringUtils.getDate());
		 params.put("img_file_id", mFile.getFile_id());
		 params.put("img_file_desc", edit_upload.getText().toString().trim());
		 params.put("exam_id", exam_id);
		 // getIntExtra returns 0 when user_exam_id was absent, so the key is sent only for an
		 // existing exam record.
		 if(user_exam_id != 0){
			 params.put("user_exam_id", user_exam_id);
		 }
		 // Request code 70 matches the case handled in onActivityResult, and the response is
		 // parsed into ChanJianDetailBean.
		 Task task = new Task(70,params,2,"UserExam/addExamFile",ChanJianDetailBean.class,"parseChanJian");
		 mBundle.putSerializable("task", task);
		 intent.putExtras(mBundle);
		 startActivityForResult(intent, 70);
	}

}
