package com.garmetro.tbay.self_trade.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garmetro.tbay.R;
import com.garmetro.tbay.home.bean.SelfTradeOfferRatesDataBean;

import java.util.List;

/**
 * The first column of the self-trade rate table: one row a rate list (808443), by its name.
 */
public class SelfTradeRateLeftAdapter extends BaseQuickAdapter<SelfTradeOfferRatesDataBean.DataBean, BaseViewHolder> {

    public SelfTradeRateLeftAdapter(List<SelfTradeOfferRatesDataBean.DataBean> data) {
        super(R.layout.item_self_trade_rate_left, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelfTradeOfferRatesDataBean.DataBean item) {
        helper.setText(R.id.self_trade_rate_name, item.getName());
    }
}
