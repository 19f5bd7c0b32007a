/*
 * Robolectric test for DynamicAct, the list of a user's own posts reached from the Mine tab, which
 * must show new posts made on SubmitDynamicAct. post() drives the add screen and moves the list
 * activity through stop and then restart around it, so the list's lifecycle callbacks run in the
 * order they would when the add screen covers it. The test registers a new user so the list starts
 * empty, then posts once without a picture and once with one.
 */
package com.cyrorel.trainer.fitness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyrorel.trainer.fitness.ui.DynamicAct;
import com.cyrorel.trainer.fitness.ui.HomePageActivity;
import com.cyrorel.trainer.fitness.ui.SubmitDynamicAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class MineLifeTest extends AppTestBase {

    /** Writes a post on the add screen DynamicAct opens, then comes back to DynamicAct. */
    private static void post(ActivityController<DynamicAct> life, String text, File picture) {
        click(life.get(), R.id.iv_go);
        Intent intent = shadowOf(life.get()).getNextStartedActivity();
        assertEquals(SubmitDynamicAct.class.getName(), intent.getComponent().getClassName());
        SubmitDynamicAct submit = start(SubmitDynamicAct.class, intent);
        // The list is paused and stopped only after the add screen has been started, the same
        // order as when one activity covers another.
        life.pause().stop();
        if (picture != null) {
            click(submit, R.id.iv_submit_dynamic_pic);
            // The picture button must start an ACTION_PICK for result; answering it with a file
            // Uri delivers the chosen picture.
            ShadowActivity.IntentForResult pick = shadowOf(submit).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            shadowOf(submit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }
        type(submit, R.id.et_submit_dynamic_content, text);
        click(submit, R.id.btn_submit_dynamic);
        // The wait ends when the add screen finishes, and the toast then confirms that the post
        // succeeded.
        waitUntil(submit::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Bringing the list back through restart, start and resume lets it reload; the caller then
        // waits for the new row count.
        life.restart().start().resume();
    }

    @Test
    public void myLifeListsOwnPostsAndReloadsAfterPostingWithAndWithoutPicture() throws Exception {
        // register gives a new account with no posts, which is why the list starts at zero rows.
        HomePageActivity home = register();
        ((RadioButton) home.findViewById(R.id.btn_home_me)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        click(home, R.id.ll_life);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DynamicAct.class.getName(), intent.getComponent().getClassName());
        ActivityController<DynamicAct> life = Robolectric.buildActivity(DynamicAct.class, intent).setup();
        RecyclerView list = life.get().findViewById(R.id.recycler_dynamic_view);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());

        post(life, "第一次打卡", null);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("第一次打卡", ((TextView) row(list, 0).findViewById(R.id.tv_dynamic_item_body)).getText().toString());
        // A post without a picture hides its picture view.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_dynamic_item_pic).getVisibility());

        // The picture is a small file in the app cache with a .png name.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "life.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 5, 6, 7, 8});
        }
        post(life, "带图的动态", picture);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // The newest post comes first, so row 0 is the one just added, and its picture view is
        // shown.
        assertEquals("带图的动态", ((TextView) row(list, 0).findViewById(R.id.tv_dynamic_item_body)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_dynamic_item_pic).getVisibility());
    }
}
