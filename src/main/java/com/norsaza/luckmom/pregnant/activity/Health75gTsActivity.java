/*
 * Edits a TSBean holding the pregnancy week and the fasting, one-hour and two-hour values,
 * received under "bean" in the "bundle" extra, and returns it in the same form with RESULT_OK.
 * onCreate runs createTitle, then createView to find the views, then initView, which needs those
 * views to attach click handlers and prefill the fields. Tapping a row focuses its field and opens
 * the keyboard; the confirm text in the title parses all four fields back into the bean before
 * finishing.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.bean.TSBean;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;

/**
 * 75gTs详情
 * 
 */
public class Health75gTsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag used by the log line written when the result is confirmed.
     */
    private final String TAG = "Health75gTsActivity";

    private TextView mTxtTitleRight;

    private ViewGroup mLayPregnantWeeks;

    private ViewGroup mLayTs0h;

    private ViewGroup mLayTs1h;

    private ViewGroup mLayTs2h;

    /* 孕周 */
    private EditText mEdtTxtWeeks;

    /* 空腹 */
    private EditText mEdtTxtTs0h;

    /* 餐后1小时 */
    private EditText mEdtTxtTs1h;

    /* 餐后2小时 */
    private EditText mEdtTxtTs2h;

    private TSBean mTsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_75g_ts);
        createTitle();
        createView();
        initView();
    }

    @Override
    public void createTitle() {
        mBlnTitleGoBack = true;
        mStrTitle = getString(R.string.ly_75g_ts);
        // The right-hand title text serves as the confirm button; createView finds it as
        // title_right_text and onClick handles it.
        mStrTitleRight = getString(R.string.sure);
        initTitleView();
    }

    /**
     * 创建视图
     */
    private void createView() {
        mTxtTitleRight = (TextView) findViewById(R.id.title_right_text);
        mLayPregnantWeeks = (ViewGroup) findViewById(R.id.ts_layout_weeks);
        mLayTs0h = (ViewGroup) findViewById(R.id.ts_layout_0h);
        mLayTs1h = (ViewGroup) findViewById(R.id.ts_layout_1h);
        mLayTs2h = (ViewGroup) findViewById(R.id.ts_layout_2h);
        mEdtTxtWeeks = (EditText) findViewById(R.id.ts_et_weeks);
        mEdtTxtTs0h = (EditText) findViewById(R.id.ts_et_0h);
        mEdtTxtTs1h = (EditText) findViewById(R.id.ts_et_1h);
        mEdtTxtTs2h = (EditText) findViewById(R.id.ts_et_2h);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        /** 点击事件 **/
        mTxtTitleRight.setOnClickListener(this);
        mLayPregnantWeeks.setOnClickListener(this);
        mLayTs0h.setOnClickListener(this);
        mLayTs1h.setOnClickListener(this);
        mLayTs2h.setOnClickListener(this);

        /** 初始编辑框中的内容 **/
        mTsBean = (TSBean) getIntent().getBundleExtra("bundle").getSerializable("bean");
        // A field is filled only when its value is non-zero, so 0 and "not set" both show as an
        // empty field, and an empty field is saved as 0 again.
        if (mTsBean != null) {
            String mStrEdit = "";
            if (mTsBean.getPregnant_week() != 0) {
                mStrEdit = String.valueOf(mTsBean.getPregnant_week());
                mEdtTxtWeeks.setText(mStrEdit);
                // Moves the cursor to the end of the prefilled text so typing continues after it.
                mEdtTxtWeeks.setSelection(mStrEdit.length());
            }

            if (mTsBean.getTs_0h() != 0) {
                mStrEdit = String.valueOf(mTsBean.getTs_0h());
                mEdtTxtTs0h.setText(mStrEdit);
                mEdtTxtTs0h.setSelection(mStrEdit.length());
            }

            if (mTsBean.getTs_1h() != 0) {
                mStrEdit = String.valueOf(mTsBean.getTs_1h());
                mEdtTxtTs1h.setText(mStrEdit);
                mEdtTxtTs1h.setSelection(mStrEdit.length());
            }

            if (mTsBean.getTs_2h() != 0) {
                mStrEdit = String.valueOf(mTsBean.getTs_2h());
                mEdtTxtTs2h.setText(mStrEdit);
                mEdtTxtTs2h.setSelection(mStrEdit.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ts_layout_weeks:
                editTextFocus(mEdtTxtWeeks);
                break;

            case R.id.ts_layout_0h:
                editTextFocus(mEdtTxtTs0h);
                break;

            case R.id.ts_layout_1h:
                editTextFocus(mEdtTxtTs1h);
                break;

            case R.id.ts_layout_2h:
                editTextFocus(mEdtTxtTs2h);
                break;

            case R.id.title_right_text:// 确定按钮
                // The fields are parsed into mTsBean before the bean is packed, so the caller
                // receives the edited values.
                modifyTsBean();
                Log.i(TAG, "hello=====" + mTsBean.getPregnant_week() + "," + mTsBean.getTs_0h() + ","
                        + mTsBean.getTs_1h() + "," + mTsBean.getTs_2h());
                Intent sureIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", mTsBean);
                // The result uses the same "bundle" and "bean" keys as the input, so the caller
                // reads it back the way it sent it.
                sureIntent.putExtra("bundle", bundle);
                setResult(RESULT_OK, sureIntent);
                finish();// 返回
                break;
            default:
                break;
        }
    }

    /**
     * EditText获得焦点 并弹出输入法
     */
    private void editTextFocus(EditText view) {
        // The field is made focusable in both modes before requestFocus, so the focus request can
        // take effect and the keyboard is shown for that field.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        CommonUtils.showSoftInputView(Health75gTsActivity.this, view);
    }

    /**
     * 修改实体内容
     */
    private void modifyTsBean() {
        String str = mEdtTxtWeeks.getText().toString();
        // An empty field becomes "0", giving a week of 0; text that is not a whole number makes
        // Integer.valueOf throw NumberFormatException.
        if (str.equals("")) {
            str = "0";
        }
        mTsBean.setPregnant_week(Integer.valueOf(str));

        str = mEdtTxtTs0h.getText().toString();
        if (str.equals("")) {
            str = "0";
        }
        // The readings are parsed as decimals, for example "5.3" gives 5.3, and an empty field
        // gives 0.0.
        mTsBean.setTs_0h(Double.valueOf(str));

        str = mEdtTxtTs1h.getText().toString();
        if (str.equals("")) {
            str = "0";
        }
        mTsBean.setTs_1h(Double.valueOf(str));

        str = mEdtTxtTs2h.getText().toString();
        if (str.equals("")) {
            str = "0";
        }
        mTsBean.setTs_2h(Double.valueOf(str));
    }
}
