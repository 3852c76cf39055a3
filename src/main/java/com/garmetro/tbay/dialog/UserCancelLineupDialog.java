package com.garmetro.tbay.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;

/**
 * Asks before leaving the self-trade queue. Confirm returns result 6666 (the caller leaves the
 * queue); cancel stays in it.
 */
public class UserCancelLineupDialog extends Page {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor, null));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_user_cancel_lineup_dialog);

        findViewById(R.id.cancel_label).setOnClickListener(v -> finish());
        findViewById(R.id.release_label).setOnClickListener(v -> {
            setResult(6666, new Intent().putExtra("str", "Success"));
            finish();
        });
    }
}
