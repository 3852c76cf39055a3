/*
 * Shows the detail of a Pay receipt message for one order, identified by the static payOrderId. If
 * no id is set, the page closes at once. Otherwise it posts the id as merchantOrderNo and fills a
 * heading and seven labels from the reply. If the reply is not valid, it passes the error text on
 * instead. Tapping the background closes the page.
 */
package com.garmetro.tbay.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.message.bean.PayMessageInfoDataBean;
import com.garmetro.tbay.utils.API;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 消息中心Pay收款消息详情
 */
public class PayMessageImageDialog extends Page {

    /**
     * Set by the caller before this page starts. It is static and never reset here, so it keeps
     * the last order id.
     */
    public static String payOrderId;

    private TextView topMoneyLabel;
    private TextView statusLabel;

    private TextView rightLabel1;
    private TextView rightLabel2;
    private TextView rightLabel3;
    private TextView rightLabel4;
    private TextView rightLabel5;
    private TextView rightLabel6;
    private TextView rightLabel7;
    private Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Unlike the other dialogs, this one uses a plain black status bar with the visible UI
        // flag instead of a light status bar.
        window.setStatusBarColor(Color.BLACK);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        setContentView(R.layout.activity_pay_message_image_dialog);

        mContext = this;

        // Checked after setContentView, so the layout is inflated even when the page closes at
        // once. The return stops setup, so no request is sent.
        if (payOrderId == null) {
            finish();
            return;
        }

        findViewById(R.id.bg_view).setOnClickListener(view -> {
            finish();
        });

        topMoneyLabel = findViewById(R.id.top_money_label);
        statusLabel = findViewById(R.id.name_label);

        // The label names do not match their content: onSuccess fills rightLabel1 to rightLabel7
        // with account number, bank name, budRef, currency, msg, session id and creation time.
        rightLabel1 = findViewById(R.id.order_id_label);
        rightLabel2 = findViewById(R.id.card_name_label);
        rightLabel3 = findViewById(R.id.card_type_label);
        rightLabel4 = findViewById(R.id.face_value_label);
        rightLabel5 = findViewById(R.id.order_money_label);
        rightLabel6 = findViewById(R.id.sessionId_value_label);
        rightLabel7 = findViewById(R.id.time_value_label);

        Map<String, String> param = new ConcurrentSkipListMap<>();
        param.put("merchantOrderNo", payOrderId);

        API.post(807251, param, new API.WhenDone() {
            @Override
            public void onSuccess(String json) {
                ErrorDataBean error = JSON.parseObject(json, ErrorDataBean.class);
                if (error.valid()) {
                    // The same JSON is parsed twice: first as ErrorDataBean to check it is valid,
                    // then as PayMessageInfoDataBean to read the fields.
                    PayMessageInfoDataBean bean = JSON.parseObject(json, PayMessageInfoDataBean.class);
                    // The heading shows the amount, then a space, then the currency.
                    String lastString = " " + bean.getData().getCurrency();
                    topMoneyLabel.setText(bean.getData().getAmount() + lastString);
                    statusLabel.setText(bean.getData().getAccountName());
                    rightLabel1.setText(bean.getData().getAccountNumber());
                    rightLabel2.setText(bean.getData().getBankName());
                    rightLabel3.setText(bean.getData().getBudRef());
                    rightLabel4.setText(bean.getData().getCurrency());
                    rightLabel5.setText(bean.getData().getMsg());
                    rightLabel6.setText(bean.getData().getSessionId());
                    rightLabel7.setText(bean.getData().getCreateDatetime());

                } else {
                    cc.toast.error(error.getErrorInfo());
                }
            }

            @Override
            public void onError(String error) {
                // Uses mContext for resources because inside the anonymous callback this refers to
                // the callback, not the page.
                cc.toast.error(mContext.getResources().getString(R.string.networkErrorTitleKey));
            }

        });
    }

}
