package com.garmetro.tbay.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 汇率计算器顶部汇率
 */
public class CalculatorRateHeaderAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CalculatorRateHeaderAdapter(List<String> dataNotes) {
        super(dataNotes);
    }

    /**
     * Binds nothing, so the strings passed in are never displayed by this adapter.
     */
    @Override
    protected void convert(BaseViewHolder helper, String item) {
    }
}
