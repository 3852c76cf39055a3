/*
 * Runs the email sign-up screen: it loads a currency list for the default-currency picker,
 * requests an email verification code (first showing a slide-captcha activity when a server
 * setting asks for it), and submits the registration form. A successful registration starts a
 * chain of calls: registerBtn click, then signUpWithEmail, getUserInfo, getUserSig and
 * loginToTIMSDK, which finally tells the host activity "toV2RegisterFragment". The register button
 * is disabled for the whole chain and is re-enabled in the failure callbacks along the way. The
 * host activity must implement MyListener, because onAttach casts it, and it receives the
 * navigation strings "toLogin" and "toV2RegisterFragment". Many listeners share the
 * setCurrencyViewIsShow flag and close the open currency list before they do their own work.
 */
package com.garmetro.tbay.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.SpannableString;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;
import com.garmetro.tbay.CustomerServiceFunction;
import com.garmetro.tbay.R;
import com.garmetro.tbay.User;
import com.garmetro.tbay.app.LoadH5AndFileActivity;
import com.garmetro.tbay.base.BaseFragment;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.dialog.V2CaptchaAlertDialog;
import com.garmetro.tbay.home.bean.CustomerServiceDataBean;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.LoginSuccessBean;
import com.garmetro.tbay.home.bean.MoneyUnitListDataBean;
import com.garmetro.tbay.home.bean.UserSignDataBean;
import com.garmetro.tbay.home.bean.UserinfoDataBean;
import com.garmetro.tbay.home.bean.V2SignAndTokenDataBean;
import com.garmetro.tbay.liteav.trtccalling.model.TRTCCalling;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.BrandUtil;
import com.garmetro.tbay.utils.EditTextChangedListener;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;
import com.garmetro.tbay.utils.ThirdPushTokenMgr;
import com.garmetro.tbay.utils.UIUtils;
import com.garmetro.tbay.wallet.adapter.RegisterCurrencyAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.branch.referral.util.BranchEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentSkipListMap;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * Fragment whose views are built in initView and whose listeners are wired in initData, so
 * initView must run first or the view fields are still null when initData uses them.
 */
public class RegisterFragment extends BaseFragment {
    // TRTC SDKAppID, set to the app's own value
    private static final int SDK_APP_ID = 0;

