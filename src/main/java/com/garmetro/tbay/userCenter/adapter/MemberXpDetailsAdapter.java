/*
 * Shows a list of growth (XP) records, one row per record, on the quick-adapter base. The
 * constructor maps every item to a single view type bound to the record-item layout. As each row
 * is bound, convert fills its title, growth amount and creation time, which
 * TBTools.strToDateString formats.
 */
package com.garmetro.tbay.userCenter.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.userCenter.bean.MemberXpDetailsBean;
import com.garmetro.tbay.utils.TBTools;

import java.util.List;

public class MemberXpDetailsAdapter  extends BaseQuickAdapter<MemberXpDetailsBean.DataBean.ListBean, BaseViewHolder> {
 
    private static final int NORMAL_TYPE = 1;
 
    private static final int NORMAL = R.layout.xp_record_list_item;
 
    public MemberXpDetailsAdapter(Context context, List<MemberXpDetailsBean.DataBean.ListBean> entity) {
        super(entity);
 
        // getItemType ignores the item and returns NORMAL_TYPE, so the registration below is the
        // only layout any row can get.
        setMultiTypeDelegate(new MultiTypeDelegate<MemberXpDetailsBean.DataBean.ListBean>() {
            @Override
            protected int getItemType(MemberXpDetailsBean.DataBean.ListBean listBean) {
                return NORMAL_TYPE;
            }
        });
 
 
        //不同类型对应的不同布局
        getMultiTypeDelegate()
                .registerItemType(NORMAL_TYPE, NORMAL);

    }

    @Override
    protected void convert(BaseViewHolder helper, MemberXpDetailsBean.DataBean.ListBean data) {
 
        TextView titleLabel = helper.getView(R.id.title_label);
        TextView timeLabel = helper.getView(R.id.time_label);
        TextView statusLabel = helper.getView(R.id.status_label);

        titleLabel.setText(data.getNameEn());
        // Growth gets a plus sign in front, so a growth of 20 reads "+20".
        statusLabel.setText("+" + data.getGrowth());
        timeLabel.setText(TBTools.strToDateString(data.getCreateDatetime()));
    }
}
