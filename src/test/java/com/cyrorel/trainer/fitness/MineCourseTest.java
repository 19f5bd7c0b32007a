/*
 * Robolectric tests for MineCourseUsersActivity, reached from the Mine tab. Its three tabs list
 * undone, done and unpaid orders, and a tapped row opens CourseUndoneParticularsActivity.
 * myCourses performs the navigation, loaded waits until a tab's RecyclerView exists and holds
 * rows, and openFirst taps row 0 and waits until the detail shows an order number. The unpaid test
 * first reads the server's own unpaid list over HTTP, so its expectations hold whatever orders
 * other tests have added.
 */
package com.cyrorel.trainer.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyrorel.trainer.fitness.ui.CourseUndoneParticularsActivity;
import com.cyrorel.trainer.fitness.ui.HomePageActivity;
import com.cyrorel.trainer.fitness.ui.MineCourseUsersActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.InputStreamReader;
import java.net.URL;

public class MineCourseTest extends AppTestBase {

    /** 小明's courses: Mine tab → 我的课程. */
    private static MineCourseUsersActivity myCourses() {
        // This account shows ID 1 on the Mine page (see MineTest), which is the userId that the
        // unpaid query below asks for.
        HomePageActivity home = login("13800000001");
        ((RadioButton) home.findViewById(R.id.btn_home_me)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        click(home, R.id.tv_mine_course);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MineCourseUsersActivity.class.getName(), intent.getComponent().getClassName());
        return start(MineCourseUsersActivity.class, intent);
    }

    private static RecyclerView loaded(MineCourseUsersActivity courses, int id) {
        // A tab's page may not exist until it is chosen, so findViewById can return null at first;
        // the wait covers both that and the server's answer.
        waitUntil(() -> courses.findViewById(id) != null
                && ((RecyclerView) courses.findViewById(id)).getAdapter().getItemCount() > 0);
        return courses.findViewById(id);
    }

