/*
 * Binds card-offer list rows to one of five layouts chosen per item. The delegate set in the
 * constructor and convert() test the same fields in the same order: the code value first, then
 * isPromoted, then isNewServer. This keeps each bind branch paired with the layout whose view IDs
 * it looks up. Plain rows colour their two tag rows by which tag lists are filled. Each bind reads
 * shared values from State and User: the activity tag image key, the VIP name and the signed-in
 * flag. Most branches register home_item as a child-click view for the host screen.
 */
package com.garmetro.tbay.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.User;
import com.garmetro.tbay.CommonUtils2;
import com.garmetro.tbay.home.bean.CardDetailListDataBean;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;

import java.util.List;

/**
 * Adapter over ListBean items; the list passed in is kept by BaseQuickAdapter, and each visible
 * row is bound by convert().
 */
public class CardDetailListBaseAdapter extends BaseQuickAdapter<CardDetailListDataBean.DataBean.ListBean, BaseViewHolder> {

    /**
     * Layout IDs for the five row kinds; the constructor registers the same R.layout values
     * directly.
     */
    private static final int NORMAL = R.layout.card_detail_list_item;

    private static final int NO_DATA = R.layout.home_list_no_data_view;

    private static final int STOP_CARD = R.layout.home_list_stop_card_view;

    private static final int NEW_USER_CARD = R.layout.new_user_card_offer_item;

    private static final int CARD_OFFER = R.layout.home_list_item;


    /**
     * Type keys returned by the delegate; each must be mapped to a layout by a registerItemType
     * call below, or the row cannot be inflated.
     */
    private static final int NORMAL_TYPE = 1;

    private static final int NO_DATA_TYPE = 2;

    private static final int STOP_CARD_TYPE = 3;

    private static final int NEW_USER_CARD_TYPE = 4;

    private static final int CARD_OFFER_TYPE = 5;


