package com.garmetro.tbay.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.garmetro.tbay.ImagePicker;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.UploadImageResultDataBean;
import com.garmetro.tbay.userCenter.bean.CardOrderDetailBean;
import com.garmetro.tbay.utils.API;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Self-trade order in status 19: the user picks the redeemed card's picture, it is uploaded
 * (API.syncPostImage) and submitted with 806128 {orderCode, code, cardImg} for the order's first
 * card. Success returns result 11111 so the order reloads.
 */
public class UploadSelfTradeCardImageDialog extends Page {

    /**
     * The loaded order; set by the caller before the activity starts.
     */
    public static CardOrderDetailBean cardOrderDetailBean;

    private static final int REQUEST_CODE_IMAGE = 1;

    private ImageView uploadImageView;
    // Uploaded file name; null until an upload succeeds.
    private String cardImg;
    private boolean busy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor, null));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_upload_self_trade_card_image_dialog);

        uploadImageView = findViewById(R.id.upload_image_view);
        uploadImageView.setOnClickListener(v -> {
            if (busy) return;
            ImagePicker.Companion.with(PictureSelector.create(this), REQUEST_CODE_IMAGE);
        });

        findViewById(R.id.cancel_label).setOnClickListener(v -> finish());
        findViewById(R.id.release_label).setOnClickListener(v -> submit());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_IMAGE || resultCode != RESULT_OK) return;
        List<LocalMedia> picked = PictureSelector.obtainSelectorList(data);
        if (picked.isEmpty()) return;

        String path = picked.get(0).getCompressPath();
        Glide.with(this).load(path).into(uploadImageView);
        cardImg = null;
        busy = true;
        new Thread(() -> {
            String fileName = null;
            try {
                fileName = JSON.parseObject(API.getInstance().syncPostImage(new File(path)), UploadImageResultDataBean.class).getData().getFileName();
            } catch (Exception e) {
                cc.error(e);
            }
            String uploaded = fileName;
            runOnUiThread(() -> {
                busy = false;
                cardImg = uploaded;
                if (uploaded == null) {
                    uploadImageView.setImageResource(R.drawable.upload_image_icon);
                    cc.toast.errorNetworking();
                }
            });
        }).start();
    }

    private void submit() {
        if (busy) return;
        if (cardImg == null) {
            cc.toast.warn(getResources().getString(R.string.uploadCardImageTitleKey));
            return;
        }
        CardOrderDetailBean.DataBean.GiftcardOrderDetailsListBean card = cardOrderDetailBean.getData().getGiftcardOrderDetailsList().get(0);
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("orderCode", card.getOrderCode());
        params.put("code", card.getGoodsCode());
        params.put("cardImg", cardImg);
        busy = true;
        API.post(806128, params, new API.WhenDone() {
            @Override
            public void onSuccess(String response) {
                busy = false;
                ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
                if (!errorDataBean.valid()) {
                    cc.toast.error(errorDataBean.getErrorInfo());
                    return;
                }
                setResult(11111, new Intent().putExtra("str", "Success"));
                finish();
            }

            @Override
            public void onError(String error) {
                busy = false;
                cc.toast.errorNetworking();
            }
        });
    }
}
