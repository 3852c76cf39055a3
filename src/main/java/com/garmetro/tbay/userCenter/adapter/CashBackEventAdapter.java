/*
 * Binds cash-back rush leaderboard entries into one row layout. Each row shows a rank, as a medal
 * icon for the top three, and either the user's avatar and name or an anonymous icon. It also
 * shows the award, points progress against the sprint target, and the sprint award. The row
 * matching the user id stored in State is marked. Visibility is set on every branch, so recycled
 * rows show no stale state.
 */
package com.garmetro.tbay.userCenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.message.widget.CircleImageView;
import com.garmetro.tbay.userCenter.bean.CashBackEventDataBean;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;

import java.math.BigDecimal;
import java.util.List;

public class CashBackEventAdapter extends BaseQuickAdapter<CashBackEventDataBean.DataBean.RushListBean.RushListAwardListBean, BaseViewHolder> {

    private static final int NORMAL = R.layout.cash_back_event_item;

    private static final int NORMAL_TYPE = 1;

    public CashBackEventAdapter(Context context, List<CashBackEventDataBean.DataBean.RushListBean.RushListAwardListBean> data) {

        super(data);

        // Every entry maps to NORMAL_TYPE, so all rows use cash_back_event_item.
        setMultiTypeDelegate(new MultiTypeDelegate<CashBackEventDataBean.DataBean.RushListBean.RushListAwardListBean>() {
            @Override
            protected int getItemType(CashBackEventDataBean.DataBean.RushListBean.RushListAwardListBean cardIncomeModel) {
                return NORMAL_TYPE;
            }
        });
        getMultiTypeDelegate().registerItemType(NORMAL_TYPE, NORMAL);

    }

    @Override
    protected void convert(BaseViewHolder helper, CashBackEventDataBean.DataBean.RushListBean.RushListAwardListBean item) {

        TextView number_text = helper.getView(R.id.number_text);
        ImageView number_icon = helper.getView(R.id.number_icon);
        CircleImageView user_icon = helper.getView(R.id.user_icon);
        CircleImageView no_name_user_icon = helper.getView(R.id.no_name_user_icon);
        TextView user_name_text = helper.getView(R.id.user_name_text);
        TextView reward_text = helper.getView(R.id.reward_text);
        TextView goal_text = helper.getView(R.id.goal_text);
        TextView rewards_text = helper.getView(R.id.rewards_text);
        View is_mine_view = helper.getView(R.id.is_mine_view);

        // The rank text is always set, even for the top three, where the icon hides it.
        number_text.setText(String.valueOf(item.getRank()));

        // Ranks 1, 2 and 3 swap the number for cash_back_icon3, 4 and 5. Every other rank shows
        // the plain number.
        if (item.getRank() == 1) {
            number_icon.setImageResource(R.drawable.cash_back_icon3);
            number_icon.setVisibility(View.VISIBLE);
            number_text.setVisibility(View.INVISIBLE);
        } else if (item.getRank() == 2) {
            number_icon.setImageResource(R.drawable.cash_back_icon4);
            number_icon.setVisibility(View.VISIBLE);
            number_text.setVisibility(View.INVISIBLE);
        } else if (item.getRank() == 3) {
            number_icon.setImageResource(R.drawable.cash_back_icon5);
            number_icon.setVisibility(View.VISIBLE);
            number_text.setVisibility(View.INVISIBLE);
        } else {
            number_icon.setVisibility(View.INVISIBLE);
            number_text.setVisibility(View.VISIBLE);
        }

        // A null nickname shows the anonymous icon. INVISIBLE keeps the avatar and name slots
        // sized, so the columns stay aligned.
        if (item.getUserNickname() == null) {

            user_icon.setVisibility(View.INVISIBLE);
            user_name_text.setVisibility(View.INVISIBLE);
            no_name_user_icon.setVisibility(View.VISIBLE);

        } else {
            user_icon.setVisibility(View.VISIBLE);
            user_name_text.setVisibility(View.VISIBLE);
            no_name_user_icon.setVisibility(View.INVISIBLE);

            // The avatar URL is the image host plus the photo name. The default avatar shows while
            // loading.
            String photoUrl = "https://img.cardshop.example/img/" + item.getUserPhoto();
            Glide.with(user_icon)
                    .load(photoUrl)
                    .placeholder(R.drawable.user_normal_icon30)
                    .fallback(R.drawable.user_normal_icon30)
                    .into(user_icon);

            user_name_text.setText(item.getUserNickname());
        }

        String rewardString = TBTools.getCoinStringFromDouble(item.getAwardAmount());
        reward_text.setText(rewardString);

        // Going through BigDecimal drops trailing zeros and avoids exponent notation. For example,
        // 120.0 becomes "120", and 1.5E7 becomes "15000000".
        String targetString1 = Double.toString(item.getPoints());
        BigDecimal bd = new BigDecimal(targetString1);
        String points = bd.stripTrailingZeros().toPlainString();
        String sprintPoints = TBTools.getCoinStringFromDouble(item.getSprintPoints());
        String targetString = points + "/" + sprintPoints;
        // Only this "/target" suffix gets the accent color when the goal is not yet reached.
        String targetString2 = "/" + TBTools.getCoinStringFromDouble(item.getSprintPoints());

        // The sprint target is parsed back from its formatted string, so that string must parse as
        // a double. Points equal to the target take the else branch.
        if (item.getPoints() > Double.parseDouble(sprintPoints)) {
            goal_text.setTextColor(mContext.getColor(R.color.kTBV2Color10));
            goal_text.setText(targetString);
            rewards_text.setTextColor(mContext.getColor(R.color.kTBV2Color10));
        } else {
            goal_text.setTextColor(mContext.getColor(R.color.kTBV2Color9));
            goal_text.setText(TBTools.getColorStringWithStrings(targetString, targetString2, "#8B625A"));
            rewards_text.setTextColor(mContext.getColor(R.color.kTBV2Color11));
        }

        String rewardsString = TBTools.getCoinStringFromDouble(item.getSprintAward());
        rewards_text.setText(rewardsString);

        // A missing stored id, or a missing entry id, leaves the mine marker hidden.
        String userID = State.getString("USERIDKEY");

        if (userID == null || item.getUserId() == null) {
            is_mine_view.setVisibility(View.INVISIBLE);
        } else {

            if (userID.equals(item.getUserId())) {
                is_mine_view.setVisibility(View.VISIBLE);
            } else {
                is_mine_view.setVisibility(View.INVISIBLE);
            }
        }
    }
}
