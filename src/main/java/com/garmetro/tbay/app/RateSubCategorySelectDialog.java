/*
 * Shows a picker for a card type that lists one page and one tab per currency and filters the page
 * on screen by the search text. initData must run before findViews, because findViews checks
 * selectCardId to choose between the empty view and the network load that builds the pages and
 * titles. List pages report a choice by posting a MessageWrap on EventBus. onGetMessage splits
 * that message into an amount and a currency code, returns them as the activity result and closes.
 * Tapping the background view closes the picker without a result.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.CardDetailListDataBean;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.MessageWrap;
import com.garmetro.tbay.home.bean.MoneyUnitListDataBean;
import com.garmetro.tbay.home.fragment.CalADListFragment;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.PowerViewPagerHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements TextWatcher itself, so edits in the search field reach refreshFragmentData through
 * onTextChanged.
 */
public class RateSubCategorySelectDialog extends AppCompatActivity implements TextWatcher {

    private View noDataView;
    private EditText searchText;

    private ViewPager2 vp2;
    private MagicIndicator mIndicator;
    /**
     * Holds this activity; the pager adapter casts it to FragmentActivity and the navigator is
     * built with it.
     */
    private Context cxt;
    private RelativeLayout subMenu;
    /**
     * Card type id from the launching intent; when it is null or empty, no request is made.
     */
    private String selectCardId;

    /**
     * Page last reported by onPageSelected; it receives the search text, and while it is null
     * typed text goes nowhere.
     */
    CalADListFragment currentFragment;
    private List<List<CardDetailListDataBean.DataBean.ListBean>> allAdList;
    private List<CardDetailListDataBean.DataBean.ListBean> listDataArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lays content out behind the status bar; the window flag is what lets the following
        // setStatusBarColor paint it opaque black.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(0xff000000);

