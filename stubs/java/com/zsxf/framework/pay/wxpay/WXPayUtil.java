// Stand-in for the maker's client framework (com.zsxf.framework): billing that answers unpaid, see server.Backend.
package com.zsxf.framework.pay.wxpay;

import android.content.Context;

import com.zsxf.framework.bean.RechageBean;
import com.zsxf.framework.bean.resp.RespOrderBean;

/**
 * WeChat is not installed here: registering does nothing and a payment is never made.
 */
public class WXPayUtil {

    public static void registerApp(Context context) {
    }

    public static void startPay(RespOrderBean order, RechageBean product) {
    }
}
