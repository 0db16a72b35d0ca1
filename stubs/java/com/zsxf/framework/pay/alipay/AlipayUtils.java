// Stand-in for the maker's client framework (com.zsxf.framework): billing that answers unpaid, see server.Backend.
package com.zsxf.framework.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zsxf.framework.bean.RechageBean;
import com.zsxf.framework.bean.resp.RespOrderBean;
import com.zsxf.framework.server.Backend;

public class AlipayUtils {
    private final NotifyListener listener;

    public AlipayUtils(Activity activity, NotifyListener listener) {
        this.listener = listener;
    }

    /**
     * Reports later, as the pay sheet would: success only when a test allowed the next payment,
     * else error.
     */
    public void startPay(RespOrderBean order, RechageBean product) {
        boolean paid = Backend.get().pay(order.getData().getPrepayid());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paid) {
                listener.success(order);
            } else {
                listener.error("支付未完成");
            }
        });
    }

    /**
     * Tells the server that the order is paid; a paid order makes its user VIP.
     */
    public static void notifyOrder(String prepayid) {
        Backend.get().notifyOrder(prepayid);
    }
}
