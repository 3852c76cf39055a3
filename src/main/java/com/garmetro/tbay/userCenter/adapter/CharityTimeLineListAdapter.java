/*
 * Shows charity entries as a vertical timeline with a single layout type. convert writes the start
 * time, name and content into two parallel sets of text views, the plain ids and the ids ending in
 * "0". It also hides the connecting line for the entry marked as the last one.
 */
package com.garmetro.tbay.userCenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.userCenter.bean.CharityListDataBean;

import java.util.List;

public class CharityTimeLineListAdapter extends BaseQuickAdapter<CharityListDataBean.DataBean, BaseViewHolder> {

    private final static int NORMAL_TYPE = 1;

    private final static int NORMAL = R.layout.charity_time_line_list_item;

    public CharityTimeLineListAdapter(Context context, List<CharityListDataBean.DataBean> data) {
        super(data);
        // The delegate returns the same type for every entry, and registering that type ties it to
        // the one timeline layout.
        setMultiTypeDelegate(new MultiTypeDelegate<CharityListDataBean.DataBean>() {
            @Override
            protected int getItemType(CharityListDataBean.DataBean entity) {
                return NORMAL_TYPE;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(NORMAL_TYPE, NORMAL);
    }

    @Override
    protected void convert(BaseViewHolder helper, CharityListDataBean.DataBean item) {
        TextView timeTextView = helper.getView(R.id.time_text_view);
        TextView descLabel = helper.getView(R.id.desc_label);
        // Both copies get the same values; the layout decides which set is visible.
        TextView timeTextView0 = helper.getView(R.id.time_text_view0);
        TextView descLabel0 = helper.getView(R.id.desc_label0);
        TextView subLabel = helper.getView(R.id.desc_sub_label);
        TextView subLabel0 = helper.getView(R.id.desc_sub_label0);

        timeTextView.setText(item.getCharityStartTime());
        descLabel.setText(item.getName());
        timeTextView0.setText(item.getCharityStartTime());
        descLabel0.setText(item.getName());
        subLabel.setText(item.getContent());
        subLabel0.setText(item.getContent());

        View lineView = helper.getView(R.id.line_view);
        // Only the exact string "1" hides the line; any other value shows it. Both branches set
        // visibility because recycled rows keep their earlier state.
        if(item.getLastOne().equals("1")){
            lineView.setVisibility(View.INVISIBLE);
        }else{
            lineView.setVisibility(View.VISIBLE);
        }

    }
}
