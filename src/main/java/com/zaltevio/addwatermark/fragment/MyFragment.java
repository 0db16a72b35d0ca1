/*
 * Renders the user header and routes the rows to other screens. Everything shown comes from the
 * values ResponseUtils stores. showUser only reads them, while getUserInfo refreshes them from the
 * server and then calls showUser. Login starts LoginBaseActivity for a result, and
 * onActivityResult stores the returned token and fetches the user info. The header is redrawn on
 * each onResume, when the tab becomes visible, and after each user info answer.
 */
package com.zaltevio.addwatermark.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zaltevio.addwatermark.R;
import com.zaltevio.addwatermark.activity.RechargeActivity;
import com.zaltevio.addwatermark.activity.SetActivity;
import com.zaltevio.addwatermark.activity.SetupActivity;
import com.zaltevio.addwatermark.base.system.StatusBarUtil;
import com.zaltevio.addwatermark.bean.ResponseUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqUser;
import com.zsxf.framework.bean.resp.RespUserInfoBean;
import com.zsxf.framework.request.RequestGetUserInfo;
import com.zsxf.framework.ui.LoginBaseActivity;

import okhttp3.Call;

/**
 * The "my" tab: the user header (avatar, name, member state) and the rows to the membership,
 * settings and about screens.
 */
public class MyFragment extends Fragment implements View.OnClickListener {
    /**
     * The views stay null until onCreateView; showUser checks mName to skip drawing before then.
     */
    private ImageView mAvatar;
    private TextView mName;
    private TextView mVipState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        // Padded by the status bar height, since the screens draw under the status bar.
        StatusBarUtil.setMyBarHeight(view.findViewById(R.id.my_header), getContext());
        mAvatar = view.findViewById(R.id.my_avatar);
        mName = view.findViewById(R.id.my_name);
        mVipState = view.findViewById(R.id.my_vip_state);
        view.findViewById(R.id.my_header).setOnClickListener(this);
        view.findViewById(R.id.my_line_vip).setOnClickListener(this);
        view.findViewById(R.id.my_line_set).setOnClickListener(this);
        view.findViewById(R.id.my_line_about).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Settings and about can log out, and the membership screen can change the member state.
        showUser();
    }

    /**
     * Switching to this tab does not run onResume, and the home tab's login stores no name or
     * avatar: fetch them here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Logged in: refresh from the server, which redraws when the answer comes. Logged out:
            // redraw from what is stored.
            if (ResponseUtils.isLogin()) {
                getUserInfo();
            } else {
                showUser();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_header:
                // A tap on the header while logged in does nothing.
                if (!ResponseUtils.isLogin()) {
                    authLogin();
                }
                break;
            case R.id.my_line_vip:
                startActivity(new Intent(getActivity(), RechargeActivity.class));
                break;
            case R.id.my_line_set:
                startActivity(new Intent(getActivity(), SetActivity.class));
                break;
            case R.id.my_line_about:
                startActivity(new Intent(getActivity(), SetupActivity.class));
                break;
            default:
                break;
        }
    }

    private void showUser() {
        // setUserVisibleHint can run before onCreateView, when the views do not exist yet.
        if (mName == null) {
            return;
        }
        boolean login = ResponseUtils.isLogin();
        String avatar = ResponseUtils.getUserAvatar();
        // Logged out shows the prompt text instead of any stored name.
        mName.setText(login ? ResponseUtils.getUserName() : "请登录账号");
        // The stored avatar is used only while logged in and non-empty; otherwise the bundled
        // default image is shown.
        if (login && !StringUtils.isEmpty(avatar)) {
            Glide.with(mAvatar).load(avatar).fitCenter().into(mAvatar);
        } else {
            mAvatar.setImageResource(R.mipmap.default_avatar);
        }
        // Checked apart from the login state, so the member line follows whatever
        // ResponseUtils.isVipUser reports. The day count goes in through %s, so 30 gives
        // 会员到期时间还剩30天.
        if (ResponseUtils.isVipUser()) {
            mVipState.setText(String.format("会员到期时间还剩%s天", ResponseUtils.getExpiresDateDays()));
        } else {
            mVipState.setText("未开通会员");
        }
    }

    /**
     * The same login request as IndexFragment.authLogin: 2457 must match onActivityResult.
     */
    public void authLogin() {
        Intent intent = new Intent(getContext(), LoginBaseActivity.class);
        intent.putExtra("myAppId", "addmake");
        intent.putExtra("requestCode", 2457);
        intent.putExtra("resultKey", "resultKey");
        // Falls back to "Umeng" when no channel number is stored.
        intent.putExtra("channelNo", SPUtils.getInstance().getString("app_channel_no", "Umeng"));
        intent.putExtra("appVersion", "1.0.4");
        intent.putExtra("platform", "android");
        // Started from the fragment, so the result returns to this fragment's onActivityResult.
        startActivityForResult(intent, 2457);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with no data are ignored. An empty token leaves the login state unchanged.
        if (requestCode == 2457 && data != null) {
            String token = data.getStringExtra("resultKey");
            if (!StringUtils.isEmpty(token)) {
                // The new token must be stored before getUserInfo, which reads it when building
                // its request.
                ResponseUtils.setUserToken(token);
                getUserInfo();
            }
        }
    }

    /**
     * As IndexFragment's, but it also stores name and avatar, and shows them once the answer arrives.
     */
    private void getUserInfo() {
        ReqUser req = new ReqUser();
        req.setAppId("addmake");
        req.setToken(ResponseUtils.getUserToken());
        RequestGetUserInfo.getUserInfo(req, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Any request failure clears the login through ResponseUtils.loginOut and redraws
                // the logged-out header.
                ResponseUtils.loginOut();
                showUser();
            }

            @Override
            public void onResponse(String response, int id) {
                String realResponse = ResponseBaseUtils.getRealResponse(response);
                // A reply that is not a success leaves the stored values and the header as they
                // were.
                if (ResponseUtils.isSuccess(realResponse)) {
                    RespUserInfoBean.UserInfo data = new Gson().fromJson(realResponse, RespUserInfoBean.class).getData();
                    // All four values are stored before showUser reads them back.
                    ResponseUtils.setUserType(data.getUserType());
                    ResponseUtils.setExpiresDate(data.getEndDate());
                    ResponseUtils.setUserName(data.getUserName());
                    ResponseUtils.setUserAvatar(data.getAvatar());
                    showUser();
                }
            }
        });
    }
}
