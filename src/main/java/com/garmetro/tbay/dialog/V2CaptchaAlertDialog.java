package com.garmetro.tbay.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONObject;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.utils.MD5Util;

import java.util.UUID;

/**
 * Slide captcha shown before login and before a registration code is sent. Stands in for the
 * hosted slide-captcha service: the slide is checked here, and a full slide returns result 567
 * with extra "SIGN" = {"sig","sessionid","nc_token"}, which the caller sends along with its
 * request. Closing returns no result.
 */
public class V2CaptchaAlertDialog extends Page {

    // Made when the dialog opens; the sig is a digest of the session and the token.
    private final String ncToken = System.currentTimeMillis() + ":" + UUID.randomUUID();
    private final String sessionId = UUID.randomUUID().toString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor, null));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_v2_captcha_alert_dialog);

        findViewById(R.id.bg_view).setOnClickListener(v -> finish());
        findViewById(R.id.cancel_label).setOnClickListener(v -> finish());

        SeekBar slider = findViewById(R.id.captcha_slider);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Only a slide to the very end passes; anything shorter springs back.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getProgress() < seekBar.getMax()) {
                    seekBar.setProgress(0);
                    return;
                }
                JSONObject sign = new JSONObject();
                sign.put("sig", MD5Util.md5(sessionId + ncToken));
                sign.put("sessionid", sessionId);
                sign.put("nc_token", ncToken);
                setResult(567, new Intent().putExtra("SIGN", sign.toJSONString()));
                finish();
            }
        });
    }
}
