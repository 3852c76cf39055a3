/*
 * Renders a banner whose pages each show up to five navigation entries in fixed slots. The banner
 * library hands each page's entry list to onBindView, which walks it by index through updateUI.
 * updateUI sets slot visibility from the list size, loads the icon with Glide, chooses between a
 * dot marker, a tag badge or neither, and attaches a click handler through handleClick. A click
 * reaches the listener given to the constructor with that entry's url, action, name and id.
 * ViewHolder resolves the five slot containers, and the children inside each slot's icon view,
 * once per inflated page.
 */
package com.garmetro.tbay.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.garmetro.tbay.R;
import com.garmetro.tbay.home.bean.NavManagerDataBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * Each element of the outer list is one page; entry i of a page is drawn into slot i of that
 * page's layout.
 */
public class NavBannerAdapter extends BannerAdapter<List<NavManagerDataBean.DataBean>, NavBannerAdapter.ViewHolder> {
    private List<List<NavManagerDataBean.DataBean>> datas;
    /**
     * Held per instance, so each adapter's pages call the listener that adapter was constructed
     * with.
     */
    private OnItemClickListener clickListener;

    /**
     * The listener may be null; handleClick checks it at click time, so with no listener taps do
     * nothing.
     */
    public NavBannerAdapter(List<List<NavManagerDataBean.DataBean>> data, OnItemClickListener listener) {
        super(data);
        this.datas = data;
        clickListener = listener;
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // One inflated view holds all five slots of a page; attachToRoot is false because the
        // banner's RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_banner_container, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindView(ViewHolder holder, List<NavManagerDataBean.DataBean> data, int position, int size) {
        if (position == 0) {
            for (int i = 0; i < data.size(); i++) {
                NavManagerDataBean.DataBean dataBean = data.get(i);
                updateUI(i, data, holder);
            }
        } else {
            for (int i = 0; i < data.size(); i++) {
                NavManagerDataBean.DataBean dataBean = data.get(i);
                updateUI(i, data, holder);
            }
        }

    }

