/*
 * Deletes the user's account in two steps: tapping an icon toggles an isCheck flag, and the
 * next-step label opens AccountCancellationDialog for a result only while that flag is set. When
 * the dialog returns with request code and result code both 66, onActivityResult posts the
 * deletion request. A valid reply shows a success message, then 1.5 seconds later signs the user
 * out and posts a "changeAppLanguage" event on the default EventBus. An invalid reply shows its
 * error text, and a network failure shows a generic networking error.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.User;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.dialog.AccountCancellationDialog;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.MessageWrap;
import com.garmetro.tbay.utils.API;

import org.greenrobot.eventbus.EventBus;

public class AccountCancellationActivity extends AppCompatPage {

    /**
     * Set to false in onCreate and flipped by each tap on checkIcon; both branches also swap the
     * drawable, so the icon always matches the flag.
     */
    private boolean isCheck;
    private Activity mContext;
    private ImageView checkIcon;
    /**
     * Created with the activity on the main thread and used only for the delayed sign-out.
     */
    private final Handler mHandler = new Handler();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // The request code matches the startActivityForResult call below, and the result code must
        // be 66 from the dialog, so a cancelled or otherwise closed dialog sends no request.
        if ((requestCode == 66) && (resultCode == 66)) {

            // The deletion request is posted with a null parameter map.
            API.post(806526, null, new API.WhenDone() {

                @Override
                public void onSuccess(String result) {

                    ErrorDataBean errorDataBean = JSON.parseObject(result, ErrorDataBean.class);
                    if (errorDataBean.valid()) {

                        cc.toast.success((String) mContext.getResources().getText(R.string.accountCancellationTitleKey16));
                        // The 1500 ms delay keeps the success message on screen before sign-out;
                        // signOut runs before the event is posted, both inside the same runnable.
                        mHandler.postDelayed(() -> {

                            User.signOut();

                            // Post Event
                            EventBus.getDefault().post(MessageWrap.getInstance("changeAppLanguage"));

                        }, 1500);

                    } else {
                        cc.toast.error(errorDataBean.getErrorInfo());
                    }
                }

                @Override
                public void onError(String msg) {
                    cc.toast.errorNetworking();
                }
            });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();

        // Status Bar
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0xFFFFFFFF);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_account_cancellation);

        mContext = this;

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionbar.setCustomView(R.layout.actionbar_v2_layout);
            actionbar.setElevation(0);

            TextView barText = actionbar.getCustomView().findViewById(R.id.bar_text);
            barText.setText("Delete Account");

            Button button = actionbar.getCustomView().findViewById(R.id.bar_btn);
            button.setOnClickListener((View v) -> {
                finish();
                overridePendingTransition(0, R.anim.left_out);
            });

        }

        isCheck = false;

        checkIcon = findViewById(R.id.select_image_item);
        checkIcon.setOnClickListener((View v) -> {


            if (isCheck) {

                isCheck = false;

                checkIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.check_unselect_icon));

            } else {

                isCheck = true;

                checkIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.check_select_icon));

            }

        });

        TextView nextStepLabel = findViewById(R.id.next_step_label);
        nextStepLabel.setOnClickListener((View v) -> {

            // Without the check a warning is shown and no dialog opens; the request code 66 here
            // must match the test in onActivityResult.
            if (isCheck) {
                // Open Dialog
                startActivityForResult(new Intent(mContext, AccountCancellationDialog.class), 66);
            } else {
                cc.toast.warn((String) mContext.getResources().getText(R.string.accountCancellationTitleKey18));
            }
        });

    }

}
