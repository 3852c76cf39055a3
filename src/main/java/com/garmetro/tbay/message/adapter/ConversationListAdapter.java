/*
 * Binds each ConversationListDataBean to one row and decides where a tap leads. Binding turns
 * timestamps in milliseconds into seconds, caps the unread badge, and loads the avatar from an app
 * drawable, a full URL or a path under IMAGE_HOST. The list is read in place, so changes the owner
 * makes show up on the next bind.
 */
package com.garmetro.tbay.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garmetro.tbay.CustomerServiceFunction;
import com.garmetro.tbay.R;
import com.garmetro.tbay.app.PageChat;
import com.garmetro.tbay.app.TbayAssistantAct;
import com.garmetro.tbay.message.bean.ConversationListDataBean;
import com.garmetro.tbay.utils.TBTools;

import java.util.ArrayList;
import java.util.List;

/**
 * The CHAT list of the Messages tab: avatar, title, last message, time and unread count. A tap
 * opens the conversation: chatType 1 is the Customer Support entry, 2 the Promos entry (assistant
 * page), anything else the chat with that conversation.
 */
public class ConversationListAdapter extends RecyclerView.Adapter<ConversationListAdapter.Holder> {

    /**
     * Prefix for avatar paths that are neither local nor a full URL.
     */
    private static final String IMAGE_HOST = "https://img.shop.example/img/";
    /** Avatar urls "tlocal:<name>" name a drawable of the app. */
    private static final String LOCAL_PREFIX = "tlocal:";

    private final List<ConversationListDataBean> list;
    private final Context context;

    public ConversationListAdapter(List<ConversationListDataBean> list, Context context) {
        // A null list becomes empty, so getItemCount returns 0 instead of throwing.
        this.list = list == null ? new ArrayList<>() : list;
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_conversation_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ConversationListDataBean bean = list.get(position);
        holder.title.setText(bean.getTitle());
        holder.subTitle.setText(bean.getSubTitle());
        long time = bean.getTime();
        // Times are seconds; a cached one may be in milliseconds.
        if (time > 9999999999L) {
            time /= 1000;
        }
        // Zero or a negative time leaves the time blank.
        holder.time.setText(time > 0 ? TBTools.convertTimeToFormat(time, context) : "");
        int unread = bean.getUnRead();
        // The badge hides at zero or below; 150 unread shows "99+".
        holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        loadAvatar(holder.avatar, bean.getAvatarUrl());
        // The listener captures this position's bean and is replaced each time the row is bound
        // again.
        holder.itemView.setOnClickListener(v -> open(bean));
    }

    private void loadAvatar(ImageView view, String url) {
        if (url != null && url.startsWith(LOCAL_PREFIX)) {
            // getIdentifier returns 0 for an unknown drawable name, which falls back to the
            // default icon.
            int id = context.getResources().getIdentifier(url.substring(LOCAL_PREFIX.length()),
                    "drawable", context.getPackageName());
            view.setImageResource(id != 0 ? id : R.drawable.user_normal_icon50);
            return;
        }
        // Null or empty goes to Glide unchanged and shows the fallback icon; text containing
        // "http" is used as it is; anything else, such as "a/b.jpg", gets IMAGE_HOST in front.
        String full = TextUtils.isEmpty(url) || url.contains("http") ? url : IMAGE_HOST + url;
        Glide.with(view).load(full).placeholder(R.drawable.user_normal_icon50)
                .fallback(R.drawable.user_normal_icon50).into(view);
    }

    private void open(ConversationListDataBean bean) {
        if (bean.getChatType() == 1) {
            // Customer Support is opened by CustomerServiceFunction, so no screen is started here.
            CustomerServiceFunction.invoke(false);
            return;
        }
        Intent intent;
        if (bean.getChatType() == 2) {
            intent = new Intent(context, TbayAssistantAct.class);
        } else {
            // The conversation goes to PageChat through its static fields, not intent extras, so
            // they are set before startActivity.
            PageChat.conversationListDataBean = bean;
            PageChat.chatType = 0;
            intent = new Intent(context, PageChat.class);
        }
        context.startActivity(intent);
        // A custom transition can only be applied when the context is an Activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.left_in, 0);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once, so binding does not search the layout again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView title;
        final TextView subTitle;
        final TextView time;
        final TextView unread;

        Holder(View view) {
            super(view);
            avatar = view.findViewById(R.id.conv_avatar);
            title = view.findViewById(R.id.conv_title);
            subTitle = view.findViewById(R.id.conv_sub_title);
            time = view.findViewById(R.id.conv_time);
            unread = view.findViewById(R.id.conv_unread_text);
        }
    }
}
