/*
 * Runs a settings screen. Its rows change with the login state, a recommend switch is saved to
 * preferences, a filing label is shown, and the privacy and SDK lists open in BaseWebViewActivity
 * while the policy pages open in CommentActivity. onClick dispatches the other rows by view ID.
 * Account deletion goes through a server call in logOff, while logout (logOut, then tipLoginOut,
 * then loginOut) is local only and closes the screen. Both paths clear the login through
 * ResponseUtils, mark user data for update with "1" and revoke the WEIXIN authorization.
 */
package com.zaltevio.addwatermark.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialog.v2.SelectDialog;
import com.zaltevio.addwatermark.R;
import com.zaltevio.addwatermark.bean.ResponseUtils;
import com.zaltevio.addwatermark.config.InitAdConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqUser;
import com.zsxf.framework.component.EvaluateDialogUtil;
import com.zsxf.framework.request.RequestGetUserInfo;
import com.zsxf.framework.ui.BaseWebViewActivity;

import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;

public class SetActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shows the failure message for account deletion; it is created in onCreate and used only from
     * logOff's callbacks.
     */
    private PromptDialog promptDialog;
    /**
     * This row and login_out_container are visible only while logged in; both logout paths hide
     * them again.
     */
    private LinearLayout remove_container;
    private LinearLayout login_out_container;
    private TextView unregistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                // 状态栏字体和导航栏内容自动变色，必须指定状态栏颜色和导航栏颜色才可以自动变色
                .statusBarDarkFont(true)
                .statusBarColor(R.color.touming)
                .autoDarkModeEnable(true)
                .init();
        //取得ActionBar
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so the up button is
        // set only when one exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        promptDialog = new PromptDialog(this);
        setContentView(R.layout.activity_set_main);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.comment_container).setOnClickListener(this);
        findViewById(R.id.clear_cache_container).setOnClickListener(this);
        remove_container = findViewById(R.id.remove_container);
        remove_container.setOnClickListener(this);
        login_out_container = findViewById(R.id.login_out_container);
        login_out_container.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView version_txt = findViewById(R.id.version_txt);
        // The displayed version is the same literal passed as appVersion to the web view pages
        // below.
        version_txt.setText("1.0.4");
        findViewById(R.id.ll_zc).setOnClickListener(this);
        findViewById(R.id.ll_xy).setOnClickListener(this);
        // Row visibility is read once here and not refreshed later, so it reflects the login state
        // at creation.
        if (ResponseUtils.isLogin()) {
            remove_container.setVisibility(View.VISIBLE);
            login_out_container.setVisibility(View.VISIBLE);
        } else {
            remove_container.setVisibility(View.GONE);
            login_out_container.setVisibility(View.GONE);
        }
        SwitchCompat switcher = findViewById(R.id.switcher);
        if (InitAdConfig.isOpenRecommendFlag()) {
            switcher.setChecked(true);
        } else {
            switcher.setChecked(false);
        }
        // A click listener fires after the switch has toggled, so isChecked is the new state:
        // checked stores "0" and unchecked stores "1" under app.recommend.switch. The initial
        // state comes from InitAdConfig.isOpenRecommendFlag instead.
        switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switcher.isChecked()) {
                    SPUtils.getInstance().put("app.recommend.switch", "0");
                } else {
                    SPUtils.getInstance().put("app.recommend.switch", "1");
                }
            }
        });
        unregistered = findViewById(R.id.Unregistered);
        // SPUtils returns an empty string for a missing key, so both a missing and an empty value
        // fall back to 未备案.
        String filingSwitch = SPUtils.getInstance().getString("app.filing.switch");
        if (!StringUtils.isEmpty(filingSwitch)) {
            unregistered.setText(filingSwitch);
        } else {
            unregistered.setText("未备案");
        }
        unregistered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the filing site in whichever app handles ACTION_VIEW for this URI.
                Uri uri = Uri.parse("https://beian.miit.gov.cn/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        findViewById(R.id.ll_list_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BaseWebViewActivity gets the app ID, version, channel and title, and loads the
                // page named by configKey app.personal.info; the channel default here differs from
                // the one MainActivity's update check uses.
                startActivity(new Intent(SetActivity.this, BaseWebViewActivity.class)
                        .putExtra("appId", "addmake")
                        .putExtra("appVersion", "1.0.4")
                        .putExtra("channelNo", SPUtils.getInstance().getString("app_channel_no", "xiaomi"))
                        .putExtra("title", "个人信息清单")
                        .putExtra("configKey", "app.personal.info"));
            }
        });
        findViewById(R.id.ll_list_sdk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same extras as the personal-information list, but configKey app.sdk.table
                // selects the SDK sharing list.
                startActivity(new Intent(SetActivity.this, BaseWebViewActivity.class)
                        .putExtra("appId", "addmake")
                        .putExtra("appVersion", "1.0.4")
                        .putExtra("channelNo", SPUtils.getInstance().getString("app_channel_no", "xiaomi"))
                        .putExtra("title", "SDK共享清单")
                        .putExtra("configKey", "app.sdk.table"));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_cache_container:
                clearCache();
                break;
            case R.id.comment_container:
                toComment();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.login_out_container:
                logOut();
                break;
            case R.id.remove_container:
                // Login is checked again at tap time, so the tap does nothing if the user is no
                // longer logged in.
                if (ResponseUtils.isLogin()) {
                    SelectDialog.show(this, "温馨提示", "您确定要注销吗？", "确定", (dialog, which) -> {
                        logOff();
                    }, "取消", (dialog, which) -> {

                    }).setCanCancel(true);
                }
                break;
            case R.id.ll_zc:
                // CommentActivity gets a title and a keyword naming the config entry for the page:
                // app.privacy.url here and app.protocol.url for the user agreement.
                startActivity(new Intent(this, CommentActivity.class).putExtra("title", "隐私政策").putExtra("keyword", "app.privacy.url"));
                break;
            case R.id.ll_xy:
                startActivity(new Intent(this, CommentActivity.class).putExtra("title", "用户协议").putExtra("keyword", "app.protocol.url"));
                break;
        }
    }

    /**
     * Sends the account-deletion request, and logs out locally only once the server confirms it.
     * A network error or a refusal shows 注销失败 and keeps the login. Unlike loginOut, the screen
     * stays open.
     */
    public void logOff() {
        // The try covers only building and sending the request; the callbacks run later, outside
        // it.
        try {
            ReqUser reqUser = new ReqUser();
            reqUser.setToken(ResponseUtils.getUserToken());
            reqUser.setAppId("addmake");
            RequestGetUserInfo.userLogOff(reqUser, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    promptDialog.showError("注销失败");
                }

                @Override
                public void onResponse(String response, int id) {
                    // The raw response is unwrapped by getRealResponse before isSuccess; on
                    // refusal the method returns early and leaves the login and the rows
                    // untouched.
                    if (!ResponseUtils.isSuccess(ResponseBaseUtils.getRealResponse(response))) {
                        promptDialog.showError("注销失败");
                        return;
                    }
                    // Same steps as loginOut but without finish. It clears the login, marks user
                    // data for update with "1" and hides both rows, then revokes the WEIXIN
                    // authorization, and all four listener methods ignore the result.
                    ResponseUtils.loginOut();
                    ResponseUtils.setUserDataUpdate("1");
                    remove_container.setVisibility(View.GONE);
                    login_out_container.setVisibility(View.GONE);
                    UMShareAPI.get(SetActivity.this).deleteOauth(SetActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA shareMedia) {

                        }

                        @Override
                        public void onComplete(SHARE_MEDIA shareMedia, int i, Map<String, String> map) {

                        }

                        @Override
                        public void onError(SHARE_MEDIA shareMedia, int i, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA shareMedia, int i) {

                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a logged-in user gets the confirmation; otherwise the tap does nothing.
     */
    public void logOut() {
        if (ResponseUtils.isLogin()) {
            tipLoginOut("您确定要退出吗？");
        }
    }

    private void tipLoginOut(String message) {
        SelectDialog.show(SetActivity.this, "温馨提示", message, "确定", (dialog, which) -> {
            loginOut();
        }, "取消", (dialog, which) -> {

        }).setCanCancel(true);
    }

    /**
     * Clears the local login state and revokes the WEIXIN authorization, then finishes at once
     * without waiting for the revocation callback, which has empty handlers.
     */
    public void loginOut() {
        remove_container.setVisibility(View.GONE);
        login_out_container.setVisibility(View.GONE);
        ResponseUtils.loginOut();
        ResponseUtils.setUserDataUpdate("1");
        UMShareAPI.get(SetActivity.this).deleteOauth(SetActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA shareMedia) {

            }

            @Override
            public void onComplete(SHARE_MEDIA shareMedia, int i, Map<String, String> map) {

            }

            @Override
            public void onError(SHARE_MEDIA shareMedia, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia, int i) {

            }
        });
        finish();
    }

    /**
     * new Handler() binds to the calling thread's looper, here the main thread, so the toast
     * appears there 2000 ms after the tap.
     */
    public void clearCache() {
        Handler handler = new Handler();
        // 延迟提示
        handler.postDelayed(() -> {
            Toast.makeText(SetActivity.this, "清理成功", Toast.LENGTH_SHORT).show();
        }, 2000);
    }

    /**
     * With InitAdConfig.isOpenFlag set, the user picks between the rating dialog and the feedback
     * screen; without it, the feedback screen opens directly.
     */
    public void toComment() {
        if (InitAdConfig.isOpenFlag()) {
            SelectDialog.show(SetActivity.this, "温馨提示", "动动手给应用打个分吧！", "立即评价", (dialog, which) -> {
                EvaluateDialogUtil.showEvaluateDialog(SetActivity.this, null);
            }, "我要吐槽", (dialog, which) -> {
                startActivity(new Intent(SetActivity.this, FeedBackActivity.class));
            }).setCanCancel(true);
        } else {
            startActivity(new Intent(SetActivity.this, FeedBackActivity.class));
        }
    }
}
