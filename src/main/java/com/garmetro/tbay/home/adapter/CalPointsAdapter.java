/*
 * Binds the coin-for-points options in the calculator. Each row shows the points gained and the
 * coins consumed. Usable options (`canUse` 1) show a checkbox, ticked when `isDefault` is "1",
 * while others hide it. Taps on the checkbox are delivered through the adapter's child-click
 * listener.
 */
package com.garmetro.tbay.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.home.bean.SellCardCoinsDetailDataBean;
import com.garmetro.tbay.utils.TBTools;

import java.util.List;

public class CalPointsAdapter extends BaseQuickAdapter<SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean, BaseViewHolder> {

    private static final int NORMAL_TYPE = 1;

    private static final int NORMAL = R.layout.cal_add_coins_item;

    public CalPointsAdapter(List<SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean> data) {
        super(data);
        setMultiTypeDelegate(new MultiTypeDelegate<SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean>() {
            @Override
            protected int getItemType(SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean couponsBean) {
                return NORMAL_TYPE;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(NORMAL_TYPE, NORMAL);
    }

    @Override
    protected void convert(BaseViewHolder helper,
                           SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean item) {

        TextView pointsNum = helper.getView(R.id.points_num);
        // The points value is formatted with the same coin formatter as the other point displays.
        pointsNum.setText(TBTools.getCoinStringFromDouble(item.getPoints()));

        TextView pointUsed = helper.getView(R.id.consumed_points);
        ImageView selectImage = helper.getView(R.id.select_image);

        item.getCoinsCount();
        // The coin text is the same in both branches, e.g. 20 coins gives "20 Coins"; only the
        // checkbox differs.
        String str2 = item.getCoinsCount() + " Coins";

        if (item.getCanUse() == 1) {

            pointUsed.setText(str2);

            selectImage.setVisibility(View.VISIBLE);

            // `isDefault` is matched as the string "1" to pick the ticked icon; any other value
            // shows the unticked one.
            if (item.getIsDefault().equals("1")) {
                selectImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_select_icon));
            } else {
                selectImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_unselect_icon));
            }
        } else {

            pointUsed.setText(str2);

            // INVISIBLE keeps the checkbox's space, so row layout does not shift between usable
            // and unusable options.
            selectImage.setVisibility(View.INVISIBLE);
        }

        setOnClick(helper);

    }

    private void setOnClick(BaseViewHolder helper) {
        // The checkbox is registered for child clicks, so selection is handled by whoever sets the
        // `OnItemChildClickListener`.
        helper.addOnClickListener(R.id.select_image);
    }

}
