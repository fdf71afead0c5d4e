/*
 * Renders consultation-history rows for a list view, choosing one of four row layouts by the
 * service type fixed at construction: 1 gives an unpaid row with a 30-minute payment countdown and
 * pay and cancel buttons, 6 a paid row with a 24-hour confirmation countdown, 5 a finished row
 * with its evaluation, and 4 a cancelled or rejected row with its cause. Within each layout the
 * bean's consult_type (1, 2 or 3) picks the title text and whether a doctor head image is loaded.
 * The pay, cancel and ask-again clicks start activities or call requestCancel, which posts to the
 * server and, on success, has the wait-pay fragment reload and sends a local "refresh" broadcast.
 * The application-wide mIntHaveToPay counter is shared state: the constructor sets it from the
 * list size for type 1, and a successful type-1 cancel decrements it.
 */
package com.norsaza.luckmom.pregnant.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.activity.ConsultDoctorDetailActivity;
import com.norsaza.luckmom.pregnant.activity.ConsultPayActivity;
import com.norsaza.luckmom.pregnant.activity.ConsultQuickQuestionActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.ConsultHistoryBean;
import com.norsaza.luckmom.pregnant.bean.ConsultTypeBean;
import com.norsaza.luckmom.pregnant.bean.QuickQuestionPayBean;
import com.norsaza.luckmom.pregnant.fragments.ConsultHistoryWaitPayFragments;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.utils.DateUtils;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName ConsultHistoryAdapter
 * @Description 问诊历史
 *
 */
public class ConsultHistoryAdapter extends BaseAdapter {
    /**
     * Rows to render, read by position through get and size only; the adapter never adds, removes
     * or copies entries, so a caller that changes the list must notify the adapter itself.
     */
    private List<ConsultHistoryBean> mListConsultHistory;
    /**
     * Used for inflating, string lookups and starting activities; the type-1 pay click casts it to
     * FragmentActivity and finishes it, so for that layout it must be such an activity.
     */
    private Context mContext;
    /**
     * Fixed at construction and selects the row layout in getView (1, 6, 5 or 4); the constructor
     * and requestCancel also check it to decide whether mIntHaveToPay is touched.
     */
    private int mCurrentServiceType;
    /**
     * Target of the pay-click activity launch and of the list reload after a successful cancel;
     * only rows of types 1 and 6 reach code that uses it.
     */
    private ConsultHistoryWaitPayFragments mWaitPayFragments;
    /**
     * Compared against getStatus only in the type-4 layout, where it picks the cause text.
     */
    private final int CONSULT_STATUS_REJECTED = 2; // 医生拒绝
    private final int CONSULT_STATUS_EXPIREDVD = 8; // 快速咨询-医生已接收 已自动过期

    /**
     * Stores the arguments and, for type 1 with a non-empty list, writes the list size into the
     * shared pending-pay counter, so three unpaid rows set it to 3; an empty list leaves the
     * counter at whatever it held before.
     */
    public ConsultHistoryAdapter(Context context,
            List<ConsultHistoryBean> listConsultHistory, int currentServiceType,
            ConsultHistoryWaitPayFragments waitPayFragments) {
        this.mListConsultHistory = listConsultHistory;
        this.mContext = context;
        this.mCurrentServiceType = currentServiceType;
        this.mWaitPayFragments = waitPayFragments;
        if (mCurrentServiceType == 1
                && listConsultHistory.size() > 0) {
            LMApplication.getInstance().mIntHaveToPay = listConsultHistory
                    .size();
        }
    }

    @Override
    public int getCount() {
        return mListConsultHistory.size();
    }

    @Override
    public Object getItem(int position) {
        // Delegates to List.get, so a position outside the list throws IndexOutOfBoundsException.
        return mListConsultHistory.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a row's id changes whenever rows before it are inserted or
        // removed.
        return position;
    }

