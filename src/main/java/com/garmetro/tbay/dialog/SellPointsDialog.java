/*
 * Confirmation page that shows the bank name, real name and account number from the static
 * dataModel, under a warning line whose leading sentence is colored. Tapping the release label
 * finishes with result code 44 and the extra "str" = "Success"; cancel finishes without a result.
 * onCreate finds the views first, then loadData fills them and addListener wires the taps, so that
 * order must hold.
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
import com.garmetro.tbay.userCenter.bean.CollectionAccountListDataBean;
import com.garmetro.tbay.utils.TBTools;

public class SellPointsDialog extends Page {


    public SellPointsDialog() {
    }

    /**
     * Account entry to display. When it is null, the three labels keep the text from their layout.
     */
    public static CollectionAccountListDataBean.DataBean.ListBean dataModel;
    private TextView cancelLabel;
    private TextView releaseLabel;

    private TextView bankNameText;
    private TextView realNameText;
    private TextView bankNumText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor, null));

        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_sell_points_dialog);

        cancelLabel = findViewById(R.id.cancel_label);
        releaseLabel = findViewById(R.id.release_label);
        TextView descLabel = findViewById(R.id.desc_label);

        bankNameText = findViewById(R.id.bank_name_label);
        realNameText = findViewById(R.id.real_name_label);
        bankNumText = findViewById(R.id.bank_number_label);

        // Passes the full message, the sentence within it to highlight, and a hex color to
        // TBTools.getColorStringWithStrings.
        descLabel.setText(TBTools.getColorStringWithStrings("Please check your bank information!" +
                        "If the information is incorrect, it may cause disputes. ",
                "Please check your bank information!",
                "#F24646"));

        loadData();
        addListener();
    }

    private void loadData() {
        if (null != dataModel) {
            // The English payment name is what fills the bank-name label.
            bankNameText.setText(dataModel.getPaymentNameEn());

            realNameText.setText(dataModel.getRealName());
            bankNumText.setText(dataModel.getAccountNumber());
        }
    }

    private void addListener() {

        cancelLabel.setOnClickListener(view -> {
            this.finish();
        });
        releaseLabel.setOnClickListener(view -> {

            this.setResult(44, new Intent().putExtra("str", "Success"));
            this.finish();
        });
    }


}
