/*
 * Runs a form that either binds a new phone number or email to the signed-in user or replaces the
 * current one. The mode comes from the static type and isBind fields, which the caller sets before
 * launch. onCreate sets up the shared fields for phone or email mode, then addListener wires focus
 * highlighting, the country picker, the send-code label and the submit label. Sending a code posts
 * a request whose bizType depends on the mode and starts a 60-second countdown on success.
 * Submitting checks the inputs, posts one of four requests, writes the new value into State and
 * closes the page 1.5 s later; onDestroy cancels the countdown, and a tap outside the focused text
 * field hides the keyboard.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.CommonUtils2;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.EditTextChangedListener;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.UIUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 绑定和替换手机号或邮箱
 */
public class BoundAndReplaceNumberActivity extends AppCompatPage {

    /**
     * Static, so every instance shares it and the caller must set it before this page starts.
     * "phone" selects phone mode, any other non-null value selects email mode, and null makes
     * onCreate close the page at once.
     */
    public static String type;//绑定类型
    /**
     * Static and set by the caller; read once in onCreate as the custom action bar text.
     */
    public static String titleString;//标题
    /**
     * Static and set by the caller together with type. It picks the request and bizType codes,
     * whether the trade password card and current value are shown, and whether a result is
     * returned on success.
     */
    public static boolean isBind;//true：绑定   false：替换
    private Activity mContext;
    /**
     * In phone mode it starts as a fixed default and the country picker can replace it. It is sent
     * with both the phone code request and the phone bind or replace request, and saved to State
     * after a successful phone change.
     */
    private String interCodeStr;//电话号码区号
    /**
     * Set together with interCodeStr, both in onCreate and in onActivityResult; sent only with the
     * phone bind and replace requests.
     */
    private String countryCodeStr;//国家代码

    private View input_number_bg;//手机邮箱输入框边缘背景
    private EditText inputNumberView;//手机邮箱输入框
    private TextView interCodeLabel;//国际区号文本
    private View input_verify_bg;//验证码输入框边缘背景
    private EditText inputVerifyView;//验证码输入框
    private TextView verifyCodeLabel;//发送验证码文本
    private View input_pwd_bg;//交易密码输入框边缘背景
    private EditText inputTpwView;//交易密码输入框
    private TextView registerBtn;//注册按钮
    /**
     * Kept so onDestroy can cancel a running countdown; each successful code send replaces it with
     * a new timer.
     */
    private CountDownTimer countDownTimer;//验证码倒计时


    //选择国家区号
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the picker started from the dialing code label with request code 11, and
        // only when it answers with result code 11. Any other result leaves both codes unchanged.
        if (requestCode == 11 && resultCode == 11){
            String interCode = data.getStringExtra("interCode");
            // The extra is split on "-". The first part becomes the dialing code and the second
            // the country code, so "1-XYZ" gives "1" and "XYZ". Any parts after a second dash are
            // ignored.
            String[] ss = interCode.split("-");
            interCodeStr = ss[0];
            countryCodeStr = ss[1];
            interCodeLabel.setText("+" + interCodeStr);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound_and_replace_number);
        mContext = this;

