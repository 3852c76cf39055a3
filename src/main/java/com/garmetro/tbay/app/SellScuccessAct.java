/*
 * Sale-confirmation screen that shows the amount and payment extras from the launching intent,
 * with a button that returns to the main screen's cart tab.
 */
package com.garmetro.tbay.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.garmetro.tbay.R;
import com.garmetro.tbay.utils.CommonUtils;

/**
 * 销售成功页面
 */
public class SellScuccessAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sell_scuccess);

        commonConfiguration();
        findViews();
    }

    private void findViews() {
        TextView amountValue = findViewById(R.id.amount_value);
        TextView payValue = findViewById(R.id.pay_value);
        TextView completeLabel = findViewById(R.id.complete_label);

        Intent intent = getIntent();
        String amount = intent.getStringExtra("amount");
        String payment = intent.getStringExtra("payment");

        amountValue.setText(amount);
        // The payment text is replaced only when it is non-empty, so otherwise the layout's own
        // text stays; the amount is always set, and a missing one leaves the field blank.
        if(!TextUtils.isEmpty(payment)) {
            payValue.setText(payment);
        }

        completeLabel.setOnClickListener(view -> {
            Intent finishIntent = new Intent(this, MainActivity.class);
            finishIntent.putExtra("NAVIGATION_ITEM_ID", R.id.rb_cart);
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity, removes the screens above
            // it and hands it this intent with NAVIGATION_ITEM_ID set to rb_cart.
            finishIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(finishIntent);
        });
    }

    private void commonConfiguration () {
        // The action bar gets only a back button that closes with the slide-out animation; no
        // title is set here.
        CommonUtils.setStatusBar(this.getWindow());

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setCustomView(R.layout.actionbar_v2_layout);
            ab.setElevation(0);
            Button btn = ab.getCustomView().findViewById(R.id.bar_btn);
            btn.setOnClickListener(view -> {
                finish();
                overridePendingTransition(0, R.anim.left_out);
            });
        }
    }
}
