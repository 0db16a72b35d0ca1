package com.lxj.xpopup.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.io.File;

/**
 * Stand-in for XPopup's Glide image loader (the XPopup library is not served), written for this
 * app: Glide fetches the picture (a url, a path or a resource) into its disk cache and hands back
 * that file. The placeholder is for a view that waits for a picture; saving shows none.
 */
public class SmartGlideImageLoader implements XPopupImageLoader {

    public SmartGlideImageLoader(int placeholderRes) {
    }

    @Override
    public File getImageFile(Context context, Object uri) {
        try {
            return Glide.with(context.getApplicationContext()).downloadOnly().load(uri).submit().get();
        } catch (Exception e) {
            return null;
        }
    }
}
