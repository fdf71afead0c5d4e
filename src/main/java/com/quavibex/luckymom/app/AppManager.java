/*
 * Keeps a static stack of activities for lookup by simple class name and for finishing them one at
 * a time or all at once. Activities must be added with addActivity, and leave the stack only
 * through finishActivity or finishAllActivity.
 */
package com.quavibex.luckymom.app;

import com.quavibex.luckymom.login.BaseActivity;

import java.util.Stack;

/**
 * 应用程序Activity管理类：用于按名称查找界面和退出应用程序
 */
public class AppManager {

	private static final Stack<BaseActivity> activityStack = new Stack<BaseActivity>();
	private static final AppManager instance = new AppManager();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return instance;
	}

	/** 添加Activity到堆栈 */
	public void addActivity(BaseActivity activity) {
		activityStack.add(activity);
	}

	/** 结束指定的Activity并移出堆栈 */
	public void finishActivity(BaseActivity activity) {
		// finish is skipped for an activity that was not in the stack or is already finishing.
		if (activityStack.remove(activity) && !activity.isFinishing()) {
			activity.finish();
		}
	}

	/** 按类名取最近加入的Activity，没有时为null */
	public BaseActivity getActivityByName(String name) {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (activityStack.get(i).getClass().getSimpleName().equals(name)) {
				return activityStack.get(i);
			}
		}
		return null;
	}

	/** 结束所有Activity */
	public void finishAllActivity() {
		while (!activityStack.isEmpty()) {
			// Pops from the top, so the most recently added activity finishes first.
			activityStack.pop().finish();
		}
	}
}
