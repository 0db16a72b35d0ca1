/*
 * Lets the user send feedback and see what was sent before. onCreate wires the fields, binds the
 * adapter and requests the list at once. submit posts the form and, on success, clears the fields
 * and requests the list again. Both requests are built by newRequest with the fixed app id and the
 * stored token. Each answer is unwrapped by ResponseBaseUtils.getRealResponse before its success
 * check.
 */
package com.zaltevio.addwatermark.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.zaltevio.addwatermark.R;
import com.zaltevio.addwatermark.adapter.FeedBackListAdapter;
import com.zaltevio.addwatermark.base.system.StatusBarUtil;
import com.zaltevio.addwatermark.bean.ResponseUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.FeedBackBean;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqFeedBackBean;
import com.zsxf.framework.bean.resp.RespFeedBackBean;
import com.zsxf.framework.request.RequestFeedBack;

import java.util.ArrayList;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;

/**
 * Sends the user's opinion and phone number, and lists the feedback the user has sent.
 */
public class FeedBackActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "FeedBackActivity";
    private EditText opinionEdit;
    private EditText phoneEdit;
    private PromptDialog promptDialog;
    /**
     * Only the initial, empty list handed to the adapter; fetched items go to the adapter through
     * updateData, not into this list.
     */
    private List<FeedBackBean> feedBackList = new ArrayList<>();
    private FeedBackListAdapter feedBackAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        StatusBarUtil.setNavbarColor(this);
        StatusBarUtil.setStatusBar(this, R.color.color_FFFFFF);
        promptDialog = new PromptDialog(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.feedback_submit).setOnClickListener(this);
        opinionEdit = findViewById(R.id.feedback_opinion);
        phoneEdit = findViewById(R.id.feedback_phone);
        RecyclerView recyclerView = findViewById(R.id.feedback_rec_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        feedBackAdapter = new FeedBackListAdapter(this, feedBackList);
        recyclerView.setAdapter(feedBackAdapter);
        // Loads without a loading prompt; a failure is only logged, so the list stays empty.
        getFeedBackList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.feedback_submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Built fresh for each call, so each request carries the token stored at that moment.
     */
    private ReqFeedBackBean newRequest() {
        ReqFeedBackBean req = new ReqFeedBackBean();
        req.setAppId("addmake");
        req.setToken(ResponseUtils.getUserToken());
        return req;
    }

    /**
     * An empty opinion is refused before anything is sent. The phone number is optional.
     */
    private void submit() {
        // Trimmed first, so an opinion of only spaces becomes "" and is refused like an empty one.
        String opinion = opinionEdit.getText().toString().trim();
        if (StringUtils.isEmpty(opinion)) {
            promptDialog.showError("请输入您的意见或建议");
            return;
        }
        ReqFeedBackBean req = newRequest();
        req.setOpinion(opinion);
        // An empty phone field is sent as an empty string.
        req.setPhone(phoneEdit.getText().toString().trim());
        // Each callback below follows this with a success or error prompt.
        promptDialog.showLoading("提交中...");
        RequestFeedBack.addFeedBack(req, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure only shows a prompt; the fields keep their text.
                promptDialog.showError("网络错误");
            }

            @Override
            public void onResponse(String response, int id) {
                // Success is judged on the unwrapped reply; any other reply keeps the typed text
                // so the user can retry.
                if (ResponseUtils.isSuccess(ResponseBaseUtils.getRealResponse(response))) {
                    promptDialog.showSuccess("提交成功");
                    opinionEdit.setText("");
                    phoneEdit.setText("");
                    // Reload so the new entry shows in the list.
                    getFeedBackList();
                } else {
                    promptDialog.showError("提交失败");
                }
            }
        });
    }

    private void getFeedBackList() {
        RequestFeedBack.getFeedBackList(newRequest(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "getFeedBackList 网络错误:" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                String realResponse = ResponseBaseUtils.getRealResponse(response);
                if (ResponseUtils.isSuccess(realResponse)) {
                    // Parsed from the same unwrapped string the success check used.
                    RespFeedBackBean resp = new Gson().fromJson(realResponse, RespFeedBackBean.class);
                    // A success reply with no data leaves the shown list unchanged.
                    if (resp.getData() != null) {
                        feedBackAdapter.updateData(resp.getData());
                    }
                }
            }
        });
    }
}
