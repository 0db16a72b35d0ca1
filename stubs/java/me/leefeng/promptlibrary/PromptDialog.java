package me.leefeng.promptlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the unserved PromptDialog library, written for this app: a small dark box in the
 * middle of the screen. showLoading stays until another call replaces it; showSuccess and
 * showError show a mark and the text, then close by themselves. The text sits in a TextView with
 * the id android.R.id.message.
 */
public class PromptDialog {

    private static final long CLOSE_DELAY = 1500;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long animDuration = 300;
    private Dialog dialog;
    private LinearLayout box;
    private ProgressBar progress;
    private TextView mark;
    private TextView text;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    public void setViewAnimDuration(long duration) {
        animDuration = duration;
    }

    public void showLoading(String msg) {
        show(msg, null, 0);
    }

    public void showSuccess(String msg) {
        show(msg, "✓", Color.parseColor("#4CAF50"));
        handler.postDelayed(this::dismiss, CLOSE_DELAY);
    }

    public void showError(String msg) {
        show(msg, "✕", Color.parseColor("#F44336"));
        handler.postDelayed(this::dismiss, CLOSE_DELAY);
    }

    private void show(String msg, String markText, int markColor) {
        handler.removeCallbacksAndMessages(null);
        if (activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            build();
        }
        progress.setVisibility(markText == null ? View.VISIBLE : View.GONE);
        mark.setVisibility(markText == null ? View.GONE : View.VISIBLE);
        mark.setText(markText);
        mark.setTextColor(markColor);
        text.setText(msg);
        if (!dialog.isShowing()) {
            box.setAlpha(0f);
            dialog.show();
            box.animate().alpha(1f).setDuration(animDuration).start();
        }
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void build() {
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth((int) (120 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(8 * density);
        box.setBackground(bg);
        progress = new ProgressBar(activity);
        mark = new TextView(activity);
        mark.setTextSize(30);
        text = new TextView(activity);
        text.setId(android.R.id.message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(15);
        text.setPadding(0, pad / 2, 0, 0);
        box.addView(progress);
        box.addView(mark);
        box.addView(text);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
    }
}
