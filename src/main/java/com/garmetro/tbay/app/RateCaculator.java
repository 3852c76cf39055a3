/*
 * Rate-calculator screen: the user picks a gift card category and then a sub-category, types an
 * amount, and sees the points it would earn and their rough value in the user's default currency.
 * Picking a sub-category starts asynchronous requests for coin redemption pairs, user info, card
 * detail and coupons. Each reply stores a bean in a field. Coupon replies and dialog results lead
 * into renderCoupons, which picks one of four reload methods by whether a coupon and a coin pair
 * apply. Each reload method writes the point labels and then calls getMoneyNumberData to turn the
 * shown points into money. Choices reach the price-detail dialog and the sell page through intent
 * extras and through static fields that are set just before those screens start.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.garmetro.tbay.R;
import com.garmetro.tbay.User;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.adapter.CalculatorRateHeaderAdapter;
import com.garmetro.tbay.home.bean.AddPriceListDataBean;
import com.garmetro.tbay.home.bean.CurrencyToCoinDataBean;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.MoneyUnitListDataBean;
import com.garmetro.tbay.home.bean.SellCardCoinsDetailDataBean;
import com.garmetro.tbay.home.bean.SellCardDetailDataBean;
import com.garmetro.tbay.home.bean.UserinfoDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.CommonUtils;
import com.garmetro.tbay.utils.LogUtil;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The activity is its own TextWatcher for the amount field; only afterTextChanged does any work.
 */
public class RateCaculator  extends AppCompatPage implements TextWatcher {

    /**
     * Result codes that the price-detail dialog (request code 3) returns: 101 when a coupon row
     * was chosen and 102 when a coin pair row was chosen. onActivityResult tells the two apart by
     * these values.
     */
    static final int RESUL_SELECT_COUPON_CODE = 101;
    static final int RESUL_SELECT_COINS_CODE = 102;

    private RelativeLayout selectCategoryBg;
    private RelativeLayout selectSubCategoryBg;

    private ImageView categoryIcon;
    private TextView categoryLabel;
    private TextView categoryTip;
    private TextView categoryError;

    private TextView subCategoryLabel;
    private TextView subCategoryTip;
    private TextView subCategoryError;

    private EditText amountEditText;
    private TextView errorInfoText;

    private TextView pointsLabel;
    private TextView moneyNumberLabel;

    private TextView sellNowLabel;

    /**
     * Sub-category code from the second picker. handlSellClick requires it, and the card-detail
     * request sends it as its code parameter.
     */
    private String selectCode;
    /**
     * Category id from the first picker, passed to the sub-category picker so that it can list
     * that category's entries.
     */
    private String selectCardId;
    /**
     * Name of the chosen category, handed to the category picker through a static field so that it
     * can mark the current choice.
     */
    private String selectedCategoryName;

    /**
     * Two alternative breakdown panels. addPriceTopView has three columns and is shown only when
     * both a coupon and coins apply. v2AddPriceTopView has two columns and is shown when exactly
     * one of them applies.
     */
    private View addPriceTopView;
    private View v2AddPriceTopView;

    /**
     * Columns of the three-column panel: left holds the base points and member premium, mid holds
     * the coupon, and right holds the coin pair.
     */
    private TextView leftLabel1;
    private TextView leftSubLabel1;
    private TextView midLabel1;
    private TextView midSubLabel1;
    private TextView rightLabel1;
    private TextView rightSubLabel1;

    /**
     * Columns of the two-column panel: left holds the base points and member premium, and right
     * holds whichever of coupon or coin pair is active.
     */
    private TextView v2LeftLabel1;
    private TextView v2LeftSubLabel1;
    private TextView v2RightLabel1;
    private TextView v2RightSubLabel1;

    /**
     * Server replies kept for later use. Each stays null until its request succeeds, and the
     * reload and request methods test most of them before reading.
     */
    private UserinfoDataBean userinfoDataBean;
    private SellCardDetailDataBean detailDataBean;
    private SellCardCoinsDetailDataBean sellCardCoinsDetailDataBean;
    private AddPriceListDataBean addPriceListDataBean;

    /**
     * Currency symbol for the money label. While it is empty, getMoneyNumberData asks the server
     * for it; once a lookup finds it, later calls reuse it.
     */
    private String nowSymbol = "";

    /**
     * Position of the chosen coupon in addPriceListDataBean's list, or
     * PageSellCard.CouponNotUseIndex when the user turned coupons off. It is passed on to both the
     * dialog and the sell page.
     */
    private int selectedCouponIndex = 0;

    /**
     * Points-to-money rate. The value 0 means it has not been fetched, so getMoneyNumberData
     * requests it until a valid reply arrives and reuses it afterwards.
     */
    private double midRate = 0f;

    /**
     * Texts for the price-detail dialog, filled by reloadHeaderViewWithData from the card detail.
     */
    private String midRateStr;
    private String moreRateStr;
    private String vipNameStr;

    private String cardName;

    /**
     * memberRate, memberExtraPoints, couponUsePoints and totolUsePoints are breakdown values sent
     * to the price-detail dialog as extras. The reload methods write them, and each keeps its last
     * value until one of those methods writes it again.
     */
    private String memberRate;

    private String memberExtraPoints;

    private String couponUsePoints;

    private String totolUsePoints;

    /**
     * Coupon applied to the calculation, or null when none applies. renderCoupons branches on it.
     */
    private AddPriceListDataBean.DataBean.ListBean selectedCoupon;

    /**
     * Coins count of the pair the user picked in the dialog, as text. It is null when the user
     * chose not to use coins or has not picked a pair.
     */
    private String nowUseCoinsNumber;

    private String maxCoinsNumber;

    /**
     * Pair chosen automatically by getCoinsDataBean: the one with the largest coins count that is
     * strictly below the coin balance.
     */
    private SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean maxCoinBean;

    /**
     * Set to true once the user picks a pair in the dialog. After that the reload methods use the
     * pair at addCoinsLastChooseIndex instead of maxCoinBean. Nothing in this class sets it back
     * to false.
     */
    private boolean isCoinsSceleted;

    /**
     * Position of the coin pair in the redeem-pairs list. It is -1 until getCoinsDataBean or the
     * dialog sets it, and PageSellCard.CouponNotUseIndex when coins are turned off.
     */
    private int addCoinsLastChooseIndex = -1;

