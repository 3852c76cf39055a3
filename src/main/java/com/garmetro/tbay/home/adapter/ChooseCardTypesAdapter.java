/*
 * Binds card type picker rows from HomeCardListDataBean items to one layout. Each row shows a
 * remote icon, the short name, and a select image that reflects isDefault. Both the select image
 * and the whole row are child-click targets, so the host can tell them apart by view ID.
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

/**
 * A single row type; every item inflates choose_card_types_item.
 */
public class ChooseCardTypesAdapter extends BaseQuickAdapter<HomeCardListDataBean.DataBean, BaseViewHolder> {
    private static final int NORMAL = R.layout.choose_card_types_item;

    private static final int NORMAL_TYPE = 1;

    /**
     * The delegate always returns NORMAL_TYPE, so only one layout is ever registered.
     */
    public ChooseCardTypesAdapter(List<HomeCardListDataBean.DataBean> data) {
        super(data);
        // 多布局的添加
        setMultiTypeDelegate(new MultiTypeDelegate<HomeCardListDataBean.DataBean>() {
            @Override
            protected int getItemType(HomeCardListDataBean.DataBean entity) {

                return NORMAL_TYPE;
            }
        });


        getMultiTypeDelegate().registerItemType(NORMAL_TYPE, R.layout.choose_card_types_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeCardListDataBean.DataBean item) {

            ImageView userIconView = holder.getView(R.id.card_image);
            TextView userNameLabel = holder.getView(R.id.card_name);

            // The icon URL is the fixed image prefix plus the item's icon name.
            String iconUrl = "https://img.shop.example/img/" + item.getIcon();
            Glide.with(userIconView).load(iconUrl).into(userIconView);

        userNameLabel.setText(item.getNameSimple());

        ImageView selectIconView = holder.getView(R.id.select_image);
        // getIsDefault() must be non-null. "1" shows the selected icon, and any other value shows
        // the normal one; both are set on each bind because holders are recycled.
        if (item.getIsDefault().equals("1")) {
                selectIconView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.card_type_select_icon));
            }else {
                selectIconView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.card_type_normal_icon));
            }

            setOnClick(holder);

    }


    /**
     * Registers two child-click views; the host gets each tap with its view ID and row position.
     */
    private void setOnClick(BaseViewHolder holder){

        holder.addOnClickListener(R.id.select_image);
        holder.addOnClickListener(R.id.home_item);
    }
}
