// Stand-in for the maker's client framework (com.zsxf.framework): asks the in-process server.Backend.
package com.zsxf.framework.request;

import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqRechageBean;
import com.zsxf.framework.server.Backend;

public class RequestGetProductInfo {

    public static void getData(ReqRechageBean req, StringCallback callback) {
        Backend.answer(callback, Backend.get().getProducts(req.getProductCode()));
    }
}
