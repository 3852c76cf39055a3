/*
 * Runs the sell-a-gift-card screen: it loads one listing by the static cardCode and shows the
 * listing user's header, reviews, banners and a form for amount, card images or card code, coupon
 * and coins, then submits the sale order. Each amount change goes through hanldeAmountChanged,
 * which either requests a coupon list or reuses a preset one; renderCoupons then picks one of four
 * reload methods, and each writes a total into pointsLabel. getMoneyNumberData later parses the
 * leading number of that label to show a local-currency estimate, so the label text is shared
 * state. Static fields carry input from the launching screen and are cleared in onDestroy.
 * sellBtnCanClick blocks most taps while images upload or an order is being submitted.
 */
package com.garmetro.tbay.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.jianfeng.wisdomprogresshud.WisdomProgressHUD;
import com.facebook.appevents.AppEventsLogger;
import com.garmetro.tbay.CustomerServiceFunction;
import com.garmetro.tbay.FlutterManager;
import com.garmetro.tbay.ImagePicker;
import com.garmetro.tbay.R;
import com.garmetro.tbay.User;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.dialog.SellCardAddCoinsDialog;
import com.garmetro.tbay.dialog.SellCardTradeTermsDialog;
import com.garmetro.tbay.dialog.V2SellCardDialog;
import com.garmetro.tbay.home.adapter.CommentListAdapter;
import com.garmetro.tbay.home.adapter.GlideImageLoader;
import com.garmetro.tbay.home.adapter.ImageNetAdapter;
import com.garmetro.tbay.home.bean.AddPriceListDataBean;
import com.garmetro.tbay.home.bean.CommentListDataBean;
import com.garmetro.tbay.home.bean.CurrencyToCoinDataBean;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.HomeBannerDataBean;
import com.garmetro.tbay.home.bean.MessageWrap;
import com.garmetro.tbay.home.bean.MoneyUnitListDataBean;
import com.garmetro.tbay.home.bean.SellCardCoinsDetailDataBean;
import com.garmetro.tbay.home.bean.SellCardDetailDataBean;
import com.garmetro.tbay.home.bean.UploadImageResultDataBean;
import com.garmetro.tbay.home.bean.UserinfoDataBean;
import com.garmetro.tbay.message.bean.ConversationListDataBean;
import com.garmetro.tbay.page.WebViewActivity;
import com.garmetro.tbay.userCenter.bean.CardOrderDetailBean;
import com.garmetro.tbay.utils.AESUtil;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.DeviceIdUtil;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;
import com.garmetro.tbay.utils.UIUtils;
import com.garmetro.tbay.wallet.bean.WalletRootListDataBean;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.lwkandroid.widget.ninegridview.NineGirdImageContainer;
import com.lwkandroid.widget.ninegridview.NineGridBean;
import com.lwkandroid.widget.ninegridview.NineGridView;
import com.youth.banner.Banner;

import io.branch.referral.util.BranchEvent;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own grid listener for the image picker grid, its own load-more listener for
 * the review list, and its own TextWatcher for the amount field.
 */
public class PageSellCard extends AppCompatPage implements NineGridView.onItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, TextWatcher {

    /**
     * Request code for the image picker; onActivityResult hands the result to
     * dealImagePickerResult only when the code matches and the result is RESULT_OK.
     */
    private static final int REQUEST_SELECT_IMAGES_CODE = 1;

    /**
     * Static and first set to an immutable empty map. getCouponData replaces it with the live
     * coupon request map, so showSelectCouponPanel can add "selected" and pass the same filter to
     * the coupon dialog.
     */
    private static Map<String, String> lastRequestParamForFlutter = Collections.emptyMap();

    /**
     * Set by the caller before launch and read in onCreate. A null value makes the page finish at
     * once, and onDestroy resets it so the next launch does not inherit it.
     */
    public static String cardCode = null;  // 卡号
    /**
     * The value "Chat" changes two flows: the chat button just finishes the page, and a successful
     * order either closes the page or opens the fast-trade success scene instead of a new chat.
     */
    public static String fromType = null;  // 区分出口，如从Chat页面出来的
    /**
     * If this is not empty after the listing loads, loadCardDetailData writes it into the amount
     * field and runs the amount handler for it.
     */
    public static String amountStr = null;  // 内购卡从外面传来的金额

    private View tradeTermsView;
    private TextView chatBtn;
    private TextView sellBtn;
    private NineGridView mNineGridView;
    /**
     * The picker gets this list when it opens. It stays index-aligned with imageURLArray: the
     * delete handler removes the same position from both, and the upload step rebuilds both
     * together.
     */
    private ArrayList<LocalMedia> selectedLocalMedia = new ArrayList<LocalMedia>();  // 保存用户选择了的图片，主要用来判断是否需要拉起imagePicker
    /**
     * Holds the server file names of the uploaded images, taken from each media item's cut path.
     * sellMyGiftCard joins them into the cardImg parameter.
     */
    private List<String> imageURLArray;  // 保存的是拼接的信息
    private CommentListAdapter commentListAdapter;
    private TextView viewMoreTV;
    private View addPriceTopView;
    private TextView leftLabel1;
    private TextView leftLabel11;
    private TextView rightLabel1;
    private TextView rightLabel11;
    private TextView addPriceRightLabel;
    private TextView addCoinsRightLabel;
    /**
     * A new latch is made for each picker result, with one count per picked image. Every upload
     * thread counts down once, even on failure, and a waiter thread blocks on it before the grid
     * is rebuilt.
     */
    private CountDownLatch mCountDownLatch;

    // ===================header view===============================
    private ImageView userIconView;
    private TextView userNameLabel;
    private TextView saleNumLabel;
    private TextView zanNumLabel;
    private TextView tradeTimesLabel;
    private TextView unitLabel;
    private TextView pointsLabel;
    private TextView moneyNumberLabel;
    private TextView midRateLabel;
    private TextView moreRateLabel;
    private TextView vipTitleLabel;
    private TextView footLabel;
    private TextView errorInfoText;
    private ImageView imagesRedStar;
    private ImageView codeRedStar;
    private View v2AddPriceTopView;
    private TextView v2_leftLabel1;
    private TextView v2_leftLabel11;
    private TextView v2_midLabel1;
    private TextView v2_midLabel11;
    private TextView v2_rightLabel1;
    private TextView v2_rightLabel11;
    private TextView limitTextView;
    // ===================header view===============================

    // ===================置顶banner===============================
    private Banner<HomeBannerDataBean.DataBean, ImageNetAdapter> banner;
    // ===================置顶banner===============================

    private EditText amountEditText;
    private EditText inputCodeView;
    private ImageView vipBgIcon;
    /**
     * Stays null until loadCardDetailData succeeds. Most tap handlers and calculations check it
     * first and return early, or fall back to zero points, while it is null.
     */
    private SellCardDetailDataBean detailDataBean;
    /**
     * Filled from request 805121. A non-null value is taken to mean the user-info request
     * succeeded, so the two code paths that need it fetch it only while it is still null.
     */
    private UserinfoDataBean userinfoDataBean;
    /**
     * Zero means the Points-to-currency mid rate has not been fetched yet. getMoneyNumberData
     * fetches it once and then reuses it for the life of the page.
     */
    private double midRate = 0;
    /**
     * The display symbol of the user's default currency. It stays empty until getMoneyNumberData
     * finds the matching entry in the currency list, and it is cached after that.
     */
    private String nowSymbol;
    /**
     * Null means no coins are being used. When it is non-null, renderCoupons shows a coin panel
     * and sellMyGiftCard sends the value as redeemCoins.
     */
    private String nowUseCoinsNumber;  // 用户消耗的换购币数量
    private OptionsPickerView<String> mPricePickerView;

    private HomeBannerDataBean topBannerDataBean;  // 置顶banner返回的数据

    /**
     * Only hanldeAmountChanged sets this, on the path that uses the preset coupon list.
     * showSelectCouponPanel sends it to the coupon dialog only when that preset list exists.
     */
    public Map<String, String> fltAddPriceParam;

    /**
     * A coupon list supplied from outside the page. While it is set, the page does not request
     * coupons for amount changes and uses this list and rac_SelectCouponIndex instead.
     */
    public static AddPriceListDataBean rac_AddPriceListDataBean;

    /**
     * Set to false during image upload and order submission; most taps return at once while it is
     * false. Failed requests set it back to true, and so does the end of an upload.
     */
    private boolean sellBtnCanClick = true;
    /**
     * Set by onCouponDataLoaded. showSelectCouponPanel and sellMyGiftCard both read coupons from
     * this list.
     */
    private AddPriceListDataBean addPriceListDataBean;  // 保存的是原始的优惠券列表数据
    /**
     * An index into addPriceListDataBean's list, or CouponNotUseIndex when the user declined
     * coupons. The decline is kept through reloads, but any other choice is reset to 0 or to the
     * preset index whenever coupon data reloads.
     */
    private int selectedCouponIndex = 0;
    /**
     * Sentinel position meaning "don't use". The coupon dialog result and the coin dialog result
     * are both compared against it.
     */
    public static final int CouponNotUseIndex = 1000;

    /**
     * Used both as the request code for the coupon dialog and as the result code that
     * onActivityResult expects back from it.
     */
    public static final int CouponResultCode = 333;
    /**
     * Preset coupon index from outside. In onCreate, 0 is treated as "no preset", so a preset of
     * the first coupon is not applied there.
     */
    public static int rac_SelectCouponIndex = 0;
    /**
     * Null means no coupon is applied to the totals. renderCoupons uses this field together with
     * nowUseCoinsNumber to pick a layout.
     */
    private AddPriceListDataBean.DataBean.ListBean selectedCoupon;  // 选中的优惠券

    private ImageView activityImageView;
    private HomeBannerDataBean tagDataBean;
    /**
     * The review request for page 1 with 5 items. toUser is added once the listing loads, and
     * loadCommentData adds hideOtherNegative.
     */
    private Map<String, String> param;  // 用来获取评论数据的参数

    private SellCardCoinsDetailDataBean sellCardCoinsDetailDataBean;
    /**
     * A preset coin list and index from outside, where -1 means none. They are used only until the
     * user chooses coins personally, which sets isSelectCoinsBySelf.
     */
    public static SellCardCoinsDetailDataBean rac_CoinsListDataBean;
    public static int rac_SelectCoinsIndex = -1;
    /**
     * Becomes true after the first choice in the coin dialog. From then on every coin calculation
     * uses addCoinsLastChooseIndex on the fetched list instead of the preset index.
     */
    private boolean isSelectCoinsBySelf;

