/*
 * Robolectric tests of the RechargeActivity purchase screen: highlighting in the product list, the
 * pay-channel rules of auto-renew products, what a pay tap needs first (a ticked agreement box and
 * a login), the user header after a login result and on resume, the discount offered on back
 * press, and the agreement pages. Each test calls start() to build the screen, then reads views
 * through small helpers that share the controller and activity fields. Colours are checked by
 * drawing a drawable into a small bitmap and sampling its centre pixel. Expected prices and names
 * are read back from Backend.get().getProducts, so the checks follow whatever products that call
 * returns.
 */
package com.zaltevio.addwatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.bumptech.glide.request.Request;
import com.zaltevio.addwatermark.activity.AutoActivity;
import com.zaltevio.addwatermark.activity.CommentActivity;
import com.zaltevio.addwatermark.activity.FrequentlyActivity;
import com.zaltevio.addwatermark.activity.RechargeActivity;
import com.zaltevio.addwatermark.bean.ResponseUtils;
import com.zsxf.framework.bean.RechageBean;
import com.zsxf.framework.bean.resp.RespRechageBean;
import com.zsxf.framework.server.Backend;
import com.zsxf.framework.ui.LoginBaseActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MembershipTest {
    // centre colours of the placeholders and of the item backgrounds
    private static final int ON = 0xFFFF8C00, OFF = 0xFFCCCCCC, VIP = 0xFFFFC107, NO_VIP = 0xFF9E9E9E;
    private static final int ITEM_ON = 0xFFFFF3E0, ITEM_OFF = 0xFFFFFFFF;

    /**
     * start() sets both fields, and every view helper below reads a, so a test must call start()
     * first; a test may call start() twice, which replaces both. The controller is kept so a test
     * can pause and resume the same instance.
     */
    private ActivityController<RechargeActivity> controller;
    private RechargeActivity a;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, because the tests write preferences such as app.vip.pop and make
        // server calls, and each expects to begin from the state TestSupport.reset leaves.
        TestSupport.reset();
    }

    private void start() throws Exception {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // click listeners and first data load are in place when start() returns.
        controller = Robolectric.buildActivity(RechargeActivity.class).setup();
        a = controller.get();
        // Glide loads the channel icons on other threads: let them land before clicking
        TestSupport.waitFor(() -> !loading(R.id.rechage_wxpay_img) && !loading(R.id.rechage_alipay_img));
    }

    private boolean loading(int id) {
        // Glide keeps its current Request as a tag on the target view under
        // glide_custom_view_target_tag. A view with no such tag, or whose request is no longer
        // running, counts as not loading.
        Object r = a.findViewById(id).getTag(R.id.glide_custom_view_target_tag);
        return r instanceof Request && ((Request) r).isRunning();
    }

    private static RechageBean product(int position) {
        // Parses the "comment" product list afresh on each call. Position indexes the data array,
        // and the tests assume this is the same order as the RecyclerView rows.
        return new Gson().fromJson(Backend.get().getProducts("comment"), RespRechageBean.class).getData().get(position);
    }

    private static int color(Drawable d) {
        // The bitmap and the bounds are both 20 by 20, so the drawable fills the bitmap and (10,
        // 10) is its centre. For a flat-coloured drawable this pixel is the ARGB value that the
        // constants above are compared with.
        Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 20, 20);
        d.draw(new Canvas(b));
        return b.getPixel(10, 10);
    }

    private int icon(int id) {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        // An ImageView with no drawable yields 0, which equals none of the colour constants, so a
        // waitFor on a colour keeps waiting until an image is set.
        return d == null ? 0 : color(d);
    }

    private View row(int position) {
        RecyclerView rv = a.findViewById(R.id.rechage_rec_view);
        // getChildAt counts the children that are laid out, so it matches the adapter position
        // only while every row is on screen and the list is not scrolled. With three products that
        // holds here.
        return rv.getChildAt(position).findViewById(R.id.rechage_item_container);
    }

    private int item(int position) {
        return color(row(position).getBackground());
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return a.findViewById(id).getVisibility();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        // Idles after the click so that work the click posts has run before the caller asserts.
        TestSupport.idle();
    }

    private void selectProduct(int position) {
        row(position).performClick();
        TestSupport.idle();
    }

    private static String alert() {
        // Reads the most recent AlertDialog. If none has been shown, getLatestAlertDialog gives
        // null and shadowOf fails.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * These are the rules while product 0, the auto-renew product, is selected: only the alipay
     * row remains, its icon is on, the auto-renew agreement link replaces the service link, and
     * the renewal text starts with the monthly amount. For example, a single amount of 15 would
     * give text starting "体验结束后15元/月".
     */
    private void assertAutoRenewRules() {
        assertEquals(View.GONE, visibility(R.id.rechage_wxpay_btn));
        assertEquals(ON, icon(R.id.rechage_alipay_img));
        assertEquals(OFF, icon(R.id.rechage_wxpay_img));
        assertEquals(View.VISIBLE, visibility(R.id.to_auto));
        assertEquals(View.GONE, visibility(R.id.tvService));
        assertTrue(text(R.id.renewalDescription).startsWith("体验结束后" + product(0).getSingleAmount() + "元/月"));
    }

    @Test
    public void listSelectsFirstProductWithAutoRenewRulesAndPromo() throws Exception {
        // With app.vip.pop at "1" the first opening must show no dialog. Only the second opening,
        // with "0", is expected to show the promo.
        SPUtils.getInstance().put("app.vip.pop", "1");
        start();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // opened again, the icons come from Glide's cache at once: the auto-renew rule must still win
        SPUtils.getInstance().put("app.vip.pop", "0");
        start();
        RecyclerView rv = a.findViewById(R.id.rechage_rec_view);
        // The "comment" list holds three products: 0 is auto-renew, 1 is not, and 2 is the product
        // used by the offer test.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(ITEM_ON, item(0));
        assertEquals(ITEM_OFF, item(1));
        RechageBean first = product(0);
        // The price is shown as the sale price inside "¥(" and ")", for example 9.9 shows as
        // "¥(9.9)".
        assertEquals("¥(" + first.getSalePrice() + ")", text(R.id.pay_price));
        assertAutoRenewRules();
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        // The promo title puts the product value before "月" and casts the sale price to int, which
        // truncates it, so 19.9 would read "仅需19元".
        assertEquals(first.getProductValue() + "月\n仅需" + (int) first.getSalePrice() + "元", ((TextView) promo.findViewById(R.id.dialog_pay_title)).getText().toString());
    }

    @Test
    public void selectingProductMovesHighlightClearsBoxAndAppliesChannelRules() throws Exception {
        start();
        AppCompatCheckBox box = a.findViewById(R.id.box);
        // The box is ticked first so the test can show that choosing another product clears it.
        box.setChecked(true);
        selectProduct(1);
        assertEquals(ITEM_OFF, item(0));
        assertEquals(ITEM_ON, item(1));
        assertFalse(box.isChecked());
        assertEquals("¥(" + product(1).getSalePrice() + ")", text(R.id.pay_price));
        // Product 1 is not auto-renew, so the wxpay row comes back and becomes the selected
        // channel, and the service link replaces the auto-renew one.
        assertEquals(View.VISIBLE, visibility(R.id.rechage_wxpay_btn));
        assertEquals(ON, icon(R.id.rechage_wxpay_img));
        assertEquals(OFF, icon(R.id.rechage_alipay_img));
        assertEquals(View.GONE, visibility(R.id.to_auto));
        assertEquals(View.VISIBLE, visibility(R.id.tvService));
        assertEquals(View.GONE, visibility(R.id.renewalDescription));
        // Going back to product 0 must restore every auto-renew rule, not only the highlight.
        selectProduct(0);
        assertAutoRenewRules();
    }

    @Test
    public void channelRowsSetPayTypeAndIcons() throws Exception {
        // The user logs in first so that confirm reaches the order call instead of the login
        // screen.
        TestSupport.login();
        start();
        selectProduct(1);
        ((AppCompatCheckBox) a.findViewById(R.id.box)).setChecked(true);
        click(R.id.rechage_alipay_btn);
        TestSupport.waitFor(() -> icon(R.id.rechage_alipay_img) == ON && icon(R.id.rechage_wxpay_img) == OFF);
        click(R.id.pay_confirm_btn);
        // No payment was allowed on the backend, so the alipay order is answered with the failure
        // message.
        assertEquals("支付失败", alert());
        // The dialog count is taken before the wxpay attempt, so the check after it can show that
        // attempt added no dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        click(R.id.rechage_wxpay_btn);
        TestSupport.waitFor(() -> icon(R.id.rechage_wxpay_img) == ON && icon(R.id.rechage_alipay_img) == OFF);
        // WeChat is not installed: its pay call shows nothing, where Alipay would have answered
        click(R.id.pay_confirm_btn);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void payNeedsAgreementAndLoginAndAlipayAnswersUnpaid() throws Exception {
        start();
        // With the box unticked, confirm only shows a toast asking for the agreement.
        click(R.id.pay_confirm_btn);
        assertEquals("请勾选相关协议", ShadowToast.getTextOfLatestToast());
        ((AppCompatCheckBox) a.findViewById(R.id.box)).setChecked(true);
        click(R.id.pay_confirm_btn);
        // The box is ticked but nobody is logged in, so confirm starts LoginBaseActivity for a
        // result, with request code 2457.
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginBaseActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(2457, login.requestCode);
        // an expired token: the order fails with the server's message
        ResponseUtils.setUserToken("expired");
        click(R.id.pay_confirm_btn);
        assertEquals("请先登录", alert());
        // After a real login the order is placed, but without allowNextPayment it is still
        // answered as failed.
        TestSupport.login();
        click(R.id.pay_confirm_btn);
        assertEquals("支付失败", alert());
    }

    @Test
    public void headerShowsUserAfterLoginResultAndOnResume() throws Exception {
        start();
        assertEquals("请登录账号", text(R.id.rechage_user_name));
        TestSupport.waitFor(() -> icon(R.id.recharge_user_vip) == NO_VIP);
        // any result refreshes the quota; logged out the fetch fails and stores 0 as the long readers expect
        a.onActivityResult(2184, Activity.RESULT_CANCELED, null);
        TestSupport.idle();
        // Reading with a default of -1 tells a stored 0 apart from a missing key.
        assertEquals(0L, SPUtils.getInstance().getLong("cube", -1));
        assertEquals(0L, SPUtils.getInstance().getLong("funcId", -1));
        String token = Backend.get().newUser();
        Backend.get().grantQuota(token, "cube", 5);
        // The token goes back under "resultKey", the extra the screen reads to log the user in.
        a.onActivityResult(2457, Activity.RESULT_OK, new Intent().putExtra("resultKey", token));
        TestSupport.idle();
        assertEquals(5L, SPUtils.getInstance().getLong("cube"));
        // The expected name assumes this user is the first one the backend created since reset.
        assertEquals("用户10001", text(R.id.rechage_user_name));
        assertEquals("专享服务 会员特权", text(R.id.rechage_vip_desc));
        Backend.get().makeVip(token);
        // The user became VIP on the backend only after the last load, so the new expiry text and
        // VIP icon can appear only through the refresh on resume.
        controller.pause().resume();
        TestSupport.idle();
        assertTrue(text(R.id.rechage_vip_desc).startsWith("会员到期时间还剩"));
        TestSupport.waitFor(() -> icon(R.id.recharge_user_vip) == VIP);
    }

    @Test
    public void backOffersTheDiscountWhoseClaimOrdersTheVipYhProduct() throws Exception {
        TestSupport.login();
        start();
        // The first back press shows the offer dialog instead of finishing the screen.
        a.onBackPressed();
        TestSupport.idle();
        assertFalse(a.isFinishing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // Tapping vip_img claims the discount: a toast confirms it, the dialog closes and the
        // screen stays open.
        offer.findViewById(R.id.vip_img).performClick();
        TestSupport.idle();
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertFalse(offer.isShowing());
        assertFalse(a.isFinishing());

        // 七天会员 (productType 0) by Alipay: the order is for the vip_yh product
        selectProduct(2);
        ((AppCompatCheckBox) a.findViewById(R.id.box)).setChecked(true);
        click(R.id.rechage_alipay_btn);
        // The backend is told to accept the next payment, so this order is answered as paid.
        Backend.get().allowNextPayment();
        click(R.id.pay_confirm_btn);
        assertEquals("支付成功", alert());
        RechageBean offered = new Gson().fromJson(Backend.get().getProducts("vip_yh"), RespRechageBean.class).getData().get(0);
        // Exactly one paid order is recorded, and it names the vip_yh product, not the product 2
        // that was selected in the list.
        assertEquals(Collections.singletonList("用户10001 开通了" + offered.getName()), Backend.get().paidOrders());

        // Once the offer has been claimed, a second back press finishes the screen.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void offerCloseButtonLeavesTheScreen() throws Exception {
        start();
        a.onBackPressed();
        TestSupport.idle();
        assertFalse(a.isFinishing());
        // Closing the offer dialog leaves the screen instead of returning to it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        assertTrue(a.isFinishing());
    }

    private Activity opened(Class<? extends Activity> type, String title) {
        // Takes the next started intent from the shadow's queue, so each click that opens a page
        // needs exactly one opened call, in the same order.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(type, intent).setup().get();
        assertEquals(title, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        return page;
    }

    private void assertPage(Class<? extends Activity> type, String title, String key) {
        WebView web = opened(type, title).findViewById(R.id.web_view);
        // The WebView must load exactly the URL stored under the preference key the page was
        // opened with.
        assertEquals(SPUtils.getInstance().getString(key), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pagesOpenWithTheirConfigUrls() throws Exception {
        start();
        click(R.id.ll_zc);
        assertPage(CommentActivity.class, "隐私政策", "app.privacy.url");
        click(R.id.ll_xy);
        assertPage(CommentActivity.class, "用户协议", "app.protocol.url");
        click(R.id.to_auto);
        assertPage(FrequentlyActivity.class, "自动续订协议", "app.renewal.agreement");
        click(R.id.tvService);
        assertPage(FrequentlyActivity.class, "会员服务协议", "app.vip.service.protocol");
        // An empty renewal agreement URL makes the to_auto link open AutoActivity instead of a web
        // page.
        SPUtils.getInstance().put("app.renewal.agreement", "");
        click(R.id.to_auto);
        opened(AutoActivity.class, "自动续费协议");
    }
}
