/*
 * Lists currency choices from MoneyUnitListDataBean items, using one view type on
 * register_set_currency_item. Each row shows the currency code and an icon that Glide fetches.
 */
package com.garmetro.tbay.wallet.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.home.bean.MoneyUnitListDataBean;

import java.util.List;

public class RegisterCurrencyAdapter extends BaseQuickAdapter<MoneyUnitListDataBean.DataBean, BaseViewHolder> {
    private static final int NORMAL_TYPE      = 0x00000001;
    private static final int NORMAL           = R.layout.register_set_currency_item;

    public RegisterCurrencyAdapter(Context context, List<MoneyUnitListDataBean.DataBean> dataList) {
        super(dataList);
        setMultiTypeDelegate(new MultiTypeDelegate<MoneyUnitListDataBean.DataBean>() {
            @Override
            protected int getItemType(MoneyUnitListDataBean.DataBean item) {
                return NORMAL_TYPE;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(NORMAL_TYPE, NORMAL);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoneyUnitListDataBean.DataBean item) {
        TextView titleTextView = helper.getView(R.id.title_text_view);
        titleTextView.setText(item.getCurrency());

        ImageView currencyImageView = helper.getView(R.id.currency_icon);
        // The icon URL is a fixed image base with getPic appended as is, so a null pic gives a URL
        // ending in "null". Glide.with(view) ties the load to that view, and into() replaces any
        // earlier request still pending on a recycled view.
        String currencyPicUrl = "https://img.mallsite.example/img/" + item.getPic();
        Glide.with(currencyImageView).load(currencyPicUrl).into(currencyImageView);
    }
}
