/*
 * Shows a pop-up breakdown of an added price: point totals and member rate read from intent
 * extras, a coupon list, and a list of coin redemption pairs. The coupon and coin data come
 * through the static beans addPriceListDataBean and sellCardCoinsDetailDataBean, which the caller
 * must set before launch because findViews reads them during onCreate. onCreate runs findViews,
 * addListener and loadInitData in that order, and the listeners rely on the footer views and
 * adapters that findViews creates. A list with more than two entries is collapsed to one row plus
 * a footer row, and its down arrow expands the full list. Picking a coupon or coin row returns its
 * position as a string extra under a RateCaculator result code and closes the page, and onDestroy
 * clears both beans once the page is finishing.
 */
package com.garmetro.tbay.app;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.dialog.V2SellCardDialog;
import com.garmetro.tbay.home.adapter.CalCouponAdapter;
import com.garmetro.tbay.home.adapter.CalPointsAdapter;
import com.garmetro.tbay.home.bean.AddPriceListDataBean;
import com.garmetro.tbay.home.bean.SellCardCoinsDetailDataBean;
import com.garmetro.tbay.utils.TBTools;

import java.util.ArrayList;
import java.util.List;

public class PriceAddDetailsDialog extends Page {

    /**
     * Static so the caller can hand over the responses before starting the page; both beans and
     * their getData() are dereferenced without null checks, so both must be populated at launch.
     */
    public static AddPriceListDataBean addPriceListDataBean;
    public static SellCardCoinsDetailDataBean sellCardCoinsDetailDataBean;

    private TextView totolPointsLabel;
    private TextView memberPointsLabel;
    private TextView memberRateLabel;
    private TextView moreRateLabel;
    private TextView midRateLabel;
    private TextView vipTitleLabel;
    private ImageView vipBgImg;
    private RecyclerView couponRcl;
    private List<AddPriceListDataBean.DataBean.ListBean> couponList;
    private TextView couponFooterPointLabel;
    private TextView couponFooterPointNumLabel;
    private TextView couponFooterUsedLabel;
    private TextView couponFooterExpireLabel;
    private ImageView couponFooterDownIcon;
    private ImageView couponFooterSelectIcon;
    private ImageView couponFooterBg;
    private CalCouponAdapter couponAdp;

    private RecyclerView coinRcl;
    private List<SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean> coinsList;
    private CalPointsAdapter coinAdp;
    private ImageView vipWarmTip;
    private TextView coinsRemainingLabel;
    private TextView couponTopLabel;
    private TextView coinsTopLabel;
    private TextView coinsFooterPointNumLabel;
    private TextView coinsFooterPointConsumedLabel;
    private ImageView coinsFooterDownIcon;
    private ImageView coinsFooterSelectIcon;


