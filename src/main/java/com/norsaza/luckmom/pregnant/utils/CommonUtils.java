/*
 * Static helpers for toasts, pixel and text sizes, device and version info, the soft keyboard,
 * foreground checks and voice playback. The only state is one shared MediaPlayer, which playMusic
 * replaces on every call.
 */
package com.norsaza.luckmom.pregnant.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.util.List;

/**
 * 通用工具：提示、尺寸换算、设备信息、软键盘、语音播放
 */
public class CommonUtils {
	private static MediaPlayer mMediaPlayer;

	public static void toastMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds: 3 dp at density 1.5 gives 4.5 + 0.5, so 5 px.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// 文字按指定字号（px）绘制的宽度
	public static int getTextWidth(Context context, String text, int textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		// Rounded up so the text fits: a measured 10.2 px gives 11.
		return (int) Math.ceil(paint.measureText(text));
	}

	// 设备唯一标识
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any failure to read the package info yields "0.0".
			return "0.0";
		}
	}

	// 运动自觉强度（6-20）对应的描述下标（ly_sport_feel，0-7）
	public static int calTextId(int selfFeel) {
		// Two effort levels share each index and the result is clamped to 0..7: 6 gives 0, 13
		// gives 4, 20 gives 7.
		return Math.max(0, Math.min(7, (selfFeel - 5) / 2));
	}

	public static void hideSoftInputView(Activity activity) {
		if (activity.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static void showSoftInputView(Activity activity, EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	// 应用是否在前台
	public static boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		if (list != null) {
			for (ActivityManager.RunningAppProcessInfo info : list) {
				// Only this app's own process, matched by package name, counts, and only at
				// foreground importance; a null process list returns false.
				if (info.processName.equals(context.getPackageName())
						&& info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}

	// 播放语音（本地路径或URL），先停止正在播放的
	public static void playMusic(String path, MediaPlayer.OnCompletionListener listener) {
		try {
			if (mMediaPlayer != null) {
				// The previous player is released so only one voice plays at a time.
				mMediaPlayer.release();
			}
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.setOnCompletionListener(listener);
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			// Preparation runs asynchronously so a URL does not block the caller; playback starts
			// in onPrepared.
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				// On failure the completion listener is still called, so the caller can reset its
				// playing state.
				listener.onCompletion(mMediaPlayer);
			}
		}
	}
}
