/*
 * Lists user replies, each showing the content, an evaluation line, the phone number masked by
 * StringUtils.toStarString and an avatar. isDetail caps the row count at two, so only the first
 * two replies appear. isThanks switches the evaluation line between the reply's description,
 * coloured by gift type, and a satisfaction label derived from the score. Each getView call
 * inflates a fresh row, and the avatar is requested from the application's bitmap loader with a
 * URL built from the user id.
 */
package com.norsaza.luckmom.pregnant.adapter;

import android.annotation.SuppressLint;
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
import com.norsaza.luckmom.pregnant.bean.UserReplyBean;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

import java.util.List;

public class UserReplyAdapter extends BaseAdapter {

    private Context mContext;
    private List<UserReplyBean> mListUserReplyBean;
    private boolean isDetail;
    private boolean isThanks;

    public UserReplyAdapter(Context mContext, List<UserReplyBean> mList, boolean isThanks, boolean isDetail) {
        this.mListUserReplyBean = mList;
        this.mContext = mContext;
        this.isThanks = isThanks;
        this.isDetail = isDetail;
    }

    @Override
    public int getCount() {
        if (isDetail) {
            // Detail mode shows at most two replies: a list of 5 gives 2 and a list of 1 gives 1;
            // otherwise every reply is counted.
            return (mListUserReplyBean.size() < 2) ? mListUserReplyBean.size() : 2;
        } else {
            return mListUserReplyBean.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return mListUserReplyBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder and row are built on every call, so nothing from a previous position needs
        // clearing.
        ViewHolder holder = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(
                R.layout.adapter_doctor_reply, null);

        holder.mImgViewHeadface = (ImageView) convertView.findViewById(R.id.iv_headface);
        holder.mTxtContent = (TextView) convertView.findViewById(R.id.txt_content);
        holder.mTxtEvalue = (TextView) convertView.findViewById(R.id.txt_evalue);
        holder.mTxtPhone = (TextView) convertView.findViewById(R.id.txt_phone);

        convertView.setTag(holder);

        // Always true when called with a position below getCount, since the count never exceeds
        // the list size.
        if (mListUserReplyBean.size() > position) {
            UserReplyBean lBean = mListUserReplyBean.get(position);
            if (lBean != null) {
                //内容
                holder.mTxtContent.setText(StringUtils.isEmpty(lBean.getContent()) ? "" : lBean.getContent());
                
              //评价
                if (isThanks) {
                    holder.mTxtEvalue.setText(StringUtils.isEmpty(lBean.getDesc()) ? "" : lBean.getDesc());
                    // Gift types 1, 2 and 3 map to pink, light blue and light orange; any other
                    // type keeps the layout's default text colour.
                    if (lBean.getGift_type() == 1) {
                    	holder.mTxtEvalue.setTextColor(mContext.getResources().getColor(R.color.pink));
                    } else if (lBean.getGift_type() == 2) {
                    	holder.mTxtEvalue.setTextColor(mContext.getResources().getColor(R.color.lightblue));
                    } else if (lBean.getGift_type() == 3) {
                    	holder.mTxtEvalue.setTextColor(mContext.getResources().getColor(R.color.lightorange));
                    }
                } else {
                        // Scores 1 and 2 show not satisfied, 3 satisfied, and 4 and 5 very
                        // satisfied; any other score leaves the evaluation text as inflated.
                        switch (lBean.getScore()) {
                        case 1:
                        case 2:
                            holder.mTxtEvalue.setText(R.string.ly_no_satisfaction);
                            break;
                        case 3:
                            holder.mTxtEvalue.setText(R.string.ly_satisfaction);
                            break;
                        case 4:
                        case 5:
                            holder.mTxtEvalue.setText(R.string.ly_very_satisfaction);
                            break;
                        default:
                            break;
                    }
                }
                //打码的手机号
                holder.mTxtPhone.setText(StringUtils.toStarString(lBean.getUser_phone()));
                //头像
                Bitmap bHead = LMApplication.getInstance().mBitmapLoader
                        .loadImage(holder.mImgViewHeadface, "http://api.example/sjtdfile/getuserheaderimg/user_id/" + lBean.getUser_id(),
                                R.drawable.pregnantwoman);
                // The bitmap is set here only when the loader returns one at once; the
                // pregnantwoman drawable is passed to the loader as the default image.
                if (bHead != null) {
                    holder.mImgViewHeadface.setImageBitmap(bHead);
                }
            }
        }
        return convertView;
    }

    private class ViewHolder {
    	//头像
        ImageView mImgViewHeadface;
        //内容
        TextView mTxtContent;
        //评价
        TextView mTxtEvalue;
        //手机号
        TextView mTxtPhone;
    }

}