        // Set before setContentView so the inflated layout uses this theme.
        setTheme(R.style.AppThemeTrans1);
        setContentView(R.layout.activity_rate_sub_category_select_dialog);
        initData();
        findViews();
        // onStop unregisters, so onStart registers again; its isRegistered check stops the first
        // start from registering twice.
        EventBus.getDefault().register(this);
    }

    private void initData() {
        cxt = this;
        selectCardId = getIntent().getStringExtra("selectCardId");
    }

    private void findViews() {
        View bgView = findViewById(R.id.bg_view);
        noDataView = findViewById(R.id.no_data);
        TextView noDataTitle = noDataView.findViewById(R.id.no_data_title);

        RecyclerView recyclerView = findViewById(R.id.rate_list);
        View view = findViewById(R.id.search);
        searchText = view.findViewById(R.id.search_text);
        searchText.addTextChangedListener(this);

        subMenu = findViewById(R.id.sub_menu);
        mIndicator = findViewById(R.id.sub_magic_indicator);

        vp2 = findViewById(R.id.view_pager);
        // The indicator is bound before the pager has an adapter; the adapter and navigator are
        // attached later, in the network callback.
        PowerViewPagerHelper.bind(mIndicator, vp2);

        // With no card id, only the empty view with its message is shown and the tab row stays
        // hidden.
        if (TextUtils.isEmpty(selectCardId)) {
            noDataView.setVisibility(View.VISIBLE);
            noDataTitle.setText("No results found");
        } else {
            noDataView.setVisibility(View.GONE);
            reloadSubMagicIndicatorWithCardType();
        }


        bgView.setOnClickListener(view1 -> finish());
    }

    private void disableEditText(EditText editText) {
        searchText.setClickable(false);
        searchText.setFocusable(false);
        searchText.setFocusableInTouchMode(false);
    }

    private void enableEditText(EditText editText) {
        searchText.setClickable(true);
        searchText.setFocusable(true);
        searchText.setFocusableInTouchMode(true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit passes the whole current text, including an empty string after deleting
        // everything, as the filter key.
        String inputStr = s.toString();
        refreshFragmentData(inputStr);

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Requests the currencies for the selected card type. On a valid reply it shows the tab row
     * and builds the pager adapter, the page callback and the tab titles from the same list.
     */
    private void reloadSubMagicIndicatorWithCardType() {
        Map<String, String> dict = new HashMap<>();
        // The request carries giftcardBuy set to 1 and the card type; each entry of the reply's
        // data list is read as one currency.
        dict.put("giftcardBuy", "1");
        dict.put("giftcardType", selectCardId);

        API.post(806513, dict, new API.WhenDone() {
            @Override
            public void onError(String s) {
                cc.toast.errorNetworking();
            }

            @Override
            public void onSuccess(String s) {
                // The reply is parsed twice: first as a generic envelope to check validity and
                // read the error text, then as the typed currency list.
                ErrorDataBean ba = JSON.parseObject(s, ErrorDataBean.class);
                if (ba.valid()) {
                    subMenu.setVisibility(View.VISIBLE);
                    MoneyUnitListDataBean moneyUnitListDataBean = JSON.parseObject(s, MoneyUnitListDataBean.class);
                    List<MoneyUnitListDataBean.DataBean> data = moneyUnitListDataBean.getData();

                    // Currency strings are gathered into one list so the adapter, the page
                    // callback and the titles all index the same order; for data [USD, EUR], page
                    // 1 and tab 1 both mean EUR.
                    List<String> moneyUnitList = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        moneyUnitList.add(data.get(i).getCurrency());
                    }

                    vp2.setAdapter(new FragmentStateAdapter((FragmentActivity) cxt) {
                        @NonNull
                        @Override
                        public Fragment createFragment(int position) {
                            // Each page is keyed by card id, an underscore and the currency; for
                            // example, card 7 with EUR gives 7_EUR.
                            return CalADListFragment.newInstance(selectCardId + "_" + moneyUnitList.get(position));
                        }

                        @Override
                        public int getItemCount() {
                            return moneyUnitList.size();
                        }
                    });

                    vp2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                        @Override
                        public void onPageSelected(int position) {
                            super.onPageSelected(position);

                            //获得Fragment
                            String FragmentTag = "f" + String.valueOf(position);
                            // Relies on FragmentStateAdapter tagging fragments "f" plus item id,
                            // where the default item id equals the position; the lookup gives null
                            // if that fragment has not been added yet.
                            currentFragment = (CalADListFragment) getSupportFragmentManager().findFragmentByTag(FragmentTag);
                        }
                    });

                    CommonNavigator commonNavigator = new CommonNavigator(cxt);
                    commonNavigator.setAdapter(new CommonNavigatorAdapter() {

                        @Override
                        public int getCount() {
                            return moneyUnitList.size();
                        }

                        @Override
                        public IPagerTitleView getTitleView(Context context, int index) {
                            SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                            titleView.setText(moneyUnitList.get(index));
                            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            titleView.setTextSize(12);
                            titleView.setNormalColor(getResources().getColor(R.color.kTBMinGrayColor, null));
                            titleView.setSelectedColor(getResources().getColor(R.color.kTBMainColor, null));
                            titleView.setOnClickListener(view -> vp2.setCurrentItem(index));
                            return titleView;
                        }

                        @Override
                        public IPagerIndicator getIndicator(Context context) {
                            // No indicator line is drawn; only the title colours, grey when normal
                            // and main colour when selected, mark the chosen tab.
                            return null;
                        }
                    });
                    mIndicator.setNavigator(commonNavigator);

                    if (moneyUnitList.size() > 0) {
                        for (int i = 0; i < moneyUnitList.size(); i++) {
                            if (moneyUnitList.get(i).equals(selectCardId)) {
                                mIndicator.onPageSelected(i);
                                break;
                            }
                        }

                    }


                } else {
                    // A failed reply with no error text shows nothing at all.
                    if (ba.getErrorInfo() != null && ba.getErrorInfo().length() > 0) {
                        cc.toast.error(ba.getErrorInfo());
                    }
                }
            }
        });

    }

    /**
     * Only the page last selected gets the key; other pages are not told of it.
     */
    private void refreshFragmentData(String key) {
        if (currentFragment != null) {
            currentFragment.refreshData(key);
        }
    }

    /**
     * Expects the amount, then "cal_", then the currency. For example, "50cal_USD" splits into
     * ["50", "USD"], which gives money 50 and code USD. A message that ends in "cal_" splits into
     * one part, because trailing empty strings are dropped, so nothing is returned. Any parts
     * after the second are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0)
    public void onGetMessage(MessageWrap e) {
        String message = e.message;
        if (message.contains("cal_")) {
            String[] strings = message.split("cal_");
            if (strings.length >= 2) {
                Intent result = new Intent();
                result.putExtra("money", strings[0]);
                result.putExtra("code", strings[1]);
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onCreate has already registered, so the first onStart skips this; later starts register
        // again after onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // While stopped, the activity does not receive selection messages.
        EventBus.getDefault().unregister(this);
    }

}
