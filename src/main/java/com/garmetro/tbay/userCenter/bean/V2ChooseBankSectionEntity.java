/*
 * Wraps a BankGroupEntity ListBean as a section-list item row for V2ChooseBankAdapter, or builds a
 * header row with a title. isMore is false for item rows and set by the caller for header rows.
 */
package com.garmetro.tbay.userCenter.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class V2ChooseBankSectionEntity extends SectionEntity<BankGroupEntity.ResultBean.ListBean> {
    private boolean isMore;

    public V2ChooseBankSectionEntity(BankGroupEntity.ResultBean.ListBean res) {
        super(res);
        isMore = false;
    }

    public V2ChooseBankSectionEntity(boolean isHeader, String header, boolean isMore) {
        super(isHeader,header);
        this.isMore = isMore;
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }
}
