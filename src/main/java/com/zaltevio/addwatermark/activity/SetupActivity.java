/*
 * Runs a second settings screen with rows for clearing the cache, checking for updates, deleting
 * the account, logging out and rating, plus an on/off switch saved in preferences. onClick
 * dispatches on view ID. The delete and logout rows show only when logged in. The logout row
 * reaches loginOut after a confirm dialog, and the delete row reaches it only after the server
 * confirms the deletion. loginOut clears the login, marks user data for update, hides those rows
 * and revokes the WEIXIN authorization while the screen stays open. The back arrow and the back
 * key both close through supportFinishAfterTransition.
 */
package com.zaltevio.addwatermark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPUtils;
import com.kongzue.dialog.v2.SelectDialog;
import com.zaltevio.addwatermark.R;
import com.zaltevio.addwatermark.base.system.StatusBarUtil;
import com.zaltevio.addwatermark.bean.ResponseUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqUser;
import com.zsxf.framework.bean.req.ReqVersion;
import com.zsxf.framework.component.EvaluateDialogUtil;
import com.zsxf.framework.request.RequestGetUserInfo;
import com.zsxf.framework.util.UpdateChecker;

import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;

public class SetupActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Used only as the log tag in loginOut's authorization callbacks.
     */
    private String TAG = "AboutActivity";
    private ImageView ivBack;
    private LinearLayout my_line_clear;
    private LinearLayout my_line_update;
    private LinearLayout my_line_logoff;
    private LinearLayout my_line_loginout;
    private TextView about_app_version;
    private PromptDialog promptDialog;
    private LinearLayout my_line_evaluate;
    private Switch mSwitchSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        StatusBarUtil.setNavbarColor(this);
        StatusBarUtil.setStatusBar(this, R.color.color_00000000);
        promptDialog = new PromptDialog(this);
        promptDialog.setViewAnimDuration(1000);
        initView();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar), this);
        my_line_clear = findViewById(R.id.my_line_clear);
        my_line_update = findViewById(R.id.my_line_update);
        my_line_logoff = findViewById(R.id.my_line_logoff);
        my_line_loginout = findViewById(R.id.my_line_loginout);
        about_app_version = findViewById(R.id.about_app_version);
        my_line_clear.setOnClickListener(this);
        my_line_update.setOnClickListener(this);
        my_line_logoff.setOnClickListener(this);
        my_line_loginout.setOnClickListener(this);
        my_line_logoff.setVisibility(View.GONE);
        my_line_loginout.setVisibility(View.GONE);
        // Both rows were hidden just above and are shown only for a logged-in user; the state is
        // read once, at creation.
        if (ResponseUtils.isLogin()) {
            my_line_logoff.setVisibility(View.VISIBLE);
            my_line_loginout.setVisibility(View.VISIBLE);
        } else {
            my_line_logoff.setVisibility(View.GONE);
            my_line_loginout.setVisibility(View.GONE);
        }
        about_app_version.setText("1.0.4");
        my_line_evaluate = findViewById(R.id.my_line_evaluate);
        my_line_evaluate.setOnClickListener(this);
        mSwitchSet = findViewById(R.id.set_switch);
        // The preference key switch defaults to true, so the switch starts on when nothing is
        // stored.
        mSwitchSet.setChecked(SPUtils.getInstance().getBoolean("switch", true));
        // Registered after setChecked, so loading the saved value does not write it back; each
        // later change, whether by the user or by code, is stored as a boolean.
        mSwitchSet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.getInstance().put("switch", isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // supportFinishAfterTransition plays an exit transition when one is set and
                // otherwise just finishes.
                supportFinishAfterTransition();
                break;
            case R.id.my_line_clear:
                // The loading dialog is replaced by the success message after 2000 ms, on a
                // handler bound to the main thread.
                promptDialog.showLoading("清理中...");
                Handler handler = new Handler();
                // 延迟提示
                handler.postDelayed(() -> {
                    promptDialog.showSuccess("清理成功");
                }, 2000);
                break;
            case R.id.my_line_update:
                checkUpdate();
                break;
            // The delete-account row asks the server to delete the account first; the logout row
            // only logs out here.
            case R.id.my_line_logoff:
                SelectDialog.show(SetupActivity.this, "温馨提示", "您确定要注销吗？", "确定", (dialog, which) -> {
                    logOff();
                }, "取消", (dialog, which) -> {

                }).setCanCancel(true);
                break;
            case R.id.my_line_loginout:
                tipLoginOut("您确定要退出吗？");
                break;
            case R.id.my_line_evaluate:
                // Opens the rating dialog directly, without the feedback choice SetActivity
                // offers.
                EvaluateDialogUtil.showEvaluateDialog(SetupActivity.this, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key closes the same way as the arrow, with no exit confirmation.
        supportFinishAfterTransition();
    }

    /**
     * 请求服务器(版本升级)
     */
    private void checkUpdate() {
        ReqVersion reqVersion = new ReqVersion();
        reqVersion.setAppId("addmake");
        reqVersion.setChannelNumber(SPUtils.getInstance().getString("app_channel_no", "Umeng"));
        reqVersion.setAppCode("1.0.4");
        reqVersion.setPackageName("com.zaltevio.addwatermark");
        // Same request as MainActivity's start-up check, but built with the three-argument
        // getInstance and run only when the user taps the update row.
        UpdateChecker.getInstance(this, reqVersion, true).checkForUpdates();
    }

    private void tipLoginOut(String message) {
        SelectDialog.show(SetupActivity.this, "温馨提示", message, "确定", (dialog, which) -> {
            loginOut();
        }, "取消", (dialog, which) -> {

        }).setCanCancel(true);
    }

    /**
     * Sends the account-deletion request, and logs out here only once the server confirms it.
     */
    private void logOff() {
        // The token read here is the one loginOut clears, so the request has to be built before
        // any local logout.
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
                // Only a confirmed success logs out locally; a network error or a refusal shows
                // 注销失败 and leaves the rows and the login as they are.
                if (ResponseUtils.isSuccess(ResponseBaseUtils.getRealResponse(response))) {
                    loginOut();
                } else {
                    promptDialog.showError("注销失败");
                }
            }
        });
    }

    public void loginOut() {
        ResponseUtils.loginOut();
        ResponseUtils.setUserDataUpdate("1");
        my_line_logoff.setVisibility(View.GONE);
        my_line_loginout.setVisibility(View.GONE);
        // Each revocation callback only logs the platform under TAG; the result changes nothing on
        // screen.
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.d(TAG, " onStart:" + share_media);
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Log.d(TAG, " onComplete:" + share_media);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Log.d(TAG, " onError:" + share_media);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Log.d(TAG, " onCancel:" + share_media);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK, so authorization flows started from this screen get
        // their activity results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
