/*
 * Shows the given text as a short Toast on the given context.
 */
package com.norsaza.luckmom.pregnant.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 界面辅助
 */
public class UIHelper {
	public static void toastMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
