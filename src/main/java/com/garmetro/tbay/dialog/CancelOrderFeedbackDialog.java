/*
 * Collects free-text feedback after an order is cancelled and posts it to API service 808130. A
 * touch outside the focused EditText hides the soft keyboard, through dispatchTouchEvent. The
 * submit, cancel and background taps all finish with result code 999 and "str" set to "Success",
 * so the caller cannot tell whether feedback was sent. Submit only finishes after a valid response
 * and a 1.5 second pause. ButterKnife fills topInputView and routes the clicks through the
 * generated binding class.
 */
package com.garmetro.tbay.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.json.JSONObject;

//
//  CancelOrderFeedbackDialog.java
//  TBay
//  取消订单吐槽dialog
public class CancelOrderFeedbackDialog extends Page {
    
    /**
     * Filled by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @BindView(R.id.top_input_view) EditText topInputView;

    /**
     * Holds this activity so that the anonymous API callback can reach the resources.
     */
    private Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_order_feedback_dialog);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor));
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Binding looks views up under the decor view, so it must come after setContentView.
        ButterKnife.bind(this);
        mContext = this;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideKeyboard(view, event)) {
                // view cannot be null here, because isShouldHideKeyboard returns false for
                // anything that is not an EditText, null included.
                hideKeyboard(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * rectangle in window coordinates. For example, an EditText at left 40, top 200, 600 wide and
     * 100 high spans x 40 to 640 and y 200 to 300, so a tap at (100, 350) returns true. The
     * comparisons are strict, so a tap exactly on an edge counts as outside.
     */
    private boolean isShouldHideKeyboard(View view, MotionEvent event) {
        if (view instanceof EditText) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0],
                    top  = l[1],
                    bottom = top  + view.getHeight(),
                    right  = left + view.getWidth();
            return !(event.getX() > left
                    && event.getX() < right
                    && event.getY() > top
                    && event.getY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token means the view is not attached to a window, and then nothing is hidden.
        if (token != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @OnClick({R.id.submit_label, R.id.cancel_label, R.id.bg_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.submit_label:
                if (TBTools.isRepetitive())  return;
                String temStr = topInputView.getText().toString();
                String tipStr = (String) mContext.getResources().getText(R.string.newUserBootTitleKey33);
                // Empty input shows the warning string and posts nothing. Input made only of
                // spaces is not empty, so it passes this check.
                if(temStr.length() == 0) {
                    cc.toast.warn(tipStr);
                    return;
                }
                // The text is first wrapped as a JSON object string {"content": text}, and that
                // string then becomes the "content" value of the request. The request therefore
                // carries JSON inside a string field, next to visitorId and a fixed type of "1".
                // ConcurrentSkipListMap keeps the keys in sorted order.
                Map<String, String> content = new ConcurrentSkipListMap<>();
                content.put("content", temStr);
                String conentAsString = new JSONObject(content).toString();
                Map<String, String> biz_content = new ConcurrentSkipListMap<>();
                biz_content.put("visitorId", State.getString("VISITORID"));
                biz_content.put("type", "1");
                biz_content.put("content", conentAsString);
                API.post(808130, biz_content, new API.WhenDone() {
                    @Override
                    public void onSuccess(String responseString) {
                        ErrorDataBean errorData = JSON.parseObject(responseString, ErrorDataBean.class);
                        // On a valid response a success toast shows, and the result and finish
                        // wait 1500 ms so the toast can be seen. On an invalid response the
                        // server's error text is shown and the dialog stays open so the user can
                        // retry.
                        if (errorData.valid()) {
                            cc.toast.success(mContext.getResources().getString(R.string.orderSubmitCommentsSucceededTitleKey));
                            new Handler().postDelayed(() -> {
                                setResult(999, new Intent().putExtra("str", "Success"));
                                finish();
                            }, 1500);
                        } else {
                            cc.toast.error(errorData.getErrorInfo());
                        }
                    }
                    @Override
                    public void onError(String errorInfo) { cc.toast.errorNetworking(); }
                });
                break;
            case R.id.cancel_label:
                if (TBTools.isRepetitive())  return;
                setResult(999, new Intent().putExtra("str", "Success"));
                finish();
                break;
            // A background tap dismisses without the isRepetitive check used by the two labels.
            case R.id.bg_view:
                setResult(999, new Intent().putExtra("str", "Success"));
                finish();
                break;
        }
    }

}
