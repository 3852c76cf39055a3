/*
 * Binds one column per SelfTradeRightItemDataBean: the formatted face value on top and, below it,
 * one TextView per rate, built in code because the number of rates varies.
 */
package com.garmetro.tbay.self_trade.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garmetro.tbay.R;
import com.garmetro.tbay.home.bean.SelfTradeOfferRatesDataBean;
import com.garmetro.tbay.self_trade.bean.SelfTradeRightItemDataBean;
import com.garmetro.tbay.utils.TBTools;

import java.util.List;

/**
 * The scrolling columns of the self-trade rate table: one column a face value, with the rate of
 * each row of the first column below it.
 */
public class SelfTradeRateRightAdapter extends BaseQuickAdapter<SelfTradeRightItemDataBean, BaseViewHolder> {

    public SelfTradeRateRightAdapter(List<SelfTradeRightItemDataBean> data) {
        super(R.layout.item_self_trade_rate_right, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelfTradeRightItemDataBean item) {
        helper.setText(R.id.self_trade_face_value, TBTools.getMoneyStringFromDouble(item.getFaceValue()));
        LinearLayout rates = helper.getView(R.id.self_trade_rates_layout);
        // Holders are recycled, so old cells are cleared first; otherwise a reused column would
        // keep the previous column's rates.
        rates.removeAllViews();
        // Every cell gets this fixed height and full width, so rows keep a fixed pitch down the
        // column.
        int rowHeight = mContext.getResources().getDimensionPixelSize(R.dimen.selfTradeRateRowHeight);
        // Rows follow the rate list order; the list must not be null, as it is iterated directly.
        for (SelfTradeOfferRatesDataBean.DataBean.RateListBean rate : item.getRateList()) {
            TextView cell = new TextView(mContext);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(ContextCompat.getColor(mContext, R.color.listTitleTextColor));
            cell.setText(TBTools.getMoneyStringFromDouble(rate.getRate()));
            rates.addView(cell, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
    }
}
