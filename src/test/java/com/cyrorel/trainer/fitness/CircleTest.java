/*
 * Drives the Circle tab of the home screen and its four pages against the stub server. circle logs
 * in, or reuses a given home screen, taps the Circle button and selects a tab, then waits until
 * the ViewPager reports that page. idle waits for a SmartRefreshLayout to finish both refresh and
 * load-more before any count is read. Server state is set up or disturbed directly: putLife posts
 * feed entries over HTTP and server.failNext makes one named request fail. Detail screens are
 * started from the intents the lists record, and commentAndReopen checks a posted comment by
 * opening the same screen again.
 */
package com.cyrorel.trainer.fitness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrorel.trainer.fitness.fragment.circle.CommonFragment;
import com.cyrorel.trainer.fitness.ui.DynamicCommentActivity;
import com.cyrorel.trainer.fitness.ui.FoodParticularsActivity;
import com.cyrorel.trainer.fitness.ui.HomePageActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** Jobs 17-21: the Circle tab and its four pages. */
public class CircleTest extends AppTestBase {

    /** Logs in and opens the Circle tab on the given page, selected through its tab. */
    private static HomePageActivity circle(int tab) {
        return circle(login("13800000001"), tab);
    }

    private static HomePageActivity circle(HomePageActivity home, int tab) {
        home.findViewById(R.id.btn_home_circle).performClick();
        ((TabLayout) home.findViewById(R.id.tab_circle_title)).getTabAt(tab).select();
        waitUntil(() -> ((ViewPager) home.findViewById(R.id.vp_circle_main)).getCurrentItem() == tab);
        return home;
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // One text per adapter item, in adapter order, read from the view with the given id in
        // each row.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle(SmartRefreshLayout refresh) {
        // Both flags must be clear, so a count is never read while a refresh or a load-more is
        // still answering.
        waitUntil(() -> !refresh.isRefreshing() && !refresh.isLoading());
    }

