/*
 * Binds the user's OTC order list in a plain RecyclerView adapter over a list the caller owns.
 * onCreateViewHolder inflates the order row and attaches one click listener per holder. That
 * listener shows an external-page dialog for wallet-sourced orders, or opens the in-app order
 * detail screen for the rest. onBindViewHolder fills each row from its order and picks the name,
 * the win/lose badge and which timestamp to show by source and status. The static ustdURL is read
 * only when the wallet dialog is confirmed, so it must be set before then.
 */
package com.garmetro.tbay.userCenter.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garmetro.tbay.R;
import com.garmetro.tbay.app.OtcOrderDetailActivity;
import com.garmetro.tbay.CommonUtils2;
import com.garmetro.tbay.userCenter.bean.OTCOrderListDataBean;
import com.garmetro.tbay.utils.TBTools;

import java.util.List;

public class OTCOrderListAdapter extends RecyclerView.Adapter<OTCOrderListAdapter.ViewHolder> {
    /**
     * URL opened by the wallet-order dialog; because it is static, one value serves every instance
     * of this adapter.
     */
    public static String ustdURL;

    /**
     * Kept by reference, not copied, so whoever changes the list must also notify the adapter.
     */
    private final List<OTCOrderListDataBean.DataBean.ListBean> dataSource;

    /**
     * Used to start activities and cast to Activity on click, so it must be an Activity.
     */
    private final Context mContext;

    public OTCOrderListAdapter(List<OTCOrderListDataBean.DataBean.ListBean> dataSource, Context context) {
        super();
        this.dataSource = dataSource;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_item, parent, false);
        OTCOrderListAdapter.ViewHolder viewHolder = new OTCOrderListAdapter.ViewHolder(view);
        // The listener is attached once per holder and reads the position only when tapped, so a
        // recycled holder acts on whichever row it shows at that moment.
        viewHolder.homeItemView.setOnClickListener(view1 -> {

            int position = viewHolder.getAbsoluteAdapterPosition() - 1;

            OTCOrderListDataBean.DataBean.ListBean model = dataSource.get(position);

            if ("wallet".equals(model.source)) {
                new AlertDialog.Builder(CommonUtils2.activity.getTop())
                        .setMessage("Please go to hopopay.com to view order details")
                        .setPositiveButton("Confirm", (dialog, which) -> {
                            // Confirm opens ustdURL with ACTION_VIEW, which lets the system choose
                            // the app; cancelling the dialog does nothing more.
                            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(ustdURL));
                            CommonUtils2.activity.getTop().startActivity(intent2);
                        })
                        .setCancelable(true)
                        .show();
            } else {
                Intent intent = new Intent(mContext, OtcOrderDetailActivity.class);
                // The detail screen takes its order code and entry flag from these static fields,
                // so they must be assigned before startActivity.
                OtcOrderDetailActivity.orderCode = model.getCode();
                OtcOrderDetailActivity.isFromChatVC = false;
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.left_in, 0);
            }



        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - 进一步绑定数据
        OTCOrderListDataBean.DataBean.ListBean model = dataSource.get(position);
        // Orders whose source is "wallet" show a fixed name instead of the counterparty's
        // nickname. equals is called on the literal, so a null source falls through to the
        // nickname branch.
        if ("wallet".equals(model.source)) {
            holder.userNameLabel.setText("HopoPay");
        } else {
            holder.userNameLabel.setText(model.getOppositeNickName());
        }

        String photoUrlStr = "https://img.media-host.example/img/" + model.getCoinIcon();
        Glide.with(holder.imageView).load(photoUrlStr).into(holder.imageView);

        holder.textView.setText("Points");

        holder.rateView.setText("In " + model.getTradeCoin() + " : " + TBTools.getCoinStringFromDouble(model.getTradeAmount()));

        String str = TBTools.getMoneyStringFromDouble(model.getTradeCount()) + " " + model.getTradeCurrency();
        String desc = "Trade " + str;
        // desc always contains str, so the helper receives both the full text and the part to
        // colour.
        SpannableString colorString = TBTools.getColorStringWithStrings(desc, str, "#000001");
        holder.priceView.setText(colorString);

        // getStatus() must be non-null from here on. Status "6" shows the win badge and "5" the
        // lose badge; any other status hides the badge with INVISIBLE so the row keeps its layout.
        if (model.getStatus().equals("6"))  {
            holder.winStatusView.setVisibility(View.VISIBLE);
            holder.winStatusView.setImageResource(R.drawable.you_win_icon);
        } else if (model.getStatus().equals("5")){
            holder.winStatusView.setVisibility(View.VISIBLE);
            holder.winStatusView.setImageResource(R.drawable.you_lose_icon);
        } else {
            holder.winStatusView.setVisibility(View.INVISIBLE);
        }

        holder.statusLabel.setText(TBTools.getOTCStatusDescString(mContext, model.getStatus()));


        if (model.getStatus().equals("0")) { // 订单挂单状态
            holder.timeLabel.setText(TBTools.strToDateString(model.getCreateDatetime()));
        } else if (model.getStatus().equals("1")) { // 订单已付款（锁定中）
            holder.timeLabel.setText(TBTools.strToDateString(model.getPayDatetime()));
        } else if (model.getStatus().equals("4")) { // 仲裁中状态
            holder.timeLabel.setText(TBTools.strToDateString(model.getArbitrateCreateDatetime()));
        } else {
            // Every status other than 0, 1 and 4 shows the order time.
            holder.timeLabel.setText(TBTools.strToDateString(model.getOrderDatetime()));
        }

    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return dataSource == null ? 0 : dataSource.size();
    }

    /**
     * Looks up each row's views once, at creation, so binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View homeItemView;
        TextView userNameLabel;
        ImageView imageView;
        TextView textView;
        TextView rateView;
        TextView priceView;
        ImageView winStatusView;
        TextView statusLabel;
        TextView timeLabel;

        public ViewHolder(View itemView) {
            super(itemView);

            homeItemView = itemView.findViewById(R.id.home_item);
            userNameLabel = itemView.findViewById(R.id.user_name);
            imageView = itemView.findViewById(R.id.card_image);
            textView = itemView.findViewById(R.id.card_name);
            rateView = itemView.findViewById(R.id.rate_label);
            priceView = itemView.findViewById(R.id.price_label);
            timeLabel = itemView.findViewById(R.id.time_label);
            winStatusView = itemView.findViewById(R.id.win_status_image);
            statusLabel = itemView.findViewById(R.id.status_label);
        }
    }
}
