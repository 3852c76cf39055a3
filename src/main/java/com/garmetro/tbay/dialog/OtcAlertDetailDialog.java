/*
 * Shows the details of one OTC order in a dialog-styled page. The data comes from the static
 * otcOrderDetailDataBean, which the caller must set before this page starts. onCreate styles the
 * status bar, inflates the layout and finds the labels. It then makes the background and top area
 * close the page with a fade, and calls setData. If the bean or its data is null, every label
 * keeps its layout text.
 */
package com.garmetro.tbay.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.userCenter.bean.OTCOrderDetailDataBean;
import com.garmetro.tbay.utils.TBTools;

public class OtcAlertDetailDialog extends Page {
    private TextView buyerLabel;
    private TextView orderIdLabel;
    private TextView cardNameLabel;
    private TextView cardTypeLabel;
    private TextView faceValueLabel;
    private TextView orderMoneyLabel;
    private TextView getMoneyLabel;
    private TextView accountNumLabel;
    private TextView timeValueLabel;
    private TextView insValueLabel;

    private TagContainerLayout tagContainerLayout;

    /**
     * Static, so it is shared by all instances. It is never cleared here, so a later opening shows
     * the same order unless the caller replaces it.
     */
    public static OTCOrderDetailDataBean otcOrderDetailDataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Set after the window styling and before any findViewById call, which needs the inflated
        // layout.
        setContentView(R.layout.activity_otc_alert_detail_dialog);

        buyerLabel = findViewById(R.id.name_label);
        orderIdLabel = findViewById(R.id.order_id_label);
        cardNameLabel = findViewById(R.id.card_name_label);
        cardTypeLabel = findViewById(R.id.card_type_label);
        faceValueLabel = findViewById(R.id.face_value_label);
        orderMoneyLabel = findViewById(R.id.order_money_label);
        getMoneyLabel = findViewById(R.id.get_money_label);
        accountNumLabel = findViewById(R.id.account_num_label);
        timeValueLabel = findViewById(R.id.time_value_label);
        tagContainerLayout = findViewById(R.id.home_ad_card_level_1_tags);
        insValueLabel = findViewById(R.id.instruction_value_label);

        findViewById(R.id.bg_view).setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });

        findViewById(R.id.top_click_view).setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });

        setData();

    }

    /**
     * Copies fields from the static bean into the labels. The labels are named differently from
     * what they show: for example, cardNameLabel gets the price and orderMoneyLabel gets the real
     * name.
     */
    private void setData() {
        if (otcOrderDetailDataBean == null) {
            return;
        }

        if (otcOrderDetailDataBean.getData() == null) {
            return;
        }

        // 对方昵称
        buyerLabel.setText(otcOrderDetailDataBean.getData().getOppositeNickName());
        orderIdLabel.setText(otcOrderDetailDataBean.getData().getCode());
        // The price gets the currency appended with no space, while the amount and count below put
        // a space before the coin or currency.
        cardNameLabel.setText(TBTools.getMoneyStringFromDouble(otcOrderDetailDataBean.getData().getTradePrice()) + otcOrderDetailDataBean.getData().getTradeCurrency());
        cardTypeLabel.setText(TBTools.getCoinStringFromDouble(otcOrderDetailDataBean.getData().getTradeAmount()) + " " +  otcOrderDetailDataBean.getData().getTradeCoin());
        faceValueLabel.setText(TBTools.getMoneyStringFromDouble(otcOrderDetailDataBean.getData().getTradeCount()) + " " + otcOrderDetailDataBean.getData().getTradeCurrency());
        orderMoneyLabel.setText(otcOrderDetailDataBean.getData().getRealName());
        getMoneyLabel.setText(otcOrderDetailDataBean.getData().getPaymentName());

        // Only a null account number falls back to the OTCOtherTitleKey text; an empty string is
        // shown as it is.
        if (otcOrderDetailDataBean.getData().getAccountNumber() == null){
            accountNumLabel.setText(accountNumLabel.getResources().getString(R.string.OTCOtherTitleKey));
        } else {
            accountNumLabel.setText(otcOrderDetailDataBean.getData().getAccountNumber());
        }

        timeValueLabel.setText(TBTools.strToDateString(otcOrderDetailDataBean.getData().getCreateDatetime()));
        insValueLabel.setText(otcOrderDetailDataBean.getData().getItem());

        // Tags are set only for a non-empty list; otherwise the tag container keeps its layout
        // content.
        if ((otcOrderDetailDataBean.getData().getTagNameList() == null) || otcOrderDetailDataBean.getData().getTagNameList().size() == 0) {

        } else {
            tagContainerLayout.setTags(otcOrderDetailDataBean.getData().getTagNameList());
        }

    }

}
