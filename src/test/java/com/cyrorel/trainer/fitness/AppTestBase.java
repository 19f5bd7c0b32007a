package com.cyrorel.trainer.fitness;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cyrorel.trainer.fitness.ui.HomePageActivity;
import com.cyrorel.trainer.fitness.ui.LoginActivity;
import com.cyrorel.trainer.fitness.ui.RegisterActivity;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stub back end, started once in this JVM and named
 * to the app through the "trainer.baseUrl" and "trainer.pushUrl" settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;
    private static int sPhone = (int) (System.currentTimeMillis() % 10000000);

    static {
        try {
            server = StubServer.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("trainer.baseUrl", server.baseUrl());
        System.setProperty("trainer.pushUrl", server.baseUrl());
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next activity the given one starts, waiting for answers from the server. */
    protected static Intent waitForStarted(Activity activity) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Creates the activity that the given one starts next, from that intent. */
    protected static Activity startNext(Activity activity) {
        Intent intent = waitForStarted(activity);
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    /** Lays the view out as on a 1080 x 1920 screen. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** A finger dragged from (100, fromY) to (100, toY). */
    protected static void drag(View view, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 8; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 8, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** The row view at a position of a list, laid out as on a 1080 x 1920 screen. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A phone number no other test uses. */
    protected static synchronized String newPhone() {
        return "139" + String.format("%08d", sPhone++);
    }

    /** Logs a seeded user in through the login screen and opens the home page it leads to. */
    protected static HomePageActivity login(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_username, phone);
        click(login, R.id.tv_login_get_code);
        waitForToast("发送成功");
        type(login, R.id.et_login_code, server.lastCode(phone, "login"));
        click(login, R.id.btn_login_login);
        Intent home = waitForStarted(login);
        return start(HomePageActivity.class, home);
    }

    /** Registers a new user through the register screen and opens the home page it leads to. */
    protected static HomePageActivity register() {
        String phone = newPhone();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_register_username, phone);
        click(register, R.id.tv_register_get_code);
        waitForToast("发送成功");
        type(register, R.id.et_register_code, server.lastCode(phone, "register"));
        click(register, R.id.btn_register_register);
        return start(HomePageActivity.class, waitForStarted(register));
    }

    /** Gives Robolectric's LocationManager a last known fix, which the location stand-in reports. */
    protected static void setLocation(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }
}
