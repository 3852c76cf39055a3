package com.garmetro.tbay.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garmetro.tbay.R;
import com.garmetro.tbay.message.bean.OrderMessageListDataBean;

import java.util.List;

/**
 * The SYSTEM list of the Messages tab: one order notice a row (title and order number); a tap on
 * the row is an item-child click.
 */
public class OrderMessageListAdapter extends BaseQuickAdapter<OrderMessageListDataBean.DataBean.ListBean, BaseViewHolder> {

    public OrderMessageListAdapter(Context context, List<OrderMessageListDataBean.DataBean.ListBean> data) {
        super(R.layout.item_order_message, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderMessageListDataBean.DataBean.ListBean item) {
        helper.setText(R.id.order_message_title, item.getSmsInfo().getEnTitle());
        String refNo = item.getSmsInfo().getRefNo();
        helper.setText(R.id.order_message_ref_no, TextUtils.isEmpty(refNo) ? "" : "No. " + refNo);
        helper.getView(R.id.order_message_ref_no).setVisibility(TextUtils.isEmpty(refNo) ? View.GONE : View.VISIBLE);
        helper.addOnClickListener(R.id.order_message_item);
    }
}
