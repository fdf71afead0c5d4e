/*
 * Shows a grid of uploaded pictures, identified by file ids, followed by one trailing add tile.
 * Picture tiles load their image through the shared bitmap loader and carry a delete button that
 * removes the id from the list the caller passed in. Tapping the add tile sends message 1 to the
 * handler given to the constructor, but only while fewer than nine ids are held.
 */
package com.norsaza.luckmom.pregnant.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private List<Integer> mListPicId;
	private Handler handler;

	public ImageAdapter(Context context, List<Integer> picIds, Handler messageHandler) {
		mContext = context;
		this.mListPicId = picIds;
		this.handler = messageHandler;
	}

	private void initBitmapUtils() {
	}

	@Override
	public int getCount() {
		// The count is one more than the number of ids. With 3 ids, positions 0 to 2 are pictures
		// and position 3 is the add tile.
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
		if (position < mListPicId.size()) {// 取消那个+++
			v = View.inflate(mContext, R.layout.layout_picture, null);
			ImageView ivPlus = (ImageView) v.findViewById(R.id.iv_picture);
			Button bDelete = (Button) v.findViewById(R.id.btn_delete_picture);
			bDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is an int, so List.remove(int) removes by index rather than by
					// Integer value. mListPicId is the list passed to the constructor, so the
					// caller's list loses the id too.
					mListPicId.remove(position);
					// Redrawing moves every later picture, and the add tile, down one position.
					ImageAdapter.this.notifyDataSetChanged();
				}
			});
			initBitmapUtils();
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
			ivPlus.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			v = View.inflate(mContext, R.layout.layout_picture, null);
			ImageView ivPlus = (ImageView) v.findViewById(R.id.iv_picture);
			v.findViewById(R.id.btn_delete_picture).setVisibility(View.GONE);
			ivPlus.setImageResource(R.drawable.add_photo);
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With 9 ids, the add tile sits at position 9, and a tap shows the limit toast
					// instead of messaging the handler.
					if (mListPicId.size() >= 0 && mListPicId.size() < 9) {
						handler.sendEmptyMessage(1);
					} else {
						CommonUtils.toastMsg(mContext, "最多只能上传9张照片");
					}
				}
			});
		}

		return v;
	}
}
