/*
 * Shows country entries in a quick-adapter list, each row reading as the name followed by its code
 * in parentheses. The constructor routes every item to the one registered row layout.
 */
package com.garmetro.tbay.home.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.home.bean.CountryListDataBean;

import java.util.List;

public class CountryListAdapter extends BaseQuickAdapter<CountryListDataBean.DataBean.ListBean, BaseViewHolder> {
    private static final int NORMAL_TYPE = 1;
    private static final int NORMAL = R.layout.country_list_item;
    public CountryListAdapter(List<CountryListDataBean.DataBean.ListBean> data) {
        super(data);

        setMultiTypeDelegate(new MultiTypeDelegate<CountryListDataBean.DataBean.ListBean>() {
            @Override
            protected int getItemType(CountryListDataBean.DataBean.ListBean listBean) {
                return NORMAL_TYPE;
            }
        });

        getMultiTypeDelegate()
                .registerItemType(NORMAL_TYPE, R.layout.country_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, CountryListDataBean.DataBean.ListBean item) {
        TextView textView = helper.getView(R.id.country_name);
        // For example, a name of Kenya with code 254 renders as "Kenya (254)".
        textView.setText(item.getInterName() + " (" + item.getInterCode() + ")");
        // Registering the name view as a child click target lets the adapter's item-child click
        // listener react when a row's label is tapped.
        helper.addOnClickListener(R.id.country_name);
    }
}
