package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.CheckVersionDataBean;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.LogUtil;
import com.garmetro.tbay.utils.TBTools;
import com.hb.dialog.myDialog.MyAlertDialog;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class AboutUsActivity extends AppCompatPage {

    /**
     * Held as an Activity so the asynchronous reply callback and the dialogs can read resources
     * and attach to this screen.
     */
    private Activity mContext;
    /**
     * Set from each valid check reply and overwritten by the next one.
     */
    private CheckVersionDataBean checkVersionDataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();

        // Status Bar
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The white status bar works with the light-status-bar flag on the next line, which draws
        // the status icons dark so they stay visible on white.
        window.setStatusBarColor(0xFFFFFFFF);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        mContext = this;
        setContentView(R.layout.activity_about_us);

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionbar.setCustomView(R.layout.actionbar_v2_layout);
            actionbar.setElevation(0);

            TextView barText = actionbar.getCustomView().findViewById(R.id.bar_text);
            barText.setText(barText.getResources().getString(R.string.myAboutUsTitleKey));

            Button button = actionbar.getCustomView().findViewById(R.id.bar_btn);
            button.setOnClickListener((View v) -> {
                // The exit animation is set right after finish, replacing the default transition
                // with a slide out.
                finish();
                overridePendingTransition(0, R.anim.left_out);
            });
        }

        TextView numberLabel = findViewById(R.id.number_label);
        // This label and the "1.10.5" compared in checkAppVersion are separate literals, so a
        // version change must update both.
        numberLabel.setText("Version: 1.10.5 (188)");

        CardView contactUsItem = findViewById(R.id.contact_us_item);
        contactUsItem.setOnClickListener((View v) -> {
            startActivity(new Intent(getBaseContext(), ContactUsActivity.class));
            overridePendingTransition(R.anim.left_in, 0);
        });

        CardView checkVersionItem = findViewById(R.id.check_version_item);
        checkVersionItem.setOnClickListener((View v) -> {
            checkAppVersion();
        });

    }

    /*
     * Check App Version
     */
    private void checkAppVersion() {

        // The sorted map iterates parameters in key order; here it holds only type=android-c.
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("type", "android-c");

        API.post(660918, params, (String result) -> {

            // The reply is parsed as ErrorDataBean first and only parsed as CheckVersionDataBean
            // when valid() holds, so an error reply never reaches getData().
            ErrorDataBean errorDataBean = JSON.parseObject(result, ErrorDataBean.class);
            if (errorDataBean.valid()) {

                checkVersionDataBean = JSON.parseObject(result, CheckVersionDataBean.class);
                int compareResult = TBTools.compareVersion(checkVersionDataBean.getData().getVersion(), "1.10.5");

                // Only a result of exactly 1 opens the update dialog; 0 or -1 reports the app as
                // current, and any other value shows nothing.
                if (compareResult == 1) {

                    String cancelButtonTitle = mContext.getResources().getString(R.string.cancelButtonTitleKey);
                    String updateButtonTitle = mContext.getResources().getString(R.string.updateTitleKey);
                    // The server's English note becomes the dialog body.
                    String noteText = checkVersionDataBean.getData().getNote_en();

                    new MyAlertDialog(mContext).builder()
                            .setTitle(mContext.getResources().getString(R.string.updateAppMsg0TitleKey))
                            .setMsg(noteText)
                            .setPositiveButton(updateButtonTitle, (View v) -> {
                                toDownLoadApp();
                            })
                            .setNegativeButton(cancelButtonTitle, (View v) -> {

                            }).show();

                } else if ((compareResult == 0) || (compareResult == -1)) {
                    cc.toast.success(mContext.getResources().getString(R.string.isTheLatestVersionTitleKey));
                }
            }
        });
    }

    /*
     * 去更新软件
     */
    private void toDownLoadApp() {

        // On Wi-Fi the store opens immediately; otherwise a confirm dialog appears first, with the
        // same store intent behind its positive button.
        if (TBTools.isWifiConnected(getBaseContext())) {

            try {
                Uri uri = Uri.parse("market://details?id=com.garmetro.tbay");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Pinning the package to com.android.vending lets only that app handle the market
                // URI; if no activity can handle it, startActivity throws and the catch only logs
                // the message.
                intent.setPackage("com.android.vending");
                // FLAG_ACTIVITY_NEW_TASK opens the store in its own task rather than on this
                // screen's stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (Exception ignored) {
                LogUtil.d(ignored.getMessage());
            }

        } else {

            String cancelButtonTitle = mContext.getResources().getString(R.string.cancelButtonTitleKey);
            String confirmButtonTitle = mContext.getResources().getString(R.string.confirmButtonTitleKey);

            new MyAlertDialog(this).builder()
                    .setTitle(mContext.getResources().getString(R.string.updateAppMsg1TitleKey))
                    .setMsg(mContext.getResources().getString(R.string.updateAppMsg2TitleKey))
                    .setPositiveButton(confirmButtonTitle, (View v) -> {

                        try {
                            // This copy of the Wi-Fi branch's intent must be kept in step with it
                            // whenever the store link changes.
                            Uri uri = Uri.parse("market://details?id=com.garmetro.tbay");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setPackage("com.android.vending");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        } catch (Exception ignored) {
                            LogUtil.d(ignored.getMessage());
                        }

                    })
                    .setNegativeButton(cancelButtonTitle, (View v) -> {

                    }).show();
        }

    }

}
