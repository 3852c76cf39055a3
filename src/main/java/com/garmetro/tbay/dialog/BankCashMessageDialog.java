/*
 * Shows a title and an HTML body taken from the static fields titleText and contentText, so a
 * caller must set both before starting this page. The body is rendered in a WebView, and the
 * confirm button closes the page.
 */
package com.garmetro.tbay.dialog;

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

//
//  BankCashMessageDialog.java
//  TBay
//
//  功能 银行卡充值弹出小窗口
public class BankCashMessageDialog extends Page {
    
  /**
   * Static, so the text stays set for later launches until someone overwrites it.
   */
  public static String titleText;
  public static String contentText;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Window window = getWindow();
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor, null));
    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    setContentView(R.layout.activity_bank_cash_message_dialog);
    TextView titleTextView = findViewById(R.id.title_text_view);
    TextView confirmButton = findViewById(R.id.confirm_button_view);
    WebView webView = findViewById(R.id.bank_msg_web_view);
    titleTextView.setText(titleText);
    // A null contentText throws inside this try, where the catch only logs it and the WebView
    // stays empty.
    try {
      // The HTML is passed as base64 with the "base64" encoding so that characters such as '#' or
      // '%' are not read as URL syntax by loadData.
      webView.loadData(
          Base64.encodeToString(contentText.getBytes(), Base64.NO_PADDING),
          "text/html",
          "base64"
      );
    } catch (Exception e) {
      Log.e("Tbay", "UnsupportedEncodingException");
    }
    confirmButton.setOnClickListener((view) -> {
      finish();
    });
  }

}
