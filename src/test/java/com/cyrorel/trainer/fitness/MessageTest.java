/*
 * Robolectric test that walks from the Mine tab to MessageAct, reads the system, course and
 * official message lists, and follows an official picture to WebAct. The titles helper waits for
 * each list's server answer and laid-out rows before reading them. The last step fetches the same
 * URL from the test server to check the page it serves.
 */
package com.cyrorel.trainer.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyrorel.trainer.fitness.ui.HomePageActivity;
import com.cyrorel.trainer.fitness.ui.MessageAct;
import com.cyrorel.trainer.fitness.ui.WebAct;

import org.junit.Test;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class MessageTest extends AppTestBase {

    /** The titles the list shows once the server has answered. */
    private static List<String> titles(MessageAct messages, int listId) {
        ListView list = messages.findViewById(listId);
        // Titles are read from child views, not from the adapter, so the wait also requires one
        // laid-out child for each adapter item.
        waitUntil(() -> list.getAdapter().getCount() > 0 && list.getChildCount() == list.getAdapter().getCount());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void messagesListEachTypeAndOfficialPictureOpensWebPage() throws Exception {
        HomePageActivity home = login("13800000001");
        ((RadioButton) home.findViewById(R.id.btn_home_me)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        click(home, R.id.tv_mine_msg);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageAct.class.getName(), intent.getComponent().getClassName());
        MessageAct messages = start(MessageAct.class, intent);

        assertEquals("[版本更新, 欢迎加入]", titles(messages, R.id.lv_system).toString());
        // Switching to the course section hides the system container, so only one list is shown at
        // a time.
        click(messages, R.id.ll_course_top);
        assertEquals(View.GONE, messages.findViewById(R.id.ll_system).getVisibility());
        // The gesture comes before the course list has loaded.
        drag(messages.findViewById(R.id.lv_course), 300, 100); // a finger on the list before the server answers
        assertEquals("[上课提醒, 课程评价]", titles(messages, R.id.lv_course).toString());
        click(messages, R.id.ll_official_top);
        assertEquals("[新教练入驻, 春季减脂挑战赛]", titles(messages, R.id.lv_official).toString());

        ListView official = messages.findViewById(R.id.lv_official);
        // The picture of the second official row is clicked; performClick returning true shows
        // that it has a listener.
        assertTrue(official.getChildAt(1).findViewById(R.id.iv).performClick());
        Intent web = shadowOf(messages).getNextStartedActivity();
        assertEquals(WebAct.class.getName(), web.getComponent().getClassName());
        // The expected address is the server base plus the push detail page for that row's id.
        String url = server.baseUrl() + "mobile/push_detail.html?id=5";
        WebView page = start(WebAct.class, web).findViewById(R.id.web_view);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // The \A delimiter makes next() return the whole response, which must contain the
        // message's heading.
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("<h1>春季减脂挑战赛</h1>"));
        }
    }
}