    /**
     * Starts at -1, is CouponNotUseIndex after the user declines coins, and is otherwise an index
     * into the redeem pairs. It is passed to the coin dialog so that dialog can show the current
     * choice.
     */
    private int addCoinsLastChooseIndex = -1;  // 上一次的选择是什么

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Each branch matches a request code with the same result code, except the image
            // picker, which uses RESULT_OK.
            if (requestCode == REQUEST_SELECT_IMAGES_CODE && resultCode == RESULT_OK) {
                dealImagePickerResult(data);
            } else if (requestCode == 5 && resultCode == 5) {
                String tmpStr = data.getStringExtra("str");
                if ("loginSuccess".equals(tmpStr)) {
                    toGetVIPMessage();
                    getCoinsDataBean();
                }
            } else if (requestCode == 444 && resultCode == 444) {
                sellMyGiftCard();
            } else if (requestCode == CouponResultCode && resultCode == CouponResultCode) {  // 领券
                onCouponPanelDismissed(data);
            } else if (requestCode == 555 && resultCode == 555) {  // 换购币的
                String temString = data.getStringExtra("position");
                int position = 0;
                if (temString != null) {
                    position = Integer.parseInt(temString);
                }
                // Declining coins clears nowUseCoinsNumber, so renderCoupons drops every coin
                // panel and coin amount from the totals.
                if (position == PageSellCard.CouponNotUseIndex) {
                    addCoinsLastChooseIndex = PageSellCard.CouponNotUseIndex;
                    addCoinsRightLabel.setText("Don't use coins");
                    nowUseCoinsNumber = null;  // 用户没有用，改成没有

                    // 刷新皮卡日区域数据
                    renderCoupons(amountEditText.getText().toString());
                } else {
                    // The position indexes the redeem pairs of the list fetched in
                    // getCoinsDataBean. That is the same list that onCoinsTap gave to the dialog.
                    SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean pairsBean = sellCardCoinsDetailDataBean.getData().getRedeemPairs().get(position);
                    addCoinsLastChooseIndex = position;
                    String consumeStr = "Consumed " + pairsBean.getCoinsCount() + " Coins";
                    String coinsText = pairsBean.getCoinsCount() + " Coins";
                    nowUseCoinsNumber = String.valueOf(pairsBean.getCoinsCount());  // 用户目前使用了多少换购币，传给服务器
                    // Colors only the "N Coins" part of the label green.
                    addCoinsRightLabel.setText(TBTools.getColorStringWithStrings(consumeStr, coinsText, "#00C25F"));
                    // Marks the choice as the user's own, so the preset rac_SelectCoinsIndex is
                    // ignored from now on.
                    isSelectCoinsBySelf = true;

                    // 刷新皮卡日区域数据
                    renderCoupons(amountEditText.getText().toString());
                }
            }
        } catch (Exception e) {
            // Any failure in these branches is only logged, for example a position string that is
            // not a number or a position past the end of the list.
            cc.error(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the status bar white with dark icons; the light-status-bar flag is what keeps the
        // icons readable on white.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.page_sell_card);

        // Clears the picture selector's cache each time the page is created, so images cached by
        // an earlier session are not left behind.
        PictureCacheManager.deleteAllCacheDirFile(this);  // 每次创建页面的时候先删除可能已存在的缓存图片内容

        // A custom action bar whose back button closes the page with the same slide-out animation
        // as onBackPressed.
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            mActionBar.setCustomView(R.layout.actionbar_v2_layout);
            mActionBar.setElevation(0);
            TextView mText = mActionBar.getCustomView().findViewById(R.id.bar_text);
            mText.setText(mText.getResources().getString(R.string.homeLeftListTitleKey));

            Button mBtn = mActionBar.getCustomView().findViewById(R.id.bar_btn);
            mBtn.setOnClickListener(v -> {
                finish();
                overridePendingTransition(0, R.anim.left_out);
            });
        }


        chatBtn = findViewById(R.id.sell_card_chat_label);
        sellBtn = findViewById(R.id.sell_card_now_label);

        // ===================初始化recycleview数据=======================
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // The page is one RecyclerView: the review list is the body, the sell form is the header,
        // and the "view reviews" link is the footer.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        commentListAdapter = new CommentListAdapter(new ArrayList<>());
        commentListAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(commentListAdapter);

        // Inflating against the RecyclerView without attaching gives the header layout params that
        // fit the list; the adapter adds it later with addHeaderView.
        View header = LayoutInflater.from(this).inflate(R.layout.sell_card_header, recyclerView, false);
        userIconView = header.findViewById(R.id.user_icon);
        userNameLabel = header.findViewById(R.id.user_name);
        saleNumLabel = header.findViewById(R.id.sale_label);
        zanNumLabel = header.findViewById(R.id.zanNum_label);
        tradeTimesLabel = header.findViewById(R.id.tradeTimes_label);
        unitLabel = header.findViewById(R.id.unit_label);
        pointsLabel = header.findViewById(R.id.USDT_value_label);

        moneyNumberLabel = header.findViewById(R.id.money_value_label);
        midRateLabel = header.findViewById(R.id.mid_rate_label);
        imagesRedStar = header.findViewById(R.id.image_red_star);
        codeRedStar = header.findViewById(R.id.code_red_star);
        footLabel = header.findViewById(R.id.foot_value_label);
        ImageView vipWarmIcon = header.findViewById(R.id.vip_warm_icon);
        View bgLayout = header.findViewById(R.id.icon_bg_layout);
        moreRateLabel = header.findViewById(R.id.more_rate_label);
        vipTitleLabel = header.findViewById(R.id.vip_title_label);
        vipBgIcon = header.findViewById(R.id.vip_bg_icon);
        activityImageView = header.findViewById(R.id.activity_image_view);
        addPriceTopView = header.findViewById(R.id.add_price_top_view);
        leftLabel1 = header.findViewById(R.id.left_label1);
        leftLabel11 = header.findViewById(R.id.left_label11);
        rightLabel1 = header.findViewById(R.id.right_label1);
        rightLabel11 = header.findViewById(R.id.right_label11);
        addPriceRightLabel = header.findViewById(R.id.add_price_right_label);
        addCoinsRightLabel = header.findViewById(R.id.add_coins_right_label);
        tradeTermsView = header.findViewById(R.id.trade_terms_view);  // 交易条款
        limitTextView = header.findViewById(R.id.mid_limit_label);
        errorInfoText = header.findViewById(R.id.error_info_label);

        v2AddPriceTopView = header.findViewById(R.id.add_coins_top_view);  // 兑换币叠加优惠券的顶部View
        v2_leftLabel1 = header.findViewById(R.id.v2_left_label1);
        v2_leftLabel11 = header.findViewById(R.id.v2_left_label11);
        v2_midLabel1 = header.findViewById(R.id.v2_mid_label1);
        v2_midLabel11 = header.findViewById(R.id.v2_mid_label11);
        v2_rightLabel1 = header.findViewById(R.id.v2_right_label1);
        v2_rightLabel11 = header.findViewById(R.id.v2_right_label11);
        // ===================初始化recycleview数据=======================

        // ===================设置置顶banner数据=======================
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // The banner keeps a 335:128 aspect ratio across the screen width minus 40dp of side
        // padding, but is never shorter than 128dp. For example, a 1080px screen at density 3
        // gives 960px of width and 960/335*128 ≈ 366.8px, which is below 128dp = 384px, so the
        // height becomes 384px.
        int bannerPadding = UIUtils.dp2px(this, 40);  // 左右边距之和
        int screenWidth = wm.getDefaultDisplay().getWidth();
        double base1 = (double) 335;  // 滑块的原始比例是335:128
        double base2 = (double) 128;

        banner = header.findViewById(R.id.banner);
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();

        int originWidth = screenWidth - bannerPadding;

        // Dividing the int width by a double base gives floating-point division here, so the ratio
        // is not truncated.
        double needHeight = originWidth / base1 * base2;

        if (needHeight < UIUtils.dp2px(this, 128)) {
            needHeight = UIUtils.dp2px(this, 128);
        }

        int realHeight = (int) needHeight;
        layoutParams.height = realHeight;
        banner.setLayoutParams(layoutParams);
        // ===================设置置顶banner数据=======================

        amountEditText = header.findViewById(R.id.input_money_view);
        inputCodeView = header.findViewById(R.id.input_code_view);
        // The header must be in place before the footer and before any data arrives, because all
        // later rendering writes into the header's views.
        commentListAdapter.addHeaderView(header);

        View footView = LayoutInflater.from(this).inflate(R.layout.sell_card_footer, recyclerView, false);
        // The footer is added at index 0; the link text is set later from the review count.
        commentListAdapter.addFooterView(footView, 0);
        viewMoreTV = footView.findViewById(R.id.sell_card_view_more);
        viewMoreTV.setOnClickListener(view -> onTapViewMore());

        mNineGridView = header.findViewById(R.id.nine_grid_view);
        mNineGridView.setImageLoader(new GlideImageLoader());
        mNineGridView.setIsEditMode(true);
        // Allows up to 10 images, the same upper number that onNineGirdAddMoreClick passes to the
        // picker.
        mNineGridView.setMaxNum(10);
        mNineGridView.setSpcaeSize(15);  // 设置单张图片之间的间距
        mNineGridView.setIcAddMoreResId(R.drawable.upload_image_icon);
        mNineGridView.setOnItemClickListener(this);

        View addPriceSubView = header.findViewById(R.id.add_price_sub_view);
        // Tapping the coupon row opens the coupon dialog, and tapping the coin row opens the coin
        // dialog.
        addPriceSubView.setOnClickListener(view -> showSelectCouponPanel());  // 优惠券的

        View addCoinsSubView = header.findViewById(R.id.add_coins_sub_view);
        addCoinsSubView.setOnClickListener(this::onCoinsTap);

        // From this point each edit of the amount runs hanldeAmountChanged through
        // afterTextChanged, and so does any setText call on this field.
        amountEditText.addTextChangedListener(this);
        userIconView.setOnClickListener(this::onVendorAvatarTap);

        // Both VIP areas open the same info dialog, unless an upload or an order is in progress.
        vipWarmIcon.setOnClickListener(v -> {
            if (!sellBtnCanClick) {
                return;
            }
            Intent intent = new Intent(getBaseContext(), V2SellCardDialog.class);
            startActivity(intent);
        });

        bgLayout.setOnClickListener(view -> {
            if (!sellBtnCanClick) {
                return;
            }
            Intent intent = new Intent(getBaseContext(), V2SellCardDialog.class);
            startActivity(intent);
        });

        activityImageView.setOnClickListener(v -> {
            // 点中了活动图片
            onJump();
        });

        // ===================添加各点击事件=======================
        addListeners();
        // ===================添加各点击事件=======================

        if (cardCode == null) {
            finish();
            overridePendingTransition(0, R.anim.left_out);
        } else {
            loadCardDetailData(cardCode);

            // This map is created before the listing request can answer, because
            // loadCardDetailData's callback adds toUser to it and then sends it.
            param = new ConcurrentSkipListMap<>();
            param.put("objectParent", cardCode);
            param.put("start", "1");
            param.put("limit", "5");
        }

        // Deletes the plain files left in the app's SellCardFile folder but leaves any subfolders.
        // mkdirs then makes sure the folder exists.
        File file = this.getExternalFilesDir("SellCardFile");
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile()) {
                    child.delete();
                }
            }
        }
        file.mkdirs();

        // Asks for the "app_trade" activity image. Only the first item is shown, and the image is
        // hidden on an invalid response, an empty list or a network error.
        Map<String, String> param = new ConcurrentSkipListMap<>();
        param.put("location", "app_trade");
        API.post(630511, param, new API.WhenDone() {
            @Override
            public void onSuccess(String s) {
                // 获取数据错误信息
                ErrorDataBean errorDataBean = JSON.parseObject(s, ErrorDataBean.class);
                if (errorDataBean.valid()) {
                    tagDataBean = JSON.parseObject(s, HomeBannerDataBean.class);
                    if (tagDataBean.getData() != null && tagDataBean.getData().size() > 0) {
                        String imageUrlStr = "https://img.cardshop.example/img/" + tagDataBean.getData().get(0).getEnPic();
                        Glide.with(activityImageView).load(imageUrlStr).into(activityImageView);
                        activityImageView.setVisibility(View.VISIBLE);
                    } else {
                        activityImageView.setVisibility(View.GONE);
                    }
                } else {
                    activityImageView.setVisibility(View.GONE);
                }
            }
            @Override
            public void onError(String s) {
                activityImageView.setVisibility(View.GONE);
            }
        });

        // Coin data needs a signed-in user; guests get no coin balance and no coin row content.
        getTopBannerData();
        if (User.getSigned()) {
            getCoinsDataBean();
        }

        // Applies a preset coupon through the string overload. Because the preset is non-zero
        // here, that overload reads the preset list.
        if (rac_SelectCouponIndex != 0) {
            onCouponPanelDismissed(String.valueOf(rac_SelectCouponIndex));
        }
        // Applies a preset coin choice unless the user already chose coins. This is the last step
        // of onCreate, so returning early when the preset list is missing skips nothing.
        if (rac_SelectCoinsIndex != -1 && !isSelectCoinsBySelf) {
            if (rac_CoinsListDataBean == null) {
                return;
            }
            SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean pairsBean = rac_CoinsListDataBean.getData().getRedeemPairs().get(rac_SelectCoinsIndex);
            addCoinsLastChooseIndex = rac_SelectCoinsIndex;
            String consumeStr = "Consumed " + pairsBean.getCoinsCount() + " Coins";
            String coinsText = pairsBean.getCoinsCount() + " Coins";
            nowUseCoinsNumber = String.valueOf(pairsBean.getCoinsCount());  // 用户目前使用了多少换购币，传给服务器
            addCoinsRightLabel.setText(TBTools.getColorStringWithStrings(consumeStr, coinsText, "#00C25F"));

            // 刷新皮卡日区域数据
            renderCoupons(amountEditText.getText().toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Clears every static input and both preset indexes, so another page instance starts
        // clean. The two instance fields are cleared as well.
        super.onDestroy();

        // 将所有传入的参数清空
        PageSellCard.fromType = null;
        PageSellCard.cardCode = null;
        selectedCoupon = null;
        nowUseCoinsNumber = null;
        PageSellCard.amountStr = null;
        PageSellCard.rac_AddPriceListDataBean = null;

        PageSellCard.rac_SelectCoinsIndex = -1;
        PageSellCard.rac_SelectCouponIndex = 0;
    }

    /**
     * Handles a tap on the activity image using the first item of tagDataBean. Action "0" opens an
     * app screen named by the item's url, "1" opens an in-app web page, and "2" hands the url to
     * the system viewer.
     */
    private void onJump() {
        if (tagDataBean.getData() == null) {
            return;
        }
        if (tagDataBean.getData().size() == 0) {
            return;
        }
        HomeBannerDataBean.DataBean mData = tagDataBean.getData().get(0);

        String type = mData.getAction();

        if ("0".equals(type)) {
            final String model = mData.getUrl();
            // The Wallet target needs a signed-in user. It fetches the wallet list and opens the
            // "Points" wallet if there is one, or else the first wallet.
            if ("Wallet".equals(model)) {
                if (!User.getSigned()) {  // 未登录
                    Intent intent = new Intent(this, LoginActivity.class);
                    LoginActivity.fromStr = 5;
                    startActivityForResult(intent, 5);
                } else {
                    String USER_USERID = State.getString("USERIDKEY");

                    Map<String, String> param = new ConcurrentSkipListMap<>();
                    param.put("userId", USER_USERID);

                    API.post(802302, param, new API.WhenDone() {
                        @Override
                        public void onSuccess(String s) {
                            // 获取数据错误信息
                            ErrorDataBean errorDataBean = JSON.parseObject(s, ErrorDataBean.class);
                            if (errorDataBean.valid()) {
                                WalletRootListDataBean walletRootListDataBean = JSON.parseObject(s, WalletRootListDataBean.class);
                                List<WalletRootListDataBean.DataBean> dataBeans = walletRootListDataBean.getData();

                                // The first wallet is the default, and the loop replaces it with
                                // the first wallet whose currency is exactly "Points".
                                WalletRootListDataBean.DataBean wallet = dataBeans.get(0);

                                // 我们这个页面是跳转到Points的，如果有Points，就展示积分钱包
                                for (int i = 0; i < dataBeans.size(); i++) {
                                    WalletRootListDataBean.DataBean tmpWallet = dataBeans.get(i);
                                    if (tmpWallet.getCurrency().equals("Points")) {
                                        wallet = tmpWallet;
                                        break;
                                    }
                                }

                                Intent intent = new Intent(PageSellCard.this, WalletDetailActivity.class);
                                WalletDetailActivity.walletDataModel = wallet;
                                startActivity(intent);
                            } else {
                                String error = errorDataBean.getErrorInfo();
                                if (error != null && error.length() > 0) {
                                    cc.toast.error(error);
                                }
                            }
                        }

                        @Override
                        public void onError(String s) {
                            cc.toast.errorNetworking();
                        }
                    });
                }
            } else if ("OTC_OfferList".equals(model)) {
                Intent intent = new Intent(this, SellOtcDetailActivity.class);
                startActivity(intent);
            } else if ("Bonus Coupon".equals(model)) {  // 领取优惠券
                // Each target that needs an account sends guests to login with request code 5, and
                // onActivityResult refreshes the page when that login succeeds.
                if (!User.getSigned()) {  // 未登录
                    Intent intent = new Intent(this, LoginActivity.class);
                    LoginActivity.fromStr = 5;
                    startActivityForResult(intent, 5);
                } else {
                    Intent intent = FlutterManager.get(FlutterManager.Scene.couponList);
                    startActivity(intent);
                }
            } else if ("ReferralDetail".equals(model)) {
                Intent intent = new Intent(this, WebViewActivity.class);
                startActivity(intent);
            } else if ("CharityMapActivity".equals(model)) {
                Intent intent = new Intent(this, CharityMapActivity.class);
                startActivity(intent);
            } else if ("DailyRateActivity".equals(model)) {
                if (!User.getSigned()) {  // 未登录
                    Intent intent = new Intent(this, LoginActivity.class);
                    LoginActivity.fromStr = 5;
                    startActivityForResult(intent, 5);
                } else {
                    Intent intent = new Intent(this, DailyPriceActivity.class);
                    startActivity(intent);
                }
            } else if ("DailyRewardActivity".equals(model)) {
                if (!User.getSigned()) {  // 未登录
                    Intent intent = new Intent(this, LoginActivity.class);
                    LoginActivity.fromStr = 5;
                    startActivityForResult(intent, 5);
                } else {
                    Intent intent = new Intent(this, DailyAttendanceActivity.class);
                    startActivity(intent);
                }
            }
        } else if ("1".equals(type)) {
            // The in-app web page receives a title, a config url and the fromType "TradePage"
            // through static fields before it starts.
            String USER_USERTOKEN = State.getString("USERTOKENKEY");

            Intent intent = new Intent(this, LoadH5AndFileActivity.class);

            LoadH5AndFileActivity.titleStr = mData.getEnName();
            LoadH5AndFileActivity.webUrlStr = mData.getUrl();
            LoadH5AndFileActivity.fromType = "TradePage";

            LoadH5AndFileActivity.configUrlStr = mData.getUrl();

            // Guests get the url plus "en/tbay/tbay". Signed-in users get the url plus "en/", the
            // user id, "/" and the token, so the web page can identify them.
            if (!User.getSigned()) {
                LoadH5AndFileActivity.webUrlStr = mData.getUrl() + "en/tbay/tbay";
            } else {
                LoadH5AndFileActivity.webUrlStr = mData.getUrl() + "en/" + State.getString("USERIDKEY") + "/" + USER_USERTOKEN;
            }

            startActivity(intent);
        } else if ("2".equals(type)) {
            // A url that does not parse, or that no app can open, is only logged.
            try {
                Uri uri = Uri.parse(mData.getUrl());
                Intent dialogIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(dialogIntent);
            } catch (Exception e) {
                cc.error(e);
            }
        }
    }

    /**
     * Opens the review scene with the listing user id and the card code. While the listing is not
     * loaded yet, the exception this causes is swallowed and nothing opens.
     */
    private void onTapViewMore() {
        try {
            Map<String, String> data = new HashMap<>();
            data.put("toUser", detailDataBean.getData().getUserId());
            data.put("objectParent", cardCode);

            Intent intent = FlutterManager.get(FlutterManager.Scene.sellCardReview, data);
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    // 点击EditText之外区域隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideKeyboard(view, event)) {
                hideKeyboard(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onLoadMoreRequested() {    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.left_out);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable editable) {
        /* 输入改变的时候请求换购币数据
         * 如果用户目前没有登录的话，不用请求换购币数据
         * 可用优惠券数量会改变
         * USDT数量会改变
         * 货币数量会改变
         * */
        hanldeAmountChanged(editable.toString());
    }

    /**
     * The text is reparsed from the field here, not taken from the argument. On a bad number, both
     * labels are reset to zero and the range check is skipped.
     */
    private void hanldeAmountChanged(String amountString) {
        // Clearing the field resets both labels at once and skips every request and the range
        // check.
        if (amountString.length() == 0) {
            pointsLabel.setText("0 Points");
            moneyNumberLabel.setText("≈ " + nowSymbol + " 0");
            return;
        }
        // Signed-in users go through the coupon flow, which ends in renderCoupons. Guests only get
        // the base points in reloadUSDTNumberAndPriceNumber.
        if (User.getSigned()) {
            double amount;
            try {
                amount = Double.parseDouble(amountEditText.getText().toString());
            } catch (NumberFormatException e) {
                pointsLabel.setText("0 Points");
                moneyNumberLabel.setText("≈ " + nowSymbol + " 0");
                return;
            }
            double usdtNumber = 0;
            if (detailDataBean != null && detailDataBean.getData() != null) {
                // Base points are the amount times the listing discount. For example, 50 at a
                // discount of 0.8 gives 40, which is sent as orderAmount so the server can judge
                // which coupons apply.
                usdtNumber = amount * detailDataBean.getData().getDiscount();
            }
            if (detailDataBean != null && detailDataBean.getData() != null && detailDataBean.getData().getGiftcardType() != null) {

                Map<String, String> param = new ConcurrentSkipListMap<>();
                param.put("giftcardType", detailDataBean.getData().getGiftcardType());
                param.put("start", "1");
                param.put("expireAsc", "1");
                param.put("limit", "100");
                param.put("orderAmount", TBTools.getParamCoinStringFromDouble(usdtNumber));

                // With a preset coupon list, no coupons are requested. The user info must exist
                // first, so it is fetched once and the preset list is used after it arrives.
                if (rac_AddPriceListDataBean != null) {

                    if (userinfoDataBean == null) {  // 请求个人信息接口之后如果 userinfoDataBean != null 表示请求成功

                        String USER_USERID = State.getString("USERIDKEY");
                        Map<String, String> param2 = new ConcurrentSkipListMap<>();
                        param2.put("userId", USER_USERID);

                        API.post(805121, param2, s -> {
                            // 获取数据错误信息
                            ErrorDataBean errorDataBean = JSON.parseObject(s, ErrorDataBean.class);
                            // Only errorCode "0" counts as success here. On any other code the
                            // coupons are not rendered for this change.
                            if (errorDataBean.getErrorCode().equals("0")) {
                                userinfoDataBean = JSON.parseObject(s, UserinfoDataBean.class);

                                param.put("buyer", detailDataBean.getData().getUserId());
                                fltAddPriceParam = param;
                                onCouponDataLoaded();
                            }
                        });
                    } else {
                        param.put("buyer", detailDataBean.getData().getUserId());
                        fltAddPriceParam = param;
                        onCouponDataLoaded();
                    }


                } else {
                    // Without a preset list, the coupon list is requested for the new order
                    // amount. onCouponDataLoaded(String) then renders the totals.
                    getCouponData(param);
                }
            }
        } else {
            reloadUSDTNumberAndPriceNumber(amountEditText.getText().toString());
        }

        // The range message needs the listing and its currency, so it is skipped until those have
        // loaded.
        if (detailDataBean == null) {
            return;
        }
        if (detailDataBean.getData() == null) {
            return;
        }
        if (detailDataBean.getData().getTradeCurrency() == null) {
            return;
        }

        try {
            double number = Double.parseDouble(amountString);
            double min = detailDataBean.getData().getMinTrade();
            double max = detailDataBean.getData().getMaxTrade();
            // Both limits are inclusive. With min 10 and max 500, the value 10 clears the message
            // and 9.5 shows "more than".
            if (number < min) {
                errorInfoText.setText("Amount should be more than" + detailDataBean.getData().getMinTrade() + " " + detailDataBean.getData().getTradeCurrency());
                errorInfoText.setVisibility(View.VISIBLE);
            } else if (number > max) {
                errorInfoText.setText("Amount should be less than" + detailDataBean.getData().getMaxTrade() + " " + detailDataBean.getData().getTradeCurrency());
                errorInfoText.setVisibility(View.VISIBLE);
            } else {
                errorInfoText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            cc.error(e);
        }
    }

    /**
     * Requests the banners for the "giftcard_place_order" location. Rendering happens in onFinish,
     * so the banner is hidden whenever the data is missing or invalid, whatever the outcome of the
     * request.
     */
    private void getTopBannerData() {
        Map<String, String> param = new ConcurrentSkipListMap<>();
        param.put("location", "giftcard_place_order");
        API.post(630511, param, new API.WhenDone() {
            @Override
            public void onSuccess(String s) {
                // 获取数据错误信息
                ErrorDataBean errorDataBean = JSON.parseObject(s, ErrorDataBean.class);
                if (errorDataBean.valid()) {
                    topBannerDataBean = JSON.parseObject(s, HomeBannerDataBean.class);
                }
            }

            @Override
            public void onFinish(boolean finish) {
                renderBanner();
            }
        });
    }

    /**
     * Shows the banner only when the last response had at least one item. The adapter is built
     * from a fresh bean's data, and setDatas then gives it the banner items.
     */
    private void renderBanner() {
        if (topBannerDataBean == null || topBannerDataBean.getData() == null || topBannerDataBean.getData().size() == 0) {
            //广告数据为null
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
            ImageNetAdapter imageNetAdapter = new ImageNetAdapter(new HomeBannerDataBean().getData(), PageSellCard.this);
            banner.setAdapter(imageNetAdapter);
            banner.setDatas(topBannerDataBean.getData());
            banner.setBannerGalleryEffect(10, 10);

            banner.setOnBannerListener((data, position) -> {

                // Each click looks its item up by position in topBannerDataBean. An item with no
                // action or no url is ignored.
                HomeBannerDataBean.DataBean mData = topBannerDataBean.getData().get(position);
                if (mData == null) {
                    return;
                }

                String type = mData.getAction();
                if (type == null) {
                    return;
                }

                String clickUrl = mData.getUrl();
                if (clickUrl == null) {
                    return;
                }

                // The routing is the same as in onJump, except that action "1" sets neither
                // fromType nor configUrlStr on the web page.
                if ("0".equals(type)) {
                    if ("Wallet".equals(clickUrl)) {
                        if (!User.getSigned()) {  // 未登录
                            Intent intent = new Intent(PageSellCard.this, LoginActivity.class);
                            LoginActivity.fromStr = 5;
                            startActivityForResult(intent, 5);
                        } else {

                            String USER_USERID = State.getString("USERIDKEY");

                            Map<String, String> param = new ConcurrentSkipListMap<>();
                            param.put("userId", USER_USERID);

                            API.post(802302, param, new API.WhenDone() {
                                @Override
                                public void onSuccess(String s) {
                                    // 获取数据错误信息
                                    ErrorDataBean errorDataBean = JSON.parseObject(s, ErrorDataBean.class);
                                    if (errorDataBean.valid()) {
                                        WalletRootListDataBean walletRootListDataBean = JSON.parseObject(s, WalletRootListDataBean.class);
                                        List<WalletRootListDataBean.DataBean> dataBeans = walletRootListDataBean.getData();

                                        // As in onJump, this opens the first wallet whose currency
                                        // is "Points", falling back to the first wallet in the
                                        // list.
                                        WalletRootListDataBean.DataBean wallet = dataBeans.get(0);

                                        for (int i = 0; i < dataBeans.size(); i++) {
                                            WalletRootListDataBean.DataBean tmpWallet = dataBeans.get(i);
                                            if (tmpWallet.getCurrency().equals("Points")) {
                                                wallet = tmpWallet;
                                                break;
                                            }
                                        }
                                        Intent intent = new Intent(PageSellCard.this, WalletDetailActivity.class);
                                        WalletDetailActivity.walletDataModel = wallet;
                                        startActivity(intent);
                                    } else {
                                        String error = errorDataBean.getErrorInfo();
                                        if (error != null && error.length() > 0) {
                                            cc.toast.error(error);
                                        }
                                    }
                                }

                                @Override
                                public void onError(String s) {
                                    cc.toast.errorNetworking();
                                }
                            });
                        }
                    } else if ("OTC_OfferList".equals(clickUrl)) {
                        Intent intent = new Intent(PageSellCard.this, SellOtcDetailActivity.class);
                        startActivity(intent);
                    } else if ("Bonus Coupon".equals(clickUrl)) {
                        if (!User.getSigned()) {  // 未登录
                            Intent intent = new Intent(PageSellCard.this, LoginActivity.class);
                            LoginActivity.fromStr = 5;
                            startActivityForResult(intent, 5);
                        } else {
                            Intent intent = FlutterManager.get(FlutterManager.Scene.couponList);
                            startActivity(intent);
                        }
                    } else if ("ReferralDetail".equals(clickUrl)) {
                        Intent intent = new Intent(PageSellCard.this, WebViewActivity.class);
                        startActivity(intent);
                    } else if ("CharityMapActivity".equals(clickUrl)) {
                        Intent intent = new Intent(PageSellCard.this, CharityMapActivity.class);
                        startActivity(intent);
                    } else if ("DailyRateActivity".equals(clickUrl)) {
                        if (!User.getSigned()) {  // 未登录
                            Intent intent = new Intent(PageSellCard.this, LoginActivity.class);
                            LoginActivity.fromStr = 5;
                            startActivityForResult(intent, 5);
                        } else {
                            Intent intent = new Intent(PageSellCard.this, DailyPriceActivity.class);
                            startActivity(intent);
                        }
                    } else if ("DailyRewardActivity".equals(clickUrl)) {
                        if (!User.getSigned()) {  // 未登录
                            Intent intent = new Intent(PageSellCard.this, LoginActivity.class);
                            LoginActivity.fromStr = 5;
                            startActivityForResult(intent, 5);
                        } else {
                            Intent intent = new Intent(PageSellCard.this, DailyAttendanceActivity.class);
                            startActivity(intent);
                        }
                    }
                } else if ("1".equals(type)) {
                    String USER_USERTOKEN = State.getString("USERTOKENKEY");

                    Intent intent = new Intent(PageSellCard.this, LoadH5AndFileActivity.class);

                    LoadH5AndFileActivity.titleStr = mData.getEnName();

                    // Builds the same url as onJump: a guest path, or the user id and token
                    // appended for signed-in users.
                    if (!User.getSigned()) {
                        LoadH5AndFileActivity.webUrlStr = clickUrl + "en/tbay/tbay";
                    } else {
                        LoadH5AndFileActivity.webUrlStr = clickUrl + "en/" + State.getString("USERIDKEY") + "/" + USER_USERTOKEN;
                    }

                    startActivity(intent);
                } else if ("2".equals(type)) {
                    try {
                        Uri uri = Uri.parse(clickUrl);
                        Intent dialogIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(dialogIntent);
                    } catch (Exception e) {
                        cc.error(e);
                    }
                }
            });
        }
    }

    /**
     * Requests the listing by code. If the response is invalid, a toast is shown and nothing else
     * happens. On success it fills the header, loads reviews, applies a preset amount and, for
     * signed-in users, loads coupons and user info.
     */
    private void loadCardDetailData(String cardCode) {

        Map<String, String> param = new ConcurrentSkipListMap<>();
        param.put("code", cardCode);
        API.post(806207, param, s -> {
            ErrorDataBean errorDataBean = JSON.parseObject(s, ErrorDataBean.class);
            if (!errorDataBean.valid()) {
                cc.toast.error(errorDataBean.getErrorInfo());
                return;
            }
            detailDataBean = JSON.parseObject(s, SellCardDetailDataBean.class);
            reloadHeaderViewWithData(detailDataBean.getData());

            // 评论的参数
            this.param.put("toUser", detailDataBean.getData().getUserId());  // 评价人的ID
            // toUser must be in the review parameters before this call, so reviews are only
            // requested once the listing user is known.
            loadCommentData(this.param);

            // 只要amountStr不为空就把对应的值显示出来
            if (!TextUtils.isEmpty(PageSellCard.amountStr)) {
                amountEditText.setText(PageSellCard.amountStr);
                hanldeAmountChanged(PageSellCard.amountStr);
            }

            if (User.getSigned()) {  // 已登录之后才加载

                Map<String, String> param2 = new ConcurrentSkipListMap<>();  // 这些参数是请求优惠券列表的

                param2.put("giftcardType", detailDataBean.getData().getGiftcardType());
                param2.put("start", "1");
                param2.put("expireAsc", "1");
                param2.put("limit", "100");
                // An order amount of "0" asks for the coupon list before any amount is known. This
                // request is skipped when a preset amount was just applied, because the amount
                // handler has already asked with the real amount.
                param2.put("orderAmount", "0");
                if (TextUtils.isEmpty(PageSellCard.amountStr)) {
                    getCouponData(param2);
                }

                // User info is fetched only while it is missing. Its VIP premium rate is used by
                // the reload methods for the "member premium" labels.
                if (userinfoDataBean == null) {  // 请求个人信息接口之后如果 userinfoDataBean != null 表示请求成功

                    String USER_USERID = State.getString("USERIDKEY");
                    Map<String, String> param3 = new ConcurrentSkipListMap<>();
                    param3.put("userId", USER_USERID);

                    API.post(805121, param3, userInfoResponse -> {
                        // 获取数据错误信息
                        ErrorDataBean errorDataBean1 = JSON.parseObject(userInfoResponse, ErrorDataBean.class);
                        if (errorDataBean1.getErrorCode().equals("0")) {
                            userinfoDataBean = JSON.parseObject(userInfoResponse, UserinfoDataBean.class);
                        }
                    });
                }
            }


        });
    }

    /**
     * Adds hideOtherNegative to the shared map, replaces the whole review list with the response,
     * and sets the footer link text by whether any reviews came back.
     */
    private void loadCommentData(Map<String, String> param) {
        param.put("hideOtherNegative", "1");
        API.post(806810, param, new API.WhenDone() {
            @Override
            public void onSuccess(String s) {
                ErrorDataBean errorDataBean = JSON.parseObject(s, ErrorDataBean.class);
                if (!errorDataBean.valid()) {
                    cc.toast.error(errorDataBean.getErrorInfo());
                    return;
                }
                CommentListDataBean dataBean = JSON.parseObject(s, CommentListDataBean.class);
                List<CommentListDataBean.DataBean.ListBean> list = dataBean.getData().getList();
                commentListAdapter.replaceData(list);

                if (list.isEmpty()) {
                    viewMoreTV.setText("View Reviews");
                } else {
                    viewMoreTV.setText("View All Reviews");
                }
            }

            @Override
            public void onError(String s) {
                cc.toast.errorNetworking();
            }
        });
    }

    private void addListeners() {
        // Chatting needs login. Coming from a chat just returns there, tradeMode "1" hands off to
        // customer service, and otherwise a one-to-one chat with the listing user opens.
        chatBtn.setOnClickListener(view -> {
            if (!User.getSigned()) {  // 未登录
                Intent intent = new Intent(PageSellCard.this, LoginActivity.class);
                LoginActivity.fromStr = 5;
                startActivityForResult(intent, 5);
                return;
            }

            if ("Chat".equals(fromType)) {  // 如果是从聊天页过来的
                finish();
                return;
            }

            if (detailDataBean == null) {
                return;
            }
            SellCardDetailDataBean.DataBean data = detailDataBean.getData();
            if (data == null) {
                return;
            }

            if (!sellBtnCanClick) {
                return;
            }

            if ("1".equals(data.tradeMode)) {  // 仅限交易所客服接单
                CustomerServiceFunction.invoke(false);
            } else {
                // 设置展示的聊天界面参数
                ConversationListDataBean conversationListDataBean = new ConversationListDataBean();
                conversationListDataBean.setConvType(1);
                // The conversation id is "c2c_" followed by the listing user's id, the same form
                // that toChatActivity uses.
                conversationListDataBean.setConvId("c2c_" + data.getUserId());
                conversationListDataBean.setTitle(data.getUser().getNickname());
                conversationListDataBean.setAvatarUrl(data.getUser().getPhoto());
                conversationListDataBean.setServerFlag(data.getUser().isServerFlag());

                Intent intent = new Intent(PageSellCard.this, PageChat.class);
                PageChat.conversationListDataBean = conversationListDataBean;
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, 0);
            }
        });

        sellBtn.setOnClickListener(view -> onTapSellButton());
    }

    /**
     * The checks run in order: the listing is loaded, no upload or order is in progress, the user
     * is signed in, the amount is non-empty, not "0" and inside the range, and the required image
     * or code is present. Then a debounce runs, and the trade terms are shown first if there are
     * any.
     */
    private void onTapSellButton() {
        if (detailDataBean == null) {
            return;
        }

        if (!sellBtnCanClick) {
            return;
        }

        if (!User.getSigned()) {  // 未登录
            Intent intent = new Intent(PageSellCard.this, LoginActivity.class);
            LoginActivity.fromStr = 5;
            startActivityForResult(intent, 5);
            return;
        }

        // Only the exact text "0" is rejected here; values such as "0.0" go on to the range check.
        if (amountEditText.getText().toString().equals("0") || amountEditText.getText().toString().length() == 0) {
            cc.toast.warn(getResources().getString(R.string.amountCannotBe0TitleKey));
            return;
        }

        // A range value that cannot be parsed is only logged, and the later checks still run.
        try {
            double number = Double.parseDouble(amountEditText.getText().toString());
            double min = detailDataBean.getData().getMinTrade();
            double max = detailDataBean.getData().getMaxTrade();
            if (number < min) {
                cc.toast.warn("Amount should be more than" + detailDataBean.getData().getMinTrade() + " " + detailDataBean.getData().getTradeCurrency());
                return;
            } else if (number > max) {
                cc.toast.warn("Amount should be less than" + detailDataBean.getData().getMaxTrade() + " " + detailDataBean.getData().getTradeCurrency());
                return;
            }
        } catch (Exception e) {
            cc.error(e);
        }

        // Attribute "0" cards need at least one image, and every other attribute needs a typed
        // card code. reloadHeaderViewWithData marks the required field with a red star by the same
        // rule.
        if (detailDataBean.getData().getGiftcardAttribute().equals("0")) {
            if (selectedLocalMedia.size() == 0) {  // 用户一张照片都没有选择
                cc.toast.warn(getResources().getString(R.string.uploadCardImageTitleKey));
                return;
            }
        } else {  // 为卡密类型
            if (inputCodeView.getText().toString().equals("")) {
                cc.toast.warn(getResources().getString(R.string.inputCardCodeTitleKey));
                return;
            }
        }

        if (TBTools.isRepetitive()) {  // 在两次操作时间间隔内点击了多次按钮
            return;
        }

        // When the terms are enabled and not empty, they must be accepted in a dialog first. Its
        // 444 result calls sellMyGiftCard.
        if (detailDataBean.getData().getShowExplain() == 0) {
            sellMyGiftCard();
        } else {
            if (detailDataBean.getData().getExplain() == null || detailDataBean.getData().getExplain().length() == 0) {
                sellMyGiftCard();
            } else {
                Intent intent = new Intent(this, SellCardTradeTermsDialog.class);
                SellCardTradeTermsDialog.noteString = detailDataBean.getData().getExplain();
                PageSellCard.this.startActivityForResult(intent, 444);
            }
        }
    }

    private void sellMyGiftCard() {

        // Locks the page before the order request. Only toRealPayOrder's error paths unlock it
        // again.
        sellBtnCanClick = false;

        Map<String, String> param = new ConcurrentSkipListMap<>();
        param.put("code", detailDataBean.getData().getCode());  // 卡号
        param.put("sellAmount", amountEditText.getText().toString());  // 出售的金额
        // receiveCount comes from the text of pointsLabel, not from a fresh calculation, so the
        // label must start with a plain number. For example, "40 Points" gives 40.
        param.put("receiveCount", TBTools.getParamCoinStringFromDouble(Double.parseDouble(pointsLabel.getText().toString().split(" ")[0])));  // 接受的积分
        param.put("isSwap", "0");  // 是否交换
        param.put("deviceId", DeviceIdUtil.getDeviceId(getBaseContext()));  // 设备号
        param.put("discount", String.valueOf(detailDataBean.getData().getDiscount()));
        param.put("giftcardAttribute", detailDataBean.getData().getGiftcardAttribute());

        // A coupon id is sent only when the user has not declined and the entry at
        // selectedCouponIndex is usable. The index is read again here rather than taken from
        // selectedCoupon.
        if (selectedCouponIndex != CouponNotUseIndex) {
            if (addPriceListDataBean != null && addPriceListDataBean.getData() != null && addPriceListDataBean.getData().getList() != null && addPriceListDataBean.getData().getList().size() > 0) {
                AddPriceListDataBean.DataBean.ListBean listBean = addPriceListDataBean.getData().getList().get(selectedCouponIndex);
                if (listBean.getCanUse() == 1) {  // 用户使用了优惠券
                    param.put("ticketReceiveId", String.valueOf(listBean.getId()));
                }
            }
        }

        if (cc.tools.notBlank(nowUseCoinsNumber)) {  // 用户目前使用了换购币
            param.put("redeemCoins", nowUseCoinsNumber);
        }

        // A typed card code is never sent as plain text. It is AES-encrypted with a key made from
        // a fixed prefix and the stored user id, with every "U" replaced by "1".
        if (inputCodeView.getText().toString().length() > 0) {
            String encryKeyForPay = "YOUR_KEY_PREFIX" + State.getString("USERIDKEY");
            encryKeyForPay = encryKeyForPay.replace("U", "1");
            String encryptCardNumString = AESUtil.encrypt(inputCodeView.getText().toString(), encryKeyForPay);
            param.put("cardNum", encryptCardNumString);
        }

        // Image names are joined with "||" and no trailing separator. For example, "a.jpg" and
        // "b.jpg" become "a.jpg||b.jpg".
        if (imageURLArray != null && imageURLArray.size() > 0) {  // 拼接图片
            StringBuilder tmpStr = new StringBuilder();  // 多张图片用||连接
            for (int i = 0; i < imageURLArray.size(); i++) {
                if (i == imageURLArray.size() - 1) {  // 是最后一个
                    tmpStr.append(imageURLArray.get(i));
                } else {
                    tmpStr.append(imageURLArray.get(i)).append("||");
                }
            }
            param.put("cardImg", tmpStr.toString());
        }

        toRealPayOrder(param);
    }

    private void toRealPayOrder(Map<String, String> param) {
        // On success the page stays locked while it moves on to the next screen. Only an invalid
        // response or a network error unlocks it.
        API.post(806250, param, new API.WhenDone() {
            @Override
            public void onSuccess(String s) {
                ErrorDataBean errorDataBean = JSON.parseObject(s, ErrorDataBean.class);
                if (!errorDataBean.valid()) {
                    sellBtnCanClick = true;
                    cc.toast.error(errorDataBean.getErrorInfo());
                    return;
                }
                SellCardDetailDataBean.DataBean data = detailDataBean.getData();
                if (data == null) {
                    return;
                }

                // A first order with a discount logs an extra "tb_first_time" analytics event.
                if (1 == data.isFirstPlaceOrder) {
                    // 下单成功 是否是带优惠的第一次下单
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(PageSellCard.this);
                    mFirebaseAnalytics.logEvent("tb_first_time", new Bundle());
                }

                String tradeMode = data.tradeMode;

                CardOrderDetailBean cardOrderDetailBean = JSON.parseObject(s, CardOrderDetailBean.class);

                if (cardOrderDetailBean.getData().getCode() == null) {
                    return;
                }

                Bundle mBundle = new Bundle();

                mBundle.putString("action", "createCardOrder");
                mBundle.putString("cardType", data.getPaymentName());

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(PageSellCard.this);
                // The event name includes the typed amount. For example, an amount of 50 logs
                // "create_card_order_success_50" with the card type in the bundle.
                String typeStr = "create_card_order_success_" + amountEditText.getText().toString();
                mFirebaseAnalytics.logEvent(typeStr, mBundle);  // 带上卡种类型

                // app order_success event
                AppEventsLogger appEventsLogger = AppEventsLogger.newLogger(PageSellCard.this);
                appEventsLogger.logEvent("create_card_order_success");
                BranchEvent be = new BranchEvent("create_card_order_success");
                be.addCustomDataProperty("cardType", data.getPaymentName());
                be.logEvent(PageSellCard.this);

                // After the user's first sale, the stored count moves from "ONE" to "TWO" and an
                // EventBus message tells the home screen to reload. Later sales skip this.
                String needSellCardTimes = State.getString("USERSELLCARDTIMESKEY");
                if ("ONE".equals(needSellCardTimes)) {
                    State.putString("USERSELLCARDTIMESKEY", "TWO");
                    // 将销卡次数存到本地，如果次数是一次，销卡之后改为两次，并通知主页刷新视图
                    EventBus.getDefault().post(MessageWrap.getInstance("homeFragmentViewNeedReload"));  // 刷新首页
                }

                // 从Chat过来的，销卡之后直接结束当前页面，回到Chat界面
                if ("Chat".equals(fromType)) {  // 如果是从聊天页过来的
                    // tradeMode "1" always opens the fast-trade success scene with fromChat set to
                    // "true". Otherwise a chat-launched page closes back to the chat, and any
                    // other page opens a new chat about this card.
                    if ("1".equals(tradeMode)) {
                        HashMap<String, String> param = new HashMap<>();
                        param.put("fromChat", "true");
                        Intent intent = FlutterManager.get(FlutterManager.Scene.fastTradeSuccess, param);
                        startActivity(intent);
                    } else {  // 销卡之后直接结束当前页面，回到Chat界面
                        finish();
                    }
                } else {  // 如果不是从聊天页过来的
                    if ("1".equals(tradeMode)) {
                        HashMap<String, String> param = new HashMap<>();
                        param.put("fromChat", "true");
                        Intent intent = FlutterManager.get(FlutterManager.Scene.fastTradeSuccess, param);
                        startActivity(intent);
                    } else {
                        toChatActivity();
                    }
                }
            }

            @Override
            public void onError(String s) {
                // A network failure unlocks the page, so the user can send the order again.
                sellBtnCanClick = true;
                cc.toast.error(getResources().getString(R.string.networkErrorTitleKey));
            }
        });
    }

    /**
     * Opens a one-to-one chat with the listing user. It passes the card code and fromType "card"
     * through PageChat's static fields so the chat knows which card it is about.
     */
    private void toChatActivity() {
        // 设置展示的聊天界面参数
        ConversationListDataBean conversationListDataBean = new ConversationListDataBean();
        conversationListDataBean.setConvType(1);
        conversationListDataBean.setConvId("c2c_" + detailDataBean.getData().getUserId());
        conversationListDataBean.setTitle(detailDataBean.getData().getUser().getNickname());
        conversationListDataBean.setAvatarUrl(detailDataBean.getData().getUser().getPhoto());
        conversationListDataBean.setServerFlag(detailDataBean.getData().getUser().isServerFlag());

        Intent intent = new Intent(PageSellCard.this, PageChat.class);
        PageChat.conversationListDataBean = conversationListDataBean;
        PageChat.fromListDataID = detailDataBean.getData().getCode();  // 保存卡号
        PageChat.fromType = "card";
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, 0);
    }

    /**
     * Fills the header from the listing. It does this again each time loadCardDetailData succeeds,
     * for example after a login.
     */
    private void reloadHeaderViewWithData(SellCardDetailDataBean.DataBean dataBean) {  // 加载头部数据
        String avatarUrl = "https://img.cardshop.example/img/" + dataBean.getUser().getPhoto();
        Glide
                .with(userIconView)
                .load(avatarUrl)
                .placeholder(R.drawable.user_normal_icon50)
                .fallback(R.drawable.user_normal_icon50)
                .into(userIconView);

        userNameLabel.setText(dataBean.getUser().getNickname());

        // The red star marks which input is required: images for attribute "0" and the card code
        // otherwise. The same rule is checked in onTapSellButton.
        if (dataBean.getGiftcardAttribute().equals("0")) {
            codeRedStar.setVisibility(View.INVISIBLE);
            imagesRedStar.setVisibility(View.VISIBLE);
        } else {
            codeRedStar.setVisibility(View.VISIBLE);
            imagesRedStar.setVisibility(View.INVISIBLE);
        }

        saleNumLabel.setText(String.valueOf(dataBean.getTurnover()));
        zanNumLabel.setText("+" +dataBean.getHaopingNum());

        String trad = tradeTimesLabel.getResources().getString(R.string.YoutradedwithhimTitleKey);
        String times = tradeTimesLabel.getResources().getString(R.string.tradedTimesTitleKey);
        tradeTimesLabel.setText(trad + " " + dataBean.getTradeTimes() + " " + times);

        String tmpStr = getResources().getString(R.string.buyLimitTitleKey);

        limitTextView.setText( tmpStr+ " " + dataBean.getMinTrade() + " - " + dataBean.getMaxTrade());
        unitLabel.setText(dataBean.getTradeCurrency());

        String midRateStr = "" + dataBean.getDefaultCurrencySymbol() + dataBean.getDefaultCurrencyMarketRate();
        // The VIP premium price is divided by 100 before formatting; for example, 250 becomes 2.5.
        String moreRateStr = "" + TBTools.getMoneyStringFromDouble(dataBean.getVipPremiumPrice() / 100.0);

        midRateLabel.setText(midRateStr);

        moreRateLabel.setText(moreRateStr);

        // The VIP title appears only for signed-in users who have a cached VIP name, which
        // toGetVIPMessage stores.
        if (!User.getSigned()) {
            vipTitleLabel.setVisibility(View.GONE);
            vipBgIcon.setVisibility(View.GONE);
        } else {  // 已登录
            String vipName = State.getString("MyVipName");

            if (vipName == null) {
                vipTitleLabel.setVisibility(View.GONE);
                vipBgIcon.setVisibility(View.GONE);
            } else {
                vipTitleLabel.setVisibility(View.VISIBLE);
                vipBgIcon.setVisibility(View.VISIBLE);
                vipTitleLabel.setText(vipName);
            }
        }

        // With no trade terms the text shows "None" and the terms section is hidden.
        // onTapSellButton then skips the terms dialog.
        if (dataBean.getExplain() == null || dataBean.getExplain().length() == 0) {
            footLabel.setText("None");
            tradeTermsView.setVisibility(View.GONE);
        } else {
            footLabel.setText(dataBean.getExplain());
            tradeTermsView.setVisibility(View.VISIBLE);
        }


        // A null, empty or "null" fixed-amount list leaves free typing. Otherwise the field cannot
        // take focus and a tap opens a picker with the "||"-separated amounts, for example
        // "25||50||100" giving three choices.
        if (dataBean.getFixTrade() == null || dataBean.getFixTrade().equals("") || dataBean.getFixTrade().equals("null")) {
            amountEditText.setFocusable(true);
            amountEditText.setClickable(false);
        } else {
            amountEditText.setFocusable(false);
            amountEditText.setClickable(true);
            amountEditText.setOnClickListener(view -> {
                String confirm = getResources().getString(R.string.confirmButtonTitleKey);
                String cancel = getResources().getString(R.string.cancelButtonTitleKey);
                String[] mArray = dataBean.getFixTrade().split("\\|\\|");
                // A picked amount is written to the field, which also fires the text watcher. Then
                // guests get base points, and signed-in users re-render with the coupon and coin
                // choices they already have.
                mPricePickerView = new OptionsPickerBuilder(PageSellCard.this, (options1, option2, options3, v) -> {
                    amountEditText.setText(mArray[options1]);

                    if (!User.getSigned()) {
                        reloadUSDTNumberAndPriceNumber(mArray[options1]);
                    } else {
                        renderCoupons(mArray[options1]);
                    }

                })
                        .setDecorView(findViewById(R.id.activity_sell_otc))
                        .setCancelText(cancel)  // 左边取消
                        .setCancelColor(getResources().getColor(R.color.kTitleLightColor))  // 取消文字颜色
                        .setSubmitText(confirm)  // 右边确定
                        .setSubmitColor(getResources().getColor(R.color.kTBMainColor))  // 确定文字颜色
                        .setContentTextSize(16)
                        .setTextColorCenter(getResources().getColor(R.color.kTBMainColor))
                        .setLineSpacingMultiplier((float) 2.2)
                        .setDividerColor(getResources().getColor(R.color.kLineColor))  // 设置分割线的颜色
                        .setSelectOptions(0)
                        .build();
                List<String> mList = Arrays.asList(mArray);
                mPricePickerView.setPicker(mList);
                mPricePickerView.show();
            });
        }

    }

    // 判断用户在编辑的时候点击软键盘以外的地方收起软键盘
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token means no window to hide from, so the call is skipped.
        if (token != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onNineGirdAddMoreClick(int maxNum) {
        if (!sellBtnCanClick) {
            return;
        }
        if (!User.getSigned()) {  // 未登录
            Intent intent = new Intent(PageSellCard.this, LoginActivity.class);
            LoginActivity.fromStr = 5;
            startActivityForResult(intent, 5);
        } else {
            PictureSelector mSelector = PictureSelector.create(this);
            ImagePicker.Companion.with(mSelector, selectedLocalMedia, REQUEST_SELECT_IMAGES_CODE, 1, 10);
        }
    }

    @Override
    public void onNineGirdItemDeleted(int position, NineGridBean t, NineGirdImageContainer iv) {
        selectedLocalMedia.remove(position);
        imageURLArray.remove(position);
    }

    @Override
    public void onNineGirdItemClick(int position, NineGridBean t, NineGirdImageContainer iv) { }

    /**
     * The picker returns the full selection, including images picked before. Each one without a
     * server name is uploaded on its own thread, and a waiter thread then posts the rebuild of the
     * grid to the main thread. For example, with three images of which one was already uploaded
     * and one fails, the grid ends with two.
     */
    private void dealImagePickerResult(Intent data) {
        List<LocalMedia> selectedLocalMediaData = PictureSelector.obtainSelectorList(data);
        int imageLocalCount = selectedLocalMediaData.size();
        if (imageLocalCount == 0) {
            return;
        }

        // The page stays locked from here until the main-thread rebuild, so nothing can be sold
        // while images are uploading.
        sellBtnCanClick = false;

        WisdomProgressHUD.start_onApplication(4, PageSellCard.this, "Uploading...", null);

        imageURLArray = new ArrayList<>();

        // There must be one count per image, because each upload thread counts down exactly once
        // and the waiter would otherwise block forever.
        mCountDownLatch = new CountDownLatch(imageLocalCount);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits off the main thread, so the UI stays responsive during uploads.
                    mCountDownLatch.await();

                    Handler mHandler = new Handler(Looper.getMainLooper());

                    Runnable postRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Both lists are rebuilt from scratch. Only images with a server name
                            // in their cut path are kept, so images that failed to upload drop out
                            // here.
                            selectedLocalMedia = new ArrayList<>();
                            List<NineGridBean> list = new ArrayList<>();
                            for (int k = 0; k < selectedLocalMediaData.size(); k++) {
                                LocalMedia itemResult = selectedLocalMediaData.get(k);
                                String imageURL = itemResult.getCutPath();
                                if (!StringUtils.isEmpty(imageURL)) {  // 图片URL不为空
                                    imageURLArray.add(imageURL);
                                    selectedLocalMedia.add(itemResult);
                                    // The grid shows the local compressed file, while the server
                                    // name goes into imageURLArray.
                                    NineGridBean nineGridBean = new NineGridBean(itemResult.getCompressPath());
                                    list.add(nineGridBean);
                                }
                            }

                            WisdomProgressHUD.dismiss();

                            // When every upload failed the grid is left unchanged and a network
                            // error is shown. The page is unlocked in both cases.
                            if (list.size() == 0) {
                                cc.toast.errorNetworking();
                            } else {
                                mNineGridView.setDataList(list);
                            }
                            sellBtnCanClick = true;
                        }
                    };

                    mHandler.post(postRunnable);
                } catch (Exception e) {
                    cc.error(e);
                    sellBtnCanClick = true;
                }
            }
        }).start();


        for (int i = 0; i < selectedLocalMediaData.size(); i++) {
            LocalMedia itemMedia = selectedLocalMediaData.get(i);
            // The File is taken from the compressed path before the thread starts, and each thread
            // captures its own media item.
            File file = new File(itemMedia.getCompressPath());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // An item whose cut path is already set was uploaded in an earlier run, so it
                    // counts down without uploading again.
                    if (!StringUtils.isEmpty(itemMedia.getCutPath())) {  // 如果已有URL，就不再上传
                        mCountDownLatch.countDown();
                        return;
                    }
                    try {
                        // The upload is synchronous on this worker thread. The returned file name
                        // is stored in the item's cut path, which the rebuild step reads.
                        UploadImageResultDataBean resultDataBean = JSON.parseObject(API.getInstance().syncPostImage(file), UploadImageResultDataBean.class);
                        if (resultDataBean != null) {
                            String imageURLString = resultDataBean.getData().getFileName();

                            cc.log(imageURLString);

                            itemMedia.setCutPath(imageURLString);
                        }
                    } catch (Exception e) {
                        cc.error(e);
                    } finally {
                        // Counting down in finally releases the waiter even when the upload
                        // throws.
                        mCountDownLatch.countDown();
                    }
                }
            }).start();
        }
    }

    /**
     * Fetches the coin balance and the redeem pairs. The coin row shows either the remaining
     * balance or, when the balance is below the cheapest pair, how many coins are needed. For
     * example, pairs of 100, 50 and 200 coins with a balance of 30 show "reaches 50".
     */
    private void getCoinsDataBean() {  // 请求能不能使用换购币
        API.post(808956, null, s -> {
            ErrorDataBean errorDataBean = JSON.parseObject(s, ErrorDataBean.class);
            if (!errorDataBean.valid()) {
                cc.toast.error(errorDataBean.getErrorInfo());
                return;
            }
            sellCardCoinsDetailDataBean = JSON.parseObject(s, SellCardCoinsDetailDataBean.class);
            if (sellCardCoinsDetailDataBean == null) {
                return;
            }
            if (sellCardCoinsDetailDataBean.getData() == null) {
                return;
            }
            // 判断换购币额度是不是有效的
            if (sellCardCoinsDetailDataBean.getData().getRedeemPairs() != null && sellCardCoinsDetailDataBean.getData().getRedeemPairs().size() > 0) {
                // The loop finds the smallest coin count among the pairs. onCoinsTap uses the same
                // minimum to decide whether the coin dialog may open.
                int min = sellCardCoinsDetailDataBean.getData().getRedeemPairs().get(0).getCoinsCount();
                for (int i = 0; i < sellCardCoinsDetailDataBean.getData().getRedeemPairs().size(); i++) {
                    SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean itemRedeem = sellCardCoinsDetailDataBean.getData().getRedeemPairs().get(i);
                    if (min > itemRedeem.getCoinsCount()) {
                        min = itemRedeem.getCoinsCount();
                    }
                }
                if (sellCardCoinsDetailDataBean.getData().getCoinsBalance() < min) {
                    addCoinsRightLabel.setText("In total: " + sellCardCoinsDetailDataBean.getData().getCoinsBalance() + ", it can be used when it reaches " + min);
                } else {
                    addCoinsRightLabel.setText(sellCardCoinsDetailDataBean.getData().getCoinsBalance() + " remaining");
                }
            } else {
                addCoinsRightLabel.setText(sellCardCoinsDetailDataBean.getData().getCoinsBalance() + " remaining");
            }

            // A preset coin choice overwrites the balance text unless the user has already chosen
            // coins. The totals are not redrawn here.
            if (rac_SelectCoinsIndex != -1 && !isSelectCoinsBySelf) {
                if (rac_CoinsListDataBean == null) {
                    return;
                }
                SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean pairsBean = rac_CoinsListDataBean.getData().getRedeemPairs().get(rac_SelectCoinsIndex);
                addCoinsLastChooseIndex = rac_SelectCoinsIndex;
                String consumeStr = "Consumed " + pairsBean.getCoinsCount() + " Coins";
                String coinsText = pairsBean.getCoinsCount() + " Coins";
                nowUseCoinsNumber = String.valueOf(pairsBean.getCoinsCount());  // 用户目前使用了多少换购币，传给服务器
                addCoinsRightLabel.setText(TBTools.getColorStringWithStrings(consumeStr, coinsText, "#00C25F"));
            }
        });
    }

    /**
     * Runs after login. It fetches the user info, caches the VIP name, updates the VIP label and
     * reloads the listing so the whole header reflects the signed-in user.
     */
    private void toGetVIPMessage() {

        String USER_USERTOKEN = State.getString("USERTOKENKEY");

        // Without a stored token the user is not really signed in, so nothing is requested.
        if (USER_USERTOKEN == null) {  // 没有TOKEN，不应该走这里
            return;
        }
        if (USER_USERTOKEN.equals("")) {  // 没有TOKEN，不应该走这里
            return;
        }

        String USER_USERID = State.getString("USERIDKEY");
        Map<String, String> param = new ConcurrentSkipListMap<>();
        param.put("userId", USER_USERID);

        API.post(805121, param, new API.WhenDone() {
            @Override
            public void onSuccess(String s) {

                // 获取数据错误信息
                ErrorDataBean errorDataBean = JSON.parseObject(s, ErrorDataBean.class);
                if (!errorDataBean.valid()) {  // 如果数据不是有效的话
                    cc.toast.error(errorDataBean.getErrorInfo());
                    return;
                }
                userinfoDataBean = JSON.parseObject(s, UserinfoDataBean.class);
                State.putString("MyVipName", userinfoDataBean.getData().getVipName());

                String vipName = State.getString("MyVipName");

                if (vipName == null) {
                    vipTitleLabel.setVisibility(View.GONE);
                    vipBgIcon.setVisibility(View.GONE);
                } else {
                    vipTitleLabel.setVisibility(View.VISIBLE);
                    vipBgIcon.setVisibility(View.VISIBLE);
                    vipTitleLabel.setText(vipName);
                }

                // Reloading the listing also reloads the reviews, coupons and user info through
                // loadCardDetailData.
                if (cardCode != null) {
                    loadCardDetailData(cardCode);
                }

            }
            @Override
            public void onError(String s) {
                cc.toast.errorNetworking();
            }
        });


    }

    /**
     * Coupons are requested only after the listing and its user are known, because the listing
     * user's id is sent as buyer.
     */
    private void getCouponData(Map<String, String> param) {
        if (detailDataBean == null) {
            return;
        }
        if (detailDataBean.getData() == null) {
            return;
        }
        if (detailDataBean.getData().getUser() == null) {
            return;
        }

        param.put("buyer", detailDataBean.getData().getUserId());
        // The same map is kept so the coupon dialog gets exactly the filter used for this list.
        // showSelectCouponPanel later adds "selected" to it.
        lastRequestParamForFlutter = param;

        API.post(808724, param, new API.WhenDone() {
            @Override
            public void onSuccess(String s) {
                onCouponDataLoaded(s);
            }

            @Override
            public void onError(String s) {
                // On a failed request no coupon is applied, and the totals are still redrawn for
                // the current amount.
                selectedCoupon = null;
                renderCoupons(amountEditText.getText().toString());
            }
        });
    }

    /**
     * Applies the first coupon in the returned list if it is usable, unless the user declined
     * coupons. An earlier manual choice is reset to index 0. For example, a user who had chosen
     * coupon 2 gets coupon 0 back after changing the amount.
     */
    private void onCouponDataLoaded(String response) {
        ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
        if (!errorDataBean.valid()) {  // 请求可用优惠券数量失败了
            selectedCoupon = null;
            renderCoupons(amountEditText.getText().toString());
            return;
        }

        addPriceListDataBean = JSON.parseObject(response, AddPriceListDataBean.class);
        List<AddPriceListDataBean.DataBean.ListBean> listBean = addPriceListDataBean.getData().getList();
        if (listBean.size() == 0) {
            selectedCoupon = null;
            renderCoupons(amountEditText.getText().toString());
            return;
        }

        // Only the first entry decides whether a coupon is applied automatically.
        AddPriceListDataBean.DataBean.ListBean mListBean = listBean.get(0);

        if (mListBean.getCanUse() == 1) {  // 有优惠券可以使用
            if (selectedCouponIndex == CouponNotUseIndex) {  // 客户之前的选择是不使用优惠券
                selectedCoupon = null;
            } else {
                selectedCouponIndex = 0;
                selectedCoupon = mListBean;
            }
        } else {
            // When the first coupon is not usable no coupon is applied. The index goes back to 0
            // unless the user declined.
            if (selectedCouponIndex != CouponNotUseIndex) {
                selectedCouponIndex = 0;
            }
            selectedCoupon = null;
        }
        renderCoupons(amountEditText.getText().toString());
    }

    /**
     * The preset-list version of the handler above. It applies the coupon at rac_SelectCouponIndex
     * and keeps that index as the choice.
     */
    private void onCouponDataLoaded() {
        if (rac_AddPriceListDataBean == null) {
            return;
        }


        addPriceListDataBean = rac_AddPriceListDataBean;
        List<AddPriceListDataBean.DataBean.ListBean> listBean = rac_AddPriceListDataBean.getData().getList();
        if (listBean.size() == 0) {
            selectedCoupon = null;
            renderCoupons(amountEditText.getText().toString());
            return;
        }

        AddPriceListDataBean.DataBean.ListBean mListBean = listBean.get(rac_SelectCouponIndex);

        if (mListBean.getCanUse() == 1) {  // 有优惠券可以使用
            if (selectedCouponIndex == CouponNotUseIndex) {  // 客户之前的选择是不使用优惠券
                selectedCoupon = null;
            } else {
                selectedCouponIndex = rac_SelectCouponIndex;
                selectedCoupon = mListBean;
            }
        } else {
            if (selectedCouponIndex != CouponNotUseIndex) {
                selectedCouponIndex = 0;
            }
            selectedCoupon = null;
        }
        renderCoupons(amountEditText.getText().toString());
    }

    /**
     * Picks a layout from two facts: whether a coupon is applied and whether coins are used. None
     * hides both panels, either one alone shows the two-column panel, and both together show the
     * three-column panel. Each path writes pointsLabel.
     */
    private void renderCoupons(String number) {  // 皮卡日数据展示
        if (selectedCoupon == null) {
            if (nowUseCoinsNumber == null) {
                addPriceTopView.setVisibility(View.GONE);
                v2AddPriceTopView.setVisibility(View.GONE);

                reloadUSDTNumberAndPriceNumber(number);  // 当没有使用优惠券和换购币的时候的两个标签显示的内容
            } else {
                addPriceTopView.setVisibility(View.VISIBLE);
                v2AddPriceTopView.setVisibility(View.GONE);

                reloadJustHasCoinsNumber(number);
            }
        } else {
            if (nowUseCoinsNumber == null) {
                addPriceTopView.setVisibility(View.VISIBLE);
                v2AddPriceTopView.setVisibility(View.GONE);

                reloadJustHasAndPriceNumber(number);
            } else {
                addPriceTopView.setVisibility(View.GONE);
                v2AddPriceTopView.setVisibility(View.VISIBLE);

                reloadHasAddPriceAndCoinsNumber(number);
            }
        }
    }

    /**
     * Total = base points + coupon bonus + coin points. The base and a rate bonus are scaled by
     * 1e8 before the coin pair's points are added unscaled. For example, amount 50 × discount 0.8
     * = 40, a rate of 0.05 adds 2, and a pair of 300000000 gives 4000000000 + 200000000 +
     * 300000000.
     */
    private void reloadHasAddPriceAndCoinsNumber(String number) {
        double usdtNumber = 0;
        double num = 0;
        // An empty amount counts as zero, but text that is not a number makes parseDouble throw.
        if (number != null && number.length() != 0) {
            num = Double.parseDouble(number);
        }

        if (detailDataBean != null && detailDataBean.getData() != null) {
            usdtNumber = num * detailDataBean.getData().getDiscount();
        }
        String leftStr1 = TBTools.getMyCoinStringFromDouble(usdtNumber);
        v2_leftLabel1.setText(leftStr1);

        if (userinfoDataBean != null) {
            // Shows the VIP rate as a percentage without trailing zeros; for example, 0.25 becomes
            // "+25%". The premium is only displayed and is not added to the total.
            String moreNumber = Float.toString(userinfoDataBean.getData().getVipPremiumRate() * 100);
            moreNumber = "+" + new BigDecimal(moreNumber).stripTrailingZeros().toPlainString() + "%";
            String leftStr2 = moreNumber + " member premium";
            v2_leftLabel11.setText(leftStr2);
        }

        if (selectedCoupon != null) {  // 服务器返回了优惠券
            if ("0".equals(selectedCoupon.type)) {  // 倍率
                // A rate coupon adds rate × base points. For example, 0.05 × 40 = 2.
                double extraNumber = selectedCoupon.getRate() * usdtNumber;
                String extraStr1 = TBTools.getMyCoinStringFromDouble(extraNumber);
                v2_midLabel1.setText(extraStr1);

                String rateString = TBTools.getRateStringFromDouble(selectedCoupon.getRate());
                rateString = "+" + rateString + "%";
                String extraStr2 = rateString + " rate-up coupon";
                v2_midLabel11.setText(extraStr2);

                String addPriceString4 = "Used automatically " + rateString;
                addPriceRightLabel.setText(TBTools.getColorStringWithStrings(addPriceString4, rateString, "#F78513"));

                // A preset coin choice is used until the user picks coins; after that the last
                // dialog choice on the fetched list is used. Without that list the method returns
                // before getMoneyNumberData.
                if (rac_SelectCoinsIndex != -1 && !isSelectCoinsBySelf) {
                    if (rac_CoinsListDataBean == null) {
                        return;
                    }
                    SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean redeemPairsBean = rac_CoinsListDataBean.getData().getRedeemPairs().get(rac_SelectCoinsIndex);

                    String extraStr4 = TBTools.getCoinStringFromDouble(redeemPairsBean.getPoints());
                    v2_rightLabel1.setText(extraStr4);

                    String extraStr5 = "Consumed " + redeemPairsBean.getCoinsCount() + " Coins";
                    v2_rightLabel11.setText(extraStr5);

                    String finalStr = TBTools.getCoinStringFromDouble(usdtNumber * 100000000 + extraNumber * 100000000 + redeemPairsBean.getPoints()) + " Points";
                    pointsLabel.setText(finalStr);
                } else {
                    if (sellCardCoinsDetailDataBean == null) {
                        return;
                    }

                    SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean redeemPairsBean = sellCardCoinsDetailDataBean.getData().getRedeemPairs().get(addCoinsLastChooseIndex);

                    String extraStr4 = TBTools.getCoinStringFromDouble(redeemPairsBean.getPoints());
                    v2_rightLabel1.setText(extraStr4);

                    String extraStr5 = "Consumed " + redeemPairsBean.getCoinsCount() + " Coins";
                    v2_rightLabel11.setText(extraStr5);

                    String finalStr = TBTools.getCoinStringFromDouble(usdtNumber * 100000000 + extraNumber * 100000000 + redeemPairsBean.getPoints()) + " Points";
                    pointsLabel.setText(finalStr);
                }
            } else {  // 固定额度
                // A fixed coupon amount is stored in units of 1e-8 point; for example, 500000000
                // becomes 5.0 points.
                double extraNumber = (double) selectedCoupon.amount / 100000000;
                String extraStr1 = cc.tools.withoutZero(String.valueOf(extraNumber)) + " Points";
                v2_midLabel1.setText(extraStr1);

                String addPriceString3 = "+ " + extraNumber + " Points";
                String suffix3 = "Bonus coupon";
                v2_midLabel11.setText(suffix3);

                String addPriceString4 = "Used automatically " + addPriceString3;
                addPriceRightLabel.setText(TBTools.getColorStringWithStrings(addPriceString4, addPriceString3, "#F78513"));

                if (rac_SelectCoinsIndex != -1 && !isSelectCoinsBySelf) {
                    if (rac_CoinsListDataBean == null) {
                        return;
                    }
                    SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean redeemPairsBean = rac_CoinsListDataBean.getData().getRedeemPairs().get(rac_SelectCoinsIndex);

                    String extraStr4 = TBTools.getCoinStringFromDouble(redeemPairsBean.getPoints());
                    v2_rightLabel1.setText(extraStr4);

                    String extraStr5 = "Consumed " + redeemPairsBean.getCoinsCount() + " Coins";
                    v2_rightLabel11.setText(extraStr5);

                    // In the fixed-amount case the base and the bonus are summed first and then
                    // scaled by 1e8 before the coin points are added.
                    String finalStr = TBTools.getCoinStringFromDouble((usdtNumber + extraNumber) * 100000000 + redeemPairsBean.getPoints()) + " Points";
                    pointsLabel.setText(finalStr);
                } else {
                    if (sellCardCoinsDetailDataBean == null) {
                        return;
                    }

                    SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean redeemPairsBean = sellCardCoinsDetailDataBean.getData().getRedeemPairs().get(addCoinsLastChooseIndex);

                    String extraStr4 = TBTools.getCoinStringFromDouble(redeemPairsBean.getPoints());
                    v2_rightLabel1.setText(extraStr4);

                    String extraStr5 = "Consumed " + redeemPairsBean.getCoinsCount() + " Coins";
                    v2_rightLabel11.setText(extraStr5);

                    String finalStr = TBTools.getCoinStringFromDouble((usdtNumber + extraNumber) * 100000000 + redeemPairsBean.getPoints()) + " Points";
                    pointsLabel.setText(finalStr);
                }
            }
        }
        getMoneyNumberData();
    }

    /**
     * Coupon-only layout. Here the total stays in whole points, with no 1e8 scaling. For example,
     * a base of 40 plus a bonus of 2 shows "42 Points".
     */
    private void reloadJustHasAndPriceNumber(String number) {
        double usdtNumber = 0;
        double num = 0;
        if (number != null && number.length() != 0) {
            num = Double.parseDouble(number);
        }

        if (detailDataBean != null && detailDataBean.getData() != null) {
            usdtNumber = num * detailDataBean.getData().getDiscount();
        }
        String leftStr1 = TBTools.getMyCoinStringFromDouble(usdtNumber);

        String finalStr1 = leftStr1 + " Points";

        leftLabel1.setText(finalStr1);

        if (userinfoDataBean != null) {
            String moreNumber = Float.toString(userinfoDataBean.getData().getVipPremiumRate() * 100);
            moreNumber = "+" + new BigDecimal(moreNumber).stripTrailingZeros().toPlainString() + "%";
            String leftStr2 = moreNumber + " member premium";
            leftLabel11.setText(leftStr2);
        }

        if (selectedCoupon != null) {  // 服务器返回了优惠券
            if ("0".equals(selectedCoupon.type)) {  // 倍率
                double extraNumber = selectedCoupon.getRate() * usdtNumber;
                String extraStr1 = TBTools.getMyCoinStringFromDouble(extraNumber);
                String finalStr2 = extraStr1 + " Points";
                rightLabel1.setText(finalStr2);

                String rateString = TBTools.getRateStringFromDouble(selectedCoupon.getRate());
                rateString = "+" + rateString + "%";
                String extraStr2 = rateString + " rate-up coupon";
                rightLabel11.setText(extraStr2);

                String addPriceString4 = "Used automatically " + rateString;
                addPriceRightLabel.setText(TBTools.getColorStringWithStrings(addPriceString4, rateString, "#F78513"));

                String finalStr = TBTools.getMyCoinStringFromDouble(usdtNumber + extraNumber) + " Points";
                pointsLabel.setText(finalStr);
            } else {  // 固定额度
                double extraNumber = (double) selectedCoupon.amount / 100000000;
                // withoutZero trims the decimal text, so 5.0 is shown without its trailing zero.
                String extraNumberStr = cc.tools.withoutZero(String.valueOf(extraNumber));
                String extraStr1 = extraNumberStr + " Points";
                rightLabel1.setText(extraStr1);

                String addPriceString3 = "+ " + extraNumberStr + " Points";
                String suffix3 = "Bonus coupon";
                rightLabel11.setText(suffix3);

                String addPriceString4 = "Used automatically " + addPriceString3;
                addPriceRightLabel.setText(TBTools.getColorStringWithStrings(addPriceString4, addPriceString3, "#F78513"));

                String finalStr = TBTools.getMyCoinStringFromDouble(usdtNumber + extraNumber) + " Points";
                pointsLabel.setText(finalStr);
            }
        }
        getMoneyNumberData();
    }

    /**
     * Coin-only layout: the total is the base scaled by 1e8 plus the chosen pair's points. Without
     * a coin list this returns before the currency estimate is redrawn.
     */
    private void reloadJustHasCoinsNumber(String number) {
        double usdtNumber = 0;
        double num = 0;
        if (number != null && number.length() != 0) {
            num = Double.parseDouble(number);
        }
        if (detailDataBean != null && detailDataBean.getData() != null) {
            usdtNumber = num * detailDataBean.getData().getDiscount();
        }
        String leftStr1 = TBTools.getMyCoinStringFromDouble(usdtNumber);

        String finalStr1 = leftStr1 + " Points";

        leftLabel1.setText(finalStr1);

        if (userinfoDataBean != null) {
            String moreNumber = Float.toString(userinfoDataBean.getData().getVipPremiumRate() * 100);
            moreNumber = "+" + new BigDecimal(moreNumber).stripTrailingZeros().toPlainString() + "%";
            String leftStr2 = moreNumber + " member premium";
            leftLabel11.setText(leftStr2);
        }

        if (rac_SelectCoinsIndex != -1 && !isSelectCoinsBySelf) {
            if (rac_CoinsListDataBean == null) {
                return;
            }
            SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean redeemPairsBean = rac_CoinsListDataBean.getData().getRedeemPairs().get(rac_SelectCoinsIndex);

            String extraStr4 = TBTools.getCoinStringFromDouble(redeemPairsBean.getPoints()) + " Points";
            rightLabel1.setText(extraStr4);
            String extraStr5 = "Consumed " + redeemPairsBean.getCoinsCount() + " Coins";
            rightLabel11.setText(extraStr5);

            String finalStr = TBTools.getCoinStringFromDouble(usdtNumber * 100000000 + redeemPairsBean.getPoints()) + " Points";
            pointsLabel.setText(finalStr);
            getMoneyNumberData();
        } else {
            if (sellCardCoinsDetailDataBean == null) {
                return;
            }

            SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean redeemPairsBean = sellCardCoinsDetailDataBean.getData().getRedeemPairs().get(addCoinsLastChooseIndex);

            String extraStr4 = TBTools.getCoinStringFromDouble(redeemPairsBean.getPoints()) + " Points";
            rightLabel1.setText(extraStr4);
            String extraStr5 = "Consumed " + redeemPairsBean.getCoinsCount() + " Coins";
            rightLabel11.setText(extraStr5);

            String finalStr = TBTools.getCoinStringFromDouble(usdtNumber * 100000000 + redeemPairsBean.getPoints()) + " Points";
            pointsLabel.setText(finalStr);
            getMoneyNumberData();
        }
    }

    /**
     * No coupon and no coins: points = amount × discount, for example 50 × 0.8 = 40. The coupon
     * row says "Don't use" when the user declined, or "No coupons available" otherwise.
     */
    private void reloadUSDTNumberAndPriceNumber(String str) {
        double num = 0;
        if (str != null && str.length() != 0) {
            num = Double.parseDouble(str);
        }

        double number = 0;
        if (detailDataBean != null && detailDataBean.getData() != null) {
            number = num * detailDataBean.getData().getDiscount();
        }
        String finalStr = TBTools.getMyCoinStringFromDouble(number) + " Points";
        if (selectedCouponIndex == CouponNotUseIndex) {
            addPriceRightLabel.setText("Don't use");
        } else {
            addPriceRightLabel.setText("No coupons available");
        }
        pointsLabel.setText(finalStr);
        getMoneyNumberData();
    }

    /**
     * Converts the number at the start of pointsLabel into the user's default currency. The mid
     * rate and the symbol are each fetched only once and cached in fields and in State. For
     * example, 40 points at a mid rate of 1.5 show about 60 in that currency.
     */
    private void getMoneyNumberData() {
        String userDefaultCurrency = State.getString("USERDEFAULTCURRENCYKEY");
        if (midRate == 0) {
            Map<String, String> param1 = new ConcurrentSkipListMap<>();
            param1.put("symbol", "Points");
            param1.put("referCurrency", userDefaultCurrency);

            API.post(650102, param1, s -> {
                ErrorDataBean errorDataBean = JSON.parseObject(s, ErrorDataBean.class);
                if (!errorDataBean.valid()) {  // 如果数据不是有效的话
                    cc.toast.error(errorDataBean.getErrorInfo());
                    return;
                }
                CurrencyToCoinDataBean currencyToCoinDataBean = JSON.parseObject(s, CurrencyToCoinDataBean.class);

                // The mid rate is also saved under "USDTBILI" so other screens can read the last
                // known rate.
                State.putFloat("USDTBILI", currencyToCoinDataBean.getData().getMid());

                midRate = currencyToCoinDataBean.getData().getMid();
                // pointsLabel is read when the response arrives, not when the call was made, so
                // the estimate follows the latest total.
                double usdt = Double.parseDouble(pointsLabel.getText().toString().split(" ")[0]);
                double coinNumber = usdt * currencyToCoinDataBean.getData().getMid();
                if (cc.tools.isEmpty(nowSymbol)) {
                    API.post(806513, null, new API.WhenDone() {
                        @Override
                        public void onSuccess(String s) {
                            MoneyUnitListDataBean moneyUnitListDataBean = JSON.parseObject(s, MoneyUnitListDataBean.class);
                            for (int i = 0; i < moneyUnitListDataBean.getData().size(); i++) {
                                // The symbol comes from the first currency entry that matches the
                                // stored default currency code. If none matches, the label is not
                                // changed.
                                if (State.getString("USERDEFAULTCURRENCYKEY").equals(moneyUnitListDataBean.getData().get(i).getCurrency())) {
                                    String moneyStr = "≈ " + moneyUnitListDataBean.getData().get(i).getSymbol() + " " + TBTools.getMoneyStringFromDouble(coinNumber);
                                    moneyNumberLabel.setText(moneyStr);
                                    nowSymbol = moneyUnitListDataBean.getData().get(i).getSymbol();
                                    State.putString("USERDEFAULTCURRENCYSYMBOLKEY", moneyUnitListDataBean.getData().get(i).getSymbol());
                                    break;
                                }
                            }
                        }
                        @Override
                        public void onError(String s) {
                            // If the currency list fails, the code of the default currency is
                            // shown after the number instead of a symbol.
                            String moneyStr = "≈ " + TBTools.getMoneyStringFromDouble(coinNumber) + " " + State.getString("USERDEFAULTCURRENCYKEY");
                            moneyNumberLabel.setText(moneyStr);
                        }
                    });
                } else {
                    String moneyStr = "≈ " + nowSymbol + " " + TBTools.getMoneyStringFromDouble(coinNumber);
                    moneyNumberLabel.setText(moneyStr);
                }
            });
        } else {
            // This branch has a cached rate, so it only needs the symbol. It does the same symbol
            // lookup as the first branch.
            double usdt = Double.parseDouble(pointsLabel.getText().toString().split(" ")[0]);
            double coinNumber = usdt * midRate;
            if (cc.tools.isEmpty(nowSymbol)) {
                API.post(806513, null, new API.WhenDone() {
                    @Override
                    public void onSuccess(String s) {
                        MoneyUnitListDataBean moneyUnitListDataBean = JSON.parseObject(s, MoneyUnitListDataBean.class);
                        for (int i = 0; i < moneyUnitListDataBean.getData().size(); i++) {
                            if (State.getString("USERDEFAULTCURRENCYKEY").equals(moneyUnitListDataBean.getData().get(i).getCurrency())) {
                                String moneyStr = "≈ " + moneyUnitListDataBean.getData().get(i).getSymbol() + " " + TBTools.getMoneyStringFromDouble(coinNumber);
                                moneyNumberLabel.setText(moneyStr);
                                nowSymbol = moneyUnitListDataBean.getData().get(i).getSymbol();
                                State.putString("USERDEFAULTCURRENCYSYMBOLKEY", moneyUnitListDataBean.getData().get(i).getSymbol());
                                break;
                            }
                        }
                    }
                    @Override
                    public void onError(String s) {
                        String moneyStr = "≈ " + TBTools.getMoneyStringFromDouble(coinNumber) + " " + State.getString("USERDEFAULTCURRENCYKEY");
                        moneyNumberLabel.setText(moneyStr);
                    }
                });
            } else {
                String moneyStr = "≈ " + nowSymbol + " " + TBTools.getMoneyStringFromDouble(coinNumber);
                moneyNumberLabel.setText(moneyStr);
            }
        }
    }

    /**
     * Reads the position chosen in the coupon dialog. "Don't use" clears the coupon. Any other
     * position applies that list entry only if it is usable, and an unusable pick clears the
     * coupon but leaves selectedCouponIndex as it was.
     */
    private void onCouponPanelDismissed(Intent data) {
        String temString = data.getStringExtra("position");
        int position = 0;
        if (temString != null) {
            position = Integer.parseInt(temString);
        }

        if (position == CouponNotUseIndex) {
            selectedCouponIndex = CouponNotUseIndex;
            addPriceRightLabel.setText("Don't use");
            selectedCoupon = null;
        } else {
            if (addPriceListDataBean.getData().getList() == null) {
                return;
            }
            AddPriceListDataBean.DataBean.ListBean listBean = addPriceListDataBean.getData().getList().get(position);
            if (listBean.getCanUse() == 1) {
                selectedCouponIndex = position;
                selectedCoupon = listBean;
            } else {
                selectedCoupon = null;
            }
        }

        renderCoupons(amountEditText.getText().toString());
    }

    /**
     * The string version of the handler, used in onCreate for a preset index. While a preset
     * exists it reads the preset list; otherwise it reads the list loaded here.
     */
    private void onCouponPanelDismissed(String temString) {
        int position = 0;
        if (temString != null) {
            position = Integer.parseInt(temString);
        }

        if (position == CouponNotUseIndex) {
            selectedCouponIndex = CouponNotUseIndex;
            addPriceRightLabel.setText("Don't use");
            selectedCoupon = null;
        } else {
            if (PageSellCard.rac_SelectCouponIndex != 0) {
                if (PageSellCard.rac_AddPriceListDataBean.getData().getList() == null) {
                    return;
                }
                AddPriceListDataBean.DataBean.ListBean listBean = PageSellCard.rac_AddPriceListDataBean.getData().getList().get(position);
                if (listBean.getCanUse() == 1) {
                    selectedCouponIndex = position;
                    selectedCoupon = listBean;
                } else {
                    selectedCoupon = null;
                }
            } else {
                if (addPriceListDataBean.getData().getList() == null) {
                    return;
                }
            AddPriceListDataBean.DataBean.ListBean listBean = addPriceListDataBean.getData().getList().get(position);
                if (listBean.getCanUse() == 1) {
                    selectedCouponIndex = position;
                    selectedCoupon = listBean;
                } else {
                    selectedCoupon = null;
                }
            }
        }

        renderCoupons(amountEditText.getText().toString());
    }

    /**
     * The dialog opens only after a coupon list has loaded. It receives the request filter plus
     * the current choice under "selected", and its result comes back through CouponResultCode.
     */
    private void showSelectCouponPanel() {
        if (!sellBtnCanClick) {
            return;
        }

        if (addPriceListDataBean == null) {
            Toast.makeText(this, "There is no available coupons right now", Toast.LENGTH_SHORT).show();
            return;
        }
        if (addPriceListDataBean.getData() == null) {
            Toast.makeText(this, "There is no available coupons right now", Toast.LENGTH_SHORT).show();
            return;
        }
        if (addPriceListDataBean.getData().getList() == null) {
            Toast.makeText(this, "There is no available coupons right now", Toast.LENGTH_SHORT).show();
            return;
        }
        // The preset path sends the parameters stored in hanldeAmountChanged and the preset index.
        // The normal path sends the last request map and the page's own index.
        if (PageSellCard.rac_AddPriceListDataBean != null) {
            fltAddPriceParam.put("selected", String.valueOf(PageSellCard.rac_SelectCouponIndex));
            FlutterManager.showDialog(this, CouponResultCode, fltAddPriceParam);
        } else {
            lastRequestParamForFlutter.put("selected", String.valueOf(selectedCouponIndex));
            FlutterManager.showDialog(this, CouponResultCode, lastRequestParamForFlutter);
        }
    }

    /**
     * The coin dialog opens only when not locked, not a repeated tap, the coin list has pairs and
     * the balance reaches the cheapest pair. Otherwise the tap does nothing, and the coin row
     * already shows the reason.
     */
    private void onCoinsTap(View view) {  // 换购币View点击方法

        if (!sellBtnCanClick) {
            return;
        }

        if (TBTools.isRepetitive()) {  // 在两次操作时间间隔内点击了多次按钮
            return;
        }

        if (sellCardCoinsDetailDataBean == null) {
            return;
        }
        if (sellCardCoinsDetailDataBean.getData() == null) {
            return;
        }
        if (sellCardCoinsDetailDataBean.getData().getRedeemPairs() == null) {
            return;
        }
        if (sellCardCoinsDetailDataBean.getData().getRedeemPairs().size() == 0) {
            return;
        }
        // 判断换购币额度是不是有效的
        int min = sellCardCoinsDetailDataBean.getData().getRedeemPairs().get(0).getCoinsCount();
        for (int i = 0; i < sellCardCoinsDetailDataBean.getData().getRedeemPairs().size(); i++) {
            SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean itemRedeem = sellCardCoinsDetailDataBean.getData().getRedeemPairs().get(i);
            if (min > itemRedeem.getCoinsCount()) {
                min = itemRedeem.getCoinsCount();
            }
        }
        if (sellCardCoinsDetailDataBean.getData().getCoinsBalance() < min) {
            return;
        }

        Intent intent = new Intent(getBaseContext(), SellCardAddCoinsDialog.class);
        // The dialog reads the list and the current choice from static fields, and returns the new
        // choice through result code 555.
        SellCardAddCoinsDialog.sellCardCoinsDetailDataBean = sellCardCoinsDetailDataBean;
        SellCardAddCoinsDialog.chooseIndex = addCoinsLastChooseIndex;
        startActivityForResult(intent, 555);  // 换购币
    }

    /**
     * Opens the listing user's profile on its first tab, passing the card code as the item it came
     * from.
     */
    private void onVendorAvatarTap(View view) {  // 头像点击事件

        if (!sellBtnCanClick) {
            return;
        }

        if (cardCode == null) {
            return;
        }
        if (detailDataBean == null) {
            return;
        }

        Intent intent = new Intent(this, UserHomepageActivity.class);
        UserHomepageActivity.userId = detailDataBean.getData().getUserId();
        UserHomepageActivity.selectIndex = 0;
        UserHomepageActivity.fromListDataID = cardCode;
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, 0);
    }

}
