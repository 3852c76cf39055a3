/*
 * Supplies the pages of a home-screen banner of reward activities, turning each
 * UserRewardsDataBean.DataBean into one inflated new_user_rewards_view page. onCreateHolder
 * inflates the page and ViewHolder looks up its views once; onBindView then picks a layout from
 * the item's active type: a four-box reward strip with a live countdown for "newUser", or a single
 * top image for every other type. Each holder owns its countdown timer, and the same timer is also
 * recorded in a shared SparseArray so that cancelAllTimers can stop every timer the adapter has
 * started. Taps on a box pass values to the box dialog activities through their static fields
 * before starting them.
 */
package com.garmetro.tbay.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garmetro.tbay.R;
import com.garmetro.tbay.app.NewUserRewardsRuleActivity;
import com.garmetro.tbay.dialog.HomeCloseBoxDialog;
import com.garmetro.tbay.dialog.HomeOpenBoxDialog;
import com.garmetro.tbay.userCenter.bean.UserRewardsDataBean;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;
import com.garmetro.tbay.utils.UIUtils;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * The generic parameters bind the banner library to the item bean and to the holder below. The
 * data list goes straight to the BannerAdapter superclass, and this class fills in only its two
 * hooks, onCreateHolder and onBindView.
 */
public class V2HomeActivitysBannerAdapter extends BannerAdapter<UserRewardsDataBean.DataBean, V2HomeActivitysBannerAdapter.ViewHolder> {

    /**
     * Holds every countdown timer started in onBindView, keyed by the hash code of the holder's
     * first countdown label. A given label object keeps the same hash code, so rebinding the same
     * holder overwrites its slot instead of adding a new one.
     */
    private final SparseArray<CountDownTimer> countDownMap;
    /**
     * Used to start activities and to load colours and drawables. It is cast to Activity when a
     * status "0" box is tapped, so on that path it must be an Activity; any other Context would
     * throw ClassCastException there.
     */
    private final Context mContext;

    /**
     * The map starts empty and gets an entry only when a newUser item is bound.
     */
    public V2HomeActivitysBannerAdapter(List<UserRewardsDataBean.DataBean> datas, Context context) {
        super(datas);
        this.mContext = context;
        countDownMap = new SparseArray<>();
    }

    /**
     * Stops every timer recorded in countDownMap, whichever holder started it, so no further ticks
     * write to any countdown label. Entries stay in the map after cancelling, and cancelling an
     * already finished or cancelled CountDownTimer has no effect, so calling this more than once
     * is harmless.
     */
    public void cancelAllTimers() {
        if (countDownMap == null) {
            return;
        }
        // A SparseArray is walked by index: keyAt(i) gives the i-th key and get looks the timer up
        // again by that key. Reading the size once is enough because nothing is added or removed
        // during the loop.
        for (int i = 0, length = countDownMap.size(); i < length; i++) {
            CountDownTimer cdt = countDownMap.get(countDownMap.keyAt(i));
            if (cdt != null) {
                cdt.cancel();
            }
        }
    }

    /**
     * Holds the views of one banner page, looked up once when the layout is inflated so that later
     * binds do not search the view tree. A single holder is reused for items of every active type,
     * so a bind has to set each view state it depends on.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The timer currently writing to this holder's four countdown labels. onBindView cancels
         * it before replacing it, so that one holder never has two of its own timers updating the
         * same labels.
         */
        public CountDownTimer mCountDownTimer;
        /**
         * For newUser items, both the title text and the arrow open the rules activity.
         */
        TextView detailsTextView;
        ImageView detailsArrowView;
        /**
         * Each of the four boxes has the same six views: a main image, an alternate image with
         * suffix 1, a status icon, a top text, a middle text and a receive text. For status "0"
         * onBindView shows the alternate image, receive text and top text; for any other status it
         * shows the main image, middle text and status icon.
         */
        ImageView firstBigImageView;
        ImageView firstBigImageView1;
        ImageView firstStatusImageView;
        TextView firstTopTextView;
        TextView firstMidTextView;
        TextView firstReceiveTextView;

        ImageView secBigImageView;
        ImageView secBigImageView1;
        ImageView secStatusImageView;
        TextView secTopTextView;
        TextView secMidTextView;
        TextView secReceiveTextView;

        ImageView thdBigImageView;
        ImageView thdBigImageView1;
        ImageView thdStatusImageView;
        TextView thdTopTextView;
        TextView thdMidTextView;
        TextView thdReceiveTextView;

        ImageView forBigImageView;
        ImageView forBigImageView1;
        ImageView forStatusImageView;
        /**
         * The fourth box's top and middle texts keep their resource-id names; they play the same
         * roles as firstTopTextView and firstMidTextView.
         */
        TextView nur_3_tv_s;
        TextView nur_3_tv;
        TextView forReceiveTextView;

        /**
         * The three bars between neighbouring boxes. onBindView sets their start margin, width and
         * background from the statuses of the two boxes each bar spans, through their
         * RelativeLayout parameters.
         */
        View bottomChangeView;
        View bottomChangeView1;
        View bottomChangeView2;

        /**
         * These receive the first four colon-separated parts of the formatted remaining time, in
         * that order.
         */
        TextView countDownLabel0;
        TextView countDownLabel1;
        TextView countDownLabel2;
        TextView countDownLabel3;

        /**
         * The card and image used by the cashBack, Referral and fallback types; newUser pages hide
         * the card.
         */
        CardView topImageBaseView;
        ImageView topImageView;

