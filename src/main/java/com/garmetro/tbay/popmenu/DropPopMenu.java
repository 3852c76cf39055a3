/*
 * Wraps a ListView in a PopupWindow. setMenuList fills the list with item titles, and show drops
 * it below an anchor. A row click closes the window and reports the matching MenuItem to the
 * listener, if one is set.
 */
package com.garmetro.tbay.popmenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.garmetro.tbay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list of menu items under an anchor view; a tap calls the listener and closes it.
 */
public class DropPopMenu {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id, MenuItem item);
    }

    private final Context context;
    private final PopupWindow popupWindow;
    private final ListView listView;
    /**
     * Starts empty, and setMenuList replaces it by reference; row positions index into it.
     */
    private List<MenuItem> menuList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public DropPopMenu(Context context) {
        this.context = context;
        listView = new ListView(context);
        listView.setBackgroundColor(ContextCompat.getColor(context, R.color.dropPopMenuBackground));
        // The window closes before the listener runs, and the id passed on is the MenuItem's own
        // id, not the adapter's row id.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            DropPopMenu.this.popupWindow.dismiss();
            MenuItem item = menuList.get(position);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(parent, view, position, item.getId(), item);
            }
        });
        // Width is fixed from dropPopMenuWidth and height wraps the rows; the last argument makes
        // the window focusable, so it takes key events such as back.
        popupWindow = new PopupWindow(listView, context.getResources().getDimensionPixelSize(R.dimen.dropPopMenuWidth),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // An empty background drawable together with outside-touchable lets a tap outside the
        // window close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setMenuList(List<MenuItem> menuList) {
        this.menuList = menuList;
        List<String> titles = new ArrayList<>();
        for (MenuItem item : menuList) {
            titles.add(item.getTitle());
        }
        // Titles are added in list order, so adapter position i shows menuList.get(i); the click
        // handler relies on this.
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, titles));
    }

    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }
}
