/*
 * Shows trade comments written by other users. Each row has the commenter's avatar and nickname, a
 * rating label, color and icon taken from the star level, and the comment text. It also shows the
 * traded item's icon and name, a volume line built from coin amount and symbol, and the formatted
 * creation time.
 */
package com.garmetro.tbay.userCenter.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.message.widget.CircleImageView;
import com.garmetro.tbay.userCenter.bean.UserTradeCommentListDataBean;
import com.garmetro.tbay.utils.TBTools;

import java.util.List;

public class HisCommentListAdapter extends BaseQuickAdapter<UserTradeCommentListDataBean.DataBean.ListBean, BaseViewHolder> {

    private final static int NORMAL_TYPE = 1;

    private final static int NORMAL = R.layout.his_comment_list_item;

    public HisCommentListAdapter(Context context, List<UserTradeCommentListDataBean.DataBean.ListBean> data) {
        super(data);
        setMultiTypeDelegate(new MultiTypeDelegate<UserTradeCommentListDataBean.DataBean.ListBean>() {
            @Override
            protected int getItemType(UserTradeCommentListDataBean.DataBean.ListBean entity) {
                return NORMAL_TYPE;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(NORMAL_TYPE, NORMAL);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserTradeCommentListDataBean.DataBean.ListBean item) {
        TextView timeLabel;
        TextView userNameTextView;
        TextView statusTextView;
        CircleImageView circleImageView;
        TextView contentTextView;

        TextView cardNameLabel;
        TextView priceLabel;

        userNameTextView = helper.getView(R.id.user_name);
        statusTextView = helper.getView(R.id.status_view);
        circleImageView = helper.getView(R.id.user_icon);
        contentTextView = helper.getView(R.id.content_view);
        timeLabel = helper.getView(R.id.time_view);

        ImageView statusImageView = helper.getView(R.id.status_icon);


        // Reads the nickname through getFromUserInfo, so each comment is expected to carry its
        // sender info.
        userNameTextView.setText(item.getFromUserInfo().getNickname());

        // 商品
        ImageView cardImageView = helper.getView(R.id.card_image);
        cardNameLabel = helper.getView(R.id.card_name);
        priceLabel = helper.getView(R.id.price_label);

        String headIcon = "https://img.tbay.store/img/" + item.getFromUserInfo().getPhoto();
        // The default avatar shows while loading and when Glide gets a null model.
        Glide.with(circleImageView).load(headIcon).placeholder(R.drawable.user_normal_icon30).fallback(R.drawable.user_normal_icon30).into(circleImageView);


        // 评价星星 0差评，1中评，其他好评
        String locaStar = item.getStarLevel();
        // Comparing as "0".equals(locaStar) keeps a null star level out of a null dereference.
        if("0".equals(locaStar)){
            statusTextView.setText(mContext.getResources().getString(R.string.negativeTitleKey));
            statusTextView.setTextColor(mContext.getResources().getColor(R.color.kTBRedColor));
            statusImageView.setImageResource(R.drawable.small_chaping_icon);
        }else if("1".equals(locaStar)){
            statusTextView.setText(mContext.getResources().getString(R.string.MediumTitleKey));
            statusTextView.setTextColor(mContext.getResources().getColor(R.color.kTBYellowColor));
            statusImageView.setImageResource(R.drawable.small_zhongping_icon);
        }else {
            statusTextView.setText(mContext.getResources().getString(R.string.FavorableTitleKey));
            statusTextView.setTextColor(mContext.getResources().getColor(R.color.kTBGreenColor));
            statusImageView.setImageResource(R.drawable.small_haoping_icon);
        }

        //内容
        contentTextView.setText(item.getContent());

        // The item icon path is appended to the same image host prefix used for the avatar.
        String imgUrl = "https://img.tbay.store/img/" + item.getObjectIcon();
        Glide.with(cardImageView).load(imgUrl).into(cardImageView);

        cardNameLabel.setText(item.getObjectName());
        // Built as the volume title, ": ", the coin amount formatted by TBTools, a space and the
        // coin symbol.
        String volumeLabel = mContext.getResources().getString(R.string.volumeTitleKey) + ": " + TBTools.getCoinStringFromDouble(item.getObjectCoinCount()) + " " +item.getObjectCoinSymbol();
        priceLabel.setText(volumeLabel);

        // TBTools converts the raw creation datetime into the text that is shown.
        String time = TBTools.strToDateString(item.getCreateDatetime());
        timeLabel.setText(time);
    }

}
