/*
 * Robolectric tests of ImageRemoveLogoHandlerActivity, where the user drags a frame over a picture
 * and sends it for repair, and of ImageRemoveResultActivity, which shows the repaired image and
 * saves it. The repair service is a RepairServer on the loopback address, whose address the screen
 * reads from the app.repair.url preference. picture() writes a 160 by 120 PNG with known pixels,
 * so the repaired image can be compared pixel by pixel. repair() opens the screen, waits out the
 * click guard and taps save; loginWithQuota seeds the quota first on the server and then in
 * preferences, as the screen expects.
 */
package com.zaltevio.addwatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltevio.addwatermark.activity.ImageRemoveLogoHandlerActivity;
import com.zaltevio.addwatermark.activity.ImageRemoveResultActivity;
import com.zaltevio.addwatermark.widget.DragScaleView;
import com.zaltevio.repair.RepairServer;
import com.zsxf.framework.server.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The remove-watermark screen against the repair stand-in on 127.0.0.1, and its result screen. */
@RunWith(RobolectricTestRunner.class)
public class RemoveTest {
    /**
     * Static, so RepairServer.start runs only in the first setUp; 0 is passed, and the value
     * returned is used as the port.
     */
    private static int port;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        if (port == 0) {
            port = RepairServer.start(0);
        }
        // Written after reset in every test, because the screen takes the service address from
        // this preference.
        SPUtils.getInstance().put("app.repair.url", "http://127.0.0.1:" + port);
    }

    @Test
    public void tipDialogShowsUntilItsCheckboxIsTicked() throws Exception {
        open(picture());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((CheckBox) dialog.findViewById(R.id.check)).setChecked(true);
        dialog.findViewById(R.id.btn_dialog_custom_ok).performClick();
        assertFalse(dialog.isShowing());
        // OK with the box ticked stores true under "check", and a second opening shows no new
        // dialog.
        assertTrue(SPUtils.getInstance().getBoolean("check"));
        open(picture());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void draggingMovesAndResizesTheFrameScaledToThePicture() throws Exception {
        ImageRemoveLogoHandlerActivity activity = open(picture());
        DragScaleView frame = (DragScaleView) activity.findViewById(R.id.rectangle);
        int w = frame.getWidth();
        int h = frame.getHeight();
        // a frame of half the view in its middle; moved far left it stops at the edge
        drag(frame, w / 2, h / 2, -w, h / 2 + 10);
        assertEquals(0, frame.getLeftTopLocation()[0]);
        assertEquals(h / 4 + 10, frame.getLeftTopLocation()[1]);
        // its right edge dragged further right
        drag(frame, w / 2, h / 2 + 10, w / 2 + 40, h / 2 + 10);
        assertEquals(w / 2 + 40, frame.getCutWidth());
        assertEquals(h / 2, frame.getCutHeight());
        // the picture is half as wide as the screen
        assertEquals((w / 2 + 40) / 2, (int) ReflectionHelpers.getField(activity, "width"));
        assertEquals(h / 4, (int) ReflectionHelpers.getField(activity, "height"));
        assertEquals(0, (int) ReflectionHelpers.getField(activity, "startX"));
        assertEquals((h / 4 + 10) / 2, (int) ReflectionHelpers.getField(activity, "startY"));
    }

    @Test
    public void repairUsesOneFromQuotaFillsTheFrameAndOpensTheResult() throws Exception {
        String token = loginWithQuota(5);
        String path = picture();
        ImageRemoveLogoHandlerActivity activity = repair(path);
        // a second tap at once is refused
        activity.findViewById(R.id.tv_save).performClick();
        TestSupport.idle();
        // The second tap comes right after the first and is refused by the click guard while the
        // first request is still running.
        assertEquals("点击速度过快", TestSupport.toastText());
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("修复成功", TestSupport.toastText());
        // The stored quota drops from 5 to 4 and the server records one use.
        assertEquals(4, SPUtils.getInstance().getLong("cube"));
        assertEquals(1, record(token).get("useNum").getAsInt());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageRemoveResultActivity.class.getName(), next.getComponent().getClassName());
        Bitmap original = BitmapFactory.decodeFile(path);
        Bitmap repaired;
        // The result screen gets the repaired picture as a URL, which is fetched here to check its
        // pixels.
        try (InputStream in = new URL(next.getStringExtra("img_url")).openStream()) {
            repaired = BitmapFactory.decodeStream(in);
        }
        // the frame as first shown covers x 40..119, y 30..89 of the picture; the black mark lies inside
        assertEquals(gradient(80, 60), repaired.getPixel(80, 60));
        // (45, 35) is inside the frame but outside the mark, and must come back as the gradient
        // too.
        assertEquals(gradient(45, 35), repaired.getPixel(45, 35));
        // Pixels outside the frame must stay exactly as in the original.
        assertEquals(original.getPixel(20, 20), repaired.getPixel(20, 20));
        assertEquals(original.getPixel(130, 100), repaired.getPixel(130, 100));
    }

    @Test
    public void aPictureTheServiceCannotReadOrNoServiceFails() throws Exception {
        loginWithQuota(5);
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.png");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write("no picture".getBytes());
        }
        // The file does not decode, so open() does not wait for an image before repair() taps
        // save.
        ImageRemoveLogoHandlerActivity activity = repair(junk.getPath());
        TestSupport.waitFor(() -> "修复失败".equals(TestSupport.toastText()));
        assertFalse(activity.isFinishing());

        // Nothing listens on port 1, so the request cannot connect.
        SPUtils.getInstance().put("app.repair.url", "http://127.0.0.1:1");
        activity = repair(picture());
        TestSupport.waitFor(() -> "修复失败".equals(TestSupport.toastText()));
        assertFalse(activity.isFinishing());
        // Each failed attempt still took one from the stored quota: 5 minus 2 gives 3.
        assertEquals(3, SPUtils.getInstance().getLong("cube"));
    }

    @Test
    public void resultShowsTheRepairedImageAndSavesItToTheGallery() throws Exception {
        // A quota of 1 covers the one repair this test needs.
        loginWithQuota(1);
        ImageRemoveLogoHandlerActivity handler = repair(picture());
        TestSupport.waitFor(handler::isFinishing);
        Intent next = shadowOf(handler).getNextStartedActivity();
        ImageRemoveResultActivity result = Robolectric.buildActivity(ImageRemoveResultActivity.class, next).setup().get();
        ImageView image = (ImageView) result.findViewById(R.id.img_loader);
        TestSupport.waitFor(() -> image.getDrawable() != null);
        // Both storage permissions are granted before save, so the save runs without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Toasts are reset, so the wait below ends on the save toast and not on the repair toast.
        ShadowToast.reset();
        result.findViewById(R.id.tv_save).performClick();
        TestSupport.waitFor(() -> TestSupport.toastText() != null);
        assertEquals("已保存到相册", TestSupport.toastText());
        // The first insert must be into the external images collection, with the PNG MIME type.
        ShadowContentResolver.InsertStatement insert = shadowOf(result.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("image/png", insert.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
    }

    /** Opens the screen on a picture, leaves the frame as first shown, waits past the click guard and taps tv_save. */
    private ImageRemoveLogoHandlerActivity repair(String path) throws Exception {
        ImageRemoveLogoHandlerActivity activity = open(path);
        // taps within 3 s of the last one (or of loading the screen's class) are refused
        Thread.sleep(3000);
        ShadowToast.reset();
        activity.findViewById(R.id.tv_save).performClick();
        return activity;
    }

    private ImageRemoveLogoHandlerActivity open(String path) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageRemoveLogoHandlerActivity.class);
        intent.putExtra("data", path);
        ImageRemoveLogoHandlerActivity activity = Robolectric.buildActivity(ImageRemoveLogoHandlerActivity.class, intent).setup().get();
        ImageView image = (ImageView) activity.findViewById(R.id.img_loader);
        // Only a file that decodes gets a drawable; for the junk file the wait would never end.
        if (BitmapFactory.decodeFile(path) != null) {
            TestSupport.waitFor(() -> image.getDrawable() != null && image.getHeight() > 0);
        }
        return activity;
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // One DOWN, one MOVE straight to the target and one UP, 10 ms apart, so the view sees a
        // single jump with no steps in between.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** A 160 x 120 PNG: a smooth gradient with a black mark at x 50..109, y 40..79. */
    private static String picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) {
                // The mark covers x 50..109 and y 40..79 and sits inside the frame first shown,
                // which covers x 40..119 and y 30..89.
                boolean mark = x >= 50 && x < 110 && y >= 40 && y < 80;
                bitmap.setPixel(x, y, mark ? Color.BLACK : gradient(x, y));
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "remove.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static int gradient(int x, int y) {
        // Red is x (0..159), green is 2y (0..238) and blue is 128, so every value stays within
        // 0..255 and every point outside the mark gets its own colour; for example (80, 60) gives
        // rgb(80, 120, 128).
        return Color.rgb(x, 2 * y, 128);
    }

    /** A logged-in user with that much quota, stored as the home screen stores it. */
    private static String loginWithQuota(int quota) {
        String token = TestSupport.login();
        Backend.get().grantQuota(token, "cube", quota);
        JsonObject record = record(token);
        // funcId comes from the id in the server record, and both values are stored as longs, the
        // type the tests read back with getLong.
        SPUtils.getInstance().put("funcId", record.get("id").getAsLong());
        SPUtils.getInstance().put("cube", (long) quota);
        return token;
    }

    private static JsonObject record(String token) {
        // Returns the data object of the user's "cube" function record, which holds its id and
        // useNum.
        return JsonParser.parseString(Backend.get().getUserFunction(token, "cube")).getAsJsonObject().getAsJsonObject("data");
    }
}
