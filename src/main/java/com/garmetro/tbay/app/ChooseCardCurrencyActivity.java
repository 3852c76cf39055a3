/*
 * Lets the user pick one currency from a list the server returns, where the chosen row is the one
 * whose isDefault is "1". Tapping a row moves the "1" from the previously chosen row to the tapped
 * one and redraws the list. The next-step label opens MainActivity only once a non-empty list has
 * loaded, the feedback label opens FeedBackActivity, and the back button does nothing.
 */
package com.garmetro.tbay.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.home.adapter.ChooseCardCurrencyAdapter;
import com.garmetro.tbay.home.bean.MoneyUnitListDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.TBTools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

public class ChooseCardCurrencyActivity extends Page {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.feed_back_label)
    TextView feedBackLabel;
    @BindView(R.id.next_step_label)
    TextView nextStepLabel;

    private ChooseCardCurrencyAdapter mAdapter;
    private List<MoneyUnitListDataBean.DataBean> dataSource = new ArrayList<>();
    /**
     * Index of the row currently flagged "1". It starts at 0 and the load callback sets it to the
     * first row the server marks as default; if none is marked, it stays 0.
     */
    private int lastChooseIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_card_currency);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        ButterKnife.bind(this);

        String string = (String) getResources().getText(R.string.newUserBootTitleKey7);
        // The feedback label gets a span built by TBTools from two string resources with the color
        // #FF7A28.
        SpannableString span = TBTools.getColorStringWithStrings((String) getResources().getText(R.string.newUserBootTitleKey6), string, "#FF7A28");
        feedBackLabel.setText(span);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new ChooseCardCurrencyAdapter(dataSource);
        recyclerView.setAdapter(mAdapter);

        loadListData();

        // Clicking the row already chosen does nothing. Otherwise the old row is set to "0", the
        // new row to "1", and the whole list is redrawn. Indexes refer to the list from the last
        // load, since the callback replaces dataSource.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (position != lastChooseIndex) {
                dataSource.get(lastChooseIndex).setIsDefault("0");
                dataSource.get(position).setIsDefault("1");
                mAdapter.notifyDataSetChanged();
                lastChooseIndex = position;
            }
        });
    }

    private void loadListData() {
        ConcurrentSkipListMap<String, String> concurrentSkipListMap = new ConcurrentSkipListMap<>();
        concurrentSkipListMap.put("giftcardBuy", "1");
        // Requests the list with giftcardBuy set to "1". If the response has no data, dataSource
        // becomes null and the adapter keeps its old rows, which is why the next-step handler
        // checks for null.
        API.post(806513, concurrentSkipListMap, responseString -> {
            MoneyUnitListDataBean moneyUnitListDataBean = JSON.parseObject(responseString, MoneyUnitListDataBean.class);
            dataSource = moneyUnitListDataBean.getData();
            if (dataSource == null) {
                return;
            }
            // Only the first row marked default is taken when several are.
            for (int i = 0; i < dataSource.size(); i++) {
                if ("1".equals(dataSource.get(i).getIsDefault())) {
                    lastChooseIndex = i;
                    break;
                }
            }
            mAdapter.replaceData(dataSource);
        });
    }

    /**
     * Left empty, so the system back button cannot leave this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @OnClick({R.id.feed_back_label, R.id.next_step_label})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.feed_back_label:
                Intent intent = new Intent(ChooseCardCurrencyActivity.this, FeedBackActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, 0);
                break;
            case R.id.next_step_label:
                // Both a failed load (null) and an empty list block moving on.
                if (dataSource == null) {
                    return;
                }
                if (dataSource.size() == 0) {
                    return;
                }
                startActivity(new Intent(ChooseCardCurrencyActivity.this, MainActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            default:
                break;
        }
    }
}
