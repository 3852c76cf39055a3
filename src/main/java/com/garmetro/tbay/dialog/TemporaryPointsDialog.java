/*
 * Blocking notice page that styles the status bar, ignores Back and closes only through its
 * release label, returning no result data.
 */
package com.garmetro.tbay.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;

public class TemporaryPointsDialog extends Page {

    public TemporaryPointsDialog() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temporary_points_dialog);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        TextView releaseLabel = findViewById(R.id.release_label);

        // finish is called without setResult, so the caller gets the default canceled result.
        releaseLabel.setOnClickListener(v -> {
            this.finish();
        });
    }

    // Back is ignored; the dialog closes only through the release label.
    @Override
    public void onBackPressed() {

    }
}
