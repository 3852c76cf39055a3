/*
 * Shows offer rows with a rate line and a trade-limit line, styled by whether the offer is chosen.
 * BaseQuickAdapter calls convert for each row after the constructor has registered one item type,
 * so every row inflates the same layout. convert builds both strings, colours them by
 * getChooseOfferStatus, and registers the row's home_item view, so taps reach whatever child-click
 * listener the adapter carries.
 */
package com.garmetro.tbay.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.home.bean.OTCDetailListDataBean;
import com.garmetro.tbay.utils.TBTools;

import java.util.List;

public class OtcDetailListBaseAdapter extends BaseQuickAdapter<OTCDetailListDataBean.DataBean.ListBean, BaseViewHolder> {
    private static final int NORMAL_TYPE = 1;


    private static final int NORMAL = R.layout.otc_detail_list_item;


    /**
     * Every item maps to NORMAL_TYPE, so the delegate only binds that one layout resource to all
     * rows.
     */
    public OtcDetailListBaseAdapter(Context mContext, List<OTCDetailListDataBean.DataBean.ListBean> listBeans) {
        super(listBeans);
        // 添加布局
        setMultiTypeDelegate(new MultiTypeDelegate<OTCDetailListDataBean.DataBean.ListBean>() {
            @Override
            protected int getItemType(OTCDetailListDataBean.DataBean.ListBean listBean) {
                return NORMAL_TYPE;
            }
        });

        getMultiTypeDelegate()
                // 普通的类型
                .registerItemType(NORMAL_TYPE, NORMAL);
    }

    @Override
    protected void convert(BaseViewHolder helper, OTCDetailListDataBean.DataBean.ListBean listBean) {
        TextView ratevalue_label = helper.getView(R.id.ratevalue_label);
        TextView number_label = helper.getView(R.id.number_label);


        // The trade currency follows the formatted price with no separator, and the limits read as
        // min, " - ", then max.
        String rateValue = "Rate: " + TBTools.getMoneyStringFromDouble(listBean.getPrice()) + listBean.getTradeCurrency();
        String numberValue = "Limits: " + TBTools.getCoinStringFromDouble(listBean.getMinTrade()) + " - " + TBTools.getCoinStringFromDouble(listBean.getMaxTrade());
        // A status of 0 greys both lines and colours the "Rate:" prefix darker through
        // getColorStringWithStrings. Any other status turns both lines #00BFBF and shows plain
        // text. Both branches set both colours, so a recycled row never keeps the previous row's
        // style.
        if (listBean.getChooseOfferStatus() == 0) {
            ratevalue_label.setTextColor(Color.parseColor("#959EB0"));
            number_label.setTextColor(Color.parseColor("#959EB0"));
            ratevalue_label.setText(TBTools.getColorStringWithStrings(rateValue,"Rate:","#4B5E7B"));
        } else {
            ratevalue_label.setTextColor(Color.parseColor("#00BFBF"));
            number_label.setTextColor(Color.parseColor("#00BFBF"));
            ratevalue_label.setText(rateValue);
        }

        number_label.setText((numberValue));
        helper.addOnClickListener(R.id.home_item);


    }
}
