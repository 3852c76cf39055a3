/*
 * Shows a note page whose title and HTML body come from the static fields `titleText` and
 * `contentText`, which must be assigned before the page is launched. The close button finishes
 * with no result, and the next button returns result code 250 with the extra "click" set to
 * "Success".
 */
package com.garmetro.tbay.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;

public class WalletNoteDialog extends Page {

    /**
     * Static hand-off from the launching code, read once in `onCreate`; a second launch shows
     * whatever values were assigned last.
     */
    public static String titleText;
    public static String contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor, null));
        View decorView = window.getDecorView();
        // Clears only the light-status-bar bit and keeps the other flags, so the icons draw light
        // on the black bar.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_wallet_note_dialog);

        TextView titleTextView = findViewById(R.id.title_text_view);
        titleTextView.setText(titleText);

        WebView webView = findViewById(R.id.bank_msg_web_view);
        try {
            // The HTML is Base64-encoded to match the "base64" encoding passed to `loadData`. Any
            // exception, including a null `contentText`, is logged and leaves the web view empty.
            webView.loadData(Base64.encodeToString(contentText.getBytes(), Base64.NO_PADDING), "text/html", "base64");
        } catch (Exception e) {
            Log.e("Tbay", "UnsupportedEncodingException");
        }

        TextView confirmButton = findViewById(R.id.confirm_button_view);
        confirmButton.setOnClickListener(view -> {
            finish();
        });

        TextView nextButton = findViewById(R.id.next_button);
        nextButton.setOnClickListener(view -> {
            setResult(250, new Intent().putExtra("click", "Success"));
            finish();
        });
    }
}
