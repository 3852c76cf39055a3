/*
 * Page that shows charity text as HTML. On creation it requests the entry keyed "charity_content",
 * and when the reply is valid and carries a value, that value is loaded into the web view. An
 * invalid reply or a missing value leaves the web view empty.
 */
package com.garmetro.tbay.app;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.home.bean.CustomerServiceDataBean;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.utils.API;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class CharityIllustrateActivity extends AppCompatPage {
    private WebView contentTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        // 状态栏字体颜色：黑色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_charity_illustrate);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(16);
            actionBar.setCustomView(R.layout.actionbar_v2_layout);
            actionBar.setElevation(0);

            View rootView = actionBar.getCustomView();
            TextView title = rootView.findViewById(R.id.bar_text);
            title.setText("Tbay Charity illustrate");

            Button barBtn = actionBar.getCustomView().findViewById(R.id.bar_btn);
            barBtn.setOnClickListener(ActView -> {
                finish();
                overridePendingTransition(0, R.anim.left_out);
            });
        }

        // The web view is looked up before the request is sent, so the callback has its target.
        contentTextView = findViewById(R.id.web_view);

        Map<String, String> pRequest = new ConcurrentSkipListMap<>();
        pRequest.put("ckey", "charity_content");
        API.post(630047, pRequest, response -> {
            // The same response is parsed twice: first as ErrorDataBean for the validity check,
            // then as CustomerServiceDataBean to read the nested value.
            ErrorDataBean Data = JSON.parseObject(response, ErrorDataBean.class);
            if (Data.valid()) {
                CustomerServiceDataBean CData = JSON.parseObject(response, CustomerServiceDataBean.class);
                if (CData.getData() != null) {
                    if (CData.getData().getCvalue() != null) {
                        try {
                            // Encoding the HTML as base64 and telling loadData so keeps characters
                            // such as '#' or '%' from being read as URL escapes; the bytes come
                            // from the string's default charset.
                            String info = Base64.encodeToString(CData.getData().getCvalue().getBytes(),Base64.NO_PADDING);
                            contentTextView.loadData(info, "text/html", "base64" );
                        } catch (Exception e) {
                            // Any exception from encoding or loading is logged with this single
                            // fixed message, and the page stays blank.
                            Log.e("Tbay", "UnsupportedEncodingException");
                        }
                    }
                }
            }
        });

    }
}
