package com.norsaza.luckmom.pregnant.utils;

import android.content.Context;
import android.text.SpannableString;

public class FaceTextUtils {

	/**
	 * Text of a chat message for a TextView. The tree holds no emoticon images to put in place
	 * of face codes, so the text is shown as sent; emoji characters draw as they are.
	 */
	public static SpannableString toSpannableString(Context context, String text) {
		return new SpannableString(text);
	}
}
