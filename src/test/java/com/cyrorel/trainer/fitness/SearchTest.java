/*
 * Drives the search screen opened from the home page. A query is typed and submitted, and the test
 * waits until a chosen section header shows before it reads each result list through its adapter.
 * A row is checked by the intent its go view starts, including the id extras. A second query must
 * replace the first one's sections, and queries are kept newest first in the User preferences as
 * comma-joined history, which the next opening shows as tags.
 */
package com.cyrorel.trainer.fitness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrorel.trainer.fitness.ui.CourseParticularsActivity;
import com.cyrorel.trainer.fitness.ui.DynamicAct;
import com.cyrorel.trainer.fitness.ui.FoodParticularsActivity;
import com.cyrorel.trainer.fitness.ui.HomePageActivity;
import com.cyrorel.trainer.fitness.ui.PersonalDataActivity;
import com.cyrorel.trainer.fitness.ui.SearchActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 15: search with its history and result sections. */
public class SearchTest extends AppTestBase {

    /**
     * The tap on the home page's search field must start SearchActivity; the cast fails with
     * ClassCastException if it leads to any other screen.
     */
    private static SearchActivity openSearch(HomePageActivity home) {
        home.findViewById(R.id.tv_search).performClick();
        return (SearchActivity) startNext(home);
    }

    private static void search(SearchActivity search, String query, int shownHeader) {
        type(search, R.id.tv_course_search_search, query);
        click(search, R.id.tv_course_search_que);
        // The header of a section the query is known to fill signals that the answer is shown.
        // Other sections are read only after it, so they are final too.
        waitUntil(() -> search.findViewById(shownHeader).getVisibility() == View.VISIBLE);
    }

    /** The first text line (R.id.name / title / content) of each row of a result section. */
    private static List<String> rows(SearchActivity search, int list, int line) {
        // Items are built through the adapter with no convertView, so every item is counted even
        // when the ListView has not laid it out. open() uses laid-out children instead.
        ListView listView = search.findViewById(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            texts.add(((TextView) listView.getAdapter().getView(i, null, listView).findViewById(line)).getText().toString());
        }
        return texts;
    }

    /** Taps row i of a result section and returns the intent it starts. */
    private static Intent open(SearchActivity search, int list, int i) {
        ListView listView = search.findViewById(list);
        // getChildAt only sees rows the ListView has laid out, so i must be a row on screen. Its
        // go view, not the whole row, is what starts the detail screen.
        listView.getChildAt(i).findViewById(R.id.go).performClick();
        return shadowOf(search).getNextStartedActivity();
    }

    @Test
    public void searchShowsEachSectionAndASecondSearchOnlyItsOwnResults() {
        SearchActivity search = openSearch(login("13800000001"));
        search(search, "瑜伽", R.id.tv_course);
        assertEquals(Arrays.asList("古典瑜伽冥想"), rows(search, R.id.lv_course, R.id.title));
        assertEquals(Arrays.asList("清晨的瑜伽，让一天都很平静。"), rows(search, R.id.lv_life, R.id.content));
        // After a search the recent-history block is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.ll_zuijin).getVisibility());
        Intent course = open(search, R.id.lv_course, 0);
        assertEquals(CourseParticularsActivity.class.getName(), course.getComponent().getClassName());
        // The default given here is 0, so 10 can only come from the extra the course row puts in.
        assertEquals(10L, course.getLongExtra("courseId", 0));
        assertEquals(DynamicAct.class.getName(), open(search, R.id.lv_life, 0).getComponent().getClassName());

        search(search, "补充", R.id.tv_food);
        assertEquals(Arrays.asList("牛肉糙米饭"), rows(search, R.id.lv_food, R.id.name));
        assertEquals(Arrays.asList("运动后补充水分"), rows(search, R.id.lv_cs, R.id.name));
        // The first query's course and life sections must now be empty and their headers hidden,
        // so old results do not linger.
        assertEquals(0, rows(search, R.id.lv_course, R.id.title).size() + rows(search, R.id.lv_life, R.id.title).size());
        assertEquals(View.GONE, search.findViewById(R.id.tv_course).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.tv_life).getVisibility());
        Intent food = open(search, R.id.lv_food, 0);
        assertEquals(FoodParticularsActivity.class.getName(), food.getComponent().getClassName());
        // Food and tip rows are told apart by the type extra, food or common, and id carries each
        // item's own id.
        assertEquals("food", food.getStringExtra("type"));
        assertEquals(3L, food.getLongExtra("id", 0));
        Intent tip = open(search, R.id.lv_cs, 0);
        assertEquals("common", tip.getStringExtra("type"));
        assertEquals(2L, tip.getLongExtra("id", 0));
    }

    @Test
    public void historyIsKeptAndOfferedAsTagsAndAnEmptyQueryIsRefused() {
        HomePageActivity home = login("13800000001");
        SearchActivity search = openSearch(home);
        // Submitting while the field is still empty is refused with a toast, and it adds nothing
        // to the history checked below.
        search.findViewById(R.id.tv_course_search_que).performClick();
        waitForToast("请输入条件");
        search(search, "教练", R.id.tv_user);
        assertEquals(Arrays.asList("李强教练", "王丽教练", "张伟教练", "赵敏教练"), rows(search, R.id.lv_user, R.id.name));
        Intent coach = open(search, R.id.lv_user, 0);
        assertEquals(PersonalDataActivity.class.getName(), coach.getComponent().getClassName());
        // The first coach row carries coachId 2, read with a default of 0.
        assertEquals(2L, coach.getLongExtra("coachId", 0));
        search(search, "拳击", R.id.tv_course);
        // History is newest first and comma-joined: after 教练 and then 拳击, the stored value is
        // 拳击,教练.
        assertEquals("拳击,教练", RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE)
                .getString("search_history", null));

        // Reopening from the same home page reads the history back, with one tag per stored query
        // in stored order, so tag 1 is 教练.
        SearchActivity again = openSearch(home);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_zuijin).getVisibility());
        ViewGroup tags = again.findViewById(R.id.flow);
        assertEquals(2, tags.getChildCount());
        assertEquals("教练", ((TextView) tags.getChildAt(1)).getText().toString());
        // Tapping a tag runs that search at once, with no typing or submit, as the user section
        // appearing shows.
        tags.getChildAt(1).performClick();
        waitUntil(() -> again.findViewById(R.id.tv_user).getVisibility() == View.VISIBLE);
        assertEquals(4, rows(again, R.id.lv_user, R.id.name).size());
    }
}
