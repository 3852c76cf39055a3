/*
 * Shows one card per wallet currency in a RecyclerView and opens WalletDetailActivity when a card
 * is tapped. onCreateViewHolder inflates the row and wires the click. onBindViewHolder fills in
 * the icon, the name, the frozen and available amounts, their value in the user's default
 * currency, and the bond. The tapped model reaches the detail page through the static
 * WalletDetailActivity.walletDataModel.
 */
package com.garmetro.tbay.wallet.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garmetro.tbay.R;
import com.garmetro.tbay.app.WalletDetailActivity;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;
import com.garmetro.tbay.wallet.bean.WalletRootListDataBean;

import java.util.List;

public class WalletRootListAdapter extends RecyclerView.Adapter<WalletRootListAdapter.ViewHolder> {
    private final List<WalletRootListDataBean.DataBean> dataSource;   // Store data sources
    /**
     * Used for resources, for starting the detail page and for the transition, so it must be an
     * Activity; any other Context fails the cast in the click handler.
     */
    private final Context mContext;

    public WalletRootListAdapter(List<WalletRootListDataBean.DataBean> dataSource, Context mContext) {
        this.dataSource = dataSource;
        this.mContext = mContext;
    }

    // Custom ViewHolder class
    static class ViewHolder extends RecyclerView.ViewHolder {
        CardView listBaseView;
        ImageView coinIcon;
        TextView coinNameLabel;
        TextView leftLabel;
        TextView leftBottomLabel;
        TextView rightTopLabel;
        TextView rightLabel;
        TextView rightBottomLabel;

        public ViewHolder(View view) {
            super(view);
            listBaseView = view.findViewById(R.id.home_item);
            coinIcon = view.findViewById(R.id.coin_icon);
            coinNameLabel = view.findViewById(R.id.coin_name);

            leftLabel = view.findViewById(R.id.left_label);
            leftBottomLabel = view.findViewById(R.id.left_bottom_label);

            rightTopLabel = view.findViewById(R.id.right_top_label);
            rightLabel = view.findViewById(R.id.right_label);
            rightBottomLabel = view.findViewById(R.id.right_bottom_label);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_root_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.listBaseView.setOnClickListener(v -> {
            // Open the wallet details page
            int position = viewHolder.getAbsoluteAdapterPosition() - 2;
            WalletRootListDataBean.DataBean dataModel = dataSource.get(position);
            Intent toDetailListPage = new Intent(mContext, WalletDetailActivity.class);
            // This is set before startActivity so that the detail page can read the model when it
            // starts.
            WalletDetailActivity.walletDataModel = dataModel;
            mContext.startActivity(toDetailListPage);
            ((Activity)mContext).overridePendingTransition(R.anim.left_in, 0);
        });

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Fetch data and bind it to the control for display
        WalletRootListDataBean.DataBean dataModel = dataSource.get(position);

        // Only a currency of exactly "Points" gets the points icon; every other currency gets the
        // BTC icon.
        if (dataModel.getCurrency().equals("Points")) {
            holder.coinIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.wallet_p_icon));
        } else {
            holder.coinIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.wallet_btc_icon));
        }
        holder.coinNameLabel.setText(dataModel.getCurrency());

        String userDefaultCurrencyString = State.getString("USERDEFAULTCURRENCYKEY");

        // Amounts are divided by 1e8 before the rate is applied: a frozen amount of 150000000 at
        // rate 20 gives 1.5 × 20 = 30.0.
        double leftMoney = (dataModel.getFrozenAmount()/ 1e8) * dataModel.getHuobihangqing();
        holder.leftLabel.setText("≈ " + TBTools.getMoneyStringFromDouble(leftMoney) + " " + userDefaultCurrencyString);

        String frozenAmountStr = mContext.getResources().getString(R.string.walletFrozenAmountTitleKey);
        // The frozen line leaves out the bond: frozen 5 with bail 2 shows 3, and the bond is shown
        // separately on the right.
        holder.leftBottomLabel.setText(frozenAmountStr + ":" + TBTools.getCoinStringFromDouble(dataModel.getFrozenAmount() - dataModel.getBailAmount()));

        // Available is amount minus frozen. It is shown unconverted here, and converted below with
        // the same 1e8 scaling as leftMoney.
        holder.rightTopLabel.setText(TBTools.getCoinStringFromDouble(dataModel.getAmount() - dataModel.getFrozenAmount()));

        double rightMoney = ((dataModel.getAmount() - dataModel.getFrozenAmount())/ 1e8) * dataModel.getHuobihangqing();
        holder.rightLabel.setText("≈ " + TBTools.getMoneyStringFromDouble(rightMoney) + " " + userDefaultCurrencyString);
        String bondStr = mContext.getResources().getString(R.string.bondTitleKey);


        holder.rightBottomLabel.setText(bondStr + ":" + TBTools.getCoinStringFromDouble(dataModel.getBailAmount()));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never reached with a null
        // dataSource.
        if (dataSource == null) {
            return 0;
        }
        return dataSource.size();
    }
}
