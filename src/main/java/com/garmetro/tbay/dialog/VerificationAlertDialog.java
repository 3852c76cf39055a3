/*
 * Shows a dialog-style page that collects a verification code for the user's saved email or saved
 * phone number and hands it back to the caller. Email mode is active at start. The email and phone
 * buttons switch `myType` and rewrite the subtitle with a masked address read from `State`.
 * Tapping the send label posts to one of two API endpoints, chosen by `myType`. On a valid reply
 * it starts a 60 second countdown that keeps the label disabled. Confirming appends a mode suffix
 * to the typed code and returns it with result code 5 under the "code" extra, and `onDestroy`
 * stops any running countdown.
 */
package com.garmetro.tbay.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class VerificationAlertDialog extends Page {

    private Activity mContext;

    private TextView subTitleLabel;
    private EditText inputNumberView;
    private TextView cancelButton;
    private TextView verifyCodeLabel;
    private TextView sureButton;
    private TextView emailButton;
    private TextView phoneButton;

    /**
     * Always set alongside `myType` with the opposite digit: "1" while `myType` is 0 (email) and
     * "0" while `myType` is 1 (phone).
     */
    private String smsCaptchaType; // 验证码类型 1.邮箱 0.手机

    // 默认 邮箱验证
    private int myType = 0;

    /**
     * Replaced each time a code is sent successfully and kept so `onDestroy` can cancel it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor));
        View decorView = window.getDecorView();
        // Assigns the visibility flags outright rather than OR-ing them in, so only the
        // light-status-bar flag remains set and the bar icons draw dark.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_verification_alert_dialog);
        mContext = this;

        subTitleLabel = findViewById(R.id.sub_title_view);
        inputNumberView = findViewById(R.id.input_number_view);
        cancelButton = findViewById(R.id.cancel_label);
        verifyCodeLabel = findViewById(R.id.verify_code_label);
        sureButton = findViewById(R.id.sure_label);
        emailButton = findViewById(R.id.email_button);
        phoneButton = findViewById(R.id.phone_button);

        // The subtitle depends on whether an email is stored: with none it reads as an unbound
        // mailbox, otherwise it shows the send-to text plus the masked email.
        String emailString = State.getString("USEREMAILKEY");

        if (cc.tools.isEmpty(emailString)) {
            subTitleLabel.setText(mContext.getResources().getString(R.string.myUnboundTitleKey)+mContext.getResources().getString(R.string.myMailboxTitleKey));
        } else {
            subTitleLabel.setText(mContext.getResources().getString(R.string.sendVerificationCodeToTitleKey)+ TBTools.maskEmail(emailString));
        }

        // 1.邮箱 0.手机
        smsCaptchaType = "1";

        // Runs after every view field is bound, because the click lambdas read those fields.
        addListener();
    }

    private void addListener() {

        sureButton.setOnClickListener(view -> {

            // With empty input it only shows a warning worded for the current mode and keeps the
            // dialog open.
            if (inputNumberView.getText().toString().length() == 0) {

                if (myType == 0) {
                    cc.toast.warn(mContext.getResources().getString(R.string.inputEmailVerifyCodeTitleKey));
                } else {
                    cc.toast.warn(mContext.getResources().getString(R.string.inputPhoneVerifyCodeTitleKey));
                }
                return;
            }
            String verifyCode = "";
            // The suffix records the mode, so the caller can tell which channel the code came
            // from; for example, typing 123456 in email mode returns "123456-1", and in phone mode
            // "123456-0".
            if (myType == 0) {
                verifyCode = inputNumberView.getText().toString() + "-1";
            } else {
                verifyCode = inputNumberView.getText().toString() + "-0";
            }

            // 返回验证码
            setResult(5, new Intent().putExtra("code", verifyCode));
            // Finishing right after `setResult` delivers code 5 and the extra to the launching
            // page.
            finish();
        });

        // Closes without calling `setResult`, so the caller receives Android's default cancelled
        // result and no code.
        cancelButton.setOnClickListener(view -> {
            finish();
        });

        emailButton.setOnClickListener(view -> {

            // Switches to email mode. It highlights the email button, dims the phone one and
            // rebuilds the subtitle from the stored email, replacing any "code sent" text.
            myType = 0;
            smsCaptchaType = "1";

            emailButton.setTextColor(mContext.getResources().getColor(R.color.kTBMainColor));
            phoneButton.setTextColor(mContext.getResources().getColor(R.color.kTitleMINDarkColor));

            String emailString = State.getString("USEREMAILKEY");

            if (cc.tools.isEmpty(emailString)) {
                subTitleLabel.setText(mContext.getResources().getString(R.string.myUnboundTitleKey)+mContext.getResources().getString(R.string.myMailboxTitleKey));
            } else {
                subTitleLabel.setText(mContext.getResources().getString(R.string.sendVerificationCodeToTitleKey)+ TBTools.maskEmail(emailString));
            }
        });

        phoneButton.setOnClickListener(view -> {

            myType = 1;
            smsCaptchaType = "0";

            phoneButton.setTextColor(mContext.getResources().getColor(R.color.kTBMainColor));
            emailButton.setTextColor(mContext.getResources().getColor(R.color.kTitleMINDarkColor));

            // The phone branch mirrors the email branch but reads the mobile key and masks it with
            // `maskPhone`.
            String phoneString = State.getString("USERMOBILEKEY");
            if (cc.tools.isEmpty(phoneString)) {
                subTitleLabel.setText(mContext.getResources().getString(R.string.myUnboundTitleKey)+mContext.getResources().getString(R.string.myMobilePhoneTitleKey));
            } else {
                subTitleLabel.setText(mContext.getResources().getString(R.string.sendVerificationCodeToTitleKey)+ TBTools.maskPhone(phoneString));
            }
        });

        // When the stored address for the current mode is empty, nothing happens: no request is
        // sent and no toast is shown.
        verifyCodeLabel.setOnClickListener(view -> {
            // 发送验证码
            if (myType == 0) {
                final String emailString = State.getString("USEREMAILKEY");

                if (!cc.tools.isEmpty(emailString)) {

                    // Disabled while the request is in flight so repeated taps cannot send twice;
                    // both callbacks re-enable it.
                    verifyCodeLabel.setEnabled(false);

                    Map<String, String> map = new ConcurrentSkipListMap<>();
                    map.put("email", emailString);
                    map.put("bizType", "802351");
                    API.getInstance();
                    API.post(630093, map, new API.WhenDone() {
                        @Override
                        public void onSuccess(String dataStr) {

                            // Re-enabled before the reply is parsed; on success `countDownTime`
                            // disables it again for the countdown.
                            verifyCodeLabel.setEnabled(true);

                            ErrorDataBean dataBean = JSON.parseObject(dataStr, ErrorDataBean.class);
                            // Only a valid reply starts the countdown and changes the subtitle to
                            // the sent-to text. Otherwise the server's error text is toasted and
                            // the label stays usable for a retry.
                            if (dataBean.valid()) {
                                cc.toast.success((String) mContext.getResources().getText(R.string.sendCodeSuccessTitleKey));
                                countDownTime();
                                subTitleLabel.setText(mContext.getResources().getString(R.string.verificationCodeSentToTitleKey)+ TBTools.maskEmail(emailString));
                            } else {
                                cc.toast.error(dataBean.getErrorInfo());
                            }
                        }

                        @Override
                        public void onError(String errDataStr) {
                            // A transport failure leaves the label enabled and shows the generic
                            // network error toast.
                            verifyCodeLabel.setEnabled(true);
                            cc.toast.errorNetworking();
                        }
                    });
                }
            } else {

                final String phoneString = State.getString("USERMOBILEKEY");

                if (!cc.tools.isEmpty(phoneString)) {

                    verifyCodeLabel.setEnabled(false);

                    // The stored international dialling code is sent with the mobile number.
                    String interCode = State.getString("USERINTERCODEKEY");

                    Map<String, String> map = new ConcurrentSkipListMap<>();
                    map.put("mobile", phoneString);
                    map.put("bizType", "802351");
                    map.put("interCode", interCode);
                    map.put("systemCode", "CD-OGC000020");
                    map.put("companyCode", "CD-OGC000020");
                    API.getInstance();
                    API.post(805953, map, new API.WhenDone() {
                        @Override
                        public void onSuccess(String dataStr) {

                            verifyCodeLabel.setEnabled(true);

                            ErrorDataBean dataBean = JSON.parseObject(dataStr, ErrorDataBean.class);
                            if (dataBean.valid()) {
                                cc.toast.success((String) mContext.getResources().getText(R.string.sendCodeSuccessTitleKey));
                                countDownTime();
                                subTitleLabel.setText(mContext.getResources().getString(R.string.verificationCodeSentToTitleKey)+ TBTools.maskPhone(phoneString));
                            } else {
                                cc.toast.error(dataBean.getErrorInfo());
                            }
                        }

                        @Override
                        public void onError(String errDataStr) {
                            verifyCodeLabel.setEnabled(true);
                            cc.toast.errorNetworking();
                        }
                    });
                }
            }
        });
    }

    private void countDownTime() {

        // Counts 60000 ms in 1000 ms ticks. The label shows whole seconds rounded up by the +1:
        // the first tick at about 59999 ms gives 59+1 = "60 S", and a tick at 500 ms left gives
        // 0+1 = "1 S".
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                String time = ((millisUntilFinished / 1000) + 1) + "";

                verifyCodeLabel.setText(time + " S");

            }

            @Override
            public void onFinish() {

                // Once time runs out, the label is re-enabled and its original send text is
                // restored.
                verifyCodeLabel.setEnabled(true);
                verifyCodeLabel.setText(mContext.getResources().getText(R.string.sendVerifyCodeTitleKey));

                this.cancel();
            }
        }.start();

        // Disabled after `start()` so the label cannot be tapped for the whole countdown, even
        // though the success callback enabled it just before.
        verifyCodeLabel.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from writing to this page's views after it is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
}
