/*
 * Shows a level's privileges as icon-and-text cells. An entry with code -1 gets its premium rate
 * appended to the name, with that part passed to TBTools with a highlight color. Other entries
 * show only the name. The have flag decides which of the two icon paths is loaded. The icon and
 * the text are both registered as click targets.
 */
package com.garmetro.tbay.userCenter.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.userCenter.bean.MyVipMessageBean;
import com.garmetro.tbay.utils.TBTools;

import java.math.BigDecimal;
import java.util.List;

public class MemberCenterHeadListViewAdapter extends BaseQuickAdapter<MyVipMessageBean.DataBean.PowerListBean, BaseViewHolder> {

    private final static int NORMAL_TYPE = 1;

    private final static int NORMAL = R.layout.member_header_item;

    public MemberCenterHeadListViewAdapter(List<MyVipMessageBean.DataBean.PowerListBean> data) {
        super(data);
        // Every privilege maps to the one cell layout.
        setMultiTypeDelegate(new MultiTypeDelegate<MyVipMessageBean.DataBean.PowerListBean>() {
            @Override
            protected int getItemType(MyVipMessageBean.DataBean.PowerListBean entity) {
                return NORMAL_TYPE;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(NORMAL_TYPE, NORMAL);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyVipMessageBean.DataBean.PowerListBean item) {

        ImageView iconView = helper.getView(R.id.iv_central_icon);
        TextView textView = helper.getView(R.id.tv_central_text);
        if (item.getCode() == -1) {
            // The rate is multiplied by 100, then BigDecimal strips the zeros and toPlainString
            // avoids exponent form. For example, 0.5f gives "50.0", which becomes "+50%" rather
            // than "5E+1". Likewise, 0.125f gives "+12.5%".
            String premiumRateString = Float.toString(item.getVipPremiumRate() * 100);
            String premiumString = "+" + new BigDecimal(premiumRateString).stripTrailingZeros().toPlainString() + "%";
            // The full text, the premium part and the hex color #EEA762 are handed to TBTools to
            // build the styled text.
            textView.setText(TBTools.getColorStringWithStrings(item.getNameEn()+premiumString, premiumString, "#EEA762"));
        } else {
            textView.setText(item.getNameEn());
        }

        String enableIcon = "https://img.tbay.store/img/";
        // have equal to 0 loads the enableIcon path; any other value loads the icon path. Both are
        // appended to the image host prefix.
        if(item.getHave() == 0){
            enableIcon += item.getEnableIcon();
        }else{
            enableIcon += item.getIcon();
        }
        Glide.with(iconView).load(enableIcon).into(iconView);

        setOnClick(helper);
    }

    /**
     * Registering both ids lets a tap on either the icon or the text reach the host's child-click
     * listener with that view's id.
     */
    private void setOnClick(BaseViewHolder helper){
        helper.addOnClickListener(R.id.iv_central_icon);
        helper.addOnClickListener(R.id.tv_central_text);
    }
}
