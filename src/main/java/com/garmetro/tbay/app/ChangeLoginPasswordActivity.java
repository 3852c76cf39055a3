/*
 * Screen where a signed-in user replaces their login password. Both text fields are checked for
 * content, then the stored user id and both values are posted to the server, and the reply decides
 * between an error toast and a delayed close. Focus listeners on the fields swap the background of
 * a matching backdrop view. The touch override hides the soft keyboard when a tap lands outside
 * the focused field. All fields are set in onCreate and only read afterwards by the listeners and
 * the callback.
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

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.CommonUtils2;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class ChangeLoginPasswordActivity extends AppCompatPage {
    private Activity mContext;
    private EditText inputOldPwdView;
    private EditText inputNewPwdView;
    private View input_old_pwd_bg;
    private View input_new_pwd_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_login_password);
        mContext = this;
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        // 状态栏字体颜色：黑色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(16);
            actionBar.setCustomView(R.layout.actionbar_v2_layout);
            actionBar.setElevation(0);

            View rootView = actionBar.getCustomView();
            TextView title = rootView.findViewById(R.id.bar_text);
            title.setText(title.getResources().getString(R.string.myChangePasswordTitleKey));

            Button barBtn = actionBar.getCustomView().findViewById(R.id.bar_btn);
            // The custom bar's button closes the page with the same exit animation used after a
            // successful save.
            barBtn.setOnClickListener(ActView -> {
                finish();
                overridePendingTransition(0, R.anim.left_out);
            });
        }

        inputOldPwdView = findViewById(R.id.input_old_pwd_view);
        inputNewPwdView = findViewById(R.id.input_new_pwd_view);
        input_old_pwd_bg = findViewById(R.id.input_old_pwd_bg);
        input_new_pwd_bg = findViewById(R.id.input_new_pwd_bg);

        // Each field has its own backdrop view: gaining focus shows the selected drawable and
        // losing it restores the normal one, so only the focused field looks highlighted.
        inputOldPwdView.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            if (hasFocus) {
                input_old_pwd_bg.setBackground(mContext.getResources().getDrawable(R.drawable.input_view_select_bg, null));
            } else {
                input_old_pwd_bg.setBackground(mContext.getResources().getDrawable(R.drawable.input_view_normal_bg, null));
            }
        });
        inputNewPwdView.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            if (hasFocus) {
                input_new_pwd_bg.setBackground(mContext.getResources().getDrawable(R.drawable.input_view_select_bg, null));
            } else {
                input_new_pwd_bg.setBackground(mContext.getResources().getDrawable(R.drawable.input_view_normal_bg, null));
            }
        });

        TextView addLabel = findViewById(R.id.login_label);
        addLabel.setOnClickListener(ActView -> {

            // An empty old or new password stops the submit with a warning toast and sends no
            // request; the old field is checked first, so with both empty only its warning
            // appears.
            if (inputOldPwdView.getText().toString().length() == 0 || inputOldPwdView.getText().toString().equals("")) {
                CommonUtils2.toast.warn(mContext.getResources().getString(R.string.myOldPasswordTitleKey));
                return;
            }
            if (inputNewPwdView.getText().toString().length() == 0 || inputNewPwdView.getText().toString().equals("")) {
                CommonUtils2.toast.warn(mContext.getResources().getString(R.string.myNewPasswordTitleKey));
                return;
            }

            // ConcurrentSkipListMap rejects null values, so if State.getString returns null for
            // this key the put below throws before any request is sent; the map also keeps its
            // keys in sorted order.
            String user_id = State.getString("USERIDKEY");
            Map<String, String> pRequest = new ConcurrentSkipListMap<>();
            pRequest.put("userId", user_id);
            pRequest.put("oldLoginPwd", inputOldPwdView.getText().toString());
            pRequest.put("newLoginPwd", inputNewPwdView.getText().toString());
            API.post(805064, pRequest, new API.WhenDone() {
                @Override
                public void onSuccess(String response) {
                    // The reply is parsed into ErrorDataBean, and valid() picks between the
                    // success path and showing the server's own error text.
                    ErrorDataBean Data = JSON.parseObject(response, ErrorDataBean.class);
                    if (Data.valid()) {
                        CommonUtils2.toast.success(mContext.getResources().getString(R.string.OTCSetSuccessfullyTitleKey));
                        // After the success toast the page stays open 1500 ms, then closes with
                        // the left_out animation.
                        Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            finish();
                            overridePendingTransition(0, R.anim.left_out);
                        }, 1500);
                    } else {
                        CommonUtils2.toast.error(Data.getErrorInfo());
                    }
                }

                @Override
                public void onError(String response) {
                    // On a transport failure a generic networking toast is shown, and the response
                    // text passed in is not displayed.
                    CommonUtils2.toast.errorNetworking();
                }
            });
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so a drag or lift never hides the keyboard; the event still
        // goes to super in every case, so views receive the touch as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // isShouldHideKeyboard returns false for a null focus, so v is non-null whenever
            // hideKeyboard is reached.
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * rectangle in window coordinates. The bounds are strict, so a touch exactly on an edge counts
     * as outside. For a field at left 40, top 200, 600 wide and 120 high, the inside is x 40..640
     * and y 200..320: a tap at (100, 250) keeps the keyboard and one at (100, 400) hides it.
     */
    private boolean isShouldHideKeyboard(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * A null token, as from a view with no window, skips the call; HIDE_NOT_ALWAYS hides the
     * keyboard unless it was shown with the forced flag.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
