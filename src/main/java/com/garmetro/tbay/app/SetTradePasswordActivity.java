/*
 * Lets the user set a six-digit trade password after proving control of a stored email or mobile
 * number with a verification code. Two tabs drive the shared field myType (0 for email, 1 for
 * mobile), which decides which stored contact is shown and which send-code endpoint the verify
 * label calls. When no contact is stored, tapping the verify or number label opens
 * BoundAndReplaceNumberActivity with request code 5, and onActivityResult refreshes the label
 * afterwards. A successful send sets smsCaptchaType and starts a 60-second countdown. The confirm
 * button posts the code and password, and on success returns result 5 with "Success" to its
 * caller.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class SetTradePasswordActivity extends AppCompatPage {
    private Activity mContext;
    private MagicIndicator magicIndicator;
    private EditText inputVerifyView;
    private EditText inputPwdView;
    /**
     * Read once in onCreate as the action bar title, so a caller must assign it before starting
     * this screen; being static, it keeps its value for later launches until overwritten.
     */
    public static String titleStr;

    private TextView sureButton;
    private TextView verifyCodeLabel;
    private TextView noteLabel;
    private TextView midTitleLabel;
    private TextView numberTitleLabel;

    /**
     * 0 selects the email channel and 1 the mobile channel; index 0 of the tab titles is email, so
     * the tab index is copied straight into this field.
     */
    private int myType = 0;
    /**
     * Sent with the password so the server knows which channel issued the code: "1" at start and
     * after an email send, "0" after a mobile send. Switching tabs does not change it, so it
     * follows the last successful send, not the visible tab.
     */
    private String smsCaptchaType;

    private View input_pwd_bg , input_verify_bg;

    /**
     * Kept in a field so onDestroy can cancel the running countdown.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the binding screen is started with request code 5, and it reports success with
        // result code 5 and an extra "str" of "Success". The matching contact is then re-read from
        // State, because binding has just stored it.
        if(requestCode == 5 && resultCode == 5) {
            if ("Success".equals(intent.getStringExtra("str"))) {
                // Unlike onCreate and the tab handler, a freshly bound contact is shown after a
                // prefix string rather than alone.
                if(myType == 0) {
                    String useremail = State.getString("USEREMAILKEY");
                    if(cc.tools.isEmpty(useremail)) {
                        numberTitleLabel.setText(mContext.getResources().getString(R.string.changeTradePWDEmailTitleKey));
                    } else {
                        numberTitleLabel.setText(mContext.getResources().getString(R.string.myBindingPhone4TitleKey) + useremail);
                    }
                } else {
                    String usermobile = State.getString("USERMOBILEKEY");
                    if(cc.tools.isEmpty(usermobile)) {
                        numberTitleLabel.setText(mContext.getResources().getString(R.string.changeTradePWDMobileTitleKey));
                    } else {
                        numberTitleLabel.setText(mContext.getResources().getString(R.string.myBindingPhone2TitleKey) + usermobile);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_trade_password);
        mContext = this;
        // Draws a white status bar with dark icons, so the bar matches the light page.
        Window w = getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(Color.WHITE);
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_v2_layout);
            actionBar.setElevation(0);

            ((TextView) actionBar.getCustomView().findViewById(R.id.bar_text)).setText(titleStr);
            // The back button in the custom bar closes the screen with the same slide-out used
            // when the password is saved.
            actionBar.getCustomView().findViewById(R.id.bar_btn).setOnClickListener(view -> {
                finish();
                overridePendingTransition(0, R.anim.left_out);
            });
        }

        magicIndicator = findViewById(R.id.magic_indicator);
        midTitleLabel = findViewById(R.id.mid_title_label);
        numberTitleLabel = findViewById(R.id.number_title_label);
        inputVerifyView = findViewById(R.id.input_verify_view);
        input_pwd_bg = findViewById(R.id.input_pwd_bg);
        input_verify_bg = findViewById(R.id.input_verify_bg);
        inputPwdView = findViewById(R.id.input_pwd_view);
        verifyCodeLabel = findViewById(R.id.verify_code_label);
        sureButton = findViewById(R.id.login_label);
        noteLabel = findViewById(R.id.note_label);

        // The starting state matches tab 0: email channel, smsCaptchaType "1", and myType still at
        // its default of 0.
        smsCaptchaType = "1";
        midTitleLabel.setText("Current email");
        String useremail = State.getString("USEREMAILKEY");
        if(cc.tools.isEmpty(useremail)) {
            numberTitleLabel.setText(mContext.getResources().getString(R.string.changeTradePWDEmailTitleKey));
        } else {
            numberTitleLabel.setText(useremail);
        }

        magicIndicator.setBackgroundResource(R.drawable.round_indicator_bg);
        // The order matters: index 0 is the mailbox tab and index 1 the mobile tab, which the
        // click handler maps onto myType 0 and 1.
        final String[] titles = new String[]{mContext.getResources().getString(R.string.myMailboxTitleKey), mContext.getResources().getString(R.string.myMobilePhoneTitleKey)};

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the two titles evenly across the indicator's width instead of sizing
        // them to their text.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(titles[index]);
                clipPagerTitleView.setTextColor(Color.parseColor("#000001"));
                clipPagerTitleView.setClipColor(Color.WHITE);
                // No ViewPager is attached, so this handler moves the indicator itself. It also
                // clears both inputs and the note so a code typed for one channel is not sent for
                // the other. A running countdown keeps going across tab switches.
                clipPagerTitleView.setOnClickListener(v -> {
                    inputVerifyView.setText("");
                    inputPwdView.setText("");
                    // Selecting the page and then reporting a scroll offset of 0 at that index
                    // snaps the line under the tapped title at once.
                    magicIndicator.onPageSelected(index);
                    magicIndicator.onPageScrolled(index, 0, 0);
                    noteLabel.setText("");
                    noteLabel.setVisibility(View.GONE);
                    if(index == 0) {
                        midTitleLabel.setText("Current email");
                        myType = 0;
                        String useremail = State.getString("USEREMAILKEY");
                        if (cc.tools.isEmpty(useremail)) {
                            numberTitleLabel.setText(mContext.getResources().getString(R.string.changeTradePWDEmailTitleKey));
                        } else {
                            numberTitleLabel.setText(useremail);
                        }
                    } else {
                        midTitleLabel.setText("Current mobile number");
                        myType = 1;
                        String usermobile = State.getString("USERMOBILEKEY");
                        if (cc.tools.isEmpty(usermobile)) {
                            numberTitleLabel.setText(mContext.getResources().getString(R.string.changeTradePWDMobileTitleKey));
                        } else {
                            numberTitleLabel.setText(usermobile);
                        }
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The radius is half the line height, which rounds the ends into a pill; for
                // example, a 30 px height gives a 15 px radius.
                float navigatorHeight = context.getResources().getDimension(R.dimen.common_indicator_height);
                indicator.setLineHeight(navigatorHeight);
                indicator.setRoundRadius(navigatorHeight / 2);
                indicator.setColors(Color.parseColor("#00BFBF"));
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Must run after the findViewById calls above, because every listener it installs
        // dereferences those view fields.
        addListener();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard is hidden once per touch, when a tap lands
        // outside the focused input. The event is still passed to super afterwards, so the tapped
        // view receives it as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void addListener() {
        // Each input shows its highlighted background only while it has focus and returns to the
        // normal background when focus leaves.
        inputPwdView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                input_pwd_bg.setBackground(mContext.getResources().getDrawable(R.drawable.input_view_select_bg, null));
            } else {
                input_pwd_bg.setBackground(mContext.getResources().getDrawable(R.drawable.input_view_normal_bg, null));
            }
        });
        inputVerifyView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                input_verify_bg.setBackground(mContext.getResources().getDrawable(R.drawable.input_view_select_bg, null));
            } else {
                input_verify_bg.setBackground(mContext.getResources().getDrawable(R.drawable.input_view_normal_bg, null));
            }
        });
        // With no stored contact for the current channel, this opens the binding screen instead of
        // sending a code. The static fields on BoundAndReplaceNumberActivity must be assigned
        // before startActivityForResult, because that screen reads them.
        verifyCodeLabel.setOnClickListener(v -> {
            if(myType == 0) {
                String useremail = State.getString("USEREMAILKEY");
                if(cc.tools.isEmpty(useremail)) {
                    Intent intent = new Intent(getBaseContext(), BoundAndReplaceNumberActivity.class);
                    BoundAndReplaceNumberActivity.type = "email";
                    BoundAndReplaceNumberActivity.isBind = true;
                    BoundAndReplaceNumberActivity.titleString = mContext.getResources().getString(R.string.myBindingTitleKey) + mContext.getResources().getString(R.string.myMailboxTitleKey);
                    startActivityForResult(intent, 5);
                    overridePendingTransition(R.anim.left_in, 0);
                } else {
                    // Disabled until the request answers, so repeated taps cannot send several
                    // codes; both callbacks enable it again.
                    verifyCodeLabel.setEnabled(false);
                    // A ConcurrentSkipListMap keeps its keys sorted, so the parameters reach
                    // API.post in key order.
                    Map<String, String> map = new ConcurrentSkipListMap<>();
                    map.put("email", useremail);
                    map.put("bizType", "805066");
                    API.post(630093, map, new API.WhenDone() {
                        @Override
                        public void onSuccess(String result) {
                            // It is enabled again before parsing; on a valid response,
                            // countDownTime disables it at once for the countdown.
                            verifyCodeLabel.setEnabled(true);
                            final ErrorDataBean state = JSON.parseObject(result, ErrorDataBean.class);
                            if (state.valid()) {
                                smsCaptchaType = "1";
                                cc.toast.success((String) mContext.getResources().getText(R.string.sendCodeSuccessTitleKey));
                                // 启动倒计时
                                countDownTime();
                                noteLabel.setText("The verification code has been sent to your E-mail");
                                noteLabel.setVisibility(View.VISIBLE);
                            } else {
                                // A rejected send shows the server's message both in the note
                                // under the form and as a toast, and no countdown starts.
                                noteLabel.setText(state.getErrorInfo());
                                noteLabel.setVisibility(View.VISIBLE);
                                cc.toast.error(state.getErrorInfo());
                            }
                        }

                        @Override
                        public void onError(String error) {
                            verifyCodeLabel.setEnabled(true);
                            cc.toast.errorNetworking();
                        }
                    });
                }
            } else {
                String usermobile = State.getString("USERMOBILEKEY");
                if(cc.tools.isEmpty(usermobile)) {
                    Intent intent = new Intent(getBaseContext(), BoundAndReplaceNumberActivity.class);
                    BoundAndReplaceNumberActivity.type = "phone";
                    BoundAndReplaceNumberActivity.isBind = true;
                    BoundAndReplaceNumberActivity.titleString = mContext.getResources().getString(R.string.myBindingTitleKey) + mContext.getResources().getString(R.string.myMobilePhoneTitleKey);
                    startActivityForResult(intent, 5);
                    overridePendingTransition(R.anim.left_in, 0);
                } else {
                    verifyCodeLabel.setEnabled(false);
                    // The mobile send also needs the stored international dialling code, which is
                    // sent as interCode together with the number.
                    String userInterCode = State.getString("USERINTERCODEKEY");
                    Map<String, String> map = new ConcurrentSkipListMap<>();
                    map.put("mobile", usermobile);
                    map.put("bizType", "805066");
                    map.put("interCode", userInterCode);
                    map.put("systemCode", "CD-OGC000020");
                    map.put("companyCode", "CD-OGC000020");
                    API.post(805953, map, new API.WhenDone() {
                        @Override
                        public void onSuccess(String result) {
                            verifyCodeLabel.setEnabled(true);
                            final ErrorDataBean state = JSON.parseObject(result, ErrorDataBean.class);
                            if (state.valid()) {
                                smsCaptchaType = "0";
                                cc.toast.success((String) mContext.getResources().getText(R.string.sendCodeSuccessTitleKey));
                                // 启动倒计时
                                countDownTime();
                                noteLabel.setText("The verification code has been sent to your Mobile");
                                noteLabel.setVisibility(View.VISIBLE);
                            } else {
                                noteLabel.setText(state.getErrorInfo());
                                noteLabel.setVisibility(View.VISIBLE);
                                cc.toast.error(state.getErrorInfo());
                            }
                        }

                        @Override
                        public void onError(String error) {
                            verifyCodeLabel.setEnabled(true);
                            cc.toast.errorNetworking();
                        }
                    });
                }
            }
        });
        // Tapping the number only does something when the current channel has no contact yet. An
        // existing email or mobile number cannot be changed from here.
        numberTitleLabel.setOnClickListener(v -> {
            if(myType == 0) {
                String useremail = State.getString("USEREMAILKEY");
                if(cc.tools.isEmpty(useremail)) {
                    Intent intent = new Intent(getBaseContext(), BoundAndReplaceNumberActivity.class);
                    BoundAndReplaceNumberActivity.type = "email";
                    BoundAndReplaceNumberActivity.isBind = true;
                    BoundAndReplaceNumberActivity.titleString = mContext.getResources().getString(R.string.myBindingTitleKey) + mContext.getResources().getString(R.string.myMailboxTitleKey);
                    startActivityForResult(intent, 5);
                    overridePendingTransition(R.anim.left_in, 0);
                }
            } else {
                String usermobile = State.getString("USERMOBILEKEY");
                if(cc.tools.isEmpty(usermobile)) {
                    Intent intent = new Intent(getBaseContext(), BoundAndReplaceNumberActivity.class);
                    BoundAndReplaceNumberActivity.type = "phone";
                    BoundAndReplaceNumberActivity.isBind = true;
                    BoundAndReplaceNumberActivity.titleString = mContext.getResources().getString(R.string.myBindingTitleKey) + mContext.getResources().getString(R.string.myMobilePhoneTitleKey);
                    startActivityForResult(intent, 5);
                    overridePendingTransition(R.anim.left_in, 0);
                }
            }
        });
        sureButton.setOnClickListener(v -> {
            // Both tests reject only an empty code; any non-empty text is sent as typed, without a
            // format check.
            if(inputVerifyView.getText().toString().length() == 0 || inputVerifyView.getText().toString().equals("")) {
                cc.toast.warn(mContext.getResources().getString(R.string.mySetTradePw3TitleKey));
                return;
            }
            // Only the length is checked, so any six characters pass. For example, "12345" is
            // refused with a warning, while "123456" or "abcdef" is posted.
            if(inputPwdView.getText().toString().length() != 6) {
                cc.toast.warn(mContext.getResources().getString(R.string.mySetTradePw4TitleKey));
                return;
            }
            // The request carries the stored user id, the channel of the last sent code, the typed
            // code and the new password.
            String useridkey = State.getString("USERIDKEY");
            Map<String, String> map = new ConcurrentSkipListMap<>();
            map.put("userId", useridkey);
            map.put("smsCaptchaType", smsCaptchaType);
            map.put("smsCaptcha", inputVerifyView.getText().toString());
            map.put("tradePwd", inputPwdView.getText().toString());
            API.post(805066, map, new API.WhenDone() {
                @Override
                public void onSuccess(String result) {
                    final ErrorDataBean state = JSON.parseObject(result, ErrorDataBean.class);
                    if (state.valid()) {
                        String texts = mContext.getResources().getString(R.string.OTCSetSuccessfullyTitleKey);
                        // Stored locally so other screens can see that a trade password now exists
                        // without asking the server again.
                        State.putBool("USERISSETTRADEPASSWORDKEY", true);
                        cc.toast.success(texts);
                        // The screen closes 1.5 seconds after the success toast. It returns result
                        // 5 with "Success", the same convention this screen accepts from the
                        // binding screen.
                        new Handler().postDelayed(() -> {
                            setResult(5, new Intent().putExtra("str", "Success"));
                            finish();
                            overridePendingTransition(0, R.anim.left_out);
                        }, 1500);
                    } else {
                        // On a server rejection the screen stays open with both inputs kept, so
                        // the user can correct them and try again.
                        cc.toast.error(state.getErrorInfo());
                    }
                }

                @Override
                public void onError(String error) {
                    cc.toast.errorNetworking();
                }
            });
        });
    }

    private void countDownTime() {
        // The timer runs for 60 seconds with one tick per second. Each tick shows whole seconds
        // rounded up: 59,990 ms left gives 59 + 1 = "60 S", and 999 ms left gives 0 + 1 = "1 S".
        countDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                long time = (millisUntilFinished / 1000) + 1;
                verifyCodeLabel.setText(time + " S");
            }

            // Once the time is up, the label works again and shows its send-code text in place of
            // the seconds.
            public void onFinish() {
                verifyCodeLabel.setEnabled(true);
                verifyCodeLabel.setText(mContext.getResources().getText(R.string.sendVerifyCodeTitleKey));
                cancel();
            }
        }.start();
        // Disabled after start() so the label cannot be tapped while the seconds count down;
        // onFinish is the only place that enables it again.
        verifyCodeLabel.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops ticks that would otherwise keep writing to the label after the
        // activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * rectangle in window coordinates, or on its edge, because the bounds are strict. For example,
     * with the input at left 40, top 200 and size 300 by 100, a touch at (50, 250) returns false
     * and one at (50, 350) returns true.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * A null token means there is no window to hide the keyboard from, so nothing is done;
     * HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
