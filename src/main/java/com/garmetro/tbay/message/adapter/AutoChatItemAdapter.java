/*
 * Shows a list of preset questions, one row per item, with each row putting the item's question
 * text into a single label. Every item reports the same view type, which is registered against the
 * one row layout, and the context argument is not stored.
 */
package com.garmetro.tbay.message.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.message.bean.AutoChatListDataBean;

import java.util.List;

public class AutoChatItemAdapter extends BaseQuickAdapter<AutoChatListDataBean.DataBean, BaseViewHolder>
{
    private static final int NORMAL_TYPE = 1;
    
    private static final int NORMAL = R.layout.auto_chat_list_item;
    
    public AutoChatItemAdapter(Context context, List<AutoChatListDataBean.DataBean> data)
    {
        super(data);
        // One type for all items, bound to the layout below, so each row inflates the same view.
        setMultiTypeDelegate(new MultiTypeDelegate<AutoChatListDataBean.DataBean>()
        {
            @Override
            protected int getItemType(AutoChatListDataBean.DataBean menuDetail)
            {
                return NORMAL_TYPE;
            }
        });
        getMultiTypeDelegate().registerItemType(NORMAL_TYPE, NORMAL);
    }

    @Override
    protected void convert(BaseViewHolder helper, AutoChatListDataBean.DataBean item)
    {
        TextView question_name = helper.getView(R.id.question_name);

        question_name.setText(item.getQuestion());
    }
}
