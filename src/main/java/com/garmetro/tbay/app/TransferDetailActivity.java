/*
 * Shows the result of a finished transfer, identified by the static code that callers set before
 * starting this activity. loadData posts that code and fills the recipient nickname, the Points
 * amount, an estimated value in the user's default currency, the time and the note. The wallet
 * label fetches the user's wallets, picks the Points entry and hands it to WalletDetailActivity
 * through that class's static field before starting it. The return label and the action-bar button
 * both close the page.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.User;
import com.garmetro.tbay.CommonUtils2;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;
import com.garmetro.tbay.wallet.bean.TransformDetailDataBean;
import com.garmetro.tbay.wallet.bean.WalletRootListDataBean;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class TransferDetailActivity extends AppCompatPage {

    private Activity mContext;

    /**
     * Sent as "code" in the detail request, so it must be assigned before onCreate runs.
     */
    public static String code;

    private TextView usernameLabel;
    private TextView coinNumLabel;
    private TextView moneyNumLabel;
    private TextView lookWalletLabel;
    private TextView transformTimeLabel;
    private TextView transformDescLabel;

    private TextView returnLabel;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // White status bar with dark status bar icons
        Window windowTran = this.getWindow();
        windowTran.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        windowTran.setStatusBarColor(Color.WHITE);
        windowTran.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        this.setContentView(R.layout.activity_transfer_detail);
        mContext = this;

        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            mActionBar.setCustomView(R.layout.actionbar_v2_layout);
            mActionBar.setElevation(0);
            final View customNav = mActionBar.getCustomView();
            final Button btn = customNav.findViewById(R.id.bar_btn);
            final TextView titleText = customNav.findViewById(R.id.bar_text);
            titleText.setText("Transfer details");
            btn.setOnClickListener(view -> {
                finish();
                overridePendingTransition(0, R.anim.left_out );
            });
        }

        TextView detailTitleLabel = findViewById(R.id.detail_title_label);
        usernameLabel = findViewById(R.id.user_name_label);
        coinNumLabel = findViewById(R.id.coin_num_label);
        moneyNumLabel = findViewById(R.id.money_num_label);
        lookWalletLabel = findViewById(R.id.look_wallet_label);
        transformTimeLabel = findViewById(R.id.transform_time_label);
        transformDescLabel = findViewById(R.id.transform_desc_label);

        // The heading joins two string resources with a single space.
        detailTitleLabel.setText(mContext.getResources().getString(R.string.walletTransferAccountsTitleKey) + " "
                + mContext.getResources().getString(R.string.OTCSuccessfullyTitleKey));
        returnLabel = findViewById(R.id.return_label);

        // loadData only posts a request, and its callback fills the labels later, so attaching the
        // listeners afterwards still happens before any reply.
        loadData();

        addListener();

    }

    private void addListener() {

        returnLabel.setOnClickListener(v -> {
            // Closes without the left_out animation that the action-bar button uses.
            finish();
        });

        lookWalletLabel.setOnClickListener(view -> {

            String userIdStr = State.getString("USERIDKEY");
            Map<String, String> infoDic = new ConcurrentSkipListMap<>();
            infoDic.put("userId", userIdStr);
            // No currency key is sent here, so the loop below searches the returned list for the
            // Points entry.
            API.post(802302, infoDic, new API.WhenDone() {
                @Override
                public void onSuccess(String responseString) {
                    ErrorDataBean errorDataBean = JSON.parseObject(responseString, ErrorDataBean.class);
                    if (errorDataBean.valid()) {
                        WalletRootListDataBean rootListDataBean = JSON.parseObject(responseString, WalletRootListDataBean.class);
                        List<WalletRootListDataBean.DataBean> listDataArray = rootListDataBean.getData();
                        // A null or empty list ends the callback silently, and no page opens.
                        if (listDataArray == null || listDataArray.isEmpty()) {
                            return;
                        }
                        // The first entry is the default when no entry has currency "Points". With
                        // [USDT, Points], the loop picks the second entry.
                        WalletRootListDataBean.DataBean dataBeanModel = listDataArray.get(0); // list 从第一个开始
                        for (int i = 0; i < listDataArray.size(); ++i) {
                            WalletRootListDataBean.DataBean dataBean = listDataArray.get(i);
                            if (dataBean.getCurrency().equals("Points")) {
                                dataBeanModel = dataBean;
                                break;
                            }
                        }
                        Intent intent = new Intent(mContext, WalletDetailActivity.class);
                        // The static field is set before startActivity so that the new activity
                        // can read it when it is created.
                        WalletDetailActivity.walletDataModel = dataBeanModel;
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_in, 0);
                    } else {
                        CommonUtils2.toast.error(errorDataBean.getErrorInfo());
                    }
                }

                @Override
                public void onError(String error) {
                    CommonUtils2.toast.errorNetworking();
                }
            });
        });

    }

    private void loadData() {

        Map<String, String> infoDic = new ConcurrentSkipListMap<>();
        infoDic.put("code", code);
        API.post(802356, infoDic, new API.WhenDone() {
            @Override
            public void onSuccess(String responseString) {
                ErrorDataBean errorDataBean = JSON.parseObject(responseString, ErrorDataBean.class);
                if (errorDataBean.valid()) {
                    TransformDetailDataBean transformDetailDataBean = JSON.parseObject(responseString, TransformDetailDataBean.class);
                    // 格式化文本
                    String str = "Balance transferred to " + transformDetailDataBean.getData().getWithdraw().getTransferUserInfo().getNickname();;
                    // The full sentence and the nickname are passed to
                    // TBTools.getColorStringWithStrings together with the color #E6BB67.
                    usernameLabel.setText(TBTools.getColorStringWithStrings(str, transformDetailDataBean.getData().getWithdraw().getTransferUserInfo().getNickname(),"#E6BB67"));
                    str = TBTools.getCoinStringFromDouble(transformDetailDataBean.getData().getWithdraw().getActualAmount());
                    coinNumLabel.setText(str + " Points");
                    float bili = State.getFloat("USDTBILI");
                    // The formatted coin string is parsed back and multiplied by the stored
                    // USDTBILI rate, e.g. "2.5" × 0.8 = 2.0. The result is shown after "About:"
                    // and the user's default currency.
                    double moneyD = Double.parseDouble(str) * bili;
                    str = "About:" + User.getDefaultCurrency() + " " + TBTools.getMoneyStringFromDouble(moneyD);
                    moneyNumLabel.setText(str);
                    // applyDatetime is converted for display by TBTools.strToDateString.
                    str = TBTools.strToDateString(transformDetailDataBean.getData().getWithdraw().getApplyDatetime());
                    transformTimeLabel.setText(str);
                    transformDescLabel.setText(transformDetailDataBean.getData().getWithdraw().getApplyNote());
                } else {
                    CommonUtils2.toast.error(errorDataBean.getErrorInfo());
                }
            }

            @Override
            public void onError(String error) {
                CommonUtils2.toast.errorNetworking();
            }
        });


    }

}
