/*
 * Robolectric tests that drive the login, registration and logout screens against the stub back
 * end. They check toasts, the verification-code button, the activities that get started, and the
 * session stored in the User preferences file. Each test builds activities from intents, types
 * into fields and clicks views, then runs the main looper until the server's answers arrive.
 * Numbers from newPhone are unknown to the server, while the fixed numbers belong to seeded users.
 */
package com.cyrorel.trainer.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyrorel.trainer.fitness.ui.HomePageActivity;
import com.cyrorel.trainer.fitness.ui.LoginActivity;
import com.cyrorel.trainer.fitness.ui.MineSettingActivity;
import com.cyrorel.trainer.fitness.ui.RegisterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 1-5: start, verification code, log in, register, log out. */
public class AccountTest extends AppTestBase {

    /**
     * Opens the User preferences file, whose session keys the app writes and these tests check.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE);
    }

    private static String started(Intent intent) {
        // Class name of the activity an intent targets, for comparison with the expected activity
        // class.
        return intent.getComponent().getClassName();
    }

    @Test
    public void startShowsLoginOrGoesOnWithStoredSession() {
        // With no stored session, the login screen stays open and starts nothing.
        LoginActivity first = start(LoginActivity.class, null);
        assertEquals("登录", ((TextView) first.findViewById(R.id.toolbar_title)).getText().toString());
        assertNull(shadowOf(first).getNextStartedActivity());

        // Storing isFirst as false with a UserID acts as a saved session, so the next start must
        // forward to the home page and finish itself.
        prefs().edit().putBoolean("isFirst", false).putString("UserID", "1").commit();
        LoginActivity again = start(LoginActivity.class, null);
        assertEquals(HomePageActivity.class.getName(), started(shadowOf(again).getNextStartedActivity()));
        assertTrue(again.isFinishing());
    }

    @Test
    public void loginCodeCountsDownOrShowsServerText() {
        LoginActivity login = start(LoginActivity.class, null);
        TextView getCode = login.findViewById(R.id.tv_login_get_code);
        click(login, R.id.tv_login_get_code);
        // An empty number is refused at once, with no wait for the server.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        // the server refuses an unknown number with its "101" text: the countdown stops
        type(login, R.id.et_login_username, newPhone());
        click(login, R.id.tv_login_get_code);
        waitForToast("该手机号未注册");
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        type(login, R.id.et_login_username, "13800000002");
        click(login, R.id.tv_login_get_code);
        waitForToast("发送成功");
        // The server recorded a login code for this number, which shows a request really went out.
        assertTrue(server.lastCode("13800000002", "login") != null);
        assertEquals("60s后重新发送", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        // Advancing the main looper clock by 61 seconds runs the whole 60-second countdown, after
        // which the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void loginByImeActionStoresSession() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.btn_login_login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_username, "13800000001");
        click(login, R.id.btn_login_login);
        // The phone number is checked before the code, and both checks answer at once.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        click(login, R.id.tv_login_get_code);
        waitForToast("发送成功");
        String code = server.lastCode("13800000001", "login");
        // Picks whichever of two fixed codes differs from the issued one, so the typed code is
        // always wrong.
        type(login, R.id.et_login_code, code.equals("111111") ? "222222" : "111111");
        click(login, R.id.btn_login_login);
        waitForToast("登录失败");
        // A failed login starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());

        EditText codeField = login.findViewById(R.id.et_login_code);
        codeField.setText(code);
        // Sending the keyboard's Go action from the code field, rather than pressing the button,
        // must also log in.
        codeField.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(HomePageActivity.class.getName(), started(waitForStarted(login)));
        assertTrue(login.isFinishing());
        // The session holds the seeded user's id, name, head image path and a non-empty token.
        assertFalse(prefs().getBoolean("isFirst", true));
        assertEquals("1", prefs().getString("UserID", null));
        assertEquals("小明", prefs().getString("UserName", null));
        assertEquals("/head/u1.png", prefs().getString("UserHeader", null));
        assertFalse(prefs().getString("UserToken", "").isEmpty());
    }

    @Test
    public void registerLogsInAutomatically() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.tv_login_register);
        // The register screen is built from the intent the login screen started.
        RegisterActivity register = start(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
        String phone = newPhone();
        type(register, R.id.et_register_username, phone);
        click(register, R.id.tv_register_get_code);
        waitForToast("发送成功");
        assertEquals("60s后重新发送", ((TextView) register.findViewById(R.id.tv_register_get_code)).getText().toString());
        type(register, R.id.et_register_code, server.lastCode(phone, "register"));
        click(register, R.id.btn_register_register);
        assertEquals(HomePageActivity.class.getName(), started(waitForStarted(register)));
        assertFalse(prefs().getBoolean("isFirst", true));
        // A new user's default name is the fixed prefix plus the number's last four digits;
        // 13900001234 gives the suffix 1234.
        assertEquals("用户" + phone.substring(7), prefs().getString("UserName", null));
        assertFalse(prefs().getString("UserID", "").isEmpty());
    }

    @Test
    public void registerRefusesEmptyFieldsKnownNumberAndWrongCode() {
        RegisterActivity register = start(RegisterActivity.class, null);
        TextView getCode = register.findViewById(R.id.tv_register_get_code);
        click(register, R.id.btn_register_register);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // A five-digit number gets past the empty check, but the server refuses its format and the
        // code button resets.
        type(register, R.id.et_register_username, "12345");
        click(register, R.id.tv_register_get_code);
        waitForToast("手机号码格式不正确");
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        type(register, R.id.et_register_username, "13800000001");
        click(register, R.id.btn_register_register);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_register_code, "123456");
        click(register, R.id.btn_register_register);
        // A seeded number is refused as already registered, before the code is checked.
        waitForToast("手机号已注册");

        // A fresh number with a code never issued to it is refused as a wrong number or code.
        type(register, R.id.et_register_username, newPhone());
        click(register, R.id.btn_register_register);
        waitForToast("手机号或验证码错误");
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void logoutFromMineSettings() {
        HomePageActivity home = login("13800000001");
        ((RadioButton) home.findViewById(R.id.btn_home_me)).setChecked(true);
        // Idling runs the work queued by checking btn_home_me, so the settings entry can be
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(home, R.id.tv_mine_setting);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(MineSettingActivity.class.getName(), started(settings));

        MineSettingActivity setting = start(MineSettingActivity.class, settings);
        click(setting, R.id.tv_mine_setting_exit);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        // Logout sets isFirst back to true, which the login screen reads as having no session.
        assertTrue(prefs().getBoolean("isFirst", false));
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started(next));
        // the logged-in screens are closed, so Back on the login screen cannot return to them
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // the next start stays on the login screen
        LoginActivity login = start(LoginActivity.class, next);
        // With isFirst true, the login screen neither forwards to another activity nor finishes.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
