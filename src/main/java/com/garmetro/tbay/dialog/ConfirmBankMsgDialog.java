/*
 * Asks the user to review bank account details and tick a confirmation box before releasing, then
 * returns result code 66 with the extra "str" set to "Success". The details come from the static
 * dataBean, which the caller sets before starting. If it is missing, the screen closes at once.
 * Cancelling closes without setting a result.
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
import com.garmetro.tbay.cc;
import com.garmetro.tbay.userCenter.bean.ConfirmBankMsgDataBean;

public class ConfirmBankMsgDialog extends Page {

    private ImageView checkIcon;
    private TextView cancelLabel;
    private TextView releaseLabel;
    /**
     * Reset to false on each creation; the release button only returns a result while this is
     * true.
     */
    private boolean isCheck;
    private Activity mContext;

    /**
     * Static input read once in onCreate and not cleared by this class.
     */
    public static ConfirmBankMsgDataBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_confirm_bank_msg_dialog);
        mContext = this;
        isCheck = false;

        TextView systemNameLabel = findViewById(R.id.system_name_label);
        TextView rateLabel = findViewById(R.id.rate_label);
        TextView balanceLabel = findViewById(R.id.balance_label);
        TextView amountLabel = findViewById(R.id.amount_label);
        cancelLabel = findViewById(R.id.cancel_label);
        releaseLabel = findViewById(R.id.release_label);
        checkIcon = findViewById(R.id.check_icon);

        // Finishing without calling setResult leaves the caller with the default cancelled result.
        if (dataBean == null){
            finish();
            return;
        }

        systemNameLabel.setText(dataBean.getRealNameStr());
        rateLabel.setText(dataBean.getBankStr());
        balanceLabel.setText(dataBean.getAccountStr());
        amountLabel.setText(dataBean.getInputNameStr());

        addListener();
    }

    private void addListener() {
        // Each tap flips isCheck and swaps the icon to match, so the image always reflects the
        // current state.
        checkIcon.setOnClickListener(v -> {
            if (isCheck){
                isCheck = false;
                checkIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.check_unselect_icon));
            } else {
                isCheck = true;
                checkIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.check_select_icon));
            }

        });
        cancelLabel.setOnClickListener(v -> finish());
        // Releasing requires the box to be ticked; otherwise a warning toast is shown and the
        // dialog stays open.
        releaseLabel.setOnClickListener(v -> {
            if (isCheck) {
                setResult(66, new Intent().putExtra("str","Success"));
                finish();
            } else {
                cc.toast.warn(mContext.getResources().getString(R.string.ClickToConfirmTitleKey));
            }
        });
    }
}
