/*
 * Tests the second tab of MainActivity and the filter screen it opens. They check the tips list,
 * with its date formatting and Glide-loaded images, and the picker-to-filter flow, where the
 * picker's result is handed to its static listener. They also check saving, which publishes one
 * PNG through MediaStore. setUp resets the shared app state before each test, and tearDown
 * restores the JVM's default time zone, which one test changes.
 */
package com.zaltevio.addwatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.zaltevio.addwatermark.activity.ImageFilterActivity;
import com.zaltevio.addwatermark.activity.MainActivity;
import com.zaltevio.addwatermark.adapter.NewsAdapter;
import com.zaltevio.addwatermark.bean.newsBean;
import com.zaltevio.addwatermark.fragment.NewsFragment;

import java.io.File;
import java.util.Collections;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import ja.burhanrashid52.photoeditor.ImageFilterView;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.PhotoFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The second tab: tips list, the filter screen it leads to, and saving there. */
@RunWith(RobolectricTestRunner.class)
public class TipsTest {
    /**
     * JUnit makes a new instance for each test, so this holds the zone as it was before that test
     * ran.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // Clears the backend state and the cached SPUtils instances, then loads the config, so no
        // test sees another test's leftovers.
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** MainActivity as the launcher starts it, showing its second tab. */
    private static MainActivity mainOnTipsTab() {
        // setup() takes the activity through create, start, resume and visible, as a launch would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Lets the ViewPager attach and lay out the page it has just switched to.
        TestSupport.idle();
        return main;
    }

