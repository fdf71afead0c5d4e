/*
 * Binds discover articles to rows showing a title, digest, favourite count, video marker and
 * thumbnail. Each getView call inflates a new row and reads the DiscoverMainBean at that position.
 * A null bean leaves the layout's defaults in place. Thumbnails are loaded through the
 * application-wide bitmap loader, but only when the bean has an address.
 */
package com.norsaza.luckmom.pregnant.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.DiscoverMainBean;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

import java.util.List;

public class DiscoverMainAdapter extends BaseAdapter {

	private List<DiscoverMainBean> mListDiscover;
	private Context mContext;
	private static final String TAG = "DiscoverMainAdapter";

	public DiscoverMainAdapter(Context context, List<DiscoverMainBean> list) {
		mListDiscover = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mListDiscover.size();
	}

	@Override
	public Object getItem(int position) {
		return mListDiscover.get(position);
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
		holder.mImgViewTitleVideo = (ImageView) v
				.findViewById(R.id.discover_video_img);
		holder.mImgViewHeadface = (ImageView) v
				.findViewById(R.id.discover_img_photo);
		holder.mTxtTitle = (TextView) v.findViewById(R.id.discover_tv_title);
		holder.mTxtAbstract = (TextView) v
				.findViewById(R.id.discover_tv_abstract);
		holder.mImgViewLike = (ImageView) v.findViewById(R.id.discover_img_like);
		holder.mTxtLikeNum = (TextView) v.findViewById(R.id.discover_tv_likenum);

		v.setTag(holder);

		DiscoverMainBean lBean = mListDiscover.get(position);
		if (lBean != null) {
			// When StringUtils.isEmpty reports the title as empty, an empty string is shown
			// instead. The digest below is handled the same way.
			holder.mTxtTitle
					.setText((StringUtils.isEmpty(lBean.getTitle()) ? ""
							: lBean.getTitle()));

			// Any positive have_video value, such as 1 or 3, shows the marker. Zero or a negative
			// value hides it with GONE.
			if (lBean.getHave_video() > 0) {
				holder.mImgViewTitleVideo.setVisibility(View.VISIBLE);
			} else {
				holder.mImgViewTitleVideo.setVisibility(View.GONE);
			}

			// With an empty thumbnail address, loadImage is never called, so the photo view keeps
			// the image defined in the layout.
			if (!TextUtils.isEmpty(lBean.getAr_thumb_img())) {

				Bitmap bitmap = LMApplication
						.getInstance()
						.mBitmapLoader
						.loadImage(holder.mImgViewHeadface,
								lBean.getAr_thumb_img(), R.drawable.pregnantwoman);
				// A bitmap returned directly is set right away. A null return leaves the view to
				// the loader and its pregnantwoman placeholder.
				if (bitmap != null) {
					holder.mImgViewHeadface.setImageBitmap(bitmap);
				}
			}
			holder.mTxtAbstract
					.setText((StringUtils.isEmpty(lBean.getDigest()) ? ""
							: lBean.getDigest()));
			// String.valueOf turns the count into text, so a numeric value is never read by
			// setText(int) as a resource id.
			holder.mTxtLikeNum.setText(String.valueOf(lBean.getFavorite_cnt()));
		}
		return v;
	}

	/**
	 * Declared public and static, so code outside the adapter can name the type. getView stores a
	 * fresh instance as each row's tag.
	 */
	public static class ViewHolder {
		ImageView mImgViewHeadface;
		ImageView mImgViewTitleVideo;
		TextView mTxtTitle;
		TextView mTxtAbstract;
		ImageView mImgViewLike;
		TextView mTxtLikeNum;
	}

}
