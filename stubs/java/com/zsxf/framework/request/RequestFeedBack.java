// Stand-in for the maker's client framework (com.zsxf.framework): asks the in-process server.Backend.
package com.zsxf.framework.request;

import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.req.ReqFeedBackBean;
import com.zsxf.framework.server.Backend;

public class RequestFeedBack {

    public static void addFeedBack(ReqFeedBackBean req, StringCallback callback) {
        Backend.answer(callback, Backend.get().addFeedBack(req.getToken(), req.getOpinion(), req.getPhone()));
    }

    public static void getFeedBackList(ReqFeedBackBean req, StringCallback callback) {
        Backend.answer(callback, Backend.get().getFeedBackList(req.getToken()));
    }
}
