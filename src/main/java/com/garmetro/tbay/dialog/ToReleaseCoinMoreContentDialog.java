/*
 * Release confirmation that shows the order's payment method, collection account number, amount
 * with currency, and a message built around the trade coin, all from the static dataModel. The
 * user must tick the check icon before the release label finishes with result code 2 and the extra
 * "str" = "Success"; otherwise a warning toast appears. Cancel finishes with no result. onCreate
 * finds the views, then loadData fills them and addListener wires the taps.
 */
package com.garmetro.tbay.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.CommonUtils2;
import com.garmetro.tbay.userCenter.bean.OTCOrderDetailDataBean;
import com.garmetro.tbay.utils.TBTools;

public class ToReleaseCoinMoreContentDialog extends Page {

    public ToReleaseCoinMoreContentDialog() {
    }

    private Activity mContext;

    /**
     * Order detail read in loadData. Its first line already calls dataModel.getData(), so the
     * model and its data must be non-null when the page is created.
     */
    public static OTCOrderDetailDataBean dataModel;
    private TextView payTypeLabel;
    private TextView payNumberLabel;
    private TextView orderMoneyLabel;
    private TextView msgLabel;
    private ImageView checkIcon;

    private boolean isCheck;
    private TextView cancelLabel;
    private TextView releaseLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_to_release_coin_more_content_dialog);
        mContext = this;

        isCheck = false;

        payTypeLabel = findViewById(R.id.pay_type_label);
        payNumberLabel = findViewById(R.id.pay_number_label);
        orderMoneyLabel = findViewById(R.id.order_money_label);
        msgLabel = findViewById(R.id.desc_label);
        checkIcon = findViewById(R.id.check_icon);

        cancelLabel = findViewById(R.id.cancel_label);
        releaseLabel = findViewById(R.id.release_label);

        loadData();
        addListener();
    }

    private void loadData() {
        // Each label joins a localized caption, " : " and a value, for example the payment-method
        // caption, then " : ", then the payment name.
        payTypeLabel.setText(mContext.getResources().getString(R.string.OTCPaymentMethodTitleKey) + " : " + dataModel.getData().getPaymentName());

        String accountNumber;
        // The account number falls back to the OTCOtherTitleKey string when the model, its data,
        // or the number itself is null.
        if (dataModel != null && dataModel.getData() != null) {
            if (dataModel.getData().getAccountNumber() == null) {
                accountNumber = mContext.getResources().getString(R.string.OTCOtherTitleKey);
            } else {
                accountNumber = dataModel.getData().getAccountNumber();
            }
        } else {
            accountNumber = mContext.getResources().getString(R.string.OTCOtherTitleKey);
        }

        payNumberLabel.setText(mContext.getResources().getString(R.string.OTCCollectionAccountNoTitleKey)
                + " : " + accountNumber);
        // The trade count is formatted by TBTools.getMoneyStringFromDouble and followed by a
        // single space and the currency string.
        orderMoneyLabel.setText(mContext.getResources().getString(R.string.myOrderMoneyTitleKey) + " : "
                + TBTools.getMoneyStringFromDouble(dataModel.getData().getTradeCount()) + " " + dataModel.getData().getTradeCurrency());
        // The front string, the trade coin and the after string are joined with no spaces added,
        // so any spacing has to come from the two string resources.
        msgLabel.setText(mContext.getResources().getString(R.string.OTCToReleaseDescFrontTitleKey)
                + dataModel.getData().getTradeCoin()
                + mContext.getResources().getString(R.string.OTCToReleaseDescAfterTitleKey));
    }

    private void addListener() {
        // Each tap flips isCheck and swaps the icon to match, so the release gate follows the most
        // recent tap.
        checkIcon.setOnClickListener(__ -> {
            if (isCheck) {
                isCheck = false;
                checkIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.check_unselect_icon));
            } else {
                isCheck = true;
                checkIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.check_select_icon));
            }
        });
        cancelLabel.setOnClickListener(__ -> {
            this.finish();
        });
        releaseLabel.setOnClickListener(__ -> {
            // Only a ticked box lets the result through; otherwise the page stays open and warns.
            if (isCheck) {
                this.setResult(2, new Intent().putExtra("str", "Success"));
                this.finish();
            } else {
                CommonUtils2.toast.warn(mContext.getResources().getString(R.string.ClickToConfirmTitleKey));
            }
        });
    }
}
