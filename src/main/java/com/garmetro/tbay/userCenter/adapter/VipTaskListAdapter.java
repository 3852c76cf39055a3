/*
 * Binds one VIP task per row into vip_task_list_item, choosing the icon and the status labels from
 * the task's type code and end status. Two labels share the status slot: end_label always holds
 * the completed text and un_end_label holds an action text, and in every branch exactly one is
 * visible. Only un_end_label is registered for child clicks, so the hosting screen acts on taps of
 * the action label.
 */
package com.garmetro.tbay.userCenter.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.userCenter.bean.TaskListDataBean;

import java.util.List;

public class VipTaskListAdapter extends BaseQuickAdapter<TaskListDataBean.DataBean.AllTaskListBean, BaseViewHolder> {

    private static final int NORMAL= R.layout.vip_task_list_item;
    private static final int NORMAL_TYPE = 1;

    public VipTaskListAdapter (List<TaskListDataBean.DataBean.AllTaskListBean> datas) {
        super(datas);
        setMultiTypeDelegate(new MultiTypeDelegate<TaskListDataBean.DataBean.AllTaskListBean>() {
            @Override
            protected int getItemType(TaskListDataBean.DataBean.AllTaskListBean s) {
                return NORMAL_TYPE;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(NORMAL_TYPE, NORMAL);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskListDataBean.DataBean.AllTaskListBean item) {

        ImageView taskIcon = helper.getView(R.id.task_icon);
        TextView taskName = helper.getView(R.id.task_name);
        TextView endLabel = helper.getView(R.id.end_label);
        TextView unEndLabel = helper.getView(R.id.un_end_label);
        TextView descLabel = helper.getView(R.id.desc_label);

        taskName.setText(item.getNameEn());
        // Set on every bind so a recycled row never keeps another task's text; only its visibility
        // changes below.
        endLabel.setText(mContext.getResources().getString(R.string.myCompletedTitleKey));
        // getType must be non-null, since equals is called on it. Codes other than "0", "5", "6"
        // and "8" fall through to the final branch.
        if (item.getType().equals("0")) {
            taskIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.task_list_icon3));
            // An end status of 0 shows the action label; any other value shows the completed
            // label.
            if (item.getEndStatus() == 0) {
                // INVISIBLE rather than GONE keeps the label's space. Both labels are set in every
                // branch because recycled rows would otherwise keep the previous row's visibility.
                endLabel.setVisibility(View.INVISIBLE);
                unEndLabel.setVisibility(View.VISIBLE);
                unEndLabel.setText(mContext.getResources().getString(R.string.toLoginTitleKey));
            } else {
                endLabel.setVisibility(View.VISIBLE);
                unEndLabel.setVisibility(View.INVISIBLE);
            }
        }else if (item.getType().equals("5")) {
            taskIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.task_list_icon1));
            if (item.getEndStatus() == 0) {
                endLabel.setVisibility(View.INVISIBLE);
                unEndLabel.setVisibility(View.VISIBLE);
                // Types "5" and "6" share this action text and differ only in icon.
                unEndLabel.setText(mContext.getResources().getString(R.string.vipUseStringTitleKey11));
            } else {
                endLabel.setVisibility(View.VISIBLE);
                unEndLabel.setVisibility(View.INVISIBLE);
            }
        }else if (item.getType().equals("6")) {
            taskIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.task_list_icon0));
            if (item.getEndStatus() == 0) {
                endLabel.setVisibility(View.INVISIBLE);
                unEndLabel.setVisibility(View.VISIBLE);
                unEndLabel.setText(mContext.getResources().getString(R.string.vipUseStringTitleKey11));
            } else {
                endLabel.setVisibility(View.VISIBLE);
                unEndLabel.setVisibility(View.INVISIBLE);
            }
        }else if (item.getType().equals("8")) {
            // Type "8" ignores end status: the action label always shows, even when getEndStatus
            // is nonzero.
            taskIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.task_list_icon2));
            endLabel.setVisibility(View.INVISIBLE);
            unEndLabel.setVisibility(View.VISIBLE);
            unEndLabel.setText(mContext.getResources().getString(R.string.vipUseStringTitleKey12));
        }else{
            // The fallback shares type "8"'s icon and action text but, unlike it, honours end
            // status.
            taskIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.task_list_icon2));
            if (item.getEndStatus() == 0) {
                endLabel.setVisibility(View.INVISIBLE);
                unEndLabel.setVisibility(View.VISIBLE);
                unEndLabel.setText(mContext.getResources().getString(R.string.vipUseStringTitleKey12));
            } else {
                endLabel.setVisibility(View.VISIBLE);
                unEndLabel.setVisibility(View.INVISIBLE);
            }
        }

        descLabel.setText(item.getTaskRemark());

        // Only the action label is clickable; the completed label and the rest of the row register
        // no listener here.
        helper.addOnClickListener(R.id.un_end_label);

    }
}
