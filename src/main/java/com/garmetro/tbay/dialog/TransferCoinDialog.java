/*
 * Transfer confirmation page filled from four preformatted strings on the static dataBean: title,
 * rate, balance and amount. The release label finishes with result code 66 and the extra "str" =
 * "Success"; cancel finishes without a result. A null dataBean closes the page right away, before
 * any listener is attached.
 */
package com.garmetro.tbay.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.wallet.bean.TransferAlertDataBean;

public class TransferCoinDialog extends Page {

    public TransferCoinDialog() {
    }

    /**
     * Supplies display strings only; this page does no formatting of its own.
     */
    public static TransferAlertDataBean dataBean;
    private TextView cancelLabel;
    private TextView releaseLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_transfer_coin_dialog);

        TextView subTitleLabel = findViewById(R.id.sub_title_label);
        TextView rateLabel = findViewById(R.id.rate_label);
        TextView balanceLabel = findViewById(R.id.balance_label);
        TextView amountLabel = findViewById(R.id.amount_label);
        cancelLabel = findViewById(R.id.cancel_label);
        releaseLabel = findViewById(R.id.release_label);


        // Returning here skips addListener, so the closing page never gets its click handlers.
        if (dataBean == null) {
            TransferCoinDialog.this.finish();
            return;
        }

        subTitleLabel.setText(dataBean.getTitleStr());
        rateLabel.setText(dataBean.getRateStr());
        balanceLabel.setText(dataBean.getBalanceStr());
        amountLabel.setText(dataBean.getAmountStr());


        addListener();
    }

    private void addListener() {
        cancelLabel.setOnClickListener(view -> {
            this.finish();
        });
        releaseLabel.setOnClickListener(view -> {
            // Sets the result before finish so the caller receives code 66 with the extra.
            this.setResult(66, new Intent().putExtra("str", "Success"));
            this.finish();
        });
    }


}
