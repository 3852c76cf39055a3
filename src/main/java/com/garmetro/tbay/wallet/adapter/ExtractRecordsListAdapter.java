/*
 * Binds record rows from ExtractRecordsDataBean list items into a BaseQuickAdapter list. The
 * constructor registers one view type, so every row inflates extract_record_list_item. convert
 * then fills the row's labels: card number, formatted apply date, status text, amount with
 * currency and a fee line.
 */
package com.garmetro.tbay.wallet.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.utils.TBTools;
import com.garmetro.tbay.wallet.bean.ExtractRecordsDataBean;

import java.util.List;

public class ExtractRecordsListAdapter extends BaseQuickAdapter<ExtractRecordsDataBean.DataBean.ListBean, BaseViewHolder> {
    private static final int NORMAL_TYPE      = 0x00000001;
    private static final int NORMAL           = R.layout.extract_record_list_item;

    public ExtractRecordsListAdapter(Context context, List<ExtractRecordsDataBean.DataBean.ListBean> dataList) {
        super(dataList);
        // getItemType ignores the item and returns NORMAL_TYPE, and registerItemType maps that
        // type to the layout, so the delegate never yields a second row type.
        setMultiTypeDelegate(new MultiTypeDelegate<ExtractRecordsDataBean.DataBean.ListBean>() {
            @Override
            protected int getItemType(ExtractRecordsDataBean.DataBean.ListBean homeActivity) {
                return NORMAL_TYPE;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(NORMAL_TYPE, NORMAL);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExtractRecordsDataBean.DataBean.ListBean item) {
        TextView statusLabel = helper.getView(R.id.trade_status_label);
        TextView descLabel = helper.getView(R.id.trade_desc_label);

        TextView dateLabel = helper.getView(R.id.trade_time_label);
        TextView titleLabel = helper.getView(R.id.trade_title_label);
        TextView payCardNoLabel = helper.getView(R.id.trade_address_label);

        // The address label is reused to show the localized walletextractTitleKey text, then ": ",
        // then the card number.
        payCardNoLabel.setText(mContext.getResources().getString(R.string.walletextractTitleKey) + ": " + item.getPayCardNo());

        dateLabel.setText(TBTools.strToDateString(item.getApplyDatetime()));
        // The status text comes from TBTools, which maps the raw status using the context's
        // resources.
        statusLabel.setText(TBTools.getExtractRecordStatusDescStrWithStatus(mContext, item.getStatus()));
        // The title reads as the localized prefix, a space, the formatted amount, a space and the
        // currency.
        titleLabel.setText(mContext.getResources().getString(R.string.walletTransferAccounts0TitleKey) + " " + TBTools.getCoinStringFromDouble(item.getAmount()) + " " + item.getCurrency());
        // When the fee is zero or negative, descLabel is cleared on this bind. There is no space
        // between the fee and the currency, unlike in the title.
        if (item.getFee() > 0) {
            descLabel.setText(mContext.getResources().getString(R.string.walletServiceChargeTitleKey) + ":" + TBTools.getCoinStringFromDouble(item.getFee()) + item.getCurrency());
        } else {
            descLabel.setText("");
        }
    }

}
