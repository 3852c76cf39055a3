/*
 * Shows VIP levels as banner carousel pages. Each page shows the English level name, a background
 * picked by level code, and a description. The page whose code matches the stored USERGRADE gets a
 * current-level tag and a progress bar toward the next growth value. Its description shows the
 * growth value and the bonus rate from UserVIPRateData. Every other page instead shows the growth
 * required and how many privileges the level has. All user values are read from State on each
 * bind, so the carousel reflects whatever State holds at bind time.
 */
package com.garmetro.tbay.userCenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmetro.tbay.R;
import com.garmetro.tbay.userCenter.bean.MyVipMessageBean;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.UIUtils;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class MemberCenterHeadBannerAdapter extends BannerAdapter<MyVipMessageBean.DataBean, MemberCenterHeadBannerAdapter.ViewHolder> {

    /**
     * Used only to look up drawables and strings.
     */
    private final Context mContext;
    public MemberCenterHeadBannerAdapter(List<MyVipMessageBean.DataBean> datas, Context context) {
        super(datas);
        mContext = context;
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_center_header_banner_item, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindView(ViewHolder holder, MyVipMessageBean.DataBean data, int position, int size) {
        holder.nameLabel.setText(data.getNameEn());

        // Codes 0 to 4 each pick their own background; any other code, including a negative one,
        // reuses the level 4 image.
        if(data.getCode() == 0){
            holder.bgImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vip_level_0));
        }else if(data.getCode() == 1){
            holder.bgImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vip_level_1));
        }else if(data.getCode() == 2){
            holder.bgImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vip_level_2));
        }else if(data.getCode() == 3){
            holder.bgImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vip_level_3));
        }else if(data.getCode() == 4){
            holder.bgImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vip_level_4));
        }else{
            holder.bgImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vip_level_4));
        }

        String powerString = data.getPower();
        // The privilege count is the number of comma-separated entries. For example, "a,b,c" gives
        // 3, and an empty string still gives 1 because split returns [""].
        String[] powerListArray = powerString.split(",");

        //当前用户成长值 USERGROWTH， USERGRADE 用户等级 UserVIPRateData 加成比率
        int mUserGrowth = State.getInt("USERGROWTH");

        String showDesc = "";
        // Only the page matching the user's stored grade gets progress and bonus details.
        if(data.getCode() == State.getInt("USERGRADE") ){
            //是否是当前用户的vip等级
            holder.nowLevelLabel.setVisibility(View.VISIBLE);

            //获取加成比率
            int vipRate = State.getInt("UserVIPRateData");

            // Once growth has reached or passed the next threshold, the bar and its track are
            // hidden and only the growth value is shown.
            if(mUserGrowth >= data.getNextGrowth()){
                //下一等级要求小于等于用户成长值
                //底部进度条长度
                holder.changeWidthView.setVisibility(View.INVISIBLE);
                holder.bottomView.setVisibility(View.INVISIBLE);

                // For example, growth 1200 gives "1200，" followed by the bonus text.
                showDesc = mUserGrowth + "" + "，";

            }else{

                //底部进度条长度
                double changeRate =  mUserGrowth * 150.0 / data.getNextGrowth();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.changeWidthView.getLayoutParams();
                params.width = UIUtils.dp2px(mContext, (int)changeRate);
                // The params must be set back on the view for the new width to take effect.
                holder.changeWidthView.setLayoutParams(params);//最后别忘了要重设

                holder.changeWidthView.setVisibility(View.VISIBLE);
                holder.bottomView.setVisibility(View.VISIBLE);

                // For example, "300/1000，".
                showDesc = mUserGrowth + "/" + data.getNextGrowth() + "" + "，";

            }

            // For example, vipRate 5 puts "5%" between the two string resources.
            showDesc += mContext.getResources().getString(R.string.vipUseStringTitleKey14) + vipRate + "%" + mContext.getResources().getString(R.string.vipUseStringTitleKey15);
        }else{
            //底部进度条长度
            holder.changeWidthView.setVisibility(View.INVISIBLE);
            holder.bottomView.setVisibility(View.INVISIBLE);
            //是否是当前用户的vip等级
            holder.nowLevelLabel.setVisibility(View.INVISIBLE);

            // Shows the growth required for this level and the privilege count worked out above.
            showDesc = mContext.getResources().getString(R.string.vipUseStringTitleKey16) + data.getGrowth() + mContext.getResources().getString(R.string.vipUseStringTitleKey17) + powerListArray.length + mContext.getResources().getString(R.string.vipUseStringTitleKey18);
        }

        //文字
        holder.descLabel.setText(showDesc);
    }

    /**
     * changeWidthView is the fill whose width shows progress, and bottomView is the track behind
     * it.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView bgImageView;
        TextView nameLabel;
        TextView nowLevelLabel;
        //需要变化的那个View
        View changeWidthView;
        TextView descLabel;
        View bottomView;
        public ViewHolder(View itemView) {
            super(itemView);
            bgImageView = itemView.findViewById(R.id.bg_image_view);
            nameLabel = itemView.findViewById(R.id.name_label);
            nowLevelLabel = itemView.findViewById(R.id.now_level_label);
            descLabel = itemView.findViewById(R.id.desc_label);
            changeWidthView = itemView.findViewById(R.id.bottom_color_view);
            bottomView = itemView.findViewById(R.id.bottom_view);
        }
    }
}
