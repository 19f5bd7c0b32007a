/*
 * Checks start-up. A phone login must end on the home page with four pages and the 课程 title. Every
 * activity in the manifest must be created under a stored session and one intent that carries all
 * the extras its callers use. After a two-second pause for the screens' first replies, only the
 * login screen may have finished itself.
 */
package com.cyrorel.trainer.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.cyrorel.trainer.fitness.ui.HomePageActivity;
import com.cyrorel.trainer.fitness.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppTestBase {

    @Test
    public void loginWithCodeReachesHomeWithFourTabs() {
        HomePageActivity home = login("13800000001");
        ViewPager pager = home.findViewById(R.id.vp_home_main);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("课程", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
    }

    /** Every activity in the manifest opens with a session in prefs and the extras its callers give. */
    @Test
    public void everyDeclaredActivityOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the session is in the preferences before the first
        // activity reads it.
        app.getSharedPreferences("User", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false)
                .putString("UserID", "1").putString("UserName", "小明").putString("UserHeader", "/head/u1.png").commit();
        ActivityInfo[] declared = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Requiring more than 30 entries keeps an empty or partial activity list from letting the
        // loop pass with nothing checked.
        assertTrue(declared.length > 30);
        List<Activity> opened = new ArrayList<>();
        for (ActivityInfo info : declared) {
            // Each extra carries the type its readers expect, for example courseId as long but
            // orderId as int, since a get call of another type reads back its default. The url
            // points at the stub server.
            Intent intent = new Intent().setClassName(app, info.name)
                    .putExtra("courseId", 1L).putExtra("coursePicUrl", "/course/1.png")
                    .putExtra("type", "food").putExtra("id", 1L).putExtra("pic", "/food/1.png")
                    .putExtra("coachId", 2L).putExtra("orderId", 1)
                    .putExtra("lifeId", 1).putExtra("collection", 0).putExtra("commentNumber", 0)
                    .putExtra("url", server.baseUrl() + "static/x.png");
            // asSubclass fails at once for a declared name that is not an Activity. A screen that
            // throws while it is set up fails the test here.
            opened.add(Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup().get());
        }
        // the screens' first answers arrive and are shown
        long end = System.currentTimeMillis() + 2000;
        // The condition turns true only after two seconds, so this call works as a fixed pause in
        // which queued replies can reach the screens.
        waitUntil(() -> System.currentTimeMillis() > end);
        // The simple name is the assertion message, so a failure names the screen.
        for (Activity activity : opened) {
            // only the launcher goes on (to the home page) with a stored session
            assertEquals(activity.getClass().getSimpleName(), activity instanceof LoginActivity, activity.isFinishing());
        }
    }
}
