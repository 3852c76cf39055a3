/*
 * Shows a cash-back promotion popup. Tapping the background or the close button just closes it,
 * while the login label returns result code 288 with "str" set to "dismiss" before closing.
 */
package com.garmetro.tbay.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;

//
//  CashBackEventDialog.java
//  TBay
//
public class CashBackEventDialog extends Page {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor, null));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_cash_back_event_dialog);

        // Closing without setResult leaves the caller with the default cancelled result.
        findViewById(R.id.bg_view).setOnClickListener(view -> {
            finish();
        });

        findViewById(R.id.close_button).setOnClickListener(view -> {
            finish();
        });

        findViewById(R.id.login_label).setOnClickListener(view -> {
            // Code 288 is the only thing that tells the caller the login label was tapped rather
            // than the popup being dismissed.
            setResult(288, new Intent().putExtra("str", "dismiss"));
            finish();
        });
    }
}
