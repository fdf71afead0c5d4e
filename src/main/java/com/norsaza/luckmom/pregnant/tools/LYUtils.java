/*
 * Shows the given text as a short toast through one stateless static helper.
 */
package com.norsaza.luckmom.pregnant.tools;

import android.content.Context;
import android.widget.Toast;

public class LYUtils {

	public static void toastMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
