/*
 * ScrollView subclass that turns flings into calendar actions. A horizontal fling moves the
 * KCalendar child to the next or previous month, and a vertical one collapses or restores its week
 * rows and three diary views. onFinishInflate must run first, because it creates the
 * GestureDetector and finds the child views by id. dispatchTouchEvent passes each event to the
 * detector before normal dispatch, so a recognised fling is consumed there, and any other event
 * falls through to ScrollView. Of the listener callbacks only onFling acts; the rest return false
 * or do nothing.
 */
package com.norsaza.luckmom.pregnant.calendarutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;

/**
 * 日历手势布局：左右滑动切换月份，上下滑动收起/展开日历行
 */
@SuppressLint({"NewApi", "ClickableViewAccessibility"})
public class PullLayout extends ScrollView implements GestureDetector.OnGestureListener {

    private static final String TAG = PullLayout.class.getSimpleName();

    // Found by id in onFinishInflate; showLayout and hideLayout read its fields mLayFirstCalendar,
    // mLaySecondCalendar and mIntSaveRow directly.
    private KCalendar mCalendar;

    private View mLayDiaryDateLine;
    private View mLayDiaryScrollLine;
    private ViewGroup mLayDiaryDateItem;
    private GestureDetector gd;

    public PullLayout(Context context) {
        super(context);
    }

    public PullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // The vertical scroll bar is hidden and the detector is built here; until then gd is null, and
    // dispatchTouchEvent skips the detector in that case.
    protected void onFinishInflate() {
        super.onFinishInflate();
        setVerticalScrollBarEnabled(false);
        gd = new GestureDetector(this);
        mCalendar = (KCalendar) findViewById(R.id.calendar);
        mLayDiaryDateLine = (View) findViewById(R.id.diary_date_line);
        mLayDiaryScrollLine = (View) findViewById(R.id.diary_scroll_line);
        mLayDiaryDateItem = (ViewGroup) findViewById(R.id.diary_date_item);
    }

    // Shows the three diary views again and unhides each week row below getCurrentRowsTotal in
    // both month grids, taking rows from child 1 of each grid. Rows at or past that count are left
    // as they are. The saved row is skipped, matching hideLayout, which never hides it.
    private void showLayout() {
        mLayDiaryDateLine.setVisibility(View.VISIBLE);
        mLayDiaryScrollLine.setVisibility(View.VISIBLE);
        mLayDiaryDateItem.setVisibility(View.VISIBLE);
        for (int i = 0; i < mCalendar.getCurrentRowsTotal(); i++) {
            LinearLayout childOne = (LinearLayout) mCalendar.mLayFirstCalendar.getChildAt(1);
            LinearLayout group = (LinearLayout) childOne.getChildAt(i);
            if (i != mCalendar.mIntSaveRow && group.getVisibility() == View.GONE) {
                group.setVisibility(View.VISIBLE);
            }
        }

        for (int i = 0; i < mCalendar.getCurrentRowsTotal(); i++) {
            LinearLayout childOne = (LinearLayout) mCalendar.mLaySecondCalendar.getChildAt(1);
            LinearLayout group = (LinearLayout) childOne.getChildAt(i);
            if (i != mCalendar.mIntSaveRow && group.getVisibility() == View.GONE) {
                group.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideLayout() {
        mLayDiaryDateLine.setVisibility(View.GONE);
        mLayDiaryScrollLine.setVisibility(View.GONE);
        mLayDiaryDateItem.setVisibility(View.GONE);

        // 日历最多6行，全部收起（保留选中行）
        for (int i = 0; i < 6; i++) {
            LinearLayout childOne = (LinearLayout) mCalendar.mLayFirstCalendar.getChildAt(1);
            LinearLayout group = (LinearLayout) childOne.getChildAt(i);
            if (i != mCalendar.mIntSaveRow && group.getVisibility() == View.VISIBLE) {
                group.setVisibility(View.GONE);
            }
        }

        for (int i = 0; i < 6; i++) {
            LinearLayout childOne = (LinearLayout) mCalendar.mLaySecondCalendar.getChildAt(1);
            LinearLayout group = (LinearLayout) childOne.getChildAt(i);
            if (i != mCalendar.mIntSaveRow && group.getVisibility() == View.VISIBLE) {
                group.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only the distance between the down and up points counts, and the velocities are ignored.
        // Horizontal travel must exceed three times 30dp, that is 90dp, and vertical travel 30dp.
        // Horizontal is tested first, so a fling 100dp left and 40dp up changes month instead of
        // collapsing.
        int threshold = CommonUtils.dip2px(getContext(), 30);
        // A start x greater than the end x means the finger moved left, which goes to the next
        // month; showLayout then re-expands the rows so the new month is not shown collapsed.
        if (e1.getX() - e2.getX() > threshold * 3) {// 左移
            mCalendar.nextMonth();
            showLayout();
            return true;
        } else if (e1.getX() - e2.getX() < -(threshold * 3)) {// 右移
            mCalendar.lastMonth();
            showLayout();
            return true;
        } else if (e1.getY() - e2.getY() > threshold) {
            hideLayout();
            return true;
        } else if (e1.getY() - e2.getY() < -threshold) {
            showLayout();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return gd.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Feeding the detector before the children receive the event lets a fling that starts over
        // a child view still be caught; a true result stops dispatch there.
        if (gd != null && gd.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

}