    /**
     * Routes results by request code: 1 is the category picker, 2 is the sub-category picker, and
     * 3 is the price-detail dialog, whose result code separates a coupon choice from a coin
     * choice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            updateCategory(data);
        }

        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            updateSubCategory(data);
        }

        if (requestCode == 3 && resultCode == RESUL_SELECT_COUPON_CODE && data != null) {
            // A missing position extra reaches onCouponPanelDismissed as null, which it treats as
            // index 0.
            String posi = data.getStringExtra("position");
            onCouponPanelDismissed(posi);
        }

        if (requestCode == 3 && resultCode == RESUL_SELECT_COINS_CODE && data != null) {

            // Position of the picked coin pair; with no extra it defaults to 0, the first pair.
            String posi  = data.getStringExtra("position");
            int posiI = 0;
            if (posi != null){
                posiI = Integer.parseInt(posi);
            }
            // Turning coins off clears both the picked count and the automatic pair, so that
            // renderCoupons treats coins as absent.
            if (posiI == PageSellCard.CouponNotUseIndex) {

                addCoinsLastChooseIndex = PageSellCard.CouponNotUseIndex;
                nowUseCoinsNumber = null;
                maxCoinBean = null;
                renderCoupons(amountEditText.getText().toString());

            } else {

                // The position is looked up in sellCardCoinsDetailDataBean, the same bean that was
                // given to the dialog before it opened.
                SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean bean1 =  sellCardCoinsDetailDataBean.getData().getRedeemPairs().get(posiI);
                addCoinsLastChooseIndex = posiI;

                nowUseCoinsNumber = bean1.getCoinsCount() + "";
                // Marks the choice as made by the user, so that the reload methods prefer this
                // index over maxCoinBean.
                isCoinsSceleted = true;
                renderCoupons(amountEditText.getText().toString());
            }
        }

    }

    /**
     * findViews must run before addClickListener, because the listeners attach to the views that
     * findViews looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonConfiguration();
        setContentView(R.layout.rate_calculator);
        findViews();
        addClickListener();
    }

    /**
     * The screen is a RecyclerView whose adapter starts with an empty list. All inputs and labels
     * live in the inflated header view, so they are looked up on rateHeadView; only the sell
     * button belongs to the activity layout.
     */
    private void findViews() {
        RecyclerView rate_calculator = findViewById(R.id.recycler_view);
        rate_calculator.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        
        CalculatorRateHeaderAdapter rateAdapter = new CalculatorRateHeaderAdapter(new ArrayList<>());
        rate_calculator.setAdapter(rateAdapter);
        
        
        // Inflating with the RecyclerView as parent but attachToRoot false gives the header the
        // right layout params without adding it; the adapter places it.
        View rateHeadView = LayoutInflater.from(this).inflate(R.layout.rate_calculator_header, rate_calculator, false);
        rateAdapter.setHeaderView(rateHeadView);
        
        selectCategoryBg = rateHeadView.findViewById(R.id.select_category_bg);
        selectSubCategoryBg = rateHeadView.findViewById(R.id.select_sub_category_bg);
        categoryIcon = rateHeadView.findViewById(R.id.select_category_icon);
        categoryLabel = rateHeadView.findViewById(R.id.select_label);
        categoryTip = rateHeadView.findViewById(R.id.select_label_tip);
        categoryError = rateHeadView.findViewById(R.id.tip_category_error);
        subCategoryLabel = rateHeadView.findViewById(R.id.sub_category_label);
        subCategoryTip = rateHeadView.findViewById(R.id.select_sub_label_tip);
        subCategoryError = rateHeadView.findViewById(R.id.tip_sub_category_error);
        amountEditText = rateHeadView.findViewById(R.id.input_money_view);
        errorInfoText = rateHeadView.findViewById(R.id.tip_enter_error);
        pointsLabel = rateHeadView.findViewById(R.id.USDT_value_label);
        moneyNumberLabel = rateHeadView.findViewById(R.id.money_value_label);
        addPriceTopView = rateHeadView.findViewById(R.id.add_price_view);
        v2AddPriceTopView = rateHeadView.findViewById(R.id.add_price_view2);

        leftLabel1 = rateHeadView.findViewById(R.id.left_label1);
        leftSubLabel1 = rateHeadView.findViewById(R.id.left_label1_sub);
        midLabel1 = rateHeadView.findViewById(R.id.left_label2);
        midSubLabel1 = rateHeadView.findViewById(R.id.left_label2_sub);
        rightLabel1 = rateHeadView.findViewById(R.id.left_label3);
        rightSubLabel1 = rateHeadView.findViewById(R.id.left_label3_sub);

        v2LeftLabel1 = rateHeadView.findViewById(R.id.left_label11);
        v2LeftSubLabel1 = rateHeadView.findViewById(R.id.left_label11_sub);
        v2RightLabel1 = rateHeadView.findViewById(R.id.left_label22);
        v2RightSubLabel1 = rateHeadView.findViewById(R.id.left_label22_sub);

        sellNowLabel = findViewById(R.id.sell_now_label);
    }

    /**
     * Both breakdown panels open the same dialog with the same data. Strings go as extras, while
     * the beans and the current indices go through static fields of PriceAddDetailsDialog. The
     * dialog's answer comes back under request code 3.
     */
    private void addClickListener() {
        selectCategoryBg.setOnClickListener(view -> {
            Intent intent = new Intent(this, RateCategorySelectDialog.class);
            // The current category name is set in a static field just before the picker starts, so
            // the picker reads the latest choice.
            RateCategorySelectDialog.selectCategoryName = selectedCategoryName;
            startActivityForResult(intent, 1);
        });

        selectSubCategoryBg.setOnClickListener(view -> {
            Intent intent = new Intent(this, RateSubCategorySelectDialog.class);
            // The sub-category picker needs the category id. Before any category is chosen this
            // extra is null.
            intent.putExtra("selectCardId", selectCardId);
            startActivityForResult(intent, 2);
        });

        addPriceTopView.setOnClickListener(view -> {
            Intent intent = new Intent(getBaseContext(), PriceAddDetailsDialog.class);
            intent.putExtra("midRateStr", midRateStr);
            intent.putExtra("moreRateStr", moreRateStr);
            intent.putExtra("vipNameStr", vipNameStr);

            intent.putExtra("memberRate", memberRate);
            intent.putExtra("memberExtraPoints", memberExtraPoints);
            intent.putExtra("couponUsePoints", couponUsePoints);

            intent.putExtra("totolUsePoints", totolUsePoints);
            LogUtil.d("putExtraputExtraputExtra" +totolUsePoints);

            // Static assignment hands over the same bean objects held here, not copies carried in
            // the intent.
            PriceAddDetailsDialog.sellCardCoinsDetailDataBean = sellCardCoinsDetailDataBean;
            PriceAddDetailsDialog.addPriceListDataBean = addPriceListDataBean;

            // The current coin and coupon positions let the dialog open with the present choices
            // marked.
            PriceAddDetailsDialog.chooseCoinsIndex = addCoinsLastChooseIndex;
            PriceAddDetailsDialog.chooseCouponIndex = selectedCouponIndex;

            startActivityForResult(intent, 3);
        });

        v2AddPriceTopView.setOnClickListener(view -> {
            Intent intent = new Intent(getBaseContext(), PriceAddDetailsDialog.class);

            intent.putExtra("midRateStr", midRateStr);
            intent.putExtra("moreRateStr", moreRateStr);
            intent.putExtra("vipNameStr", vipNameStr);
            intent.putExtra("memberRate", memberRate);
            intent.putExtra("memberExtraPoints", memberExtraPoints);
            intent.putExtra("couponUsePoints", couponUsePoints);

            intent.putExtra("totolUsePoints", totolUsePoints);

            PriceAddDetailsDialog.sellCardCoinsDetailDataBean = sellCardCoinsDetailDataBean;
            PriceAddDetailsDialog.addPriceListDataBean = addPriceListDataBean;

            PriceAddDetailsDialog.chooseCoinsIndex = addCoinsLastChooseIndex;
            PriceAddDetailsDialog.chooseCouponIndex = selectedCouponIndex;

            startActivityForResult(intent, 3);


        });

        sellNowLabel.setOnClickListener(view -> {

            handlSellClick();
        });

        // Registering the watcher makes every edit of the amount run afterTextChanged.
        amountEditText.addTextChangedListener(this);

    }