    private CardView chooseCurrencyView;
    private CardView setCurrencyView;
    /**
     * True while the currency dropdown is open. Every place that opens or closes the list also
     * swaps the picker background, the visibility of setCurrencyView and the arrow icon, so the
     * flag and those three must change together.
     */
    private boolean setCurrencyViewIsShow;
    private TextView bottomView;
    private TextView verifyCodeLabel;
    private TextView registerBtn;
    private EditText inputNumberView;
    private EditText inputVerifyView;
    private EditText inputPwdView;
    /**
     * Currency the user has chosen. It stays null until the loaded list contains "NGN" or the user
     * taps an item, and signUpWithEmail then sends "NGN" by default.
     */
    private MoneyUnitListDataBean.DataBean nowCurrencyData;
    /**
     * Starts as the empty list given to the adapter. initData points this field at the parsed
     * response and passes it to the adapter through replaceData, and item clicks index into this
     * field by position, so both must hold the same list in the same order.
     */
    private List<MoneyUnitListDataBean.DataBean> userCurrencyDataArray = new ArrayList<>();
    private TextView currencyTextView;
    private ImageView currencyIconView;
    private ImageView arrowView;
    private RecyclerView setCurrencyRecyclerView;
    private RegisterCurrencyAdapter registerCurrencyAdapter;
    private MyListener myListener;
    private View input_number_bg;
    private View input_pwd_bg;
    private View input_verify_bg;
    private View choose_currency_bg;
    /**
     * Kept so onDestroyView can cancel the running countdown.
     */
    private CountDownTimer downTimer;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement MyListener;
        // every navigation request goes through this reference.
        this.myListener = (MyListener) getActivity();
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.register_fragment, null);
        // Passes touches on the root view to the activity's onTouchEvent and returns false, so the
        // touch is not consumed here.
        view.setOnTouchListener((v, event) -> {
            Activity activity = getActivity();
            if (activity !=null) {
                activity.onTouchEvent(event);
            }
            return false;
        });
        input_number_bg = view.findViewById(R.id.input_number_bg);
        input_pwd_bg = view.findViewById(R.id.input_pwd_bg);
        input_verify_bg = view.findViewById(R.id.input_verify_bg);
        choose_currency_bg = view.findViewById(R.id.choose_currency_bg);
        currencyTextView = view.findViewById(R.id.currency_text_view);
        currencyIconView = view.findViewById(R.id.currency_icon);
        arrowView = view.findViewById(R.id.right_arrow_icon);
        //选择默认货币的卡片
        chooseCurrencyView = view.findViewById(R.id.choose_currency_view);
        //选择默认货币的列表
        setCurrencyView = view.findViewById(R.id.set_currency_view);
        setCurrencyRecyclerView = view.findViewById(R.id.set_currency_recyclerview);
        // A RecyclerView lays out nothing until it has a layout manager, so this is set before the
        // adapter.
        setCurrencyRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //货币的列表的适配器
        registerCurrencyAdapter = new RegisterCurrencyAdapter(mContext,userCurrencyDataArray);
        setCurrencyRecyclerView.setAdapter(registerCurrencyAdapter);

        TextView loginTitleView = view.findViewById(R.id.toLogin_title_label);
        SpannableString colorStringWithStrings = TBTools.getColorStringWithStrings("Already have an account? Log In", "Log In", "#FF7A28");
        loginTitleView.setText(colorStringWithStrings);
        // Hides the soft keyboard, when one is active, before asking the host to switch back to
        // login.
        loginTitleView.setOnClickListener(v ->{
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            myListener.sendRegisterContent("toLogin");
        });
        setCurrencyViewIsShow = false;
        bottomView = view.findViewById(R.id.bottom_title_label);
        verifyCodeLabel = view.findViewById(R.id.verify_code_label);
        Button backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(v -> {
            myListener.sendRegisterContent("toLogin");
        });

        inputNumberView = view.findViewById(R.id.input_number_view);
        EditTextChangedListener.StringWatcher(inputNumberView);
        inputVerifyView = view.findViewById(R.id.input_verify_view);
        inputPwdView = view.findViewById(R.id.input_pwd_view);

        registerBtn = view.findViewById(R.id.register_label);
        // Gives the email field 5dp of left padding and none on the other sides.
        inputNumberView.setPadding(UIUtils.dp2px(mContext,5), 0, 0, 0);

        inputNumberView.setHint(mContext.getResources().getText(R.string.inputEmailNumTitleKey));
        // Uses plain text input for this field, which overrides any input type set in the layout.
        inputNumberView.setInputType(InputType.TYPE_CLASS_TEXT);

        inputVerifyView.setHint(mContext.getResources().getText(R.string.inputEmailVerifyCodeTitleKey));

        LinearLayout activityViewLayout = view.findViewById(R.id.activity_view_layout);
        // The activity banner is shown only when the stored HOMEACTIVITYISSHOWKEY flag is set, and
        // it is inserted at index 0 only when the layout has no first child yet, so it is never
        // added twice.
        if (State.getBool("HOMEACTIVITYISSHOWKEY")) {
            if (activityViewLayout.getChildAt(0) == null){
                View registerActivityView = View.inflate(mContext, R.layout.register_activity_boot_view, null);
                activityViewLayout.addView(registerActivityView, 0);
                ImageView backgroundView = registerActivityView.findViewById(R.id.register_reward_remote_bg_iv);
                String bg_url = "https://img.acme.example/img/register_reward_remote_remote_bg";
                // The banner background is a remote image loaded by Glide, bound to this
                // fragment's lifecycle.
                Glide.with(this)
                        .load(Uri.parse(bg_url))
                        .into(backgroundView);
            }
        }

        ImageView customerServiceIconView = view.findViewById(R.id.customer_icon_view);
        // The customer service icon calls CustomerServiceFunction.invoke(true) and does not change
        // any of the form state.
        customerServiceIconView.setOnClickListener(v ->{
            CustomerServiceFunction.invoke(true);
        });

        return view;
    }

    private void fillTestData(){
        inputNumberView.setText(getSaltString() + "@gmail.com");
        inputVerifyView.setText("888888");
        inputPwdView.setText("888888");
    }

    @Override
    public void initData(){
        super.initData();
        // The currency list is requested only while the list is empty, so calling initData again
        // after a successful load does not fetch it again.
        if (userCurrencyDataArray == null || userCurrencyDataArray.size() == 0){
            Map<String, String> paramMap = new ConcurrentSkipListMap<>();
            paramMap.put("otcBuy", "1");
            paramMap.put("status", "1");
            API.post(806513, paramMap, s -> {
                MoneyUnitListDataBean moneyUnitListDataBean = JSON.parseObject(s, MoneyUnitListDataBean.class);
                userCurrencyDataArray = moneyUnitListDataBean.getData();
                // A null or empty result leaves the picker as it is, and nowCurrencyData stays
                // null.
                if (userCurrencyDataArray != null && userCurrencyDataArray.size() > 0) {
                    double height;
                    // Four or more items give a fixed 100dp list that scrolls. Fewer items get
                    // 28dp each, for example 3 items give 84dp, and the value is cut to an int
                    // when it is assigned.
                    if (userCurrencyDataArray.size()>=4){
                        height = UIUtil.dip2px(mContext,100);
                    }else {
                        height = UIUtil.dip2px(mContext, userCurrencyDataArray.size() * 28);
                    }
                    // This cast needs the recycler's parent to be a RelativeLayout; any other
                    // parent throws ClassCastException.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) setCurrencyRecyclerView.getLayoutParams();
                    layoutParams.height = (int) height;
                    setCurrencyRecyclerView.setLayoutParams(layoutParams);
                    registerCurrencyAdapter.replaceData(userCurrencyDataArray);

                    // Preselects the first item whose currency is "NGN" and stops there. If there
                    // is none, the label and nowCurrencyData stay unchanged.
                    for (int i=0;i<userCurrencyDataArray.size();i++) {
                        MoneyUnitListDataBean.DataBean currencyDataBean = userCurrencyDataArray.get(i);
                        if (currencyDataBean.getCurrency() != null && currencyDataBean.getCurrency().equals("NGN")) {
                            nowCurrencyData = currencyDataBean;
                            currencyTextView.setText(currencyDataBean.getCurrency());
                            // The icon URL is a fixed image host prefix followed by the item's pic
                            // value.
                            String iconImgUrlStr = "https://img.acme.example/img/" + currencyDataBean.getPic();
                            Glide.with(currencyIconView)
                                    .load(iconImgUrlStr)
                                    .into(currencyIconView);
                            break;
                        }
                    }
                }
            });
        }

        //点击选择默认货币
        chooseCurrencyView.setOnClickListener(v ->{
            // Toggles the dropdown. Opening it sets the selected background and icon 11, and
            // closing it sets the normal background and icon 10.
            if (setCurrencyViewIsShow){
                choose_currency_bg.setBackground(ResourcesCompat.getDrawable(getResources(),
                                R.drawable.input_view_normal_bg, null));
                setCurrencyViewIsShow = false;
                setCurrencyView.setVisibility(View.GONE);
                arrowView.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.add_price_icon10, null));
            } else {
                choose_currency_bg.setBackground(ResourcesCompat.getDrawable(getResources(),
                                R.drawable.input_view_select_bg, null));
                setCurrencyViewIsShow = true;
                setCurrencyView.setVisibility(View.VISIBLE);
                arrowView.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.add_price_icon11, null));
            }
        });

        // Choosing an item always closes the list in the same way the toggle does, and only then
        // applies the selection.
        registerCurrencyAdapter.setOnItemClickListener((adapter, view, position) -> {
            choose_currency_bg.setBackground(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.input_view_normal_bg, null));
            setCurrencyViewIsShow = false;
            setCurrencyView.setVisibility(View.GONE);
            arrowView.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.add_price_icon10, null));

            // The position indexes the fragment's list, not the adapter's own copy. An item with a
            // null currency closes the list but keeps the previous selection.
            MoneyUnitListDataBean.DataBean currencyDataBean = userCurrencyDataArray.get(position);
            if (currencyDataBean !=null && currencyDataBean.getCurrency() != null) {
                nowCurrencyData = currencyDataBean;
                currencyTextView.setText(currencyDataBean.getCurrency());
                String iconImgUrlStr = "https://img.acme.example/img/" + currencyDataBean.getPic();
                Glide.with(currencyIconView)
                        .load(iconImgUrlStr)
                        .into(currencyIconView);
            }

        });

        // Each input field's focus listener first closes an open currency list, then highlights
        // its own background while it has focus and restores it when focus leaves.
        inputNumberView.setOnFocusChangeListener((v, hasFocus) -> {
            if (setCurrencyViewIsShow){
                choose_currency_bg.setBackground(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.input_view_normal_bg, null));
                setCurrencyViewIsShow = false;
                setCurrencyView.setVisibility(View.GONE);
                arrowView.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.add_price_icon10, null));
            }
            if (hasFocus){
                input_number_bg.setBackground(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.input_view_select_bg, null));
            } else {
                input_number_bg.setBackground(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.input_view_normal_bg, null));
            }
        });

        inputPwdView.setOnFocusChangeListener((v, hasFocus) -> {
            if (setCurrencyViewIsShow){
                choose_currency_bg.setBackground(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.input_view_normal_bg, null));
                setCurrencyViewIsShow = false;
                setCurrencyView.setVisibility(View.GONE);
                arrowView.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.add_price_icon10, null));
            }
            if (hasFocus){
                input_pwd_bg.setBackground(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.input_view_select_bg, null));
            } else {
                input_pwd_bg.setBackground(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.input_view_normal_bg, null));
            }
        });

        inputVerifyView.setOnFocusChangeListener((v, hasFocus) -> {
            if (setCurrencyViewIsShow){
                choose_currency_bg.setBackground(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.input_view_normal_bg, null));
                setCurrencyViewIsShow = false;
                setCurrencyView.setVisibility(View.GONE);
                arrowView.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.add_price_icon10, null));
            }
            if (hasFocus){
                input_verify_bg.setBackground(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.input_view_select_bg, null));
            } else {
                input_verify_bg.setBackground(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.input_view_normal_bg, null));
            }
        });

        SpannableString bottomTitle = TBTools.getColorStringWithStrings("Acme Privacy and Terms", "Privacy and Terms", "#333333");
        bottomView.setText(bottomTitle);
        // The terms link closes the currency list, then opens the in-app web page.
        bottomView.setOnClickListener(v ->{
            if (setCurrencyViewIsShow){
                choose_currency_bg.setBackground(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.input_view_normal_bg, null));
                setCurrencyViewIsShow = false;
                setCurrencyView.setVisibility(View.GONE);
                arrowView.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.add_price_icon10, null));
            }
            Intent registerWebH5Intent = new Intent(mContext, LoadH5AndFileActivity.class);
            // Title and URL are handed over through static fields of LoadH5AndFileActivity rather
            // than intent extras, so they must be set before startActivity.
            LoadH5AndFileActivity.titleStr = mContext.getResources().getString(R.string.loginBottomRightTitleKey);
            LoadH5AndFileActivity.webUrlStr = "https://act.acme.example/#/appViews/userAgreement/en/acme/acme";
            mContext.startActivity(registerWebH5Intent);
            ((Activity) mContext).overridePendingTransition(R.anim.left_in, 0);
        });

        // Tapping "send code" closes the list, checks the email field, then asks the server
        // whether the slide captcha is enabled before sending the code.
        verifyCodeLabel.setOnClickListener(v ->{
            if (setCurrencyViewIsShow){
                choose_currency_bg.setBackground(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.input_view_normal_bg, null));
                setCurrencyViewIsShow = false;
                setCurrencyView.setVisibility(View.GONE);
                arrowView.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.add_price_icon10, null));
            }

            // Only an empty email is rejected here; the format is not checked.
            if (inputNumberView.getText().toString().equals("")){
                cc.toast.warn((String) mContext.getResources().getText(R.string.inputEmailNumTitleKey));
            } else {
                Map<String, String> paramMap = new ConcurrentSkipListMap<>();
                paramMap.put("ckey", "is_open_slide_captcha");
                API.post(630047, paramMap, new API.WhenDone() {
                    @Override
                    public void onSuccess(String responseStr) {
                        ErrorDataBean errorDataBean = JSON.parseObject(responseStr, ErrorDataBean.class);
                        // An invalid response skips the captcha and sends the code at once with
                        // the fixed sig, session and token strings.
                        if (!errorDataBean.valid()) {
                            sendCodeMsg("acme","acme","acme");
                            return;
                        }
                        CustomerServiceDataBean customerServiceDataBean = JSON.parseObject(responseStr, CustomerServiceDataBean.class);
                        if (customerServiceDataBean.getData().getCvalue() != null) {
                            //1是显示滑块
                            String apiOpenStatus = customerServiceDataBean.getData().getCvalue();
                            // A config value of "1" opens V2CaptchaAlertDialog for a result with
                            // request code 567, and onActivityResult sends the code later. Any
                            // other value, a null value or a network error sends the code
                            // directly.
                            if (apiOpenStatus.equals("1")) {
                                Intent intent = new Intent(mContext, V2CaptchaAlertDialog.class);
                                startActivityForResult(intent, 567);

                            } else {
                                sendCodeMsg("acme","acme","acme");
                            }
                        } else {
                            sendCodeMsg("acme","acme","acme");
                        }

                    }

                    @Override
                    public void onError(String responseStr) {
                        sendCodeMsg("acme","acme","acme");
                    }
                });
            }
        });

        registerBtn.setOnClickListener(v ->{
            // Fields are checked in order (email, code, password), and only the first empty one is
            // warned about. The button is disabled before submitting so repeated taps cannot start
            // a second registration.
            if (inputNumberView.getText().toString().length() == 0) {
                cc.toast.warn((String) mContext.getResources().getText(R.string.inputEmailNumTitleKey));
            } else if (inputVerifyView.getText().toString().length() == 0) {
                cc.toast.warn((String) mContext.getResources().getText(R.string.inputEmailVerifyCodeTitleKey));
            } else if (inputPwdView.getText().toString().length() == 0) {
                cc.toast.warn((String) mContext.getResources().getText(R.string.registerSetPasswordTitleKey));
            } else {
                registerBtn.setEnabled(false);
                signUpWithEmail();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when both the request code and the result code are 567. The "SIGN" extra holds
        // JSON whose sig, sessionid and nc_token become the sig, sessionId and afsToken of the
        // code request.
        if(requestCode == 567 && resultCode== 567) {
            String string = data.getStringExtra("SIGN");
            if (string != null) {
                V2SignAndTokenDataBean bean = JSON.parseObject(string, V2SignAndTokenDataBean.class);
                if (bean != null) {
                    sendCodeMsg(bean.getSig(), bean.getSessionid(), bean.getNc_token());
                }
            }
        }
    }

//随机字符串
    private String getSaltString() {
        // Returns 10 characters drawn from these 36. nextFloat is below 1, so the index runs from
        // 0 to 35; for example 0.5 gives 18, which is 'S'.
        String SALTCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        StringBuilder salt = new StringBuilder();
        Random rnd = new Random();
        while (salt.length() < 10) { // length of the random string.
            int index = (int) (rnd.nextFloat() * SALTCHARS.length());
            salt.append(SALTCHARS.charAt(index));
        }
        return salt.toString();

    }

//调用接口,注册
private void signUpWithEmail(){
        // ConcurrentSkipListMap keeps the request keys sorted by their natural order, like every
        // parameter map in this class.
        Map<String, String> paramMap = new ConcurrentSkipListMap<>();
        paramMap.put("email", inputNumberView.getText().toString());
        paramMap.put("captcha", inputVerifyView.getText().toString());
        paramMap.put("loginPwd", inputPwdView.getText().toString());
        // Sends the stored VISITORID along with the form.
        paramMap.put("visitorId", State.getString("VISITORID"));
        // Falls back to "NGN" when no currency has been chosen or the chosen one has no code.
        if (nowCurrencyData != null && nowCurrencyData.getCurrency() != null ){
            paramMap.put("defaultCurrency", nowCurrencyData.getCurrency());
        } else {
            paramMap.put("defaultCurrency", "NGN");
        }

        String utm_source = State.getString("USERUTMSOURCE");
        // The channel is sent only when a non-empty USERUTMSOURCE value is stored.
        if (utm_source !=null && utm_source.length() > 0){
            paramMap.put("channel", utm_source);
        }

        API.post(805049,  paramMap, new API.WhenDone() {
            @Override
            public void onSuccess(String responseStr) {
                ErrorDataBean errorDataBean = JSON.parseObject(responseStr, ErrorDataBean.class);
                // On success it stores the token and user id, sets uploadFirstTrade to 1 and
                // reports register_success to Firebase, Facebook app events, Branch and Adjust,
                // then continues the chain with getUserInfo. An invalid response re-enables the
                // button and shows the server's error text.
                if (errorDataBean.valid()) {
                    LoginSuccessBean loginSuccessBean = JSON.parseObject(responseStr, LoginSuccessBean.class);
                    State.putString("USERTOKENKEY", loginSuccessBean.getData().getToken());
                    State.putString("USERIDKEY", loginSuccessBean.getData().getUserId());
                    State.putInt("uploadFirstTrade", 1);

                    Bundle bundle = new Bundle();
                    bundle.putString("register_type", "email");
                    bundle.putString("action", "register");
                    // requireActivity throws IllegalStateException if the fragment is no longer
                    // attached when the response arrives.
                    FirebaseAnalytics.getInstance(requireActivity()).logEvent("register_success", bundle);

                    AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
                    String eventName = "register_success";
                    logger.logEvent(eventName);

                    new BranchEvent("register_success")
                            .addCustomDataProperty("register_type", "email")
                            .logEvent(mContext);

                    AdjustEvent event = new AdjustEvent("d5ppib");
                    Adjust.trackEvent(event);

                    getUserInfo(loginSuccessBean.getData().getUserId());

                } else {
                    registerBtn.setEnabled(true);
                    cc.toast.error(errorDataBean.getErrorInfo());
                }
            }

            @Override
            public void onError(String responseStr) {
                // A network failure ends the chain here, so the button is re-enabled for another
                // attempt.
                registerBtn.setEnabled(true);
                cc.toast.errorNetworking();
            }
        });
}

//调用用户接口，获取用户信息
    private void getUserInfo(String userId){
        Map<String, String> paramMap = new ConcurrentSkipListMap<>();
        paramMap.put("userId", userId);
        API.post(805121,  paramMap, new API.WhenDone() {
            @Override
            public void onSuccess(String responseStr) {
                UserinfoDataBean userinfoDataBean = JSON.parseObject(responseStr, UserinfoDataBean.class);
                // Stores the parsed profile through User.setUserInfo before the card type settings
                // are copied.
                User.setUserInfo(userinfoDataBean);

                String defaultCurrencyIds = State.getString("LOCALCARDTYPESIDSTRKEY");
                String defaultCurrencyNamesEn = State.getString("LOCALCARDTYPESNAMEENSTRKEY");
                String defaultCurrencyNames = State.getString("LOCALCARDTYPESNAMESTRKEY");

                // Copies the card type ids, English names and names stored under the LOCAL keys
                // into the matching USER keys.
                State.putString("USERCARDTYPESIDSTRKEY", defaultCurrencyIds);
                State.putString("USERCARDTYPESNAMEENSTRKEY", defaultCurrencyNamesEn);
                State.putString("USERCARDTYPESNAMESTRKEY", defaultCurrencyNames);

                String topDefaultCurrencyIds = State.getString("LOCALTOPCARDTYPESIDSTRKEY");
                // Commas in the ids become "||", and non-empty top ids are appended after "||**||"
                // unchanged. For example, ids "3,7" with top ids "7" give "3||7||**||7"; with no
                // top ids it stays "3||7" and the top key is cleared.
                String defaultGiftcardType = defaultCurrencyIds.replace(",", "||");
                if (cc.tools.isEmpty(topDefaultCurrencyIds)) {
                    State.putString("USERTOPCARDTYPESIDSTRKEY", "");
                } else {
                    State.putString("USERTOPCARDTYPESIDSTRKEY", topDefaultCurrencyIds);
                    defaultGiftcardType = defaultGiftcardType + "||**||" + topDefaultCurrencyIds;
                }

                Map<String, String> paramMap = new ConcurrentSkipListMap<>();
                paramMap.put("visitorId", State.getString("VISITORID"));
                paramMap.put("defaultGiftcardType", defaultGiftcardType);
                // The outcome of this request is ignored: both callbacks go on to getUserSig, so a
                // failure here does not stop the login.
                API.post(805101, paramMap, new API.WhenDone() {
                    @Override
                    public void onSuccess(String s) {
                        getUserSig(userId);
                    }

                    @Override
                    public void onError(String s) {
                        getUserSig(userId);
                    }
                });
            }

            @Override
            public void onError(String responseStr) {
                // Re-enables the button because the chain stops here.
                registerBtn.setEnabled(true);
                cc.toast.errorNetworking();
            }
        });

    }

//    调用用户接口，获取用户userSig
    private void getUserSig(String userId){
        Map<String, String> paramMap = new ConcurrentSkipListMap<>();
        paramMap.put("userId", userId);
        API.post(805087,  paramMap, new API.WhenDone() {
            @Override
            public void onSuccess(String responseStr) {
                UserSignDataBean userSignDataBean = JSON.parseObject(responseStr, UserSignDataBean.class);
                // The sign returned here is the credential that loginToTIMSDK passes to
                // TRTCCalling.
                loginToTIMSDK(userId, userSignDataBean.getData().getSign());
            }

            @Override
            public void onError(String responseStr) {
                registerBtn.setEnabled(true);
                cc.toast.errorNetworking();
            }
        });


    }

    private void loginToTIMSDK(String userID, String userSig) {
        // Logs the new user into TRTCCalling using SDK_APP_ID, the user id and the signature from
        // getUserSig.
        TRTCCalling.sharedInstance(mContext).login(SDK_APP_ID, userID, userSig, new TRTCCalling.ActionCallBack() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                // A failed login re-enables the button, calls User.signOut and shows the SDK's
                // error message.
                registerBtn.setEnabled(true);
                User.signOut();
                cc.toast.warn(errorMsg);
            }

            @Override
            public void onSuccess() {
                // Keeps the entered email under UserLoginNumber for later logins.
                State.putString("UserLoginNumber", inputNumberView.getText().toString());
                // The password is not kept on the device; one kept by an earlier version is removed.
                State.removeData("UserLoginPassword");
                // Resets the chat note flag to "0" and removes the per-user key.
                State.putString("CHATNOTEISSHOW", "0");
                State.removeData("CHATNOTEISSHOWUSER");

                // With Google services available, the push token is registered with TIM. When the
                // token is not blank, it and the notification setting (type "2", setting "1" or
                // "0") are posted without callbacks. Both branches then navigate right away
                // without waiting for those posts.
                if (BrandUtil.isGoogleServiceSupport()) {
                    ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
                    String token = ThirdPushTokenMgr.getInstance().getThirdPushToken();
                    if (cc.tools.notBlank(token)) {
                        Map<String, String> paramMap = new ConcurrentSkipListMap<>();
                        paramMap.put("firebaseToken", token);
                        API.post(805143,  paramMap);

                        Map<String, String> paramMap2 = new ConcurrentSkipListMap<>();
                        paramMap2.put("type", "2");
                        if (TBTools.isNotificationEnabled(mContext)) {
                            paramMap2.put("setting", "1");
                        } else {
                            paramMap2.put("setting", "0");
                        }
                        API.post(808954, paramMap2);
                    }
                    myListener.sendRegisterContent("toV2RegisterFragment");
                } else {
                    myListener.sendRegisterContent("toV2RegisterFragment");
                }
            }
        });
    }