    @Test
    public void circleHasFourTabsAndVideoPageShowsItsTypes() {
        HomePageActivity home = circle(2);
        TabLayout tabs = home.findViewById(R.id.tab_circle_title);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("生活动态", "美食专栏", "视频", "小常识"), titles);
        ViewGroup types = home.findViewById(R.id.ll_video_Type);
        // The video types are added to the container after a reply, so the test waits for both
        // children before reading their names.
        waitUntil(() -> types.getChildCount() == 2);
        assertEquals("健身视频", text(types.getChildAt(0), R.id.name));
        assertEquals("瑜伽视频", text(types.getChildAt(1), R.id.name));
    }

    @Test
    public void lifeFeedPagesByTenPraiseFollowsServerAndCommentOpensPostComments() throws Exception {
        // Seven extra posts make the feed longer than one page of ten, so a load-more has
        // something to add.
        for (int i = 0; i < 7; i++) {
            putLife("分页动态" + i);
        }
        HomePageActivity home = circle(0);
        RecyclerView list = home.findViewById(R.id.recycler_dynamic_view);
        SmartRefreshLayout refresh = home.findViewById(R.id.swipe_dynamic_refresh);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        idle(refresh);
        // a refresh that fails leaves the list emptied; a scroll then finds none of the old rows
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        // Only the next lifeList request fails; after the scroll check, the second refresh gets a
        // normal reply and brings back ten rows.
        server.failNext("api/life/lifeList", 500);
        refresh.autoRefresh();
        waitForToast("服务器内部错误");
        list.scrollBy(0, 3000);
        assertEquals(0, list.getChildCount());
        refresh.autoRefresh();
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        idle(refresh);

        // The first load-more adds the rest, ending with "今天完成了第一次五公里！"; a second load-more leaves
        // the count unchanged because there is nothing left.
        refresh.autoLoadmore();
        waitUntil(() -> list.getAdapter().getItemCount() > 10);
        idle(refresh);
        int all = list.getAdapter().getItemCount();
        assertEquals("今天完成了第一次五公里！", text(row(list, all - 1), R.id.tv_dynamic_item_body));
        refresh.autoLoadmore();
        idle(refresh);
        assertEquals(all, list.getAdapter().getItemCount());

        // The comment icon on that last post opens its comment screen with lifeId 1, whose title
        // shows the reply and like counts and whose list holds its two replies.
        row(list, all - 1).findViewById(R.id.iv_dynamic_item_comment).performClick();
        Intent comments = shadowOf(home).getNextStartedActivity();
        assertEquals(DynamicCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(1, comments.getIntExtra("lifeId", 0));
        DynamicCommentActivity post = start(DynamicCommentActivity.class, comments);
        assertEquals("2回复,3个赞", ((TextView) post.findViewById(R.id.tv_dynamic_comment_title)).getText().toString());
        RecyclerView replies = post.findViewById(R.id.recycler_dynamic_comment_view);
        waitUntil(() -> replies.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("厉害！", "太棒了，继续加油！"), texts(replies, R.id.tv_dynamic_comment_item_body));

        // A refresh brings the list back to its first page before praise is tested on row 0.
        refresh.autoRefresh();
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        idle(refresh);
        String body = text(row(list, 0), R.id.tv_dynamic_item_body);
        assertEquals("0", text(row(list, 0), R.id.tv_dynamic_item_praise));
        row(list, 0).findViewById(R.id.iv_dynamic_item_praise).performClick();
        // Besides the count going from "0" to "1", the wait requires no refresh in progress and
        // ten rows, so the row is read from a settled list; the unchanged body shows it is still
        // the same post.
        waitUntil(() -> !refresh.isRefreshing() && list.getAdapter().getItemCount() == 10
                && "1".equals(text(row(list, 0), R.id.tv_dynamic_item_praise)));
        assertEquals(body, text(row(list, 0), R.id.tv_dynamic_item_body));
    }

    @Test
    public void foodListsByTypeAndPagesAndDetailTakesNewComment() {
        HomePageActivity home = circle(1);
        ViewGroup types = home.findViewById(R.id.ll_food_fragment_type);
        RecyclerView list = home.findViewById(R.id.recycler_food_view);
        SmartRefreshLayout refresh = home.findViewById(R.id.swipe_food_refresh);
        // The type strip and the list both fill from replies: three types and two foods for the
        // first type.
        waitUntil(() -> types.getChildCount() == 3 && list.getAdapter().getItemCount() == 2);
        idle(refresh);
        assertEquals("增肌餐", text(types.getChildAt(1), R.id.name));
        assertEquals(Arrays.asList("鸡胸肉沙拉", "燕麦酸奶杯"), texts(list, R.id.tv_food_item_name));
        // With only two foods, load-more adds nothing.
        refresh.autoLoadmore();
        idle(refresh);
        assertEquals(2, list.getAdapter().getItemCount());

        // Tapping the second type's picture swaps the list to that type's two foods.
        types.getChildAt(1).findViewById(R.id.imageView).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("牛肉糙米饭", "香煎三文鱼"), texts(list, R.id.tv_food_item_name));

        // The row opens the shared particulars screen with type "food"; the wait reads the name
        // from the decor view once the details have come.
        row(list, 1).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(FoodParticularsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("food", detail.getStringExtra("type"));
        FoodParticularsActivity food = start(FoodParticularsActivity.class, detail);
        waitUntil(() -> "香煎三文鱼".equals(text(food.getWindow().getDecorView(), R.id.tv_food_particulars_name)));
        // An empty comment is refused with a toast.
        click(food, R.id.tv_food_particulars_comment);
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        commentAndReopen(food, detail, "煎得刚好");

        // the details did not come: a comment still goes to the food the screen was opened for
        server.failNext("api/foodMenu/foodDetail", 500);
        // This screen instance's details fail with a 500, yet its comment is still expected on
        // reopen, so the comment does not rely on those details.
        FoodParticularsActivity failed = start(FoodParticularsActivity.class, detail);
        waitForToast("服务器内部错误");
        commentAndReopen(failed, detail, "下次再试");
    }

    @Test
    public void tipsPageByTenShowBannerAndGridAndTipDetailTakesNewComment() {
        // Threads alive before the test, so only threads started during it are checked at the end.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        login("13800000001");
        // Built through a controller so the home screen can be destroyed at the end; the circle
        // overload then works on that instance.
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        HomePageActivity home = circle(controller.get(), 3);
        RecyclerView list = home.findViewById(R.id.recycler_common_view);
        SmartRefreshLayout refresh = home.findViewById(R.id.swipe_common_refresh);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        idle(refresh);
        refresh.autoLoadmore(); // the eleventh tip, on page 1
        waitUntil(() -> list.getAdapter().getItemCount() == 11);
        idle(refresh);
        ViewPager banner = home.findViewById(R.id.vp_common_view);
        // The banner shows its pages and leaves page 0 at once, so it can be swiped either way.
        assertEquals(3, banner.getCurrentItem());
        assertEquals("运动前要热身", text(row(list, 0), R.id.tv_common_item_method));
        assertEquals("规律记录训练", text(row(list, 10), R.id.tv_common_item_method));

        // Tips open the same particulars screen as foods, told apart by type "common".
        row(list, 0).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(FoodParticularsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("common", detail.getStringExtra("type"));
        FoodParticularsActivity tip = start(FoodParticularsActivity.class, detail);
        RecyclerView comments = tip.findViewById(R.id.recycler_food_particulars_view);
        waitUntil(() -> comments.getAdapter().getItemCount() > 0);
        // The tip's text is shown in the cook field, and its existing comment is last, after any
        // comments added by earlier runs.
        assertEquals("慢跑五分钟，再做动态拉伸。", text(tip.getWindow().getDecorView(), R.id.tv_food_particulars_cook));
        assertEquals("热身真的很重要！", text(row(comments, comments.getAdapter().getItemCount() - 1), R.id.tv_comment_item_body));
        commentAndReopen(tip, detail, "记住了");

        // the banner's thread ends with the page
        controller.destroy();
        // The wait ends when no thread started during the test has a class whose name begins with
        // CommonFragment's name, which also matches its nested and anonymous classes.
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> !before.contains(thread)
                && thread.getClass().getName().startsWith(CommonFragment.class.getName())));
    }

    /** Posts a comment on a food or tip, then opens it again: the server lists it first. */
    private static void commentAndReopen(FoodParticularsActivity screen, Intent detail, String comment) {
        // The comment is typed and sent, and the success toast must appear before the screen is
        // opened again from the same intent.
        type(screen, R.id.et_food_particulars_comment, comment);
        click(screen, R.id.tv_food_particulars_comment);
        waitForToast("评论成功");
        RecyclerView again = start(FoodParticularsActivity.class, detail).findViewById(R.id.recycler_food_particulars_view);
        waitUntil(() -> again.getAdapter().getItemCount() > 0);
        // Only position 0 is checked, so the new comment has to be listed before the older ones.
        assertEquals(comment, text(row(again, 0), R.id.tv_comment_item_body));
    }

    /** A life post by another user, put straight to the server. */
    private static void putLife(String content) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "api/life/putLife").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        // The JSON is built by concatenation with content unescaped, so content must not hold
        // quotes or backslashes.
        connection.getOutputStream().write(("{\"publisherId\":\"5\",\"content\":\"" + content + "\"}")
                .getBytes(StandardCharsets.UTF_8));
        // Reading the response code sends the request; anything but 200 fails the test here.
        assertEquals(200, connection.getResponseCode());
    }
}
