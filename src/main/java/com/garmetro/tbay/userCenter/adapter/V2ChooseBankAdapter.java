/*
 * Shows banks grouped into sections. Header entities go through convertHead and put their header
 * text into test_item_title, while item entities go through convert and put the message of their
 * wrapped ListBean into test_item_message. Both layout ids come from the caller.
 */
package com.garmetro.tbay.userCenter.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garmetro.tbay.R;
import com.garmetro.tbay.userCenter.bean.V2ChooseBankSectionEntity;

import java.util.List;

public class V2ChooseBankAdapter extends BaseSectionQuickAdapter<V2ChooseBankSectionEntity, BaseViewHolder> {
    public V2ChooseBankAdapter(int layoutResId, int sectionHeadResId, List<V2ChooseBankSectionEntity> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, V2ChooseBankSectionEntity item) {
        helper.setText(R.id.test_item_title, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, V2ChooseBankSectionEntity item) {
        helper.setText(R.id.test_item_message, item.t.getMessage());
    }
}
