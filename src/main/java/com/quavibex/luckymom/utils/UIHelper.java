/*
 * Shows short toasts from string resources, and asks for confirmation before closing the app by
 * having the AppManager instance finish all its activities.
 */
package com.quavibex.luckymom.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.quavibex.luckymom.app.AppManager;

/**
 * 应用程序UI工具包：提示信息和退出
 */
public class UIHelper {

	/**
	 * msg is a string resource id, so this uses the int overload of makeText.
	 */
	public static void ToastMessage(Context cont, int msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	/** 询问后退出应用程序 */
	public static void Exit(final Activity cont) {
		// A null negative listener means 取消 only closes the dialog.
		new AlertDialog.Builder(cont).setTitle("提示").setMessage("确定退出好孕妈妈吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						AppManager.getAppManager().finishAllActivity();
					}
				}).setNegativeButton("取消", null).show();
	}
}
