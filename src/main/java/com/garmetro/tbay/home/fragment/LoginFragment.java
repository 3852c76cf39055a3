/*
 * Runs the login screen: initView and initData wire the views, and a login tap starts a chain of
 * callback-driven posts. A setting lookup decides whether a captcha dialog runs first, and its
 * result arrives in onActivityResult. v2ToLogin then sends the credentials, getUserInfo stores the
 * user and reconciles the saved card-type selection, getUserSig fetches a signature, and
 * loginToTIMSDK logs into TRTCCalling and reports success to the host activity. A token from the
 * alternative sign-in screen joins the chain at getUserInfo. Each stage saves its results through
 * State, and the login button stays disabled from v2ToLogin until a step fails or the last one
 * ends.
 */
package com.garmetro.tbay.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.SpannableString;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.CustomerServiceFunction;
import com.garmetro.tbay.FlutterManager;
import com.garmetro.tbay.R;
import com.garmetro.tbay.User;
import com.garmetro.tbay.app.ForgetPasswordActivity;
import com.garmetro.tbay.app.LoadH5AndFileActivity;
import com.garmetro.tbay.base.BaseFragment;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.dialog.V2CaptchaAlertDialog;
import com.garmetro.tbay.home.bean.CustomerServiceDataBean;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.HomeCardListDataBean;
import com.garmetro.tbay.home.bean.LoginSuccessBean;
import com.garmetro.tbay.home.bean.MessageWrap;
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

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.greenrobot.eventbus.EventBus;

/**
 * The hosting activity must implement MyListener, because onAttach casts it. Every outcome of this
 * screen ("back", "toRegister", "loginSuccess") is reported through sendLoginContent rather than
 * handled here.
 */
