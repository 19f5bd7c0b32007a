/*
 * Exercises buying a course and managing the user's addresses through the app's screens under
 * Robolectric, and checks the outcome against the stub server by querying it directly over HTTP.
 * newUser registers a fresh user through the server's code-by-message flow and stores its id in
 * the static sUserId, which unpaidOrders and the later server queries read, so a test that checks
 * server state must call newUser first. buyCourse walks from course 1's detail screen to the
 * purchase screen; placeOrder and chooseMethod then drive the pay pop-up. Robolectric only records
 * the activities a screen starts, so each test starts the address screens itself from the recorded
 * intents and hands their results back with receiveResult.
 */
package com.cyrorel.trainer.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyrorel.trainer.fitness.ui.AddAddressActivity;
import com.cyrorel.trainer.fitness.ui.AddressActivity;
import com.cyrorel.trainer.fitness.ui.CourseBuyActivity;
import com.cyrorel.trainer.fitness.ui.CourseParticularsActivity;
import com.cyrorel.trainer.fitness.ui.EditAddressActivity;
import com.cyrorel.trainer.fitness.ui.HomePageActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Jobs 13-14: buying a course, the user's addresses. */
public class BuyTest extends AppTestBase {

    /**
     * Id of the user most recently created by newUser; each newUser call overwrites it, and
     * unpaidOrders and the tests' direct server queries read it.
     */
    private static long sUserId;

    /** Asks the stub server directly (test set-up and checks only). */
    private static JsonObject http(String path, JsonObject body) {
        try {
            // A non-null body turns the request into a JSON POST; a null body leaves the
            // connection's default GET, with any parameters already in the path.
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            if (body != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // The whole reply is parsed as one JSON object, so callers pick fields straight from
            // it (for example data.id after registering).
            try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                return new Gson().fromJson(in, JsonObject.class);
            }
        } catch (Exception e) {
            // Any failure, including the IOException HttpURLConnection throws when reading an
            // error status, becomes an AssertionError so the test fails where the server was
            // asked.
            throw new AssertionError(e);
        }
    }

    /** Registers a user of its own with these addresses (the first becomes the default); returns the phone. */
    private static String newUser(String... addresses) {
        String phone = newPhone();
        // The register code has to be sent first: the password on the next lines is the code the
        // stub server recorded for this phone and the register template.
        http("mobile/mess/send?mobile=" + phone + "&tplName=register", null);
        JsonObject register = new JsonObject();
        register.addProperty("mobile", phone);
        register.addProperty("password", server.lastCode(phone, "register"));
        // The new user's id comes from data.id in the register reply; the address requests below
        // and every later server query use it.
        sUserId = http("mobile/user/register", register).getAsJsonObject("data").get("id").getAsLong();
        // Addresses are added in the order given; with no arguments the user has none, which the
        // WeChat test relies on.
        for (String address : addresses) {
            JsonObject add = new JsonObject();
            add.addProperty("userId", String.valueOf(sUserId));
            add.addProperty("contactUserName", "张三");
            add.addProperty("mobile", phone);
            add.addProperty("firstTier", "上海市");
            add.addProperty("address", address);
            http("address/addAddress", add);
        }
        return phone;
    }

    private static JsonArray unpaidOrders() {
        // First page of up to ten unpaid orders; each test that reads it has placed at most one
        // order.
        return http("order/getUnPayOrderList?userId=" + sUserId + "&size=10&page=0", null).getAsJsonArray("data");
    }

    /** Logs in, opens course 1 as its list row does and taps "buy". */
    private static CourseBuyActivity buyCourse(String phone) {
        login(phone);
        return buyCourse();
    }

