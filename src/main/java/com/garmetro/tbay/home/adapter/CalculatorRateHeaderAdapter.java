/*
 * Shows each exchange-rate string as one plain line, using the platform's single-text row layout.
 */
package com.garmetro.tbay.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 汇率计算器顶部汇率
 */
public class CalculatorRateHeaderAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CalculatorRateHeaderAdapter(List<String> dataNotes) {
        // The framework row layout exposes its text view as `android.R.id.text1`, which `convert`
        // fills.
        super(android.R.layout.simple_list_item_1, dataNotes);
    }

    /**
     * Shows each rate string in a plain one-line row.
     */
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(android.R.id.text1, item);
    }
}
