/*
 * Edits the mood note for the mood screen, opening with the passed-in text when there is any. On
 * submit it rejects trimmed text equal to "null" and blank input. Otherwise it returns the
 * untrimmed text with result code 1 and finishes.
 */
package com.quavibex.luckymom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.login.BaseActivity;

public class TodayRecordMoodAddContentActivity extends BaseActivity {

	private EditText mood_add_edit;// 心情日记的输入框
	private TextView mood_add_tijiao;// 提交
	String content;// 进入时传入的已有内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_mood_addcontent);
		// May be null when the caller has no note yet.
		content = getIntent().getStringExtra("content");
		mood_add_edit = (EditText) findViewById(R.id.mood_add_edit);
		mood_add_tijiao = (TextView) findViewById(R.id.mood_add_tijiao);

		// 进入之后设置有值就显示有值，没有值，为空
		if (content != null && !"".equals(content)) {// 有内容时显示内容
			mood_add_edit.setText(content);

		}
		// 提交内容
		mood_add_tijiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mood screen treats a stored "null" as no note, so that word is refused and
				// the box is cleared.
				if (mood_add_edit.getText().toString().trim().equals("null")) {
					Toast.makeText(appContext, "大家都不会把心情寄语写成“null”哦！",
							Toast.LENGTH_SHORT).show();
					mood_add_edit.setText("");
				} else {

					// trim() never returns null, so only emptiness decides here, and
					// whitespace-only input is rejected.
					if (mood_add_edit.getText().toString().trim() != null
							&& !"".equals(mood_add_edit.getText().toString()
									.trim())) {
						Intent intent = new Intent();
						intent.putExtra("content", mood_add_edit.getText()
								.toString());
						setResult(1, intent);
						finish();
					} else {
						Toast.makeText(appContext, "心情寄语内容不能为空",Toast.LENGTH_SHORT).show();
						mood_add_edit.setText("");
					}
				}
			}
		});
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... param) {

	}

}
