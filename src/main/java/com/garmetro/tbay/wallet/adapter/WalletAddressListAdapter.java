/*
 * Shows saved wallet addresses from WalletAddressListDataBean items in rows of
 * wallet_address_list_item, with one view type. convert picks the background and icon by symbol,
 * then fills the label, address, symbol and formatted update time. It then registers the row's
 * account_list_item child for clicks, which the host receives through the adapter's child-click
 * listener.
 */
package com.garmetro.tbay.wallet.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.utils.TBTools;
import com.garmetro.tbay.wallet.bean.WalletAddressListDataBean;

import java.util.List;

public class WalletAddressListAdapter extends BaseQuickAdapter<WalletAddressListDataBean.DataBean.ListBean, BaseViewHolder> {
    private static final int NORMAL_TYPE      = 0x00000001;
    private static final int NORMAL           = R.layout.wallet_address_list_item;

    public WalletAddressListAdapter(Context context, List<WalletAddressListDataBean.DataBean.ListBean> dataList) {
        super(dataList);
        setMultiTypeDelegate(new MultiTypeDelegate<WalletAddressListDataBean.DataBean.ListBean>() {
            @Override
            protected int getItemType(WalletAddressListDataBean.DataBean.ListBean item) {
                return NORMAL_TYPE;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(NORMAL_TYPE, NORMAL);
    }

    @Override
    protected void convert(BaseViewHolder helper, WalletAddressListDataBean.DataBean.ListBean item) {
        ImageView bgImageView = helper.getView(R.id.bg_image_view);
        ImageView userIconView = helper.getView(R.id.user_icon);
        // Only the exact string "BTC" gets the BTC artwork. Any other symbol, such as "btc" or
        // "ETH", falls through to the USDT drawables, and a null symbol throws a
        // NullPointerException here.
        if (item.getSymbol().equals("BTC")) {
            bgImageView.setImageResource(R.drawable.address_btc_item_bg);
            userIconView.setImageResource(R.drawable.address_btc_icon);
        } else {
            bgImageView.setImageResource(R.drawable.address_usdt_item_bg);
            userIconView.setImageResource(R.drawable.address_usdt_icon);
        }
        TextView userNameLabel = helper.getView(R.id.user_name);
        TextView addressLabel = helper.getView(R.id.address_label);
        TextView coinNameLabel = helper.getView(R.id.coin_name_label);
        TextView timeLabel = helper.getView(R.id.time_label);

        userNameLabel.setText(item.getLabel());
        addressLabel.setText(item.getAddress());
        coinNameLabel.setText(item.getSymbol());
        timeLabel.setText(TBTools.strToDateString(item.getUpdateDatetime()));

        // BaseQuickAdapter reports taps on that child to its OnItemChildClickListener, together
        // with the row position.
        setOnClick(helper);
    }

    private void setOnClick(BaseViewHolder helper){
        // 设置子view点击事件
        helper.addOnClickListener(R.id.account_list_item);
    }

}
