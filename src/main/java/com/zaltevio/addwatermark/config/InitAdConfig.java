package com.zaltevio.addwatermark.config;

import com.blankj.utilcode.util.SPUtils;

/**
 * Switches of the app's server-side config, as App loads them into SPUtils. "0" means on, as
 * SetActivity stores the recommend switch.
 */
public class InitAdConfig {

    // 广告开关
    public static boolean isOpenFlag() {
        return "0".equals(SPUtils.getInstance().getString("app.ad.switch"));
    }

    // 支付(次数限制)开关
    public static boolean isOpenPayFlag() {
        return "0".equals(SPUtils.getInstance().getString("app.pay.switch"));
    }

    // 个性化推荐开关
    public static boolean isOpenRecommendFlag() {
        return "0".equals(SPUtils.getInstance().getString("app.recommend.switch"));
    }
}
