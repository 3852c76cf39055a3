package com.garmetro.tbay.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;

/**
 * Told when there is no Points offer to sell to. OK returns result 6666, which closes the sell
 * page; Back is ignored, so that is the only way out.
 */
public class NoPointsOfferDialog extends Page {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor, null));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_no_points_offer_dialog);

        findViewById(R.id.release_label).setOnClickListener(v -> {
            setResult(6666, new Intent().putExtra("str", "Success"));
            finish();
        });
    }

    @Override
    public void onBackPressed() {

    }
}