    /**
     * Checks category, sub-category and amount in that order and stops at the first one missing,
     * showing only that error text. The amount's trade range is not checked here. On success it
     * copies the code, the amount and the coupon and coin choices into PageSellCard's static
     * fields before starting it.
     */
    private void handlSellClick() {

        if (TextUtils.isEmpty(selectCardId)) {
            categoryError.setVisibility(View.VISIBLE);
            return;
        }

        if (TextUtils.isEmpty(selectCode)) {
            subCategoryError.setVisibility(View.VISIBLE);
            return;
        }

        if (TextUtils.isEmpty(amountEditText.getText().toString())) {
            errorInfoText.setVisibility(View.VISIBLE);
            return;
        }

        Intent intent = new Intent(this, PageSellCard.class);

        PageSellCard.cardCode = selectCode;
        PageSellCard.amountStr = amountEditText.getText().toString();

        PageSellCard.rac_SelectCouponIndex = selectedCouponIndex;
        PageSellCard.rac_AddPriceListDataBean = addPriceListDataBean;

        PageSellCard.rac_SelectCoinsIndex = addCoinsLastChooseIndex;
        PageSellCard.rac_CoinsListDataBean = sellCardCoinsDetailDataBean;

        startActivity(intent);
    }

    private void commonConfiguration() {
        // Replaces the action bar with a custom view that holds a title and a back button. If the
        // activity has no action bar, only the status bar is set up.
        CommonUtils.setStatusBar(getWindow());
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_v2_layout);
            actionBar.setElevation(0); //to disable action bar's shadow

            TextView barTitle = actionBar.getCustomView().findViewById(R.id.bar_text);
            barTitle.setText("Rate Calculator");