public class LoginFragment extends BaseFragment {
    /**
     * Used as the request code when opening the alternative sign-in screen. It is also the result
     * code that onActivityResult expects back; that check compares only the result code, not the
     * request code.
     */
    public static final int flutterThirdpartyResultCode = 579213;
    // Tencent IM SDKAppID (placeholder)
    private static final int TIM_SDK_APP_ID = 0;
    /**
     * Parallel lists filled in getUserInfo: index i of each list holds the code, the short name
     * and the name of the same selected card type.
     */
    private final ArrayList<String> cardTypeNameEnArray = new ArrayList<>();
    private final ArrayList<String> cardTypeNameArray = new ArrayList<>();
    private final ArrayList<String> cardTypeIdArray = new ArrayList<>();
    private View input_number_bg;
    private View input_pwd_bg;
    private EditText inputNumberView;
    private EditText inputPwdView;
    private TextView loginButton;
    /**
     * True while the password field masks its text; each tap on the eye icon flips it.
     */
    private Boolean isPassWord = true;
    private ImageView eyesView;
    private TextView bottomView;
    private TextView forgetPasswordBtn;
    private LoginFragment.MyListener myListener;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the activity does not implement MyListener. Doing
        // it on attach means every later click handler can use myListener directly.
        myListener =
            (LoginFragment.MyListener) getActivity();
    }


    @Override
    public View initView() {
        View layoutView = View.inflate(mContext,
            R.layout.login_fragment, null);

        // The event is forwarded to the activity, and returning false marks it as not consumed, so
        // it keeps propagating as usual.
        layoutView.setOnTouchListener((v, event) -> {
            //将触摸事件交给Activity处理
            getActivity().onTouchEvent(event);
            return false;
        });
        input_number_bg = layoutView.findViewById(R.id.input_number_bg);
        inputNumberView = layoutView.findViewById(R.id.input_number_view);
        //editText添加输入监听方法
        EditTextChangedListener.StringWatcher(inputNumberView);

        input_pwd_bg = layoutView.findViewById(R.id.input_pwd_bg);
        inputPwdView = layoutView.findViewById(R.id.input_pwd_view);

        eyesView = layoutView.findViewById(R.id.eyes_image_view);

        TextView registerView =
            layoutView.findViewById(R.id.toRegister_title_label);
        forgetPasswordBtn =
            layoutView.findViewById(R.id.forgetPwd_title_label);
        loginButton = layoutView.findViewById(R.id.login_label);
        bottomView = layoutView.findViewById(R.id.bottom_title_label);

        //返回按钮
        Button backBtn = layoutView.findViewById(R.id.back_btn);
        // The fragment does not close itself; it reports "back" and leaves navigation to the host.
        backBtn.setOnClickListener(v -> myListener.sendLoginContent("back"));

        registerView.setText(
            TBTools.getColorStringWithStrings(
                "Don\u2019t own an account? Register Now",
                "Register Now", "#FF7A28"));
        registerView.setOnClickListener(v -> {
            InputMethodManager imm2 =
                (InputMethodManager) v.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard, if it is active, before the host switches to registration.
            if (imm2.isActive()) {
                imm2.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                    0);
            }
            myListener.sendLoginContent("toRegister");
        });

        // Prefills the fields only when a login number was saved. loginToTIMSDK writes
        // UserLoginNumber on success and removes UserLoginPassword at the same moment.
        if (cc.tools.notBlank(State.getString("UserLoginNumber"))) {
            inputNumberView.setText(State.getString("UserLoginNumber"));
            inputPwdView.setText(State.getString("UserLoginPassword"));
        }

        //客户服务
        ImageView customerView = layoutView.findViewById(R.id.customer_icon_view);
        customerView.setOnClickListener(v -> {
            CustomerServiceFunction.invoke(true);
        });

        //第三方注册、登录
        View thirdpartyButton = layoutView.findViewById(R.id.thirdpartyButton);
        thirdpartyButton.setOnClickListener(v -> {
            // The sign-in screen's intent comes from FlutterManager. Its token and userId return
            // through onActivityResult.
            Intent intent = FlutterManager.get(FlutterManager.Scene.thirdpartySignIn);
            startActivityForResult(intent, flutterThirdpartyResultCode);
        });

        return layoutView;
    }

    // 填入测试账号
    private void fillDefaultCredentials() {
        inputNumberView.setText("user@example.com");
        inputPwdView.setText("placeholder-password");
    }

    @Override
    public void initData() {
        super.initData();

        // Swaps the frame behind each field between the selected and normal backgrounds as focus
        // moves; the password field below does the same.
        inputNumberView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                input_number_bg.setBackground(mContext.getResources().getDrawable(
                    R.drawable.input_view_select_bg,
                    null));
            } else {
                input_number_bg.setBackground(mContext.getResources().getDrawable(
                    R.drawable.input_view_normal_bg,
                    null));
            }
        });

        inputPwdView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                input_pwd_bg.setBackground(mContext.getResources().getDrawable(
                    R.drawable.input_view_select_bg,
                    null));
            } else {
                input_pwd_bg.setBackground(mContext.getResources().getDrawable(
                    R.drawable.input_view_normal_bg,
                    null));
            }
        });

        //底部内容
        SpannableString spannableString =
            TBTools.getColorStringWithStrings("Tbay Privacy and Terms", "Privacy and Terms",
                "#000001");
        bottomView.setText(spannableString);
        bottomView.setOnClickListener(v -> {

            Intent intent = new Intent(mContext, LoadH5AndFileActivity.class);
            // The title and URL are handed over through static fields of LoadH5AndFileActivity, so
            // they must be set before startActivity.
            LoadH5AndFileActivity.titleStr = mContext.getResources().getString(
                R.string.loginBottomRightTitleKey);
            LoadH5AndFileActivity.webUrlStr =
                "https://act.example/#/appViews/userAgreement/en/tbay/tbay";
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.left_in, 0);
        });

        // Changing the input type keeps the typed text and changes only whether it is masked. The
        // icon and isPassWord are updated together so the next tap reverses the change.
        eyesView.setOnClickListener(v -> {
            if (isPassWord) {
                isPassWord = false;
                eyesView.setImageDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.open_eyes_icon));
                //显示密码
                inputPwdView.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                isPassWord = true;
                eyesView.setImageDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.close_eyes_icon));
                //隐藏密码
                inputPwdView.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });

        //忘记密码
        forgetPasswordBtn.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ForgetPasswordActivity.class);
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.left_in, 0);
        });

        loginButton.setOnClickListener(v -> {
            // Drops taps that TBTools.isRepetitive reports as repeated, so quick double taps do
            // not start two login chains.
            if (TBTools.isRepetitive()) return;

            String numberHintStr = (String) mContext.getResources().getText(R.string.mySetTradePw2TitleKey);

            // The number is checked first, then the password. Each empty field shows its own
            // warning and returns before any request is sent.
            if (inputNumberView.getText().toString().length() == 0) {
                cc.toast.warn(numberHintStr);
                return;
            }

            String pwdHintStr = inputPwdView.getText().toString();
            String pwdTextHintStr = (String) mContext.getResources().getText(
                R.string.inputPasswordTitleKey);
            if (pwdHintStr.length() == 0) {
                cc.toast.warn(pwdTextHintStr);
                return;
            }

            //登陆之前，先判断是否需要二次验证
            Map<String, String> map = new ConcurrentSkipListMap<>();
            map.put("ckey", "is_open_login_slide_captcha");
            // Reads the is_open_login_slide_captcha setting. Only a cvalue of exactly "1" opens
            // the captcha dialog. An invalid reply, a null cvalue or any other value logs in
            // without captcha values. A network error ends the flow here with a toast and no
            // login.
            API.post(630047, map, new API.WhenDone() {
                @Override
                public void onSuccess(String result) {
                    ErrorDataBean errorDataBean = JSON.parseObject(result,
                        ErrorDataBean.class);
                    if (errorDataBean.valid()) {
                        CustomerServiceDataBean dataBean =
                            JSON.parseObject(result,
                                CustomerServiceDataBean.class);

                        if (dataBean.getData().getCvalue() != null) {
                            if (dataBean.getData().getCvalue().equals("1")) {
                                Intent intent =
                                    new Intent(mContext, V2CaptchaAlertDialog.class);
                                // Request code 567 is matched in onActivityResult, which also
                                // requires result code 567 before it reads the SIGN extra.
                                startActivityForResult(intent, 567);
                            } else {
                                v2ToLogin(null, null, null);
                            }
                        } else {
                            v2ToLogin(null, null, null);
                        }

                    } else {
                        v2ToLogin(null, null, null);
                    }
                }

                @Override
                public void onError(String result) {
                    cc.toast.errorNetworking();
                }
            });
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Alternative sign-in result: stores the returned token and userId and goes straight to
        // getUserInfo, skipping v2ToLogin. The button was never disabled on this path.
        if (data != null && resultCode == flutterThirdpartyResultCode) {
            cc.log("on Flutter response:");
            cc.log(String.valueOf(data.getExtras() == null ? null : data.getExtras().keySet()));
            String token = data.getStringExtra("token");
            String userId = data.getStringExtra("userId");
            State.putString("USERTOKENKEY", token);
            State.putString("USERIDKEY", userId);
            getUserInfo(userId);
        } else if (requestCode == 567 && resultCode == 567) {
            // SIGN carries JSON parsed into V2SignAndTokenDataBean. Its sig, sessionid and
            // nc_token become the captcha values for v2ToLogin; a missing extra or an unparsable
            // bean sends nothing.
            String SIGN = data.getStringExtra("SIGN");
            if (SIGN != null) {
                V2SignAndTokenDataBean dataBean =
                    JSON.parseObject(SIGN,
                        V2SignAndTokenDataBean.class);
                if (dataBean != null) {
                    v2ToLogin(dataBean.getSig(),
                        dataBean.getSessionid(),
                        dataBean.getNc_token());
                }
            }
        }
    }

    /**
     * Sends the typed credentials. sessionId and afsToken are added only when sig is non-null, and
     * they are passed as given. The button is disabled for the whole chain. This method re-enables
     * it on a rejected login or a network error; later steps re-enable it on their own failures or
     * when the last step finishes.
     */
    private void v2ToLogin(String sig, String sessionid, String nctoken) {
        loginButton.setEnabled(false);
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("loginName", inputNumberView.getText().toString());
        map.put("loginPwd", inputPwdView.getText().toString());

        if (sig != null) {
            map.put("sig", sig);
            map.put("sessionId", sessionid);
            map.put("afsToken", nctoken);
        }

        API.post(805050, map, new API.WhenDone() {
            @Override
            public void onSuccess(String result) {
                ErrorDataBean errorDataBean = JSON.parseObject(result,
                    ErrorDataBean.class);
                if (errorDataBean.valid()) {
                    LoginSuccessBean loginSuccessBean =
                        JSON.parseObject(result,
                            LoginSuccessBean.class);
                    // Saves the token and user id, then loads the profile with that same id.
                    State.putString("USERTOKENKEY", loginSuccessBean.getData().getToken());
                    State.putString("USERIDKEY", loginSuccessBean.getData().getUserId());

                    getUserInfo(loginSuccessBean.getData().getUserId());
                } else {
                    loginButton.setEnabled(true);
                    cc.toast.error(errorDataBean.getErrorInfo());
                }
            }

            @Override
            public void onError(String result) {
                loginButton.setEnabled(true);
                cc.toast.errorNetworking();
            }
        });
    }

    /**
     * Stores the profile in User and then settles the card-type selection. If the server returns a
     * non-empty default list, the saved selection string is resolved against it. Otherwise the
     * selection kept on the device before login is copied to the user keys and uploaded. Both
     * paths end in getUserSig, passing the same userId.
     */
    private void getUserInfo(String userId) {
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("userId", userId);
        API.post(805121, map, new API.WhenDone() {
            @Override
            public void onSuccess(String result) {
                UserinfoDataBean userinfoDataBean = JSON.parseObject(result,
                    UserinfoDataBean.class);
                User.setUserInfo(userinfoDataBean);
                // The server's selection is used only when the default list is present and not
                // empty.
                if (userinfoDataBean.getData().getDefaultGiftcardTypeList() != null && userinfoDataBean.getData().getDefaultGiftcardTypeList().size() != 0) {
                    //被选中了
                    String[] cardTypeIdArray =
                        userinfoDataBean.getData().getDefaultGiftcardType().split("\\|\\|\\*\\*\\|\\|");

                    // The split above turns "A||B||**||C" into ["A||B", "C"]. Here "A||B" splits
                    // into ["A", "B"], which are the selected ids in order. This local array
                    // shadows the cardTypeIdArray field.
                    String[] cardTypeIdSubArray = cardTypeIdArray[0].split("\\|\\|");

                    ArrayList<HomeCardListDataBean.DataBean> cardTypeArrayList =
                        new ArrayList<>();

                    // Keeps the order of the id string. For each id it takes the first list entry
                    // whose code matches; ids with no match are dropped.
                    for (int i = 0; i < cardTypeIdSubArray.length; i++) {  //这个cardTypeIdSubArray每个卡片id
                        String cardId = cardTypeIdSubArray[i];
                        for (int j = 0; j < userinfoDataBean.getData().getDefaultGiftcardTypeList().size(); j++) { //这个是所以cardTypeId卡片
                            HomeCardListDataBean.DataBean dataBean =
                                userinfoDataBean.getData().getDefaultGiftcardTypeList().get(j);
                            if (cardId.equals(dataBean.getCode())) {
                                cardTypeArrayList.add(dataBean);
                                break;
                            }
                        }
                    }

                    // LoginFragment.this is required because the local array shadows the field.
                    // The three lists are cleared first so a repeat login does not append to old
                    // entries.
                    LoginFragment.this.cardTypeIdArray.clear();
                    cardTypeNameEnArray.clear();
                    cardTypeNameArray.clear();

                    for (int i = 0; i < cardTypeArrayList.size(); i++) {
                        HomeCardListDataBean.DataBean dataBean =
                            cardTypeArrayList.get(i);
                        LoginFragment.this.cardTypeIdArray.add(dataBean.getCode());
                        cardTypeNameEnArray.add(dataBean.getNameSimple());
                        cardTypeNameArray.add(dataBean.getName());
                    }

                    StringBuilder cardTypesIdStr = new StringBuilder();
                    for (String i : LoginFragment.this.cardTypeIdArray) {
                        cardTypesIdStr.append(i);
                        cardTypesIdStr.append(",");
                    }

                    // Joins with commas and removes the trailing one. For example, codes A and B
                    // give "A,B", and an empty list gives "". The two joins below work the same
                    // way.
                    final String joinCardsIds =
                        cardTypesIdStr.length() == 0 ? "" : cardTypesIdStr.deleteCharAt(cardTypesIdStr.length() - 1).toString();

                    StringBuilder cardTypesNameEnStr = new StringBuilder();
                    for (String i : cardTypeNameEnArray) {
                        cardTypesNameEnStr.append(i);
                        cardTypesNameEnStr.append(",");
                    }

                    final String joinCardsNamesEn =
                        cardTypesNameEnStr.length() == 0 ? "" : cardTypesNameEnStr.deleteCharAt(cardTypesNameEnStr.length() - 1).toString();

                    StringBuilder cardTypesNameStr = new StringBuilder();
                    for (String i : cardTypeNameArray) {
                        cardTypesNameStr.append(i);
                        cardTypesNameStr.append(",");
                    }

                    final String joinCardsNames =
                        cardTypesNameStr.length() == 0 ? "" : cardTypesNameStr.deleteCharAt(cardTypesNameStr.length() - 1).toString();

                    State.putString("USERCARDTYPESIDSTRKEY", joinCardsIds);
                    State.putString("USERCARDTYPESNAMEENSTRKEY", joinCardsNamesEn);
                    State.putString("USERCARDTYPESNAMESTRKEY", joinCardsNames);

                    // A top id is stored only when the split gave exactly two parts. "A||B" alone
                    // gives one part, and more than one marker gives three or more; both store an
                    // empty top id.
                    if (cardTypeIdArray.length == 2) {
                        State.putString("USERTOPCARDTYPESIDSTRKEY", cardTypeIdArray[1]);
                    } else {
                        State.putString("USERTOPCARDTYPESIDSTRKEY", "");
                    }

                    getUserSig(userId);
                } else { //没有被选中

                    String LOCALCARDTYPESIDSTR =
                        State.getString("LOCALCARDTYPESIDSTRKEY"); //这里的key应该是登陆之前的选中卡片。
                    String LOCALCARDTYPESNAMEENSTR =
                        State.getString("LOCALCARDTYPESNAMEENSTRKEY");
                    String LOCALCARDTYPESNAMESTR =
                        State.getString("LOCALCARDTYPESNAMESTRKEY");

                    // Copies the pre-login selection to the user keys unchanged.
                    State.putString("USERCARDTYPESIDSTRKEY", LOCALCARDTYPESIDSTR);
                    State.putString("USERCARDTYPESNAMEENSTRKEY", LOCALCARDTYPESNAMEENSTR);
                    State.putString("USERCARDTYPESNAMESTRKEY", LOCALCARDTYPESNAMESTR);

                    String LOCALTOPCARDTYPESIDSTR =
                        State.getString("LOCALTOPCARDTYPESIDSTRKEY");

                    // Rebuilds the server format from the comma list. "A,B" becomes "A||B", and
                    // with top id "C" it becomes "A||B||**||C", the reverse of the split in the
                    // other branch.
                    String joinStr = LOCALCARDTYPESIDSTR.replace(",", "||");

                    if (cc.tools.isEmpty(LOCALTOPCARDTYPESIDSTR)) {
                        State.putString("USERTOPCARDTYPESIDSTRKEY", "");
                    } else {
                        State.putString("USERTOPCARDTYPESIDSTRKEY", LOCALTOPCARDTYPESIDSTR);

                        joinStr =
                            joinStr + "||**||" + LOCALTOPCARDTYPESIDSTR;
                    }


                    Map<String, String> maptemp2 = new ConcurrentSkipListMap<>();
                    maptemp2.put("visitorId", State.getString("VISITORID"));
                    maptemp2.put("defaultGiftcardType", joinStr);

                    // Uploads the selection under the visitor id. Success and failure both
                    // continue to getUserSig, so a failed upload does not stop the login.
                    API.post(805101, maptemp2, new API.WhenDone() {
                        @Override
                        public void onSuccess(String result) {
                            getUserSig(userId);
                        }

                        @Override
                        public void onError(String result) {
                            getUserSig(userId);
                        }
                    });
                }
            }

            @Override
            public void onError(String result) {
                // Re-enables the button so the user can try again.
                loginButton.setEnabled(true);
                cc.toast.errorNetworking();
            }
        });
    }


    /**
     * Fetches the signature that loginToTIMSDK needs for this user id. A network error ends the
     * chain with the button re-enabled.
     */
    private void getUserSig(String userId) {
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("userId", userId);
        API.post(805087, map, new API.WhenDone() {
            @Override
            public void onSuccess(String result) {
                UserSignDataBean suserSignDataBean = JSON.parseObject(result,
                    UserSignDataBean.class);
                loginToTIMSDK(userId, suserSignDataBean.getData().getSign());
            }

            @Override
            public void onError(String result) {
                loginButton.setEnabled(true);
                cc.toast.errorNetworking();
            }
        });
    }

    /**
     * Final step: logs into TRTCCalling with TIM_SDK_APP_ID, the user id and the signature. On
     * error it signs the user out through User.signOut and shows the message. On success it
     * updates local state, sends push settings when supported, reports "loginSuccess" and posts
     * two reload events. Both outcomes re-enable the button.
     */
    private void loginToTIMSDK(String userId, String userSign) {
        TRTCCalling.sharedInstance(mContext).login(TIM_SDK_APP_ID,
            userId, userSign, new TRTCCalling.ActionCallBack() {
                @Override
                public void onError(int code, String msg) {
                    loginButton.setEnabled(true);
                    User.signOut();
                    cc.toast.warn(msg);
                }

                @Override
                public void onSuccess() {
                    loginButton.setEnabled(true);
                    // Only the login number is kept for the prefill in initView.
                    State.putString("UserLoginNumber", inputNumberView.getText().toString());
                    // The password is not kept on the device; one kept by an earlier version is removed.
                    State.removeData("UserLoginPassword");

                    //这里为了防止，登录的人变化导致的chatnote显示错误
                    String CHATNOTEISSHOWSTR =
                        State.getString("CHATNOTEISSHOW");
                    // Ties CHATNOTEISSHOW to one account. An empty value becomes "0". A "1" saved
                    // for a different login number is reset to "0", and its owner is cleared. A
                    // "1" with no saved owner is left as it is.
                    if (cc.tools.isEmpty(CHATNOTEISSHOWSTR)) {
                        State.putString("CHATNOTEISSHOW", "0");
                    } else {
                        if ("1".equals(CHATNOTEISSHOWSTR)) {
                            String CHATNOTEISSHOWUSERSTR =
                                State.getString("CHATNOTEISSHOWUSER");
                            if (cc.tools.notBlank(CHATNOTEISSHOWUSERSTR)) {
                                if (!inputNumberView.getText().toString().equals(
                                    CHATNOTEISSHOWUSERSTR)) {

                                    State.putString("CHATNOTEISSHOW", "0");
                                    State.removeData("CHATNOTEISSHOWUSER");
                                }
                            }
                        }
                    }

                    // The token upload and the notification setting are posted only when a push
                    // token exists, and both posts pass no callback. The setting uses type "2"
                    // with "1" when notifications are enabled and "0" otherwise. "loginSuccess" is
                    // reported in every case.
                    if (BrandUtil.isGoogleServiceSupport()) {
                        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
                        // 获取token + 将token通知后台
                        String tcmToken =
                            ThirdPushTokenMgr.getInstance().getThirdPushToken();
                        if (cc.tools.notBlank(tcmToken)) {
                            Map<String, String> map = new ConcurrentSkipListMap<>();
                            map.put("firebaseToken", tcmToken);

                            API.post(805143, map);

                            Map<String, String> settingMap =
                                new ConcurrentSkipListMap<>();
                            settingMap.put("type", "2");
                            if (TBTools.isNotificationEnabled(mContext)) {
                                settingMap.put("setting", "1");
                            } else {
                                settingMap.put("setting", "0");
                            }
                            API.post(808954, settingMap);
                        }
                        myListener.sendLoginContent("loginSuccess");
                    } else {
                        myListener.sendLoginContent("loginSuccess");
                    }

                    // Both reload events are posted after the host has received "loginSuccess".
                    EventBus.getDefault().post(MessageWrap.getInstance("homeFragmentViewNeedReload"));
                    EventBus.getDefault().post(MessageWrap.getInstance("lastUserMsgNeedReload"));
                }
            });
    }

    //登录页面回调接口
    public interface MyListener {
        /**
         * 数据返回接口
         */
        void sendLoginContent(String loginContent);
    }

}
