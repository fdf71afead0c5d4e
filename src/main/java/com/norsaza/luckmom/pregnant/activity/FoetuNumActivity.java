/*
 * Picks the number of fetuses (single, twins or more) and hands it back to the caller as both a
 * label and a count. ShowCheck marks the choice passed in under "foetumChoose". Each row tap shows
 * only its own check mark and updates the pair. The confirm text returns the pair with result code
 * 666.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;

/**
 * 选择胎儿个数
 */
public class FoetuNumActivity extends BaseActivity {

	@ViewInject(R.id.foetu_cb_single)
	private CheckBox cb_single;

	@ViewInject(R.id.foetu_cb_twins)
	private CheckBox cb_twins;

	@ViewInject(R.id.foetu_cb_more)
	private CheckBox cb_more;

	@ViewInject(R.id.foetu_tv_sure)
	private TextView foetu_sure;
	// 保存胎儿个数
	private String foetuContent = "单胞胎";
	/**
	 * The numeric form kept beside the label is 1 for single, 2 for twins and 3 for more; both
	 * start at single, so confirming without any tap returns the single pair.
	 */
	private int foetuContentNum=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foetunum);
		// 进行依赖注入 把所有组件全部实例化
		ViewUtils.inject(FoetuNumActivity.this);
		ShowCheck();
	}

	/**
	 * 设置显示
	 */
	private void ShowCheck() {
		// 接收传入的数据
		Intent it = getIntent();
		// Sets which check mark is visible and the stored choice. A missing or unknown value leaves all three
		// hidden.
		String foetumChoose = it.getStringExtra("foetumChoose");
		// No assignment is needed here because the fields already hold the single values.
		if ("单胞胎".equals(foetumChoose)) {
			cb_single.setVisibility(View.VISIBLE);
		} else if ("双胞胎".equals(foetumChoose)) {
			cb_twins.setVisibility(View.VISIBLE);
			foetuContent = "双胞胎";
			foetuContentNum=2;
		} else if ("多胞胎".equals(foetumChoose)) {
			cb_more.setVisibility(View.VISIBLE);
			foetuContent = "多胞胎";
			foetuContentNum=3;
		}
	}

	@OnClick({ R.id.foetu_layoutR_single, R.id.foetu_layoutR_twins,
			R.id.foetu_layoutR_more, R.id.foetu_tv_sure })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.foetu_tv_sure:
			Intent foetuIntent = new Intent();
			foetuIntent.putExtra("foetuContent", foetuContent);
			foetuIntent.putExtra("foetuContentNum", foetuContentNum);
			// Result code 666 carries "foetuContent" and "foetuContentNum", and the caller must
			// match that code to read them.
			setResult(666, foetuIntent);
			finish();
			break;
		case R.id.foetu_layoutR_single:
			// Each row branch hides the other two check marks so only one is visible, and sets the
			// label and the number together so they always agree.
			cb_single.setVisibility(View.VISIBLE);
			cb_twins.setVisibility(View.GONE);
			cb_more.setVisibility(View.GONE);
			foetuContent = "单胞胎";
			foetuContentNum=1;
			break;
		case R.id.foetu_layoutR_twins:
			cb_twins.setVisibility(View.VISIBLE);
			cb_single.setVisibility(View.GONE);
			cb_more.setVisibility(View.GONE);
			foetuContent = "双胞胎";
			foetuContentNum=2;
			break;
		case R.id.foetu_layoutR_more:
			cb_more.setVisibility(View.VISIBLE);
			cb_single.setVisibility(View.GONE);
			cb_twins.setVisibility(View.GONE);
			foetuContent = "多胞胎";
			foetuContentNum=3;
			break;

		default:
			break;
		}

	}

}
