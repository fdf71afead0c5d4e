/*
 * Read-only picture grid: one image per file id, loaded through the shared bitmap loader with
 * default_icon as the placeholder, and no delete or add controls. getCount still reports one extra
 * row, which getView renders with its image view set to GONE.
 */
package com.norsaza.luckmom.pregnant.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.LMApplication;

import java.util.List;

public class ImageShowAdapter extends BaseAdapter {
	private Context mContext;
	private List<Integer> mListPicId;

	public ImageShowAdapter(Context context, List<Integer> picIds) {
		mContext = context;
		this.mListPicId = picIds;
	}

	@Override
	public int getCount() {
		// With 2 ids, positions 0 and 1 show pictures and position 2 is the hidden trailing row.
		return mListPicId.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v;
		if (position < mListPicId.size()) {
			v = View.inflate(mContext, R.layout.layout_show_picture, null);
			ImageView ivPlus = (ImageView) v.findViewById(R.id.iv_picture);
			ivPlus.setVisibility(View.VISIBLE);
			Bitmap bitmap = LMApplication
					.getInstance()
					.mBitmapLoader
					.loadImage(
							ivPlus,
							"http://files.example/Sjtdfile/getFileSteamById?file_id="
									+ String.valueOf(mListPicId.get(position)),
							R.drawable.default_icon);
			if (bitmap != null) {
				ivPlus.setImageBitmap(bitmap);
			}
			// CENTER_CROP fills the tile and crops whichever side overflows.
			ivPlus.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			v = View.inflate(mContext, R.layout.layout_show_picture, null);
			ImageView ivPlus = (ImageView) v.findViewById(R.id.iv_picture);
			ivPlus.setVisibility(View.GONE);
		}

		return v;
	}
}
