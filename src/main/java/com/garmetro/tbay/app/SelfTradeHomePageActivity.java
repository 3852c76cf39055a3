/*
 * Self-trading landing screen with a chat action and a sell action, both of which need a signed-in
 * user; otherwise they open LoginActivity with fromStr set to 5. Chat fetches a config value and
 * opens PageChat as a customer-support C2C conversation. Sell opens SelfTradeEventDialog with
 * request code 555. When that dialog returns 555, onActivityResult requests signature data and, if
 * present, passes it together with paymentType to SelfTradeDetailActivity through static fields.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.User;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.dialog.SelfTradeEventDialog;
import com.garmetro.tbay.home.bean.CustomerServiceDataBean;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.SelfTradeSignDataBean;
import com.garmetro.tbay.message.bean.ConversationListDataBean;
import com.garmetro.tbay.utils.API;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class SelfTradeHomePageActivity extends AppCompatPage {

    private Activity mContext;

    /**
     * Nothing in this class assigns it; whatever value it holds is copied to
     * SelfTradeDetailActivity when the detail screen opens.
     */
    public static String paymentType;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 555 reply from the sell dialog starts the signature request; any other code,
        // including cancel, does nothing.
        if (requestCode == 555 && resultCode == 555) {

            // The signature request is sent with no parameters.
            API.post(808420, null, new API.WhenDone() {
                @Override
                public void onError(String s) {
                    cc.toast.errorNetworking();
                }

                @Override
                public void onSuccess(String s) {
                    ErrorDataBean ba = JSON.parseObject(s, ErrorDataBean.class);
                    if (ba.valid()) {
                        SelfTradeSignDataBean sign = JSON.parseObject(s, SelfTradeSignDataBean.class);
                        // Both the data object and its signature must be present; otherwise an
                        // error toast is shown and no detail screen opens.
                        if (sign.getData() != null && sign.getData().getSignature() != null) {
                            Intent detailIntent = new Intent(mContext, SelfTradeDetailActivity.class);
                            // The signature data and paymentType are assigned to static fields
                            // before the start call.
                            SelfTradeDetailActivity.signData = sign.getData();
                            SelfTradeDetailActivity.paymentType = paymentType;
                            startActivity(detailIntent);
                        } else {
                            cc.toast.error("signData is null");
                        }
                    } else {
                        cc.toast.error(ba.getErrorInfo());
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_self_trade_home_page);

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0xffffffff);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setCustomView(R.layout.actionbar_v2_layout);
            ab.setElevation(0);
            TextView title = ab.getCustomView().findViewById(R.id.bar_text);
            title.setText("Self-Trading");
            Button btn = ab.getCustomView().findViewById(R.id.bar_btn);
            btn.setOnClickListener(view -> {
                finish();
                overridePendingTransition(0, R.anim.left_out);
            });
        }

        // Assigned before the click listeners are set, so every handler below sees it.
        mContext = this;

        TextView chat_label = findViewById(R.id.self_trade_chat_label);
        chat_label.setOnClickListener(v -> {
            // Signed-out users are sent to login; the chat request is not retried here after they
            // log in.
            if (!User.getSigned()) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                LoginActivity.fromStr = 5;
                startActivity(intent);
            } else {
                Map<String, String> params = new ConcurrentSkipListMap<String, String>();
                // Asks for the config entry named website_server_user_id; its cvalue becomes the
                // chat peer id.
                params.put("ckey", "website_server_user_id");

                API.post(630047, params, new API.WhenDone() {
                    @Override
                    public void onError(String s) {
                        cc.toast.errorNetworking();
                    }

                    @Override
                    public void onSuccess(String s) {
                        ErrorDataBean ba = JSON.parseObject(s, ErrorDataBean.class);
                        if (ba.valid()) {
                            CustomerServiceDataBean file = JSON.parseObject(s, CustomerServiceDataBean.class);

                            ConversationListDataBean currentConversation = new ConversationListDataBean();
                            // 1 = C2C conversation
                            currentConversation.setConvType(1);
                            // The conversation id is "c2c_" followed by cvalue; for example,
                            // cvalue 1001 gives c2c_1001.
                            currentConversation.setConvId("c2c_"+file.getData().getCvalue());
                            currentConversation.setTitle("Customer Support");
                            currentConversation.setAvatarUrl("https://img.store.example/img/website_server_icon.png");

                            Intent intent = new Intent(mContext, PageChat.class);
                            // The conversation and the customer-service flag reach PageChat
                            // through static fields set before the start call.
                            PageChat.conversationListDataBean = currentConversation;
                            PageChat.isCustomerService = true;
                            startActivity(intent);
                            overridePendingTransition(R.anim.left_in, 0);
                        } else {
                            cc.toast.error(ba.getErrorInfo());
                        }
                    }
                });
            }
        });

        TextView sell_label = findViewById(R.id.self_trade_sell_label);
        sell_label.setOnClickListener(v -> {
            if (!User.getSigned()) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                LoginActivity.fromStr = 5;
                startActivity(intent);
            } else {
                // Started with 555, the request code that onActivityResult checks for.
                Intent intent = new Intent(mContext, SelfTradeEventDialog.class);
                startActivityForResult(intent, 555);
            }
        });

    }
}
