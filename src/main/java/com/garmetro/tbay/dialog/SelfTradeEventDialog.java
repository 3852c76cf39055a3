/*
 * Shows a self-trade prompt and reports the choice back to the page that started it. Cancel closes
 * without setting a result, so the caller gets Android's default RESULT_CANCELED. Release sets
 * result code 555 with extra "str" set to "Success", then closes. The caller must start this page
 * for a result and check for 555.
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

/**
 * 自我成交提示弹窗
 */
public class SelfTradeEventDialog extends Page {
    private TextView cancelLabel;
    private TextView releaseLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor, null));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_self_trade_event_dialog);

        cancelLabel = findViewById(R.id.cancel_label);
        releaseLabel = findViewById(R.id.release_label);

        addListener();

    }

    private void addListener() {
        cancelLabel.setOnClickListener(view -> {
            finish();
        });

        releaseLabel.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("str", "Success");
            // setResult comes before finish so the result reaches the caller. The code is 555, not
            // RESULT_OK, so the caller must compare against 555.
            setResult(555, intent);
            finish();
        });
    }

}
