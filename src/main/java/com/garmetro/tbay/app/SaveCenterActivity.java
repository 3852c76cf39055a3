/*
 * Security settings screen with rows for the transaction password, the login password, the phone
 * and the email. The login label comes from User and is redrawn after a server sync on every
 * resume. The other three labels come from locally stored State keys and are redrawn in onCreate,
 * and again when an editor started with request code 5 returns result code 5 with "Success" in the
 * "str" extra. Rows hand the title, type and bind flag to the next screen through static fields
 * set before it is started. The transaction row and the phone and email bind paths start for a
 * result; the login row and the replace paths do not, so their return does not redraw the labels.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;

import com.garmetro.tbay.FlutterManager;
import com.garmetro.tbay.R;
import com.garmetro.tbay.User;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.utils.State;

/**
 * 安全中心
 */
public class SaveCenterActivity extends AppCompatPage {

    /**
     * This activity; used only to read string resources.
     */
    private Activity mContext;

    private CardView tradeView;
    private TextView tradeRightLabel;

    private CardView loginPasswordItem;
    TextView loginRightLabel;
    private CardView phoneView;
    private TextView phoneRightLabel;
    private CardView emailView;
    private TextView emailRightLabel;

    /**
     * Both the request code and the result code must be 5. Calling equals on the literal means a
     * missing "str" extra simply skips the redraw.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5 && resultCode == 5 && "Success".equals(data.getStringExtra("str"))) {
            reLoadUITitle();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_center);
        this.mContext = SaveCenterActivity.this;

        // White status bar with dark icons, set through the light status bar flag.
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0xffffffff);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setCustomView(R.layout.actionbar_v2_layout);
            ab.setElevation(0);
            TextView title = ab.getCustomView().findViewById(R.id.bar_text);
            title.setText(title.getResources().getString(R.string.mySecurityTitleKey));
            Button btn = ab.getCustomView().findViewById(R.id.bar_btn);
            // The back button closes with a slide-out exit animation and no enter animation.
            btn.setOnClickListener(view -> {
                finish();
                overridePendingTransition(0, R.anim.left_out);
            });
        }

        tradeRightLabel = findViewById(R.id.trade_right_label);
        tradeView = findViewById(R.id.trade_pwd_item);

        loginRightLabel = findViewById(R.id.login_right_label);
        loginPasswordItem = findViewById(R.id.login_pwd_item);

        phoneRightLabel = findViewById(R.id.phone_right_label);
        phoneView = findViewById(R.id.phone_item);

        emailRightLabel = findViewById(R.id.email_right_label);
        emailView = findViewById(R.id.email_item);

        // All views must be found first. syncUI draws the login label from the cached User state
        // now, and onResume repeats it after syncing with the server.
        syncUI();
        addListener();
        reLoadUITitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Syncs user info from the server and then redraws only the login label; the State-based
        // labels are left as they are.
        User.syncInfoFromServer(this::syncUI);

    }

    private void syncUI() {

        // A set password shows the change-password text in grey; an unset one shows the literal
        // "Set" in red.
        if (User.getPasswordSet()) {
            loginRightLabel.setText(mContext.getResources().getString(R.string.myChangePasswordTitleKey));
            loginRightLabel.setTextColor(0xff959eb0);
        } else {
            loginRightLabel.setText("Set");
            loginRightLabel.setTextColor(0xffff0000);
        }
    }

    private void reLoadUITitle() {

        // A true flag shows the change text, otherwise the not-set text.
        if (State.getBool("USERISSETTRADEPASSWORDKEY")) {
            tradeRightLabel.setText(mContext.getResources().getString(R.string.myChangePasswordTitleKey));
        } else {
            tradeRightLabel.setText(mContext.getResources().getString(R.string.myNotsetTitleKey));
        }

        // An empty stored mobile counts as unbound, and any value offers replacement; the email
        // label follows the same rule with its own key.
        if (cc.tools.isEmpty(State.getString("USERMOBILEKEY"))) {
            phoneRightLabel.setText(mContext.getResources().getString(R.string.myUnboundTitleKey));
        } else {
            phoneRightLabel.setText(mContext.getResources().getString(R.string.myReplacebindingTitleKey));
        }

        if (cc.tools.isEmpty(State.getString("USEREMAILKEY"))) {
            emailRightLabel.setText(mContext.getResources().getString(R.string.myUnboundTitleKey));
        } else {
            emailRightLabel.setText(mContext.getResources().getString(R.string.myReplacebindingTitleKey));
        }
    }

    private void addListener() {
        tradeView.setOnClickListener(view -> {
            String title;
            // The title is chosen from the same flag as the label, so the label and the editor
            // title agree.
            if (State.getBool("USERISSETTRADEPASSWORDKEY")) {
                title = "Change Transaction Password";
            } else {
                title = "Set Transaction Password";
            }
            Intent intent = new Intent(getBaseContext(), SetTradePasswordActivity.class);
            // The title is passed through a static field rather than the intent, so it is assigned
            // before the activity is started.
            SetTradePasswordActivity.titleStr = title;
            // Request code 5 lets a "Success" result redraw the labels, for both setting and
            // changing.
            startActivityForResult(intent, 5);
            overridePendingTransition(R.anim.left_in, 0);
        });

        loginPasswordItem.setOnClickListener(view -> {

            // If a password is set, this opens the native change screen; otherwise it opens the
            // Flutter set-password scene. Neither is started for a result.
            if (User.getPasswordSet()) {
                Intent intent = new Intent(getBaseContext(), ChangeLoginPasswordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, 0);
            } else {
                Intent setPasswordActivity = FlutterManager.get(FlutterManager.Scene.setPassword);
                startActivity(setPasswordActivity);
            }
        });

        phoneView.setOnClickListener(view -> {
            // Unbound opens the bind flow with isBind true, titled with the binding and
            // mobile-phone strings, and started for a result. Bound opens the replace flow with
            // isBind false, started plainly.
            if (cc.tools.isEmpty(State.getString("USERMOBILEKEY"))) {
                Intent intent = new Intent(getBaseContext(), BoundAndReplaceNumberActivity.class);
                BoundAndReplaceNumberActivity.type = "phone";
                BoundAndReplaceNumberActivity.isBind = true;
                BoundAndReplaceNumberActivity.titleString = mContext.getResources().getString(R.string.myBindingTitleKey) + mContext.getResources().getString(R.string.myMobilePhoneTitleKey);
                startActivityForResult(intent, 5);
                overridePendingTransition(R.anim.left_in, 0);
            } else {
                Intent intent = new Intent(getBaseContext(), BoundAndReplaceNumberActivity.class);
                BoundAndReplaceNumberActivity.type = "phone";
                BoundAndReplaceNumberActivity.isBind = false;
                BoundAndReplaceNumberActivity.titleString = mContext.getResources().getString(R.string.myReplaceTitleKey) + mContext.getResources().getString(R.string.myMobilePhoneTitleKey);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, 0);
            }
        });

        emailView.setOnClickListener(view -> {
            // Same choice as the phone row, using type "email", the email key and the mailbox
            // string in the titles.
            if (cc.tools.isEmpty(State.getString("USEREMAILKEY"))) {
                Intent intent = new Intent(getBaseContext(), BoundAndReplaceNumberActivity.class);
                BoundAndReplaceNumberActivity.type = "email";
                BoundAndReplaceNumberActivity.isBind = true;
                BoundAndReplaceNumberActivity.titleString = mContext.getResources().getString(R.string.myBindingTitleKey) + mContext.getResources().getString(R.string.myMailboxTitleKey);
                startActivityForResult(intent, 5);
                overridePendingTransition(R.anim.left_in, 0);
            } else {
                Intent intent = new Intent(getBaseContext(), BoundAndReplaceNumberActivity.class);
                BoundAndReplaceNumberActivity.type = "email";
                BoundAndReplaceNumberActivity.isBind = false;
                BoundAndReplaceNumberActivity.titleString = mContext.getResources().getString(R.string.myReplaceTitleKey) + mContext.getResources().getString(R.string.myMailboxTitleKey);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, 0);
            }
        });
    }
}
