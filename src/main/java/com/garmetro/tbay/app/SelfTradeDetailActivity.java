/*
 * Runs a self-service trade screen in three stages: waiting in a server queue, a live session with
 * two count-up clocks, and submitting a redeem code. onCreate sets up the views, loads the
 * offer-rate table and calls checkLineupData. That either starts the session through startToTrade
 * or shows the queue or a connection error through reloadLineUpView, and a later "queueUpSuccess"
 * EventBus message also calls startToTrade. Confirmation dialogs start with
 * startActivityForResult, and onActivityResult maps each request/result code pair to the next
 * step, such as cancelling the stream and returning to MainActivity. The static signData and
 * paymentType, plus myPullStreamId set by startToTrade, feed the requests made along the way.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.CommonUtils2;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.dialog.SelfTradeResultDialog;
import com.garmetro.tbay.dialog.UserCancelLineupDialog;
import com.garmetro.tbay.dialog.UserDropLineDialog;
import com.garmetro.tbay.dialog.UserReloadNewTradeDialog;
import com.garmetro.tbay.home.bean.CustomerServiceDataBean;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.MessageWrap;
import com.garmetro.tbay.home.bean.SelfTradeOfferRatesDataBean;
import com.garmetro.tbay.home.bean.SelfTradeSignDataBean;
import com.garmetro.tbay.self_trade.adapter.SelfTradeRateLeftAdapter;
import com.garmetro.tbay.self_trade.adapter.SelfTradeRateRightAdapter;
import com.garmetro.tbay.self_trade.bean.DataFromOutsideBean;
import com.garmetro.tbay.self_trade.bean.SelfTradeLineupDataBean;
import com.garmetro.tbay.self_trade.bean.SelfTradeRightItemDataBean;
import com.garmetro.tbay.self_trade.bean.SelfTradeStreamDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.LogUtil;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelfTradeDetailActivity extends Page {

    /**
     * Read as a precondition, not an intent extra: checkLineupData finishes the activity at once
     * when this is null, and its timestamp and signature go into the websocket URL.
     */
    public static SelfTradeSignDataBean.DataBean signData;
    /**
     * Sent as paymentType on redeem requests and as paymentCode on the rates request.
     * loadOfferRatesData skips that request when this is null, which matters because
     * ConcurrentSkipListMap rejects null values with a NullPointerException.
     */
    public static String paymentType;
    private Activity mContext;

    /**
     * lineupView holds the queue and connection-state views; startToTrade makes it invisible once
     * a stream id arrives.
     */
    private View lineupView;
    private View lineupNumberView;

    private ImageView tradeBackArrowView;
    private ImageView lineupBackArrowView;
    private ImageView lineupTopImageView;
    private TextView lineupStatusText;
    private ImageView descWarmIcon;

    private TextView lineupNumText1;
    private TextView lineupNumText2;
    private TextView lineupDescText;
    private TextView lineupDescText1;

    private TextView lineupCancelText;

    /**
     * loadOfferRatesData replaces this list with the server's list, so the adapter is updated
     * through replaceData rather than through this first instance.
     */
    private List<SelfTradeOfferRatesDataBean.DataBean> leftDataArray = new ArrayList<>();
    /**
     * Holds one entry per face value taken from the first left entry, each carrying the matching
     * rate from every left entry that offers that face value.
     */
    private List<SelfTradeRightItemDataBean> rightDataArray = new ArrayList<>();

    private SelfTradeRateLeftAdapter selfTradeRateLeftAdapter;
    private SelfTradeRateRightAdapter selfTradeRateRightAdapter;

    private TextView topCodeText;
    private TextView continueTextView;
    private TextView topTimeTextView;
    private TextView redeemTextView;
    private EditText inputCodeView;
    private TextView redeemTimeView;
    private SelfTradeLineupDataBean selfTradeLineupDataBean;
    /**
     * Stream id from startToTrade, and null until a session starts. The redeem button, the live
     * code upload and both stream-cancel paths check it before sending.
     */
    private String myPullStreamId;
    private SelfTradeOfferRatesDataBean selfTradeOfferRatesDataBean;

    /**
     * videoTimer drives the REC clock and redeemTimer the 3-minute redeem window. startToTrade
     * creates both, and onDestroy cancels whichever exist.
     */
    private CountDownTimer videoTimer;
    private CountDownTimer redeemTimer;

    /**
     * Hold the elapsed seconds shown by the two clocks. They count up by one on each tick instead
     * of using the remaining time passed to onTick.
     */
    private Long videoNumber;
    private Long redeemNumber;

    private int lineUpStatus = 0;// 0：connecting，1：Connection failed，2：Connection timed out，3 Lining up

    /**
     * Incremented for each cardRedeemFailed message and never reset within this class. Once it
     * reaches 3, closing the result dialog leads to the drop-line dialog instead of another trade.
     */
    private int redeemFailedTimes = 0;

    /**
     * Holds one header view at a time, swapped between the normal and the error layout; each swap
     * clears the old children first.
     */
    private LinearLayout mTopLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect, and
        // the light-status-bar flag turns the icons dark so they stay visible on white.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_self_trade_detail);
        mContext = this;

        // Both are boxed Longs, so they must be set before any timer runs its ++, which would
        // throw on null.
        redeemNumber = videoNumber = 0L;

        // Registered before checkLineupData posts openWebSocket, so messages such as
        // queueUpSuccess can reach onGetMessage; onDestroy unregisters it.
        EventBus.getDefault().register(this);//订阅

        lineupView = findViewById(R.id.steam_line_up_view);
        lineupNumberView = findViewById(R.id.line_up_number_view);

        tradeBackArrowView = findViewById(R.id.back_image_view);
        lineupBackArrowView = findViewById(R.id.back_image_view1);
        lineupTopImageView = findViewById(R.id.line_up_image_view);
        lineupStatusText = findViewById(R.id.line_up_status_text);
        descWarmIcon = findViewById(R.id.desc_warm_icon);

        lineupNumText1 = findViewById(R.id.number_text1);
        lineupNumText2 = findViewById(R.id.number_text2);
        lineupDescText = findViewById(R.id.line_up_desc_text);
        lineupDescText1 = findViewById(R.id.line_up_desc_text1);

        lineupCancelText = findViewById(R.id.main_bottom_text);

        redeemTimeView = findViewById(R.id.time_text_view);

        // The left list shows one row per offer entry from loadOfferRatesData, below a header
        // inflated from its own layout.
        RecyclerView leftRecyclerView = findViewById(R.id.left_recycler_view);
        leftRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        selfTradeRateLeftAdapter = new SelfTradeRateLeftAdapter(leftDataArray);
        View selfTradRateHeaderLeftView = LayoutInflater.from(mContext).inflate(R.layout.self_trade_rate_left_header, leftRecyclerView, false);
        selfTradeRateLeftAdapter.setHeaderView(selfTradRateHeaderLeftView);
        selfTradeRateLeftAdapter.setHeaderAndEmpty(true);
        leftRecyclerView.setAdapter(selfTradeRateLeftAdapter);

        // This manager lays the right list out horizontally, one column per face value.
        LinearLayoutManager verticalLinearLayoutManager = new LinearLayoutManager(mContext);
        verticalLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        RecyclerView rightRecyclerView = findViewById(R.id.right_recycler_view);
        rightRecyclerView.setLayoutManager(verticalLinearLayoutManager);
        selfTradeRateRightAdapter = new SelfTradeRateRightAdapter(rightDataArray);
        rightRecyclerView.setAdapter(selfTradeRateRightAdapter);

        topCodeText = findViewById(R.id.top_code_text_view);
        continueTextView = findViewById(R.id.continue_text_view);
        topTimeTextView = findViewById(R.id.top_time_text_view);
        redeemTextView = findViewById(R.id.redeem_text_view);
        inputCodeView = findViewById(R.id.input_code_view);
        // Each edit copies the code into topCodeText. Once a stream exists, it also uploads the
        // full current text with type 3, while the redeem button sends the same fields with type
        // 4.
        inputCodeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // editable里面就是改变后的文字。
                topCodeText.setText(inputCodeView.getText());
                // The catch also covers a null paymentType, which ConcurrentSkipListMap.put
                // rejects. The upload's reply is only logged, so the user sees nothing from a
                // failed upload.
                try {
                    if (myPullStreamId != null) {
                        Map<String, String> map = new ConcurrentSkipListMap<>();
                        map.put("paymentType", paymentType);
                        map.put("streamId", myPullStreamId);
                        map.put("type", "3");
                        map.put("redeemCode", inputCodeView.getText().toString());
                        API.post(808422, map, new API.WhenDone() {
                            @Override
                            public void onSuccess(String error) {
                                LogUtil.d(error);
                            }

                            @Override
                            public void onError(String error) {
                                LogUtil.d(error);
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtil.d(e.getMessage());
                }
            }
        });

        // Starts the header area with the normal layout. A cardRedeemFailed message swaps in the
        // error layout, and the 7777/8888 result restores the normal one.
        mTopLayout = findViewById(R.id.top_change_layout);
        if (mTopLayout.getChildAt(0) != null) {
            mTopLayout.removeAllViews();
        }
        View mTopView = View.inflate(SelfTradeDetailActivity.this, R.layout.steam_top_normal, null);
        mTopLayout.addView(mTopView, 0);

        AddListener();

        // Both start requests whose callbacks fill in the rates table and the queue/connection
        // state independently of each other.
        loadOfferRatesData();
        checkLineupData();

    }

    /**
     * Each branch matches the request code of the dialog that was started with the result code it
     * returned. Pairs not listed fall through, which leaves the screen as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6666 comes from the cancel-queue dialog. Request 808425 is sent, and the socket is
        // closed and the activity finished whether that request succeeds or fails.
        if (requestCode == 6666 && resultCode == 6666) {
            API.post(808425, null, new API.WhenDone() {
                @Override
                public void onSuccess(String data) {
                    EventBus.getDefault().post(MessageWrap.getInstance("closeWebSocket"));
                    finish();
                }

                @Override
                public void onError(String error) {
                    EventBus.getDefault().post(MessageWrap.getInstance("closeWebSocket"));
                    finish();
                }
            });
        } else if (requestCode == 7777 && resultCode == 7777) {
            // 7777 comes from the next-trade dialog, and result 7777 leaves the session. The
            // timers stop first so no tick or timeout dialog fires while the cancel request is
            // pending.
            if (videoTimer != null) {
                videoTimer.cancel();
            }
            if (redeemTimer != null) {
                redeemTimer.cancel();
            }
            EventBus.getDefault().post(MessageWrap.getInstance("closeWebSocket"));
            // With a stream, 808424 cancels it, and MainActivity opens only when the reply is
            // valid; otherwise the error is shown and the user stays here. Without a stream there
            // is nothing to cancel, so the screen goes home at once.
            if (myPullStreamId != null) {
                Map<String, String> mapToCancel = new ConcurrentSkipListMap<String, String>();
                mapToCancel.put("streamId", myPullStreamId);
                API.post(808424, mapToCancel, new API.WhenDone() {
                    @Override
                    public void onSuccess(String error) {
                        ErrorDataBean dataBean1 = JSON.parseObject(error, ErrorDataBean.class);
                        if (dataBean1.valid()) {
                            Intent intent = new Intent(SelfTradeDetailActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            CommonUtils2.toast.error(dataBean1.getErrorInfo());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        CommonUtils2.toast.errorNetworking();
                    }
                });
            } else {
                Intent intent = new Intent(SelfTradeDetailActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        } else if (requestCode == 7777 && resultCode == 8888) {
            // Result 8888 from the next-trade dialog starts another redeem attempt on the same
            // stream: normal header, empty code, Continue label and a fresh window counting from
            // 00:00.
            if (mTopLayout.getChildAt(0) != null) {
                mTopLayout.removeAllViews();
            }
            View mTopView = View.inflate(SelfTradeDetailActivity.this, R.layout.steam_top_normal, null);
            mTopLayout.addView(mTopView, 0);
            topCodeText.setText("");
            inputCodeView.setText("");
            continueTextView.setText("Continue");
            if (redeemTimer != null) {
                redeemTimer.cancel();
            }
            redeemNumber = 0L;
            redeemTimeView.setText("00:00");
            // Same redeem timer as in startToTrade. It ticks about once a second for 180000 ms, so
            // after 75 ticks the view is given 75000 ms, and when it finishes the drop-line dialog
            // opens.
            redeemTimer = new CountDownTimer(180 * 1000, 1000) {
                @Override
                public void onTick(long arg0) {
                    redeemNumber++;
                    redeemTimeView.setText(TBTools.getAddPriceNotHomeListCountTimeByLong(redeemNumber * 1000));
                }

                @Override
                public void onFinish() {
                    redeemTimer.cancel();
                    String titleStr = "If the redemption is not submitted within 3 minutes, it will automatically end.";
                    showUserDropLineAlertView(titleStr);
                }
            };
            redeemTimer.start();
        } else if (requestCode == 8888 && resultCode == 8888) {
            // 8888 comes from the result dialog opened after a valid redeem submission. For
            // example, after three cardRedeemFailed messages redeemFailedTimes is 3 and the
            // session ends; at 2 the user is offered another trade.
            if (redeemFailedTimes >= 3) {
                String titleStr = "You’ve been redeeming failed for 3 consecutive times, it has ended.";
                showUserDropLineAlertView(titleStr);
            } else {
                showNextTradeAlertView();
            }
        } else if (requestCode == 5555 && resultCode == 5555) {
            // 5555 comes from the drop-line dialog and follows the same cancel-and-go-home path as
            // 7777/7777. The timers are not cancelled here; onDestroy stops them once the activity
            // finishes.
            EventBus.getDefault().post(MessageWrap.getInstance("closeWebSocket"));
            if (myPullStreamId != null) {
                Map<String, String> mapToCancel = new ConcurrentSkipListMap<String, String>();
                mapToCancel.put("streamId", myPullStreamId);
                API.post(808424, mapToCancel, new API.WhenDone() {
                    @Override
                    public void onSuccess(String error) {
                        ErrorDataBean dataBean1 = JSON.parseObject(error, ErrorDataBean.class);
                        if (dataBean1.valid()) {
                            Intent intent = new Intent(SelfTradeDetailActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            CommonUtils2.toast.error(dataBean1.getErrorInfo());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        CommonUtils2.toast.errorNetworking();
                    }
                });
            } else {
                Intent intent = new Intent(SelfTradeDetailActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * The body is empty and super is not called, so the system back key does nothing. The user
     * leaves through the back arrows and their dialogs.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Cancelling both timers stops their callbacks from updating views after the activity is
     * destroyed. Unregistering pairs with the register call in onCreate.
     */
    @Override
    protected void onDestroy() {
        if (videoTimer != null) {
            videoTimer.cancel();
        }
        if (redeemTimer != null) {
            redeemTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Both back arrows open confirmation dialogs instead of finishing directly. The answers come
     * back in onActivityResult under request codes 7777 and 6666.
     */
    private void AddListener() {
        tradeBackArrowView.setOnClickListener((view -> {
            showNextTradeAlertView();
        }));
        lineupBackArrowView.setOnClickListener((view -> {
            showCancelLineUpAlertView();
        }));
        // After a failure or timeout (status 1 or 2) this button reads CONFIRM and reruns the
        // whole connect sequence. In every other state, including the initial 0, it asks to cancel
        // the queue.
        lineupCancelText.setOnClickListener((view -> {
            if (lineUpStatus == 1 || lineUpStatus == 2) {
                //重新发起连接
                checkLineupData();
            } else {
                //取消排队
                showCancelLineUpAlertView();
            }
        }));
        // Ignored until startToTrade has supplied a stream id.
        redeemTextView.setOnClickListener((view -> {
            if (myPullStreamId == null) {
                return;
            }
            // The redeem clock is stopped so the timeout dialog cannot open while the submit is
            // pending. If the submit fails, the clock is started again.
            if (redeemTimer != null) {
                redeemTimer.cancel();
            }
            // resumeRedeemClock sets this back to Continue on failure, and so does the 7777/8888
            // result when a new attempt starts.
            continueTextView.setText("Working");
            Map<String, String> map = new ConcurrentSkipListMap<>();
            map.put("paymentType", paymentType);
            map.put("streamId", myPullStreamId);
            map.put("type", "4");
            map.put("redeemCode", inputCodeView.getText().toString());
            API.post(808422, map, new API.WhenDone() {
                @Override
                public void onSuccess(String error) {
                    ErrorDataBean dataBean1 = JSON.parseObject(error, ErrorDataBean.class);
                    // A valid reply opens the result dialog under request 8888, and the redeem
                    // clock stays stopped while it is shown.
                    if (dataBean1.valid()) {
                        Intent intent = new Intent(mContext, SelfTradeResultDialog.class);
                        startActivityForResult(intent, 8888);
                    } else {
                        CommonUtils2.toast.error(dataBean1.getErrorInfo());
                        resumeRedeemClock();
                    }
                }

                @Override
                public void onError(String error) {
                    CommonUtils2.toast.errorNetworking();
                    resumeRedeemClock();
                }
            });
        }));
    }

    /**
     * CountDownTimer.start after cancel begins a new full 180000 ms countdown, so the counter and
     * label go back to zero to match. The label reset happens even when no redeem timer exists
     * yet.
     */
    private void resumeRedeemClock() {
        continueTextView.setText("Continue");
        if (redeemTimer != null) {
            redeemNumber = 0L;
            redeemTimeView.setText("00:00");
            redeemTimer.start();
        }
    }

    /**
     * Connect sequence: 808421 returns the queue state as a JSON string inside data. On a valid
     * 200 reply with data, 630047 is asked for the value under ckey app_auto_trade_websocket_url,
     * the websocket URL is stored and opened, and then the queue state picks between startToTrade
     * and the queue view. Failures that carry a server message become status 1; all others become
     * status 2.
     */
    private void checkLineupData() {
        // signData supplies the URL's timestamp and signature, so without it the screen cannot
        // connect and closes.
        if (signData == null) {
            finish();
            return;
        }
        API.post(808421, null, new API.WhenDone() {
            @Override
            public void onSuccess(String data) {
                ErrorDataBean dataBean1 = JSON.parseObject(data, ErrorDataBean.class);
                if (dataBean1.valid()) {
                    DataFromOutsideBean dataBean = JSON.parseObject(data, DataFromOutsideBean.class);
                    if (dataBean.getData().getCode() == 200) {
                        if (dataBean.getData().getData() != null) {
                            String userIdStr = State.getString("USERIDKEY");
                            Map<String, String> websocketUrlMap = new ConcurrentSkipListMap<>();
                            websocketUrlMap.put("ckey", "app_auto_trade_websocket_url");
                            API.post(630047, websocketUrlMap, new API.WhenDone() {
                                @Override
                                public void onSuccess(String data) {
                                    ErrorDataBean dataBean1 = JSON.parseObject(data, ErrorDataBean.class);
                                    if (dataBean1.valid()) {
                                        CustomerServiceDataBean urlDataBean = JSON.parseObject(data, CustomerServiceDataBean.class);
                                        if (urlDataBean.getData().getCvalue() != null) {
                                            // With base X, uid 42, timestamp t and signature s,
                                            // the URL is "X?uid=42&timestamp=t&signature=s". The
                                            // values are appended without encoding.
                                            String urlStr = urlDataBean.getData().getCvalue() + "?" + "uid=" + userIdStr + "&timestamp=" + signData.getTimestamp() + "&signature=" + signData.getSignature();
                                            // Saved under WEBSOCKETURLKEY before openWebSocket is
                                            // posted, so the URL is already in State when that
                                            // message goes out.
                                            State.putString("WEBSOCKETURLKEY", urlStr);
                                            // The socket is opened before the queue data is
                                            // checked, so it is open even when the data string
                                            // turns out empty and the timeout state is shown.
                                            EventBus.getDefault().post(MessageWrap.getInstance("openWebSocket"));
                                            String dataString = dataBean.getData().getData();
                                            if (dataString != null && dataString.length() > 0) {
                                                selfTradeLineupDataBean = JSON.parseObject(dataString, SelfTradeLineupDataBean.class);
                                                // Status 1 goes straight to startToTrade. Any other
                                                // status shows the queue position until a
                                                // queueUpSuccess message calls startToTrade.
                                                if (selfTradeLineupDataBean.getStatus() == 1) {
                                                    startToTrade();
                                                } else {
                                                    lineupView.setVisibility(View.VISIBLE);
                                                    //排队
                                                    reloadLineUpView(selfTradeLineupDataBean, -1, null);
                                                }
                                            } else {
                                                //连接超时
                                                reloadLineUpView(null, 2, null);
                                            }
                                        } else {
                                            //连接超时
                                            reloadLineUpView(null, 2, null);
                                        }
                                    } else {
                                        //连接超时
                                        reloadLineUpView(null, 2, null);
                                    }

                                }

                                @Override
                                public void onError(String error) {
                                    //连接超时
                                    reloadLineUpView(null, 2, null);
                                }
                            });
                        } else {
                            //连接超时
                            reloadLineUpView(null, 2, null);
                        }
                    } else {
                        // A non-200 code with a message is shown as the failure reason; without a
                        // message it is treated as a timeout.
                        if (dataBean.getData().getMessage() != null) {
                            //连接失败
                            reloadLineUpView(null, 1, dataBean.getData().getMessage());
                        } else {
                            //连接超时
                            reloadLineUpView(null, 2, null);
                        }
                    }
                } else {
                    //连接失败
                    reloadLineUpView(null, 1, dataBean1.getErrorInfo());
                }
            }

            @Override
            public void onError(String error) {
                //连接超时
                reloadLineUpView(null, 2, null);
            }
        });
    }

    /**
     * Called by checkLineupData when the queue status is already 1, and by onGetMessage on
     * queueUpSuccess. It requests 808423, and a valid 200 reply carries a JSON string whose
     * streamId becomes myPullStreamId. Errors map to status 1 or 2 just as in checkLineupData.
     */
    private void startToTrade() {
        API.post(808423, null, new API.WhenDone() {
            @Override
            public void onSuccess(String data) {
                ErrorDataBean dataBean1 = JSON.parseObject(data, ErrorDataBean.class);
                if (dataBean1.valid()) {
                    DataFromOutsideBean dataBean = JSON.parseObject(data, DataFromOutsideBean.class);
                    if (dataBean.getData().getCode() == 200) {
                        if (dataBean.getData().getData() != null) {
                            String dataString = dataBean.getData().getData();
                            if (dataString != null && dataString.length() > 0) {
                                // Hiding the queue views is what switches the screen from queueing
                                // to trading.
                                lineupView.setVisibility(View.INVISIBLE);
                                SelfTradeStreamDataBean streamDataBean = JSON.parseObject(dataString, SelfTradeStreamDataBean.class);
                                myPullStreamId = streamDataBean.getStreamId();
                                // Any earlier timers are cancelled before the fields are replaced,
                                // so a repeated start cannot leave two clocks writing to the same
                                // views.
                                if (videoTimer != null) {
                                    videoTimer.cancel();
                                }
                                if (redeemTimer != null) {
                                    redeemTimer.cancel();
                                }
                                // 10000000 ms is about 166 minutes, a ceiling for the count-up REC
                                // clock. For example, at videoNumber 125 the formatter gets 125000
                                // ms, shown after the "REC " prefix.
                                videoTimer = new CountDownTimer(10000000L, 1000) {
                                    @Override
                                    public void onTick(long arg0) {
                                        videoNumber++;
                                        topTimeTextView.setText("REC " + TBTools.getAddPriceNotHomeListCountTimeByLong(videoNumber * 1000));
                                    }

                                    @Override
                                    public void onFinish() {
                                        videoTimer.cancel();
                                    }
                                };
                                videoTimer.start();

                                // The redeem window: if no code is submitted before this 180000 ms
                                // countdown ends, the drop-line dialog opens under request 5555
                                // and its result ends the session.
                                redeemTimer = new CountDownTimer(180 * 1000, 1000) {
                                    @Override
                                    public void onTick(long arg0) {
                                        redeemNumber++;
                                        redeemTimeView.setText(TBTools.getAddPriceNotHomeListCountTimeByLong(redeemNumber * 1000));
                                    }

                                    @Override
                                    public void onFinish() {
                                        redeemTimer.cancel();
                                        String titleStr = "If the redemption is not submitted within 3 minutes, it will automatically end.";
                                        showUserDropLineAlertView(titleStr);
                                    }
                                };
                                redeemTimer.start();
                            } else {
                                //连接超时
                                reloadLineUpView(null, 2, null);
                            }
                        } else {
                            //连接超时
                            reloadLineUpView(null, 2, null);
                        }
                    } else {
                        if (dataBean.getData().getMessage() != null) {
                            //连接失败
                            reloadLineUpView(null, 1, dataBean.getData().getMessage());
                        } else {
                            //连接超时
                            reloadLineUpView(null, 2, null);
                        }
                    }
                } else {
                    //连接失败
                    reloadLineUpView(null, 1, dataBean1.getErrorInfo());
                }
            }

            @Override
            public void onError(String error) {
                //连接超时
                reloadLineUpView(null, 2, null);
            }
        });
    }

    /**
     * This dialog can return 7777, which leaves the session, or 8888, which starts a new redeem
     * attempt, and onActivityResult handles both.
     */
    private void showNextTradeAlertView() {
        Intent intent = new Intent(mContext, UserReloadNewTradeDialog.class);
        startActivityForResult(intent, 7777);
    }

    /**
     * Its 6666/6666 result sends 808425, closes the socket and finishes the activity.
     */
    private void showCancelLineUpAlertView() {
        Intent intent = new Intent(mContext, UserCancelLineupDialog.class);
        startActivityForResult(intent, 6666);
    }

    /**
     * The title is passed through the static UserDropLineDialog.titleStr, so it must be set before
     * the dialog starts, as it is here.
     */
    private void showUserDropLineAlertView(String titleStr) {
        Intent intent = new Intent(mContext, UserDropLineDialog.class);
        UserDropLineDialog.titleStr = titleStr;
        startActivityForResult(intent, 5555);
    }

    //加载排队信息
    private void reloadLineUpView(SelfTradeLineupDataBean selfTradeLineupDataBean, int lineUpStatus, String msgStr) {
        // A non-null bean always wins: the status argument is ignored and the field becomes 3. The
        // parameter hides the field of the same name, which is why the field is written as
        // this.lineUpStatus.
        if (selfTradeLineupDataBean != null) {
            //排队
            lineupNumberView.setVisibility(View.VISIBLE);
            this.lineUpStatus = 3;
            lineupTopImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.self_trade_icon07, null));
            lineupStatusText.setText("Waiting in Line, now you’re in");
            descWarmIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.gray_warm_icon, null));
            lineupNumText1.setText(String.valueOf(selfTradeLineupDataBean.getPosition()));
            // Shown as position over total, for example "4" and "/10".
            lineupNumText2.setText("/" + selfTradeLineupDataBean.getQueueNum());
            lineupDescText.setText("Currently the server is busy, and you will");
            // The estimated wait is three minutes per queue position. Position 4 gives "12
            // minutes", time2 reads "be allocated in 12 minutes.", and only the minutes part is
            // colored #E6BB67.
            String time1 = String.valueOf(selfTradeLineupDataBean.getPosition() * 3) + " " + "minutes";
            String time2 = "be allocated in " + time1 + ".";
            lineupDescText.setTextColor(getResources().getColor(R.color.kTBMinGrayColor, null));
            lineupDescText1.setTextColor(getResources().getColor(R.color.kTBMinGrayColor, null));
            lineupDescText1.setText(TBTools.getColorStringWithStrings(time2, time1, "#E6BB67"));
            lineupDescText1.setVisibility(View.VISIBLE);
            lineupCancelText.setVisibility(View.VISIBLE);
            lineupCancelText.setText("CANCEL");
        } else {
            lineupNumberView.setVisibility(View.GONE);
            this.lineUpStatus = lineUpStatus;
            // Status 0 shows the connecting state. 1 and 2 show an error with a CONFIRM button,
            // which the bottom-button listener turns into a retry. Any other value only sets the
            // field and hides the number row.
            if (lineUpStatus == 0) {
                //connecting
                lineupTopImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.self_trade_icon09, null));
                lineupStatusText.setText("Connecting......");
                descWarmIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.self_trade_icon08, null));
                lineupDescText.setTextColor(getResources().getColor(R.color.kTBGreenColor, null));
                lineupDescText1.setTextColor(getResources().getColor(R.color.kTBGreenColor, null));
                lineupDescText.setText("A self-service transaction server is being");
                lineupDescText1.setText("allocated to you.");
                lineupDescText1.setVisibility(View.VISIBLE);
                lineupCancelText.setVisibility(View.INVISIBLE);
            } else if (lineUpStatus == 1) {
                lineupTopImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.self_trade_icon10, null));
                lineupStatusText.setText("Connection failed");
                lineupDescText.setTextColor(getResources().getColor(R.color.kTBYellowColor, null));
                lineupDescText1.setTextColor(getResources().getColor(R.color.kTBYellowColor, null));
                // msgStr is the server's error text, so "busy" gives "Reason for failure:busy".
                lineupDescText.setText("Reason for failure:" + msgStr);
                lineupDescText1.setVisibility(View.INVISIBLE);
                descWarmIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.self_trade_icon11, null));
                lineupCancelText.setVisibility(View.VISIBLE);
                lineupCancelText.setText("CONFIRM");
            } else if (lineUpStatus == 2) {
                lineupTopImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.self_trade_icon10, null));
                lineupStatusText.setText("Connection timed out");
                lineupDescText.setTextColor(getResources().getColor(R.color.kTBYellowColor, null));
                lineupDescText1.setTextColor(getResources().getColor(R.color.kTBYellowColor, null));
                lineupDescText.setText("Connection timeout, please try again.");
                lineupDescText1.setVisibility(View.INVISIBLE);
                descWarmIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.self_trade_icon11, null));
                lineupCancelText.setVisibility(View.VISIBLE);
                lineupCancelText.setText("CONFIRM");
            }
        }
    }

    /**
     * Request 808443 returns one entry per offer, each with a rateList. The left table shows the
     * entries as returned, and the right table regroups them by face value.
     */
    private void loadOfferRatesData() {
        if (paymentType != null) {
            Map<String, String> mapTemp = new ConcurrentSkipListMap<>();
            mapTemp.put("paymentCode", paymentType);
            API.post(808443, mapTemp, (error -> {
                ErrorDataBean dataBean1 = JSON.parseObject(error, ErrorDataBean.class);
                if (dataBean1.valid()) {
                    selfTradeOfferRatesDataBean = JSON.parseObject(error, SelfTradeOfferRatesDataBean.class);
                    leftDataArray = selfTradeOfferRatesDataBean.getData();
                    selfTradeRateLeftAdapter.replaceData(leftDataArray);
                    if (leftDataArray != null && leftDataArray.size() > 0) {
                        SelfTradeOfferRatesDataBean.DataBean dataBean = leftDataArray.get(0);
                        // Columns come only from the first entry's face values, so a face value
                        // found only in later entries gets no column.
                        List<SelfTradeRightItemDataBean> rightDataArrayTemp = new ArrayList<>();
                        for (int i = 0; i < dataBean.getRateList().size(); i++) {
                            SelfTradeOfferRatesDataBean.DataBean.RateListBean rateListBean = dataBean.getRateList().get(i);
                            SelfTradeRightItemDataBean selfTradeRightItemDataBean = new SelfTradeRightItemDataBean();
                            selfTradeRightItemDataBean.setFaceValue(rateListBean.getFaceValue());
                            rightDataArrayTemp.add(selfTradeRightItemDataBean);
                        }
                        // For each column, every left entry adds its first rate with that face
                        // value, since the break stops further matches in that entry, and entries
                        // without it add nothing. Example: A has 10 and 20, B has 20 and 50;
                        // column 10 gets A's 10, column 20 gets A's 20 and B's 20, and 50 gets no
                        // column.
                        for (int i = 0; i < rightDataArrayTemp.size(); i++) {
                            SelfTradeRightItemDataBean selfTradeRightItemDataBean = rightDataArrayTemp.get(i);
                            List<SelfTradeOfferRatesDataBean.DataBean.RateListBean> rateListBeanList = new ArrayList<>();
                            for (int j = 0; j < leftDataArray.size(); j++) {
                                SelfTradeOfferRatesDataBean.DataBean leftDataBean = leftDataArray.get(j);
                                for (int k = 0; k < leftDataBean.getRateList().size(); k++) {
                                    SelfTradeOfferRatesDataBean.DataBean.RateListBean rateListBean = leftDataBean.getRateList().get(k);
                                    if (selfTradeRightItemDataBean.getFaceValue() == rateListBean.getFaceValue()) {
                                        rateListBeanList.add(rateListBean);
                                        break;
                                    }
                                }
                            }
                            selfTradeRightItemDataBean.setRateList(rateListBeanList);
                        }
                        // The regrouped list replaces the field and goes to the adapter through
                        // replaceData.
                        rightDataArray = rightDataArrayTemp;
                        selfTradeRateRightAdapter.replaceData(rightDataArray);
                    }
                }
            }));
        }

    }


    /**
     * POSTING runs this on whichever thread posted the message, so the view changes below are
     * handed to the main looper, while the counter is updated on the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0)
    public void onGetMessage(MessageWrap messageWrap) {
        // queueUpSuccess starts the session through the same path checkLineupData uses for status
        // 1.
        if (messageWrap.message.equals("queueUpSuccess")) {
            //排队成功
            startToTrade();
        } else if (messageWrap.message.equals("queueChange")) {
            //排队数变化

        } else if (messageWrap.message.equals("cardRedeemFailed")) {
            //兑换码兑换失败
            redeemFailedTimes++;
            // Swaps the header to the error layout and shows the text stored in State under
            // RedeemFailedMsgKey. The failure count that the 8888 result checks is already updated
            // before this runs.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mTopLayout.getChildAt(0) != null) {
                    mTopLayout.removeAllViews();
                }
                View mTopView = View.inflate(mContext, R.layout.steam_top_error, null);
                TextView txtTime = mTopView.findViewById(R.id.item_tv_time);
                mTopLayout.addView(mTopView, 0);
                txtTime.setText(State.getString("RedeemFailedMsgKey"));
            });
        }
    }
}
