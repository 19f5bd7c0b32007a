/*
 * Robolectric tests that drive the Discover tab of HomePageActivity from a set location through
 * the coach list, the map markers, a pull-to-refresh and a coach profile. The location is set
 * before logging in, because opening the tab asks for a fix and the list is filled only after that
 * fix and the server's answer. The second test destroys a home page while its fix is still queued
 * and then runs the main looper. The names helper reads the row labels in adapter order so the
 * whole list can be compared in one assertion.
 */
package com.cyrorel.trainer.fitness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.cyrorel.trainer.fitness.ui.HomePageActivity;
import com.cyrorel.trainer.fitness.ui.PersonalDataActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 16: nearby coaches on the Discover tab. */
public class DiscoverTest extends AppTestBase {

    @Test
    public void locationLoadsNearbyCoachesIntoListAndMapRefreshReloadsAndRowOpensProfile() {
        // The position is set before login so the fix that the Discover tab asks for already
        // carries these coordinates.
        setLocation(39.915, 116.404);

        HomePageActivity home = login("13800000001");
        home.findViewById(R.id.btn_home_discover).performClick();
        RecyclerView list = home.findViewById(R.id.recycler_discover_view);
        // The list fills asynchronously after the fix and the server's answer, so the test polls
        // instead of asserting at once.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);

        // The fix is kept as strings in the "User" preferences, and the later refresh reads these
        // same keys back.
        SharedPreferences prefs = home.getSharedPreferences("User", Context.MODE_PRIVATE);
        assertEquals("39.915", prefs.getString("latitude", ""));
        assertEquals("116.404", prefs.getString("longitude", ""));
        // Within 40 km, nearest first; the Shanghai coach is left out.
        assertEquals(Arrays.asList("李强教练", "王丽教练", "赵敏教练"), names(list));
        BaiduMap map = ((MapView) home.findViewById(R.id.map_discover_map)).getMap();
        List<Integer> icons = new ArrayList<>();
        // Icons are collected in getMarkers() order and compared with the drawables expected for
        // the three rows.
        for (Marker marker : map.getMarkers()) {
            icons.add(marker.getIcon().getResourceId());
        }
        assertEquals(Arrays.asList(R.drawable.mail, R.drawable.femail, R.drawable.femail), icons);

        // A pull reloads from the stored location.
        prefs.edit().putString("latitude", "31.2304").putString("longitude", "121.4737").commit();
        ((SmartRefreshLayout) home.findViewById(R.id.swipe_discover_refresh)).autoRefresh();
        // The preferences were written with commit(), which is synchronous, so the refresh reads
        // the new coordinates; the wait ends when the list holds the single coach near them.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("张伟教练"), names(list));
        // Only one marker remains after the reload.
        assertEquals(1, map.getMarkers().size()); // the markers of the last answer are gone

        // Tapping the remaining row must start PersonalDataActivity; the recorded intent is then
        // started by hand to load the profile.
        row(list, 0).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(PersonalDataActivity.class.getName(), profile.getComponent().getClassName());
        PersonalDataActivity coach = start(PersonalDataActivity.class, profile);
        TextView name = coach.findViewById(R.id.tv_personal_data_name);
        // The profile fills its fields asynchronously, so the name is polled rather than read at
        // once.
        waitUntil(() -> "张伟教练".equals(name.getText().toString()));
    }

    @Test
    public void aFixArrivingAfterTheHomePageClosedIsDropped() {
        setLocation(39.915, 116.404);
        login("13800000001");
        // login already opened one home page; this second one is built through a controller so it
        // can be destroyed at a chosen moment.
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        controller.get().findViewById(R.id.btn_home_discover).performClick(); // the location is asked for
        controller.destroy(); // before the fix arrives
        // Idling the main looper runs the work that was queued before destroy(); the test has no
        // assertion and passes as long as this throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the name label of each adapter position in order, so three rows give a three-element
     * list.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.tv_discover_item_name)).getText().toString());
        }
        return names;
    }
}
