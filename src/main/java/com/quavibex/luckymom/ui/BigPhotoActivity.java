/*
 * Shows full-screen the bitmap passed in the bitmap extra of the starting intent, and on the back
 * key opens BreakfastActivity with yes set to 1 before finishing.
 */
package com.quavibex.luckymom.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.login.BaseActivity;

public class BigPhotoActivity extends BaseActivity {

    private ImageView large_image;

    private Bitmap bm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.big_photo);
        large_image = (ImageView) findViewById(R.id.large_image);
        Intent in = getIntent();
        if (in != null) {
            // getParcelableExtra returns null when the extra is absent, and setImageBitmap then
            // leaves the view blank.
            bm = (Bitmap) in.getParcelableExtra("bitmap");
            System.out.println("显示界面========>>>>>>>" + bm);
            large_image.setImageBitmap(bm);
        }
    }

    @Override
    public void init() {

    }

    @Override
    public void refresh(Object... objects) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent in = new Intent(this, BreakfastActivity.class);
            in.putExtra("yes", 1);
            startActivity(in);
            finish();
        }
        // The back key is still passed on to the superclass after this screen has started
        // BreakfastActivity and finished.
        return super.onKeyDown(keyCode, event);
    }
}
