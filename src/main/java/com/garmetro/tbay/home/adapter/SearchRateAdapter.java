/*
 * Lists cards with an icon, a name and a selection mark for the default entry. The constructor
 * registers one layout for every item. convert picks the check or unselected drawable by
 * isDefault, loads the icon from the image host, sets the name, and registers root_item so taps
 * reach the adapter's child-click listener.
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
import com.garmetro.tbay.home.bean.HomeCardListDataBean;

import java.util.List;

public class SearchRateAdapter extends BaseQuickAdapter<HomeCardListDataBean.DataBean, BaseViewHolder> {
    private static final int NORMAL_TYPE = 1;


    private static final int NORMAL = R.layout.category_search_item;

    /**
     * Every item returns NORMAL_TYPE, so all rows use category_search_item.
     */
    public SearchRateAdapter(List<HomeCardListDataBean.DataBean> listBeans) {
        super(listBeans);
        // 添加布局
        setMultiTypeDelegate(new MultiTypeDelegate<HomeCardListDataBean.DataBean>() {
            @Override
            protected int getItemType(HomeCardListDataBean.DataBean dataBean) {
                return NORMAL_TYPE;
            }
        });

        getMultiTypeDelegate()
                // 普通的类型
                .registerItemType(NORMAL_TYPE, NORMAL);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeCardListDataBean.DataBean dataBean) {
        ImageView card_image = helper.getView(R.id.card_image);
        TextView card_name = helper.getView(R.id.card_name);
        ImageView select_image = helper.getView(R.id.select_image);
        // Only the string "1" shows the check drawable; any other value shows card_unselect, and
        // setting it each time resets recycled rows.
        if(dataBean.getIsDefault().equals("1")){
            select_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_select_icon));
        }
        else {
            select_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.card_unselect));
        }

        String iconUrl = "https://img.shop.example/img/" + dataBean.getIcon();
        Glide.with(card_image).load(iconUrl).into(card_image);

        card_name.setText(dataBean.getName());

        setOnClick(helper);
    }

    /**
     * root_item is registered as a child-click view, so callers handle taps through the
     * child-click listener.
     */
    private void setOnClick(BaseViewHolder helper){
        helper.addOnClickListener(R.id.root_item);
    }
}
