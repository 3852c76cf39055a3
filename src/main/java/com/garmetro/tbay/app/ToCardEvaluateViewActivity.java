/*
 * Submits or revises a rating and text comment for a card order. The order is read from the static
 * dataModel, which has to be set before this activity opens. onCreate styles the bars and binds
 * views. setData then fills in the order summary and preselects the rating, and addListener wires
 * the rating icons, the copy icon and the commit button. A first submission refetches the order
 * into dataModel so the next tap revises; a revision closes the page with result code 4.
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
import com.garmetro.tbay.userCenter.bean.CardOrderDetailBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.TBTools;
import com.garmetro.tbay.utils.UIUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 打开前需先设置 dataModel
 */

public class ToCardEvaluateViewActivity extends AppCompatPage {

    /**
     * A static field, so it outlives this activity and is shared by every instance. It is read on
     * setup and on each commit, and replaced after a successful first submission.
     */
    public static CardOrderDetailBean dataModel;
    public static boolean isFromChatVC = false;

    /**
     * barText and commitButton are fields so the submit callback can switch both labels to the
     * revise wording.
     */
    private TextView barText, commitButton;
    private ImageView userIconView;
    private TextView userNameLabel;
    private TextView saleNumLabel;
    private TextView zanNumLabel;
    private TextView tradeTimesLabel;
    private TextView orderIdLabel;
    private ImageView imageView;
    private TextView textView;
    private TextView rateView;
    private TextView priceView;
    private ImageView copyIconView;
    private TextView timeLabel;
    private ImageView happyIconBtn;
    private ImageView midIconBtn;
    private ImageView badIconBtn;
    private EditText inputView;
    private int pingJiaStatus; //评价状态0、1、2 分别为负面，中性，正面
    /**
     * The activity itself, used to read string resources inside network callbacks.
     */
    private Activity mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to apply. The
        // light-status-bar flag then draws dark icons on the white bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_to_card_evaluate_view);
        mContext = this;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_v2_layout);
            actionBar.setElevation(0);
            barText = actionBar.getCustomView().findViewById(R.id.bar_text);
            // A null orderComment selects the submit title; any existing comment selects the
            // revise title. The commit label below follows the same rule.
            barText.setText(dataModel.getData().getOrderComment() == null ? barText.getResources().getString(R.string.orderSubmitCommentsTitleKey) : barText.getResources().getString(R.string.orderRevisionCommentsTitleKey));
            Button barBtn = actionBar.getCustomView().findViewById(R.id.bar_btn);
            barBtn.setOnClickListener(view -> {
                finish();
                overridePendingTransition(0, R.anim.left_out);
            });
        }

        commitButton = findViewById(R.id.commit_title_label);
        commitButton.setText(dataModel.getData().getOrderComment() == null ? mContext.getResources().getString(R.string.orderSubmitCommentsTitleKey) : mContext.getResources().getString(R.string.orderRevisionCommentsTitleKey));

        userIconView = findViewById(R.id.user_icon);
        userNameLabel = findViewById(R.id.user_name);
        saleNumLabel = findViewById(R.id.sale_label);
        zanNumLabel = findViewById(R.id.zanNum_label);
        tradeTimesLabel = findViewById(R.id.tradeTimes_label);
        orderIdLabel = findViewById(R.id.order_id_label);
        imageView = findViewById(R.id.card_image);
        textView = findViewById(R.id.card_name);
        rateView = findViewById(R.id.rate_label);
        priceView = findViewById(R.id.price_label);
        timeLabel = findViewById(R.id.time_label);
        copyIconView = findViewById(R.id.copy_icon);

        happyIconBtn = findViewById(R.id.happy_image);
        midIconBtn = findViewById(R.id.mid_image);
        badIconBtn = findViewById(R.id.bad_image);
        inputView = findViewById(R.id.input_view);

        // setData writes into the views found above, so it must come after them. It also sets the
        // first pingJiaStatus that the commit handler sends.
        setData();
        addListener();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The check runs only on ACTION_DOWN, so each tap is judged once. super is always called,
        // so the touch still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setData() {
        if (dataModel.getData().getOrderComment() == null) { //没做过
            // A new comment starts on the positive rating, 2.
            pingJiaStatus = 2;
            happyIconBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.happy_select_icon));
            midIconBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.mid_normal_icon));
            badIconBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.angry_normal_icon));
        } else { //已评价过
            inputView.setText(dataModel.getData().getOrderComment().getContent());
            // starLevel is compared as a string. Any value other than "0" or "1", such as "2",
            // falls through to positive.
            if (dataModel.getData().getOrderComment().getStarLevel().equals("0")) { //负面
                pingJiaStatus = 0;

                happyIconBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.happy_normal_icon));
                midIconBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.mid_normal_icon));
                badIconBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.angry_select_icon));
            } else if (dataModel.getData().getOrderComment().getStarLevel().equals("1")) {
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

        CardOrderDetailBean.DataBean model = dataModel.getData();

        userNameLabel.setText(model.getOppositeNickName());
        saleNumLabel.setText(String.valueOf(model.getOppositeTurnover()));
        zanNumLabel.setText("+ " + (model.getOppositeHaopingNum()));

        String you = tradeTimesLabel.getResources().getString(R.string.YoutradedwithhimTitleKey);
        String time = tradeTimesLabel.getResources().getString(R.string.tradedTimesTitleKey);
        // Puts the trade count between two resource strings, for example "<you-traded> 3 <times>".
        tradeTimesLabel.setText(you + " " + model.getTradeTimes() + " " + time);

        // The avatar and card icon URLs are built by appending the file names from the order to a
        // fixed image base path.
        String imgpath = "https://img.shop.example/img/" + model.getOppositePhoto();
        // Rounds the avatar corners by 15 dp, converted to pixels. The default user icon shows
        // while the image loads and when the model is null.
        RequestOptions options = new RequestOptions().transform(new RoundedCorners(UIUtils.dp2px(mContext, 15)));
        Glide.with(userIconView).load(imgpath).placeholder(R.drawable.user_normal_icon30).fallback(R.drawable.user_normal_icon30).apply(options).into(userIconView);

        String path = "https://img.shop.example/img/" + model.getPaymentIcon();
        Glide.with(imageView).load(path).into(imageView);

        textView.setText(model.getPaymentName());

        orderIdLabel.setText(model.getCode());

        // The denomination uses the money format with the trade currency. The price uses the coin
        // format with the trade coin.
        rateView.setText(orderIdLabel.getResources().getString(R.string.denominationTitleKey) + " :" + TBTools.getMoneyStringFromDouble(model.getAmount()) + " " + model.getTradeCurrency());
        priceView.setText(orderIdLabel.getResources().getString(R.string.amountTitleKey) + " :" + TBTools.getCoinStringFromDouble(model.getCalculateTotalPrice()) + " " + model.getTradeCoin());

        timeLabel.setText(TBTools.strToDateString(model.getCreateDatetime()));

    }

    private void addListener() {

        commitButton.setOnClickListener(view -> {
            // The path depends on whether the order already has a comment: none means create, an
            // existing one means revise.
            if (dataModel.getData().getOrderComment() == null) { //还没评价过
                // The parameters go in a key-sorted ConcurrentSkipListMap instead of a HashMap.
                Map<String, String> param = new ConcurrentSkipListMap<>();
                param.put("object", dataModel.getData().getCode());
                param.put("type", "0");
                param.put("starLevel", String.valueOf(pingJiaStatus));
                // content is added only when the box is non-empty, so an empty box sends just the
                // rating.
                if (inputView.getText().toString().length() > 0) {
                    param.put("content", inputView.getText().toString());
                }
                API.post(806800, param, new API.WhenDone() {
                    @Override
                    public void onSuccess(String res) {
                        ErrorDataBean model = JSON.parseObject(res, ErrorDataBean.class);
                        if (model.valid()) {
                            cc.toast.success(mContext.getResources().getString(R.string.orderSubmitCommentsSucceededTitleKey));
                            // After a successful create, both the button and the title switch to
                            // the revise wording.
                            commitButton.setText(mContext.getResources().getString(R.string.orderRevisionCommentsTitleKey));
                            barText.setText(mContext.getResources().getString(R.string.orderRevisionCommentsTitleKey));

                            Map<String, String> param1 = new ConcurrentSkipListMap<>();
                            param1.put("code", dataModel.getData().getCode());

                            // Refetches the order by its code. On success dataModel gets a
                            // non-null orderComment, so the next commit takes the revise branch.
                            // If the refetch fails, dataModel still has no comment and the next
                            // tap sends another create.
                            API.post(806145, param1, new API.WhenDone() {
                                @Override
                                public void onSuccess(String res) {
                                    ErrorDataBean model = JSON.parseObject(res, ErrorDataBean.class);
                                    if (model.valid()) {
                                        dataModel = JSON.parseObject(res, CardOrderDetailBean.class);
                                    } else {
                                        cc.toast.error(model.getErrorInfo());
                                    }

                                }

                                @Override
                                public void onError(String err) {
                                    cc.toast.error(mContext.getResources().getString(R.string.networkErrorTitleKey));

                                }
                            });
                        } else {
                            cc.toast.error(model.getErrorInfo());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        cc.toast.error(mContext.getResources().getString(R.string.networkErrorTitleKey));
                    }
                });
            } else {
                Map<String, String> param = new ConcurrentSkipListMap<>();
                // The revise request is keyed by the existing comment's code, not the order code.
                param.put("code", dataModel.getData().getOrderComment().getCode());
                param.put("starLevel", String.valueOf(pingJiaStatus));
                if (inputView.getText().toString().length() > 0) {
                    param.put("content", inputView.getText().toString());
                }

                API.post(806801, param, new API.WhenDone() {
                    @Override
                    public void onSuccess(String res) {
                        ErrorDataBean model = JSON.parseObject(res, ErrorDataBean.class);
                        if (model.valid()) {
                            cc.toast.success(mContext.getResources().getString(R.string.orderRevisionCommentsSucceededTitleKey));
                            // The page closes 1500 ms after the success toast. The caller receives
                            // result code 4 with the extra "str" set to "Success".
                            new Handler().postDelayed(() -> {
                                setResult(4, new Intent().putExtra("str", "Success"));
                                finish();
                                overridePendingTransition(0, R.anim.left_out);
                            }, 1500);
                        } else {
                            cc.toast.error(model.getErrorInfo());
                        }
                    }

                    @Override
                    public void onError(String err) {
                        cc.toast.error(mContext.getResources().getString(R.string.networkErrorTitleKey));
                    }
                });
            }


        });


        // Each rating icon sets pingJiaStatus (2 positive, 1 neutral, 0 negative) and redraws all
        // three, so exactly one looks selected.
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

        copyIconView.setOnClickListener(view -> {
            // Copies only when the order code is non-empty, and then confirms with a toast.
            if (dataModel.getData().getCode().length() > 0) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", dataModel.getData().getCode());
                clipboard.setPrimaryClip(clip);
                cc.toast.success(mContext.getResources().getString(R.string.orderCopySucceededTitleKey));
            }

        });

    }

    //点击EditText区域外，隐藏输入法
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Returns true only when an EditText has focus and the touch lies strictly outside its
        // window bounds. For a field at left 40, top 200, 300 wide and 50 high, a touch at (100,
        // 260) is below 250 and hides the keyboard, while (100, 220) keeps it. A touch exactly on
        // an edge counts as outside.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    //隐藏输入法
    private void hideKeyboard(IBinder token) {
        // A null token means the view has no window, so hiding is skipped.
        if (token != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
