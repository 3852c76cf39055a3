/*
 * Shows charity entries as pages of a banner carousel. Each page shows a name, how many people
 * were helped, the content, the start time, an arrow when a jump link exists, and up to four
 * pictures in a grid. onCreateHolder sets up the grid once per holder and adds a tap handler.
 * onBindView refills that holder's thumbnail list and grid data from the pic field, whose entries
 * are separated by "||". The tap handler reads the same holder's thumbnail list, measures where
 * each cell sits on screen and opens a full-screen preview at the tapped index, so binding must
 * run before any tap.
 */
package com.garmetro.tbay.userCenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmetro.tbay.R;
import com.garmetro.tbay.CommonUtils2;
import com.garmetro.tbay.home.adapter.GlideImageLoader;
import com.garmetro.tbay.show_big_images.ImageDataInfo;
import com.garmetro.tbay.userCenter.bean.CharityDetailListDataBean;
import com.lwkandroid.widget.ninegridview.NineGirdImageContainer;
import com.lwkandroid.widget.ninegridview.NineGridBean;
import com.lwkandroid.widget.ninegridview.NineGridView;
import com.previewlibrary.GPreviewBuilder;
import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CharityDetailListAdapter extends BannerAdapter<CharityDetailListDataBean.DataBean, CharityDetailListAdapter.ViewHolder> {

    /**
     * Cast to Activity when the preview is opened, so this must be an Activity context.
     */
    private final Context mContext;
    private final ArrayList<ImageDataInfo> mThumbViewInfoList = new ArrayList<>();

    public CharityDetailListAdapter(List<CharityDetailListDataBean.DataBean> datas, Context context) {
        super(datas);
        mContext = context;
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the banner's RecyclerView attaches the item
        // view itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.charity_detail_list_item, parent, false);
        final ViewHolder viewHolder = new ViewHolder(inflate);
        // Grid settings stay the same for the life of the holder: read-only, 4 columns, at most 4
        // pictures and spacing 10.
        viewHolder.mNineGridView.setImageLoader(new GlideImageLoader());
        viewHolder.mNineGridView.setColumnCount(4);
        viewHolder.mNineGridView.setIsEditMode(false);
        viewHolder.mNineGridView.setMaxNum(4);
        viewHolder.mNineGridView.setSpcaeSize(10);
        // With edit mode off, only item taps matter, so the add-more and delete callbacks do
        // nothing.
        viewHolder.mNineGridView.setOnItemClickListener(new NineGridView.onItemClickListener() {
            @Override
            public void onNineGirdAddMoreClick(int i) {

            }

            @Override
            public void onNineGirdItemDeleted(int i, NineGridBean nineGridBean, NineGirdImageContainer nineGirdImageContainer) {

            }

            @Override
            public void onNineGirdItemClick(int i, NineGridBean gridBean, NineGirdImageContainer imageContainer) {
                NineGirdImageContainer imageContainer2;
                // Child j and thumbViewInfoList entry j refer to the same picture, because
                // onBindView fills both lists from the same array in the same order.
                for (int j = 0; j < viewHolder.mNineGridView.getChildCount(); j++) {
                    //遍历九宫格里所有的图片，记录其位置，让其在大图预览时能有一个从小图形态过渡的动画
                    Rect mBounds = new Rect();
                    // Each cell gets a new Rect, so a null child leaves its entry with empty
                    // 0,0,0,0 bounds instead of another cell's bounds.
                    imageContainer2 = (NineGirdImageContainer) viewHolder.mNineGridView.getChildAt(j);
                    if (imageContainer2 != null) {
                        imageContainer2.getImageView().getGlobalVisibleRect(mBounds);
                    }
                    viewHolder.thumbViewInfoList.get(j).setBounds(mBounds);
                    viewHolder.thumbViewInfoList.get(j).setUrl(viewHolder.thumbViewInfoList.get(j).getUrl());
                }

                // Opens the preview on the tapped index i and shows a numeric page indicator.
                GPreviewBuilder.from((Activity) mContext)
                        .setData(viewHolder.thumbViewInfoList)
                        .setCurrentIndex(i)
                        .isDisableDrag(true, 0.5f)
                        .setSingleFling(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();//启动
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindView(ViewHolder holder, CharityDetailListDataBean.DataBean data, int position, int size) {
        holder.nameLabel.setText(data.getName());
        // For example, helpPeople 12 gives "Benefited 12 people".
        holder.numberLabel.setText("Benefited" + " " + data.getHelpPeople() + " " + "people");
        holder.descLabel.setText(data.getContent());
        holder.timeLabel.setText(data.getCharityStartTime());

        // INVISIBLE rather than GONE, so the row keeps its layout space whether or not a link
        // exists.
        if(CommonUtils2.tools.isEmpty(data.getJumpLink())){
            holder.arrowImageView.setVisibility(View.INVISIBLE);
        }else{
            holder.arrowImageView.setVisibility(View.VISIBLE);
        }

        String pic = data.getPic();
        // Holders are recycled across pages, so the list is cleared first; otherwise URLs from an
        // earlier page would pile up and shift the preview indices.
        holder.thumbViewInfoList.clear();
        if(CommonUtils2.tools.notBlank(pic)){
            // The split is on the literal "||" (escaped for the regex). For example,
            // "a.jpg||b.jpg" gives two URLs, the image host prefix plus "a.jpg" and the prefix
            // plus "b.jpg".
            String[] picArray = pic.split("\\|\\|");
            String picUrl = "https://img.tbay.store/img/";
            List<NineGridBean> nineGridBeanList = new ArrayList<>();
            for(int i = 0; i < picArray.length; i++){
                String url = picUrl + picArray[i];
                holder.thumbViewInfoList.add(new ImageDataInfo(url));
                nineGridBeanList.add(new NineGridBean(url));
            }

            // The grid and the preview list get the same URLs in the same order, so grid position
            // i matches preview index i.
            holder.mNineGridView.setDataList(nineGridBeanList);

        }else{
            // A blank pic still sets an empty list, which clears pictures left over from the page
            // this holder showed before.
            holder.mNineGridView.setDataList(new ArrayList<NineGridBean>());
        }
    }

    /**
     * Each holder owns its thumbnail list, so each page's tap handler previews only that page's
     * pictures.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final NineGridView mNineGridView;
        final ArrayList<ImageDataInfo> thumbViewInfoList = new ArrayList<>();
        TextView nameLabel;
        TextView numberLabel;
        TextView descLabel;
        TextView timeLabel;
        ImageView arrowImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameLabel = itemView.findViewById(R.id.name_label);
            numberLabel = itemView.findViewById(R.id.number_label);
            descLabel = itemView.findViewById(R.id.desc_label);
            mNineGridView = itemView.findViewById(R.id.nine_grid_view);
            timeLabel = itemView.findViewById(R.id.time_label);
            arrowImageView = itemView.findViewById(R.id.arrow_image);
        }
    }
}
