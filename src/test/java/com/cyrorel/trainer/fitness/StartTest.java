package com.cyrorel.trainer.fitness;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.cyrorel.trainer.fitness.ui.HomePageActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void loginWithCodeReachesHomeWithFourTabs() {
        HomePageActivity home = login("13800000001");
        ViewPager pager = home.findViewById(R.id.vp_home_main);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("课程", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
