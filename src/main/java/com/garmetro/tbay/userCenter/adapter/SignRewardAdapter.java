/*
 * Draws the check-in reward strip, mapping every rule to a single view type on the day-cell
 * layout. convert styles each cell by whether that day is already checked in, then writes the
 * reward amount and the day label. Checked days get a green background, a white amount and a
 * checked icon. Unchecked days get grey colours and an icon picked by day number.
 */
package com.garmetro.tbay.userCenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.userCenter.bean.CheckInDetailDataBean;

import java.util.List;

public class SignRewardAdapter extends BaseQuickAdapter<CheckInDetailDataBean.DataBean.SignDataBean.SignRewardRuleBean, BaseViewHolder> {
 
    private static final int NORMAL_TYPE = 1;
 
    private static final int NORMAL = R.layout.check_in_days_list_item;
 
    public SignRewardAdapter(Context context, List<CheckInDetailDataBean.DataBean.SignDataBean.SignRewardRuleBean> entity) {
        super(entity);
 
        setMultiTypeDelegate(new MultiTypeDelegate<CheckInDetailDataBean.DataBean.SignDataBean.SignRewardRuleBean>() {
            @Override
            protected int getItemType(CheckInDetailDataBean.DataBean.SignDataBean.SignRewardRuleBean listBean) {
                return NORMAL_TYPE;
            }
        });
 
 
        //不同类型对应的不同布局
        getMultiTypeDelegate()
                .registerItemType(NORMAL_TYPE, NORMAL);

    }

    @Override
    protected void convert(BaseViewHolder helper, CheckInDetailDataBean.DataBean.SignDataBean.SignRewardRuleBean data) {

        TextView coinsLabel = helper.getView(R.id.coins_text_view);
        TextView dayLabel = helper.getView(R.id.day_text_view);
        View dayView = helper.getView(R.id.check_in_day_view);
        ImageView coinsBaseView = helper.getView(R.id.coins_base_view);

        // The null check comes first, so a missing flag counts as unchecked; only the exact string
        // "1" counts as checked.
        if (data.getIsCheck() != null && data.getIsCheck().equals("1")) {
            dayView.setBackground(mContext.getDrawable(R.color.kTBGreenColor2));
            coinsLabel.setTextColor(Color.WHITE);
            coinsBaseView.setImageDrawable(mContext.getDrawable(R.drawable.is_check_in_icon));
            dayLabel.setTextColor(mContext.getColor(R.color.kTBDarkGrayColor));
        } else {
            dayView.setBackground(mContext.getDrawable(R.color.kTBGrayColor2));
            coinsLabel.setTextColor(mContext.getColor(R.color.kTBOrigeColor));
            dayLabel.setTextColor(mContext.getColor(R.color.kTBGrayColor3));

            // Unchecked icons step up in pairs: days 1-2, 3-4 and 5-6 each get their own icon, and
            // any other day number, such as 7 or 0, gets the last one.
            if (data.getDays() == 1 || data.getDays() == 2) {
                coinsBaseView.setImageDrawable(mContext.getDrawable(R.drawable.un_check_in_icon));
            } else if (data.getDays() == 3 || data.getDays() == 4) {
                coinsBaseView.setImageDrawable(mContext.getDrawable(R.drawable.check_in_icon18));
            } else if (data.getDays() == 5 || data.getDays() == 6){
                coinsBaseView.setImageDrawable(mContext.getDrawable(R.drawable.check_in_icon19));
            } else {
                coinsBaseView.setImageDrawable(mContext.getDrawable(R.drawable.check_in_icon20));
            }
        }

        // Both labels are set for checked and unchecked cells alike; day 3 with reward 5 shows
        // "+5" and "Day3", with no space.
        coinsLabel.setText("+" + data.getRewardCount());
        dayLabel.setText("Day" + data.getDays());
    }
}
