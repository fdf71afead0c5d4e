/*
 * Shows a vertical timeline of history records, one recycled row per RecordExamHistoryBean, using
 * a ViewHolder. Each row has connector lines chosen by its position, a description, and up to
 * three pictures fetched through LMApplication's bitmap loader. A pre-draw listener sizes the
 * connector lines to the height of the content block. The edit icon opens RecordExamActivity when
 * checkType is 1 and RecordGongGaoActivity otherwise, passing the bean. The delete icon asks for
 * confirmation and posts a delete request; on success it removes the bean, hides the supplied
 * viewGroup when nothing is left, and refreshes the list.
 */
package com.norsaza.luckmom.pregnant.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.activity.RecordExamActivity;
import com.norsaza.luckmom.pregnant.activity.RecordGongGaoActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.RecordExamHistoryBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RecordExamHistoryAdapter extends BaseAdapter {
	private List<RecordExamHistoryBean> mListRecordExam;
	private Context mContext;
	/**
	 * A value of 1 selects the exam screen and exam delete title; any other value selects
	 * RecordGongGaoActivity and its title.
	 */
	private int checkType;

	private void initBitmapUtils() {
	}

	/**
	 * Hidden by the delete callback once the last record is removed.
	 */
	private ViewGroup viewGroup;

	public RecordExamHistoryAdapter(Context cx, List<RecordExamHistoryBean> listRecord, int type, ViewGroup viewGrouop) {
		this.mListRecordExam = listRecord;
		this.mContext = cx;
		this.checkType = type;
		this.viewGroup = viewGrouop;
	}

	@Override
	public int getCount() {
		return mListRecordExam.size();
	}

	@Override
	public Object getItem(int position) {
		return mListRecordExam.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are inflated and looked up only for a new row. A recycled row reuses the holder
		// from its tag, so every field below must be reset on each bind.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_pregcheck_history, parent, false);

			viewHolder.mTxtRecordSportLineAll = (TextView) convertView.findViewById(R.id.record_sport_line_all);
			viewHolder.mTxtRecordSportLineAbove = (TextView) convertView.findViewById(R.id.record_sport_line_above);
			viewHolder.mTxtRecordSportLineBelow = (TextView) convertView.findViewById(R.id.record_sport_line_below);
			viewHolder.mPregCheckDecAndPic = (ViewGroup) convertView.findViewById(R.id.pregcheck_relative_dec_and_pic);
			viewHolder.mTxtDesc = (TextView) convertView.findViewById(R.id.pregcheck_tv_description);
			viewHolder.mImgViewRevise = (ImageView) convertView.findViewById(R.id.pregcheck_iv_revise);
			viewHolder.mImgViewDelete = (ImageView) convertView.findViewById(R.id.pregcheck_iv_delete);
			viewHolder.mLayDecAndPic = (RelativeLayout) convertView
					.findViewById(R.id.pregcheck_relative_dec_and_pic);
			viewHolder.mLayPicture = (LinearLayout) convertView.findViewById(R.id.pregcheck_linear_picture);
			viewHolder.mImgViewPicFirst = (ImageView) convertView.findViewById(R.id.pregcheck_pic_first);
			viewHolder.mImgViewPicSecond = (ImageView) convertView.findViewById(R.id.pregcheck_pic_second);
			viewHolder.mImgViewPicThird = (ImageView) convertView.findViewById(R.id.pregcheck_pic_third);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Connector lines follow position. With three rows, row 0 shows only the below line, row 1
		// only the full line and row 2 only the above line; a single row shows none.
		if (mListRecordExam.size() <= 1) {
			viewHolder.mTxtRecordSportLineAll.setVisibility(View.GONE);
			viewHolder.mTxtRecordSportLineAbove.setVisibility(View.GONE);
			viewHolder.mTxtRecordSportLineBelow.setVisibility(View.GONE);
		} else if (position == 0) {
			viewHolder.mTxtRecordSportLineAll.setVisibility(View.GONE);
			viewHolder.mTxtRecordSportLineAbove.setVisibility(View.GONE);
			viewHolder.mTxtRecordSportLineBelow.setVisibility(View.VISIBLE);
		} else if (position == mListRecordExam.size() - 1) {
			viewHolder.mTxtRecordSportLineAll.setVisibility(View.GONE);
			viewHolder.mTxtRecordSportLineAbove.setVisibility(View.VISIBLE);
			viewHolder.mTxtRecordSportLineBelow.setVisibility(View.GONE);
		} else {
			viewHolder.mTxtRecordSportLineAll.setVisibility(View.VISIBLE);
			viewHolder.mTxtRecordSportLineAbove.setVisibility(View.GONE);
			viewHolder.mTxtRecordSportLineBelow.setVisibility(View.GONE);
		}
		viewHolder.mLayDecAndPic.setVisibility(View.VISIBLE);
		if (mListRecordExam.size() > 0) {
			final RecordExamHistoryBean historyBean = (RecordExamHistoryBean) mListRecordExam.get(position);
			if (historyBean != null) {
				if (!StringUtils.isEmpty(historyBean.getDescription())) {
					viewHolder.mTxtDesc.setVisibility(View.VISIBLE);
					viewHolder.mTxtDesc.setText(historyBean.getDescription());
				} else {
					viewHolder.mTxtDesc.setVisibility(View.GONE);
				}
				initBitmapUtils();
				String pictrueIds = historyBean.getImg_files();
				if (!StringUtils.isEmpty(pictrueIds)) {
					// split drops trailing empty strings, so a value of "," yields zero ids and
					// hides the picture strip. With one id the whole string is passed, which
					// equals picIds[0] when there is no comma.
					String[] picIds = pictrueIds.split(",");
					viewHolder.mLayPicture.setVisibility(View.VISIBLE);
					if (picIds.length == 1) {
						displayPicture(viewHolder.mImgViewPicFirst, pictrueIds);
						// Unused slots are cleared so a recycled row does not keep pictures from
						// an earlier record.
						viewHolder.mImgViewPicSecond.setImageDrawable(null);
						viewHolder.mImgViewPicThird.setImageDrawable(null);
					} else if (picIds.length == 2) {
						displayPicture(viewHolder.mImgViewPicFirst, picIds[0]);
						displayPicture(viewHolder.mImgViewPicSecond, picIds[1]);
						viewHolder.mImgViewPicThird.setImageDrawable(null);
					} else if (picIds.length >= 3) {
						// Ids after the third are ignored.
						displayPicture(viewHolder.mImgViewPicFirst, picIds[0]);
						displayPicture(viewHolder.mImgViewPicSecond, picIds[1]);
						displayPicture(viewHolder.mImgViewPicThird, picIds[2]);
					} else {
						viewHolder.mLayPicture.setVisibility(View.GONE);
					}
				} else {
					viewHolder.mLayPicture.setVisibility(View.GONE);
				}
				// The flag keeps one listener per holder. A recycled row keeps its holder and
				// views, so adding a listener on each bind would stack listeners on the same
				// observer.
				if (!viewHolder.preDrawListenerAdded) {
					viewHolder.preDrawListenerAdded = true;
					ViewTreeObserver vto = viewHolder.mPregCheckDecAndPic.getViewTreeObserver();
					vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							int height = viewHolder.mPregCheckDecAndPic.getMeasuredHeight();
							// Set only on a change: setHeight asks for a new layout, which measures the rows again.
							if (viewHolder.mTxtRecordSportLineAll.getMinHeight() != height) {
								viewHolder.mTxtRecordSportLineAll.setHeight(height);
								// TextView.setHeight takes pixels and sets both minimum and
								// maximum height, so getMinHeight reflects the last height set.
								// The below line is made 28 pixels shorter than the content block.
								viewHolder.mTxtRecordSportLineBelow.setHeight(height - 28);
							}
							return true;
						}
					});
				}

				// Replaced on each bind so the click uses this row's historyBean rather than one
				// from an earlier binding of the recycled view.
				viewHolder.mImgViewRevise.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent reviseCheckIntent;
						if (checkType == 1) {
							reviseCheckIntent = new Intent(mContext, RecordExamActivity.class);
						} else {
							reviseCheckIntent = new Intent(mContext, RecordGongGaoActivity.class);
						}
						// Passing the bean requires RecordExamHistoryBean to be Serializable or
						// Parcelable. The receiver also gets fromCheckHistory set to true and the
						// exam date.
						reviseCheckIntent.putExtra("checkHistoryBean", historyBean);
						reviseCheckIntent.putExtra("fromCheckHistory", true);
						reviseCheckIntent.putExtra("date", historyBean.getExam_date());
						mContext.startActivity(reviseCheckIntent);
					}
				});
				if (checkType == 1) {
					// Stored on the holder and read when the delete dialog opens.
					viewHolder.strTitle = mContext.getString(R.string.ly_delete_check_history);
				} else {
					viewHolder.strTitle = mContext.getString(R.string.ly_delete_record_gonggao_title);
				}
				/**
				 * 删除记录
				 */
				viewHolder.mImgViewDelete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The button labelled cancel is set as the positive button and does
						// nothing. The one labelled sure is the negative button and starts the
						// delete.
						new AlertDialog(mContext).builder().setMsg(viewHolder.strTitle)
								.setPositiveButton(mContext.getResources().getString(R.string.ly_cancel), new View.OnClickListener() {

									@Override
									public void onClick(View v) {
									}
								}).setNegativeButton(mContext.getResources().getString(R.string.sure), new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										RequestDeleteExam(historyBean.getUser_id(), historyBean.getId(), historyBean);
									}
								}).show();
					}
				});
			}
		}
		return convertView;
	}

	private void displayPicture(ImageView view, String picId) {
		// An empty id gives an empty URL. Otherwise the id is parsed with Integer.valueOf, so an
		// id with spaces or non-digits, such as " 13" from "12, 13", throws NumberFormatException.
		// The view and default_icon go to the loader, and only a non-null returned bitmap is set
		// here.
		Bitmap bitmap = LMApplication
				.getInstance()
				.mBitmapLoader
				.loadImage(
						view,
						StringUtils.isEmpty(picId) ? "" : "http://api.example/Sjtdfile/getFileSteamById?file_id="
								+ Integer.valueOf(picId), R.drawable.default_icon);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
	}

	/**
	 * 删除体检记录
	 */
	private void RequestDeleteExam(int user_id, int examId, final RecordExamHistoryBean historyBean) {
		// Sends user_id and user_exam_id as form pairs. The start, stop and failure callbacks do
		// nothing, so after a failure the row stays.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
		list.add(new BasicNameValuePair("user_exam_id", String.valueOf(examId)));
		ApiClient.postNormal(mContext, "http://api.example/UserExam/delExam", list, new NetWorkLisner() {

			@Override
			public void onStop() {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onResultSuccess(JsonElement bizdata) {
				// remove(Object) drops the first equal bean. When the list empties, the container
				// is hidden, and notifyDataSetChanged redraws the remaining rows so their
				// connector lines are recomputed.
				mListRecordExam.remove(historyBean);
				if (mListRecordExam.size() <= 0) {
					viewGroup.setVisibility(View.GONE);
				}
				notifyDataSetChanged();
			}

			@Override
			public void onFail() {

			}

		});
	}

	/**
	 * preDrawListenerAdded lives on the holder because the holder stays with its row view across
	 * recycling.
	 */
	private class ViewHolder {
		TextView mTxtRecordSportLineAll;
		TextView mTxtRecordSportLineAbove;
		TextView mTxtRecordSportLineBelow;
		ViewGroup mPregCheckDecAndPic;
		TextView mTxtDesc;
		ImageView mImgViewRevise;
		ImageView mImgViewDelete;
		RelativeLayout mLayDecAndPic;
		LinearLayout mLayPicture;
		ImageView mImgViewPicFirst;
		ImageView mImgViewPicSecond;
		ImageView mImgViewPicThird;
		String strTitle = "";
		boolean preDrawListenerAdded;
	}
}