    /**
     * Inflates and fills a fresh row on every call from the bean at position, wiring click
     * listeners per row. Only service types 1, 6, 5 and 4 have a branch; for any other value
     * nothing is inflated, view stays null and null is returned.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Final copy of the position captured by the cancel click listeners and handed to
        // requestCancel.
        final int currentPositon = position;
        View view = null;

        ViewHolder holder = null;
        // Type 1: unpaid applications, with pay and cancel buttons while the payment window is
        // still open.
        if (mCurrentServiceType == 1) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(
                    R.layout.adapter_consult_history_waitpay, null);

            holder.mImgViewHeadface = (ImageView) view
                    .findViewById(R.id.iv_headface);
            holder.mTxtName = (TextView) view.findViewById(R.id.txt_name);
            holder.mTxtTime = (TextView) view.findViewById(R.id.txt_time);
            holder.mTxtPrice = (TextView) view.findViewById(R.id.txt_price);
            holder.mTxtPay = (TextView) view.findViewById(R.id.tv_pay);
            holder.mTxtCancle = (TextView) view.findViewById(R.id.tv_cancle);

            // The holder is stored as the tag, but getView never reads a tag back, so within this
            // method it only groups the lookups made for this one row.
            view.setTag(holder);

            // Only this layout checks the bound; if the list has become shorter than position, the
            // inflated row is returned with its layout defaults.
            if (mListConsultHistory.size() > position) {
                final ConsultHistoryBean lBean = mListConsultHistory
                        .get(position);

                if (lBean != null) {
                    // consult_type 1 titles the row with apply_desc (an empty string when that is
                    // null or empty) and hides the head image; types outside 1 to 3 leave title
                    // and image as inflated.
                    if (lBean.getConsult_type() == 1) {
                        holder.mTxtName.setText(StringUtils.isEmpty(lBean
                                .getApply_desc()) ? "" : lBean.getApply_desc());
                        holder.mImgViewHeadface.setVisibility(View.GONE);
                    } else if (lBean.getConsult_type() == 2) {
                        // Types 2 and 3 build the title from the doctor name followed by two
                        // string resources; with no doctor name the title is blanked instead of
                        // showing the suffix on its own.
                        if (!StringUtils.isEmpty(lBean.getDoctor_name())) {
                            // lBean.getDoctor_name()+" 的 医生服务"
                            holder.mTxtName
                                    .setText(lBean.getDoctor_name()
                                            + mContext.getString(R.string.ly_of)
                                            + mContext
                                                    .getString(R.string.ly_doctor_service));
                        } else {
                            holder.mTxtName.setText("");
                        }

                        // The head image address is built from the doctor id; the loader receives
                        // the image view and a placeholder drawable, and only a non-null bitmap
                        // returned here is set directly on the view.
                        String url = "http://server.example/sjtdfile/getdocheaderimg/doctor_id/"
                                + lBean.getDoctor_id();
                        Bitmap bitmapDoctor = LMApplication
                                .getInstance()
                                .mBitmapLoader
                                .loadImage(holder.mImgViewHeadface, url,
                                        R.drawable.pregnantwoman);
                        if (bitmapDoctor != null) {
                            holder.mImgViewHeadface
                                    .setImageBitmap(bitmapDoctor);
                        }
                    } else if (lBean.getConsult_type() == 3) {
                        // Same title rule as type 2 but with the look_service label; an empty
                        // doctor name gives an empty title.
                        if (!StringUtils.isEmpty(lBean.getDoctor_name())) {
                            // lBean.getDoctor_name()+" 的 全程看护"
                            holder.mTxtName
                                    .setText(lBean.getDoctor_name()
                                            + mContext.getString(R.string.ly_of)
                                            + mContext
                                                    .getString(R.string.ly_look_service));
                        } else {
                            holder.mTxtName.setText("");
                        }

                        String url = "http://server.example/sjtdfile/getdocheaderimg/doctor_id/"
                                + lBean.getDoctor_id();
                        Bitmap bitmapDoctor = LMApplication
                                .getInstance()
                                .mBitmapLoader
                                .loadImage(holder.mImgViewHeadface, url,
                                        R.drawable.pregnantwoman);
                        if (bitmapDoctor != null) {
                            holder.mImgViewHeadface
                                    .setImageBitmap(bitmapDoctor);
                        }
                    }

                    // 剩余多少分钟未支付
                    int surTime = (int) (30L - (lBean
                            .getCurrent_time() - lBean.getAdd_time())
                            / 60L);
                    // surTime is 30 minus the whole minutes since add_time, with the division done
                    // first and truncating: a 900-second gap gives 30 - 15 = 15, a 1799-second gap
                    // gives 30 - 29 = 1, and an 1800-second gap gives 0, which falls into the
                    // expired branch.
                    String strTime;
                    // Only a positive remainder attaches the pay and cancel listeners; at 0 or
                    // below both buttons are hidden and the expired text replaces the countdown.
                    if (surTime > 0) {
                        strTime = String.format(mContext
                                .getString(R.string.ly_pay_valid), surTime);
                        // Builds the payment screen's extras from this row's bean and launches
                        // ConsultPayActivity through the wait-pay fragment.
                        holder.mTxtPay
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent l_Intent = new Intent(
                                                mWaitPayFragments.getActivity(),
                                                ConsultPayActivity.class);
                                        Bundle lBundle = new Bundle();
                                        // Any consult_type above 1 is sent as an order payment
                                        // with Type 2 and a ConsultTypeBean; type 1, and any lower
                                        // value, takes the quick-question path with Type 1 and a
                                        // QuickQuestionPayBean.
                                        if (lBean.getConsult_type() > 1) {// 订单支付(医生服务or全程看护)
                                            lBundle.putInt("Type", 2);

                                            ConsultTypeBean bean = new ConsultTypeBean();
                                            // An empty week_price becomes 0; otherwise the string
                                            // passes through StringUtils.moneyFromStr and then
                                            // Float.valueOf, so the formatted result must parse as
                                            // a float or the click throws.
                                            bean.setWeek_price(StringUtils
                                                    .isEmpty(lBean
                                                            .getWeek_price()) ? 0
                                                    : Float.valueOf(StringUtils
                                                            .moneyFromStr(lBean
                                                                    .getWeek_price())));
                                            // ds_id is filled with this application's apply_id.
                                            bean.setDs_id(lBean.getApply_id());
                                            bean.setConsult_type(lBean
                                                    .getConsult_type());
                                            // Type 2 is labelled personal doctor; every other type
                                            // reaching this branch, 3 and any higher value, is
                                            // labelled full care.
                                            if (lBean.getConsult_type() == 2) {
                                                bean.setName(mContext
                                                        .getString(R.string.ly_personal_doctor));
                                            } else {
                                                bean.setName(mContext
                                                        .getString(R.string.ly_full_care));
                                            }

                                            lBundle.putInt("Type", 2);// 咨询医生
                                            lBundle.putString("doctor_name",
                                                    lBean.getDoctor_name());
                                            lBundle.putInt("doctor_id",
                                                    lBean.getDoctor_id());
                                            bean.setDays(lBean
                                                    .getDs_days());
                                            lBundle.putSerializable(
                                                    "ServiceBean", bean);// 套餐信息

                                            // These extras go on the Intent itself rather than the
                                            // bundle: no_pay is true and nopay_week carries the
                                            // bought week count.
                                            l_Intent.putExtra("no_pay", true);
                                            l_Intent.putExtra("nopay_week",
                                                    lBean.getBuy_weeks());// 购买周次

                                        } else {
                                            QuickQuestionPayBean bean = new QuickQuestionPayBean();
                                            if (lBean != null) {
                                                // Price is set only when the string is non-empty, so
                                                // an empty price keeps the bean's default; a
                                                // non-empty price must parse as a double.
                                                if (!StringUtils.isEmpty(lBean
                                                        .getPrice())) {
                                                    bean.setPrice(Double
                                                            .valueOf(lBean
                                                                    .getPrice()));
                                                }
                                                bean.setApply_id(lBean
                                                        .getApply_id());
                                                bean.setImg_file_ids(lBean
                                                        .getImg_file_ids());
                                                bean.setContent(StringUtils
                                                        .isEmpty(lBean
                                                                .getContent()) ? ""
                                                        : lBean.getContent());
                                                // Type 1 selects the quick-question payment; the
                                                // bean and flag travel with the bundle merged just
                                                // below.
                                                lBundle.putInt("Type", 1);// 快速咨询
                                                lBundle.putSerializable(
                                                        "CurrentBean", bean);// 单次信息

                                                l_Intent.putExtra("no_pay",
                                                        true);

                                            }
                                        }
                                        // Merged after both branches so Type, the chosen bean and
                                        // the doctor fields all reach the payment screen in one
                                        // Intent.
                                        l_Intent.putExtras(lBundle);
                                        // The launch goes through the fragment, then the hosting
                                        // activity is finished and a local "refresh" broadcast
                                        // sent; finishing casts mContext to FragmentActivity,
                                        // which throws ClassCastException for any other context.
                                        mWaitPayFragments.startActivity(l_Intent);
                                        // 关闭页面
                                        ((FragmentActivity) mContext).finish();

                                        // 退订通知
                                        Intent intent = new Intent("refresh");
                                        // Local broadcasts reach only receivers registered for the
                                        // "refresh" action with LocalBroadcastManager in this
                                        // process.
                                        LocalBroadcastManager lbm = LocalBroadcastManager
                                                .getInstance(mContext);
                                        lbm.sendBroadcast(intent);
                                    }
                                });
                        // Copied into a final local so the cancel listener posts the id of this
                        // row's bean.
                        final int apply_id = lBean.getApply_id();
                        holder.mTxtCancle.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                requestCancel(apply_id, currentPositon);
                            }
                        });
                    } else {// 过期
                        // Expired rows hide both buttons, so no listener is attached on this path.
                        strTime = mContext
                                .getString(R.string.ly_apply_expired);
                        holder.mTxtPay.setVisibility(View.GONE);
                        holder.mTxtCancle.setVisibility(View.GONE);
                    }

                    holder.mTxtTime.setText(strTime);
                    // price_type 0 shows ds_custom_price; any other value shows week_price times
                    // buy_weeks, e.g. "12.5" for 4 weeks gives 50.0 before
                    // StringUtils.moneyFromDouble formats it. week_price must parse as a number on
                    // this path.
                    if (lBean.getPrice_type() == 0) {
                        holder.mTxtPrice
                                .setText(mContext.getString(R.string.ly_rmb_symbol)
                                        + StringUtils.moneyFromDouble(Double
                                                .valueOf(lBean
                                                        .getDs_custom_price())));
                    } else {
                        holder.mTxtPrice
                                .setText(mContext.getString(R.string.ly_rmb_symbol)
                                        + StringUtils
                                                .moneyFromDouble(Double.valueOf(Double
                                                        .valueOf(lBean
                                                                .getWeek_price())
                                                        * lBean.getBuy_weeks())));
                    }
                }
            }
        } else if (mCurrentServiceType == 6) {
            // Type 6: paid applications awaiting doctor confirmation; the cancel button starts
            // hidden and is shown only while the confirmation window is open.
            holder = new ViewHolder();
            view = layoutInflater.inflate(
                    R.layout.adapter_consult_history_waitsure, null);

            holder.mImgViewHeadface = (ImageView) view
                    .findViewById(R.id.iv_headface);
            holder.mTxtName = (TextView) view.findViewById(R.id.txt_name);
            holder.mTxtTime = (TextView) view.findViewById(R.id.txt_time);
            holder.mTxtPrice = (TextView) view.findViewById(R.id.txt_price);
            holder.mTxtCancle = (TextView) view.findViewById(R.id.tv_cancle);
            holder.mTxtCancle.setVisibility(View.GONE);
            holder.mTxtConsultServiceStatus = (TextView) view
                    .findViewById(R.id.consult_service_status);
            holder.mTxtConsultYyQuestion = (TextView) view
                    .findViewById(R.id.consult_my_question);

            view.setTag(holder);

            // No bounds check in this layout; position must lie within the list.
            final ConsultHistoryBean lBean = mListConsultHistory.get(position);

            if (lBean != null) {
                // Quick questions here are titled with the question content, whereas layouts 1, 5
                // and 4 use apply_desc.
                if (lBean.getConsult_type() == 1) {
                    holder.mImgViewHeadface.setVisibility(View.GONE);
                    holder.mTxtName.setText(StringUtils.isEmpty(lBean
                            .getContent()) ? "" : lBean.getContent());
                    holder.mTxtConsultYyQuestion.setVisibility(View.GONE);
                } else if (lBean.getConsult_type() == 2) {
                    holder.mTxtConsultYyQuestion.setVisibility(View.GONE);
                    if (!StringUtils.isEmpty(lBean.getDoctor_name())) {
                        // lBean.getDoctor_name()+" 的 医生服务"
                        holder.mTxtName.setText(lBean.getDoctor_name()
                                + mContext.getString(R.string.ly_of)
                                + mContext
                                        .getString(R.string.ly_doctor_service));
                    } else {
                        holder.mTxtName.setText("");
                    }

                    String url = "http://server.example/sjtdfile/getdocheaderimg/doctor_id/"
                            + lBean.getDoctor_id();
                    Bitmap bitmapDoctor = LMApplication.getInstance()
                            .mBitmapLoader
                            .loadImage(holder.mImgViewHeadface, url,
                                    R.drawable.pregnantwoman);
                    if (bitmapDoctor != null) {
                        holder.mImgViewHeadface.setImageBitmap(bitmapDoctor);
                    }
                } else if (lBean.getConsult_type() == 3) {
                    holder.mTxtConsultYyQuestion.setVisibility(View.GONE);
                    // Full care first shows the all_kanhu drawable; the doctor image load below
                    // may replace it.
                    holder.mImgViewHeadface.setImageResource(R.drawable.all_kanhu);
                    if (!StringUtils.isEmpty(lBean.getDoctor_name())) {
                        // lBean.getDoctor_name()+" 的 全程看护"
                        holder.mTxtName
                                .setText(lBean.getDoctor_name()
                                        + mContext.getString(R.string.ly_of)
                                        + mContext
                                                .getString(R.string.ly_look_service));
                    } else {
                        holder.mTxtName.setText("");
                    }

                    String url = "http://server.example/sjtdfile/getdocheaderimg/doctor_id/"
                            + lBean.getDoctor_id();
                    Bitmap bitmapDoctor = LMApplication.getInstance()
                            .mBitmapLoader
                            .loadImage(holder.mImgViewHeadface, url,
                                    R.drawable.pregnantwoman);
                    if (bitmapDoctor != null) {
                        holder.mImgViewHeadface.setImageBitmap(bitmapDoctor);
                    }
                }

                // Status 1 shows the confirmation countdown, status 4 a reply or end-time line;
                // any other status leaves txt_time as inflated.
                if (lBean.getStatus() == 1) {// 支付成功
                    // 剩余多少小时
                    int end_time = 24
                            - (int) (((lBean.getCurrent_time() - lBean
                                    .getPay_time()) / 3600));

                    // end_time is 24 minus the whole hours since pay_time: a 7200-second gap gives
                    // 22, an 86400-second gap gives 0, which still counts as open because the test
                    // is >= 0, and a 90000-second gap gives -1, which is expired.
                    String strTime = "";
                    if (end_time >= 0) {
                        strTime = String.format(mContext
                                .getString(R.string.ly_doctor_confirm_valid),
                                (end_time));
                        // While open, the cancel button gets the cancel label and becomes visible,
                        // the service-status view is hidden, and the listener posts this row's
                        // apply_id.
                        final int apply_id = lBean.getApply_id();
                        holder.mTxtCancle.setText(R.string.ly_cancel);
                        holder.mTxtCancle.setVisibility(View.VISIBLE);
                        holder.mTxtConsultServiceStatus.setVisibility(View.GONE);
                        holder.mTxtCancle.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                requestCancel(apply_id, currentPositon);
                            }
                        });
                    } else {
                        // Once the window has passed, the cancel button is hidden and the
                        // service-status view shown in its place.
                        strTime = mContext
                                .getString(R.string.ly_apply_expired);
                        holder.mTxtCancle.setVisibility(View.GONE);
                        holder.mTxtConsultServiceStatus
                                .setVisibility(View.VISIBLE);
                    }
                    holder.mTxtTime.setText(strTime);
                } else if (lBean.getStatus() == 4) {// 已自动确认
                    // Auto-confirmed quick questions show the doctor name followed by the reply
                    // label; other types show the end label and expired_time converted by
                    // DateUtils.unixTimestampToDate.
                    if (lBean.getConsult_type() == 1) {
                        holder.mTxtTime.setText(lBean.getDoctor_name()
                                + mContext.getString(R.string.ly_my_reply));
                    } else {
                        holder.mTxtTime.setText(mContext
                                .getString(R.string.ly_end_time)
                                + DateUtils.unixTimestampToDate(lBean
                                        .getExpired_time()));
                    }
                }

                // coupon_id 0 shows the computed price; any other coupon id shows the currency
                // symbol followed by 0. price_type 0 uses ds_custom_price and 1 uses week_price
                // times buy_weeks; any other price type leaves txt_price as inflated.
                if (lBean.getCoupon_id() == 0)// 未使用优惠券
                {
                    int price_type = lBean.getPrice_type();
                    if (price_type == 0) {// 自定义价格
                        holder.mTxtPrice
                                .setText(mContext.getString(R.string.ly_rmb_symbol)
                                        + StringUtils.moneyFromDouble(Double
                                                .valueOf(lBean
                                                        .getDs_custom_price())));
                    } else if (price_type == 1) {// 周次
                        holder.mTxtPrice
                                .setText(mContext.getString(R.string.ly_rmb_symbol)
                                        + StringUtils.moneyFromDouble(Double
                                                .parseDouble(lBean
                                                        .getWeek_price())
                                                * lBean.getBuy_weeks()));
                    }
                } else {// 使用优惠券，价格为0
                    holder.mTxtPrice.setText(mContext
                            .getString(R.string.ly_rmb_symbol) + 0);
                }
            }
        } else if (mCurrentServiceType == 5) {
            // Type 5: finished consultations showing the finish time, price, evaluation and a
            // button to ask or book again.
            holder = new ViewHolder();
            view = layoutInflater.inflate(
                    R.layout.adapter_consult_history_canceled, null);

            holder.mImgViewHeadface = (ImageView) view
                    .findViewById(R.id.iv_headface);
            holder.mTxtName = (TextView) view.findViewById(R.id.txt_name);
            holder.mTxtTime = (TextView) view.findViewById(R.id.txt_time);
            holder.mTxtPrice = (TextView) view.findViewById(R.id.txt_price);
            holder.mTxtCancle = (TextView) view.findViewById(R.id.tv_cancle);
            holder.mTxtConsultYyQuestion = (TextView) view
                    .findViewById(R.id.consult_my_question);
            holder.mTxtConsultYyQuestion.setVisibility(View.GONE);
            holder.mTxtPay = (TextView) view.findViewById(R.id.tv_pay);
            holder.mTxtPay.setVisibility(View.GONE);
            holder.mTxtCause = (TextView) view.findViewById(R.id.txt_cause);

            view.setTag(holder);

            final ConsultHistoryBean lBean = mListConsultHistory.get(position);

            if (lBean != null) {
                if (lBean.getConsult_type() == 1) {
                    holder.mTxtConsultYyQuestion.setVisibility(View.GONE);
                    // Only the button text is chosen per consult_type; visibility, styling and the
                    // listener are applied once below for every bean.
                    holder.mTxtPay.setText(mContext
                            .getString(R.string.ly_ask_again));
                    holder.mTxtName.setText(StringUtils.isEmpty(lBean
                            .getApply_desc()) ? "" : lBean.getApply_desc());
                    holder.mImgViewHeadface.setVisibility(View.GONE);
                } else if (lBean.getConsult_type() == 2) {
                    if (!StringUtils.isEmpty(lBean.getDoctor_name())) {
                        // lBean.getDoctor_name()+" 的 医生服务"
                        holder.mTxtName.setText(lBean.getDoctor_name()
                                + mContext.getString(R.string.ly_of)
                                + mContext
                                        .getString(R.string.ly_doctor_service));
                    } else {
                        holder.mTxtName.setText("");
                    }

                    String url = "http://server.example/sjtdfile/getdocheaderimg/doctor_id/"
                            + lBean.getDoctor_id();
                    Bitmap bitmapDoctor = LMApplication.getInstance()
                            .mBitmapLoader
                            .loadImage(holder.mImgViewHeadface, url,
                                    R.drawable.pregnantwoman);
                    if (bitmapDoctor != null) {
                        holder.mImgViewHeadface.setImageBitmap(bitmapDoctor);
                    }
                    holder.mTxtPay.setText(mContext
                            .getString(R.string.ly_reserve_again));
                } else if (lBean.getConsult_type() == 3) {
                    if (!StringUtils.isEmpty(lBean.getDoctor_name())) {
                        // lBean.getDoctor_name()+" 的 全程看护"
                        holder.mTxtName
                                .setText(lBean.getDoctor_name()
                                        + mContext.getString(R.string.ly_of)
                                        + mContext
                                                .getString(R.string.ly_look_service));
                    } else {
                        holder.mTxtName.setText("");
                    }

                    String url = "http://server.example/sjtdfile/getdocheaderimg/doctor_id/"
                            + lBean.getDoctor_id();
                    Bitmap bitmapDoctor = LMApplication.getInstance()
                            .mBitmapLoader
                            .loadImage(holder.mImgViewHeadface, url,
                                    R.drawable.pregnantwoman);
                    if (bitmapDoctor != null) {
                        holder.mImgViewHeadface.setImageBitmap(bitmapDoctor);
                    }
                    holder.mTxtPay.setText(mContext
                            .getString(R.string.ly_reserve_again));
                }

                // 再次咨询
                holder.mTxtPay.setVisibility(View.VISIBLE);
                // The button was hidden while the holder was filled and is made visible for every
                // bean, restyled with a white label on the selector background.
                holder.mTxtPay.setBackgroundResource(R.drawable.thanks_press_selector);
                holder.mTxtPay.setTextColor(mContext.getResources().getColor(
                        R.color.white));
                holder.mTxtPay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Quick questions reopen the question screen with isConHistory set and the
                        // old apply_desc as Content; every other type opens the doctor detail
                        // screen for the bean's doctor id.
                        if (lBean.getConsult_type() == 1) {
                            Intent lIntent = new Intent(mContext,
                                    ConsultQuickQuestionActivity.class);
                            lIntent.putExtra("isConHistory", true);
                            lIntent.putExtra("Content", lBean.getApply_desc());
                            mContext.startActivity(lIntent);
                        } else {

                            Intent lIntent = new Intent(mContext,
                                    ConsultDoctorDetailActivity.class);
                            lIntent.putExtra("Doctor_id", lBean.getDoctor_id());
                            mContext.startActivity(lIntent);
                        }
                    }
                });
                // Shows the finish label followed by finish_time converted by
                // DateUtils.unixTimestampToDate.
                holder.mTxtTime.setText(mContext.getString(R.string.ly_finish_time) + DateUtils
                        .unixTimestampToDate(lBean.getFinish_time()));

                // Same coupon and price rules as the type-6 layout: no coupon shows
                // ds_custom_price or week_price times buy_weeks, a coupon shows 0.
                if (lBean.getCoupon_id() == 0)// 未使用优惠券
                {
                    int price_type = lBean.getPrice_type();
                    if (price_type == 0) {// 自定义价格
                        holder.mTxtPrice
                                .setText(mContext.getString(R.string.ly_rmb_symbol)
                                        + StringUtils.moneyFromDouble(Double
                                                .valueOf(lBean
                                                        .getDs_custom_price())));
                    } else if (price_type == 1) {// 周次
                        holder.mTxtPrice
                                .setText(mContext.getString(R.string.ly_rmb_symbol)
                                        + StringUtils.moneyFromDouble(Double
                                                .parseDouble(lBean
                                                        .getWeek_price())
                                                * lBean.getBuy_weeks()));
                    }
                } else {// 使用优惠券，价格为0
                    holder.mTxtPrice.setText(mContext
                            .getString(R.string.ly_rmb_symbol) + 0);
                }
                // Scores 0, 1, 3 and 5 map to text, the last three as the evaluation label, a
                // full-width colon and the level; any other score, such as 2 or 4, leaves scorestr
                // empty and blanks the cause line.
                String scorestr = "";
                switch (lBean.getScore()) {
                    case 0:
                        scorestr = mContext.getString(R.string.ly_no_evaluation);
                        break;
                    case 1:
                        scorestr = mContext.getString(R.string.ly_evaluation) + "："
                                + mContext
                                        .getString(R.string.ly_no_satisfaction);
                        break;
                    case 3:
                        scorestr = mContext.getString(R.string.ly_evaluation) + "："
                                + mContext.getString(R.string.ly_satisfaction);
                        break;
                    case 5:
                        scorestr = mContext.getString(R.string.ly_evaluation) + "："
                                + mContext
                                        .getString(R.string.ly_very_satisfaction);
                        break;

                }
                holder.mTxtCause.setText(scorestr);
            }
        } else if (mCurrentServiceType == 4) {
            // Type 4: cancelled or rejected applications; uses the same layout as type 5, but
            // txt_cause gives the reason and txt_time the cancel time.
            holder = new ViewHolder();
            view = layoutInflater.inflate(
                    R.layout.adapter_consult_history_canceled, null);

            holder.mImgViewHeadface = (ImageView) view
                    .findViewById(R.id.iv_headface);
            holder.mTxtName = (TextView) view.findViewById(R.id.txt_name);
            holder.mTxtTime = (TextView) view.findViewById(R.id.txt_time);
            holder.mTxtPrice = (TextView) view.findViewById(R.id.txt_price);
            holder.mTxtPay = (TextView) view.findViewById(R.id.tv_pay);
            holder.mTxtCancle = (TextView) view.findViewById(R.id.tv_cancle);
            holder.mTxtCause = (TextView) view.findViewById(R.id.txt_cause);

            view.setTag(holder);

            final ConsultHistoryBean lBean = mListConsultHistory.get(position);

            if (lBean != null) {
                if (lBean.getConsult_type() == 1) {
                    holder.mTxtName.setText(StringUtils.isEmpty(lBean
                            .getApply_desc()) ? "" : lBean.getApply_desc());
                    holder.mImgViewHeadface.setVisibility(View.GONE);
                    holder.mTxtPay.setText(mContext
                            .getString(R.string.ly_ask_again));
                } else if (lBean.getConsult_type() == 2) {
                    if (!StringUtils.isEmpty(lBean.getDoctor_name())) {
                        // lBean.getDoctor_name()+" 的 医生服务"
                        holder.mTxtName.setText(lBean.getDoctor_name()
                                + mContext.getString(R.string.ly_of)
                                + mContext
                                        .getString(R.string.ly_doctor_service));
                    } else {
                        holder.mTxtName.setText("");
                    }

                    String url = "http://server.example/sjtdfile/getdocheaderimg/doctor_id/"
                            + lBean.getDoctor_id();
                    Bitmap bitmapDoctor = LMApplication.getInstance()
                            .mBitmapLoader
                            .loadImage(holder.mImgViewHeadface, url,
                                    R.drawable.pregnantwoman);
                    if (bitmapDoctor != null) {
                        holder.mImgViewHeadface.setImageBitmap(bitmapDoctor);
                    }
                    // txt_price is made visible explicitly for doctor and full-care rows;
                    // quick-question rows keep the layout's own visibility.
                    holder.mTxtPrice.setVisibility(View.VISIBLE);
                    holder.mTxtPay.setText(mContext
                            .getString(R.string.ly_reserve_again));// 预约
                } else if (lBean.getConsult_type() == 3) {
                    // lBean.getDoctor_name()+" 的 全程看护"
                    holder.mTxtName.setText(StringUtils.isEmpty(lBean.getDoctor_name()) ? ""
                            : lBean.getDoctor_name()
                            + mContext.getString(R.string.ly_of)
                            + mContext.getString(R.string.ly_look_service));

                    String url = "http://server.example/sjtdfile/getdocheaderimg/doctor_id/"
                            + lBean.getDoctor_id();
                    Bitmap bitmapDoctor = LMApplication.getInstance()
                            .mBitmapLoader
                            .loadImage(holder.mImgViewHeadface, url,
                                    R.drawable.pregnantwoman);
                    if (bitmapDoctor != null) {
                        holder.mImgViewHeadface.setImageBitmap(bitmapDoctor);
                    }
                    holder.mTxtPrice.setVisibility(View.VISIBLE);
                    holder.mTxtPay.setText(mContext
                            .getString(R.string.ly_reserve_again));// 预约
                }

                // 再次咨询
                holder.mTxtPay.setVisibility(View.VISIBLE);
                holder.mTxtPay.setBackgroundResource(R.drawable.thanks_press_selector);
                holder.mTxtPay.setTextColor(mContext.getResources().getColor(
                        R.color.white));
                // Same ask-again behaviour as the type-5 layout: quick questions go back to the
                // question screen with the old description, others to the doctor detail screen.
                holder.mTxtPay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (lBean.getConsult_type() == 1) {
                            Intent lIntent = new Intent(mContext,
                                    ConsultQuickQuestionActivity.class);
                            lIntent.putExtra("isConHistory", true);
                            lIntent.putExtra("Content", lBean.getApply_desc());
                            mContext.startActivity(lIntent);
                        } else {
                            Intent lIntent = new Intent(mContext,
                                    ConsultDoctorDetailActivity.class);
                            lIntent.putExtra("Doctor_id", lBean.getDoctor_id());
                            mContext.startActivity(lIntent);
                        }
                    }
                });

                // Status 2, and status 8 on a non-quick consult, both show the doctor-no-confirm
                // text; status 8 on a quick question shows the expired variant; every other status
                // shows the cancelled text.
                if (lBean.getStatus() == CONSULT_STATUS_REJECTED) { // 已拒绝
                    holder.mTxtCause
                            .setText(mContext
                                    .getString(R.string.ly_doctor_no_confirm));
                } else if (lBean.getStatus() == CONSULT_STATUS_EXPIREDVD) { // 快速咨询-已接收但已自动失效
                    if (lBean.getConsult_type() == 1) {
                        holder.mTxtCause
                                .setText(mContext
                                        .getString(R.string.ly_doctor_no_confirm_expired));
                    } else {
                        holder.mTxtCause
                                .setText(mContext
                                        .getString(R.string.ly_doctor_no_confirm));
                    }
                } else { // 已取消(除医生拒绝以外)
                    holder.mTxtCause
                            .setText(mContext.getString(R.string.ly_cancelled));
                }

                // The cancel time is read from finish_time, the same field the type-5 layout shows
                // as its finish time.
                holder.mTxtTime.setText(mContext.getString(R.string.ly_cancel_time)
                        + DateUtils.unixTimestampToDate(lBean.getFinish_time()));

                // Same coupon and price rules as the other layouts: a coupon shows 0, otherwise
                // price_type 0 or 1 picks the custom or weekly price.
                if (lBean.getCoupon_id() == 0)// 未使用优惠券
                {
                    int price_type = lBean.getPrice_type();
                    if (price_type == 0) {// 自定义价格
                        holder.mTxtPrice
                                .setText(mContext.getString(R.string.ly_rmb_symbol)
                                        + StringUtils.moneyFromDouble(Double
                                                .valueOf(lBean
                                                        .getDs_custom_price())));
                    } else if (price_type == 1) {// 周次
                        holder.mTxtPrice
                                .setText(mContext.getString(R.string.ly_rmb_symbol)
                                        + StringUtils.moneyFromDouble(Double
                                                .parseDouble(lBean
                                                        .getWeek_price())
                                                * lBean.getBuy_weeks()));
                    }
                } else {// 使用优惠券，价格为0
                    holder.mTxtPrice.setText(mContext
                            .getString(R.string.ly_rmb_symbol) + 0);
                }
            }
        }
        // Null only when the service type matched none of the four branches.
        return view;
    }

    /**
     * Posts only apply_id to the cancel endpoint. On success it toasts, reloads the wait-pay list,
     * decrements the pending-pay counter on the wait-pay tab and broadcasts "refresh". mWaitPayFragments must be
     * non-null.
     */
    private void requestCancel(int apply_id, final int position) {
        // 退订
        List<NameValuePair> paramsCancel = new ArrayList<NameValuePair>();
        paramsCancel.add(new BasicNameValuePair("apply_id", String
                .valueOf(apply_id)));

        // The request goes through ApiClient.postNormal with the callbacks below; onStart, onStop
        // and onFail are empty, so a failed cancel shows no message and leaves the list unchanged.
        ApiClient.postNormal(mContext, "http://server.example/ask/cancelApply",
                paramsCancel, new NetWorkLisner() {

                    @Override
                    public void onStop() {
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResultSuccess(JsonElement responseData) {
                        CommonUtils.toastMsg(mContext,
                                mContext.getString(R.string.ly_cancel_order));
                        // Both type 1 and type 6 rows can call requestCancel, and either way the
                        // reload goes through the wait-pay fragment.
                        mWaitPayFragments.initFrameListViewData();
                        if (mCurrentServiceType == 1) {
                            // Only type 1 decrements, matching the constructor, which seeds the
                            // counter only for type 1; a type-6 cancel leaves it unchanged.
                            LMApplication.getInstance().mIntHaveToPay--;
                        }
                        // 退订通知
                        Intent intent = new Intent("refresh");
                        LocalBroadcastManager lbm = LocalBroadcastManager
                                .getInstance(mContext);
                        lbm.sendBroadcast(intent);
                    }

                    @Override
                    public void onFail() {
                    }
                });
    }

    /**
     * Per-row view references; each branch looks up only the views its layout uses, so fields a
     * branch does not look up stay null there.
     */
    private class ViewHolder {

        ImageView mImgViewHeadface;// 头像
        TextView mTxtName;// 姓名
        TextView mTxtTime;// 未支付显示有效时间
        TextView mTxtPrice;// 价格
        TextView mTxtPay;// 支付按钮
        TextView mTxtCancle;// 取消按钮
        TextView mTxtCause;// 失效原因
        /**
         * In the type-6 layout, shown only after the confirmation window has passed and hidden
         * while it is open.
         */
        TextView mTxtConsultServiceStatus;
        /**
         * Hidden in layouts 6 and 5; the type-4 branch never looks it up.
         */
        TextView mTxtConsultYyQuestion;
    }

}