    private View bgView;
    private RelativeLayout topClickView;
    /**
     * Static selections set by the caller; a coupon is marked default only when its index equals
     * chooseCouponIndex and its canUse is 1.
     */
    public static int chooseCouponIndex = 0; // 选择的coupon的index
    /**
     * A value of -1 or PageSellCard.CouponNotUseIndex leaves every coin pair unmarked.
     */
    public static int chooseCoinsIndex; // 选择的coins的index

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.price_add_details);// 给当前的页面设置布局
        findViews();
        addListener();
        loadInitData();
    }

    void findViews(){

        bgView = findViewById(R.id.bg_view);
        topClickView = findViewById(R.id.top_click_view);
        totolPointsLabel = findViewById(R.id.totol_points_label);
        memberPointsLabel = findViewById(R.id.member_points_label);
        memberRateLabel = findViewById(R.id.member_rate_label);
        vipTitleLabel = findViewById(R.id.vip_title_label);
        vipBgImg= findViewById(R.id.vip_bg_icon);
        vipWarmTip = findViewById(R.id.vip_warm_icon);
        moreRateLabel = findViewById(R.id.more_rate_label);
        midRateLabel = findViewById(R.id.mid_rate_label);
        coinsRemainingLabel = findViewById(R.id.remaining_label);
        couponTopLabel = findViewById(R.id.add_price_right_label);
        coinsTopLabel = findViewById(R.id.add_coins_right_label);

        // Both footers are inflated before the RecyclerViews are looked up, so the parent argument
        // is still null here; with attachToRoot false they stay detached until setFooterView adds
        // them.
        View couponFooterView = LayoutInflater.from(this).inflate(R.layout.cal_add_coupon_footer_item,couponRcl,false);
        couponFooterPointNumLabel = couponFooterView.findViewById(R.id.points_num);
        couponFooterPointLabel = couponFooterView.findViewById(R.id.points);
        couponFooterUsedLabel = couponFooterView.findViewById(R.id.points_used);
        couponFooterExpireLabel = couponFooterView.findViewById(R.id.expire);
        couponFooterDownIcon = couponFooterView.findViewById(R.id.down_arrow);
        couponFooterSelectIcon = couponFooterView.findViewById(R.id.select_image);
        couponFooterBg = couponFooterView.findViewById(R.id.background_image);

        View coinsFooterView = LayoutInflater.from(this).inflate(R.layout.cal_add_coins_footer_item,coinRcl,false);
        coinsFooterPointNumLabel = coinsFooterView.findViewById(R.id.points_num);
        coinsFooterPointConsumedLabel = coinsFooterView.findViewById(R.id.consumed_points);
        coinsFooterDownIcon = coinsFooterView.findViewById(R.id.down_arrow);
        coinsFooterSelectIcon = coinsFooterView.findViewById(R.id.select_image);

        couponRcl = findViewById(R.id.recycler_coupon);
        couponRcl.setLayoutManager(new LinearLayoutManager(this));
        couponList = new ArrayList<>();
        couponAdp = new CalCouponAdapter(couponList);
        couponRcl.setAdapter(couponAdp);
        // The first pass sets isDefault on every coupon, so at most one coupon ends up marked "1".
        if(addPriceListDataBean.getData().getList() != null && addPriceListDataBean.getData().getList().size() > 0){
            for (int i = 0; i < addPriceListDataBean.getData().getList().size(); i++){
                AddPriceListDataBean.DataBean.ListBean listBean = addPriceListDataBean.getData().getList().get(i);
                if(chooseCouponIndex == i && listBean.getCanUse() == 1){
                    listBean.setIsDefault("1");
                    listBean.type.equals("0");
                }else{
                    listBean.setIsDefault("0");
                }
            }
            // With more than two coupons only index 0 is a row and index 1 goes into the footer;
            // e.g. for 5 coupons, indices 2 to 4 stay hidden until the down arrow is tapped. With
            // one or two coupons every coupon is a row and there is no footer.
            if(addPriceListDataBean.getData().getList().size() > 2){
                couponList = addPriceListDataBean.getData().getList().subList(0,1);
                List<AddPriceListDataBean.DataBean.ListBean> footerList = addPriceListDataBean.getData().getList().subList(1,2);
                updateCouponFooter(footerList.get(0));
                couponAdp.setFooterView(couponFooterView);
            }else{
                couponList =  addPriceListDataBean.getData().getList();
            }
        }
        // With no coupons the adapter receives the empty list created above.
        couponAdp.replaceData(couponList);

        coinRcl = findViewById(R.id.recycler_coins);
        coinRcl.setLayoutManager(new LinearLayoutManager(this));
        coinsList = new ArrayList<>();
        coinAdp = new CalPointsAdapter(coinsList);
        coinRcl.setAdapter(coinAdp);
        if(sellCardCoinsDetailDataBean.getData().getRedeemPairs() != null && sellCardCoinsDetailDataBean.getData().getRedeemPairs().size() > 0){
            for (int i = 0; i < sellCardCoinsDetailDataBean.getData().getRedeemPairs().size(); i++){
                SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean redeemPairsBean = sellCardCoinsDetailDataBean.getData().getRedeemPairs().get(i);
                // The comparison is strict: with a balance of 500, a pair costing 500 coins gets
                // canUse 0.
                if(redeemPairsBean.getCoinsCount() < sellCardCoinsDetailDataBean.getData().getCoinsBalance()){
                    redeemPairsBean.setCanUse(1);
                }else{
                    redeemPairsBean.setCanUse(0);
                }

                if(chooseCoinsIndex == -1 || chooseCoinsIndex == PageSellCard.CouponNotUseIndex){
                    redeemPairsBean.setIsDefault("0");

                }else if(chooseCoinsIndex == i){
                    redeemPairsBean.setIsDefault("1");
                    // Only the chosen pair writes the top label, so it keeps its layout text when
                    // nothing is chosen.
                    coinsTopLabel.setText(TBTools.getCoinStringFromDouble(redeemPairsBean.getPoints()) + " Points");
                }else{
                    redeemPairsBean.setIsDefault("0");
                }
            }
            // Same collapse as the coupons: index 0 is the row and index 1 is the footer, and only
            // lists longer than two entries collapse.
            if(sellCardCoinsDetailDataBean.getData().getRedeemPairs().size() > 2){
                coinsList = sellCardCoinsDetailDataBean.getData().getRedeemPairs().subList(0,1);
                List<SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean> footerCoinList = sellCardCoinsDetailDataBean.getData().getRedeemPairs().subList(1,2);
                // The footer's point number is set here; updateCoinsFooter fills in the coin cost
                // and the select icon.
                coinsFooterPointNumLabel.setText(TBTools.getCoinStringFromDouble(footerCoinList.get(0).getPoints()));
                updateCoinsFooter(footerCoinList.get(0));
                coinAdp.setFooterView(coinsFooterView);
            }else{
                coinsList =  sellCardCoinsDetailDataBean.getData().getRedeemPairs();
            }
        }
        coinAdp.replaceData(coinsList);

    }

    /**
     * The select icon shows only for a usable pair, and its checked image depends on
     * chooseCoinsIndex being 1, the index the footer holds in the full list.
     */
    private void updateCoinsFooter(SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean bean) {
        String points = bean.getCoinsCount() + " Coins";
        coinsFooterPointConsumedLabel.setText(points);
        if(bean.getCanUse() == 1){
            coinsFooterSelectIcon.setVisibility(View.VISIBLE);
        }else{
            coinsFooterSelectIcon.setVisibility(View.GONE);
        }

        if(chooseCoinsIndex == 1){
            coinsFooterSelectIcon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.check_select_icon));
        }else{
            coinsFooterSelectIcon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.check_unselect_icon));
        }
    }

    /**
     * 更新优惠券的底部view
     * @param bean
     */
    private void updateCouponFooter(AddPriceListDataBean.DataBean.ListBean bean) {
        // The stored bounds are divided by 100000000; e.g. a floorPoint of 500000000 becomes 5.0,
        // and the texts below show the values cast to int.
        double floor_point = (double) bean.getFloorPoint() / 100000000;
        double ceil_point = (double) bean.getCeilPoint() / 100000000;
        String couponUsed;
        // 积分范围
        if(floor_point == 0 && ceil_point == 0){
            couponUsed = "For any order";
        }else{
            if(floor_point > 0  && ceil_point <= 0){
                couponUsed = "Order over " + (int)floor_point + (floor_point == 1 ? " point" : " points");
            }else{
                couponUsed = "Only " + (int)floor_point + " - " + (int)ceil_point +  (ceil_point == 0 ? " point" : " points") + " can be used";
            }
        }
        String couponPoint;
        // 优惠券类型
        if(bean.type.equals("0")){
            couponPoint = TBTools.getRateStringFromDouble(bean.getRate()) + "%";
            couponFooterPointNumLabel.setText(couponPoint);
            couponFooterPointLabel.setVisibility(View.GONE);
        }else{
            couponPoint = TBTools.getCoinStringFromDouble(bean.getAmount());
            couponFooterPointNumLabel.setText(couponPoint);
            couponFooterPointLabel.setVisibility(View.VISIBLE);
        }
        couponFooterUsedLabel.setText(couponUsed);

        // 优惠券的时间
        String startTime = bean.getStartDatetime();
        String endTime = bean.getEndDatetime();
        couponFooterExpireLabel.setText(TBTools.getCouponExpTime(startTime,endTime));

        // 是否可选
        if(bean.getCanUse() == 1){
            couponFooterSelectIcon.setVisibility(View.VISIBLE);
            if(bean.getIsDefault().equals("1")){
                couponFooterSelectIcon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.check_select_icon));
            }else{
                couponFooterSelectIcon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.check_unselect_icon));
            }
            couponFooterBg.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.coupon_use_bg));
        }else{
            couponFooterBg.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.coupon_unuse_bg));
            couponFooterSelectIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With isUseCoupon false the text argument is ignored and a fixed grey message is shown.
     */
    private void updateCouponUseTip(String text,boolean isUseCoupon){
        if(isUseCoupon){
            couponTopLabel.setText(text);
            couponTopLabel.setTextSize(9);
            couponTopLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            couponTopLabel.setTextColor(getResources().getColor(R.color.kTBYellowColor));
        }else{
            couponTopLabel.setText("No coupons available");
            couponTopLabel.setTextSize(9);
            couponTopLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            couponTopLabel.setTextColor(getResources().getColor(R.color.kTBMinGrayColor));
        }

    }

    /**
     * Every value comes from intent string extras, and the labels are filled in the order the
     * extras are read.
     */
    private void loadInitData(){
        Intent intent = getIntent();
        String memberRateStr = intent.getStringExtra("vipNameStr");
        String totolPointsStr = intent.getStringExtra("totolUsePoints") + " Points";
        String memberPointStr = intent.getStringExtra("memberExtraPoints") + " Points";
        String memberRate = intent.getStringExtra("memberRate");
        String moreRateStr = intent.getStringExtra("moreRateStr");
        String midRateStr = intent.getStringExtra("midRateStr");
        String couponUserPoint = intent.getStringExtra("couponUsePoints");
        totolPointsLabel.setText(totolPointsStr);
        memberPointsLabel.setText(memberPointStr);
        memberRateLabel.setText(memberRate);
        moreRateLabel.setText(moreRateStr);
        midRateLabel.setText(midRateStr);
        // A missing or empty couponUsePoints extra counts as no coupon being used.
        if(TextUtils.isEmpty(couponUserPoint)){ // 没有使用积分选择的优惠券
            updateCouponUseTip("",false);
        }else{
            updateCouponUseTip(couponUserPoint + " Points",true);
        }
        // INVISIBLE rather than GONE keeps the VIP area's space when no VIP name was passed.
        if(TextUtils.isEmpty(memberRateStr)){
            vipTitleLabel.setVisibility(View.INVISIBLE);
            vipBgImg.setVisibility(View.INVISIBLE);
        }else{
            vipTitleLabel.setText(memberRateStr);
        }

        // Reads the coin bean again, so it must still be set when this runs after findViews.
        coinsRemainingLabel.setText("remaining " + sellCardCoinsDetailDataBean.getData().getCoinsBalance());
    }

    private void addListener(){
        // Tapping the background or the top area closes the page without setting a result.
        bgView.setOnClickListener( v -> finish());

        topClickView.setOnClickListener( v -> {
            finish();
        });
        vipWarmTip.setOnClickListener(v -> {
            // Opens V2SellCardDialog on top of this page and leaves this page open underneath.
            Intent intent = new Intent(this, V2SellCardDialog.class);
           startActivity(intent);
        });

        // Expanding swaps in the full redeem pair list and drops the footer, so adapter positions
        // then match indices in the full list.
        coinsFooterDownIcon.setOnClickListener( v -> {
            coinsList = sellCardCoinsDetailDataBean.getData().getRedeemPairs();
            coinAdp.replaceData(coinsList);
            coinAdp.removeAllFooterView();
        });

        coinsFooterSelectIcon.setOnClickListener( v -> {
            Intent intent = new Intent();
            // The footer always shows entry 1 of the full list, which is why the position sent
            // back is fixed at 1.
            intent.putExtra("position", String.valueOf(1));
            setResult(RateCaculator.RESUL_SELECT_COINS_CODE,intent);
            finish();
        });

        coinAdp.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.select_image) { // 选择金币
                Intent intent = new Intent();
                intent.putExtra("position", String.valueOf(position));
                setResult(RateCaculator.RESUL_SELECT_COINS_CODE,intent);
                finish();
            }
        });

        // Expanding swaps in the full coupon list and drops the footer, so positions reported
        // afterwards index the full list.
        couponFooterDownIcon.setOnClickListener(v-> { // 点击down按钮
            couponList = addPriceListDataBean.getData().getList();
            couponAdp.replaceData(couponList);
            couponAdp.removeAllFooterView();
        });

        couponAdp.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.select_image) { // 选择优惠券
                Intent intent = new Intent();
                intent.putExtra("position", String.valueOf(position));
                setResult(RateCaculator.RESUL_SELECT_COUPON_CODE,intent);
                finish();
            }
        });

        // The coupon footer likewise stands for entry 1 of the full list.
        couponFooterSelectIcon.setOnClickListener(v -> { // 选择优惠券
            Intent intent = new Intent();
            intent.putExtra("position", String.valueOf(1));
            setResult(RateCaculator.RESUL_SELECT_COUPON_CODE,intent);
            finish();
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared beans means the next launch must supply fresh data. A page rebuilt
        // after a configuration change keeps them.
        if (isFinishing()) {
            sellCardCoinsDetailDataBean = null;
            addPriceListDataBean = null;
        }
    }
}