    /**
     * Installs the type delegate before registering layouts, since registerItemType is called on
     * the delegate that getMultiTypeDelegate returns.
     */
    public CardDetailListBaseAdapter(List<CardDetailListDataBean.DataBean.ListBean> data) {
        super(data);
        // 多布局的添加
        setMultiTypeDelegate(new MultiTypeDelegate<CardDetailListDataBean.DataBean.ListBean>() {
            @Override
            protected int getItemType(CardDetailListDataBean.DataBean.ListBean entity) {

                //根据你的实体类来判断布局类型
                if (entity.getCode().equals("20220704")) {
                    return NO_DATA_TYPE;
                } else if (entity.getCode().equals("20220810")) {
                    return STOP_CARD_TYPE;
                } else if (entity.getIsPromoted() != null && entity.getIsPromoted().equals("1")) {
                    return CARD_OFFER_TYPE;
                } else if (entity.getIsNewServer() != null && entity.getIsNewServer().equals("1")) {
                    return NEW_USER_CARD_TYPE;
                }
                return NORMAL_TYPE;
            }
        });


        // Each layout registered here must hold the view IDs that the matching branch of convert()
        // looks up.
        getMultiTypeDelegate().registerItemType(NORMAL_TYPE, R.layout.card_detail_list_item)
                .registerItemType(NO_DATA_TYPE, R.layout.home_list_no_data_view)
                .registerItemType(STOP_CARD_TYPE, R.layout.home_list_stop_card_view)
                .registerItemType(NEW_USER_CARD_TYPE, R.layout.new_user_card_offer_item)
                .registerItemType(CARD_OFFER_TYPE, R.layout.home_list_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, CardDetailListDataBean.DataBean.ListBean item) {

        if (item.getCode().equals("20220704")) {
            TextView noDataTitle = holder.getView(R.id.no_data_title);
            // Only the " Feed back" part of the title is coloured with the given hex value; the
            // row also gets a click so the host can open feedback.
            noDataTitle.setText(TBTools.getColorStringWithStrings("No result ?  Feed back", " Feed back", "#FF7A28"));
            setOnClick(holder);

        } else if (item.getCode().equals("20220810")) {
            TextView noDataTitle = holder.getView(R.id.no_data_title);
            // The stop-card row shows paymentName as its message and, unlike the other branches,
            // registers no click.
            noDataTitle.setText(item.getPaymentName());

        } else if (item.getIsPromoted() != null && item.getIsPromoted().equals("1")) {

            // The image URL is the fixed image prefix plus paymentIcon; the same prefix pattern is
            // used for every remote image in this adapter.
            String cardImageUrl = "https://img.shop.example/img/" + item.getPaymentIcon();
            ImageView imgStop = holder.getView(R.id.card_image);
            Glide.with(imgStop).load(cardImageUrl).into(imgStop);

            TextView cardNameLabel = holder.getView(R.id.card_name);
            cardNameLabel.setText(item.getPaymentName());

            TextView rateLabel = holder.getView(R.id.rate_value_label);
            // Symbol and rate are joined with no space, e.g. "$" and 6.5 give "$6.5".
            rateLabel.setText(item.getDefaultCurrencySymbol() + item.getDefaultCurrencyMarketRate());

            setOnClick(holder);

        } else {

            // Two tag sources: getTagList() for the main tags and the modeTagList field, read
            // directly.
            List<String> tagList =  item.getTagList();
            List<String> modeTagList = item.modeTagList;

            // pinkBackground is set only when mode tags exist and main tags do not. Example:
            // tagList empty and modeTagList ["A"] give pink true and oneLine false, so row 2 is
            // hidden and "A" is drawn on row 1 in the filled style.
            boolean pinkBackground = false;
            if ((tagList == null || tagList.isEmpty()) && (modeTagList != null && !modeTagList.isEmpty())) {
                pinkBackground = true;
            }

            // oneLineOnly is set when both lists are non-empty: row 2 then shows the mode tags and
            // row 1 shows the main tags outlined. With both lists empty, row 2 is hidden and row 1
            // is cleared.
            boolean oneLineOnly = false;
            if ((tagList != null && !tagList.isEmpty()) && (modeTagList != null && !modeTagList.isEmpty())) {
                oneLineOnly = true;
            }

            String newServer = item.getIsNewServer();
            TagContainerLayout tagLayout1 = holder.getView(R.id.home_ad_card_level_1_tags);
            TagContainerLayout tagLayout2 = holder.getView(R.id.home_ad_card_level_2_tags);
            // tagLayout2 is null-checked, so a layout without that ID is tolerated; tagLayout1 has
            // no check and must exist in every layout that reaches this branch.
            if (tagLayout2 != null) {
                if (oneLineOnly == false) {
                    tagLayout2.setVisibility(View.GONE);
                }else {
                    tagLayout2.setVisibility(View.VISIBLE);
                    if (modeTagList != null && modeTagList.size() > 0) {
                        tagLayout2.setTags(modeTagList);
                    }
                }
            }
            if (pinkBackground) {
                if (tagLayout2 != null) {
                    tagLayout2.setVisibility(View.GONE);
                }
                // Filled style: background and border use the same value as the feedback
                // highlight, and the text is white.
                tagLayout1.setTagBackgroundColor(0xFFFF7A28);
                tagLayout1.setTagBorderColor(0xFFFF7A28);
                tagLayout1.setTagTextColor(0xFFFFFFFF);
                if (modeTagList != null && modeTagList.size() > 0) {
                    tagLayout1.setTags(modeTagList);
                }
            }else {
                // Outlined style: white background with matching border and text colours, reset on
                // every bind because holders are recycled.
                tagLayout1.setTagBackgroundColor(0xFFFFFFFF);
                tagLayout1.setTagBorderColor(0xFFE6BB67);
                tagLayout1.setTagTextColor(0xFFE6BB67);
                if (tagList != null && tagList.size() > 0) {
                    tagLayout1.setTags(tagList);
                } else {
                    // The tags are cleared explicitly, so a recycled holder does not keep the
                    // previous item's tags.
                    tagLayout1.removeAllTags();
                }
            }

            // Calling equals on the literal tolerates a null isNewServer, which then falls to the
            // plain-row branch.
            if ("1".equals(newServer)) {
                ImageView userIconView = holder.getView(R.id.user_icon_view);
                TextView userNameLabel = holder.getView(R.id.user_name);
                TextView saleLabel = holder.getView(R.id.sale_label);
                TextView zanNumLabel = holder.getView(R.id.zanNum_label);
                TextView rateLabel = holder.getView(R.id.rate_label);
                ImageView activityTagView = holder.getView(R.id.activity_tag_view);
                TextView timeLabel = holder.getView(R.id.time_label);
                TextView buyLimitLabel = holder.getView(R.id.limit_label);

                userNameLabel.setText(item.getUser().getNickname());

                // The activity tag image name comes from shared State; when it is blank the view
                // is made INVISIBLE, which keeps its space in the row.
                String key = "ACTIVITYTAGIMAGEKEY";
                String result = State.getString(key);
                if (CommonUtils2.tools.notBlank(result)) {
                    String iconUrl = "https://img.shop.example/img/" + result;
                    Glide.with(activityTagView).load(iconUrl).into(activityTagView);
                    activityTagView.setVisibility(View.VISIBLE);
                } else {
                    activityTagView.setVisibility(View.INVISIBLE);
                }

                // The placeholder shows while the avatar loads; fallback is used when the load
                // model is null.
                String userIconUrl = "https://img.shop.example/img/" + item.getUser().getPhoto();
                Glide.with(userIconView)
                        .load(userIconUrl)
                        .placeholder(R.drawable.user_normal_icon30) //占位图
                        .fallback(R.drawable.user_normal_icon30) //地址为空时的图
                        .into(userIconView);

                // The average trade time gets a " min" suffix, e.g. 5 gives "5 min".
                timeLabel.setText(item.getMonthAvgTradeTimes() + " min");

                rateLabel.setText(item.getDefaultCurrencySymbol() + item.getDefaultCurrencyMarketRate());
                // The localized volume title is prefixed, e.g. "<title>: 120".
                String saleString = saleLabel.getResources().getString(R.string.volumeTitleKey);
                saleLabel.setText(saleString + ": " + item.getTurnover());

                zanNumLabel.setText("+ " + item.getHaopingNum());

                String buyLimitString = buyLimitLabel.getResources().getString(R.string.buyLimitTitleKey);
                // Limits are shown as "<title> min - max", e.g. "<title> 10 - 500".
                buyLimitLabel.setText(buyLimitString + " " + item.getMinTrade() + " - " + item.getMaxTrade());

                setOnClick(holder);
            } else {
                // Plain-row branch for the card_detail_list_item layout, which adds the V badge,
                // VIP labels, premium rate and the raise-point ticket strip.
                ImageView userVIconView = holder.getView(R.id.userV_icon);
                ImageView userIconView = holder.getView(R.id.user_icon_view);
                TextView userNameLabel = holder.getView(R.id.user_name);
                TextView saleLabel = holder.getView(R.id.sale_label);
                TextView zanNumLabel = holder.getView(R.id.zanNum_label);
                TextView rateLabel = holder.getView(R.id.rate_label);
                TextView morePayRateLabel = holder.getView(R.id.more_rate_label);
                TextView vipTitleLabel = holder.getView(R.id.vip_title_label);
                ImageView vipBgImageView = holder.getView(R.id.vip_bg_icon);
                ImageView activityTagView = holder.getView(R.id.activity_tag_view);
                TextView timeLabel = holder.getView(R.id.time_label);
                TextView buyLimitLabel = holder.getView(R.id.limit_label);

                View addPriceView = holder.getView(R.id.add_price_view);
                TextView addPriceLab1 = holder.getView(R.id.add_price_left_label);
                TextView addPriceLab2 = holder.getView(R.id.add_price_rate_label);
                TextView addPriceLab3 = holder.getView(R.id.add_price_right_label);

                CardDetailListDataBean.DataBean.ListBean.RaisePointTicket raisePointTicket = item.getRaisePointTicket();
                // The ticket strip is shown or hidden on every bind, so recycled rows never keep a
                // stale ticket.
                if (raisePointTicket == null) {
                    addPriceView.setVisibility(View.GONE);
                }else {
                    addPriceView.setVisibility(View.VISIBLE);
                    addPriceLab1.setText(raisePointTicket.getIndexDesc());
                    // Type "1" is a fixed amount scaled down by 100000000, e.g. amount 250000000
                    // gives 2.5, which becomes "2.5" and is then passed through withoutZero. Any
                    // other type shows a percentage from getRate.
                    if (raisePointTicket.type.equals("1")) {
                        String amountString = CommonUtils2.tools.withoutZero(String.valueOf(raisePointTicket.amount.doubleValue()/100000000.00));
                        addPriceLab2.setText("+ " + amountString + " points");
                    }else {
                        addPriceLab2.setText("+" + TBTools.getRateStringFromDouble(raisePointTicket.getRate()) + "%");
                    }

                    // The remaining time is turned into display text by TBTools before "Expiring
                    // in " is prefixed.
                    addPriceLab3.setText("Expiring in " + TBTools.getAddPriceCountTimeByLong(raisePointTicket.getRemainTime()));

                }

                userNameLabel.setText(item.getUser().getNickname());

                String key = "ACTIVITYTAGIMAGEKEY";
                String result = State.getString(key);
                if (CommonUtils2.tools.notBlank(result)) {
                    String iconUrl = "https://img.shop.example/img/" + result;
                    Glide.with(activityTagView).load(iconUrl).into(activityTagView);
                    activityTagView.setVisibility(View.VISIBLE);
                } else {
                    activityTagView.setVisibility(View.INVISIBLE);
                }

                String userIconUrl = "https://img.shop.example/img/" + item.getUser().getPhoto();
                Glide.with(userIconView)
                        .load(userIconUrl)
                        .placeholder(R.drawable.user_normal_icon30) //占位图
                        .fallback(R.drawable.user_normal_icon30) //地址为空时的图
                        .into(userIconView);

                // The V badge uses INVISIBLE rather than GONE, so the name label does not shift
                // between rows.
                if (item.getUser().isServerFlag()) {
                    userVIconView.setVisibility(View.VISIBLE);
                } else {
                    userVIconView.setVisibility(View.INVISIBLE);
                }

                timeLabel.setText(item.getMonthAvgTradeTimes() + " min");
                // The VIP title and background show only when the user is signed in and State
                // holds a VIP name; a null name hides both.
                if (User.getSigned() == false) {
                    vipTitleLabel.setVisibility(View.INVISIBLE);
                    vipBgImageView.setVisibility(View.INVISIBLE);
                }else {
                    String vipName = State.getString("MyVipName");
                    if (vipName == null) {
                        vipTitleLabel.setVisibility(View.INVISIBLE);
                        vipBgImageView.setVisibility(View.INVISIBLE);
                    }else {
                        vipTitleLabel.setVisibility(View.VISIBLE);
                        vipBgImageView.setVisibility(View.VISIBLE);
                        vipTitleLabel.setText(vipName);
                    }
                }

                rateLabel.setText(item.getDefaultCurrencySymbol() + item.getDefaultCurrencyMarketRate());
                // vipPremiumPrice is divided by 100 before formatting, e.g. 1250 gives 12.5.
                morePayRateLabel.setText(TBTools.getMoneyStringFromDouble(item.getVipPremiumPrice()/100.00));
                String saleString = saleLabel.getResources().getString(R.string.volumeTitleKey);
                saleLabel.setText(saleString + ": " + item.getTurnover());

                zanNumLabel.setText("+ " + item.getHaopingNum());

                String buyLimitString = buyLimitLabel.getResources().getString(R.string.buyLimitTitleKey);
                buyLimitLabel.setText(buyLimitString + " " + item.getMinTrade() + " - " + item.getMaxTrade());

                setOnClick(holder);
            }
        }
    }


    /**
     * Registers home_item as a child-click view; BaseQuickAdapter delivers its clicks to the
     * OnItemChildClickListener together with the row position.
     */
    private void setOnClick(BaseViewHolder holder){

        holder.addOnClickListener(R.id.home_item);
    }
}
