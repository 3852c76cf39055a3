package com.garmetro.tbay.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;

/**
 * Rules of the cash-back contest: the page at contentText (the contest's rule URL) in a web view.
 * Closes on the button or a background tap; no result.
 */
public class V2CashBackRuleDialog extends Page {

    /**
     * Set by the caller before the activity starts.
     */
    public static String contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor, null));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_v2_cash_back_rule_dialog);

        WebView webView = findViewById(R.id.bank_msg_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(contentText);

        findViewById(R.id.bg_view).setOnClickListener(v -> finish());
        findViewById(R.id.confirm_button_view).setOnClickListener(v -> finish());
    }
}
