/*
 * Shows the repaired image from the "img_url" extra with Glide. The save button asks for storage
 * permission through XPermission. When permission is granted, XPopupUtils loads the same URL with
 * a Glide-based loader and saves it to the album. The back icon and the system Back key both
 * finish the screen with the shared-element transition.
 */
package com.zaltevio.addwatermark.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.util.SmartGlideImageLoader;
import com.lxj.xpopup.util.XPermission;
import com.lxj.xpopup.util.XPopupUtils;
import com.zaltevio.addwatermark.R;
import com.zaltevio.addwatermark.base.system.StatusBarUtil;

import me.leefeng.promptlibrary.PromptDialog;

public class ImageRemoveResultActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG = "ImageAddLogoHandlerActivity";

    private ImageView ivBack;
    private TextView tvSave;
    private Activity activity;
    private Context context;
    private PromptDialog promptDialog;
    private String img_url;
    private String filePath;
    private ImageView imgLoader;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_result);
        StatusBarUtil.setNavbarColor(this);
        StatusBarUtil.setStatusBar(this, R.color.color_FFFFFF);
        activity = this;
        context = this;
        promptDialog = new PromptDialog(this);
        initView();
    }

    private void initView() {
        StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar),this);
        imgLoader = findViewById(R.id.img_loader);
        tvSave = findViewById(R.id.tv_save);
        tvSave.setOnClickListener(this);

        // Remote URL handed over by ImageRemoveLogoHandlerActivity. Display and saving both read
        // this same value.
        img_url = getIntent().getStringExtra("img_url");
        Glide.with(context).load(img_url).into(imgLoader);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                supportFinishAfterTransition();
                break;
            case R.id.tv_save:
                // Each tap requests the STORAGE permission group again. The save happens only in
                // onGranted, so a denial saves nothing.
                XPermission.create(this, "STORAGE").callback(new XPermission.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // SmartGlideImageLoader is given R.mipmap.ic_launcher as its image
                        // resource. The bitmap is fetched from img_url again rather than taken
                        // from the ImageView.
                        XPopupUtils.saveBmpToAlbum(ImageRemoveResultActivity.this,new SmartGlideImageLoader(R.mipmap.ic_launcher),img_url);
                    }

                    @Override
                    public void onDenied() {

                    }
                }).request();
                break;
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
