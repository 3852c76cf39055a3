/*
 * Binds one row per OTC offer into the same user_card_list_item layout the card adapter uses,
 * filling the same view ids with coin data instead of payment data. Each row shows the trade coin
 * and its icon, coin-formatted limits, the price followed by the trade currency, the unfilled
 * count and the update time. It also registers home_item for child clicks.
 */
package com.garmetro.tbay.userCenter.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.userCenter.bean.UserOTCOffersListDataBean;
import com.garmetro.tbay.utils.TBTools;

import java.util.List;

public class UserOTCListAdapter extends BaseQuickAdapter<UserOTCOffersListDataBean.DataBean.ListBean, BaseViewHolder> {

    private static final int NORMAL = R.layout.user_card_list_item;
    private static final int NORMAL_TYPE = 1;

    public UserOTCListAdapter(Context context, List<UserOTCOffersListDataBean.DataBean.ListBean> datas) {
        super(datas);
        // A single item type keeps all rows on one layout; the delegate must be set before
        // registerItemType is called on it.
        setMultiTypeDelegate(new MultiTypeDelegate<UserOTCOffersListDataBean.DataBean.ListBean>() {
            @Override
            protected int getItemType(UserOTCOffersListDataBean.DataBean.ListBean s) {
                return NORMAL_TYPE;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(NORMAL_TYPE, NORMAL);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserOTCOffersListDataBean.DataBean.ListBean item) {

//        小标题
        TextView itemTitle = helper.getView(R.id.card_name);
        itemTitle.setText(item.getTradeCoin());
        ImageView headImage = helper.getView(R.id.card_image);
        String headImagePath = "https://img.tbay.store/img/" + item.getCoinIcon();
        Glide.with(headImage)
                .load(headImagePath)
                .into(headImage);

        TextView nameLabel = helper.getView(R.id.name_value_label);
        nameLabel.setText("Limits " + TBTools.getCoinStringFromDouble(item.getMinTrade()) + " - " + TBTools.getCoinStringFromDouble(item.getMaxTrade()));

        TextView rateLabel = helper.getView(R.id.rate_value_label);
        // The trade currency is appended directly after the formatted price, with no space between
        // them.
        rateLabel.setText("Rate " + TBTools.getMoneyStringFromDouble(item.getPrice()) + item.getTradeCurrency());

        TextView numberLabel = helper.getView(R.id.number_label);
        // Remaining is totalCount minus completeCount, so 100 minus 40 shows 60 in coin format.
        // Unlike the card adapter, there is no "w" shortening and no currency suffix.
        numberLabel.setText("Remaining " + TBTools.getCoinStringFromDouble(item.getTotalCount()-item.getCompleteCount()));

        TextView timeLabel = helper.getView(R.id.time_label);
        timeLabel.setText(TBTools.strToDateString(item.getUpdateDatetime()));

        setOnClick(helper);
    }

    private void setOnClick(final BaseViewHolder helper) {
        helper.addOnClickListener(R.id.home_item);
    }

}
