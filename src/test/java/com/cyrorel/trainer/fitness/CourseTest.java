/*
 * Walks the course side of the app: the course-type list on the home screen, the four category
 * screens with three tabs each, a course's detail screen and a coach's profile, all fed by the
 * stub server. courseTypes waits for the type list to fill and lays it out so its child views can
 * be tapped. titles lays out a tab's RecyclerView and reads the course name from each child it has
 * attached. reduceTab opens the first type's screen and waits for its first tab's first page of
 * four courses. choose taps an entry in the latest pop-up, so it must follow the tap that opened
 * that pop-up.
 */
package com.cyrorel.trainer.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrorel.trainer.fitness.ui.CourseBuyActivity;
import com.cyrorel.trainer.fitness.ui.CourseParticularsActivity;
import com.cyrorel.trainer.fitness.ui.DanceActivity;
import com.cyrorel.trainer.fitness.ui.FitnessActivity;
import com.cyrorel.trainer.fitness.ui.HomePageActivity;
import com.cyrorel.trainer.fitness.ui.KungfuActivity;
import com.cyrorel.trainer.fitness.ui.PersonalDataActivity;
import com.cyrorel.trainer.fitness.ui.YogaActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 9-12: course home, category tabs, course detail, coach profile. */
public class CourseTest extends AppTestBase {

    private static ListView courseTypes(HomePageActivity home) {
        ListView xlv = home.findViewById(R.id.xlv);
        // The adapter fills from a reply; the list is laid out only once the count is full, so
        // getChildAt finds the rows.
        waitUntil(() -> xlv.getAdapter().getCount() == 6); // header + 4 types + footer
        layout(xlv);
        return xlv;
    }

