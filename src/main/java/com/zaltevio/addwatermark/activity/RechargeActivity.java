/*
 * Runs a membership purchase screen. It loads a paid product list into a sideways list, lets the
 * user pick a product and a payment channel, and on confirm asks the server for an order. That
 * order is then paid through an H5 web page, the WX SDK or the Ali SDK. Item clicks and the
 * channel buttons write the shared fields currentPosition and payType (1 = WX, 2 = Ali), and toPay
 * reads them. A second product fetched under the code vip_yh replaces a type-0 selection once the
 * back-press offer has been claimed. Login and H5 payment results return through onActivityResult,
 * which refreshes the user profile and the cube allowance stored in SPUtils.
 */
package com.zaltevio.addwatermark.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.kongzue.dialog.v2.CustomDialog;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.zaltevio.addwatermark.R;
import com.zaltevio.addwatermark.adapter.RechageProductDataAdapter;
import com.zaltevio.addwatermark.base.system.StatusBarUtil;
import com.zaltevio.addwatermark.bean.ResponseUtils;
import com.zaltevio.addwatermark.config.InitAdConfig;
import com.zaltevio.addwatermark.util.EmptyUtils;
import com.zaltevio.addwatermark.util.RechangeUtil;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.RechageBean;
import com.zsxf.framework.bean.RespCommon;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqOrderBean;
import com.zsxf.framework.bean.req.ReqRechageBean;
import com.zsxf.framework.bean.req.ReqUser;
import com.zsxf.framework.bean.req.ReqUserFuction;
import com.zsxf.framework.bean.resp.RespOrderBean;
import com.zsxf.framework.bean.resp.RespRechageBean;
import com.zsxf.framework.bean.resp.RespReqUserFuctionBean;
import com.zsxf.framework.bean.resp.RespUserInfoBean;
import com.zsxf.framework.component.SuccOrderUtils;
import com.zsxf.framework.pay.InitPayConfig;
import com.zsxf.framework.pay.alipay.AlipayUtils;
import com.zsxf.framework.pay.alipay.NotifyListener;
import com.zsxf.framework.pay.wxpay.WXPayUtil;
import com.zsxf.framework.request.RequestGetOrderInfo;
import com.zsxf.framework.request.RequestGetProductInfo;
import com.zsxf.framework.request.RequestGetUserInfo;
import com.zsxf.framework.request.RequestUserFuction;
import com.zsxf.framework.ui.LoginBaseActivity;
import com.zsxf.framework.ui.PayWebBaseActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;

/**
 * The activity is its own click listener for the back arrow, the two channel buttons and the
 * confirm button, so onClick dispatches on view id.
 */
public class RechargeActivity extends AppCompatActivity implements View.OnClickListener {

    private Context mcontext;
    private RecyclerView rechageRecView;
    private List<RechageBean> rechageList = new ArrayList<>();
    private RechageProductDataAdapter rechageAdapter;
    private ImageView ivBack;
    private LinearLayout rechage_wxpay_btn;
    private LinearLayout rechage_alipay_btn;
    private ImageView rechage_wxpay_img;
    private ImageView rechage_alipay_img;
    private TextView pay_confirm_btn;
    private TextView pay_price;
    private TextView rechage_user_name;
    private TextView rechage_vip_desc;
    private ImageView rechage_user_head;
    private ImageView recharge_user_vip;
    /**
     * Index into rechageList of the selected product; it starts at 0, so the first product counts
     * as selected until the user taps another card.
     */
    private int currentPosition = 0;
    /**
     * The default header texts are restored by getUserInfo when the account is not a VIP.
     */
    private String userNameString = "开通会员服务";
    private String vipDescString = "专享服务 会员特权";
    /**
     * Format with one %s that receives the remaining-days string from ResponseUtils.
     */
    private String vipDaysString = "会员到期时间还剩%s天";
    /**
     * 1 selects the WX path in toPay and 2 the Ali path. The channel buttons, the init flags and a
     * product's signType all overwrite it.
     */
    private int payType = 1;
    private CustomDialog customDialog;
    private LinearLayout pay_confirm;
    private Activity mActivity;
    private static final String TAG = "RechargeActivity";
    private PromptDialog promptDialog;
    private ViewFlipper flipper;
    /**
     * These two strings are both SPUtils keys read by check(); vip_yh is also sent as the product
     * code in getProduct.
     */
    private String vip_yh = "vip_yh";
    private String vip_get = "vip_get";
    /**
     * The first product returned for code vip_yh. It stays null until that request succeeds and is
     * read only by toPay.
     */
    private RechageBean rechageBean;
    private AppCompatCheckBox box;
    private TextView renewalDescription;
    private TextView to_auto;
    private TextView tvService;
    private LinearLayout autos;
    /**
     * Renewal notice with a single %s for the product's single amount, shown only for products
     * whose signType is 1.
     */
    private String renewal = "体验结束后%s元/月，自动续期可随时取消确认购买后，将向您的支付宝账户收款。购买连续包月项目，将自动续订，您的当前账户会在到期前24小时内扣费。在此之前，您可以在系统支付宝 我的>设置>支付设置>免密支付/自动扣款>找到对应的APP里进行退订。";

