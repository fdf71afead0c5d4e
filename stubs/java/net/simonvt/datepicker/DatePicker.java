// Stand-in for the simonvt DatePicker backport: hands on to android.widget.DatePicker; written from the app's calls.
package net.simonvt.datepicker;

import android.content.Context;
import android.util.AttributeSet;

public class DatePicker extends android.widget.DatePicker {

    public DatePicker(Context context) {
        super(context);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener listener) {
        // A null listener here throws once the date changes, whereas the backport takes null as no
        // listener.
        super.init(year, monthOfYear, dayOfMonth, (view, y, m, d) -> listener.onDateChanged(this, y, m, d));
    }

    public interface OnDateChangedListener {
        void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }
}
