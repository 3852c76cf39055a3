/*
 * Shows two order lists, gift card orders and points orders, as pages of a ViewPager2 under a
 * MagicIndicator tab bar. A CommonNavigator adapter builds the tab titles and the underline, and
 * tapping a title selects the page at the same index. PowerViewPagerHelper.bind is given both the
 * indicator and the pager. The back button in the layout closes the page with a slide-out
 * animation.
 */
package com.garmetro.tbay.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.FragmentPage;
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

public class OrdersManageActivity extends FragmentPage {
    private FragmentActivity mContext;
    private ViewPager2 viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        View decorView = window.getDecorView();
        // Lays content out under a transparent status bar, with dark status icons.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_orders_manage);
        mContext = this;
        Button button = findViewById(R.id.bar_btn);
        // No enter animation for the page revealed, and left_out for the page leaving.
        button.setOnClickListener(view -> {
            finish();
            overridePendingTransition(0, R.anim.left_out);
        });

        MagicIndicator magicIndicator = findViewById(R.id.forget_tab_layout);
        // Two titles, index-aligned with the two fragments the pager creates below.
        String[] titles = new String[]{"CARD ORDER", "POINTS"};
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int position) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles[position]);
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                simplePagerTitleView.setTextSize(18.0f);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.kTBV2BlackColor));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.kTBMainColor));
                // viewPager is read when the title is tapped, and by then it has been assigned
                // below.
                simplePagerTitleView.setOnClickListener(view -> viewPager.setCurrentItem(position));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // 5 dp high and 20 dp wide, with a 2.5 dp corner radius, half the height, so the
                // line has fully rounded ends.
                indicator.setLineHeight(UIUtils.dp2px(mContext, 5));
                indicator.setLineWidth(UIUtils.dp2px(mContext, 20));
                // Exact mode uses the line width set above instead of sizing the line to the
                // title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(mContext.getResources().getColor(R.color.kTBMainColor));
                indicator.setRoundRadius(UIUtils.dp2px(mContext, 2.5f));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        viewPager = this.findViewById(R.id.order_vp);
        PowerViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // Page 0 is the card order list; any other position, here only 1, is the points
                // list.
                if (position == 0) {
                    return GiftcardOrderListFragment.newInstance();
                } else {
                    return OTCOrderListFragment.newInstance();
                }
            }

            @Override
            public int getItemCount() {
                // Must stay equal to titles.length so every tab has a page.
                return 2;
            }
        });
    }
}
