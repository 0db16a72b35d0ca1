/*
 * Runs the home screen. It lets the user pick one image and hands its path to either the
 * logo-adding or the logo-removing editor. Before that, it checks a pay flag, the login state and
 * a stored remaining count. The count is kept in SPUtils under "cube" (with "funcId" beside it).
 * getCubeData writes it after a server query, while initView and onClick read it. The number label
 * shows the count only for logged-in non-VIP users. Login starts in authLogin and returns in
 * onActivityResult, which stores the token and then asks for user info and a fresh count.
 * setUserVisibleHint refreshes or clears the count each time the page becomes visible.
 */
package com.zaltevio.addwatermark.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zaltevio.addwatermark.R;
import com.zaltevio.addwatermark.activity.ImageAddLogoHandlerActivity;
import com.zaltevio.addwatermark.activity.ImageRemoveLogoHandlerActivity;
import com.zaltevio.addwatermark.activity.RechargeActivity;
import com.zaltevio.addwatermark.base.GlideEngine;
import com.zaltevio.addwatermark.base.system.StatusBarUtil;
import com.zaltevio.addwatermark.bean.ResponseUtils;
import com.zaltevio.addwatermark.config.InitAdConfig;
import com.zaltevio.addwatermark.util.PermissionUtilss;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqUser;
import com.zsxf.framework.bean.req.ReqUserFuction;
import com.zsxf.framework.bean.resp.RespReqUserFuctionBean;
import com.zsxf.framework.bean.resp.RespUserInfoBean;
import com.zsxf.framework.request.RequestGetUserInfo;
import com.zsxf.framework.request.RequestUserFuction;
import com.zsxf.framework.ui.LoginBaseActivity;

import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;

public class IndexFragment extends Fragment implements View.OnClickListener{

