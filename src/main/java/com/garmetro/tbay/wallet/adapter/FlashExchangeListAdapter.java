/*
 * Binds swap-history rows from FlashExchangeListDataBean list items, reusing
 * extract_record_list_item with one registered view type. convert writes a title naming the
 * outgoing and incoming symbols, the amount received, and a rate line in the user's default
 * currency read from State. It also writes the creation date and the fee.
 */
package com.garmetro.tbay.wallet.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;
import com.garmetro.tbay.wallet.bean.FlashExchangeListDataBean;

import java.util.List;

public class FlashExchangeListAdapter extends BaseQuickAdapter<FlashExchangeListDataBean.DataBean.ListBean, BaseViewHolder> {
    private static final int NORMAL_TYPE      = 0x00000001;
    private static final int NORMAL           = R.layout.extract_record_list_item;

    public FlashExchangeListAdapter(Context context, List<FlashExchangeListDataBean.DataBean.ListBean> dataList) {
        super(dataList);
        setMultiTypeDelegate(new MultiTypeDelegate<FlashExchangeListDataBean.DataBean.ListBean>() {
            @Override
            protected int getItemType(FlashExchangeListDataBean.DataBean.ListBean homeActivity) {
                return NORMAL_TYPE;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(NORMAL_TYPE, NORMAL);
    }

    @Override
    protected void convert(BaseViewHolder helper, FlashExchangeListDataBean.DataBean.ListBean item) {
        TextView statusLabel = helper.getView(R.id.trade_status_label);
        TextView descLabel = helper.getView(R.id.trade_desc_label);

        TextView dateLabel = helper.getView(R.id.trade_time_label);
        TextView titleLabel = helper.getView(R.id.trade_title_label);
        TextView flashRateLabel = helper.getView(R.id.trade_address_label);

        // For symbolOut BTC and symbolIn USDT, the title is "Swap BTC for USDT" and the status
        // label is "+ <countIn> USDT". Both are fixed English text rather than string resources.
        titleLabel.setText("Swap " + item.getSymbolOut() + " for " + item.getSymbolIn());
        statusLabel.setText("+ " + TBTools.getCoinStringFromDouble(item.getCountIn()) + " " + item.getSymbolIn());
        // The address label holds the rate: "1 BTC≈", then the formatted getHuobihangqing value,
        // then the stored default currency, with no space before the currency.
        flashRateLabel.setText("1 " + item.getSymbolOut() + "≈" + TBTools.getMoneyStringFromDouble(item.getHuobihangqing()) + State.getString("USERDEFAULTCURRENCYKEY"));

        dateLabel.setText(TBTools.strToDateString(item.getCreateTime()));
        // The fee line is always set, even when the fee is zero, and is written in the outgoing
        // symbol.
        descLabel.setText(mContext.getResources().getString(R.string.walletServiceChargeTitleKey) + ":" + TBTools.getCoinStringFromDouble(item.getFee()) + item.getSymbolOut());
    }

}
