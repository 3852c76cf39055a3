/*
 * Makes a MagicIndicator follow a ViewPager2 by registering one page-change callback that forwards
 * scroll offsets, page selection and scroll-state changes to the indicator's matching methods.
 */
package com.garmetro.tbay.utils;

import androidx.viewpager2.widget.ViewPager2;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class PowerViewPagerHelper {
    public static void bind(MagicIndicator magicIndicator, ViewPager2 viewPager2) {
        // Each bind call adds a further callback and nothing here unregisters it, so the indicator
        // keeps receiving events for as long as the pager holds the callback.
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }
}
