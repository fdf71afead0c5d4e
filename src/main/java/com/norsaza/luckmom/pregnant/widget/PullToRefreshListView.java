/*
 * Adds a pull-down refresh header to a ListView. Touch handling moves the list through the states
 * DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING. updateHead shows each state through
 * the arrow, spinner, tip text and top padding. A pull starts only while onScroll reports the
 * header as the first visible row. Releasing past the header height switches to REFRESHING and
 * calls the refresh listener, and the header stays open until onRefreshComplete sets DONE again.
 */
package com.norsaza.luckmom.pregnant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavibex.luckymom.R;

/**
 * 下拉刷新列表：顶部的 pull_to_refresh_head 是第 0 个 header，所以调用者自己加的 header 从位置 1 开始。
 * 加载更多由调用者做：它们把 tag 设为 1/2/3 并把滚动事件转回 onScroll/onScrollStateChanged。
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// The header moves half as far as the finger.
	private static final int RATIO = 2;

	private View mVHead;
	private ImageView mImgViewArrow;
	private ProgressBar mPbRefresh;
	private TextView mTxtTips;
	private TextView mTxtLastUpdated;
	/**
	 * Header height, measured once with unspecified specs; a negative top padding of this size
	 * hides the header.
	 */
	private int mIntHeadHeight;
	private int mIntState = DONE;
	/**
	 * Kept current by onScroll, which callers with their own scroll listener must forward to.
	 */
	private int mIntFirstItem;
	/**
	 * Y where the pull began, or -1 while no pull is being tracked.
	 */
	private float mFltStartY = -1;
	private OnRefreshListener mRefreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mVHead = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_head, this, false);
		mImgViewArrow = (ImageView) mVHead.findViewById(R.id.head_arrowImageView);
		mPbRefresh = (ProgressBar) mVHead.findViewById(R.id.head_progressBar);
		mTxtTips = (TextView) mVHead.findViewById(R.id.head_tipsTextView);
		mTxtLastUpdated = (TextView) mVHead.findViewById(R.id.head_lastUpdatedTextView);
		mVHead.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mIntHeadHeight = mVHead.getMeasuredHeight();
		// Not selectable, so taps on the header do nothing.
		addHeaderView(mVHead, null, false);
		updateHead();
		// Callers that set their own scroll listener forward its events to onScroll below.
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	/** 刷新结束：收起头部，显示更新时间 */
	public void onRefreshComplete(String lastUpdated) {
		mTxtLastUpdated.setText(lastUpdated);
		mIntState = DONE;
		updateHead();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mIntFirstItem = firstVisibleItem;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// A pull starts only while the header row is the first visible one.
				if (mFltStartY < 0 && mIntFirstItem == 0) {
					mFltStartY = ev.getY();
				}
				if (mFltStartY >= 0 && mIntState != REFRESHING) {
					// Example: with RATIO 2 and a 120 px header, a 300 px drag gives pulled 150,
					// which is past the header height, so the state becomes RELEASE_TO_REFRESH.
					int pulled = (int) (ev.getY() - mFltStartY) / RATIO;
					if (pulled > 0) {
						if (mIntState == DONE) {
							// The pull takes the gesture over, so the list must not treat it as a tap
							// or long press.
							MotionEvent cancel = MotionEvent.obtain(ev);
							cancel.setAction(MotionEvent.ACTION_CANCEL);
							super.onTouchEvent(cancel);
							cancel.recycle();
						}
						mIntState = pulled >= mIntHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						updateHead();
						// The header grows with the pull: its top padding runs from minus its
						// height at rest to above 0 once it is pulled past its height.
						mVHead.setPadding(0, pulled - mIntHeadHeight, 0, 0);
						// Keeps the list at its top while the header grows.
						setSelection(0);
						return true;
					} else if (mIntState != DONE) {
						mIntState = DONE;
						updateHead();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Each gesture starts tracking afresh.
				mFltStartY = -1;
				if (mIntState == RELEASE_TO_REFRESH) {
					mIntState = REFRESHING;
					updateHead();
					if (mRefreshListener != null) {
						mRefreshListener.onRefresh();
					}
					// Returning true without calling super ends the gesture here; the header stays
					// open at full height until onRefreshComplete.
					return true;
				} else if (mIntState == PULL_TO_REFRESH) {
					mIntState = DONE;
					updateHead();
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void updateHead() {
		mImgViewArrow.setVisibility(mIntState == REFRESHING ? View.GONE : View.VISIBLE);
		mImgViewArrow.setRotation(mIntState == RELEASE_TO_REFRESH ? 180 : 0);
		mPbRefresh.setVisibility(mIntState == REFRESHING ? View.VISIBLE : View.GONE);
		mTxtTips.setText(mIntState == REFRESHING ? R.string.pull_to_refresh_refreshing_label
				: mIntState == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_release_label
				: R.string.pull_to_refresh_pull_label);
		// PULL_TO_REFRESH and RELEASE_TO_REFRESH leave the padding to onTouchEvent, which tracks
		// the finger.
		if (mIntState == DONE) {
			mVHead.setPadding(0, -mIntHeadHeight, 0, 0);
		} else if (mIntState == REFRESHING) {
			mVHead.setPadding(0, 0, 0, 0);
		}
	}
}