    private static List<String> titles(Fragment page) {
        // Reads attached children only, so it gives the rows that fit after layout, not every
        // adapter item.
        RecyclerView recycler = page.getView().findViewById(R.id.recycler_fitness_builder);
        layout(recycler);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            titles.add(((TextView) recycler.getChildAt(i).findViewById(R.id.tv_fitness_item_course)).getText().toString());
        }
        return titles;
    }

    @Test
    public void courseTypesOpenCategoriesWhoseTabsListTheirCourses() {
        HomePageActivity home = login("13800000001");
        ListView xlv = courseTypes(home);
        // Both arrays follow the order of the types in the list; a null title means the test
        // expects that tab to be empty.
        int[] pagers = {R.id.vp_fitness_main, R.id.vp_dance_main, R.id.vp_yoga_main, R.id.vp_kungfu_main};
        String[][] firstTitles = {{"燃脂有氧入门", "马甲线塑型", "增肌力量基础"}, {"拉丁舞基础", null, null},
                {"古典瑜伽冥想", null, null}, {"拳击实战", null, null}};
        for (int type = 0; type < 4; type++) {
            // The list is laid out again on each pass so the child about to be tapped is current;
            // child type + 1 skips the header at child 0.
            layout(xlv);
            xlv.getChildAt(type + 1).findViewById(R.id.iv).performClick();
            Activity screen = startNext(home);
            ViewPager pager = screen.findViewById(pagers[type]);
            for (int tab = 0; tab < 3; tab++) {
                pager.setCurrentItem(tab);
                // The tab's fragment comes from the adapter; its title is read only once its view
                // exists and its refresh has finished.
                Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
                waitUntil(() -> page.getView() != null
                        && !((SmartRefreshLayout) page.getView().findViewById(R.id.swipe_fitness_builder_refresh)).isRefreshing());
                List<String> titles = titles(page);
                // An empty tab gives null, so it compares equal to the null entries above.
                assertEquals(firstTitles[type][tab], titles.isEmpty() ? null : titles.get(0));
            }
        }
    }

    @Test
    public void categoryScreensRecreatedByTheSystemKeepTheirTabs() {
        Class<?>[] screens = {FitnessActivity.class, DanceActivity.class, YogaActivity.class, KungfuActivity.class};
        int[] pagers = {R.id.vp_fitness_main, R.id.vp_dance_main, R.id.vp_yoga_main, R.id.vp_kungfu_main};
        String[] firstTitles = {"燃脂有氧入门", "拉丁舞基础", "古典瑜伽冥想", "拳击实战"};
        for (int type = 0; type < 4; type++) {
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(screens[type].asSubclass(Activity.class)).setup();
            ((ViewPager) controller.get().findViewById(pagers[type])).setCurrentItem(1); // all three tabs added
            controller.recreate(); // as after a rotation: the tabs come back through their no-arg constructors
            FragmentActivity screen = (FragmentActivity) controller.get();
            ((ViewPager) screen.findViewById(pagers[type])).setCurrentItem(0);
            // After recreation the first tab is looked up by FragmentPagerAdapter's
            // "android:switcher:<pager id>:<position>" tag, so the test checks the fragment the
            // manager restored.
            Fragment page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagers[type] + ":0");
            waitUntil(() -> page.getView() != null && !titles(page).isEmpty());
            assertEquals(firstTitles[type], titles(page).get(0));
        }
    }

    @Test
    public void pullingTheCourseTypesDownReloadsThem() {
        HomePageActivity home = login("13800000001");
        ListView xlv = courseTypes(home);
        // The header text is the first child of the list's child 0.
        TextView header = (TextView) ((ViewGroup) xlv.getChildAt(0)).getChildAt(0);
        // Dragging down from 100 to 500 starts a reload: the header shows it is refreshing,
        // returns to its pull prompt when done, and the list still holds six entries.
        drag(xlv, 100, 500);
        assertEquals("正在刷新", header.getText().toString());
        waitUntil(() -> "下拉刷新".equals(header.getText().toString()));
        assertEquals(6, xlv.getAdapter().getCount());
    }

    /** The 减脂 tab of 健身, its list answered. */
    private static Fragment reduceTab(HomePageActivity home) {
        ListView xlv = courseTypes(home);
        xlv.getChildAt(1).findViewById(R.id.iv).performClick();
        FitnessActivity fitness = (FitnessActivity) startNext(home);
        ViewPager pager = fitness.findViewById(R.id.vp_fitness_main);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        waitUntil(() -> page.getView() != null && titles(page).size() == 4);
        return page;
    }

    private static void choose(int itemId) {
        // Reads the most recently shown pop-up, so it must be called after the tap that opened it.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(itemId).performClick();
    }

    @Test
    public void courseListPagesByFourAndFiltersBySexAndLevel() {
        Fragment page = reduceTab(login("13800000001"));
        SmartRefreshLayout refresh = page.getView().findViewById(R.id.swipe_fitness_builder_refresh);
        // Dragging up from 900 to 100 loads the next page: from four to six courses, so that page
        // held two.
        drag(refresh, 900, 100);
        waitUntil(() -> titles(page).size() == 6);
        drag(refresh, 900, 100); // page 1 was the last: load-more is closed and asks for nothing
        waitUntil(() -> !refresh.isLoading());
        assertEquals(6, titles(page).size());
        // With no pages left, autoLoadmore returns false and starts nothing.
        assertFalse(refresh.autoLoadmore());

        page.getView().findViewById(R.id.tv_fitness_sex).performClick();
        choose(R.id.tv_pop_sex_w);
        // The sex filter narrows the tab to three courses, and the level filter narrows those to
        // two; both labels then show the chosen values.
        waitUntil(() -> titles(page).equals(Arrays.asList("HIIT高强度间歇", "跳绳减脂训练营", "产后恢复减脂")));
        page.getView().findViewById(R.id.tv_fitness_class).performClick();
        choose(R.id.tv_pop_class_primary);
        waitUntil(() -> titles(page).equals(Arrays.asList("跳绳减脂训练营", "产后恢复减脂")));
        assertEquals("初级", ((TextView) page.getView().findViewById(R.id.tv_fitness_class)).getText().toString());
        assertEquals("女", ((TextView) page.getView().findViewById(R.id.tv_fitness_sex)).getText().toString());
    }

    @Test
    public void courseDetailShowsCourseCoachAndCommentsAndLeadsOn() {
        HomePageActivity home = login("13800000001");
        Fragment page = reduceTab(home);
        RecyclerView recycler = page.getView().findViewById(R.id.recycler_fitness_builder);
        // The first row is tapped through its view holder; the detail screen is taken from what
        // the tab's activity started.
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        CourseParticularsActivity detail = (CourseParticularsActivity) startNext(page.getActivity());
        waitUntil(() -> "燃脂有氧入门".equals(((TextView) detail.findViewById(R.id.tv_course_particulars_function)).getText().toString()));
        assertEquals("99元", ((TextView) detail.findViewById(R.id.tv_course_particulars_price)).getText().toString());
        assertEquals("李强教练", ((TextView) detail.findViewById(R.id.tv_course_particulars_name)).getText().toString());
        assertEquals("金牌教练", ((TextView) detail.findViewById(R.id.tv_course_particulars_name_level)).getText().toString());
        RecyclerView comments = detail.findViewById(R.id.recycler_course_particulars_comment);
        // The comment count is read with no wait of its own, right after the course name appears.
        assertEquals(2, comments.getAdapter().getItemCount());
        layout(comments);
        View reply = comments.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("教练很耐心，第一节课就出汗了。", ((TextView) reply.findViewById(R.id.tv_comment_course_item_body)).getText().toString());
        assertEquals(": 感谢支持，坚持就有效果！", ((TextView) reply.findViewById(R.id.tv_comment_course_item_reply)).getText().toString());

        // The coach link carries coachId 2, and the buy button carries the course as a
        // serializable extra.
        detail.findViewById(R.id.tv_course_particulars_information).performClick();
        Intent coach = shadowOf(detail).getNextStartedActivity();
        assertEquals(PersonalDataActivity.class.getName(), coach.getComponent().getClassName());
        assertEquals(2L, coach.getLongExtra("coachId", 0));
        detail.findViewById(R.id.btn_course_particulars_buy).performClick();
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals(CourseBuyActivity.class.getName(), buy.getComponent().getClassName());
        assertNotNull(buy.getSerializableExtra("course"));
    }

    @Test
    public void coachProfileShowsNameAndUpToThreeQualificationPictures() {
        login("13800000001");
        int[] pictures = {R.id.iv_personal_data_aptitude1, R.id.iv_personal_data_aptitude2, R.id.iv_personal_data_aptitude3};
        String[] names = {"李强教练", "张伟教练"};
        // Coach 2 is expected to show three qualification pictures and coach 4 one.
        int[] pictureCounts = {3, 1};
        for (int c = 0; c < 2; c++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalDataActivity.class).putExtra("coachId", c == 0 ? 2L : 4L);
            PersonalDataActivity profile = start(PersonalDataActivity.class, intent);
            TextView name = profile.findViewById(R.id.tv_personal_data_name);
            waitUntil(() -> name.getText().length() > 0);
            assertEquals(names[c], name.getText().toString());
            // A non-null tag is taken as a sign that Glide has loaded into the view.
            assertNotNull(profile.findViewById(R.id.iv_personal_data_header).getTag()); // Glide's request
            for (int i = 0; i < 3; i++) {
                // Pictures past the coach's count must carry no tag, so the screen loads only as
                // many pictures as the coach has.
                assertEquals(i < pictureCounts[c], profile.findViewById(pictures[i]).getTag() != null);
            }
        }
    }
}
