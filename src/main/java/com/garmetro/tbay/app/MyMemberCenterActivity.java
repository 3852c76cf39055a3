/*
 * Shows a VIP member center screen: a banner of membership levels, a grid of the selected level's
 * powers, and a three-tab task list fetched from the server. Its inputs are the static fields
 * myVipMessageBean, currentLevel and showMoreView, read in onCreate, and the screen closes when
 * the level data is missing. onCreate fills in derived values on each level, builds the header and
 * tabs, then calls loadAllTaskList, which sorts tasks into three lists that the tabs swap into one
 * adapter. tagNowIndex is the state shared by the tabs, the loader and the task button handler. A
 * successful phone or email binding, reported through onActivityResult, refreshes the VIP data and
 * the tasks.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.CommonUtils2;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.popmenu.DropPopMenu;
import com.garmetro.tbay.popmenu.MenuItem;
import com.garmetro.tbay.userCenter.adapter.MemberCenterHeadBannerAdapter;
import com.garmetro.tbay.userCenter.adapter.MemberCenterHeadListViewAdapter;
import com.garmetro.tbay.userCenter.adapter.VipTaskListAdapter;
import com.garmetro.tbay.userCenter.bean.MyVipMessageBean;
import com.garmetro.tbay.userCenter.bean.TaskListDataBean;
import com.garmetro.tbay.userCenter.bean.UserVIPRateDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.LogUtil;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.UIUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

/**
 * Vip会员中心页面
 */
public class MyMemberCenterActivity extends Page {
    /**
     * Level list read by onCreate. When it or its data is null, the activity finishes instead of
     * building the page.
     */
    public static MyVipMessageBean myVipMessageBean;
    /**
     * Index into myVipMessageBean.getData() of the level shown first. It must be a valid index,
     * because onCreate reads that element directly.
     */
    public static int currentLevel;
    /**
     * Only the value "1" shows the timed progress bar. onDestroy resets it to null.
     */
    public static String showMoreView;
    /**
     * This activity itself, kept so the lambdas and anonymous classes below can use it as a
     * Context.
     */
    private Activity mContext;
    private DropPopMenu mDropPopMenu;
    private TextView midTextView;
    private Banner banner;
    private RecyclerView headerRecyclerView;
    private MemberCenterHeadListViewAdapter memberCenterHeadListViewAdapter;
    private VipTaskListAdapter mAdapter;
    // task lists by limitType: 0 -> array0, 1 -> array1, others -> array2
    private List<TaskListDataBean.DataBean.AllTaskListBean> taskListDataArray0;
    private List<TaskListDataBean.DataBean.AllTaskListBean> taskListDataArray1;
    private List<TaskListDataBean.DataBean.AllTaskListBean> taskListDataArray2;
    /**
     * Selected task tab (0, 1 or 2). The loader and the item button handler both read it to know
     * which list is on screen.
     */
    private int tagNowIndex;
    private MagicIndicator magicIndicator;
    private TextView progressBarText;
    private ProgressBar progressBar;
    /**
     * Seconds counted by the countdown. It is shown as text and used as the progress bar value,
     * and it is never reset.
     */
    private int number = 0;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Lays content out under a transparent status bar and asks for dark status bar icons, so
        // the header can fill the top of the screen.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.activity_my_member_center);
        mContext = this;
        Button backBtn = findViewById(R.id.bar_btn);
        backBtn.setOnClickListener(v -> {
            finish();
            // Skips the enter animation and plays only the left-out exit animation. The same
            // pattern closes the screen everywhere in this class.
            overridePendingTransition(0, R.anim.left_out);
        });

        ImageView rightBtn = findViewById(R.id.right_bar_btn);
        rightBtn.setOnClickListener(v -> {
            // A new menu is built on every tap. Its items come from getMenuList, so position 0 is
            // the experience details entry and any other position is the growth rules entry.
            mDropPopMenu = new DropPopMenu(mContext);
            mDropPopMenu.setOnItemClickListener((parent, view, position, id, menuItem) -> {
                if (position == 0) {
                    Intent intent = new Intent(mContext, MemberXpDetailsActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_in, 0);
                } else {
                    Intent intent = new Intent(mContext, MemberCenterRuleActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_in, 0);
                }
            });
            mDropPopMenu.setMenuList(getMenuList());
            mDropPopMenu.show(rightBtn);
        });

