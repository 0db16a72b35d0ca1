package com.lxj.xpopup.interfaces;

/**
 * Stand-in for XPopup's listener (the XPopup library is not served), written for this app: the
 * cancel button was tapped.
 */
public interface OnCancelListener {
    void onCancel();
}
