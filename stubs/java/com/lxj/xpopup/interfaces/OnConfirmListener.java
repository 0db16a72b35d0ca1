package com.lxj.xpopup.interfaces;

/**
 * Stand-in for XPopup's listener (the XPopup library is not served), written for this app: the
 * confirm button was tapped.
 */
public interface OnConfirmListener {
    void onConfirm();
}
