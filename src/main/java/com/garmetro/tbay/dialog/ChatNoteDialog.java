package com.garmetro.tbay.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;

/**
 * One-time note shown when a chat with an automatic trader opens. Closes on the button or a
 * background tap; no result.
 */
public class ChatNoteDialog extends Page {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor, null));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_chat_note_dialog);

        findViewById(R.id.bg_view).setOnClickListener(v -> finish());
        findViewById(R.id.release_label).setOnClickListener(v -> finish());
    }
}
