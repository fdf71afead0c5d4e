package com.quavibex.luckymom.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享。Stand-in for the Umeng share panel: the text goes to the system's share chooser.
 */
public class _Share {

	private final Activity activity;

	public _Share(Activity activity) {
		this.activity = activity;
	}

	public void setShareWithTitle(String title, String text) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(send, title));
	}
}
