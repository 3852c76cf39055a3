/*
 * Binds the coupon rows in the calculator. Each row shows the coupon value (a percentage for type
 * "0", otherwise a point amount), a usage-range sentence built from its floor and ceiling, its
 * validity period, and usable or unusable styling. Taps on the select icon are reported through
 * the adapter's child-click listener.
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
import com.garmetro.tbay.home.bean.AddPriceListDataBean;
import com.garmetro.tbay.utils.TBTools;

import java.util.List;

public class CalCouponAdapter extends BaseQuickAdapter<AddPriceListDataBean.DataBean.ListBean, BaseViewHolder> {

    private static final int NORMAL_TYPE = 1;

    /**
     * Every coupon uses this one layout through the single registered type.
     */
    private static final int NORMAL = R.layout.cal_add_coupon_item;

    public CalCouponAdapter(List<AddPriceListDataBean.DataBean.ListBean> data) {
        super(data);
        setMultiTypeDelegate(new MultiTypeDelegate<AddPriceListDataBean.DataBean.ListBean>() {
            @Override
            protected int getItemType(AddPriceListDataBean.DataBean.ListBean conversationModel) {
                return NORMAL_TYPE;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(NORMAL_TYPE, NORMAL);
    }

    @Override
    protected void convert(BaseViewHolder helper,
                           AddPriceListDataBean.DataBean.ListBean item) {

        TextView pointsNum = helper.getView(R.id.points_num);
        TextView pointsUsed = helper.getView(R.id.points_used);
        TextView pointsTwo = helper.getView(R.id.points);
        TextView expireTime = helper.getView(R.id.expire_time);
        TextView expire = helper.getView(R.id.expire);

        ImageView backgroundImage = helper.getView(R.id.background_image);
        ImageView selectImage = helper.getView(R.id.select_image);

        // Floor and ceiling arrive scaled by 100000000; e.g. 200000000 becomes 2.0 points.
        double floor = item.getFloorPoint() / 100000000.0;
        double ceil = item.getCeilPoint() / 100000000.0;

        String pointUsedStr = "For any order";

        // Both zero means no limit. A positive floor with no ceiling gives a minimum, e.g. floor 2
        // gives "Order over 2 points". Any other pair gives a range, e.g. floor 0 and ceiling 5
        // give "Only 0 - 5 points can be used". The `(int)` casts truncate, so a floor of 2.5
        // prints as 2.
        if (floor == 0 && ceil == 0) {
            pointUsedStr = "For any order";
        } else if (floor > 0 && ceil <= 0) {
            // Singular wording only when the floor is exactly 1.0.
            if (floor == 1) {
                pointUsedStr = "Order over "+ (int)floor + " point";
            } else {
                pointUsedStr = "Order over "+ (int)floor + " points";
            }
            
        } else {
            // Singular or plural in the range text is decided by the ceiling alone.
            if (ceil == 1) {
                pointUsedStr = "Only "+ (int) floor + " - " + (int) ceil + " point can be used";
            } else {
                pointUsedStr = "Only "+ (int) floor + " - " + (int) ceil + " points can be used";
            }
        }

        // Type "0" is a rate coupon shown as a percentage with the extra points label hidden; any
        // other type shows an amount with that label visible.
        if (item.type.equals("0")) {
            pointsNum.setText(TBTools.getRateStringFromDouble(item.getRate()) + "%");
            pointsTwo.setVisibility(View.GONE);
        } else {
            pointsNum.setText(TBTools.getCoinStringFromDouble(item.getAmount()));
            pointsTwo.setVisibility(View.VISIBLE);
        }

        pointsUsed.setText(pointUsedStr);

        // The validity text is built from the start and end datetimes.
        String expString = TBTools.getCouponExpTime(item.getStartDatetime(), item.getEndDatetime());
        expire.setText(expString);


        // Only usable coupons show the checkbox (ticked when `isDefault` is "1") and the active
        // background; others hide the checkbox and use the disabled background.
        if (item.getCanUse() == 1) {

            selectImage.setVisibility(View.VISIBLE);

            if (item.getIsDefault().equals("1")) {
                selectImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_select_icon));
            } else {
                selectImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_unselect_icon));
            }

            backgroundImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.coupon_use_bg));
        } else {

            selectImage.setVisibility(View.INVISIBLE);
            backgroundImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.coupon_unuse_bg));
        }

        setOnClick(helper);

    }

    private void setOnClick(BaseViewHolder helper) {
        // Registers `select_image` for child clicks, so the adapter's `OnItemChildClickListener`
        // receives taps on the checkbox, not the whole row.
        helper.addOnClickListener(R.id.select_image); // click
    }

}
