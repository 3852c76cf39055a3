/*
 * Trade-terms confirmation page. It shows the static noteString as its subtitle. On the release
 * label it finishes with result code 444 and the extra "str" = "Success", while the cancel label
 * finishes without setting a result.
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
import com.garmetro.tbay.utils.TBTools;

public class SellCardTradeTermsDialog extends Page {

    public SellCardTradeTermsDialog() {
    }

    /**
     * Read once in onCreate. When it is null, the subtitle keeps the text from its layout.
     */
    public static String noteString;
    private TextView cancelLabel;
    private TextView releaseLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor));

        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_sell_card_trade_terms_dialog);

        TextView subTitleLabel = findViewById(R.id.sub_title_label);
        cancelLabel = findViewById(R.id.cancel_label);
        releaseLabel = findViewById(R.id.release_label);


        if (null != noteString) {
            subTitleLabel.setText(noteString);
        }


        // Runs after findViewById, so both label fields are assigned before listeners are attached
        // to them.
        addListener();
    }

    private void addListener() {
        cancelLabel.setOnClickListener(view -> {
            this.finish();
        });
        releaseLabel.setOnClickListener(view -> {

            // When TBTools.isRepetitive() returns true, the tap is dropped without setting a
            // result or closing the page.
            if (TBTools.isRepetitive()) {
                return;
            }

            this.setResult(444, new Intent().putExtra("str", "Success"));
            this.finish();
        });
    }


}
