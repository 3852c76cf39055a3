/*
 * Presents a two-choice chooser as an activity: onCreate styles the status bar, inflates the
 * layout and gives each of four views a click handler that ends with finish(). Only the two choice
 * handlers call setResult first, so the caller tells the choices apart by result code and can also
 * read the "str" extra.
 */
package com.garmetro.tbay.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;

/**
 * Who to chat with about a card order: customer support returns result 7777, the trader 8888.
 * Cancel or a background tap closes without a result.
 */
public class V2CardOrderChatDialog extends Page {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // setStatusBarColor only takes effect while this flag is set, so the flag comes first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor, null));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_v2_card_order_chat_dialog);

        // Both closers skip setResult, so the result is left unset.
        findViewById(R.id.bg_view).setOnClickListener(v -> finish());
        findViewById(R.id.cancel_label).setOnClickListener(v -> finish());

        findViewById(R.id.support_label).setOnClickListener(v -> {
            setResult(7777, new Intent().putExtra("str", "support"));
            finish();
        });
        findViewById(R.id.trader_label).setOnClickListener(v -> {
            setResult(8888, new Intent().putExtra("str", "trader"));
            finish();
        });
    }
}
