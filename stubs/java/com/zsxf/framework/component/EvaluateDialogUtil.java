// Stand-in for the maker's client framework (com.zsxf.framework): the rate-us dialog.
package com.zsxf.framework.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class EvaluateDialogUtil {

    /**
     * Asks for a rating; the rate button opens the app's page in the store.
     */
    public static void showEvaluateDialog(Activity activity, DialogInterface.OnDismissListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("给个好评吧")
                .setMessage("喜欢这个应用吗？去应用市场给我们打个分吧！")
                .setPositiveButton("去评价", (dialog, which) -> openStore(activity, activity.getPackageName()))
                .setNegativeButton("以后再说", null)
                .setOnDismissListener(listener)
                .show();
    }

    public static void openStore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            Toast.makeText(context, "未找到应用市场", Toast.LENGTH_SHORT).show();
        }
    }
}
