// Stand-in for the maker's client framework (com.zsxf.framework): asks the in-process server.Backend.
package com.zsxf.framework.request;

import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqOrderBean;
import com.zsxf.framework.server.Backend;

public class RequestGetOrderInfo {

    public static void getData(ReqOrderBean req, StringCallback callback) {
        Backend.answer(callback, Backend.get().createOrder(req.getToken(), req.getProductId()));
    }
}
