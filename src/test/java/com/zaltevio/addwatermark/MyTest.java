/*
 * Robolectric tests of the account screens: the "my" tab of MainActivity, the SetActivity
 * settings, the SetupActivity about screen, the feedback screen, and the login and VIP state kept
 * by ResponseUtils. loginFrom runs the whole login round trip: it taps a view, catches the
 * activity started for a result, builds the real LoginBaseActivity from that intent, presses its
 * login buttons and delivers the result back to MainActivity. The other helpers click and idle,
 * consume started intents in order, answer the latest alert dialog, or read the message of the
 * latest dialog. Backend calls set up or read server state on the other side of each flow.
 */
package com.zaltevio.addwatermark;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonParser;
import com.zaltevio.addwatermark.activity.*;
import com.zaltevio.addwatermark.bean.ResponseUtils;
import com.zsxf.framework.server.Backend;
import com.zsxf.framework.ui.BaseWebViewActivity;
import com.zsxf.framework.ui.LoginBaseActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MyTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Idles after the click so that work the click posts has run before the caller asserts.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestSupport.idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the next started intent, so calls must come in the order the screens were opened.
     */
    private static Intent opened(Activity a, Class<?> screen) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * button is one of the AlertDialog BUTTON_ constants; the click goes to the latest alert
     * dialog, and the idle afterwards lets any server call it starts finish.
     */
    private static void answerDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        TestSupport.idle();
    }

    private static String prompt() {
        // Reads android.R.id.message of the latest Dialog of any kind, which also covers the
        // progress and prompt dialogs that the alert helpers would not see.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void assertRows(Activity a, int visibility, int... ids) {
        for (int id : ids) {
            assertEquals(visibility, a.findViewById(id).getVisibility());
        }
    }

    /** Taps the view that asks for login, logs in on the real login screen and hands the result back. */
    private static String loginFrom(MainActivity main, int id, boolean vip) {
        click(main, id);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginBaseActivity.class.getName(), request.intent.getComponent().getClassName());
        // Here 2457 is read as an int extra named "requestCode" inside the intent, apart from the
        // request code that the shadow also records.
        assertEquals(2457, request.intent.getIntExtra("requestCode", 0));
        LoginBaseActivity login = Robolectric.buildActivity(LoginBaseActivity.class, request.intent).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches every view whose text contains "登录", but only the Buttons
        // among them are clicked.
        login.getWindow().getDecorView().findViewsWithText(found, "登录", View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (v instanceof Button) v.performClick();
        Intent result = shadowOf(login).getResultIntent();
        String token = result.getStringExtra("resultKey");
        // The user is made VIP before the result is delivered, so MainActivity's refresh already
        // finds VIP status.
        if (vip) {
            Backend.get().makeVip(token);
        }
        // receiveResult calls MainActivity's onActivityResult with the login screen's own result
        // code and intent.
        shadowOf(main).receiveResult(request.intent, shadowOf(login).getResultCode(), result);
        TestSupport.idle();
        return token;
    }

    @Test
    public void myTabRowsHeaderLoginSettingsLogoutAndHomeLoginShownOnTabSwitch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TestSupport.idle();
        assertEquals("请登录账号", text(main, R.id.my_name));
        assertEquals("未开通会员", text(main, R.id.my_vip_state));
        click(main, R.id.my_line_vip);
        opened(main, RechargeActivity.class);
        click(main, R.id.my_line_about);
        opened(main, SetupActivity.class);

        loginFrom(main, R.id.my_header, true);
        String nameA = text(main, R.id.my_name);
        assertTrue(nameA.startsWith("用户"));
        // The days until the same date next year: 365, or 366 when a 29 February falls in between.
        // This ties makeVip to one calendar year from today.
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.now().plusYears(1));
        assertEquals("会员到期时间还剩" + days + "天", text(main, R.id.my_vip_state));

        click(main, R.id.my_line_set);
        SetActivity set = Robolectric.buildActivity(SetActivity.class, opened(main, SetActivity.class)).setup().get();
        click(set, R.id.login_out_container);
        // Confirms the logout; the settings screen is not resumed again here.
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        // The my tab picks up the logout only through the refresh on resume.
        controller.pause().resume();
        assertEquals("请登录账号", text(main, R.id.my_name));

        // user B logs in from the home tab, then the my tab is opened
        String tokenB = loginFrom(main, R.id.add_photo, false);
        ((ViewGroup) main.findViewById(R.id.bottomTabView)).getChildAt(2).performClick();
        TestSupport.idle();
        // Reads data.userName from the backend's JSON for user B.
        String nameB = JsonParser.parseString(Backend.get().getUserInfo(tokenB)).getAsJsonObject()
                .getAsJsonObject("data").get("userName").getAsString();
        // The two names must differ, so the check below shows that the header was redrawn and not
        // left at user A.
        assertNotEquals(nameA, nameB);
        assertEquals(nameB, text(main, R.id.my_name));
        assertEquals("未开通会员", text(main, R.id.my_vip_state));
    }

    @Test
    public void settingsVersionCacheSwitchFilingAndPages() {
        SPUtils.getInstance().put("app.filing.switch", "京ICP备00000000号");
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // The version text is compared with a fixed string, so changing the app's version name
        // breaks this check.
        assertEquals("1.0.4", text(set, R.id.version_txt));
        // Logged out, the rows for deleting the account and logging out are both hidden.
        assertRows(set, View.GONE, R.id.remove_container, R.id.login_out_container);

        click(set, R.id.clear_cache_container);
        // No toast right after the tap: the success toast appears only once the main looper's
        // clock has moved on by two seconds.
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());

        CompoundButton switcher = set.findViewById(R.id.switcher);
        // The switch starts checked. The first tap stores "1" and the second stores "0" under
        // app.recommend.switch.
        assertTrue(switcher.isChecked());
        switcher.performClick();
        assertEquals("1", SPUtils.getInstance().getString("app.recommend.switch"));
        switcher.performClick();
        assertEquals("0", SPUtils.getInstance().getString("app.recommend.switch"));

        assertEquals("京ICP备00000000号", text(set, R.id.Unregistered));
        click(set, R.id.Unregistered);
        // Tapping the filing number opens the filing site with an ACTION_VIEW intent.
        Intent filing = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, filing.getAction());
        assertEquals("https://beian.miit.gov.cn/", filing.getDataString());

        click(set, R.id.ll_zc);
        // Each page gets the preference key, not the URL: CommentActivity reads it from "keyword"
        // and BaseWebViewActivity from "configKey".
        assertEquals("app.privacy.url", opened(set, CommentActivity.class).getStringExtra("keyword"));
        click(set, R.id.ll_xy);
        assertEquals("app.protocol.url", opened(set, CommentActivity.class).getStringExtra("keyword"));
        click(set, R.id.ll_list_privacy);
        assertEquals("app.personal.info", opened(set, BaseWebViewActivity.class).getStringExtra("configKey"));
        click(set, R.id.ll_list_sdk);
        assertEquals("app.sdk.table", opened(set, BaseWebViewActivity.class).getStringExtra("configKey"));
    }

    @Test
    public void settingsCommentOffersRatingOnlyWithAdSwitchOn() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // With app.ad.switch not set, the comment row first asks for a rating, and the negative
        // button leads to FeedBackActivity.
        click(set, R.id.comment_container);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("动动手给应用打个分吧！", shadowOf(choice).getMessage().toString());
        answerDialog(AlertDialog.BUTTON_NEGATIVE);
        opened(set, FeedBackActivity.class);

        SPUtils.getInstance().put("app.ad.switch", "1");
        click(set, R.id.comment_container);
        opened(set, FeedBackActivity.class);
        // With app.ad.switch at "1", the same tap goes straight to feedback; the latest alert
        // dialog being the earlier one shows that no new dialog was shown.
        assertSame(choice, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void settingsLogoutAndDeleteAccountClearLoginAndHideRows() {
        TestSupport.login();
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertRows(set, View.VISIBLE, R.id.remove_container, R.id.login_out_container);
        click(set, R.id.login_out_container);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertFalse(ResponseUtils.isLogin());
        assertRows(set, View.GONE, R.id.remove_container, R.id.login_out_container);
        // A confirmed logout also finishes the settings screen.
        assertTrue(set.isFinishing());

        // a deletion the server refuses keeps the login
        ResponseUtils.setUserToken("no-such-user");
        // A fresh screen is built because the last one finished on logout.
        set = Robolectric.buildActivity(SetActivity.class).setup().get();
        click(set, R.id.remove_container);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("注销失败", prompt());
        assertTrue(ResponseUtils.isLogin());
        assertRows(set, View.VISIBLE, R.id.remove_container, R.id.login_out_container);

        // A real login gives the second deletion a user the server knows, so it succeeds.
        String token = TestSupport.login();
        set = Robolectric.buildActivity(SetActivity.class).setup().get();
        click(set, R.id.remove_container);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertFalse(ResponseUtils.isLogin());
        assertRows(set, View.GONE, R.id.remove_container, R.id.login_out_container);
        // the log-off request reached the stand-in: the user is gone
        assertFalse(ResponseUtils.isSuccess(Backend.get().getUserInfo(token)));
    }

    @Test
    public void aboutVersionClearUpdateCheckSwitchAndLogout() {
        TestSupport.login();
        SetupActivity about = Robolectric.buildActivity(SetupActivity.class).setup().get();
        assertEquals("1.0.4", text(about, R.id.about_app_version));

        click(about, R.id.my_line_clear);
        // The clear row shows a progress message first and replaces it with success once two
        // seconds of looper time have passed.
        assertEquals("清理中...", prompt());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("清理成功", prompt());

        click(about, R.id.my_line_update);
        // The update check shows a toast saying the app is already up to date.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        CompoundButton sw = about.findViewById(R.id.set_switch);
        assertTrue(sw.isChecked());
        sw.performClick();
        // The default of true makes a missing key fail this check, so the tap must have stored
        // false under "switch".
        assertFalse(SPUtils.getInstance().getBoolean("switch", true));

        assertRows(about, View.VISIBLE, R.id.my_line_logoff, R.id.my_line_loginout);
        click(about, R.id.my_line_loginout);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertFalse(ResponseUtils.isLogin());
        assertRows(about, View.GONE, R.id.my_line_logoff, R.id.my_line_loginout);

        // deleting the account asks the server, and only its yes logs out
        String token = TestSupport.login();
        // The user is logged off on the backend first, so the app's own deletion request fails.
        Backend.get().userLogOff(token);
        about = Robolectric.buildActivity(SetupActivity.class).setup().get();
        click(about, R.id.my_line_logoff);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("注销失败", prompt());
        assertTrue(ResponseUtils.isLogin());
        // The same about screen is used with a new login; the failed deletion left it open and
        // showing both rows.
        token = TestSupport.login();
        click(about, R.id.my_line_logoff);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertFalse(ResponseUtils.isLogin());
        assertRows(about, View.GONE, R.id.my_line_logoff, R.id.my_line_loginout);
        assertFalse(ResponseUtils.isSuccess(Backend.get().getUserInfo(token)));
    }

    @Test
    public void feedbackRefusesEmptyOpinionThenSendsAndListsMaskedPhone() {
        TestSupport.login();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        TestSupport.idle();
        // The first submit sends an empty form and must be refused with a prompt.
        click(feedback, R.id.feedback_submit);
        assertEquals("请输入您的意见或建议", prompt());

        ((EditText) feedback.findViewById(R.id.feedback_opinion)).setText("希望增加更多字体");
        ((EditText) feedback.findViewById(R.id.feedback_phone)).setText("13812345678");
        click(feedback, R.id.feedback_submit);
        assertEquals("提交成功", prompt());
        RecyclerView list = feedback.findViewById(R.id.feedback_rec_view);
        // only the second tap was sent
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        // Only the first three and last two digits of the phone stay; the six in between become
        // asterisks: "13812345678" gives "138******78".
        assertEquals("138******78", ((TextView) row.findViewById(R.id.phone_txt)).getText().toString());
        assertEquals("希望增加更多字体", ((TextView) row.findViewById(R.id.opinion_txt)).getText().toString());
    }

    @Test
    public void accountStateVipOnlyForOneExpiryDaysAndUpdateLogin() {
        // A user type of "2" without a login does not count as VIP.
        ResponseUtils.setUserType("2");
        assertFalse(ResponseUtils.isVipUser());
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_YEAR, 10);
        ResponseUtils.setExpiresDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(end.getTime()));
        // An expiry ten days ahead, written in the same date format, gives "10" as the days left.
        assertEquals("10", ResponseUtils.getExpiresDateDays());

        String token = TestSupport.login();
        Backend.get().makeVip(token);
        // updateLogin refreshes the stored account from the server; the idle lets that call
        // complete before the check.
        ResponseUtils.updateLogin();
        TestSupport.idle();
        assertTrue(ResponseUtils.isVipUser());

        ResponseUtils.setUserToken("unknown-token");
        // A token the server does not know logs the user out, clears VIP status and resets the
        // days left to "0".
        ResponseUtils.updateLogin();
        TestSupport.idle();
        assertFalse(ResponseUtils.isLogin());
        assertFalse(ResponseUtils.isVipUser());
        assertEquals("0", ResponseUtils.getExpiresDateDays());
    }
}