    private static CourseBuyActivity buyCourse() {
        // The extras mirror what the course list passes, so the detail screen loads course 1 as it
        // would after a tap in the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseParticularsActivity.class)
                .putExtra("courseId", 1L).putExtra("coursePicUrl", "/course/1.png");
        CourseParticularsActivity detail = start(CourseParticularsActivity.class, intent);
        View buy = detail.findViewById(R.id.btn_course_particulars_buy);
        // The buy button is only tapped once it is visible, after the detail screen has shown its
        // data.
        waitUntil(() -> buy.getVisibility() == View.VISIBLE);
        buy.performClick();
        return (CourseBuyActivity) startNext(detail);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps "pay" and returns the pay pop-up once the order is placed. */
    private static View placeOrder(CourseBuyActivity buy) {
        // The previous pop-up is kept so the wait below compares identity and returns only a
        // pop-up shown by this tap, not an older one.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        buy.findViewById(R.id.tv_course_buy_pay).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps a payment method and waits for the server's order data (its progress dialog closes). */
    private static void chooseMethod(View pop, int id) {
        pop.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted before the latest dialog is
        // checked; the wait then ends when that dialog is no longer showing.
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static RecyclerView addressList(AddressActivity addresses, int rows) {
        RecyclerView list = addresses.findViewById(R.id.recycler_address_view);
        // Rows are counted first and the list is laid out after, because
        // findViewHolderForAdapterPosition only finds rows that have been laid out.
        waitUntil(() -> list.getAdapter().getItemCount() == rows);
        layout(list);
        return list;
    }

    private static View row(RecyclerView list, int position, int id) {
        // Needs a list already laid out by addressList; the position is an adapter position.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void buyingPlacesAnOrderAtTheDefaultAddressAndAlipayAnswersUnpaid() {
        // With two addresses the screen shows the first one, with firstTier in front: "上海市" +
        // "长宁路1号".
        CourseBuyActivity buy = buyCourse(newUser("长宁路1号", "延安西路2号"));
        waitUntil(() -> text(buy, R.id.tv_course_buy_course_sites).equals("上海市长宁路1号"));
        assertEquals("健身:\t燃脂有氧入门", text(buy, R.id.tv_course_buy_course_name));
        assertEquals("价格:\t99元", text(buy, R.id.tv_course_buy_course_price));

        View pop = placeOrder(buy);
        // Tapping pay has created exactly one unpaid order on the server, and it holds the address
        // the screen showed.
        JsonArray orders = unpaidOrders();
        assertEquals(1, orders.size());
        assertEquals("长宁路1号", orders.get(0).getAsJsonObject().getAsJsonObject("addressModel").get("address").getAsString());
        // The method is chosen before pay is tapped; after the failure toast the server still
        // lists the order as UNPAID.
        chooseMethod(pop, R.id.tv_pop_pay_zhi);
        pop.findViewById(R.id.tv_pop_pay_pay).performClick();
        waitForToast("支付失败");
        assertEquals("UNPAID", unpaidOrders().get(0).getAsJsonObject().get("state").getAsString());
    }

    @Test
    public void payAsksForAMethodAndWeChatGetsItsOrderButSendsNothing() {
        // A user with no addresses can still place an order.
        CourseBuyActivity buy = buyCourse(newUser());
        View pop = placeOrder(buy);
        assertEquals(1, unpaidOrders().size());
        // Pay without a method only shows a toast and leaves the pop-up open for the choice below.
        pop.findViewById(R.id.tv_pop_pay_pay).performClick();
        waitForToast("请选择支付方式");
        chooseMethod(pop, R.id.tv_pop_pay_wei);
        pop.findViewById(R.id.tv_pop_pay_pay).performClick();
        // After WeChat and pay, the pop-up is closed, no screen is started, no new toast replaces
        // the earlier one, and the single order is unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertNull(shadowOf(buy).getNextStartedActivity());
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertEquals(1, unpaidOrders().size());
    }

    @Test
    public void aChosenAddressComesBackFromTheAddressListAndGoesIntoTheOrder() {
        CourseBuyActivity buy = buyCourse(newUser("长宁路1号", "延安西路2号"));
        waitUntil(() -> text(buy, R.id.tv_course_buy_course_sites).equals("上海市长宁路1号"));
        buy.findViewById(R.id.frame_course_buy_course_site).performClick();
        // The address list's intent is taken from what the buy screen recorded; setting the
        // calling activity lets the list finish with a result.
        Intent choose = shadowOf(buy).getNextStartedActivityForResult().intent;
        AddressActivity addresses = start(AddressActivity.class, choose);
        shadowOf(addresses).setCallingActivity(buy.getComponentName());
        // Tapping row 1, the second address, finishes the list with result code 600; receiveResult
        // passes that code and the list's result intent to the buy screen.
        addressList(addresses, 2).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(addresses.isFinishing());
        assertEquals(600, shadowOf(addresses).getResultCode());
        shadowOf(buy).receiveResult(choose, 600, shadowOf(addresses).getResultIntent());
        assertEquals("上海市延安西路2号", text(buy, R.id.tv_course_buy_course_sites));

        placeOrder(buy);
        // The placed order uses the chosen address, not the default shown at first.
        assertEquals("延安西路2号", unpaidOrders().get(0).getAsJsonObject().getAsJsonObject("addressModel").get("address").getAsString());
    }

    @Test
    @Config(shadows = HomeTest.CityGeocoder.class)
    public void aNewUserAddsTwoAddressesAndBuysWithOne() {
        // The location and the geocoder shadow make the add form's location field read "北京市", so
        // the chosen address is shown as "北京市延安西路2号".
        setLocation(39.915, 116.404);
        register();
        // register() makes a user with no addresses, so the buy screen shows its add prompt, which
        // the wait checks.
        CourseBuyActivity buy = buyCourse();
        waitUntil(() -> buy.findViewById(R.id.tv_course_buy_course_add).getVisibility() == View.VISIBLE);
        buy.findViewById(R.id.frame_course_buy_course_site).performClick();
        Intent choose = shadowOf(buy).getNextStartedActivityForResult().intent;
        AddressActivity addresses = start(AddressActivity.class, choose);
        shadowOf(addresses).setCallingActivity(buy.getComponentName());
        // Each pass adds one address: open the form from the menu, save without a name to see the
        // name toast, add the name, save, then pass the form's result code back so the list
        // reloads.
        for (String address : new String[]{"长宁路1号", "延安西路2号"}) {
            shadowOf(addresses).clickMenuItem(R.id.menu_add);
            ShadowActivity.IntentForResult add = shadowOf(addresses).getNextStartedActivityForResult();
            AddAddressActivity form = start(AddAddressActivity.class, add.intent);
            waitUntil(() -> text(form, R.id.tv_address_edit_location).equals("北京市"));
            type(form, R.id.et_address_edit_tel, "13900000000");
            type(form, R.id.et_address_edit_address, address);
            shadowOf(form).clickMenuItem(R.id.menu_save);
            assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
            type(form, R.id.et_address_edit_name, "李四");
            shadowOf(form).clickMenuItem(R.id.menu_save);
            waitForToast("添加成功");
            shadowOf(addresses).receiveResult(add.intent, shadowOf(form).getResultCode(), null);
        }
        // The list is checked to hold both new addresses before the second one is picked and
        // handed to the buy screen.
        addressList(addresses, 2).findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(buy).receiveResult(choose, 600, shadowOf(addresses).getResultIntent());
        assertEquals("北京市延安西路2号", text(buy, R.id.tv_course_buy_course_sites));
    }

    @Test
    public void addressListSetsTheDefaultAndDeletes() {
        HomePageActivity home = login(newUser("长宁路1号", "延安西路2号", "南京西路3号"));
        // On the home screen, tapping toolbar_back starts the address list.
        home.findViewById(R.id.toolbar_back).performClick();
        AddressActivity addresses = (AddressActivity) startNext(home);
        RecyclerView list = addressList(addresses, 3);
        assertEquals("南京西路3号", ((TextView) row(list, 2, R.id.tv_address_item_location)).getText().toString());
        // Row 0, the first address added, starts out as the default.
        assertTrue(((RadioButton) row(list, 0, R.id.rb_address_item_set)).isChecked());

        row(list, 1, R.id.rb_address_item_set).performClick();
        // Setting row 1 as default is checked on the server first, then on screen: the wait lays
        // the list out again on each poll until row 0 is no longer checked.
        waitUntil(() -> http("address/getDefaultAddress?userId=" + sUserId, null).getAsJsonObject("data").get("address").getAsString().equals("延安西路2号"));
        waitUntil(() -> { addressList(addresses, 3); return !((RadioButton) row(list, 0, R.id.rb_address_item_set)).isChecked(); });

        // Deleting row 2 is checked twice: the list drops to two rows and the server lists two
        // addresses.
        row(list, 2, R.id.tv_address_item_del).performClick();
        waitForToast("删除成功");
        addressList(addresses, 2);
        assertEquals(2, http("address/getAddressList?userId=" + sUserId, null).getAsJsonArray("data").size());
    }

    @Test
    public void editingAnAddressChecksItsFieldsThenSavesAndTheListReloads() {
        HomePageActivity home = login(newUser("长宁路1号"));
        home.findViewById(R.id.toolbar_back).performClick();
        AddressActivity addresses = (AddressActivity) startNext(home);
        row(addressList(addresses, 1), 0, R.id.tv_address_item_compile).performClick();
        // The edit tap starts the editor for a result; the test starts it by hand from the
        // recorded intent.
        ShadowActivity.IntentForResult edit = shadowOf(addresses).getNextStartedActivityForResult();
        EditAddressActivity editor = start(EditAddressActivity.class, edit.intent);
        assertEquals("长宁路1号", text(editor, R.id.et_address_edit_address));

        // Each case leaves exactly one of name, phone and address empty and gives the toast saving
        // must show.
        String[][] cases = {{"", "13900000000", "长宁路1号", "请输入姓名"}, {"张三", "", "长宁路1号", "请输入手机号"},
                {"张三", "13900000000", "", "请输入详细地址"}};
        // The original phone is kept so the full set of unchanged values can be put back after the
        // cases.
        String phone = text(editor, R.id.et_address_edit_tel);
        for (String[] c : cases) {
            type(editor, R.id.et_address_edit_name, c[0]);
            type(editor, R.id.et_address_edit_tel, c[1]);
            type(editor, R.id.et_address_edit_address, c[2]);
            shadowOf(editor).clickMenuItem(R.id.menu_save);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        type(editor, R.id.et_address_edit_name, "张三");
        type(editor, R.id.et_address_edit_tel, phone);
        type(editor, R.id.et_address_edit_address, "长宁路1号");
        shadowOf(editor).clickMenuItem(R.id.menu_save);
        // Saving values identical to the stored address is refused with a toast instead of being
        // sent.
        assertEquals("请更改联系方式或地址", ShadowToast.getTextOfLatestToast());

        type(editor, R.id.et_address_edit_address, "长宁路100号");
        shadowOf(editor).clickMenuItem(R.id.menu_save);
        waitForToast("更新成功");
        // A real change is saved on the server and finishes the editor; the list only shows it
        // after the editor's result is handed back.
        assertTrue(editor.isFinishing());
        assertEquals("长宁路100号", http("address/getAddressList?userId=" + sUserId, null).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("address").getAsString());
        shadowOf(addresses).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitUntil(() -> "长宁路100号".equals(((TextView) row(addressList(addresses, 1), 0, R.id.tv_address_item_location)).getText().toString()));
    }
}
