// Stand-in for the maker's client framework (com.zsxf.framework): in-process, see server.Backend.
package com.zsxf.framework.bean;

public class RespCommon {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