    /**
     * Sets up the prompt dialog and status bar, registers with WX, starts the successful-order
     * ticker, then builds the rest of the screen in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // promptDialog is the error sink for the product list fetch and for exceptions in toPay,
        // so it must exist before initView starts those requests.
        promptDialog = new PromptDialog(this);
        promptDialog.setViewAnimDuration(1000);

        StatusBarUtil.setNavbarColor(this);
        StatusBarUtil.setStatusBar(this, R.color.color_FFFFFF);

        mcontext = this;
        mActivity = this;

        /**
         *  将应用的appId注册到微信
         */
        WXPayUtil.registerApp(this);
        flipper = findViewById(R.id.flipper);

        // The flipper is hidden here and handed to SuccOrderUtils together with a request for page
        // 1 of 20 successful orders.
        flipper.setVisibility(View.GONE);
        ReqOrderBean reqOrderBean = new ReqOrderBean();
        reqOrderBean.setAppId("YOUR_APP_ID");
        reqOrderBean.setPageIndex("1");
        reqOrderBean.setPageSize("20");
        SuccOrderUtils.getSuccOrderList(reqOrderBean, mcontext, flipper);
        // initView runs last because it needs the content view and the mcontext and mActivity
        // fields set above.
        initView();

    }

    /**
     * Binds the views, wires the listeners, starts both product requests, reflects the login state
     * and hides any payment channel whose SDK flag is off.
     */
    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        // Sizes the custom top bar to fit under the status bar set up in onCreate.
        StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar), this);
        rechageRecView = findViewById(R.id.rechage_rec_view);
        rechage_wxpay_btn = findViewById(R.id.rechage_wxpay_btn);
        rechage_alipay_btn = findViewById(R.id.rechage_alipay_btn);
        rechage_wxpay_img = findViewById(R.id.rechage_wxpay_img);
        rechage_alipay_img = findViewById(R.id.rechage_alipay_img);
        pay_confirm_btn = findViewById(R.id.pay_confirm_btn);
        pay_price = findViewById(R.id.pay_price);

        rechage_wxpay_btn.setOnClickListener(this);
        rechage_alipay_btn.setOnClickListener(this);
        pay_confirm_btn.setOnClickListener(this);

        rechage_user_name = findViewById(R.id.rechage_user_name);
        rechage_vip_desc = findViewById(R.id.rechage_vip_desc);
        rechage_user_name.setText(userNameString);
        rechage_vip_desc.setText(vipDescString);
        rechage_user_head = findViewById(R.id.rechage_user_head);
        recharge_user_vip = findViewById(R.id.recharge_user_vip);

        // One span laid out horizontally gives a single row of product cards that scrolls
        // sideways.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(
                1, StaggeredGridLayoutManager.HORIZONTAL);
        rechageAdapter = new RechageProductDataAdapter(this, rechageList);
        // The request is asynchronous, so calling it before the adapter is attached is harmless:
        // the response later replaces rechageList and pushes the data to the adapter.
        getProductDataList();

        rechageRecView.setLayoutManager(mLayoutManager);
        rechageRecView.setAdapter(rechageAdapter);

        // Selecting a card updates the price and the agreement checkbox, and swaps the channel and
        // agreement UI depending on whether the product is a subscription.
        rechageAdapter.setOnItemClickListener(new RechageProductDataAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // The bounds check keeps a stale position from reaching rechageList.get after
                    // the list has been replaced by a shorter one.
                    if (position >= 0 && position < rechageList.size()) {
                        currentPosition = position;
                        RechageBean rechageBean = rechageList.get(position);
                        updatePriceDesc(rechageBean);
                        // Unchecking on every product change forces the user to tick the agreement
                        // again for the newly chosen product before toPay accepts it.
                        box.setChecked(false);
                        // signType 1 marks a renewing product. Only the Ali channel is offered,
                        // the renewal agreement link replaces the service link, and the notice is
                        // filled in. For example, a single amount of 15 makes the text start with
                        // "体验结束后15元/月".
                        if (rechageBean.getSignType() != null && rechageBean.getSignType() == 1) {
                            rechage_wxpay_btn.setVisibility(View.GONE);
                            rechage_wxpay_img.setImageResource(R.mipmap.select_s1);
                            if (InitPayConfig.ALI_INIT_FLAG) {
                                payType = 2;
                                rechage_alipay_btn.setVisibility(View.VISIBLE);
                                rechage_alipay_img.setImageResource(R.mipmap.select_s);
                            }
                            to_auto.setVisibility(View.VISIBLE);
                            tvService.setVisibility(View.GONE);
                            renewalDescription.setVisibility(View.VISIBLE);
                            renewalDescription.setText(String.format(renewal, rechageBean.getSingleAmount()));

                        } else {
                            // WX is shown and selected only when one of its two init flags is set.
                            // If neither is set, payType keeps its previous value.
                            if (InitPayConfig.WX_INIT_FLAG || InitPayConfig.WX_H5_INIT_FLAG) {
                                rechage_wxpay_btn.setVisibility(View.VISIBLE);
                                rechage_wxpay_img.setImageResource(R.mipmap.select_s);
                                payType = 1;
                                rechage_alipay_img.setImageResource(R.mipmap.select_s1);
                            }
                            to_auto.setVisibility(View.GONE);
                            tvService.setVisibility(View.VISIBLE);
                            renewalDescription.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // A logged-in user gets the stored name and avatar, falling back to the default avatar
        // when the avatar URL is empty. A VIP also gets the remaining days and the VIP badge.
        if (ResponseUtils.isLogin()) {
            rechage_user_name.setText(ResponseUtils.getUserName());

            if (StringUtils.isEmpty(ResponseUtils.getUserAvatar())) {
                Glide.with(this).load(R.mipmap.default_avatar).fitCenter().into(rechage_user_head);
            } else {
                Glide.with(this).load(ResponseUtils.getUserAvatar()).fitCenter().into(rechage_user_head);
            }
            // Only VIP users get the days text and the VIP badge here; a logged-in non-VIP keeps
            // the default description.
            if (ResponseUtils.isVipUser()) {
                rechage_vip_desc.setText(String.format(vipDaysString, ResponseUtils.getExpiresDateDays()));
                Glide.with(mcontext).load(R.mipmap.vip_s).into(recharge_user_vip);
            }
        } else {
            Glide.with(this).load(R.mipmap.default_avatar).fitCenter().into(rechage_user_head);
            Glide.with(mcontext).load(R.mipmap.vip_n).into(recharge_user_vip);
        }
        // With neither WX flag set, the WX button is hidden and Ali becomes the default, provided
        // Ali is initialized.
        if (!InitPayConfig.WX_INIT_FLAG && !InitPayConfig.WX_H5_INIT_FLAG) {
            rechage_wxpay_btn.setVisibility(View.GONE);
            if (InitPayConfig.ALI_INIT_FLAG) {
                payType = 2;
                updatePayBtnCss(2);
            }
        }

        // Mirror case. If neither channel is initialized, both buttons end up hidden and payType
        // stays 1.
        if (!InitPayConfig.ALI_INIT_FLAG) {
            rechage_alipay_btn.setVisibility(View.GONE);
            if (InitPayConfig.WX_INIT_FLAG || InitPayConfig.WX_H5_INIT_FLAG) {
                payType = 1;
                updatePayBtnCss(1);
            }
        }
        // Fetches the vip_yh product that toPay uses instead of a type-0 selection after the offer
        // has been claimed.
        getProduct();
        // These views are found only after the listeners above are set up. The item click handler
        // and the product list callback reach them later, when the user taps or the response
        // arrives.
        box = findViewById(R.id.box);
        renewalDescription = findViewById(R.id.renewalDescription);
        tvService = findViewById(R.id.tvService);
        to_auto = findViewById(R.id.to_auto);
        // The policy and agreement rows both open CommentActivity, which receives a title and a
        // config keyword naming the page to load.
        findViewById(R.id.ll_zc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RechargeActivity.this, CommentActivity.class).putExtra("title", "隐私政策").putExtra("keyword", "app.privacy.url"));
            }
        });

        findViewById(R.id.ll_xy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RechargeActivity.this, CommentActivity.class).putExtra("title", "用户协议").putExtra("keyword", "app.protocol.url"));
            }
        });
        // If no renewal agreement URL is stored under app.renewal.agreement, the built-in
        // AutoActivity opens; otherwise FrequentlyActivity loads that URL.
        to_auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(SPUtils.getInstance().getString("app.renewal.agreement"))) {
                    startActivity(new Intent(RechargeActivity.this, AutoActivity.class));
                } else {
                    startActivity(new Intent(RechargeActivity.this, FrequentlyActivity.class).putExtra("frequentlyBoole", true).putExtra("url", SPUtils.getInstance().getString("app.renewal.agreement")).putExtra("title", "自动续订协议"));
                }
            }
        });
        // The service protocol URL is read from SPUtils at click time, so it reflects whatever
        // value is stored then.
        tvService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RechargeActivity.this, FrequentlyActivity.class).putExtra("frequentlyBoole", true).putExtra("url", SPUtils.getInstance().getString("app.vip.service.protocol")).putExtra("title", "会员服务协议"));
            }
        });
    }

    /**
     * The channel cases repaint the selection icons and then record the channel. The confirm case
     * passes the current payType to toPay.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The top-left back arrow finishes directly and never shows the retention offer
                // that onBackPressed can show.
                supportFinishAfterTransition();
                break;
            // updatePayBtnCss uses the same 1/2 codes as payType, so both stay in step.
            case R.id.rechage_wxpay_btn:
                updatePayBtnCss(1);
                payType = 1;
                break;
            case R.id.rechage_alipay_btn:
                updatePayBtnCss(2);
                payType = 2;
                break;
            case R.id.pay_confirm_btn:
                // Every check on login, the agreement box and the selected product happens inside
                // toPay.
                toPay(payType);
                break;
        }
    }

    /**
     * True only when vip_yh is true (default true) and vip_get is true (default false). On a fresh
     * install this returns false; after the user taps the offer image, vip_get becomes true and
     * this returns true while vip_yh stays true.
     */
    private boolean check() {
        if (SPUtils.getInstance().getBoolean(vip_yh, true)) {
            return SPUtils.getInstance().getBoolean(vip_get, false);
        } else {
            return false;
        }
    }

    /**
     * Asks for products under code vip_yh with the current token; the result lands asynchronously
     * in the rechageBean field.
     */
    private void getProduct() {
        try {
            ReqRechageBean reqRechargeBean = new ReqRechageBean();
            reqRechargeBean.setAppId("YOUR_APP_ID");
            reqRechargeBean.setProductCode(vip_yh);
            reqRechargeBean.setToken(ResponseUtils.getUserToken());

            // Failures are only logged, so rechageBean keeps its previous value, which is null if
            // no request has succeeded.
            RequestGetProductInfo.getData(reqRechargeBean, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.d(TAG, "网络错误:" + e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {

                    String realResponse = ResponseBaseUtils.getRealResponse(response);
                    Log.d(TAG, "h返回:" + realResponse);
                    RespRechageBean respRechargeBean = new Gson().fromJson(realResponse, RespRechageBean.class);
                    // Only a non-null response with code "0" and a non-empty data list replaces
                    // rechageBean, and only its first entry is kept.
                    if (null != respRechargeBean) {
                        if ("0".equals(respRechargeBean.getCode())) {
                            if (respRechargeBean.getData() != null && respRechargeBean.getData().size() > 0) {
                                rechageBean = respRechargeBean.getData().get(0);
                            }
                        }
                    }
                }
            });

        } catch (Exception r) {
            Log.e(TAG, "h返回:" + r);
        }

    }

    /**
     * Shows a popup that promotes a renewing product, with its description, remark, a sized title
     * and an open button that goes straight to the Ali path.
     */
    private void initDialog(RechageBean rechageBean) {
        try {
            customDialog = CustomDialog.show(RechargeActivity.this, R.layout.dialog_vip_pay, new CustomDialog.OnBindView() {
                @Override
                public void onBind(CustomDialog dialog, View v) {
                    TextView dialogPayTitle = v.findViewById(R.id.dialog_pay_title);
                    TextView dialogPayRemak = v.findViewById(R.id.dialog_pay_remark);
                    TextView dialog_pay_desc = v.findViewById(R.id.dialog_pay_desc);
                    TextView dialog_pay_open = v.findViewById(R.id.dialog_pay_open);
                    ImageView btnClose = v.findViewById(R.id.btn_close);
                    // An empty description or remark leaves the layout's own text in place.
                    if (!StringUtils.isEmpty(rechageBean.getDescription())) {
                        dialog_pay_desc.setText(rechageBean.getDescription());
                    }
                    if (!StringUtils.isEmpty(rechageBean.getRemark())) {
                        dialogPayRemak.setText(rechageBean.getRemark());
                    }
                    // Title is productValue, then the unit from RechangeUtil, then a new line with
                    // the sale price cast to int. For example, a salePrice of 9.9 shows as 9,
                    // because the cast drops the fraction.
                    String title = rechageBean.getProductValue() + RechangeUtil.getProductTypeUnit(rechageBean.getProductType()) + String.format("\n仅需%s元", (int) rechageBean.getSalePrice());

                    SpannableStringBuilder ss = new SpannableStringBuilder(title);
                    // The first character is set to 35dp and the second to 17dp, and the rest
                    // keeps the layout size. With a one-digit productValue the number is enlarged;
                    // with two digits only its first digit is.
                    ss.setSpan(new AbsoluteSizeSpan(RechangeUtil.dpToPx(RechargeActivity.this, 35)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new AbsoluteSizeSpan(RechangeUtil.dpToPx(RechargeActivity.this, 17)), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    dialogPayTitle.setText(ss);
                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customDialog.doDismiss();
                        }
                    });
                    // The open button always asks for payType 2, and toPay still rejects the tap
                    // unless the agreement box is ticked.
                    dialog_pay_open.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (rechageList.size() > 0) {
                                toPay(2);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the retention offer as a single image. The close button dismisses and leaves the
     * screen; tapping the image claims the offer and keeps the user on the screen.
     */
    private void initDialog(Integer img) {
        try {
            customDialog = CustomDialog.show(RechargeActivity.this, R.layout.layout_img_custom_dialog, new CustomDialog.OnBindView() {
                @Override
                public void onBind(CustomDialog dialog, View v) {
                    ImageView imgIvm = v.findViewById(R.id.vip_img);
                    ImageView btnClose = v.findViewById(R.id.btn_close);
                    Glide.with(RechargeActivity.this).load(img).into(imgIvm);
                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismissing before finishing keeps the dialog from outliving the
                            // activity that shows it.
                            customDialog.doDismiss();
                            supportFinishAfterTransition();
                        }
                    });
                    imgIvm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Setting vip_get makes check() true while vip_yh stays true. That
                            // suppresses later back-press offers and makes toPay substitute the
                            // vip_yh product for type-0 selections.
                            SPUtils.getInstance().put(vip_get, true);
                            Toast.makeText(RechargeActivity.this, "领取成功", Toast.LENGTH_SHORT).show();
                            customDialog.doDismiss();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The offer appears only when the pay flag is on, the user is not a VIP and the offer has not
     * been claimed. Otherwise the screen finishes like the back arrow does.
     */
    @Override
    public void onBackPressed() {
        // Returning here keeps the activity open behind the offer dialog, and the dialog's close
        // button does the finishing.
        if (InitAdConfig.isOpenPayFlag() && !ResponseUtils.isVipUser() && !check()) {
            initDialog(R.mipmap.vip_offer);
            return;
        }
        supportFinishAfterTransition();
    }

    /**
     * Paints the selected icon on one channel and the normal icon on the other: 1 highlights WX, 2
     * highlights Ali, and any other value is drawn like 1.
     */
    private void updatePayBtnCss(int type) {
        Integer imgNormal = R.mipmap.select_s1;
        Integer imgSele = R.mipmap.select_s;
        if (type == 1) {
            Glide.with(this).load(imgSele).into(rechage_wxpay_img);
            Glide.with(this).load(imgNormal).into(rechage_alipay_img);

        } else if (type == 2) {
            Glide.with(this).load(imgSele).into(rechage_alipay_img);
            Glide.with(this).load(imgNormal).into(rechage_wxpay_img);
        } else {
            Glide.with(this).load(imgSele).into(rechage_wxpay_img);
            Glide.with(this).load(imgNormal).into(rechage_alipay_img);
        }
    }


    /**
     * 费用列表
     */
    public void getProductDataList() {
        // Loads the main product list with code "comment" and use type "0". The response sets the
        // list, price, adapter and channel UI, and may open the subscription popup.
        try {
            ReqRechageBean reqRechargeBean = new ReqRechageBean();
            reqRechargeBean.setUseType("0");
            reqRechargeBean.setAppId("YOUR_APP_ID");
            reqRechargeBean.setProductCode("comment");
            reqRechargeBean.setToken(ResponseUtils.getUserToken());

            RequestGetProductInfo.getData(reqRechargeBean, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // A network failure leaves the list empty; toPay then finds no product at
                    // currentPosition and shows its own error.
                    promptDialog.showError("网络异常，请退出重进");
                    Log.d(TAG, "网络错误:" + e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.d(TAG, "h返回:" + response);
                    String realResponse = ResponseBaseUtils.getRealResponse(response);
                    // The parsed list replaces the rechageList field itself, so the item click
                    // handler and toPay read the new data. The adapter receives the same list
                    // through updateData.
                    if (ResponseUtils.isSuccess(realResponse)) {
                        RespRechageBean respRechargeBean = new Gson().fromJson(realResponse, RespRechageBean.class);
                        if (respRechargeBean.getData() != null && respRechargeBean.getData().size() > 0) {
                            rechageList = respRechargeBean.getData();
                            RechageBean rechageBean = rechageList.get(0);
                            // The price label starts from the first product, which matches
                            // currentPosition 0 on the first load.
                            updatePriceDesc(rechageBean);
                            rechageAdapter.updateData(respRechargeBean.getData());
                            // The promo popup opens only when the first product renews and the
                            // stored app.vip.pop value is exactly "0".
                            if (rechageBean.getSignType() != null && rechageBean.getSignType() == 1) {
                                if ("0".equals(SPUtils.getInstance().getString("app.vip.pop"))) {
                                    initDialog(rechageBean);
                                }
                            }
                            // If the first product renews, WX is hidden and Ali is selected when
                            // initialized, whichever product is currently selected.
                            if (respRechargeBean.getData().get(0).getSignType() != null && respRechargeBean.getData().get(0).getSignType() == 1) {
                                rechage_wxpay_btn.setVisibility(View.GONE);
                                if (InitPayConfig.ALI_INIT_FLAG) {
                                    payType = 2;
                                    updatePayBtnCss(2);
                                }
                            }
                            // Re-applies the same channel and agreement UI as the item click
                            // handler, this time for the product at currentPosition.
                            RechageBean selectedBean = rechageList.get(currentPosition);
                            if (selectedBean.getSignType() != null && selectedBean.getSignType() == 1) {
                                rechage_wxpay_btn.setVisibility(View.GONE);
                                rechage_wxpay_img.setImageResource(R.mipmap.select_s1);
                                if (InitPayConfig.ALI_INIT_FLAG) {
                                    payType = 2;
                                    rechage_alipay_btn.setVisibility(View.VISIBLE);
                                    rechage_alipay_img.setImageResource(R.mipmap.select_s);
                                }
                                to_auto.setVisibility(View.VISIBLE);
                                tvService.setVisibility(View.GONE);
                                renewalDescription.setVisibility(View.VISIBLE);
                                // The notice is formatted from the first product's single amount
                                // (the local rechageBean), which is the selected product while
                                // currentPosition is 0.
                                renewalDescription.setText(String.format(renewal, rechageBean.getSingleAmount()));

                            } else {
                                // As in the click handler, WX is restored only when a WX flag is
                                // set; otherwise payType is left unchanged.
                                if (InitPayConfig.WX_INIT_FLAG || InitPayConfig.WX_H5_INIT_FLAG) {
                                    rechage_wxpay_btn.setVisibility(View.VISIBLE);
                                    rechage_wxpay_img.setImageResource(R.mipmap.select_s);
                                    payType = 1;
                                    rechage_alipay_img.setImageResource(R.mipmap.select_s1);
                                }
                                to_auto.setVisibility(View.GONE);
                                tvService.setVisibility(View.VISIBLE);
                                renewalDescription.setVisibility(View.GONE);
                            }

                        }
                    }


                }
            });

        } catch (Exception r) {
            Log.e(TAG, "h返回:" + r);
        }

    }


    /**
     * Shows the sale price inside "¥( )"; a salePrice of 19.9 reads "¥(19.9)".
     */
    private void updatePriceDesc(RechageBean rechageBean) {
        pay_price.setText("¥(" + rechageBean.getSalePrice() + ")");
        BigDecimal b1 = new BigDecimal(rechageBean.getPrice());
        BigDecimal b2 = new BigDecimal(rechageBean.getSalePrice());
        double subtract = b1.subtract(b2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * Creates a server order for the selected product and hands it to the WX H5 page, the WX SDK
     * or the Ali SDK, according to payType. Any synchronous exception ends in the generic failure
     * prompt.
     */
    private void toPay(int payType) {
        try {
            // Runs before every other check, so an empty or shorter list throws here, and the
            // catch below shows the failure prompt.
            RechageBean rechageBean = rechageList.get(currentPosition);
            // The agreement box must be ticked even before the login check, so a logged-out user
            // is told to tick it first.
            if (!box.isChecked()) {
                Toast.makeText(this, "请勾选相关协议", Toast.LENGTH_SHORT).show();
                return;
            }
            // Without a login the user is sent to authLogin and must tap confirm again after
            // returning.
            if (ResponseUtils.isLogin()) {


                if (rechageList == null || rechageList.size() == 0) {
                    promptDialog.showError("获取不到支付产品");
                }
                if (currentPosition >= 0 && currentPosition < rechageList.size()) {
                    // After the offer is claimed, a type-0 selection is replaced by the vip_yh
                    // product. If that product never loaded, the field is null and the
                    // getProductId call below throws into the catch.
                    if (check() && rechageBean.getProductType() == 0) {
                        rechageBean = this.rechageBean;
                    }
                    ReqOrderBean reqOrderBean = new ReqOrderBean();
                    reqOrderBean.setPayType(payType);
                    reqOrderBean.setProductId(rechageBean.getProductId());
                    reqOrderBean.setAppId("YOUR_APP_ID");
                    reqOrderBean.setToken(ResponseUtils.getUserToken());
                    // The channel number is read from SPUtils, with a fixed fallback string when
                    // none has been stored.
                    reqOrderBean.setChannelNumber(SPUtils.getInstance().getString("app_channel_no", "huawei"));
                    // This effectively final copy lets the anonymous callback reach the product
                    // that was actually ordered.
                    RechageBean finalRechageBean = rechageBean;

                    RequestGetOrderInfo.getData(reqOrderBean, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e(TAG, "getPrepayId error=====" + e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            String realResponse = ResponseBaseUtils.getRealResponse(response);
                            Log.d(TAG, "getPrepayId success=====" + realResponse);
                            // An empty body goes straight to the generic retry popup; a non-empty
                            // body is parsed first as RespCommon just to read the code.
                            if (EmptyUtils.isNotEmpty(realResponse)) {

                                RespCommon respCommon = new Gson().fromJson(realResponse, RespCommon.class);
                                // Only code "0" is re-parsed as RespOrderBean; any other code
                                // shows the server's message in the else branch.
                                if (respCommon != null && "0".equals(respCommon.getCode())) {
                                    RespOrderBean orderBean = new Gson().fromJson(realResponse, RespOrderBean.class);
                                    //调起支付
                                    if (payType == 1) {
                                        // A non-blank mweb URL means H5 payment:
                                        // PayWebBaseActivity opens with request code 2184, and its
                                        // result comes back to onActivityResult. Otherwise the WX
                                        // SDK is called directly.
                                        if (!StringUtils.isTrimEmpty(orderBean.getData().getMwebUrl())) {
                                            Intent intent = new Intent(mActivity, PayWebBaseActivity.class);
                                            intent.putExtra("appId", "YOUR_APP_ID");
                                            intent.putExtra("title", "正在支付...");
                                            intent.putExtra("url", orderBean.getData().getMwebUrl());
                                            intent.putExtra("outTradeNo", orderBean.getData().getOutTradeNo());
                                            intent.putExtra("domain", orderBean.getData().getPayDomain());
                                            intent.putExtra("requestCode", 2184);
                                            intent.putExtra("resultKey", "resultKey");
                                            startActivityForResult(intent, 2184);
                                        } else {

                                            WXPayUtil.startPay(orderBean, finalRechageBean);
                                        }
                                        // The profile refresh is requested right after payment is
                                        // launched, before its outcome is known, so it may still
                                        // show the old state.
                                        getUserInfo();
                                    } else if (payType == 2) {
                                        // The Ali SDK reports through NotifyListener. Success
                                        // notifies the server with the prepay id, updates the
                                        // login, shows a notice and refreshes the profile; error
                                        // only shows a failure notice.
                                        new AlipayUtils(RechargeActivity.this, new NotifyListener() {
                                            @Override
                                            public void success(Object object) {
                                                AlipayUtils.notifyOrder(orderBean.getData().getPrepayid());
                                                ResponseUtils.updateLogin();
                                                XPopup.Builder builder = new XPopup.Builder(mcontext);
                                                ConfirmPopupView notifyOrderDialog = builder.asConfirm("提示", "支付成功", "", "确定", new OnConfirmListener() {
                                                    @Override
                                                    public void onConfirm() {
                                                    }
                                                }, new OnCancelListener() {
                                                    @Override
                                                    public void onCancel() {
                                                    }
                                                }, false);
                                                notifyOrderDialog.show();
                                                getUserInfo();
                                            }

                                            @Override
                                            public void error(Object object) {
                                                //支付失败
                                                XPopup.Builder builder = new XPopup.Builder(mcontext);
                                                ConfirmPopupView notifyOrderDialog = builder.asConfirm("提示", "支付失败", "", "确定", new OnConfirmListener() {
                                                    @Override
                                                    public void onConfirm() {
                                                    }
                                                }, new OnCancelListener() {
                                                    @Override
                                                    public void onCancel() {
                                                    }
                                                }, false);
                                                notifyOrderDialog.show();
                                            }
                                        }).startPay(orderBean, finalRechageBean);
                                    }
                                } else {
                                    // The message is concatenated onto "" so a null msg prints as
                                    // the text "null" instead of failing.
                                    XPopup.Builder builder = new XPopup.Builder(mcontext);
                                    ConfirmPopupView notifyOrderDialog = builder.asConfirm("提示", "" + respCommon.getMsg(), "", "确定", new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                        }
                                    }, new OnCancelListener() {
                                        @Override
                                        public void onCancel() {
                                        }
                                    }, false);
                                    notifyOrderDialog.show();

                                }

                            } else {
                                // This path is reached only when getRealResponse returns empty
                                // content.
                                XPopup.Builder builder = new XPopup.Builder(mcontext);
                                ConfirmPopupView notifyOrderDialog = builder.asConfirm("提示", "支付异常,请稍微重试", "", "确定", new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                    }
                                }, new OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                }, false);
                                notifyOrderDialog.show();
                            }
                        }
                    });

                }
            } else {
                // The login activity reports back through onActivityResult with request code 2457.
                authLogin();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            promptDialog.showError("支付失败，请稍后重试");
        }
    }

    /**
     * Launches the shared login screen with app, version, channel and platform extras. The token
     * comes back in the extra named by resultKey.
     */
    public void authLogin() {
        Intent intent = new Intent(RechargeActivity.this, LoginBaseActivity.class);
        intent.putExtra("myAppId", "YOUR_APP_ID");
        intent.putExtra("requestCode", 2457);
        intent.putExtra("resultKey", "resultKey");
        // Sent as a fixed version string, independent of the installed package version.
        intent.putExtra("appVersion", "1.0.4");
        intent.putExtra("channelNo", SPUtils.getInstance().getString("app_channel_no", "huawei"));
        intent.putExtra("platform", "android");
        startActivityForResult(intent, 2457);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //用于登录回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Only a non-empty token string is stored; the profile and the cube allowance are then
        // fetched with it.
        if (requestCode == 2457 && data != null) {
            try {
                String resultValue = data.getStringExtra("resultKey");
                if (!StringUtils.isEmpty(resultValue)) {
                    //赋值token
                    ResponseUtils.setUserToken(resultValue);
                    getUserInfo();
                    getCubeData();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        // Any result other than 2184 with data, including a login result, also falls into the else
        // branch. After a login both refresh calls therefore run a second time.
        if (requestCode == 2184 && data != null) {
            //微信支付回调
            try {
                getUserInfo();
                getCubeData();

            } catch (Exception e) {
                e.printStackTrace();

            }
        } else {
            // Refreshing even on cancelled or unrelated results keeps the header and the cube
            // count current after any return to this screen.
            try {
                getUserInfo();
                getCubeData();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches the profile only when logged in. It caches name, avatar, type and end date in
     * ResponseUtils and redraws the header from them.
     */
    private void getUserInfo() {
        try {
            // A logged-out state skips the request entirely; onResume draws the logged-out header
            // itself.
            if (ResponseUtils.isLogin()) {
                ReqUser req = new ReqUser();
                req.setAppId("YOUR_APP_ID");
                req.setToken(ResponseUtils.getUserToken());

                RequestGetUserInfo.getUserInfo(req, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any network failure logs the user out locally, not just an
                        // authentication failure.
                        ResponseUtils.loginOut();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "getUserInfo resp:" + response);

                        String realResponse = ResponseBaseUtils.getRealResponse(response);
                        // Fields are written to ResponseUtils before the days are read, because
                        // getExpiresDateDays derives its value from the end date stored on the
                        // line above.
                        if (ResponseUtils.isSuccess(realResponse)) {
                            RespUserInfoBean resp = new Gson().fromJson(realResponse, RespUserInfoBean.class);
                            RespUserInfoBean.UserInfo userInfo = resp.getData();
                            rechage_user_name.setText(userInfo.getUserName());
                            ResponseUtils.setUserName(userInfo.getUserName());
                            ResponseUtils.setUserAvatar(userInfo.getAvatar());
                            ResponseUtils.setUserType(userInfo.getUserType());
                            ResponseUtils.setExpiresDate(userInfo.getEndDate());
                            if (StringUtils.isEmpty(userInfo.getAvatar())) {
                                Glide.with(RechargeActivity.this).load(R.mipmap.default_avatar).fitCenter().into(rechage_user_head);
                            } else {
                                Glide.with(RechargeActivity.this).load(userInfo.getAvatar()).fitCenter().into(rechage_user_head);
                            }
                            // userType "1" is a VIP. A remaining-days value of 3650 or more shows
                            // the permanent-member text, so "4000" reads as permanent and "30"
                            // shows 30 days left.
                            if ("1".equals(userInfo.getUserType())) {
                                String expiresDateDays = ResponseUtils.getExpiresDateDays();
                                Log.e(TAG, "会员时长" + expiresDateDays);
                                if (Integer.parseInt(expiresDateDays) >= 3650) {
                                    rechage_vip_desc.setText("尊敬的永久会员");
                                } else {
                                    rechage_vip_desc.setText(String.format(vipDaysString, expiresDateDays));
                                }
                                Glide.with(mcontext).load(R.mipmap.vip_s).into(recharge_user_vip);
                            } else {
                                // Non-VIP accounts get the default description and the grey badge,
                                // so an expired VIP loses the days text on refresh.
                                rechage_vip_desc.setText(vipDescString);
                                Glide.with(mcontext).load(R.mipmap.vip_n).into(recharge_user_vip);
                            }


                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Runs on every return to the screen, including after login and payment activities, so the
        // header is refreshed from the server or reset to the logged-out look.
        Log.d(TAG, "onResume ---");
        super.onResume();
        // A logged-in user triggers a server refresh; otherwise the name, avatar and badge are
        // reset locally.
        if (ResponseUtils.isLogin()) {
            getUserInfo();
        } else {
            // The null checks only matter if onResume runs before initView has bound these views.
            if (rechage_user_name != null && rechage_user_head != null && recharge_user_vip != null) {
                rechage_user_name.setText("请登录账号");
                Glide.with(this).load(R.mipmap.default_avatar).fitCenter().into(rechage_user_head);
                Glide.with(mcontext).load(R.mipmap.vip_n).into(recharge_user_vip);
            }
        }
    }

    //获取cube功能剩余次数
    private void getCubeData() {
        // Asks for the user's "cube" allowance and stores the remaining count and function id in
        // SPUtils for other screens to read.
        try {
            ReqUserFuction reqUserFuction = new ReqUserFuction();
            reqUserFuction.setAppId("YOUR_APP_ID");
            reqUserFuction.setToken(ResponseUtils.getUserToken());
            reqUserFuction.setProductCode("cube");
            // onError only logs, so the previously stored cube and funcId values stay as they
            // were.
            RequestUserFuction.getUserFunction(reqUserFuction, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.d(TAG, "TAG 网络错误:" + e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    String realResponse = ResponseBaseUtils.getRealResponse(response);
                    if (ResponseUtils.isSuccess(realResponse)) {

                        RespReqUserFuctionBean respReqUserFuctionBean = new Gson().fromJson(realResponse, RespReqUserFuctionBean.class);
                        // Remaining uses are maxNum minus useNum; a maxNum of 10 with useNum 3
                        // stores 7. Nothing clamps the result, so it can be negative when use
                        // exceeds the maximum.
                        long cube = (respReqUserFuctionBean.getData().getMaxNum() - respReqUserFuctionBean.getData().getUseNum());
                        long funcId = respReqUserFuctionBean.getData().getId();
                        SPUtils.getInstance().put("cube", cube);
                        SPUtils.getInstance().put("funcId", funcId);
                    } else {
                        // A non-success response resets both values to 0L. Storing a long keeps
                        // the type the same as the success branch, so readers can use one getter.
                        SPUtils.getInstance().put("cube", 0L);
                        SPUtils.getInstance().put("funcId", 0L);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
