package com.zaltevio.addwatermark;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.zaltevio.addwatermark.activity.*;

@RunWith(RobolectricTestRunner.class)
public class ZzMembershipShot {
    static void shot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream os = new FileOutputStream("/tmp/" + name + ".png")) { bmp.compress(Bitmap.CompressFormat.PNG, 100, os); }
    }
    @Test public void shots() throws Exception {
        TestSupport.reset();
        com.blankj.utilcode.util.SPUtils.getInstance().put("app.vip.pop", "1");
        TestSupport.login();
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        for (int i = 0; i < 30; i++) { Thread.sleep(30); TestSupport.idle(); }
        shot(a, "recharge");
        shot(Robolectric.buildActivity(AutoActivity.class).setup().get(), "auto");
    }
}
