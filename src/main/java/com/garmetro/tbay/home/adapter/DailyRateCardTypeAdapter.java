/*
 * Lists card types with their icon, name, face-value range and rate, every item mapped to the one
 * registered row layout. convert reads each value straight from the data bean and keeps no state
 * between rows.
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
import com.garmetro.tbay.home.bean.MyFollowCardTypeDataBean;

import java.util.List;

public class DailyRateCardTypeAdapter extends BaseQuickAdapter<MyFollowCardTypeDataBean.DataBean, BaseViewHolder> {

    private static final int NORMAL_TYPE = 1;
    private static final int NORMAL = R.layout.daily_rate_list_item;
    public DailyRateCardTypeAdapter(Context context, List<MyFollowCardTypeDataBean.DataBean> list) {
        super(list);

        setMultiTypeDelegate(new MultiTypeDelegate<MyFollowCardTypeDataBean.DataBean>() {
            @Override
            protected int getItemType(MyFollowCardTypeDataBean.DataBean dataBean) {
                return NORMAL_TYPE;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(NORMAL_TYPE, R.layout.daily_rate_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFollowCardTypeDataBean.DataBean item) {
        // The icon path is appended to a fixed image host prefix and loaded by a Glide request
        // tied to the image view's lifecycle.
        String imageURL = "https://img.shop.example/img/"+item.getGiftcardIcon();
        ImageView imageView = helper.getView(R.id.card_image);
        Glide.with(imageView).load(imageURL).into(imageView);
        TextView textView1 = helper.getView(R.id.card_name);
        textView1.setText(item.getGiftcardName());
        TextView textView2 = helper.getView(R.id.trade_number_text);
        // The range joins min and max with a spaced dash, so 10 and 500 give "10 - 500". The rate
        // below is prefixed by the currency symbol and a space.
        textView2.setText(item.getMinFaceValue()+" - "+item.getMaxFaceValue());
        TextView textView3 = helper.getView(R.id.rate_text);
        textView3.setText(item.getCurrencySymbol() + " " + item.getRate());
    }
}
