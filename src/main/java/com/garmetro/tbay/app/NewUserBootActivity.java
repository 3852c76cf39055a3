/*
 * Runs a four-page onboarding pager whose next button moves forward one page at a time and, on the
 * last page, opens ChooseCardTypesActivity. The current page is tracked in nowIndex, which is
 * updated both by swipes through the page callback and by the button. Before leaving the last
 * page, the default card types must be stored in State. If the comma-joined id list is already
 * there, it navigates at once. Otherwise it fetches the card types, caches them and navigates from
 * the success callback.
 */
package com.garmetro.tbay.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.FragmentPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.HomeCardListDataBean;
import com.garmetro.tbay.home.fragment.NewUserBootFragment0;
import com.garmetro.tbay.home.fragment.NewUserBootFragment1;
import com.garmetro.tbay.home.fragment.NewUserBootFragment2;
import com.garmetro.tbay.home.fragment.NewUserBootFragment3;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.zhpan.indicator.IndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class NewUserBootActivity extends FragmentPage {
    @BindView(R.id.indicator_view)
    IndicatorView indicatorView;
    @BindView(R.id.next_step_view)
    Button nextStepView;
    private ViewPager2 viewPager;
    /**
     * Zero-based index of the page shown, 0 to 3; the button handler branches on it.
     */
    private int nowIndex;
    /**
     * True while the card-type request is outstanding, so repeated taps on the last page do not
     * send a second request; both callbacks clear it.
     */
    private boolean cardTypesRequesting;

    /**
     * The three lists are filled in one loop from the same default entries, so position i in each
     * describes the same card type.
     */
    private final ArrayList<String> cardTypeNameEnArray = new ArrayList<>();
    private final ArrayList<String> cardTypeNameArray = new ArrayList<>();
    private final ArrayList<String> cardTypeIdArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        View decorView = window.getDecorView();
        // Content is laid out under the status bar, which is made transparent below, and the
        // light-status-bar flag asks for dark icons over it.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_new_user_boot);
        ButterKnife.bind(this);
        nowIndex = 0;
        viewPager = this.findViewById(R.id.order_vp);
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // Any position other than 0 to 2 falls to the last fragment; with a count of 4
                // that is only position 3.
                if (position == 0) {
                    return NewUserBootFragment0.newInstance();
                } else if (position == 1) {
                    return NewUserBootFragment1.newInstance();
                } else if (position == 2) {
                    return NewUserBootFragment2.newInstance();
                } else {
                    return NewUserBootFragment3.newInstance();
                }
            }

            @Override
            public int getItemCount() {
                // Must match the indicator's page size set below and the last index, 3, that the
                // click handler treats as the final page.
                return 4;
            }
        });

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps nowIndex in step with swipes as well as button presses, so the button
                // always advances from the page actually shown.
                nowIndex = position;
            }
        });

        indicatorView.setSliderColor(getResources().getColor(R.color.kLineColor), getResources().getColor(R.color.kTBMainColor));
        indicatorView.setSliderWidth(getResources().getDimension(R.dimen.dp_20));
        indicatorView.setSliderHeight((getResources().getDimension(R.dimen.dp_5)));
        indicatorView.setSlideMode(3);
        indicatorView.setIndicatorStyle(4);
        // Four dots, to match the adapter's item count.
        indicatorView.setPageSize(4);
        indicatorView.notifyDataChanged();
        // Highlights the first dot before the pager is attached, matching the pager's starting
        // position.
        indicatorView.onPageSelected(0);
        indicatorView.setupWithViewPager(viewPager);
    }

    // Back navigation is disabled during the onboarding flow
    @Override
    public void onBackPressed() {
    }

    @OnClick({R.id.next_step_view})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.next_step_view) {
            if (nowIndex == 3) {
                // A non-blank stored id list means the card types were already fetched and cached,
                // so no request is needed.
                if (cc.tools.notBlank(State.getString("LOCALCARDTYPESIDSTRKEY"))) {

                    Intent intent = new Intent(this, ChooseCardTypesActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_in, 0);

                } else if (!cardTypesRequesting) {
                    // Only a status parameter is sent, and the map is rebuilt for each request.
                    Map<String, String> param = new ConcurrentSkipListMap<>();
                    param.put("status", "1");
                    cardTypesRequesting = true;
                    API.post(806204, param, new API.WhenDone() {
                        @Override
                        public void onSuccess(String response) {
                            cardTypesRequesting = false;

                            ErrorDataBean object = JSON.parseObject(response, ErrorDataBean.class);
                            // If the response is not valid, nothing is cached and no navigation
                            // happens; the flag was already cleared, so the next tap retries.
                            if (object.valid()) {
                                //success
                                HomeCardListDataBean cardListDataBean = JSON.parseObject(response, HomeCardListDataBean.class);
                                List<HomeCardListDataBean.DataBean> dataBeans = cardListDataBean.getData();
                                cardTypeIdArray.clear();
                                cardTypeNameEnArray.clear();
                                cardTypeNameArray.clear();
                                State.putString("CardCurrencySetMode", "V2Mode");
                                //存本地CardType
                                for (int i = 0; i < dataBeans.size(); i++) {
                                    HomeCardListDataBean.DataBean dataBean = dataBeans.get(i);
                                    String code = dataBean.getCode();
                                    // Every returned card type gets its own State entry keyed by
                                    // its code and set to "USD", whether or not it is a default.
                                    State.putString(code, "USD");

                                    // Only entries flagged "1" go into the three lists, and from
                                    // there into the cached strings.
                                    if (dataBean.getIsDefault().equals("1")) {
                                        cardTypeIdArray.add(dataBean.getCode());
                                        cardTypeNameEnArray.add(dataBean.getNameSimple());
                                        cardTypeNameArray.add(dataBean.getName());
                                    }
                                }
                                // Skipping when empty keeps deleteCharAt away from an empty
                                // builder; in that case nothing is cached and the next visit to
                                // the last page fetches again.
                                if (cardTypeIdArray.size() > 0) {
                                    StringBuilder sb = new StringBuilder();
                                    for (String s : cardTypeIdArray) {
                                        sb.append(s).append(",");
                                    }
                                    // Drops the trailing comma: default codes A and B build "A,B,"
                                    // and become "A,B". The two name strings are built the same
                                    // way, so the three stored strings line up item by item.
                                    String cardTypesIdStr = sb.deleteCharAt(sb.length() - 1).toString();
                                    StringBuilder sb1 = new StringBuilder();
                                    for (String nameEn : cardTypeNameEnArray) {
                                        sb1.append(nameEn).append(",");
                                    }
                                    String cardTypesNameEnStr = sb1.deleteCharAt(sb1.length() - 1).toString();
                                    StringBuilder sb2 = new StringBuilder();
                                    for (String name : cardTypeNameArray) {
                                        sb2.append(name).append(",");
                                    }
                                    String cardTypesNameStr = sb2.deleteCharAt(sb2.length() - 1).toString();
                                    State.putString("LOCALCARDTYPESIDSTRKEY", cardTypesIdStr);
                                    State.putString("LOCALCARDTYPESNAMEENSTRKEY", cardTypesNameEnStr);
                                    State.putString("LOCALCARDTYPESNAMESTRKEY", cardTypesNameStr);
                                }
                                // Navigation happens on any valid response, even when no default
                                // types were found.
                                Intent intent = new Intent(NewUserBootActivity.this, ChooseCardTypesActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.left_in, 0);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            cardTypesRequesting = false;
                        }
                    });
                }
            } else if (nowIndex == 0) {
                // The button moves exactly one page forward; setCurrentItem also fires
                // onPageSelected, which sets the same value.
                viewPager.setCurrentItem(1);
                nowIndex = 1;
            } else if (nowIndex == 1) {
                viewPager.setCurrentItem(2);
                nowIndex = 2;
            } else if (nowIndex == 2) {
                viewPager.setCurrentItem(3);
                nowIndex = 3;
            }
        }
    }
}
