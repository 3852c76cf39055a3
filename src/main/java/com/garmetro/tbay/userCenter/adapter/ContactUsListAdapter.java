/*
 * Builds the contact-us list from home banner data beans. Each row loads an icon from the pic path
 * on the image host, shows the name as the title and shows the url field as the value text.
 */
package com.garmetro.tbay.userCenter.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.home.bean.HomeBannerDataBean;

import java.util.List;

public class ContactUsListAdapter extends BaseQuickAdapter<HomeBannerDataBean.DataBean, BaseViewHolder> {

    private final static int NORMAL_TYPE = 1;

    private final static int NORMAL = R.layout.contact_us_list_item;

    public ContactUsListAdapter(Context context, List<HomeBannerDataBean.DataBean> data) {
        super(data);
        // Every entry maps to the one contact row layout.
        setMultiTypeDelegate(new MultiTypeDelegate<HomeBannerDataBean.DataBean>() {
            @Override
            protected int getItemType(HomeBannerDataBean.DataBean entity) {
                return NORMAL_TYPE;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(NORMAL_TYPE, NORMAL);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeBannerDataBean.DataBean item) {
        // The pic path is appended to the fixed image host prefix.
        String picUrl = "https://img.tbay.store/img/" + item.getPic();
        //图标
        ImageView headImageView = helper.getView(R.id.app_icon);
        Glide.with(headImageView).load(picUrl).into(headImageView);

        TextView titleLabel = helper.getView(R.id.email_title);
        TextView contentLabel = helper.getView(R.id.email_value);
        titleLabel.setText(item.getName());
        // The url field is only shown as text here; nothing in this adapter opens it.
        contentLabel.setText(item.getUrl());

    }

}
