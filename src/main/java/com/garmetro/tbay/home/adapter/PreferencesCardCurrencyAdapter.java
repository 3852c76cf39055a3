/*
 * Lists currencies as selectable cards and marks the one flagged as default. The constructor maps
 * all items to one layout. convert fills the currency and country text, swaps the check icon and
 * border drawable by the isDefault flag, loads the coin picture from the image host, and registers
 * the row's home_item view for child-click events.
 */
package com.garmetro.tbay.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.home.bean.MoneyUnitListDataBean;

import java.util.List;

public class PreferencesCardCurrencyAdapter extends BaseQuickAdapter<MoneyUnitListDataBean.DataBean, BaseViewHolder> {

    private static final int NORMAL_TYPE = 1;

    private static final int NORMAL = R.layout.preferences_card_currency_item;
    /**
     * A single item type means the delegate only ties every row to preferences_card_currency_item.
     */
    public PreferencesCardCurrencyAdapter(List<MoneyUnitListDataBean.DataBean> data) {
        super(data);
        // 添加布局
        setMultiTypeDelegate(new MultiTypeDelegate<MoneyUnitListDataBean.DataBean>() {
            @Override
            protected int getItemType(MoneyUnitListDataBean.DataBean data) {
                return NORMAL_TYPE;
            }
        });

        getMultiTypeDelegate()
                // 普通的类型
                .registerItemType(NORMAL_TYPE, NORMAL);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoneyUnitListDataBean.DataBean data) {
        View bg_view = helper.getView(R.id.bg_view);
        ImageView card_image = helper.getView(R.id.card_image);
        ImageView coin_icon = helper.getView(R.id.coin_icon);
        TextView card_name = helper.getView(R.id.card_name);
        TextView price_label = helper.getView(R.id.price_label);

        // The currency goes in card_name and the country in price_label, whatever those view ids
        // suggest.
        card_name.setText(data.getCurrency());
        price_label.setText(data.getCountry());
        // Only the string "1" counts as default; any other value shows the unselected icon and
        // border. Both drawables are set in each branch, so a recycled row cannot keep an earlier
        // selection look.
        if (data.getIsDefault().equals("1")) {
            card_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_select_icon));
            bg_view.setBackground(ContextCompat.getDrawable(mContext, R.drawable.v2_bank_msg_main_border));
        } else {
            card_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_unselect_icon));
            bg_view.setBackground(ContextCompat.getDrawable(mContext, R.drawable.v2_bank_msg_border));
        }
        String iconUrl = "https://img.shop.example/img/" + data.getPic();
        Glide.with(coin_icon).load(iconUrl).into(coin_icon);
        setOnClick(helper);
    }

    /**
     * Taps on home_item go to the adapter's child-click listener rather than its item-click
     * listener.
     */
    private void setOnClick(BaseViewHolder helper){
        helper.addOnClickListener(R.id.home_item);
    }
}
