/*
 * Shows offer rows that may include marker entries. getItemType reads each item's code: one code
 * value selects the no-data layout, another the stop-card layout, and any other value the normal
 * offer row. convert repeats the same code test, so it looks up only views that exist in the
 * layout already chosen. It then fills the message text or the offer's tags, icon, currency range
 * and rate. Every row registers sub_category_item and click_tag for child clicks.
 */
package com.garmetro.tbay.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.home.bean.CardDetailListDataBean;
import com.garmetro.tbay.utils.TBTools;

import java.util.List;

public class SearchSubRateAdapter extends BaseQuickAdapter<CardDetailListDataBean.DataBean.ListBean, BaseViewHolder> {
    private static final int NORMAL_TYPE = 1;
    private static final int STOP_CARD_TYPE = 3;


    private static final int NORMAL = R.layout.category_search_sub_item;
    private static final int NO_DATA_TYPE = 2;
    private static final int NO_DATA = R.layout.home_list_no_data_view;
    private static final int STOP_CARD = R.layout.home_list_stop_card_view;

    public SearchSubRateAdapter(List<CardDetailListDataBean.DataBean.ListBean> listBeans) {
        super(listBeans);
        // 添加布局
        setMultiTypeDelegate(new MultiTypeDelegate<CardDetailListDataBean.DataBean.ListBean>() {
            // The code checks run in order, so the first match decides the type. This must stay in
            // step with convert, which tests the same values to pick which views to read.
            @Override
            protected int getItemType(CardDetailListDataBean.DataBean.ListBean listBean) {
                if(listBean.getCode().equals("20220704")){
                    return NO_DATA_TYPE;
                }
                else if(listBean.getCode().equals("20220810")){
                    return STOP_CARD_TYPE;
                }
                return NORMAL_TYPE;
            }
        });

        getMultiTypeDelegate()
                // 普通的类型
                .registerItemType(NORMAL_TYPE, NORMAL)
                .registerItemType(NO_DATA_TYPE, NO_DATA)
                .registerItemType(STOP_CARD_TYPE, STOP_CARD);
    }

    @Override
    protected void convert(BaseViewHolder helper, CardDetailListDataBean.DataBean.ListBean dataBean) {
        // Both marker layouts expose no_data_title; the stop-card row fills it with the payment
        // name.
        if(dataBean.getCode().equals("20220704")){
            TextView no_data_title = helper.getView(R.id.no_data_title);
            no_data_title.setText(TBTools.getColorStringWithStrings("","","#FF7A28"));
        }
        else if(dataBean.getCode().equals("20220810")){
            TextView no_data_title = helper.getView(R.id.no_data_title);
            no_data_title.setText(dataBean.getPaymentName());
        }
        else {
            ImageView card_image = helper.getView(R.id.card_image);
            TextView card_name = helper.getView(R.id.card_name);
            TextView rate_text = helper.getView(R.id.rate_text);

            TagContainerLayout ad_tags = helper.getView(R.id.ad_tags);

            // Tags are set or cleared on every bind, because a recycled TagContainerLayout would
            // otherwise show the previous row's tags.
            List<String> tagList = dataBean.getTagList();
            // A null or empty tag list clears whatever tags the view already holds.
            if (tagList != null && tagList.size() > 0) {
                ad_tags.setTags(tagList);
            } else {
                ad_tags.removeAllTags();
            }
            String iconUrl = "https://img.shop.example/img/" + dataBean.getCurrencyIcon();
            Glide.with(card_image).load(iconUrl).into(card_image);

            // Example: currency USD, minimum 10 and maximum 500 give "USD(10-500)".
            card_name.setText(dataBean.getTradeCurrency() + "(" + dataBean.getMinTrade() + "-" + dataBean.getMaxTrade() + ")");

            // The rate text is the default currency symbol followed directly by its market rate,
            // with no space.
            rate_text.setText(dataBean.getDefaultCurrencySymbol() + dataBean.getDefaultCurrencyMarketRate());
        }
        setOnClick(helper);
    }

    /**
     * The same two ids are registered for all three layouts, whichever one the row inflated.
     */
    private void setOnClick(BaseViewHolder helper){
        helper.addOnClickListener(R.id.sub_category_item);
        helper.addOnClickListener(R.id.click_tag);
    }
}
