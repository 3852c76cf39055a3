/*
 * Renders a vertical timeline in which each entry shows a time and a description. The entry
 * flagged as last gets a selected icon and a highlight colour, and its connector line is hidden.
 * Every other entry keeps the line and uses the normal icon and colour.
 */
package com.garmetro.tbay.userCenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.userCenter.bean.TimeLineListDataBean;

import java.util.List;

public class TimeLineListAdapter extends BaseQuickAdapter<TimeLineListDataBean, BaseViewHolder> {
 
    private static final int NORMAL_TYPE = 1;
 
    private static final int NORMAL = R.layout.time_line_list_item;
 
    public TimeLineListAdapter(Context context, List<TimeLineListDataBean> entity) {
        super(entity);
 
        setMultiTypeDelegate(new MultiTypeDelegate<TimeLineListDataBean>() {
            @Override
            protected int getItemType(TimeLineListDataBean listBean) {
                return NORMAL_TYPE;
            }
        });
 
 
        //不同类型对应的不同布局
        getMultiTypeDelegate()
                .registerItemType(NORMAL_TYPE, NORMAL);

    }

    @Override
    protected void convert(BaseViewHolder helper, TimeLineListDataBean data) {

        TextView timeLabel = helper.getView(R.id.time_text_view);
        TextView descLabel = helper.getView(R.id.desc_label);
        ImageView iconView = helper.getView(R.id.icon_view);
        

        // The time and description are set as given; no formatting happens here.
        timeLabel.setText(data.getTimeStr());
        descLabel.setText(data.getDescStr());

        View view = helper.getView(R.id.line_view);
        // getLastOne() must be non-null. Only "1" marks the final entry, and any other value is
        // treated as an ordinary one.
        if (data.getLastOne().equals("1")) {
            // INVISIBLE keeps the line's space, so the last row lines up with the others while no
            // connector runs past it.
            view.setVisibility(View.INVISIBLE);
            iconView.setImageDrawable(mContext.getDrawable(R.drawable.time_line_select_icon));
            descLabel.setTextColor(mContext. getColor(R.color.kTBOrigeColor));
        } else {
            view.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(mContext.getDrawable(R.drawable.time_line_normal_icon));
            descLabel.setTextColor(mContext.getColor(R.color.kTBV2BlackColor));
        }
    }
}
