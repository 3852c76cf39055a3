/*
 * Binds assistant notification rows into one layout. Each item's tag and type are mapped to icons,
 * its content is rendered as HTML and its creation time is formatted. Every item reports the same
 * view type, so only the single registered layout is ever inflated. Taps on the more, delete and
 * view-now children are registered on each bind and reach the adapter's child-click listener. The
 * item's clickMore flag, read here, decides whether the delete area shows.
 */
package com.garmetro.tbay.message.adapter;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.message.bean.AssistantDataBean;
import com.garmetro.tbay.utils.TBTools;

import java.util.List;

public class AssistantAdp extends BaseQuickAdapter<AssistantDataBean.DataBean.ListBean, BaseViewHolder>
{
    
    private static final int NORMAL_TYPE = 1;
    
    private static final int NORMAL = R.layout.assistant_layout;
    
    public AssistantAdp(List<AssistantDataBean.DataBean.ListBean> data)
    {
        super(data);
        // Every item maps to type 1, and the registration below pairs that type with the one row
        // layout.
        setMultiTypeDelegate(new MultiTypeDelegate<AssistantDataBean.DataBean.ListBean>()
        {
            @Override
            protected int getItemType(AssistantDataBean.DataBean.ListBean menuDetail)
            {
                return NORMAL_TYPE;
            }
        });
        getMultiTypeDelegate().registerItemType(NORMAL_TYPE, NORMAL);
    }
    
    @Override
    protected void convert(BaseViewHolder helper, AssistantDataBean.DataBean.ListBean item)
    {
        ImageView status_icon = helper.getView(R.id.status_icon);
        RelativeLayout more_view = helper.getView(R.id.more_view);
        RelativeLayout delete_view = helper.getView(R.id.delete_view);
        ImageView right_icon = helper.getView(R.id.right_icon);
        TextView title_label = helper.getView(R.id.title_label);
        TextView time_label = helper.getView(R.id.time_label);
        TextView view_now = helper.getView(R.id.view_now);

        more_view.setBackgroundColor(Color.WHITE);
        // INVISIBLE rather than GONE keeps the delete area's space in the row, so the layout does
        // not shift when clickMore flips.
        delete_view.setVisibility((item.isClickMore())?View.VISIBLE:View.INVISIBLE);

        // Tags are matched case-sensitively. Anything other than "New" or "Reminder" falls to the
        // third icon.
        if (item.getTag().equals("New"))
        {
            status_icon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ass_new));
        }
        else if (item.getTag().equals("Reminder"))
        {
            status_icon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ass_rem));
        }
        else
        {
            status_icon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ass_exp));
        }

        // Only a non-null type changes the right icon: "coupon" picks one drawable and any other
        // value picks the other.
        if (item.getType()!=null)
        {
            if (item.getType().equals("coupon"))
            {
                right_icon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.assis_right));
            }
            else
            {
                right_icon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.assis_right1));
            }

        }

        if (item.getContent()!=null)
        {
            // Content is parsed as HTML with no image getter or tag handler, and a null content
            // clears the title instead.
            title_label.setText(Html.fromHtml(item.getContent(), null, null));
        }
        else
        {
            title_label.setText("");
        }

        time_label.setText(TBTools.strToDateString(item.getCreateTime()));


        setOnClick(helper);

    }

    /**
     * Registering these ids makes taps on them reach the adapter's child-click listener together
     * with the row position.
     */
    private void setOnClick(BaseViewHolder helper){
        helper.addOnClickListener(R.id.more_view);
        helper.addOnClickListener(R.id.delete_view);
        helper.addOnClickListener(R.id.view_now);
    }

}
