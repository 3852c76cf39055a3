/*
 * Binds currency picker rows from MoneyUnitListDataBean items to one layout. Each row shows the
 * currency and country, a remote coin icon, and a check image that reflects isDefault. The whole
 * row is registered as a child-click target so the host can change the selection and rebind.
 */
package com.garmetro.tbay.home.adapter;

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

/**
 * A single row type; the delegate exists only to register the layout through the same mechanism
 * the other adapters use.
 */
public class ChooseCardCurrencyAdapter extends BaseQuickAdapter<MoneyUnitListDataBean.DataBean, BaseViewHolder> {

    private static final int NORMAL = R.layout.choose_card_currency_item;

    private static final int NORMAL_TYPE = 1;

    /**
     * Every item maps to NORMAL_TYPE, so all rows inflate choose_card_currency_item.
     */
    public ChooseCardCurrencyAdapter(List<MoneyUnitListDataBean.DataBean> data) {
        super(data);
        // 多布局的添加
        setMultiTypeDelegate(new MultiTypeDelegate<MoneyUnitListDataBean.DataBean>() {
            @Override
            protected int getItemType(MoneyUnitListDataBean.DataBean entity) {

                return NORMAL_TYPE;
            }
        });


        getMultiTypeDelegate().registerItemType(NORMAL_TYPE, R.layout.choose_card_currency_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, MoneyUnitListDataBean.DataBean item) {

            ImageView userIconView = holder.getView(R.id.card_image);
            TextView userNameLabel = holder.getView(R.id.card_name);
            ImageView imageView = holder.getView(R.id.coin_icon);
            TextView rateLabel = holder.getView(R.id.price_label);

            // The currency goes in the name label and the country in the price label, despite the
            // labels' IDs.
            userNameLabel.setText(item.getCurrency());
            rateLabel.setText(item.getCountry());

            // getIsDefault() must be non-null. "1" shows the selected check, and any other value
            // shows the unselected one; both paths set the image, so recycled rows are never left
            // with a stale check.
            if (item.getIsDefault().equals("1")) {
                // mContext is the context that BaseQuickAdapter holds for its rows.
                userIconView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_select_icon));
            }else {
                userIconView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_unselect_icon));
            }

            // The coin icon URL is the fixed image prefix plus the item's pic name.
            String iconUrl = "https://img.shop.example/img/" + item.getPic();
            Glide.with(imageView).load(iconUrl).into(imageView);

            setOnClick(holder);

    }


    /**
     * Registers home_item so taps reach the host's OnItemChildClickListener with the row position.
     */
    private void setOnClick(BaseViewHolder holder){

        holder.addOnClickListener(R.id.home_item);
    }
}
