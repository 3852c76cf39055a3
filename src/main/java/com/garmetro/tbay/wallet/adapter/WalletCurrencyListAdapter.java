/*
 * Lists currencies with their country from WalletCurrencyListDataBean items, using one view type
 * on wallet_currency_list_item. convert sets the country as the title and the currency code as the
 * description, and loads the icon with Glide.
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
import com.garmetro.tbay.wallet.bean.WalletCurrencyListDataBean;

import java.util.List;

public class WalletCurrencyListAdapter extends BaseQuickAdapter<WalletCurrencyListDataBean.DataBean, BaseViewHolder> {
    private static final int NORMAL_TYPE      = 0x00000001;
    private static final int NORMAL           = R.layout.wallet_currency_list_item;

    public WalletCurrencyListAdapter(Context context, List<WalletCurrencyListDataBean.DataBean> dataList) {
        super(dataList);
        setMultiTypeDelegate(new MultiTypeDelegate<WalletCurrencyListDataBean.DataBean>() {
            @Override
            protected int getItemType(WalletCurrencyListDataBean.DataBean item) {
                return NORMAL_TYPE;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(NORMAL_TYPE, NORMAL);
    }

    @Override
    protected void convert(BaseViewHolder helper, WalletCurrencyListDataBean.DataBean item) {
        TextView titleTextView = helper.getView(R.id.title_text_view);
        // Unlike RegisterCurrencyAdapter, which shows only the currency, this row leads with the
        // country.
        titleTextView.setText(item.getCountry());
        TextView currencyDescTextView = helper.getView(R.id.currency_desc);
        currencyDescTextView.setText(item.getCurrency());

        ImageView currencyImageView = helper.getView(R.id.currency_icon);
        // The URL joins a fixed image base with getPic unchanged, so a null pic gives a URL ending
        // in "null". Glide's into() cancels any load still pending for a recycled view before
        // starting this one.
        String currencyPicUrl = "https://img.mallsite.example/img/" + item.getPic();
        Glide.with(currencyImageView).load(currencyPicUrl).into(currencyImageView);
    }

}
