/*
 * Lets the user attach a photo and a caption to a meal record and send both to the server.
 * onCreate shows a 150x150 thumbnail of the chosen image, then downsamples and recompresses it
 * into image02.jpg on external storage. Tapping complete uploads that file on a worker thread,
 * then hands a Meal/addMealDetail task to LoadingActivity with request code 60. onActivityResult
 * passes the returned MealList back to the caller with result code 1 and closes this screen.
 */
package com.quavibex.luckymom.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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
import com.quavibex.luckymom.model.MFile;
import com.quavibex.luckymom.model.MealList;
import com.quavibex.luckymom.net.ApiClient;
import com.quavibex.luckymom.utils.ImageUtils;
import com.quavibex.luckymom.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class AddDetailActivity extends BaseActivity implements
        View.OnClickListener {

    private EditText edit_upload;
    private ImageView image_upload;

    private ImageUtils imageUtils = new ImageUtils();

    private Intent in;

    private ApiClient client = new ApiClient();

    private MFile mFile;

    private String path_image = "";
    /**
     * Meal type sent to the server, read from the sjtd preferences on each click and defaulting to
     * 1.
     */
    private int which_dinner;

    private String saveDir;

    private List<MealList> list;

    private SharedPreferences share, share_photo;

    /**
     * Guards against a second upload; it is set false on the first tap and not set back in this
     * class, so later taps only show the wait toast.
     */
    private boolean isFlag = true;

    private DisplayMetrics dm;

    private TextView complete;

    private SharedPreferences.Editor editor;

    private String fileName;

    private RelativeLayout rl_2;

    private Context context = this;

    /**
     * Path of the source image; when choose_camer is 1 it is replaced by the camera's image02.jpg
     * path.
     */
    String cursor_path;

    private int choose_camer;

    private String new_path;

    /**
     * Built as a field, so it attaches to the looper of the thread that creates the activity, the
     * main thread, and lets the worker thread hide the progress overlay rl_2.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            rl_2.setVisibility(View.GONE);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_detail);
        complete = (TextView) findViewById(R.id.complete);
        edit_upload = (EditText) findViewById(R.id.edit_upload);
        image_upload = (ImageView) findViewById(R.id.image_upload);
        rl_2 = (RelativeLayout) findViewById(R.id.chanjian_add_pic_rl2);
        share = getSharedPreferences("sjtd", Context.MODE_APPEND);
        share_photo = getSharedPreferences("sjtd_photo", Context.MODE_APPEND);
        in = getIntent();
        dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager wm = this.getWindowManager();
        int screenWidth = wm.getDefaultDisplay().getWidth();
        image_upload.setMinimumWidth(screenWidth / 3);
        image_upload.setMinimumHeight(screenWidth / 3);

        // choose_camer 1 means the photo came from the camera into image02.jpg; it is then set to
        // 2, so the upload thread never sees 1.
        cursor_path = getIntent().getStringExtra("cursor_path");
        choose_camer = getIntent().getIntExtra("choose_camer", 0);
        if (choose_camer == 1) {
            cursor_path = Environment.getExternalStorageDirectory() + "/image02.jpg";
            choose_camer = 2;
        }
        try {
            // Only the preview uses this thumbnail; an IOException skips setImageBitmap, leaving
            // the ImageView without the preview while the rest of setup continues.
            Bitmap bm = ImageUtils.createImageThumbnail(this, cursor_path, cursor_path, 150, 150);
            image_upload.setImageBitmap(bm);
        } catch (IOException e) {
            e.printStackTrace();
        }

        complete.setOnClickListener(this);

        File file_old = new File(cursor_path);
        double d = file_old.length() / 1024 / 1024;

        // The source is decoded before image02.jpg is deleted below, because for camera photos
        // cursor_path is that same file; reversing the order would delete the image before it is
        // read.
        Bitmap bitmap = getimage(cursor_path);

        File sd_exits = new File(Environment.getExternalStorageDirectory() + "/image02.jpg");
        if (sd_exits.exists()) {
            sd_exits.delete();
        }
        try {
            // The upload always reads this rewritten file, never cursor_path itself, so the server
            // receives the downsampled copy.
            ImageUtils.saveImageToSD(Environment.getExternalStorageDirectory() + "/image02.jpg", bitmap, 5);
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
    public void onClick(View view) {
        int which_did = getIntent().getIntExtra("camera", 30);
            which_dinner = share.getInt("which_dinner", 1);
        switch (view.getId()) {
            case R.id.complete:
                if (isFlag) {
                    isFlag = false;
                    rl_2.setVisibility(View.VISIBLE);
                    edit_upload.setFocusable(false);
                    // Network work runs off the main thread; the overlay shown just above stays
                    // visible until the handler message arrives.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                   if (choose_camer == 1) {
                                       mFile = ApiClient.uploadFile(appContext, new File(Environment.getExternalStorageDirectory() + "/image02.jpg"), 1);
                                   }else {
                                       mFile = ApiClient.uploadFile(appContext, new File(Environment.getExternalStorageDirectory() + "/image02.jpg"), 1);
                                   }
                            } catch (AppException e) {
                                e.printStackTrace();
                                // On failure the overlay is hidden and RequestAddDetail is
                                // skipped, since it needs mFile from a successful upload.
                                handler.sendEmptyMessage(0);
                                return;
                            }
                            handler.sendEmptyMessage(0);
                            // Runs on the worker thread right after the upload, with the meal type
                            // that was read when complete was tapped.
                            RequestAddDetail(which_dinner);
                        }
                    }).start();
                } else {
                    Toast.makeText(this, "正在操作，请稍后！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    // 发起添加菜肴的请求
    private void RequestAddDetail(int which_dinner) {
        Intent intent = new Intent(this, LoadingActivity.class);
        Bundle mBundle = new Bundle();
        HashMap params = new HashMap();
        params.put("user_id", appContext.getLoginUid());
        params.put("meal_type", which_dinner);
        params.put("meal_date", getIntent().getStringExtra("date"));
        params.put("meal_time", StringUtils.getTime());
        // Needs the file id from the upload that ran just before this call.
        params.put("img_file_id", mFile.getFile_id()); // 图片
        params.put("img_file_desc", edit_upload.getText().toString()); // 图片描述
        // Request id 60 in the Task matches the request code below and the check in
        // onActivityResult, which expects result code 1 with a result extra or -1 with an error
        // extra.
        Task task = new Task(60, params, 2,
                "Meal/addMealDetail", MealList.class, "parseChanJian");
        mBundle.putSerializable("task", task);
        intent.putExtras(mBundle);
        startActivityForResult(intent, 60);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 60) {

            if (resultCode == 1) {
                Toast.makeText(this, "操作成功.....", Toast.LENGTH_SHORT).show();
                // The parsed MealList is forwarded unchanged under the same result key, with
                // result code 1, to whoever started this screen.
                MealList mean = (MealList) data.getSerializableExtra("result");
                Intent intent = new Intent();
                intent.putExtra("result", mean);
                setResult(1, intent);
                this.finish();
            } else if (resultCode == -1) {
                AppException error = (AppException) data.getSerializableExtra("error");
                error.makeToast(this);
            }
        }
        // Reached for every result, whatever the request or result code, so this screen always
        // closes once LoadingActivity returns.
        this.finish();

    }

    /**
     * Decodes only the bounds first, then picks a sample size from the longer side. For 3000x2000,
     * be = 3000/400 = 7. For 2000x3000, be = 3000/600 = 5. Square images are scaled by width.
     */
    private Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight, so the size is known without loading pixels.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 600f;// 这里设置高度为600f
        float ww = 400f;// 这里设置宽度为400f
        int be = 1;
        // A 300x200 image meets neither branch and keeps be at 1, so small images are decoded at
        // full size.
        if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) be = 1;
        // BitmapFactory rounds inSampleSize down to a power of two, so be = 7 decodes as if it
        // were 4.
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds设回false了
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
    }


    /**
     * Starts at JPEG quality 50. The loop runs only while that output is over 1000 KB (1,024,000
     * bytes). Each retry lowers options by 10, starting from 50, so the first retry uses 40.
     */
    private Bitmap compressImage(Bitmap image) {


        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 质量压缩方法，以50的质量把压缩后的数据存放到baos中


        int options = 50;


        // Integer division means a 1,025,023-byte output (1000 after dividing by 1024) still ends
        // the loop, while 1,025,024 bytes (1001) runs it again.
        while ((baos.toByteArray().length / 1024) > 1000) { // 循环判断如果压缩后图片是否大于1000kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            options -= 10;// 每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
        }


        // Decoding the JPEG bytes back gives a bitmap with the lower-quality pixels; its in-memory
        // size depends on the dimensions, not on the compressed length.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;

    }

}
