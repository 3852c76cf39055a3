/*
 * Lists today's OTC sales with a single view type. convert shows every order as an outgoing entry:
 * a fixed outgoing icon, a description made of the sale title and the trade coin, a red negative
 * amount, and the formatted order time.
 */
package com.garmetro.tbay.userCenter.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.userCenter.bean.OTCOrderListDataBean;
import com.garmetro.tbay.utils.TBTools;

import java.util.List;

public class OTCTodayIncomeListAdapter extends BaseQuickAdapter<OTCOrderListDataBean.DataBean.ListBean, BaseViewHolder> {
 
    private static final int NORMAL_TYPE = 1;
 
    private static final int NORMAL = R.layout.today_income_list_item;
 
    public OTCTodayIncomeListAdapter(Context context, List<OTCOrderListDataBean.DataBean.ListBean> entity) {
        super(entity);
 
        setMultiTypeDelegate(new MultiTypeDelegate<OTCOrderListDataBean.DataBean.ListBean>() {
            @Override
            protected int getItemType(OTCOrderListDataBean.DataBean.ListBean listBean) {
                return NORMAL_TYPE;
            }
        });
 
 
        //不同类型对应的不同布局
        getMultiTypeDelegate()
                .registerItemType(NORMAL_TYPE, NORMAL);

    }

    @Override
    protected void convert(BaseViewHolder helper, OTCOrderListDataBean.DataBean.ListBean data) {

        TextView statusLabel = helper.getView(R.id.trade_status_label);
        TextView descLabel = helper.getView(R.id.trade_desc_label);
        TextView timeLabel = helper.getView(R.id.trade_time_label);
        ImageView imageView = helper.getView(R.id.image_view);

        // The icon is the same for every row; nothing in the item selects it.
        imageView.setImageResource(R.drawable.v2_point_out_icon);

        String str = mContext.getResources().getString(R.string.saleButtonTitleKey) + " " + data.getTradeCoin();
        descLabel.setText(str);

        // str is reused: it first holds the description, then the amount line "- <amount> <coin>",
        // where TBTools.getCoinStringFromDouble formats the amount.
        str = "- " + TBTools.getCoinStringFromDouble(data.getTradeAmount()) + " " + data.getTradeCoin();
        statusLabel.setText(str);
        statusLabel.setTextColor(mContext.getResources().getColor(R.color.kTBRedColor));

        // The order datetime is the time shown here, not the creation time.
        timeLabel.setText(TBTools.strToDateString(data.getOrderDatetime()));
    }
}
