/*
 * Binds a list of medicine-history records to the rows of a vertical timeline, where each row
 * shows the record's text and has edit and delete buttons. getView reuses rows through a
 * ViewHolder and picks a timeline connector segment from the row's position. After layout, it
 * stretches that connector to the row's measured height. Edit opens RecordYongYaoActivity with the
 * record. Delete asks for confirmation and posts the record's user id and id through
 * ApiClient.postNormal; on success it removes the record from the list held by the adapter, hides
 * the container given to the constructor once the list is empty, and refreshes.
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
import com.norsaza.luckmom.pregnant.activity.RecordYongYaoActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.RecordMedicineHistoryBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RecordMedicineHistoryAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied, so a successful delete also changes the caller's list; it
     * must be non-null because getCount calls size on it.
     */
    private List<RecordMedicineHistoryBean> mListRecordMedicine;
    private int checkType;
    /**
     * Outer view that the delete callback hides when the last record has been removed.
     */
    private ViewGroup viewGroup;

    public RecordMedicineHistoryAdapter(Context mContext, List<RecordMedicineHistoryBean> mListPreCheckHead, int checkType, final ViewGroup viewGroup) {
        this.mListRecordMedicine = mListPreCheckHead;
        this.mContext = mContext;
        this.checkType = checkType;
        this.viewGroup = viewGroup;
    }

    @Override
    public int getCount() {
        return mListRecordMedicine.size();
    }

    @Override
    public Object getItem(int position) {
        return mListRecordMedicine.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so after a delete every later row's id shifts down by
        // one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are inflated and looked up only for a brand-new row; a recycled row brings its
        // ViewHolder back through the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against parent with attachToRoot false gives the row the list's layout
            // params without adding it to the list.
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.adapter_pregcheck_history, parent, false);
            holder.mTxtRecordSportLineAll = (TextView) convertView
                    .findViewById(R.id.record_sport_line_all);
            holder.mTxtRecordSportLineAbove = (TextView) convertView
                    .findViewById(R.id.record_sport_line_above);
            holder.mTxtRecordSportLineBelow = (TextView) convertView
                    .findViewById(R.id.record_sport_line_below);
            // 总布局
            holder.mPregCheckDecAndPic = (ViewGroup) convertView
                    .findViewById(R.id.pregcheck_relative_dec_and_pic);
            // 描述
            holder.mTxtDesc = (TextView) convertView.findViewById(R.id.pregcheck_tv_description);
            // 编辑
            holder.mImgViewRevise = (ImageView) convertView.findViewById(R.id.pregcheck_iv_revise);
            // 删除
            holder.mImgViewDelete = (ImageView) convertView.findViewById(R.id.pregcheck_iv_delete);
            // 描述和图片布局
            holder.mLayDecAndPic = (RelativeLayout) convertView.findViewById(R.id.pregcheck_relative_dec_and_pic);
            // 图片总布局
            holder.mLayPicture = (LinearLayout) convertView.findViewById(R.id.pregcheck_linear_picture);
            // The picture area is hidden when the row is created and getView never shows it again.
            holder.mLayPicture.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All three connector segments are set in every branch because a recycled row may still
        // carry another position's state; for three rows, position 0 shows only the lower segment,
        // position 1 the full line and position 2 only the upper segment.
        if (mListRecordMedicine.size() <= 1) {
            holder.mTxtRecordSportLineAll.setVisibility(View.GONE);
            holder.mTxtRecordSportLineAbove.setVisibility(View.GONE);
            holder.mTxtRecordSportLineBelow.setVisibility(View.GONE);
        } else {
            if (position == 0) {
                holder.mTxtRecordSportLineAll.setVisibility(View.GONE);
                holder.mTxtRecordSportLineAbove.setVisibility(View.GONE);
                holder.mTxtRecordSportLineBelow.setVisibility(View.VISIBLE);
            } else if (position == mListRecordMedicine.size() - 1) {
                holder.mTxtRecordSportLineAll.setVisibility(View.GONE);
                holder.mTxtRecordSportLineAbove.setVisibility(View.VISIBLE);
                holder.mTxtRecordSportLineBelow.setVisibility(View.GONE);
            } else {
                holder.mTxtRecordSportLineAll.setVisibility(View.VISIBLE);
                holder.mTxtRecordSportLineAbove.setVisibility(View.GONE);
                holder.mTxtRecordSportLineBelow.setVisibility(View.GONE);
            }
        }

        holder.mLayDecAndPic.setVisibility(View.VISIBLE);
        // getView is only asked for positions below getCount, so this check matters only for an
        // empty list; a null record skips all binding and leaves the row's text and listeners from
        // its last use.
        if (mListRecordMedicine.size() > 0) {
            final RecordMedicineHistoryBean historyBean = mListRecordMedicine.get(position);
            if (historyBean != null) {
                // Null or empty content, as StringUtils.isEmpty judges it, hides the description
                // instead of showing a blank line.
                if (!StringUtils.isEmpty(historyBean.getContent())) {
                    holder.mTxtDesc.setVisibility(View.VISIBLE);
                    holder.mTxtDesc.setText(historyBean.getContent());
                } else {
                    holder.mTxtDesc.setVisibility(View.GONE);
                }
                // 时间线高度随内容布局变化
                ViewTreeObserver vto = holder.mPregCheckDecAndPic.getViewTreeObserver();
                // Height is read in a pre-draw callback because the row has no measured height
                // until layout has run; one listener is added per bind and removes itself on its
                // first call.
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        holder.mPregCheckDecAndPic.getViewTreeObserver().removeOnPreDrawListener(this);
                        int measuredHeight = holder.mPregCheckDecAndPic.getMeasuredHeight();
                        // Set only on a change: setHeight asks for a new layout, which measures the rows again.
                        if (holder.mTxtRecordSportLineAll.getMinHeight() != measuredHeight) {
                            holder.mTxtRecordSportLineAll.setHeight(measuredHeight);
                            // Heights are in pixels; for a row measured at 200, the full line
                            // becomes 200 and the lower segment 172.
                            holder.mTxtRecordSportLineBelow.setHeight(measuredHeight - 28);
                        }
                        // Returning true lets the current frame draw instead of cancelling it.
                        return true;
                    }
                });

                // 修改
                holder.mImgViewRevise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent reviseCheckIntent = new Intent(mContext,
                                RecordYongYaoActivity.class);
                        // The whole record travels as an extra, so its type must be Serializable
                        // or Parcelable for this putExtra to compile; its take date is also sent
                        // on its own under "date".
                        reviseCheckIntent.putExtra("checkHistoryBean", historyBean);
                        reviseCheckIntent.putExtra("fromCheckHistory", true);
                        reviseCheckIntent.putExtra("date", historyBean.getTake_date());
                        mContext.startActivity(reviseCheckIntent);
                    }
                });

                // 删除
                holder.mImgViewDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The positive button carries the cancel label and does nothing; the
                        // negative button, labelled with the confirm string, is the one that
                        // deletes.
                        new AlertDialog(mContext).builder()
                                .setMsg(mContext.getString(R.string.ly_delete_record_yongyao_title))
                                .setPositiveButton(mContext.getResources().getString(R.string.ly_cancel), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).setNegativeButton(mContext.getResources().getString((R.string.sure)), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // historyBean is the record bound when this listener was set, so
                                // the request targets the row the user tapped.
                                requestDeleteMedicine(historyBean.getUser_id(), historyBean.getId(), historyBean);
                            }
                        }).show();
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Caches the row's views once per inflated row; mPregCheckDecAndPic and mLayDecAndPic are
     * found by the same view id.
     */
    private class ViewHolder {
        // 总布局
        ViewGroup mPregCheckDecAndPic;
        // 描述和图片布局
        RelativeLayout mLayDecAndPic;
        // 图片总布局
        LinearLayout mLayPicture;
        // 时间线
        TextView mTxtRecordSportLineAll, mTxtRecordSportLineAbove, mTxtRecordSportLineBelow;
        // 描述
        TextView mTxtDesc;
        // 编辑
        ImageView mImgViewRevise;
        // 删除
        ImageView mImgViewDelete;
    }

    // 加载孕检图片
    private void displayPicture(ImageView imageview, String picId) {
        // An empty id passes an empty URL; a non-numeric id makes Integer.valueOf throw
        // NumberFormatException. The bitmap is set here only when the loader returns one at once.
        Bitmap bitMap = LMApplication.getInstance().mBitmapLoader.loadImage(imageview,
                StringUtils.isEmpty(picId) ? "" : "http://api.example/Sjtdfile/getFileSteamById?file_id=" + Integer.valueOf(picId),
                R.drawable.default_icon);
        if (bitMap != null) {
            imageview.setImageBitmap(bitMap);
        }
    }

    /**
     * Sends user_id and id as form pairs; examId is the record's id.
     */
    private void requestDeleteMedicine(int user_id, int examId, final RecordMedicineHistoryBean historyBean) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
        params.add(new BasicNameValuePair("id", String.valueOf(examId)));
        ApiClient.postNormal(mContext, "http://api.example/Medicine/deleteMedicine", params, new NetWorkLisner() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onResultSuccess(JsonElement bizdata) {
                // List.remove(Object) matches by equals, so only the first equal record is
                // dropped; if none matches, the list stays as it was but is still refreshed.
                mListRecordMedicine.remove(historyBean);
                if (mListRecordMedicine.size() <= 0) {
                    // Once the list is empty the whole container is hidden, not just this list.
                    viewGroup.setVisibility(View.GONE);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onFail() {
            }
        });
    }
}
