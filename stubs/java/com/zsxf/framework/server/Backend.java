// Stand-in for the maker's framework backend (com.zsxf.framework): users, quota, products, orders and feedback, in memory.
package com.zsxf.framework.server;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.FeedBackBean;
import com.zsxf.framework.bean.RechageBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The single in-process backend behind the framework's requests. Answers are the server's JSON,
 * {"code":"0","msg":..,"data":..}, with code "1" and a message on failure. It answers unpaid: a new
 * user is no VIP and has no quota, and every payment fails. Only a test's own call to grantQuota,
 * makeVip or allowNextPayment changes that.
 */
public class Backend {
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Products by productCode. productType is the unit of productValue (0 days, 1 months, 2 years,
     * else permanent); signType 1 marks an auto-renew product.
     */
    private static final String PRODUCTS = "{\"comment\":["
            + "{\"productId\":\"101\",\"name\":\"连续包月\",\"description\":\"首月特惠，随时可取消\",\"remark\":\"到期自动续费\","
            + "\"price\":\"30\",\"salePrice\":9.9,\"productType\":1,\"productValue\":\"1\",\"signType\":1,\"singleAmount\":\"15\"},"
            + "{\"productId\":\"102\",\"name\":\"年度会员\",\"description\":\"一年畅享全部功能\",\"price\":\"198\",\"salePrice\":99.9,"
            + "\"productType\":2,\"productValue\":\"1\",\"signType\":0},"
            + "{\"productId\":\"103\",\"name\":\"七天会员\",\"description\":\"七天畅享全部功能\",\"price\":\"12\",\"salePrice\":6.9,"
            + "\"productType\":0,\"productValue\":\"7\",\"signType\":0}],"
            + "\"vip_yh\":[{\"productId\":\"201\",\"name\":\"七天会员限时优惠\",\"description\":\"限时特价\",\"price\":\"12\","
            + "\"salePrice\":3.9,\"productType\":0,\"productValue\":\"7\",\"signType\":0}]}";
    private static final Backend INSTANCE = new Backend();

    private final Gson gson = new Gson();
    private final Map<String, List<RechageBean>> products = gson.fromJson(PRODUCTS,
            new TypeToken<Map<String, List<RechageBean>>>() {
            }.getType());
    /**
     * The newest app version that the update check compares with.
     */
    public String latestVersion;
    private Map<String, User> users;
    private Map<Long, Func> funcs;
    private Map<String, Order> orders;
    private Map<String, List<FeedBackBean>> feedBacks;
    private long nextId;
    private boolean payNext;

    public static Backend get() {
        return INSTANCE;
    }

    private Backend() {
        reset();
    }

    public void reset() {
        latestVersion = "1.0.4";
        users = new HashMap<>();
        funcs = new HashMap<>();
        orders = new HashMap<>();
        feedBacks = new HashMap<>();
        nextId = 0;
        payNext = false;
    }

    /**
     * A new user: not VIP, no quota. Returns its token.
     */
    public String newUser() {
        User user = new User();
        user.token = UUID.randomUUID().toString().replace("-", "");
        user.userName = "用户" + (10000 + ++nextId);
        users.put(user.token, user);
        return user.token;
    }

    public void grantQuota(String token, String productCode, long maxNum) {
        func(token, productCode).maxNum = maxNum;
    }

    public void makeVip(String token) {
        vip(users.get(token), Calendar.YEAR, 1);
    }

    /**
     * The next payment succeeds, once.
     */
    public void allowNextPayment() {
        payNext = true;
    }

    public String getUserInfo(String token) {
        User user = users.get(token);
        return user == null ? fail("登录已失效，请重新登录") : ok(user);
    }

    public String userLogOff(String token) {
        if (users.remove(token) == null) {
            return fail("登录已失效，请重新登录");
        }
        funcs.values().removeAll(funcsOf(token));
        feedBacks.remove(token);
        return ok(null);
    }

    /**
     * The user's record for the productCode, made with maxNum 0 on first ask.
     */
    public String getUserFunction(String token, String productCode) {
        return users.containsKey(token) ? ok(func(token, productCode)) : fail("登录已失效，请重新登录");
    }

    public String editUseNum(String token, long funcId, int useNum) {
        Func func = funcs.get(funcId);
        if (func == null || !func.token.equals(token)) {
            return fail("功能记录不存在");
        }
        func.useNum += useNum;
        return ok(func);
    }

    public String getProducts(String productCode) {
        List<RechageBean> list = products.get(productCode);
        return ok(list == null ? new ArrayList<>() : list);
    }

