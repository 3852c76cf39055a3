/*
 * Plain RecyclerView adapter for the card order list. onBindViewHolder fills each row from a
 * ListBean: counterparty name, payment icon, points and amount, a win or lose badge, and a status
 * label with the timestamp that suits that status. onCreateViewHolder attaches a click listener
 * that opens the self-trade or card order detail screen. The order is handed over through static
 * fields on those activities, not through intent extras. The context is cast to Activity on click,
 * so it must be an Activity.
 */
package com.garmetro.tbay.userCenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garmetro.tbay.R;
import com.garmetro.tbay.app.CardOrderDetailActivity;
import com.garmetro.tbay.app.SelfTradeOrderDetailActivity;
import com.garmetro.tbay.userCenter.bean.CardOrderListDataBean;
import com.garmetro.tbay.utils.TBTools;

import java.util.List;

public class CardOrderListAdapter extends RecyclerView.Adapter<CardOrderListAdapter.ViewHolder> {
    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private final List<CardOrderListDataBean.DataBean.ListBean> dataSource;
    /**
     * Used both for starting activities and as an Activity for the transition, so it must be an
     * Activity instance.
     */
    private final Context mContext;

    public CardOrderListAdapter(List<CardOrderListDataBean.DataBean.ListBean> dataSource, Context context) {
        this.dataSource = dataSource;
        this.mContext = context;
    }

