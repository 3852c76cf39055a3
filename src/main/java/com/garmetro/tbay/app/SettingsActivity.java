/*
 * Settings page whose two switches write their state straight to State, and whose currency row
 * opens HomePreferencesDialog and re-reads the stored currency when any started screen returns.
 * Rows lead to the about and account cancellation screens. Two extra rows, each starting its
 * screen with a fixed code in a static field, are visible only when the stored user id equals one
 * fixed value. Logging out asks for confirmation, logs out of TRTCCalling, then signs the user
 * out, posts a home reload event and returns result 5 with "loginOut".
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;

import com.garmetro.tbay.R;
import com.garmetro.tbay.User;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.dialog.HomePreferencesDialog;
import com.garmetro.tbay.home.bean.MessageWrap;
import com.garmetro.tbay.liteav.trtccalling.model.TRTCCalling;
import com.garmetro.tbay.utils.State;
import com.hb.dialog.myDialog.MyAlertDialog;
import com.suke.widget.SwitchButton;

import org.greenrobot.eventbus.EventBus;

public class SettingsActivity extends AppCompatPage {
    private Activity mContext;
    private TextView loginOutBtn;

    private TextView defaultText;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The request and result codes are ignored, so a return from any screen started here
        // re-reads the default currency; only the preferences dialog is started for a result.
        super.onActivityResult(requestCode, resultCode, intent);
        defaultText.setText(State.getString("USERDEFAULTCURRENCYKEY"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here the status bar is styled before setContentView, the reverse of the trade password
        // screen; both orders give a white bar with dark icons.
        Window w = getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(Color.WHITE);
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_my_set);
        mContext = this;
        loginOutBtn = findViewById(R.id.login_out_label);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_v2_layout);
            actionBar.setElevation(0);
            ((TextView) actionBar.getCustomView().findViewById(R.id.bar_text)).setText("Settings");

            actionBar.getCustomView().findViewById(R.id.bar_btn).setOnClickListener(view -> {
                finish();
                overridePendingTransition(0, R.anim.left_out);
            });
        }
        TextView giftCardLabel = findViewById(R.id.gift_card_label);
        giftCardLabel.setOnClickListener(v -> {
            Intent intentCard = new Intent(mContext, PageSellCard.class);
            // PageSellCard reads this static code when it starts, so it must be set before
            // startActivity.
            PageSellCard.cardCode = "GBA20221031173037793201277";
            startActivity(intentCard);
        });
        TextView otcLabel = findViewById(R.id.otc_label);
        otcLabel.setOnClickListener(v -> {
            Intent intentCard = new Intent(mContext, SellOtcDetailActivity.class);
            // SellOtcDetailActivity reads this static code when it starts, so it is assigned
            // first.
            SellOtcDetailActivity.codeStr = "OA20221031174027458382057";
            startActivity(intentCard);
        });
        CardView aboutUsItem = findViewById(R.id.about_us_item);
        CardView userDeleteView = findViewById(R.id.user_delete_view);
        SwitchButton msgSwitchButton = findViewById(R.id.msg_switch_button);
        // The stored value is applied before the listener is attached, so loading the initial
        // state does not write back to State.
        msgSwitchButton.setChecked(State.getBool("USERCHATNOTIFICATIONKEY"));
        msgSwitchButton.isChecked();
        msgSwitchButton.setShadowEffect(true);
        // Each toggle is saved at once; this page has no save button.
        msgSwitchButton.setOnCheckedChangeListener((view, isChecked) -> {
            State.putBool("USERCHATNOTIFICATIONKEY", isChecked);
        });
        SwitchButton voiceSwitchButton = findViewById(R.id.voice_switch_button);
        voiceSwitchButton.setChecked(State.getBool("USERVOICEALERTKEY"));
        voiceSwitchButton.isChecked();
        voiceSwitchButton.setShadowEffect(true);
        voiceSwitchButton.setOnCheckedChangeListener((view, isChecked) -> {
            State.putBool("USERVOICEALERTKEY", isChecked);
        });
        defaultText = findViewById(R.id.default_text);
        defaultText.setText(State.getString("USERDEFAULTCURRENCYKEY"));
        // The dialog activity is started for a result so that onActivityResult can show the newly
        // chosen currency.
        defaultText.setOnClickListener(v -> {
            Intent intentCard = new Intent(mContext, HomePreferencesDialog.class);
            startActivityForResult(intentCard, 1111);
        });
        aboutUsItem.setOnClickListener(v -> {
            Intent intentCard = new Intent(mContext, AboutUsActivity.class);
            startActivity(intentCard);
            overridePendingTransition(R.anim.left_in, 0);
        });
        userDeleteView.setOnClickListener(v -> {
            Intent intentCard = new Intent(mContext, AccountCancellationActivity.class);
            startActivity(intentCard);
            overridePendingTransition(R.anim.left_in, 0);
        });
        String userid = State.getString("USERIDKEY");
        // The gift card and OTC rows are shown only for this one stored user id and hidden for
        // every other account, including when no id is stored.
        if("U20200101000000000000001".equals(userid)) {
            giftCardLabel.setVisibility(View.VISIBLE);
            otcLabel.setVisibility(View.VISIBLE);
        } else {
            giftCardLabel.setVisibility(View.GONE);
            otcLabel.setVisibility(View.GONE);
        }
        loginOutBtn.setOnClickListener(v -> {
            String cancle = loginOutBtn.getResources().getString(R.string.cancelButtonTitleKey);
            String confrim = loginOutBtn.getResources().getString(R.string.confirmButtonTitleKey);
            // The confirmation dialog uses the logout button's own text as its title; Cancel only
            // closes it.
            new MyAlertDialog(mContext).builder()
                    .setTitle(loginOutBtn.getText().toString())
                    .setPositiveButton(confrim, vv -> {
                        // Both callbacks run the same steps, so the local sign-out, the reload
                        // event and result 5 with "loginOut" happen even when the calling SDK's
                        // logout reports an error.
                        TRTCCalling.sharedInstance(mContext).logout(new TRTCCalling.ActionCallBack() {
                            @Override
                            public void onError(int code, String msg) {
                                User.signOut();
                                // Posted so the home screen reloads its view for a signed-out
                                // user.
                                EventBus.getDefault().post(MessageWrap.getInstance("homeFragmentViewNeedReload"));
                                setResult(5, new Intent().putExtra("str","loginOut"));
                                finish();
                                overridePendingTransition(0, R.anim.left_out);
                            }
                            @Override
                            public void onSuccess() {
                                // 退出成功，视频通话SDK logout
                                User.signOut();
                                EventBus.getDefault().post(MessageWrap.getInstance("homeFragmentViewNeedReload"));
                                setResult(5, new Intent().putExtra("str","loginOut"));
                                finish();
                                overridePendingTransition(0, R.anim.left_out);
                            }
                        });
                    }).setNegativeButton(cancle, vv -> {
                    })
                    .show();
        });
        TextView versionBuild = findViewById(R.id.version_build);
        // The version label is a fixed string and is not read from the package information.
        versionBuild.setText("1.10.5(188)");
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.left_out);
    }
}
