package com.lxj.xpopup.interfaces;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for XPopup's image loader (the XPopup library is not served), written for this app:
 * fetches the picture behind a uri into a local file. Blocking: call it off the main thread.
 */
public interface XPopupImageLoader {
    File getImageFile(Context context, Object uri);
}
