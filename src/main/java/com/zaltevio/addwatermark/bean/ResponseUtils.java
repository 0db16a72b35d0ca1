/*
 * Keeps the signed-in user's state in SPUtils key-value storage and interprets server replies.
 * Setters and getters share fixed keys such as login_token, user_type and expires_date; isLogin
 * and isVipUser read them back, and loginOut resets the token, type and expiry. updateLogin ties
 * these together: when a token is stored it requests fresh user info and, depending on the reply
 * checked by isSuccess, either rewrites the stored profile or logs out. getUserInfo turns a
 * third-party login map into a ReqLoginBean, and a separate flag pair tracks pending profile
 * updates.
 */
package com.zaltevio.addwatermark.bean;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.zaltevio.addwatermark.base.DateUtils;
import com.zaltevio.addwatermark.util.EmptyUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.RespCommon;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqLoginBean;
import com.zsxf.framework.bean.req.ReqUser;
import com.zsxf.framework.bean.resp.RespUserInfoBean;
import com.zsxf.framework.request.RequestGetUserInfo;

import java.util.Date;
import java.util.Map;

import okhttp3.Call;

public class ResponseUtils {

    /**
     * A reply counts as successful only when it parses as RespCommon with code "0". Empty text, a
     * parse failure or any other code all give false, because the catch turns exceptions into the
     * final false.
     */
    public static boolean isSuccess(String response) {
        try {
            if (EmptyUtils.isEmpty(response)) {
                return false;
            }
            Gson gson = new Gson();
            RespCommon respCommon = gson.fromJson(response, RespCommon.class);
            if ("0".equals(respCommon.getCode())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setUserToken(String token) {
        SPUtils.getInstance().put("login_token", token);
    }

    public static String getUserToken() {
        return SPUtils.getInstance().getString("login_token", "");
    }

    /**
     * Logged in means only that a non-empty token is stored; the token is not checked against the
     * server here.
     */
    public static boolean isLogin() {
        String token = SPUtils.getInstance().getString("login_token", "");
        if (EmptyUtils.isNotEmpty(token)) {
            return true;
        }
        return false;
    }

    public static void setUserType(String userType) {
        SPUtils.getInstance().put("user_type", userType);
    }

    public static void setUserName(String userName) {
        SPUtils.getInstance().put("user_name", userName);
    }

    public static String getUserName() {
        return SPUtils.getInstance().getString("user_name", "");
    }

    public static void setUserAvatar(String avatar) {
        SPUtils.getInstance().put("user_avatar", avatar);
    }

    public static String getUserAvatar() {
        return SPUtils.getInstance().getString("user_avatar", "");
    }

    public static void setExpiresDate(String expiresDate) {
        SPUtils.getInstance().put("expires_date", expiresDate);
    }

    /**
     * Reformats the stored expiry with DateUtils; an empty value or a conversion error returns an
     * empty string instead of throwing.
     */
    public static String getExpiresDate(String format) {
        try {
            String str = SPUtils.getInstance().getString("expires_date");
            if (EmptyUtils.isNotEmpty(str)) {
                return DateUtils.dateToString(str, format);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getExpiresDateDays() {
        try {
            // The expiry is formatted and then parsed back with the same pattern so that
            // differentDays receives a Date; an empty expiry or any error returns "0".
            String expiresDate = getExpiresDate("yyyy-MM-dd HH:mm:ss");
            if (EmptyUtils.isNotEmpty(expiresDate)) {
                Date sourceDate = DateUtils.parseDate(expiresDate, "yyyy-MM-dd HH:mm:ss");
                return String.valueOf(DateUtils.differentDays(new Date(), sourceDate));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    public static boolean isVipUser() {
        String userType = SPUtils.getInstance().getString("user_type", "");
        // Only the exact value "1" marks a VIP; loginOut stores "0", which reads as non-VIP.
        if (EmptyUtils.isNotEmpty(userType) && "1".equals(userType)) {
            return true;
        }
        return false;
    }

    /**
     * Name and avatar keep their stored values; only the token, type and expiry are reset, which
     * makes both isLogin and isVipUser return false.
     */
    public static void loginOut() {
        setUserToken("");
        setUserType("0");
        setExpiresDate("");
    }

    public static void updateLogin() {
        try {
            // 如果已经登录,更新用户信息
            if (isLogin()) {
                ReqUser userReq = new ReqUser();
                userReq.setAppId("YOUR_APP_ID");
                userReq.setToken(getUserToken());
                RequestGetUserInfo.getUserInfo(userReq, new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request is handled like a rejected token and clears the login.
                        ResponseUtils.loginOut();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The raw reply is unwrapped by ResponseBaseUtils before both isSuccess
                        // and the user-info parse read it.
                        String realResponse = ResponseBaseUtils.getRealResponse(response);
                        if (ResponseUtils.isSuccess(realResponse)) {
                            Gson gson = new Gson();
                            RespUserInfoBean userInfoBean = gson.fromJson(realResponse, RespUserInfoBean.class);
                            RespUserInfoBean.UserInfo userInfo = userInfoBean.getData();
                            ResponseUtils.setUserType(userInfo.getUserType());
                            ResponseUtils.setExpiresDate(userInfo.getEndDate());
                            ResponseUtils.setUserName(userInfo.getUserName());
                            ResponseUtils.setUserAvatar(userInfo.getAvatar());
                        } else {
                            ResponseUtils.loginOut();
                        }
                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ReqLoginBean getUserInfo(Map<String, String> map, String accountType) {
        ReqLoginBean reqLogin = new ReqLoginBean();
        // Missing keys give null values, which pass straight into the request; only gender is
        // normalised.
        String uid = map.get("uid");
        String gender = map.get("gender");
        String iconurl = map.get("iconurl");
        String screen_name = map.get("screen_name");
        reqLogin.setAccountType(accountType);
        reqLogin.setAvatar(iconurl);
        reqLogin.setLoginAccount(uid);
        reqLogin.setNickName(screen_name);
        // Gender maps "男" to "0" and "女" to "1"; anything else, null included, becomes "2".
        if ("男".equals(gender)) {
            reqLogin.setSex("0");
        } else if ("女".equals(gender)) {
            reqLogin.setSex("1");
        } else {
            reqLogin.setSex("2");
        }

        return reqLogin;
    }

    // 更新用户资料
    public static void setUserDataUpdate(String update) {
        SPUtils.getInstance().put("user_data_update", update);
    }

    public static void clearUserDataUpdate() {
        SPUtils.getInstance().put("user_data_update", "0");
    }

    public static boolean isUserDataUpdate() {
        String update = SPUtils.getInstance().getString("user_data_update", "0");
        // Only "1" counts as pending; both the default and clearUserDataUpdate use "0".
        if ("1".equals(update)) {
            return true;
        }
        return false;
    }

    public static boolean isAgreement() {
        // Reads the ysxy flag, which nothing in this class writes; an absent value means "0" and
        // so false.
        String ysxy = SPUtils.getInstance().getString("ysxy", "0");
        if ("1".equals(ysxy)) {
            return true;
        }
        return false;
    }

}
