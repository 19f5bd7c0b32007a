/*
 * Checks how the app answers failed requests. For 401 and 403 on the course-type list it expects a
 * permission toast, a return to the login screen and a login screen that then stays open. For 500
 * and 502 on login it expects each failure's toast text, a closed SweetAlertDialog and no new
 * screen.
 */
package com.cyrorel.trainer.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.cyrorel.trainer.fitness.dialog.SweetAlertDialog;
import com.cyrorel.trainer.fitness.ui.HomePageActivity;
import com.cyrorel.trainer.fitness.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 6: ProgressSubscriber's answers to failed requests. */
public class RequestErrorTest extends AppTestBase {

    @Test
    public void unauthorizedEndsTheSessionAndLoginStays() {
        // Both codes are expected to behave the same, so each pass queues its failure and then
        // repeats the whole login and every check.
        for (int code : new int[]{401, 403}) {
            // The failure is queued before login so that it hits the course-type list request that
            // follows reaching the home page.
            server.failNext("courseType/courseTypeList", code);
            HomePageActivity home = login("13800000001");
            waitForToast("没有权限");
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
            // A login screen that finishes at once has gone on to the home page with a stored
            // session (see StartTest), so staying open shows that the session was ended.
            assertFalse(start(LoginActivity.class, intent).isFinishing());
            // A fresh start with no intent must also stay open and start nothing.
            LoginActivity restarted = start(LoginActivity.class, null);
            assertFalse(restarted.isFinishing());
            assertNull(shadowOf(restarted).getNextStartedActivity());
        }
    }

    @Test
    public void serverAndOtherErrorsShowTheirTextAndTheDialogGoes() {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_login_username, "13800000001");
        type(login, R.id.et_login_code, "123456");
        // The 500 is expected to give its own server-error text, while the 502 below gets the
        // generic network-failure text.
        server.failNext("login", 500);
        click(login, R.id.btn_login_login);
        waitForToast("服务器内部错误");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is the SweetAlertDialog the login request raised, and it must be
        // closed again once the failure is handled.
        assertTrue(dialog instanceof SweetAlertDialog);
        assertFalse(dialog.isShowing());

        server.failNext("login", 502);
        click(login, R.id.btn_login_login);
        waitForToast("网络请求失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Neither failure may lead away from the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
