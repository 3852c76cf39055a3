/*
 * Release confirmation for the order held in the static dataModel. It writes the order's trade
 * coin into a subtitle and a warning message. The user must tick the check icon before the release
 * label finishes with result code 2 and the extra "str" = "Success"; without the tick, it only
 * shows a warning toast. Cancel finishes with no result. onCreate finds the views before loadData
 * and addListener, which both use them.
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

public class ToReleaseCoinDialog extends Page {

    public ToReleaseCoinDialog() {
    }

    /**
     * The page itself, kept for resource lookups inside click listeners.
     */
    private Activity mContext;

    public static OTCOrderDetailDataBean dataModel;
    private TextView subTitleLabel;
    private TextView msgLabel;
    private ImageView checkIcon;

    /**
     * Tick state, reset to false on every onCreate and never saved, so recreating the page clears
     * it.
     */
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
        setContentView(R.layout.activity_to_release_coin_dialog);

        mContext = this;
        isCheck = false;

        msgLabel = findViewById(R.id.desc_label);
        checkIcon = findViewById(R.id.check_icon);
        subTitleLabel = findViewById(R.id.sub_title_label);
        cancelLabel = findViewById(R.id.cancel_label);
        releaseLabel = findViewById(R.id.release_label);

        loadData();
        addListener();
    }

    private void loadData() {
        // dataModel and its getData() are read directly, so both must be non-null before the page
        // is created.
        String msg = "I have confirmed the remittance into my bank account above and once the " + dataModel.getData().getTradeCoin() + " is released, it cannot be retrieved back!";
        String subTitleText = "You will cancel the arbitration and the " + dataModel.getData().getTradeCoin() + " will be released to the buyer’s wallet.";

        subTitleLabel.setText(subTitleText);
        msgLabel.setText(msg);
    }

    private void addListener() {
        // Each tap flips isCheck and swaps the icon to match, so an even number of taps leaves it
        // unticked.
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
            if (isCheck) {
                this.setResult(2, new Intent().putExtra("str", "Success"));
                this.finish();
            } else {
                // Keeps the page open and warns with the R.string.ClickToConfirmTitleKey text.
                CommonUtils2.toast.warn(mContext.getResources().getString(R.string.ClickToConfirmTitleKey));
            }
        });
    }
}
