/*
 * Shows a Points transfer form for the contact held in the static conversationListDataBean, which
 * callers must set before starting this activity. onCreate styles the bars, binds the views, wires
 * the confirm label and then calls loadData, which shows the contact's avatar and name and asks
 * the server for the user's spendable Points balance. Tapping confirm opens a transaction-password
 * dialog. Its callback builds the transfer request, posts it, reports the outcome in a toast and,
 * on success, closes the page. dispatchTouchEvent hides the soft keyboard when a tap lands outside
 * the focused text field.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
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

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.garmetro.tbay.CommonUtils2;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.message.bean.ConversationListDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;
import com.garmetro.tbay.utils.UIUtils;
import com.garmetro.tbay.wallet.bean.WalletRootListDataBean;
import com.hb.dialog.myDialog.MyPwdInputDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class TransferAccountsActivity extends AppCompatPage {

    private Activity mContext;

    private TextView sureLabel;
    private EditText inputMoneyView;
    private EditText inputDescView;

    private ImageView userIcon;
    private TextView userNameLabel;
    private TextView canUseMoneyLabel;
    /**
     * Filled from the wallet response in loadData; only its first entry is read, to compute the
     * available balance.
     */
    private List<WalletRootListDataBean.DataBean> listDataArray;

    /**
     * Read by loadData and by the password callback, so it must be non-null before onCreate runs.
     */
    public static ConversationListDataBean conversationListDataBean;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // White status bar with dark status bar icons
        Window windowTran = this.getWindow();
        // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, and the
        // light-status-bar flag darkens the icons so they stay readable on white.
        windowTran.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        windowTran.setStatusBarColor(Color.WHITE);
        windowTran.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        this.setContentView(R.layout.activity_transfer_accounts);
        mContext = this;

        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            // Showing only the custom view replaces the default title with actionbar_v2_layout,
            // whose button and text are filled next.
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            mActionBar.setCustomView(R.layout.actionbar_v2_layout);
            mActionBar.setElevation(0);
            final View customNav = mActionBar.getCustomView();
            final Button btn = customNav.findViewById(R.id.bar_btn);
            final TextView titleText = customNav.findViewById(R.id.bar_text);
            Resources resource = titleText.getResources();
            String con = resource.getString(R.string.walletTransferAccounts1TitleKey);
            titleText.setText(con);
            btn.setOnClickListener(view -> {
                finish();
                // No enter animation for the page revealed underneath; this page leaves with
                // left_out.
                overridePendingTransition(0, R.anim.left_out );
            });
        }

        userIcon = findViewById(R.id.user_icon);
        userNameLabel = findViewById(R.id.detail_title_label);
        canUseMoneyLabel = findViewById(R.id.can_use_money_label);
        sureLabel = findViewById(R.id.sure_label);
        inputMoneyView = findViewById(R.id.input_money_view);
        inputDescView = findViewById(R.id.input_desc_view);

        // Listeners are attached before loadData, whose server reply arrives later and only fills
        // the labels.
        addListener();

        loadData();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked, and the event is always passed on to super
        // so the tapped view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void addListener() {

        sureLabel.setOnClickListener(v -> {
            // An empty amount ignores the tap; non-numeric text is caught later, inside the
            // password callback.
            if (inputMoneyView.getText().toString().length() == 0) {
                return;
            }
            final MyPwdInputDialog pwdDialog = new MyPwdInputDialog(mContext).builder()
                    .setTitle(mContext.getResources().getString(R.string.myEnterTransactionPasswordTitleKey));
            pwdDialog.setPasswordListener(psw -> {
                // The sorted map keeps keys in natural order: amount, applyNote, toUserId,
                // tradePwd.
                Map<String, String> infoDic = new ConcurrentSkipListMap<>();
                infoDic.put("tradePwd", psw);
                // The recipient id is the second "_"-separated part of the conversation id, e.g.
                // "12_34" gives "34".
                String toUserId = TransferAccountsActivity.conversationListDataBean.getConvId().split("_")[1];
                infoDic.put("toUserId", toUserId);
                // The note is sent only when the user typed one.
                if (inputDescView.getText().toString().length() > 0) {
                    infoDic.put("applyNote", inputDescView.getText().toString());
                }

                double tmpAmountD;
                try {
                    // The typed amount is multiplied by 100000000 before formatting, e.g. "1.5"
                    // becomes 150000000.0. If parsing fails, the dialog closes without sending
                    // anything.
                    tmpAmountD = Double.parseDouble(inputMoneyView.getText().toString()) * 100000000;
                } catch (NumberFormatException e) {
                    pwdDialog.dismiss();
                    return;
                }
                String tmpAmount = TBTools.getMyCoinStringFromDouble(tmpAmountD);
                infoDic.put("amount", tmpAmount);

                API.post(802357, infoDic, new API.WhenDone() {
                    @Override
                    public void onSuccess(String responseString) {
                        // The response is first read as an ErrorDataBean only to test valid().
                        ErrorDataBean errorDataBean = JSON.parseObject(responseString, ErrorDataBean.class);
                        if (errorDataBean.valid()) {
                            pwdDialog.dismiss();
                            CommonUtils2.toast.success("Pay successfully");
                            // On success the page finishes 1500 ms later, with the same exit
                            // animation as the back button.
                            new Handler().postDelayed(() -> {
                                finish();
                                overridePendingTransition(0, R.anim.left_out );
                            }, 1500);
                        } else {
                            // Every outcome, including network failure, dismisses the password
                            // dialog.
                            pwdDialog.dismiss();
                            CommonUtils2.toast.error(errorDataBean.getErrorInfo());
                        }

                    }

                    @Override
                    public void onError(String error) {
                        pwdDialog.dismiss();
                        CommonUtils2.toast.errorNetworking();
                    }
                });

            });
            pwdDialog.show();
        });

    }

    private void loadData() {

        // set the image url
        String iconUrl = "https://img.shop.example/img/" + TransferAccountsActivity.conversationListDataBean.getAvatarUrl();
        RequestOptions options = new RequestOptions()
                .transform(new RoundedCorners(UIUtils.dp2px(mContext, 35)));
        Glide.with(userIcon)
                .load(iconUrl)
                .placeholder(R.drawable.user_normal_icon50)
                .fallback(R.drawable.user_normal_icon50)
                .apply(options)
                .into(userIcon);

        userNameLabel.setText(TransferAccountsActivity.conversationListDataBean.getTitle());

        String userIdStr = State.getString("USERIDKEY");
        Map<String, String> infoDic = new ConcurrentSkipListMap<>();
        // The balance request asks for the current user's Points wallet only.
        infoDic.put("userId", userIdStr);
        infoDic.put("currency", "Points");
        API.post(802302, infoDic, new API.WhenDone() {
            @Override
            public void onSuccess(String responseString) {
                ErrorDataBean errorDataBean = JSON.parseObject(responseString, ErrorDataBean.class);
                if (errorDataBean.valid()) {
                    WalletRootListDataBean rootListDataBean = JSON.parseObject(responseString, WalletRootListDataBean.class);
                    listDataArray = rootListDataBean.getData();
                    WalletRootListDataBean.DataBean dataBean = listDataArray.get(0);
                    // Spendable balance is the total minus the frozen part, e.g. 100 - 30 = 70,
                    // shown as the formatted number plus " Points".
                    double canUseMoneyD = dataBean.getAmount() - dataBean.getFrozenAmount();
                    String tmpStr = TBTools.getCoinStringFromDouble(canUseMoneyD);
                    tmpStr += " Points";
                    canUseMoneyLabel.setText(tmpStr);
                } else {
                    CommonUtils2.toast.error(errorDataBean.getErrorInfo());
                }
            }

            @Override
            public void onError(String error) {
                CommonUtils2.toast.errorNetworking();
            }
        });


    }

    //判断点击的区域是否软键盘区域
    private boolean isShouldHideKeyboard(View view, MotionEvent event) {

        // Only a focused EditText can trigger hiding; any other focus, or none, returns false.
        if ((view != null) && (view instanceof EditText)) {

            int[] location = {0, 0};
            // Fills location with the view's top-left corner in window coordinates, which are then
            // compared with the touch point.
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // The bounds are strict, so a tap exactly on an edge counts as outside. Example: left
            // 20, width 100 gives right 120, and a tap at x = 130 returns true.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }

        return false;

    }

    // 获取InputMethodManager，隐藏软键盘
    private void hideKeyboard(IBinder token) {

        // A null token, such as a view with no window, is skipped. HIDE_NOT_ALWAYS leaves the
        // keyboard up if the user opened it explicitly.
        if (token != null) {
            ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

}