        //状态栏白色
        Window window = getWindow();
        //设置状态栏与布局背景色一致
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        // The light status bar flag switches the status icons to dark so they stay visible on the
        // white bar set just above.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        //自定义标题栏
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);//显示自定义view
            actionBar.setCustomView(R.layout.actionbar_v2_layout);//自定义View
            actionBar.setElevation(0);//去除阴影

            TextView barText = actionBar.getCustomView().findViewById(R.id.bar_text);
            barText.setText(titleString);

            Button barBtn = actionBar.getCustomView().findViewById(R.id.bar_btn);
            // The custom back button closes the page with no enter animation and the left_out exit
            // animation, the same pair used by every other close in this class.
            barBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(0, R.anim.left_out);
                }
            });
        }

        input_number_bg = findViewById(R.id.input_number_bg);
        input_verify_bg = findViewById(R.id.input_verify_bg);
        input_pwd_bg = findViewById(R.id.input_pwd_bg);

        TextView titleLabel = findViewById(R.id.login_title_label);
        TextView subTitleLabel = findViewById(R.id.login_subTitle_label);

        interCodeLabel = findViewById(R.id.inter_code_label);
        verifyCodeLabel = findViewById(R.id.verify_code_label);
        //输入文字变化监听
        inputNumberView = findViewById(R.id.input_number_view);
        // The shared text watcher is attached only to the number field; the code and trade
        // password fields get none.
        EditTextChangedListener.StringWatcher(inputNumberView);
        inputVerifyView = findViewById(R.id.input_verify_view);
        CardView input_pwd_card_view = findViewById(R.id.input_pwd_card_view);
        inputTpwView = findViewById(R.id.input_tpw_view);
        TextView testView = findViewById(R.id.mid_title_label);
        ImageView warningIcon = findViewById(R.id.warm_icon);

        TextView numberTitleLabel = findViewById(R.id.number_title_label);
        registerBtn = findViewById(R.id.register_label);

        // type must be set before launch. Without it the page closes before addListener runs, so
        // no listeners are attached.
        if (type == null) {
            finish();
            overridePendingTransition(0, R.anim.left_out);
            return;
        } else if ("phone".equals(type)) {
            numberTitleLabel.setText("Phone");
            // Phone mode starts with fixed default dialing and country codes. Picking a country in
            // ChooseCountryActivity replaces both through onActivityResult.
            interCodeStr = "00234";
            countryCodeStr = "GJ201808130043";
            //显示区号栏
            inputNumberView.setPadding(UIUtils.dp2px(mContext, 85), 0, 0,0);
            inputNumberView.setHint(mContext.getResources().getText(R.string.inputPhoneNumTitleKey));
            inputNumberView.setInputType(InputType.TYPE_CLASS_NUMBER);
            //设置下拉箭头
            Drawable drawable = getResources().getDrawable(R.drawable.black_down_arrow);
            // A drawable passed to setCompoundDrawables needs explicit bounds or it is not drawn,
            // so its own minimum size is used.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            interCodeLabel.setCompoundDrawables(null, null, drawable, null);
            interCodeLabel.setCompoundDrawablePadding(5);
            interCodeLabel.setText("+" + interCodeStr);
            //验证码输入框
            inputVerifyView.setHint(mContext.getResources().getText(R.string.inputPhoneVerifyCodeTitleKey));
            // Binding shows neither the trade password card nor a current value. Replacing shows
            // the stored mobile number with a warning icon, and shows the trade password card only
            // when State's trade password flag is set. The submit handler checks the same flag
            // before it requires the password.
            if (isBind){
                // INVISIBLE, not GONE, keeps the card's space in the layout, so the layout has the
                // same shape in both modes.
                input_pwd_card_view.setVisibility(View.INVISIBLE);
                titleLabel.setText(mContext.getResources().getString(R.string.myBindingPhone5TitleKey));
            }else {
                if (State.getBool("USERISSETTRADEPASSWORDKEY")) {
                    input_pwd_card_view.setVisibility(View.VISIBLE);
                }else {
                    input_pwd_card_view.setVisibility(View.INVISIBLE);
                }
                titleLabel.setText(mContext.getResources().getString(R.string.myBindingPhone1TitleKey));
                subTitleLabel.setText(State.getString("USERMOBILEKEY"));
                warningIcon.setVisibility(View.VISIBLE);
                testView.setVisibility(View.VISIBLE);
                testView.setText("Current mobile number");
            }
        }else {
            numberTitleLabel.setText("Email");
            //不显示区号栏
            inputNumberView.setPadding(UIUtils.dp2px(mContext, 5), 0, 0,0);
            inputNumberView.setHint(mContext.getResources().getText(R.string.inputEmailNumTitleKey));
            // Plain text input instead of the numeric keyboard used for phone numbers.
            inputNumberView.setInputType(InputType.TYPE_CLASS_TEXT);
            //去掉下拉箭头
            interCodeLabel.setCompoundDrawables(null, null, null, null);
            interCodeLabel.setCompoundDrawablePadding(0);
            // The label is emptied and loses its arrow; in email mode addListener also gives it no
            // click handler, so it opens no picker.
            interCodeLabel.setText("");
            //验证码输入框
            inputVerifyView.setHint(mContext.getResources().getText(R.string.inputEmailVerifyCodeTitleKey));
            if (isBind){
                input_pwd_card_view.setVisibility(View.INVISIBLE);
                titleLabel.setText(mContext.getResources().getString(R.string.myBindingPhone6TitleKey));
            }else {
                if (State.getBool("USERISSETTRADEPASSWORDKEY")) {
                    input_pwd_card_view.setVisibility(View.VISIBLE);
                }else {
                    input_pwd_card_view.setVisibility(View.INVISIBLE);
                }
                titleLabel.setText(mContext.getResources().getString(R.string.myBindingPhone3TitleKey));
                subTitleLabel.setText(State.getString("USEREMAILKEY"));
                warningIcon.setVisibility(View.VISIBLE);
                testView.setVisibility(View.VISIBLE);
                testView.setText("Current email");
            }
        }
        // Listeners are added after the mode-specific setup, because the picker listener depends
        // on type at this point.
        addListener();

    }


    // 点击空白区域 自动隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on ACTION_DOWN and always passes the event on to super, so the tap still
        // reaches the view under it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获取当前获得了焦点的View
            View v = getCurrentFocus();
            // getCurrentFocus can be null; null is not an instance of EditText, so
            // isShouldHideKeyboard returns false and v is never dereferenced.
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Called once from onCreate. The click handlers read the static type and isBind when they
     * fire, not when they are registered. The picker listener is different: it is attached only if
     * type is "phone" at this moment.
     */
    private void addListener() {

        //输入框
        inputNumberView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The border view behind each field swaps between the selected and normal
                // drawables, so only the focused field is highlighted.
                if (hasFocus) {
                    // 此处为得到焦点时的处理内容
                    input_number_bg.setBackground(mContext.getResources().getDrawable(R.drawable.input_view_select_bg, null));
                } else {
                    // 此处为失去焦点时的处理内容
                    input_number_bg.setBackground(mContext.getResources().getDrawable(R.drawable.input_view_normal_bg, null));
                }
            }
        });
        inputVerifyView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 此处为得到焦点时的处理内容
                    input_verify_bg.setBackground(mContext.getResources().getDrawable(R.drawable.input_view_select_bg, null));
                } else {
                    // 此处为失去焦点时的处理内容
                    input_verify_bg.setBackground(mContext.getResources().getDrawable(R.drawable.input_view_normal_bg, null));
                }
            }
        });
        inputTpwView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 此处为得到焦点时的处理内容
                    input_pwd_bg.setBackground(mContext.getResources().getDrawable(R.drawable.input_view_select_bg, null));
                } else {
                    input_pwd_bg.setBackground(mContext.getResources().getDrawable(R.drawable.input_view_normal_bg, null));
                }
            }
        });


        //选择国际区号
        if ("phone".equals(type)){
            // Only phone mode lets the dialing code label open the country picker. Request code 11
            // must match the check in onActivityResult.
            interCodeLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ChooseCountryActivity.class);
                    startActivityForResult(intent, 11);
                }
            });

        }

        //发送验证码
        verifyCodeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("phone".equals(type)){
                    String mobileStr = inputNumberView.getText().toString();
                    // Only an exactly empty field is rejected; spaces pass and are sent as typed.
                    if (mobileStr.equals("")){
                        CommonUtils2.toast.warn((String) mContext.getResources().getText(R.string.inputPhoneNumTitleKey));
                    }else {
                        //关闭按钮点击事件
                        verifyCodeLabel.setEnabled(false);
                        String bizType;
                        // The bizType sent with the code request is the same code that the later
                        // submit posts: 805060 for binding and 805062 for replacing.
                        if (isBind) {
                            bizType = "805060";
                        }else {
                            bizType = "805062";
                        }
                        // ConcurrentSkipListMap keeps keys sorted, so the params are iterated in
                        // alphabetical key order whatever order they are put in.
                        Map<String, String> params = new ConcurrentSkipListMap<>();
                        params.put("mobile", mobileStr);
                        params.put("bizType", bizType);
                        params.put("interCode", interCodeStr);
                        params.put("systemCode", "CD-OGC000020");
                        params.put("companyCode", "CD-OGC000020");
                        //手机验证码⬅️805953：
                        API.post(805953, params, new API.WhenDone() {
                            @Override
                            public void onSuccess(String data) {
                                //打开按钮点击事件
                                verifyCodeLabel.setEnabled(true);

                                // The parsed ErrorDataBean decides the outcome. If it is invalid,
                                // the server's error text is shown and no countdown starts.
                                ErrorDataBean listBean = JSON.parseObject(data, ErrorDataBean.class);
                                if (listBean.valid()) {
                                    CommonUtils2.toast.success((String) mContext.getResources().getText(R.string.sendCodeSuccessTitleKey));
                                    countDownTime();
                                } else {
                                    CommonUtils2.toast.error(listBean.getErrorInfo());
                                }
                            }

                            @Override
                            public void onError(String mError) {
                                //打开按钮点击事件
                                verifyCodeLabel.setEnabled(true);

                                // A network failure shows the generic networking toast and starts
                                // no countdown.
                                CommonUtils2.toast.errorNetworking();
                            }
                        });
                    }
                }else {
                    String emailStr = inputNumberView.getText().toString();
                    if (emailStr.equals("")){
                        CommonUtils2.toast.warn((String) mContext.getResources().getText(R.string.inputEmailNumTitleKey));
                    }else {
                        //关闭按钮点击事件
                        verifyCodeLabel.setEnabled(false);
                        String bizType;
                        if (isBind) {
                            // For email the bizType also matches the submit code: 805086 for
                            // binding and 805070 for replacing.
                            bizType = "805086";
                        }else {
                            bizType = "805070";
                        }
                        Map<String, String> params = new ConcurrentSkipListMap<>();
                        params.put("email", emailStr);
                        params.put("bizType", bizType);
                        // The email code request carries only the address and bizType, with no
                        // dialing, system or company codes.
                        API.post(630093, params, new API.WhenDone() {
                            @Override
                            public void onSuccess(String data) {
                                //打开按钮点击事件
                                verifyCodeLabel.setEnabled(true);

                                ErrorDataBean listBean = JSON.parseObject(data, ErrorDataBean.class);
                                if (listBean.valid()) {
                                    CommonUtils2.toast.success((String) mContext.getResources().getText(R.string.sendCodeSuccessTitleKey));
                                    countDownTime();
                                } else {
                                    CommonUtils2.toast.error(listBean.getErrorInfo());
                                }
                            }

                            @Override
                            public void onError(String mError) {
                                //打开按钮点击事件
                                verifyCodeLabel.setEnabled(true);

                                CommonUtils2.toast.errorNetworking();
                            }
                        });
                    }
                }
            }
        });

        //注册按钮点击
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: first the number or email field, then the verification
                // code, and the first empty one stops the submit. Email hints are shown only when
                // type is exactly "email"; every other value is checked with the phone hints.
                if ("email".equals(type)){
                    if (inputNumberView.getText().toString().equals("")) {
                        CommonUtils2.toast.warn((String) mContext.getResources().getText(R.string.inputEmailNumTitleKey));
                        return;
                    }
                    if (inputVerifyView.getText().toString().equals("")) {
                        CommonUtils2.toast.warn((String) mContext.getResources().getText(R.string.inputEmailVerifyCodeTitleKey));
                        return;
                    }
                }else {
                    if (inputNumberView.getText().toString().equals("")) {
                        CommonUtils2.toast.warn((String) mContext.getResources().getText(R.string.inputPhoneNumTitleKey));
                        return;
                    }
                    if (inputVerifyView.getText().toString().equals("")) {
                        CommonUtils2.toast.warn((String) mContext.getResources().getText(R.string.inputPhoneVerifyCodeTitleKey));
                        return;
                    }
                }
                // The stored user id is sent with each of the four submit requests.
                String userIdStr = State.getString("USERIDKEY");

                if ("phone".equals(type)){
                    //绑定
                    if (isBind) {
                        //绑定手机
                        Map<String, String> params = new ConcurrentSkipListMap<>();
                        params.put("userId", userIdStr);
                        params.put("mobile", inputNumberView.getText().toString());
                        params.put("smsCaptcha", inputVerifyView.getText().toString());
                        params.put("isSendSms", "1");
                        //加入国际代码countryCode
                        params.put("countryCode", countryCodeStr);
                        params.put("interCode", interCodeStr);
                        // Posts to the same code that was sent as bizType when the verification
                        // code was requested for binding.
                        API.post(805060, params, new API.WhenDone() {
                            @Override
                            public void onSuccess(String data) {
                                ErrorDataBean listBean = JSON.parseObject(data, ErrorDataBean.class);
                                if (listBean.valid()) {
                                    CommonUtils2.toast.success(mContext.getResources().getString(R.string.OTCSetSuccessfullyTitleKey));
                                    // Writing the new number and dialing code to State means later
                                    // reads of these keys, such as this page's replace mode
                                    // subtitle, show the new value.
                                    State.putString("USERMOBILEKEY", inputNumberView.getText().toString());
                                    State.putString("USERINTERCODEKEY", interCodeStr);
                                    // The page stays open 1500 ms after the success toast. It then
                                    // returns result code 5 with a "str" extra of "Success" and
                                    // closes.
                                    new Handler().postDelayed(new Runnable(){
                                        public void run() {
                                            // Only the two bind paths set a result; the replace
                                            // paths close without calling setResult.
                                            setResult(5, new Intent().putExtra("str", "Success"));
                                            finish();
                                            overridePendingTransition(0, R.anim.left_out);
                                        }
                                    }, 1500);
                                } else {
                                    CommonUtils2.toast.error(listBean.getErrorInfo());
                                }
                            }

                            @Override
                            public void onError(String mError) {
                                CommonUtils2.toast.errorNetworking();
                            }
                        });
                    }else {
                        //替换手机
                        Map<String, String> params = new ConcurrentSkipListMap<>();
                        params.put("userId", userIdStr);
                        params.put("newMobile", inputNumberView.getText().toString());
                        params.put("smsCaptcha", inputVerifyView.getText().toString());
                        //加入国际代码countryCode
                        params.put("countryCode", countryCodeStr);
                        params.put("interCode", interCodeStr);
                        // The trade password is required only when State's flag is set, which
                        // matches the card visibility chosen in onCreate. An empty field stops the
                        // submit here, before any request is sent.
                        if (State.getBool("USERISSETTRADEPASSWORDKEY")) {
                            if (inputTpwView.getText().toString().equals("")) {
                                CommonUtils2.toast.warn((String) mContext.getResources().getText(R.string.myEnterTransactionPasswordTitleKey));
                                return;
                            }
                            params.put("tradePwd", inputTpwView.getText().toString());
                        }
                        API.post(805062, params, new API.WhenDone() {
                            @Override
                            public void onSuccess(String data) {
                                ErrorDataBean listBean = JSON.parseObject(data, ErrorDataBean.class);
                                if (listBean.valid()) {
                                    CommonUtils2.toast.success(mContext.getResources().getString(R.string.OTCSetSuccessfullyTitleKey));
                                    State.putString("USERMOBILEKEY", inputNumberView.getText().toString());
                                    State.putString("USERINTERCODEKEY", interCodeStr);

                                    // Same 1500 ms delayed close as binding, but with no result
                                    // set.
                                    new Handler().postDelayed(new Runnable(){
                                        public void run() {
                                            finish();
                                            overridePendingTransition(0, R.anim.left_out);
                                        }
                                    }, 1500);
                                } else {
                                    CommonUtils2.toast.error(listBean.getErrorInfo());
                                }
                            }

                            @Override
                            public void onError(String mError) {
                                CommonUtils2.toast.errorNetworking();
                            }
                        });
                    }
                }else {
                    //绑定
                    if (isBind) {
                        //绑定eamil
                        Map<String, String> params = new ConcurrentSkipListMap<>();
                        params.put("userId", userIdStr);
                        params.put("email", inputNumberView.getText().toString());
                        // Email binding sends the code under the key "captcha", while email
                        // replacing sends it as "newSmsCaptcha" and phone requests use
                        // "smsCaptcha".
                        params.put("captcha", inputVerifyView.getText().toString());
                        API.post(805086, params, new API.WhenDone() {
                            @Override
                            public void onSuccess(String data) {
                                ErrorDataBean listBean = JSON.parseObject(data, ErrorDataBean.class);
                                if (listBean.valid()) {
                                    CommonUtils2.toast.success(mContext.getResources().getString(R.string.OTCSetSuccessfullyTitleKey));
                                    // Only the email key is updated; email mode never changes the
                                    // stored dialing code.
                                    State.putString("USEREMAILKEY", inputNumberView.getText().toString());
                                    new Handler().postDelayed(new Runnable(){
                                        public void run() {
                                            setResult(5, new Intent().putExtra("str", "Success"));
                                            finish();
                                            overridePendingTransition(0, R.anim.left_out);
                                        }
                                    }, 1500);
                                } else {
                                    CommonUtils2.toast.error(listBean.getErrorInfo());
                                }
                            }

                            @Override
                            public void onError(String mError) {
                                CommonUtils2.toast.errorNetworking();
                            }
                        });
                    }else {
                        //替换eamil
                        Map<String, String> params = new ConcurrentSkipListMap<>();
                        params.put("userId", userIdStr);
                        params.put("newEmail", inputNumberView.getText().toString());
                        params.put("newSmsCaptcha", inputVerifyView.getText().toString());
                        // Same trade password rule as the phone replace path: it is required and
                        // sent only when the State flag is set.
                        if (State.getBool("USERISSETTRADEPASSWORDKEY")) {
                            if (inputTpwView.getText().toString().equals("")) {
                                CommonUtils2.toast.warn((String) mContext.getResources().getText(R.string.myEnterTransactionPasswordTitleKey));
                                return;
                            }
                            params.put("tradePwd", inputTpwView.getText().toString());
                        }
                        API.post(805070, params, new API.WhenDone() {
                            @Override
                            public void onSuccess(String data) {
                                ErrorDataBean listBean = JSON.parseObject(data, ErrorDataBean.class);
                                if (listBean.valid()) {
                                    CommonUtils2.toast.success(mContext.getResources().getString(R.string.OTCSetSuccessfullyTitleKey));
                                    State.putString("USEREMAILKEY", inputNumberView.getText().toString());
                                    new Handler().postDelayed(new Runnable(){
                                        public void run() {
                                            finish();
                                            overridePendingTransition(0, R.anim.left_out);
                                        }
                                    }, 1500);
                                } else {
                                    CommonUtils2.toast.error(listBean.getErrorInfo());
                                }
                            }

                            @Override
                            public void onError(String mError) {
                                CommonUtils2.toast.errorNetworking();
                            }
                        });
                    }
                }
            }

        });

    }


    /**
     * Started only after a successful code request. It turns the send label into a 60-second
     * countdown and keeps it disabled until the countdown finishes.
     */
    private void countDownTime() {
        // 总共60秒，每秒钟更新一次
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //换算秒数
                long secondOfTime = (millisUntilFinished / 1000 + 1);
                verifyCodeLabel.setText(secondOfTime + " S");
            }

            @Override
            public void onFinish() {
                // On finish the label is enabled again and its send text is restored, so a new
                // code can be requested.
                verifyCodeLabel.setEnabled(true);
                verifyCodeLabel.setText(mContext.getResources().getText(R.string.sendVerifyCodeTitleKey));
                this.cancel();
            }
        };
        //开始
        countDownTimer.start();
        // Disabled right after start, which overrides the enable done just before in the request's
        // onSuccess.
        verifyCodeLabel.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        // The timer exists only after a successful send, hence the null check. Cancelling it stops
        // ticks from updating the label after the page is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }


    /**
     * 根据点击事件的位置，判断是否应该关闭键盘
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Only an EditText holding focus can trigger hiding; any other view, or null, returns
        // false.
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // True when the touch is outside the field or exactly on an edge. For a field at left
            // 100 with width 200, x = 150 with y inside stays open, while x = 100 or x = 300 hides
            // the keyboard.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }


    /**
     * 隐藏键盘
     */
    private void hideKeyboard(IBinder token) {
        // A null token skips the call. HIDE_NOT_ALWAYS leaves the keyboard up if the user opened
        // it explicitly.
        if (token != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
