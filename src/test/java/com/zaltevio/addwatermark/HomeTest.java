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
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.jaygoo.widget.RangeSeekBar;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.zaltevio.addwatermark.activity.ImageAddLogoHandlerActivity;
import com.zaltevio.addwatermark.activity.MainActivity;
import com.zaltevio.addwatermark.activity.RechargeActivity;
import com.zaltevio.addwatermark.bean.ResponseUtils;
import com.zsxf.framework.bean.resp.RespReqUserFuctionBean;
import com.zsxf.framework.server.Backend;
import com.zsxf.framework.ui.LoginBaseActivity;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Collections;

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

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        return main;
    }

    /** Taps the view and returns the screen it started, or null. */
    private static Intent tap(Activity activity, int id) {
        // PictureSelector ignores an open within 800 ms of the last on its clock, which restarts per test
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", -1000L);
        activity.findViewById(id).performClick();
        TestSupport.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The picker hands back one picture, as PictureSelector does through its config's listener. */
    private static void pick(String path, String realPath) {
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setRealPath(realPath);
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        TestSupport.idle();
    }

    private static ImageAddLogoHandlerActivity editor(String data) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageAddLogoHandlerActivity.class)
                .putExtra("data", data).putExtra("type", "1");
        ImageAddLogoHandlerActivity editor = Robolectric.buildActivity(ImageAddLogoHandlerActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> shown(editor) != null);
        return editor;
    }

    private static Bitmap shown(Activity editor) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) editor.findViewById(R.id.img_loader)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    /** Pixels of the colour that mark drawn at alpha 125 over bg gives. */
    private static int blended(Bitmap bitmap, int mark, int bg) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x += 2) {
            for (int y = 0; y < bitmap.getHeight(); y += 2) {
                int p = bitmap.getPixel(x, y);
                if (near(Color.red(p), Color.red(mark), Color.red(bg)) && near(Color.green(p), Color.green(mark), Color.green(bg))
                        && near(Color.blue(p), Color.blue(mark), Color.blue(bg))) {
                    count++;
                }
            }
        }
        return count;
    }

    private static boolean near(int value, int mark, int bg) {
        return Math.abs(value - (mark * 125 + bg * 130) / 255) <= 12;
    }

    @Test
    public void gateSendsLoggedOutUserToLoginWhoseResultFetchesQuota() {
        MainActivity main = main();
        TextView number = main.findViewById(R.id.number);
        assertEquals(View.GONE, number.getVisibility());
        Intent login = tap(main, R.id.add_photo);
        assertEquals(LoginBaseActivity.class.getName(), screen(login));
        assertEquals(2457, login.getIntExtra("requestCode", 0));

        String token = Backend.get().newUser();
        Backend.get().grantQuota(token, "cube", 3);
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("resultKey", token));
        TestSupport.idle();
        assertEquals(token, ResponseUtils.getUserToken());
        assertEquals(3, SPUtils.getInstance().getLong("cube"));
        assertEquals(View.VISIBLE, number.getVisibility());
        assertEquals("剩余次数：3", number.getText().toString());
    }

    @Test
    public void gateSendsEmptyQuotaAndVipBadgeToRecharge() {
        TestSupport.login();
        MainActivity main = main();
        assertEquals("剩余次数：0", ((TextView) main.findViewById(R.id.number)).getText().toString());
        assertEquals(RechargeActivity.class.getName(), screen(tap(main, R.id.add_photo)));
        assertEquals(RechargeActivity.class.getName(), screen(tap(main, R.id.remove_photo)));
        assertEquals(RechargeActivity.class.getName(), screen(tap(main, R.id.index_vip)));
    }

    @Test
    public void gateOpensPickerAtOnceWhenPaySwitchIsOffOrForVip() {
        SPUtils.getInstance().put("app.pay.switch", "1");
        assertEquals(PictureSelectorActivity.class.getName(), screen(tap(main(), R.id.add_photo)));

        SPUtils.getInstance().put("app.pay.switch", "0");
        Backend.get().makeVip(TestSupport.login());
        MainActivity main = main();
        assertTrue(ResponseUtils.isVipUser());
        assertEquals(View.GONE, main.findViewById(R.id.number).getVisibility());
        assertEquals(PictureSelectorActivity.class.getName(), screen(tap(main, R.id.remove_photo)));
    }

    @Test
    public void pickWithQuotaOpensEditorWithRealPath() {
        Backend.get().grantQuota(TestSupport.login(), "cube", 2);
        MainActivity main = main();
        assertEquals(PictureSelectorActivity.class.getName(), screen(tap(main, R.id.add_photo2)));
        pick("content://media/external/images/media/9", "/sdcard/DCIM/a.jpg");
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageAddLogoHandlerActivity.class.getName(), screen(editor));
        assertEquals("/sdcard/DCIM/a.jpg", editor.getStringExtra("data"));
        assertEquals("1", editor.getStringExtra("type"));
    }

    @Test
    public void pictureMarkTilesPickedPictureAtAlpha125() throws Exception {
        ImageAddLogoHandlerActivity editor = editor(TestSupport.pictureFile("bg.jpg", 200, 200, Color.RED));
        String mark = TestSupport.pictureFile("mark.jpg", 40, 40, Color.BLUE);
        assertEquals(PictureSelectorActivity.class.getName(), screen(tap(editor, R.id.tv_add_pic)));
        pick(mark, mark);
        Bitmap out = shown(editor);
        int all = out.getWidth() * out.getHeight() / 4;
        // tiles of blue over the red picture, with red gaps between them
        assertTrue(blended(out, Color.BLUE, Color.RED) > all / 4);
        assertTrue(blended(out, Color.RED, Color.RED) > all / 10);
    }

    @Test
    public void pickedUriGoesThroughCropWhoseResultIsTiled() throws Exception {
        ImageAddLogoHandlerActivity editor = editor(TestSupport.pictureFile("bg.jpg", 200, 200, Color.RED));
        tap(editor, R.id.tv_add_pic);
        pick("content://media/external/images/media/7", TestSupport.pictureFile("mark.jpg", 40, 40, Color.BLUE));
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.parse("content://media/external/images/media/7"), crop.getData());

        Bitmap cropped = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.GREEN);
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // the cropped picture, not the picked file, is the mark
        assertTrue(blended(shown(editor), Color.GREEN, Color.RED) > 0);
        assertEquals(0, blended(shown(editor), Color.BLUE, Color.RED));
    }

    @Test
    public void textMarkTilesTextInChosenColourAndRefusesEmptyText() throws Exception {
        ImageAddLogoHandlerActivity editor = editor(TestSupport.pictureFile("bg.jpg", 300, 300, Color.WHITE));
        tap(editor, R.id.tv_add_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView colors = dialog.findViewById(R.id.color_view);
        assertEquals(200, colors.getAdapter().getItemCount());
        // the darkest of the first swatches, so that it shows on white
        View swatch = null;
        int colour = Color.WHITE;
        for (int i = 1; i < 5; i++) {
            View item = colors.findViewHolderForAdapterPosition(i).itemView;
            int c = ((ColorDrawable) item.findViewById(R.id.item_color_img).getBackground()).getColor();
            if (Color.red(c) + Color.green(c) + Color.blue(c) < Color.red(colour) + Color.green(colour) + Color.blue(colour)) {
                swatch = item;
                colour = c;
            }
        }
        swatch.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        System.out.println("DBG " + swatch.findViewById(R.id.item_color_tick).getVisibility() + " " + colors.isLaidOut() + " " + colors.getWidth() + " " + colors.isLayoutRequested() + " " + dialog.getWindow().getDecorView().isLaidOut());
        assertEquals(View.VISIBLE, swatch.findViewById(R.id.item_color_tick).getVisibility());
        assertEquals(View.GONE, colors.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_color_tick).getVisibility());

        dialog.findViewById(R.id.text_submit).performClick();
        TestSupport.idle();
        assertTrue(dialog.isShowing());
        assertEquals("请输入内容", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        ((RangeSeekBar) dialog.findViewById(R.id.text_size_bar)).setProgress(60);
        ((EditText) dialog.findViewById(R.id.text_val)).setText("水印水印");
        dialog.findViewById(R.id.text_submit).performClick();
        TestSupport.idle();
        assertFalse(dialog.isShowing());
        assertTrue(blended(shown(editor), colour, Color.WHITE) > 100);
    }

    @Test
    public void saveReportsOneUseAndWritesJpegIntoGallery() throws Exception {
        String token = TestSupport.login();
        Backend.get().grantQuota(token, "cube", 2);
        main();
        ImageAddLogoHandlerActivity editor = editor(TestSupport.pictureFile("bg.jpg", 120, 80, Color.RED));
        ShadowContentResolver resolver = shadowOf(editor.getContentResolver());
        // the resolver stand-in answers an insert with the id after the one set
        resolver.setNextDatabaseIdForInserts(4);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/5"), jpeg);

        tap(editor, R.id.tv_save);
        RespReqUserFuctionBean func = new Gson().fromJson(Backend.get().getUserFunction(token, "cube"), RespReqUserFuctionBean.class);
        assertEquals(1, func.getData().getUseNum());
        assertEquals(1, SPUtils.getInstance().getLong("cube"));
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("DCIM/", insert.getContentValues().getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        byte[] bytes = jpeg.toByteArray();
        System.out.println("DBG2 " + insert.getUri() + " " + bytes.length + " " + editor.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new android.content.ContentValues()));
        for (org.robolectric.shadows.ShadowLog.LogItem l : org.robolectric.shadows.ShadowLog.getLogs()) if (l.throwable != null) System.out.println("LOG " + l);
        assertEquals(0xFF, bytes[0] & 0xFF);
        assertEquals(0xD8, bytes[1] & 0xFF);
        assertEquals(shown(editor).getWidth(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveWithNoPictureShowsFailureAndStays() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageAddLogoHandlerActivity.class)
                .putExtra("data", "/no/such/picture.jpg");
        ImageAddLogoHandlerActivity editor = Robolectric.buildActivity(ImageAddLogoHandlerActivity.class, intent).setup().get();
        tap(editor, R.id.tv_save);
        assertEquals("保存失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(editor.isFinishing());
        assertTrue(shadowOf(editor.getContentResolver()).getInsertStatements().isEmpty());
    }
}
