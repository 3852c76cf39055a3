/*
 * Binds sell-card rows in a chat screen to four layouts chosen per item. The type delegate and
 * convert() check the code value first and then isNewServer, so each branch looks up views in the
 * layout it was given. New-user rows show the seller's profile, stats and main tags. Plain rows
 * show the payment method's name and icon in the user views, with the average time, rate and tags.
 * Rows other than stop-card register home_item as a child-click view.
 */
package com.garmetro.tbay.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.CommonUtils2;
import com.garmetro.tbay.home.bean.CardDetailListDataBean;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;

import java.util.List;

public class ChatSellCardListAdapter extends BaseQuickAdapter<CardDetailListDataBean.DataBean.ListBean, BaseViewHolder> {

    /**
     * Layout IDs for the four row kinds; the constructor registers the same R.layout values
     * directly.
     */
    private static final int NORMAL = R.layout.chat_sell_card_list_item;

    private static final int NO_DATA = R.layout.home_list_no_data_view;

    private static final int STOP_CARD = R.layout.home_list_stop_card_view;

    private static final int NEW_USER_CARD = R.layout.new_user_card_offer_item;

    /**
     * Type keys returned by the delegate, each paired with a layout in the constructor.
     */
    private static final int NORMAL_TYPE = 1;

    private static final int NO_DATA_TYPE = 2;

    private static final int STOP_CARD_TYPE = 3;

    private static final int NEW_USER_CARD_TYPE = 4;


    /**
     * The data list goes to BaseQuickAdapter; the delegate is set before layouts are registered on
     * it.
     */
    public ChatSellCardListAdapter(Context context, List<CardDetailListDataBean.DataBean.ListBean> data) {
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
                } else if (entity.getIsNewServer() != null && entity.getIsNewServer().equals("1")) {
                    return NEW_USER_CARD_TYPE;
                }
                return NORMAL_TYPE;
            }
        });

        // Each layout registered here must hold the view IDs that the matching branch of convert()
        // looks up.
        getMultiTypeDelegate().registerItemType(NORMAL_TYPE, R.layout.chat_sell_card_list_item)
                .registerItemType(NO_DATA_TYPE, R.layout.home_list_no_data_view)
                .registerItemType(STOP_CARD_TYPE, R.layout.home_list_stop_card_view)
                .registerItemType(NEW_USER_CARD_TYPE, R.layout.new_user_card_offer_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, CardDetailListDataBean.DataBean.ListBean item) {

        if (item.getCode().equals("20220704")) {
            TextView noDataTitle = holder.getView(R.id.no_data_title);
            // Colours only the " Feed back" part of the title; the click lets the host react to
            // it.
            noDataTitle.setText(TBTools.getColorStringWithStrings("No result ?  Feed back", " Feed back", "#FF7A28"));
            setOnClick(holder);

        } else if (item.getCode().equals("20220810")) {
            TextView noDataTitle = holder.getView(R.id.no_data_title);
            // Stop-card rows show paymentName as the message and register no click.
            noDataTitle.setText(item.getPaymentName());

        } else if (item.getIsNewServer() != null && item.getIsNewServer().equals("1")) {
            ImageView userIconView = holder.getView(R.id.user_icon_view);
            TextView userNameLabel = holder.getView(R.id.user_name);
            TextView saleLabel = holder.getView(R.id.sale_label);
            TextView zanNumLabel = holder.getView(R.id.zanNum_label);
            TextView rateLabel = holder.getView(R.id.rate_label);
            ImageView activityTagView = holder.getView(R.id.activity_tag_view);
            TextView timeLabel = holder.getView(R.id.time_label);
            TextView buyLimitLabel = holder.getView(R.id.limit_label);

            // Only the level-1 tag row is used here; it is filled from getTagList() further down.
            TagContainerLayout tagLayout1 = holder.getView(R.id.home_ad_card_level_1_tags);

            userNameLabel.setText(item.getUser().getNickname());

            String key = "ACTIVITYTAGIMAGEKEY";
            String result = State.getString(key);
            // A blank activity image key hides the tag icon with INVISIBLE, which keeps its layout
            // space.
            if (CommonUtils2.tools.notBlank(result)) {
                String iconUrl = "https://img.shop.example/img/" + result;
                Glide.with(activityTagView).load(iconUrl).into(activityTagView);
                activityTagView.setVisibility(View.VISIBLE);
            } else {
                activityTagView.setVisibility(View.INVISIBLE);
            }

            String userIconUrl = "https://img.shop.example/img/" + item.getUser().getPhoto();
            // The placeholder shows during loading; fallback is used for a null model.
            Glide.with(userIconView)
                    .load(userIconUrl)
                    .placeholder(R.drawable.user_normal_icon30) //占位图
                    .fallback(R.drawable.user_normal_icon30) //地址为空时的图
                    .into(userIconView);

            timeLabel.setText(item.getMonthAvgTradeTimes() + " min");

            // Symbol and rate are joined with no space, e.g. "$6.5".
            rateLabel.setText(item.getDefaultCurrencySymbol() + item.getDefaultCurrencyMarketRate());
            String saleString = saleLabel.getResources().getString(R.string.volumeTitleKey);
            saleLabel.setText(saleString + ": " + item.getTurnover());

            zanNumLabel.setText("+ " + item.getHaopingNum());

            String buyLimitString = buyLimitLabel.getResources().getString(R.string.buyLimitTitleKey);
            buyLimitLabel.setText(buyLimitString + " " + item.getMinTrade() + " - " + item.getMaxTrade());

            // Tags are cleared when the list is null or empty, so recycled holders do not show the
            // previous row's tags.
            if (item.getTagList() != null && item.getTagList().size() > 0) {
                tagLayout1.setTags(item.getTagList());
            } else {
                tagLayout1.removeAllTags();
            }

            setOnClick(holder);
        } else {
            // In plain rows the user views carry the payment method: its name goes in user_name
            // and its icon in user_icon_view, with no placeholder.
            ImageView userIconView = holder.getView(R.id.user_icon_view);
            TextView userNameLabel = holder.getView(R.id.user_name);
            TextView rateLabel = holder.getView(R.id.rate_label);
            TextView timeLabel = holder.getView(R.id.time_label);
            TagContainerLayout tagLayout = holder.getView(R.id.home_ad_card_level_1_tags);

            userNameLabel.setText(item.getPaymentName());

            String iconUrl = "https://img.shop.example/img/" + item.getPaymentIcon();
            Glide.with(userIconView).load(iconUrl).into(userIconView);

            timeLabel.setText(item.getMonthAvgTradeTimes() + " min");

            rateLabel.setText(item.getDefaultCurrencySymbol() + item.getDefaultCurrencyMarketRate());

            if (item.getTagList() != null && item.getTagList().size() > 0) {
                tagLayout.setTags(item.getTagList());
            } else {
                tagLayout.removeAllTags();
            }

            // Every bound row except stop-card gets the home_item click.
            setOnClick(holder);
        }
    }


    /**
     * Registers home_item for child-click events, which reach the host's OnItemChildClickListener
     * with the row position.
     */
    private void setOnClick(BaseViewHolder holder){

        holder.addOnClickListener(R.id.home_item);
    }
}
