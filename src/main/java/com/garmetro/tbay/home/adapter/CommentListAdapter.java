/*
 * Binds comment records to rows of a quick-adapter list, every item using one registered layout.
 * For each row, convert fills in the author's nickname and avatar, a rating label whose text,
 * color and icon depend on the star level, the comment text and its formatted creation time. Each
 * branch sets every view it touches, because recycled rows would otherwise keep the previous
 * record's values.
 */
package com.garmetro.tbay.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.home.bean.CommentListDataBean;
import com.garmetro.tbay.message.widget.CircleImageView;
import com.garmetro.tbay.utils.TBTools;

import java.util.List;

public class CommentListAdapter extends BaseQuickAdapter<CommentListDataBean.DataBean.ListBean, BaseViewHolder> {

    private static final int NORMAL_TYPE = 1;
    private static final int NORMAL = R.layout.comment_list_item;

    public CommentListAdapter(List<CommentListDataBean.DataBean.ListBean> data) {
        super(data);

        // Every item maps to NORMAL_TYPE, and the next statement registers that type with the
        // comment row layout, so the delegate always inflates the same layout.
        setMultiTypeDelegate(new MultiTypeDelegate<CommentListDataBean.DataBean.ListBean>() {
            @Override
            protected int getItemType(CommentListDataBean.DataBean.ListBean listBean) {
                return NORMAL_TYPE;
            }
        });

        getMultiTypeDelegate()
                .registerItemType(NORMAL_TYPE, R.layout.comment_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentListDataBean.DataBean.ListBean item) {
        TextView userName = helper.getView(R.id.user_name);
        TextView statusTextView = helper.getView(R.id.status_view);
        CircleImageView userIcon = helper.getView(R.id.user_icon);
        ImageView statusImageView = helper.getView(R.id.status_icon);
        TextView contentView = helper.getView(R.id.content_view);
        TextView timeView = helper.getView(R.id.time_view);

        // Without author info, the name is blanked and any pending avatar load is cleared before
        // the default icon is set. This stops a slow load started for an earlier record from later
        // overwriting this recycled row.
        if (item.getFromUserInfo() != null) {
            userName.setText(item.getFromUserInfo().getNickname());

            // The photo path is appended to a fixed image host prefix, and the placeholder icon
            // shows while the request is loading.
            String defTxUrl = "https://img.shop.example/img/"+item.getFromUserInfo().getPhoto();
            Glide.with(userIcon).load(defTxUrl)
                    .placeholder(R.drawable.user_normal_icon30)
                    .fallback(R.drawable.user_normal_icon30).into(userIcon);
        } else {
            userName.setText("");
            Glide.with(userIcon).clear(userIcon);
            userIcon.setImageResource(R.drawable.user_normal_icon30);
        }

        // Only the strings "0" and "1" select the negative and medium labels. Any other value,
        // including null, falls to the favorable branch, because equals is called on the constant
        // and returns false for null.
        String starLevel = item.getStarLevel();
        if ("0".equals(starLevel)) {
            statusTextView.setText(statusTextView.getResources().getString(R.string.negativeTitleKey));
            statusTextView.setTextColor(mContext.getResources().getColor(R.color.kTBRedColor));
            statusImageView.setImageResource(R.drawable.small_chaping_icon);
        } else if("1".equals(starLevel)){
            statusTextView.setText(statusTextView.getResources().getString(R.string.MediumTitleKey));
            statusTextView.setTextColor(mContext.getResources().getColor(R.color.kTBOrigeColor));
            statusImageView.setImageResource(R.drawable.small_zhongping_icon);
        } else {
            statusTextView.setText(statusTextView.getResources().getString(R.string.FavorableTitleKey));
            statusTextView.setTextColor(mContext.getResources().getColor(R.color.kTBGreenColor));
            statusImageView.setImageResource(R.drawable.small_haoping_icon);
        }

        contentView.setText(item.getContent());
        timeView.setText(TBTools.strToDateString(item.getCreateDatetime()));

    }
}
