/*
 * Runs the quick paid question screen. The user types a question, picks one of six preset reward
 * amounts, and may attach pictures and a filter tag from a separate screen. Submitting checks the
 * text and packs everything into a QuickQuestionPayBean, which goes to the payment screen under
 * request code 100. A result of 101 from that screen closes this one. The shared state is the
 * selected reward index, the picture file and id lists, and the current tag bean.
 * requestAskCreateQuestion posts the same bean fields to the server, and a flag blocks a second
 * post while one is in flight.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.bean.ConsultCommonTagBean;
import com.norsaza.luckmom.pregnant.bean.QuickQuestionPayBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.utils.ImageUtils;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ConsultQuickQuestionActivity extends BaseActivity {

    //选择悬赏
    @ViewInject(R.id.tv_xuanshang_explain)
    private TextView mTxtXuanshangExplain;
    //悬赏布局
    @ViewInject(R.id.relative_xuanshang)
    private RelativeLayout mLayXuanshang;
    //悬赏RadioGroup
    @ViewInject(R.id.radiogroup_xuanshang)
    private RadioGroup mRdoGrpXuanshang;
    //RadioButton悬赏10
    @ViewInject(R.id.radio_btn2)
    private RadioButton mRdoBtnXuanshang10;
    //RadioButton悬赏30
    @ViewInject(R.id.radio_btn3)
    private RadioButton mRdoBtnXuanshang30;
    //RadioButton悬赏50
    @ViewInject(R.id.radio_btn4)
    private RadioButton mRbXuanshang50;
    //RadioButton悬赏100
    @ViewInject(R.id.radio_btn5)
    private RadioButton mRdoBtnXuanshang100;
    //RadioButton悬赏200
    @ViewInject(R.id.radio_btn6)
    private RadioButton mRdoBtnXuanshang200;
    //RadioButton悬赏500
    @ViewInject(R.id.radio_btn7)
    private RadioButton mRdoBtnXuanshang500;
    //悬赏图标
    @ViewInject(R.id.ib_xuanshang)
    private ImageButton mImgBtnXuanshang;
    //无悬赏按钮
    @ViewInject(R.id.ib_xuanshang_null)
    private Button mBtnXuanshangNull;
    //输入框
    @ViewInject(R.id.edit_input)
    private EditText mEdtTxtInput;
    //筛选设置
    @ViewInject(R.id.tv_shaixuan_setting)
    private TextView mTxtShaixuanSetting;

    //筛选设置请求码
    private final static int CODE_SHAIXUAN = 22;
    //悬赏RaiodButton数组
    private RadioButton[] mArrRdoBtn;
    //悬赏金额
    private String[] mStrPositionPrice = {"10", "30", "50", "100", "200", "500"};

    //选中的悬赏位置
    private int mIntPosition = 0;

    //上传按钮是否提交过
    private boolean mBlnIsSubmit = false;

    //图片布局
    @ViewInject(R.id.linear_picture)
    private LinearLayout mLayPicture;
    //添加图片图标
    @ViewInject(R.id.iv_addphoto)
    private ImageView mImgViewAddphoto;

    //过滤参数
    private ConsultCommonTagBean mConsultCommonTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before ViewUtils.inject binds the annotated
        // fields, and initView must run after injection because it reads those fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_quickquestion);
        createTitle();
        ViewUtils.inject(this);
        initView();

        // Clears the in-flight guard used by requestAskCreateQuestion, so a new screen starts able
        // to post.
        mBlnIsSubmit = false;
    }

    @Override
    public void createTitle() {
        // Sets the three title strings before initTitleView, which is called next and presumably
        // reads them.
        mStrTitleLeft = getString(R.string.ly_cancel);
        mStrTitle = getString(R.string.quickquestion);
        mStrTitleRight = getString(R.string.ly_submit);
        initTitleView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Array order matches mStrPositionPrice, so an index in either array refers to the same
        // reward: index 3 is the 100 button and the string "100".
        mArrRdoBtn = new RadioButton[]{mRdoBtnXuanshang10, mRdoBtnXuanshang30, mRbXuanshang50, mRdoBtnXuanshang100, mRdoBtnXuanshang200, mRdoBtnXuanshang500};
        // The explanation text starts pink while no reward button has been tapped; any radio click
        // turns it grey (142, 142, 142).
        mTxtXuanshangExplain.setTextColor(Color.rgb(255, 107, 129));
        // mIntPosition starts at 0, so the 10 button is checked on entry and the default reward is
        // 10.
        updateButtonColor();

        //图片
        mListPicFile = new ArrayList<>();
        // Both picture lists are rebuilt empty here. Their indexes are paired: element i of the
        // file list and element i of the id list describe the same picture.
        mListPictureId = new ArrayList<>();

        //发起带标签悬赏咨询参数
        mConsultCommonTag = new ConsultCommonTagBean();

        // When opened with isConHistory true, the question box is prefilled from the Content
        // extra; a null or empty extra gives an empty box.
        boolean isConHistory = getIntent().getBooleanExtra("isConHistory", false);
        if (isConHistory) {
            mEdtTxtInput.setText(StringUtils.isEmpty(getIntent().getStringExtra("Content")) ? "" : getIntent().getStringExtra("Content"));
        }
    }

    @OnClick({R.id.ib_takephoto, R.id.ib_xuanshang, R.id.ib_xuanshang_null, R.id.edit_input,
            R.id.radio_btn2, R.id.radio_btn3, R.id.radio_btn4, R.id.radio_btn5, R.id.radio_btn6, R.id.radio_btn7, R.id.iv_addphoto,
            R.id.tv_shaixuan_setting, R.id.title_left_text, R.id.title_right_text})
    private void OnClick(View view) {
        // One handler serves every annotated view. The picture panel and the reward panel are kept
        // mutually exclusive: opening either one hides the other.
        switch (view.getId()) {
            // Tapping the text box hides both panels so the soft keyboard is not competing with
            // them for space.
            case R.id.edit_input://键盘弹出来
                if (mLayXuanshang.getVisibility() == View.VISIBLE) {
                    mLayXuanshang.setVisibility(View.GONE);
                }
                if (mLayPicture.getVisibility() == View.VISIBLE) {
                    mLayPicture.setVisibility(View.GONE);
                }
                break;
            // Hides the keyboard before showing the picture panel, so the panel is not covered.
            case R.id.ib_takephoto://选择图片
                CommonUtils.hideSoftInputView(this);
                if (mLayPicture.getVisibility() != View.VISIBLE) {
                    mLayPicture.setVisibility(View.VISIBLE);
                }
                if (mLayXuanshang.getVisibility() == View.VISIBLE) {
                    mLayXuanshang.setVisibility(View.GONE);
                }
                break;
            case R.id.ib_xuanshang://选择悬赏
            // The reward icon and the amount button both open the reward panel. After a reward is
            // picked, the amount button replaces the icon, so either one must reopen the panel.
            case R.id.ib_xuanshang_null:
                CommonUtils.hideSoftInputView(this);
                if (mLayPicture.getVisibility() == View.VISIBLE) {
                    mLayPicture.setVisibility(View.GONE);
                }
                if (mLayXuanshang.getVisibility() != View.VISIBLE) {
                    mLayXuanshang.setVisibility(View.VISIBLE);
                }
                break;
            // Each radio case stores its index, greys the explanation, swaps the icon for the text
            // button showing the amount at 14sp, then re-checks the group. For example, radio_btn5
            // gives index 3 and the label "100".
            case R.id.radio_btn2:
                mIntPosition = 0;
                mTxtXuanshangExplain.setTextColor(Color.rgb(142, 142, 142));
                mImgBtnXuanshang.setVisibility(View.GONE);
                mBtnXuanshangNull.setVisibility(View.VISIBLE);
                mBtnXuanshangNull.setText("10");
                mBtnXuanshangNull.setTextSize(14f);
                updateButtonColor();
                break;
            case R.id.radio_btn3:
                mIntPosition = 1;
                mTxtXuanshangExplain.setTextColor(Color.rgb(142, 142, 142));
                mImgBtnXuanshang.setVisibility(View.GONE);
                mBtnXuanshangNull.setVisibility(View.VISIBLE);
                mBtnXuanshangNull.setText("30");
                mBtnXuanshangNull.setTextSize(14f);
                updateButtonColor();
                break;
            case R.id.radio_btn4:
                mIntPosition = 2;
                mTxtXuanshangExplain.setTextColor(Color.rgb(142, 142, 142));
                mImgBtnXuanshang.setVisibility(View.GONE);
                mBtnXuanshangNull.setVisibility(View.VISIBLE);
                mBtnXuanshangNull.setText("50");
                mBtnXuanshangNull.setTextSize(14f);
                updateButtonColor();
                break;
            case R.id.radio_btn5:
                mIntPosition = 3;
                mTxtXuanshangExplain.setTextColor(Color.rgb(142, 142, 142));
                mImgBtnXuanshang.setVisibility(View.GONE);
                mBtnXuanshangNull.setVisibility(View.VISIBLE);
                mBtnXuanshangNull.setText("100");
                mBtnXuanshangNull.setTextSize(14f);
                updateButtonColor();
                break;
            case R.id.radio_btn6:
                mIntPosition = 4;
                mTxtXuanshangExplain.setTextColor(Color.rgb(142, 142, 142));
                mImgBtnXuanshang.setVisibility(View.GONE);
                mBtnXuanshangNull.setVisibility(View.VISIBLE);
                mBtnXuanshangNull.setText("200");
                mBtnXuanshangNull.setTextSize(14f);
                updateButtonColor();
                break;
            case R.id.radio_btn7:
                mIntPosition = 5;
                mTxtXuanshangExplain.setTextColor(Color.rgb(142, 142, 142));
                mImgBtnXuanshang.setVisibility(View.GONE);
                mBtnXuanshangNull.setVisibility(View.VISIBLE);
                mBtnXuanshangNull.setText("500");
                mBtnXuanshangNull.setTextSize(14f);
                updateButtonColor();
                break;
            case R.id.tv_shaixuan_setting:
                //用户选择筛选设置，转至相应页面
                Intent lIntent = new Intent(ConsultQuickQuestionActivity.this, ConsultShaiXuanActivity.class);
                // The chosen tag comes back through onActivityResult under CODE_SHAIXUAN.
                startActivityForResult(lIntent, CODE_SHAIXUAN);
                break;
            case R.id.iv_addphoto:
                //最多添加九张图片
                if (mListPicFile.size() < 9) {
                    imageChooseItemd();
                } else {
                    CommonUtils.toastMsg(this, getString(R.string.ly_max_picture_count));
                }
                break;
            case R.id.title_left_text:
                CommonUtils.hideSoftInputView(this);
                finish();
                break;
            // Validation stops at the first failure. An empty question shows a toast and breaks
            // out before any other field is read, so nothing is sent.
            case R.id.title_right_text://提交问题
                QuickQuestionPayBean lBean = new QuickQuestionPayBean();
                lBean.setConsult_type(1);// 咨询问题

                //内容
                if (StringUtils.isEmpty(mEdtTxtInput.getText().toString())) {
                    CommonUtils.toastMsg(this, getString(R.string.ly_question_not_empty));
                    break;
                } else {
                    lBean.setContent(mEdtTxtInput.getText().toString());
                }
                //筛选标签参数
                if (StringUtils.isEmpty(mConsultCommonTag.getField())) {
                    lBean.setCurrent_parmas("");
                    lBean.setCurrent_parmas_value("");
                } else {
                    lBean.setCurrent_parmas((mConsultCommonTag.getField()));
                    lBean.setCurrent_parmas_value(String.valueOf(mConsultCommonTag.getVal()));
                }

                //图片
                if (mListPictureId.size() > 0) {
                    // Picture ids are joined into one string by StringUtils.listToArray; with no
                    // pictures an empty string is stored instead.
                    lBean.setImg_file_ids(StringUtils.listToArray(mListPictureId));
                } else {
                    lBean.setImg_file_ids("");
                }

                // The reward is looked up by the selected index and parsed: index 4 gives "200",
                // so the price is 200.
                lBean.setPrice(Integer.valueOf(mStrPositionPrice[mIntPosition]));// 悬赏金额

                Intent lIntent2 = new Intent(ConsultQuickQuestionActivity.this, ConsultPayActivity.class);
                Bundle lBundle = new Bundle();
                // The payment screen receives Type 1, the bean under CurrentBean and quick set to
                // true. Request code 100 pairs with the result check in onActivityResult.
                lBundle.putInt("Type", 1);
                lBundle.putSerializable("CurrentBean", lBean);
                lBundle.putBoolean("quick", true);
                lIntent2.putExtras(lBundle);
                startActivityForResult(lIntent2, 100);
                break;
        }
    }

    /**
     * 提交快速咨询
     * @param lBean 问题内容
     */
    private void requestAskCreateQuestion(QuickQuestionPayBean lBean) {
        // The flag blocks a second post while the first is still running. Every callback that ends
        // the request (onStop, success and onFail) clears it again.
        if (!mBlnIsSubmit) {
            mBlnIsSubmit = true;

            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("content", lBean.getContent()));
            // The filter parameter is added only when a field name exists, using that field name
            // as the key. An empty image id string is likewise left out of the request.
            if (!StringUtils.isEmpty(lBean.getCurrent_parmas()))
                list.add(new BasicNameValuePair(lBean.getCurrent_parmas(), lBean.getCurrent_parmas_value()));
            if (!StringUtils.isEmpty(lBean.getImg_file_ids()))
                list.add(new BasicNameValuePair("img_file_ids", lBean.getImg_file_ids()));
            // Price and pay_type are sent as strings; pay_type is always 2 here.
            list.add(new BasicNameValuePair("price", String.valueOf(lBean.getPrice())));
            list.add(new BasicNameValuePair("pay_type", String.valueOf(2)));

            ApiClient.postNormal(ConsultQuickQuestionActivity.this, "http://app.example/ask/createquestion", list, new NetWorkLisner() {


                @Override
                public void onStop() {
                    mBlnIsSubmit = false;
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onResultSuccess(JsonElement responseData) {

                    // On success the history screen opens at page 1 and this screen finishes, so
                    // going back does not return to the filled-in form.
                    Intent l_intent = new Intent(ConsultQuickQuestionActivity.this, ConsultHistoryActivity.class);
                    l_intent.putExtra("page", 1);
                    startActivity(l_intent);
                    finish();

                    mBlnIsSubmit = false;
                }

                @Override
                public void onFail() {

                    mBlnIsSubmit = false;
                }
            });
        }

    }

    /**
     * 选中当前位置的悬赏按钮
     */
    private void updateButtonColor() {
        // Only the button whose index equals mIntPosition is checked through the group, which
        // unchecks the others; no colours are changed here.
        for (int i = 0; i < mArrRdoBtn.length; i++) {
            if (i == mIntPosition) {
                mRdoGrpXuanshang.check(mArrRdoBtn[i].getId());
            }

        }
    }

    @Override
    public void refreshImageViews(File file) {

        // The file argument is not read: the whole strip is rebuilt from mListPicFile each time,
        // and the add-photo view is re-appended at the end.
        mLayPicture.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mApplication);

        for (int i = 0; i < mListPicFile.size(); i++) {
            // Copied into a final local so the click listener opens the pager at this picture's
            // index rather than the loop's final value.
            final int currentPositon = i;
            View viewPic = inflater.inflate(R.layout.layout_picture, null);
            final ImageView imgViewPic = (ImageView) viewPic.findViewById(R.id.iv_picture);
            Button btnDeletePic = (Button) viewPic.findViewById(R.id.btn_delete_picture);
            // The tag stores the picture's list index, which the delete button later uses to find
            // the matching file and id.
            viewPic.setTag(i);

            // The full bitmap is loaded only to read its size, so the thumbnail can keep the
            // picture's aspect ratio.
            Bitmap mBitmap = ImageUtils.loadImg(mListPicFile.get(i).getAbsolutePath());

            int height = mBitmap.getHeight();
            int width = mBitmap.getWidth();
            // Scales the width to 300 and the height by the same factor. For a 1200x900 image, x =
            // 4.0 and h = 225; for a 150-wide image, x = 0.5 and h is twice the height.
            float x = (float) (width / 300.0);
            int h = (int) (height / x);

            // Both the 300 width and the scaled height h are passed through dip2px, so the
            // thumbnail is requested at those sizes in density-independent units.
            imgViewPic.setImageBitmap(ImageUtils.loadImgThumbnail(mListPicFile.get(i).getAbsolutePath(),
                    CommonUtils.dip2px(ConsultQuickQuestionActivity.this, 300), CommonUtils.dip2px(ConsultQuickQuestionActivity.this, h)));

            imgViewPic.setScaleType(ImageView.ScaleType.CENTER_CROP);

            imgViewPic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent lIntent = new Intent(ConsultQuickQuestionActivity.this, ImagePagerActivity.class);

                    Bundle lBundle = new Bundle();
                    // The pager receives the picture id list, not the files, plus the tapped
                    // index.
                    lBundle.putSerializable("images", (Serializable) mListPictureId);
                    lBundle.putInt("image_position", currentPositon);

                    lIntent.putExtras(lBundle);
                    startActivity(lIntent);
                }
            });

            btnDeletePic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The file is removed as an object, found by the stored index. The id at the
                    // same index is then removed with remove(Object), because l_intId is an
                    // Integer, so the first equal id is dropped rather than the element at that
                    // position.
                    File file = mListPicFile.get((Integer) viewPic.getTag());
                    mListPicFile.remove(file);
                    mListPicFile.remove(viewPic.getTag());
                    Integer l_intId = mListPictureId.get((Integer) viewPic.getTag());
                    mListPictureId.remove(l_intId);
                    // Rebuilds the strip so the remaining views get fresh index tags that match
                    // the shortened lists.
                    refreshImageViews(null);

                }
            });

            mLayPicture.addView(viewPic);
        }
        // removeAllViews also detached the add-photo view, so it is appended again and always sits
        // last.
        mLayPicture.addView(mImgViewAddphoto);
    }

    /**
     * 处理页面返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The filter screen's result is applied only on RESULT_OK. A null TagBean keeps the
        // previous tag and label, and a tag with an empty title clears the label.
        if (requestCode == CODE_SHAIXUAN) {
            if (resultCode == Activity.RESULT_OK) {
                CommonUtils.hideSoftInputView(this);

                ConsultCommonTagBean lTag = (ConsultCommonTagBean) data.getExtras().getSerializable("TagBean");
                if (lTag != null) {
                    mConsultCommonTag = lTag;
                    mTxtShaixuanSetting.setText(StringUtils.isEmpty(mConsultCommonTag.getTitle()) ? "" : mConsultCommonTag.getTitle());
                }
            }
        } else if (requestCode == 100 && resultCode == 101) {
            finish();
        }
    }
}
