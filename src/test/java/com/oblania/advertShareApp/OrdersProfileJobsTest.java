/*
 * Robolectric tests drive the app's order, history, profile, message, template, coupon, invoice,
 * settings and auth screens against the in-process ShareApiServer reached through Host, and check
 * each screen against the server's own records. Static helpers start activities, wait for a list's
 * progress bar to go away, count rows without header and footer views, switch pager tabs through
 * their fragment tags, and click the paging footer. Tests sign in through Host.signIn first.
 * Records they add go into the server's lists inside synchronized (Host.SERVER), and the expected
 * values are read back from the same lists. The tall h2000dp screen lets row() reach data rows
 * through getChildAt, which only sees rows that are laid out.
 */
package com.oblania.advertShareApp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblania.advertShareApp.activity.*;
import com.oblania.advertShareApp.util.UserInfoUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShareApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OrdersProfileJobsTest {
    @BeforeClass
    public static void server() {
        // Reading the port once before any test forces Host and its SERVER field to be initialized
        // up front, because touching a static field runs class initialization.
        Host.SERVER.port();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T start(Class<T> c, Intent... i) {
        // Only the first Intent is used; with none the activity gets a null intent. setup() takes
        // it through create, start and resume, so its views exist on return.
        return Robolectric.buildActivity(c, i.length > 0 ? i[0] : null).setup().get();
    }

    static View view(Object v) {
        // Activities resolve to their decor view so findViewById searches the whole window;
        // anything that is neither an Activity nor a View throws ClassCastException here.
        return v instanceof Activity ? ((Activity) v).getWindow().getDecorView() : (View) v;
    }

    static TextView tv(Object v, int id) {
        return view(v).findViewById(id);
    }

    static String text(Object v, int id) {
        return tv(v, id).getText().toString();
    }

    static List<String> texts(View v, List<String> out) {
        // Collects depth-first in child order. isShown() skips TextViews that are hidden
        // themselves or sit under a hidden parent, so only visible labels count.
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    static ListView list(Object root, int id) {
        View p = view(root).findViewById(R.id.progress_linear);
        // A null result from this lookup would fail inside the lambda, so root must contain
        // progress_linear.
        Host.idleUntil(() -> p.getVisibility() == View.GONE);// the reply has arrived
        // Draining the main looper lets the adapter change be laid out before the list is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return view(root).findViewById(id);
    }

    static int rows(ListView l) {
        // The adapter count includes header and footer views; for example 11 items with one
        // loading footer and no header give 10 data rows.
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    static View row(ListView l, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        // Converts a data index to a child index: add the headers and subtract the first visible
        // position. With one header, first visible 0 and i = 2 this picks child 3. The result is
        // null for a row that is not laid out.
        return l.getChildAt(l.getHeaderViewsCount() + i - l.getFirstVisiblePosition());
    }

    static ListView tab(FragmentActivity a, int tabs, int pager, int t) {
        ((ViewGroup) a.findViewById(tabs)).getChildAt(t).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>"
        // format, so this finds the page fragment for tab t and then waits for its list.
        return list(a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + t).getView(), R.id.devote_child_fragment_listView);
    }

    static List<ShareApiServer.Order> orders(int status) {
        List<ShareApiServer.Order> l = Host.SERVER.orders.stream().filter(o -> o.phone.equals(Host.DEMO_PHONE) && o.status == status).collect(Collectors.toList());
        // Reversing puts the newest-added order first, in the order the screens are expected to
        // list them.
        Collections.reverse(l);
        return l;
    }

    // copies of the demo user's latest order in that status, until there is more than one page of them
    static void morePages(int status) {
        // A Gson round trip makes a deep copy, so the new order shares no lists with the one it
        // was copied from.
        Gson g = new Gson();
        synchronized (Host.SERVER) {
            // The loop stops at 11 or more orders, which is one more than a 10-row page. Each copy
            // is appended, so after the reverse it becomes the next get(0) and is copied in turn.
            for (int n = 0; orders(status).size() <= 10; n++) {
                ShareApiServer.Order o = g.fromJson(g.toJson(orders(status).get(0)), ShareApiServer.Order.class);
                // The id and the serial number get the same value, for example status 1, n 0 and a
                // nanosecond remainder of 437 give "910437".
                o.id = o.paySerialNumber = "9" + status + n + System.nanoTime() % 1000;
                Host.SERVER.orders.add(o);
            }
        }
    }

    static void loadMore(ListView l) {
        ((ViewGroup) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l)).getChildAt(0).performClick();// the footer's 加载更多
    }

    static String api(String path, String... kv) throws Exception {
        StringBuilder q = new StringBuilder(Host.SERVER.baseUrl() + path + "?");
        // Each key and its value are read as a pair, so kv needs an even length. Values are
        // URL-encoded as UTF-8 and a trailing '&' is left on; for example "token", "a b" gives
        // "...?token=a+b&".
        for (int i = 0; i < kv.length; i += 2) q.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
        try (InputStream in = new URL(q.toString()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static Uri png(File f) throws Exception {
        // Overwrites f with the bundled test image each time, so the same file name can be reused.
        Files.copy(OrdersProfileJobsTest.class.getResourceAsStream("/img/shop.png"), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return Uri.fromFile(f);
    }

    static ShadowActivity.IntentForResult pick(Activity a, int button, int dialogButton) {
        a.findViewById(button).performClick();
        // The latest dialog is the chooser that the first click opens; the returned request is
        // whatever that dialog's button launched for a result.
        ShadowDialog.getLatestDialog().findViewById(dialogButton).performClick();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    // stand-in of the device's media scanner, which the camera Intent's file Uri passes through (targetSdk 28)
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return b;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void job23_myOrdersTabsLabelsAndDetails() throws Exception {
        Host.signIn(app());
        // Status 1 gets more than ten orders so the first tab has a second page to load.
        morePages(1);
        MyOrderActivity a = start(MyOrderActivity.class);
        assertEquals("[审核中, 待支付, 已支付, 未通过]", texts(a.findViewById(R.id.my_order_activity_tabs), new ArrayList<>()).toString());
        String[] audit = {"待审核", "审核通过", "审核未通过"}, state = {"待播放", "正播放", "已播放"};
        ListView paid = null;
        for (int t = 0; t < 4; t++) {
            // Tab t shows orders in status t + 1, so tabs 0 to 3 map to statuses 1 to 4.
            ListView l = tab(a, R.id.my_order_activity_tabs, R.id.my_order_activity_viewpager, t);
            List<ShareApiServer.Order> want = orders(t + 1);
            assertEquals(Math.min(10, want.size()), rows(l));
            if (t == 0) {
                loadMore(l);
                // A second page adds up to ten rows, so the list holds at most 20.
                Host.idleUntil(() -> rows(l) == Math.min(20, want.size()));
            }
            for (int j = 0; j < Math.min(3, want.size()); j++) {
                View r = row(l, j);
                ShareApiServer.Order o = want.get(j);
                assertEquals("订单号：" + o.id, text(r, R.id.order_list_item_order_num));
                // The audit and state fields are numeric strings used as indexes 0 to 2 into the
                // expected label arrays.
                if (t == 0) assertEquals(audit[Integer.parseInt(o.audit)], text(r, R.id.order_list_item_stat));
                if (t == 2) assertEquals(state[Integer.parseInt(o.state)], text(r, R.id.order_list_item_stat3));
            }
            // The paid tab's list is kept so its first row can be opened once all tabs have been
            // checked.
            if (t == 2) paid = l;
        }
        ShareApiServer.Order o = orders(3).get(0);
        row(paid, 0).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(o.id, i.getStringExtra("orderId"));
        OrderDetailsActivity d = start(OrderDetailsActivity.class, i);
        ListView dl = list(d, R.id.order_details_activity_listView);
        // The details header is checked against the coupon whose order field matches this order.
        ShareApiServer.Coupon c = Host.SERVER.coupons.stream().filter(x -> o.id.equals(x.order)).findFirst().get();
        assertEquals(o.paySerialNumber, text(d, R.id.order_details_head_view_num));
        assertEquals("优惠券：" + c.used + "已用／" + c.totalNum + "总数", text(d, R.id.order_details_head_view_yhq));
        assertEquals(o.shops.size(), rows(dl));
        for (int j = 0; j < o.shops.size(); j++) {
            String id = o.shops.get(j);
            assertEquals(Host.SERVER.shops.stream().filter(s -> s.id.equals(id)).findFirst().get().name, text(row(dl, j), R.id.order_details_list_item_name));
            String km = text(row(dl, j), R.id.order_details_list_item_distance);
            // The pattern allows one digit before the decimal point, so any shop 10 km or farther
            // away fails it.
            assertTrue(km, km.matches("附近：\\d\\.\\d\\dKM"));// Shanghai shops, under 10 km
        }
        ImageView chart = d.findViewById(R.id.order_details_head_view_web);
        // The chart arrives asynchronously, so the test waits for its drawable instead of
        // asserting at once.
        Host.idleUntil(() -> chart.getDrawable() != null);
        // clearProperty returns the previous value, and the finally block puts it back so later
        // tests keep the location.
        String fix = System.clearProperty("amap.location");
        try {
            start(OrderDetailsActivity.class, i);// no location: the loading dialog still closes
            Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.setProperty("amap.location", fix);
        }
    }

    @Test
    public void job24_historyOrdersCompletedAndCancelled() throws Exception {
        Host.signIn(app());
        // Statuses 5 and 6 feed the two history tabs; status 5 gets a second page.
        morePages(5);
        HistoryOrderActivity a = start(HistoryOrderActivity.class);
        assertEquals("[已完成, 已取消]", texts(a.findViewById(R.id.history_order_activity_tabs), new ArrayList<>()).toString());
        for (int t = 0; t < 2; t++) {
            ListView l = tab(a, R.id.history_order_activity_tabs, R.id.history_order_activity_viewpager, t);
            List<ShareApiServer.Order> want = orders(t + 5);
            assertEquals(Math.min(10, want.size()), rows(l));
            // This screen shows paySerialNumber as the order number, while job23's lists show the
            // id; copies made by morePages have equal values in both.
            assertEquals("订单号：" + want.get(0).paySerialNumber, text(row(l, 0), R.id.order_list_item_order_num));
            if (t == 0) {
                loadMore(l);
                Host.idleUntil(() -> rows(l) == Math.min(20, want.size()));
            }
        }
    }

    @Test
    public void job25_personNicknameAndAvatar() throws Exception {
        String token = Host.signIn(app()).token, name = "昵称" + System.nanoTime() % 100000;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PersonActivity a = start(PersonActivity.class);
        // A blank nickname comes first and must be refused with the input_nickname toast; the
        // second pass saves the real name.
        for (String s : new String[]{" ", name}) {
            a.findViewById(R.id.person_activity_nick_name_rela).performClick();
            View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
            tv(pop, R.id.change_pop_view_edit).setText(s);
            pop.findViewById(R.id.sketch_save_select_view_sure).performClick();
        }
        assertEquals(a.getString(R.string.input_nickname), ShadowToast.getTextOfLatestToast());
        Host.idleUntil(() -> text(a, R.id.person_activity_nick).equals(name));
        assertEquals(name, UserInfoUtil.getUserBean(app()).realName);
        ShadowActivity.IntentForResult r = pick(a, R.id.person_activity_head_img_rela, R.id.album);
        assertEquals(Intent.ACTION_PICK, r.intent.getAction());
        // The picked file does not exist, so compression has nothing to work on.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(app().getCacheDir(), "gone.png"))));
        long t = System.currentTimeMillis() + 1000;
        // Waits a full second of wall-clock time; the later assertions show whether anything was
        // uploaded in that time.
        Host.idleUntil(() -> System.currentTimeMillis() > t);// a failed compression uploads nothing
        // Holding the server's monitor keeps the credential request waiting while the compressed
        // tiny_ files are deleted, so the upload that follows fails with data_error.
        synchronized (Host.SERVER) {// the credentials wait until the compressed file is gone, so the upload fails
            shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(png(new File(app().getCacheDir(), "pick.png"))));
            Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
            for (File f : app().getCacheDir().listFiles()) if (f.getName().startsWith("tiny_")) f.delete();
        }
        Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(a.getString(R.string.data_error), ShadowToast.getTextOfLatestToast());
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(png(new File(app().getCacheDir(), "pick.png"))));
        // The stored URL must start with the server's host, port, bucket and the user's token.
        String oss = "http://127.0.0.1:" + Host.SERVER.port() + "/" + ShareApiServer.BUCKET + "/" + token + "/";
        Host.idleUntil(() -> UserInfoUtil.getUserBean(app()).headPath.startsWith(oss));
        assertEquals(a.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());
        String head = Host.SERVER.user(Host.DEMO_PHONE).headPath;
        assertEquals(head, UserInfoUtil.getUserBean(app()).headPath);// the lasting URL, with no expiring signature
        assertFalse(head.contains("?"));
        // The server keeps uploaded objects under the path that begins at the bucket segment, so
        // the uploaded avatar must be found there.
        assertNotNull(Host.SERVER.objects.get(head.substring(head.indexOf("/" + ShareApiServer.BUCKET))));
        String info = api("/appUser/getUserInfo", "token", token);// what the drawer shows
        assertTrue(info.contains(name) && info.contains(head));
    }

    @Test
    public void job26_messagesWithTypeIcons() throws Exception {
        Host.signIn(app());
        synchronized (Host.SERVER) {
            // Adds old system messages until the demo user has at least 11, enough for a second
            // page; n stays a single digit, so each pushDate stays well formed.
            for (int n = 0; Host.SERVER.messages.stream().filter(m -> m.phone.equals(Host.DEMO_PHONE)).count() <= 10; n++) {
                ShareApiServer.Msg m = new ShareApiServer.Msg();
                m.id = m.title = "旧消息" + n;
                m.phone = Host.DEMO_PHONE;
                m.msgType = "sys";
                m.pushDate = "2020-01-01 00:00:0" + n;
                Host.SERVER.messages.add(m);
            }
        }
        MyMsgActivity a = start(MyMsgActivity.class);
        ListView l = list(a, R.id.my_msg_activity_listView);
        List<ShareApiServer.Msg> want = Host.SERVER.messages.stream().filter(m -> m.phone.equals(Host.DEMO_PHONE)).collect(Collectors.toList());
        assertEquals(10, rows(l));
        loadMore(l);
        Host.idleUntil(() -> rows(l) == Math.min(20, want.size()));
        for (int j = 0; j < want.size(); j++) {
            String title = text(row(l, j), R.id.msg_list_item_title);
            // Rows are matched to messages by title, not by position, so the check does not depend
            // on list order.
            ShareApiServer.Msg m = want.stream().filter(x -> x.title.equals(title)).findFirst().get();
            ImageView icon = row(l, j).findViewById(R.id.msg_list_item_img);
            // System messages must carry sys_msg_img as their background and all other types
            // order_msg_img.
            assertEquals(m.msgType.equals("sys") ? R.drawable.sys_msg_img : R.drawable.order_msg_img, shadowOf(icon.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void job27_templateDeletedStaysDeleted() throws Exception {
        Host.signIn(app());
        ShareApiServer.Template t = new ShareApiServer.Template();
        // The random id keeps the template name unique across runs.
        t.id = "9" + System.nanoTime() % 100000;
        t.name = "待删模板" + t.id;
        t.owner = Host.DEMO_PHONE;
        t.positionList = new ArrayList<>();
        synchronized (Host.SERVER) {
            Host.SERVER.templates.add(t);
        }
        TemplateLibraryActivity a = start(TemplateLibraryActivity.class);
        ListView l = list(a, R.id.template_library_activity_listView);
        int n = rows(l);
        // The new template is appended to the server list and is expected as the last row.
        assertEquals(t.name, text(row(l, n - 1), R.id.template_library_list_item_name));
        row(l, n - 1).findViewById(R.id.template_library_list_item_del_rela).performClick();
        Host.idleUntil(() -> a.getString(R.string.del_success).equals(ShadowToast.getTextOfLatestToast()));
        // The server marks the record as deleted, and a freshly started screen must leave it out.
        assertTrue(t.deleted);
        ListView again = list(start(TemplateLibraryActivity.class), R.id.template_library_activity_listView);
        assertEquals(n - 1, rows(again));
        assertFalse(texts(again, new ArrayList<>()).contains(t.name));
    }

    @Test
    public void job28_couponsPagingAndQrCode() throws Exception {
        String token = Host.signIn(app()).token, title = "订单券" + System.nanoTime() % 100000;
        // Adds one-coupon records through the API until the demo user has at least 11, so the
        // coupon list has a second page.
        while (Host.SERVER.coupons.stream().filter(c -> c.phone.equals(Host.DEMO_PHONE)).count() < 11)
            api("/coupon/add", "token", token, "title", "补券", "money", "1", "totalNum", "1", "probability", "1", "effectiveTime", "2030-1-1");
        assertTrue(api("/bill/add", "token", token, "ktv", "101", "type", "2", "dayNum", LocalDate.now().plusDays(1).toString(), "templateId", "3",
                "position", "[{\"id\":\"31\",\"imgPaths\":\"x\"}]",
                "coupon", "[{\"title\":\"" + title + "\",\"money\":\"5\",\"totalNum\":\"10\",\"probability\":\"50\",\"effectiveTime\":\"2030-1-1\"}]").contains("\"201\""));
        long total = Host.SERVER.coupons.stream().filter(c -> c.phone.equals(Host.DEMO_PHONE)).count();
        ShareApiServer.Coupon c = Host.SERVER.coupons.stream().filter(x -> title.equals(x.title)).findFirst().get();
        MyCouponActivity a = start(MyCouponActivity.class);
        ListView l = list(a, R.id.my_coupon_activity_listView);
        // The coupon created with the bill must head the list, showing 5 followed by the currency
        // unit.
        assertEquals(10, rows(l));
        assertEquals(title, text(row(l, 0), R.id.coupon_list_item_title));
        assertEquals("5元", text(row(l, 0), R.id.coupon_list_item_money));
        Field pageRows = MyCouponActivity.class.getDeclaredField("rows");
        pageRows.setAccessible(true);
        // The private page-size field is sent with the request; a non-numeric value makes the
        // server reject the load-more, and the test waits for its error toast.
        pageRows.set(a, "x");// this load-more fails on the server
        loadMore(l);
        Host.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("参数错误"));
        // With the page size back at 10 the retry adds up to ten rows, capped by the user's total.
        pageRows.set(a, "10");
        loadMore(l);
        Host.idleUntil(() -> rows(l) == Math.min(total, 20));
        row(l, 0).findViewById(R.id.coupon_list_item_details).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(QrCodeActivity.class.getName(), i.getComponent().getClassName());
        QrCodeActivity q = start(QrCodeActivity.class, i);
        assertEquals(c.code, text(q, R.id.qr_code_activity_code));
        ImageView img = q.findViewById(R.id.qr_code_activity_img);
        Host.idleUntil(() -> img.getDrawable() != null);
    }

    @Test
    public void job29_couponNumList() {
        // This list needs no sign-in or network wait and must show exactly five rows.
        assertEquals(5, rows(start(CouponNumActivity.class).findViewById(R.id.coupon_num_activity_listView)));
    }

    @Test
    public void job30_invoiceApplyAndHistory() throws Exception {
        Host.signIn(app());
        InvoiceActivity a = start(InvoiceActivity.class);
        ListView l = list(a, R.id.invoice_activity_listView);
        int n = rows(l);
        a.findViewById(R.id.invoice_activity_apply).performClick();
        // Applying with nothing ticked shows a toast and opens nothing.
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());
        View r = row(l, 0);
        // substring(1) drops the leading currency sign from the row's amount.
        String money = text(r, R.id.invoice_list_item_money).substring(1), title = text(r, R.id.invoice_list_item_name);
        r.findViewById(R.id.invoice_list_item_check_rela).performClick();
        assertEquals("￥" + money, text(a, R.id.invoice_activity_total_money));
        a.findViewById(R.id.invoice_activity_apply).performClick();
        ShadowActivity.IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
        ApplyBillActivity b = start(ApplyBillActivity.class, f.intent);
        // The apply screen uses a different yen character (¥) from the invoice list's full-width
        // ￥.
        assertEquals("¥" + money, text(b, R.id.apply_bill_activity_total_money));
        // Each step fills one more field, then submits. Step 0 fills nothing, step 1 picks the
        // company invoice type, and each later step types "1234" into the next field. says[k] is
        // the toast expected after step k, and the last one rejects "1234" as a phone number.
        int[] fill = {0, R.id.apply_bill_activity_com_rela, R.id.apply_bill_activity_com_title, R.id.apply_bill_activity_com_sbh,
                R.id.apply_bill_activity_com_addr, R.id.apply_bill_activity_com_phone, R.id.apply_bill_activity_com_khh, R.id.apply_bill_activity_per_name,
                R.id.apply_bill_activity_per_phone, R.id.apply_bill_activity_per_addr, R.id.apply_bill_activity_per_xx_addr};
        String[] says = {"请输入姓名", "请输入发票名称", "请输入纳税人识别号", "请输入发票地址", "请输入发票电话", "请输入开户行及账号", "请输入姓名",
                "请输入手机号码", "请选择所在地址", "请输入详细地址", "手机号码格式不正确"};
        for (int k = 0; k < fill.length; k++) {
            if (k == 1) b.findViewById(fill[k]).performClick();
            else if (k > 1) tv(b, fill[k]).setText("1234");
            b.findViewById(R.id.apply_bill_activity_submit).performClick();
            assertEquals(says[k], ShadowToast.getTextOfLatestToast());
        }
        tv(b, R.id.apply_bill_activity_per_phone).setText("13900001111");
        b.findViewById(R.id.apply_bill_activity_submit).performClick();
        Host.idleUntil(b::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The apply screen returns result code 200, and the same code is delivered back to the
        // invoice list below to make it reload.
        assertEquals(200, shadowOf(b).getResultCode());
        ShareApiServer.Invoice inv = Host.SERVER.invoices.get(Host.SERVER.invoices.size() - 1);
        assertEquals("company", inv.info.get("headType"));
        shadowOf(a).receiveResult(f.intent, 200, null);
        Host.idleUntil(() -> rows(l) == n - 1);
        // The invoiced order has left the list, and the total goes back to zero because the
        // reloaded rows start unticked.
        assertEquals("￥0.00", text(a, R.id.invoice_activity_total_money));// the reloaded rows come unticked
        ListView h = list(start(HistoryInvoiceActivity.class), R.id.history_invoice_activity_listView);
        long done = Host.SERVER.orders.stream().filter(o -> o.phone.equals(Host.DEMO_PHONE) && o.invoiced).count();
        // The history list shows the user's invoiced orders, at most one page of 10.
        assertEquals(Math.min(done, 10), rows(h));
        List<String> shown = texts(h, new ArrayList<>());
        assertTrue(shown.contains(title) && shown.contains("¥" + money));
        assertEquals(app().getString(R.string.history_invoice_details), text(start(HistoryInvoiceDetailsActivity.class), R.id.head_title));
    }

    @Test
    public void invoiceTotalFollowsTicksAndTickAll() throws Exception {
        Host.signIn(app());
        InvoiceActivity a = start(InvoiceActivity.class);
        ListView l = list(a, R.id.invoice_activity_listView);
        assertTrue(rows(l) >= 2);
        BigDecimal all = BigDecimal.ZERO, m0 = null, m1 = null;
        for (int j = 0; j < rows(l); j++) {
            BigDecimal m = new BigDecimal(text(row(l, j), R.id.invoice_list_item_money).substring(1));
            all = all.add(m);
            if (j == 0) m0 = m;
            if (j == 1) m1 = m;
        }
        int[] ticks = {0, 1, 0};
        // Ticking row 0, then row 1, then row 0 again gives m0, then m0 + m1, then m1 alone.
        BigDecimal[] totals = {m0, m0.add(m1), m1};
        for (int k = 0; k < 3; k++) {
            row(l, ticks[k]).findViewById(R.id.invoice_list_item_check_rela).performClick();
            // setScale(2) gives the displayed form, for example 12.5 becomes 12.50.
            assertEquals("￥" + totals[k].setScale(2), text(a, R.id.invoice_activity_total_money));
        }
        // Tick-all selects every row, whatever was ticked before, so the total equals the sum of
        // all rows; a second click clears it back to 0.00.
        a.findViewById(R.id.invoice_activity_check_rela).performClick();
        assertEquals("￥" + all.setScale(2), text(a, R.id.invoice_activity_total_money));
        a.findViewById(R.id.invoice_activity_check_rela).performClick();
        assertEquals("￥0.00", text(a, R.id.invoice_activity_total_money));
    }

    @Test
    public void job31_settingsCacheAboutHelpRate() throws Exception {
        File f = new File(app().getExternalCacheDir(), "c.bin");
        // 3072 zero bytes are 3072 / 1024 = 3.0 KB, the size the settings screen must show.
        Files.write(f.toPath(), new byte[3072]);
        SetActivity a = start(SetActivity.class);
        assertEquals("3.0KB", text(a, R.id.set_activity_size));
        a.findViewById(R.id.set_activity_size_rela).performClick();
        assertEquals("0B", text(a, R.id.set_activity_size));
        assertFalse(f.exists());
        // Clearing the cache shows a toast with a custom view.
        assertNotNull(ShadowToast.getLatestToast().getView());
        // Each entry holds the row to click, the flag the web screen gets, and the title string it
        // must show; flag 1 loads about.html and flag 2 loads help.html.
        int[][] pages = {{R.id.set_activity_about_rela, 1, R.string.web_about}, {R.id.set_activity_help_rela, 2, R.string.web_help}};
        for (int[] p : pages) {
            a.findViewById(p[0]).performClick();
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(p[1], i.getIntExtra("flag", 0));
            WebActivity w = start(WebActivity.class, i);
            assertEquals(a.getString(p[2]), text(w, R.id.head_title));
            assertEquals("file:///android_asset/" + (p[1] == 1 ? "about" : "help") + ".html", shadowOf((WebView) w.findViewById(R.id.web_activity_web)).getLastLoadedUrl());
        }
        a.findViewById(R.id.set_activity_pf_rela).performClick();
        Intent m = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, m.getAction());
        assertEquals("market://details?id=com.oblania.advertShareApp", m.getDataString());
        // With activity checking on, starting an intent that no activity can handle is not
        // recorded, so the second rating click starts nothing.
        shadowOf(app()).checkActivities(true);// no app store on this device
        a.findViewById(R.id.set_activity_pf_rela).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void job32_authLicenceAndQualificationPreviews() throws Exception {
        // With storage removed, adding a licence photo shows the null_sdcrad toast; the dialog
        // that click opens is then dismissed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        AuthActivity a = start(AuthActivity.class);
        a.findViewById(R.id.auth_activity_yyzz_add).performClick();
        assertEquals(a.getString(R.string.null_sdcrad), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        ShadowActivity.IntentForResult cam = pick(a, R.id.auth_activity_yyzz_add, R.id.camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        // The captured image is written to the EXTRA_OUTPUT path before the result is delivered,
        // as a camera would do.
        png(new File(cam.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()));
        shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
        Host.idleUntil(() -> a.findViewById(R.id.auth_activity_yyzz_img).getVisibility() == View.VISIBLE);
        ShadowActivity.IntentForResult gal = pick(a, R.id.auth_activity_hyzz_add, R.id.album);
        shadowOf(a).receiveResult(gal.intent, Activity.RESULT_OK, new Intent().setData(png(new File(app().getCacheDir(), "pick.png"))));
        Host.idleUntil(() -> a.findViewById(R.id.auth_activity_hyzz_img).getVisibility() == View.VISIBLE);
        for (int id : new int[]{R.id.auth_activity_yyzz_img, R.id.auth_activity_hyzz_img})
            assertNotNull(((ImageView) a.findViewById(id)).getDrawable());
        // Once a photo is shown, its add button becomes INVISIBLE and no dialog is left showing.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.auth_activity_yyzz_add).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
