/*
 * Lets a user reset the login password by email or by phone. Two tabs switch one identifier field
 * between the modes, a label sends a verification code, and a confirm button submits the code and
 * the new password. getType is set by the tab clicks and decides which request each button builds
 * and which hints and warnings appear. The phone country code comes from ChooseCountryActivity
 * through onActivityResult and is kept in interCodeStr and countryCodeStr for the phone requests.
 * A successful code request starts a 60 second countdown on the send label, a successful reset
 * closes the screen, and a touch outside the focused field hides the soft keyboard.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.EditTextChangedListener;
import com.garmetro.tbay.utils.UIUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ForgetPasswordActivity extends AppCompatPage {

    /**
     * The activity itself, kept so the anonymous listeners and callbacks can reach resources and
     * start other screens.
     */
    private Activity mContext;
    private MagicIndicator magicIndicator;
    private EditText inputNumberView;
    private EditText inputPwdView;
    private EditText inputVerifyView;
    private TextView verifyCodeLabel;
    private TextView sureBtn;
    private int getType = 0;      // 0表示邮箱，1表示手机
    private TextView interCodeLabel;
    private TextView numberTitleLabel;
    /**
     * Dialing code shown after "+" in phone mode and sent as interCode with both phone requests;
     * onCreate sets a default and the country chooser result replaces it.
     */
    private String interCodeStr;
    /**
     * Paired with interCodeStr from the same chooser result; only the phone-mode reset request
     * sends it.
     */
    private String countryCodeStr;
    private View input_number_bg;
    private View input_pwd_bg;
    private View input_verify_bg;



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11 && resultCode == 11) {
            String codeStr = data.getStringExtra("interCode");
            String[] strArr = codeStr.split("-");
            interCodeStr = strArr[0];
            countryCodeStr = strArr[1];
            interCodeLabel.setText("+"+interCodeStr);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_psaaword);
        mContext = this;

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            supportActionBar.setCustomView(R.layout.actionbar_v2_layout);
            supportActionBar.setElevation(0);

            TextView bar_text = supportActionBar.getCustomView().findViewById(R.id.bar_text);
            Resources resources = bar_text.getResources();
            bar_text.setText(resources.getString(R.string.RetrieveLoginPasswordTitleKey));

            Button bar_btn = supportActionBar.getCustomView().findViewById(R.id.bar_btn);
            // The back button closes the screen with the left_out exit animation, the same exit
            // used after a successful reset.
            bar_btn.setOnClickListener((view) -> {
                finish();
                this.overridePendingTransition(0, R.anim.left_out);
            });
        }

        // Defaults used until the country chooser returns; phone mode displays and sends these
        // values.
        interCodeStr = "00234";
        countryCodeStr = "GJ201808130043";
        inputNumberView = findViewById(R.id.input_number_view);
        interCodeLabel = findViewById(R.id.inter_code_label);
        EditTextChangedListener.StringWatcher(inputNumberView);

        inputVerifyView = findViewById(R.id.input_verify_view);
        inputPwdView = findViewById(R.id.input_pwd_view);

        verifyCodeLabel = findViewById(R.id.verify_code_label);

        sureBtn = findViewById(R.id.confirm_label);

        input_number_bg = findViewById(R.id.input_number_bg);
        input_pwd_bg = findViewById(R.id.input_pwd_bg);
        input_verify_bg = findViewById(R.id.input_verify_bg);

        numberTitleLabel = findViewById(R.id.number_title_label);


        magicIndicator = findViewById(R.id.forget_tab_layout);
        // Title index 0 and index 1 match the getType values 0 (email) and 1 (phone) that the
        // click listener below sets.
        final String[] titles = {"Email", "Phone"};
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.kTBV2BlackColor));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.kTBMainColor));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both fields are cleared so an email address or its code never carries
                        // over into phone mode, or the other way round; the password field is
                        // kept.
                        inputNumberView.setText("");
                        inputVerifyView.setText("");

                        // No ViewPager drives the indicator, so the selection and the underline
                        // position are pushed to it by hand; the clicked index with zero offset
                        // snaps the line onto the clicked title.
                        magicIndicator.onPageSelected(index);
                        magicIndicator.onPageScrolled(index, 0, 0);
                        // Email mode: narrow left padding, an email keyboard, and no country code
                        // text or arrow on the label.
                        if (index == 0) {
                            inputNumberView.setPadding(UIUtils.dp2px(mContext, 5), 0, 0, 0);
                            inputNumberView.setHint(mContext.getResources().getText(R.string.inputEmailNumTitleKey));
                            inputNumberView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                            getType = 0;
                            numberTitleLabel.setText("Email");
                            interCodeLabel.setCompoundDrawables(null, null, null, null);
                            interCodeLabel.setCompoundDrawablePadding(0);
                            interCodeLabel.setText("");
                            inputVerifyView.setHint(mContext.getResources().getText(R.string.inputEmailVerifyCodeTitleKey));

                        } else {
                            // Phone mode: 85dp of left padding against 5dp for email, a numeric
                            // keyboard, and the label shows "+" and the current dialing code with
                            // a down arrow.
                            inputNumberView.setPadding(UIUtils.dp2px(mContext, 85), 0, 0, 0);
                            inputNumberView.setHint(mContext.getResources().getText(R.string.inputPhoneNumTitleKey));
                            inputNumberView.setInputType(InputType.TYPE_CLASS_NUMBER);
                            getType = 1;
                            numberTitleLabel.setText("Mobile");
                            Drawable drawable= getResources().getDrawable(R.drawable.black_down_arrow);
                            // A drawable passed to setCompoundDrawables needs bounds before it is
                            // drawn; the drawable's own minimum size is used.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            interCodeLabel.setCompoundDrawables(null,null,drawable,null);
                            interCodeLabel.setCompoundDrawablePadding(5);
                            interCodeLabel.setText("+" + interCodeStr);
                            inputVerifyView.setHint(mContext.getResources().getText(R.string.inputPhoneVerifyCodeTitleKey));
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setLineHeight(UIUtils.dp2px(mContext, 5));
                linePagerIndicator.setLineWidth(UIUtils.dp2px(mContext, 20));
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setColors(mContext.getResources().getColor(R.color.kTBMainColor));
                linePagerIndicator.setRoundRadius(UIUtils.dp2px(mContext, 2.5f));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        addListener();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = this.getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Attaches focus highlighting for the three fields, the country chooser, the code-sending
     * label and the confirm button. onCreate calls it only after every view is looked up, because
     * the listeners use those fields.
     */
    private void addListener() {
        // Each field swaps its own background view between the selected and the normal drawable as
        // focus moves.
        inputNumberView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                input_number_bg.setBackground(mContext.getResources().getDrawable(R.drawable.input_view_select_bg, null));
            } else {
                input_number_bg.setBackground(mContext.getResources().getDrawable(R.drawable.input_view_normal_bg, null));
            }
        });
        inputPwdView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                input_pwd_bg.setBackground(mContext.getResources().getDrawable(R.drawable.input_view_select_bg, null));
            } else {
                input_pwd_bg.setBackground(mContext.getResources().getDrawable(R.drawable.input_view_normal_bg, null));
            }
        });
        inputVerifyView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                input_verify_bg.setBackground(mContext.getResources().getDrawable(R.drawable.input_view_select_bg, null));
            } else {
                input_verify_bg.setBackground(mContext.getResources().getDrawable(R.drawable.input_view_normal_bg, null));
            }
        });

        // Request code 11 must match the check in onActivityResult, or the chosen country is
        // ignored.
        interCodeLabel.setOnClickListener((view) -> {
            Intent intent = new Intent(mContext, ChooseCountryActivity.class);
            startActivityForResult(intent, 11);
        });

        verifyCodeLabel.setOnClickListener((view) -> {
            // Both modes stop with a warning when the field is empty, then send a code request;
            // the phone request also carries interCodeStr.
            if (getType == 0) {   //邮箱
                String emailStr = inputNumberView.getText().toString();
                if (emailStr.equals("")) {
                    cc.toast.warn((String) mContext.getResources().getText(R.string.inputEmailNumTitleKey));
                } else {
                    // The label is disabled before the request so repeated taps cannot send
                    // duplicates while it is in flight; every response enables it again.
                    verifyCodeLabel.setEnabled(false);
                    Map<String, String> param = new ConcurrentSkipListMap<String, String>();
                    param.put("email", emailStr);
                    param.put("bizType", "805063");
                    API.post(630093, param, new API.WhenDone() {
                        @Override
                        public void onSuccess(String ret) {
                            verifyCodeLabel.setEnabled(true);
                            ErrorDataBean errorDataBean = JSON.parseObject(ret, ErrorDataBean.class);
                            if (errorDataBean.valid()) {
                                cc.toast.success((String) mContext.getResources().getText(R.string.sendCodeSuccessTitleKey));
                                // countDownTime disables the label again right after it was
                                // enabled above, so it stays locked for the whole countdown.
                                countDownTime();
                            } else {
                                cc.toast.error(errorDataBean.getErrorInfo());
                            }
                        }
                        @Override
                        public void onError(String message) {
                            verifyCodeLabel.setEnabled(true);
                            cc.toast.errorNetworking();
                        }
                    });
                }
            } else {  //手机
                String tmpPhoneStr =inputNumberView.getText().toString();;
                if (tmpPhoneStr.equals("")) {
                    cc.toast.warn((String) mContext.getResources().getText(R.string.inputPhoneNumTitleKey));
                } else {
                    verifyCodeLabel.setEnabled(false);
                    Map<String, String> param = new ConcurrentSkipListMap<String, String>();
                    param.put("mobile", tmpPhoneStr);
                    param.put("bizType", "805063");
                    param.put("interCode", interCodeStr);
                    param.put("systemCode", "CD-OGC000020");
                    param.put("companyCode", "CD-OGC000020");
                    API.post(805953, param, new API.WhenDone() {
                        @Override
                        public void onSuccess(String ret) {
                            verifyCodeLabel.setEnabled(true);
                            ErrorDataBean errorDataBean = JSON.parseObject(ret, ErrorDataBean.class);
                            if (errorDataBean.valid()) {
                                cc.toast.success((String) mContext.getResources().getText(R.string.sendCodeSuccessTitleKey));
                                countDownTime();
                            } else {
                                cc.toast.error(errorDataBean.getErrorInfo());
                            }
                        }
                        @Override
                        public void onError(String message) {
                            verifyCodeLabel.setEnabled(true);
                            cc.toast.errorNetworking();
                        }
                    });
                }
            }
        });

        // Checks run in a fixed order: identifier, verification code, then password. The first
        // failure shows its warning and stops the click without sending anything.
        sureBtn.setOnClickListener((view) -> {
            if (getType == 0) {    //邮箱
                String emailStr = inputNumberView.getText().toString();
                if (emailStr.equals("")) {
                    cc.toast.warn((String) mContext.getResources().getText(R.string.inputEmailNumTitleKey));
                    return;
                }
                String emailVerifyStr = inputVerifyView.getText().toString();
                if (emailVerifyStr.equals("")) {
                    cc.toast.warn((String) mContext.getResources().getText(R.string.inputEmailVerifyCodeTitleKey));
                    return;
                }

            } else {   //手机
                String phoneNumStr = inputNumberView.getText().toString();
                if (phoneNumStr.equals("")) {
                    cc.toast.warn((String) mContext.getResources().getText(R.string.inputPhoneNumTitleKey));
                    return;
                }
                String phoneVerifyStr = inputVerifyView.getText().toString();
                if (phoneVerifyStr.equals("")) {
                    cc.toast.warn((String) mContext.getResources().getText(R.string.inputPhoneVerifyCodeTitleKey));
                    return;
                }
            }

            String pwdStr = inputPwdView.getText().toString();
            // Length must be 6 to 16 characters inclusive: a 5 character password is rejected, 6
            // and 16 pass, and 17 is rejected.
            if (pwdStr.equals("") || pwdStr.length() < 6 || pwdStr.length() > 16) {
                cc.toast.warn((String) mContext.getResources().getText(R.string.registerSetPasswordTitleKey));
                return;
            }

            Map<String, String> param = new ConcurrentSkipListMap<String, String>();
            // The identifier goes under "mobile" in both modes; in phone mode the country and
            // dialing codes are added below.
            param.put("mobile", inputNumberView.getText().toString());
            param.put("smsCaptcha", inputVerifyView.getText().toString());
            param.put("newLoginPwd", inputPwdView.getText().toString());
            if (getType == 1) {     // 如果是手机需要把国籍截取下
                param.put("countryCode", countryCodeStr);
                param.put("interCode", interCodeStr);
            }
            API.post(805063, param, new API.WhenDone() {
                @Override
                public void onSuccess(String ret) {
                    ErrorDataBean errorDataBean = JSON.parseObject(ret, ErrorDataBean.class);
                    // On success the screen closes with the same exit animation as the back
                    // button; on a failed response it stays open with the fields kept, so the user
                    // can retry.
                    if (errorDataBean.valid()) {
                        cc.toast.success((String) mContext.getResources().getText(R.string.OTCSetSuccessfullyTitleKey));
                        finish();
                        overridePendingTransition(0, R.anim.left_out);
                    } else {
                        cc.toast.error(errorDataBean.getErrorInfo());
                    }
                }
                @Override
                public void onError(String message) {
                    cc.toast.errorNetworking();
                }
            });
        });
    }

    /**
     * Counts down 60 seconds in one-second ticks on the send label, then enables the label again
     * with its normal text. Each successful send starts a new timer.
     */
    private void countDownTime() {
        CountDownTimer timer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {

                // millisUntilFinished rarely lands on a whole second, so dividing and adding 1
                // rounds up: 59990 ms left gives 59 + 1 = 60, shown as "60 S".
                long num = millisUntilFinished / 1000 + 1;
                verifyCodeLabel.setText(num + " S");
            }

            public void onFinish() {
                verifyCodeLabel.setEnabled(true);
                verifyCodeLabel.setText(mContext.getResources().getText(R.string.sendVerifyCodeTitleKey));
                this.cancel();
            }
        };
        timer.start();
        // Disabled here so the label cannot be tapped during the countdown; onFinish enables it
        // again.
        verifyCodeLabel.setEnabled(false);
    }

    /**
     * Returns true when the focused view is an EditText and the touch lies outside that view's
     * rectangle in the window. For a field at left 40 and top 200 that is 300 wide and 50 high, a
     * touch at (10, 220) is outside and hides the keyboard, while a touch at (100, 220) keeps it
     * open. The comparisons are strict, so a touch exactly on an edge counts as outside, and a
     * null or non-EditText focus returns false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // Skips the call when the view has no window token, because there is then no window to
        // hide the keyboard from.
        if (token != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }






}
