/*
 * Shows a tabbed picker of card types for the server id stored in the static serverId field, which
 * must be set before this screen starts. onCreate requests the server's active card type ids and
 * keeps those also found in the user's stored id list, pairing each with its stored English name.
 * reloadHeadTitleView then builds a ViewPager2 of ChatSellCardList pages and a matching
 * MagicIndicator tab strip from those two parallel lists. An EventBus subscription closes the
 * screen when a card item click message is posted.
 */
package com.garmetro.tbay.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.FragmentPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.MessageWrap;
import com.garmetro.tbay.home.bean.V2ServerCardTypeIdsData;
import com.garmetro.tbay.home.fragment.ChatSellCardList;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.PowerViewPagerHelper;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatSellCardDialog extends FragmentPage {

    /**
     * Static input read in onCreate and when building each page. If it is null, the screen
     * finishes without making a request.
     */
    public static String serverId;

    private ViewPager2 viewPager;
    private MagicIndicator magicIndicator;

    /**
     * Parallel to serverCardTypesIds: the entries at the same index describe one card type, and
     * both lists drive the page and tab counts.
     */
    private final List<String> serverCardTypesNameEn = new ArrayList<>();
    private View noDataView;
    private final List<String> serverCardTypesIds = new ArrayList<>();

    private FragmentActivity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor, null));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_sell_card_dialog);

        mContext = this;

        // Registration here is matched by the unregister call in onDestroy, which keeps the
        // activity from receiving events after it is destroyed.
        EventBus.getDefault().register(this);

        noDataView = findViewById(R.id.all_no_data_layout);

        // Tapping the background or the close button dismisses the screen.
        findViewById(R.id.bg_view).setOnClickListener(v -> finish());
        findViewById(R.id.close_button).setOnClickListener(v -> finish());

        if (serverId == null) {
            finish();
        } else {
            Map<String, String> options = new ConcurrentSkipListMap<>();
            // The request asks for card types with status "1" on the given server.
            options.put("status", "1");
            options.put("serverId", serverId);
            API.post(806216, options, new API.WhenDone() {
                @Override
                public void onSuccess(String json) {
                    V2ServerCardTypeIdsData typeIdsData = JSON.parseObject(json, V2ServerCardTypeIdsData.class);
                    if (typeIdsData != null && typeIdsData.getData() != null) {
                        // An empty result shows the no-data layout. A null body or null data list
                        // changes nothing.
                        if (typeIdsData.getData().size() > 0) {
                            noDataView.setVisibility(View.GONE);

                            // The two stored comma-separated strings must list ids and names in
                            // the same order, because a match at index j takes the name at that
                            // same j.
                            String[] userCardTypesNameEn = State.getString("USERCARDTYPESNAMEENSTRKEY").split(",");
                            String[] userCardTypesIds = State.getString("USERCARDTYPESIDSTRKEY").split(",");

                            // Keeps the server's order and skips ids the user lacks. The break
                            // takes only the first match per server id. For example, server ids
                            // [7, 3] with stored ids "3,5,7" and names "A,B,C" give ids [7, 3] and
                            // names [C, A].
                            for (int i = 0; i < typeIdsData.getData().size(); i ++) {
                                String id = typeIdsData.getData().get(i);

                                for (int j = 0; j < userCardTypesIds.length; j++) {
                                    String id1 = userCardTypesIds[j];
                                    if (id.equals(id1)) {
                                        serverCardTypesIds.add(id1);
                                        serverCardTypesNameEn.add(userCardTypesNameEn[j]);

                                        break;
                                    }
                                }
                            }

                            reloadHeadTitleView();

                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onError(String errorInfo) {
                    cc.toast.errorNetworking();
                }
            });
        }

        // reloadHeadTitleView uses viewPager and magicIndicator, so it depends on these
        // assignments having happened before the response callback runs.
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.vp);
        PowerViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds both the pager and the tab strip from the same lists, so each tab index selects the
     * page at the same index.
     */
    private void reloadHeadTitleView() {
        // 初始化
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // Each page gets one argument string joining id, name and server id with
                // underscores. For example, id 7, name C and server 9 give "7_C_9".
                return ChatSellCardList.newInstance(serverCardTypesIds.get(position) + "_" + serverCardTypesNameEn.get(position)+ "_" + serverId);
            }

            @Override
            public int getItemCount() {
                return serverCardTypesNameEn.size();
            }
        });

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return serverCardTypesNameEn.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(serverCardTypesNameEn.get(index));
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.kTBV2BlackColor));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.kTBMainColor));
                // Tapping a title jumps the pager to that page; PowerViewPagerHelper.bind links
                // the strip and the pager.
                simplePagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(UIUtils.dp2px(mContext, 5));
                indicator.setLineWidth(UIUtils.dp2px(mContext, 20));
                // MODE_EXACTLY draws the underline at the fixed 20dp width set above rather than
                // the width of the title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(mContext.getResources().getColor(R.color.kTBMainColor));
                indicator.setRoundRadius(UIUtils.dp2px(mContext, 2.5f));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }

    /**
     * POSTING runs this handler on the thread that posted the event. Messages other than the
     * item-click string are ignored.
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.POSTING)
    public void onGetMessage(MessageWrap messageWrap) {
        if (messageWrap.message.equals("ChatToSellCardItemClick")) {
            finish();
        }
    }
}
