/*
 * Shows today's earnings on two swipeable pages under a MagicIndicator tab strip. The tab adapter
 * and the ViewPager2 adapter both take their count from the same titles array, so tab i always
 * matches page i. Page 0 is gift card income and page 1 is points income. Tapping a tab calls
 * setCurrentItem on the pager. Both widgets are also handed to PowerViewPagerHelper.bind.
 */
package com.garmetro.tbay.app;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.userCenter.fragment.CardTodayIncomeFragment;
import com.garmetro.tbay.userCenter.fragment.OtcTodayIncomeFragment;
import com.garmetro.tbay.utils.PowerViewPagerHelper;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class TodayEarningsActivity extends AppCompatPage {

    /**
     * Kept as a field because the tab click lambdas read it later. It is assigned before any tab
     * can be tapped.
     */
    private ViewPager2 viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_today_earnings);

        //设置ActionBar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //设置自定义的布局
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_v2_layout);
            actionBar.setElevation(0);
            TextView barText = actionBar.getCustomView().findViewById(R.id.bar_text);
            barText.setText(getResources().getString(R.string.myTodayEarningsTitleKey));
            Button btn = actionBar.getCustomView().findViewById(R.id.bar_btn);
            btn.setOnClickListener(view -> {
                finish();
                overridePendingTransition(0, R.anim.left_out);
            });
        }

        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundResource(R.drawable.round_indicator_bg);
        String[] titles = {"Gift Card", "Points"};
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles evenly across the strip's width instead of sizing them to
        // their text.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter()
        {
            @Override
            public int getCount()
            {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index)
            {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(titles[index]);
                //设置未选中颜色
                clipPagerTitleView.setTextColor(Color.parseColor("#000001"));
                //设置选中颜色后显示的背景
                clipPagerTitleView.setClipColor(Color.WHITE);
                // The captured index is both the tab position and the page position, since both
                // adapters share titles.
                clipPagerTitleView.setOnClickListener(view -> viewPager.setCurrentItem(index));
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The radius is half the line height, which gives round ends. For example, a 4px
                // line gets a 2px radius.
                float f = context.getResources().getDimension(R.dimen.common_indicator_height);
                indicator.setLineHeight(f);
                indicator.setRoundRadius(f / 2);
                indicator.setColors(Color.parseColor("#00BFBF"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        viewPager = findViewById(R.id.order_vp);
        PowerViewPagerHelper.bind(magicIndicator, viewPager);


        // The adapter is tied to this activity's lifecycle. Position 0 creates the gift card
        // fragment, and any other position, here only 1, creates the points fragment.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                if (position == 0) {
                    return CardTodayIncomeFragment.newInstance();
                } else {
                    return OtcTodayIncomeFragment.newInstance();
                }
            }

            @Override
            public int getItemCount() {
                return titles.length;
            }
        });



    }
}
