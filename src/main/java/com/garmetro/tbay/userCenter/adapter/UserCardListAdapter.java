/*
 * Binds one row per card offer into the user_card_list_item layout for a RecyclerView, using
 * BaseQuickAdapter's multi-type machinery with a single type. convert fills the name, icon, trade
 * limits, rate, remaining amount and creation time from each ListBean. It then registers the row's
 * home_item view for child clicks, so the hosting screen decides what a tap does.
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
import com.garmetro.tbay.userCenter.bean.UserCardOffersListDataBean;
import com.garmetro.tbay.utils.TBTools;

import java.util.List;

public class UserCardListAdapter extends BaseQuickAdapter<UserCardOffersListDataBean.DataBean.ListBean, BaseViewHolder> {

    private static final int NORMAL = R.layout.user_card_list_item;
    private static final int NORMAL_TYPE = 1;

    public UserCardListAdapter(Context context, List<UserCardOffersListDataBean.DataBean.ListBean> datas) {
        super(datas);
        // Every item maps to NORMAL_TYPE, so all rows share one layout. The registerItemType call
        // below must come after this set, because getMultiTypeDelegate returns the delegate
        // installed here.
        setMultiTypeDelegate(new MultiTypeDelegate<UserCardOffersListDataBean.DataBean.ListBean>() {
            @Override
            protected int getItemType(UserCardOffersListDataBean.DataBean.ListBean s) {
                return NORMAL_TYPE;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(NORMAL_TYPE, NORMAL);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserCardOffersListDataBean.DataBean.ListBean item) {

//        小标题
        TextView itemTitle = helper.getView(R.id.card_name);
        itemTitle.setText(item.getPaymentName());
        ImageView headImage = helper.getView(R.id.card_image);
        // The icon field is a file name appended to the fixed image host path, and Glide loads the
        // result into the recycled ImageView.
        String headImagePath = "https://img.tbay.store/img/" + item.getPaymentIcon();
        Glide.with(headImage)
                .load(headImagePath)
                .into(headImage);

        TextView nameLabel = helper.getView(R.id.name_value_label);
        nameLabel.setText("Limits " + item.getMinTrade() + " - " + item.getMaxTrade());

        TextView rateLabel = helper.getView(R.id.rate_value_label);
        rateLabel.setText("Rate " + item.getDefaultCurrencySymbol() + item.getDefaultCurrencyMarketRate());

        TextView numberLabel = helper.getView(R.id.number_label);
        // Amounts of 10000 or more are shown in units of "w" (10k)
        int w = (int) (item.getTotalBuyAmount() - item.getTradeAmount()) / 10000;
        String tempStr = String.valueOf(w) + "w";
        // A remainder under 10000, including zero or a negative value such as -15000 (which gives
        // -1), yields w of 0 or less, so the full amount is shown through the money formatter
        // instead.
        if (w <= 0) {
            tempStr = TBTools.getMoneyStringFromDouble((item.getTotalBuyAmount() - item.getTradeAmount()));
        }
        numberLabel.setText("Remaining " + tempStr + " " + item.getTradeCurrency());

        TextView timeLabel = helper.getView(R.id.time_label);
        timeLabel.setText(TBTools.strToDateString(item.getCreateDatetime()));

        // Runs on every bind, so recycled rows keep the child-click registration.
        setOnClick(helper);
    }

    private void setOnClick(final BaseViewHolder helper) {
        helper.addOnClickListener(R.id.home_item);
    }

}
