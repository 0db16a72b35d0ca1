/*
 * Checks a set of runtime permissions and reports the outcome once through a PermissionListener.
 * It moves on to an explanation dialog and then the system request only when something is missing.
 * The system request runs through a headless RequestFragment, which carries the listener and
 * removes itself when the result arrives.
 */
package com.zaltevio.addwatermark.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.SPUtils;
import com.kongzue.dialog.v2.SelectDialog;

/**
 * 权限检查：已全部授权则 allow(true)；否则弹框说明，确认后向系统申请，拒绝则 allow(false) 并记在 deniedKey 下。
 */
public class PermissionUtilss {
    private static final String TAG = "PermissionUtilss";

    public interface PermissionListener {
        void allow(boolean allow);
    }

    /**
     * showDialog：调用方都传 true，说明框总会弹出。
     */
    public static void check(Activity activity, String message, String[] permissions, String deniedKey,
                             boolean showDialog, PermissionListener listener) {
        if (isGranted(activity, permissions)) {
            listener.allow(true);
        } else {
            SelectDialog.show(activity, "温馨提示", message, "确定", (dialog, which) -> {
                request(activity, permissions, listener);
            }, "取消", (dialog, which) -> {
                // Only this cancel path records deniedKey; a refusal in the system prompt does
                // not.
                SPUtils.getInstance().put(deniedKey, true);
                listener.allow(false);
            });
        }
    }

    /**
     * Every permission must be granted; an empty array counts as granted.
     */
    private static boolean isGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // 借一个无界面的 Fragment 向系统申请，以便收到结果
    private static void request(Activity activity, String[] permissions, PermissionListener listener) {
        RequestFragment fragment = new RequestFragment();
        fragment.listener = listener;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, TAG).commitNowAllowingStateLoss();
        // The fragment was attached synchronously just above, which requestPermissions needs. The
        // request code 1 is not checked in the result.
        fragment.requestPermissions(permissions, 1);
    }

    public static class RequestFragment extends Fragment {
        private PermissionListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Rechecks the live grant state instead of reading grantResults; an empty permissions
            // array, as when the request is interrupted, counts as denied.
            boolean allow = permissions.length > 0 && isGranted(requireContext(), permissions);
            // Removing itself keeps repeated requests from leaving fragments behind.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (listener != null) {
                listener.allow(allow);
            }
        }
    }
}
