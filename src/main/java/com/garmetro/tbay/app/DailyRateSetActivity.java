/*
 * Lets the user switch the daily-rate message setting and, on leaving, save a follow list back to
 * the server. getSwitchData (request 808961) sets the switch from the server's dailyRateSet value,
 * and each toggle posts the new value with request 808954. onBackPressed runs for both the system
 * back key and the back image. When there are entries, it sends the followed card codes with
 * request 808959 and returns result 888 only after the server accepts them, which is what makes
 * the caller reload.
 */
package com.garmetro.tbay.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.DailySetSwitchDataBean;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.HomeCardListDataBean;
import com.garmetro.tbay.utils.API;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class DailyRateSetActivity extends AppCompatPage {

    /**
     * Cards whose isMyFollow is "1" are the ones sent on back. When the list is empty, back just
     * closes the page without setting a result.
     */
    private List<HomeCardListDataBean.DataBean> dataSource = new ArrayList<>();

    private SwitchButton msgSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        // LAYOUT_FULLSCREEN with a transparent status bar draws the layout behind the status bar.
        // LAYOUT_STABLE keeps the insets steady, and LIGHT_STATUS_BAR keeps the icons dark.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.activity_daily_rate_set);

        ImageView backImageView = findViewById(R.id.back_image_view);
        // Routing through onBackPressed gives the back image the same save-then-close behaviour as
        // the system back key.
        backImageView.setOnClickListener(view -> onBackPressed());

        msgSwitch = findViewById(R.id.msg_switch_button);
        msgSwitch.setShadowEffect(true);
        msgSwitch.setOnCheckedChangeListener((view, isChecked) -> {
            ConcurrentSkipListMap<String, String> maps = new ConcurrentSkipListMap<>();
            // Type "1" selects which setting is changed. Setting is "1" when checked and "0"
            // otherwise, so turning the switch off sends type 1, setting 0.
            maps.put("type", "1");
            if (isChecked) {
                maps.put("setting", "1");
            } else {
                maps.put("setting", "0");
            }
            API.post(808954, maps, new API.WhenDone() {
                @Override
                public void onSuccess(String json) {
                    // Only failures are shown; a valid reply needs no further action.
                    ErrorDataBean baseDataModel = JSON.parseObject(json, ErrorDataBean.class);
                    if (!baseDataModel.valid()) {
                        cc.toast.error(baseDataModel.getErrorInfo());
                    }
                }

                @Override
                public void onError(String errString) {
                    cc.toast.errorNetworking();
                }
            });
        });

        getSwitchData();
    }

    @Override
    public void onBackPressed() {

        // Only followed entries are collected. With three entries flagged "1", "0" and null, just
        // the first code is sent.
        if (dataSource != null && dataSource.size() > 0) {
            List<String> codeArray = new ArrayList<>();
            for (int i = 0; i < dataSource.size(); i++) {
                HomeCardListDataBean.DataBean dataBean = dataSource.get(i);
                if (dataBean.getIsMyFollow() != null && dataBean.getIsMyFollow().equals("1")) {
                    codeArray.add(dataBean.getCode());
                }
            }
            Map<String, List<String>> maps = new ConcurrentSkipListMap<>();
            maps.put("giftcardList", codeArray);
            // postV2 takes the request code as a string and a map whose value is a list, unlike
            // post with its string-to-string map.
            API.postV2(maps, "808959", new API.WhenDone() {
                @Override
                public void onSuccess(String json) {
                    ErrorDataBean dataModel = JSON.parseObject(json, ErrorDataBean.class);
                    if (dataModel.valid()) {
                        // The page closes only on success, so a rejected save leaves the user here
                        // with the server's message. Result 888 is what DailyPriceActivity checks
                        // before reloading.
                        setResult(888, new Intent().putExtra("result", "1"));
                        finish();
                    } else {
                        cc.toast.error(dataModel.getErrorInfo());
                    }
                }

                @Override
                public void onError(String error) {
                    cc.toast.errorNetworking();
                }
            });
        } else {
            finish();
        }
    }

    private void getSwitchData() {
        // This request passes null instead of a parameter map.
        API.post(808961, null, new API.WhenDone() {
            @Override
            public void onSuccess(String json) {
                ErrorDataBean baseDataModel = JSON.parseObject(json, ErrorDataBean.class);
                if (baseDataModel.valid()) {
                    DailySetSwitchDataBean dataModel = JSON.parseObject(json, DailySetSwitchDataBean.class);
                    if (dataModel == null) {
                        return;
                    }
                    if (dataModel.getData() == null) {
                        return;
                    }
                    // Only an exact "1" checks the switch; null, "0" or any other value leaves it
                    // off.
                    if (dataModel.getData().getDailyRateSet()!= null && dataModel.getData().getDailyRateSet().equals("1")) {
                        msgSwitch.setChecked(true);
                        msgSwitch.isChecked();
                    } else {
                        msgSwitch.setChecked(false);
                        msgSwitch.isChecked();
                    }
                } else {
                    cc.toast.error(baseDataModel.getErrorInfo());
                }
            }

            @Override
            public void onError(String errString) {
                cc.toast.errorNetworking();
            }
        });
    }

}
