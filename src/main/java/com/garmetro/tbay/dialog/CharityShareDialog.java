/*
 * Shows a charity share screen with the user's avatar and nickname, two locally generated QR
 * codes, and charity statistics fetched from the server. onCreate wires everything up. The poster
 * button captures the deposit_item view as a bitmap and passes it to shareImage, which stores it
 * in MediaStore and offers it through a share chooser. The title button shares a plain-text
 * landing link built from the stored user id. The static createQRCodeBitmap helper renders each QR
 * code as a bitmap.
 */
package com.garmetro.tbay.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.message.widget.CircleImageView;
import com.garmetro.tbay.userCenter.bean.MyCharityDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class CharityShareDialog extends Page {

    private Activity mContext;

    private ImageView topImageView;
    private TextView contentText, contentText1, contentText0;

    /**
     * Returns null for empty content, a negative width or height, or a WriterException. Otherwise
     * it returns a width×height ARGB_8888 bitmap in which each dark module is color_black, or the
     * logo's pixel at that spot when a logo is given, and each light module is color_white.
     */
    public static Bitmap createQRCodeBitmap(
            final String content,
            final int width, final int height,
            final String character_set,
            final String error_correction,
            final String margin,
            final int color_black,
            final int color_white,
            final Bitmap logoBitmap) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        if (width < 0 || height < 0) {
            return null;
        }
        // Each hint is added only when its string is non-empty, so passing null or "" leaves that
        // setting at the encoder's default.
        try {
            /** 1.设置二维码相关配置,生成BitMatrix(位矩阵)对象 */
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            /**设置字符编码类型*/
            if (!TextUtils.isEmpty(character_set)) {
                hints.put(EncodeHintType.CHARACTER_SET, character_set);
            }
            /**设置二维码错误容错率*/
            if (!TextUtils.isEmpty(error_correction)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);
            }
            /**设置外边距*/
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }
            /**生成二维码*/
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);

            /** 2.设置logo的大小 */
            Bitmap logo = logoBitmap;
            // The logo is stretched to the full code size, so logo.getPixel(x, y) stays in range
            // for every x and y the loop visits, and the logo shows through the dark modules only.
            if (logoBitmap != null) {
                logo = Bitmap.createScaledBitmap(logoBitmap, width, height, false);
            }
            /** 3.二维码转为一维像素数组,也就是一直横着排了 */
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        if (logo != null) {
                            pixels[y * width + x] = logo.getPixel(x, y);
                        } else {
                            pixels[y * width + x] = color_black;
                        }
                    } else {
                        //自定义背景色
                        pixels[y * width + x] = color_white;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because the array holds exactly one row of width values per
            // line with no padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the screen in one pass: status bar styling, header from stored user data, two QR
     * codes, share buttons, then a request for charity statistics that fills the text views and
     * top image when it returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor, null));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_charity_share_dialog);

        // Keeps this activity as a context reference for the rest of the class.
        mContext = this;

        //头像
        CircleImageView user_icon_view = findViewById(R.id.user_icon_view);
        //昵称
        TextView user_name_text = findViewById(R.id.user_name_text);

        contentText = findViewById(R.id.content_text);
        contentText0 = findViewById(R.id.content_text0);
        contentText1 = findViewById(R.id.content_text1);

        topImageView = findViewById(R.id.map_image_view);

        // The avatar path is the stored USERICONKEY value appended to a fixed image host. The
        // placeholder covers loading, and the fallback covers a null model.
        String userIconString = "https://img.tbay.store/img/" + State.getString("USERICONKEY");
        Glide.with(user_icon_view)
                .load(userIconString)
                .placeholder(R.drawable.user_normal_icon30)
                .fallback(R.drawable.user_normal_icon30)
                .into(user_icon_view);

        user_name_text.setText("@ " + State.getString("NICKNAMEKEY"));

        findViewById(R.id.close_button).setOnClickListener(v -> finish());

        int mWidth = 800, mHeight = 800;
        ImageView qrcodeImageView = findViewById(R.id.qrcode_image_view);
        // Both codes are 800×800 with high error correction, a margin of 1 and no logo, so dark
        // modules are plain black.
        Bitmap qrcodeBitmap = createQRCodeBitmap("https://play.google.com/store/apps/details?id=com.garmetro.tbay", mWidth, mHeight, "UTF-8", "H", "1", Color.BLACK, Color.WHITE, null);
        qrcodeImageView.setImageBitmap(qrcodeBitmap);

        ImageView qrcodeImageView1 = findViewById(R.id.qrcode_image_view1);
        Bitmap qrcodeBitmap1 = createQRCodeBitmap("https://h5.tbay.store", mWidth, mHeight, "UTF-8", "H", "1", Color.BLACK, Color.WHITE, null);
        qrcodeImageView1.setImageBitmap(qrcodeBitmap1);

        findViewById(R.id.share_poster_label).setOnClickListener(v -> {
            try {
                // Renders deposit_item through its drawing cache. Bitmap.createBitmap copies the
                // cache before it is disabled, because disabling the cache discards it. Any
                // failure here or in shareImage is caught and reported with a toast.
                View view = findViewById(R.id.deposit_item);
                view.getRootView();
                view.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
                view.setDrawingCacheEnabled(false);

                shareImage(bitmap);
            } catch (Throwable th) {
                th.printStackTrace();
                cc.toast.error("Unable to share the poster");
            }
        });
        findViewById(R.id.share_title_label).setOnClickListener(v -> {
            // The link is the stored USERIDKEY appended to the landing path. The intent is sent
            // without a chooser.
            String shareUrl = "https://h5.tbay.store/charitable/landing/" + State.getString("USERIDKEY");

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
            intent.setType("text/plain");
            startActivity(intent);
        });

        // The request body carries only the user id. The sorted concurrent map keeps its keys in
        // order.
        Map<String, String> options = new ConcurrentSkipListMap<>();
        options.put("userId", State.getString("USERIDKEY"));
        API.post(808835, options, new API.WhenDone() {
            @Override
            public void onSuccess(String json) {
                // The response is parsed twice. The first parse only checks validity; a failure
                // shows the server's error text instead of updating the views.
                ErrorDataBean errorDataBean = JSON.parseObject(json, ErrorDataBean.class);
                if (errorDataBean.valid()) {
                    MyCharityDataBean bean =
                            JSON.parseObject(json, MyCharityDataBean.class);

                    if (bean != null && bean.getData() != null) {
                        String tradeCount = String.valueOf(bean.getData().getTradeCount());
                        String one = "I have completed " + tradeCount + " transactions";
                        contentText.setText(TBTools.getEndDifferentSizeStringWithStrings(one, tradeCount, 1.2f));

                        String helpPeople = String.valueOf(bean.getData().getHelpPeople());
                        String two = "With " + helpPeople + " people";
                        contentText0.setText(TBTools.getEndDifferentSizeStringWithStrings(two, helpPeople, 1.2f));

                        String helpSite = String.valueOf(bean.getData().getHelpSite());
                        String three = "Covering " + helpSite + " regions";
                        contentText1.setText(TBTools.getEndDifferentSizeStringWithStrings(three, helpSite, 1.2f));

                        // The top image comes from the server-supplied file name joined to the
                        // image host. It has no placeholder, so the view stays empty until Glide
                        // loads it.
                        String urlString = "https://img.tbay.store/img/" + bean.getData().getCharityShareImg();
                        Glide.with(topImageView)
                                .load(urlString)
                                .into(topImageView);
                    }
                } else {
                    cc.toast.error(errorDataBean.getErrorInfo());
                }
            }

            @Override
            public void onError(String errorInfo) {
                // Network failures show a generic networking toast and leave the text views with
                // their layout defaults.
                cc.toast.errorNetworking();
            }
        });

    }

    private void shareImage(Bitmap image) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);//设置分享行为

        String path = MediaStore.Images.Media.insertImage(
                getContentResolver(), image, "IMG" + Calendar.getInstance().getTime(), null);
        Uri imgUrl = Uri.parse(path);
        shareIntent.setType("image/*");//设置分享内容的类型
        shareIntent.putExtra(Intent.EXTRA_STREAM, imgUrl);
        //创建分享的Dialog
        startActivity(Intent.createChooser(shareIntent, "title"));
    }
}
