/*
 * Edits a photo with PhotoEditor filters and saves the result as a PNG. The image is first loaded
 * from the file path in the "camera_path" extra. An image carried by the launching intent, if
 * there is one, replaces it. A single horizontal row of filter names is built from
 * display-name/PhotoFilter pairs, and tapping a name applies that filter through the shared
 * PhotoEditor. The save button checks storage permission, has FileSaveHelper create the target
 * file, and has PhotoEditor write into it. The saved image is then registered with the media
 * store.
 */
package com.zaltevio.addwatermark.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltevio.addwatermark.R;
import com.zaltevio.addwatermark.adapter.FilterAdapter;
import com.zaltevio.addwatermark.base.system.StatusBarUtil;
import com.zaltevio.addwatermark.util.FileSaveHelper;

import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.PhotoFilter;
import ja.burhanrashid52.photoeditor.SaveSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

public class ImageFilterActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = "ImageFilterActivity";
    private ImageView ivBack;
    private TextView tvSave;
    private RecyclerView recyclerView;
    private PhotoEditorView pictureShow;
    private String picturePath = null;
    private Bitmap pictureBitmap = null;
    private FilterAdapter filterAdapter;
    /**
     * Display names paired with PhotoFilter values. The adapter shows them in this order, and the
     * click handler reads the filter back by the same index, so both must stay aligned.
     */
    private List<Pair> list = new ArrayList<>();
    PhotoEditor mPhotoEditor;
    FileSaveHelper mSaveFileHelper;
    private PromptDialog promptDialog;
    private String camera_path;

    /**
     * Custom intent action that handleIntentImage treats exactly like Intent.ACTION_EDIT: the
     * image is decoded from the intent's data URI.
     */
    public static final String ACTION_NEXTGEN_EDIT = "action_nextgen_edit";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_filter);
        promptDialog = new PromptDialog(this);
        StatusBarUtil.setNavbarColor(this);
        StatusBarUtil.setStatusBar(this, R.color.color_FFFFFF);
        initView();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvSave = findViewById(R.id.tv_save);
        tvSave.setOnClickListener(this);
        StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar), this);

        pictureShow = findViewById(R.id.pictureShow);
        recyclerView = findViewById(R.id.filter_rv);
        mSaveFileHelper = new FileSaveHelper(this);
        // The activity needs the "camera_path" extra. Without it, new File(null) throws a
        // NullPointerException before anything is shown.
        camera_path = getIntent().getStringExtra("camera_path");
        pictureShow.getSource().setImageURI(Uri.fromFile(new File(camera_path)));
        handleIntentImage(pictureShow.getSource());

        // The field starts empty, so this fills it once. The guard stops the entries from being
        // added twice if initView runs again on the same instance.
        if (list.isEmpty()) {
            list.add(new Pair("原始",PhotoFilter.NONE));
            list.add(new Pair("自动修复",PhotoFilter.AUTO_FIX));
            list.add(new Pair("亮度",PhotoFilter.BRIGHTNESS));
            list.add(new Pair("对照",PhotoFilter.CONTRAST));
            list.add(new Pair("记录",PhotoFilter.DOCUMENTARY));
            list.add(new Pair("双音",PhotoFilter.DUE_TONE));
            list.add(new Pair("补光灯",PhotoFilter.FILL_LIGHT));
            list.add(new Pair("鱼眼",PhotoFilter.FISH_EYE));
            list.add(new Pair("纹理",PhotoFilter.GRAIN));
            list.add(new Pair("灰度",PhotoFilter.GRAY_SCALE));
            list.add(new Pair("lomish", PhotoFilter.LOMISH));
            list.add(new Pair("阴性",PhotoFilter.NEGATIVE));
            list.add(new Pair("分色", PhotoFilter.POSTERIZE));
            list.add(new Pair("饱和", PhotoFilter.SATURATE));
            list.add(new Pair("棕褐色", PhotoFilter.SEPIA));
            list.add(new Pair("锐化", PhotoFilter.SHARPEN));
            list.add(new Pair("temprature", PhotoFilter.TEMPERATURE));
            list.add(new Pair("着色", PhotoFilter.TINT));
            list.add(new Pair("vignette", PhotoFilter.VIGNETTE));
            list.add(new Pair("跨进程", PhotoFilter.CROSS_PROCESS));
            list.add(new Pair("黑白", PhotoFilter.BLACK_WHITE));
            list.add(new Pair("水平翻转", PhotoFilter.FLIP_HORIZONTAL));
            list.add(new Pair("垂直翻转", PhotoFilter.FLIP_VERTICAL));
            list.add(new Pair("旋转", PhotoFilter.ROTATE));
        }


        // Every filter change and save goes through this editor, which wraps pictureShow. It is
        // built after the source image is set and before the click listener and saveImage can use
        // it.
        mPhotoEditor = new PhotoEditor.Builder(ImageFilterActivity.this, pictureShow).build();
        // With a span count of 1 and HORIZONTAL orientation, the grid is a single row that scrolls
        // sideways.
        GridLayoutManager manager = new GridLayoutManager(ImageFilterActivity.this, 1);
        manager.setOrientation(GridLayoutManager.HORIZONTAL);
        filterAdapter = new FilterAdapter(list);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(filterAdapter);

        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(true);

        filterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter position is the list index. The raw Pair stores its second element
                // as Object, so it is cast back to PhotoFilter. Tapping "原始" at index 0 applies
                // PhotoFilter.NONE and shows the unfiltered image.
                mPhotoEditor.setFilterEffect((PhotoFilter) list.get(position).second);
            }
        });

    }
    /**
     * Picks the image from the launching intent. Edit actions decode a Bitmap from the data URI.
     * Any other intent whose MIME type starts with "image/" sets the URI directly. A null intent,
     * a non-image type or a null URI changes nothing.
     */
    private void handleIntentImage(ImageView source) {
        Intent intent = getIntent();
        if (intent != null) {
            if (Intent.ACTION_EDIT.equals(intent.getAction()) || ACTION_NEXTGEN_EDIT.equals(intent.getAction())) {
                try {
                    Uri uri = intent.getData();
                    // MediaStore.Images.Media.getBitmap decodes the whole image. On IOException
                    // the user gets a load-failure toast, and the camera_path image set earlier
                    // remains.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                    source.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.showShort("图片加载失败");
                }
            } else {
                String intentType = intent.getType();
                if (intentType != null && intentType.startsWith("image/")) {
                    Uri imageUri = intent.getData();
                    if (imageUri != null) {
                        source.setImageURI(imageUri);
                    }
                }
            }
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                supportFinishAfterTransition();
                break;
            case R.id.tv_save:
                saveImage();
                break;
        }
    }

    private void saveImage() {
        // Epoch milliseconds plus ".png" give each save a distinct name, unless two saves land in
        // the same millisecond.
        final String fileName = System.currentTimeMillis() + ".png";

        boolean hasStoragePermission =
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED;
        // Saving continues if WRITE_EXTERNAL_STORAGE is granted or if
        // FileSaveHelper.isSdkHigherThan28() is true. Otherwise the method only requests the
        // permission and saves nothing on this tap.
        if (hasStoragePermission || FileSaveHelper.isSdkHigherThan28()) {
            // The callback reports whether the file was created and, if so, its path. When created
            // is false, only the failure toast is shown.
            mSaveFileHelper.createFile(fileName, (created, filePath, error, uri) -> {
                if (created) {
                    // Clear-views mode clears the editor's added views after saving. Transparency
                    // keeps transparent pixels, which the PNG name allows.
                    SaveSettings saveSettings = new SaveSettings.Builder()
                            .setClearViewsEnabled(true)
                            .setTransparencyEnabled(true)
                            .build();

                    mPhotoEditor.saveAsFile(filePath, saveSettings, new PhotoEditor.OnSaveListener() {
                        @Override
                        public void onSuccess(String imagePath) {
                            ToastUtils.showShort("保存成功"+imagePath);
                            Log.e(TAG, "onSuccess: " + imagePath);
                            // Two ways to publish the file. Newer SDKs let FileSaveHelper mark its
                            // entry as public. Older ones insert a copy into the media store and
                            // also broadcast a scan of the file path.
                            if (FileSaveHelper.isSdkHigherThan28())
                            {
                                mSaveFileHelper.notifyThatFileIsNowPubliclyAvailable(getContentResolver());
                            } else {
                                try {
                                    // A FileNotFoundException here is only printed. The scan
                                    // broadcast below is still sent for the saved path.
                                    MediaStore.Images.Media.insertImage(getContentResolver(), imagePath, fileName, null);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imagePath)));
                            }
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            ToastUtils.showShort(exception.getMessage());
                        }
                    });
                } else {
                    ToastUtils.showShort("保存失败");
                }
            });
        } else {
            // Request code 2 identifies this storage permission request.
            ActivityCompat.requestPermissions(ImageFilterActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);
        }

    }

}
