/*
 * Lets the user stamp a picture with tiled, half-transparent image or text watermarks and then
 * save the result to the gallery; the picture arrives as the "data" intent extra and Glide shows
 * it. Each watermark is built by WatermarkBuilder from imgLoader's current picture and written
 * back into imgLoader, so the view holds the working image and each new watermark is drawn over
 * the earlier ones. An image logo comes from the picker; when its path is not a plain file path it
 * goes through the system crop screen first and returns through onActivityResult. Saving runs in
 * order: a permission check, a usage report to the server, and only on the server's response the
 * export through downImg and saveBitmap.
 */
package com.zaltevio.addwatermark.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.zaltevio.addwatermark.R;
import com.zaltevio.addwatermark.adapter.ColorListAdapter;
import com.zaltevio.addwatermark.base.GlideEngine;
import com.zaltevio.addwatermark.base.system.StatusBarUtil;
import com.zaltevio.addwatermark.bean.ColorBean;
import com.zaltevio.addwatermark.bean.ResponseUtils;
import com.zaltevio.addwatermark.util.BitmapUtils;
import com.zaltevio.addwatermark.util.EmptyUtils;
import com.watermark.androidwm.WatermarkBuilder;
import com.watermark.androidwm.bean.WatermarkImage;
import com.watermark.androidwm.bean.WatermarkPosition;
import com.watermark.androidwm.bean.WatermarkText;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqUserFuction;
import com.zsxf.framework.request.RequestUserFuction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;

/**
 * 加图片加logo 处理界面
 */
public class ImageAddLogoHandlerActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_add_pic;
    private ImageView imgLoader;
    private TextView tv_add_text;
    private ImageView iv_back;
    private TextView tvSave;
    private PromptDialog promptDialog;
    /**
     * Path of the most recently saved image, set only by saveBitmap after a successful write.
     */
    private String filePath;
    /**
     * Real file path of the last picked picture, cleared before each pick; onActivityResult falls
     * back to it when the crop screen returns no bitmap.
     */
    private String selectCutPath;
    /**
     * Text watermark size. It starts at 20 to match the seek bar's initial progress in showDialog,
     * and the listener only ever stores whole numbers here.
     */
    private float selectTextSize = 20f;


    /**
     * Request code that routes the crop screen's result to onActivityResult; doCropPhoto also
     * passes it when it calls onActivityResult itself.
     */
    public static final int GALLERY_REQUEST_CODE_CROP = 4;
    private String TAG = "ImageAddLogoHandlerActivity";
    private String inputValue = "";
    /**
     * Color string passed to Color.parseColor on submit; reset to the first palette entry each
     * time the text dialog opens.
     */
    private String color;
    private Context context;
    private Activity activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_add_logo);
        StatusBarUtil.setNavbarColor(this); // 设置虚拟导航栏
        StatusBarUtil.setStatusBar(this, R.color.color_FFFFFF); //设置 顶部状态栏

        activity = this;
        context = this;
        promptDialog = new PromptDialog(this);
        initView();
    }

    private void initView() {
        StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar), this);

        imgLoader = findViewById(R.id.img_loader);
        tvSave = findViewById(R.id.tv_save);
        tvSave.setOnClickListener(this);

        // The extra may be missing or fail to load; a failure is only logged, and the screen still
        // opens with an empty image.
        try {
            String data = getIntent().getStringExtra("data");
            Log.d(TAG, "data= " + data);
            //加载图片资源
            Glide.with(this)
                    .load(data)
                    .into(imgLoader);
        } catch (Exception e) {
            Log.e(TAG, "error= " + e.getMessage());
            e.printStackTrace();
        }
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_add_pic = findViewById(R.id.tv_add_pic);
        tv_add_text = findViewById(R.id.tv_add_text);

        //设置监听
        tv_add_pic.setOnClickListener(this);
        tv_add_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // supportFinishAfterTransition plays any shared-element exit transition before
                // closing, and the back key takes the same route.
                supportFinishAfterTransition();
                break;
            case R.id.tv_save:
                // Storage permission must be held before any export; without it this tap only
                // shows the permission request and saves nothing.
                if (hasPermisson()) {
                    recordUseAndSave();
                } else {
                    requestPermission();
                }
                break;
            case R.id.tv_add_pic:
                addPicToImageView();
                break;
            case R.id.tv_add_text:
                showDialog();
                break;
        }
    }

    /**
     * Reports one use of the feature to the server, identified by the funcId stored in SPUtils.
     * Saving happens only inside onResponse, so a network error is logged and the image stays
     * unsaved.
     */
    private void recordUseAndSave() {
        try {
            ReqUserFuction requestBody=new ReqUserFuction();
            requestBody.setAppId("YOUR_APP_ID");
            requestBody.setToken(ResponseUtils.getUserToken());
            requestBody.setFuncId(SPUtils.getInstance().getLong("funcId"));
            requestBody.setUseNum(1);
            RequestUserFuction.editUseNum(requestBody, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.d(TAG, "TAG 网络错误:" + e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    // The locally stored "cube" count drops by one for each successful report,
                    // e.g. 5 becomes 4, before the image is exported.
                    long cube = SPUtils.getInstance().getLong("cube");
                    SPUtils.getInstance().put("cube", cube - 1);
                    //执行
                    toSave();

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

    private void addPicToImageView() {
        try {
            // Cleared so that a cancelled or failed pick cannot leave an older path behind for
            // onActivityResult to reuse.
            selectCutPath = null;
            //打开相册
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .maxSelectNum(1)
                    .imageSpanCount(3)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            // maxSelectNum(1) allows only one pick, so the first entry is the
                            // chosen image; the code relies on the list holding at least one item.
                            String path = result.get(0).getPath();
                            String realPath = result.get(0).getRealPath();
                            Uri imagePath = Uri.parse(path);
                            selectCutPath = result.get(0).getRealPath();
                            Log.i(TAG, "onResult imagePath " + path);
                            Log.i(TAG, "onResult realPath " + result.get(0).getRealPath());
                            Log.i(TAG, "onResult selectCutPath" + selectCutPath);
                            // When path and real path match, the pick is an ordinary file that can
                            // be decoded directly; otherwise the path is parsed as a Uri and sent
                            // to the crop screen.
                            if (EmptyUtils.isNotEmpty(path) && path.equals(realPath)) {
                                Bitmap photo = BitmapUtils.getBitmapFromFilePath(result.get(0).getRealPath());
                                WatermarkImage watermarkImage = new WatermarkImage(photo);
                                // Every image logo uses these settings: origin position, 30 degree
                                // rotation, alpha 125 of 255 (about half opaque) and tile mode, so
                                // it repeats across the whole picture.
                                WatermarkPosition canvasPosition = new WatermarkPosition(0, 0, 30);
                                watermarkImage.setImageAlpha(125);
                                watermarkImage.setPosition(canvasPosition);
                                // create takes imgLoader's current picture as the background, so
                                // the logo is tiled over everything added so far and the output
                                // replaces the view's image.
                                WatermarkBuilder
                                        .create(context, imgLoader)
                                        .loadWatermarkImage(watermarkImage)
                                        .setTileMode(true)
                                        .getWatermark()
                                        .setToImageView(imgLoader);


                            } else{
                                //方式二 裁剪
                                doCropPhoto(imagePath);
                            }

                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    // 裁剪相册
    protected void doCropPhoto(Uri uri) {
        // 打开裁剪图片页面
        Intent intent = getCropImageIntent(uri);
        try {
            // When no app handles the crop action, onActivityResult is called directly with
            // RESULT_CANCELED and null data, which makes it use the uncropped file at
            // selectCutPath.
            startActivityForResult(intent, GALLERY_REQUEST_CODE_CROP);
        } catch (ActivityNotFoundException e) {
            // 系统没有裁剪功能：当作没有裁剪，直接用选中的图片
            onActivityResult(GALLERY_REQUEST_CODE_CROP, RESULT_CANCELED, null);
        }
    }

    /**
     * 调用系统的裁剪功能
     *
     * @param uri
     * @return
     */
    public static Intent getCropImageIntent(Uri uri) {
        // Implicit crop action asking for a square 1:1 crop scaled to 128 by 128 pixels;
        // return-data true asks for the cropped bitmap inside the result Intent's "data" extra.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 128);
        intent.putExtra("outputY", 128);
        intent.putExtra("return-data", true);
        return intent;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "requestCode = " + requestCode);
        Log.i(TAG, "resultCode = " + resultCode);
        Log.i(TAG, "data = " + data);
        // Only crop results are handled here; picker results come back through PictureSelector's
        // callback.
        if (requestCode == GALLERY_REQUEST_CODE_CROP) {
            Bitmap photo = null;
            try {
                // The uncropped file is decoded first and is then replaced whenever a result
                // Intent exists. If that Intent has no "data" extra, photo becomes null and the
                // else branch below decodes the file again.
                if (EmptyUtils.isNotEmpty(selectCutPath)) {
                    photo = BitmapUtils.getBitmapFromFilePath(selectCutPath);
                }
                if (data != null) {
                    //获取裁剪后的图片
                    photo = data.getParcelableExtra("data");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.i(TAG, "photo1==" + photo);

            // Same logo settings as the direct path in addPicToImageView, applied to either the
            // 128-pixel cropped bitmap or the original file.
            if (photo != null) {
                Log.i(TAG, "photoaaaa==" + photo);
                WatermarkImage watermarkImage = new WatermarkImage(photo);
                WatermarkPosition canvasPosition = new WatermarkPosition(0, 0, 30);
                watermarkImage.setImageAlpha(125);
                watermarkImage.setPosition(canvasPosition);
                WatermarkBuilder
                        .create(this, imgLoader)
                        .loadWatermarkImage(watermarkImage)
                        .setTileMode(true)
                        .getWatermark()
                        .setToImageView(imgLoader);

            } else {
                //方法1 系统没有做裁剪
                if (EmptyUtils.isNotEmpty(selectCutPath)) {
                    // Reached when the result Intent carried no bitmap or the first decode gave
                    // null; the picked file is decoded again and watermarked uncropped.
                    Log.i(TAG, "selectCutPath==" + selectCutPath);
                    Bitmap photoFile = BitmapUtils.getBitmapFromFilePath(selectCutPath);
                    WatermarkImage watermarkImage = new WatermarkImage(photoFile);
                    WatermarkPosition canvasPosition = new WatermarkPosition(0, 0, 30);
                    watermarkImage.setImageAlpha(125);
                    watermarkImage.setPosition(canvasPosition);
                    WatermarkBuilder
                            .create(context, imgLoader)
                            .loadWatermarkImage(watermarkImage)
                            .setTileMode(true)
                            .getWatermark()
                            .setToImageView(imgLoader);

                }

            }
        }
    }

    // 添加文字
    private void showDialog() {
        // Bottom sheet for a text watermark: the user types text, picks a color from the
        // horizontal palette and a size from the seek bar, and submit draws it tiled over the
        // image.
        Dialog bottomDialog = new Dialog(context);
        View contentView = View.inflate(context, R.layout.pop_text_edit, null);
        bottomDialog.setContentView(contentView);
        EditText text_val = contentView.findViewById(R.id.text_val);
        TextView text_submit = contentView.findViewById(R.id.text_submit);

        RecyclerView color_view = contentView.findViewById(R.id.color_view);
        RangeSeekBar text_size_bar = contentView.findViewById(R.id.text_size_bar);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

        // Palette from ColorBean.getColors(200); the first entry is preselected so that submit has
        // a color even if no swatch is tapped.
        List<ColorBean> colors = ColorBean.getColors(200);
        color = colors.get(0).getColor();
        ColorListAdapter colorListAdapter = new ColorListAdapter(activity, colors);
        color_view.setLayoutManager(linearLayoutManager);
        color_view.setAdapter(colorListAdapter);
        color_view.setFocusable(false);
        color_view.setNestedScrollingEnabled(false);

        // Tapping a swatch only records its color; nothing is redrawn until submit.
        colorListAdapter.setOnItemClickListener(position -> color = colors.get(position).getColor());

        Window window = bottomDialog.getWindow();
        // 设置显示动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        window.setBackgroundDrawableResource(R.drawable.bg_dialog_classify);

        // Full width and wrapped height, anchored to the bottom by the gravity set above, so the
        // dialog appears as a bottom sheet.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomDialog.show();


        text_size_bar.setIndicatorTextDecimalFormat("0");
        text_size_bar.setProgress(20);
        text_size_bar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // The seek bar reports a float, and BigDecimal.intValue drops the fraction, e.g.
                // 23.8 becomes 23, so only whole sizes are stored.
                selectTextSize = new BigDecimal(leftValue).intValue();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        text_submit.setOnClickListener((e) -> {
            String inputString = text_val.getText().toString();
            // Empty input shows an error and leaves the dialog open so the user can type again.
            if (EmptyUtils.isEmpty(inputString)) {
                promptDialog.showError("请输入内容");
                return;
            }
            bottomDialog.dismiss();
            inputValue = inputString;
            try {
                // The text uses the same alpha 125, 30 degree rotation and tile mode as the image
                // logos, with the bundled champagne font.
                WatermarkText watermarkText = new WatermarkText(inputString)
                        .setPositionX(0)
                        .setPositionY(0)
                        .setTextColor(Color.parseColor(color))
                        .setTextFont(R.font.champagne)
                        .setTextAlpha(125)
                        .setRotation(30)
                        .setTextSize(selectTextSize);
                WatermarkBuilder
                        .create(context, imgLoader)
                        .loadWatermarkText(watermarkText)
                        .setTileMode(true)
                        .getWatermark()
                        .setToImageView(imgLoader);

            } catch (Exception e1) {
                // Color.parseColor throws IllegalArgumentException on a string it can't parse;
                // that error and any builder error are only printed, and the image is left as it
                // was.
                e1.printStackTrace();
            }

        });
    }

    /**
     * With no watermark loaded, the builder's output is just imgLoader's current picture, which
     * already contains every watermark added so far.
     */
    private void toSave() {
        downImg(WatermarkBuilder
                .create(this, imgLoader)
                .getWatermark()
                .getOutputImage());
    }

    //判断是否有写入SD卡的权限
    private boolean hasPermisson() {
        // Below API 23 permissions are granted at install, so the check passes; from API 23 on,
        // both read and write storage must be granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    //请求写入SD卡权限
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // shouldShowRequestPermissionRationale is false both before the first request and
            // after "don't ask again", so the toast pointing to Settings appears in both cases;
            // the system request follows either way.
            if (!(shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) || shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                Toast.makeText(this, "该功能需要权限，请在设置中配置授权", Toast.LENGTH_SHORT).show();
            }
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},1);

        }
    }

    /**
     * 下载图片
     */
    private void downImg(Bitmap rBitmap) {
        try {
            if (rBitmap != null) {
                // The file name is the current epoch milliseconds plus ".jpg", so saves made in
                // different milliseconds get distinct names.
                String fileName = System.currentTimeMillis() + ".jpg";
                if (saveBitmap(rBitmap, fileName)) {
                    ToastUtils.showShort("保存成功");
                    // The screen closes only after a confirmed save; on failure it stays open so
                    // the user can try again.
                    finish();
                } else {
                    promptDialog.showSuccess("保存失败");
                }
            } else {
                promptDialog.showSuccess("保存失败");

            }

        } catch (Exception e) {
            promptDialog.showError("保存出错");
        }

    }


    /**
     * Returns true once the picture has been written, and false when the write fails. On API 29
     * and later saveSignImage's empty answer means that nothing was saved.
     */
    public boolean saveBitmap(Bitmap mBitmap, String fileName) {
        // The full path is built for every API level but is read only by the pre-Q branch below.
        String galleryPath = "";
        //不同厂商，相册路径不同。小米和华为为 DCIM/Camera，其余为 DCIM
        String brand = Build.BRAND;
        // The "xiaomi" match is case-sensitive while the Huawei match ignores case; both brands
        // save into DCIM/Camera, and every other brand saves into DCIM.
        if (brand.equals("xiaomi")) {
            //小米
            galleryPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
        } else if (brand.equalsIgnoreCase("Huawei")) {
            //华为
            galleryPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
        } else {
            //其他手机
            galleryPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + fileName;
        }
        Log.d(TAG, "fileName--" + galleryPath);
        // From API 29 on, the image is written through MediaStore by saveSignImage, and a
        // non-empty returned path counts as success.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            Log.d(TAG, "saveBitmap brand =" + brand);
            String savedPath = saveSignImage(fileName, mBitmap);
            if (EmptyUtils.isNotEmpty(savedPath)) {
                filePath = savedPath;
                return true;
            }
            return false;
        }else{
            Log.d(TAG, "saveBitmap brand"+ brand);
            File file = new File(galleryPath);
            // An existing file with the same name is removed so that the new JPEG replaces it.
            if (file.exists()) {
                file.delete();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                // JPEG at quality 90; if compress returns false, nothing usable was written and
                // the method returns false.
                if (mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    out.flush();
                    out.close();
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        if(uri!=null)
                        {
                            galleryPath = UriUtils.uri2File(uri).getPath();
                        }
                    }
                    else
                    {
                        // Asks the media scanner to index the new file so that gallery apps list
                        // it.
                        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);
                    }
                } else {
                    return false;
                }
            } catch (FileNotFoundException e) {
                Log.e("FileNotFoundException", "FileNotFoundException:" +
                        e.getMessage().toString());
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                Log.e("IOException", "IOException:" +
                        e.getMessage().toString());
                e.printStackTrace();
                return false;
            } catch (Exception e)
            {
                Log.e("IOException", "IOException:" +
                        e.getMessage().toString());
                e.printStackTrace();
                return  false;
            }
            // Reached only after a successful write; records where the image was saved.
            filePath = galleryPath;

            return true;
        }

    }

    /**
     * 保存图片
     *
     * @param bitmap
     */
    public String saveSignImage(String filename, Bitmap bitmap) {
        // Declared outside the try so that the catch can delete a MediaStore row that was created
        // but not filled.
        Uri insertUri = null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
            // On Q and later, RELATIVE_PATH places the file under DCIM/ in shared storage; earlier
            // versions set the DATA column to the public Pictures directory instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
            } else {
                values.put(MediaStore.MediaColumns.DATA, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath());
            }
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");
            // A null insert Uri or a failed write makes this return the empty string, which the
            // caller treats as "not saved"; the entry of a failed write is deleted.
            insertUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (insertUri != null) {
                try (OutputStream outputStream = getContentResolver().openOutputStream(insertUri)) {
                    if (outputStream == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)) {
                        throw new IOException("写入失败");
                    }
                    outputStream.flush();
                }
                // The content Uri is turned back into a file path for the caller, which checks
                // only that the path is non-empty.
                return UriUtils.uri2File(insertUri).getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (insertUri != null) {
                getContentResolver().delete(insertUri, null, null);
            }
        }
        return "";
    }

}
