/*
 * Feeds a plain RecyclerView with home-screen entries, each row showing an icon, a symbol, the
 * maximum premium rate, a reference price and an offer count. The adapter holds the list and
 * Context it was given. onCreateViewHolder inflates a row and attaches its click handler once per
 * holder, while onBindViewHolder refills the views each time a holder is reused for a position.
 * Tapping any row opens the detail list screen.
 */
package com.garmetro.tbay.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garmetro.tbay.R;
import com.garmetro.tbay.app.OTCDetailListActivity;
import com.garmetro.tbay.home.bean.HomeOTCListDataBean;
import com.garmetro.tbay.utils.TBTools;

import java.util.List;

public class HomeOTCListAdapter extends RecyclerView.Adapter<HomeOTCListAdapter.ViewHolder> {
    private final List<HomeOTCListDataBean.DataBean> dataSource;
    private final Context mContext;

    public HomeOTCListAdapter(List<HomeOTCListDataBean.DataBean> list, Context context) {
        this.dataSource = list;
        this.mContext = context;
    }

    /**
     * Caches the row's child views once, so binding does not repeat findViewById for every
     * position.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View homeItemView;

        ImageView imageView;

        TextView textView;

        TextView numberView;

        TextView priceView;

        TextView rateView;

        TextView rateTitleView;

        public ViewHolder(View view) {
            super(view);
            homeItemView = view.findViewById(R.id.home_item);
            imageView = view.findViewById(R.id.card_image);
            textView = view.findViewById(R.id.card_name);
            rateView = view.findViewById(R.id.ratevalue_label);
            rateTitleView = view.findViewById(R.id.rate_label);
            priceView = view.findViewById(R.id.price_label);
            numberView = view.findViewById(R.id.number_label);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 创建ViewHolder，载入view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The listener is created once per holder and never reads the bound position, so every row
        // opens the same screen with no extras. mContext must be an Activity for the transition
        // cast to succeed.
        holder.homeItemView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, OTCDetailListActivity.class);
            mContext.startActivity(intent);

            ((Activity)mContext).overridePendingTransition(R.anim.left_in, 0);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HomeOTCListDataBean.DataBean item = dataSource.get(position);
        // 绑定数据
        String url = "https://img.shop.example/img/"+item.getIcon();

        Glide.with(holder.itemView).load(url).into(holder.imageView);
        holder.textView.setText(item.getSymbol());

        holder.rateView.setText(TBTools.getRateStringFromDouble(item.getMaxPremiumRate())+"%");
        holder.priceView.setText(item.getReferencePrice());

        String str = holder.numberView.getResources().getString(R.string.homeCellLastTitleKey);
        // The count comes first, then a space and the localized suffix, so a count of 3 shows as
        // "3" followed by that text.
        holder.numberView.setText(item.getTotalOfferCount()+" "+str);

        // With no offers, the rate, its title and the price are hidden but keep their space, since
        // INVISIBLE is used rather than GONE. The else branch restores them because a recycled
        // holder may carry the hidden state from an earlier row.
        if (item.getTotalOfferCount() == 0) {
            holder.rateView.setVisibility(View.INVISIBLE);
            holder.priceView.setVisibility(View.INVISIBLE);
            holder.rateTitleView.setVisibility(View.INVISIBLE);
        } else {
            holder.rateView.setVisibility(View.VISIBLE);
            holder.priceView.setVisibility(View.VISIBLE);
            holder.rateTitleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of throwing.
        if (dataSource == null) {
            return 0;
        }
        return dataSource.size();
    }
}