    /**
     * Reassigned on every initView, so the picker callbacks in imageHandler use the activity that
     * holds this fragment's current view.
     */
    private Activity activity;
    private Context context;
    private PromptDialog promptDialog;
    private SuperTextView mPhotoAdd;
    private SuperTextView mPhoto2Add;
    private SuperTextView mPhotoRemove;
    private RoundedImageView mVipIndex;
    /**
     * Remaining-count label; null until initView runs.
     */
    private TextView number;
    private String TAG = "IndexFragment";
    /**
     * Becomes true only at the end of initView. Until then number is null, so every access to
     * number is guarded by this field.
     */
    private boolean viewCreated = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to container, because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_index, container, false);

        // Bar styling is applied to the host activity each time the view is created.
        StatusBarUtil.setNavbarColor(this.getActivity());
        StatusBarUtil.setStatusBar(this.getActivity(), R.color.color_00000000);
        initView(view);
        return view;
    }

    /**
     * Caches context and activity, wires the three action buttons and the VIP banner to onClick,
     * then sets up the count label.
     */
    private void initView(View view){
        context = getContext();
        activity = getActivity();

        promptDialog = new PromptDialog(getActivity());
        StatusBarUtil.setMyBarHeight(view.findViewById(R.id.my_topbar),getContext());
        mPhotoAdd = view.findViewById(R.id.add_photo);
        mPhotoAdd.setOnClickListener(this);
        mPhoto2Add = view.findViewById(R.id.add_photo2);
        mPhoto2Add.setOnClickListener(this);
        mPhotoRemove = view.findViewById(R.id.remove_photo);
        mPhotoRemove.setOnClickListener(this);

        mVipIndex = view.findViewById(R.id.index_vip);
        mVipIndex.setOnClickListener(this);
        number = view.findViewById(R.id.number);

        // The label shows only for a logged-in non-VIP user, using the last stored "cube" value or
        // 0 if none was stored. For example, a stored 3 makes the label end in 3.
        if (!ResponseUtils.isVipUser() && ResponseUtils.isLogin()) {
            number.setVisibility(View.VISIBLE);
            long cube = SPUtils.getInstance().getLong("cube", 0);
            number.setText("剩余次数：" + cube);
        } else {
            number.setVisibility(View.GONE);
        }
        // Set last, so any code checking viewCreated sees true only after number has been found.
        viewCreated = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.index_vip:
                startActivity(new Intent(getActivity(), RechargeActivity.class));
                break;
            case R.id.add_photo:
            case R.id.add_photo2:
              // Charging applies only when the pay flag is on and the user is not VIP; otherwise
              // the editor opens with no login or count check. A charged user must be logged in
              // and have a stored count above 0. A stored count of 0 or less sends them to
              // RechargeActivity instead.
              if (InitAdConfig.isOpenPayFlag() && !ResponseUtils.isVipUser()) {
                  if (ResponseUtils.isLogin()) {
                      long cube = SPUtils.getInstance().getLong("cube");
                      if (cube <= 0) {
                          startActivity(new Intent(getContext(), RechargeActivity.class));
                      } else {
                          imageHandler(ImageAddLogoHandlerActivity.class);
                      }
                  } else {
                      authLogin();
                  }
              } else {
                  imageHandler(ImageAddLogoHandlerActivity.class);
              }
                break;
            case R.id.remove_photo:
                // Same gate as the add buttons, leading to the removal editor instead.
                if (InitAdConfig.isOpenPayFlag() && !ResponseUtils.isVipUser()) {
                    if (ResponseUtils.isLogin()) {
                        long cube = SPUtils.getInstance().getLong("cube");
                        if (cube <= 0) {
                            startActivity(new Intent(getContext(), RechargeActivity.class));
                        } else {
                            imageHandler(ImageRemoveLogoHandlerActivity.class);
                        }
                    } else {
                        authLogin();
                    }
                } else {
                    imageHandler(ImageRemoveLogoHandlerActivity.class);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks for storage and camera permissions, then opens a single-image gallery. The picked
     * file's real path goes to the activity class clzz, with type "1".
     */
    private void imageHandler(final Class clzz) {
        try {
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA};
            // Uses the field activity, so initView must have run first. The key "denied_storage"
            // and the true flag are passed to PermissionUtilss as they stand.
            PermissionUtilss.check(activity,"当前功能需要访问媒体储存，相机权限，用于访问本地图片以及拍照功能，是否申请？",
                    permissions, "denied_storage",
                    true,
                    new PermissionUtilss.PermissionListener() {
                        @Override
                        public void allow(boolean allow) {
                            if (allow) {
                                // One image at most, shown three per row, loaded through
                                // GlideEngine.
                                PictureSelector.create(activity)
                                        .openGallery(PictureMimeType.ofImage())
                                        .loadImageEngine(GlideEngine.createGlideEngine())
                                        .maxSelectNum(1)
                                        .imageSpanCount(3)
                                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                                            @Override
                                            public void onResult(List<LocalMedia> result) {
                                                // A null class or an empty result starts nothing.
                                                // Only the first entry is read, which with
                                                // maxSelectNum(1) is the whole selection.
                                                if (clzz != null) {
                                                    if (result!=null&&result.size()>0){
                                                        Intent intent = new Intent(activity,clzz);
                                                        intent.putExtra("data",result.get(0).getRealPath());
                                                        intent.putExtra("type","1");
                                                        startActivity(intent);
                                                    }
                                                }
                                            }
                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                            }
                        }
                    });
        } catch (Exception e) {
            // Any exception from the permission check or the picker setup is only printed, so the
            // click then has no visible effect.
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause: " );
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart: " );
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: " );
        // mVipIndex is null before initView. The banner's visibility follows the pay flag, read
        // again on every resume.
        if (mVipIndex != null) {
            if (InitAdConfig.isOpenPayFlag()) {
                mVipIndex.setVisibility(View.VISIBLE);
            } else {
                mVipIndex.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This can be called before onCreateView. That is why mVipIndex is null-checked and the count
     * label is touched only through viewCreated.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible does work; becoming hidden changes nothing.
        if (isVisibleToUser) {
            if (mVipIndex != null) {
                if (InitAdConfig.isOpenPayFlag()) {
                    mVipIndex.setVisibility(View.VISIBLE);
                } else {
                    mVipIndex.setVisibility(View.GONE);
                }
            }
            Log.e(TAG, "isVisibleToUser: " );
            // A logged-in user gets a fresh count request. The label is updated with its reply
            // only if the view already existed when the request was made.
            if (ResponseUtils.isLogin()) {
                getCubeData(viewCreated);
            } else {
                // Without braces, viewCreated guards only the next line. The stored count and funcId are
                // reset to 0 for a logged-out user even before the view exists.
                if (viewCreated)
                number.setVisibility(View.GONE);
                // stored as long, matching the getLong reads elsewhere
                SPUtils.getInstance().put("cube", 0L);
                SPUtils.getInstance().put("funcId", 0L);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the shared login screen with app id, version, platform and channel extras. The channel
     * falls back to "Umeng" when no "app_channel_no" is stored.
     */
    public void authLogin(){
        Intent intent = new Intent(getContext(), LoginBaseActivity.class);
        intent.putExtra("myAppId", "addmake");
        intent.putExtra("requestCode", 2457);
        intent.putExtra("resultKey", "resultKey");
        intent.putExtra("channelNo", SPUtils.getInstance().getString("app_channel_no","Umeng"));
        intent.putExtra("appVersion", "1.0.4");
        intent.putExtra("platform", "android");
        // The request code 2457 must match the one checked in onActivityResult, which reads the
        // token from the "resultKey" extra.
        startActivityForResult(intent,2457);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked: any return with data and a non-empty "resultKey" token
        // counts as a login.
        if (requestCode == 2457 && data != null) {
            try {
                String token = data.getStringExtra("resultKey");
                if (!StringUtils.isEmpty(token)) {
                    // Stored first, because getUserInfo and getCubeData both read the token back
                    // through ResponseUtils.
                    ResponseUtils.setUserToken(token);
                    getUserInfo();
                    // Passes the current viewCreated, so the label is updated only if the view has
                    // already been created.
                    getCubeData(viewCreated);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server for the logged-in user's type and end date and saves both through
     * ResponseUtils. It does nothing when no one is logged in.
     */
    private void getUserInfo() {
        try {
            if (ResponseUtils.isLogin()) {
                ReqUser req = new ReqUser();
                req.setAppId("addmake");
                req.setToken(ResponseUtils.getUserToken());
                RequestGetUserInfo.getUserInfo(req, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any network error logs the user out.
                        ResponseUtils.loginOut();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        String realResponse = ResponseBaseUtils.getRealResponse(response);
                        boolean success = ResponseUtils.isSuccess(realResponse);
                        // A reply that is not a success leaves the saved type and end date
                        // unchanged.
                        if (success) {
                            Gson gson = new Gson();
                            RespUserInfoBean respUserInfoBean = gson.fromJson(realResponse, RespUserInfoBean.class);
                            RespUserInfoBean.UserInfo data = respUserInfoBean.getData();
                            ResponseUtils.setUserType(data.getUserType());
                            ResponseUtils.setExpiresDate(data.getEndDate());
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the "cube" product record and stores the remaining count (maxNum minus
     * useNum) under "cube" and the record id under "funcId".
     */
    private void getCubeData(boolean viewCreated) {
        try {
            ReqUserFuction reqUserFuction = new ReqUserFuction();
            reqUserFuction.setAppId("addmake");
            reqUserFuction.setToken(ResponseUtils.getUserToken());
            reqUserFuction.setProductCode("cube");

            RequestUserFuction.getUserFunction(reqUserFuction, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // A network error only logs, leaving the stored count and id as they were.
                    Log.d(TAG, "TAG 网络错误:" + e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    // Both start at 0, so a reply that is not a success overwrites the stored
                    // values with 0. That blocks the charged actions in onClick until a later
                    // refresh. For example, maxNum 10 and useNum 7 store and show a count of 3.
                    long cube = 0;
                    long funcId = 0;
                    String realResponse = ResponseBaseUtils.getRealResponse(response);
                    boolean success = ResponseUtils.isSuccess(realResponse);
                    if (success) {
                        Gson gson = new Gson();
                        RespReqUserFuctionBean respReqUserFuctionBean = gson.fromJson(realResponse, RespReqUserFuctionBean.class);
                        cube = respReqUserFuctionBean.getData().getMaxNum() - respReqUserFuctionBean.getData().getUseNum();
                        funcId = respReqUserFuctionBean.getData().getId();
                    }
                    SPUtils.getInstance().put("cube", cube);
                    SPUtils.getInstance().put("funcId", funcId);
                    // This is the parameter captured when the request was made, not the field's
                    // value when the reply arrives.
                    if (viewCreated) {
                        // Reads VIP state at reply time: a VIP user gets the label hidden even
                        // though the count was still stored.
                        if (!ResponseUtils.isVipUser()) {
                            number.setVisibility(View.VISIBLE);
                            number.setText("剩余次数：" + cube);
                        } else {
                            number.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