//验证码倒计时
    private void countDownTime() {
        // Counts down 60 seconds in 1-second ticks. The label shows millis/1000+1, so 59,500 ms
        // shows "60 S" and 400 ms shows "1 S". onFinish re-enables the label and restores its
        // text.
        downTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long getTime = millisUntilFinished / 1000 + 1;
                verifyCodeLabel.setText(getTime + " S");
            }

            @Override
            public void onFinish() {
                verifyCodeLabel.setEnabled(true);
                verifyCodeLabel.setText(mContext.getResources().getText(R.string.sendVerifyCodeTitleKey));
                this.cancel();
            }
        };
        downTimer.start();
        // Disables the label again right after sendCodeMsg's success callback enabled it, keeping
        // it locked for the whole countdown.
        verifyCodeLabel.setEnabled(false);
    }

//发送验证码
    private void sendCodeMsg(String sig, String sessionID, String nonceStr) {
        // The label is disabled while the request is in flight, and both callbacks re-enable it,
        // so a failed send can be retried at once.
        verifyCodeLabel.setEnabled(false);
        Map<String, String> paramMap = new ConcurrentSkipListMap<>();
        paramMap.put("email",inputNumberView.getText().toString());
        // bizType is sent as a fixed value together with the captcha results, which may be the
        // fixed strings when no captcha was shown.
        paramMap.put("bizType","805048");
        paramMap.put("sig", sig);
        paramMap.put("sessionId", sessionID);
        paramMap.put("afsToken", nonceStr);

        API.post(630095, paramMap, new API.WhenDone() {
            @Override
            public void onSuccess(String responseStr) {
                verifyCodeLabel.setEnabled(true);
                ErrorDataBean errorDataBean = JSON.parseObject(responseStr, ErrorDataBean.class);
                // Only a valid response starts the 60-second countdown; an invalid one shows the
                // server's error and leaves the label enabled.
                if (errorDataBean.valid()) {
                    cc.toast.success((String) mContext.getResources().getText(R.string.sendCodeSuccessTitleKey));
                    countDownTime();
                } else {
                    cc.toast.error(errorDataBean.getErrorInfo());
                }
            }

            @Override
            public void onError(String responseStr) {
                verifyCodeLabel.setEnabled(true);
                cc.toast.errorNetworking();
            }
        });

    }

    @Override
    public void onDestroyView() {
        // Cancels the countdown so onTick does not write to the label after the view is destroyed.
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
        super.onDestroyView();
    }

    /**
     * Implemented by the host activity. This fragment sends "toLogin" from the back button and the
     * login link, and "toV2RegisterFragment" after a successful login.
     */
    public interface MyListener {
        void sendRegisterContent(String content);
    }
}
