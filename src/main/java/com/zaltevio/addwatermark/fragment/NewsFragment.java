/*
 * Shows the tips list read from a bundled JSON file, and a filter button. The list is parsed once
 * when the view is created and handed to the adapter. A tap on the filter button asks for storage
 * and camera permissions. It then opens a one-image picker and starts ImageFilterActivity with the
 * chosen picture's path under "camera_path".
 */
package com.zaltevio.addwatermark.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.zaltevio.addwatermark.R;
import com.zaltevio.addwatermark.activity.ImageFilterActivity;
import com.zaltevio.addwatermark.adapter.NewsAdapter;
import com.zaltevio.addwatermark.base.GlideEngine;
import com.zaltevio.addwatermark.base.system.StatusBarUtil;
import com.zaltevio.addwatermark.bean.newsBean;
import com.zaltevio.addwatermark.util.PermissionUtilss;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 第二个tab: 滤镜入口和水印小技巧列表
 */
public class NewsFragment extends Fragment implements View.OnClickListener {

    private String TAG = "NewsFragment";
    private RecyclerView mNewsRv;
    private NewsAdapter newsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Padded by the status bar height, since the screen draws under the status bar.
        StatusBarUtil.setMyBarHeight(view.findViewById(R.id.my_topbar), getContext());
        view.findViewById(R.id.news_filter).setOnClickListener(this);
        mNewsRv = view.findViewById(R.id.news_rv);
        mNewsRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The file is read and parsed on the main thread, once per view creation.
        newsAdapter = new NewsAdapter(getNewsData());
        mNewsRv.setAdapter(newsAdapter);
    }

    /**
     * 技巧数据随应用发布在 assets/tips.json
     */
    private List<newsBean.ResultBean.DataBean> getNewsData() {
        // Try-with-resources closes the reader and the asset stream it wraps, also on failure.
        try (Reader reader = new InputStreamReader(getContext().getAssets().open("tips.json"), "UTF-8")) {
            // If Gson returns null or the result object is absent, this line throws and ends in
            // the catch; a missing data array returns null instead.
            return new Gson().fromJson(reader, newsBean.class).getResult().getData();
        } catch (Exception e) {
            Log.e(TAG, "getNewsData: ", e);
            // An empty list on any caught failure, so the adapter is built with no rows.
            return new ArrayList<>();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.news_filter) {
            imageHandler();
        }
    }

    /**
     * 选一张图片，用 "camera_path" 把它的路径交给滤镜页
     */
    private void imageHandler() {
        try {
            // Storage read and write plus camera, all checked together.
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA};
            PermissionUtilss.check(getActivity(), "当前功能需要访问媒体储存，相机权限，用于访问本地图片以及拍照功能，是否申请？",
                    permissions, "denied_storage",
                    true,
                    new PermissionUtilss.PermissionListener() {
                        @Override
                        public void allow(boolean allow) {
                            // When permission is refused nothing further happens.
                            if (allow) {
                                // Opens the gallery for images only, with one pick allowed and
                                // three thumbnails per row, loaded through the shared GlideEngine.
                                PictureSelector.create(getActivity())
                                        .openGallery(PictureMimeType.ofImage())
                                        .loadImageEngine(GlideEngine.createGlideEngine())
                                        .maxSelectNum(1)
                                        .imageSpanCount(3)
                                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                                            @Override
                                            public void onResult(List<LocalMedia> result) {
                                                // A null or empty result is ignored; only the first
                                                // item is used, which matches the one-pick limit.
                                                if (result != null && result.size() > 0) {
                                                    Intent intent = new Intent(getActivity(), ImageFilterActivity.class);
                                                    intent.putExtra("camera_path", result.get(0).getRealPath());
                                                    startActivity(intent);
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
            // Any exception while asking for permissions or opening the picker is printed and
            // otherwise dropped.
            e.printStackTrace();
        }
    }
}
