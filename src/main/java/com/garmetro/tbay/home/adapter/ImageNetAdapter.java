/*
 * Adapts banner data to a banner carousel. Each page is an image view inflated from the banner
 * layout and clipped to 20dp rounded corners once, when its holder is created. It is then refilled
 * on each bind from the record's picture path.
 */
package com.garmetro.tbay.home.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garmetro.tbay.R;
import com.garmetro.tbay.home.bean.HomeBannerDataBean;
import com.garmetro.tbay.home.viewholder.ImageHolder;
import com.garmetro.tbay.utils.UIUtils;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class ImageNetAdapter extends BannerAdapter<HomeBannerDataBean.DataBean, ImageHolder> {
    private final Context mContext;
    public ImageNetAdapter(List<HomeBannerDataBean.DataBean> mData, Context context) {
        super(mData);
        this.mContext = context;
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);
        //通过裁剪实现圆角
        BannerUtils.setBannerRound(imageView, UIUtils.dp2px(mContext,20));
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, HomeBannerDataBean.DataBean data, int position, int size) {
        // The path from getEnPic is appended to a fixed image host prefix and loaded into the
        // holder's image view, which already carries the rounding from creation time.
        String url = "https://img.shop.example/img/"+data.getEnPic();
        Glide.with(holder.itemView).load(url).into(holder.imageView);
    }
}