    private static View tipsTab(MainActivity main) {
        // Looks for the tab by its class among all fragments the activity holds, and takes the
        // first match. The AssertionError gives a clear failure instead of a later
        // NullPointerException.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no NewsFragment");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void tipsTabListsShippedTips() throws Exception {
        // Shanghai is UTC+8 with no daylight saving, so the 02:30 UTC below always shows as 10:30,
        // whatever the machine's own zone is.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        RecyclerView list = tipsTab(mainOnTipsTab()).findViewById(R.id.news_rv);
        assertEquals(3, list.getAdapter().getItemCount());
        View item = list.getLayoutManager().findViewByPosition(0);
        assertEquals("水印放在角落", text(item, R.id.item_news_title));
        assertEquals("把水印放在照片的角落，既能标明出处，又不挡住画面主体。", text(item, R.id.item_news_desc));
        // intime 1615775400 s is 02:30 UTC
        assertEquals("2021-03-15 10:30", text(item, R.id.item_news_date));
        // Glide replaces the grey placeholder with assets/tips/tip1.png (red)
        ImageView image = item.findViewById(R.id.item_news_img);
        // Glide decodes off the main thread, so waitFor keeps idling until the bitmap arrives.
        // Checking a pixel's colour tells the loaded image apart from the grey placeholder.
        TestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1) == 0xFFE5533C);

        // a tip without images keeps the placeholder
        newsBean.ResultBean.DataBean bare = new Gson().fromJson("{\"title\":\"无图\",\"intime\":1615775400,\"images\":[]}",
                newsBean.ResultBean.DataBean.class);
        // A new adapter with one item, built from JSON whose images array is empty.
        list.setAdapter(new NewsAdapter(Collections.singletonList(bare)));
        // Advances the paused clock by 50 ms so the list's scheduled frame runs. idle() alone runs
        // only tasks that are already due.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // the list's next frame
        item = list.getLayoutManager().findViewByPosition(0);
        assertEquals("无图", text(item, R.id.item_news_title));
        assertNotNull(((ImageView) item.findViewById(R.id.item_news_img)).getDrawable());
    }

    @Test
    public void filterEntryPicksPhotoAndStripAppliesTappedFilter() throws Exception {
        // Granted before the click, so the app sees these permissions as already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity main = mainOnTipsTab();
        tipsTab(main).findViewById(R.id.news_filter).performClick();
        TestSupport.idle();
        // Each call takes the oldest started intent not yet taken, so the later call gets the
        // activity opened from the picker's result.
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // the picker hands its result to the listener forResult stored
        String photo = TestSupport.pictureFile("pick.jpg", 40, 30, 0xFF2080C0);
        LocalMedia media = new LocalMedia();
        media.setRealPath(photo);
        // Calling the stored listener delivers a one-item result without running
        // PictureSelectorActivity.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageFilterActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(photo, open.getStringExtra("camera_path"));

        // Built from the very intent the app started, so the path arrives through the camera_path
        // extra.
        ImageFilterActivity filter = Robolectric.buildActivity(ImageFilterActivity.class, open).setup().get();
        PhotoEditorView editor = filter.findViewById(R.id.pictureShow);
        // An intrinsic width of 40 shows that the picked 40x30 file was decoded and shown.
        assertEquals(40, editor.getSource().getDrawable().getIntrinsicWidth());
        RecyclerView strip = filter.findViewById(R.id.filter_rv);
        assertEquals(24, strip.getAdapter().getItemCount());
        View first = strip.getChildAt(0);
        assertEquals("原始", ((TextView) first).getText());
        // Every visible entry shares the first one's top, so the strip is a single row.
        for (int i = 1; i < strip.getChildCount(); i++) {
            assertEquals(first.getTop(), strip.getChildAt(i).getTop());
        }
        // findViewByPosition returns null for positions that are not laid out, so the list first
        // scrolls the last entry, at 23, into view.
        strip.scrollToPosition(23);
        TestSupport.idle();
        View rotate = strip.getLayoutManager().findViewByPosition(23);
        assertEquals("旋转", ((TextView) rotate).getText());
        assertEquals(first.getTop(), rotate.getTop());
        rotate.performClick();
        TestSupport.idle();
        // The editor's children are scanned, and the last ImageFilterView found is kept. If none
        // is found, gl stays null and the visibility check fails with an exception.
        ImageFilterView gl = null;
        for (int i = 0; i < editor.getChildCount(); i++) {
            if (editor.getChildAt(i) instanceof ImageFilterView) {
                gl = (ImageFilterView) editor.getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, gl.getVisibility());
        // The chosen effect lives in a private field, which ReflectionHelpers reads directly.
        assertEquals(PhotoFilter.ROTATE, ReflectionHelpers.getField(gl, "mCurrentEffect"));
    }

    @Test
    public void saveWithoutFilterWritesAndPublishesPng() throws Exception {
        // Opens the filter screen directly with a generated 40x30 JPEG, without going through the
        // tips tab.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageFilterActivity.class)
                .putExtra("camera_path", TestSupport.pictureFile("save.jpg", 40, 30, 0xFF2080C0));
        ImageFilterActivity filter = Robolectric.buildActivity(ImageFilterActivity.class, open).setup().get();
        // the device's public Pictures folder, where MediaStore places the entry
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES).mkdirs();
        filter.findViewById(R.id.tv_save).performClick();
        // Saving finishes on another thread, and its toast is the sign that it is done.
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        String toast = TestSupport.toastText();
        // the one MediaStore entry (Robolectric's media provider) is published and holds the PNG
        try (Cursor entry = filter.getContentResolver().query(
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.IS_PENDING}, null, null, null)) {
            // One entry shows that the save inserted exactly one image.
            assertEquals(1, entry.getCount());
            entry.moveToFirst();
            // The toast is the success text followed by the saved file's path, read here from the
            // DATA column.
            assertEquals("保存成功" + entry.getString(0), toast);
            // IS_PENDING of 0 means the entry was published and not left pending.
            assertEquals(0, entry.getInt(1));
            Bitmap saved = BitmapFactory.decodeFile(entry.getString(0));
            // the photo's colour, as far as JPEG keeps it
            int pixel = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
            // 0x20, 0x80 and 0xC0 are the red, green and blue parts of 0xFF2080C0. The tolerance
            // of 3 allows for the loss from the quality-95 JPEG input.
            assertEquals(0x20, Color.red(pixel), 3);
            assertEquals(0x80, Color.green(pixel), 3);
            assertEquals(0xC0, Color.blue(pixel), 3);
        }
    }
}
