/*
 * Shows an opened or locked box popup on the home screen according to static boxStatus and
 * boxIndex, set by the caller before launching. Status "1" shows one image and fixed strings. Any
 * other non-null status shows another image and a title chosen by box index. Back press is
 * ignored, and the login label and background close the popup; onDestroy resets both static
 * fields.
 */
package com.garmetro.tbay.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;

public class HomeOpenBoxDialog extends Page {

    public static int boxIndex;
    public static String boxStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_open_box_dialog);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        ButterKnife.bind(this);
        // With no status, the views keep their layout defaults.
        if (boxStatus == null) {
            return;
        }
        if ("1".equals(boxStatus)) {
            checkIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.home_big_box_image0));
            titleLabel.setText(getResources().getText(R.string.newUserBootTitleKey20));
            subTitleLabel.setText(getResources().getText(R.string.newUserBootTitleKey21));
        } else {
            checkIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.home_big_box_image2));

            String title;
            String subTitle;
            // Box 1 has its own title and an empty subtitle; for others the title joins "Complete
            // your " with a string chosen by index, so boxIndex 2 gives "Complete your " plus the
            // newUserBootTitleKey24 text, followed by the shared " order and earn extra
            // rewards!\n" subtitle.
            if (boxIndex == 1) {
                title = "Place an order and get extra rewards!";
                subTitle = "";
            } else {
                if (boxIndex == 2) {
                    title = "Complete your " + getResources().getText(R.string.newUserBootTitleKey24);
                } else if (boxIndex == 3) {
                    title = "Complete your " + getResources().getText(R.string.newUserBootTitleKey25);
                } else {
                    title = "Complete your " + getResources().getText(R.string.newUserBootTitleKey26);
                }
                subTitle = " order and earn extra rewards!\n";
            }
            titleLabel.setText(title);
            subTitleLabel.setText(subTitle);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting the statics means the next launch must set them again, otherwise the popup
        // shows layout defaults.
        boxIndex = 0;
        boxStatus = null;
    }

    @BindView(R.id.title_label)
    TextView titleLabel;
    @BindView(R.id.sub_title_label)
    TextView subTitleLabel;
    @BindView(R.id.check_icon)
    ImageView checkIcon;

    // Back press is ignored; the dialog closes only through its views.
    @Override
    public void onBackPressed() {
    }

    /**
     * Unlike the close-box popup, this one closes immediately with no waiting condition.
     */
    @OnClick({R.id.login_label, R.id.bg_view})
    public void onViewClicked() {
        finish();
    }
}
