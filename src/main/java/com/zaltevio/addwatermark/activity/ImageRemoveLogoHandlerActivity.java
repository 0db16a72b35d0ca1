/*
 * Lets the user mark one rectangle on a local image and sends it to a remote repair service. The
 * repaired result is then opened in ImageRemoveResultActivity. The image path arrives in the
 * "data" extra. DragScaleView reports the rectangle in screen units, and the activity converts it
 * to image pixels whenever the user lifts a finger. Tapping save is throttled to one accepted tap
 * per 3 seconds. It first records one use with the server, and only when that call responds does
 * it decrement the local "cube" count and call toRepair. toRepair then posts the Base64 image with
 * the rectangle.
 */
package com.zaltevio.addwatermark.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.interceptors.HttpLoggingInterceptor;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zaltevio.addwatermark.R;
import com.zaltevio.addwatermark.base.system.StatusBarUtil;
import com.zaltevio.addwatermark.bean.RepairBody;
import com.zaltevio.addwatermark.bean.RepairResponse;
import com.zaltevio.addwatermark.bean.ResponseUtils;
import com.zaltevio.addwatermark.request.AppService;
import com.zaltevio.addwatermark.util.Base64Util;
import com.zaltevio.addwatermark.utils.FileUtil;
import com.zaltevio.addwatermark.widget.DragScaleView;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqUserFuction;
import com.zsxf.framework.request.RequestUserFuction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ImageRemoveLogoHandlerActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG = "ImageAddLogoHandlerActivity";

    private ImageView ivBack;
    private TextView tvSave;
    private Activity activity;
    private Context context;
    private PromptDialog promptDialog;
    private String data;
    public final static int GALLERY_REQUEST_CODE_CROP = 4;
    private String selectCutPath;


    private DragScaleView       mRectangle;
    private String              filePath;
    private String              color;
    private float               selectTextSize    = 20;
    private String inputValue = "";
    private ImageView imgLoader;

    /**
     * Repair rectangle in source-image pixels, read by toRepair. These fields are overwritten
     * every time the user releases the drag rectangle.
     */
    private int height = 0;
    private int width = 0;
    private int startX = 0;
    private int startY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_move_logo);
        StatusBarUtil.setNavbarColor(this);
        StatusBarUtil.setStatusBar(this, R.color.color_FFFFFF);
        activity = this;
        context = this;
        // The intro dialog appears unless the "check" preference is true. Its checkbox writes that
        // preference.
        if(!SPUtils.getInstance().getBoolean("check")){
            showDialog();
        }

        promptDialog = new PromptDialog(this);
        initView();
    }

    private void initView() {
        StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar),this);
        imgLoader = findViewById(R.id.img_loader);
        tvSave = findViewById(R.id.tv_save);
        tvSave.setOnClickListener(this);

        // "data" is a local file path. It is used for display here, for the size probe below and
        // for the bytes uploaded in toRepair.
        data = getIntent().getStringExtra("data");
        Glide.with(context).load(data).into(imgLoader);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        mRectangle = findViewById(R.id.rectangle);
        mRectangle.setClickable(true);
        mRectangle.setSelected(true);
        mRectangle.setClipBounds(imgLoader.getClipBounds());

        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(data, options);
        int srcWidth  = options.outWidth;
        int srcHeight = options.outHeight;
        // Ratio of image pixels to display pixels across the width. For example, a 3000-px-wide
        // image on a 1080-px display gives about 2.78, so a 540-unit cut width becomes about 1500
        // image pixels.
        float scaleValue = (float)srcWidth / (getWindowManager().getDefaultDisplay().getWidth());
        //根据获取到的模版框值 再传入裁剪功能
        width = mRectangle.getMeasuredWidth();
        height = mRectangle.getMeasuredHeight();
        startX = (int) mRectangle.getX();
        startY = (int) mRectangle.getY();
        // On each release, the cut size and top-left corner are multiplied by scaleValue and
        // truncated to int. For example, a top-left of (100, 200) at scale 2.5 gives startX 250
        // and startY 500.
        mRectangle.setOnUpListener(()-> {
            width  = (int)(mRectangle.getCutWidth () * scaleValue);
            height = (int)(mRectangle.getCutHeight() * scaleValue);
            startX = (int)(mRectangle.getLeftTopLocation()[0] * scaleValue);
            startY = (int)(mRectangle.getLeftTopLocation()[1] * scaleValue);
        });
    }

    /**
     * Modal notice that can only be closed with its OK button, since touches outside are ignored.
     */
    private void showDialog() {
        Dialog dialog = new Dialog(context);
        View view = View.inflate(context, R.layout.custom_dialog, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        //设置弹出位置
        window.setGravity(Gravity.CENTER);
        //设置弹出动画
        window.setWindowAnimations(R.style.mypopwindow_anim_style);
        window.setBackgroundDrawableResource(R.drawable.bg_remove_dialog);
        dialog.setCanceledOnTouchOutside(false);
        //设置对话框大小
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialog.findViewById(R.id.btn_dialog_custom_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        CheckBox check = view.findViewById(R.id.check);
        // The preference is written on every toggle, not on OK. Ticking the box therefore hides
        // the dialog on later launches, and unticking it brings the dialog back.
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.getInstance().put("check",isChecked);
            }
        });

    }




    /**
     * Builds a Retrofit client with full-body logging for each call. It uploads the whole image as
     * Base64 together with the current rectangle, then reacts asynchronously to the service's
     * reply.
     */
    private void toRepair() {
        try {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(httpLoggingInterceptor);
            // The base URL comes from the "app.repair.url" preference, falling back to the
            // built-in default when it is unset.
            AppService appService = new Retrofit.Builder()
                    .baseUrl(SPUtils.getInstance().getString("app.repair.url", "https://picupapi.tukeli.net"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(builder.build())
                    .build().create(AppService.class);
            RepairBody body = new RepairBody();
            // An IOException while reading the file skips the request and jumps to the failure
            // toast at the end.
            byte[] bytes =  FileUtil.readFileByBytes(data);
            String img64Str = Base64Util.encode(bytes);
            // Exactly one rectangle is sent. It uses whatever width, height, startX and startY
            // hold at this moment.
            List<RepairBody.RectanglesDTO> listDTO = new ArrayList<>();
            RepairBody.RectanglesDTO dto = new RepairBody.RectanglesDTO();
            dto.setHeight(height);
            dto.setWidth(width);
            dto.setX(startX);
            dto.setY(startY);
            listDTO.add(dto);
            body.setBase64(img64Str);
            body.setRectangles(listDTO);
            Log.d(TAG,"img64Str===========: $img64Str");
            Call<RepairResponse> repairCall = appService.toRepair(body);
            repairCall.enqueue(new Callback<RepairResponse>() {
                @Override
                public void onResponse(Call<RepairResponse> call, Response<RepairResponse> response) {
                    LogUtils.json(response.body());
                    Log.d("eeeeeeeeeee",new Gson().toJson(response.body()));
                    // A null body produces no toast and no navigation. Otherwise an empty image
                    // URL counts as failure.
                    if (response.body() != null) {
                        if(StringUtils.isEmpty(response.body().getData().getImageUrl())){
                            ToastUtils.showShort("修复失败");
                        }else{
                            ToastUtils.showShort("修复成功");
                            // Hands the repaired image URL to the result screen and finishes this
                            // screen, so Back from the result does not return here.
                            Intent intent = new Intent(activity, ImageRemoveResultActivity.class);
                            intent.putExtra("img_url",response.body().getData().getImageUrl());
                            startActivity(intent);
                            finish();
                        }
                    }
                }

                @Override
                public void onFailure(Call<RepairResponse> call, Throwable t) {
                    ToastUtils.showShort("修复失败");
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showShort("修复失败");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                supportFinishAfterTransition();
                break;
            case R.id.tv_save:
                // Blocks repeated taps so one quick double tap cannot charge two uses or send two
                // repairs.
                if(isFastClick()){
                    ToastUtils.showShort("点击速度过快");
                }else{
                    recordUseAndRepair();
                }
                break;
        }
    }

    /**
     * Static, so the throttle is shared by all instances. Because it starts at class-load time, a
     * tap within 3 seconds of the class loading is also rejected.
     */
    private static long lastClickTime = System.currentTimeMillis();  // 上次点击的时间

    //扣量速度
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 3000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    /**
     * Charges one use of the function identified by the stored "funcId" for the current token. The
     * repair starts only from the success callback, so the charge request always comes before the
     * upload.
     */
    private void recordUseAndRepair() {
        try {
            ReqUserFuction reqUserFuction = new ReqUserFuction();
            reqUserFuction.setAppId("addmake");
            reqUserFuction.setToken(ResponseUtils.getUserToken());
            reqUserFuction.setFuncId(SPUtils.getInstance().getLong("funcId"));
            reqUserFuction.setUseNum(1);
            RequestUserFuction.editUseNum(reqUserFuction, new StringCallback() {
                @Override
                public void onError(okhttp3.Call call, Exception e, int i) {
                    // A network error only logs. No repair runs and the local count stays
                    // unchanged.
                    Log.d(TAG, "TAG 网络错误:" + e.getMessage());
                }

                @Override
                public void onResponse(String s, int i) {
                    // Decrements the locally stored count by one, for example from 5 to 4, before
                    // starting the repair. The repair's own outcome does not undo the decrement.
                    SPUtils.getInstance().put("cube",SPUtils.getInstance().getLong("cube")  - 1);
                    toRepair();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
