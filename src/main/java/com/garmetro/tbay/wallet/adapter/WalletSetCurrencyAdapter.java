/*
 * Shows a list of currency entries. Each row puts the entry's currency text in a title view and
 * loads an icon from a fixed image host, with the entry's picture name appended to the path. Every
 * entry maps to the same single type and layout.
 */
package com.garmetro.tbay.wallet.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.home.bean.MoneyUnitListDataBean;

import java.util.List;

public class WalletSetCurrencyAdapter extends BaseQuickAdapter<MoneyUnitListDataBean.DataBean, BaseViewHolder> {

    private static final int NORMAL_TYPE = 1;
    private static final int NORMAL = R.layout.wallet_set_currency_item;

    public WalletSetCurrencyAdapter(List<MoneyUnitListDataBean.DataBean> data) {
        super(data);
        // The delegate must be installed before registerItemType runs, because that registration
        // is made on the delegate this call installs.
        setMultiTypeDelegate(new MultiTypeDelegate<MoneyUnitListDataBean.DataBean>() {
            @Override
            protected int getItemType(MoneyUnitListDataBean.DataBean entity) {
                return NORMAL_TYPE;
            }
        });
        getMultiTypeDelegate().registerItemType(NORMAL_TYPE, NORMAL);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoneyUnitListDataBean.DataBean item) {

        TextView titleText = helper.getView(R.id.title_text_view);
        titleText.setText(item.getCurrency());

        ImageView imageView = helper.getView(R.id.currency_icon);
        String url = "https://img.market.example/img/" + item.getPic();
        // Glide loads asynchronously, so the icon can appear after the row is already shown.
        Glide.with(imageView).load(url).into(imageView);
    }
}
