/*
 * Lets the user withdraw digital currency from one of their wallets to an address. The static
 * title, selected wallet and wallet list must be set before the page opens, and they are cleared
 * in onDestroy. The next button validates the form, asks for the trade password, then opens the
 * verification screen with request code 5. That result reaches onActivityResult, which builds
 * withdrawal request 802372 from the form, the stored password and the returned code. A picker
 * switches wallets, and touches outside a focused text field hide the keyboard.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.dialog.VerificationAlertDialog;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;
import com.garmetro.tbay.wallet.bean.WalletRootListDataBean;
import com.hb.dialog.myDialog.MyPwdInputDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class ExtractDigitalCurrencyActivity extends AppCompatPage {

    /**
     * Read by onCreate for the action bar text. Like the two fields below, it is static, so it is
     * shared by every instance and reset in onDestroy.
     */
    public static String titleString;          // 大标題
    /**
     * The wallet currently chosen. When it is null at startup, the first entry of
     * walletListDataArray is used instead.
     */
    public static WalletRootListDataBean.DataBean walletDataModel ;
    public static List<WalletRootListDataBean.DataBean> walletListDataArray;

    private Activity mContext;

    private EditText inputRealName, inputAccount, inputUserName;
    private TextView typeTextView;
    private TextView moneyTextView;
    private TextView feeTextView;

    private OptionsPickerView typePickerView;

    /**
     * Filled by the password dialog and read later in onActivityResult, so it must be set before
     * the verification result arrives.
     */
    private String passwordStr;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 5 is the verification screen started by the next button. Its "code" extra is split
        // on "-": for example, "123456-2" gives smsCaptcha "123456" and smsCaptchaType "2".
        if (requestCode == 5 && resultCode == 5) {
            String codeStr = data.getStringExtra("code");
            String[] codeArray = codeStr.split("-");

            Map<String, String> maps = new ConcurrentSkipListMap<>();
            // The entered amount is scaled by 1e8 before formatting, e.g. 0.5 becomes
            // 50,000,000.0. nextButton has already checked that the field parses as a number.
            double amountDouble = Double.parseDouble(inputAccount.getText().toString()) * 1e8;
            // The request combines the trade password from the dialog, the selected wallet's
            // currency and account number, the scaled amount, the user name, and the address
            // field, which is sent as nickname.
            maps.put("tradePwd", passwordStr);
            maps.put("payCardInfo", walletDataModel.getCurrency());
            maps.put("accountNumber", walletDataModel.getAccountNumber());
            maps.put("amount", TBTools.getMyCoinStringFromDouble(amountDouble));
            maps.put("nickname", inputRealName.getText().toString());
            maps.put("userName", inputUserName.getText().toString());
            maps.put("smsCaptcha", codeArray[0]);
            maps.put("smsCaptchaType", codeArray[1]);

            API.post(802372, maps, new API.WhenDone() {
                @Override
                public void onSuccess(String json) {
                    ErrorDataBean dataModel = JSON.parseObject(json, ErrorDataBean.class);
                    if (dataModel.valid()) {
                        cc.toast.success(mContext.getResources().getString(R.string.OTCSuccessfullyTitleKey));
                        // On success the page finishes after 1500 ms so the success toast can be
                        // seen first; errors keep the page open.
                        new Handler().postDelayed(() -> {
                            ExtractDigitalCurrencyActivity.this.finish();
                            ExtractDigitalCurrencyActivity.this.overridePendingTransition(0, R.anim.left_out);
                        }, 1500);
                    } else {
                        cc.toast.error(dataModel.getErrorInfo());
                    }

                }

                @Override
                public void onError(String error) {
                    cc.toast.errorNetworking();
                }
            });

        } else if (requestCode == 4 && resultCode == 4) {
            // Code 4 returns an address that fills the address field and refreshes the fee label.
            String addresString = data.getStringExtra("address");
            inputRealName.setText(addresString);
            toCalculationOfServiceCharge();
        }else if (requestCode == 66 && resultCode == 66) {
            // Code 66 opens the OTC sell detail page with the slide-in animation.
            Intent intent = new Intent(mContext, SellOtcDetailActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.left_in, 0);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extract_digital_currency);

        mContext = this;

        // The title comes from titleString, the left button closes the page, and the right icon
        // opens the extraction records page.
        ActionBar actionBar = this.getSupportActionBar();
        if (null != actionBar) {
            // 显示自定义actionBar的内容 , 隐藏其他类型的内容
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // 设置自定义的 ActionBar 布局
            actionBar.setCustomView(R.layout.actionbar_layout);

            View actionBarView = actionBar.getCustomView();
            TextView actionBarTextView = actionBarView.findViewById(R.id.bar_text);
            actionBarTextView.setText(titleString);
            Button backBtn = actionBarView.findViewById(R.id.bar_btn);
            backBtn.setOnClickListener(view -> {
                this.finish();
                this.overridePendingTransition(0, R.anim.left_out);
            });

            ImageView rightBarBtn = actionBarView.findViewById(R.id.right_bar_btn);
            rightBarBtn.setVisibility(View.VISIBLE);
            rightBarBtn.setImageDrawable(mContext.getDrawable(R.drawable.record_bar_icon));
            rightBarBtn.setOnClickListener(view -> {
                Intent intent = new Intent(mContext, ExtractRecordsActivity.class);//提币记录页
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, 0);
            });
        }

        inputRealName = findViewById(R.id.input_real_name_view);
        inputAccount = findViewById(R.id.input_account_view);
        inputUserName = findViewById(R.id.input_user_name_view);
        typeTextView = findViewById(R.id.type_value_title);

        CardView bankItem = findViewById(R.id.type_item);
        feeTextView = findViewById(R.id.bottom_title);
        moneyTextView = findViewById(R.id.money_value_title);
        TextView nextButton = findViewById(R.id.add_label);


        // With no wallet preselected, the first list entry is used. A null or empty list throws;
        // the exception is caught and logged, leaving the labels unfilled.
        if (walletDataModel == null) {
            try {
                walletDataModel = walletListDataArray.get(0);
                reloadUIWithData(walletDataModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            reloadUIWithData(walletDataModel);
        }

        bankItem.setOnClickListener(v -> {
            String confirmString = mContext.getResources().getString(R.string.confirmButtonTitleKey);
            String cancelString = mContext.getResources().getString(R.string.cancelButtonTitleKey);

            List<String> resultArray = new ArrayList<>();
            // Picker rows are the currency names in list order, so the chosen index options1 maps
            // straight back to walletListDataArray.
            for (int i = 0; i < walletListDataArray.size(); i++) {
                resultArray.add(walletListDataArray.get(i).getCurrency());
            }

            // The picker is rebuilt on every tap so it reflects the current list, and
            // setSelectOptions(0) makes it open at the first row.
            typePickerView = new OptionsPickerBuilder(this, (options1, options2, options3, v1) -> {
                walletDataModel = walletListDataArray.get(options1);
                reloadUIWithData(walletDataModel);
            })
                    .setDecorView(findViewById(R.id.activity_sell_otc))
                    .setCancelText(cancelString)
                    .setCancelColor(getResources().getColor(R.color.kTitleLightColor))
                    .setSubmitText(confirmString)
                    .setSubmitColor(getResources().getColor(R.color.kTBMainColor))
                    .setContentTextSize(16)
                    .setTextColorCenter(getResources().getColor(R.color.kTBMainColor))
                    .setLineSpacingMultiplier(2.2f)
                    .setDividerColor(getResources().getColor(R.color.kLineColor))
                    .setSelectOptions(0)
                    .build();
            typePickerView.setPicker(resultArray);
            typePickerView.show();
        });

        nextButton.setOnClickListener(v -> {
            // Checks run in order and stop at the first failure: address, user name, amount
            // present, then amount parses as a double. For example, "1.5" passes while "1,5"
            // fails.
            if (inputRealName.getText().toString().length() == 0) {
                cc.toast.warn(mContext.getResources().getString(R.string.walletEnterOrScanTheAddressTitleKey));
                return;
            }

            if (inputUserName.getText().toString().length() == 0) {
                cc.toast.warn(mContext.getResources().getString(R.string.mySetTradePw2TitleKey));
                return;
            }

            if (inputAccount.getText().toString().length() == 0) {
                cc.toast.warn(mContext.getResources().getString(R.string.walletEnterTheNumberTitleKey));
                return;
            }

            try {
                Double.parseDouble(inputAccount.getText().toString());
            } catch (NumberFormatException e) {
                cc.toast.warn(mContext.getResources().getString(R.string.walletEnterTheNumberTitleKey));
                return;
            }

            // With a trade password set, the dialog collects it and chains into verification.
            // Otherwise the user is sent to set one first, and the withdrawal does not continue
            // from here.
            if (State.getBool("USERISSETTRADEPASSWORDKEY")) { // 设置了交易密码
                MyPwdInputDialog pwdDialog = new MyPwdInputDialog(mContext).builder()
                        .setTitle(mContext.getResources().getString(R.string.myEnterTransactionPasswordTitleKey));
                pwdDialog.setPasswordListener(passwordStr -> {
                    this.passwordStr = passwordStr;
                    pwdDialog.dismiss();
                    // Request code 5 ties this launch to the withdrawal branch of
                    // onActivityResult.
                    startActivityForResult(new Intent(getBaseContext(), VerificationAlertDialog.class), 5);
                });
                pwdDialog.show();
            } else { // 没有设置交易密码
                Intent intent = new Intent(getBaseContext(), SetTradePasswordActivity.class);
                // The title is passed through a static field on the target activity rather than
                // through the intent.
                SetTradePasswordActivity.titleStr = "Set Transaction Password";
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, 0);
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the statics stops a later opening from reusing this page's wallet and title.
        titleString = null;          // 大标題
        walletDataModel = null;
        walletListDataArray = null;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on to super so the touched
        // view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    private void reloadUIWithData(WalletRootListDataBean.DataBean walletItem) {
        typeTextView.setText(walletItem.getCurrency());
        // The available balance is amount minus frozenAmount; for example, 10 − 2.5 gives 7.5
        // before TBTools formats it. The fee is always shown as 0 in the wallet's currency.
        moneyTextView.setText(TBTools.getCoinStringFromDouble(walletItem.getAmount() - walletItem.getFrozenAmount()));
        feeTextView.setText(mContext.getResources().getString(R.string.walletServiceChargeTitleKey) + ": 0 " + walletDataModel.getCurrency());

    }


    private void toCalculationOfServiceCharge() {
        // Rebuilds the fee text the same way as reloadUIWithData, still showing 0.
        feeTextView.setText(mContext.getResources().getString(R.string.walletServiceChargeTitleKey) + ": 0 " + walletDataModel.getCurrency());
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent ev) {
        // Returns true only when the focused view is an EditText and the touch falls outside its
        // bounds in the window. For example, with left 100 and width 200, x 150 is inside and
        // keeps the keyboard, while x 350 hides it. The strict comparisons treat a touch exactly
        // on an edge as outside.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (ev.getX() > left
                    && ev.getX() < right
                    && ev.getY() > top
                    && ev.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token means there is no window to hide the keyboard for. HIDE_NOT_ALWAYS leaves a
        // keyboard that was forced open.
        if (token != null) {
            InputMethodManager imm =
                    (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
