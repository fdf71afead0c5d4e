/*
 * Shows a Bitmap passed as the bitmap Parcelable extra in an ImageView above a text field; init
 * and refresh do nothing.
 */
package com.quavibex.luckymom.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.login.BaseActivity;

public class DescribeActivity extends BaseActivity{

	private ImageView image_add;
	
	private EditText image_edit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.describe_image);
		image_add= (ImageView) findViewById(R.id.image_add);
		image_edit=(EditText) findViewById(R.id.image_edit);
		// If the extra is missing, getParcelableExtra returns null and the ImageView is left
		// without an image.
		Bitmap bitmap = this.getIntent().getParcelableExtra("bitmap");
		System.out.println("bitmap===>" + bitmap);
		image_add.setImageBitmap(bitmap);
	}
	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... param) {
		
	}

}
