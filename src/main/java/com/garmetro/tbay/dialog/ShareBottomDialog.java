/*
 * Bottom share sheet that reports the user's choice through activity result codes, each with the
 * extra "str" = "Success". Code 8 means dismissal by background, cancel text or Back, code 5 the
 * homepage item, and code 4 the comment item. Two static fields steer it: hasHomepage turns on the
 * homepage item, and a null userDataModel closes the page at once.
 */
package com.garmetro.tbay.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.home.bean.UserinfoDataBean;

public class ShareBottomDialog extends Page {

    public ShareBottomDialog() {
    }

    /**
     * Static, so its value carries over to later openings until something reassigns it.
     */
    public static boolean hasHomepage = false;
    public static UserinfoDataBean.DataBean userDataModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor));

        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_share_bottom_dialog);
        // Back reports 8 too, as background and cancel do.
        setResult(8, new Intent().putExtra("str", "Success"));


        ImageView commentImage = findViewById(R.id.comment_image);
        ImageView homepageImage = findViewById(R.id.homepage_image);
        TextView homepageTitle = findViewById(R.id.homepage_title);
        View bgView = findViewById(R.id.bg_view);
        TextView cancelTitle = findViewById(R.id.cancel_title);

        bgView.setOnClickListener(v -> {
            ShareBottomDialog.this.setResult(8, new Intent().putExtra("str", "Success"));
            ShareBottomDialog.this.finish();
            // Called after finish, so the fade animations replace the default exit transition.
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });

        cancelTitle.setOnClickListener(v -> {
            ShareBottomDialog.this.setResult(8, new Intent().putExtra("str", "Success"));
            ShareBottomDialog.this.finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });

        // Without hasHomepage, the homepage image keeps its layout drawable and gets no click
        // listener, so tapping it does nothing.
        if (hasHomepage) {
            homepageImage.setImageResource(R.drawable.share_home_page_icon);
            homepageTitle.setText(getResources().getString(R.string.shareView6TitleKey));
            homepageImage.setOnClickListener(v -> {
                ShareBottomDialog.this.setResult(5, new Intent().putExtra("str", "Success"));
                ShareBottomDialog.this.finish();
            });
        }

        // A null model closes the page before the comment listener is set. Because the default
        // result was set earlier, the caller still receives code 8.
        if (null == userDataModel) {
            ShareBottomDialog.this.finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return;
        }

        commentImage.setOnClickListener(v -> {
            ShareBottomDialog.this.setResult(4, new Intent().putExtra("str", "Success"));
            ShareBottomDialog.this.finish();
        });

    }

}