    /**
     * Binds entry i into slot i. Example: a page of 3 entries keeps slots 0 to 2 visible and makes
     * slots 3 and 4 INVISIBLE, which hides them but keeps their space in the layout, unlike GONE.
     */
    private void updateUI(int i, List<NavManagerDataBean.DataBean> data, ViewHolder holder) {
        // At most one of these size checks matches. For a size outside 1 to 5 none runs, and the
        // slots keep whatever visibility a previous binding left.
        if (data.size() == 5) {
            holder.rlt4.setVisibility(View.VISIBLE);
            holder.rlt3.setVisibility(View.VISIBLE);
            holder.rlt2.setVisibility(View.VISIBLE);
            holder.rlt1.setVisibility(View.VISIBLE);
            holder.rlt.setVisibility(View.VISIBLE);
        }
        if (data.size() == 4) {
            holder.rlt4.setVisibility(View.INVISIBLE);
            holder.rlt3.setVisibility(View.VISIBLE);
            holder.rlt2.setVisibility(View.VISIBLE);
            holder.rlt1.setVisibility(View.VISIBLE);
            holder.rlt.setVisibility(View.VISIBLE);
        }
        if (data.size() == 3) {
            holder.rlt4.setVisibility(View.INVISIBLE);
            holder.rlt3.setVisibility(View.INVISIBLE);
            holder.rlt2.setVisibility(View.VISIBLE);
            holder.rlt1.setVisibility(View.VISIBLE);
            holder.rlt.setVisibility(View.VISIBLE);
        }
        if (data.size() == 2) {
            holder.rlt4.setVisibility(View.INVISIBLE);
            holder.rlt3.setVisibility(View.INVISIBLE);
            holder.rlt2.setVisibility(View.INVISIBLE);
            holder.rlt1.setVisibility(View.VISIBLE);
            holder.rlt.setVisibility(View.VISIBLE);
        }
        if (data.size() == 1) {
            holder.rlt4.setVisibility(View.INVISIBLE);
            holder.rlt3.setVisibility(View.INVISIBLE);
            holder.rlt2.setVisibility(View.INVISIBLE);
            holder.rlt1.setVisibility(View.INVISIBLE);
            holder.rlt.setVisibility(View.VISIBLE);
        }

        // The icon field is a path appended to a fixed image host prefix.
        String iconUrl = "https://img.shop.example/img/" + data.get(i).getIcon();
        String tag = data.get(i).getTag();
        String isNotice = data.get(i).getIsNotice();
        String isHot = data.get(i).getIsHot();
        int action = data.get(i).getAction();
        int id = data.get(i).getId();
        String url = data.get(i).getUrl();
        String name = data.get(i).getName();

        // Each branch applies the same binding to a different slot's views: the icon with a 28 px
        // corner radius, the label from the name, then the badges and the click handler. An index
        // of 5 or more matches no branch and is not drawn.
        if (i == 0) {
            // NavItem
            Glide.with(holder.icon).load(iconUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(28))).into(holder.icon);
            holder.label.setText(data.get(i).getName());
            // isNotice takes priority. When it is "1" the dot shows and the tag badge is hidden
            // even if isHot is "1". The tag text is set only when the badge is shown, so a hidden
            // badge may keep text from an earlier binding.
            if (isNotice.equals("1")) {
                holder.tagBg.setVisibility(View.INVISIBLE);
                holder.dotImage.setVisibility(View.VISIBLE);
            } else {
                if (isHot.equals("1")) {
                    holder.tagBg.setVisibility(View.VISIBLE);
                    holder.dotImage.setVisibility(View.INVISIBLE);
                    holder.tag.setText(tag);
                } else {
                    holder.tagBg.setVisibility(View.INVISIBLE);
                    holder.dotImage.setVisibility(View.INVISIBLE);
                }
            }
            // The click listener is replaced on every bind, so a recycled slot reports the entry
            // it currently shows.
            handleClick(holder, holder.rlt, action, name, url, id);
        } else if (i == 1) {
            // Nav1 Item
            Glide.with(holder.icon1).load(iconUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(28))).into(holder.icon1);
            holder.label1.setText(data.get(i).getName());
            if (isNotice.equals("1")) {
                holder.tagBg1.setVisibility(View.INVISIBLE);
                holder.dotImage1.setVisibility(View.VISIBLE);
            } else {
                if (isHot.equals("1")) {
                    holder.tagBg1.setVisibility(View.VISIBLE);
                    holder.dotImage1.setVisibility(View.INVISIBLE);
                    holder.tag1.setText(tag);
                } else {
                    holder.tagBg1.setVisibility(View.INVISIBLE);
                    holder.dotImage1.setVisibility(View.INVISIBLE);
                }
            }
            handleClick(holder, holder.rlt1, action, name, url, id);
        } else if (i == 2) {
            // Nav2 Item
            Glide.with(holder.icon2).load(iconUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(28))).into(holder.icon2);
            holder.label2.setText(data.get(i).getName());
            if (isNotice.equals("1")) {
                holder.tagBg2.setVisibility(View.INVISIBLE);
                holder.dotImage2.setVisibility(View.VISIBLE);
            } else {
                if (isHot.equals("1")) {
                    holder.tagBg2.setVisibility(View.VISIBLE);
                    holder.dotImage2.setVisibility(View.INVISIBLE);
                    holder.tag2.setText(tag);
                } else {
                    holder.tagBg2.setVisibility(View.INVISIBLE);
                    holder.dotImage2.setVisibility(View.INVISIBLE);
                }
            }
            handleClick(holder, holder.rlt2, action, name, url, id);
        } else if (i == 3) {
            // Nav3 Item
            Glide.with(holder.icon3).load(iconUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(28))).into(holder.icon3);

            holder.label3.setText(data.get(i).getName());
            if (isNotice.equals("1")) {
                holder.tagBg3.setVisibility(View.INVISIBLE);
                holder.dotImage3.setVisibility(View.VISIBLE);
            } else {
                if (isHot.equals("1")) {
                    holder.tagBg3.setVisibility(View.VISIBLE);
                    holder.dotImage3.setVisibility(View.INVISIBLE);
                    holder.tag3.setText(tag);
                } else {
                    holder.tagBg3.setVisibility(View.INVISIBLE);
                    holder.dotImage3.setVisibility(View.INVISIBLE);
                }
            }
            handleClick(holder, holder.rlt3, action, name, url, id);
        } else if (i == 4) {
            // Nav4 Item
            Glide.with(holder.icon4).load(iconUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(28))).into(holder.icon4);

            holder.label4.setText(data.get(i).getName());
            if (isNotice.equals("1")) {
                holder.tagBg4.setVisibility(View.INVISIBLE);
                holder.dotImage4.setVisibility(View.VISIBLE);
            } else {
                if (isHot.equals("1")) {
                    holder.tagBg4.setVisibility(View.VISIBLE);
                    holder.dotImage4.setVisibility(View.INVISIBLE);
                    holder.tag4.setText(tag);
                } else {
                    holder.tagBg4.setVisibility(View.INVISIBLE);
                    holder.dotImage4.setVisibility(View.INVISIBLE);
                }
            }
            handleClick(holder, holder.rlt4, action, name, url, id);
        }
    }

    /**
     * The lambda captures the entry's values at bind time, while clickListener is read only when
     * the tap happens.
     */
    private void handleClick(ViewHolder holder, RelativeLayout relativeLayout, int action, String name, String url, int id) {
        relativeLayout.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onItemClick(url, action, name, id);
            }
        });
    }

    /**
     * Holds five parallel groups of six views: the group without a suffix is slot 0 and suffixes 1
     * to 4 are the other slots. Each group is filled from its own slot ids.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlt;
        ImageView icon;
        TextView tag;
        RelativeLayout tagBg;
        ImageView dotImage;
        TextView label;

        RelativeLayout rlt1;
        ImageView icon1;
        TextView tag1;
        RelativeLayout tagBg1;
        ImageView dotImage1;
        TextView label1;

        RelativeLayout rlt2;
        ImageView icon2;
        TextView tag2;
        RelativeLayout tagBg2;
        ImageView dotImage2;
        TextView label2;

        RelativeLayout rlt3;
        ImageView icon3;
        TextView tag3;
        RelativeLayout tagBg3;
        ImageView dotImage3;
        TextView label3;

        RelativeLayout rlt4;
        ImageView icon4;
        TextView tag4;
        RelativeLayout tagBg4;
        ImageView dotImage4;
        TextView label4;

        public ViewHolder(View itemView) {
            super(itemView);
            rlt = itemView.findViewById(R.id.nav_item);
            rlt1 = itemView.findViewById(R.id.nav_item1);
            rlt2 = itemView.findViewById(R.id.nav_item2);
            rlt3 = itemView.findViewById(R.id.nav_item3);
            rlt4 = itemView.findViewById(R.id.nav_item4);

            label = itemView.findViewById(R.id.label);
            // Every slot's icon container reuses the same child ids, so each lookup first narrows
            // to that slot's container. Searching itemView directly would reach only one of the
            // identically named children.
            icon = itemView.findViewById(R.id.icon).findViewById(R.id.nav_icon);
            tag = itemView.findViewById(R.id.icon).findViewById(R.id.tag_text);
            tagBg = itemView.findViewById(R.id.icon).findViewById(R.id.tag_bg);
            dotImage = itemView.findViewById(R.id.icon).findViewById(R.id.dot_image);

            label1 = itemView.findViewById(R.id.label1);
            icon1 = itemView.findViewById(R.id.icon1).findViewById(R.id.nav_icon);
            tag1 = itemView.findViewById(R.id.icon1).findViewById(R.id.tag_text);
            tagBg1 = itemView.findViewById(R.id.icon1).findViewById(R.id.tag_bg);
            dotImage1 = itemView.findViewById(R.id.icon1).findViewById(R.id.dot_image);

            label2 = itemView.findViewById(R.id.label2);
            icon2 = itemView.findViewById(R.id.icon2).findViewById(R.id.nav_icon);
            tag2 = itemView.findViewById(R.id.icon2).findViewById(R.id.tag_text);
            tagBg2 = itemView.findViewById(R.id.icon2).findViewById(R.id.tag_bg);
            dotImage2 = itemView.findViewById(R.id.icon2).findViewById(R.id.dot_image);

            label3 = itemView.findViewById(R.id.label3);
            icon3 = itemView.findViewById(R.id.icon3).findViewById(R.id.nav_icon);
            tag3 = itemView.findViewById(R.id.icon3).findViewById(R.id.tag_text);
            tagBg3 = itemView.findViewById(R.id.icon3).findViewById(R.id.tag_bg);
            dotImage3 = itemView.findViewById(R.id.icon3).findViewById(R.id.dot_image);

            label4 = itemView.findViewById(R.id.label4);
            icon4 = itemView.findViewById(R.id.icon4).findViewById(R.id.nav_icon);
            tag4 = itemView.findViewById(R.id.icon4).findViewById(R.id.tag_text);
            tagBg4 = itemView.findViewById(R.id.icon4).findViewById(R.id.tag_bg);
            dotImage4 = itemView.findViewById(R.id.icon4).findViewById(R.id.dot_image);

        }
    }


    /**
     * Gets the tapped entry's url, action, name and id; the adapter does nothing else with these
     * values.
     */
    public interface OnItemClickListener {

        void onItemClick(String url, int action, String name, int id);
    }
}
