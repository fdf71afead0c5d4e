/*
 * Shows a doctor's thank-you screen. On every resume it posts the doctor id from the launching
 * intent to the server, and when the network layer hands back cached response text it fills in the
 * doctor's name, duty and hospital, the list of users' thanks and three gift choices. A click on a
 * gift row grays that row, whites the other two and stores its index (0 to 2) in mIntPosition. The
 * thank button either opens login or, when the user is logged in and the network type is nonzero,
 * maps that index to a gift key and sends the doctor, message, price and gift type to the payment
 * screen. mDoctorBean and mListGift are shared by the response handler, refreshUI and goPay, so
 * the gift rows only hold names and prices after a response has been parsed.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.adapter.UserReplyAdapter;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.ConsultThanksGiftBean;
import com.norsaza.luckmom.pregnant.bean.DoctorBean;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.UserReplyBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.MyMesureListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ConsultThanksActivity extends BaseActivity {

    @ViewInject(R.id.txt_doctor_name)
    private TextView mTxtDoctorName;

    @ViewInject(R.id.txt_job)
    private TextView mTxtJob;

    @ViewInject(R.id.txt_hostpital)
    private TextView mTxtHostpital;

    @ViewInject(R.id.edttxt_reply)
    private EditText mEdtTxtReply;

    @ViewInject(R.id.lv_user_thank)
    private MyMesureListView mLvUserThank;

    private UserReplyAdapter mAdapter;

    /**
     * Starts as an empty bean from initView and is replaced by the parsed "doctor_info" object;
     * goPay reads its name and id.
     */
    private DoctorBean mDoctorBean;

    /**
     * Gift types parsed from "gift_type_list"; refreshUI matches them by key 1 to 3 to the three
     * rows, and findGift looks up the selected one.
     */
    private List<ConsultThanksGiftBean> mListGift;

    @ViewInject(R.id.relative_thanks_flower)
    private RelativeLayout mLayThanksFlower;

    @ViewInject(R.id.txt_flower_name)
    private TextView mTxtFlowerName;

    @ViewInject(R.id.txt_flower_price)
    private TextView mTxtFlowerPrice;

    @ViewInject(R.id.relative_baddge_icon)
    private RelativeLayout mLayBaddgeIcon;

    @ViewInject(R.id.txt_baddge_name)
    private TextView mTxtBaddgeName;

    @ViewInject(R.id.txt_baddge_price)
    private TextView mTxtBaddgePrice;

    @ViewInject(R.id.relative_cup_icon)
    private RelativeLayout mLayCupIcon;

    @ViewInject(R.id.txt_cup_name)
    private TextView mTxtCupName;

    @ViewInject(R.id.txt_cup_price)
    private TextView mTxtCupPrice;

    @ViewInject(R.id.txt_thanks_item)
    private TextView mTxtThanksItem;

    @ViewInject(R.id.iv_headface)
    private ImageView mImgViewHeadFace;

    /**
     * Read once in initView from the "doctor_id" extra, defaulting to 0 when absent; sent with
     * every request and forwarded to the all-thanks screen.
     */
    private int mIntDoctorId;

    /**
     * Index of the selected gift row: 0 flower, 1 badge, 2 cup. goPay adds 1 to get the gift key,
     * so index 2 becomes key 3.
     */
    private int mIntPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisory_thanks);
        createTitle();
        // Injection must follow setContentView so the annotated ids resolve in this layout, and
        // initView must follow injection because it uses mLayThanksFlower.
        ViewUtils.inject(this);
        initView();
    }

    @Override
    public void createTitle() {
        // These BaseActivity fields are set before initTitleView is called.
        mBlnTitleGoBack = true;
        mStrTitle = getString(R.string.ly_thank);
        initTitleView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request runs in onResume rather than onCreate, so details and the thanks list reload
        // each time the screen returns to the front, such as after login or payment.
        requestGetDocThanks();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mDoctorBean = new DoctorBean();
        mListGift = new ArrayList<ConsultThanksGiftBean>();
        mIntDoctorId = getIntent().getIntExtra("doctor_id", 0);
        // The initial highlight on the flower row matches mIntPosition 0, so the default selection
        // is the flower.
        mLayThanksFlower.setBackgroundColor(getResources().getColor(R.color.lightgray));
        mIntPosition = 0;
    }

    @OnClick({R.id.radiobtn_thanks_flower, R.id.relative_thanks_flower, R.id.radiobtn_baddge_icon,
            R.id.relative_baddge_icon, R.id.radiobtn_cup_icon, R.id.relative_cup_icon, R.id.btn_thanks,
            R.id.relative_all_thanks })
    private void onClick(View view) {
        // Each radio button shares a case with its surrounding row, so a click on either one
        // selects the same gift.
        switch (view.getId()) {
        case R.id.radiobtn_thanks_flower:
        case R.id.relative_thanks_flower:
            mLayThanksFlower.setBackgroundColor(getResources().getColor(R.color.lightgray));
            mLayBaddgeIcon.setBackgroundColor(getResources().getColor(R.color.white));
            mLayCupIcon.setBackgroundColor(getResources().getColor(R.color.white));
            mIntPosition = 0;
            break;
        case R.id.radiobtn_baddge_icon:
        case R.id.relative_baddge_icon:
            mLayThanksFlower.setBackgroundColor(getResources().getColor(R.color.white));
            mLayBaddgeIcon.setBackgroundColor(getResources().getColor(R.color.lightgray));
            mLayCupIcon.setBackgroundColor(getResources().getColor(R.color.white));
            mIntPosition = 1;
            break;
        case R.id.radiobtn_cup_icon:
        case R.id.relative_cup_icon:
            mLayThanksFlower.setBackgroundColor(getResources().getColor(R.color.white));
            mLayBaddgeIcon.setBackgroundColor(getResources().getColor(R.color.white));
            mLayCupIcon.setBackgroundColor(getResources().getColor(R.color.lightgray));
            mIntPosition = 2;
            break;
        case R.id.btn_thanks:
            // A user who is not logged in is sent to LoginActivity. A logged-in user with network
            // type 0 gets no action and no message.
            if (LMApplication.getInstance().isLogin()) {
                if (LMApplication.getInstance().getNetworkType() != 0) {
                    // 跳转支付
                    goPay();
                }

            } else {
                Intent intent = new Intent(ConsultThanksActivity.this, LoginActivity.class);
                startActivity(intent);
            }
            break;

        case R.id.relative_all_thanks:
            // Opens the full list of thanks for this doctor, with isThanks set to true.
            Intent l_Intent = new Intent(ConsultThanksActivity.this, ConsultUserReplyActivity.class);
            // The screen's own doctor, known also before a response is parsed.
            l_Intent.putExtra("doctor_id", mIntDoctorId);
            l_Intent.putExtra("isThanks", true);
            startActivity(l_Intent);
            break;
        default:
            break;
        }
    }

    /**
     * 获取医生详细信息
     */
    private void requestGetDocThanks() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("doctor_id", String.valueOf(mIntDoctorId)));
        // Only onReadCache touches the views; onResultSuccess, onError and onFail are empty, and
        // onStart and onStop only show and hide the loading indicator.
        ApiClient.postHaveCache(true, this, "http://app-server.example/doctor/getdoctordetail4thanks", list,
                new NetWorkLisner() {

            @Override
                    public void onResultSuccess(JsonElement responseDataCache) {
                    }

            @Override
                    public void onReadCache(String responseDataCache, boolean isHasCache) {
                // These placeholder views are not injected, so they are looked up again on every
                // callback.
                TextView mTvNameNull = (TextView) findViewById(R.id.txt_thanks_name_null);
                TextView mTvJobNull = (TextView) findViewById(R.id.txt_thanks_job_null);
                TextView mTvHosNull = (TextView) findViewById(R.id.txt_thanks_hostpital_null);
                        // 暂无缓存
                        if (!isHasCache) {
                    // With no cached data, the real doctor fields are hidden and the placeholder
                    // views take their place.
                    mTxtDoctorName.setVisibility(View.GONE);
                            mTxtJob.setVisibility(View.GONE);
                            mTxtHostpital.setVisibility(View.GONE);
                    mTvNameNull.setVisibility(View.VISIBLE);
                    mTvJobNull.setVisibility(View.VISIBLE);
                    mTvHosNull.setVisibility(View.VISIBLE);
                        } else {
                            mTxtDoctorName.setVisibility(View.VISIBLE);
                            mTxtJob.setVisibility(View.VISIBLE);
                            mTxtHostpital.setVisibility(View.VISIBLE);
                    mTvNameNull.setVisibility(View.GONE);
                    mTvJobNull.setVisibility(View.GONE);
                    mTvHosNull.setVisibility(View.GONE);

                    Gson l_Gson = new Gson();
                    // The raw string is parsed into a tree first. A JSON null returns early,
                    // leaving the real fields visible but unfilled.
                    JsonElement l_ResultData = l_Gson.fromJson(responseDataCache, JsonElement.class);
                            if (l_ResultData.isJsonNull()) {
                                return;
                            }
                    JsonObject l_JsonObject = l_ResultData.getAsJsonObject();
                    JsonElement l_Doctor_Info = l_JsonObject.get("doctor_info");
                    // The parsed doctor replaces the empty bean that initView created.
                    mDoctorBean = l_Gson.fromJson(l_Doctor_Info, DoctorBean.class);

                    // 感谢列表
                    JsonElement l_listUserReply = l_JsonObject.get("thank_list");
                    List<UserReplyBean> l_List = l_Gson.fromJson(l_listUserReply,
                            new TypeToken<List<UserReplyBean>>() {
                            }.getType());
                    // A new adapter is built on every callback, so the list always shows the
                    // latest thank_list.
                    mAdapter = new UserReplyAdapter(ConsultThanksActivity.this, l_List, true, true);
                    mLvUserThank.setAdapter(mAdapter);

                    // 礼物
                    JsonElement l_listGift = l_JsonObject.get("gift_type_list");
                    mListGift = l_Gson.fromJson(l_listGift, new TypeToken<List<ConsultThanksGiftBean>>() {
                    }.getType());
                    // Called only after both mDoctorBean and mListGift are assigned, because it
                    // reads both.
                    refreshUI();
                        }
                    }

            @Override
                    public void onStart() {
                        showLoad();
                    }

            @Override
                    public void onStop() {
                        hideLoad();

                    }

            @Override
                    public void onError(ErrorBean errorBean) {
                    }

            @Override
                    public void onFail() {
                    }
                });
            }

    /**
     * 更新Ui
     */
    private void refreshUI() {
        if (mDoctorBean != null) {
            // The header image URL is built from the parsed doctor id, with default_doctor_face as
            // the fallback drawable; a bitmap returned directly is applied at once.
            Bitmap bitmap = LMApplication.getInstance().mBitmapLoader.loadImage(mImgViewHeadFace,
                    "http://app-server.example/sjtdfile/getdocheaderimg/doctor_id/" + mDoctorBean.getDoctor_id(),
                    R.drawable.default_doctor_face);

            if (bitmap != null) {
                mImgViewHeadFace.setImageBitmap(bitmap);
            }
            mTxtDoctorName.setText(StringUtils.isEmpty(mDoctorBean.getReal_name()) ? "" : mDoctorBean.getReal_name());
            mTxtJob.setText(StringUtils.isEmpty(mDoctorBean.getDuty()) ? "" : mDoctorBean.getDuty());
            mTxtHostpital.setText(StringUtils.isEmpty(mDoctorBean.getHospital()) ? "" : mDoctorBean.getHospital());
            // For example, a thanks total of "12" shows the ly_thank text followed by "(12)"; an
            // empty total shows an empty string.
            mTxtThanksItem
                    .setText(StringUtils.isEmpty(mDoctorBean.getThanks_total()) ? "" : getString(R.string.ly_thank)
                            + "(" + mDoctorBean.getThanks_total() + ")");
            // Gifts are matched by key rather than by list order. Keys outside 1 to 3 are ignored,
            // and with a duplicate key the later entry overwrites the row.
            for (int i = 0; i < mListGift.size(); i++) {
                ConsultThanksGiftBean lGiftBean = mListGift.get(i);
                if (lGiftBean.getKey() == 1) {
                    mTxtFlowerName.setText(lGiftBean.getName());
                    // The unit price is formatted through the ly_rmb_int_price string resource.
                    mTxtFlowerPrice.setText(String.format(getString(R.string.ly_rmb_int_price),
                            lGiftBean.getUnit_price()));
                } else if (lGiftBean.getKey() == 2) {
                    mTxtBaddgeName.setText(lGiftBean.getName());
                    mTxtBaddgePrice.setText(String.format(getString(R.string.ly_rmb_int_price),
                            lGiftBean.getUnit_price()));
                } else if (lGiftBean.getKey() == 3) {
                    mTxtCupName.setText(lGiftBean.getName());
                    mTxtCupPrice.setText(String.format(getString(R.string.ly_rmb_int_price), lGiftBean.getUnit_price()));
                }
            }

        }
    }

    private void goPay() {
        // For example, position 1 gives key 2, the badge. The method returns without any message
        // if no gift has that key or the doctor is null.
        ConsultThanksGiftBean lGiftBean = findGift(mIntPosition + 1);
        if (mDoctorBean == null || lGiftBean == null) {
            return;
        }
        Intent intent = new Intent(ConsultThanksActivity.this, ConsultPayActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("doctor_name", mDoctorBean.getReal_name());
        intent.putExtra("doctor_id", mDoctorBean.getDoctor_id());
        // Type is fixed at 3 for payments started from this screen.
        bundle.putInt("Type", 3);
        // An empty reply is sent as an empty string.
        bundle.putString("content",
                StringUtils.isEmpty(mEdtTxtReply.getText().toString()) ? "" : mEdtTxtReply.getText().toString());
        // The price is taken from the gift whose key matches gift_type, as in refreshUI.
        bundle.putString("price", String.valueOf(lGiftBean.getUnit_price()));
        // The gift_type strings "1" to "3" equal the key that findGift used, so the price and the
        // type always describe the same gift.
        if (mIntPosition == 0) {
            bundle.putString("gift_type", "1");
        } else if (mIntPosition == 1) {
            bundle.putString("gift_type", "2");
        } else if (mIntPosition == 2) {
            bundle.putString("gift_type", "3");
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Scans mListGift in order and returns the first gift with a matching key, or null when none
     * matches or the list is empty.
     */
    private ConsultThanksGiftBean findGift(int key) {
        for (ConsultThanksGiftBean lGiftBean : mListGift) {
            if (lGiftBean.getKey() == key) {
                return lGiftBean;
            }
        }
        return null;
    }
}
