package com.garmetro.tbay.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.utils.Env;

/**
 * Pop-up ad: the picture named by imageUrl on a dimmed background. Closing returns result 257,
 * a tap on the picture returns 258; the caller then reports it and opens the ad's target.
 */
public class ModalAd extends Page {

    /**
     * Picture file name on the image host; set before the activity starts.
     */
    public static String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor, null));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_modal_ad);

        ImageView adImageView = findViewById(R.id.ad_image_view);
        Glide.with(this).load(Env.image + imageUrl).into(adImageView);
        adImageView.setOnClickListener(v -> {
            setResult(258, new Intent().putExtra("str", "click"));
            finish();
        });

        findViewById(R.id.close_button).setOnClickListener(v -> {
            setResult(257, new Intent().putExtra("str", "close"));
            finish();
        });
    }
}
