package com.cyrorel.trainer.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.cyrorel.trainer.fitness.dialog.SweetAlertDialog;
import com.cyrorel.trainer.fitness.ui.HomePageActivity;
import com.cyrorel.trainer.fitness.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 6: ProgressSubscriber's answers to failed requests. */
public class RequestErrorTest extends AppTestBase {

    @Test
    public void unauthorizedOpensLogin() {
        server.failNext("courseType/courseTypeList", 403);
        HomePageActivity home = login("13800000001");
        waitForToast("没有权限");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverAndOtherErrorsShowTheirTextAndTheDialogGoes() {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_login_username, "13800000001");
        type(login, R.id.et_login_code, "123456");
        server.failNext("login", 500);
        click(login, R.id.btn_login_login);
        waitForToast("服务器内部错误");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SweetAlertDialog);
        assertFalse(dialog.isShowing());

        server.failNext("login", 502);
        click(login, R.id.btn_login_login);
        waitForToast("网络请求失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
