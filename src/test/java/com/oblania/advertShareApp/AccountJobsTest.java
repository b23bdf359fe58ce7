/*
 * Robolectric tests of the login, registration, password reset, session takeover and menu screens,
 * run against the stub server set up by Host, plus direct checks of CheckFormatUtil.checkPhone and
 * JsonUtils.getJsonList. Helpers type into fields, click, then run the main looper through
 * Host.idleUntil until a toast appears, because server replies come back on other threads. next
 * follows the Intent an activity started and builds the target activity from it. Registration and
 * reset use random new phone numbers, so their runs do not depend on accounts already on the
 * server.
 */
package com.oblania.advertShareApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.karics.library.zxing.android.CaptureActivity;
import com.oblania.advertShareApp.activity.ForgetActivity;
import com.oblania.advertShareApp.activity.LoginActivity;
import com.oblania.advertShareApp.activity.MainActivity;
import com.oblania.advertShareApp.activity.RegistActivity;
import com.oblania.advertShareApp.activity.TestActivity;
import com.oblania.advertShareApp.bean.UserBean;
import com.oblania.advertShareApp.util.CheckFormatUtil;
import com.oblania.advertShareApp.util.JsonUtils;
import com.oblania.advertShareApp.util.UserInfoUtil;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Base URL of the stub server, used by get to set up server state without going through the
     * app.
     */
    static final String BASE = Host.SERVER.baseUrl();
    /**
     * Application context used to read strings and the stored user.
     */
    final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Text of the latest toast, or null after ShadowToast.reset until a new toast appears.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    String str(int id) {
        return ctx.getString(id);
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Resetting first makes the wait return only a toast produced by this click, not an earlier
     * one; a click that never toasts fails through Host.idleUntil's timeout.
     */
    static String tap(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        Host.idleUntil(() -> toast() != null);
        return toast();
    }

    /**
     * Asserts which activity was started, then builds it with setup so its full start lifecycle
     * runs, just as a real launch would.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /**
     * Reads the whole response body as UTF-8; the URL is not encoded, so callers pass plain query
     * values.
     */
    static String get(String path) throws Exception {
        try (InputStream in = new URL(BASE + path).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /**
     * The 8-digit tail runs from 10000000 to 99999999, so the result always has 11 digits and
     * starts with 139.
     */
    static String freshPhone() {
        return "139" + (10000000 + new Random().nextInt(90000000));
    }

    /**
     * Clearing the stored user first makes LoginActivity stay open instead of forwarding straight
     * to MainActivity, as job1 shows.
     */
    LoginActivity loginScreen() {
        UserInfoUtil.clearUserBean(ctx);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    String login(String phone, String pwd) {
        LoginActivity a = loginScreen();
        type(a, R.id.login_activity_phone, phone);
        type(a, R.id.login_activity_pwd, pwd);
        String t = tap(a, R.id.login_activity_submit);
        // A successful login starts MainActivity; next builds it and checks that the right screen
        // was opened.
        if (t.equals(str(R.string.login_success))) next(a, MainActivity.class);
        return t;
    }

    void getCode(Activity a, int phoneId, int yzmId, String phone) {
        type(a, phoneId, phone);
        a.findViewById(yzmId).performClick();
        // The wait ends once the server has recorded a code for this phone, so a later smsCode
        // lookup returns it.
        Host.idleUntil(() -> Host.SERVER.smsCode(phone) != null);
    }

    @Test
    public void job1_openWithAndWithoutStoredUser() throws Exception {
        // First without a stored user: the login form stays up.
        LoginActivity a = loginScreen();
        assertFalse(a.isFinishing());
        assertTrue(a.findViewById(R.id.login_activity_phone).isShown());
        // With a stored user, a newly built LoginActivity finishes at once and starts
        // MainActivity.
        Host.signIn(ctx);
        a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(a.isFinishing());
        next(a, MainActivity.class);
    }

    @Test
    public void job2_login() throws Exception {
        // The expected texts show the order of checks: an empty phone is reported first, then an
        // empty password, then the phone's format, then the server's verdict.
        assertEquals("请输入手机号码", login("", "x"));
        assertEquals("请输入密码", login(Host.DEMO_PHONE, ""));
        // Ten digits fail the format check before any request is made.
        assertEquals("手机号码格式不正确", login("1380013800", "x"));
        assertEquals("密码错误", login(Host.DEMO_PHONE, "wrong"));
        assertEquals(str(R.string.login_success), login(Host.DEMO_PHONE, Host.DEMO_PASSWORD));
        // After a login, the stored token matches the one the server holds for that account.
        assertEquals(Host.SERVER.user(Host.DEMO_PHONE).token, UserInfoUtil.getUserBean(ctx).token);
    }

    @Test
    public void job3_register() {
        LoginActivity login = loginScreen();
        // The login screen's header right text is the register entry.
        assertEquals(str(R.string.regist), ((TextView) login.findViewById(R.id.head_right_text)).getText().toString());
        login.findViewById(R.id.head_right).performClick();
        RegistActivity a = next(login, RegistActivity.class);
        type(a, R.id.regist_activity_phone, "123");
        // A malformed phone is rejected when the code is requested, before the server is asked.
        assertEquals(str(R.string.phone_error2), tap(a, R.id.regist_activity_yzm));
        String phone = freshPhone();
        getCode(a, R.id.regist_activity_phone, R.id.regist_activity_yzm, phone);
        TextView yzm = a.findViewById(R.id.regist_activity_yzm);
        // Requesting a code starts a countdown at 60s and disables the button until it ends.
        assertEquals("60s", yzm.getText().toString());
        assertFalse(yzm.isEnabled());
        type(a, R.id.regist_activity_pwd, "abc123");
        // With phone and password filled in but no code, submitting reports code_null.
        assertEquals(str(R.string.code_null), tap(a, R.id.regist_activity_submit));
        type(a, R.id.regist_activity_code, "x");
        assertEquals("验证码错误", tap(a, R.id.regist_activity_submit));
        type(a, R.id.regist_activity_code, Host.SERVER.smsCode(phone));
        // A correct code registers the account, stores its token and closes the screen.
        assertEquals(str(R.string.regist_success), tap(a, R.id.regist_activity_submit));
        assertTrue(a.isFinishing());
        assertEquals(Host.SERVER.user(phone).token, UserInfoUtil.getUserBean(ctx).token);
        // Advancing the looper 61 seconds runs the countdown past its 60 seconds, so the code
        // button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(yzm.isEnabled());
        assertEquals(str(R.string.login_success), login(phone, "abc123"));
    }

    @Test
    public void job4_forgetPassword() throws Exception {
        // The account is created directly on the server, so only the reset flow goes through the
        // app.
        String phone = freshPhone();
        get("/sendSms?phone=" + phone);
        get("/register?phone=" + phone + "&code=" + Host.SERVER.smsCode(phone) + "&recommendCode=999999&password=old111");
        LoginActivity login = loginScreen();
        login.findViewById(R.id.login_activity_forget).performClick();
        ForgetActivity a = next(login, ForgetActivity.class);
        // Requesting a code with no phone typed reports phone_null.
        assertEquals(str(R.string.phone_null), tap(a, R.id.forget_activity_yzm));
        getCode(a, R.id.forget_activity_phone, R.id.forget_activity_yzm, phone);
        type(a, R.id.forget_activity_pwd, "new222");
        type(a, R.id.forget_activity_code, "x");
        assertEquals("验证码错误", tap(a, R.id.forget_activity_submit));
        type(a, R.id.forget_activity_code, Host.SERVER.smsCode(phone));
        // The reset screen reports success with the same regist_success string as registration.
        assertEquals(str(R.string.regist_success), tap(a, R.id.forget_activity_submit));
        // Once the reset has run, the old password fails and the new one works.
        assertEquals("密码错误", login(phone, "old111"));
        assertEquals(str(R.string.login_success), login(phone, "new222"));
    }

    @Test
    public void job5_sessionTakenOver() throws Exception {
        // The app stores a session, then a second /login for the same account outside the app
        // makes that stored session stale.
        Host.signIn(ctx);
        get("/login?userName=" + Host.DEMO_PHONE + "&password=" + Host.DEMO_PASSWORD);
        ShadowToast.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.idleUntil(() -> toast() != null);
        // On start, MainActivity must detect the takeover, show remote_login and blank the stored
        // token.
        assertEquals(str(R.string.remote_login), toast());
        assertEquals("", UserInfoUtil.getUserBean(ctx).token);
    }

    @Test
    public void job33_qrScannerFromMenu() throws Exception {
        Host.signIn(ctx);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the menu list lay out its rows before one is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = m.findViewById(R.id.menu_view_listView);
        // Menu position 2 opens the QR scanner.
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        next(m, CaptureActivity.class);
    }

    @Test
    public void job34_testActivityAndFirstStartRegistration() {
        // The count before launch is the index at which the device registration sent by
        // TestActivity should appear.
        int before = Host.SERVER.devices.size();
        TestActivity t = Robolectric.buildActivity(TestActivity.class).setup().get();
        ListView list = t.findViewById(R.id.main_activity_listView);
        // Only data rows are counted, so added header and footer views do not change the expected
        // 5.
        assertEquals(5, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The latest dialog closing marks the end of the registration request.
        Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        Map<String, String> d = Host.SERVER.devices.get(before);
        assertEquals("test", d.get("id"));
        assertEquals("123", d.get("deviceorgid"));
    }

    @Test
    public void rules_checkPhone() {
        // Accepted: 11 digits starting with 1 and a valid second digit. Rejected below: second
        // digit 2, 10 or 12 digits, a letter, a country prefix.
        for (String ok : new String[]{"13800138000", "19912345678"}) assertTrue(ok, CheckFormatUtil.checkPhone(ok));
        for (String bad : new String[]{"12800138000", "1380013800", "138001380000", "1380013800a", "+8613800138000"})
            assertFalse(bad, CheckFormatUtil.checkPhone(bad));
    }

    /**
     * Wraps data in the server's response shape; the returned array holds the parsed data at 0,
     * reCode at 1 and codeTxt at 2.
     */
    static Object[] parse(String data) throws Exception {
        return JsonUtils.getJsonList("{\"reCode\":\"201\",\"codeTxt\":\"ok\",\"data\":" + data + "}", UserBean.class);
    }

    @SuppressWarnings("unchecked")
    static List<UserBean> list(String data) throws Exception {
        return (List<UserBean>) parse(data)[0];
    }

    @Test
    public void rules_getJsonListShapes() throws Exception {
        // A top-level array parses to a list in order, and the envelope's reCode and codeTxt come
        // back beside it.
        Object[] o = parse("[{\"token\":\"a\"},{\"token\":\"b\"}]");
        assertEquals("201", o[1]);
        assertEquals("ok", o[2]);
        assertEquals("b", list("[{\"token\":\"a\"},{\"token\":\"b\"}]").get(1).token);
        // An object whose result field is an array is unwrapped to that array.
        assertEquals(1, list("{\"result\":[{\"token\":\"r\"}]}").size());
        // A single object becomes a one-element list.
        assertEquals("c", list("{\"token\":\"c\"}").get(0).token);
        // A field value of "result" does not trigger the unwrapping; only a result key does.
        assertEquals("result", list("{\"token\":\"result\"}").get(0).token);
        // Plain string data is returned unchanged at index 0, not as a list.
        assertEquals("plain", parse("\"plain\"")[0]);
        // "result" inside a non-object data is no result list
        assertEquals("no result", parse("\"no result\"")[0]);
        // Inside an array, a "result" value is likewise left alone.
        assertEquals("result", list("[{\"token\":\"result\"}]").get(0).token);
    }
}
