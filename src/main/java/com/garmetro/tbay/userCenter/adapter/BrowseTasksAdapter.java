/*
 * Binds check-in task rows from browse-task beans into one row layout. convert handles two kinds
 * of row. A named task gets its icon and button from the type code "4" and the receive status. A
 * nameless bean is shown as the gift-card trade task, and its button depends on pending rewards
 * and on a count of trades. Each row registers its action button as a child click, so taps go to
 * the hosting screen's child-click listener.
 */
package com.garmetro.tbay.userCenter.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.CommonUtils2;
import com.garmetro.tbay.R;
import com.garmetro.tbay.userCenter.bean.CheckInDetailDataBean;

import java.util.List;

public class BrowseTasksAdapter extends BaseQuickAdapter<CheckInDetailDataBean.DataBean.BrowseTasksBean, BaseViewHolder> {

    private static final int NORMAL = R.layout.check_in_tasks_list_item;

    private static final int NORMAL_TYPE = 1;

    public BrowseTasksAdapter(List<CheckInDetailDataBean.DataBean.BrowseTasksBean> data) {

        super(data);

        // Every bean maps to the single NORMAL_TYPE, so all rows inflate check_in_tasks_list_item.
        setMultiTypeDelegate(new MultiTypeDelegate<CheckInDetailDataBean.DataBean.BrowseTasksBean>() {
            @Override
            protected int getItemType(CheckInDetailDataBean.DataBean.BrowseTasksBean cardIncomeModel) {
                return NORMAL_TYPE;
            }
        });
        getMultiTypeDelegate().registerItemType(NORMAL_TYPE, NORMAL);

    }

    @Override
    protected void convert(BaseViewHolder helper, CheckInDetailDataBean.DataBean.BrowseTasksBean item) {

        TextView clickTextView = helper.getView(R.id.click_text_view);
        TextView clickSubTextView = helper.getView(R.id.click_sub_text_view);
        ImageView taskIcon = helper.getView(R.id.task_icon);
        TextView taskNameView = helper.getView(R.id.task_name);
        TextView taskSubTextView = helper.getView(R.id.task_sub_text);
        TextView coinsNumView = helper.getView(R.id.coins_num_text);

        String taskName = item.getName();
        int taskNum  = item.getRewardCount();
        String receiveKey = item.getReceiveStatus();

        // A non-blank name marks a named task, and a blank one marks the trade task. getType() is
        // dereferenced here, so named tasks need a non-null type. Type "4" gets the roulette icon.
        if (CommonUtils2.tools.notBlank(taskName)) {

            if (item.getType().equals("4")) {
                taskIcon.setImageDrawable(mContext.getDrawable(R.drawable.roulette_daily_reward));
            } else {
                taskIcon.setImageDrawable(mContext.getDrawable(R.drawable.check_in_icon1));
            }

            taskNameView.setText(taskName);
            coinsNumView.setText("Coins +" + taskNum);
            // The trade branch fills these sub texts and shows taskSubTextView, so a recycled row
            // must clear and hide them here.
            clickSubTextView.setText("");
            taskSubTextView.setText("");
            taskSubTextView.setVisibility(View.GONE);

            if (receiveKey != null) {

                // White is set on every status path because the trade branch can leave this view
                // gray on a recycled row.
                clickTextView.setTextColor(Color.WHITE);

                // Status "0" means not done, "1" means a reward is waiting, and any other value
                // means done.
                if ("0".equals(receiveKey)) {
                    // 到完成
                    if (item.getType().equals("4")) {
                        clickTextView.setText("Go to win");
                    } else {
                        clickTextView.setText("To complete");
                    }
                    clickTextView.setBackground(mContext.getDrawable(R.drawable.task_status_button0));

                } else if ("1".equals(receiveKey)) {
                    // 去领取

                    clickTextView.setText("Claim reward");
                    clickTextView.setBackground(mContext.getDrawable(R.drawable.task_status_button1));

                } else {
                    // A type "4" task can be repeated, so even when done it shows "Win more" on
                    // the same background as status "0".
                    if (item.getType().equals("4")) {
                        // 继续赢取

                        clickTextView.setText("Win more");
                        clickTextView.setBackground(mContext.getDrawable(R.drawable.task_status_button0));

                    } else {
                        // 已完成

                        clickTextView.setText("Completed");
                        clickTextView.setBackground(mContext.getDrawable(R.drawable.task_status_button2));

                    }
                }
            }
        } else {

            // 交易任务
            if (item.getToReceiveRewardList() != null && item.getToReceiveRewardList().size() > 0) {
                // 去领取
                clickTextView.setText("Claim reward");
                // Pending rewards take precedence over the progress check below.
                clickTextView.setBackground(mContext.getDrawable(R.drawable.task_status_button1));
                clickTextView.setTextColor(Color.WHITE);
            } else {

                // The task counts as finished when the received count equals the total. For
                // example, 3 of 3 shows gray "Completed", while 1 of 3 shows "Go to trade".
                if (item.getReceiveTimes() == item.getTotalTradeTimes()) {
                    // 已完成

                    clickTextView.setText("Completed");
                    clickTextView.setBackground(mContext.getDrawable(R.drawable.task_status_button2));
                    clickTextView.setTextColor(mContext.getColor(R.color.kTBMinGrayColor));
                    // INVISIBLE keeps the progress text's space in the layout, so the button does
                    // not shift.
                    clickSubTextView.setVisibility(View.INVISIBLE);

                } else {

                    clickTextView.setText("Go to trade");
                    clickTextView.setBackground(mContext.getDrawable(R.drawable.task_status_button0));
                    clickTextView.setTextColor(Color.WHITE);
                    clickSubTextView.setVisibility(View.VISIBLE);
                }
            }


            taskIcon.setImageDrawable(mContext.getDrawable(R.drawable.check_in_icon0));
            taskNameView.setText("Successfully traded gift cards");
            // The trade task shows the reward for one trade, not getRewardCount.
            coinsNumView.setText("Coins +" + item.getSingleRewardCount());
            // Progress text, for example 2 received of 5 gives "2/5 completed".
            clickSubTextView.setText(item.getReceiveTimes() + "/" + item.getTotalTradeTimes() + " completed");
            taskSubTextView.setVisibility(View.VISIBLE);
            taskSubTextView.setText("You can receive a reward for every successful transaction.");
        }

        // Runs for both kinds of row, so every action button is clickable.
        setOnClick(helper);
    }

    private void setOnClick(BaseViewHolder helper) {
        helper.addOnClickListener(R.id.click_text_view);
    }
}
