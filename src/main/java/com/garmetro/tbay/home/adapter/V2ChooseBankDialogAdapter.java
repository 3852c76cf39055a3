/*
 * Binds collection-account items to the rows of a bank-choice list, and every row uses one layout.
 * For each row, convert sets a check icon from the item's check flag and loads the payment icon
 * through Glide from a fixed base URL plus the item's icon path. It then fills in the English
 * payment name, the account number passed through TBTools.hideCardNo and the real name, and shows
 * the default badge when the default value is "1". Clicks on the row's base view reach the host's
 * child-click listener.
 */
package com.garmetro.tbay.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.userCenter.bean.CollectionAccountListDataBean;
import com.garmetro.tbay.utils.TBTools;

import java.util.List;

public class V2ChooseBankDialogAdapter extends BaseQuickAdapter<CollectionAccountListDataBean.DataBean.ListBean, BaseViewHolder> {

    private static final int NORMAL_TYPE = 1;
    private static final int NORMAL = R.layout.v2_choose_bank_list;

    public V2ChooseBankDialogAdapter(Context context, List<CollectionAccountListDataBean.DataBean.ListBean> data) {
        super(data);

        // The delegate must be set before registerItemType, because the registration goes to
        // whatever getMultiTypeDelegate returns at that moment.
        setMultiTypeDelegate(new MultiTypeDelegate<CollectionAccountListDataBean.DataBean.ListBean>() {
            @Override
            protected int getItemType(CollectionAccountListDataBean.DataBean.ListBean ListDataBean) {
                return NORMAL_TYPE;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(NORMAL_TYPE, NORMAL);
    }


    @Override
    protected void convert(BaseViewHolder helper, CollectionAccountListDataBean.DataBean.ListBean item) {
        ImageView imageview = helper.getView(R.id.select_icon_view);
        boolean check = item.isCheck();

        if (check){
            imageview.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.check_select_icon));
        }else {
            imageview.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.check_unselect_icon));
        }
        //图标
        String baseUrl = "https://img.tbay.store/img/";
        // A null icon path still builds a URL, one that ends in the text "null", because Java
        // string concatenation turns null into that word.
        String sUrl = baseUrl + item.getPaymentIcon();

        ImageView bank_image = helper.getView(R.id.bank_image);
        Glide.with(bank_image).load(sUrl).into(bank_image);
        //银行名称
        TextView bank_name = helper.getView(R.id.bank_name);
        TextView bank_number = helper.getView(R.id.bank_number);

        String card_number = item.getPaymentNameEn();
        String number = TBTools.hideCardNo(item.getAccountNumber());

        bank_name.setText(card_number);
        bank_number.setText(number);
        //设置用户名字
        helper.setText(R.id.bank_user_name, item.getRealName());

        TextView default_text = helper.getView(R.id.default_text);
        // Only the exact string "1" shows the badge, and a null default value throws
        // NullPointerException here.
        if (item.getDefaultSet().equals("1")) {
            default_text.setVisibility(View.VISIBLE);
        } else {
            default_text.setVisibility(View.INVISIBLE);
        }
        setOnClick(helper);

    }

    /**
     * 设置监听事件
     *
     * @param helper
     */
    private void setOnClick(BaseViewHolder helper) {
        helper.addOnClickListener(R.id.base_view);

    }
}
