/*
 * Shows a single-choice list of the strings passed in the "listview_data" extra. The "flag" extra
 * chooses which extra gives the first selection: 5 for occupation, 6 for education, 7 for
 * pay_kind. arrListSelectedState is shared with the adapter and holds at most one 0-based
 * position. The title's right button returns that position plus one as the "text" result, or "0"
 * when nothing is selected.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.adapter.ListViewShowAdapter;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.widget.LYLog;

import java.util.ArrayList;

public class ListViewShowActivity extends BaseActivity {
	private static final String TAG = "ListViewShowActivity";
	private ListView mlistViewShow;
	private BaseAdapter mListAdapter;
	private ArrayList<String> mListStrData;
	private ArrayList<Integer> arrListSelectedState = new ArrayList<Integer>();
	private int mIntSelectId, mIntMessageFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_show);
		createTitle();
		ViewUtils.inject(this);
		createView();
		initView();
	}

	@Override
	public void createTitle() {
		mBlnTitleGoBack = true;
		mStrTitleRight = getString(R.string.ly_ok);
		// The screen title comes from the caller's "title" extra.
		mStrTitle = getIntent().getStringExtra("title");
		initTitleView();
		if (mVTitleRight != null) {
			mVTitleRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent showIntent = new Intent();
					// The result is 1-based, so picking the third row (position 2) returns "3",
					// and "0" means no selection.
					if (arrListSelectedState.size() > 0) {
						showIntent.putExtra("text",
								String.valueOf(arrListSelectedState.get(0) + 1));
					} else {
						showIntent.putExtra("text", String.valueOf(0));
					}
					setResult(RESULT_OK, showIntent);
					finish();
				}
			});
		}
	}

	private void createView() {
		mlistViewShow = (ListView) findViewById(R.id.listview_show);
	}

	private void initView() {
		mListStrData = getIntent().getStringArrayListExtra("listview_data");
		mIntMessageFlag = getIntent().getIntExtra("flag", 0);
		// Any flag other than 5, 6 or 7 leaves mIntSelectId at 0.
		switch (mIntMessageFlag) {
			case 5:
				mIntSelectId = getIntent().getIntExtra("occupation", 0);
				break;
			case 6:
				mIntSelectId = getIntent().getIntExtra("education", 0);
				break;
			case 7:
				mIntSelectId = getIntent().getIntExtra("pay_kind", 0);
				break;
		}
		LYLog.i(TAG, "hello====initView==" + mIntSelectId);
		// A negative incoming id means no row starts selected. The id is used directly as a
		// 0-based row position, and 0 preselects the first row.
		if (mIntSelectId >= 0) {
			arrListSelectedState.clear();
			arrListSelectedState.add(mIntSelectId);
		}
		// The adapter gets the same selection list, so changing that list and calling
		// notifyDataSetChanged redraws the highlight.
		mListAdapter = new ListViewShowAdapter(this, mListStrData, arrListSelectedState);// 适配器
		// With null or empty data, no adapter or click listener is set, but OK still returns the
		// preselected id plus one.
		if (mListStrData != null && mListStrData.size() > 0) {
			mlistViewShow.setAdapter(mListAdapter);
			mlistViewShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Clearing before adding keeps the selection to a single row.
					arrListSelectedState.clear();
					arrListSelectedState.add(position);
					mListAdapter.notifyDataSetChanged();
				}
			});

		}

	}
}
