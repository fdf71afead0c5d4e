package com.norsaza.luckmom.pregnant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norsaza.luckmom.pregnant.activity.AppStart;
import com.norsaza.luckmom.pregnant.activity.MainActivity;
import com.quavibex.luckymom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The launcher, with no stored login, reaches the home screen showing the home tab. */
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
        View home = main.findViewById(R.id.home_tv_pregnant_week_day);
        assertTrue(home != null && home.isShown());
    }
}
