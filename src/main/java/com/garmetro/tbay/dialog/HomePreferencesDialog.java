/*
 * Shows the list of currencies the user can pick as the home default and saves the pick. On
 * creation it asks the server for currencies filtered by otcBuy=1 and status=1, and marks the one
 * that matches the default currency stored in State. Tapping an item child moves the isDefault "1"
 * flag to that item and sends the pick with the stored user id. After a valid reply it requests
 * the Points rate for that currency, stores the rate and the currency, closes, and posts a reload
 * message for the home view. lastChooseIndex links the loading step to the click handler.
 */
package com.garmetro.tbay.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.adapter.PreferencesCardCurrencyAdapter;
import com.garmetro.tbay.home.bean.CurrencyToCoinDataBean;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.MessageWrap;
import com.garmetro.tbay.home.bean.MoneyUnitListDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页偏好设置弹窗：选择默认法币
 */
public class HomePreferencesDialog extends Page {
    @BindView(R.id.bg_view)
    View bgView;
    @BindView(R.id.top_click_view)
    View topClickView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Position of the item whose isDefault is "1", set by loadListData and by the click handler.
     * It stays 0 when no item matches the stored currency, so item 0 is then treated as the
     * previous choice.
     */
    private int lastChooseIndex;
    /**
     * Starts empty so the adapter has a list before the reply arrives; loadListData swaps in the
     * list from the reply, and the click handler reads whatever list this field holds at that
     * moment.
     */
    private List<MoneyUnitListDataBean.DataBean> dataSource = new ArrayList<>();
    private Activity mContext;
    private PreferencesCardCurrencyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_preferences_dialog);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor, null));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Must follow setContentView, because binding looks up bg_view, top_click_view and
        // recycler_view in the inflated layout.
        ButterKnife.bind(this);

        mContext = this;

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        mAdapter = new PreferencesCardCurrencyAdapter(dataSource);
        recyclerView.setAdapter(mAdapter);

        loadListData();

        // The save request is sent on every tap, including a tap on the item that is already
        // chosen.
        mAdapter.setOnItemChildClickListener((adapter, view, index) -> {

            // Only the old and new flags change: choosing index 3 while 1 was chosen sets item 1
            // to "0" and item 3 to "1", and lastChooseIndex becomes 3.
            if (index != lastChooseIndex) {
                dataSource.get(lastChooseIndex).setIsDefault("0");
                dataSource.get(index).setIsDefault("1");
                mAdapter.notifyDataSetChanged();
                lastChooseIndex = index;
            }

            MoneyUnitListDataBean.DataBean chooseBean = dataSource.get(lastChooseIndex);
            String userId = State.getString("USERIDKEY");

            Map<String, String> param = new ConcurrentSkipListMap<>();
            param.put("defaultCurrency", chooseBean.getCurrency());
            param.put("userId", userId);

            API.post(805085, param, new API.WhenDone() {
                @Override
                public void onSuccess(String json) {

                    ErrorDataBean error = JSON.parseObject(json, ErrorDataBean.class);
                    // The rate request runs only after the server accepts the new default, so the
                    // stored rate and currency change only when the save worked.
                    if (error.valid()) {
                        // 请求当前账号积分汇率值
                        Map<String, String> param = new ConcurrentSkipListMap<>();
                        param.put("symbol", "Points");
                        param.put("referCurrency", chooseBean.getCurrency());

                        API.post(650102, param, res -> {

                            CurrencyToCoinDataBean bean1 = JSON.parseObject(res, CurrencyToCoinDataBean.class);
                            // Both "USDTBILI" and the currency key are written before finish and
                            // before the reload event, so the home view reloads with the new
                            // values.
                            State.putFloat("USDTBILI", bean1.getData().getMid());

                            State.putString("USERDEFAULTCURRENCYKEY", chooseBean.getCurrency());

                            finish();
                            // 刷新首页数据源
                            EventBus.getDefault().post(MessageWrap.getInstance("homeFragmentViewNeedReload"));

                        });
                    } else {
                        cc.toast.error(error.getErrorInfo());
                    }
                }

                @Override
                public void onError(String error) {
                    cc.toast.error(mContext.getResources().getString(R.string.networkErrorTitleKey));
                }

            });
        });
    }

    /**
     * Fetches the currency list and marks the stored default. A null or empty reply leaves the
     * adapter with its old list and lastChooseIndex unchanged.
     */
    private void loadListData() {
        Map<String, String> param = new ConcurrentSkipListMap<>();

        param.put("otcBuy", "1");
        param.put("status", "1");
        API.post(806513, param, json -> {

                    MoneyUnitListDataBean bean = JSON.parseObject(json, MoneyUnitListDataBean.class);
                    dataSource = bean.getData();

                    if ((dataSource != null) && (dataSource.size() > 0)) {

                        String currency = State.getString("USERDEFAULTCURRENCYKEY");

                        for (int i = 0; i < dataSource.size(); i++) {

                            MoneyUnitListDataBean.DataBean item = dataSource.get(i);

                            // If the stored currency matches no item, every flag is set to "0" and
                            // lastChooseIndex keeps its old value.
                            if (currency.equals(item.getCurrency())) {
                                item.setIsDefault("1");
                                lastChooseIndex = i;
                            } else {
                                item.setIsDefault("0");
                            }

                        }

                        mAdapter.replaceData(dataSource);

                    }

                }
        );
    }

    /**
     * Both the background and the top area close the dialog with a fade.
     */
    @OnClick({R.id.bg_view, R.id.top_click_view})
    public void onViewClicked(View view) {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
