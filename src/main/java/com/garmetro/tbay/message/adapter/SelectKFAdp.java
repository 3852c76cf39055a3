/*
 * Shows the support agent list in a RecyclerView and reports taps by row position. setDataSource
 * replaces the whole list and redraws every row. onBindViewHolder sets each row's colours from the
 * bean's string flags and works out the unread badge. The listener, if one is set, receives the
 * position that the row holds at the moment of the tap.
 */
package com.garmetro.tbay.message.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmetro.tbay.R;
import com.garmetro.tbay.message.bean.SelectKfDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The support agents row of the support chat: name, online dot, unread count; the agent being
 * talked to (isAssign "1") is highlighted.
 */
public class SelectKFAdp extends RecyclerView.Adapter<SelectKFAdp.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    private final Activity activity;
    /**
     * Never null, because it starts empty and setDataSource turns null into a new empty list, so
     * getItemCount and get always have a list to read.
     */
    private List<SelectKfDataBean.DataBean> dataSource = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public SelectKFAdp(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setDataSource(List<SelectKfDataBean.DataBean> dataSource) {
        // The caller's list is stored by reference, so later edits the caller makes to it appear
        // on screen only after another notify call.
        this.dataSource = dataSource == null ? new ArrayList<>() : dataSource;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_select_kf, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SelectKfDataBean.DataBean kf = dataSource.get(position);
        holder.name.setText(kf.getNickname());
        // "1".equals compares exactly and is safe on null; null, "0" or any other value gives the
        // normal colour.
        holder.itemView.setBackgroundResource("1".equals(kf.getIsAssign())
                ? R.color.kfSelectedColor : R.color.kfNormalColor);
        holder.onlineDot.setBackgroundResource("1".equals(kf.getOnlineStatus())
                ? R.color.kfOnlineColor : R.color.kfOfflineColor);
        // A true readFlag hides the badge whatever unReadNum holds. For example, readFlag false
        // with unReadNum 150 shows "99+", while 0 or a negative count hides the badge.
        int unread = kf.isReadFlag() ? 0 : kf.getUnReadNum();
        holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind time, so it stays
            // correct after rows move. NO_POSITION, returned while a row is being removed, is
            // skipped.
            int index = holder.getAdapterPosition();
            if (onItemClickListener != null && index != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    /**
     * Looks up the three child views once per holder, so binding does not search the layout again
     * for every row.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final View onlineDot;
        final TextView unread;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.kf_name_text);
            onlineDot = view.findViewById(R.id.kf_online_dot);
            unread = view.findViewById(R.id.kf_unread_text);
        }
    }
}
