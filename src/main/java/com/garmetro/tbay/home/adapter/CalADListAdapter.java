/*
 * Outer list with one row per currency in `moneyTypeList`; each row holds an inner vertical list
 * of that currency's rate entries. On each bind, the groups in `allList` are reordered into
 * `allSortlist` to follow `moneyTypeList`, matched by each group's first entry's trade currency.
 * Taps on inner rows are passed to `OnClickItemListener` with the tapped bean.
 */
package com.garmetro.tbay.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garmetro.tbay.R;
import com.garmetro.tbay.home.bean.CardDetailListDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加卡片汇率
 */
public class CalADListAdapter extends RecyclerView.Adapter<CalADListAdapter.PageViewHolder> {

    /**
     * Each group must be non-empty and hold a single currency, since matching reads only `get(0)`.
     */
    private final List<List<CardDetailListDataBean.DataBean.ListBean>> allList;
    private final List<String> moneyTypeList;
    /**
     * Rebuilt on every bind and shared with the click lambdas, which index into the most recently
     * built copy.
     */
    private List<List<CardDetailListDataBean.DataBean.ListBean>> allSortlist;
    private final OnClickItemListener clickItemListener;

    public CalADListAdapter(List<String>  moneyTypeList,  List<List<CardDetailListDataBean.DataBean.ListBean>> allList, OnClickItemListener listener) {
        this.moneyTypeList = moneyTypeList;
        this.allList = allList;
        this.clickItemListener = listener;
    }

    @Override
    public int getItemCount() {
        // One row per currency name. For positions to line up, each currency should match exactly
        // one group; e.g. currencies [USD, EUR] with groups [EUR, USD] sort to [USD, EUR], so
        // position 1 shows EUR.
        return moneyTypeList.size();
    }

    @Override
    public CalADListAdapter.PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new CalADListAdapter.PageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_sub_search_list, parent, false));
    }

    @Override
    public void onBindViewHolder(CalADListAdapter.PageViewHolder holder, int position) {

        // The sorted list is recomputed from scratch on each bind; the order depends only on the
        // two input lists, so every bind yields the same sequence.
        allSortlist = new ArrayList<>();

        for (int i =0; i < moneyTypeList.size(); i++) {
            String moneyType = moneyTypeList.get(i);
            for (int j = 0; j < allList.size(); j++) {
                if (moneyType.equals(allList.get(j).get(0).getTradeCurrency())) {
                    allSortlist.add(allList.get(j));
                }
            }
        }

        // 币种汇率列表
        SearchSubRateAdapter adapter = new SearchSubRateAdapter(allSortlist.get(position));
        // A fresh inner adapter and layout manager are attached on each bind, so recycled rows
        // never keep the previous currency's list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(holder.itemView.getContext(), RecyclerView.VERTICAL, false);
        holder.rcl.setLayoutManager(linearLayoutManager);
        holder.rcl.setAdapter(adapter);
        adapter.addData(allSortlist.get(position));

        adapter.setOnItemClickListener((adapter1, view, position2) -> {
            // `position` is captured from this bind, and `position2` is the tapped index in the
            // inner list.
            CardDetailListDataBean.DataBean.ListBean bean = allSortlist.get(position).get(position2);
            if (clickItemListener != null) {
                clickItemListener.onItemCLick(bean);
            }
        });
    }

    /**
     * Each outer row's view is only the nested `RecyclerView` found by `rate_list`.
     */
    static class PageViewHolder extends RecyclerView.ViewHolder{

        RecyclerView rcl; // 币种汇率列表

        public PageViewHolder(View itemView) {
            super(itemView);

            rcl = itemView.findViewById(R.id.rate_list);
        }
    }

    public interface OnClickItemListener {
        void onItemCLick(CardDetailListDataBean.DataBean.ListBean model);
    }
}
