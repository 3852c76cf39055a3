/*
 * Drives the home screen: initView builds and wires the views, then starts the network loads whose
 * callbacks fill the floating activity badge, the popup-ad queue, the VIP header, the quick-nav
 * pages, the promotion carousel and the card-type tabs. Promotion data arrives as a chain:
 * cash-back, then referral, then menuConfigRefresh, which rebuilds secondBannerDataList, lets
 * syncVisibility choose between that carousel and the flash-offer WebView, and rebuilds the
 * card-type pager from comma-joined lists kept in State. Popup ads are opened one at a time
 * through ModalAd with request code 278, and onActivityResult reads its result, reports the popup
 * and moves alertViewIndex forward. Pull-to-refresh, EventBus messages and returns from other
 * screens re-run subsets of these loads. Selecting a card-type page reloads the currency sub-menu
 * under a single-request flag.
 */
package com.garmetro.tbay.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.garmetro.tbay.CustomerServiceFunction;
import com.garmetro.tbay.FlutterManager;
import com.garmetro.tbay.HomeWebViewJSInterface;
import com.garmetro.tbay.R;
import com.garmetro.tbay.User;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.app.CashBackEventActivity;
import com.garmetro.tbay.app.CharityMapActivity;
import com.garmetro.tbay.app.DailyAttendanceActivity;
import com.garmetro.tbay.app.DailyPriceActivity;
import com.garmetro.tbay.app.HomePreferencesActivity;
import com.garmetro.tbay.app.LoadH5AndFileActivity;
import com.garmetro.tbay.app.LoginActivity;
import com.garmetro.tbay.app.RateCaculator;
import com.garmetro.tbay.app.SellOtcDetailActivity;
import com.garmetro.tbay.app.VipLevelUpActivity;
import com.garmetro.tbay.app.WalletDetailActivity;
import com.garmetro.tbay.base.BaseFragment;
import com.garmetro.tbay.dialog.ModalAd;
import com.garmetro.tbay.home.adapter.ImageNetAdapter;
import com.garmetro.tbay.home.adapter.NavBannerAdapter;
import com.garmetro.tbay.home.adapter.V2HomeActivitysBannerAdapter;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.HomeBannerDataBean;
import com.garmetro.tbay.home.bean.HomeCardListDataBean;
import com.garmetro.tbay.home.bean.MessageWrap;
import com.garmetro.tbay.home.bean.MoneyUnitListDataBean;
import com.garmetro.tbay.home.bean.NavManagerDataBean;
import com.garmetro.tbay.home.bean.ReferralActivityDataBean;
import com.garmetro.tbay.home.bean.UserinfoDataBean;
import com.garmetro.tbay.message.widget.CircleImageView;
import com.garmetro.tbay.page.WebViewActivity;
import com.garmetro.tbay.userCenter.bean.AlertViewDataBean;
import com.garmetro.tbay.userCenter.bean.CashBackEventDataBean;
import com.garmetro.tbay.userCenter.bean.UserRewardsDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.DeviceIdUtil;
import com.garmetro.tbay.utils.LogUtil;
import com.garmetro.tbay.utils.PowerViewPagerHelper;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;
import com.garmetro.tbay.utils.UIUtils;
import com.garmetro.tbay.wallet.bean.WalletRootListDataBean;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnPageChangeListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentSkipListMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered on EventBus in initView and unregistered in onDestroy, so onGetMessage receives
 * events only between those two calls. The fragment is also its own pull-to-refresh listener
 * through onRefresh.
 */