    /** Taps the first row and opens the order detail it leads to, once the server has answered. */
    private static CourseUndoneParticularsActivity openFirst(MineCourseUsersActivity courses, RecyclerView recycler) {
        assertTrue(row(recycler, 0).performClick());
        // The row tap starts the detail from the list activity, so that activity is the one waited
        // on.
        CourseUndoneParticularsActivity detail = start(CourseUndoneParticularsActivity.class, waitForStarted(courses));
        // The order number label gets its prefix only once the detail's request has answered, so
        // this wait marks the detail as loaded.
        waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_course_undone_order_number)).getText().toString().startsWith("订单编号"));
        return detail;
    }

    private static String text(CourseUndoneParticularsActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsListOrdersByStateAndUndoneAndDoneOrdersOpenTheirDetail() {
        MineCourseUsersActivity courses = myCourses();
        TabLayout tabs = courses.findViewById(R.id.tab_mine_course_title);
        // Tab indexes are 0 undone, 1 done and 2 unpaid; later steps select tabs by these indexes.
        assertEquals("未完成", tabs.getTabAt(0).getText().toString());
        assertEquals("已完成", tabs.getTabAt(1).getText().toString());
        assertEquals("待支付", tabs.getTabAt(2).getText().toString());

        RecyclerView undone = loaded(courses, R.id.recycler_course_undone_view);
        assertEquals(1, undone.getAdapter().getItemCount());
        assertEquals("健身:\t增肌力量基础", ((TextView) row(undone, 0).findViewById(R.id.tv_undone_course_item_name)).getText().toString());

        // order 1 is course 8: the detail is loaded with the order's own id
        CourseUndoneParticularsActivity detail = openFirst(courses, undone);
        assertEquals("订单编号:\t15540000000001", text(detail, R.id.tv_course_undone_order_number));
        assertEquals("健身:\t增肌力量基础", text(detail, R.id.tv_course_undone_course_name));
        assertEquals("北京市朝阳区建国路88号", text(detail, R.id.tv_course_undone_sites));
        // the amounts are the order's own: the course price, with no discount or insurance
        assertEquals("￥0", text(detail, R.id.tv_course_undone_discount));
        // With a discount of 0, the total and the amount to pay are both the course price, 149.
        assertEquals("￥149", text(detail, R.id.tv_course_undone_all_price));
        assertEquals("￥149", text(detail, R.id.tv_course_undone_pay_price));

        // the 已完成 tab loads when it is chosen; its row shows order 2, which opens its own detail
        tabs.getTabAt(1).select();
        // Choosing the tab starts its load, so this waits both for the page and for its single
        // order.
        RecyclerView done = loaded(courses, R.id.recycler_course_done_view);
        assertEquals(1, done.getAdapter().getItemCount());
        View row = row(done, 0);
        assertEquals("王丽教练", ((TextView) row.findViewById(R.id.tv_done_item_name)).getText().toString());
        assertEquals("健身:\t古典瑜伽冥想", ((TextView) row.findViewById(R.id.tv_done_course_item_name)).getText().toString());
        assertEquals("难度:\t中级", ((TextView) row.findViewById(R.id.tv_done_course_item_level)).getText().toString());
        assertEquals("价格:\t99元", ((TextView) row.findViewById(R.id.tv_done_course_item_price)).getText().toString());
        assertEquals("时间:\t2019-03-20    8:00-9:00", ((TextView) row.findViewById(R.id.tv_done_course_item_time)).getText().toString());
        // The done row opens the same detail screen, which now shows order 2's number instead of
        // order 1's.
        assertEquals("订单编号:\t15530000000002", text(openFirst(courses, done), R.id.tv_course_undone_order_number));
    }

    @Test
    public void unpaidTabPagesToItsEndAndItsLastOrderOpensItsDetail() throws Exception {
        // what the server holds for 小明 (other tests may place orders too), newest first
        JsonArray orders;
        // page=0 with size=100 fetches the orders in one page, so orders is the list the paged
        // screen must reach.
        try (InputStreamReader in = new InputStreamReader(new URL(server.baseUrl()
                + "order/getUnPayOrderList?userId=1&size=100&page=0").openStream(), "UTF-8")) {
            orders = new Gson().fromJson(in, JsonObject.class).getAsJsonArray("data");
        }
        MineCourseUsersActivity courses = myCourses();
        ((ViewPager) courses.findViewById(R.id.vp_mine_course_main)).setCurrentItem(2);
        RecyclerView unpaid = loaded(courses, R.id.recycler_course_unpaid_view);

        // load more until the server's last page, then load-more stops
        SmartRefreshLayout refresh = courses.findViewById(R.id.swipe_course_unpaid_refresh);
        // Each autoLoadmore call that starts a load is waited out; the limit of 10 rounds keeps
        // the loop finite if it never stops.
        for (int i = 0; i < 10 && refresh.autoLoadmore(); i++) {
            waitUntil(() -> !refresh.isLoading());
        }
        // Once the last page has come in, autoLoadmore no longer starts a load and returns false.
        assertFalse(refresh.autoLoadmore());
        int last = orders.size() - 1;
        // After paging, the adapter holds as many rows as the single query returned; for example,
        // 7 orders end in 7 rows, the last at index 6.
        assertEquals(orders.size(), unpaid.getAdapter().getItemCount());

        assertTrue(row(unpaid, last).performClick());
        CourseUndoneParticularsActivity detail = start(CourseUndoneParticularsActivity.class, waitForStarted(courses));
        String orderNo = orders.get(last).getAsJsonObject().get("orderNo").getAsString();
        // The detail is matched against the orderNo at the same position in the server's list,
        // which holds because the screen keeps the server's order.
        waitUntil(() -> text(detail, R.id.tv_course_undone_order_number).equals("订单编号:\t" + orderNo));
    }
}
