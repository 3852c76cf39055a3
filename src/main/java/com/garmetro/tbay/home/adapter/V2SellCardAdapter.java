/*
 * Binds tier entries to list rows through one layout. Each row shows the entry's English name, an
 * icon loaded with Glide from a fixed base URL plus the entry's icon path, and its premium rate as
 * a signed percentage. The two labels turn orange only when User.getSigned is true and the string
 * stored in State under "MyVipName" equals the entry's English name. Every other case colours them
 * black, including the case where no name is stored.
 */
package com.garmetro.tbay.home.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.User;
import com.garmetro.tbay.userCenter.bean.PowerDetailDataBean;
import com.garmetro.tbay.utils.State;

import java.math.BigDecimal;
import java.util.List;

public class V2SellCardAdapter extends BaseQuickAdapter<PowerDetailDataBean.DataBean, BaseViewHolder> {


    private static final int NORMAL_TYPE = 1;
    private static final int NORMAL = R.layout.v2_sell_card_list_item;


    public V2SellCardAdapter(Context context, List<PowerDetailDataBean.DataBean> data) {
        super(data);

        setMultiTypeDelegate(new MultiTypeDelegate<PowerDetailDataBean.DataBean>() {
            @Override
            protected int getItemType(PowerDetailDataBean.DataBean ListDataBean) {
                return NORMAL_TYPE;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(NORMAL_TYPE, NORMAL);
    }

    @Override
    protected void convert(BaseViewHolder helper, PowerDetailDataBean.DataBean item) {
        TextView desc_label = helper.getView(R.id.desc_label);
        TextView rate_label = helper.getView(R.id.rate_label);
        ImageView task_icon = helper.getView(R.id.task_icon);
        desc_label.setText(item.getNameEn());
        String icon = item.getIcon();
        String basic = "https://img.tbay.store/img/";
        String Imageurl = basic + icon;
        Glide.with(task_icon).load(Imageurl).into(task_icon);

        // The rate is a fraction scaled to percent: 0.25f becomes 25.0, Float.toString gives
        // "25.0", stripTrailingZeros leaves 25, and the label reads "+25%".
        float vipPremiumRate = item.getVipPremiumRate();
        float rate = vipPremiumRate * 100;

        // Building the BigDecimal from the float's string, not from the float itself, keeps the
        // short decimal text instead of the full binary expansion.
        String toString = Float.toString(rate);


        BigDecimal a = new BigDecimal(toString);
        // toPlainString avoids exponent notation, which stripTrailingZeros alone can produce:
        // "100.0" stripped prints as 1E+2 but plain gives "100".
        String rate_value = a.stripTrailingZeros().toPlainString();

        rate_label.setText("+" + rate_value + "%");

        // Both labels get a colour in every branch because rows are reused, and a skipped branch
        // would keep the previous entry's colour.
        boolean signed = User.getSigned();



        if (!signed){
            desc_label.setTextColor(mContext.getColor(R.color.kTBV2BlackColor));
            rate_label.setTextColor(mContext.getColor(R.color.kTBV2BlackColor));
        }else {
            String myvip = State.getString("MyVipName");

            if (myvip==null){
                desc_label.setTextColor(mContext.getColor(R.color.kTBV2BlackColor));
                rate_label.setTextColor(mContext.getColor(R.color.kTBV2BlackColor));
            }else {
                if (myvip.equals(item.getNameEn())){
                    desc_label.setTextColor(mContext.getColor(R.color.kTBOrigeColor));
                    rate_label.setTextColor(mContext.getColor(R.color.kTBOrigeColor));
                }else {
                    desc_label.setTextColor(mContext.getColor(R.color.kTBV2BlackColor));
                    rate_label.setTextColor(mContext.getColor(R.color.kTBV2BlackColor));
                }
            }

        }

    }
}