            Button leftButton = actionBar.getCustomView().findViewById(R.id.bar_btn);
            // The back button closes the screen and plays R.anim.left_out as the exit animation,
            // with no enter animation.
            leftButton.setOnClickListener(view -> {
                finish();
                overridePendingTransition(0, R.anim.left_out);
            });
        }
    }

    /**
     * 触摸事件从Acitivity开始，将事件分发给Window；
     * 再从DecorView继续往下分发给ViewGroup；
     * 递归该过程最后才会到最底层的View。
     * 如果在这个过程中没其它造成拦截的情况出现，那么，这个过程没有任何限制。
     *
     * @param ev 事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard closes when a touch starts outside the
        // focused EditText. The event is still passed on afterwards, so the touched view reacts as
        // usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，
     * 因为当用户点击EditText时则不能隐藏
     *
     * @param v        EditText
     * @param event 事件
     * @return 默认为false
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Focus on anything that is not an EditText, including no focus at all, returns false. The
        // bounds come from the view's window position and size, and the strict comparisons count a
        // touch exactly on an edge as outside. Example: a field at left 40 with width 200 spans 40
        // to 240, so a touch at x 240 hides the keyboard.
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     *
     * @param token 窗口token
     */
    private void hideKeyboard(IBinder token) {
        // A null token means no view had focus, so there is no window to hide the keyboard from.
        if (token != null) {
            ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Applies the category picker's result: it hides the placeholder and the error, shows the name
     * and the icon, and stores the name and the id.
     */
    private void updateCategory(Intent data) {

        categoryError.setVisibility(View.GONE);
        categoryTip.setVisibility(View.GONE);

        categoryLabel.setVisibility(View.VISIBLE);
        categoryIcon.setVisibility(View.VISIBLE);

        selectedCategoryName = data.getStringExtra("card_name");
        // Joining with "" always yields a non-null String, so selectCardId is non-null from here
        // on.
        selectCardId = data.getStringExtra("card_id")+"";

        categoryLabel.setText(data.getStringExtra("card_name"));
        String imagePath = "https://img.giftcards.example/img/" + data.getStringExtra("card_icon");

        // Glide loads the icon asynchronously into the view; the path is a fixed base plus the
        // icon name from the result.
        Glide.with(categoryIcon).load(imagePath).into(categoryIcon);
    }

    /**
     * Applies the sub-category result and starts two independent request chains: one for the coin
     * pairs, and one for user info followed by card detail and coupons. Their replies may arrive
     * in either order.
     */
    private void updateSubCategory(Intent data) {

        selectCode = data.getStringExtra("code") +"";

        subCategoryError.setVisibility(View.GONE);
        subCategoryTip.setVisibility(View.GONE);
        subCategoryLabel.setVisibility(View.VISIBLE);

        subCategoryLabel.setText(data.getStringExtra("money"));

        getCoinsDataBean();

        // loadUserInfo returns at once for an empty code and does nothing unless a user is signed
        // in.
        loadUserInfo(selectCode);

    }

    /**
     * Chooses the panel and the reload method from two facts: whether a coupon is selected, and
     * whether coins are in play (nowUseCoinsNumber or maxCoinBean set). No coupon and no coins
     * shows no panel, exactly one of them shows the two-column panel, and both show the
     * three-column panel. An empty amount returns and leaves the labels as they are.
     */
    private void renderCoupons(String arg) {

        if (TextUtils.isEmpty(arg)) {

            return;
        }

        if (this.selectedCoupon == null){

            if (nowUseCoinsNumber == null && maxCoinBean == null) {

                addPriceTopView.setVisibility(View.INVISIBLE);
                v2AddPriceTopView.setVisibility(View.INVISIBLE);
                reloadUSDTNumberAndPriceNumber(arg);

            } else {

                addPriceTopView.setVisibility(View.INVISIBLE);
                v2AddPriceTopView.setVisibility(View.VISIBLE);
                reloadJustHasCoinsNumber(arg);

            }

        } else {

          if (nowUseCoinsNumber == null && maxCoinBean == null){

            addPriceTopView.setVisibility(View.INVISIBLE);
            v2AddPriceTopView.setVisibility(View.VISIBLE);
            reloadJustHasAndPriceNumber(arg);

          } else {

            addPriceTopView.setVisibility(View.VISIBLE);
            v2AddPriceTopView.setVisibility(View.INVISIBLE);
            reloadHasAddPriceAndCoinsNumber(arg);

          }
        }

    }

    //update usdt number and money number
    private void reloadUSDTNumberAndPriceNumber(String arg) {

        // Base case with no coupon and no coins. Points are the amount times the card's discount:
        // amount 50 with discount 0.8 gives 40 Points. Without card detail the points stay 0.
        double amount = 0;
        if (arg != null && arg.length() != 0) {

            amount = Double.parseDouble(arg);

        }

        double points = 0f;
        if (detailDataBean != null && detailDataBean.getData() != null) {

            points = amount * detailDataBean.getData().getDiscount();
        }

        //closure coins
        String USDTPoints = TBTools.getMyCoinStringFromDouble(points)  ;
        USDTPoints = USDTPoints + " Points";
        // The label text always starts with the number followed by a space. getMoneyNumberData
        // parses that first token back, so every reload method keeps the number first.
        pointsLabel.setText(USDTPoints);

        //get rate from api
        getMoneyNumberData();

    }

    private void reloadJustHasCoinsNumber(String arg) {

        // Two-column case with coins but no coupon. The member premium is the share of points that
        // the VIP rate added: with points 40 and rate 0.25, 40 - 40 / 1.25 = 8.
        double amount = 0;
        if (arg != null && arg.length() != 0) {
            amount = Double.parseDouble(arg);
        }

        double points = 0f;
        if (detailDataBean != null && detailDataBean.getData() != null) {
            points = amount * detailDataBean.getData().getDiscount();
        }

        String premiunPoints = "";
        premiunPoints = TBTools.getMyCoinStringFromDouble(points) ;

        v2LeftLabel1.setText(premiunPoints);

        String useStr;

        double extPoints = 0.0;
        if (userinfoDataBean != null) {

            extPoints = points - (points / (userinfoDataBean.getData().getVipPremiumRate() + 1));

            String localPremiunPoints = TBTools.getMyCoinStringFromDouble(extPoints) ;
            memberExtraPoints = localPremiunPoints;

            // The rate goes through Float.toString and BigDecimal so that the percentage prints
            // without trailing zeros: 0.25 × 100 gives 25.0, shown as +25%.
            String vipRateStr = new BigDecimal(Float.toString( userinfoDataBean.getData().getVipPremiumRate() * 100) ).stripTrailingZeros().toPlainString();

            String vipRateLabel = "+" + vipRateStr + "%";

            useStr = vipRateLabel + " member premium";

            v2LeftSubLabel1.setText(useStr);
            memberRate = vipRateStr + "%";
        }

        // A pair picked by the user, or no automatic pair at all, uses the entry at
        // addCoinsLastChooseIndex. Otherwise the automatic maxCoinBean is shown.
        if (maxCoinBean == null || this.isCoinsSceleted )  {

            if (sellCardCoinsDetailDataBean != null){

                SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean bean = sellCardCoinsDetailDataBean.getData().getRedeemPairs().get(addCoinsLastChooseIndex);

                String coinNumber = TBTools.getCoinStringFromDouble(bean.getPoints());

                v2RightLabel1.setText(coinNumber);
                v2RightLabel1.setTextColor(getResources().getColor(R.color.kTBDeepOrangeColor));
                v2RightSubLabel1.setText("Consumed " + bean.getCoinsCount() + " Coins");

                // The points are multiplied by 100000000 before the pair's points are added, so
                // the sum is on the pair's scale before getCoinStringFromDouble formats it.
                String USDTPoints = TBTools.getCoinStringFromDouble(points * 100000000 + bean.getPoints())  ;
                USDTPoints = USDTPoints + " Points";
                pointsLabel.setText(USDTPoints);

                // The dialog's total counts only the member premium plus the coins, not the base
                // points.
                totolUsePoints =  TBTools.getCoinStringFromDouble(extPoints * 100000000 + bean.getPoints()) ;

            }

        } else {

            v2RightLabel1.setText(TBTools.getCoinStringFromDouble(maxCoinBean.getPoints()));
            v2RightLabel1.setTextColor(getResources().getColor(R.color.kTBDeepOrangeColor));
            v2RightSubLabel1.setText("Consumed " + maxCoinBean.getCoinsCount() + " Coins");


            String USDTPoints = TBTools.getCoinStringFromDouble(points * 100000000 + maxCoinBean.getPoints())  ;
            USDTPoints = USDTPoints + " Points";
            pointsLabel.setText(USDTPoints);

            totolUsePoints =  TBTools.getCoinStringFromDouble(extPoints * 100000000 + maxCoinBean.getPoints()) ;

        }

        //get rate from api
        getMoneyNumberData();
    }

    /**
     * Two-column case with a coupon but no coins. A coupon of type "0" raises the points by its
     * rate, and any other type adds a fixed cash amount.
     */
    private void reloadJustHasAndPriceNumber(String arg) {

        double amount = 0;
        if (arg != null && arg.length() != 0) {

            amount = Double.parseDouble(arg);

        }

        double points = 0f;
        double exPoints = 0.0;

        if (detailDataBean != null && detailDataBean.getData() != null) {

           points = amount * detailDataBean.getData().getDiscount();

           // userinfoDataBean is read here too. The card-detail request that fills detailDataBean
           // is sent only after the user-info reply has set it.
           exPoints = points - (points / (userinfoDataBean.getData().getVipPremiumRate() + 1));
           String localPremiunPoints = TBTools.getMyCoinStringFromDouble(exPoints) ;
           memberExtraPoints = localPremiunPoints;

        }

        String premiunPoints = "";
        premiunPoints = TBTools.getMyCoinStringFromDouble(points) ;
        premiunPoints = premiunPoints + " Points";

        v2LeftLabel1.setText(premiunPoints);
        String useStr;

        if (userinfoDataBean != null) {

            String vipRateStr = new BigDecimal(Float.toString(userinfoDataBean.getData().getVipPremiumRate() * 100) ).stripTrailingZeros().toPlainString();

            String vipRateLabel = "+" + vipRateStr + "%";

            useStr = vipRateLabel + " member premium";



            v2LeftSubLabel1.setText(useStr);
            memberRate = vipRateStr + "%";

        }

        if (selectedCoupon != null) {

            //the rate of coupons
            if ("0".equals(selectedCoupon.type)) {

                // Rate coupon example: rate 0.05 on 40 points gives price 2, so the total label
                // reads 42 Points and the dialog total is the premium plus 2.
                double price = selectedCoupon.getRate() * points;
                useStr = TBTools.getMyCoinStringFromDouble(price);
                useStr = useStr + " Points";

                couponUsePoints = TBTools.getMyCoinStringFromDouble(price);
                v2RightLabel1.setText(useStr);
                v2RightLabel1.setTextColor(getResources().getColor(R.color.kTBDeepOrangeColor));
                useStr = "+" + TBTools.getRateStringFromDouble(selectedCoupon.getRate()) + "%";
                useStr = useStr + " rate-up coupon";
                v2RightSubLabel1.setText(useStr);

                String USDTPoints = TBTools.getMyCoinStringFromDouble(points + price)  ;
                USDTPoints = USDTPoints + " Points";
                pointsLabel.setText(USDTPoints);

                totolUsePoints = TBTools.getMyCoinStringFromDouble(exPoints + price);

            } else {

                //cash coupons

                double cashp = 1.0 * selectedCoupon.amount / 100000000;
                // The coupon amount is divided by 100000000 to get points: 250000000 becomes 2.5.
                useStr = cc.tools.withoutZero(String.valueOf(cashp));

                couponUsePoints = cc.tools.withoutZero(String.valueOf(cashp));

                useStr = useStr + " Points";
                v2RightLabel1.setText(useStr);
                useStr = "Bonus coupon";
                v2RightSubLabel1.setText(useStr);

                //total = premium + cashCoupon
                String USDTPoints = TBTools.getMyCoinStringFromDouble(points + cashp)  ;
                USDTPoints = USDTPoints + " Points";
                pointsLabel.setText(USDTPoints);

                // 目的是设置最后兑换的积分数 totolUsePoints
                totolUsePoints = TBTools.getMyCoinStringFromDouble(exPoints + cashp);

            }

        }

        //get rate from api.
        getMoneyNumberData();
    }

    private void reloadHasAddPriceAndCoinsNumber(String arg) {

        // Three-column case with both a coupon and coins. Base points and their member premium
        // fill the left column, the coupon the middle one, and the coin pair the right one. The
        // totals add the coupon and the pair to the points on the 100000000 scale.
        double amount = 0;
        if (arg != null && arg.length() != 0) {
            amount = Double.parseDouble(arg);
        }

        double points = 0f;
        if (detailDataBean != null && detailDataBean.getData() != null) {
            points = amount * detailDataBean.getData().getDiscount();
        }

        //Closure Coins
        String premiunPoints = "";
        premiunPoints = TBTools.getMyCoinStringFromDouble(points) ;

        leftLabel1.setText(premiunPoints);

        //Member premium
        String useStr;

        double extPoints = 0.0;

        if (userinfoDataBean != null) {

            // Same premium formula as in the two-column coin case: 40 points at rate 0.25 leave 8
            // as the member's extra points.
            extPoints = points - (points / (userinfoDataBean.getData().getVipPremiumRate() + 1));

            String localPremiunPoints = TBTools.getMyCoinStringFromDouble(extPoints) ;
            memberExtraPoints = localPremiunPoints;

            String vipRateStr = new BigDecimal(Float.toString( userinfoDataBean.getData().getVipPremiumRate() * 100) ).stripTrailingZeros().toPlainString();

            String vipRateLabel = "+" + vipRateStr + "%";

            useStr = vipRateLabel + " member premium";

            leftSubLabel1.setText(useStr);
            memberRate = vipRateStr + "%";
        }

        if (selectedCoupon != null) {

            if ("0".equals(selectedCoupon.type)){

                double price = selectedCoupon.getRate() * points;
                useStr = TBTools.getMyCoinStringFromDouble(price);

                couponUsePoints = useStr;
                midLabel1.setText(useStr);
                midLabel1.setTextColor(getResources().getColor(R.color.kTBDeepOrangeColor));
                useStr = "+" + TBTools.getRateStringFromDouble(selectedCoupon.getRate()) + "%";
                useStr = useStr + " rate-up coupon";
                midSubLabel1.setText(useStr);

                // The automatic pair is used only while the user has not picked one.
                if (maxCoinBean != null && !this.isCoinsSceleted){

                    rightLabel1.setText(TBTools.getCoinStringFromDouble(maxCoinBean.getPoints()));
                    rightLabel1.setTextColor(getResources().getColor(R.color.kTBGreenColor));
                    rightSubLabel1.setText("Consumed " + maxCoinBean.getCoinsCount() + " Coins");

                    // Example: points 40, coupon price 2 and pair points P give 42 × 100000000 + P
                    // before formatting.
                    String USDTPoints = TBTools.getCoinStringFromDouble(points * 100000000 + price * 100000000 + maxCoinBean.getPoints())  ;
                    USDTPoints = USDTPoints + " Points";
                    pointsLabel.setText(USDTPoints);

                    getMoneyNumberData();
                    totolUsePoints = TBTools.getCoinStringFromDouble(extPoints * 100000000 + price * 100000000 + maxCoinBean.getPoints());

                }

                // When coin data is loaded, this block runs after the one above, and its labels
                // and totals are the ones left on screen.
                if (sellCardCoinsDetailDataBean != null){

                    SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean bean = sellCardCoinsDetailDataBean.getData().getRedeemPairs().get(addCoinsLastChooseIndex);


                    String coinNumber = TBTools.getCoinStringFromDouble(bean.getPoints());

                    rightLabel1.setText(coinNumber);
                    rightLabel1.setTextColor(getResources().getColor(R.color.kTBGreenColor));
                    rightSubLabel1.setText("Consumed " + bean.getCoinsCount() + " Coins");


                    String USDTPoints = TBTools.getCoinStringFromDouble(points * 100000000 + price * 100000000 + bean.getPoints())  ;
                    USDTPoints = USDTPoints + " Points";
                    pointsLabel.setText(USDTPoints);

                    totolUsePoints = TBTools.getCoinStringFromDouble(extPoints * 100000000 + price * 100000000 + bean.getPoints());

                }

            } else {

                // Same cash conversion as in the two-column coupon case.
                double cashp = 1.0 * selectedCoupon.amount / 100000000;
                useStr = cc.tools.withoutZero(String.valueOf(cashp));

                couponUsePoints = useStr;

                useStr = useStr + " Points";
                midLabel1.setText(useStr);
                midLabel1.setTextColor(getResources().getColor(R.color.kTBDeepOrangeColor));

                useStr = "+ " + cashp + " Points";
                useStr = "Bonus coupon";
                midSubLabel1.setText(useStr);

                if (maxCoinBean != null && !this.isCoinsSceleted){

                    rightLabel1.setText(TBTools.getCoinStringFromDouble(maxCoinBean.getPoints()));
                    rightLabel1.setTextColor(getResources().getColor(R.color.kTBGreenColor));
                    rightSubLabel1.setText("Consumed " + maxCoinBean.getCoinsCount() + " Coins");

                    // Cash points are added to the base points before scaling, whereas the rate
                    // coupon's price is scaled on its own; both give the same scaled sum.
                    String USDTPoints = TBTools.getCoinStringFromDouble((points + cashp) * 100000000 + maxCoinBean.getPoints())  ;
                    USDTPoints = USDTPoints + " Points";
                    pointsLabel.setText(USDTPoints);

                    totolUsePoints = TBTools.getCoinStringFromDouble((extPoints + cashp) * 100000000 + maxCoinBean.getPoints()) ;

                }

                if (sellCardCoinsDetailDataBean != null){

                    SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean bean = sellCardCoinsDetailDataBean.getData().getRedeemPairs().get(addCoinsLastChooseIndex);
                    rightLabel1.setText(TBTools.getCoinStringFromDouble(bean.getPoints()));
                    rightLabel1.setTextColor(getResources().getColor(R.color.kTBGreenColor));
                    rightSubLabel1.setText("Consumed " + bean.getCoinsCount() + " Coins");

                    String USDTPoints = TBTools.getCoinStringFromDouble((points + cashp) * 100000000 + bean.getPoints())  ;
                    USDTPoints = USDTPoints + " Points";
                    pointsLabel.setText(USDTPoints);

                    totolUsePoints = TBTools.getCoinStringFromDouble((extPoints + cashp) * 100000000 + bean.getPoints())  ;

                }

            }
        }

        getMoneyNumberData();

    }


    private void onCouponPanelDismissed(String posi) {

        // Applies a coupon choice from the dialog. A row whose canUse is not 1 clears the coupon
        // but leaves selectedCouponIndex at its earlier value.
        int posiI = 0;
        if (posi != null){
            posiI = Integer.parseInt(posi);
        }
        if (posiI == PageSellCard.CouponNotUseIndex) {
            selectedCouponIndex = PageSellCard.CouponNotUseIndex;
            selectedCoupon = null;
        } else {
            AddPriceListDataBean.DataBean.ListBean bean = addPriceListDataBean.getData().getList().get(posiI);

            if (bean.getCanUse() == 1) {

                this.selectedCouponIndex = posiI;
                this.selectedCoupon = bean;

            } else {

                this.selectedCoupon = null;

            }

        }

        renderCoupons(amountEditText.getText().toString());

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Runs on every edit of the amount. For a signed-in user, a number that parses starts a
        // new coupon query sized to the points it earns, and that reply re-renders the breakdown.
        // The amount is then checked against the card's trade limits.
        String amount = editable.toString();

        // An empty field resets both labels and hides both panels. Before the symbol is known,
        // nowSymbol is empty, so only ≈ and 0 show.
        if (amount.length() == 0) {
            pointsLabel.setText("0 Points");
            moneyNumberLabel.setText("≈ " + nowSymbol + " 0");

            addPriceTopView.setVisibility(View.INVISIBLE);
            v2AddPriceTopView.setVisibility(View.INVISIBLE);

            return;

        }

        if (User.getSigned()){

            double amountD;
            // Text that is not a number, such as a lone ".", ends handling here, so the range
            // check below is skipped too.
            try {
                amountD = Double.parseDouble(amountEditText.getText().toString());
            } catch (NumberFormatException e) {
                cc.error(e);
                return;
            }

            double points = 0f;
            if (detailDataBean != null && detailDataBean.getData() != null) {
                points = amountD * detailDataBean.getData().getDiscount();
            }

            if (detailDataBean != null && detailDataBean.getData() != null
                    && detailDataBean.getData().getGiftcardType() != null
            ) {

                // A sorted map holds the request parameters, so they are kept in key order.
                Map<String, String> params = new ConcurrentSkipListMap<>();
                params.put("giftcardType", detailDataBean.getData().getGiftcardType());
                params.put("start", "1");
                params.put("expireAsc", "1");
                params.put("limit", "100");
                // orderAmount is the base points, so which coupons can be used depends on the
                // amount typed.
                params.put("orderAmount", TBTools.getParamCoinStringFromDouble(points));

                getCouponData(params);

            }

        }

        // Until the card detail with its trade currency arrives, no range message is shown.
        if (detailDataBean == null) {
            return;
        }

        if (detailDataBean.getData() == null) {
            return;
        }

        if ( detailDataBean.getData().getTradeCurrency() == null) {
            return;
        }

        try {

            double number = Double.parseDouble(amount);

            double minTrade = detailDataBean.getData().getMinTrade();
            double maxTrade = detailDataBean.getData().getMaxTrade();

            // The limits are inclusive: an amount equal to minTrade or maxTrade clears the
            // message.
            if (number < minTrade) {

                errorInfoText.setText("Amount should be more than " + detailDataBean.getData().getMinTrade() + " " + detailDataBean.getData().getTradeCurrency() );
                errorInfoText.setVisibility(View.VISIBLE);
            } else if (number > maxTrade) {
                errorInfoText.setText("Amount should be less than " + detailDataBean.getData().getMaxTrade() + " " + detailDataBean.getData().getTradeCurrency() );
                errorInfoText.setVisibility(View.VISIBLE);
            } else {
                errorInfoText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            cc.error(e);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private void loadInitData() {

        // Requests the coin pairs only when a user is signed in.
        if(User.getSigned()){
            getCoinsDataBean();
        }

    }

    /**
     * Loads the coin redemption pairs and the coin balance. It then picks as maxCoinBean the pair
     * with the largest coins count strictly below the balance and stores that pair's position in
     * addCoinsLastChooseIndex. Nothing is re-rendered here, so the pair appears the next time
     * renderCoupons runs.
     */
    private void getCoinsDataBean(){

        API.post(808956, null, new API.WhenDone() {
            @Override
            public void onSuccess(String json) {
                ErrorDataBean ed = JSON.parseObject(json, ErrorDataBean.class);
                // An invalid reply shows its error and keeps the earlier coin data.
                if (!ed.valid()) {
                    cc.toast.error(ed.getErrorInfo());
                    return;
                }

                sellCardCoinsDetailDataBean = JSON.parseObject(json, SellCardCoinsDetailDataBean.class);

                if (sellCardCoinsDetailDataBean == null) {

                    return;
                }

                if (sellCardCoinsDetailDataBean.getData() == null) {

                    return;
                }

                if (sellCardCoinsDetailDataBean.getData() != null &&
                        sellCardCoinsDetailDataBean.getData().getRedeemPairs() != null
                        && sellCardCoinsDetailDataBean.getData().getRedeemPairs().size() > 0
                ) {

                    // Example: counts 100, 500 and 1000 with a balance of 600 sort to 1000, 500,
                    // 100. The count 500 is the first below 600, so that pair is chosen.
                    List<SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean> tempBean = sellCardCoinsDetailDataBean.getData().getRedeemPairs();

                    int first = tempBean.get(0).getCoinsCount();

                    ArrayList <Integer> arrayList = new ArrayList<>();

                    for (int i = 0; i < sellCardCoinsDetailDataBean.getData().getRedeemPairs().size(); i++) {
                        SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean bean = sellCardCoinsDetailDataBean.getData().getRedeemPairs().get(i);
                        if (first > bean.getCoinsCount()) {
                            first = bean.getCoinsCount();
                        }

                        arrayList.add(bean.getCoinsCount());
                    }

                    //descending sort
                    Collections.sort(arrayList, new Comparator<Integer>() {

                        @Override
                        public int compare(Integer i1, Integer i2) {
                            return i2.compareTo(i1);
                        }

                    });

                    // If no count is below the balance, point stays 0, and only a pair with 0
                    // coins can match.
                    Integer point = 0;

                    for(int idx = 0;idx< arrayList.size();idx++){

                        if(arrayList.get(idx) < sellCardCoinsDetailDataBean.getData().getCoinsBalance()){

                            point = arrayList.get(idx);

                            break;
                        }

                    }

                    // If several pairs share the chosen count, the last one in the list wins.
                    for (int i = 0; i < sellCardCoinsDetailDataBean.getData().getRedeemPairs().size(); i++) {
                        SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean bean = sellCardCoinsDetailDataBean.getData().getRedeemPairs().get(i);

                        if (point.equals(bean.getCoinsCount())) {

                            maxCoinBean = bean;

                            addCoinsLastChooseIndex =  i;
                        }
                    }

                }

            }
        });

    }

    /**
     * 加载用户INFO
     */
    private void loadUserInfo(String selectCode) {

        if (TextUtils.isEmpty(selectCode)) {
            return;
        }

        if(User.getSigned()) {

            // User info is fetched once and kept, so later sub-category changes go straight to
            // loadCodeInfo. The card detail is requested only after user info has arrived.
            if (userinfoDataBean == null) {

                String uid = State.getString("USERIDKEY");
                Map<String, String> map = new ConcurrentSkipListMap<>();
                map.put("userId", uid);

                API.post(805121, map, new API.WhenDone() {
                    @Override
                    public void onSuccess(String json) {
                        // A reply whose error code is not "0" ends the chain without a message, so
                        // no card detail or coupons are loaded.
                        if (JSON.parseObject(json, ErrorDataBean.class).getErrorCode().equals("0")) {
                            userinfoDataBean = JSON.parseObject(json, UserinfoDataBean.class);
                            loadCodeInfo(selectCode);
                        }
                    }
                });

            } else {

                loadCodeInfo(selectCode);

            }
        }
    }

    private void loadCodeInfo(String selectCode){

        // Fetches the card detail for the code, checks the typed amount again against its limits,
        // stores the dialog texts and asks for coupons. This first coupon query uses orderAmount
        // 0, so it does not depend on the typed amount.
        Map<String, String> maps = new ConcurrentSkipListMap<>();
        maps.put("code", selectCode);

        API.post(806207, maps, new API.WhenDone() {
            @Override
            public void onSuccess(String json) {

                ErrorDataBean ed = JSON.parseObject(json, ErrorDataBean.class);


                if (!ed.valid()) {
                    cc.toast.error(ed.getErrorInfo());
                    return;
                }

                detailDataBean = JSON.parseObject(json, SellCardDetailDataBean.class);

                // The check runs here because the amount may have been typed before the detail
                // with its limits arrived.
                checkAmountWithData(detailDataBean.getData());

                reloadHeaderViewWithData(detailDataBean.getData());

                Map<String, String> params = new ConcurrentSkipListMap<>();
                params.put("giftcardType", detailDataBean.getData().getGiftcardType());
                params.put("start", "1");
                params.put("expireAsc", "1");
                params.put("limit", "100");
                params.put("orderAmount", "0");

                getCouponData(params);
            }
        });
    }

    private void reloadHeaderViewWithData(SellCardDetailDataBean.DataBean bean) {

        // Example: symbol $ and market rate 0.9 give the text $0.9.
        String midRateStr = String.valueOf(bean.getDefaultCurrencySymbol()) + bean.getDefaultCurrencyMarketRate();

        this.midRateStr = midRateStr;

        // The premium price is divided by 100 before formatting: 150 becomes 1.5.
        double exchargePremunim = bean.getVipPremiumPrice() / 100.0;

        String moreRateStrr = TBTools.getMoneyStringFromDouble(exchargePremunim);

        this.moreRateStr = moreRateStrr;

        // The VIP name comes from State, not from this reply.
        this.vipNameStr = State.getString("MyVipName");

    }


    private void checkAmountWithData(SellCardDetailDataBean.DataBean bean) {

        try {

            // The same limit check as in afterTextChanged. With an empty field parseDouble throws;
            // the exception is caught, and the error text stays as it was.
            double number = Double.parseDouble(amountEditText.getText().toString());

            double minTrade = bean.getMinTrade();
            double maxTrade = bean.getMaxTrade();

            if (number < minTrade) {

                errorInfoText.setText("Amount should be more than " + bean.getMinTrade() + " " + bean.getTradeCurrency() );
                errorInfoText.setVisibility(View.VISIBLE);
            } else if (number > maxTrade) {
                errorInfoText.setText("Amount should be less than " + bean.getMaxTrade() + " " + bean.getTradeCurrency() );
                errorInfoText.setVisibility(View.VISIBLE);
            } else {
                errorInfoText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            cc.error(e);
        }
    }

    private void getCouponData(Map<String, String> params) {

        // The request needs card detail that holds a user object; otherwise no request is made and
        // nothing re-renders.
        if (detailDataBean == null) {
            return;
        }

        if (detailDataBean.getData() == null) {
            return;
        }

        if ( detailDataBean.getData().getUser() == null) {
            return;
        }

        // The buyer parameter is the detail's userId. It is added here, so every caller's
        // parameter map gets it.
        params.put("buyer", detailDataBean.getData().getUserId() );

        API.post(808724, params, new API.WhenDone() {


            @Override
            public void onSuccess(String json) {

                onCouponDataLoaded(json);

            }

            @Override
            public void onError(String err) {

                // On error the coupon is cleared and the screen is rendered again without it.
                selectedCoupon = null;

                renderCoupons(amountEditText.getText().toString());

            }

        });

    }


    private void onCouponDataLoaded(String json) {

        // Each successful query replaces the coupon list and resets the choice to the first row:
        // it is selected if its canUse is 1, otherwise no coupon applies. The index is 0 either
        // way, and this replaces a coupon the user picked before.
        if (JSON.parseObject(json, ErrorDataBean.class).valid()) {

            addPriceListDataBean = JSON.parseObject(json, AddPriceListDataBean.class);
            List<AddPriceListDataBean.DataBean.ListBean> list = addPriceListDataBean.getData().getList();
            // An empty list means no coupon applies, but selectedCouponIndex keeps its earlier
            // value.
            if (list.size() == 0) {

                selectedCoupon = null;
                renderCoupons(amountEditText.getText().toString());

            } else {

                AddPriceListDataBean.DataBean.ListBean bean = list.get(0);
                if (bean.getCanUse() == 1) {

                    selectedCouponIndex = 0;
                    selectedCoupon = bean;

                } else {
                    selectedCouponIndex = 0;
                    selectedCoupon = null;
                }

                renderCoupons(amountEditText.getText().toString());

            }

        } else {

            selectedCoupon = null;
            renderCoupons(amountEditText.getText().toString());

        }
    }

    private void getMoneyNumberData() {

        // Turns the number at the start of pointsLabel into money. The rate is fetched while
        // midRate is 0 and is also saved in State. The currency symbol is fetched while nowSymbol
        // is empty. Both requests are asynchronous, so the label is written in their callbacks.
        String currency =  State.getString("USERDEFAULTCURRENCYKEY");

        if (midRate == 0) {

            Map<String, String> params = new ConcurrentSkipListMap<>();
            params.put("symbol", "Points");
            params.put("referCurrency", currency);
            API.post(650102, params, new API.WhenDone() {
                @Override
                public void onSuccess(String json) {

                    ErrorDataBean ed = JSON.parseObject(json, ErrorDataBean.class);
                    if (ed.valid()) {

                        CurrencyToCoinDataBean currencyToCoinDataBean = JSON.parseObject(json, CurrencyToCoinDataBean.class);

                        State.putFloat("USDTBILI", currencyToCoinDataBean.getData().getMid());

                        midRate = currencyToCoinDataBean.getData().getMid();

                        // The points are read back from the label's first space-separated token:
                        // with 42 Points and a mid rate of 0.5 the money is 21.
                        double moneyNumber = Double.parseDouble(pointsLabel.getText().toString().split(" ")[0]) * currencyToCoinDataBean.getData().getMid();

                        if (cc.tools.isEmpty(nowSymbol)) {

                            API.post(806513, null, new API.WhenDone() { // 查询用户默认币种的符号
                                @Override
                                public void onSuccess(String json0) {

                                    MoneyUnitListDataBean listDataBean = JSON.parseObject(json0, MoneyUnitListDataBean.class);

                                    for (int i = 0; i < listDataBean.getData().size(); i++) {

                                        // If no listed currency matches the default currency code,
                                        // the money label is left unchanged.
                                        if (State.getString("USERDEFAULTCURRENCYKEY").equals(listDataBean.getData().get(i).getCurrency())) {


                                            String moneyString = "≈ " + listDataBean.getData().get(i).getSymbol() + " " + TBTools.getMoneyStringFromDouble(moneyNumber);
                                            moneyNumberLabel.setText(moneyString);
                                            nowSymbol = listDataBean.getData().get(i).getSymbol();
                                            State.putString("USERDEFAULTCURRENCYSYMBOLKEY", listDataBean.getData().get(i).getSymbol());
                                            break;
                                        }
                                    }

                                }

                                @Override
                                public void onError(String error) {
                                    // Without a symbol, the currency code follows the number
                                    // instead.
                                    String moneyString = "≈ " + TBTools.getMoneyStringFromDouble(moneyNumber) + " " + State.getString("USERDEFAULTCURRENCYKEY");
                                    moneyNumberLabel.setText(moneyString);
                                }

                            });
                        } else {
                            String moneyString = "≈ " + nowSymbol + " " + TBTools.getMoneyStringFromDouble(moneyNumber);
                            moneyNumberLabel.setText(moneyString);
                        }

                    } else {

                        // A failed rate reply leaves midRate at 0, so the next call asks again.
                        cc.toast.error(ed.getErrorInfo());

                    }
                }
            });

        } else {

            // Cached-rate path. The money value is computed at once, before any symbol request.
            double moneyNumber = Double.parseDouble(pointsLabel.getText().toString().split(" ")[0]) * midRate;

            if (cc.tools.isEmpty(nowSymbol)) {

                // Same symbol lookup as in the rate callback; a match is stored in nowSymbol and
                // in State, so later calls take the branch without a request.
                API.post(806513, null, new API.WhenDone() {
                    @Override
                    public void onSuccess(String json) {

                        MoneyUnitListDataBean listDataBean = JSON.parseObject(json, MoneyUnitListDataBean.class);

                        for (int i = 0; i < listDataBean.getData().size(); i++) {

                            if (State.getString("USERDEFAULTCURRENCYKEY").equals(listDataBean.getData().get(i).getCurrency())) {
                                String moneyString = "≈ " + listDataBean.getData().get(i).getSymbol() + " " + TBTools.getMoneyStringFromDouble(moneyNumber);
                                moneyNumberLabel.setText(moneyString);
                                nowSymbol = listDataBean.getData().get(i).getSymbol();
                                State.putString("USERDEFAULTCURRENCYSYMBOLKEY", listDataBean.getData().get(i).getSymbol());
                                break;
                            }

                        }
                    }

                    @Override
                    public void onError(String error) {

                        String moneyString = "≈ " + TBTools.getMoneyStringFromDouble(moneyNumber) + " " + State.getString("USERDEFAULTCURRENCYKEY");
                        moneyNumberLabel.setText(moneyString);
                    }
                });
            } else {
                String moneyString = "≈ " + nowSymbol + " " + TBTools.getMoneyStringFromDouble(moneyNumber);
                moneyNumberLabel.setText(moneyString);
            }
        }
    }


}
