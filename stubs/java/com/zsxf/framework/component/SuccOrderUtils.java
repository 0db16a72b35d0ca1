// Stand-in for the maker's client framework (com.zsxf.framework): the paid-orders ticker, from server.Backend.
package com.zsxf.framework.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zsxf.framework.bean.req.ReqOrderBean;
import com.zsxf.framework.server.Backend;

import java.util.List;

public class SuccOrderUtils {

    /**
     * One line per paid order in the flipper, shown and flipping once the answer holds any.
     */
    public static void getSuccOrderList(ReqOrderBean req, Context context, ViewFlipper flipper) {
        List<String> lines = Backend.get().paidOrders();
        new Handler(Looper.getMainLooper()).post(() -> {
            for (String line : lines) {
                TextView text = new TextView(context);
                text.setText(line);
                flipper.addView(text);
            }
            if (!lines.isEmpty()) {
                flipper.setVisibility(View.VISIBLE);
                flipper.startFlipping();
            }
        });
    }
}
