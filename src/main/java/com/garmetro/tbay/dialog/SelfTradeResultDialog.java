/*
 * Shows the outcome of a trade in a dialog-styled page that starts with a spinner and then settles
 * on one result. An IM message listener waits for a text of the form code||**||23, then switches
 * to the success view and requests the order details to fill the amount labels. A 120-second
 * CountDownTimer switches to the timeout failure view if nothing arrives first. A
 * "cardRedeemFailed" EventBus message switches to the redeem failure view, which shows a stored
 * message. onCreate sets up the listener, the timer and the EventBus subscription, and onDestroy
 * releases all three.
 */
package com.garmetro.tbay.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.MessageWrap;
import com.garmetro.tbay.self_trade.view.ActivityIndicatorView;
import com.garmetro.tbay.userCenter.bean.CardOrderDetailBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelfTradeResultDialog extends Page {

    private Activity mContext;
    /**
     * The success listener, the failure subscriber and onDestroy each cancel this timer, so a late
     * timeout cannot overwrite a result that is already shown.
     */
    private CountDownTimer waitTimer;
    /**
     * Kept in a field so that onDestroy removes the same instance that was added.
     */
    private V2TIMAdvancedMsgListener msgListener;

    private ActivityIndicatorView activityIndicatorView;
    private CardView contentCardView;
    private View succeededMsgView;
    private NestedScrollView errorView;
    private ImageView topImageView;
    private TextView titleLabel;
    private TextView titleLabel1;
    private TextView errorMsgTextView;
    private TextView moneyLabel;
    private TextView rightLabel1;
    private TextView rightLabel2;
    private TextView rightLabel3;
    private TextView rightLabel4;
    private TextView rightLabel5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor, null));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_self_trade_result_dialog);

        mContext = this;
        // This registration must be paired with the unregister call in onDestroy; onGetMessage
        // below is the subscriber method.
        EventBus.getDefault().register(this);

        activityIndicatorView = findViewById(R.id.activity_indicator);
        contentCardView = findViewById(R.id.content_card_view);
        succeededMsgView = findViewById(R.id.succeeded_msg_view);
        errorView = findViewById(R.id.error_view);
        topImageView = findViewById(R.id.top_image_view);
        titleLabel = findViewById(R.id.title_label);
        titleLabel1 = findViewById(R.id.title_label1);
        errorMsgTextView = findViewById(R.id.error_msg_view);
        moneyLabel = findViewById(R.id.money_label);
        rightLabel1 = findViewById(R.id.right_label1);
        rightLabel2 = findViewById(R.id.right_label2);
        rightLabel3 = findViewById(R.id.right_label3);
        rightLabel4 = findViewById(R.id.right_label4);
        rightLabel5 = findViewById(R.id.right_label5);

        TextView okTextView = findViewById(R.id.ok_text_view);
        okTextView.setOnClickListener(v -> {

            // Sets result code 8888 with the extra "str" set to "Success", then closes the page.
            setResult(8888, new Intent().putExtra("str", "Success"));

            finish();
        });

        activityIndicatorView.start();

        msgListener = new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                super.onRecvNewMessage(msg);
                switch (msg.getElemType()) {
                    case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                        // The text is split on the literal separator ||**||, so "A1B2||**||23"
                        // gives ["A1B2", "23"]. A text with no separator, or with a trailing empty
                        // part that split drops, has one part and is ignored. A second part other
                        // than "23" is ignored too. In both cases the spinner keeps running.
                        String[] parts = msg.getTextElem().getText().split("\\|\\|\\*\\*\\|\\|");

                        if(parts.length != 2)
                            return;

                        if(!TextUtils.equals(parts[1], "23"))
                            return;

                        // Cancelling the timer here stops the timeout branch from replacing the
                        // success view later.
                        if(waitTimer != null)
                            waitTimer.cancel();

                        // The success view appears before the detail request returns; the money
                        // labels keep their layout text until the response fills them.
                        contentCardView.setVisibility(View.VISIBLE);
                        succeededMsgView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        activityIndicatorView.stop();
                        topImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.transform_top_icon, null));
                        titleLabel.setText(("Transaction successful!"));
                        titleLabel1.setText(("You’ve got"));

                        // The first part serves as the order code for the detail request.
                        String code = parts[0];
                        Map<String, String> params = new ConcurrentSkipListMap<>();
                        params.put("code", code);

                        API.post(806145, params, new API.WhenDone() {
                            @Override
                            public void onSuccess(String model) {

                                ErrorDataBean errorDataBean = JSON.parseObject(model, ErrorDataBean.class);

                                // An invalid response fills no labels and passes ErrorDataBean's
                                // error info on instead.
                                if (errorDataBean.valid() == false) {
                                    cc.toast.error(errorDataBean.getErrorInfo());
                                } else {

                                    CardOrderDetailBean cardOrderDetailBean = JSON.parseObject(model, CardOrderDetailBean.class);
                                    rightLabel1.setText(cardOrderDetailBean.getData().getPaymentName());
                                    rightLabel2.setText(cardOrderDetailBean.getData().getCountry());
                                    rightLabel3.setText(TBTools.getMoneyStringFromDouble(cardOrderDetailBean.getData().getAmount()) + " " +
                                            cardOrderDetailBean.getData().getTradeCurrency());

                                    // A zero discount shows Pending only while the status is 18,
                                    // 19 or 20. Otherwise the rate is formatted with a percent
                                    // sign, so a zero discount with any other status reads as a
                                    // zero rate.
                                    if(cardOrderDetailBean.getData().getDiscount() == 0) {
                                        if(cardOrderDetailBean.getData().getStatus().equals("18") || cardOrderDetailBean.getData().getStatus().equals("19") ||
                                                cardOrderDetailBean.getData().getStatus().equals("20")) {
                                            rightLabel4.setText("Pending");
                                        } else {
                                            rightLabel4.setText(TBTools.getRateStringFromDouble(cardOrderDetailBean.getData().getDiscount()) + "%");
                                        }
                                    } else {
                                        rightLabel4.setText(TBTools.getRateStringFromDouble(cardOrderDetailBean.getData().getDiscount()) + "%");
                                    }

                                    // Unlike the discount, a zero received total shows Pending in
                                    // both labels whatever the status is.
                                    if(cardOrderDetailBean.getData().getRealTotalPrice() == 0) {
                                        moneyLabel.setText("Pending");
                                        rightLabel5.setText("Pending");
                                    } else {
                                        moneyLabel.setText(TBTools.getCoinStringFromDouble(cardOrderDetailBean.getData().getRealTotalPrice()) + " " +
                                                cardOrderDetailBean.getData().getTradeCoin());
                                        rightLabel5.setText(TBTools.getCoinStringFromDouble(cardOrderDetailBean.getData().getRealTotalPrice()) + " " +
                                                cardOrderDetailBean.getData().getTradeCoin());
                                    }
                                }
                            }

                            @Override
                            public void onError(String message) {
                                cc.toast.error(mContext.getResources().getString(R.string.networkErrorTitleKey));
                            }
                        });

                        break;
                    default:
                        break;
                }
            }
        };
        // The listener is added only after it is fully built; onDestroy removes the same instance.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(msgListener);

        if(waitTimer != null)
            waitTimer.cancel();
        // The timer runs 120 * 1000 = 120000 ms with 1000 ms ticks; onTick does nothing, so only
        // onFinish matters.
        waitTimer = new CountDownTimer(120 * 1000, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onFinish() {

                // This runs only if neither a success message nor a failure event cancelled the
                // timer first, and it switches to the timeout failure view.
                waitTimer.cancel();
                activityIndicatorView.stop();
                contentCardView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.VISIBLE);
                succeededMsgView.setVisibility(View.GONE);
                topImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.self_trade_icon10, null));
                titleLabel.setText(("Transaction failed!"));
                titleLabel1.setText(("Transaction timed out"));

                errorMsgTextView.setText("Please check the transaction snapshot video. If your redemption is successful, please contact vendor for verification.");
            }

        };
        waitTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Removing the listener and cancelling the timer stop both from updating this page's views
        // after it is destroyed.
        super.onDestroy();

        if(msgListener != null)
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(msgListener);
        if(waitTimer != null)
            waitTimer.cancel();

        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTING mode runs this method on whichever thread posted the event, so the view changes are
     * posted to the main looper. Only the "cardRedeemFailed" message is acted on.
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.POSTING)
    public void onGetMessage(MessageWrap messageWrap) {
        if(messageWrap.message.equals("cardRedeemFailed")) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(()-> {

                // Cancelling the timer keeps the timeout view from replacing this failure view.
                if(waitTimer != null)
                    waitTimer.cancel();

                activityIndicatorView.stop();
                contentCardView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.VISIBLE);
                succeededMsgView.setVisibility(View.GONE);
                topImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.self_trade_icon10, null));
                titleLabel.setText(("Transaction failed!"));
                titleLabel1.setText(("Please check the following reasons:"));
                // The failure text is read from State under RedeemFailedMsgKey when the event is
                // handled.
                errorMsgTextView.setText(State.getString("RedeemFailedMsgKey"));
            });
        }
    }

}
