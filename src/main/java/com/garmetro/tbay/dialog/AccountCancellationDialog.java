/*
 * Shows a confirm-or-cancel prompt under a black status bar. The cancel label only closes the
 * page, while the release label sends result code 66 back to the launching activity and then
 * closes.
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

//
//  AccountCancellationDialog.java
//  TBay
//
//  功能 注销
public class AccountCancellationDialog extends Page {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        // setStatusBarColor only takes effect when the window draws the system bar backgrounds, so
        // this flag has to be set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor, null));

        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_account_cancellation_dialog);

        TextView cancel_label = findViewById(R.id.cancel_label);
        TextView enter_label = findViewById(R.id.release_label);

        // Closing here sets no result, so a caller waiting for a result gets the default cancelled
        // code rather than 66.
        cancel_label.setOnClickListener(v -> finish());
        enter_label.setOnClickListener(v -> {
            setResult(66, new Intent().putExtra("str", "Success"));
            finish();
        });
    }
}
