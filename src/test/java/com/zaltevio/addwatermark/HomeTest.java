/*
 * Robolectric tests of the home screen and the watermark editor. They check how the add and remove
 * buttons send a user to login, recharge or the picture picker depending on login, quota and the
 * pay switch, how a picked picture or typed text is tiled over the background, and how saving
 * reports a use and writes to the gallery. tap clicks a view and returns the activity it started,
 * pick answers the picker's static result listener, and editor opens the editor on a generated
 * solid-colour picture. blended counts pixels matching a half-clear blend.
 */
package com.zaltevio.addwatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.jaygoo.widget.RangeSeekBar;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.zaltevio.addwatermark.activity.ImageAddLogoHandlerActivity;
import com.zaltevio.addwatermark.activity.MainActivity;
import com.zaltevio.addwatermark.activity.RechargeActivity;
import com.zsxf.framework.server.Backend;
import com.zsxf.framework.ui.LoginBaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Class names compared with the component of each started intent.
     */
    private static final String PICKER = PictureSelectorActivity.class.getName();
    private static final String RECHARGE = RechargeActivity.class.getName();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Camera and storage permissions are granted to the app before every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static MainActivity main() {
        // setup drives the activity through create, start and resume; idling then runs what it
        // posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        return main;
    }

    private static Intent tap(Activity activity, int id) {
        // PictureSelector drops an open within 800 ms of the last; this clock restarts per test
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", -1000L);
        activity.findViewById(id).performClick();
        TestSupport.idle();
        // Null when the click started nothing, which makes screen throw.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    // the picker answers as PictureSelector does
    private static void pick(String path, String realPath) {
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setRealPath(realPath);
        // The result goes to the picker's static listener, so a tap that opened the picker must
        // come first.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        TestSupport.idle();
    }

    private static Activity start(String data) {
        Intent intent = new Intent().putExtra("data", data);
        // The editor reads the picture path from the data extra.
        return Robolectric.buildActivity(ImageAddLogoHandlerActivity.class, intent).setup().get();
    }

    private static Activity editor(int color) throws Exception {
        // A 200 by 200 picture filled with one colour, as a file.
        Activity editor = start(TestSupport.pictureFile("bg.jpg", 200, 200, color));
        // Waits until the ImageView holds a bitmap before returning.
        TestSupport.waitFor(() -> shown(editor) != null);
        return editor;
    }

    private static Bitmap shown(Activity editor) {
        // Null until a picture is shown; the cast expects a BitmapDrawable.
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) editor.findViewById(R.id.img_loader)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    private static String message(View view) {
        return ((TextView) view.findViewById(android.R.id.message)).getText().toString();
    }

    private static View swatch(RecyclerView colors, int position) {
        // Only bound rows have a holder, so the position must already be laid out.
        return colors.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pixels of the colour of mark drawn at alpha 125 over bg. */
    private static int blended(Bitmap bitmap, int mark, int bg) {
        // Each channel is expected at (mark·125 + bg·130)/255, so blue over red gives red 130,
        // green 0 and blue 125. A pixel counts when every channel is within 12 of that.
        int count = 0;
        // Stepping the flat index by 2 samples every other pixel in row order, so the count is at
        // most half the pixels.
        for (int i = 0; i < bitmap.getWidth() * bitmap.getHeight(); i += 2) {
            int p = bitmap.getPixel(i % bitmap.getWidth(), i / bitmap.getWidth());
            int off = 0;
            // Shifts 0, 8 and 16 pick blue, green and red; alpha is not compared.
            for (int s = 0; s < 24; s += 8) {
                off = Math.max(off, Math.abs((p >> s & 255) - ((mark >> s & 255) * 125 + (bg >> s & 255) * 130) / 255));
            }
            // The 12-step margin allows for small colour drift and rounding.
            count += off <= 12 ? 1 : 0;
        }
        return count;
    }

    @Test
    public void gateSendsLoggedOutToLoginWhoseResultFetchesQuota() {
        // Not logged in, so the gate opens the login screen.
        MainActivity main = main();
        TextView number = main.findViewById(R.id.number);
        Intent login = tap(main, R.id.add_photo);
        assertEquals(LoginBaseActivity.class.getName(), screen(login));
        // The login screen is started with request code 2457, and its result must come back with
        // that code.
        assertEquals(2457, login.getIntExtra("requestCode", 0));

        String token = Backend.get().newUser();
        Backend.get().grantQuota(token, "cube", 3);
        // The login result carries the token under resultKey; the screen then fetches and shows
        // that user's quota.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("resultKey", token));
        TestSupport.idle();
        // The cube quota is cached in SPUtils under that key.
        assertEquals(3, SPUtils.getInstance().getLong("cube"));
        assertEquals("剩余次数：3", number.getText().toString());
    }

    @Test
    public void gateSendsNoQuotaToRechargeButPayOffToPicker() {
        // Logged in, with no quota granted.
        TestSupport.login();
        MainActivity main = main();
        assertEquals("剩余次数：0", ((TextView) main.findViewById(R.id.number)).getText().toString());
        assertEquals(RECHARGE, screen(tap(main, R.id.add_photo)));
        assertEquals(RECHARGE, screen(tap(main, R.id.remove_photo)));
        assertEquals(RECHARGE, screen(tap(main, R.id.index_vip)));

        // With the pay switch on, an empty quota no longer blocks the picker.
        SPUtils.getInstance().put("app.pay.switch", "1");
        assertEquals(PICKER, screen(tap(main, R.id.add_photo)));
    }

    @Test
    public void pickWithQuotaOpensEditorWithRealPath() {
        // Two uses of cube for the logged-in user.
        Backend.get().grantQuota(TestSupport.login(), "cube", 2);
        MainActivity main = main();
        assertEquals(PICKER, screen(tap(main, R.id.add_photo2)));
        // The picker hands back a content path; the editor must get the real file path instead.
        pick("content://m/9", "/a.jpg");
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageAddLogoHandlerActivity.class.getName(), screen(editor));
        assertEquals("/a.jpg", editor.getStringExtra("data"));
        // add_photo2 opens the editor with type 1.
        assertEquals("1", editor.getStringExtra("type"));
    }

    @Test
    public void pictureMarkIsTiledHalfClearAndUriGoesThroughCrop() throws Exception {
        Activity editor = editor(Color.RED);
        String mark = TestSupport.pictureFile("mark.jpg", 40, 40, Color.BLUE);
        assertEquals(PICKER, screen(tap(editor, R.id.tv_add_pic)));
        // A plain file path given as both path and real path is used as the mark directly, with no
        // crop.
        pick(mark, mark);
        // For a 200 by 200 result, the check below needs more than 2500 of the 20000 sampled
        // pixels to match.
        Bitmap out = shown(editor);
        // half-clear blue tiles over the whole red picture
        assertTrue(blended(out, Color.BLUE, Color.RED) > out.getWidth() * out.getHeight() / 16);

        editor = editor(Color.RED);
        tap(editor, R.id.tv_add_pic);
        // A content path as the picked path sends the picture to a crop activity first.
        pick("content://m/7", mark);
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.GREEN);
        // The crop returns a 30 by 30 green bitmap in its data extra, which becomes the mark.
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertTrue(blended(shown(editor), Color.GREEN, Color.RED) > 100);

        // with no app that crops, the picked file itself is the mark
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Robolectric now fails any start whose intent no activity resolves, such as the crop
        // intent here.
        editor = editor(Color.RED);
        tap(editor, R.id.tv_add_pic);
        pick("content://m/8", mark);
        assertTrue(blended(shown(editor), Color.BLUE, Color.RED) > 100);
    }

    @Test
    public void textMarkTilesChosenColourAndRefusesEmptyText() throws Exception {
        Activity editor = editor(Color.WHITE);
        tap(editor, R.id.tv_add_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView colors = dialog.findViewById(R.id.color_view);
        // The colour list offers 200 swatches.
        assertEquals(200, colors.getAdapter().getItemCount());
        View swatch = swatch(colors, 3);
        int colour = ((ColorDrawable) swatch.findViewById(R.id.item_color_img).getBackground()).getColor();
        // Choosing swatch 3 must leave it the only ticked one.
        swatch.performClick();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // the list's next frame
        assertEquals(View.VISIBLE, swatch(colors, 3).findViewById(R.id.item_color_tick).getVisibility());
        assertEquals(View.GONE, swatch(colors, 0).findViewById(R.id.item_color_tick).getVisibility());

        // Submitting with no text shows a prompt and keeps the dialog open.
        dialog.findViewById(R.id.text_submit).performClick();
        TestSupport.idle();
        assertEquals("请输入内容", message(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertTrue(dialog.isShowing());

        ((RangeSeekBar) dialog.findViewById(R.id.text_size_bar)).setProgress(60);
        ((EditText) dialog.findViewById(R.id.text_val)).setText("水印水印");
        // With text and size 60 set, submit closes the dialog and tiles the text in the chosen
        // colour.
        dialog.findViewById(R.id.text_submit).performClick();
        TestSupport.idle();
        assertFalse(dialog.isShowing());
        assertTrue(blended(shown(editor), colour, Color.WHITE) > 100);
    }

    @Test
    public void saveReportsUseAndWritesJpegToGallery() throws Exception {
        // Logged in with two uses; saving should spend one.
        String token = TestSupport.login();
        Backend.get().grantQuota(token, "cube", 2);
        main(); // the home tab fetches the quota record
        Activity editor = editor(Color.RED);
        ShadowContentResolver resolver = shadowOf(editor.getContentResolver());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Robolectric answers the first insert with id 1
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), jpeg);

        // Saving reports the use to the backend, writes the picture through the content resolver
        // and finishes the editor.
        tap(editor, R.id.tv_save);
        // The backend's record for cube shows one use.
        assertTrue(Backend.get().getUserFunction(token, "cube").contains("\"useNum\":1"));
        // The cached count drops from 2 to 1.
        assertEquals(1, SPUtils.getInstance().getLong("cube"));
        // The picture goes under DCIM in the gallery.
        assertEquals("DCIM/", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        byte[] bytes = jpeg.toByteArray();
        // The picture is written as a decodable image at the shown bitmap's full width.
        assertEquals(shown(editor).getWidth(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());
        assertEquals("保存成功", TestSupport.toastText());
        // Success shows a toast and closes the editor.
        assertTrue(editor.isFinishing());

        // a gallery write that fails is reported, and the edits stay
        editor = editor(Color.RED);
        // The second insert gets id 2, and its stream fails on the first byte written.
        shadowOf(editor.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2"),
                new OutputStream() {
                    @Override
                    public void write(int b) throws IOException {
                        throw new IOException("no space left");
                    }
                });
        tap(editor, R.id.tv_save);
        // A failed write shows the failure message in a dialog instead of a toast.
        assertEquals("保存失败", message(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void saveFailureShowsMessageAndStays() {
        // With no picture file behind the path, saving fails the same way and the editor stays
        // open.
        Activity editor = start("/no/such.jpg");
        tap(editor, R.id.tv_save);
        assertEquals("保存失败", message(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertFalse(editor.isFinishing());
    }
}
