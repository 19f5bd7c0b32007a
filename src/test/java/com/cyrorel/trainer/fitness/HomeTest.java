/*
 * Robolectric tests for HomePageActivity's shell: the four bottom tabs, the toolbar label that
 * shows the city from a reverse geocode, the double Back press that exits, and a push-notification
 * broadcast that leads to the message screen. The CityGeocoder shadow, registered through @Config,
 * makes every Geocoder look-up return the same city so the label is predictable. check() ticks a
 * tab's RadioButton and idles the main looper so the page change and the title update have run
 * before the asserts. The Back test installs a SecurityManager so that System.exit becomes an
 * exception the test can catch.
 */
package com.cyrorel.trainer.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyrorel.trainer.fitness.ui.AddressActivity;
import com.cyrorel.trainer.fitness.ui.HomePageActivity;
import com.cyrorel.trainer.fitness.ui.MessageAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cn.jpush.android.api.JPushInterface;

/** Jobs 7-8: the home shell (tabs, location label, Back twice) and an opened push notification. */
@Config(shadows = HomeTest.CityGeocoder.class)
public class HomeTest extends AppTestBase {

    /** Every reverse look-up answers Beijing. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * The arguments are ignored; one Address with only its locality set is returned, and that
         * locality is the text the label is expected to show.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("北京市");
            return Collections.singletonList(address);
        }
    }

    private static void check(HomePageActivity home, int tab) {
        ((RadioButton) home.findViewById(tab)).setChecked(true);
        // Idling the main looper runs the callbacks posted by the checked change, so the pager and
        // the title are already updated when check returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsSwitchPageAndTitle() {
        HomePageActivity home = login("13800000001");
        ViewPager pager = home.findViewById(R.id.vp_home_main);
        TextView title = home.findViewById(R.id.toolbar_title);
        int[] tabs = {R.id.btn_home_discover, R.id.btn_home_circle, R.id.btn_home_me, R.id.btn_home_course};
        String[] titles = {"发现", "圈子", "我的", "课程"};
        // pages[i] is the pager index expected after tabs[i]; for example, the course tab at index
        // 3 leads to page 0 with the last title.
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            check(home, tabs[i]);
            assertEquals(pages[i], pager.getCurrentItem());
            assertEquals(titles[i], title.getText().toString());
        }
    }

    @Test
    public void locationLabelShowsCityAndOpensAddresses() {
        setLocation(39.915, 116.404);

        HomePageActivity home = login("13800000001");
        TextView label = home.findViewById(R.id.toolbar_back);
        // The label fills only after the fix and the geocode, hence the wait; on the Discover tab
        // it is cleared, and the course tab shows the city again.
        waitUntil(() -> "北京市".equals(label.getText().toString()));
        check(home, R.id.btn_home_discover);
        assertEquals("", label.getText().toString());
        check(home, R.id.btn_home_course);
        assertEquals("北京市", label.getText().toString());

        // performClick returns true only when a click listener is set, so this also checks that
        // the label is clickable.
        assertTrue(label.performClick());
        assertEquals(AddressActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTimeExits() throws Exception {
        HomePageActivity home = login("13800000001");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        SecurityManager before = System.getSecurityManager();
        // checkPermission is left empty so installing this manager blocks nothing else, while
        // checkExit turns System.exit into a SecurityException that carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            home.dispatchKeyEvent(back);
            assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast());
            // Reset so the next check sees a toast raised by the second press, not by this one.
            ShadowToast.reset();
            Thread.sleep(1600); // the exit time is read from the wall clock
            // After 1.6 s the second press is still treated as a first press: it shows the toast
            // again and the activity stays open.
            home.dispatchKeyEvent(back);
            assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast());
            assertFalse(home.isFinishing());

            // A third press 20 ms later falls inside the window opened by the second press. It
            // calls System.exit(0), which lands in the catch below; reaching fail means no exit
            // happened.
            Thread.sleep(20);
            home.dispatchKeyEvent(back);
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is restored in finally so the exit trap does not outlive this
            // test.
            System.setSecurityManager(before);
        }
        // isFinishing is true even though exit threw, so finish ran before exit was called.
        assertTrue(home.isFinishing());
    }

    @Test
    public void openedNotificationLandsOnMessages() {
        login("13800000001");
        Application app = RuntimeEnvironment.getApplication();
        // The category is the app's package name; idling the looper delivers the broadcast to the
        // receiver the app registered.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver starts HomePageActivity, and starting that intent in turn opens MessageAct.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), started.getComponent().getClassName());

        HomePageActivity home = start(HomePageActivity.class, started);
        assertEquals(MessageAct.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
