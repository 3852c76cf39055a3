package com.garmetro.tbay.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;

/**
 * After a redemption, or on leaving it: "End" returns result 7777 (the caller closes the trade),
 * "Redeem another" returns 8888 (the caller starts a new redemption).
 */
public class UserReloadNewTradeDialog extends Page {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor, null));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_user_reload_new_trade_dialog);

        findViewById(R.id.cancel_label).setOnClickListener(v -> {
            setResult(7777, new Intent().putExtra("str", "end"));
            finish();
        });
        findViewById(R.id.release_label).setOnClickListener(v -> {
            setResult(8888, new Intent().putExtra("str", "again"));
            finish();
        });
    }
}
