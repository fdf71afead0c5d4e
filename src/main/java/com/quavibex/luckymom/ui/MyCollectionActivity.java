package com.quavibex.luckymom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.login.BaseActivity;

/**
 * 我的收藏：今日必读的收藏和专业知识的收藏
 */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		findViewById(R.id.collection_today_read).setOnClickListener(this);
		findViewById(R.id.collection_knowledge).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, v.getId() == R.id.collection_today_read ? TodayReadCollectionActivity.class
				: KnowledgeCollectionActivity.class));
	}

	@Override
	public void refresh(Object... param) {
	}
}
