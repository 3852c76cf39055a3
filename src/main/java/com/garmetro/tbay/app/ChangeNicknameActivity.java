/*
 * Screen for changing the user's nickname. Input filters limit what can be typed, and the save
 * label sends the trimmed, whitespace-collapsed text together with the stored user id to the
 * server. On a valid reply the page waits 1500 ms, returns result code 4 with a "str" extra to its
 * caller and closes; otherwise it shows the server's error. Focus on the edit field toggles the
 * highlight of a separate backdrop view.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangeNicknameActivity extends AppCompatPage {
    private Activity mContext;
    public static String nickname;
    private View inputUserNameView;
    private EditText inputView;
    /**
     * Android runs these filters in array order on every edit. A filter returning "" drops the
     * whole incoming chunk, while null accepts it unchanged. The last filter caps the field at 40
     * characters in total.
     */
    private final InputFilter[] inputFilters = new InputFilter[]{
            new InputFilter() {
                Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // The matcher scans all of source, not just start..end, and one hit rejects
                    // the entire insertion, so a paste containing a single matching character
                    // inserts nothing.
                    Matcher emojiMatcher = emoji.matcher(source);
                    if(emojiMatcher.find()){
                        return "";
                    }
                    return null;
                }
            },
            new InputFilter() { //禁用符号
                // The character class lists ASCII and full-width punctuation, with hyphen and
                // brackets escaped because they are special inside a class; pasting "Tom.Lee"
                // inserts nothing because of the dot.
                final String speChat = "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！\\-￥…（）—【】‘；：”“’。，、？]";
                Pattern speChatPattern = Pattern.compile(speChat);
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    Matcher speChatMatcher = speChatPattern.matcher(source.toString());
                    if (speChatMatcher.find()){
                        return "";
                    }
                    return null;
                }
            },
            new InputFilter.LengthFilter(40)

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nickname);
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
            title.setText("Modify nickname");

            Button barBtn = actionBar.getCustomView().findViewById(R.id.bar_btn);
            barBtn.setOnClickListener(ActView -> {
                finish();
                overridePendingTransition(0, R.anim.left_out);
            });
        }

        inputView = findViewById(R.id.input_account_view);
        inputUserNameView = findViewById(R.id.input_account_bg);
        inputView.setFilters(inputFilters);

        inputView.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            if (hasFocus) {
                inputUserNameView.setBackground(mContext.getResources().getDrawable(R.drawable.input_view_select_bg, null));
            } else {
                inputUserNameView.setBackground(mContext.getResources().getDrawable(R.drawable.input_view_normal_bg, null));
            }
        });

        TextView addLabel = findViewById(R.id.add_label);
        addLabel.setOnClickListener(ActView -> {
            // A blank or whitespace-only entry returns silently, with no toast and no request.
            if (inputView.getText().toString().trim().length() == 0){
                return;
            }
            // Trimming and then replacing each whitespace run with one space turns "  Tom \t  Lee
            // " into "Tom Lee".
            String newString = inputView.getText().toString().trim().replaceAll("\\s+", " "); //连续空白合并为一个空格
            String user_id = State.getString("USERIDKEY");
            // ConcurrentSkipListMap rejects null values, so a null user id from State would make
            // the put throw before the request is made.
            Map<String, String> pRequest = new ConcurrentSkipListMap<>();
            pRequest.put("userId", user_id);
            pRequest.put("nickname", newString);
            API.post(805082, pRequest, new API.WhenDone() {
                @Override
                public void onSuccess(String response) {
                    ErrorDataBean Data = JSON.parseObject(response, ErrorDataBean.class);
                    if (Data.valid()) {
                        CommonUtils2.toast.success(mContext.getResources().getString(R.string.OTCSetSuccessfullyTitleKey));
                        Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            // The launching screen receives result code 4 and the "str" extra
                            // through onActivityResult once this page finishes.
                            setResult(4, new Intent().putExtra("str", "Success"));
                            finish();
                            overridePendingTransition(0, R.anim.left_out);
                        }, 1500);
                    } else {
                        CommonUtils2.toast.error(Data.getErrorInfo());
                    }
                }

                @Override
                public void onError(String response) {
                    CommonUtils2.toast.errorNetworking();
                }
            });
        });

    }
}
