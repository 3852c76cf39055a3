/*
 * Lets the user send a short two-field form through request 808130. Other code may preset the
 * static cardTypeName and cardMoney before launch, and onCreate copies them into the top and
 * bottom inputs. onDestroy clears them again. On submit, the top text (required) and the bottom
 * text (optional) go into a JSON string posted with the stored visitor id, and the page closes 1.5
 * s after a valid reply. Touches outside the focused text field hide the soft keyboard.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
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
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.json.JSONObject;

public class FeedBackActivity extends AppCompatPage {

    @BindView(R.id.top_title_label)
    TextView topTitleLabel;
    @BindView(R.id.top_input_view)
    EditText topInputView;
    @BindView(R.id.bottom_title_label)
    TextView bottomTitleLabel;
    @BindView(R.id.bottom_input_view)
    EditText bottomInputView;
    @BindView(R.id.submit_label)
    TextView submitLabel;

    private Activity mContext;

    /**
     * Static, so the value survives from the caller to this activity; it is nulled in onDestroy so
     * a later launch starts empty.
     */
    public static String cardTypeName;
    public static String cardMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        // setStatusBarColor only takes effect while the window draws its own system bar
        // backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);

        View decorView = window.getDecorView();
        // Dark status bar icons, so they stay visible on the white bar.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_feed_back);

        // Needs setContentView first, since the binding looks the views up in the window's decor
        // view.
        ButterKnife.bind(this);

        mContext = this;
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_v2_layout);
            actionBar.setElevation(0);
            TextView titleView = actionBar.getCustomView().findViewById(R.id.bar_text);
            String titleStr = titleView.getResources().getString(R.string.newUserBootTitleKey7);
            titleView.setText(titleStr);
            Button backBtn = actionBar.getCustomView().findViewById(R.id.bar_btn);
            backBtn.setOnClickListener(view -> {
                finish();
                overridePendingTransition(0, R.anim.left_out);
            });
        }

        if (cc.tools.notBlank(cardTypeName)) {
            topInputView.setText(cardTypeName);
        }
        if (cc.tools.notBlank(cardMoney)) {
            bottomInputView.setText(cardMoney);
        }
    }

    @Override
    protected void onDestroy() {
        cardTypeName = null;
        cardMoney = null;
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger going down is checked, and the event is always passed on, so the tapped
        // view still gets it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @OnClick(R.id.submit_label)
    public void onViewClicked() {
        if (TBTools.isRepetitive())
            return;

        // Only an empty string is rejected; text made of spaces is sent.
        String account = topInputView.getText().toString();
        String failInfo = (String) mContext.getResources().getText(R.string.newUserBootTitleKey4);
        if (account.length() == 0) {
            cc.toast.warn(failInfo);
            return;
        }

        Map<String, String> orderMap = new ConcurrentSkipListMap<>();
        orderMap.put("cardType", account);
        String country = bottomInputView.getText().toString();
        // The bottom field is sent under "country" only when non-empty: top "Gold" and an empty
        // bottom give content {"cardType":"Gold"}.
        if (country.length() != 0) {
            orderMap.put("country", country);
        }

        JSONObject orderJson = new JSONObject(orderMap);
        String orderInfo = orderJson.toString();

        Map<String, String> codeMap = new ConcurrentSkipListMap<>();
        codeMap.put("visitorId", State.getString("VISITORID"));
        // The form travels as one JSON string in "content", not as separate request fields.
        codeMap.put("type", "0");
        codeMap.put("content", orderInfo);

        API.post(808130, codeMap, new API.WhenDone() {
            @Override
            public void onSuccess(String result) {
                ErrorDataBean errorDataBean = JSON.parseObject(result, ErrorDataBean.class);
                if (errorDataBean.valid()) {
                    String successInfo = mContext.getResources().getString(R.string.orderSubmitCommentsSucceededTitleKey);
                    cc.toast.success(successInfo);
                    // The page stays open 1500 ms so the success toast can be seen before it
                    // closes.
                    new Handler().postDelayed(() -> {
                        finish();
                        overridePendingTransition(0, R.anim.left_out);
                    }, 1500);
                } else {
                    // On failure the page stays open with the input kept, so the user can submit
                    // again.
                    cc.toast.error(errorDataBean.getErrorInfo());
                }
            }

            @Override
            public void onError(String er) {
                cc.toast.errorNetworking();
            }
        });
    }

    /**
     * True only when the focused view is an EditText and the touch lies strictly outside its
     * window bounds. For a field with left 0 and width 100, x = 100 counts as outside. A null or
     * non-text focus gives false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            return !(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token means no window to hide the keyboard from, so nothing is done.
        if (token != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
