// Stand-in for the maker's client framework (com.zsxf.framework): in-process, see server.Backend.
package com.zsxf.framework.bean;

public class ResponseBaseUtils {

    /**
     * The stand-in's answers travel as plain JSON, so the answer is already what the app reads.
     */
    public static String getRealResponse(String response) {
        return response;
    }
}
