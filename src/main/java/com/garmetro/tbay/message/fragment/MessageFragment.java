/*
 * Builds the two-tab message screen: a MagicIndicator tab strip titled CHAT and SYSTEM drives a
 * ViewPager2 that holds ChatMessageFragment at position 0 and OrderMessageFragment at position 1.
 * The titles array sizes both the tab adapter and the page adapter, so the tab count and the page
 * count stay equal. The status bar gets a light style with a white background when the view is
 * built and again each time the fragment is shown. Showing the fragment again also posts a
 * reloadAssistantMsg event on the default EventBus.
 */
package com.garmetro.tbay.message.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.garmetro.tbay.FlutterManager;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.BaseFragment;
import com.garmetro.tbay.home.bean.MessageWrap;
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

public class MessageFragment extends BaseFragment {
    /**
     * Kept as a field so the tab click listeners, which are created before it is assigned, can
     * switch pages; it is set later in initView, before the view is returned.
     */
    private ViewPager2 viewPager;

    @Override
    public View initView() {
        // Lays content out under the status bar and uses dark status-bar icons.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
        Window window = getActivity().getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(mContext.getColor(R.color.kTBWhite1Color));

        View view = View.inflate(mContext, R.layout.message_root_fragment, null);
        MagicIndicator tabs = view.findViewById(R.id.forget_tab_layout);

        // One entry per tab. Its length also sets the ViewPager2 page count below, so adding a
        // title adds a page.
        final String[] titles = {"CHAT", "SYSTEM"};
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView level1Title = new SimplePagerTitleView(context);
                level1Title.setText(titles[index]);
                level1Title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                level1Title.setTextSize(18);
                level1Title.setNormalColor(getResources().getColor(R.color.kTBV2BlackColor));
                level1Title.setSelectedColor(getResources().getColor(R.color.kTBMainColor));
                // Tapping a title moves the pager to the page with the same index.
                level1Title.setOnClickListener(view -> viewPager.setCurrentItem(index));
                return level1Title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setLineHeight(UIUtils.dp2px(mContext, 5));
                linePagerIndicator.setLineWidth(UIUtils.dp2px(mContext, 20));
                // MODE_EXACTLY makes the bar use the fixed 20dp width set above rather than the
                // title's width, giving a 20dp by 5dp bar with 2.5dp corners.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                //设置颜色
                linePagerIndicator.setColors(mContext.getResources().getColor(R.color.kTBMainColor));
                //线下的矩形框，设置圆角角度
                linePagerIndicator.setRoundRadius(UIUtils.dp2px(mContext, 2.5f));

                return linePagerIndicator;
            }
        };

        commonNavigator.setAdapter(adapter);
        tabs.setNavigator(commonNavigator);

        viewPager = view.findViewById(R.id.msg_vp);
        PowerViewPagerHelper.bind(tabs, viewPager);
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return titles.length;
            }

            @Override
            public Fragment createFragment(int position) {
                // Position 1 gives a new OrderMessageFragment. Position 0, and any position
                // without its own case, gives a new ChatMessageFragment.
                switch (position) {
                    case 1:
                        return OrderMessageFragment.newInstance();

                    case 2:
                        return FlutterManager.getFragment(FlutterManager.Scene.messagePush);

                    case 0:
                    default:
                        return ChatMessageFragment.newInstance();
                }
            }
        });

        // button2 opens the messagePush Flutter screen as its own activity, outside the pager.
        view.findViewById(R.id.button2).setOnClickListener(view1 -> {
                startActivity(FlutterManager.get(FlutterManager.Scene.messagePush));
        });

        return view;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only when the fragment becomes visible. The window belongs to the activity, so its
        // status bar styling is set again here before listeners are asked to reload assistant
        // messages.
        if (hidden) return;

        Window window = getActivity().getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(mContext.getColor(R.color.kTBWhite1Color));

        EventBus.getDefault().post(MessageWrap.getInstance("reloadAssistantMsg"));
    }
}
