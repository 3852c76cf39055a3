/*
 * Error notice page. It shows the static errorInfo, or a fixed English fallback when errorInfo is
 * null, and closes on a tap on the background or the release label. Neither path sets a result, so
 * the caller gets the default canceled result.
 */
package com.garmetro.tbay.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;

public class TradePasswordErrorDialog extends Page {

    public TradePasswordErrorDialog() {
    }
    /**
     * Static and never cleared here, so a message stays for later openings until something
     * reassigns it.
     */
    public static String errorInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor, null));

        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_trade_password_error);

        TextView subTitleLabel = findViewById(R.id.sub_title_label);
        // The null check covers only null; an empty string is shown as it is.
        if(null != errorInfo){
            subTitleLabel.setText(errorInfo);
        }else{
            subTitleLabel.setText("Please check you trade password!");
        }

        View bgView = findViewById(R.id.bg_view);
        bgView.setOnClickListener(v -> {
            this.finish();
        });

        TextView releaseLabel = findViewById(R.id.release_label);
        releaseLabel.setOnClickListener(v -> {
            this.finish();
        });
    }
}
