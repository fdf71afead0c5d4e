/*
 * Shows a doctor's profile. On create it reads the doctor id from the launching intent and posts
 * it to the detail endpoint. It then fills the views from the cached response passed to
 * onReadCache. The parsed ConsultDoctorDetailBean in mDetailBean is the shared state: initView
 * renders it and tags the two consult layouts with true or false, and onClick uses the bean and
 * those tags to open the payment screen or show an unavailable toast. A click on the follow
 * checkbox posts follow or cancel-follow based on the box's new state, and a failed request
 * reverts the box. Clicks do nothing until a detail has been parsed.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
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
import com.norsaza.luckmom.pregnant.bean.ConsultBean;
import com.norsaza.luckmom.pregnant.bean.ConsultDoctorDetailBean;
import com.norsaza.luckmom.pregnant.bean.ConsultTypeBean;
import com.norsaza.luckmom.pregnant.bean.DoctorBean;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.UserReplyBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.MyMesureListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 描述: 医生详情界面..
 */
public class ConsultDoctorDetailActivity extends BaseActivity {
    private static final String TAG = "ConsultDoctorDetailActivity";
    @ViewInject(R.id.txt_service_count)
    private TextView mTxtServiceCount; //服务人次
    @ViewInject(R.id.cb_attention)
    private CheckBox mChkAttention; //关注
    @ViewInject(R.id.iv_headface)
    private ImageView mImgViewDoctorHeadface;
    @ViewInject(R.id.txt_doctor_name)
    private TextView mTxtDoctorName;
    @ViewInject(R.id.txt_follow_count)
    private TextView mTxtFansCount;
    @ViewInject(R.id.txt_job)
    private TextView mTxtDoctorJob;
    @ViewInject(R.id.txt_depart)
    private TextView mTxtDoctorDepart;
    @ViewInject(R.id.txt_doctor_introduce_detail)
    private TextView mTxtDoctorIntroduceDetail;
    @ViewInject(R.id.txt_hostpital)
    private TextView mTxtDoctorHostpital;
    @ViewInject(R.id.lv_reply)
    private MyMesureListView mListviewEvaluate; //评论
    @ViewInject(R.id.relative_personal)
    private RelativeLayout mLayPersonal; //个人咨询
    @ViewInject(R.id.relative_all)
    private RelativeLayout mLayAllLook; //全程咨询
    @ViewInject(R.id.txt_personal_price)
    private TextView mTxtPersonalPrice; //个人底部价格
    @ViewInject(R.id.txt_all_price)
    private TextView mTxtAllLookPrice; //全程底部价格
    @ViewInject(R.id.txt_user_reply)
    private TextView mTxtUserEvaluate; //用户评价
    /**
     * Sent as the doctor_id form field in both requests and passed on to the thanks and reply
     * screens; the pay screens take the id from the parsed doctor info instead.
     */
    private int mIntDoctorId;
    /**
     * Stays null until onReadCache parses a detail, and onClick ignores every click while it is
     * null.
     */
    private ConsultDoctorDetailBean mDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_doctordetail);
        createTitle();
        // Fills the @ViewInject fields and binds the @OnClick method. It must run after
        // setContentView so the views exist, and before requestGetDoctorDetail, whose callbacks
        // use those fields.
        ViewUtils.inject(this);
        // The incoming key is "Doctor_id" with a capital D, unlike the "doctor_id" keys sent
        // onward. It falls back to 44 when the extra is absent.
        mIntDoctorId = getIntent().getIntExtra("Doctor_id", 44);
        requestGetDoctorDetail();
    }

    @Override
    public void refresh(Object... param) {

    }

    @Override
    public void createTitle() {
        mBlnTitleGoBack = true;
        mStrTitle = getString(R.string.doctor_detail);
        initTitleView();
    }

    /**
     * Renders mDetailBean into the views. The null checks nest, so a missing doctor_info leaves
     * every field unset. The follow state, comment count and comment list are set only when
     * service_list holds both consult type 2 and consult type 3. It is called only from
     * onReadCache after a bean was obtained.
     */
    private void initView() {
        if (mDetailBean != null) {
            DoctorBean doctorBean = mDetailBean.getDoctor_info();
            if (doctorBean != null) {
                //图片
                Bitmap bitmap = LMApplication.getInstance().mBitmapLoader.loadImage(mImgViewDoctorHeadface,
                        "http://api.example/sjtdfile/getdocheaderimg/doctor_id/" + doctorBean.getDoctor_id(),
                        R.drawable.default_doctor_face);
                // The loader gets the view, a URL built from the doctor id and a default face. A
                // non-null bitmap it returns directly is also set on the view here.
                if (bitmap != null) {
                    mImgViewDoctorHeadface.setImageBitmap(bitmap);
                }
                //名字
                mTxtDoctorName.setText(StringUtils.isEmpty(doctorBean.getReal_name()) ?
                        "" : doctorBean.getReal_name());
                //职位
                mTxtDoctorJob.setText(StringUtils.isEmpty(doctorBean.getDuty()) ? "" : doctorBean.getDuty());
                //科室
                mTxtDoctorDepart.setText(StringUtils.isEmpty(doctorBean.getDepart()) ? "" :
                        doctorBean.getDepart());
                //简介
                mTxtDoctorIntroduceDetail.setText(StringUtils.isEmpty(doctorBean.getSkill()) ? "" :
                        doctorBean.getSkill());
                //医院
                mTxtDoctorHostpital.setText(StringUtils.isEmpty(doctorBean.getHospital()) ? "" :
                        doctorBean.getHospital());
                //粉丝数
                mTxtFansCount.setText(StringUtils.isEmpty(doctorBean.getFollow_cnt()) ? "" :
                        doctorBean.getFollow_cnt());
                //服务数
                mTxtServiceCount.setText(String.valueOf(mDetailBean.getService_count()));
                //费用
                if (mDetailBean.getService_list() != null) {
                    // Type 2 backs the personal consult row. The tag placed on mLayPersonal below
                    // is what onClick checks before opening the payment screen.
                    ConsultTypeBean lType2Bean = mDetailBean.getService_list().getConsult_type_2();
                    if (lType2Bean != null) {
                        //支持直接购买
                        if (lType2Bean.getProvide() == 1) {
                            // The price label is made visible in both branches. Only provide == 1
                            // marks the service as purchasable.
                            mTxtPersonalPrice.setVisibility(View.VISIBLE);
                            String strWeekPrice = "";
                            // A week price of zero or less leaves the amount as an empty string,
                            // so the label shows the template with no number. For example, 0 gives
                            // "" while 30.0 goes through moneyFromDouble.
                            if (lType2Bean.getWeek_price() > 0) {
                                strWeekPrice = StringUtils.moneyFromDouble(
                                        (lType2Bean.getWeek_price()));
                            }
                            mTxtPersonalPrice.setText(String.format(getString(R.string.ly_week_price),
                                    strWeekPrice));
                            // The autoboxed true equals Boolean.TRUE, which is the value the
                            // relative_personal branch of onClick tests for.
                            mLayPersonal.setTag(true);
                        } else {
                            mTxtPersonalPrice.setVisibility(View.VISIBLE);
                            mTxtPersonalPrice.setText(R.string.ly_not_given);
                            mLayPersonal.setTag(false);
                        }
                        // Type 3 backs the whole-course row. It is handled like type 2, except its
                        // price is always formatted, even when it is zero.
                        ConsultTypeBean lType3Bean = mDetailBean.getService_list().getConsult_type_3();
                        if (lType3Bean != null) {
                            if (lType3Bean.getProvide() == 1) {
                                mTxtAllLookPrice.setText(String.format(getString(R.string.ly_week_price),
                                        StringUtils.moneyFromDouble((lType3Bean.getWeek_price()))));
                                mTxtAllLookPrice.setVisibility(View.VISIBLE);
                                mLayAllLook.setTag(true);
                            } else {
                                mTxtAllLookPrice.setVisibility(View.VISIBLE);
                                mTxtAllLookPrice.setText(R.string.ly_not_given);
                                mLayAllLook.setTag(false);
                            }
                            //关注
                            if (mDetailBean.getFollowed() == 1) {
                                // followed == 1 means the user already follows this doctor. Any
                                // other value shows the unchecked box with the plain follow label.
                                mChkAttention.setChecked(true);
                                mChkAttention.setText(R.string.ly_has_attention);
                            } else {
                                mChkAttention.setChecked(false);
                                mChkAttention.setText(R.string.ly_attention);
                            }
                            //评价
                            mTxtUserEvaluate.setText(String.format(getString(R.string.ly_brackets_int),
                                    mDetailBean.getComment_count()));
                            //评价列表
                            List<UserReplyBean> lReplyBeans = mDetailBean.getCommnent_list();
                            // An adapter is attached only when there are comments. A null or empty
                            // list leaves the list view without an adapter.
                            if (lReplyBeans != null && lReplyBeans.size() > 0) {
                                mListviewEvaluate.setFocusableInTouchMode(false);
                                UserReplyAdapter lReplyAdapter = new UserReplyAdapter(this,
                                        lReplyBeans, false, true);
                                mListviewEvaluate.setAdapter(lReplyAdapter);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * ViewUtils.inject binds this one method to all seven ids. txt_look_all and
     * relative_lookall_reply fall through to the same branch.
     */
    @OnClick({R.id.cb_attention, R.id.txt_thank, R.id.relative_personal, R.id.relative_all,
            R.id.relative_lookall_reply, R.id.relative_lookdoc_detail, R.id.txt_look_all})
    private void onClick(View v) {
        if (mDetailBean != null) {
            switch (v.getId()) {
                case R.id.cb_attention:
                    // By the time onClick runs, the CheckBox has already toggled itself, so
                    // requestFollow sees the new state. For a logged-out user the toggle is undone
                    // before LoginActivity opens.
                    if (LMApplication.getInstance().isLogin()) {
                        requestFollow();
                    } else {
                        mChkAttention.setChecked(!mChkAttention.isChecked());
                        Intent intent = new Intent(ConsultDoctorDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.txt_thank:
                    // The thanks screen receives only the id, under the lowercase "doctor_id" key.
                    Intent intentThanks = new Intent(this, ConsultThanksActivity.class);
                    intentThanks.putExtra("doctor_id", mIntDoctorId);
                    startActivity(intentThanks);
                    break;
                case R.id.relative_lookdoc_detail:
                    Intent intentDetail = new Intent(ConsultDoctorDetailActivity.this, ConsultDocIntroduceActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole DoctorBean is passed as the serializable extra "bean".
                    bundle.putSerializable("bean", mDetailBean.getDoctor_info());
                    intentDetail.putExtras(bundle);
                    startActivity(intentDetail);
                    break;
                case R.id.txt_look_all:
                case R.id.relative_lookall_reply:
                    Intent intentReply = new Intent(ConsultDoctorDetailActivity.this, ConsultUserReplyActivity.class);
                    intentReply.putExtra("doctor_id", mIntDoctorId);
                    // ServiceBean carries the type-2 bean, or null when the detail has no
                    // service_list.
                    intentReply.putExtra("isThanks", false);
                    Bundle replyBundle = new Bundle();
                    replyBundle.putSerializable("ServiceBean", mDetailBean.getService_list() != null
                            ? mDetailBean.getService_list().getConsult_type_2() : null);
                    intentReply.putExtras(replyBundle);
                    startActivity(intentReply);
                    break;
                case R.id.relative_personal:
                    // The tag is Boolean.TRUE only when initView found provide == 1 for type 2. A
                    // false tag, or a null tag because type 2 was missing, shows the unavailable
                    // toast and leaves the switch.
                    if (!Boolean.TRUE.equals(mLayPersonal.getTag())) {
                        CommonUtils.toastMsg(this, getString(R.string.ly_unavailable_service));
                        break;
                    }
                    Intent intentPersonal = new Intent(ConsultDoctorDetailActivity.this, ConsultPayActivity.class);
                    Bundle lBundle = new Bundle();
                    // The name goes in under both "Doctor_name" and "doctor_name". myconsult_type
                    // is put directly on the intent as the string "2", while the other values
                    // travel in the bundle that putExtras merges in.
                    lBundle.putInt("Type", 2);
                    lBundle.putString("Doctor_name", mDetailBean.getDoctor_info().getReal_name());
                    lBundle.putInt("doctor_id", mDetailBean.getDoctor_info().getDoctor_id());
                    lBundle.putString("doctor_name", mDetailBean.getDoctor_info().getReal_name());
                    intentPersonal.putExtra("myconsult_type", "2");
                    lBundle.putSerializable("ServiceBean", mDetailBean.getService_list().getConsult_type_2());
                    intentPersonal.putExtras(lBundle);
                    startActivity(intentPersonal);
                    break;
                case R.id.relative_all:
                    // Same guard as the personal branch, using the tag set from consult type 3.
                    if (!Boolean.TRUE.equals(mLayAllLook.getTag())) {
                        CommonUtils.toastMsg(this, getString(R.string.ly_unavailable_service));
                        break;
                    }
                    Intent intentAll = new Intent(this, ConsultPayActivity.class);
                    Bundle lBundleAll = new Bundle();
                    // "Type" is 2 here as well. This branch differs from the personal one by
                    // myconsult_type "3", the type-3 ServiceBean, and the absence of the
                    // "Doctor_name" key.
                    lBundleAll.putInt("Type", 2);
                    lBundleAll.putInt("doctor_id", mDetailBean.getDoctor_info().getDoctor_id());
                    lBundleAll.putString("doctor_name", mDetailBean.getDoctor_info().getReal_name());
                    intentAll.putExtra("myconsult_type", "3");
                    lBundleAll.putSerializable("ServiceBean", mDetailBean.getService_list().getConsult_type_3());
                    intentAll.putExtras(lBundleAll);
                    startActivity(intentAll);

                    break;
            }
        }
    }

    /**
     * 获取详情
     */
    private void requestGetDoctorDetail() {
        // The request body is a single doctor_id form field.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        NameValuePair pair = new BasicNameValuePair("doctor_id", String.valueOf(mIntDoctorId));
        list.add(pair);
        // Only onReadCache acts on the response, because the other callbacks are empty. All
        // parsing and rendering work from the string it receives.
        ApiClient.postHaveCache(true, this, "http://api.example/doctor/getdoctordetail", list, new NetWorkLisner() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ErrorBean errorBean) {

            }

            @Override
            public void onResultSuccess(JsonElement bizdata) {

            }

            @Override
            public void onReadCache(String bizdata, boolean isExistCache) {
                TextView txtNull = (TextView) findViewById(R.id.txt_doctor_name_null);
                TextView txtNull1 = (TextView) findViewById(R.id.txt_depart_null);
                TextView txtNull2 = (TextView) findViewById(R.id.txt_hostpital_null);
                // With no cached data, the name, department and hospital views are swapped for
                // their placeholder views, both counts are hidden, and mDetailBean is not touched.
                if (isExistCache == false) {
                    txtNull.setVisibility(View.VISIBLE);
                    txtNull1.setVisibility(View.VISIBLE);
                    txtNull2.setVisibility(View.VISIBLE);
                    mTxtDoctorName.setVisibility(View.GONE);
                    mTxtDoctorDepart.setVisibility(View.GONE);
                    mTxtDoctorHostpital.setVisibility(View.GONE);
                    mTxtServiceCount.setVisibility(View.GONE);
                    mTxtFansCount.setVisibility(View.GONE);
                } else {
                    mTxtDoctorName.setVisibility(View.VISIBLE);
                    mTxtDoctorDepart.setVisibility(View.VISIBLE);
                    mTxtDoctorHostpital.setVisibility(View.VISIBLE);
                    txtNull.setVisibility(View.GONE);
                    txtNull1.setVisibility(View.GONE);
                    txtNull2.setVisibility(View.GONE);
                    mTxtServiceCount.setVisibility(View.VISIBLE);
                    mTxtFansCount.setVisibility(View.VISIBLE);
                    // The payload is parsed into a generic tree first, because it may be a single
                    // object or an array of details.
                    Gson gson = new Gson();
                    JsonElement js = gson.fromJson(bizdata, JsonElement.class);
                    if (js != null) {
                        if (js.isJsonObject()) {
                            JsonObject jsonObj = js.getAsJsonObject();
                            mDetailBean = gson.fromJson(jsonObj, ConsultDoctorDetailBean.class);
                        }
                        // For an array only the first element is kept. A null or empty list
                        // returns here, so initView is never called.
                        if (js.isJsonArray()) {
                            JsonArray jsonArray = js.getAsJsonArray();
                            List<ConsultDoctorDetailBean> l_detailList = gson.fromJson(jsonArray, new TypeToken<List<ConsultDoctorDetailBean>>() {
                            }.getType());
                            if (l_detailList == null || l_detailList.size() <= 0) {
                                return;
                            }
                            mDetailBean = l_detailList.get(0);
                        }
                        if (mDetailBean != null) {
                            //服务列表的json解析
                            JsonElement lElement = js.isJsonObject() ? js.getAsJsonObject().get("service_list") : null;
                            ConsultBean consultBean = gson.fromJson(lElement, ConsultBean.class);
                            if (consultBean != null) {
                                if (consultBean.getConsult_type_2() != null) {
                                    consultBean.setConsult_type_2(consultBean.getConsult_type_2());
                                }
                                if (consultBean.getConsult_type_3() != null) {
                                    consultBean.setConsult_type_3(consultBean.getConsult_type_3());
                                }
                            }
                            // initView reads service_list through mDetailBean, which the earlier
                            // fromJson of the whole object or array element already filled.
                            initView();
                        }
                    }
                }
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onStop() {
            }
        });
    }

    /**
     * 关注
     */
    private void requestFollow() {
        // Posts the doctor id to the follow endpoint when the box is now checked, and to the
        // cancel-follow endpoint when it is now unchecked.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        NameValuePair pair = new BasicNameValuePair("doctor_id", String.valueOf(mIntDoctorId));
        list.add(pair);
        // The state is captured so the failure callbacks can restore the state from before the
        // click. For example, a click that checked the box makes this true, and an error then
        // unchecks the box again.
        final boolean lBlnFollow = mChkAttention.isChecked();
        String attentionHost = "";
        if (mChkAttention.isChecked()) {
            attentionHost = "http://api.example/doctor/follow";
        } else {
            attentionHost = "http://api.example/doctor/cancelfollow";
        }
        ApiClient.postNormal(this, attentionHost, list, new NetWorkLisner() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ErrorBean errorBean) {
                // Only the checked state is reverted. The label changes only on success, so it
                // still matches the state from before the click.
                mChkAttention.setChecked(!lBlnFollow);
            }

            @Override
            public void onResultSuccess(JsonElement bizdata) {
                // Reads the live checkbox rather than lBlnFollow to pick the toast and label.
                // Toasts use mApplication rather than the activity as their context.
                if (mChkAttention.isChecked() == true) {
                    CommonUtils.toastMsg(mApplication, getString(R.string.ly_attention_success));
                    mChkAttention.setText(R.string.ly_has_attention);
                } else {
                    CommonUtils.toastMsg(mApplication, getString(R.string.ly_cancel_attention));
                    mChkAttention.setText(R.string.ly_attention);
                }
            }

            @Override
            public void onFail() {
                // Same revert as onError, so either kind of failure leaves the box as it was
                // before the click.
                mChkAttention.setChecked(!lBlnFollow);
            }

            @Override
            public void onStop() {

            }
        });
    }


}
