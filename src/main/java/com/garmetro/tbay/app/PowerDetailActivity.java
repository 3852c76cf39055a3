package com.garmetro.tbay.app;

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
import com.garmetro.tbay.userCenter.bean.MyVipMessageBean;
import com.garmetro.tbay.userCenter.fragment.PowerDetailListFragment;

import java.util.List;

/**
 * Member-centre benefit details: one page per benefit of the level (PowerDetailListFragment,
 * 808016), opened at nowPage; the bar shows the name of the benefit on screen.
 */
public class PowerDetailActivity extends AppCompatPage {

    /**
     * Set by the caller before the activity starts: the tapped benefit, all benefits of its level
     * and the tapped position.
     */
    public static MyVipMessageBean.DataBean.PowerListBean powerListBean;
    public static List<MyVipMessageBean.DataBean.PowerListBean> allPowerListData;
    public static int nowPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (powerListBean == null || allPowerListData == null) {
            finish();
            return;
        }

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_power_detail);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_v2_layout);
        actionBar.setElevation(0);
        TextView titleText = actionBar.getCustomView().findViewById(R.id.bar_text);
        titleText.setText(powerListBean.getNameEn());
        Button backButton = actionBar.getCustomView().findViewById(R.id.bar_btn);
        backButton.setOnClickListener(v -> {
            finish();
            overridePendingTransition(0, R.anim.left_out);
        });

        ViewPager2 viewPager = findViewById(R.id.order_vp);
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                return PowerDetailListFragment.newInstance(String.valueOf(allPowerListData.get(position).getCode()));
            }

            @Override
            public int getItemCount() {
                return allPowerListData.size();
            }
        });
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                titleText.setText(allPowerListData.get(position).getNameEn());
            }
        });
        viewPager.setCurrentItem(nowPage, false);
    }
}
