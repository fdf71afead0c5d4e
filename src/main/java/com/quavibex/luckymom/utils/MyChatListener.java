/*
 * A pull-to-refresh listener that loads nothing: both refresh and load-more report completion to
 * the layout after a fixed 5000 ms delay.
 */
package com.quavibex.luckymom.utils;

import android.os.Handler;
import android.os.Message;

public  class MyChatListener implements PullToRefreshLayout.OnRefreshListener{
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The Handler is bound to the calling thread's Looper, so onRefresh and onLoadMore
				// must run on a thread that has one, such as the UI thread.
				pullToRefreshLayout.refreshFinish(0);
				// 千万别忘了告诉控件刷新完毕了哦！
			};
		}.sendEmptyMessageDelayed(0, 5000);
	}
	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pullToRefreshLayout.loadmoreFinish(0);
				// 千万别忘了告诉控件加载完毕了哦！
			};
		}.sendEmptyMessageDelayed(0, 5000);
		
	}
}
