/*
 * Binds wallet transaction rows from WalletDetailListDataBean items into wallet_detail_list_item,
 * with one view type. convert picks the colour and icon by the sign of the amount. It then writes
 * the amount with its currency, the getEnBizNote text and the formatted creation time.
 */
package com.garmetro.tbay.wallet.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.utils.TBTools;
import com.garmetro.tbay.wallet.bean.WalletDetailListDataBean;

import java.util.List;

public class WalletDetailListAdapter extends BaseQuickAdapter<WalletDetailListDataBean.DataBean.ListBean, BaseViewHolder> {
    private static final int NORMAL_TYPE      = 0x00000001;
    private static final int NORMAL           = R.layout.wallet_detail_list_item;

    public WalletDetailListAdapter(List<WalletDetailListDataBean.DataBean.ListBean> dataList) {
        super(dataList);
        setMultiTypeDelegate(new MultiTypeDelegate<WalletDetailListDataBean.DataBean.ListBean>() {
            @Override
            protected int getItemType(WalletDetailListDataBean.DataBean.ListBean homeActivity) {
                return NORMAL_TYPE;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(NORMAL_TYPE, NORMAL);
    }

    @Override
    protected void convert(BaseViewHolder helper, WalletDetailListDataBean.DataBean.ListBean item) {
        TextView statusLabel = helper.getView(R.id.trade_status_label);
        TextView descLabel = helper.getView(R.id.trade_desc_label);
        TextView timeLabel = helper.getView(R.id.trade_time_label);

        ImageView imageView = helper.getView(R.id.image_view);

        // A strictly positive amount is shown in green with the incoming icon, or with the bonus
        // coupon icon when bizType is "raise_ticket_award". Zero and negative amounts are shown in
        // red with the outgoing icon, so 5 is green and 0 is red.
        if (item.getTransAmountString() > 0) {
            // On positive rows getBizType must not be null, or equals throws.
            if (item.getBizType().equals("raise_ticket_award")) {
                imageView.setImageResource(R.drawable.bonus_coupon_icon);
            } else {
                imageView.setImageResource(R.drawable.v2_point_in_icon);
            }
            // getColor with a Theme argument needs API level 23 or higher; passing null applies no
            // theme.
            statusLabel.setTextColor(mContext.getResources().getColor(R.color.kTBGreenColor, null));
        } else {
            statusLabel.setTextColor(mContext.getResources().getColor(R.color.kTBRedColor, null));
            imageView.setImageResource(R.drawable.v2_point_out_icon);
        }
        statusLabel.setText(TBTools.getCoinStringFromDouble(item.getTransAmountString()) + " " + item.getCurrency());
        descLabel.setText(item.getEnBizNote());
        timeLabel.setText(TBTools.strToDateString(item.getCreateDatetime()));

    }

}
