// Stand-in for the maker's client framework (com.zsxf.framework): asks the in-process server.Backend.
package com.zsxf.framework.request;

import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqUser;
import com.zsxf.framework.server.Backend;

public class RequestGetUserInfo {

    public static void getUserInfo(ReqUser req, StringCallback callback) {
        Backend.answer(callback, Backend.get().getUserInfo(req.getToken()));
    }

    public static void userLogOff(ReqUser req, StringCallback callback) {
        Backend.answer(callback, Backend.get().userLogOff(req.getToken()));
    }
}
