// Stand-in for the maker's client framework (com.zsxf.framework): in-process, see server.Backend.
package com.zsxf.framework.bean.resp;

import com.zsxf.framework.bean.FeedBackBean;
import com.zsxf.framework.bean.RespCommon;

import java.util.List;

public class RespFeedBackBean extends RespCommon {
    private List<FeedBackBean> data;

    public List<FeedBackBean> getData() {
        return data;
    }
}