public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Top image carousel. loadBannerData sets its adapter, data and listeners, and initView sets
     * its height to one third of the usable width.
     */
    private Banner firstBanner;
    /**
     * navBanner pages the quick-nav entries held in navZoneList. secondBanner shows the promotion
     * items that menuConfigRefresh puts in secondBannerDataList.
     */
    private Banner navBanner,secondBanner;
    private CircleImageView userIconView;
    private ImageView vipIconView;
    private TextView userNameText,vipTitleText;
    private MagicIndicator magicIndicator;
    private MagicIndicator subMagicIndicator;
    private ViewPager2 viewPager;
    private AppBarLayout appbar;
    private RelativeLayout navManager;
    private TextView navMoreLabel;
    /**
     * Parallel arrays: entry i of cardTypesIds pairs with entry i of cardTypesNameEn. Both are
     * split from comma-joined State strings and read by the pager adapter, the tab titles and the
     * page-change callback, so they must be reassigned together and keep equal length.
     */
    private String[] cardTypesIds;
    private String[] cardTypesNameEn;
    private NavBannerAdapter navAdp;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * firstBannerDataBean keeps the last top-banner response for the page and click listeners.
     * flotViewDataBean keeps the floating-badge response, and its click and close handlers act
     * only on entry 0 of its data.
     */
    private HomeBannerDataBean firstBannerDataBean,flotViewDataBean;
    /**
     * The "data" array of the flash-offer response. flashOfferStarted treats null or empty as no
     * running offer.
     */
    private JSONArray flashOffers;
    private ReferralActivityDataBean referralActivityDataBean;
    private CashBackEventDataBean cashBackEventDataBean;
    private V2HomeActivitysBannerAdapter v2HomeActivitysBannerAdapter;
    /**
     * One list object for the life of the fragment. It is cleared and refilled in place, and each
     * V2HomeActivitysBannerAdapter is built over it, so the click handler's position lookups match
     * what the carousel shows.
     */
    private final List<UserRewardsDataBean.DataBean> secondBannerDataList = new ArrayList<UserRewardsDataBean.DataBean>();
    /**
     * Popup queue from the last valid alert response. alertViewDataJSONObject keeps the same
     * response as raw JSON.
     */
    private AlertViewDataBean alertViewDataBean;
    private JSONObject alertViewDataJSONObject;
    /**
     * Position in the popup queue. getAlertData resets it to 0 when it opens the first popup. Only
     * onActivityResult moves it forward, and nextAlertView shows whatever entry it points at.
     */
    private int alertViewIndex = 0;
    /**
     * Single-request guard for the currency sub-menu. While a request runs, pendingSubMenuTypeId
     * keeps only the most recently selected card-type id, so earlier selections made during the
     * wait are dropped.
     */
    private boolean isReloadingSubMenu = false;
    private String pendingSubMenuTypeId;
    private View v2ActivityLayout,userMsgView,topLeftLogo,webViewContainer;
    private ImageView homeFlotIcon;
    private WebView webView;
    /**
     * At most one countdown drives the badge label. It is cancelled before a new one is created,
     * when the badge is closed, when the badge data comes back empty, and in onDestroy.
     */
    private CountDownTimer countDownTimer;
    private TextView homeFlotCountDownText;
    /**
     * navAllList holds the server's nav items (cut to 10). navZoneList holds one or two pages of
     * them for navBanner. navSecondePageList is the second page, kept for its delayed exposure
     * event.
     */
    private List<NavManagerDataBean.DataBean> navAllList = new ArrayList<NavManagerDataBean.DataBean>();
    private final List<List<NavManagerDataBean.DataBean>> navZoneList =  new ArrayList<>();
    private List<NavManagerDataBean.DataBean> navSecondePageList = new ArrayList<NavManagerDataBean.DataBean>();
    /**
     * Set to true only when two nav pages load on a first (non-refresh) load. It is cleared after
     * the second page's exposure events fire, so they fire once per such load.
     */
    private boolean isFirsrLoadNav;
    /**
     * Inflates the home layout, sizes the carousels from the screen width, wires the click, scroll
     * and page listeners, and starts the badge, cash-back chain, popup, VIP and nav loads. It then
     * sets up the flash-offer WebView and the card-type page callback before returning the view.
     */
    @Override
    public View initView() {
        //1.让状态栏与背景融为一体
        requireActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        View view = View.inflate(mContext, R.layout.home, null);

        DisplayMetrics metrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Saves the current screen width in pixels under "ScreenWidth" in State for readers
        // elsewhere.
        State.putInt("ScreenWidth", metrics.widthPixels);

        // Paired with the unregister in onDestroy. EventBus rejects registering the same
        // subscriber twice, so this must not run again on this instance without that unregister.
        EventBus.getDefault().register(this);

        view.findViewById(R.id.customer_service_icon).setOnClickListener((v) -> onCustomerServiceClick());

        //2.初始化
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // s is the pixel value UIUtils.dp2px returns for 40, taken off the width. The promotion
        // carousel keeps a 335:128 shape with a floor of dp2px(128). For example, with w = 1080
        // and s = 120, the shape gives 960 / 335 * 128 ≈ 366.8. If dp2px(128) is 384, the floor
        // wins and the height is 384.
        int s = UIUtils.dp2px(mContext,40);
        int w = windowManager.getDefaultDisplay().getWidth();
        firstBanner = view.findViewById(R.id.banner);
        secondBanner = view.findViewById(R.id.secondBanner);
        ViewGroup.LayoutParams params = secondBanner.getLayoutParams();
        double h = (w - s) / 335.0 * 128;
        if (h < UIUtils.dp2px(mContext,128)){
            h = UIUtils.dp2px(mContext,128);
        }
        params.height = (int) h;
        secondBanner.setLayoutParams(params);
        // Although the local is named for the second carousel, these params belong to firstBanner.
        // Its height is one third of the usable width with integer division, for example (1080 -
        // 120) / 3 = 320.
        ViewGroup.LayoutParams secondBannerLayoutParams = firstBanner.getLayoutParams();
        secondBannerLayoutParams.height = (w - s) / 3;
        firstBanner.setLayoutParams(secondBannerLayoutParams);
        appbar = view.findViewById(R.id.appBarLayout);
        v2ActivityLayout = view.findViewById(R.id.v2_activity_layout);
        homeFlotIcon = view.findViewById(R.id.home_flot_icon);
        // The badge click reads entry 0 of the floating data and routes by action. "0" opens a
        // native screen chosen by the url string, "1" opens an H5 page with a user-specific path,
        // and "2" hands the url to an ACTION_VIEW intent. Null or empty data does nothing.
        homeFlotIcon.setOnClickListener(v->{
            if (flotViewDataBean.getData() == null){
                return;
            }
            if (flotViewDataBean.getData().size() <= 0){
                return;
            }
            HomeBannerDataBean.DataBean flotDataBean = flotViewDataBean.getData().get(0);
            String urlStr = flotDataBean.getUrl();
            String actionStr = flotDataBean.getAction();

            // The url strings here match the names handleNavAction and the banner click handler
            // check, so the badge, top banners and quick-nav share one set of screen names.
            if ("0".equals(actionStr)) {
                if ("Roulette".equals(urlStr)){
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    WebViewActivity.Companion.setLogic(WebViewActivity.Logic.Roulette);
                    startActivity(intent);
                } else if ("Flash_Offers".equals(urlStr)){
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    WebViewActivity.Companion.setLogic(WebViewActivity.Logic.FlashOffer);
                    startActivity(intent);
                }else if ("Wallet".equals(urlStr)){
                    // Signed-out users go to LoginActivity with fromStr 5 and request code 5.
                    // onActivityResult has no branch for code 5, so nothing runs on return and the
                    // user must tap again.
                    if (!User.getSigned()) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        LoginActivity.fromStr = 5;
                        startActivityForResult(intent,5);
                    } else {
                        String userID = State.getString("USERIDKEY");
                        Map<String, String> params2 = new ConcurrentSkipListMap<String, String>();
                        params2.put("userId", userID);
                        // The response is parsed twice, first as ErrorDataBean for valid() and the
                        // error text, then as WalletRootListDataBean. The first wallet whose
                        // currency is "Points" is chosen, otherwise the first entry; for example
                        // [USD, Points] picks Points.
                        API.post(802302, params2, new API.WhenDone() {
                            @Override
                            public void onSuccess(String results) {
                                ErrorDataBean resultDataBean = JSON.parseObject(results, ErrorDataBean.class);
                                if (resultDataBean.valid()) {

                                    List<WalletRootListDataBean.DataBean> list = JSON.parseObject(results, WalletRootListDataBean.class).getData();
                                    WalletRootListDataBean.DataBean model = list.get(0);
                                    for (int i = 0; i < list.size(); i++) {
                                        WalletRootListDataBean.DataBean tempModel = list.get(i);
                                        if (tempModel.getCurrency().equals("Points")){
                                            model = tempModel;
                                            break;
                                        }
                                    }
                                    // WalletDetailActivity reads its model from a static field, so
                                    // the field is set before the activity starts.
                                    Intent intent = new Intent(mContext, WalletDetailActivity.class);
                                    WalletDetailActivity.walletDataModel = model;
                                    startActivity(intent);
                                } else {
                                    if (resultDataBean.getErrorInfo()!=null&& resultDataBean.getErrorInfo().length()>0) {
                                        cc.toast.error(resultDataBean.getErrorInfo());
                                    }
                                }
                            }

                            @Override
                            public void onError(String errorMsg) {
                                cc.toast.errorNetworking();
                            }
                        });
                    }
                }else if ("OTC_OfferList".equals(urlStr)){
                    startActivity(new Intent(mContext, SellOtcDetailActivity.class));
                }else if ("Bonus Coupon".equals(urlStr)){
                    if (!User.getSigned()) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        LoginActivity.fromStr = 5;
                        startActivityForResult(intent,5);
                    } else {
                        startActivity(FlutterManager.get(FlutterManager.Scene.couponList));
                    }

                }else if ("ReferralDetail".equals(urlStr)){
                    startActivity(new Intent(mContext, WebViewActivity.class));
                }else if ("CharityMapActivity".equals(urlStr)){
                    startActivity(new Intent(mContext, CharityMapActivity.class));
                }else if ("DailyRateActivity".equals(urlStr)){
                    if (!User.getSigned()) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        LoginActivity.fromStr = 5;
                        startActivityForResult(intent,5);
                    } else {
                        startActivity(new Intent(mContext, DailyPriceActivity.class));
                    }

                }else if ("DailyRewardActivity".equals(urlStr)){
                    if (!User.getSigned()) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        LoginActivity.fromStr = 5;
                        startActivityForResult(intent,5);
                    } else {
                        startActivity(new Intent(mContext, DailyAttendanceActivity.class));
                    }

                }

            } else if ("1".equals(actionStr)){
                // The page URL is the configured base followed by "en/tbay/tbay" when signed out,
                // or by "en/<user id>/<token>" from State when signed in. For example, base "B/"
                // with user 42 and token t gives "B/en/42/t".
                String token = State.getString("USERTOKENKEY");
                Intent intent = new Intent(mContext, LoadH5AndFileActivity.class);
                LoadH5AndFileActivity.titleStr = flotDataBean.getEnName();
                if (!User.getSigned()) {
                    LoadH5AndFileActivity.webUrlStr = urlStr+"en/tbay/tbay";
                } else {
                    LoadH5AndFileActivity.webUrlStr = urlStr+"en/"+(State.getString("USERIDKEY"))+"/"+token;
                }
                startActivity(intent);
            } else if ("2".equals(actionStr)){
                // Failures from parsing or from startActivity, such as no app able to view the
                // URI, are logged rather than thrown.
                try {
                    Uri webpage = Uri.parse(urlStr);
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(myIntent);
                } catch (Exception e) {
                    LogUtil.d(e.getMessage());
                }

            }
        });
        ImageView homeFlotCloseIcon = view.findViewById(R.id.home_flot_close_icon);
        homeFlotCountDownText = view.findViewById(R.id.banner_count_down_label);
        // Closing stops the countdown and hides the whole badge layout. With null or empty badge
        // data the tap does nothing, and the layout stays visible.
        homeFlotCloseIcon.setOnClickListener(v->{
            if (flotViewDataBean.getData() == null){
                return;
            }
            if (flotViewDataBean.getData().size() <= 0){
                return;
            }
            if (countDownTimer != null){
                countDownTimer.cancel();
            }
            v2ActivityLayout.setVisibility(View.GONE);
        });

        ImageView topRightButton = view.findViewById(R.id.top_right_button);
        // Request code 250. onActivityResult reloads the cash-back chain only when the preferences
        // screen returns 255.
        topRightButton.setOnClickListener(view1 -> {
            Intent intent = new Intent(mContext, HomePreferencesActivity.class);
            startActivityForResult(intent,250);
            ((Activity) mContext).overridePendingTransition(R.anim.left_in,0);
        });
        userMsgView = view.findViewById(R.id.user_msg_view);
        topLeftLogo = view.findViewById(R.id.home_top_left_tbay_logo);
        userIconView = view.findViewById(R.id.user_icon_view);
        userNameText = view.findViewById(R.id.user_name_text);
        vipIconView = view.findViewById(R.id.vip_icon_view);
        vipTitleText = view.findViewById(R.id.vip_title_text);
        magicIndicator = view
                .findViewById(R.id.magic_indicator);
        subMagicIndicator = view
                .findViewById(R.id.sub_magic_indicator);
        viewPager = view.findViewById(R.id.vp);
        PowerViewPagerHelper.bind(magicIndicator, viewPager);

        swipeRefreshLayout = view.findViewById(R.id.home_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#1FC9C2"),
                Color.parseColor("#1FC9C2"));
        swipeRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh is enabled only while the app bar is fully expanded (offset 0). This
        // keeps the refresh gesture from taking over while the header is collapsed or scrolling.
        appbar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) ->
                swipeRefreshLayout.setEnabled(verticalOffset == 0)
        );
        navManager = view.findViewById(R.id.nav_manager);
        navBanner = view.findViewById(R.id.nav_banber);
        navMoreLabel = view.findViewById(R.id.nav_label_more);
        navBanner = view.findViewById(R.id.nav_banber);
        // The adapter is handed the navZoneList object itself. requestNavData clears and refills
        // that same list, so it must not be replaced by a new list.
        navAdp = new NavBannerAdapter(navZoneList,(navUrl, zoneIndex, titleStr, navId) ->
                handleNavAction(navUrl, zoneIndex, titleStr, navId)
        );
        navBanner.setAdapter(navAdp);
        navBanner.isAutoLoop(false);
        navBanner.setIndicator(new RectangleIndicator(getActivity()));
        // The label text doubles as the page state: "more>" means the first page is showing.
        // Tapping moves navBanner to item 2 or item 1. The first move forward fires the second
        // page's exposure events if a first load armed isFirsrLoadNav.
        navMoreLabel.setOnClickListener(view2 -> {
            if (navMoreLabel.getText().equals("more>")){
                navMoreLabel.setText("back>");
                navBanner.setCurrentItem(2);

                if (isFirsrLoadNav){
                    if (navSecondePageList != null){
                        fireNavStatistics(navSecondePageList);
                        isFirsrLoadNav = false;
                    }
                }
            } else {
                navMoreLabel.setText("more>");
                navBanner.setCurrentItem(1);
            }

        });
        // Any scroll position other than 0 counts as the second nav page. The label flips to
        // "back>", and the second page's exposure events fire once, the same way as the label tap.
        navBanner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                if (i != 0){
                    navMoreLabel.setText("back>");
                    if (isFirsrLoadNav){
                        if (navSecondePageList != null){
                            LogUtil.d("onPageScrolledonPageScrolled");
                            fireNavStatistics(navSecondePageList);
                            isFirsrLoadNav = false;
                        }
                    }
                } else {
                    navMoreLabel.setText("more>");
                }
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // These loads start together. The cash-back load runs on into the referral request and
        // then menuConfigRefresh, which builds the promotion carousel and the card-type pager.
        // initData starts the top banner and flash-offer loads.
        loadHomeFlotViewData();
        loadCashBackHomeImage();
        getAlertData();
        toGetVIPMessage();
        loadNavData();
        webViewContainer = view.findViewById(R.id.webViewContainer);
        // Opens the flash-offer screen from the top activity, using the same FlashOffer logic as
        // the "Flash_Offers" targets.
        webViewContainer.setOnClickListener(view3 -> {
            Intent intent = new Intent(cc.activity.getTop(), WebViewActivity.class);
            WebViewActivity.Companion.setLogic(WebViewActivity.Logic.FlashOffer);
            startActivity(intent);
        });
        webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setSupportZoom(false);
        webView.setHorizontalScrollBarEnabled(false);//滚动条是否显示
        webView.setScrollContainer(false);
        // The page's JavaScript reaches HomeWebViewJSInterface.INSTANCE as "app". The instance
        // gets only a WeakReference, so it does not keep this WebView alive after the view is
        // gone.
        webView.addJavascriptInterface(HomeWebViewJSInterface.INSTANCE,"app");
        HomeWebViewJSInterface.INSTANCE.setReference(new WeakReference<WebView>(webView));

        // Each selected card-type page requests its currency sub-menu. While a request is in
        // flight, the page's id is parked in pendingSubMenuTypeId, and finishSubMenuReload replays
        // it afterwards.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The bound check keeps positions within cardTypesIds. If a new adapter with fewer
                // pages is set, an out-of-range position is ignored.
                if (position >= 0 && position < cardTypesIds.length){
                    if (isReloadingSubMenu){
                        pendingSubMenuTypeId = cardTypesIds[position];
                        return;
                    }
                    //重绘二级菜单-礼品卡选择
                    reloadSubMagicIndicatorWithCardType(cardTypesIds[position]);
                }
            }
        });

        return view;
    }

    @Override
    public void initData(){
        super.initData();
        loadBannerData();
        loadFlashOfferData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 250) {
            if (resultCode == 255) {
                loadCashBackHomeImage();
            }
        } else if (requestCode == 278) {
            // For result 257, the current popup's id is reported with the device id, the queue
            // moves past it, and the next popup opens at once. Example: with three popups at index
            // 0, the index becomes 1 and the popup at 1 opens.
            if (resultCode == 257) {
                if (alertViewDataBean == null){
                    return;
                }
                // The index can already be past the end if the queue was replaced by a shorter
                // response from onGetMessage, so the report and advance are skipped.
                if (alertViewIndex >= alertViewDataBean.getData().size()){
                    return;
                }
                String uniqueKey = DeviceIdUtil.getDeviceId(mContext);
                Map<String, String> params = new ConcurrentSkipListMap<String, String>();
                params.put("uniqueKey",uniqueKey);
                params.put("id",String.valueOf(alertViewDataBean.getData().get(alertViewIndex).getId()));
                // Fire-and-forget post with no callback, so a failed report neither retries nor
                // stops the queue.
                API.post(808256, params);

                //执行下一个：弹窗逻辑
                alertViewIndex += 1;
                nextAlertView();
            } else if (resultCode == 258) {
                if (alertViewDataBean.getData() == null){
                    return;
                }
                AlertViewDataBean.DataBean alertViewModel = alertViewDataBean.getData().get(alertViewIndex);
                if (alertViewModel == null){
                    return;
                }
                if (alertViewModel.getTitle() != null) {
                    //首页弹窗广告点击事件打点
                    Bundle params = new Bundle();
                    params.putString("poup_id",String.valueOf(alertViewModel.getId()));
                    params.putString("poup_name",alertViewModel.getTitle());
                    FirebaseAnalytics.getInstance(Objects.requireNonNull(mContext)).logEvent("click_home_poup", params);
                }
                String uniqueKey = DeviceIdUtil.getDeviceId(mContext);
                Map<String, String> params = new ConcurrentSkipListMap<String, String>();
                params.put("uniqueKey",uniqueKey);
                params.put("id",String.valueOf(alertViewModel.getId()));
                API.post(808256, params);
                // The param carries either a native screen name (action "0"), an H5 base URL
                // (action "1") or a URI to view (action "2"). Any other action skips the popup and
                // shows the next one right away.
                String actionStr = alertViewModel.getAction();
                if (actionStr.equals("0")){
                    if (alertViewModel.getParam().equals("Wallet")){
                        // Login branches use request code 5 and leave alertViewIndex unchanged,
                        // and code 5 is not handled on return, so the queue pauses on this popup.
                        if (!User.getSigned()) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            LoginActivity.fromStr = 5;
                            startActivityForResult(intent,5);
                        } else {
                            String userID = State.getString("USERIDKEY");
                            Map<String, String> params2 = new ConcurrentSkipListMap<String, String>();
                            params2.put("userId", userID);
                            API.post(802302, params2, new API.WhenDone() {
                                @Override
                                public void onSuccess(String results) {
                                    ErrorDataBean resultDataBean = JSON.parseObject(results, ErrorDataBean.class);
                                    if (resultDataBean.valid()) {

                                        List<WalletRootListDataBean.DataBean> list = JSON.parseObject(results, WalletRootListDataBean.class).getData();
                                        WalletRootListDataBean.DataBean model = list.get(0);
                                        for (int i = 0; i < list.size(); i++) {
                                            WalletRootListDataBean.DataBean tempModel = list.get(i);
                                            if (tempModel.getCurrency().equals("Points")){
                                                model = tempModel;
                                                break;
                                            }
                                        }
                                        Intent intent = new Intent(mContext, WalletDetailActivity.class);
                                        WalletDetailActivity.walletDataModel = model;
                                        startActivityForResult(intent,279);
                                        // The index advances only after the wallet lookup
                                        // succeeds. On failure the popup stays current and no
                                        // further popup opens from here.
                                        alertViewIndex += 1;
                                    } else {
                                        if (resultDataBean.getErrorInfo()!=null&& resultDataBean.getErrorInfo().length()>0) {
                                            cc.toast.error(resultDataBean.getErrorInfo());
                                        }
                                    }
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    cc.toast.errorNetworking();
                                }
                            });
                        }
                    }else if (alertViewModel.getParam().equals("OTC_OfferList")){
                        startActivityForResult(new Intent(mContext, SellOtcDetailActivity.class),279);
                        alertViewIndex += 1;
                    }else if (alertViewModel.getParam().equals("Bonus Coupon")) {
                        if (!User.getSigned()) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            LoginActivity.fromStr = 5;
                            startActivityForResult(intent, 5);
                        } else {
                            startActivityForResult(FlutterManager.get(FlutterManager.Scene.couponList), 279);
                            alertViewIndex += 1;
                        }
                    }else if (alertViewModel.getParam() != null && alertViewModel.getParam().equals("ReferralDetail")) {

                        startActivityForResult(new Intent(mContext, WebViewActivity.class),279);
                        alertViewIndex += 1;
                    }else if (alertViewModel.getParam() != null && alertViewModel.getParam().equals("CharityMapActivity")) {

                        startActivityForResult(new Intent(mContext, CharityMapActivity.class),279);
                        alertViewIndex += 1;
                    }else if (alertViewModel.getParam() != null && alertViewModel.getParam().equals("DailyRateActivity")) {
                        if (!User.getSigned()) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            LoginActivity.fromStr = 5;
                            startActivityForResult(intent,5);
                        } else {
                            startActivityForResult(new Intent(mContext, DailyPriceActivity.class),279);
                            alertViewIndex += 1;
                        }
                    }else if (alertViewModel.getParam() != null && alertViewModel.getParam().equals("DailyRewardActivity")) {

                        if (!User.getSigned()) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            LoginActivity.fromStr = 5;
                            startActivityForResult(intent,5);
                        } else {
                            startActivityForResult(new Intent(mContext, DailyAttendanceActivity.class),279);
                            alertViewIndex += 1;
                        }
                    }
                    
                } else if (actionStr.equals("1")){
                    String token = State.getString("USERTOKENKEY");
                    Intent intent = new Intent(mContext, LoadH5AndFileActivity.class);
                    LoadH5AndFileActivity.titleStr = alertViewModel.getTitle();
                    if (!User.getSigned()) {
                        LoadH5AndFileActivity.webUrlStr = alertViewModel.getParam()+"en/tbay/tbay";
                    } else {
                        LoadH5AndFileActivity.webUrlStr = alertViewModel.getParam()+"en/"+(State.getString("USERIDKEY"))+"/"+token;
                    }
                    // The H5 URL is built the same way as in the badge and banner handlers, from
                    // the param as base plus either the signed-out suffix or the user id and
                    // token.
                    startActivityForResult(intent,279);
                    alertViewIndex += 1;
                } else if (actionStr.equals("2")){
                    Uri webpage = Uri.parse(alertViewModel.getParam());
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivityForResult(myIntent,279);
                    alertViewIndex += 1;
                } else {
                    // For an unrecognized action, the popup is skipped and the queue continues at
                    // once.
                    alertViewIndex += 1;
                    nextAlertView();
                }

            }
        } else if (requestCode == 279) {
            //点击弹窗广告进入的页面，返回后执行弹窗逻辑
            nextAlertView();
        } else if (requestCode == 2222) {
            // Returning from the cash-back screen (opened from the promotion carousel with 2222)
            // reruns the cash-back, referral and menu chain so the carousel shows the new state.
            loadCashBackHomeImage();
        }else if (requestCode == 369) {

            // Returning from daily attendance reloads the nav as a refresh, so exposure events are
            // not sent again.
            loadNavData(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (v2HomeActivitysBannerAdapter != null){
                v2HomeActivitysBannerAdapter.cancelAllTimers();
            }
        } catch (Exception e){
            LogUtil.d(e.getMessage());
        }

        if (countDownTimer != null){
            countDownTimer.cancel();
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        loadBannerData();
        loadHomeFlotViewData();
        loadCashBackHomeImage();
        loadFlashOfferData();
        loadNavData(true);
        swipeRefreshLayout.setRefreshing(false);
    }

    public void onCustomerServiceClick() {
        CustomerServiceFunction.invoke(false);
    }

    /**
     * Requests the "app_flot" location. An invalid response leaves the current badge and timer as
     * they are. An empty list stops the timer and hides the badge. Otherwise entry 0's image is
     * shown, and an optional countdown hides the badge when it ends.
     */
    private void loadHomeFlotViewData(){
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("location","app_flot");

        API.post(630511, params, results -> {
            ErrorDataBean dataBean = JSON.parseObject(results, ErrorDataBean.class);
            if (!dataBean.valid()) {
                return;
            }
            flotViewDataBean = JSON.parseObject(results, HomeBannerDataBean.class);
            // Hides first so an empty answer clears a badge left from an earlier load, then the
            // two checks below stop before entry 0 is read.
            if (flotViewDataBean.getData()==null || flotViewDataBean.getData().size()==0) {
                if (countDownTimer != null){
                    countDownTimer.cancel();
                }
                v2ActivityLayout.setVisibility(View.GONE);
            }
            if (flotViewDataBean.getData()==null) {
                return;
            }
            if (flotViewDataBean.getData().size()==0) {
                return;
            }
            v2ActivityLayout.setVisibility(View.VISIBLE);
            HomeBannerDataBean.DataBean dataBean1 = flotViewDataBean.getData().get(0);
            String imageStr = "https://img.cardshop.example/img/" + dataBean1.getPic();
            // Any earlier countdown is cancelled before a new one may start, so two timers never
            // write the same label.
            if (countDownTimer != null){
                countDownTimer.cancel();
            }
            Glide.with(homeFlotIcon).load(imageStr).into(homeFlotIcon);
            if ("1".equals(dataBean1.getShowTime())){
                // remainTime is in seconds and is converted to milliseconds with a one-second
                // tick. For example, 90 gives 90000 ms: the label updates about every second and
                // the badge hides when the timer finishes.
                countDownTimer = new CountDownTimer(dataBean1.getRemainTime() * 1000L,1000) {
                    @Override
                    public void onTick(long l) {
                        homeFlotCountDownText.setText(TBTools.getAddPriceNotHomeListCountTimeByLong(l));
                    }

                    @Override
                    public void onFinish() {
                        countDownTimer.cancel();
                        v2ActivityLayout.setVisibility(View.GONE);
                    }
                }.start();
            } else {
                // Without a countdown the label is blanked. The earlier timer was already
                // cancelled above, so no stale ticks overwrite it.
                homeFlotCountDownText.setText("");
            }
        });
    }

    // 设置二级 banner 数据，并刷新view
    private void reloadSecondBannerDataAndView() {
        v2HomeActivitysBannerAdapter = new V2HomeActivitysBannerAdapter(secondBannerDataList, mContext);
        secondBanner.setAdapter(v2HomeActivitysBannerAdapter);
        secondBanner.setDatas(secondBannerDataList);
        secondBanner.setBannerGalleryEffect(10,10);
        // Item types with no case, such as the "newUser" item built in menuConfigRefresh, fall
        // through the switch and the tap does nothing.
        secondBanner.setOnBannerListener((data, position) -> {
            UserRewardsDataBean.DataBean model = secondBannerDataList.get(position);
            String activityType = model.getActiveType();
            switch (activityType){
                case "cashBack":
                    Intent intent2 = new Intent(mContext, CashBackEventActivity.class);
                    startActivityForResult(intent2,2222);
                    break;
                case "Referral":
                    if (User.getSigned()) {
                        Bundle param = new Bundle();
                        param.putString("activity_id",String.valueOf(model.getId()));
                        // The referral detail event is logged only for signed-in users; signed-out
                        // users still reach the page.
                        FirebaseAnalytics.getInstance(Objects.requireNonNull(mContext)).logEvent("home_to_referral_detail", param);
                    }

                    Intent intent3 = new Intent(mContext, WebViewActivity.class);
                    startActivity(intent3);
                    break;
                case "unLoginNewUser":

                    Intent intent4 = new Intent(mContext, LoginActivity.class);
                    LoginActivity.fromStr = 5;
                    startActivityForResult(intent4,5);
                    break;
                }
        });
    }

    // get Alert data
    private void getAlertData(){
        String uniqueKey = DeviceIdUtil.getDeviceId(mContext);
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("uniqueKey",uniqueKey);
        params.put("location","0");

        String item = State.getString("HOMECOLDLAUNCHKEY");
        if (item != null && item.length() > 0){
            params.put("withEvent",item);
        } else {
            params.put("withEvent","Normal");
        }

        API.post(808254, params, results -> {
            ErrorDataBean dataBean = JSON.parseObject(results, ErrorDataBean.class);
            if (!dataBean.valid()) {
                return;
            }
            // After a valid answer the key is reset to "Normal", so a special withEvent value is
            // sent only until one request succeeds.
            State.putString("HOMECOLDLAUNCHKEY","Normal");
            alertViewDataBean = JSON.parseObject(results, AlertViewDataBean.class);
            cc.log("✅ 更新首页弹窗数据");
            alertViewDataJSONObject = JSON.parseObject(results);

            List<AlertViewDataBean.DataBean> poupList = alertViewDataBean.getData();
            if (poupList == null){
                return;
            }
            if (poupList.size() <= 0){
                return;
            }
            // Only entry 0 is checked here. If it has no picture, nothing opens and the index is
            // not reset, so the rest of the queue waits.
            AlertViewDataBean.DataBean alertViewModel = poupList.get(0);
            if (alertViewModel.getPic() == null){
                return;
            }

            if (alertViewModel.getTitle() != null) {
                //首页弹窗广告曝光打点
                Bundle params2 = new Bundle();
                params2.putString("poup_id",String.valueOf(alertViewModel.getId()));
                params2.putString("poup_name",alertViewModel.getTitle());
                FirebaseAnalytics.getInstance(Objects.requireNonNull(mContext)).logEvent("exposure_home_poup", params2);
            }


            //初始化变动部分的 alertViewIndex 弹窗索引值
            alertViewIndex = 0;
            //展示首个弹窗
            Intent intent = new Intent(mContext, ModalAd.class);
            // ModalAd takes its image from a static field, which must be set before it starts.
            // Request code 278 brings its result back to onActivityResult, which moves the queue
            // on.
            ModalAd.imageUrl = alertViewModel.getPic();
            startActivityForResult(intent,278);
        });
    }

    /**
     * Whatever the outcome (valid, invalid or network error), the chain continues to
     * getReferralData. An invalid or failed answer keeps the previous cashBackEventDataBean
     * instead of clearing it.
     */
    private void loadCashBackHomeImage(){

        API.post(808107, null, new API.WhenDone() {
            @Override
            public void onSuccess(String results) {
                ErrorDataBean dataBean = JSON.parseObject(results, ErrorDataBean.class);
                if (!dataBean.valid()) {
                    // 获取邀请活动信息
                    getReferralData();
                } else {
                    cashBackEventDataBean = JSON.parseObject(results, CashBackEventDataBean.class);
                    // 获取邀请活动信息
                    getReferralData();
                }
            }

            @Override
            public void onError(String errorMsg) {
                getReferralData();
            }
        });
    }

    /**
     * Each nav tap first logs "diamond_click" with the nav id. zoneIndex then picks the handling:
     * 0 a native screen by name, 1 an H5 page, 2 an ACTION_VIEW intent, 3 nothing, and 4
     * collapsing the app bar.
     */
    private void handleNavAction(String navUrl,int zoneIndex,String titleStr, int navId){
        Bundle params = new Bundle();
        params.putString("diamond_id", String.valueOf(navId));
        FirebaseAnalytics.getInstance(Objects.requireNonNull(mContext)).logEvent("diamond_click", params);

        // These names match the badge and banner targets, plus "RateCalculator". Only
        // "DailyRewardActivity" here opens with request code 369, so the nav reloads when that
        // screen returns.
        if (zoneIndex == 0){
            if ("Roulette".equals(navUrl)){
                Intent intent = new Intent(mContext, WebViewActivity.class);
                WebViewActivity.Companion.setLogic(WebViewActivity.Logic.Roulette);
                startActivity(intent);
            } else if ("Flash_Offers".equals(navUrl)){
                Intent intent = new Intent(mContext, WebViewActivity.class);
                WebViewActivity.Companion.setLogic(WebViewActivity.Logic.FlashOffer);
                startActivity(intent);
            }else if ("Wallet".equals(navUrl)){
                if (!User.getSigned()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    LoginActivity.fromStr = 5;
                    startActivityForResult(intent,5);
                } else {
                    String userID = State.getString("USERIDKEY");
                    Map<String, String> params2 = new ConcurrentSkipListMap<String, String>();
                    params2.put("userId", userID);
                    API.post(802302, params2, new API.WhenDone() {
                        @Override
                        public void onSuccess(String results) {
                            ErrorDataBean resultDataBean = JSON.parseObject(results, ErrorDataBean.class);
                            if (resultDataBean.valid()) {

                                List<WalletRootListDataBean.DataBean> list = JSON.parseObject(results, WalletRootListDataBean.class).getData();
                                WalletRootListDataBean.DataBean model = list.get(0);
                                for (int i = 0; i < list.size(); i++) {
                                    WalletRootListDataBean.DataBean tempModel = list.get(i);
                                    if (tempModel.getCurrency().equals("Points")){
                                        model = tempModel;
                                        break;
                                    }
                                }
                                Intent intent = new Intent(mContext, WalletDetailActivity.class);
                                WalletDetailActivity.walletDataModel = model;
                                startActivity(intent);
                            } else {
                                if (resultDataBean.getErrorInfo()!=null&& resultDataBean.getErrorInfo().length()>0) {
                                    cc.toast.error(resultDataBean.getErrorInfo());
                                }
                            }
                        }

                        @Override
                        public void onError(String errorMsg) {
                            cc.toast.errorNetworking();
                        }
                    });
                }
            }else if ("OTC_OfferList".equals(navUrl)){
                startActivity(new Intent(mContext, SellOtcDetailActivity.class));
            }else if ("Bonus Coupon".equals(navUrl)){
                if (!User.getSigned()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    LoginActivity.fromStr = 5;
                    startActivityForResult(intent,5);
                } else {
                    startActivity(FlutterManager.get(FlutterManager.Scene.couponList));
                }
            }else if ("ReferralDetail".equals(navUrl)){
                startActivity(new Intent(mContext, WebViewActivity.class));
            }else if ("CharityMapActivity".equals(navUrl)){
                startActivity(new Intent(mContext, CharityMapActivity.class));
            }else if ("DailyRateActivity".equals(navUrl)){
                if (!User.getSigned()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    LoginActivity.fromStr = 5;
                    startActivityForResult(intent,5);
                } else {
                    startActivity(new Intent(mContext, DailyPriceActivity.class));
                }

            }else if ("DailyRewardActivity".equals(navUrl)){
                if (!User.getSigned()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    LoginActivity.fromStr = 5;
                    startActivityForResult(intent,5);
                } else {
                    startActivityForResult(new Intent(mContext, DailyAttendanceActivity.class),369);
                }

            }else if ("RateCalculator".equals(navUrl)){
                if (!User.getSigned()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    LoginActivity.fromStr = 5;
                    startActivityForResult(intent,5);
                } else {
                    startActivity(new Intent(mContext, RateCaculator.class));
                }
            }
        }else if (zoneIndex == 1){
            // A "TBLogin" marker in the URL requires a signed-in user, and the H5 base is the text
            // before the marker. For example, "B/TBLogin" gives base "B/". A URL that is only the
            // marker splits into no parts, so nothing opens.
            if (navUrl.contains("TBLogin")) {
                if (!User.getSigned()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    LoginActivity.fromStr = 5;
                    startActivityForResult(intent,5);
                } else {
                    String[] stringArray = navUrl.split("TBLogin");
                    if (stringArray.length > 0) {
                        String url = stringArray[0];
                        String token = State.getString("USERTOKENKEY");
                        Intent intent = new Intent(mContext, LoadH5AndFileActivity.class);
                        LoadH5AndFileActivity.titleStr = titleStr;
                        if (!User.getSigned()) {
                            LoadH5AndFileActivity.webUrlStr = url+"en/tbay/tbay";
                        } else {
                            LoadH5AndFileActivity.webUrlStr = url+"en/"+(State.getString("USERIDKEY"))+"/"+token;
                        }
                        startActivity(intent);
                    }
                }

            } else {
                String token = State.getString("USERTOKENKEY");
                Intent intent = new Intent(mContext, LoadH5AndFileActivity.class);
                LoadH5AndFileActivity.titleStr = titleStr;
                if (!User.getSigned()) {
                    LoadH5AndFileActivity.webUrlStr = navUrl+"en/tbay/tbay";
                } else {
                    LoadH5AndFileActivity.webUrlStr = navUrl+"en/"+(State.getString("USERIDKEY"))+"/"+token;
                }
                startActivity(intent);
            }

        }else if (zoneIndex == 2){
            // Parse or start failures, such as no handler for the URI, are logged.
            try {
                Uri webpage = Uri.parse(navUrl);
                Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(myIntent);
            } catch (Exception e) {
                LogUtil.d(e.getMessage());
            }
        }else if (zoneIndex == 3){

        }else if (zoneIndex == 4){
            // Collapsing the app bar also disables pull-to-refresh through the offset listener in
            // initView until the bar is expanded again.
            appbar.setExpanded(false);
        }
    }

    /**
     * The no-argument form is the first load, so it sends nav exposure events. The boolean form
     * with true is used for reloads that should not send them.
     */
    private void loadNavData() {
        requestNavData(false);
    }
    private void loadNavData(boolean isRefresh) {
        requestNavData(isRefresh);
    }
    /**
     * On a valid answer the nav items are split into pages of up to five and sent to navBanner. An
     * empty list, an invalid answer or a network error hides the whole nav area.
     */
    private void requestNavData(boolean isRefresh) {
        API.post(809055, null, new API.WhenDone() {
            @Override
            public void onSuccess(String results) {
                ErrorDataBean dataBean = JSON.parseObject(results, ErrorDataBean.class);
                if (dataBean.valid()){
                    NavManagerDataBean navManagerDataBean = JSON.parseObject(results, NavManagerDataBean.class);
                    // navZoneList is cleared in place because navAdp holds that same object.
                    // navAllList is replaced by the response's list.
                    navAllList.clear();
                    navZoneList.clear();
                    navAllList = navManagerDataBean.getData();
                    if (navAllList == null || navAllList.size() <= 0){
                        navManager.setVisibility(View.GONE);
                    } else {
                        // Under 11 items, the page count is ceil(n / 5.0). For example, 4 items
                        // give 1 page and 7 items give ceil(1.4) = 2, split as items 0–4 and 5–6.
                        if (navAllList.size() < 11){
                            int pageCount = (int) Math.ceil(navAllList.size() / 5.0);
                            if (pageCount == 1) {
                                navMoreLabel.setVisibility(View.GONE);
                                navZoneList.add(navAllList);
                                resizeNavZone(false);
                            } else {
                                navMoreLabel.setVisibility(View.VISIBLE);
                                resizeNavZone(true);
                                // subList returns views of navAllList, so both pages and
                                // navSecondePageList read the response's list without copying it.
                                navZoneList.add(navAllList.subList(0,5));
                                navZoneList.add(navAllList.subList(5,navAllList.size()));
                                navSecondePageList = navZoneList.get(1);
                            }
                            navBanner.setDatas(navZoneList);
                            navManager.setVisibility(View.VISIBLE);

                            // Only first loads send exposure events. Refreshes and returns from
                            // other screens pass true and skip them.
                            if (!isRefresh){
                                handleNavStatistics(navZoneList,pageCount);
                            }
                        } else {
                            // Eleven or more items are cut to the first 10, always giving two full
                            // pages of five. For example, 14 items show items 0–4 and 5–9.
                            navAllList = navAllList.subList(0,10);
                            navMoreLabel.setVisibility(View.VISIBLE);
                            resizeNavZone(true);
                            navZoneList.add(navAllList.subList(0,5));
                            navZoneList.add(navAllList.subList(5,navAllList.size()));
                            navSecondePageList = navZoneList.get(1);
                            navBanner.setDatas(navZoneList);
                            navManager.setVisibility(View.VISIBLE);

                            if (!isRefresh){
                                handleNavStatistics(navZoneList,2);
                            }
                        }

                    }
                } else {
                    navManager.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String errorMsg) {
                navManager.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Two pages get a 105dp-high nav carousel, one page gets 90dp; the heights are converted with
     * magicindicator's UIUtil.
     */
    private void resizeNavZone(boolean isDual){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) navBanner.getLayoutParams();
        if (isDual){
            params.height = UIUtil.dip2px(requireActivity(), 105);
        } else {
            params.height = UIUtil.dip2px(requireActivity(), 90);
        }
        navBanner.setLayoutParams(params);
    }

    /**
     * With one page, its exposure events fire at once. With two, only the first page's fire now,
     * and isFirsrLoadNav is set so the second page's fire when it is first shown.
     */
    private void handleNavStatistics(List<List<NavManagerDataBean.DataBean>> zoneList,int pageCount){
        if (pageCount == 1){
            if (zoneList != null){
                if (zoneList.size() > 0){
                    fireNavStatistics(zoneList.get(0));
                }
            }
        } else {
            if (zoneList != null){
                if (zoneList.size() > 1){
                    List<NavManagerDataBean.DataBean> firstPageList = zoneList.get(0);
                    isFirsrLoadNav = true;
                    fireNavStatistics(firstPageList);
                }
            }
        }
    }

    /**
     * Iterates a copy of the list and logs one "diamond_exposure" event per item with its id. An
     * empty list logs nothing.
     */
    private void fireNavStatistics(List<NavManagerDataBean.DataBean> dataBeanList) {
        //快捷导航曝光打点
        List<NavManagerDataBean.DataBean> copeyDataBeanArray = new ArrayList<>(dataBeanList);
        for (NavManagerDataBean.DataBean dataBean : copeyDataBeanArray){
            Bundle params = new Bundle();
            params.putString("diamond_id", String.valueOf(dataBean.getId()));
            FirebaseAnalytics.getInstance(Objects.requireNonNull(mContext)).logEvent("diamond_exposure", params);
        }
    }

    /**
     * Like the cash-back step, each outcome ends in menuConfigRefresh. Invalid or failed answers
     * keep the previous referralActivityDataBean.
     */
    private void getReferralData(){
        API.post(808804, null, new API.WhenDone() {
            @Override
            public void onSuccess(String results) {
                ErrorDataBean dataBean = JSON.parseObject(results, ErrorDataBean.class);
                if (!dataBean.valid()) {
                    menuConfigRefresh();
                } else {
                    referralActivityDataBean = JSON.parseObject(results, ReferralActivityDataBean.class);
                    menuConfigRefresh();
                }
            }

            @Override
            public void onError(String errorMsg) {
                menuConfigRefresh();
            }
        });
    }

    /**
     * Rebuilds the promotion list from the cached referral and cash-back data, plus a new-user
     * check for signed-in users when HOMEACTIVITYISSHOWKEY is set, and then syncs visibility. Next
     * it rebuilds the card-type pager and tabs from State, first applying any pending choice saved
     * under "HomeMenuSelectCardTypeName".
     */
    private void menuConfigRefresh(){
        // The old carousel is emptied at once, so it shows no stale items while a new-user request
        // is still in flight.
        secondBannerDataList.clear();
        if (v2HomeActivitysBannerAdapter != null){
            v2HomeActivitysBannerAdapter.notifyDataSetChanged();
        }

        // With the flag unset, the list is referral plus cash-back whether or not the user is
        // signed in. With it set, signed-out users also get the fixed "unLoginNewUser" item, and
        // signed-in users depend on the new-user request.
        boolean isContains = State.getBool("HOMEACTIVITYISSHOWKEY");
        if (isContains) {
            //2.判断登录否    true:已登录    false: 未登录
            if (!User.getSigned()) {
                //3-1.未登录逻辑： 【邀请信息】 + 【启新用户】+【回馈活动】----  确定展示
                if (referralActivityDataBean != null) {
                    if (referralActivityDataBean.getData() != null) {
                        UserRewardsDataBean.DataBean inviteModel = new UserRewardsDataBean.DataBean();
                        inviteModel.setActiveType("Referral");
                        inviteModel.setActiveHomeImage(referralActivityDataBean.getData().getBanner());
                        inviteModel.setId(referralActivityDataBean.getData().getId());
                        inviteModel.setInviteAwardPrice(referralActivityDataBean.getData().getInviteAwardPrice());
                        secondBannerDataList.add(inviteModel);
                    }
                }
                UserRewardsDataBean.DataBean newUserModel = new UserRewardsDataBean.DataBean();
                newUserModel.setActiveType("unLoginNewUser");
                secondBannerDataList.add(newUserModel);

                // A cash-back item is added only when the data and its rush list exist and the
                // rush list status is not "3"; status "3" leaves it out.
                if (cashBackEventDataBean != null){
                    CashBackEventDataBean.DataBean dataBean = cashBackEventDataBean.getData();
                    //防空指针
                    UserRewardsDataBean.DataBean cashBackModel = new UserRewardsDataBean.DataBean();
                    if (cashBackEventDataBean == null || dataBean == null || dataBean.getRushList() == null) {

                    } else {
                        cashBackModel.setActiveHomeImage(dataBean.getRushList().getIndexImage());
                        cashBackModel.setActiveType("cashBack");
                        if (!dataBean.getRushList().getStatus().equals("3")) {
                            secondBannerDataList.add(cashBackModel);
                        }
                    }
                }
                //刷新显隐 view
                syncVisibility();

                // 设置banner
                reloadSecondBannerDataAndView();
            } else  {

                //4.判断新人活动否    true:有资格参与新人活动    false:没有资资格获取新人活动
                Map<String, String> params = new ConcurrentSkipListMap<String, String>();
                String uniqueKey = DeviceIdUtil.getDeviceId(mContext);
                params.put("deviceId",uniqueKey);

                // Each outcome of this request clears the list again before refilling it, because
                // the list may have changed since the request was sent.
                API.post(808140, params, new API.WhenDone() {
                    @Override
                    public void onSuccess(String results) {
                        ErrorDataBean dataBean = JSON.parseObject(results, ErrorDataBean.class);
                        if (!dataBean.valid()) {
                            //查询新人活动失败，摇篮逻辑：【用户中心：邀请好友】+【用户中心：回馈活动】
                            secondBannerDataList.clear();
                            if (referralActivityDataBean != null) {
                                if (referralActivityDataBean.getData() != null) {
                                    UserRewardsDataBean.DataBean inviteModel = new UserRewardsDataBean.DataBean();
                                    inviteModel.setActiveType("Referral");
                                    inviteModel.setActiveHomeImage(referralActivityDataBean.getData().getBanner());
                                    inviteModel.setId(referralActivityDataBean.getData().getId());
                                    inviteModel.setInviteAwardPrice(referralActivityDataBean.getData().getInviteAwardPrice());
                                    secondBannerDataList.add(inviteModel);
                                }
                            }

                            UserRewardsDataBean.DataBean cashBackModel = new UserRewardsDataBean.DataBean();
                            cashBackModel.setActiveType("cashBack");
                            if (cashBackEventDataBean != null) {
                                if (cashBackEventDataBean.getData() != null) {
                                    if (cashBackEventDataBean.getData().getRushList() != null) {
                                        cashBackModel.setActiveHomeImage(cashBackEventDataBean.getData().getRushList().getIndexImage());
                                        if (!cashBackEventDataBean.getData().getRushList().getStatus().equals("3")) {
                                            secondBannerDataList.add(cashBackModel);
                                        }
                                    }
                                }
                            }

                            // 刷新显隐 view
                            syncVisibility();
                            reloadSecondBannerDataAndView();
                        } else {
                            UserRewardsDataBean dataBean1 = JSON.parseObject(results, UserRewardsDataBean.class);
                            // Active status "1" replaces everything with the server's single item
                            // tagged "newUser". syncVisibility looks for that tag to show the
                            // carousel over the flash-offer view.
                            if (dataBean1.getData().getActiveStatus().equals("1")) {
                                //摇篮逻辑：【启新用户-登录】
                                secondBannerDataList.clear();
                                dataBean1.getData().setActiveType("newUser");
                                secondBannerDataList.add(dataBean1.getData());
                                //刷新显隐 view
                                syncVisibility();
                                reloadSecondBannerDataAndView();
                            } else {
                                secondBannerDataList.clear();
                                //4-2.做错误处理，查询新人活动失败，摇篮逻辑：【用户中心：邀请好友】+【用户中心：回馈活动】
                                if (referralActivityDataBean != null) {
                                    if (referralActivityDataBean.getData() != null) {
                                        UserRewardsDataBean.DataBean inviteModel = new UserRewardsDataBean.DataBean();
                                        inviteModel.setActiveType("Referral");
                                        inviteModel.setActiveHomeImage(referralActivityDataBean.getData().getBanner());
                                        inviteModel.setId(referralActivityDataBean.getData().getId());
                                        inviteModel.setInviteAwardPrice(referralActivityDataBean.getData().getInviteAwardPrice());
                                        secondBannerDataList.add(inviteModel);
                                    }
                                }
                                UserRewardsDataBean.DataBean cashBackModel = new UserRewardsDataBean.DataBean();
                                cashBackModel.setActiveType("cashBack");
                                if (cashBackEventDataBean != null) {
                                    if (cashBackEventDataBean.getData() != null) {
                                        if (cashBackEventDataBean.getData().getRushList() != null) {
                                            cashBackModel.setActiveHomeImage(cashBackEventDataBean.getData().getRushList().getIndexImage());
                                            if (!cashBackEventDataBean.getData().getRushList().getStatus().equals("3")) {
                                                secondBannerDataList.add(cashBackModel);
                                            }
                                        }
                                    }
                                }
                                // 刷新显隐 view
                                syncVisibility();
                                reloadSecondBannerDataAndView();
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        secondBannerDataList.clear();
                        //4-2.做错误处理，查询新人活动失败，摇篮逻辑：【用户中心：邀请好友】+【用户中心：回馈活动】
                        if (referralActivityDataBean != null) {
                            if (referralActivityDataBean.getData() != null) {
                                UserRewardsDataBean.DataBean inviteModel = new UserRewardsDataBean.DataBean();
                                inviteModel.setActiveType("Referral");
                                inviteModel.setActiveHomeImage(referralActivityDataBean.getData().getBanner());
                                inviteModel.setId(referralActivityDataBean.getData().getId());
                                inviteModel.setInviteAwardPrice(referralActivityDataBean.getData().getInviteAwardPrice());
                                secondBannerDataList.add(inviteModel);
                            }
                        }
                        UserRewardsDataBean.DataBean cashBackModel = new UserRewardsDataBean.DataBean();
                        cashBackModel.setActiveType("cashBack");
                        if (cashBackEventDataBean != null) {
                            if (cashBackEventDataBean.getData() != null) {
                                if (cashBackEventDataBean.getData().getRushList() != null) {
                                    cashBackModel.setActiveHomeImage(cashBackEventDataBean.getData().getRushList().getIndexImage());
                                    if (!cashBackEventDataBean.getData().getRushList().getStatus().equals("3")) {
                                        secondBannerDataList.add(cashBackModel);
                                    }
                                }
                            }
                        }
                        // 刷新显隐 view
                        syncVisibility();
                        reloadSecondBannerDataAndView();
                    }
                });
            }
        } else {
            secondBannerDataList.clear();
            if (referralActivityDataBean != null) {
                if (referralActivityDataBean.getData() != null) {
                    UserRewardsDataBean.DataBean inviteModel = new UserRewardsDataBean.DataBean();
                    inviteModel.setActiveType("Referral");
                    inviteModel.setActiveHomeImage(referralActivityDataBean.getData().getBanner());
                    inviteModel.setId(referralActivityDataBean.getData().getId());
                    inviteModel.setInviteAwardPrice(referralActivityDataBean.getData().getInviteAwardPrice());
                    secondBannerDataList.add(inviteModel);
                }
            }
            UserRewardsDataBean.DataBean cashBackModel = new UserRewardsDataBean.DataBean();
            cashBackModel.setActiveType("cashBack");
            if (cashBackEventDataBean != null) {
                if (cashBackEventDataBean.getData() != null) {
                    if (cashBackEventDataBean.getData().getRushList() != null) {
                        cashBackModel.setActiveHomeImage(cashBackEventDataBean.getData().getRushList().getIndexImage());
                        if (!cashBackEventDataBean.getData().getRushList().getStatus().equals("3")) {
                            secondBannerDataList.add(cashBackModel);
                        }
                    }
                }

            }
            syncVisibility();
            reloadSecondBannerDataAndView();
        }

        //setting cardType data
        String selectIDStr = State.getString("HomeMenuSelectCardTypeName");
        // A pending choice is checked against the user's selected names in State, even for
        // signed-out users. The pager itself is built from the local lists when signed out and
        // from the user lists when signed in.
        if (selectIDStr != null && selectIDStr.length() > 0){
            cardTypesNameEn = (State.getString("USERCARDTYPESNAMEENSTRKEY")).split(",");
            cardTypesIds = (State.getString("USERCARDTYPESIDSTRKEY")).split(",");
            List<String> list = new ArrayList<>(Arrays.asList(cardTypesNameEn));
            if (list.contains(selectIDStr)){
                if (!User.getSigned()) {
                    cardTypesNameEn = (State.getString("LOCALCARDTYPESNAMEENSTRKEY")).split(",");
                    cardTypesIds = (State.getString("LOCALCARDTYPESIDSTRKEY")).split(",");
                } else {
                    cardTypesNameEn = (State.getString("USERCARDTYPESNAMEENSTRKEY")).split(",");
                    cardTypesIds = (State.getString("USERCARDTYPESIDSTRKEY")).split(",");
                }

                // Each page's fragment gets "<id>_<name>" from the same index of both arrays; for
                // example, id "7" with name "Gold" gives "7_Gold". The adapter reads the fields
                // when it is called, so later reassignment of the arrays changes what it returns.
                viewPager.setAdapter(new FragmentStateAdapter(this) {

                    @Override
                    public Fragment createFragment(int position) {
                        return HomeCardList.newInstance(cardTypesIds[position] + "_" + cardTypesNameEn[position]);
                    }

                    @Override
                    public int getItemCount() {
                        return cardTypesNameEn.length;
                    }
                });

                // Tab strip over the pager: bold 16sp titles that jump the pager when tapped, and
                // a fixed 20 × 5 underline with 2.5 rounded corners.
                CommonNavigator commonNavigator = new CommonNavigator(mContext);
                commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                    @Override
                    public int getCount() {
                        return cardTypesNameEn.length;
                    }

                    @Override
                    public IPagerTitleView getTitleView(Context context, final int index) {
                        SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                        simplePagerTitleView.setText(cardTypesNameEn[index]);
                        simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        simplePagerTitleView.setTextSize(16);
                        simplePagerTitleView.setNormalColor(getResources().getColor(R.color.kTBV2BlackColor));
                        simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.kTBMainColor));
                        simplePagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                        return simplePagerTitleView;
                    }

                    @Override
                    public IPagerIndicator getIndicator(Context context) {
                        LinePagerIndicator indicator = new LinePagerIndicator(context);
                        indicator.setLineHeight(UIUtils.dp2px(mContext,5));
                        indicator.setLineWidth(UIUtils.dp2px(mContext, 20));
                        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                        indicator.setColors(mContext.getResources().getColor(R.color.kTBMainColor,null));
                        indicator.setRoundRadius(UIUtils.dp2px(mContext, 2.5f));
                        return indicator;
                    }
                });
                magicIndicator.setNavigator(commonNavigator);

                // The pending key is removed only when the name is found among the pager's titles.
                // Otherwise it stays and is checked again on the next rebuild.
                for (int i = 0; i < cardTypesNameEn.length; i++) {
                    if (selectIDStr.equals(cardTypesNameEn[i])){
                        viewPager.setCurrentItem(i);
                        State.removeData("HomeMenuSelectCardTypeName");
                        break;
                    }
                }
            } else {
                // A chosen card type not yet among the user's selections is added through the
                // server list before the pager is rebuilt.
                resetUserHomeMenuData(selectIDStr);
            }
        } else {
            // With no pending choice, the pager shows the local card-type lists when signed out
            // and the user lists when signed in, starting on its first page.
            if (!User.getSigned()) {
                cardTypesNameEn = (State.getString("LOCALCARDTYPESNAMEENSTRKEY")).split(",");
                cardTypesIds = (State.getString("LOCALCARDTYPESIDSTRKEY")).split(",");
            } else {
                cardTypesNameEn = (State.getString("USERCARDTYPESNAMEENSTRKEY")).split(",");
                cardTypesIds = (State.getString("USERCARDTYPESIDSTRKEY")).split(",");
            }

            viewPager.setAdapter(new FragmentStateAdapter(this) {

                @Override
                public Fragment createFragment(int position) {
                    return HomeCardList.newInstance(cardTypesIds[position] + "_" + cardTypesNameEn[position]);
                }

                @Override
                public int getItemCount() {
                    return cardTypesNameEn.length;
                }
            });

            CommonNavigator commonNavigator = new CommonNavigator(mContext);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return cardTypesNameEn.length;
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                    simplePagerTitleView.setText(cardTypesNameEn[index]);
                    simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    simplePagerTitleView.setTextSize(16);
                    simplePagerTitleView.setNormalColor(getResources().getColor(R.color.kTBV2BlackColor));
                    simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.kTBMainColor));
                    simplePagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                    return simplePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setLineHeight(UIUtils.dp2px(mContext,5));
                    indicator.setLineWidth(UIUtils.dp2px(mContext, 20));
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setColors(mContext.getResources().getColor(R.color.kTBMainColor,null));
                    indicator.setRoundRadius(UIUtils.dp2px(mContext, 2.5f));
                    return indicator;
                }
            });
            magicIndicator.setNavigator(commonNavigator);
        }
    }

    //手动选择更改首页菜单数据
    private void resetUserHomeMenuData(String typeName){
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        String status = "1";
        params.put("status",status);
        API.post(806204, params, results -> {
            HomeCardListDataBean resultDataBean = JSON.parseObject(results, HomeCardListDataBean.class);
            List<HomeCardListDataBean.DataBean> giftcardTypeList = resultDataBean.getData();
            List<HomeCardListDataBean.DataBean> top_qs = new ArrayList<>();
            List<HomeCardListDataBean.DataBean> tail_qs = new ArrayList<>();
            String idStr2 = State.getString("USERCARDTYPESIDSTRKEY");
            String[] tempArray = idStr2.split(",");
            List<String> selectList = new ArrayList<>(Arrays.asList(tempArray));

            String idStr = State.getString("USERTOPCARDTYPESIDSTRKEY");
            String[] topArray = idStr.split(",");

            for (int i = 0; i < giftcardTypeList.size(); i++) {
                HomeCardListDataBean.DataBean giftcardTypeModel = giftcardTypeList.get(i);
                if (selectList.contains(giftcardTypeModel.getCode())){
                    giftcardTypeModel.setIsDefault("1");
                } else {
                    if (giftcardTypeModel.getNameSimple().equals(typeName)) {
                        giftcardTypeModel.setIsDefault("1");
                    } else {
                        giftcardTypeModel.setIsDefault("0");
                    }
                }
            }

            // Pinned ids keep their stored order, each matched to the first server item with that
            // code. Pinned ids the server no longer returns are dropped.
            for (int i = 0; i < topArray.length; i++) {
                String typeId = topArray[i];
                for (int j = 0; j < giftcardTypeList.size(); j++) {
                    HomeCardListDataBean.DataBean giftcardTypeModel = giftcardTypeList.get(j);
                    if (giftcardTypeModel.getCode().equals(typeId)){
                        top_qs.add(giftcardTypeModel);
                        break;
                    }
                }
            }

            // count_tail counts pinned items whose code differs from this item. It equals
            // top_qs.size() only when the item is not pinned. With no pinned items, 0 == 0, so
            // every item goes to the tail.
            for (int i = 0; i < giftcardTypeList.size(); i++) {
                HomeCardListDataBean.DataBean giftcardTypeModel = giftcardTypeList.get(i);

                int count_tail = 0;
                for (int j = 0; j < top_qs.size(); j++) {
                    HomeCardListDataBean.DataBean top_model = top_qs.get(j);
                    if (!giftcardTypeModel.getCode().equals(top_model.getCode())){
                        count_tail = count_tail + 1;
                    }
                }
                if (count_tail == top_qs.size()){
                    tail_qs.add(giftcardTypeModel);
                }

            }
            List<HomeCardListDataBean.DataBean> list = new ArrayList<>(top_qs);
            list.addAll(tail_qs);
            saveLocalMessage(list,top_qs,typeName);

        });
    }

    /**
     * Writes the marked card types back to State as three comma-joined strings (codes, short
     * names, full names), rebuilds the pager and tabs from them, selects typeName, and sends the
     * new selection to the server. If nothing is marked, nothing is saved or rebuilt.
     */
    private void saveLocalMessage(List<HomeCardListDataBean.DataBean> list,List<HomeCardListDataBean.DataBean> top_qs,String typeName){

        List<String> cardTypeIDArray = new ArrayList<>();
        List<String> cardTypeNameArray = new ArrayList<>();
        List<String> cardTypeNameArray2 = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            HomeCardListDataBean.DataBean tempModel = list.get(i);
            if (tempModel.getIsDefault().equals("1")){
                cardTypeIDArray.add(tempModel.getCode());
                cardTypeNameArray.add(tempModel.getNameSimple());
                cardTypeNameArray2.add(tempModel.getName());
            }
        }

        if (cardTypeIDArray.size() > 0){
            StringBuilder stringBuilder1= new StringBuilder();
            for(String item:cardTypeIDArray){
                stringBuilder1= stringBuilder1.append(item);
                stringBuilder1= stringBuilder1.append(",");
            }
            // Every item is followed by a comma, so deleteCharAt removes only the trailing one.
            // This is safe because the list has at least one entry inside this branch.
            String cardTypeIDStr= stringBuilder1.deleteCharAt(stringBuilder1.length() - 1).toString();

            StringBuilder stringBuilder2= new StringBuilder();
            for(String item:cardTypeNameArray){
                stringBuilder2= stringBuilder2.append(item);
                stringBuilder2= stringBuilder2.append(",");
            }
            String cardTypeNameStr2 = stringBuilder2.deleteCharAt(stringBuilder2.length() - 1).toString();

            StringBuilder stringBuilder3= new StringBuilder();
            for(String item:cardTypeNameArray2){
                stringBuilder3= stringBuilder3.append(item);
                stringBuilder3= stringBuilder3.append(",");
            }
            String cardTypeNameStr3 = stringBuilder3.deleteCharAt(stringBuilder3.length() - 1).toString();

            //top_qs
            String averageStr = "No";
            // "No" stands for an empty pinned list. Otherwise the pinned codes are comma-joined
            // the same way, with the trailing comma removed.
            StringBuilder topIndexStr = new StringBuilder();
            if (top_qs.size() > 0){
                for (int i = 0; i < top_qs.size(); i++) {
                    HomeCardListDataBean.DataBean tempModel = top_qs.get(i);
                    topIndexStr.append(tempModel.getCode());
                    topIndexStr.append(",");
                }
            } else {
                topIndexStr.append(averageStr);
            }
            String topIndexStr2;
            if (topIndexStr.toString().equals(averageStr)){
                topIndexStr2 = topIndexStr.toString();
            } else {
                topIndexStr2 = topIndexStr.deleteCharAt(topIndexStr.length() - 1).toString();
            }
            //跟新选中的卡
            State.putString("USERCARDTYPESIDSTRKEY",cardTypeIDStr);
            State.putString("USERCARDTYPESNAMEENSTRKEY",cardTypeNameStr2);
            State.putString("USERCARDTYPESNAMESTRKEY",cardTypeNameStr3);

            // The fields are replaced too, so the page-change callback's bounds check and id
            // lookup match this new pager.
            cardTypesIds = new String[cardTypeIDArray.size()];
            cardTypeIDArray.toArray(cardTypesIds);
            cardTypesNameEn = new String[cardTypeNameArray.size()];
            cardTypeNameArray.toArray(cardTypesNameEn);

            // This adapter and the tab adapter below read the local lists captured here, not the
            // fields.
            viewPager.setAdapter(new FragmentStateAdapter(this) {
                @Override
                public Fragment createFragment(int position) {
                    return HomeCardList.newInstance(cardTypeIDArray.get(position) + "_" + cardTypeNameArray.get(position));
                }

                @Override
                public int getItemCount() {
                    return cardTypeNameArray.size();
                }
            });
            CommonNavigator commonNavigator = new CommonNavigator(mContext);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return cardTypeNameArray.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                    simplePagerTitleView.setText(cardTypeNameArray.get(index));
                    simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    simplePagerTitleView.setTextSize(16);
                    simplePagerTitleView.setNormalColor(getResources().getColor(R.color.kTBV2BlackColor));
                    simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.kTBMainColor));
                    simplePagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                    return simplePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setLineHeight(UIUtils.dp2px(mContext,5));
                    indicator.setLineWidth(UIUtils.dp2px(mContext, 20));
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setColors(mContext.getResources().getColor(R.color.kTBMainColor,null));
                    indicator.setRoundRadius(UIUtils.dp2px(mContext, 2.5f));

                    return indicator;
                }
            });
            magicIndicator.setNavigator(commonNavigator);

            // The pending key is cleared only after typeName is found and selected, the same rule
            // as in menuConfigRefresh.
            for (int i = 0; i < cardTypeNameArray.size(); i++) {
                if (typeName.equals(cardTypeNameArray.get(i))){
                    viewPager.setCurrentItem(i);
                    State.removeData("HomeMenuSelectCardTypeName");
                    break;
                }
            }
            //请求接口保存最新修改结果
            String typeStr = cardTypeIDStr.replace(",","||");
            // The server value joins codes with "||". When pinned codes exist, they follow a
            // "||**||" separator and are also saved; otherwise the saved pinned string is blanked.
            // Example: codes "C,A,D" pinned "C" become "C||A||D||**||C".
            if (!topIndexStr2.equals(averageStr)) {
                State.putString("USERTOPCARDTYPESIDSTRKEY",topIndexStr2);
                typeStr = typeStr + "||**||"+topIndexStr2;
            } else {
                State.putString("USERTOPCARDTYPESIDSTRKEY","");
            }

            String visitorID = State.getString("VISITORID");
            Map<String, String> params = new ConcurrentSkipListMap<String, String>();
            params.put("visitorId",visitorID);

            params.put("defaultGiftcardType",typeStr);
            // Posted without a callback, so State and the UI are already updated whether or not
            // the server accepts it.
            API.post(805101, params);

        }
    }

    /**
     * 二级菜单请求接口
     * @param typeID  礼品卡id
     */
    private void  reloadSubMagicIndicatorWithCardType(String typeID){

        // A second call while one is running is dropped here. The page callback parks its id in
        // pendingSubMenuTypeId instead.
        if (isReloadingSubMenu){
            return;
        }
        isReloadingSubMenu = true;


        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("giftcardBuy","1");
        params.put("giftcardType",typeID);
        API.post(806513, params, new API.WhenDone() {
            @Override
            public void onSuccess(String results) {
                ErrorDataBean dataBean = JSON.parseObject(results, ErrorDataBean.class);
                if (dataBean.valid()) {
                    MoneyUnitListDataBean destModel = JSON.parseObject(results, MoneyUnitListDataBean.class);
                    List<MoneyUnitListDataBean.DataBean> tempList = destModel.getData();
                    List<String> currencyList = new ArrayList<>();
                    for (int i = 0; i < tempList.size(); i++) {
                        MoneyUnitListDataBean.DataBean tempModel = tempList.get(i);
                        currencyList.add(tempModel.getCurrency());
                    }
                    //二级菜单数据
                    CommonNavigator commonNavigator = new CommonNavigator(mContext);
                    commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                        @Override
                        public int getCount() {
                            return currencyList.size();
                        }

                        @Override
                        public IPagerTitleView getTitleView(Context context, int index) {
                            SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                            simplePagerTitleView.setText(currencyList.get(index));
                            simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            simplePagerTitleView.setTextSize(12);
                            simplePagerTitleView.setNormalColor(getResources().getColor(R.color.kTBMinGrayColor, null));
                            simplePagerTitleView.setSelectedColor(
                                    getResources().getColor(R.color.kTBMainColor, null));
                            simplePagerTitleView.setOnClickListener(v -> {
                                subMagicIndicator.onPageSelected(index);
                                State.putString(typeID,currencyList.get(index));

                                EventBus.getDefault().post(MessageWrap.getInstance(typeID));
                            });
                            return simplePagerTitleView;
                        }

                        @Override
                        public IPagerIndicator getIndicator(Context context) {
                            // Returning null leaves the sub-menu strip without an underline
                            // indicator.
                            return null;
                        }
                    });
                    subMagicIndicator.setNavigator(commonNavigator);
                    // The strip highlights the tab whose currency equals the one last stored under
                    // this type id. With no stored value or no match, no tab is selected here.
                    if (currencyList.size() > 0){
                        for (int i = 0; i < currencyList.size(); i++) {
                            if (currencyList.get(i).equals(State.getString(typeID))){
                                subMagicIndicator.onPageSelected(i);
                                break;
                            }
                        }
                    }
                    // Every outcome (success, invalid answer, network error) calls
                    // finishSubMenuReload. Without it the flag would stay set, and later page
                    // changes would only be parked.
                    finishSubMenuReload();
                } else {
                    finishSubMenuReload();
                    if (dataBean.getErrorInfo()!=null&& dataBean.getErrorInfo().length()>0) {
                        cc.toast.error(dataBean.getErrorInfo());
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                finishSubMenuReload();
            }
        });
    }

    /**
     * Clears the flag, then replays the latest parked id. For example, if pages 1, 2 and 3 are
     * chosen while page 0's request runs, only page 3 is requested afterwards.
     */
    private void finishSubMenuReload(){
        isReloadingSubMenu = false;
        if (pendingSubMenuTypeId != null){
            String typeID = pendingSubMenuTypeId;
            pendingSubMenuTypeId = null;
            reloadSubMagicIndicatorWithCardType(typeID);
        }
    }

    //首页 banner 请求接口及设置effect
    private void loadBannerData(){
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("location","android_index");

        // This callback parses the response directly, without the valid() check the other loads
        // use.
        API.post(630511, params, results -> {
            firstBannerDataBean = JSON.parseObject(results, HomeBannerDataBean.class);
            ImageNetAdapter bannerAdp = new ImageNetAdapter(new HomeBannerDataBean().getData(), mContext);
            firstBanner.setAdapter(bannerAdp);
            firstBanner.setDatas(firstBannerDataBean.getData());
            firstBanner.setBannerGalleryEffect(10,10);
            // Each call adds another page listener to the same carousel, since earlier ones are
            // not removed.
            firstBanner.addOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    if (firstBannerDataBean != null){
                        if (firstBannerDataBean.getData() != null){
                            if (firstBannerDataBean.getData().size() > 0){
                                HomeBannerDataBean.DataBean dataBean = firstBannerDataBean.getData().get(i);
                                //首页广告曝光打点
                                Bundle params = new Bundle();
                                params.putString("banner_id",dataBean.getCode());
                                params.putString("banner_name",dataBean.getEnName());
                                FirebaseAnalytics.getInstance(Objects.requireNonNull(mContext)).logEvent("exposure_home_banner", params);
                            }
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            // position indexes firstBannerDataBean's data, the same list passed to setDatas.
            firstBanner.setOnBannerListener((data, position) -> {
                if (firstBannerDataBean == null){
                    return;
                }
                if (firstBannerDataBean.getData() == null){
                    return;
                }
                HomeBannerDataBean.DataBean dataBean = firstBannerDataBean.getData().get(position);
                if (dataBean != null) {
                    //首页广告点击事件打点
                    Bundle bundle = new Bundle();
                    bundle.putString("banner_id",dataBean.getCode());
                    bundle.putString("banner_name",dataBean.getEnName());
                    FirebaseAnalytics.getInstance(Objects.requireNonNull(mContext)).logEvent("click_home_banner", bundle);
                }
                // Action "0" routes by the url string as a native screen name, "1" opens the url
                // as an H5 base with the user path, and "2" passes it to ACTION_VIEW.
                String actionStr = dataBean.getAction();
                if ("0".equals(actionStr)) {
                    String urlStr = dataBean.getUrl();
                    if ("Roulette".equals(urlStr)){
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        WebViewActivity.Companion.setLogic(WebViewActivity.Logic.Roulette);
                        startActivity(intent);
                    } else if ("Flash_Offers".equals(urlStr)){
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        WebViewActivity.Companion.setLogic(WebViewActivity.Logic.FlashOffer);
                        startActivity(intent);
                    }else if ("Wallet".equals(urlStr)){
                        if (!User.getSigned()) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            LoginActivity.fromStr = 5;
                            startActivityForResult(intent,5);
                        } else {
                            String userID = State.getString("USERIDKEY");
                            Map<String, String> params2 = new ConcurrentSkipListMap<String, String>();
                            params2.put("userId", userID);
                            API.post(802302, params2, new API.WhenDone() {
                                @Override
                                public void onSuccess(String results) {
                                    ErrorDataBean resultDataBean = JSON.parseObject(results, ErrorDataBean.class);
                                    if (resultDataBean.valid()) {

                                        List<WalletRootListDataBean.DataBean> list = JSON.parseObject(results, WalletRootListDataBean.class).getData();
                                        WalletRootListDataBean.DataBean model = list.get(0);
                                        for (int i = 0; i < list.size(); i++) {
                                            WalletRootListDataBean.DataBean tempModel = list.get(i);
                                            if (tempModel.getCurrency().equals("Points")){
                                                model = tempModel;
                                                break;
                                            }
                                        }
                                        Intent intent = new Intent(mContext, WalletDetailActivity.class);
                                        WalletDetailActivity.walletDataModel = model;
                                        startActivity(intent);
                                    } else {
                                        if (resultDataBean.getErrorInfo()!=null&& resultDataBean.getErrorInfo().length()>0) {
                                            cc.toast.error(resultDataBean.getErrorInfo());
                                        }
                                    }
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    cc.toast.errorNetworking();
                                }
                            });
                        }
                    }else if ("OTC_OfferList".equals(urlStr)){
                        startActivity(new Intent(mContext, SellOtcDetailActivity.class));
                    }else if ("Bonus Coupon".equals(urlStr)){
                        if (!User.getSigned()) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            LoginActivity.fromStr = 5;
                            startActivityForResult(intent,5);
                        } else {
                            startActivity(FlutterManager.get(FlutterManager.Scene.couponList));
                        }

                    }else if ("ReferralDetail".equals(urlStr)){
                        startActivity(new Intent(mContext, WebViewActivity.class));
                    }else if ("CharityMapActivity".equals(urlStr)){
                        startActivity(new Intent(mContext, CharityMapActivity.class));
                    }else if ("DailyRateActivity".equals(urlStr)){
                        if (!User.getSigned()) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            LoginActivity.fromStr = 5;
                            startActivityForResult(intent,5);
                        } else {
                            startActivity(new Intent(mContext, DailyPriceActivity.class));
                        }

                    }else if ("DailyRewardActivity".equals(urlStr)){
                        if (!User.getSigned()) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            LoginActivity.fromStr = 5;
                            startActivityForResult(intent,5);
                        } else {
                            startActivity(new Intent(mContext, DailyAttendanceActivity.class));
                        }

                    }

                } else if ("1".equals(actionStr)){
                    String token = State.getString("USERTOKENKEY");
                    Intent intent = new Intent(mContext, LoadH5AndFileActivity.class);
                    LoadH5AndFileActivity.titleStr = dataBean.getEnName();

                    if (!User.getSigned()) {
                        LoadH5AndFileActivity.webUrlStr = dataBean.getUrl()+"en/tbay/tbay";
                    } else {
                        LoadH5AndFileActivity.webUrlStr = dataBean.getUrl()+"en/"+(State.getString("USERIDKEY"))+"/"+token;
                    }
                    startActivity(intent);
                } else if ("2".equals(actionStr)){
                    try {
                        Uri webpage = Uri.parse(dataBean.getUrl());
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                        startActivity(myIntent);
                    } catch (Exception e) {
                        LogUtil.d(e.getMessage());
                    }

                }

            });

        });

    }
    
    /**
     * Keeps the "data" array for flashOfferStarted, then shows the flash-offer view page in the
     * embedded WebView and resyncs which of the WebView and the promotion carousel is visible.
     */
    public void loadFlashOfferData(){

        API.post(808727, null, (results) -> {

            JSONObject lResultObject = JSON.parseObject(results);

            flashOffers = lResultObject.getJSONArray("data");
            String url = WebViewActivity.Companion.getURL(WebViewActivity.Logic.FlashOfferView);
            // Reloads when the WebView is already on this URL, so the page fetches fresh offers;
            // otherwise it loads the URL.
            if (url.equals(webView.getUrl())) {
                webView.reload();
            } else {
                webView.loadUrl(url);
            }
            syncVisibility();
        });

    }

    /**
     * True only for a non-null, non-empty offers array. A response without "data" counts as no
     * running offer.
     */
    private Boolean flashOfferStarted(){
        if (flashOffers == null) return false;
        return !flashOffers.isEmpty();
    }

    /**
     * Shows at most one of the promotion carousel and the flash-offer WebView. Signed-out users
     * never see the WebView. Signed-in users see the carousel when it has items and no offer runs,
     * or when it holds the "newUser" item; otherwise a running offer wins. For example, signed in
     * with [Referral, cashBack] and offers running shows the WebView.
     */
    private void syncVisibility() {
        Boolean isEmpty = secondBannerDataList.isEmpty();
        Boolean isSigned = User.getSigned();
        if(!flashOfferStarted() && isEmpty){
            secondBanner.setVisibility(View.GONE);
            webViewContainer.setVisibility(View.GONE);
            return;
        }
        // For signed-out users any promotion item shows the carousel, and with no items both stay
        // hidden, even when offers are running.
        if(!isSigned && !isEmpty){
            // unsigned（secondBanner has value）
            webViewContainer.setVisibility(View.GONE);
            secondBanner.setVisibility(View.VISIBLE);
            return;
        }
        if(!isSigned && isEmpty){
            //  un_signed（secondBanner no value）
            webViewContainer.setVisibility(View.GONE);
            secondBanner.setVisibility(View.GONE);
            return;
        }
        if(isSigned && isEmpty && flashOfferStarted()){
            webViewContainer.setVisibility(View.VISIBLE);
            secondBanner.setVisibility(View.GONE);
            return;
        }
        if(isSigned && !isEmpty && !flashOfferStarted()){
            webViewContainer.setVisibility(View.GONE);
            secondBanner.setVisibility(View.VISIBLE);
            return;
        }
        //验证是否为新用户
        Boolean isNewUerAvailable = false;
        // Scans for the item tagged "newUser" by menuConfigRefresh. For a signed-in user it takes
        // priority over a running flash offer.
        for (UserRewardsDataBean.DataBean item : secondBannerDataList) {
            if ("newUser" == item.getActiveType()){
                isNewUerAvailable = true;
                break;
            }
        }
        if(isSigned && isNewUerAvailable){
            secondBanner.setVisibility(View.VISIBLE);
            webViewContainer.setVisibility(View.GONE);
            return;
        }
        if(flashOfferStarted()){
            webViewContainer.setVisibility(View.VISIBLE);
            secondBanner.setVisibility(View.GONE);
            return;
        }
        webViewContainer.setVisibility(View.GONE);
        secondBanner.setVisibility(View.GONE);

    }

    /**
     * POSTING delivers on the poster's thread. The three messages handled here touch views, so
     * they need to be posted from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGetMessage(MessageWrap o){
        if (o.message.equals("homeFragmentViewNeedReload")){
            //2.刷新回馈活动
            loadCashBackHomeImage();
            toGetVIPMessage();
            loadNavData(true);

            String uniqueKey = DeviceIdUtil.getDeviceId(mContext);
            Map<String, String> params = new ConcurrentSkipListMap<String, String>();
            params.put("uniqueKey",uniqueKey);
            params.put("location","0");
            String item = State.getString("HOMECOLDLAUNCHKEY");
            if (item != null && item.length() > 0){
                params.put("withEvent",item);
            } else {
                params.put("withEvent","Normal");
            }

            // Refreshes the popup queue data like getAlertData, but does not reset alertViewIndex
            // or open a popup. The index only applies to the new list through later results or
            // onHiddenChanged.
            API.post(808254, params, results -> {
                ErrorDataBean dataBean = JSON.parseObject(results, ErrorDataBean.class);
                if (!dataBean.valid()) {
                    return;
                }
                State.putString("HOMECOLDLAUNCHKEY","Normal");
                alertViewDataBean = JSON.parseObject(results, AlertViewDataBean.class);
                cc.log("✅ 更新首页弹窗数据");
                alertViewDataJSONObject = JSON.parseObject(results);

            });

        } else if (o.message.equals("HomeMenuSelectCardTypeNameIsChange")) {
            // Both messages rebuild the promotion list and card-type pager from the cached data
            // without refetching cash-back or referral.
            menuConfigRefresh();
        } else if (o.message.equals("login")){
            menuConfigRefresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (isHidden) {
            return;
        }
        Window window = getActivity().getWindow();
        //1.让状态栏与背景融为一体
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//修改颜色
        window.setStatusBarColor(mContext.getColor(R.color.kTBMainColor));//状态栏背景色

        // With popups present and the index still 0, nextAlertView opens entry 0 again, so entry 0
        // can be reopened each time the fragment is shown until a result moves the index past it.
        if (alertViewDataBean != null){
            if (alertViewDataBean.getData() != null && alertViewDataBean.getData().size() > 0){
                if (alertViewIndex == 0){
                    nextAlertView();
                }
            }
        }

        toGetVIPMessage();
    }

    //展示首页弹窗广告逻辑
    private void nextAlertView(){
        if (alertViewDataBean == null){
            return;
        }
        if (alertViewIndex >= alertViewDataBean.getData().size()){
            return;
        }

        AlertViewDataBean.DataBean alertViewModel = alertViewDataBean.getData().get(alertViewIndex);
        if (alertViewModel.getPic() == null){
            return;
        }
        //曝光打点
        if (alertViewModel.getTitle() != null) {
            //首页弹窗广告曝光打点
            Bundle params2 = new Bundle();
            params2.putString("poup_id",String.valueOf(alertViewModel.getId()));
            params2.putString("poup_name",alertViewModel.getTitle());
            FirebaseAnalytics.getInstance(Objects.requireNonNull(mContext)).logEvent("exposure_home_poup", params2);
        }
        //展示当前弹窗
        Intent intent = new Intent(mContext, ModalAd.class);
        ModalAd.imageUrl = alertViewModel.getPic();
        startActivityForResult(intent,278);
    }

    //根据登录状态配置头像等VIP相关
    private void toGetVIPMessage(){
        boolean lIsSigned = User.getSigned();
        if (!lIsSigned){
            //未登录状态下，icon 需要换成 logo 图标
            topLeftLogo.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the user block's space, so switching with the logo
            // does not shift the header layout.
            userMsgView.setVisibility(View.INVISIBLE);
        } else {
            topLeftLogo.setVisibility(View.INVISIBLE);
            userMsgView.setVisibility(View.VISIBLE);
            //已登录状态逻辑
            //查询用户 等级
            String userID = State.getString("USERIDKEY");
            Map<String, String> params3 = new ConcurrentSkipListMap<String, String>();
            params3.put("userId", userID);
            // Also stores the VIP name under "MyVipName" in State. On an invalid answer only the
            // error text is handled, and the header keeps its previous values.
            API.post(805121, params3, new API.WhenDone() {
                @Override
                public void onSuccess(String results) {
                    ErrorDataBean resultDataBean = JSON.parseObject(results, ErrorDataBean.class);
                    if (resultDataBean.valid()) {
                        UserinfoDataBean data = JSON.parseObject(results, UserinfoDataBean.class);
                        State.putString("MyVipName",data.getData().getVipName());
                        String urlStr3 = "https://img.cardshop.example/img/" + data.getData().getPhoto();
                        Glide.with(userIconView).load(urlStr3).placeholder(R.drawable.user_normal_icon50).
                                fallback(R.drawable.user_normal_icon50).into(userIconView);

                        //VIP
                        if (data.getData().getGrade() == 0){
                            // Grades 0–4 map to their own icon, and any other grade, including
                            // values above 4, shows the grade 4 icon.
                            vipIconView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.v2_vip_icon0, null));
                        } else if (data.getData().getGrade() == 1){
                            vipIconView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.v2_vip_icon1, null));
                        }else if (data.getData().getGrade() == 2){
                            vipIconView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.v2_vip_icon2, null));
                        }else if (data.getData().getGrade() == 3){
                            vipIconView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.v2_vip_icon3, null));
                        }else if (data.getData().getGrade() == 4){
                            vipIconView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.v2_vip_icon4, null));
                        } else {
                            vipIconView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.v2_vip_icon4, null));
                        }

                        //VIP昵称
                        userNameText.setText(data.getData().getNickname());
                        vipTitleText.setText(data.getData().getVipName());

                        //alert弹窗【弹到首页的】
                        if (data.getData().getUpgradeStatus().equals("0")) {
                            // Opened each time this method gets upgrade status "0": from initView,
                            // onHiddenChanged and the reload message.
                            Intent intent = new Intent(mContext, VipLevelUpActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        if (resultDataBean.getErrorInfo()!=null&& resultDataBean.getErrorInfo().length()>0) {
                            cc.toast.error(resultDataBean.getErrorInfo());
                        }
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    cc.toast.errorNetworking();
                }
            });
        }
    }

}
