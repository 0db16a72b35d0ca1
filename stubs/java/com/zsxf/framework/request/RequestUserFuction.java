// Stand-in for the maker's client framework (com.zsxf.framework): asks the in-process server.Backend.
package com.zsxf.framework.request;

import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqUserFuction;
import com.zsxf.framework.server.Backend;

public class RequestUserFuction {

    public static void getUserFunction(ReqUserFuction req, StringCallback callback) {
        Backend.answer(callback, Backend.get().getUserFunction(req.getToken(), req.getProductCode()));
    }

    public static void editUseNum(ReqUserFuction req, StringCallback callback) {
        Backend.answer(callback, Backend.get().editUseNum(req.getToken(), req.getFuncId(), req.getUseNum()));
    }
}
