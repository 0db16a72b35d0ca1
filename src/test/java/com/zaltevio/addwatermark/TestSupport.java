package com.zaltevio.addwatermark;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.zaltevio.addwatermark.bean.ResponseUtils;
import com.zsxf.framework.server.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared setup of the tests. */
public final class TestSupport {

    /** Forgets the backend stand-in's state and the stored settings, then loads the shipped config. */
    public static void reset() throws Exception {
        Backend.get().reset();
        // SPUtils caches its instance across Robolectric's fresh applications: drop it.
        Field cache = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        App.loadConfig(RuntimeEnvironment.getApplication());
    }

    /** Runs what is due on the main looper: clicks, posted answers. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work on other threads; 10 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** The latest toast's text; ToastUtils shows it in a view of its own. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** A new user at the backend stand-in, logged in as after the login screen. */
    public static String login() {
        String token = Backend.get().newUser();
        ResponseUtils.setUserToken(token);
        return token;
    }

    /** A w x h picture of one colour, as a JPEG file in the app's cache folder. */
    public static String pictureFile(String name, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }

    private TestSupport() {
    }
}
