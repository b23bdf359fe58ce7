/*
 * Robolectric tests of MainActivity's map, type tabs, search, city choice, filter, shop list,
 * cart, checkout and drawer, run against the stub server's shops, messages and orders. Expected
 * values are recomputed from Host.SERVER's lists rather than written in, so they follow the stub
 * data. Screens opened for a result are built from the captured Intent and driven, and their
 * result is fed back through back(). back() reads the sent field that filtrate() and cities() set,
 * so it must follow the most recent of those calls. The cart is read straight from ACache under
 * the user's token, as a JSON array of ShopListBean ids.
 */
package com.oblania.advertShareApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblania.advertShareApp.activity.CityChooseActivity;
import com.oblania.advertShareApp.activity.ClosePayActivity;
import com.oblania.advertShareApp.activity.FiltrateActivity;
import com.oblania.advertShareApp.activity.HelpActivity;
import com.oblania.advertShareApp.activity.HistoryOrderActivity;
import com.oblania.advertShareApp.activity.MainActivity;
import com.oblania.advertShareApp.activity.MyOrderActivity;
import com.oblania.advertShareApp.activity.PersonActivity;
import com.oblania.advertShareApp.activity.SelectTimeActivity;
import com.oblania.advertShareApp.activity.SetActivity;
import com.oblania.advertShareApp.activity.ShopDetailsActivity;
import com.oblania.advertShareApp.activity.TemplateLibraryActivity;
import com.oblania.advertShareApp.bean.CityData;
import com.oblania.advertShareApp.bean.FiltrateBean;
import com.oblania.advertShareApp.bean.IndexBean.ShopListBean;
import com.oblania.advertShareApp.bean.UserBean;
import com.oblania.advertShareApp.util.ACache;
import com.karics.library.zxing.android.CaptureActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShareApiServer;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    static {
        // Touching SERVER forces Host's static setup, which starts the server and sets the host
        // and location properties before any app code reads them.
        Host.SERVER.port();
    }

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by main(); cart() reads the cache under this user's token, so main() must run before it.
     */
    private UserBean user;

    private MainActivity main() throws Exception {
        user = Host.signIn(app);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ready means markers are on the map, the progress bar is hidden and the drawer's order
        // counts have arrived.
        Host.idleUntil(() -> map(a).getChildCount() > 0 && !a.findViewById(R.id.progress_linear).isShown()
                && text(a, R.id.menu_view_text1).startsWith("审核中"));
        return a;
    }

    private static ViewGroup map(Activity a) {
        return a.findViewById(R.id.map);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The popup most recently shown anywhere in the app, whichever screen opened it.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Builds a fresh row from the adapter instead of taking a laid-out child, so it works on
     * popups that were never laid out; clicks on it reach whatever listeners the adapter attached.
     */
    private static View row(AdapterView<?> list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Runs the action, then waits for the progress bar to hide, which marks the end of the reload
     * it triggered.
     */
    private static void reload(Activity a, Runnable action) {
        action.run();
        Host.idleUntil(() -> !a.findViewById(R.id.progress_linear).isShown());
    }

    /**
     * A shop belongs to a city when its address starts with the city name; a null type matches
     * every type.
     */
    private static List<ShareApiServer.Shop> shops(String city, String type) {
        return Host.SERVER.shops.stream().filter(s -> s.address.startsWith(city) && (type == null || s.shopType.equals(type))).collect(Collectors.toList());
    }

    private List<String> cart() {
        String json = ACache.get(app).getAsString(user.token);
        // No cached entry means an empty cart; ids come back in stored order.
        return json == null ? new ArrayList<>() : Arrays.stream(new Gson().fromJson(json, ShopListBean[].class)).map(b -> b.id).collect(Collectors.toList());
    }

    private static void touch(View v, int action, float x, float y) {
        // Coordinates are view-local, and event times are 0 because the views under test do not
        // read them.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void job6_locateMe() throws Exception {
        // Marking the first message unread makes sure the badge has something to count.
        Host.SERVER.messages.get(0).read = false;
        MainActivity a = main();
        // The city comes from the location property set by Host and is shown without its trailing
        // 市.
        assertEquals("上海", text(a, R.id.head_view_text1));
        // The first tab, type 1, is selected on start, and each matching shop in the city gets one
        // marker.
        assertEquals(shops("上海", "1").size(), map(a).getChildCount());
        // The badge shows the demo user's unread message count.
        long unread = Host.SERVER.messages.stream().filter(m -> m.phone.equals(Host.DEMO_PHONE) && !m.read).count();
        assertEquals(unread + "", text(a, R.id.main_activity_msg_num));
        assertTrue(a.findViewById(R.id.main_activity_msg_num).isShown());
    }

    @Test
    public void job7_typeTabs() throws Exception {
        MainActivity a = main();
        // The third tab switches the markers to type 3 shops.
        reload(a, () -> a.findViewById(R.id.main_activity_text3).performClick());
        assertEquals(shops("上海", "3").size(), map(a).getChildCount());
    }

    @Test
    public void job8_searchEmpty() throws Exception {
        MainActivity a = main();
        View search = a.findViewById(R.id.main_activity_search_edit);
        // Focus is set so that the Enter key reaches the empty search field's action handler.
        shadowOf(a).setCurrentFocus(search);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(a.getString(R.string.search_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job9_chooseCity() throws Exception {
        MainActivity a = main();
        // Choosing a city reloads the map with that city's type 1 shops.
        chooseCity(a, "北京市");
        assertEquals("北京", text(a, R.id.head_view_text1));
        assertEquals(shops("北京", "1").size(), map(a).getChildCount());
        reload(a, () -> a.findViewById(R.id.main_activity_text3).performClick());
        // A reload with no matching shops must clear the old markers, not keep them.
        assertEquals(0, map(a).getChildCount());// a tab without shops leaves no markers
        // Back to tab 1 before the next city, so the empty result below depends on the city alone.
        reload(a, () -> a.findViewById(R.id.main_activity_text1).performClick());
        chooseCity(a, "苏州市");
        // The literal 0 relies on the stub data holding no type 1 shops in this city.
        assertEquals(0, map(a).getChildCount());
    }

    /**
     * Opens the city picker from the header, clicks the row whose Title matches, and feeds the
     * picker's result back to MainActivity.
     */
    private void chooseCity(MainActivity a, String city) {
        a.findViewById(R.id.head_view_linear).performClick();
        CityChooseActivity c = cities(a);
        ListView list = c.findViewById(R.id.listview);
        int i = 0;
        while (!((CityData) list.getItemAtPosition(i)).Title.equals(city)) i++;
        // A null view is enough here, because the picker's item listener is driven by position.
        list.performItemClick(null, i, i);
        back(a, c);
    }

    @Test
    public void job10_filter() throws Exception {
        MainActivity a = main();
        FiltrateActivity f = filtrate(a);
        // The price labels start at the lowest and highest day prices across all shops, cut to
        // whole numbers.
        assertEquals("￥" + Host.SERVER.shops.stream().mapToInt(s -> (int) s.dayMoney).min().getAsInt(), text(f, R.id.filtrate_activity_start_money));
        assertEquals("￥" + Host.SERVER.shops.stream().mapToInt(s -> (int) s.dayMoney).max().getAsInt(), text(f, R.id.filtrate_activity_end_money));
        // Position 1 in each grid; the assertion below shows together they narrow the markers to
        // type 2 shops in region 2.
        chip(f, R.id.filtrate_activity_grid1, 1).performClick();
        chip(f, R.id.filtrate_activity_grid2, 1).performClick();
        f.findViewById(R.id.filtrate_activity_sure).performClick();
        back(a, f);
        assertEquals(shops("上海", "2").stream().filter(s -> s.region.equals("2")).count(), map(a).getChildCount());
        f = filtrate(a);
        // Reopening the filter keeps the chips chosen last time.
        assertTrue(((FiltrateBean.RegionBean) grid(f, R.id.filtrate_activity_grid1).getItemAtPosition(1)).isClick);
        assertTrue(((FiltrateBean.RegionBean) grid(f, R.id.filtrate_activity_grid2).getItemAtPosition(1)).isClick);
        // The header's right button resets the chips, so confirming shows every shop in the city
        // again.
        f.findViewById(R.id.head_right).performClick();
        f.findViewById(R.id.filtrate_activity_sure).performClick();
        back(a, f);
        assertEquals(shops("上海", null).size(), map(a).getChildCount());
    }

    @Test
    public void job11_listAndSummaryPopup() throws Exception {
        MainActivity a = main();
        a.findViewById(R.id.main_activity_list_text).performClick();
        AdapterView<?> list = popup().getContentView().findViewById(R.id.ktv_list_pop_view_listView);
        // The list popup has one row per marker on the map.
        assertEquals(map(a).getChildCount(), list.getCount());
        ShopListBean bean = (ShopListBean) list.getItemAtPosition(1);
        row(list, 1).findViewById(R.id.shop_list_item_linear).performClick();
        View d = popup().getContentView();
        assertEquals(bean.name, text(d, R.id.ktv_details_view_name));
        // The summary shows the shop's day price from the server, formatted as ¥ amount ／天.
        assertEquals("¥" + shop(bean.id).dayMoney + "／天", text(d, R.id.ktv_details_view_money));
        d.findViewById(R.id.ktv_details_view_linear).performClick();
        // Clicking the summary opens ShopDetailsActivity with the ShopListBean passed as the bean
        // extra.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(bean.id, ((ShopListBean) started.getSerializableExtra("bean")).id);
    }

    @Test
    public void job12_tapMarker() throws Exception {
        MainActivity a = main();
        // The nearest type 1 shop by plain coordinate distance from the located point is expected
        // as the first marker.
        ShareApiServer.Shop nearest = shops("上海", "1").stream().min(Comparator.comparingDouble(s -> Math.hypot(s.wgLat - 31.2304, s.wgLon - 121.4737))).get();
        // The cart is seeded with another id, 106, and the tapped shop, so the card must pick out
        // only the tapped shop.
        ACache.get(app).put(user.token, "[{\"id\":\"106\"},{\"id\":\"" + nearest.id + "\"}]");
        map(a).getChildAt(0).performClick();
        ListView card = popup().getContentView().findViewById(R.id.good_car_pop_view_listView);
        assertEquals(1, card.getCount());
        assertEquals(nearest.name, text(row(card, 0), R.id.shop_car_list_item_name));
        // Clicking the card's row opens that shop's summary popup.
        card.performItemClick(null, 0, 0);
        assertEquals(nearest.name, text(popup().getContentView(), R.id.ktv_details_view_name));
        row(card, 0).findViewById(R.id.shop_car_list_item_del_rela).performClick();
        assertEquals(Arrays.asList("106"), cart());// the card's delete takes only its shop from the cart
    }

    @Test
    public void job13_cartAddRemoveAndRestart() throws Exception {
        MainActivity a = main();
        a.findViewById(R.id.main_activity_list_text).performClick();
        AdapterView<?> list = popup().getContentView().findViewById(R.id.ktv_list_pop_view_listView);
        String first = ((ShopListBean) list.getItemAtPosition(0)).id, second = ((ShopListBean) list.getItemAtPosition(1)).id;
        // The add button on list row 1 puts the second shop in the cart.
        row(list, 1).findViewById(R.id.shop_list_item_add_rela).performClick();
        row(list, 0).findViewById(R.id.shop_list_item_linear).performClick();
        View add = popup().getContentView().findViewById(R.id.ktv_details_view_add_rela);
        // The details popup's add button toggles: the first press appends the first shop, so the
        // order is second then first.
        add.performClick();
        assertEquals(Arrays.asList(second, first), cart());
        // The second press takes it out again.
        add.performClick();
        assertEquals(Arrays.asList(second), cart());
        // A new MainActivity reads the same cache, so the cart survives a restart.
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        b.findViewById(R.id.main_activity_js_linear).performClick();
        ListView rows = popup().getContentView().findViewById(R.id.good_car_pop_view_listView);
        assertEquals(1, rows.getCount());
        assertEquals(shop(second).name, text(row(rows, 0), R.id.shop_car_list_item_name));
    }

    @Test
    public void job14_cartPopupPeriodAndCheckout() throws Exception {
        MainActivity a = main();
        a.findViewById(R.id.main_activity_js_linear).performClick();
        // Checkout with an empty cart reports tf_null.
        popup().getContentView().findViewById(R.id.good_car_pop_view_clear).performClick();
        assertEquals(a.getString(R.string.tf_null), ShadowToast.getTextOfLatestToast());
        fillCart(a);
        a.findViewById(R.id.main_activity_js_linear).performClick();
        View v = popup().getContentView();
        ListView rows = v.findViewById(R.id.good_car_pop_view_listView);
        v.findViewById(R.id.good_car_pop_view_clear).performClick();
        // With shops in the cart but no period chosen, checkout reports tf_time_null.
        assertEquals(a.getString(R.string.tf_time_null), ShadowToast.getTextOfLatestToast());
        String kept = ((ShopListBean) rows.getItemAtPosition(1)).id;
        // Deleting row 0 leaves the shop from row 1 as the only cart entry.
        row(rows, 0).findViewById(R.id.shop_car_list_item_del_rela).performClick();
        assertEquals(Arrays.asList(kept), cart());
        // The period row opens SelectTimeActivity for a result.
        v.findViewById(R.id.good_car_pop_view_rl_rela).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        SelectTimeActivity t = Robolectric.buildActivity(SelectTimeActivity.class, sent.intent).setup().get();
        ShadowToast.reset();
        t.findViewById(R.id.select_time_activity_sure).performClick();
        // Confirming with no days picked reports choost_day_null.
        assertEquals(t.getString(R.string.choost_day_null), ShadowToast.getTextOfLatestToast());
        t.findViewById(R.id.select_time_activity_last_month).performClick();
        // A day in the previous month is refused with choose_time_error.
        day(t, 2, 3);
        assertEquals(t.getString(R.string.choose_time_error), ShadowToast.getTextOfLatestToast());
        // Two months forward, two days in the same column are picked, so the period comes back as
        // 2 days.
        t.findViewById(R.id.select_time_activity_next_month).performClick();
        t.findViewById(R.id.select_time_activity_next_month).performClick();
        day(t, 2, 3);
        day(t, 3, 3);
        t.findViewById(R.id.select_time_activity_sure).performClick();
        // The picker's result code and Intent are handed back to MainActivity as if it had
        // finished.
        shadowOf(a).receiveResult(sent.intent, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        assertEquals("2天", text(v, R.id.good_car_pop_view_day));
        v.findViewById(R.id.good_car_pop_view_clear).performClick();
        Intent pay = shadowOf(a).getNextStartedActivityForResult().intent;
        // Checkout opens ClosePayActivity, with the cart rows, timeType 2 for a period in days,
        // and the days joined by commas.
        assertEquals(ClosePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, ((List<?>) pay.getSerializableExtra("hisStickerList")).size());
        assertEquals("2", pay.getStringExtra("timeType"));
        assertEquals(2, pay.getStringExtra("dayText").split(",").length);
        // The total is the one shop's day price times 2 days.
        assertEquals(shop(kept).dayMoney * 2, pay.getFloatExtra("money", 0), 0.001);
    }

    @Test
    public void job15_drawer() throws Exception {
        MainActivity a = main();
        a.findViewById(R.id.head_left).performClick();
        // A second of looper time lets the drawer finish opening, and one draw pass follows before
        // its state is queried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        assertTrue(((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerVisible(Gravity.LEFT));
        assertEquals(Host.SERVER.user(Host.DEMO_PHONE).realName, text(a, R.id.menu_view_nick_name));
        // Orders are counted by status, with index = status; statuses 1 to 4 feed the four labels.
        int[] n = new int[7];
        Host.SERVER.orders.stream().filter(o -> o.phone.equals(Host.DEMO_PHONE)).forEach(o -> n[o.status]++);
        assertEquals("审核中(" + n[1] + ")", text(a, R.id.menu_view_text1));
        assertEquals("待支付(" + n[2] + ")", text(a, R.id.menu_view_text2));
        assertEquals("已支付(" + n[3] + ")", text(a, R.id.menu_view_text3));
        assertEquals("未通过(" + n[4] + ")", text(a, R.id.menu_view_text4));
        ImageView head = a.findViewById(R.id.menu_view_head_img);
        // The head image is loaded from the server's reply off the main thread, so the test waits
        // for it.
        Host.idleUntil(() -> head.getDrawable() != null);
        // Parallel arrays: each menu entry at index i must open the activity at the same index.
        int[] ids = {R.id.menu_view_per_info, R.id.menu_view_order_linear, R.id.menu_view_history_order_linear, R.id.menu_view_set, R.id.menu_view_help};
        Class<?>[] opened = {PersonActivity.class, MyOrderActivity.class, HistoryOrderActivity.class, SetActivity.class, HelpActivity.class};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            assertEquals(opened[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        ListView menu = a.findViewById(R.id.menu_view_listView);
        // Menu list position 0 opens the template library, and position 2 opens the scanner.
        menu.performItemClick(null, 0, 0);
        assertEquals(TemplateLibraryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        menu.performItemClick(null, 2, 2);
        assertEquals(CaptureActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rule_cartInACache() throws Exception {
        MainActivity a = main();
        fillCart(a);
        a.findViewById(R.id.main_activity_js_linear).performClick();
        PopupWindow p = popup();
        ListView rows = p.getContentView().findViewById(R.id.good_car_pop_view_listView);
        // Each delete takes row 0; the second delete empties the cart.
        row(rows, 0).findViewById(R.id.shop_car_list_item_del_rela).performClick();
        assertEquals(1, cart().size());
        row(rows, 0).findViewById(R.id.shop_car_list_item_del_rela).performClick();
        assertEquals(0, cart().size());
        // Deleting the last row also closes the cart popup.
        assertFalse(p.isShowing());
        fillCart(a);
        // The period result is made up here instead of driving the picker, and the checkout Intent
        // is used to build ClosePayActivity.
        Intent pay = checkout(a, "2", "2030-1-5");
        ClosePayActivity c = Robolectric.buildActivity(ClosePayActivity.class, pay).setup().get();
        c.findViewById(R.id.close_pay_activity_details_linear).performClick();
        // On the pay screen, clearing the detail list and confirming the prompt empties the stored
        // cart.
        popup().getContentView().findViewById(R.id.good_car_pop_view2_clear).performClick();
        popup().getContentView().findViewById(R.id.ts_info_pop_view_sure).performClick();
        assertEquals(0, cart().size());
    }

    @Test
    public void rule_periodMoney() throws Exception {
        MainActivity a = main();
        List<ShareApiServer.Shop> s = fillCart(a);
        // Type 2 charges each shop's day price per listed day: both shops' day prices times 3
        // days.
        assertEquals((s.get(0).dayMoney + s.get(1).dayMoney) * 3, checkout(a, "2", "2030-1-5,2030-1-6,2030-1-7").getFloatExtra("money", 0), 0.01);
        // Type 1 charges month prices per listed month: both shops' month prices times 2 months.
        assertEquals((s.get(0).monthMoney + s.get(1).monthMoney) * 2, checkout(a, "1", "2030-1,2030-2").getFloatExtra("money", 0), 0.01);
    }

    @Test
    public void rule_filtrateRange() throws Exception {
        MainActivity a = main();
        int lo = Host.SERVER.shops.stream().mapToInt(s -> (int) s.dayMoney).min().getAsInt();
        int hi = Host.SERVER.shops.stream().mapToInt(s -> (int) s.dayMoney).max().getAsInt();
        FiltrateActivity f = filtrate(a);
        View bar = f.findViewById(R.id.filtrate_activity_seek);
        // A touch at the bar's left edge leaves the range at its full extent.
        touch(bar, MotionEvent.ACTION_DOWN, 0, 1);
        assertEquals("￥" + lo, text(f, R.id.filtrate_activity_start_money));
        assertEquals("￥" + hi, text(f, R.id.filtrate_activity_end_money));
        // Dragging to the middle moves the low end to the midpoint in whole numbers; with low 100
        // and high 301 it becomes 200.
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, 1);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 1);
        assertRange(f, (lo + hi) / 2, hi);
        back(a, f);
        // Reopening keeps the narrowed low end, both on the label and in the result.
        f = filtrate(a);
        assertEquals("￥" + (lo + hi) / 2, text(f, R.id.filtrate_activity_start_money));
        assertRange(f, (lo + hi) / 2, hi);
        f = filtrate(a);
        // Reset returns both ends to the full range.
        f.findViewById(R.id.head_right).performClick();
        assertEquals("￥" + lo, text(f, R.id.filtrate_activity_start_money));
        assertRange(f, lo, hi);
    }

    @Test
    public void rule_cityLetterIndex() throws Exception {
        MainActivity a = main();
        a.findViewById(R.id.head_view_linear).performClick();
        CityChooseActivity c = cities(a);
        ListView list = c.findViewById(R.id.listview);
        List<String> letters = new ArrayList<>();
        int firstS = -1;
        for (int i = 0; i < list.getCount(); i++) {
            String letter = ((CityData) list.getItemAtPosition(i)).letter;
            boolean first = !letters.contains(letter);
            if (first) letters.add(letter);
            if (first && letter.equals("S")) firstS = i;
            // A letter header is shown only on the first row of each letter.
            assertEquals(first ? View.VISIBLE : View.GONE, row(list, i).findViewById(R.id.letter).getVisibility());
        }
        // Letters first appear in sorted order, so the list is grouped alphabetically.
        assertEquals(letters.stream().sorted().collect(Collectors.toList()), letters);
        // The letter index is taken as the second child of the list's parent.
        View bar = ((ViewGroup) list.getParent()).getChildAt(1);
        // The touch lands at the centre of S's cell, (index + 0.5) × height / letter count, which
        // SelectLetterView maps back to S.
        touch(bar, MotionEvent.ACTION_DOWN, 1, (letters.indexOf("S") + 0.5f) * bar.getHeight() / letters.size());
        assertEquals("S", text(c, R.id.nowletter));
        // setSelection takes effect once the looper runs, so the first visible row is checked
        // after idling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(firstS, list.getFirstVisiblePosition());
    }

    private static ShareApiServer.Shop shop(String id) {
        return Host.SERVER.shops.stream().filter(s -> s.id.equals(id)).findFirst().get();
    }

    private static AdapterView<?> grid(Activity f, int id) {
        return f.findViewById(id);
    }

    private static View chip(Activity f, int grid, int i) {
        return row(grid(f, grid), i).findViewById(R.id.filt_grid_item_linear);
    }

    /**
     * Request from the latest screen opened for a result through filtrate() or cities(); back()
     * answers it.
     */
    private ShadowActivity.IntentForResult sent;

    private FiltrateActivity filtrate(Activity a) {
        a.findViewById(R.id.main_activity_sx_linear).performClick();
        sent = shadowOf(a).getNextStartedActivityForResult();
        FiltrateActivity f = Robolectric.buildActivity(FiltrateActivity.class, sent.intent).setup().get();
        // The filter screen loads its grids from the server, so the test waits until the first one
        // has rows.
        Host.idleUntil(() -> grid(f, R.id.filtrate_activity_grid1).getCount() > 0);
        return f;
    }

    private CityChooseActivity cities(Activity a) {
        sent = shadowOf(a).getNextStartedActivityForResult();
        CityChooseActivity c = Robolectric.buildActivity(CityChooseActivity.class, sent.intent).setup().get();
        // The city picker sets its adapter once the city list arrives.
        Host.idleUntil(() -> ((ListView) c.findViewById(R.id.listview)).getAdapter() != null);
        return c;
    }

    private void back(Activity a, Activity from) {
        // The opened screen must already have finished before its result is delivered.
        assertTrue(from.isFinishing());
        reload(a, () -> shadowOf(a).receiveResult(sent.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent()));
    }

    private void assertRange(FiltrateActivity f, int low, int high) {
        // Confirming sets the filter's result; the range ends are read from its extras, and -1
        // means the extra is absent.
        f.findViewById(R.id.filtrate_activity_sure).performClick();
        Intent r = shadowOf(f).getResultIntent();
        assertEquals(low, r.getIntExtra("progressLow", -1));
        assertEquals(high, r.getIntExtra("progressHigh", -1));
    }

    private List<ShareApiServer.Shop> fillCart(Activity a) {
        a.findViewById(R.id.main_activity_list_text).performClick();
        AdapterView<?> list = popup().getContentView().findViewById(R.id.ktv_list_pop_view_listView);
        // Adds the first two rows of the shop list, then closes the popup so the cart popup can
        // open next.
        row(list, 0).findViewById(R.id.shop_list_item_add_rela).performClick();
        row(list, 1).findViewById(R.id.shop_list_item_add_rela).performClick();
        popup().dismiss();
        return Arrays.asList(shop(((ShopListBean) list.getItemAtPosition(0)).id), shop(((ShopListBean) list.getItemAtPosition(1)).id));
    }

    private static Intent checkout(Activity a, String type, String days) {
        a.findViewById(R.id.main_activity_js_linear).performClick();
        View v = popup().getContentView();
        v.findViewById(R.id.good_car_pop_view_rl_rela).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        // Stands in for SelectTimeActivity's answer with result code 200 and the given type and
        // dayText, so the checkout math can be checked without driving the calendar.
        shadowOf(a).receiveResult(sent.intent, 200, new Intent().putExtra("type", type).putExtra("dayText", days));
        v.findViewById(R.id.good_car_pop_view_clear).performClick();
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    private static void day(Activity t, int row, int col) {
        View cal = t.findViewById(R.id.select_time_activity_calendar);
        // The calendar is taken as 7 columns and 7 rows, with the first row holding labels; row 2
        // of a 700 px calendar is hit at y 350. A lone ACTION_UP is enough to pick the day.
        touch(cal, MotionEvent.ACTION_UP, (col + 0.5f) * cal.getWidth() / 7, (row + 1.5f) * cal.getHeight() / 7);
    }
}
