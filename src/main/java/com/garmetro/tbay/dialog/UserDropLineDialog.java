package com.garmetro.tbay.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;

/**
 * Tells that the self trade has ended (titleStr says why). OK returns result 5555, after which
 * the caller closes the stream; Back is ignored, so that is the only way out.
 */
public class UserDropLineDialog extends Page {

    /**
     * Set by the caller before the activity starts.
     */
    public static String titleStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor, null));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_user_drop_line_dialog);

        TextView subTitleLabel = findViewById(R.id.sub_title_label);
        subTitleLabel.setText(titleStr);

        findViewById(R.id.release_label).setOnClickListener(v -> {
            setResult(5555, new Intent().putExtra("str", "Success"));
            finish();
        });
    }

    @Override
    public void onBackPressed() {

    }
}
