/*
 * Builds a message dialog through chained setters called after builder(). builder() inflates the
 * layout, hides every part and creates the Dialog. Each setter then fills and shows only the part
 * it names. setPositiveButton and setNegativeButton share setButton, so both run the caller's
 * listener and then close the dialog. show() decides whether the divider between the buttons
 * appears before displaying.
 */
package com.norsaza.luckmom.pregnant.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quavibex.luckymom.R;

/**
 * 提示对话框：new AlertDialog(context).builder().setTitle().setMsg().setPositiveButton().show()
 * 布局 view_alertdialog：txt_title、txt_msg、btn_pos、btn_neg、img_line
 */
public class AlertDialog {
	private Context mContext;
	private Dialog mDialog;
	private TextView mTxtTitle;
	private TextView mTxtMsg;
	private Button mBtnPos;
	private Button mBtnNeg;
	private View mImgLine;

	public AlertDialog(Context context) {
		mContext = context;
	}

	public AlertDialog builder() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_alertdialog, null);
		mTxtTitle = (TextView) view.findViewById(R.id.txt_title);
		mTxtMsg = (TextView) view.findViewById(R.id.txt_msg);
		mBtnPos = (Button) view.findViewById(R.id.btn_pos);
		mBtnNeg = (Button) view.findViewById(R.id.btn_neg);
		mImgLine = view.findViewById(R.id.img_line);
		// Every part starts hidden, so parts that are never set take no space.
		mTxtTitle.setVisibility(View.GONE);
		mTxtMsg.setVisibility(View.GONE);
		mBtnPos.setVisibility(View.GONE);
		mBtnNeg.setVisibility(View.GONE);
		mImgLine.setVisibility(View.GONE);
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(view);
		// A transparent window background lets only the layout's own background show.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return this;
	}

	public AlertDialog setTitle(String title) {
		mTxtTitle.setText(title);
		mTxtTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		mTxtMsg.setText(msg);
		mTxtMsg.setVisibility(View.VISIBLE);
		return this;
	}

	// 自定义内容，放在消息的位置
	public AlertDialog setView(View view) {
		ViewGroup parent = (ViewGroup) mTxtMsg.getParent();
		// Inserted directly after the message view whether or not a message is shown; each call
		// adds another view.
		parent.addView(view, parent.indexOfChild(mTxtMsg) + 1);
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		mDialog.setCancelable(cancel);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(mBtnPos, text, listener);
		return this;
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(mBtnNeg, text, listener);
		return this;
	}

	// 点击按钮先执行监听再关闭对话框
	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener just closes the dialog.
				if (listener != null) {
					listener.onClick(v);
				}
				mDialog.dismiss();
			}
		});
	}

	public void show() {
		// The divider shows only when both buttons are visible; with one button it stays hidden.
		mImgLine.setVisibility(mBtnPos.getVisibility() == View.VISIBLE && mBtnNeg.getVisibility() == View.VISIBLE
				? View.VISIBLE : View.GONE);
		mDialog.show();
	}
}
