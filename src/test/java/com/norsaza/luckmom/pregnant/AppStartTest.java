package com.norsaza.luckmom.pregnant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.norsaza.luckmom.pregnant.activity.AppStart;
import com.norsaza.luckmom.pregnant.activity.MainActivity;
import com.quavibex.luckymom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The launcher, with no stored login, reaches the home screen showing the home tab to a visitor. */
    @Test
    public void launcherWithoutLoginShowsHomeTab() {
        AppDriver.backend();
        Activity start = AppDriver.start(AppStart.class);
        AppDriver.idle(2500);
        Activity main = AppDriver.next(start);
        assertTrue(main instanceof MainActivity);
        assertTrue(start.isFinishing());
        ViewPager pager = (ViewPager) main.findViewById(R.id.myViewPager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(4, pager.getAdapter().getCount());
        // the home tab greets a visitor once users/getIndexInfo has answered
        TextView greeting = (TextView) main.findViewById(R.id.home_tv_pregnantDuration);
        assertTrue(AppDriver.waitFor(() -> "游客，您好".contentEquals(greeting.getText())));
        assertTrue(greeting.isShown());
    }
}
