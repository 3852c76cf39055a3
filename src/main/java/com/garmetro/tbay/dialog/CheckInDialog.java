/*
 * Shows the coins earned from a check-in, read from the static coinsNumber that the caller sets
 * before starting this screen. The claim button returns a result to the caller, while the close
 * button just finishes.
 */
package com.garmetro.tbay.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.utils.TBTools;

public class CheckInDialog extends Page {

    public static int coinsNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor, null));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_check_in_dialog);

        TextView coinsNumText = findViewById(R.id.coins_num_text);
        // For 5 coins the text is "Coins  +5", with "+5" passed as the substring given the 1.2
        // size factor.
        String text = "Coins  " + "+" + coinsNumber;
        String differentText = "+" + coinsNumber;
        Spannable spannableString = TBTools.getEndDifferentSizeStringWithStrings(text, differentText, 1.2f);
        coinsNumText.setText(spannableString);

        findViewById(R.id.get_coins_text_view).setOnClickListener(v -> {
            // Only this button sets result code 0XE9 with extra "result" = "1". Closing any other
            // way finishes with Android's default canceled result.
            setResult(0XE9, new Intent().putExtra("result", "1"));
            finish();
        });

        findViewById(R.id.close_button).setOnClickListener(v -> finish());

    }
}
