/*
 * Lists the coin-for-points redeem pairs offered when selling a card. Each row shows "+N Points"
 * and the coins consumed. Usable rows (`canUse` 1) get a yellow points label, a checkbox that is
 * ticked when `isDefault` is "1", and a highlighted coin count. Other rows are grey and show a
 * grey dot in place of the checkbox.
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

/**
 * 赠送币说明
 */
public class AddCoinsDialogAdapter extends BaseQuickAdapter<SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean, BaseViewHolder> {

    /**
     * Every item maps to this single view type, which is registered to the one row layout below.
     */
    private static final int NORMAL_TYPE = 1;

    private static final int NORMAL = R.layout.sell_card_add_coins_list_item;


    public AddCoinsDialogAdapter(List<SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean> data) {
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

        TextView addRateText = helper.getView(R.id.add_price_rate_text);
        // The leading space separates the value from the preceding element in the row layout, e.g.
        // points 5 gives " +5 Points" after formatting.
        addRateText.setText(" +"+TBTools.getCoinStringFromDouble(item.getPoints()) + " Points");

        TextView addPointText = helper.getView(R.id.add_price_point_text);
        String str1 = "Consumed "+item.getCoinsCount() + " Coins";
        // `str2` is the tail of `str1` passed with colour #00C25F to `getColorStringWithStrings`;
        // for 20 coins that is "Consumed 20 Coins" with "20 Coins" as the highlighted part.
        String str2 = item.getCoinsCount() + " Coins";

        ImageView selectImage = helper.getView(R.id.card_image);
        View grayPointView = helper.getView(R.id.gray_point_view);

        if (item.getCanUse() == 1) {

            addRateText.setTextColor(mContext.getResources().getColor(R.color.kTBYellowColor, null));
            addPointText.setText(TBTools.getColorStringWithStrings(str1, str2, "#00C25F"));

            selectImage.setVisibility(View.VISIBLE);
            grayPointView.setVisibility(View.INVISIBLE);

            // `isDefault` is compared as the string "1", so it must be non-null here.
            if (item.getIsDefault().equals("1")) {
                selectImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_select_icon));
            } else {
                selectImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_unselect_icon));
            }

        } else {

            addRateText.setTextColor(mContext.getResources().getColor(R.color.kTBMinGrayColor, null));
            addPointText.setText(str1);

            // INVISIBLE rather than GONE keeps the checkbox's space, so usable and unusable rows
            // stay aligned.
            selectImage.setVisibility(View.INVISIBLE);
            grayPointView.setVisibility(View.VISIBLE);
        }
    }
}
