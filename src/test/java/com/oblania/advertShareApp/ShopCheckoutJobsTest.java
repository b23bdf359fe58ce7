/*
 * Robolectric tests that drive the shop list, shop details, cart, period picker, comments,
 * replies, coupon form and checkout screens through their views. They check what each screen
 * shows, what lands in the ACache cart and what the stub server records. Each test builds screens
 * with start and follows the app's own hand-offs: the intent one screen starts is passed to start
 * for the next, and results go back with receiveResult, as they would on a device. Loading is
 * awaited with Host.idleUntil on a condition. Expected values are computed from Host.SERVER's
 * data, which some tests also change, such as marking a template deleted.
 */
package com.oblania.advertShareApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.google.gson.Gson;
import com.oblania.advertShareApp.activity.AddCouponActivity;
import com.oblania.advertShareApp.activity.AllCommentActivity;
import com.oblania.advertShareApp.activity.ClosePayActivity;
import com.oblania.advertShareApp.activity.MainActivity;
import com.oblania.advertShareApp.activity.ReplyActivity;
import com.oblania.advertShareApp.activity.SelectTimeActivity;
import com.oblania.advertShareApp.activity.ShopDetailsActivity;
import com.oblania.advertShareApp.bean.EvaluateBean;
import com.oblania.advertShareApp.bean.IndexBean;
import com.oblania.advertShareApp.bean.UserBean;
import com.oblania.advertShareApp.util.ACache;
import com.oblania.advertShareApp.util.JsonUtils;
import com.oblania.advertShareApp.view.KCalendar;
import com.oblania.advertShareApp.view.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import stubserver.ShareApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShopCheckoutJobsTest {
    static {
        // Touching Host.SERVER here makes Java initialize Host when this class loads, before any
        // test method runs.
        Host.SERVER.port();
    }

    /**
     * setup() moves the activity through its normal start-up callbacks, so its views exist and its
     * first loads have been issued when it returns.
     */
    static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Returns the content of the most recent popup shown anywhere in the application, so call it
     * right after the click that opens the popup you want.
     */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Shifts the index past header views, so index 0 is the first data row; the row is built fresh
     * by the adapter rather than taken from the screen.
     */
    static View row(ListView lv, int i) {
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    /**
     * Counts data rows only, leaving out header and footer views.
     */
    static int rows(ListView lv) {
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searching the whole decor view also finds views inside list headers that the activity added
     * to its layout.
     */
    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Returns the drawable resource the background was inflated from, so tests can compare it with
     * R.drawable ids.
     */
    static int bg(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The cart is the JSON list that ACache stores under the user's token; tests read it back to
     * see what the screens saved.
     */
    static List<IndexBean.ShopListBean> cart(UserBean u) throws Exception {
        return JsonUtils.getJsonData1(ACache.get(RuntimeEnvironment.getApplication()).getAsString(u.token), IndexBean.ShopListBean.class);
    }

    /**
     * A down event followed by an up event at the same point, which views treat as a tap at (x, y)
     * in their own coordinates.
     */
    static void tap(View v, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void tapDay(SelectTimeActivity s, int day) {
        KCalendar cal = s.findViewById(R.id.select_time_activity_calendar);
        // getDayOfWeek gives Monday=1 through Sunday=7, and % 7 turns Sunday into 0, so columns
        // start on Sunday. For a month that begins on a Wednesday (3), day 1 gives cell 3 and day
        // 10 gives cell 12. The month value goes to LocalDate.of, so it must be 1 to 12.
        int cell = day + LocalDate.of(cal.getCalendarYear(), cal.getCalendarMonth(), 1).getDayOfWeek().getValue() % 7 - 1;
        // The calendar is treated as a 7 by 7 grid whose top row is skipped, hence the +1.5. Cell
        // 12 is column 5 and row 1, so the tap lands at x = 5.5/7 and y = 2.5/7 of the calendar's
        // size.
        tap(cal, (cell % 7 + 0.5f) * cal.getWidth() / 7, (cell / 7 + 1.5f) * cal.getHeight() / 7);
    }

    static void tapMonth(SelectTimeActivity s, int year, int month) {
        ListView years = s.findViewById(R.id.select_time_activity_month_listView);
        // year is a row index in the year list, not a calendar year: 1 selects the second row.
        // month is 1-based and becomes grid position month - 1.
        GridView grid = row(years, year).findViewById(R.id.month_list_item_grid);
        grid.getAdapter().getView(month - 1, null, grid).findViewById(R.id.filt_grid_item_linear).performClick();
    }

    // picks January and February of next year, or the 1st and 2nd of next month, in the SelectTimeActivity the caller started
    static void pickPeriod(Activity caller, boolean months) {
        // Takes the SelectTimeActivity request the caller has just made; it must be called right
        // after the click that opens the picker.
        ShadowActivity.IntentForResult r = shadowOf(caller).getNextStartedActivityForResult();
        SelectTimeActivity s = start(SelectTimeActivity.class, r.intent);
        if (months) {
            // Switches the picker to month mode before months are tapped.
            s.findViewById(R.id.head_right_text).performClick();
            tapMonth(s, 1, 1);
            tapMonth(s, 1, 2);
        } else {
            s.findViewById(R.id.select_time_activity_next_month).performClick();
            tapDay(s, 1);
            tapDay(s, 2);
        }
        s.findViewById(R.id.select_time_activity_sure).performClick();
        // Sends the picker's own result code and intent back to the caller under the original
        // request.
        shadowOf(caller).receiveResult(r.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    static IndexBean.ShopListBean shop(String id) {
        Gson g = new Gson();
        // Converts the server's shop record into the app's bean by writing it to JSON and parsing
        // it back, which also gives a separate object. get() throws if no shop has that id.
        return g.fromJson(g.toJson(Host.SERVER.shops.stream().filter(s -> s.id.equals(id)).findFirst().get()), IndexBean.ShopListBean.class);
    }

    static ClosePayActivity closePay(UserBean u, String timeType, String dayText, String... ids) {
        ArrayList<IndexBean.ShopListBean> list = new ArrayList<>();
        float money = 0;
        for (String id : ids) {
            list.add(shop(id));
            // Each comma-separated entry in dayText counts as one period. Type "1" charges
            // monthMoney and any other type charges dayMoney. For example, "2030-1,2030-2" with a
            // monthMoney of 100 adds 200 for each shop.
            money += (timeType.equals("1") ? shop(id).monthMoney : shop(id).dayMoney) * dayText.split(",").length;
        }
        // The cart in ACache is filled with the same shops so that ClosePayActivity and the cart
        // agree from the start.
        ACache.get(RuntimeEnvironment.getApplication()).put(u.token, new Gson().toJson(list));
        return start(ClosePayActivity.class, new Intent(RuntimeEnvironment.getApplication(), ClosePayActivity.class)
                .putExtra("hisStickerList", list).putExtra("timeType", timeType).putExtra("dayText", dayText).putExtra("money", money));
    }

    static String money(float m) {
        // Formats with two decimals behind the currency sign, e.g. 12.5 becomes "￥12.50".
        return "￥" + new DecimalFormat("0.00").format(m);
    }

    @Test
    public void job16_shopDetailsCartAndCheckout() throws Exception {
        UserBean u = Host.signIn(RuntimeEnvironment.getApplication());
        MainActivity main = start(MainActivity.class, null);
        MapView map = main.findViewById(R.id.map);
        // Waits until the map view has children before the list button is used.
        Host.idleUntil(() -> map.getChildCount() > 0);
        main.findViewById(R.id.main_activity_list_text).performClick();
        row(popup().findViewById(R.id.ktv_list_pop_view_listView), 0).findViewById(R.id.shop_list_item_linear).performClick();
        View summary = popup();
        ImageView mainIcon = summary.findViewById(R.id.ktv_details_view_add);
        summary.findViewById(R.id.ktv_details_view_linear).performClick();
        // The details screen is built from the intent MainActivity started, so the shop bean
        // arrives exactly as the app passed it.
        ShopDetailsActivity d = start(ShopDetailsActivity.class, shadowOf(main).getNextStartedActivity());
        IndexBean.ShopListBean shop = (IndexBean.ShopListBean) d.getIntent().getSerializableExtra("bean");
        ListView lv = d.findViewById(R.id.shop_details_activity_listView);
        Host.idleUntil(() -> rows(lv) > 0);
        assertEquals(shop.name, text(d, R.id.shop_details_head_view_name));
        assertEquals("上个月播放次数：" + shop.lastMonth + "次", text(d, R.id.shop_details_head_view_old_play));
        // The two newest evaluations for this shop by createTime, which the details list must show
        // in that order and no more.
        List<String> latest = Host.SERVER.evaluations.stream().filter(e -> e.shop.equals(shop.id))
                .sorted(Comparator.comparing((ShareApiServer.Evaluation e) -> e.createTime).reversed()).limit(2).map(e -> e.content).collect(Collectors.toList());
        assertEquals(latest, Arrays.asList(text(row(lv, 0), R.id.shop_details_list_item_content), text(row(lv, 1), R.id.shop_details_list_item_content)));
        assertEquals(2, rows(lv));

        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        d.findViewById(R.id.shop_details_activity_car_linear).performClick();
        // The popup is compared by identity: the same latest popup means the click opened nothing
        // new.
        assertTrue(before == shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());// empty cart: no popup
        View add = d.findViewById(R.id.shop_details_head_view_add_rela);
        add.performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.shop_details_activity_good_num_rela).getVisibility());
        assertEquals("1", text(d, R.id.shop_details_activity_good_num));
        assertEquals(R.drawable.have_add, bg(d.findViewById(R.id.shop_details_head_view_add)));
        // mainIcon belongs to the summary popup on MainActivity, so adding on the details screen
        // also has to update the icon there.
        assertEquals(R.drawable.have_add, bg(mainIcon));
        assertEquals(shop.id, cart(u).get(0).id);

        d.findViewById(R.id.shop_details_activity_car_linear).performClick();
        View carPop = popup();
        assertEquals(shop.name, text(row(carPop.findViewById(R.id.good_car_pop_view_listView), 0), R.id.shop_car_list_item_name));
        carPop.findViewById(R.id.good_car_pop_view_rl_rela).performClick();
        // Month mode picks two months, which is why two months and monthMoney * 2 are expected.
        pickPeriod(d, true);
        assertEquals("2个月", text(d, R.id.shop_details_activity_time_length));
        d.findViewById(R.id.shop_details_activity_pay).performClick();
        ClosePayActivity c = start(ClosePayActivity.class, shadowOf(d).getNextStartedActivity());
        assertEquals("2个月", text(c, R.id.close_pay_activity_day));
        assertEquals(money(shop.monthMoney * 2), text(c, R.id.close_pay_activity_money));
        assertEquals("1家", text(c, R.id.close_pay_activity_shop_num));

        // A second tap on the same button removes the shop again: the counter is hidden, the icon
        // resets and the cart empties.
        add.performClick();
        assertEquals(View.INVISIBLE, d.findViewById(R.id.shop_details_activity_good_num_rela).getVisibility());
        assertEquals(R.drawable.no_add, bg(mainIcon));
        assertEquals(0, cart(u).size());
    }

    @Test
    public void job17_allCommentsStarsAndPaging() {
        List<ShareApiServer.Evaluation> ev = Host.SERVER.evaluations.stream().filter(e -> e.shop.equals("101")).collect(Collectors.toList());
        AllCommentActivity a = start(AllCommentActivity.class, new Intent(RuntimeEnvironment.getApplication(), AllCommentActivity.class)
                .putExtra("id", "101").putExtra("starNum", 4).putExtra("commentNum", ev.size() + ""));
        ListView lv = a.findViewById(R.id.all_comment_activity_listView);
        // Waits for both the first page of two rows and the star counts in the header, which end
        // with the given suffix once loaded.
        Host.idleUntil(() -> rows(lv) == 2 && text(a, R.id.comment_view_item_num1).endsWith("评价"));
        assertEquals("共" + ev.size() + "条评价", text(a, R.id.all_comment_head_view_total_num));
        int[] ids = {R.id.comment_view_item_num1, R.id.comment_view_item_num2, R.id.comment_view_item_num3, R.id.comment_view_item_num4, R.id.comment_view_item_num5};
        for (int star = 5; star >= 1; star--) {
            int s = star;
            // ids[5 - star] maps 5 stars to the first count view and 1 star to the fifth; each
            // count is recomputed from the server's evaluations.
            assertEquals(ev.stream().filter(e -> e.star == s).count() + "评价", text(a, ids[5 - star]));
        }
        ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0).performClick();// "加载更多"
        // After the load-more item at the end of the adapter is clicked, every evaluation of shop
        // 101 has to be listed.
        Host.idleUntil(() -> rows(lv) == ev.size());
    }

    @Test
    public void job18_replyStaysAfterReload() throws Exception {
        Host.signIn(RuntimeEnvironment.getApplication());
        AllCommentActivity a = start(AllCommentActivity.class, new Intent(RuntimeEnvironment.getApplication(), AllCommentActivity.class).putExtra("id", "101"));
        ListView comments = a.findViewById(R.id.all_comment_activity_listView);
        Host.idleUntil(() -> rows(comments) > 0);
        row(comments, 0).findViewById(R.id.shop_details_list_item_linear).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        EvaluateBean bean = (EvaluateBean) i.getSerializableExtra("bean");
        // The reply count is taken from the server before the screen opens, so the list size and
        // the count label can be checked against it.
        long n = Host.SERVER.replies.stream().filter(r -> r.evaluate.equals(bean.id)).count();
        ReplyActivity r = start(ReplyActivity.class, i);
        ListView lv = r.findViewById(R.id.reply_activity_listView);
        Host.idleUntil(() -> rows(lv) == n);
        assertEquals(bean.content, text(r, R.id.reply_head_view_content));
        assertEquals(n + "条评论", text(r, R.id.reply_activity_com_num));
        EditText edit = r.findViewById(R.id.reply_activity_edit);
        shadowOf(r).setCurrentFocus(edit);
        // Enter on an empty field must not post; the expected toast is a server-side validation
        // message.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Host.idleUntil(() -> "content不能为空".equals(toast()));
        // nanoTime keeps the reply text unique across runs, so the row found later is the one
        // posted here.
        String reply = "回复" + System.nanoTime();
        edit.setText(reply);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Host.idleUntil(() -> "回复成功".equals(toast()));
        assertEquals(n + 1, rows(lv));
        // Reopening with the same intent reloads from the server; the new reply must be the last
        // row, at index n.
        ReplyActivity again = start(ReplyActivity.class, i);
        ListView lv2 = again.findViewById(R.id.reply_activity_listView);
        Host.idleUntil(() -> rows(lv2) == n + 1);
        assertEquals(reply, text(row(lv2, (int) n), R.id.reply_list_item_content));
    }

    @Test
    public void job19_20_22_templateImagesCouponSubmit() throws Exception {
        UserBean u = Host.signIn(RuntimeEnvironment.getApplication());
        int orders = Host.SERVER.orders.size();
        YearMonth next = YearMonth.now().plusMonths(1);
        // One month of next year with shops 101 and 102; the amount passed in follows closePay's
        // rule.
        ClosePayActivity c = closePay(u, "1", next.getYear() + "-" + next.getMonthValue(), "101", "102");
        View pay = c.findViewById(R.id.close_pay_activity_pay);
        ListView temps = c.findViewById(R.id.close_pay_activity_listView1);
        Host.idleUntil(() -> rows(temps) > 0);
        pay.performClick();
        assertEquals("请选择广告的模板并添加广告", toast());
        ViewGroup box = c.findViewById(R.id.close_pay_activity_temp_rela);
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ad.png");
        // Writes a real 64x48 PNG into the app's files directory for the image slots to load.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        row(temps, 1).findViewById(R.id.template_library_list_item1_linear).performClick();
        box.getChildAt(1).findViewById(R.id.add_bg_item_img).performClick();
        // Returns a file next to the PNG that was never written, so loading it fails.
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(png.getParent(), "gone.png"))));
        long wait = System.currentTimeMillis() + 1000;
        // Spends one second of real time idling, so any asynchronous attempt to load the missing
        // file has finished before pay is checked.
        Host.idleUntil(() -> System.currentTimeMillis() > wait);
        pay.performClick();
        assertEquals("请选择广告的模板并添加广告", toast());// an image that can't be read is no image
        pickImage(c, box, 1, png);// its image goes with the template when another is chosen
        row(temps, 0).findViewById(R.id.template_library_list_item1_linear).performClick();
        // The first template that is not deleted and is either shared or owned by this user; the
        // test takes it to be list row 0.
        ShareApiServer.Template tpl = Host.SERVER.templates.stream().filter(t -> !t.deleted && (t.owner == null || t.owner.equals(u.phone)))
                .findFirst().get();
        List<ShareApiServer.Position> slots = tpl.positionList;
        // Child 0 of the box is not an image slot, so slots are children 1 to positionList.size().
        assertEquals(slots.size() + 1, box.getChildCount());
        pickImage(c, box, 1, png);// picked twice, sent once
        for (int i = 1; i < box.getChildCount(); i++) pickImage(c, box, i, png);
        pay.performClick();
        assertEquals("请添加投放的优惠券", toast());

        c.findViewById(R.id.close_pay_activity_add_coupon_linear).performClick();
        ShadowActivity.IntentForResult add = shadowOf(c).getNextStartedActivityForResult();
        AddCouponActivity a = start(AddCouponActivity.class, add.intent);
        String title = "券" + System.nanoTime();
        int[] fields = {R.id.add_coupon_activity_title, R.id.add_coupon_activity_pri, R.id.add_coupon_activity_num, R.id.add_coupon_activity_gl};
        String[] values = {title, "10", "100", "50"};
        String[] errors = {"请输入标题", "请输入价格", "请输入数量", "请输入中奖概率"};
        // Each press reports the first field still empty, then that field is filled, so the four
        // messages must come in this order.
        for (int i = 0; i < fields.length; i++) {
            a.findViewById(R.id.add_coupon_activity_sure).performClick();
            assertEquals(errors[i], toast());
            ((EditText) a.findViewById(fields[i])).setText(values[i]);
        }
        a.findViewById(R.id.add_coupon_activity_sure).performClick();
        assertEquals("请输入过期时间", toast());
        a.findViewById(R.id.add_coupon_activity_outtime_linear).performClick();
        // Confirms the expiry picker with its preset date, which satisfies the last check.
        popup().findViewById(R.id.sure_time_btn).performClick();
        a.findViewById(R.id.add_coupon_activity_sure).performClick();
        // The coupon screen finishes with result code 200, and that result is handed back to the
        // checkout screen by hand.
        assertEquals(200, shadowOf(a).getResultCode());
        shadowOf(c).receiveResult(add.intent, 200, shadowOf(a).getResultIntent());
        assertEquals(1, rows(c.findViewById(R.id.close_pay_activity_listView2)));
        c.findViewById(R.id.close_pay_activity_add_coupon_linear).performClick();
        // A second coupon is refused once one is in the list.
        assertEquals(c.getString(R.string.coupons_num_error), toast());

        tpl.deleted = true;// the order is refused after its images were sent
        pay.performClick();
        Host.idleUntil(() -> "模板不存在".equals(toast()));
        pay.performClick();// the sent images are no longer on the device
        // The retry must fail with the data error toast.
        Host.idleUntil(() -> c.getString(R.string.data_error).equals(toast()));
        tpl.deleted = false;
        // Reselecting the restored template and filling every slot again gives the order fresh
        // images.
        row(temps, 0).findViewById(R.id.template_library_list_item1_linear).performClick();
        for (int i = 1; i < box.getChildCount(); i++) pickImage(c, box, i, png);
        pay.performClick();
        Host.idleUntil(() -> "提交成功".equals(toast()));
        assertTrue(c.isFinishing());
        assertEquals(200, shadowOf(c).getResultCode());
        assertEquals(0, cart(u).size());
        ShareApiServer.Order o = Host.SERVER.orders.get(Host.SERVER.orders.size() - 1);
        assertEquals(orders + 1, Host.SERVER.orders.size());
        assertEquals(u.phone, o.phone);
        assertEquals(1, o.status);
        assertEquals(Arrays.asList("101", "102"), o.shops);
        // The image map keys must match the template's position ids in the same order.
        assertEquals(slots.stream().map(p -> p.id).collect(Collectors.toList()), new ArrayList<>(o.images.keySet()));
        for (String img : o.images.values()) assertTrue(Host.SERVER.objects.containsKey(new URL(img).getPath()));
        // Two uploads are stored per slot under the user's token: the set sent with the refused
        // order and the set sent with the accepted one.
        assertEquals(2 * slots.size(), Host.SERVER.objects.keySet().stream().filter(k -> k.contains("/" + u.token + "/")).count());
        // The coupon made above must be stored and linked to the new order's id.
        assertTrue(Host.SERVER.coupons.stream().anyMatch(k -> title.equals(k.title) && o.id.equals(k.order)));
    }

    private static void pickImage(ClosePayActivity c, ViewGroup box, int i, File png) {
        ImageView slot = box.getChildAt(i).findViewById(R.id.add_bg_item_img);
        // The current drawable is kept so the wait below ends only when the picked image has
        // replaced it, not on any earlier image.
        Object before = slot.getDrawable();
        slot.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(c).getNextStartedActivityForResult();
        // The slot must ask for an image with ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(c).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Host.idleUntil(() -> slot.getDrawable() != null && slot.getDrawable() != before);
    }

    @Test
    public void job21_selectedShopsPopup() throws Exception {
        UserBean u = Host.signIn(RuntimeEnvironment.getApplication());
        // Type "2" means days; tomorrow is a single day for shops 101 and 104.
        ClosePayActivity c = closePay(u, "2", LocalDate.now().plusDays(1).toString(), "101", "104");
        c.findViewById(R.id.close_pay_activity_details_linear).performClick();
        View pop = popup();
        ListView lv = pop.findViewById(R.id.good_car_pop_view_listView);
        assertEquals(2, rows(lv));
        // Deleting the first row, shop 101, leaves only 104 in the stored cart.
        row(lv, 0).findViewById(R.id.shop_car_list_item_del_rela).performClick();
        assertEquals("104", cart(u).get(0).id);
        assertEquals(1, cart(u).size());
        pop.findViewById(R.id.good_car_pop_view_rl_rela).performClick();
        // Day mode picks the 1st and 2nd of next month, so two days of shop 104's dayMoney are
        // expected.
        pickPeriod(c, false);
        assertEquals("2天", text(c, R.id.close_pay_activity_day));
        assertEquals(money(shop("104").dayMoney * 2), text(c, R.id.close_pay_activity_pri));
        assertEquals("1家", text(c, R.id.close_pay_activity_shop_num));
        assertEquals(shop("104").peopleNum + "人", text(c, R.id.close_pay_activity_yj_sz));
        // pop still refers to the details popup opened earlier; clearing asks for confirmation in
        // a second popup before the cart is emptied.
        pop.findViewById(R.id.good_car_pop_view2_clear).performClick();
        popup().findViewById(R.id.ts_info_pop_view_sure).performClick();
        assertEquals(0, cart(u).size());
        assertEquals("0家", text(c, R.id.close_pay_activity_shop_num));
        assertEquals(money(0), text(c, R.id.close_pay_activity_pri));
        c.findViewById(R.id.close_pay_activity_pay).performClick();
        assertEquals("请选择投放广告的门店", toast());
    }

    @Test
    public void selectTimeDayRules() {
        SelectTimeActivity s = start(SelectTimeActivity.class, null);
        View sure = s.findViewById(R.id.select_time_activity_sure);
        sure.performClick();
        assertEquals(s.getString(R.string.choost_day_null), toast());
        // Tapping today is refused with choose_time_error.
        tapDay(s, LocalDate.now().getDayOfMonth());
        assertEquals(s.getString(R.string.choose_time_error), toast());
        s.findViewById(R.id.select_time_activity_last_month).performClick();
        // Resetting toasts means the next assertion can only pass on a new toast, not the one just
        // shown.
        ShadowToast.reset();
        tapDay(s, 1);
        assertEquals(s.getString(R.string.choose_time_error), toast());
        // Two steps forward from last month land on next month.
        s.findViewById(R.id.select_time_activity_next_month).performClick();
        s.findViewById(R.id.select_time_activity_next_month).performClick();
        // Day 9 is tapped twice and ends up unselected; the result keeps the tap order of the
        // rest, 5 before 3, with no zero padding.
        for (int day : new int[]{5, 3, 9, 9}) tapDay(s, day);
        sure.performClick();
        YearMonth next = YearMonth.now().plusMonths(1);
        String ym = next.getYear() + "-" + next.getMonthValue() + "-";
        assertEquals("2", shadowOf(s).getResultIntent().getStringExtra("type"));
        assertEquals(ym + "5," + ym + "3", shadowOf(s).getResultIntent().getStringExtra("dayText"));

        SelectTimeActivity m = start(SelectTimeActivity.class, null);
        m.findViewById(R.id.head_right_text).performClick();
        ShadowToast.reset();
        m.findViewById(R.id.select_time_activity_sure).performClick();
        assertEquals(s.getString(R.string.choost_day_null), toast());
        tapMonth(m, 1, 3);
        // Months are tapped as 3 then 1, yet the expected result lists 1 before 3.
        tapMonth(m, 1, 1);
        m.findViewById(R.id.select_time_activity_sure).performClick();
        int y = LocalDate.now().getYear() + 1;
        assertEquals("1", shadowOf(m).getResultIntent().getStringExtra("type"));
        assertEquals(y + "-1," + y + "-3", shadowOf(m).getResultIntent().getStringExtra("dayText"));
    }

    @Test
    public void closePayMoneySum() throws Exception {
        UserBean u = Host.signIn(RuntimeEnvironment.getApplication());
        ClosePayActivity c = closePay(u, "2", LocalDate.now().plusDays(1).toString(), "101", "102");
        assertEquals(money(shop("101").dayMoney + shop("102").dayMoney), text(c, R.id.close_pay_activity_money));
        c.findViewById(R.id.close_pay_activity_details_linear).performClick();
        View more = popup().findViewById(R.id.good_car_pop_view_rl_rela);
        // Results are injected directly with code 200, without opening the picker: three months in
        // type "1", then two days in type "2".
        String[][] periods = {{"1", "2030-1,2030-2,2030-3"}, {"2", "2030-1-1,2030-1-2"}};
        // Each sum is the combined rate of both shops times the number of entries, e.g.
        // (monthMoney of 101 + monthMoney of 102) * 3.
        float[] sums = {(shop("101").monthMoney + shop("102").monthMoney) * 3, (shop("101").dayMoney + shop("102").dayMoney) * 2};
        for (int i = 0; i < 2; i++) {
            more.performClick();
            shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, 200,
                    new Intent().putExtra("type", periods[i][0]).putExtra("dayText", periods[i][1]));
            assertEquals(money(sums[i]), text(c, R.id.close_pay_activity_money));
            assertEquals(money(sums[i]), text(c, R.id.close_pay_activity_pri));
        }
    }

    static void step(NumberPicker p, boolean up) {
        // A tap near the bottom edge raises the value and one at the top lowers it, as set relies
        // on. Math.max keeps y positive even if the picker has no height in the test layout:
        // height 0 gives y = 2.5.
        tap(p, 0, up ? Math.max(3, p.getHeight()) - 0.5f : 0);
    }

    /**
     * Steps one at a time towards value; this ends only if value is one the picker can reach.
     */
    static void set(NumberPicker p, int value) {
        while (p.getValue() != value) step(p, p.getValue() < value);
    }

    /**
     * Steps up until the day wraps to 1; the value seen just before the wrap is the largest day.
     * The picker is left at day 1.
     */
    static int maxDay(NumberPicker d) {
        int last;
        do {
            last = d.getValue();
            step(d, true);
        } while (d.getValue() != 1);
        return last;
    }

    @Test
    public void timePickerDayRanges() {
        AddCouponActivity a = start(AddCouponActivity.class, null);
        a.findViewById(R.id.add_coupon_activity_outtime_linear).performClick();
        View p = popup();
        NumberPicker y = p.findViewById(R.id.np1), m = p.findViewById(R.id.np2), d = p.findViewById(R.id.np3);
        // The picker opens on the current month, so its last day must equal that month's length.
        assertEquals(YearMonth.now().lengthOfMonth(), maxDay(d));
        // Leap year cases: 2028 is divisible by 4 and gets 29 days; 2027 is not; 2100 is a century
        // not divisible by 400 and gets 28; 2000 is divisible by 400 and gets 29. April and May
        // check 30 and 31 days.
        int[][] cases = {{2028, 2, 29}, {2027, 2, 28}, {2100, 2, 28}, {2000, 2, 29}, {2000, 4, 30}, {2000, 5, 31}};
        for (int[] c : cases) {
            set(y, c[0]);
            set(m, c[1]);
            assertEquals(c[0] + "-" + c[1], c[2], maxDay(d));
        }
        p.findViewById(R.id.sure_time_btn).performClick();
        // The last case leaves year 2000, month 5, and maxDay has left the day at 1, so the
        // confirmed date is 2000-5-1.
        assertEquals("2000-5-1", text(a, R.id.add_coupon_activity_outtime));
    }
}
