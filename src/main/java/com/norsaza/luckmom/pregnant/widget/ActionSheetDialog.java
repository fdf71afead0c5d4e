/*
 * Shows a choice dialog at the bottom of the screen, built in two steps. builder() inflates the
 * layout and creates the Dialog, and only then may setCancelable, setCanceledOnTouchOutside and
 * addSheetItem be called, because they use the fields builder() sets. Each addSheetItem appends a
 * centered TextView to the content container and numbers it by its place. Tapping an item calls
 * the listener with that number and closes the dialog.
 */
package com.norsaza.luckmom.pregnant.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;

/**
 * 底部弹出的选项列表，布局 view_actionsheet：lLayout_content（选项容器）、txt_cancel（取消）
 */
public class ActionSheetDialog {
	public enum SheetItemColor {
		Black(Color.BLACK);

		private final int color;

		SheetItemColor(int color) {
			this.color = color;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private Context mContext;
	private Dialog mDialog;
	private LinearLayout mLayContent;

	public ActionSheetDialog(Context context) {
		mContext = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_actionsheet, null);
		// The view's minimum width is the screen width, so the sheet spans the whole bottom edge.
		view.setMinimumWidth(mContext.getResources().getDisplayMetrics().widthPixels);
		mLayContent = (LinearLayout) view.findViewById(R.id.lLayout_content);
		view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(view);
		Window window = mDialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The window is anchored bottom-left; with the full-width view this lays the sheet along
		// the bottom.
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		mDialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		mDialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	// 添加一项，which 从1开始
	public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
		// Numbered from the items already added, e.g. the third call gets 3.
		final int which = mLayContent.getChildCount() + 1;
		TextView item = new TextView(mContext);
		item.setText(text);
		item.setTextColor(color.color);
		item.setGravity(Gravity.CENTER);
		int padding = CommonUtils.dip2px(mContext, 15);
		item.setPadding(0, padding, 0, padding);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before the dialog closes.
				listener.onClick(which);
				mDialog.dismiss();
			}
		});
		mLayContent.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public void show() {
		mDialog.show();
	}
}
