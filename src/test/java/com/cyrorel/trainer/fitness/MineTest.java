/*
 * Robolectric tests for the Mine tab of HomePageActivity and the screens it opens. They cover
 * profile data and picture thumbnails, the coach label in its three states, the coach application
 * form, the avatar upload with storage permission refused and granted, and the settings, real-name
 * and edit screens. mine() ticks the tab and idles the main looper, and coachLabel also waits
 * until the label leaves its initial text, which marks the server's answer. get() reads JSON
 * straight from the test server so assertions can compare the app with what the server holds.
 */
package com.cyrorel.trainer.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyrorel.trainer.fitness.ui.CourceManagerAct;
import com.cyrorel.trainer.fitness.ui.HomePageActivity;
import com.cyrorel.trainer.fitness.ui.ICoachAct;
import com.cyrorel.trainer.fitness.ui.MineAutonymActivity;
import com.cyrorel.trainer.fitness.ui.MineCoachActivity;
import com.cyrorel.trainer.fitness.ui.MineEditActivity;
import com.cyrorel.trainer.fitness.ui.MineSettingActivity;
import com.cyrorel.trainer.fitness.ui.SettingChangeActivity;
import com.cyrorel.trainer.fitness.ui.SettingCodeActivity;
import com.cyrorel.trainer.fitness.ui.SettingOpinionActivity;
import com.cyrorel.trainer.fitness.ui.SettingPrivacyActivity;
import com.cyrorel.trainer.fitness.ui.SubCourceAct;
import com.cyrorel.trainer.fitness.utils.SharedPreferencesUtil;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class MineTest extends AppTestBase {

    private static void mine(HomePageActivity home) {
        ((RadioButton) home.findViewById(R.id.btn_home_me)).setChecked(true);
        // Idling runs the callbacks posted by the tab change, so the Mine page is shown before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the 我的 tab and waits until the coach label has the server's answer. */
    private static TextView coachLabel(HomePageActivity home) {
        mine(home);
        TextView coach = home.findViewById(R.id.tv_mine_coach);
        // The label starts as "私教", so any other text means the coach state has come back.
        waitUntil(() -> !"私教".equals(coach.getText().toString()));
        return coach;
    }

    /** What the server holds now. */
    private static JsonObject get(String path) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(server.baseUrl() + path).openStream(), "UTF-8")) {
            // The whole response is parsed as one JSON object; callers take "data" out of it.
            return new Gson().fromJson(in, JsonObject.class);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void minePageShowsProfileOwnPicturesAndCoachLabel() throws Exception {
        HomePageActivity home = login("13800000001");
        TextView coach = coachLabel(home);
        assertEquals("我的", text(home, R.id.toolbar_title));
        assertEquals("小明", text(home, R.id.tv_mine_name));
        assertEquals("ID:\t1", text(home, R.id.tv_mine_id));
        assertEquals("申请私教", coach.getText().toString());
        // the first three pictures of 小明's own posts (two in the seed) fill iv1..iv3, the rest stay empty
        int pictures = 0;
        // Each of the user's posts with a non-empty pic counts once; the page shows at most three.
        for (JsonElement post : get("api/life/myLifeList?uid=1").getAsJsonArray("data")) {
            pictures += post.getAsJsonObject().get("pic").getAsString().isEmpty() ? 0 : 1;
        }
        int[] views = {R.id.iv1, R.id.iv2, R.id.iv3};
        // For example, 2 pictures give shown = 2, so iv1 and iv2 get drawables and iv3 stays
        // empty; 5 pictures would fill all three.
        int shown = Math.min(pictures, 3);
        assertTrue(shown >= 2);
        // Waiting for the last expected view covers the asynchronous image loads before every view
        // is checked.
        waitUntil(() -> ((ImageView) home.findViewById(views[shown - 1])).getDrawable() != null);
        for (int i = 0; i < 3; i++) {
            assertEquals(i < shown, ((ImageView) home.findViewById(views[i])).getDrawable() != null);
        }
    }

    @Test
    public void coachOpensCoachHubAndItsRows() {
        // This account is a coach, so its label reads differently and its tap opens ICoachAct.
        HomePageActivity home = login("13800000002");
        TextView coach = coachLabel(home);
        assertEquals("我的私教", coach.getText().toString());
        assertTrue(coach.performClick());
        ICoachAct hub = (ICoachAct) startNext(home);
        // Each of the hub's two rows starts its own screen, checked through the recorded intent.
        click(hub, R.id.sub);
        assertEquals(SubCourceAct.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        click(hub, R.id.manager);
        assertEquals(CourceManagerAct.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void applyToBeCoachChecksFieldsAndPutsApplicationUnderReview() {
        // A fresh account has no application, so the label offers to apply.
        HomePageActivity home = register();
        TextView coach = coachLabel(home);
        assertEquals("申请私教", coach.getText().toString());
        assertTrue(coach.performClick());
        MineCoachActivity form = (MineCoachActivity) startNext(home);

        type(form, R.id.et_mine_coach_name, "张三");
        type(form, R.id.et_mine_coach_tel, "13912345678");
        // Name and phone alone are refused with a toast while gender and card number are still
        // empty.
        click(form, R.id.btn);
        assertEquals("请填写完整的个人信息", ShadowToast.getTextOfLatestToast());

        click(form, R.id.sexx);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // Choosing the option closes the popup and writes the gender into the form.
        assertTrue(pop.getContentView().findViewById(R.id.nv).performClick());
        assertFalse(pop.isShowing());
        assertEquals("女", text(form, R.id.gender));

        type(form, R.id.et_mine_coach_card, "110101199001011234");
        click(form, R.id.btn);
        // With every field filled the application is accepted and the form finishes.
        waitForToast("申请成功");
        assertTrue(form.isFinishing());

        // the server now holds the application: a new Mine page reads "正在审核", and its tap opens nothing
        HomePageActivity again = start(HomePageActivity.class, new Intent());
        coach = coachLabel(again);
        assertEquals("正在审核", coach.getText().toString());
        assertTrue(coach.performClick());
        assertEquals("审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
        // Under review, the label's tap only shows a toast and starts no activity.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void changeAvatarUploadsPictureAndStoresNewPortrait() throws Exception {
        // refused: a toast and no photo dialog
        HomePageActivity refused = register();
        mine(refused);
        // The latest dialog is recorded before the tap so the test can show that the denial opens
        // no new dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        click(refused, R.id.iv_mine_head);
        // Tapping the avatar first asks for storage permission; the answer is delivered by calling
        // onRequestPermissionsResult directly.
        ShadowActivity.PermissionsRequest request = shadowOf(refused).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        refused.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("前往设置修改SD卡权限", ShadowToast.getTextOfLatestToast());
        // assertSame shows that the latest dialog is still the earlier one, so no photo dialog was
        // opened.
        assertSame(progress, ShadowDialog.getLatestDialog());

        // granted (on a new page, as one request is answered at a time): the photo dialog, the gallery
        HomePageActivity home = start(HomePageActivity.class, new Intent());
        mine(home);
        ShadowActivity shadow = shadowOf(home);
        click(home, R.id.iv_mine_head);
        request = shadow.getLastRequestedPermission();
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Choosing the gallery closes the dialog and starts an ACTION_PICK for result with request
        // code 188, which the result below must carry.
        assertTrue(dialog.findViewById(R.id.tv_pop_photo_choose).performClick());
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(188, pick.requestCode);

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        }
        // The stored header is read before the result so the wait can detect when the upload's
        // answer replaces it.
        String before = SharedPreferencesUtil.getStringValue(home, "User", "UserHeader", "");
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitUntil(() -> !before.equals(SharedPreferencesUtil.getStringValue(home, "User", "UserHeader", "")));
        String header = SharedPreferencesUtil.getStringValue(home, "User", "UserHeader", "");
        // The new header is a path under /head/ ending in .png, as the pattern requires.
        assertTrue(header, header.matches("/head/.+\\.png"));

        String id = SharedPreferencesUtil.getStringValue(home, "User", "UserID", "");
        // The same path must be what the server now returns as the user's portrait, looked up by
        // the stored UserID.
        assertEquals(header, get("mobile/user/userDetail?id=" + id).getAsJsonObject("data").get("portrait").getAsString());
    }

    @Test
    public void settingsOpenChangeCodePrivacyAndOpinion() {
        HomePageActivity home = login("13800000001");
        mine(home);
        click(home, R.id.tv_mine_setting);
        // Each startNext result is cast to the screen the tapped row should open, so a wrong
        // screen fails with a ClassCastException.
        MineSettingActivity setting = (MineSettingActivity) startNext(home);

        click(setting, R.id.tv_mine_setting_change);
        SettingChangeActivity change = (SettingChangeActivity) startNext(setting);
        // The next button on the change screen leads to the code screen, checked by its toolbar
        // title.
        click(change, R.id.btn_setting_next);
        assertEquals("验证码", text((SettingCodeActivity) startNext(change), R.id.toolbar_title));
        // The remaining rows are tapped on the same settings screen, and each is checked by the
        // type of activity it starts.
        click(setting, R.id.tv_mine_setting_privacy);
        assertTrue(startNext(setting) instanceof SettingPrivacyActivity);
        click(setting, R.id.tv_mine_setting_opinion);
        assertTrue(startNext(setting) instanceof SettingOpinionActivity);
    }

    @Test
    public void realNameAndEditProfileScreensOpen() {
        HomePageActivity home = login("13800000001");
        mine(home);
        click(home, R.id.tv_mine_autonym);
        // Both screens are checked by their toolbar titles; the edit icon is tapped on the same
        // home page after the first screen has been started.
        assertEquals("实名认证", text((MineAutonymActivity) startNext(home), R.id.toolbar_title));
        click(home, R.id.iv_mine_edit);
        assertEquals("资料编辑", text((MineEditActivity) startNext(home), R.id.toolbar_title));
    }
}
