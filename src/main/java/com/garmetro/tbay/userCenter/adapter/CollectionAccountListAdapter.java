/*
 * Lists the user's payment collection accounts. Each row loads the payment-method icon from the
 * image host, shows the real name, and styles a default toggle label. Type "2" rows show the
 * masked account number, plus a QR title when a QR value exists. Other types show the English
 * payment name and the masked number. The row and the default label are registered as click
 * targets, so the host's child-click listener can tell them apart by view id.
 */
package com.garmetro.tbay.userCenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.userCenter.bean.CollectionAccountListDataBean;
import com.garmetro.tbay.utils.TBTools;

import java.util.List;

public class CollectionAccountListAdapter extends BaseQuickAdapter<CollectionAccountListDataBean.DataBean.ListBean, BaseViewHolder> {

    private final static int NORMAL_TYPE = 1;

    private final static int NORMAL = R.layout.collection_account_list_item;

    public CollectionAccountListAdapter(Context context, List<CollectionAccountListDataBean.DataBean.ListBean> data) {
        super(data);
        setMultiTypeDelegate(new MultiTypeDelegate<CollectionAccountListDataBean.DataBean.ListBean>() {
            @Override
            protected int getItemType(CollectionAccountListDataBean.DataBean.ListBean entity) {
                return NORMAL_TYPE;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(NORMAL_TYPE, NORMAL);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionAccountListDataBean.DataBean.ListBean item) {
        // The stored icon path is appended to the fixed image host prefix.
        String picUrl = "https://img.tbay.store/img/" + item.getPaymentIcon();
        //支付方式图标
        ImageView headImageView = helper.getView(R.id.user_icon);
        Glide.with(headImageView).load(picUrl).into(headImageView);

        TextView accountNameLabel = helper.getView(R.id.account_name_label);
        TextView accountNumLabel = helper.getView(R.id.account_num_label);
        TextView setDefaultLabel = helper.getView(R.id.set_default_label);
        // Null or "0" counts as not default, so the label offers "Set as default". Any other value
        // counts as default and offers "Cancel default".
        if(item.getDefaultSet() == null || item.getDefaultSet().equals("0")){
            // mContext is the context field held by the base adapter.
            setDefaultLabel.setBackground(mContext.getDrawable(R.drawable.set_default_normal));
            setDefaultLabel.setTextColor(mContext.getColor(R.color.kTBMinGrayColor));
            setDefaultLabel.setText("Set as default");
        }else{
            setDefaultLabel.setBackground(mContext.getDrawable(R.drawable.set_default_select));
            setDefaultLabel.setTextColor(Color.WHITE);
            setDefaultLabel.setText("Cancel default");
        }

        String nameStr = item.getRealName();
        helper.setText(R.id.user_name, nameStr);

        //2 二维码收款
        if(item.getType().equals("2")){
            // For type "2", the masked account number goes in the name slot and the number slot
            // holds the QR title.
            accountNameLabel.setText(TBTools.hideCardNo(item.getAccountNumber()));

            // The QR title appears only when receiveQr is non-null and non-empty. Otherwise the
            // text is cleared so a recycled row does not show an old title.
            if(item.getReceiveQr() == null){
                accountNumLabel.setText("");
            }else{
                int receiveQrCount = item.getReceiveQr().length();
                if(receiveQrCount > 0){
                    accountNumLabel.setText( mContext.getResources().getString(R.string.OTCQRCodeTitleKey) + ":");
                }else{
                    accountNumLabel.setText("");
                }
            }
        }else{
            String accountName = item.getPaymentNameEn();
            String accountNum = TBTools.hideCardNo(item.getAccountNumber());
            accountNameLabel.setText(accountName);
            accountNumLabel.setText(accountNum);
        }

        // Called on every bind, so each rebound row registers its click targets again.
        setOnClick(helper);
    }

    /**
     * addOnClickListener registers child view ids with the base adapter's item-child click
     * handling, so the host gets the tapped view id for either target.
     */
    private void setOnClick(BaseViewHolder helper){
        //条目
        helper.addOnClickListener(R.id.account_list_item);
        //设置默认
        helper.addOnClickListener(R.id.set_default_label);
    }
}
