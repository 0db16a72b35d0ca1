/*
 * Runs the app's main screen: three fragments in a ViewPager driven by a bottom tab bar, plus
 * start-up work. onCreate makes this activity App.instance, sets the global dialog style and
 * builds the tabs. It then registers the device, refreshes the login and checks for updates, and
 * last requests a screen ad when ads are enabled and the user is not VIP. onResume and onPause
 * report to the analytics agent, and onActivityResult passes results to the share SDK and stores a
 * login token returned under request code 2457.
 */
package com.zaltevio.addwatermark.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.kongzue.dialog.v2.DialogSettings;
import com.kongzue.dialog.v2.SelectDialog;
import com.zaltevio.addwatermark.App;
import com.zaltevio.addwatermark.R;
import com.zaltevio.addwatermark.base.BottomTabView;
import com.zaltevio.addwatermark.base.DeviceUtils;
import com.zaltevio.addwatermark.bean.ResponseUtils;
import com.zaltevio.addwatermark.config.InitAdConfig;
import com.zaltevio.addwatermark.fragment.IndexFragment;
import com.zaltevio.addwatermark.fragment.MyFragment;
import com.zaltevio.addwatermark.fragment.NewsFragment;
import com.zaltevio.addwatermark.util.PlatFormAdUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.zsxf.framework.bean.req.ReqVersion;
import com.zsxf.framework.util.UpdateChecker;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    private Activity activity;

    private ViewPager viewPager;
    private FragmentPagerAdapter adapter;
    /**
     * Pages in tab order; initTab replaces this list and getItem indexes into it, so its order
     * must match tabItemViews.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private BottomTabView bottomTabView;
    private ArrayList<BottomTabView.TabItemView> tabItemViews = new ArrayList<>();
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else runs, so code that reads App.instance during start-up sees this
        // activity; onResume sets it again after other screens may have replaced it.
        App.instance = this;
        setContentView(R.layout.activity_main);
        // These DialogSettings fields are static, so they restyle every later SelectDialog in the
        // app, including the exit prompt in onBackPressed.
        DialogSettings.use_blur = true;
        DialogSettings.style = 2;
        DialogSettings.tip_theme = DialogSettings.THEME_DARK;
        DialogSettings.dialog_theme = DialogSettings.THEME_LIGHT;
        context = this;
        activity = this;
        initView();
        // Called on the main thread, runOnUiThread runs this block at once rather than later. One
        // catch covers all three calls, so a failure in addDevice also skips updateLogin and
        // checkUpdate, with nothing reported.
        runOnUiThread(() -> {
            try {
                DeviceUtils.addDevice(this);
                ResponseUtils.updateLogin();
                checkUpdate();
            } catch (Exception ignored) {
            }
        });

        try {
            // An exception from the ad setup is only printed and does not stop onCreate.
            if (InitAdConfig.isOpenFlag() && !ResponseUtils.isVipUser()) {
                PlatFormAdUtil.getScreenAd(this, "", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
        App.instance = this;
    }

    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化view
     */
    protected void initView() {
        viewPager = findViewById(R.id.viewPager);
        // A limit of 4 covers all three pages from any position, so once created each fragment
        // stays attached while swiping.
        viewPager.setOffscreenPageLimit(4);
        bottomTabView = findViewById(R.id.bottomTabView);
        initTab();
    }

    /**
     * 设置主页下的tab
     */
    private void initTab() {
        fragments = new ArrayList<Fragment>();
        fragments.add(new IndexFragment());
        fragments.add(new NewsFragment());
        fragments.add(new MyFragment());

        // getItem hands out the instances built above; the pager calls it only for positions whose
        // fragment the fragment manager does not already hold.
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(adapter);

        //填充tab数据
        tabItemViews.add(new BottomTabView.TabItemView(this, getResources().getString(R.string.tab_index_name), R.color.tab_two, R.color.tab_one,
                R.mipmap.home_n, R.mipmap.home_s));

        tabItemViews.add(new BottomTabView.TabItemView(this, getResources().getString(R.string.tab_skill_name), R.color.tab_two, R.color.tab_one,
                R.mipmap.filter_n, R.mipmap.filte_s));

        tabItemViews.add(new BottomTabView.TabItemView(this, getResources().getString(R.string.tab_my_name), R.color.tab_two, R.color.tab_one,
                R.mipmap.my_n, R.mipmap.my_s));

        // Tabs were added in the same order as the fragments, so tab index N selects page N.
        bottomTabView.setTabItemViews(tabItemViews);
        bottomTabView.setUpWithViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        // Confirming calls super.onBackPressed and then System.exit(0), which ends the whole
        // process; the cancel handler is empty, and setCanCancel(true) lets the dialog be
        // dismissed without choosing.
        SelectDialog.show(this, "温馨提示", "您确定退出应用吗？", "确定", (dialog, which) -> {
            super.onBackPressed();
            System.exit(0);
        }, "取消", (dialog, which) -> {

        }).setCanCancel(true);
    }

    /**
     * 请求服务器(版本升级)
     */
    private void checkUpdate() {
        ReqVersion reqVersion = new ReqVersion();
        reqVersion.setAppId("addmake");
        // The channel comes from the app_channel_no preference, defaulting to Umeng; 1.0.4 is the
        // same version string the settings screens display.
        reqVersion.setChannelNumber(SPUtils.getInstance().getString("app_channel_no", "Umeng"));
        reqVersion.setAppCode("1.0.4");
        reqVersion.setPackageName("com.zaltevio.addwatermark");
        UpdateChecker.getInstance(this, reqVersion).checkForUpdates();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first, so share and authorization flows started from this activity get their
        // results whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        //登录授权回调
        if (requestCode == 2457 && data != null) {
            try {
                String resultKey = data.getStringExtra("resultKey");
                // An empty or missing resultKey leaves the stored token untouched; otherwise the
                // token is saved before updateLogin, so the refresh uses it.
                if (!StringUtils.isEmpty(resultKey)) {
                    ResponseUtils.setUserToken(resultKey);
                    ResponseUtils.updateLogin();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
