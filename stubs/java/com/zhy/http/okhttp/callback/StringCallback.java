package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/**
 * Replacement for the unserved okhttputils callback: a request reports its body as a string, or
 * an error. The framework stand-in (com.zsxf.framework.request) answers through it.
 */
public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
