// Stand-in for the MagicIndicator library (not served by any registry): only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.ViewGroup;

/** Drawn behind the titles (a View), following the pager's position. */
public interface IPagerIndicator {
    /** The row of title views whose bounds the indicator follows. */
    void setTitleContainer(ViewGroup titles);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