    public String createOrder(String token, String productId) {
        User user = users.get(token);
        if (user == null) {
            return fail("请先登录");
        }
        RechageBean product = product(productId);
        if (product == null) {
            return fail("商品不存在");
        }
        Order order = new Order();
        order.token = token;
        order.userName = user.userName;
        order.product = product;
        order.outTradeNo = "ZS" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Calendar.getInstance().getTime()) + (++nextId);
        order.prepayid = "pre" + UUID.randomUUID().toString().replace("-", "");
        orders.put(order.prepayid, order);
        return ok(order);
    }

    /**
     * The payment of an order: it succeeds only when a test allowed the next payment.
     */
    public boolean pay(String prepayid) {
        Order order = orders.get(prepayid);
        if (order == null || !payNext) {
            return false;
        }
        payNext = false;
        order.paid = true;
        return true;
    }

    /**
     * A paid, not yet notified order makes its user VIP for the product's term.
     */
    public void notifyOrder(String prepayid) {
        Order order = orders.get(prepayid);
        if (order == null || !order.paid || order.notified) {
            return;
        }
        order.notified = true;
        int type = order.product.getProductType();
        int[] fields = {Calendar.DAY_OF_YEAR, Calendar.MONTH, Calendar.YEAR};
        if (type >= 0 && type < fields.length) {
            vip(users.get(order.token), fields[type], Integer.parseInt(order.product.getProductValue()));
        } else {
            vip(users.get(order.token), Calendar.YEAR, 100);
        }
    }

    /**
     * One line per paid order, for the orders ticker.
     */
    public List<String> paidOrders() {
        List<String> lines = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.paid) {
                lines.add(order.userName + " 开通了" + order.product.getName());
            }
        }
        return lines;
    }

    public String addFeedBack(String token, String opinion, String phone) {
        if (!users.containsKey(token)) {
            return fail("请先登录");
        }
        String time = new SimpleDateFormat(TIME_FORMAT, Locale.US).format(Calendar.getInstance().getTime());
        List<FeedBackBean> list = feedBacks.get(token);
        if (list == null) {
            list = new ArrayList<>();
            feedBacks.put(token, list);
        }
        list.add(0, new FeedBackBean(phone, time, opinion, ""));
        return ok(null);
    }

    public String getFeedBackList(String token) {
        if (!users.containsKey(token)) {
            return fail("请先登录");
        }
        List<FeedBackBean> list = feedBacks.get(token);
        return ok(list == null ? new ArrayList<>() : list);
    }

    /**
     * Delivers an answer later on the main thread, as a network answer arrives.
     */
    public static void answer(StringCallback callback, String json) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(json, 0));
    }

    private String ok(Object data) {
        return gson.toJson(new Answer("0", "成功", data));
    }

    private String fail(String msg) {
        return gson.toJson(new Answer("1", msg, null));
    }

    private void vip(User user, int field, int amount) {
        if (user == null) {
            return;
        }
        Calendar end = Calendar.getInstance();
        end.add(field, amount);
        user.userType = "1";
        user.endDate = new SimpleDateFormat(TIME_FORMAT, Locale.US).format(end.getTime());
    }

    private Func func(String token, String productCode) {
        for (Func func : funcsOf(token)) {
            if (func.productCode.equals(productCode)) {
                return func;
            }
        }
        Func func = new Func();
        func.id = ++nextId;
        func.token = token;
        func.productCode = productCode;
        funcs.put(func.id, func);
        return func;
    }

    private List<Func> funcsOf(String token) {
        List<Func> list = new ArrayList<>();
        for (Func func : funcs.values()) {
            if (func.token.equals(token)) {
                list.add(func);
            }
        }
        return list;
    }

    private RechageBean product(String productId) {
        for (List<RechageBean> list : products.values()) {
            for (RechageBean product : list) {
                if (product.getProductId().equals(productId)) {
                    return product;
                }
            }
        }
        return null;
    }

    private static class Answer {
        String code;
        String msg;
        Object data;

        Answer(String code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    private static class User {
        transient String token;
        String userName;
        String avatar = "";
        String userType = "0";
        String endDate = "";
    }

    private static class Func {
        long id;
        long maxNum;
        long useNum;
        transient String token;
        transient String productCode;
    }

    private static class Order {
        String outTradeNo;
        String prepayid;
        String payDomain = "http://127.0.0.1";
        String mwebUrl = "";
        transient String token;
        transient RechageBean product;
        transient boolean paid;
        transient boolean notified;
        transient String userName;
    }
}
