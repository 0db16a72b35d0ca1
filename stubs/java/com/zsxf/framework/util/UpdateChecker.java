// Stand-in for the maker's client framework (com.zsxf.framework): the update check against server.Backend.
package com.zsxf.framework.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zsxf.framework.bean.req.ReqVersion;
import com.zsxf.framework.component.EvaluateDialogUtil;
import com.zsxf.framework.server.Backend;

/**
 * A newer version than appCode brings a dialog that leads to the store. Otherwise only a manual
 * check says "已是最新版本".
 */
public class UpdateChecker {
    private final Context context;
    private final ReqVersion req;
    private final boolean manual;

    private UpdateChecker(Context context, ReqVersion req, boolean manual) {
        this.context = context;
        this.req = req;
        this.manual = manual;
    }

    public static UpdateChecker getInstance(Context context, ReqVersion req) {
        return new UpdateChecker(context, req, false);
    }

    public static UpdateChecker getInstance(Context context, ReqVersion req, boolean manual) {
        return new UpdateChecker(context, req, manual);
    }

    public void checkForUpdates() {
        String latest = Backend.get().latestVersion;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (compare(latest, req.getAppCode()) > 0) {
                new AlertDialog.Builder(context)
                        .setTitle("发现新版本")
                        .setMessage("最新版本：" + latest)
                        .setPositiveButton("立即更新", (dialog, which) -> EvaluateDialogUtil.openStore(context, req.getPackageName()))
                        .setNegativeButton("稍后再说", null)
                        .show();
            } else if (manual) {
                Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Compares dotted versions part by part as numbers: "1.0.10" is newer than "1.0.4".
     */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
