/*
 * Shows selectable card types, each row with an icon, a short name, a check mark, and an extra
 * image whose visibility follows the default flag. convert picks the check drawable and that
 * image's visibility from getIsDefault. It then registers both views as child click targets, so
 * taps on them reach the adapter's item-child click listener.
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
import com.garmetro.tbay.home.bean.HomeCardListDataBean;

import java.util.List;

public class HomePreferencesCardTypesAdapter extends BaseQuickAdapter<HomeCardListDataBean.DataBean, BaseViewHolder> {

    private static final int NORMAL_TYPE = 1;
    private static final int NORMAL = R.layout.home_preferences_card_type_item;
    public HomePreferencesCardTypesAdapter(List<HomeCardListDataBean.DataBean> data) {
        super(data);

        setMultiTypeDelegate(new MultiTypeDelegate<HomeCardListDataBean.DataBean>() {
            @Override
            protected int getItemType(HomeCardListDataBean.DataBean dataBean) {
                return NORMAL_TYPE;
            }
        });

        getMultiTypeDelegate()
                .registerItemType(NORMAL_TYPE, R.layout.home_preferences_card_type_item);

    }

    @Override
    protected void convert(BaseViewHolder helper, HomeCardListDataBean.DataBean item) {
        ImageView checkImage = helper.getView(R.id.card_image);
        ImageView imageView = helper.getView(R.id.card_type_image);
        String imageURL = "https://img.shop.example/img/"+item.getIcon();
        Glide.with(imageView).load(imageURL).into(imageView);

        TextView textView = helper.getView(R.id.card_name);

        ImageView hotImageView = helper.getView(R.id.upload_image);
        textView.setText(item.getNameSimple());

        // Only the exact string "1" counts as default. getIsDefault must return non-null here,
        // because equals is called on its result. Both branches set the drawable and visibility,
        // since rows are recycled.
        if (item.getIsDefault().equals("1")) {
            checkImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_select_icon));
            hotImageView.setVisibility(View.VISIBLE);
        } else {
            checkImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_unselect_icon));
            hotImageView.setVisibility(View.INVISIBLE);
        }
        setOnClick(helper);
    }

    /**
     * Runs on every bind and registers both child ids, so the item-child click callback receives
     * taps on either view and can tell them apart by view id.
     */
    private void setOnClick(BaseViewHolder helper) {
        helper.addOnClickListener(R.id.card_image);
        helper.addOnClickListener(R.id.upload_image);
    }
}
