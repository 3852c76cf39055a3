/*
 * Adds, edits or deletes one collection account made of a payment type, an account number, a
 * holder name and a default flag. Callers pass the title, the record to edit, a fixed payment
 * method and the card type through static fields, which onCreate reads and onDestroy partly
 * clears. Tapping the type row loads a list from the server and opens ChooseBankDialog. Typing an
 * account number of eight or more characters asks the server for the holder name, which may then
 * fill and lock the name field. Submitting posts the form; when the reply asks for confirmation,
 * ConfirmBankMsgDialog opens and onActivityResult resends the kept parameters once the user
 * confirms.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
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
import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.dialog.ChooseBankDialog;
import com.garmetro.tbay.dialog.ConfirmBankMsgDialog;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.SellOtcDetailDataBean;
import com.garmetro.tbay.userCenter.bean.AddBankMsgDataBean;
import com.garmetro.tbay.userCenter.bean.CheckBankNameAndAccountBean;
import com.garmetro.tbay.userCenter.bean.CollectionAccountListDataBean;
import com.garmetro.tbay.userCenter.bean.ConfirmBankMsgDataBean;
import com.garmetro.tbay.userCenter.bean.OnlineWalletTypeDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.suke.widget.SwitchButton;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class EditBankAccountActivity extends AppCompatPage {
    /**
     * Set to this in onCreate and used as the Context for resources and intents inside listeners
     * and server callbacks.
     */
    private Activity mContext;
    /**
     * Static: onCreate copies it into the action bar title, so it only takes effect if assigned
     * before the activity is created.
     */
    public static String titleString;//标题栏文字
    private EditText inputRealName;//真实姓名
    private EditText inputAccount;//银行卡账号
    private TextView typeTextView;//所点击的类型
    /**
     * Code of the selected payment type; null until a type is picked or loaded from dataModel.
     * Both the holder lookup and the submit button refuse to proceed while it is empty.
     */
    private String typeCode;
    private TextView errorMsgView;//提示语
    private CardView typeItem;//选择类型
    /**
     * Submit control; disabled from the moment a submit is sent until the flow reaches an answer.
     */
    private TextView addButton;//添加 /编辑
    /**
     * Sent as "defaultSet"; starts at "1", follows the switch, and is overwritten from dataModel
     * in edit mode.
     */
    private String defaultStatus;//0 是非默认 1是默认

    /**
     * Non-null means edit mode: onCreate fills the form from it, submit posts with request code
     * 806546 plus its id, and the delete button appears when its id is above zero. Cleared in
     * onDestroy.
     */
    public static CollectionAccountListDataBean.DataBean.ListBean dataModel;//编辑银行卡的时候使用
    /**
     * When set, the payment type is fixed: its name is shown, taps on the type row are ignored,
     * and submit sends its code instead of typeCode. Cleared in onDestroy.
     */
    public static SellOtcDetailDataBean.DataBean.PaymentListBean paymentDataModel;
    /**
     * Parameters of the last submit, kept so the same request can be resent from onActivityResult
     * after the confirm dialog returns; the confirmation path first replaces its realName with the
     * server's name.
     */
    private Map<String, String> paramDict;

    /**
     * Sent as "type" when loading the type list; while it is null a tap on the type row does
     * nothing.
     */
    public static String cardTypeString;//卡片类型

    /**
     * List from the last type load; onActivityResult searches it for the code returned by
     * ChooseBankDialog and returns early while it is null.
     */
    private OnlineWalletTypeDataBean onlineWalletTypeDataBean;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 66 means the user confirmed: paramDict, now holding the server's holder name, is
        // posted again. The request code is chosen by whether dataModel is set, exactly as on
        // submit, so a new account and an edit each resend to the code they first used.
        if (requestCode == 66 && resultCode == 66) {

            if (dataModel == null) {
                API.post(806545, paramDict, new API.WhenDone() {
                    @Override
                    public void onSuccess(String success) {

                        ErrorDataBean bean = JSON.parseObject(success, ErrorDataBean.class);
                        if (bean.valid()) {
                            addButton.setEnabled(true);
                            cc.toast.success("Add successfully");

                            // Waits two seconds so the toast stays visible, then returns result 5
                            // with "str" set to "Success" and closes with the exit animation.
                            new Handler().postDelayed(() -> {

                                setResult(5, (new Intent()).putExtra("str", "Success"));
                                finish();
                                overridePendingTransition(0, R.anim.left_out);

                            }, 2000);


                        } else {
                            addButton.setEnabled(true);
                            cc.toast.error(bean.getErrorInfo());
                        }
                    }

                    @Override
                    public void onError(String error) {

                        addButton.setEnabled(true);
                        cc.toast.errorNetworking();
                    }
                });

            } else {
                API.post(806546, paramDict, new API.WhenDone() {
                    @Override
                    public void onSuccess(String success) {
                        ErrorDataBean bean = JSON.parseObject(success, ErrorDataBean.class);
                        if (bean.valid()) {

                            addButton.setEnabled(true);
                            cc.toast.success("Edit successfully");

                            // Same two-second delay and result 5 as the add path, so the caller
                            // sees no difference between an add and an edit.
                            new Handler().postDelayed(() -> {

                                setResult(5, (new Intent()).putExtra("str", "Success"));
                                finish();
                                overridePendingTransition(0, R.anim.left_out);

                            }, 2000);


                        } else {
                            addButton.setEnabled(true);
                            cc.toast.error(bean.getErrorInfo());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        addButton.setEnabled(true);
                        cc.toast.errorNetworking();
                    }
                });

            }
        } else if (requestCode == 66) {
            // Any other result for request 66 means the dialog closed without confirming; the
            // button, disabled since submit, is enabled again.
            addButton.setEnabled(true);
        }else if (requestCode == 888 && resultCode == 888) {

            // A chooser closed without data leaves the current selection untouched.
            if (data == null) {
                return;
            }

            String codeString = data.getStringExtra("codeString");

            // An empty or missing code also leaves the selection as it was.
            if (codeString != null && codeString.length() > 0) {

                if (onlineWalletTypeDataBean == null) {
                    return;
                }
                if (onlineWalletTypeDataBean.getData() == null) {
                    return;
                }

                // Matches the returned code against the loaded list. The loop does not stop at a
                // match, so if codes repeat, each match is applied in turn and the last one stays.
                for (int i = 0; i < onlineWalletTypeDataBean.getData().size(); i++) {
                    OnlineWalletTypeDataBean.DataBean dataBean = onlineWalletTypeDataBean.getData().get(i);
                    if (dataBean.getCode().equals(codeString)) {

                        typeTextView.setText(dataBean.getNameEn());
                        typeTextView.setTextColor(mContext.getResources().getColor(R.color.kTBV2BlackColor, null));
                        typeCode = dataBean.getCode();

                        // The type changed, so a number already typed is checked again under the
                        // new type: eight or more characters trigger the lookup, while shorter
                        // input or the "Other" type just hides the error and unlocks the name
                        // field.
                        if (typeTextView.getText() != null && typeTextView.getText().length() > 0 && !typeTextView.getText().equals("Other")) {
                            if (inputAccount.getText() != null && inputAccount.getText().toString().length() >= 8) {
                                checkTheBankNameAndBankAccount(inputAccount.getText().toString());
                            } else {
                                errorMsgView.setVisibility(View.GONE);
                                inputRealName.setTextColor(mContext.getResources().getColor(R.color.kTBV2BlackColor, null));
                                inputRealName.setEnabled(true);
                            }
                        } else {
                            errorMsgView.setVisibility(View.GONE);
                            inputRealName.setTextColor(mContext.getResources().getColor(R.color.kTBV2BlackColor, null));
                            inputRealName.setEnabled(true);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_and_and_edit_bank_account);

        mContext = this;

        Window window = getWindow();
        // Paints a white status bar; SYSTEM_UI_FLAG_LIGHT_STATUS_BAR switches its icons to dark so
        // they stay visible on white.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_v2_layout);
            actionBar.setElevation(0);

            TextView titleTextView = actionBar.getCustomView().findViewById(R.id.bar_text);
            titleTextView.setText(titleString);


            Button backButton = actionBar.getCustomView().findViewById(R.id.bar_btn);
            // Back closes without setting a result.
            backButton.setOnClickListener((View view) -> {
                finish();
                overridePendingTransition(0, R.anim.left_out);
            });

            // Delete appears only for a stored record, that is, one whose id is above zero.
            if (dataModel != null && dataModel.getId() > 0) {
                ImageView rightButton = actionBar.getCustomView().findViewById(R.id.right_bar_btn);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.address_delete_icon, null));
                rightButton.setOnClickListener((View view) -> {

                    // ConcurrentSkipListMap keeps its keys sorted, so parameters reach API.post in
                    // key order; every request here builds the same map type.
                    Map<String, String> dict = new ConcurrentSkipListMap<String, String>();
                    dict.put("id", String.valueOf(dataModel.getId()));
                    // Posts only the id; a valid reply shows the toast, waits two seconds and
                    // returns result 5, the same result a successful save returns.
                    API.post(806541, dict, new API.WhenDone() {
                        @Override
                        public void onSuccess(String Data) {

                            ErrorDataBean bean = JSON.parseObject(Data, ErrorDataBean.class);
                            if (bean.valid()) {

                                cc.toast.success(mContext.getResources().getString(R.string.OTCDeleteTitleKey) + mContext.getResources().getString(R.string.OTCSuccessfullyTitleKey));

                                new Handler().postDelayed(() -> {

                                    setResult(5, (new Intent()).putExtra("str", "Success"));
                                    finish();
                                    overridePendingTransition(0, R.anim.left_out);

                                }, 2000);


                            } else {
                                cc.toast.error(bean.getErrorInfo());
                            }
                        }

                        @Override
                        public void onError(String error) {

                            cc.toast.errorNetworking();
                        }
                    });
                });


            }
        }


        inputRealName = findViewById(R.id.input_real_name_view);

        inputAccount = findViewById(R.id.input_account_view);

        typeTextView = findViewById(R.id.type_value_title);

        errorMsgView = findViewById(R.id.error_msg_view);

        typeItem = findViewById(R.id.type_item);

        ImageView arrowImage2 = findViewById(R.id.arrow_image2);

        addButton = findViewById(R.id.add_label);

        SwitchButton switchButton = findViewById(R.id.switch_button);


        inputRealName.setHint(mContext.getResources().getString(R.string.OTCPleaseEnterTitleKey) + " " + mContext.getResources().getString(R.string.OTCRealNameTitleKey));
        inputAccount.setHint(mContext.getResources().getString(R.string.OTCPleaseEnterTitleKey) + " " + mContext.getResources().getString(R.string.OTCAccountNumberTitleKey));
        typeTextView.setText(mContext.getResources().getString(R.string.OTCPleaseSelectTitleKey) + " " + mContext.getResources().getString(R.string.OTCBankTitleKey));

        // A new account starts as default; the switch listener then keeps defaultStatus at "1"
        // when checked and "0" when not.
        defaultStatus = "1";
        switchButton.setChecked(true);
        boolean iscCchecked = switchButton.isChecked();
        switchButton.setShadowEffect(true);
        switchButton.setOnCheckedChangeListener((view, isOpenDetailed) -> {
            if (isOpenDetailed) {
                defaultStatus = "1";
            } else {
                defaultStatus = "0";
            }
        });

        addListener();

        // typeCode is set before the account text, so with a stored number of eight or more
        // characters and a type other than "Other", the holder lookup runs as soon as the screen
        // opens. Example: a stored number 0123456789 under a bank type posts to 806553
        // immediately.
        if (dataModel != null) {
            String bankName = dataModel.getPaymentNameEn();
            typeCode = dataModel.getPaymentCode();
            typeTextView.setText(bankName);
            typeTextView.setTextColor(mContext.getResources().getColor(R.color.kTBV2BlackColor, null));
            inputRealName.setText(dataModel.getRealName());
            inputAccount.setText(dataModel.getAccountNumber());
            addButton.setText(mContext.getResources().getString(R.string.OTCModifyTitleKey));

            // A missing or "0" flag counts as not default. defaultStatus is assigned directly, so
            // it holds whether or not setChecked fires the listener.
            if (dataModel.getDefaultSet() == null || dataModel.getDefaultSet().equals("0")) {
                switchButton.setChecked(false);
                boolean iscChecked = switchButton.isChecked();
                defaultStatus = "0";
            } else {
                switchButton.setChecked(true);
                boolean iscChecked = switchButton.isChecked();
                defaultStatus = "1";
            }
        }

        // A fixed payment method only sets the shown name and hides the arrow; typeCode is left
        // alone, so the text watcher skips the holder lookup unless dataModel also supplied a
        // code.
        if (paymentDataModel != null) {
            arrowImage2.setVisibility(View.INVISIBLE);
            typeTextView.setText(paymentDataModel.getNameEn());
            typeTextView.setTextColor(mContext.getResources().getColor(R.color.kTBV2BlackColor, null));
        }
    }


    @Override
    protected void onDestroy() {
        // The record and fixed method are static and outlive this instance; clearing them makes
        // the next launch start in add mode unless the caller sets them again.
        super.onDestroy();

        this.addButton.setEnabled(true);

        this.typeCode = null;
        this.dataModel = null;
        this.paymentDataModel = null;
    }

    // 返回指示 - 是否应该隐藏键盘
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // 焦点在EditText上时，点击位置在其外部才隐藏
        if (v instanceof EditText) {
            // The view's position in the window gives its box, and a touch on or beyond any edge
            // counts as outside. Example: a field at left 40 with width 200 has right 240, so x
            // 240 hides the keyboard and x 239 does not. A focus that is null or not an EditText
            // returns false, so hideKeyboard is never reached with a null view.
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return event.getX() <= left || event.getX() >= right
                    || event.getY() <= top || event.getY() >= bottom;
        }
        // 否则不隐藏
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the first touch of a gesture is checked, and the event is always passed on to super
        // so taps still reach their views.
        if (event.getAction() == MotionEvent.ACTION_DOWN) { // 点击
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, event)) { // 点击EditText外部时
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void hideKeyboard(IBinder token) {
        // A view detached from its window has no token; then nothing is hidden.
        if (token != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Asks the server for the holder name of an account under the current typeCode. A reply is
     * dropped unless the account field still holds the text that was sent, so a slow reply cannot
     * overwrite newer input. Example: typing 12345678 and then 123456789 sends two requests; if
     * the reply for 12345678 arrives after the ninth digit, it is ignored.
     */
    private void checkTheBankNameAndBankAccount(String textString) {


        Map<String, String> dict = new ConcurrentSkipListMap<String, String>();
        dict.put("accountNumber", textString);
        dict.put("paymentCode", typeCode);
        API.post(806553, dict, new API.WhenDone() {
            @Override
            public void onSuccess(String success) {

                if (textString.equals(inputAccount.getText().toString())) {
                    ErrorDataBean bean = JSON.parseObject(success, ErrorDataBean.class);
                    if (bean.valid()) {

                        // The same reply is parsed a second time, now as the typed bean that
                        // carries the name.
                        CheckBankNameAndAccountBean checkBankNameAndAccountBean = JSON.parseObject(success, CheckBankNameAndAccountBean.class);
                        if (checkBankNameAndAccountBean != null && checkBankNameAndAccountBean.getData() != null) {
                            // A returned name replaces the field, locks it and shows it in
                            // kTitleMINDarkColor; no name clears the field and leaves it editable.
                            if (checkBankNameAndAccountBean.getData().getRealName() != null && checkBankNameAndAccountBean.getData().getRealName().length() > 0) {
                                inputRealName.setText("");
                                inputRealName.setText(checkBankNameAndAccountBean.getData().getRealName());
                                inputRealName.setTextColor(mContext.getResources().getColor(R.color.kTitleMINDarkColor, null));
                                inputRealName.setEnabled(false);
                                errorMsgView.setVisibility(View.GONE);
                            } else {
                                errorMsgView.setVisibility(View.GONE);
                                inputRealName.setText("");
                                inputRealName.setTextColor(mContext.getResources().getColor(R.color.kTBV2BlackColor, null));
                                inputRealName.setEnabled(true);
                            }
                        } else {
                            errorMsgView.setVisibility(View.GONE);
                            inputRealName.setText("");
                            inputRealName.setTextColor(mContext.getResources().getColor(R.color.kTBV2BlackColor, null));
                            inputRealName.setEnabled(true);
                        }
                    } else {
                        // An invalid reply shows the server's error text and lets the user type
                        // the name by hand.
                        errorMsgView.setVisibility(View.VISIBLE);
                        errorMsgView.setText(bean.getErrorInfo());
                        inputRealName.setText("");
                        inputRealName.setTextColor(mContext.getResources().getColor(R.color.kTBV2BlackColor, null));
                        inputRealName.setEnabled(true);
                    }
                }


            }

            @Override
            public void onError(String error) {

                // A network failure hides the error line and clears and unlocks the name, again
                // only while the sent text is still current.
                if (textString.equals(inputAccount.getText().toString())) {
                    errorMsgView.setVisibility(View.GONE);
                    inputRealName.setText("");
                    inputRealName.setTextColor(mContext.getResources().getColor(R.color.kTBV2BlackColor, null));
                    inputRealName.setEnabled(true);
                }
            }
        });
    }

    /**
     * Wires the account field, the type row and the submit button; called once from onCreate.
     */
    private void addListener() {
        inputAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field returns at once, leaving the error line and name field as the
                // last check left them.
                String textString = editable.toString();
                if (textString.length() == 0) {
                    return;
                }

                // Without a type code, or with the "Other" type, no lookup is made and the name
                // stays editable.
                if (typeCode == null || typeCode.length() <= 0) {
                    errorMsgView.setVisibility(View.GONE);
                    inputRealName.setTextColor(mContext.getResources().getColor(R.color.kTBV2BlackColor, null));
                    inputRealName.setEnabled(true);
                    return;
                }

                if (typeTextView.getText() == null || typeTextView.getText().length() <= 0 || typeTextView.getText().equals("Other")) {
                    errorMsgView.setVisibility(View.GONE);
                    inputRealName.setTextColor(mContext.getResources().getColor(R.color.kTBV2BlackColor, null));
                    inputRealName.setEnabled(true);
                    return;
                }

                // Eight characters is the minimum for a lookup: at seven the name is unlocked, the
                // eighth sends a request, and every further keystroke sends another.
                if (textString.length() >= 8) {
                    checkTheBankNameAndBankAccount(textString);
                } else {
                    errorMsgView.setVisibility(View.GONE);
                    inputRealName.setTextColor(mContext.getResources().getColor(R.color.kTBV2BlackColor, null));
                    inputRealName.setEnabled(true);
                }
            }
        });


        typeItem.setOnClickListener((View view) -> {

            // A fixed payment method or a missing card type leaves the type row inert.
            if (paymentDataModel != null) {
                return;
            }

            if (cardTypeString == null) {
                return;
            }

            Map<String, String> data = new ConcurrentSkipListMap<String, String>();
            data.put("type", cardTypeString);
            // The currency comes from the stored user default and falls back to "NGN" when missing
            // or empty.
            String currencyString = State.getString("USERDEFAULTCURRENCYKEY");
            if (currencyString == null || currencyString.isEmpty()) {
                currencyString = "NGN";
            }
            data.put("currency", currencyString);
            API.post(625353, data, new API.WhenDone() {
                @Override
                public void onSuccess(String Data) {

                    ErrorDataBean bean = JSON.parseObject(Data, ErrorDataBean.class);
                    if (bean.valid()) {
                        // Kept in the field because onActivityResult needs the same list to
                        // resolve the code that ChooseBankDialog returns; it also reaches the
                        // dialog through its static field before the launch.
                        onlineWalletTypeDataBean = JSON.parseObject(Data, OnlineWalletTypeDataBean.class);
                        if (onlineWalletTypeDataBean == null) {
                            return;
                        }
                        if (onlineWalletTypeDataBean.getData() == null) {
                            return;
                        }

                        Intent intent = new Intent(mContext, ChooseBankDialog.class);
                        ChooseBankDialog.onlineWalletTypeDataBean = onlineWalletTypeDataBean;
                        startActivityForResult(intent, 888);

                    } else {
                        cc.toast.error(bean.getErrorInfo());
                    }
                }

                @Override
                public void onError(String error) {

                    // Unlike the other requests, a failure here shows the networkErrorTitleKey
                    // string.
                    cc.toast.error(mContext.getResources().getString(R.string.networkErrorTitleKey));
                }
            });
        });

        addButton.setOnClickListener((View view) -> {
            // Checks run in order: payment code, account number, holder name; the first failure
            // shows a message and sends nothing.
            Map<String, String> tempDict = new ConcurrentSkipListMap<String, String>();

            if (paymentDataModel != null) {
                tempDict.put("paymentCode", paymentDataModel.getCode());
            } else {
                if (typeCode == null || typeCode.length() == 0) {
                    cc.toast.error(mContext.getResources().getString(R.string.OTCPleaseSelectTitleKey) + " Bank");
                    return;
                }
                tempDict.put("paymentCode", typeCode);
            }
            if (inputAccount.getText().toString().length() == 0) {
                cc.toast.error(mContext.getResources().getString(R.string.OTCPleaseEnterTitleKey) + " " + mContext.getResources().getString(R.string.OTCAccountNumberTitleKey));
                return;
            }
            if (inputRealName.getText().toString().length() == 0) {
                cc.toast.error(mContext.getResources().getString(R.string.OTCPleaseEnterTitleKey) + " " + mContext.getResources().getString(R.string.OTCRealNameTitleKey));
                return;
            }

            tempDict.put("accountNumber", inputAccount.getText().toString());
            tempDict.put("realName", inputRealName.getText().toString());
            tempDict.put("defaultSet", defaultStatus);

            // Disabled to block double submits. It is re-enabled on every reply, except when the
            // confirm dialog opens: then it stays disabled until the resent request answers or
            // the dialog is closed without confirming.
            addButton.setEnabled(false);

            // No dataModel means a new account posted to 806545; otherwise the record's id is
            // added and 806546 is used.
            if (dataModel == null) {

                // Kept so the confirm path can resend exactly these values.
                paramDict = tempDict;
                API.post(806545, tempDict, new API.WhenDone() {
                    @Override
                    public void onSuccess(String Data) {

                        ErrorDataBean bean = JSON.parseObject(Data, ErrorDataBean.class);
                        if (bean.valid()) {
                            AddBankMsgDataBean addBankMsgDataBean = JSON.parseObject(Data, AddBankMsgDataBean.class);
                            // Type "0" means the server asks for confirmation: its name replaces
                            // the typed one in paramDict, and the dialog shows the bank, the
                            // number, the typed name and the server name together, returning as
                            // request 66. Any other type is treated as saved.
                            if (addBankMsgDataBean.getData().getErrorMessageType().equals("0")) {
                                paramDict.put("realName", addBankMsgDataBean.getData().getRealname());
                                ConfirmBankMsgDataBean confirmBankMsgDataBean = new ConfirmBankMsgDataBean();
                                confirmBankMsgDataBean.setBankStr(typeTextView.getText().toString());
                                confirmBankMsgDataBean.setAccountStr(inputAccount.getText().toString());
                                confirmBankMsgDataBean.setInputNameStr(inputRealName.getText().toString());
                                confirmBankMsgDataBean.setRealNameStr(addBankMsgDataBean.getData().getRealname());
                                Intent intent = new Intent(mContext, ConfirmBankMsgDialog.class);
                                ConfirmBankMsgDialog.dataBean = confirmBankMsgDataBean;
                                startActivityForResult(intent, 66);
                            } else {
                                addButton.setEnabled(true);
                                cc.toast.success("Add successfully");

                                new Handler().postDelayed(() -> {

                                    setResult(5, (new Intent()).putExtra("str", "Success"));
                                    finish();
                                    overridePendingTransition(0, R.anim.left_out);

                                }, 2000);
                            }

                        } else {
                            addButton.setEnabled(true);
                            cc.toast.error(bean.getErrorInfo());
                        }
                    }

                    @Override
                    public void onError(String error) {

                        addButton.setEnabled(true);
                        cc.toast.errorNetworking();
                    }
                });

            } else {
                // The id ties the edit to the stored record; everything else matches the add path.
                tempDict.put("id", String.valueOf(dataModel.getId()));

                paramDict = tempDict;
                API.post(806546, tempDict, new API.WhenDone() {
                    @Override
                    public void onSuccess(String Data) {
                        ErrorDataBean bean = JSON.parseObject(Data, ErrorDataBean.class);
                        if (bean.valid()) {

                            AddBankMsgDataBean addBankMsgDataBean = JSON.parseObject(Data, AddBankMsgDataBean.class);
                            // Same confirmation rule as the add path; the resend after
                            // confirmation goes back to 806546.
                            if (addBankMsgDataBean.getData().getErrorMessageType().equals("0")) {
                                paramDict.put("realName", addBankMsgDataBean.getData().getRealname());
                                ConfirmBankMsgDataBean confirmBankMsgDataBean = new ConfirmBankMsgDataBean();
                                confirmBankMsgDataBean.setBankStr(typeTextView.getText().toString());
                                confirmBankMsgDataBean.setAccountStr(inputAccount.getText().toString());
                                confirmBankMsgDataBean.setInputNameStr(inputRealName.getText().toString());
                                confirmBankMsgDataBean.setRealNameStr(addBankMsgDataBean.getData().getRealname());
                                Intent intent = new Intent(mContext, ConfirmBankMsgDialog.class);
                                ConfirmBankMsgDialog.dataBean = confirmBankMsgDataBean;
                                startActivityForResult(intent, 66);
                            } else {
                                addButton.setEnabled(true);
                                cc.toast.success("Edit successfully");

                                new Handler().postDelayed(() -> {

                                    setResult(5, (new Intent()).putExtra("str", "Success"));
                                    finish();
                                    overridePendingTransition(0, R.anim.left_out);

                                }, 2000);
                            }


                        } else {
                            addButton.setEnabled(true);
                            cc.toast.error(bean.getErrorInfo());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        addButton.setEnabled(true);
                        cc.toast.errorNetworking();
                    }
                });

            }
        });
    }


}
