/*
 * Shows card sales as income rows. Each row shows the same incoming-points icon and the sell title
 * followed by the payment name. It also shows a green amount built from the order's real total
 * price and trade coin, and the order time. Each ListBean maps to the single registered row type.
 */
package com.garmetro.tbay.userCenter.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.userCenter.bean.CardOrderListDataBean;
import com.garmetro.tbay.utils.TBTools;

import java.util.List;

public class CardTodayIncomeListAdapter extends BaseQuickAdapter<CardOrderListDataBean.DataBean.ListBean, BaseViewHolder> {

    private static final int NORMAL = R.layout.today_income_list_item;

    private static final int NORMAL_TYPE = 1;

    public CardTodayIncomeListAdapter(Context context, List<CardOrderListDataBean.DataBean.ListBean> cardInComeList) {

        super(cardInComeList);

        // Every bean returns NORMAL_TYPE, so all rows use today_income_list_item.
        setMultiTypeDelegate(new MultiTypeDelegate<CardOrderListDataBean.DataBean.ListBean>() {
            @Override
            protected int getItemType(CardOrderListDataBean.DataBean.ListBean recordBean) {
                return NORMAL_TYPE;
            }
        });
        getMultiTypeDelegate().registerItemType(NORMAL_TYPE, NORMAL);

    }

    @Override
    protected void convert(BaseViewHolder helper, CardOrderListDataBean.DataBean.ListBean item) {

        TextView tradeStatusLabel = helper.getView(R.id.trade_status_label);
        TextView tradeDescLabel = helper.getView(R.id.trade_desc_label);
        TextView tradeTimeLabel = helper.getView(R.id.trade_time_label);
        ImageView itemImageView = helper.getView(R.id.image_view);

        // The icon is fixed, since every row here is an incoming amount.
        itemImageView.setImageResource(R.drawable.v2_point_in_icon);

        String tradeDesc = mContext.getResources().getString(R.string.saleButtonTitleKey) + " " + item.getPaymentName();
        tradeDescLabel.setText(tradeDesc);

        // Uses the real total price, not the calculated one used in the order list. The result has
        // the form "+ amount coin".
        String coinString = "+ " + TBTools.getCoinStringFromDouble(item.getRealTotalPrice()) + " " + item.getTradeCoin();
        tradeStatusLabel.setText(coinString);
        tradeStatusLabel.setTextColor(mContext.getResources().getColor(R.color.kTBGreenColor));

        // The time shown is the order time.
        tradeTimeLabel.setText(TBTools.strToDateString(item.getOrderDatetime()));

    }
}
