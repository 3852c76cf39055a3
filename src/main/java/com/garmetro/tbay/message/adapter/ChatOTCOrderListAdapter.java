/*
 * Feeds a banner of OTC orders using the same row layout as card orders, with its labels
 * repurposed. The name label shows the trade coin, the rate label the fiat amount, the price label
 * the coin quantity and the right label the unit price. Only status "0" gets a countdown, based on
 * the cancel time left. The copy handler is set once per holder and looks up the order by the
 * holder's position at click time. Countdowns live on the holder and in countDownMap, from which
 * cancelAllTimers cancels them.
 */
package com.garmetro.tbay.message.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garmetro.tbay.CommonUtils2;
import com.garmetro.tbay.R;
import com.garmetro.tbay.message.bean.ChatOTCOrderListDataBean;
import com.garmetro.tbay.utils.TBTools;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ChatOTCOrderListAdapter extends BannerAdapter<ChatOTCOrderListDataBean.DataBean, ChatOTCOrderListAdapter.ViewHolder>
{
    private final Context mContext;

    /**
     * 数据源
     */
    private final List<ChatOTCOrderListDataBean.DataBean> dataSource;

    /**
     * One slot per holder, keyed by its countdown label's hash code, so rebinding a holder
     * overwrites its entry.
     */
    private final SparseArray<CountDownTimer> countDownMap;

    public ChatOTCOrderListAdapter(List<ChatOTCOrderListDataBean.DataBean> dataSource, Context mContext)
    {
        super(dataSource);
        this.mContext = mContext;
        this.dataSource = dataSource;
        this.countDownMap = new SparseArray<>();
    }

    /**
     * Cancels each recorded timer without removing it from the map.
     */
    public void cancelAllTimers()
    {
        if(countDownMap == null) return;

        int size = countDownMap.size();

        for (int i = 0; i < size; i++)
        {
            CountDownTimer countDownTimer = countDownMap.get(countDownMap.keyAt(i));
            if(countDownTimer != null)
            {
                countDownTimer.cancel();
            }
        }
    }
    /**
     * 创建ViewHolder
     */
    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType)
    {
        View adView= LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_order_list_item,parent,false);

        ViewHolder holder = new ViewHolder(adView);

        //复制ID
        holder.copyIconView.setOnClickListener(v ->
        {
            // Position is resolved when tapped, since the holder may have been rebound to a
            // different order.
            int position = holder.getAbsoluteAdapterPosition();

            ChatOTCOrderListDataBean.DataBean itemData = dataSource.get(position);

            ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

            ClipData mClipData = ClipData.newPlainText("orderId", itemData.getCode());
            clipboardManager.setPrimaryClip(mClipData);

            CommonUtils2.toast.success((String) mContext.getResources().getText(R.string.orderCopySucceededTitleKey));
        });

        // GONE removes the fast button and its space, leaving copy as the only action on OTC
        // orders.
        holder.fastLabel.setVisibility(View.GONE);

        return holder;
    }

    /**
     * 绑定数据
     */
    @Override
    public void onBindView(ChatOTCOrderListAdapter.ViewHolder holder, ChatOTCOrderListDataBean.DataBean data, int position, int size)
    {
        //订单号
        holder.orderIdLabel.setText(data.getCode());

        //图片
        String imageStr = "https://img.tbay.store/img/" + data.getCoinIcon();

        Glide.with(holder.cardImageView).load(imageStr).into(holder.cardImageView);

        //状态
        holder.statusLabel.setText(TBTools.getOTCStatusDescString(mContext, data.getStatus()));

        //币种
        holder.cardNameLabel.setText(data.getTradeCoin());

        //金额
        String amountTitle = holder.orderIdLabel.getResources().getString(R.string.amountTitleKey);
        String amountStr = TBTools.getMoneyStringFromDouble(data.getTradeCount());
        // The amount line is the title, " :", the formatted trade count, a space and the trade
        // currency.
        String amountText = amountTitle + " :" + amountStr + " " + data.getTradeCurrency();
        holder.rateLabel.setText(amountText);

        //数量
        String priceTitle = holder.orderIdLabel.getResources().getString(R.string.walletNumberTitleKey);
        String priceValue = TBTools.getCoinStringFromDouble(data.getTradeAmount());
        // The quantity line uses the coin formatter, with the trade coin as its unit.
        String priceText = priceTitle + " :" + priceValue + " " + data.getTradeCoin();
        holder.priceLabel.setText(priceText);
        
        //单价
        String rateTitle = mContext.getResources().getString(R.string.myOTCUnitPriceTitleKey);
        String rateStr = TBTools.getMoneyStringFromDouble(data.getTradePrice());
        // Unlike the other lines, the unit price has no colon: just the title, a space and the
        // money-formatted price.
        String rateText = rateTitle + " " + rateStr;
        holder.rateRightLabel.setText(rateText);

        //定时器
        if(data.getStatus().equals("0"))
        {
            long remainingTime;
            
            remainingTime = data.getCancelTimeRemaining();
            
            // Stops the timer left over from the previous order this recycled holder showed, so it
            // cannot keep writing to this label.
            if(holder.countDownTimer != null)
            {
                holder.countDownTimer.cancel();
            }

            holder.countDownLabel.setVisibility(View.VISIBLE);
            // Seconds are converted to milliseconds, so 120 seconds gives a 120000 ms timer with a
            // tick every 1000 ms. onTick receives the milliseconds left for formatting.
            holder.countDownTimer = new CountDownTimer(remainingTime * 1000, 1000)
            {
                @Override
                public void onTick(long remainingTime)
                {
                    holder.countDownLabel.setText(TBTools.getCountTimeByLong(remainingTime));
                }

                @Override
                public void onFinish()
                {
                    // When time runs out, the label hides until a later bind starts a new
                    // countdown.
                    holder.countDownTimer.cancel();
                    holder.countDownLabel.setVisibility(View.INVISIBLE);
                }
            };

            holder.countDownTimer.start();

            // Kept so cancelAllTimers can stop it. The label's hash code stays fixed for this
            // holder, so the entry is overwritten on rebind.
            countDownMap.put(holder.countDownLabel.hashCode(), holder.countDownTimer);
        }
        else
        {
            // An order without a countdown stops the timer of the order this holder showed before.
            if(holder.countDownTimer != null)
            {
                holder.countDownTimer.cancel();
            }
            holder.countDownLabel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Holds the row's views and the countdown currently attached to it.
     */
    static class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView orderIdLabel;
        TextView statusLabel;
        ImageView copyIconView;
        ImageView cardImageView;
        TextView cardNameLabel;
        TextView rateLabel;
        TextView rateRightLabel;
        TextView priceLabel;
        TextView countDownLabel;
        TextView fastLabel;
        public CountDownTimer countDownTimer;

        public ViewHolder(View view)
        {
            super(view);

            orderIdLabel = view.findViewById(R.id.order_id_label);
            statusLabel= view.findViewById(R.id.status_label);
            copyIconView = view.findViewById(R.id.copy_icon);
            cardImageView = view.findViewById(R.id.card_image);
            cardNameLabel= view.findViewById(R.id.card_name);
            rateLabel = view.findViewById(R.id.rate_label);
            rateRightLabel = view.findViewById(R.id.rate_right_label);
            priceLabel = view.findViewById(R.id.price_label);
            countDownLabel = view.findViewById(R.id.count_down_label);
            fastLabel = view.findViewById(R.id.fast_label);

        }
    }
}
