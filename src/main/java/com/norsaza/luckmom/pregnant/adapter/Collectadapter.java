/*
 * Binds a list of collected articles to rows of the discover layout. Each call inflates a fresh
 * row and fills the title, digest, thumbnail and favourite count from the CollectBean at that
 * position. Images go through the application-wide bitmap loader, which is given the target view
 * and a placeholder drawable. Any bitmap it returns directly is set on the view at once.
 */
package com.norsaza.luckmom.pregnant.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.CollectBean;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

import java.util.List;

public class Collectadapter extends BaseAdapter {

	private List<CollectBean> mListCollect;
	private Context mContext;

	public Collectadapter(Context context, List<CollectBean> list) {
		mListCollect = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mListCollect.size();
	}

	@Override
	public Object getItem(int position) {
		return mListCollect.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.adapter_discover_main, null);
		holder.mImgViewHeadface = (ImageView) v
				.findViewById(R.id.discover_img_photo);
		holder.mTxtTitle = (TextView) v.findViewById(R.id.discover_tv_title);
		holder.mTxtAbstract = (TextView) v
				.findViewById(R.id.discover_tv_abstract);
		holder.mImgViewLike = (ImageView) v.findViewById(R.id.discover_img_like);
		holder.mTxtLikeNum = (TextView) v.findViewById(R.id.discover_tv_likenum);

		v.setTag(holder);

		CollectBean lBean = mListCollect.get(position);
		// A null bean leaves the inflated row showing whatever the layout defines.
		if (lBean != null) {
			// When StringUtils.isEmpty reports the title as empty, an empty string is shown
			// instead of the raw value. The thumbnail address and the digest are handled the same
			// way.
			holder.mTxtTitle
					.setText((StringUtils.isEmpty(lBean.getTitle()) ? ""
							: lBean.getTitle()));
			// pregnantwoman is the placeholder handed to the loader. An empty thumbnail address is
			// still passed to loadImage as an empty string.
			Bitmap bitmap = LMApplication

					.getInstance().mBitmapLoader.loadImage(
							holder.mImgViewHeadface,
							(StringUtils.isEmpty(lBean.getAr_thumb_img()) ? ""
									: lBean.getAr_thumb_img()),
							R.drawable.pregnantwoman);
			if (bitmap != null) {
				holder.mImgViewHeadface.setImageBitmap(bitmap);
			}
			holder.mTxtAbstract
					.setText((StringUtils.isEmpty(lBean.getDigest()) ? ""
							: lBean.getDigest()));
			// String.valueOf turns the count into text, so a numeric count is never taken by
			// setText(int) as a string resource id.
			holder.mTxtLikeNum.setText(String.valueOf(lBean.getFavorite_cnt()));
		}
		return v;
	}

	private class ViewHolder {
		ImageView mImgViewHeadface;
		TextView mTxtTitle;
		TextView mTxtAbstract;
		ImageView mImgViewLike;
		TextView mTxtLikeNum;
	}

}
