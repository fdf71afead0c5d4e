/*
 * Shows a list dialog as soon as it is constructed: the constructor creates and shows an
 * AlertDialog, puts the dialog_chanjian_zhibiao layout in its window and binds the given adapter
 * to the list. Callers then set the title through either setTitle overload, use the public
 * TextViews and close the dialog with dismiss.
 */
package com.quavibex.luckymom.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavibex.luckymom.R;

public class AlertDialog2 {
	public Context context;
	public AlertDialog ad;
	public TextView zhibiao_title_tv,tijiao,cancle_or_delete;
	public ListView list_dialog;
	public AlertDialog2(Context context,Adapter adapter) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		// show() runs before setContentView, so the custom layout replaces the content the
		// AlertDialog builds when first shown, and the views looked up below come from it.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_chanjian_zhibiao);
		zhibiao_title_tv = (TextView) window
				.findViewById(R.id.zhibiao_title_tv);

		tijiao=(TextView) window
				.findViewById(R.id.tijiao);
		cancle_or_delete=(TextView) window
				.findViewById(R.id.cancle_or_delete);
		
		 list_dialog=(ListView) window.findViewById(R.id.list_dialog);
		 // The adapter must also be a ListAdapter, or this cast throws ClassCastException.
		 list_dialog.setAdapter((ListAdapter) adapter);
	}

	public void setTitle(int titleId) {

		zhibiao_title_tv.setText(titleId);;
	}
	public void setTitle(String titleId) {

		zhibiao_title_tv.setText(titleId);
	}


	public void dismiss() {
		ad.dismiss();
	}
}
