package com.quavibex.luckymom.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 聊天列表：在PullToRefreshLayout中，滚到顶部可下拉、滚到底部可上拉
 */
public class ChatPullListView extends ListView implements Pullable {

	public ChatPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean canPullDown() {
		View first = getChildAt(0);
		return getCount() == 0 || (getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0);
	}

	public boolean canPullUp() {
		View last = getChildAt(getChildCount() - 1);
		return getCount() == 0
				|| (getLastVisiblePosition() == getCount() - 1 && last != null && last.getBottom() <= getHeight());
	}
}
