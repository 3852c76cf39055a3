/*
 * Lists coin transactions with a single view type on the coin-list layout. convert fills each row
 * with the business note, then an icon and a signed, coloured amount chosen by the transaction
 * type, then an optional remark, then the formatted creation time.
 */
package com.garmetro.tbay.userCenter.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.userCenter.bean.MyCoinsListDataBean;
import com.garmetro.tbay.utils.TBTools;

import java.util.List;

public class MyCoinsListAdapter extends BaseQuickAdapter<MyCoinsListDataBean.DataBean.ListBean, BaseViewHolder> {
 
    private static final int NORMAL_TYPE = 1;
 
    private static final int NORMAL = R.layout.my_coins_list_item;
 
    public MyCoinsListAdapter(Context context, List<MyCoinsListDataBean.DataBean.ListBean> entity) {
        super(entity);
 
        setMultiTypeDelegate(new MultiTypeDelegate<MyCoinsListDataBean.DataBean.ListBean>() {
            @Override
            protected int getItemType(MyCoinsListDataBean.DataBean.ListBean listBean) {
                return NORMAL_TYPE;
            }
        });
 
 
        //不同类型对应的不同布局
        getMultiTypeDelegate()
                .registerItemType(NORMAL_TYPE, NORMAL);

    }

    @Override
    protected void convert(BaseViewHolder helper, MyCoinsListDataBean.DataBean.ListBean data) {

        ImageView imageView = helper.getView(R.id.image_view);
        TextView descLabel = helper.getView(R.id.trade_desc_label);
        TextView statusLabel = helper.getView(R.id.trade_status_label);
        TextView subLabel = helper.getView(R.id.trade_sub_label);
        TextView timeLabel = helper.getView(R.id.trade_time_label);

        descLabel.setText(data.getBizNote());

        // Only a type of exactly "0" counts as a credit, and any other non-null value is shown as
        // a debit: type "0" with change 10 gives a green "+10 Coins", and type "1" gives a yellow
        // "-10 Coins". With a null type neither branch runs, so the icon and amount label keep
        // whatever the recycled row last showed.
        if (data.getType() != null) {
            if (data.getType().equals("0")) {
                imageView.setImageDrawable(mContext.getDrawable(R.drawable.check_in_icon13));
                statusLabel.setText("+" + data.getChangeAmount() + " Coins");
                statusLabel.setTextColor(mContext.getColor(R.color.kTBGreenColor));

            } else {
                imageView.setImageDrawable(mContext.getDrawable(R.drawable.check_in_icon14));
                statusLabel.setText("-" + data.getChangeAmount() + " Coins");
                statusLabel.setTextColor(mContext.getColor(R.color.kTBYellowColor));
            }
        }

        // A null remark likewise leaves the sub label as it was rather than clearing it.
        if (data.getRemark() != null) {
            subLabel.setText(data.getRemark());
        }

        timeLabel.setText(TBTools.strToDateString(data.getCreateTime()));
    }
}
