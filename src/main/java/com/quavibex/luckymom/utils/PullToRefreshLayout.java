package com.quavibex.luckymom.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 下拉刷新、上拉加载的容器：第一个子View实现Pullable。拉过触发距离后松开，回调监听器，
 * 内容停在触发位置，直到 refreshFinish/loadmoreFinish 收回。
 */
public class PullToRefreshLayout extends RelativeLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener listener;
	private final float trigger;
	private float lastY;
	private float offset;
	private boolean busy;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		trigger = 60 * context.getResources().getDisplayMetrics().density;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View content = getChildAt(0);
		if (content instanceof Pullable && listener != null && !busy) {
			Pullable pullable = (Pullable) content;
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - lastY;
				lastY = ev.getY();
				if (offset > 0 || (offset == 0 && dy > 0 && pullable.canPullDown())) {
					offset = Math.max(0, offset + dy / 2);
				} else if (offset < 0 || (offset == 0 && dy < 0 && pullable.canPullUp())) {
					offset = Math.min(0, offset + dy / 2);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				busy = Math.abs(offset) >= trigger;
				offset = busy ? Math.signum(offset) * trigger : 0;
				if (busy && offset > 0) {
					listener.onRefresh(this);
				} else if (busy) {
					listener.onLoadMore(this);
				}
				break;
			}
			content.setTranslationY(offset);
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 刷新结束，result 0 成功 */
	public void refreshFinish(int result) {
		finish();
	}

	/** 加载结束，result 0 成功 */
	public void loadmoreFinish(int result) {
		finish();
	}

	private void finish() {
		busy = false;
		offset = 0;
		if (getChildCount() > 0) {
			getChildAt(0).setTranslationY(0);
		}
	}
}
