/*
 * Tracks open activities in a static list. Activities are added when opened, then removed and
 * finished one at a time or all at once on exit. The lazily created instance only gives access to
 * that list, which every caller shares.
 */
package com.norsaza.luckmom.pregnant.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈管理：打开时加入，销毁时移除，退出时全部关闭
 */
public class AppManager {
	private static List<Activity> mActivityStack = new ArrayList<Activity>();
	private static AppManager mInstance;

	public static AppManager getAppManager() {
		if (mInstance == null) {
			mInstance = new AppManager();
		}
		return mInstance;
	}

	public void addActivity(Activity activity) {
		mActivityStack.add(activity);
	}

	// 移除并关闭指定Activity
	public void finishActivity(Activity activity) {
		// remove returns false for an activity that was never added, so an untracked activity is
		// left alone. The isFinishing check avoids a second finish.
		if (mActivityStack.remove(activity) && !activity.isFinishing()) {
			activity.finish();
		}
	}

	public void finishAllActivity() {
		// The list is copied and cleared before finishing. A finish that leads back to
		// finishActivity then finds nothing to remove, and the loop never iterates the list being
		// changed.
		List<Activity> list = new ArrayList<Activity>(mActivityStack);
		mActivityStack.clear();
		for (Activity activity : list) {
			activity.finish();
		}
	}
}
