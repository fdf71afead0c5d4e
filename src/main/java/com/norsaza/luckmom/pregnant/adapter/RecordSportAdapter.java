/*
 * Shows exercise records as timeline rows with duration, end time and a feeling label, each with
 * edit and delete buttons. Every getView call inflates a new row and ignores convertView, so no
 * state carries over from another position. Edit opens RecordSportActivity with the date and
 * source code given to the constructor. Delete asks for confirmation and posts the record's user
 * id and id; on success it removes the first record with that id and refreshes. The feeling label
 * comes from CommonUtils.calTextId, which turns the record's self_feel into an index into a string
 * array loaded once in the constructor.
 */
package com.norsaza.luckmom.pregnant.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.activity.RecordSportActivity;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.RecordSportBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.widget.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RecordSportAdapter extends BaseAdapter {

    private Activity mContext;
    private List<RecordSportBean> mListRecordSport;

    /**
     * Loaded once from R.array.ly_sport_feel; any index calTextId returns must fall inside this
     * array or getView throws ArrayIndexOutOfBoundsException.
     */
    private String[] mArrStrSportFeel;
    /**
     * Forwarded unchanged to the edit screen as the "date" extra.
     */
    private String currentDate = "";
    /**
     * Forwarded unchanged to the edit screen as the "click" extra.
     */
    private int from;

    public RecordSportAdapter(Activity mContext, List<RecordSportBean> mListRecordSport, int from, String date) {
        this.mListRecordSport = mListRecordSport;
        this.mContext = mContext;
        this.from = from;
        this.currentDate = date;
        mArrStrSportFeel = mContext.getResources().getStringArray(R.array.ly_sport_feel);
    }

    @Override
    public int getCount() {
        return mListRecordSport.size();
    }

    @Override
    public Object getItem(int position) {
        return mListRecordSport.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecordSportBean currentSport = null;
        // currentSport stays null only for an empty list; the text fields are then left as
        // inflated.
        if (mListRecordSport != null && mListRecordSport.size() > 0) {
            currentSport = mListRecordSport.get(position);
        }

        // Final copy so that the click listeners below can capture the record for this row.
        final RecordSportBean bean = currentSport;

        ViewHolder holder = new ViewHolder();
        // With a null root, the row's root layout_ attributes from the XML are not applied, and
        // the ListView gives the row default params.
        convertView = LayoutInflater.from(mContext).inflate(
                R.layout.adapter_record_sport_history, null);
        holder.mTxtRecordSportLineAll = (TextView) convertView.findViewById(R.id.record_sport_line_all);
        holder.mTxtRecordSportLineAbove = (TextView) convertView.findViewById(R.id.record_sport_line_above);
        holder.mTxtRecordSportLineBelow = (TextView) convertView.findViewById(R.id.record_sport_line_below);
        // For three rows, position 0 shows the lower segment, position 1 the full line and
        // position 2 the upper segment; the other two segments keep their state from the freshly
        // inflated layout.
        if (mListRecordSport.size() <= 1) {
            holder.mTxtRecordSportLineAll.setVisibility(View.GONE);
            holder.mTxtRecordSportLineAbove.setVisibility(View.GONE);
            holder.mTxtRecordSportLineBelow.setVisibility(View.GONE);
        } else {
            if (position == 0) {
                holder.mTxtRecordSportLineBelow.setVisibility(View.VISIBLE);
            } else if (position == mListRecordSport.size() - 1) {
                holder.mTxtRecordSportLineAbove.setVisibility(View.VISIBLE);
            } else {
                holder.mTxtRecordSportLineAll.setVisibility(View.VISIBLE);
            }
        }

        // 运动时间和心情布局
        holder.mSportTimeMood = (ViewGroup) convertView
                .findViewById(R.id.sport_time_mood);
        holder.mSportTimeMood.setVisibility(View.VISIBLE);
        // 运动时长
        holder.mTxtRecordSportTime = (TextView) convertView
                .findViewById(R.id.record_sport_time);
        // 运动结束时间
        holder.mTxtRecordSportEndTime = (TextView) convertView
                .findViewById(R.id.record_sport_end_time);
        // 运动心情
        holder.mTxtRecordSportMood = (TextView) convertView
                .findViewById(R.id.record_sport_mood);
        // 运动删除
        holder.mImgViewSportDelete = (ImageView) convertView.findViewById(R.id.pregcheck_iv_delete);
        holder.mImgViewSportDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bean is the record bound to this row, so the dialog deletes what the user
                // tapped.
                DelSportsDialog(bean);
            }
        });
        // 运动编辑
        holder.mImgViewSportRevise = (ImageView) convertView.findViewById(R.id.pregcheck_iv_revise);
        holder.mImgViewSportRevise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("date", currentDate);
                intent.putExtra("click", from);
                intent.putExtra("modify", true);
                // The record is sent whole along with the "modify" flag, so the edit screen gets
                // the existing values.
                intent.putExtra("modifyBean", bean);
                intent.setClass(mContext, RecordSportActivity.class);
                mContext.startActivity(intent);
            }
        });

        // The tag is set on each new row, but each call replaces convertView with a fresh
        // inflation.
        convertView.setTag(holder);

        if (currentSport != null) {
            // Each format string takes one argument: the duration or the end time, as stored in
            // the record.
            holder.mTxtRecordSportTime.setText(String.format(mContext.getString(R.string.ly_duration_time), currentSport.getDuration_time()));
            holder.mTxtRecordSportEndTime.setText(String.format(mContext.getString(R.string.ly_sport_end_time), currentSport.getEnd_time()));
            int intTxtId = CommonUtils.calTextId(currentSport.getSelf_feel());
            // The index comes from calTextId; for example, if it returned 2, the row would show
            // the array's third entry.
            holder.mTxtRecordSportMood.setText(mArrStrSportFeel[intTxtId]);
        }

        return convertView;
    }

    private class ViewHolder {
        // 时间线
        TextView mTxtRecordSportLineAll, mTxtRecordSportLineAbove, mTxtRecordSportLineBelow;
        // 运动时间和心情布局
        ViewGroup mSportTimeMood;
        // 运动时长
        TextView mTxtRecordSportTime;
        // 运动结束时间
        TextView mTxtRecordSportEndTime;
        // 运动心情
        TextView mTxtRecordSportMood;
        // 运动删除
        ImageView mImgViewSportDelete;
        // 运动修改
        ImageView mImgViewSportRevise;
    }

    /**
     * As in the medicine list, the positive button is cancel and does nothing, while the negative
     * button labelled ok runs the delete.
     */
    private void DelSportsDialog(final RecordSportBean bean) {
        new AlertDialog(mContext).builder()
                .setMsg(mContext.getString(R.string.ly_delete_record_sport_title))
                .setPositiveButton(mContext.getString(R.string.ly_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setNegativeButton(mContext.getString(R.string.ly_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDelSports(bean);
            }
        }).show();
    }

    private void requestDelSports(final RecordSportBean bean) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Ids are turned into strings by concatenating with the empty string before being sent as
        // form pairs.
        params.add(new BasicNameValuePair("user_id", "" + bean.getUser_id()));
        params.add(new BasicNameValuePair("id", "" + bean.getId()));
        ApiClient.postNormal(mContext, "http://api.example/sports/delSports", params,
                new NetWorkLisner() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onResultSuccess(
                            JsonElement bizdata) {
                        // Matching is by id, not by object, so the record is found even if the
                        // list holds a different instance; only the first match is removed, and
                        // the view refreshes even if nothing matched.
                        for (int i = 0; i < mListRecordSport.size(); i++) {
                            if (mListRecordSport.get(i).getId() == bean.getId()) {
                                mListRecordSport.remove(i);
                                break;
                            }
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ErrorBean errorBean) {

                    }

                    @Override
                    public void onFail() {
                    }
                });
    }

}
