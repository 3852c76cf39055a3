/*
 * Shows a fixed page explaining the membership growth rules. onCreate loads the layout, makes the
 * status bar white with dark icons, and replaces the action bar with a custom title and back
 * button. It then fills two text views with fixed English text, passing each through
 * TBTools.getColorStringWithStrings along with a phrase and the colour #EC8B56.
 */
package com.garmetro.tbay.app;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.utils.TBTools;

//会员成长规则
public class MemberCenterRuleActivity extends AppCompatPage {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member_center_rule);

        Window window = getWindow();
        // The system-bar background flag must be set for setStatusBarColor to take effect. The
        // light-status-bar flag switches the icons to dark so they stay visible on the opaque
        // white bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0xffffffff);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_v2_layout);
            actionBar.setElevation(0.0f);

            // The title and button are looked up inside the custom view, so this has to come after
            // setCustomView.
            TextView actionTitle = actionBar.getCustomView().findViewById(R.id.bar_text);
            actionTitle.setText("Membership growth rules");

            Button actionBack = actionBar.getCustomView().findViewById(R.id.bar_btn);
            actionBack.setOnClickListener(view -> {
                // Closing plays no enter animation and left_out as the exit animation;
                // overridePendingTransition must follow finish directly to apply.
                finish();
                overridePendingTransition(0, R.anim.left_out);
            });
        }

        TextView bottomTopLabel = findViewById(R.id.bottom_top_label);
        String text1 = "If in the latest 3 months your accumulated experience has reached the higher standard in the middle of the month, then you will be upgraded immediately, and the validity period will be continued to the end of the next month.";
        bottomTopLabel.setText(TBTools.getColorStringWithStrings(text1, "upgraded immediately", "#EC8B56"));


        TextView contentText011 = findViewById(R.id.content_text_011);

        String text2 = "E.g. Jack's accumulated experience is 8,000 from September 1st to November 20th , then Jack will be upgraded to diamond membership on November 20th , and the validity period will be continued to December 31st.";

        contentText011.setText(TBTools.getColorStringWithStrings(text2, "upgraded", "#EC8B56"));
    }
}
