/*
 * Shows full images in a swipeable pager. The images are the file ids in the "images" extra, and
 * the pager opens at "image_position". The inner adapter builds one page per id and loads its
 * bitmap through the application's shared loader with a default icon. It removes each view when
 * the pager discards that page.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;

import java.util.List;

/**
 * 查看大图：extra "images" 是图片文件id列表，"image_position" 是先显示的一张，左右滑动翻页
 */
public class ImagePagerActivity extends BaseActivity {

	/**
	 * File ids from the intent; both getCount and instantiateItem read this list, so its size is
	 * the page count.
	 */
	private List<Integer> mListPicId;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);
		mListPicId = (List<Integer>) getIntent().getSerializableExtra("images");
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setCurrentItem(getIntent().getIntExtra("image_position", 0));
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mListPicId.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = getLayoutInflater().inflate(R.layout.item_pager_image, container, false);
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			// Each image address is built from a fixed file endpoint plus the file id at this
			// position.
			Bitmap bitmap = LMApplication.getInstance().mBitmapLoader.loadImage(imageView,
					"http://files.example/Sjtdfile/getFileSteamById?file_id=" + mListPicId.get(position),
					R.drawable.default_icon);
			// A bitmap returned at once is set directly; a null return leaves the view to the
			// loader.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
			// The view must be added to the container and returned, because isViewFromObject
			// matches pages to views by identity with this same object.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
