/*
 * Builds the orders tab: a MagicIndicator title bar over a ViewPager2 whose two pages are the
 * gift-card and OTC order list fragments. The titles array sets both the title count and the page
 * count. A title tap moves the pager, and the indicator and pager are also handed to
 * PowerViewPagerHelper.bind. When the fragment is shown again after being hidden, it posts a
 * reloadOrderList event on the default EventBus.
 */
package com.garmetro.tbay.order.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.BaseFragment;
import com.garmetro.tbay.home.bean.MessageWrap;
import com.garmetro.tbay.userCenter.fragment.GiftcardOrderListFragment;
import com.garmetro.tbay.userCenter.fragment.OTCOrderListFragment;
import com.garmetro.tbay.utils.PowerViewPagerHelper;
import com.garmetro.tbay.utils.UIUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;

/**
 * Orders tab of the main screen: the user's gift-card orders and Points (OTC) orders on two
 * pages, the same lists as OrdersManageActivity. Both lists reload each time the tab is shown
 * again.
 */
public class OrderFragment extends BaseFragment {

    /**
     * This is a field rather than a local because the title click listeners, built before it is
     * assigned below, read it at tap time.
     */
    private ViewPager2 viewPager;

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.order_fragment, null);

        MagicIndicator magicIndicator = view.findViewById(R.id.forget_tab_layout);
        // Title order matches createFragment: 0 gift-card orders, 1 OTC orders.
        String[] titles = new String[]{"CARD ORDER", "POINTS"};
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The page count also comes from titles. createFragment maps every position other
                // than 0 to the OTC list, so a third title would show a second OTC list unless
                // that method changes too.
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int position) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(titles[position]);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titleView.setTextSize(18.0f);
                titleView.setNormalColor(context.getColor(R.color.kTBV2BlackColor));
                titleView.setSelectedColor(context.getColor(R.color.kTBMainColor));
                // position is the tapped title's index, and it equals the page index because both
                // follow titles.
                titleView.setOnClickListener(v -> viewPager.setCurrentItem(position));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Sizes are dp converted to pixels: a 20 x 5 dp bar with a 2.5 dp radius, which is
                // half its height, so both ends are fully round. MODE_EXACTLY keeps the width at
                // 20 dp whatever the title width.
                indicator.setLineHeight(UIUtils.dp2px(context, 5));
                indicator.setLineWidth(UIUtils.dp2px(context, 20));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(context.getColor(R.color.kTBMainColor));
                indicator.setRoundRadius(UIUtils.dp2px(context, 2.5f));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        viewPager = view.findViewById(R.id.order_vp);
        PowerViewPagerHelper.bind(magicIndicator, viewPager);
        // FragmentStateAdapter(this) ties the pages to this fragment's child fragments and
        // lifecycle, and creates a page fragment only when it is first needed.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                return position == 0 ? GiftcardOrderListFragment.newInstance() : OTCOrderListFragment.newInstance();
            }

            @Override
            public int getItemCount() {
                return titles.length;
            }
        });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged runs on hide and show, not on the first display, so the event goes out
        // only when the tab comes back; hiding posts nothing.
        if (!hidden) {
            EventBus.getDefault().post(MessageWrap.getInstance("reloadOrderList"));
        }
    }
}
