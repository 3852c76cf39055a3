/*
 * Lists power detail entries, binding DataBean items directly with a single view type. convert
 * sets the English name and loads the task icon from the image host by its icon path. It shows a
 * VIP premium percentage only when the entry's showRate flag allows it.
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
import com.garmetro.tbay.userCenter.bean.PowerDetailDataBean;

import java.math.BigDecimal;
import java.util.List;

public class PowerDetailsAdapter extends BaseQuickAdapter<PowerDetailDataBean.DataBean, BaseViewHolder> {
 
    private static final int NORMAL_TYPE = 1;
 
    private static final int NORMAL = R.layout.power_detail_list_item;
 
    public PowerDetailsAdapter(Context context, List<PowerDetailDataBean.DataBean> entity) {
        super(entity);
 
        setMultiTypeDelegate(new MultiTypeDelegate<PowerDetailDataBean.DataBean>() {
            @Override
            protected int getItemType(PowerDetailDataBean.DataBean listBean) {
                return NORMAL_TYPE;
            }
        });
 
 
        //不同类型对应的不同布局
        getMultiTypeDelegate()
                .registerItemType(NORMAL_TYPE, NORMAL);

    }

    @Override
    protected void convert(BaseViewHolder helper, PowerDetailDataBean.DataBean data) {

        TextView nameLabel = helper.getView(R.id.desc_label);
        TextView rateLabel = helper.getView(R.id.rate_label);
        ImageView iconView = helper.getView(R.id.task_icon);

        nameLabel.setText(data.getNameEn());

        String iconUrl = "https://img.media-host.example/img/" + data.getIcon();
        Glide.with(iconView).load(iconUrl).into(iconView);


        // getShowRate() must be non-null. Only "1" writes the rate label, and any other value
        // clears it.
        if (data.getShowRate().equals("1")) {
            // 当精度为float时，其实调用的是Float.toString(float)
            // 以下方法可确保精度不缺失
            String str = Float.toString(data.getVipPremiumRate() * 100);
            // stripTrailingZeros drops trailing zeros and toPlainString keeps the result out of
            // exponent form. A rate of 0.5 gives "50.0", which strips to 5E+1 but prints as "50",
            // so the label reads "+50%". A rate of 0.125 gives "12.5" and shows "+12.5%".
            str = new BigDecimal(str).stripTrailingZeros().toPlainString();
            rateLabel.setText("+" + str + "%");
        } else {
            // Clearing the text matters because rows are recycled and would otherwise keep an
            // earlier entry's rate.
            rateLabel.setText("");
        }
    }
}