        /**
         * Every id must exist in new_user_rewards_view. findViewById returns null for a missing
         * id, and the first bind that touches that view would then throw NullPointerException.
         */
        public ViewHolder(View view) {
            super(view);
            detailsTextView = view.findViewById(R.id.title_label);
            detailsArrowView = view.findViewById(R.id.down_blue_arrow);
            firstBigImageView = view.findViewById(R.id.ivPhoto);
            firstBigImageView1 = view.findViewById(R.id.ivPhoto1);
            firstStatusImageView = view.findViewById(R.id.status_icon0);
            firstTopTextView = view.findViewById(R.id.nur_0_tv_s);
            firstMidTextView = view.findViewById(R.id.nur_0_tv);
            firstReceiveTextView = view.findViewById(R.id.receive_text0);

            secBigImageView = view.findViewById(R.id.ivVideo);
            secBigImageView1 = view.findViewById(R.id.ivVideo1);
            secStatusImageView = view.findViewById(R.id.status_icon1);
            secTopTextView = view.findViewById(R.id.nur_1_tv_s);
            secMidTextView = view.findViewById(R.id.nur_1_tv);
            secReceiveTextView = view.findViewById(R.id.receive_text1);

            thdBigImageView = view.findViewById(R.id.ivLocation);
            thdBigImageView1 = view.findViewById(R.id.ivLocation1);
            thdStatusImageView = view.findViewById(R.id.status_icon2);
            thdTopTextView = view.findViewById(R.id.nur_2_tv_s);
            thdMidTextView = view.findViewById(R.id.nur_2_tv);
            thdReceiveTextView = view.findViewById(R.id.receive_text2);

            forBigImageView = view.findViewById(R.id.ivVoiceCall);
            forBigImageView1 = view.findViewById(R.id.ivVoiceCall1);
            forStatusImageView = view.findViewById(R.id.status_icon3);
            nur_3_tv_s = view.findViewById(R.id.nur_3_tv_s);
            nur_3_tv = view.findViewById(R.id.nur_3_tv);
            forReceiveTextView = view.findViewById(R.id.receive_text3);

            bottomChangeView = view.findViewById(R.id.bottom_view);
            bottomChangeView1 = view.findViewById(R.id.bottom_color_view);
            bottomChangeView2 = view.findViewById(R.id.bottom_color_view1);

            countDownLabel0 = view.findViewById(R.id.count_down_label0);
            countDownLabel1 = view.findViewById(R.id.count_down_label1);
            countDownLabel2 = view.findViewById(R.id.count_down_label2);
            countDownLabel3 = view.findViewById(R.id.count_down_label3);
            topImageBaseView = view.findViewById(R.id.top_image_base_view);
            topImageView = view.findViewById(R.id.top_image_view);

        }

    }

    /**
     * Every page inflates the same layout whatever its type. Passing parent with attachToRoot
     * false lets the parent's layout parameters apply while leaving attachment to the recycler.
     */
    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so all holders are interchangeable and any holder may later be
        // bound to an item of any type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_user_rewards_view, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Rebuilds the page state for one item from data alone; position and size are not used.
     * activeType must not be null because equals is called on it. Unknown types fall through to
     * the last branch, which shows a fixed remote image.
     */
    @Override
    public void onBindView(ViewHolder holder, UserRewardsDataBean.DataBean data, int position, int size) {

        // Only newUser pages get the reward strip, the countdown and the click handlers; the other
        // branches change only the top card.
        if(data.getActiveType().equals("newUser")){
            // Listeners are attached again on every bind. setOnClickListener replaces the previous
            // listener, so rebinding does not stack handlers.
            holder.detailsTextView.setOnClickListener(view -> {
                Intent nurIntent = new Intent(mContext, NewUserRewardsRuleActivity.class);
                mContext.startActivity(nurIntent);
            });
            holder.detailsArrowView.setOnClickListener(view -> {
                Intent nurIntent = new Intent(mContext, NewUserRewardsRuleActivity.class);
                mContext.startActivity(nurIntent);
            });
            // INVISIBLE, unlike GONE, hides the card but keeps its space in the layout.
            holder.topImageBaseView.setVisibility(View.INVISIBLE);


            // getEndTime is compared with System.currentTimeMillis, so it is read as epoch
            // milliseconds. For example, an end time 90,000 ms ahead gives remainTime 90000 and
            // roughly one tick per second until it runs out. If the end has already passed,
            // remainTime is zero or negative and CountDownTimer.start calls onFinish at once
            // without ticking, so the labels keep their earlier text.
            long startTime = System.currentTimeMillis();
            long endTime = data.getEndTime();
            long remainTime = endTime - startTime;
            // 倒计时
            if (holder.mCountDownTimer != null) {
                // A recycled holder may still carry the timer from its previous item. Cancelling
                // it stops that timer from overwriting the labels with the old item's remaining
                // time.
                holder.mCountDownTimer.cancel();
            }
            // Ticks every 1000 ms. CountDownTimer posts its callbacks through a Handler on the
            // thread that created it, which here is the thread that binds the view, so the
            // callbacks may touch the labels directly.
            holder.mCountDownTimer = new CountDownTimer(remainTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // getDayCountTimeByLong turns the remaining milliseconds into a
                    // colon-separated string. For example, a result shaped like "01:02:03:04"
                    // splits into four strings that fill labels 0 to 3.
                    String timeStr = TBTools.getDayCountTimeByLong(millisUntilFinished);
                    String[] timeArr = timeStr.split(":");
                    // With fewer than four parts, this tick leaves every label unchanged; any
                    // parts beyond the fourth are ignored.
                    if (timeArr.length > 3) {
                        holder.countDownLabel0.setText(timeArr[0]);
                        holder.countDownLabel1.setText(timeArr[1]);
                        holder.countDownLabel2.setText(timeArr[2]);
                        holder.countDownLabel3.setText(timeArr[3]);
                    }
                }

                @Override
                public void onFinish() {
                    // The labels are not cleared here, so they keep the values from the last tick.
                    holder.mCountDownTimer.cancel();
                }
            };
            // The timer is started before it is recorded. The map entry that follows lets
            // cancelAllTimers reach the timer without going through the holder.
            holder.mCountDownTimer.start();
            // 以倒计时标签的hash值为键保存定时器
            countDownMap.put(holder.countDownLabel0.hashCode(), holder.mCountDownTimer);

            // The strip is laid out only when the list has at least four entries, and only entries
            // 0 to 3 are read. Box visibility, the three bars and the click handlers below all
            // depend on this check, and getRewardList must not return null.
            if (data.getRewardList().size() > 3) {
                // 第一个宝箱信息
                List<UserRewardsDataBean.DataBean.RewardListBean> rewardIntoList = data.getRewardList();
                // Each box is driven by its status string. "0" shows the alternate image with the
                // receive and top texts; "1" shows home_box_icon0 with an orange middle text and
                // the get icon. Any other non-null value shows home_box_icon1 with grey text and
                // the not-get icon, while a null status throws on equals.
                UserRewardsDataBean.DataBean.RewardListBean firstRewardBean = rewardIntoList.get(0);
                // Each branch sets the visibility of all six box views, so a recycled page never
                // keeps a mix of states from two items.
                if (firstRewardBean.getStatus().equals("0")) {
                    holder.firstBigImageView.setVisibility(View.INVISIBLE);
                    holder.firstMidTextView.setVisibility(View.INVISIBLE);
                    holder.firstStatusImageView.setVisibility(View.INVISIBLE);
                    holder.firstBigImageView1.setVisibility(View.VISIBLE);
                    holder.firstReceiveTextView.setVisibility(View.VISIBLE);
                    holder.firstTopTextView.setVisibility(View.VISIBLE);
                } else if (firstRewardBean.getStatus().equals("1")) {
                    holder.firstBigImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.home_box_icon0));
                    holder.firstBigImageView.setVisibility(View.VISIBLE);
                    holder.firstMidTextView.setVisibility(View.VISIBLE);
                    holder.firstMidTextView.setTextColor(mContext.getResources().getColor(R.color.kTBOrigeColor));
                    holder.firstStatusImageView.setVisibility(View.VISIBLE);
                    holder.firstStatusImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.v2_box_get_icon));
                    holder.firstBigImageView1.setVisibility(View.INVISIBLE);
                    holder.firstReceiveTextView.setVisibility(View.INVISIBLE);
                    holder.firstTopTextView.setVisibility(View.INVISIBLE);
                } else {
                    holder.firstBigImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.home_box_icon1));
                    holder.firstBigImageView.setVisibility(View.VISIBLE);
                    holder.firstMidTextView.setVisibility(View.VISIBLE);
                    holder.firstMidTextView.setTextColor(mContext.getResources().getColor(R.color.kTBMinGrayColor));
                    holder.firstStatusImageView.setVisibility(View.VISIBLE);
                    holder.firstStatusImageView.setImageDrawable( ContextCompat.getDrawable(mContext, R.drawable.v2_box_not_get_icon));
                    holder.firstBigImageView1.setVisibility(View.INVISIBLE);
                    holder.firstReceiveTextView.setVisibility(View.INVISIBLE);
                    holder.firstTopTextView.setVisibility(View.INVISIBLE);
                }

                // 第二个宝箱信息
                UserRewardsDataBean.DataBean.RewardListBean secRewardBean = rewardIntoList.get(1);
                // The second, third and fourth boxes repeat the same three-way mapping on their
                // own views, using list entries 1, 2 and 3.
                if (secRewardBean.getStatus().equals("0")) {
                    holder.secBigImageView.setVisibility(View.INVISIBLE);
                    holder.secMidTextView.setVisibility(View.INVISIBLE);
                    holder.secStatusImageView.setVisibility(View.INVISIBLE);
                    holder.secBigImageView1.setVisibility(View.VISIBLE);
                    holder.secReceiveTextView.setVisibility(View.VISIBLE);
                    holder.secTopTextView.setVisibility(View.VISIBLE);
                } else if (secRewardBean.getStatus().equals("1")) {
                    holder.secBigImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.home_box_icon0));
                    holder.secBigImageView.setVisibility(View.VISIBLE);
                    holder.secMidTextView.setVisibility(View.VISIBLE);
                    holder.secMidTextView.setTextColor(mContext.getResources().getColor(R.color.kTBOrigeColor));
                    holder.secStatusImageView.setVisibility(View.VISIBLE);
                    holder.secStatusImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.v2_box_get_icon));
                    holder.secBigImageView1.setVisibility(View.INVISIBLE);
                    holder.secReceiveTextView.setVisibility(View.INVISIBLE);
                    holder.secTopTextView.setVisibility(View.INVISIBLE);
                } else {
                    holder.secBigImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.home_box_icon1));
                    holder.secBigImageView.setVisibility(View.VISIBLE);
                    holder.secMidTextView.setVisibility(View.VISIBLE);
                    holder.secMidTextView.setTextColor(mContext.getResources().getColor(R.color.kTBMinGrayColor));
                    holder.secStatusImageView.setVisibility(View.VISIBLE);
                    holder.secStatusImageView.setImageDrawable( ContextCompat.getDrawable(mContext, R.drawable.v2_box_not_get_icon));
                    holder.secBigImageView1.setVisibility(View.INVISIBLE);
                    holder.secReceiveTextView.setVisibility(View.INVISIBLE);
                    holder.secTopTextView.setVisibility(View.INVISIBLE);
                }

                // 第三个宝箱信息
                UserRewardsDataBean.DataBean.RewardListBean thdRewardBean = rewardIntoList.get(2);
                if (thdRewardBean.getStatus().equals("0")) {
                    holder.thdBigImageView.setVisibility(View.INVISIBLE);
                    holder.thdMidTextView.setVisibility(View.INVISIBLE);
                    holder.thdStatusImageView.setVisibility(View.INVISIBLE);
                    holder.thdBigImageView1.setVisibility(View.VISIBLE);
                    holder.thdReceiveTextView.setVisibility(View.VISIBLE);
                    holder.thdTopTextView.setVisibility(View.VISIBLE);
                } else if (thdRewardBean.getStatus().equals("1")) {
                    holder.thdBigImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.home_box_icon0));
                    holder.thdBigImageView.setVisibility(View.VISIBLE);
                    holder.thdMidTextView.setVisibility(View.VISIBLE);
                    holder.thdMidTextView.setTextColor(mContext.getResources().getColor(R.color.kTBOrigeColor));
                    holder.thdStatusImageView.setVisibility(View.VISIBLE);
                    holder.thdStatusImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.v2_box_get_icon));
                    holder.thdBigImageView1.setVisibility(View.INVISIBLE);
                    holder.thdReceiveTextView.setVisibility(View.INVISIBLE);
                    holder.thdTopTextView.setVisibility(View.INVISIBLE);
                } else {
                    holder.thdBigImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.home_box_icon1));
                    holder.thdBigImageView.setVisibility(View.VISIBLE);
                    holder.thdMidTextView.setVisibility(View.VISIBLE);
                    holder.thdMidTextView.setTextColor(mContext.getResources().getColor(R.color.kTBMinGrayColor));
                    holder.thdStatusImageView.setVisibility(View.VISIBLE);
                    holder.thdStatusImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.v2_box_not_get_icon));
                    holder.thdBigImageView1.setVisibility(View.INVISIBLE);
                    holder.thdReceiveTextView.setVisibility(View.INVISIBLE);
                    holder.thdTopTextView.setVisibility(View.INVISIBLE);
                }

                // 第四个宝箱信息
                UserRewardsDataBean.DataBean.RewardListBean forRewardBean = rewardIntoList.get(3);
                // The fourth box uses nur_3_tv as its middle text and nur_3_tv_s as its top text.
                if (forRewardBean.getStatus().equals("0")) {
                    holder.forBigImageView.setVisibility(View.INVISIBLE);
                    holder.nur_3_tv.setVisibility(View.INVISIBLE);
                    holder.forStatusImageView.setVisibility(View.INVISIBLE);
                    holder.forBigImageView1.setVisibility(View.VISIBLE);
                    holder.forReceiveTextView.setVisibility(View.VISIBLE);
                    holder.nur_3_tv_s.setVisibility(View.VISIBLE);
                } else if (forRewardBean.getStatus().equals("1")) {
                    holder.forBigImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.home_box_icon0));
                    holder.forBigImageView.setVisibility(View.VISIBLE);
                    holder.nur_3_tv.setVisibility(View.VISIBLE);
                    holder.nur_3_tv.setTextColor(mContext.getResources().getColor(R.color.kTBOrigeColor));
                    holder.forStatusImageView.setVisibility(View.VISIBLE);
                    holder.forStatusImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.v2_box_get_icon));
                    holder.forBigImageView1.setVisibility(View.INVISIBLE);
                    holder.forReceiveTextView.setVisibility(View.INVISIBLE);
                    holder.nur_3_tv_s.setVisibility(View.INVISIBLE);
                } else {
                    holder.forBigImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.home_box_icon1));
                    holder.forBigImageView.setVisibility(View.VISIBLE);
                    holder.nur_3_tv.setVisibility(View.VISIBLE);
                    holder.nur_3_tv.setTextColor(mContext.getResources().getColor(R.color.kTBMinGrayColor));
                    holder.forStatusImageView.setVisibility(View.VISIBLE);
                    holder.forStatusImageView.setImageDrawable( ContextCompat.getDrawable(mContext, R.drawable.v2_box_not_get_icon));
                    holder.forBigImageView1.setVisibility(View.INVISIBLE);
                    holder.forReceiveTextView.setVisibility(View.INVISIBLE);
                    holder.nur_3_tv_s.setVisibility(View.INVISIBLE);
                }

                // 设置分割线的位置和宽度
                double screenWidth = State.getInt("ScreenWidth") - UIUtils.dp2px(mContext, 60);
                // screenWidth is the int stored under "ScreenWidth" minus dp2px(60). It is kept as
                // a double so that the eighth and quarter divisions are cast to int only at the
                // end. The casts below require each bar's params to be
                // RelativeLayout.LayoutParams, so the bars must stay direct children of a
                // RelativeLayout or ClassCastException follows.
                RelativeLayout.LayoutParams btmViewLayoutParams0 = (RelativeLayout.LayoutParams) holder.bottomChangeView.getLayoutParams();
                RelativeLayout.LayoutParams btmViewLayoutParams1 = (RelativeLayout.LayoutParams) holder.bottomChangeView1.getLayoutParams();
                RelativeLayout.LayoutParams btmViewLayoutParams2 = (RelativeLayout.LayoutParams) holder.bottomChangeView2.getLayoutParams();
                // Bar k starts at the centre of box k and reaches toward box k+1: screenWidth/8,
                // 3/8 and 5/8 are the centres of the first three of four equal columns, and
                // screenWidth/4 is the gap between neighbouring centres. A status "0" box on the
                // bar's left adds 24 more dp to its start (42 dp instead of 18). Each status "0"
                // box beside the bar takes 24 more dp off its width, giving 16, 40 or 64 dp.
                if (firstRewardBean.getStatus().equals("0")) {
                    btmViewLayoutParams0.setMarginStart((int)(screenWidth/8) + UIUtils.dp2px(mContext, 42));
                    if (secRewardBean.getStatus().equals("0")) {
                        // For example, with ScreenWidth 1080 and dp2px(60) returning 180,
                        // screenWidth is 900. This bar then starts at (int)112.5 = 112 plus
                        // dp2px(42), and when boxes one and two are both at status "0" it is 225
                        // minus dp2px(64) wide.
                        btmViewLayoutParams0.width = (int)(screenWidth/4) - UIUtils.dp2px(mContext, 64);
                        holder.bottomChangeView.setBackground(mContext.getDrawable(R.drawable.rounded_yellow4));
                    } else if (secRewardBean.getStatus().equals("1")) {
                        btmViewLayoutParams0.width = (int)(screenWidth/4) - UIUtils.dp2px(mContext, 40);
                        holder.bottomChangeView.setBackground(mContext.getDrawable(R.drawable.rounded_yellow4));
                    } else {
                        btmViewLayoutParams0.width = (int)(screenWidth/4) - UIUtils.dp2px(mContext, 40);
                        // The bar colour depends only on the box to its right:
                        // rounded_light_yellow4 when that box's status is neither "0" nor "1",
                        // otherwise rounded_yellow4.
                        holder.bottomChangeView.setBackground(mContext.getDrawable(R.drawable.rounded_light_yellow4));
                    }
                } else if (firstRewardBean.getStatus().equals("1")) {
                    btmViewLayoutParams0.setMarginStart((int)(screenWidth/8) + UIUtils.dp2px(mContext, 18));
                    if (secRewardBean.getStatus().equals("0")) {
                        btmViewLayoutParams0.width = (int)(screenWidth/4) - UIUtils.dp2px(mContext, 40);
                        holder.bottomChangeView.setBackground(mContext.getDrawable(R.drawable.rounded_yellow4));
                    } else if (secRewardBean.getStatus().equals("1")) {
                        btmViewLayoutParams0.width = (int)(screenWidth/4) - UIUtils.dp2px(mContext, 16);
                        holder.bottomChangeView.setBackground(mContext.getDrawable(R.drawable.rounded_yellow4));
                    } else {
                        btmViewLayoutParams0.width = (int)(screenWidth/4) - UIUtils.dp2px(mContext, 16);
                        holder.bottomChangeView.setBackground(mContext.getDrawable(R.drawable.rounded_light_yellow4));
                    }
                } else {
                    btmViewLayoutParams0.setMarginStart((int)(screenWidth/8) + UIUtils.dp2px(mContext, 18));
                    if (secRewardBean.getStatus().equals("0")) {
                        btmViewLayoutParams0.width = (int)(screenWidth/4) - UIUtils.dp2px(mContext, 40);
                        holder.bottomChangeView.setBackground(mContext.getDrawable(R.drawable.rounded_yellow4));
                    } else if (secRewardBean.getStatus().equals("1")) {
                        btmViewLayoutParams0.width = (int)(screenWidth/4) - UIUtils.dp2px(mContext, 16);
                        holder.bottomChangeView.setBackground(mContext.getDrawable(R.drawable.rounded_yellow4));
                    } else {
                        btmViewLayoutParams0.width = (int)(screenWidth/4) - UIUtils.dp2px(mContext, 16);
                        holder.bottomChangeView.setBackground(mContext.getDrawable(R.drawable.rounded_light_yellow4));
                    }
                }

                // The second bar spans boxes two and three and follows the same rules from
                // screenWidth/8*3; with screenWidth 900 that is (int)337.5 = 337 before the dp
                // offset.
                if (secRewardBean.getStatus().equals("0")) {
                    btmViewLayoutParams1.setMarginStart((int)(screenWidth/8*3) + UIUtils.dp2px(mContext, 42));
                    if (thdRewardBean.getStatus().equals("0")) {
                        btmViewLayoutParams1.width = (int)(screenWidth/4) - UIUtils.dp2px(mContext, 64);
                        holder.bottomChangeView1.setBackground(mContext.getDrawable(R.drawable.rounded_yellow4));
                    } else if (thdRewardBean.getStatus().equals("1")) {
                        btmViewLayoutParams1.width = (int)(screenWidth/4) - UIUtils.dp2px(mContext, 40);
                        holder.bottomChangeView1.setBackground(mContext.getDrawable(R.drawable.rounded_yellow4));
                    } else {
                        btmViewLayoutParams1.width = (int)(screenWidth/4) - UIUtils.dp2px(mContext, 40);
                        holder.bottomChangeView1.setBackground(mContext.getDrawable(R.drawable.rounded_light_yellow4));
                    }
                } else if (secRewardBean.getStatus().equals("1")) {
                    btmViewLayoutParams1.setMarginStart((int)(screenWidth/8*3) + UIUtils.dp2px(mContext, 18));
                    if (thdRewardBean.getStatus().equals("0")) {
                        btmViewLayoutParams1.width = (int)(screenWidth/4) - UIUtils.dp2px(mContext, 40);
                        holder.bottomChangeView1.setBackground(mContext.getDrawable(R.drawable.rounded_yellow4));
                    } else if (thdRewardBean.getStatus().equals("1")) {
                        btmViewLayoutParams1.width = (int)(screenWidth/4) - UIUtils.dp2px(mContext, 16);
                        holder.bottomChangeView1.setBackground(mContext.getDrawable(R.drawable.rounded_yellow4));
                    } else {
                        btmViewLayoutParams1.width = (int)(screenWidth/4) - UIUtils.dp2px(mContext, 16);
                        holder.bottomChangeView1.setBackground(mContext.getDrawable(R.drawable.rounded_light_yellow4));
                    }
                } else {
                    btmViewLayoutParams1.setMarginStart((int)(screenWidth/8*3) + UIUtils.dp2px(mContext, 18));
                    if (thdRewardBean.getStatus().equals("0")) {
                        btmViewLayoutParams1.width = (int)(screenWidth/4) - UIUtils.dp2px(mContext, 40);
                        holder.bottomChangeView1.setBackground(mContext.getDrawable(R.drawable.rounded_yellow4));
                    } else if (thdRewardBean.getStatus().equals("1")) {
                        btmViewLayoutParams1.width = (int)(screenWidth/4) - UIUtils.dp2px(mContext, 16);
                        holder.bottomChangeView1.setBackground(mContext.getDrawable(R.drawable.rounded_yellow4));
                    } else {
                        btmViewLayoutParams1.width = (int)(screenWidth/4) - UIUtils.dp2px(mContext, 16);
                        holder.bottomChangeView1.setBackground(mContext.getDrawable(R.drawable.rounded_light_yellow4));
                    }
                }

                // The third bar starts from 5/8 of screenWidth (562 for 900) and spans boxes three
                // and four, so the fourth box's status decides its width and colour.
                if (thdRewardBean.getStatus().equals("0")) {
                    btmViewLayoutParams2.setMarginStart((int)(screenWidth/8*5) + UIUtils.dp2px(mContext, 42));
                    if (forRewardBean.getStatus().equals("0")) {
                        btmViewLayoutParams2.width = (int)(screenWidth/4) - UIUtils.dp2px(mContext, 64);
                        holder.bottomChangeView2.setBackground(mContext.getDrawable(R.drawable.rounded_yellow4));
                    } else if (forRewardBean.getStatus().equals("1")) {
                        btmViewLayoutParams2.width = (int)(screenWidth/4) - UIUtils.dp2px(mContext, 40);
                        holder.bottomChangeView2.setBackground(mContext.getDrawable(R.drawable.rounded_yellow4));
                    } else {
                        btmViewLayoutParams2.width = (int)(screenWidth/4) - UIUtils.dp2px(mContext, 40);
                        holder.bottomChangeView2.setBackground(mContext.getDrawable(R.drawable.rounded_light_yellow4));
                    }
                } else if (thdRewardBean.getStatus().equals("1")) {
                    btmViewLayoutParams2.setMarginStart((int)(screenWidth/8*5) + UIUtils.dp2px(mContext, 18));
                    if (forRewardBean.getStatus().equals("0")) {
                        btmViewLayoutParams2.width = (int)(screenWidth/4) - UIUtils.dp2px(mContext, 40);
                        holder.bottomChangeView2.setBackground(mContext.getDrawable(R.drawable.rounded_yellow4));
                    } else if (forRewardBean.getStatus().equals("1")) {
                        btmViewLayoutParams2.width = (int)(screenWidth/4) - UIUtils.dp2px(mContext, 16);
                        holder.bottomChangeView2.setBackground(mContext.getDrawable(R.drawable.rounded_yellow4));
                    } else {
                        btmViewLayoutParams2.width = (int)(screenWidth/4) - UIUtils.dp2px(mContext, 16);
                        holder.bottomChangeView2.setBackground(mContext.getDrawable(R.drawable.rounded_light_yellow4));
                    }
                } else {
                    btmViewLayoutParams2.setMarginStart((int)(screenWidth/8*5) + UIUtils.dp2px(mContext, 18));
                    if (forRewardBean.getStatus().equals("0")) {
                        btmViewLayoutParams2.width = (int)(screenWidth/4) - UIUtils.dp2px(mContext, 40);
                        holder.bottomChangeView2.setBackground(mContext.getDrawable(R.drawable.rounded_yellow4));
                    } else if (forRewardBean.getStatus().equals("1")) {
                        btmViewLayoutParams2.width = (int)(screenWidth/4) - UIUtils.dp2px(mContext, 16);
                        holder.bottomChangeView2.setBackground(mContext.getDrawable(R.drawable.rounded_yellow4));
                    } else {
                        btmViewLayoutParams2.width = (int)(screenWidth/4) - UIUtils.dp2px(mContext, 16);
                        holder.bottomChangeView2.setBackground(mContext.getDrawable(R.drawable.rounded_light_yellow4));
                    }
                }

                // 点击
                holder.firstBigImageView.setOnClickListener(view -> {
                    // The status is read when the tap happens, from the bean captured at bind
                    // time, so the dialog chosen follows that bean's status at that moment.
                    if (firstRewardBean.getStatus().equals("0")) {
                        Intent intent = new Intent(mContext, HomeCloseBoxDialog.class);
                        // Values reach HomeCloseBoxDialog through its static fields, which must be
                        // set before the activity starts; the intent itself carries no extras. The
                        // fields are shared by all boxes, so they hold the values of whichever box
                        // was tapped last.
                        HomeCloseBoxDialog.pointsStr = "0.5 Points";
                        HomeCloseBoxDialog.moneyStr = "≈ ₦500";
                        HomeCloseBoxDialog.boxIndex = 1;
                        // Only the status "0" path uses startActivityForResult with request code
                        // 250, which sends the result back to the host Activity's
                        // onActivityResult. It is also the only path that needs mContext to be an
                        // Activity.
                        HomeCloseBoxDialog.rewardId = firstRewardBean.getId();
                        ((Activity)mContext).startActivityForResult(intent, 250);
                    } else if (firstRewardBean.getStatus().equals("1")) {
                        // Status "1" opens HomeOpenBoxDialog with boxStatus "1" and asks for no
                        // result. boxIndex is 1-based: list entry 0 is box 1.
                        Intent intent = new Intent(mContext, HomeOpenBoxDialog.class);
                        HomeOpenBoxDialog.boxIndex = 1;
                        HomeOpenBoxDialog.boxStatus = "1";
                        mContext.startActivity(intent);
                    } else {
                        // Every other status opens the same dialog with boxStatus "2".
                        Intent intent = new Intent(mContext, HomeOpenBoxDialog.class);
                        HomeOpenBoxDialog.boxIndex = 1;
                        HomeOpenBoxDialog.boxStatus = "2";
                        mContext.startActivity(intent);
                    }
                });
                // The alternate image gets the same handler as the main image, so a tap works
                // whichever set of views the status made visible.
                holder.firstBigImageView1.setOnClickListener(view -> {
                    if (firstRewardBean.getStatus().equals("0")) {
                        Intent intent = new Intent(mContext, HomeCloseBoxDialog.class);
                        HomeCloseBoxDialog.pointsStr = "0.5 Points";
                        HomeCloseBoxDialog.moneyStr = "≈ ₦500";
                        HomeCloseBoxDialog.boxIndex = 1;
                        HomeCloseBoxDialog.rewardId = firstRewardBean.getId();
                        ((Activity)mContext).startActivityForResult(intent, 250);
                    } else if (firstRewardBean.getStatus().equals("1")) {
                        Intent intent = new Intent(mContext, HomeOpenBoxDialog.class);
                        HomeOpenBoxDialog.boxIndex = 1;
                        HomeOpenBoxDialog.boxStatus = "1";
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, HomeOpenBoxDialog.class);
                        HomeOpenBoxDialog.boxIndex = 1;
                        HomeOpenBoxDialog.boxStatus = "2";
                        mContext.startActivity(intent);
                    }
                });
                // This is the third copy of the first box's handler, so a change to box behaviour
                // has to be made in all three copies.
                holder.firstReceiveTextView.setOnClickListener(view -> {
                    if (firstRewardBean.getStatus().equals("0")) {
                        Intent intent = new Intent(mContext, HomeCloseBoxDialog.class);
                        HomeCloseBoxDialog.pointsStr = "0.5 Points";
                        HomeCloseBoxDialog.moneyStr = "≈ ₦500";
                        HomeCloseBoxDialog.boxIndex = 1;
                        HomeCloseBoxDialog.rewardId = firstRewardBean.getId();
                        ((Activity)mContext).startActivityForResult(intent, 250);
                    } else if (firstRewardBean.getStatus().equals("1")) {
                        Intent intent = new Intent(mContext, HomeOpenBoxDialog.class);
                        HomeOpenBoxDialog.boxIndex = 1;
                        HomeOpenBoxDialog.boxStatus = "1";
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, HomeOpenBoxDialog.class);
                        HomeOpenBoxDialog.boxIndex = 1;
                        HomeOpenBoxDialog.boxStatus = "2";
                        mContext.startActivity(intent);
                    }
                });

                // Second box: boxIndex 2 and "1 Points". For every box the money text is the
                // points times 1000: 0.5 gives ₦500, 1 gives ₦1000, 1.5 gives ₦1500 and 2 gives
                // ₦2000.
                holder.secBigImageView.setOnClickListener(view -> {
                    if (secRewardBean.getStatus().equals("0")) {
                        Intent intent = new Intent(mContext, HomeCloseBoxDialog.class);
                        HomeCloseBoxDialog.pointsStr = "1 Points";
                        HomeCloseBoxDialog.moneyStr = "≈ ₦1000";
                        HomeCloseBoxDialog.boxIndex = 2;
                        HomeCloseBoxDialog.rewardId = secRewardBean.getId();
                        ((Activity)mContext).startActivityForResult(intent, 250);
                    } else if (secRewardBean.getStatus().equals("1")) {
                        Intent intent = new Intent(mContext, HomeOpenBoxDialog.class);
                        HomeOpenBoxDialog.boxIndex = 2;
                        HomeOpenBoxDialog.boxStatus = "1";
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, HomeOpenBoxDialog.class);
                        HomeOpenBoxDialog.boxIndex = 2;
                        HomeOpenBoxDialog.boxStatus = "2";
                        mContext.startActivity(intent);
                    }
                });
                holder.secBigImageView1.setOnClickListener(view -> {
                    if (secRewardBean.getStatus().equals("0")) {
                        Intent intent = new Intent(mContext, HomeCloseBoxDialog.class);
                        HomeCloseBoxDialog.pointsStr = "1 Points";
                        HomeCloseBoxDialog.moneyStr = "≈ ₦1000";
                        HomeCloseBoxDialog.boxIndex = 2;
                        HomeCloseBoxDialog.rewardId = secRewardBean.getId();
                        ((Activity)mContext).startActivityForResult(intent, 250);
                    } else if (secRewardBean.getStatus().equals("1")) {
                        Intent intent = new Intent(mContext, HomeOpenBoxDialog.class);
                        HomeOpenBoxDialog.boxIndex = 2;
                        HomeOpenBoxDialog.boxStatus = "1";
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, HomeOpenBoxDialog.class);
                        HomeOpenBoxDialog.boxIndex = 2;
                        HomeOpenBoxDialog.boxStatus = "2";
                        mContext.startActivity(intent);
                    }
                });
                holder.secReceiveTextView.setOnClickListener(view -> {
                    if (secRewardBean.getStatus().equals("0")) {
                        Intent intent = new Intent(mContext, HomeCloseBoxDialog.class);
                        HomeCloseBoxDialog.pointsStr = "1 Points";
                        HomeCloseBoxDialog.moneyStr = "≈ ₦1000";
                        HomeCloseBoxDialog.boxIndex = 2;
                        HomeCloseBoxDialog.rewardId = secRewardBean.getId();
                        ((Activity)mContext).startActivityForResult(intent, 250);
                    } else if (secRewardBean.getStatus().equals("1")) {
                        Intent intent = new Intent(mContext, HomeOpenBoxDialog.class);
                        HomeOpenBoxDialog.boxIndex = 2;
                        HomeOpenBoxDialog.boxStatus = "1";
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, HomeOpenBoxDialog.class);
                        HomeOpenBoxDialog.boxIndex = 2;
                        HomeOpenBoxDialog.boxStatus = "2";
                        mContext.startActivity(intent);
                    }
                });

                // Third box: boxIndex 3 and "1.5 Points", with the same three handlers on the main
                // image, alternate image and receive text.
                holder.thdBigImageView.setOnClickListener(view -> {
                    if (thdRewardBean.getStatus().equals("0")) {
                        Intent intent = new Intent(mContext, HomeCloseBoxDialog.class);
                        HomeCloseBoxDialog.pointsStr = "1.5 Points";
                        HomeCloseBoxDialog.moneyStr = "≈ ₦1500";
                        HomeCloseBoxDialog.boxIndex = 3;
                        HomeCloseBoxDialog.rewardId = thdRewardBean.getId();
                        ((Activity)mContext).startActivityForResult(intent, 250);
                    } else if (thdRewardBean.getStatus().equals("1")) {
                        Intent intent = new Intent(mContext, HomeOpenBoxDialog.class);
                        HomeOpenBoxDialog.boxIndex = 3;
                        HomeOpenBoxDialog.boxStatus = "1";
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, HomeOpenBoxDialog.class);
                        HomeOpenBoxDialog.boxIndex = 3;
                        HomeOpenBoxDialog.boxStatus = "2";
                        mContext.startActivity(intent);
                    }
                });
                holder.thdBigImageView1.setOnClickListener(view -> {
                    if (thdRewardBean.getStatus().equals("0")) {
                        Intent intent = new Intent(mContext, HomeCloseBoxDialog.class);
                        HomeCloseBoxDialog.pointsStr = "1.5 Points";
                        HomeCloseBoxDialog.moneyStr = "≈ ₦1500";
                        HomeCloseBoxDialog.boxIndex = 3;
                        HomeCloseBoxDialog.rewardId = thdRewardBean.getId();
                        ((Activity)mContext).startActivityForResult(intent, 250);
                    } else if (thdRewardBean.getStatus().equals("1")) {
                        Intent intent = new Intent(mContext, HomeOpenBoxDialog.class);
                        HomeOpenBoxDialog.boxIndex = 3;
                        HomeOpenBoxDialog.boxStatus = "1";
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, HomeOpenBoxDialog.class);
                        HomeOpenBoxDialog.boxIndex = 3;
                        HomeOpenBoxDialog.boxStatus = "2";
                        mContext.startActivity(intent);
                    }
                });
                holder.thdReceiveTextView.setOnClickListener(view -> {
                    if (thdRewardBean.getStatus().equals("0")) {
                        Intent intent = new Intent(mContext, HomeCloseBoxDialog.class);
                        HomeCloseBoxDialog.pointsStr = "1.5 Points";
                        HomeCloseBoxDialog.moneyStr = "≈ ₦1500";
                        HomeCloseBoxDialog.boxIndex = 3;
                        HomeCloseBoxDialog.rewardId = thdRewardBean.getId();
                        ((Activity)mContext).startActivityForResult(intent, 250);
                    } else if (thdRewardBean.getStatus().equals("1")) {
                        Intent intent = new Intent(mContext, HomeOpenBoxDialog.class);
                        HomeOpenBoxDialog.boxIndex = 3;
                        HomeOpenBoxDialog.boxStatus = "1";
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, HomeOpenBoxDialog.class);
                        HomeOpenBoxDialog.boxIndex = 3;
                        HomeOpenBoxDialog.boxStatus = "2";
                        mContext.startActivity(intent);
                    }
                });

                // Fourth box: boxIndex 4 and "2 Points", wired to its main image, alternate image
                // and receive text like the others.
                holder.forBigImageView.setOnClickListener(view -> {
                    if (forRewardBean.getStatus().equals("0")) {
                        Intent intent = new Intent(mContext, HomeCloseBoxDialog.class);
                        HomeCloseBoxDialog.pointsStr = "2 Points";
                        HomeCloseBoxDialog.moneyStr = "≈ ₦2000";
                        HomeCloseBoxDialog.boxIndex = 4;
                        HomeCloseBoxDialog.rewardId = forRewardBean.getId();
                        ((Activity)mContext).startActivityForResult(intent, 250);
                    } else if (forRewardBean.getStatus().equals("1")) {
                        Intent intent = new Intent(mContext, HomeOpenBoxDialog.class);
                        HomeOpenBoxDialog.boxIndex = 4;
                        HomeOpenBoxDialog.boxStatus = "1";
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, HomeOpenBoxDialog.class);
                        HomeOpenBoxDialog.boxIndex = 4;
                        HomeOpenBoxDialog.boxStatus = "2";
                        mContext.startActivity(intent);
                    }
                });
                holder.forBigImageView1.setOnClickListener(view -> {
                    if (forRewardBean.getStatus().equals("0")) {
                        Intent intent = new Intent(mContext, HomeCloseBoxDialog.class);
                        HomeCloseBoxDialog.pointsStr = "2 Points";
                        HomeCloseBoxDialog.moneyStr = "≈ ₦2000";
                        HomeCloseBoxDialog.boxIndex = 4;
                        HomeCloseBoxDialog.rewardId = forRewardBean.getId();
                        ((Activity)mContext).startActivityForResult(intent, 250);
                    } else if (forRewardBean.getStatus().equals("1")) {
                        Intent intent = new Intent(mContext, HomeOpenBoxDialog.class);
                        HomeOpenBoxDialog.boxIndex = 4;
                        HomeOpenBoxDialog.boxStatus = "1";
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, HomeOpenBoxDialog.class);
                        HomeOpenBoxDialog.boxIndex = 4;
                        HomeOpenBoxDialog.boxStatus = "2";
                        mContext.startActivity(intent);
                    }
                });
                holder.forReceiveTextView.setOnClickListener(view -> {
                    if (forRewardBean.getStatus().equals("0")) {
                        Intent intent = new Intent(mContext, HomeCloseBoxDialog.class);
                        HomeCloseBoxDialog.pointsStr = "2 Points";
                        HomeCloseBoxDialog.moneyStr = "≈ ₦2000";
                        HomeCloseBoxDialog.boxIndex = 4;
                        HomeCloseBoxDialog.rewardId = forRewardBean.getId();
                        ((Activity)mContext).startActivityForResult(intent, 250);
                    } else if (forRewardBean.getStatus().equals("1")) {
                        Intent intent = new Intent(mContext, HomeOpenBoxDialog.class);
                        HomeOpenBoxDialog.boxIndex = 4;
                        HomeOpenBoxDialog.boxStatus = "1";
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, HomeOpenBoxDialog.class);
                        HomeOpenBoxDialog.boxIndex = 4;
                        HomeOpenBoxDialog.boxStatus = "2";
                        mContext.startActivity(intent);
                    }
                });
            }

        } else if(data.getActiveType().equals("cashBack")) {
            // cashBack shows the top card and loads the item's image name appended to a fixed
            // image-host prefix, with the cash-back drawable shown while the load is pending.
            holder.topImageBaseView.setVisibility(View.VISIBLE);
            // A null image name uses the local cash-back drawable directly instead of building a
            // URL.
            if (data.getActiveHomeImage() != null) {
                String topImage = "https://img.shop.example/img/" +  data.getActiveHomeImage();
                Glide.with(holder.topImageView)
                        .load(topImage)
                        .placeholder(R.drawable.cash_back_home_image_bg)
                        .fallback(R.drawable.cash_back_home_image_bg)
                        .into(holder.topImageView);
            } else {
                holder.topImageView.setImageDrawable(mContext.getDrawable(R.drawable.cash_back_home_image_bg));
            }
        } else if(data.getActiveType().equals("Referral")) {
            // Referral builds the URL from the item's image name in the same way, but sets no
            // placeholder or fallback drawable.
            holder.topImageBaseView.setVisibility(View.VISIBLE);
            String topImage = "https://img.shop.example/img/" +  data.getActiveHomeImage();
            Glide.with(holder.topImageView)
                    .load(topImage)
                    .into(holder.topImageView);
        } else {
            // Any other type first sets the local drawable, then asks Glide to replace it with a
            // fixed remote image, using the same drawable as the placeholder.
            holder.topImageBaseView.setVisibility(View.VISIBLE);
            holder.topImageView.setImageDrawable(mContext.getDrawable(R.drawable.home_user_rewards_boot_bg));
            String user_btm_bg = "https://img.shop.example/img/home_user_rewards_boot_remote_bg";
            // This load is scoped to mContext while the other loads are scoped to the image view;
            // Glide ties each request's lifetime to whichever of the two it is given.
            Glide.with(mContext)
                    .load(Uri.parse(user_btm_bg))
                    .placeholder(R.drawable.home_user_rewards_boot_bg)
                    .into(holder.topImageView);
        }

    }

}
