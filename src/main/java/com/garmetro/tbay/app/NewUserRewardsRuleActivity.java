/*
 * Shows a static rewards-rule layout under a white status bar with dark icons. A custom action bar
 * takes its title from a string resource, and its button closes the page with a slide-out
 * animation.
 */
package com.garmetro.tbay.app;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;

public class NewUserRewardsRuleActivity extends AppCompatPage   {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_new_user_rewards_rule);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar == null) {
            // Without a support action bar the layout still shows, but no title or close button is
            // set up.
            return;
        }
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setCustomView(R.layout.actionbar_v2_layout);
        actionbar.setElevation(0);
        TextView tex = actionbar.getCustomView().findViewById(R.id.bar_text);
        Resources resource = tex.getResources();
        tex.setText(resource.getString(R.string.newUserBootTitleKey15));
        Button button = actionbar.getCustomView().findViewById(R.id.bar_btn);
        button.setOnClickListener(view -> {
            // No enter animation for the page revealed, and left_out for the one leaving.
            finish();
            overridePendingTransition(0, R.anim.left_out);
        });
    }

}
