/*
 * A dialog in the Dialog style that inflates the loadingdialog layout, keeps its loading_text view
 * so setLoadText can change the message, and centres itself on screen without dimming what is
 * behind it.
 */
package com.quavibex.luckymom.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavibex.luckymom.R;

public class LoadingDialog extends Dialog {
	private Context mContext = null;
	private WindowManager.LayoutParams lp;
	private TextView loadtext;
	private LayoutInflater inflater;

	public LoadingDialog(Context context) {
		super(context, R.style.Dialog);
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.loadingdialog, null);
		loadtext = (TextView) view.findViewById(R.id.loading_text);
		setContentView(view);

		lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		// A dim amount of 0 leaves the screen behind undimmed, and an alpha of 1 keeps the dialog
		// fully opaque.
		lp.dimAmount = 0.0f;
		lp.alpha = 1.0f;
		// Writing lp back is what makes the gravity, dim and alpha changes apply to the window.
		getWindow().setAttributes(lp);

	}

	public void setLoadText(String text) {

		loadtext.setText(text);
	}


}