        // finish() only schedules the close and onCreate keeps running. The null check further
        // down keeps the level data from being used when it is missing.
        if (myVipMessageBean == null) {
            finish();
            overridePendingTransition(0, R.anim.left_out);
        }
        View progressBarView = findViewById(R.id.progress_bar_view);
        progressBarText = findViewById(R.id.progress_bar_text);
        progressBar = findViewById(R.id.progress_bar);
        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is created before the three task lists are assigned. The lists are filled
        // later by loadAllTaskList and shown through replaceData.
        mAdapter = new VipTaskListAdapter(taskListDataArray0);
        mRecyclerView.setAdapter(mAdapter);
        // Lets the adapter show the header together with its empty view, so the banner and tabs
        // stay visible while no tasks are loaded.
        mAdapter.setHeaderAndEmpty(true);
        View headView = View.inflate(mContext, R.layout.member_center_header, null);
        banner = headView.findViewById(R.id.member_center_banner);
        magicIndicator = headView.findViewById(R.id.magic_indicator);
        banner.setBannerGalleryEffect(15, 10);
        if (myVipMessageBean != null && myVipMessageBean.getData() != null) {
            // Copies each level's premium rate onto every one of its power items, so each item
            // carries the rate without a reference back to its level.
            for (int i = 0; i < myVipMessageBean.getData().size(); i++) {
                MyVipMessageBean.DataBean dataBean = myVipMessageBean.getData().get(i);
                for (int j = 0; j < dataBean.getPowerList().size(); j++) {
                    dataBean.getPowerList().get(j).setVipPremiumRate(dataBean.getVipPremiumRate());
                }
            }

            // Gives each level the growth needed for the next level up. The last level reuses its
            // own growth. Example: growths 0, 100 and 500 give nextGrowth values of 100, 500 and
            // 500.
            for (int i = 0; i < myVipMessageBean.getData().size(); i++) {
                if (i < myVipMessageBean.getData().size() - 1) {
                    myVipMessageBean.getData().get(i).setNextGrowth(myVipMessageBean.getData().get(i + 1).getGrowth());
                } else {
                    myVipMessageBean.getData().get(i).setNextGrowth(myVipMessageBean.getData().get(i).getGrowth());
                }
            }

            MemberCenterHeadBannerAdapter mHeadAdapter = new MemberCenterHeadBannerAdapter(myVipMessageBean.getData(), mContext);
            banner.setAdapter(mHeadAdapter, false);
            tagNowIndex = 0;
            taskListDataArray0 = new LinkedList<>();
            taskListDataArray1 = new LinkedList<>();
            taskListDataArray2 = new LinkedList<>();
            // When the user swipes to another level, this rebuilds the power grid and the title
            // for that level. It uses headerRecyclerView and midTextView, which are assigned
            // further down, so both must be set before the first page change.
            banner.addOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    MyVipMessageBean.DataBean dataBean = myVipMessageBean.getData().get(position);
                    memberCenterHeadListViewAdapter = new MemberCenterHeadListViewAdapter(dataBean.getPowerList());
                    headerRecyclerView.setAdapter(memberCenterHeadListViewAdapter);
                    // Hands the tapped power, the whole power list and the tapped index to
                    // PowerDetailActivity through its static fields, which are set before the
                    // activity starts.
                    memberCenterHeadListViewAdapter.setOnItemChildClickListener((adapter, view, position1) -> {
                        Intent intent = new Intent(MyMemberCenterActivity.this.mContext, PowerDetailActivity.class);
                        PowerDetailActivity.powerListBean = dataBean.getPowerList().get(position1);
                        PowerDetailActivity.allPowerListData = dataBean.getPowerList();
                        PowerDetailActivity.nowPage = position1;
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_in, 0);
                    });
                    // The number of powers is the count of comma-separated entries. Example:
                    // "1,3,7" splits into 3 parts, so the title reads the level name, the first
                    // string, 3, then the second string.
                    String[] tempArray = dataBean.getPower().split(",");
                    String titleText = dataBean.getNameEn()
                            + mContext.getResources().getString(R.string.vipUseStringTitleKey7)
                            + tempArray.length
                            + mContext.getResources().getString(R.string.vipUseStringTitleKey8);
                    midTextView.setText(titleText);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // A 4-column grid for the power icons of the selected level.
            headerRecyclerView = headView.findViewById(R.id.header_recycler_view);
            headerRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
            // This level sets the initial title and grid. The banner is moved to it later by the
            // delayed setCurrentItem.
            MyVipMessageBean.DataBean dataBean = myVipMessageBean.getData().get(currentLevel);
            // The header is added before its own views are looked up and filled. The views belong
            // to headView, so the order has no effect on them.
            mAdapter.addHeaderView(headView);
            midTextView = headView.findViewById(R.id.mid_title_label);
            midTextView.getPaint().setFakeBoldText(true);
            String[] tempArray = dataBean.getPower().split(",");
            String null_label = dataBean.getNameEn()
                    + mContext.getResources().getString(R.string.vipUseStringTitleKey7)
                    + tempArray.length
                    + mContext.getResources().getString(R.string.vipUseStringTitleKey8);
            midTextView.setText(null_label);
            magicIndicator.setBackgroundResource(R.drawable.round_indicator_bg);
            // The three tab titles. Each tab index maps to one task list in the click handler
            // below.
            String[] mTitleList = new String[]{
                    mContext.getResources().getString(R.string.vipUseStringTitleKey3),
                    mContext.getResources().getString(R.string.vipUseStringTitleKey4),
                    mContext.getResources().getString(R.string.vipUseStringTitleKey5)
            };
            CommonNavigator commonNavigator = new CommonNavigator(this);
            // Spreads the tabs evenly across the indicator's width.
            commonNavigator.setAdjustMode(true);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return mTitleList.length;
                }

                @Override
                public IPagerTitleView getTitleView(Context context, int index) {
                    ClipPagerTitleView titleView = new ClipPagerTitleView(context);
                    titleView.setText(mTitleList[index]);
                    // ClipPagerTitleView takes a size in pixels, so 14sp is converted first.
                    titleView.setTextSize(UIUtils.sp2px(mContext, 14.0F));
                    titleView.setTextColor(Color.parseColor("#000001"));
                    // Text covered by the indicator line is drawn in white, and text outside it in
                    // the color set just above.
                    titleView.setClipColor(Color.WHITE);
                    // No ViewPager drives this indicator, so each tap moves it by hand and then
                    // swaps the adapter data. Tab 0 shows limitType "1" tasks, tab 1 shows tasks
                    // with any other limitType, and tab 2 shows limitType "0" tasks.
                    titleView.setOnClickListener(view -> {
                        magicIndicator.onPageSelected(index);
                        magicIndicator.onPageScrolled(index, 0.0f, 0);
                        if (index == 0) {
                            tagNowIndex = 0;
                            mAdapter.replaceData(taskListDataArray1);
                        } else if (index == 1) {
                            tagNowIndex = 1;
                            mAdapter.replaceData(taskListDataArray2);
                        } else {
                            tagNowIndex = 2;
                            mAdapter.replaceData(taskListDataArray0);
                        }
                    });
                    return titleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    float navigatorHeight = context.getResources().getDimension(R.dimen.common_indicator_height);
                    indicator.setLineHeight(navigatorHeight);
                    // A radius of half the line height gives the indicator rounded ends.
                    indicator.setRoundRadius(navigatorHeight / 2);
                    indicator.setColors(Color.parseColor("#00BFBF"));
                    return indicator;
                }
            });
            magicIndicator.setNavigator(commonNavigator);
            memberCenterHeadListViewAdapter = new MemberCenterHeadListViewAdapter(dataBean.getPowerList());
            headerRecyclerView.setAdapter(memberCenterHeadListViewAdapter);
            // This listener belongs to the first adapter and always opens powers of the initial
            // level. Once the user swipes, onPageSelected installs a new adapter with its own
            // listener.
            memberCenterHeadListViewAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                MyVipMessageBean.DataBean dataBean1 = dataBean;
                Intent intent = new Intent(mContext, PowerDetailActivity.class);
                PowerDetailActivity.powerListBean = dataBean1.getPowerList().get(position);
                PowerDetailActivity.allPowerListData = dataBean1.getPowerList();
                PowerDetailActivity.nowPage = position;
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, 0);
            });

            // Moves the banner to the user's level after 500 ms. If that changes the page,
            // onPageSelected rebuilds the grid and title for it.
            new android.os.Handler().postDelayed(() -> banner.setCurrentItem(currentLevel), 500);

            loadAllTaskList();

            // Handles the button on each unfinished task. In tabs 0 and 1 it always goes home. In
            // tab 2, type "5" opens phone binding and type "6" opens email binding, both with
            // request code 5 so onActivityResult can refresh. Any other type goes home.
            mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                if (view.getId() == R.id.un_end_label) {
                    if (tagNowIndex == 0) {
                        toHomeVC();
                    } else {
                        if (tagNowIndex == 1) {
                            toHomeVC();
                        } else {
                            if (tagNowIndex == 2) {
                                // In tab 2 the adapter shows taskListDataArray0, so the same
                                // position indexes the tapped task.
                                TaskListDataBean.DataBean.AllTaskListBean allTaskListBean = taskListDataArray0.get(position);
                                if (allTaskListBean.getType().equals("5")) {
                                    //绑定手机
                                    Intent intent = new Intent(getBaseContext(), BoundAndReplaceNumberActivity.class);
                                    // The binding screen is configured through static fields set
                                    // before it starts.
                                    BoundAndReplaceNumberActivity.type = "phone";
                                    BoundAndReplaceNumberActivity.isBind = true;
                                    BoundAndReplaceNumberActivity.titleString = mContext.getResources().getString(R.string.myBindingTitleKey)
                                            + mContext.getResources().getString(R.string.myMobilePhoneTitleKey);
                                    startActivityForResult(intent, 5);
                                    overridePendingTransition(R.anim.left_in, 0);
                                } else {
                                    if (allTaskListBean.getType().equals("6")) {
                                        //绑定邮箱
                                        Intent intent = new Intent(getBaseContext(), BoundAndReplaceNumberActivity.class);
                                        BoundAndReplaceNumberActivity.type = "email";
                                        BoundAndReplaceNumberActivity.isBind = true;
                                        BoundAndReplaceNumberActivity.titleString = mContext.getResources().getString(R.string.myBindingTitleKey)
                                                + mContext.getResources().getString(R.string.myMailboxTitleKey);
                                        startActivityForResult(intent, 5);
                                        overridePendingTransition(R.anim.left_in, 0);
                                    } else {
                                        toHomeVC();
                                    }
                                }
                            }
                        }
                    }
                }
            });

            if ("1".equals(showMoreView)) {
                progressBarView.setVisibility(View.VISIBLE);
                // Stops a previous timer before it is replaced, so only one countdown updates the
                // bar.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Runs for 16 seconds and ticks about once a second. The text and progress bar
                // show the number of elapsed seconds, counting up from 0.
                countDownTimer = new CountDownTimer(16000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        progressBarText.setText(number + "s");
                        progressBar.setProgress(number);
                        number += 1;
                    }

                    @Override
                    public void onFinish() {
                        // Once the countdown ends, shows "Complete" and sends request 808957 with
                        // pageType "0". No callback handles the result.
                        countDownTimer.cancel();
                        progressBarText.setText("Complete");
                        Map<String, String> map1 = new ConcurrentSkipListMap<>();
                        map1.put("pageType", "0");
                        API.post(808957, map1);
                    }
                }.start();//调用倒计时
            } else {
                progressBarView.setVisibility(View.GONE);
            }
        } else {
            finish();
            overridePendingTransition(0, R.anim.left_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag so a later launch that does not set it hides the progress bar.
        // Cancelling the timer stops onFinish from running after the screen is gone.
        showMoreView = null;
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 and result code 5 come from the binding screens. Only an extra "str"
        // equal to "Success" triggers a refresh of the VIP data, the task list and the banner
        // position.
        if (requestCode == 5 && resultCode == 5) {
            String message = data.getStringExtra("str");
            if ("Success".equals(message)) {
                toGetVIPMessage();
                loadAllTaskList();
                //success
                new android.os.Handler().postDelayed(() -> banner.setCurrentItem(currentLevel), 500);
            }
        }
    }

    /**
     * The order of the items sets the positions read by the menu click listener in onCreate. Item
     * 0 opens the experience details and item 1 opens the growth rules.
     */
    private List<MenuItem> getMenuList() {
        List<MenuItem> list = new ArrayList<>();
        MenuItem item = new MenuItem(1, "Experience details");
        list.add(item);

        item = new MenuItem(2, "Membership growth rules");
        list.add(item);
        return list;
    }

    /**
     * Fetches the user's growth data with request 808009 and stores it in State. Then it rebinds
     * the banner to the same static level list.
     */
    private void toGetVIPMessage() {
        String operator = State.getString("USERIDKEY");
        Map<String, String> map1 = new ConcurrentSkipListMap<>();
        map1.put("operator", operator);
        map1.put("subsidiaryCode", "tbay000000001");
        API.post(808009, map1, new API.WhenDone() {
            @Override
            public void onSuccess(String json) {
                if (JSON.parseObject(json, ErrorDataBean.class).valid()) {
                    UserVIPRateDataBean myVipDataBean = JSON.parseObject(json,
                            UserVIPRateDataBean.class);
                    // The growth rate is scaled to a percentage and truncated by the int cast.
                    // Example: 0.257 becomes 25.7 and is stored as 25.
                    int rate = (int) (myVipDataBean.getData().getGrowthRate() * 100.0);
                    State.putInt("UserVIPRateData", rate);
                    State.putInt("USERGROWTH", myVipDataBean.getData().getGrowth());
                    banner.setDatas(myVipMessageBean.getData());
                }
            }

            @Override
            public void onError(String msg) {
                CommonUtils2.toast.errorNetworking();
            }
        });
    }

    /**
     * Opens the main screen and closes this one, using the same exit animation as the back button.
     */
    private void toHomeVC() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, R.anim.left_out);
    }

    /**
     * Fetches every task with request 808006, marks which ones the user has finished, sorts them
     * into the three lists by limitType, and shows the list for the current tab.
     */
    private void loadAllTaskList() {
        String operator = State.getString("USERIDKEY");
        Map<String, String> dicParamer = new ConcurrentSkipListMap<>();
        dicParamer.put("operator", operator);
        dicParamer.put("subsidiaryCode", "tbay000000001");
        API.post(808006, dicParamer, new API.WhenDone() {
            @Override
            public void onSuccess(String json) {
                LogUtil.d(json);
                ErrorDataBean baseDataBean = JSON.parseObject(json, ErrorDataBean.class);
                if (baseDataBean.valid()) {
                    TaskListDataBean taskListBean = JSON.parseObject(json, TaskListDataBean.class);
                    // A response with no tasks leaves the previous lists and the adapter
                    // unchanged.
                    if (taskListBean.getData().getAllTaskList().size() > 0) {
                        // The lists are cleared before they are refilled, so calling this again
                        // after binding does not duplicate tasks.
                        taskListDataArray0.clear();
                        taskListDataArray1.clear();
                        taskListDataArray2.clear();
                        for (int i = 0; i < taskListBean.getData().getAllTaskList().size(); i++) {
                            TaskListDataBean.DataBean.AllTaskListBean taskListBean1 =
                                    taskListBean.getData().getAllTaskList().get(i);
                            // A task counts as finished when its id appears in the user's
                            // completed id list. Example: id 12 present gives endStatus 1, and an
                            // id not present gives 0.
                            if (taskListBean.getData().getUserCompleteTaskIdList().contains(taskListBean1.getId())) {
                                taskListBean1.setEndStatus(1);
                            } else {
                                taskListBean1.setEndStatus(0);
                            }
                            // Any limitType other than "0" or "1" goes to the third list, which
                            // tab 1 shows.
                            if (taskListBean1.getLimitType().equals("0")) {
                                taskListDataArray0.add(taskListBean1);
                            } else {
                                if (taskListBean1.getLimitType().equals("1")) {
                                    taskListDataArray1.add(taskListBean1);
                                } else {
                                    taskListDataArray2.add(taskListBean1);
                                }
                            }
                        }

                        // Shows the list for the current tab, using the same index-to-list mapping
                        // as the tab click handler.
                        if (tagNowIndex == 0) {
                            mAdapter.replaceData(taskListDataArray1);
                        } else {
                            if (tagNowIndex == 1) {
                                mAdapter.replaceData(taskListDataArray2);
                            } else {
                                mAdapter.replaceData(taskListDataArray0);
                            }
                        }
                    }
                } else {
                    // A response that parses but is not valid shows its error text. Network
                    // failures show a generic networking message instead.
                    CommonUtils2.toast.error(baseDataBean.getErrorInfo());
                }
            }

            @Override
            public void onError(String msg) {
                CommonUtils2.toast.errorNetworking();
            }
        });
    }
}
