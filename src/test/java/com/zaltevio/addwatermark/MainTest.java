/*
 * Robolectric tests of the main screen. They cover its three-page pager and bottom tabs kept in
 * step in both directions, the exit dialog on back, the one-time device record and config loading
 * at start, and the login result handled under request code 2457. start() builds the activity and
 * idles the main looper, so posted work has run before anything is asserted.
 */
package com.zaltevio.addwatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.zaltevio.addwatermark.activity.MainActivity;
import com.zaltevio.addwatermark.base.BottomTabView;
import com.zaltevio.addwatermark.bean.ResponseUtils;
import com.zaltevio.addwatermark.fragment.IndexFragment;
import com.zaltevio.addwatermark.fragment.MyFragment;
import com.zaltevio.addwatermark.fragment.NewsFragment;
import com.zsxf.framework.server.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        return activity;
    }

    private static TextView title(View tab) {
        ViewGroup group = (ViewGroup) tab;
        // Index 1 of each tab view is its title TextView.
        return (TextView) group.getChildAt(1);
    }

    @Test
    public void startShowsThreeTabsAndTapsSwitchPages() {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        BottomTabView tabs = activity.findViewById(R.id.bottomTabView);
        // Pager and tab bar both have three entries, and the first tab is selected at start.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof IndexFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof NewsFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 2) instanceof MyFragment);
        assertEquals(3, tabs.getChildCount());
        assertEquals("首页", title(tabs.getChildAt(0)).getText().toString());
        assertEquals("滤镜", title(tabs.getChildAt(1)).getText().toString());
        assertEquals("我的", title(tabs.getChildAt(2)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());

        // Tapping a tab moves the pager and updates the selection and the title colours.
        tabs.getChildAt(2).performClick();
        TestSupport.idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
        // Selected titles take tab_one, the others tab_two.
        int selected = activity.getColor(R.color.tab_one);
        assertEquals(selected, title(tabs.getChildAt(2)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.tab_two), title(tabs.getChildAt(0)).getCurrentTextColor());

        // a swipe (page change) marks its tab selected too
        pager.setCurrentItem(1);
        // Setting the page directly, as a swipe does, must also move the tab selection.
        TestSupport.idle();
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(2).isSelected());
    }

    @Test
    public void backAsksBeforeLeavingAndCancelKeepsTheApp() {
        MainActivity activity = start();
        // Back opens a confirmation dialog rather than finishing.
        activity.onBackPressed();
        TestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // button2 is the dialog's negative button, here cancel.
        View cancel = dialog.findViewById(android.R.id.button2);
        assertNotNull(cancel);
        cancel.performClick();
        TestSupport.idle();
        assertFalse(dialog.isShowing());
        // Cancelling closes the dialog and leaves the activity running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void startRecordsTheDeviceOnceAndKeepsStoredConfig() throws Exception {
        // A stored pay switch must survive loadConfig, and app.vip.pop reads 0 after it.
        SPUtils.getInstance().put("app.pay.switch", "1");
        App.loadConfig(RuntimeEnvironment.getApplication());
        assertEquals("1", SPUtils.getInstance().getString("app.pay.switch"));
        assertEquals("0", SPUtils.getInstance().getString("app.vip.pop"));

        start();
        // The first start stores a device id and model.
        String id = SPUtils.getInstance().getString("device_id");
        assertNotNull(id);
        assertFalse(SPUtils.getInstance().getString("device_model").isEmpty());
        // Overwriting the model shows whether a second start records the device again; it must
        // not.
        SPUtils.getInstance().put("device_model", "recorded");
        start();
        assertEquals("recorded", SPUtils.getInstance().getString("device_model"));
    }

    @Test
    public void loginResultStoresTokenAndFetchesTheUser() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        String token = Backend.get().newUser();
        Intent data = new Intent().putExtra("resultKey", token);
        // Feeds the login result straight to onActivityResult with request code 2457 and the token
        // under resultKey.
        shadowOf(controller.get()).callOnActivityResult(2457, Activity.RESULT_OK, data);
        TestSupport.idle();
        // The token is stored, and the fetched user is a non-VIP of type 0.
        assertEquals(token, ResponseUtils.getUserToken());
        assertEquals("0", SPUtils.getInstance().getString("user_type"));
        assertFalse(ResponseUtils.isVipUser());
    }
}
