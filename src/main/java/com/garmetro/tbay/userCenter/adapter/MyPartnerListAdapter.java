/*
 * Lists partner users with a single view type on the partner layout. convert reads everything from
 * the item's nested user info and that user's gift-card statistics. It loads the avatar by URL and
 * sets the nickname, the verified badge, the trade and trust counts and the praise count. Last, it
 * registers a child click on the row container.
 */
package com.garmetro.tbay.userCenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.userCenter.bean.MyPartnerListDataBean;

import java.util.List;

public class MyPartnerListAdapter extends BaseQuickAdapter<MyPartnerListDataBean.DataBean.ListBean, BaseViewHolder> {
 
    private static final int NORMAL_TYPE = 1;
 
    private static final int NORMAL = R.layout.my_partner_list_item;
 
    public MyPartnerListAdapter(Context context, List<MyPartnerListDataBean.DataBean.ListBean> entity) {
        super(entity);
 
        setMultiTypeDelegate(new MultiTypeDelegate<MyPartnerListDataBean.DataBean.ListBean>() {
            @Override
            protected int getItemType(MyPartnerListDataBean.DataBean.ListBean listBean) {
                return NORMAL_TYPE;
            }
        });
 
 
        //不同类型对应的不同布局
        getMultiTypeDelegate()
                .registerItemType(NORMAL_TYPE, NORMAL);

    }

    @Override
    protected void convert(BaseViewHolder helper, MyPartnerListDataBean.DataBean.ListBean data) {

        TextView nameLabel = helper.getView(R.id.user_name);
        ImageView iconView = helper.getView(R.id.user_icon);
        ImageView verifiedIconView = helper.getView(R.id.userV_icon);
        TextView saleLabel = helper.getView(R.id.sale_label);
        TextView zanLabel = helper.getView(R.id.zanNum_label);

        // The avatar URL is the fixed image-host prefix plus the user's photo value, and the
        // default user icon shows while Glide loads it. getToUserInfo() must be non-null here and
        // in every line below.
        String photoUrlStr = "https://img.media-host.example/img/" + data.getToUserInfo().getPhoto();
        Glide.with(iconView).load(photoUrlStr)
                .placeholder(R.drawable.user_normal_icon30)
                .fallback(R.drawable.user_normal_icon30)
                .into(iconView);

        nameLabel.setText(data.getToUserInfo().getNickname());
        if (data.getToUserInfo().isServerFlag()) {
            verifiedIconView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
            // between verified and unverified users.
            verifiedIconView.setVisibility(View.INVISIBLE);
        }


        String str = mContext.getResources().getString(R.string.myTrustTitleKey) + " " + data.getToUserInfo().getUserGiftcardStatistics().getToTrustNum() + "   ";
        // The label joins the volume count and the trust count, each followed by three spaces.
        // With 12 completed orders and 3 trusts it reads "<volume> 12   <trust> 3   ".
        saleLabel.setText(mContext.getResources().getString(R.string.volumeTitleKey) + " " + data.getToUserInfo().getUserGiftcardStatistics().getCompleteOrderNum() + "   " + str);
        zanLabel.setText("+ " + data.getToUserInfo().getUserGiftcardStatistics().getHaopingNum());

        //进一步设置控件的点击事件
        setOnClick(helper);
    }

    private void setOnClick(BaseViewHolder helper) {
        // Clicks on home_item go to the item-child click listener set on this adapter, so the
        // owning screen handles them there.
        helper.addOnClickListener(R.id.home_item);
    }
}