    @Override
    public CardOrderListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_list_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);

        // The listener is created once per holder and reads the position only when clicked, so a
        // recycled holder opens the order it currently shows.
        viewHolder.homeItemView.setOnClickListener(view -> {

            // The data index is one less than the absolute adapter position; for example, absolute
            // position 3 reads dataSource.get(2). The result must land inside dataSource, or get
            // throws.
            int position = viewHolder.getAbsoluteAdapterPosition() - 1;
            CardOrderListDataBean.DataBean.ListBean bean = dataSource.get(position);

            // Charge type "1" opens the self-trade detail; any other value, and null, open the
            // card order detail.
            if (bean.getChargeType() != null) {
                if (bean.getChargeType().equals("1")) {

                    Intent intent = new Intent(mContext, SelfTradeOrderDetailActivity.class);
                    // The static fields must be set before startActivity; the intent itself
                    // carries no extras.
                    SelfTradeOrderDetailActivity.orderCode = bean.getCode();
                    SelfTradeOrderDetailActivity.isFromChatVC = false;

                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.left_in, 0);
                } else {

                    Intent intent = new Intent(mContext, CardOrderDetailActivity.class);
                    CardOrderDetailActivity.orderCode = bean.getCode();
                    CardOrderDetailActivity.isFromChatVC = false;

                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.left_in, 0);
                }
            } else {
                Intent intent = new Intent(mContext, CardOrderDetailActivity.class);
                CardOrderDetailActivity.orderCode = bean.getCode();
                CardOrderDetailActivity.isFromChatVC = false;

                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.left_in, 0);
            }

        });

        return viewHolder;
    }
    @Override
    public void onBindViewHolder(CardOrderListAdapter.ViewHolder holder, int position) {

        CardOrderListDataBean.DataBean.ListBean bean = dataSource.get(position);

        holder.userNameLabel.setText(bean.getOppositeNickName());

        // The icon URL is the image host plus the bean's payment icon name.
        String photoUrl = "https://img.cardshop.example/img/" + bean.getPaymentIcon();
        Glide.with(holder.imageView)
                .load(photoUrl)
                .into(holder.imageView);

        holder.textView.setText(bean.getPaymentName());

        // Base points are the total price plus coins-to-points, and the raise points are formatted
        // separately. For example, 100 + 5 with a raise of 20 gives the pattern "base+raise".
        String points = TBTools.getCoinStringFromDouble(bean.getCalculateTotalPrice() + bean.getCoinsToPoints());
        String raisePoints = TBTools.getCoinStringFromDouble(bean.getRaiseTicketPoints());
        String allPoints = points + "+" + raisePoints;

        // A zero raise hides the label. Otherwise the raise part of "base+raise" is drawn in
        // orange.
        if (bean.getRaiseTicketPoints() == 0) {
            holder.addPriceView.setVisibility(View.GONE);
        } else {
            holder.addPriceView.setVisibility(View.VISIBLE);
            holder.addPriceView.setText(TBTools.getColorStringWithStrings(allPoints, raisePoints, "#FF7A28"));
        }

        holder.rateView.setText(TBTools.getMoneyStringFromDouble(bean.getAmount()) + " " + bean.getTradeCurrency());

        // The price line adds the raise back in, giving total + raise + coins-to-points, then the
        // trade coin name.
        allPoints = TBTools.getCoinStringFromDouble(bean.getCalculateTotalPrice() + bean.getRaiseTicketPoints() + bean.getCoinsToPoints())
                + " " + bean.getTradeCoin();
        holder.priceView.setText(allPoints);

        // Status 5 or 11 shows the win badge, 6 or 7 the lose badge. Any other status hides it but
        // keeps its space.
        if (bean.getStatus().equals("5") || bean.getStatus().equals("11")) {
            holder.winStatusView.setVisibility(View.VISIBLE);
            holder.winStatusView.setImageResource(R.drawable.you_win_icon);
        } else if (bean.getStatus().equals("6") || bean.getStatus().equals("7")) {
            holder.winStatusView.setVisibility(View.VISIBLE);
            holder.winStatusView.setImageResource(R.drawable.you_lose_icon);
        } else {
            holder.winStatusView.setVisibility(View.INVISIBLE);
        }

        String statusString;
        // Status 0, 1, 13 and 14 show the trading title with the creation time. Status 3 shows
        // negotiated with the arbitration-apply time, and 4 or 10 show arbitration with the
        // in-arbitration time. All others show TBTools' status text with the order time.
        if (bean.getStatus().equals("0") || bean.getStatus().equals("1") || bean.getStatus().equals("13") || bean.getStatus().equals("14")) {
            statusString = mContext.getResources().getString(R.string.myTradingTitleKey);
            holder.timeLabel.setText(TBTools.strToDateString(bean.getCreateDatetime()));
            holder.statusLabel.setText(statusString);
        } else if (bean.getStatus().equals("3")) {

            statusString = mContext.getResources().getString(R.string.myNegotiatedTitleKey);
            holder.timeLabel.setText(TBTools.strToDateString(bean.getApplyArbitrationDatetime()));
            holder.statusLabel.setText(statusString);

        } else if (bean.getStatus().equals("4") || bean.getStatus().equals("10")) {

            statusString = mContext.getResources().getString(R.string.myArbitrationTitleKey);
            holder.timeLabel.setText(TBTools.strToDateString(bean.getInArbitrationDatetime()));
            holder.statusLabel.setText(statusString);
        } else {

            holder.timeLabel.setText(TBTools.strToDateString(bean.getOrderDatetime()));
            holder.statusLabel.setText(TBTools.getStatusDescString(mContext, bean.getStatus()));
        }
    }

    @Override
    public int getItemCount() {
        if (dataSource == null) {
            return 0;
        }

        return dataSource.size();
    }

    //  自定义一个ViewHolder,保存每一个item对应的数据
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView userNameLabel;
        ImageView imageView;
        TextView textView;
        TextView rateView;
        TextView priceView;
        View homeItemView;
        TextView timeLabel;
        ImageView winStatusView;
        TextView statusLabel;
        TextView addPriceView;

        public ViewHolder(View itemView) {
            super(itemView);

            // The views are looked up once per holder, so binding does no findViewById calls.
            homeItemView = itemView.findViewById(R.id.home_item);
            userNameLabel = itemView.findViewById(R.id.user_name);
            imageView = itemView.findViewById(R.id.card_image);
            textView = itemView.findViewById(R.id.card_name);
            rateView = itemView.findViewById(R.id.rate_label);
            priceView = itemView.findViewById(R.id.price_label);
            timeLabel = itemView.findViewById(R.id.time_label);
            winStatusView = itemView.findViewById(R.id.win_status_image);
            statusLabel = itemView.findViewById(R.id.status_label);
            addPriceView = itemView.findViewById(R.id.add_price_label);
        }
    }
}
