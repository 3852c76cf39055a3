/*
 * Feeds a banner of gift-card orders. Each page shows the order code, card image and name, status,
 * face value, total price and rate, plus a live countdown for statuses "0", "1" and "3". Click
 * handlers are wired once per holder and look up the order by the holder's current adapter
 * position, so they follow recycling. One handler copies the order code to the clipboard; the
 * other posts the code to the API and shows the reply in a long toast. Each countdown is kept on
 * its holder and in countDownMap, which cancelAllTimers walks to stop them.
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
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.garmetro.tbay.CommonUtils2;
import com.garmetro.tbay.R;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.message.bean.ChatCardOrderListDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.TBTools;
import com.garmetro.tbay.utils.ToastFormat;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class ChatCardOrderIistAdapter extends BannerAdapter<ChatCardOrderListDataBean.DataBean, ChatCardOrderIistAdapter.ViewHolder>
{
    /**
     * 数据源
     */
    private final List<ChatCardOrderListDataBean.DataBean> dataSource;

    private final Context mContext;

    /**
     * Keyed by the hash code of a holder's countdown label, so each holder has one slot and a
     * rebind overwrites it with the newer timer.
     */
    private final SparseArray<CountDownTimer> countDownMap;

    public ChatCardOrderIistAdapter(List<ChatCardOrderListDataBean.DataBean> dataSource, Context mContext)
    {
        super(dataSource);
        this.mContext = mContext;
        this.dataSource = dataSource;
        this.countDownMap = new SparseArray<>();
    }

    /**
     * Cancels each timer still held in countDownMap. Entries are not removed, so a later bind
     * simply replaces them.
     */
    public void cancelAllTimers()
    {
        if(countDownMap == null)
        {
            return;
        }

        int size = countDownMap.size();
        for (int i = 0; i < size; i++)
        {
            // Index-based walk over the sparse array: keyAt(i) gives the i-th key and get returns
            // its timer.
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
            // Position is read at click time rather than captured here, since the holder may have
            // been rebound to another order since creation.
            int position = holder.getAbsoluteAdapterPosition();

            ChatCardOrderListDataBean.DataBean itemData = dataSource.get(position);

            ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

            ClipData mClipData = ClipData.newPlainText("orderId", itemData.getCode());
            clipboardManager.setPrimaryClip(mClipData);

            CommonUtils2.toast.success((String) mContext.getResources().getText(R.string.orderCopySucceededTitleKey));

        });

        // The fast button is shown for every card order.
        holder.fastLabel.setVisibility(View.VISIBLE);
        holder.fastLabel.setOnClickListener(v ->
        {
            // The click is dropped when TBTools.sellOTCIsFastClick() returns false.
            if(!TBTools.sellOTCIsFastClick())
            {
                return;
            }

            int position = holder.getAbsoluteAdapterPosition();

            ChatCardOrderListDataBean.DataBean itemData = dataSource.get(position);
            // Without an order code there is nothing to send, so the click ends here.
            if(itemData == null || itemData.getCode() == null)
            {
                return;
            }

            Map<String, String> params = new ConcurrentSkipListMap<>();
            params.put("orderCode", itemData.getCode());
            
            // The reply is parsed as ErrorDataBean. A valid result shows a fixed notice; otherwise
            // the server's error text is shown, or "Error!" when there is none.
            API.post(808760, params, response -> {
                ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);

                String msg = null;
                if (errorDataBean.valid())
                {
                    msg = "The buyer has been notified to deal with it as soon as possible. Some orders may be delayed, please be patient.";
                }
                else
                {
                    if( errorDataBean.getErrorInfo() != null)
                    {
                        msg = errorDataBean.getErrorInfo();
                    }
                    else
                    {
                        msg = "Error!";
                    }
                }

                ToastFormat toastFormat = new ToastFormat(mContext);
                toastFormat.InitToast();
                toastFormat.setText(msg);
                toastFormat.setShowTime(Toast.LENGTH_LONG);
                toastFormat.show();
            });
        });

        return holder;
    }

    /**
     * 绑定数据
     */
    @Override
    public void onBindView(ViewHolder holder, ChatCardOrderListDataBean.DataBean data, int position, int size)
    {
        //订单号
        holder.orderIdLabel.setText(data.getCode());

        //图片
        String imageStr = "https://img.tbay.store/img/" + data.getPaymentIcon();

        Glide.with(holder.cardImageView).load(imageStr).into(holder.cardImageView);
        
        //状态
        holder.statusLabel.setText(TBTools.getStatusDescString(mContext, data.getStatus()));
        
        //卡名
        holder.cardNameLabel.setText(data.getPaymentName());
        
        //面额
        String amountTitle = holder.orderIdLabel.getResources().getString(R.string.denominationTitleKey);
        // The face value line is the title, " :", the formatted amount, a space and the trade
        // currency, e.g. "<title> :<amount> USD".
        String amountStr = TBTools.getMoneyStringFromDouble(data.getAmount());
        String amountText = amountTitle + " :" + amountStr + " " + data.getTradeCurrency();
        holder.rateLabel.setText(amountText);
        
        //价格
        String priceTitle = holder.orderIdLabel.getResources().getString(R.string.amountTitleKey);
        // Total price uses the coin formatter, with the trade coin as its unit.
        String priceValue = TBTools.getCoinStringFromDouble(data.getCalculateTotalPrice());
        String priceText = priceTitle + " :" + priceValue + " " + data.getTradeCoin();
        holder.priceLabel.setText(priceText);
        
        //费率
        String rateTitle = mContext.getResources().getString(R.string.rateTitleKey);
        String rateStr = TBTools.getRateStringFromDouble(data.getDiscount());
        // The rate line is the title, a space, the formatted discount and a percent sign.
        String rateText = rateTitle + " " + rateStr + "%";
        holder.rateRightLabel.setText(rateText);

        //定时器
        if(data.getStatus().equals("0") || data.getStatus().equals("1") || data.getStatus().equals("3"))
        {
            // Seconds left on the deadline that applies to the status: cancel time for "0",
            // release time for "1" and arbitration time for "3".
            long remainingTime = 0;

            if(data.getStatus().equals("3"))
            {
                remainingTime = data.getArbitrationTimeRemaining();
            }
            else if(data.getStatus().equals("0"))
            {
                remainingTime = data.getCancelTimeRemaining();
            }
            else
            {
                remainingTime = data.getReleaseTimeRemaining();
            }
    
            // A recycled holder may still run the timer of the order it showed before. Cancelling
            // it first stops two timers writing to one label.
            if(holder.countDownTimer != null)
            {
                holder.countDownTimer.cancel();
            }
            
            holder.countDownLabel.setVisibility(View.VISIBLE);
            // The remaining time is in seconds but the timer works in milliseconds, so 90 seconds
            // becomes a 90000 ms timer ticking every 1000 ms. onTick's parameter shadows the outer
            // value and holds the milliseconds still left, which TBTools.getCountTimeByLong
            // formats.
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
                    // Hides the label once the deadline passes. It stays hidden until a later bind
                    // with a countdown status makes it visible again.
                    holder.countDownTimer.cancel();
                    holder.countDownLabel.setVisibility(View.INVISIBLE);
                }
            };
    
            holder.countDownTimer.start();
            
            // Recorded so cancelAllTimers can reach it. The holder's label keeps the same key, so
            // only its newest timer is held.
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
     * Holds the views of one order page and the countdown currently bound to it.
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
        /**
         * The timer driving countDownLabel, replaced on each bind that needs a countdown.
         */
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
