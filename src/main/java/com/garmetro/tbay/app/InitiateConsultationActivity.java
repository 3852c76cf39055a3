/*
 * Shows an OTC order's counterparty and trade details, and lets the user submit a negotiation
 * request for that order with an optional reason. Every value comes from the static dataModel,
 * which must be assigned before the activity starts. onCreate wires the views and click handlers,
 * then setData fills the labels from dataModel.getData(). The copy icon puts the order code on the
 * clipboard. The commit label posts the code and reason as API request 806705 and, on a valid
 * reply, closes the page with result code 3. Touches outside a focused EditText dismiss the soft
 * keyboard.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.userCenter.bean.OTCOrderDetailDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.TBTools;
import com.garmetro.tbay.utils.UIUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

//发起协商
public class InitiateConsultationActivity extends AppCompatPage {

    /**
     * Shared static that this class never resets, so each launch shows whatever order the caller
     * assigned last; setData and both click handlers dereference it and its getData() without null
     * checks.
     */
    public static OTCOrderDetailDataBean dataModel;//订单详情数据源
    public static boolean isFromChatVC;//从聊天页面来的标识

    private TextView userNameLabel;
    private TextView orderIdLabel,timeLabel, saleNumLabel, zanNumLabel, tradeTimesLabel,rateView,priceView,textView;
    private ImageView userIconView,imageView;
    private EditText inputView;

    /**
     * The same object as this, kept so the anonymous API callback can reach resources without a
     * qualified this.
     */
    private Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These steps give a white status bar with dark icons; setStatusBarColor only takes effect
        // once FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        Window window = getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(Color.WHITE);

        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_initiate_consultation);

        mContext = InitiateConsultationActivity.this;

        ActionBar actionBar = getSupportActionBar();

        // The custom bar and its back button exist only when the theme supplies an action bar;
        // without one, only the system back key closes the page.
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            actionBar.setCustomView(R.layout.actionbar_v2_layout);

            actionBar.setElevation(0);

            TextView text = actionBar.getCustomView().findViewById(R.id.bar_text);

            text.setText("Initiate negotiation");

            Button btn = actionBar.getCustomView().findViewById(R.id.bar_btn);

            // Closes with the left_out exit animation; 0 as the enter animation leaves the page
            // underneath unanimated.
            btn.setOnClickListener(v -> {
                finish();
                overridePendingTransition(0, R.anim.left_out);
            });
        }

        TextView commitTitleLabel = findViewById(R.id.commit_title_label);

        userIconView = findViewById(R.id.user_icon);

        userNameLabel = findViewById(R.id.user_name);

        orderIdLabel = findViewById(R.id.order_id_label);

        saleNumLabel = findViewById(R.id.sale_label);

        zanNumLabel = findViewById(R.id.zanNum_label);

        tradeTimesLabel = findViewById(R.id.tradeTimes_label);

        imageView = findViewById(R.id.card_image);

        textView = findViewById(R.id.card_name);

        rateView = findViewById(R.id.rate_label);

        priceView = findViewById(R.id.price_label);

        timeLabel = findViewById(R.id.time_label);

        ImageView copyIcon = findViewById(R.id.copy_icon);

        inputView = findViewById(R.id.input_view);


        // An empty code is skipped, so the clipboard is not overwritten with nothing.
        copyIcon.setOnClickListener(view -> {
            if (dataModel.getData().getCode().length() > 0) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label",dataModel.getData().getCode());
                clipboard.setPrimaryClip(clip);
                cc.toast.success(mContext.getResources().getString(R.string.orderCopySucceededTitleKey));
            }
        });

        commitTitleLabel.setOnClickListener(view -> {

            // ConcurrentSkipListMap keeps keys sorted, so "code" comes before "reason". It also
            // rejects null values, so a null order code throws NullPointerException here before
            // any request is sent.
            Map<String, String> map = new ConcurrentSkipListMap<>();
            map.put("code", dataModel.getData().getCode());
            // The reason is sent only when the user typed something; an empty box yields a map
            // holding just the code.
            if (inputView.getText().toString().length() > 0) {
                map.put("reason", inputView.getText().toString());
            }
            API.post(806705, map, new API.WhenDone() {
                @Override
                public void onSuccess(String response) {
                    // The reply is always parsed as ErrorDataBean, and valid() alone chooses
                    // between the success path and showing getErrorInfo().
                    ErrorDataBean errorDataBean = JSON.parseObject(response,ErrorDataBean.class);
                    if (errorDataBean.valid()) {
                        cc.toast.success(mContext.getResources().getString(R.string.OTCInitiateConsultationTitleKey));

                        // The 1500 ms delay keeps the success message on screen before closing;
                        // the caller then receives result code 3 with extra "str" set to
                        // "Success".
                        new android.os.Handler().postDelayed(new Runnable() {
                            public void run() {
                                setResult(3, new Intent().putExtra("str",  "Success"));
                                finish();
                                overridePendingTransition(0, R.anim.left_out);
                            }
                        }, 1500);
                    } else {
                        cc.toast.error(errorDataBean.getErrorInfo());
                    }
                }

                @Override
                public void onError(String error) {
                    // Every transport failure shows the same generic network string; the error
                    // text passed in is not displayed.
                    cc.toast.error(mContext.getResources().getString(R.string.networkErrorTitleKey));
                }
            });
        });

        setData();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only ACTION_DOWN is examined, so the keyboard is decided once per gesture. The event
        // still goes to super afterwards, so the touched view receives it as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {

                hideKeyboard(v.getWindowToken());
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Fills every label from the order. For example, getTradeTimes() of 3 gives "<youTraded> 3
     * <times>". The amount line is walletNumberTitle + " :" + the formatted amount + the coin, and
     * the price line follows the same pattern with the currency.
     */
    private void setData() {

        OTCOrderDetailDataBean.DataBean model = dataModel.getData();

        userNameLabel.setText(model.getOppositeNickName());

        saleNumLabel.setText(String.valueOf(model.getOppositeTurnover()));

        zanNumLabel.setText("+ " + model.getOppositeHaopingNum());

        String youTraded = tradeTimesLabel.getResources().getString(R.string.YoutradedwithhimTitleKey);

        String times = tradeTimesLabel.getResources().getString(R.string.tradedTimesTitleKey);

        tradeTimesLabel.setText(youTraded + " " + model.getTradeTimes() + " " + times);

        // Photo and coin icon names are appended to a fixed image base address. The avatar is
        // cropped with 15 dp rounded corners and shows the default user icon while it loads.
        String url = "https://img.shop.example/img/" + model.getOppositePhoto();

        RequestOptions options = new RequestOptions()
                .transform(new RoundedCorners(UIUtils.dp2px(mContext, 15)));

        Glide.with(userIconView).load(url).placeholder(R.drawable.user_normal_icon30)
                .fallback(R.drawable.user_normal_icon30).apply(options).into(userIconView);

        String urls = "https://img.shop.example/img/" + model.getCoinIcon();

        Glide.with(imageView).load(urls).into(imageView);

        textView.setText(model.getTradeCoin());

        orderIdLabel.setText(model.getCode());

        String walletNumberTitle = orderIdLabel.getResources().getString(R.string.walletNumberTitleKey);

        rateView.setText(walletNumberTitle + " :" + TBTools.getCoinStringFromDouble(model.getTradeAmount()) + " " + model.getTradeCoin());

        String orderPriceTitle = orderIdLabel.getResources().getString(R.string.myOTCPriceTitleKey);

        priceView.setText(orderPriceTitle + " :" + TBTools.getMoneyStringFromDouble(model.getTradeCount()) + " " + model.getTradeCurrency());

        timeLabel.setText(TBTools.strToDateString(model.getCreateDatetime()));

    }


    /**
     * Returns true only when v is an EditText and the touch lies strictly outside its on-window
     * bounds. For example, a field at left 100, top 200, sized 300×50 spans 100–400 by 200–250, so
     * (150, 220) keeps the keyboard and (150, 300) hides it. A touch exactly on an edge counts as
     * outside. A null or non-EditText focus returns false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        boolean isHidekey = false;
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top
                    && event.getY() < bottom) {
                isHidekey = false;
            } else {
                isHidekey = true;
            }
        }
        return isHidekey;
    }

    private void hideKeyboard(IBinder token) {
        // A null token skips the call; HIDE_NOT_ALWAYS leaves a keyboard that was forced open
        // explicitly.
        if (token != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


}
