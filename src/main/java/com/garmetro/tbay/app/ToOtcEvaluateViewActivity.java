/*
 * Shows a completed trade order and lets the user submit a new rating and comment on it, or revise
 * an existing one. All data comes from the static dataModel, which must be set before this
 * activity starts. onCreate reads it to pick submit or revise titles, then setData fills the views
 * and sets the first rating, and addListener wires the buttons. Whether the order's comment is
 * null decides what the commit button sends. A new comment is followed by a refetch of the order;
 * an update returns result code 4 and closes the page. The rating lives in pingJiaStatus and
 * changes only through the three face icons.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.core.content.ContextCompat;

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

public class ToOtcEvaluateViewActivity extends AppCompatPage {

    private Activity mContext;
    private TextView barText;
    private TextView commitButton;
    private ImageView userIconView, happyIconBtn, midIconBtn, badIconBtn, copyIconView, cardImageView;
    private TextView userNameLabel;
    private TextView orderIdLabel;
    private TextView saleNumLabel;
    private TextView zanNumLabel;
    private TextView tradeTimesLabel;
    private TextView cardNameView;
    private TextView rateView;
    private TextView priceView;
    private TextView timeLabel;
    private EditText inputView;
    /**
     * Shared with whoever opens this page; it is read in onCreate without a null check, so it must
     * be assigned first. It is replaced by the refetched order after a comment is submitted.
     */
    public static OTCOrderDetailDataBean dataModel;
    public static boolean isFromChatVC;
    // 2: happy, 1: neutral, 0: angry
    private int pingJiaStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paints a white status bar with dark icons; the status bar colour only takes effect while
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_to_otc_evaluate_view);
        mContext = ToOtcEvaluateViewActivity.this;
        //设置ActionBar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //设置自定义的布局
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_v2_layout);
            actionBar.setElevation(0);

            barText = actionBar.getCustomView().findViewById(R.id.bar_text);
            // A null order comment means nothing has been submitted yet, so the title reads as
            // submit; otherwise it reads as revise. The same test picks the commit button text
            // below.
            String taga  = dataModel.getData().getOrderComment() == null?
                    barText.getResources().getString(R.string.orderSubmitCommentsTitleKey):
                    barText.getResources().getString(R.string.orderRevisionCommentsTitleKey);
            barText.setText(taga);

            Button btn = actionBar.getCustomView().findViewById(R.id.bar_btn);
            btn.setOnClickListener(view -> {
                finish();
                // Enter animation 0 means none; the closing page slides out with left_out.
                overridePendingTransition(0, R.anim.left_out);
            });
        }

        commitButton = findViewById(R.id.commit_title_label);
        String taga  = dataModel.getData().getOrderComment() == null?
                mContext.getResources().getString(R.string.orderSubmitCommentsTitleKey):
                mContext.getResources().getString(R.string.orderRevisionCommentsTitleKey);
        commitButton.setText(taga);

        userIconView = findViewById(R.id.user_icon);
        userNameLabel = findViewById(R.id.user_name);
        orderIdLabel = findViewById(R.id.order_id_label);
        saleNumLabel = findViewById(R.id.sale_label);
        zanNumLabel = findViewById(R.id.zanNum_label);
        tradeTimesLabel = findViewById(R.id.tradeTimes_label);
        cardImageView = findViewById(R.id.card_image);
        cardNameView = findViewById(R.id.card_name);
        rateView = findViewById(R.id.rate_label);
        priceView = findViewById(R.id.price_label);
        timeLabel = findViewById(R.id.time_label);
        copyIconView = findViewById(R.id.copy_icon);
        happyIconBtn = findViewById(R.id.happy_image);
        midIconBtn = findViewById(R.id.mid_image);
        badIconBtn = findViewById(R.id.bad_image);
        inputView = findViewById(R.id.input_view);
        // Views must all be found before setData fills them. setData also sets the starting
        // pingJiaStatus, which the listeners added next then overwrite on each tap.
        setData();
        addListener();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on the first touch of a gesture. The event is still passed to super, so the
        // tap also reaches whatever view it landed on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Starting rating: with no comment it defaults to 2 (happy). With a comment, starLevel "0"
     * gives 0 and "1" gives 1. Any other string, such as "2" or "5", falls through to 2. Each
     * branch swaps all three drawables so exactly one face shows as selected.
     */
    private void setData() {
        if (dataModel.getData().getOrderComment() == null){
            pingJiaStatus = 2;
            happyIconBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.happy_select_icon));
            midIconBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.mid_normal_icon));
            badIconBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.angry_normal_icon));
        } else {
            inputView.setText(dataModel.getData().getOrderComment().getContent());
            if (dataModel.getData().getOrderComment().getStarLevel().equals("0")){
                pingJiaStatus = 0;
                happyIconBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.happy_normal_icon));
                midIconBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.mid_normal_icon));
                badIconBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.angry_select_icon));
            } else if (dataModel.getData().getOrderComment().getStarLevel().equals("1")){
                pingJiaStatus = 1;
                happyIconBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.happy_normal_icon));
                midIconBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.mid_select_icon));
                badIconBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.angry_normal_icon));
            } else {
                pingJiaStatus = 2;
                happyIconBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.happy_select_icon));
                midIconBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.mid_normal_icon));
                badIconBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.angry_normal_icon));
            }
        }
        // The rest of the screen is filled from the order data only; none of it depends on the
        // rating branch above.
        OTCOrderDetailDataBean.DataBean orderAppealBean = dataModel.getData();

        userNameLabel.setText(orderAppealBean.getOppositeNickName());
        // Turnover is shown as-is via String.valueOf, with no number formatting.
        saleNumLabel.setText(String.valueOf(orderAppealBean.getOppositeTurnover()));
        zanNumLabel.setText("+ " + orderAppealBean.getOppositeHaopingNum());
        String therest = tradeTimesLabel.getResources().getString(R.string.YoutradedwithhimTitleKey);
        String tradeTimes = tradeTimesLabel.getResources().getString(R.string.tradedTimesTitleKey);
        // Produces "<prefix> N <suffix>", with the trade count between two localized strings.
        tradeTimesLabel.setText(therest + " " + orderAppealBean.getTradeTimes() + " " + tradeTimes);
        // The avatar address is a fixed image base path with the photo field appended.
        String ImageUrl = "https://img.shop.example/img/" + orderAppealBean.getOppositePhoto();
        // Corner radius is 15dp, converted to pixels for the current screen density.
        RequestOptions options = new RequestOptions().transform(new RoundedCorners(UIUtils.dp2px(
                mContext,15)));

        // The placeholder icon shows until the avatar image has loaded.
        Glide.with(userIconView)
                .load(ImageUrl)
                .placeholder(R.drawable.user_normal_icon30)
                .fallback(R.drawable.user_normal_icon30)
                .apply(options)
                .into(userIconView);

        String cardIconURL = "https://img.shop.example/img/" + orderAppealBean.getCoinIcon();
        Glide.with(cardImageView)
                .load(cardIconURL)
                .into(cardImageView);
        // The coin name is a fixed label, not taken from the order.
        cardNameView.setText("Points");
        orderIdLabel.setText(orderAppealBean.getCode());
        String fistL = orderIdLabel.getResources().getString(R.string.walletNumberTitleKey);
        // Shows the trade amount in TBTools' coin format, followed by the trade coin.
        rateView.setText(fistL + " :" + TBTools.getCoinStringFromDouble(orderAppealBean.getTradeAmount()) + " " + orderAppealBean.getTradeCoin());

        String sendl = orderIdLabel.getResources().getString(R.string.myOTCPriceTitleKey);
        // Shows tradeCount in TBTools' money format, followed by the trade currency.
        priceView.setText(sendl + " :" + TBTools.getMoneyStringFromDouble(orderAppealBean.getTradeCount()) + " " + orderAppealBean.getTradeCurrency());
        timeLabel.setText(TBTools.strToDateString(orderAppealBean.getCreateDatetime()));

    }

    private void addListener() {
        // The same button posts request 806800 when no comment exists, and 806801 to update the
        // existing comment.
        commitButton.setOnClickListener(view -> {
            if (dataModel.getData().getOrderComment() == null) {
                // ConcurrentSkipListMap keeps the keys sorted. "content" is added only when the
                // text is non-empty, so an empty box sends no content key at all.
                Map<String, String> params = new ConcurrentSkipListMap<>();
                params.put("object", dataModel.getData().getCode());
                params.put("type", "1");
                params.put("starLevel", String.valueOf(pingJiaStatus));
                if (inputView.getText().toString().length() > 0){
                    params.put("content", inputView.getText().toString());
                }
                API.post(806800, params, new API.WhenDone() {
                    @Override
                    public void onSuccess(String content) {
                        // Each reply is first parsed as ErrorDataBean; valid() decides between the
                        // success path and showing getErrorInfo.
                        ErrorDataBean dataBean = JSON.parseObject(content, ErrorDataBean.class);
                        if (dataBean.valid()) {
                            cc.toast.success(mContext.getResources().getString(R.string.orderSubmitCommentsSucceededTitleKey));
                            // Both titles switch to revise at once. dataModel only gains the
                            // comment once the refetch below succeeds, so the button stays
                            // disabled until then.
                            commitButton.setEnabled(false);
                            commitButton.setText(mContext.getResources().getString(R.string.orderRevisionCommentsTitleKey));
                            barText.setText(mContext.getResources().getString(R.string.orderRevisionCommentsTitleKey));
                            //刷新界面
                            Map<String, String> params = new ConcurrentSkipListMap<>();
                            // Refetches the same order by its code, so the page can learn the new
                            // comment's own code.
                            params.put("code", dataModel.getData().getCode());
                            API.post(806720, params, new API.WhenDone() {

                                @Override
                                public void onSuccess(String content) {
                                    ErrorDataBean dataBean1 = JSON.parseObject(content, ErrorDataBean.class);
                                    if (dataBean1.valid()){
                                        // Replaces the shared model with the whole parsed reply.
                                        // Later clicks then take the revise branch and use the
                                        // comment's code.
                                        dataModel = JSON.parseObject(content, OTCOrderDetailDataBean.class);
                                        // Re-enables the button only if the refetched order now
                                        // has a comment. Otherwise the button stays disabled, as
                                        // it also does after an invalid reply or a network error.
                                        commitButton.setEnabled(dataModel.getData().getOrderComment() != null);
                                    } else {
                                        cc.toast.error(dataBean1.getErrorInfo());
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    cc.toast.error(mContext.getResources().getString(R.string.networkErrorTitleKey));
                                }
                            });
                        } else {
                            cc.toast.error(dataBean.getErrorInfo());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        cc.toast.error(mContext.getResources().getString(R.string.networkErrorTitleKey));
                    }
                });
            } else {
                Map<String, String> params = new ConcurrentSkipListMap<>();
                // An update is keyed by the comment's own code, not by the order code used when
                // submitting.
                params.put("code", dataModel.getData().getOrderComment().getCode());
                params.put("starLevel", String.valueOf(pingJiaStatus));
                if (inputView.getText().toString().length() > 0){
                    params.put("content", inputView.getText().toString());
                }
                API.post(806801, params, new API.WhenDone() {
                    @Override
                    public void onSuccess(String content) {
                        ErrorDataBean dataBean = JSON.parseObject(content, ErrorDataBean.class);
                        if (dataBean.valid()) {
                            cc.toast.success(mContext.getResources().getString(R.string.orderRevisionCommentsSucceededTitleKey));
                            // Closes 1500 ms after the success toast. It returns result code 4
                            // with extra "str" = "Success" so the caller can tell a revision was
                            // saved.
                            new Handler().postDelayed(
                                    () -> {
                                        setResult(4, new Intent().putExtra("str", "Success"));
                                        finish();
                                        overridePendingTransition(0, R.anim.left_out);
                                    }, 1500);
                        } else {
                            cc.toast.error(dataBean.getErrorInfo());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        cc.toast.error(mContext.getResources().getString(R.string.networkErrorTitleKey));
                    }
                });
            }
        });

       // Each face sets the rating value (2 happy, 1 neutral, 0 angry) and redraws all three
       // icons. The value is only sent when commit is tapped.
       happyIconBtn.setOnClickListener(view -> {
           pingJiaStatus = 2;
           happyIconBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.happy_select_icon));
           midIconBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.mid_normal_icon));
           badIconBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.angry_normal_icon));
       });

        midIconBtn.setOnClickListener(view -> {
            pingJiaStatus = 1;
            happyIconBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.happy_normal_icon));
            midIconBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.mid_select_icon));
            badIconBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.angry_normal_icon));
        });

        badIconBtn.setOnClickListener(view -> {
            pingJiaStatus = 0;
            happyIconBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.happy_normal_icon));
            midIconBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.mid_normal_icon));
            badIconBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.angry_select_icon));
        });

        // Copies the order code as plain text; an empty code copies nothing and shows no toast.
        copyIconView.setOnClickListener(view -> {
            if (dataModel.getData().getCode().length() > 0){
                //获取剪贴板管理器
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", dataModel.getData().getCode());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                cc.toast.success(mContext.getResources().getString(R.string.orderCopySucceededTitleKey));
            }

        });

    }

    /**
     * 点击空白位置 隐藏软键盘
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Builds the focused EditText's box in window coordinates and returns true when the touch
        // is outside it. Example: a box at left 20, top 100, 300 wide, 50 high spans x 20..320 and
        // y 100..150. A touch at (10, 120) is outside, so the keyboard hides; a touch at (100,
        // 120) is inside, so it stays. The comparisons are strict, so a touch exactly on an edge
        // (x = 20) counts as outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // The token is null when the view is not attached to a window; then nothing is hidden.
        // HIDE_NOT_ALWAYS leaves a keyboard that was forced open explicitly in place.
        if (token != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
