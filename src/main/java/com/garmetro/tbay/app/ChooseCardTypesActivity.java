/*
 * Shows the server's card types in a two-column grid on first login, lets the user toggle each
 * one, and on save writes the choices to local State before opening MainActivity. loadListData
 * fills dataSource asynchronously. The item-child click listener flips each entry's isDefault
 * between "0" and "1". saveLocalMessage then reads those same objects, so the flags the user sees
 * are the flags that get saved. Back presses are swallowed, so the screen is left only through the
 * save label or the support label.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.CommonUtils2;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.home.adapter.ChooseCardTypesAdapter;
import com.garmetro.tbay.home.bean.HomeCardListDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

//////////////////////首次登录选择卡片//////////////////////
public class ChooseCardTypesActivity extends Page {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.feed_back_label)
    TextView feedBackLabel; // 标签

    @BindView(R.id.next_step_label)
    TextView nextStepLabel; // 保存

    private Activity mContext;

    private ChooseCardTypesAdapter mAdapter;

    /**
     * Shared by the adapter's click listener and saveLocalMessage. It starts empty and is replaced
     * wholesale by the server list on success, which is why saveLocalMessage checks it for null.
     */
    private List<HomeCardListDataBean.DataBean> dataSource = new ArrayList<>();

    /**
     * Scratch lists rebuilt on every save. They hold the code, short name and name of each
     * selected card, appended in the same loop so index i in all three describes the same card.
     */
    private final ArrayList<String> cardTypeNameEnArray = new ArrayList<>();
    private final ArrayList<String> cardTypeNameArray = new ArrayList<>();
    private final ArrayList<String> cardTypeIdArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_choose_card_types);

        // 设置状态栏颜色
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        // 设置状态栏字体为黑色
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Binding has to follow setContentView, because the bound views are looked up in the
        // inflated layout; feedBackLabel is used right below.
        ButterKnife.bind(this);
        mContext = this;

        // 联络客服标签
        String string7 = (String) mContext.getResources().getText(R.string.newUserBootTitleKey7);
        // Joins two resource strings through TBTools with the colour #FF7A28, newUserBootTitleKey6
        // first and newUserBootTitleKey7 second.
        feedBackLabel.setText(TBTools.getColorStringWithStrings((String) mContext.getResources().getText(R.string.newUserBootTitleKey6), string7, "#FF7A28"));

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        // The adapter gets the initial empty list; loadListData later swaps in the server data
        // through replaceData.
        mAdapter = new ChooseCardTypesAdapter(dataSource);
        recyclerView.setAdapter(mAdapter);

        loadListData();

        // Any isDefault other than "0" becomes "0", so "0" turns into "1" and "1" turns into "0".
        // The whole grid is then redrawn so the new selection state shows.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            HomeCardListDataBean.DataBean dataModel = dataSource.get(position);
            if (dataModel.getIsDefault().equals("0")) {
                dataModel.setIsDefault("1");
            } else {
                dataModel.setIsDefault("0");
            }
            mAdapter.notifyDataSetChanged();
        });
    }

    ///////////////////网络数据/////////////////

    private void loadListData() {
        // The only request parameter is status=1.
        Map<String, String> param = new ConcurrentSkipListMap<>();
        param.put("status", "1");
        API.post(806204, param, new API.WhenDone() {
            @Override
            public void onSuccess(String result) {
                HomeCardListDataBean model = JSON.parseObject(result, HomeCardListDataBean.class);
                // Reassigning the field makes the click listener and saveLocalMessage work on the
                // server's list, not the initial empty one.
                dataSource = model.getData();
                mAdapter.replaceData(dataSource);
            }

            @Override
            public void onError(String result) {
                // On failure dataSource keeps its previous contents, which is the empty list on
                // first load.
                CommonUtils2.toast.errorNetworking();
            }
        });
    }


    @OnClick({R.id.feed_back_label, R.id.next_step_label})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.feed_back_label:  // 联系客服
                Intent intent = new Intent(this, FeedBackActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, 0);
                break;
            case R.id.next_step_label:  // 保存
                // Saving runs before MainActivity is started; this activity is not finished here.
                saveLocalMessage();
                Intent intentBtn = new Intent(this, MainActivity.class);
                startActivity(intentBtn);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);  // 渐变动画
                break;
        }
    }

    private void saveLocalMessage() {

        // 卡币种设置模式
        String modelString = "V2Mode";
        // The mode flag is written even when dataSource is null and nothing else gets saved.
        State.putString("CardCurrencySetMode", modelString);

        // 保存货币类型
        if (dataSource == null) return;

        cardTypeIdArray.clear();
        cardTypeNameEnArray.clear();
        cardTypeNameArray.clear();
        for (int i = 0; i < dataSource.size(); i++) {
            HomeCardListDataBean.DataBean dataModel = dataSource.get(i);
            String modelKeyStr = dataModel.getCode();
            // Every card's code is stored with "USD", whether or not that card is selected.
            State.putString(modelKeyStr, "USD"); // 本地保存货币
            // Only the exact string "1" counts as selected.
            boolean isSelectStatus = dataModel.getIsDefault().equals("1") ? (true) : (false); // 当前选中
            if (isSelectStatus) {
                cardTypeIdArray.add(dataModel.getCode());
                cardTypeNameEnArray.add(dataModel.getNameSimple());
                cardTypeNameArray.add(dataModel.getName());
            }
        }
        // The keys are written only when at least one card is selected; with none, earlier saved
        // values stay untouched. The guard also keeps deleteCharAt off an empty builder. Example:
        // codes 134, 266, 321 build "134,266,321," and removing the last character gives
        // "134,266,321".
        if (cardTypeIdArray.size() > 0) {
            // 转成字符串用逗号分割
            StringBuilder sb = new StringBuilder();
            for (String id : cardTypeIdArray) {
                sb.append(id).append(",");
            }
            String cardIds = sb.deleteCharAt(sb.length() - 1).toString();

            StringBuilder sbEn = new StringBuilder();
            for (String name : cardTypeNameEnArray) {
                sbEn.append(name).append(",");
            }
            String cardsEn = sbEn.deleteCharAt(sbEn.length() - 1).toString();

            StringBuilder sbCn = new StringBuilder();
            for (String name2 : cardTypeNameArray) {
                sbCn.append(name2).append(",");
            }
            String cardsCn = sbCn.deleteCharAt(sbCn.length() - 1).toString();

            // 字符串格式
            String cardIdsStr = cardIds;   // 134,266,321
            String cardsNameEn = cardsEn;   // 111,222,333
            String cardsNameCn = cardsCn;   // 222,333,222

            State.putString("LOCALCARDTYPESIDSTRKEY", cardIdsStr);
            State.putString("LOCALCARDTYPESNAMEENSTRKEY", cardsNameEn);
            State.putString("LOCALCARDTYPESNAMESTRKEY", cardsNameCn);
        }
    }

    /**
     * Left empty, so the system back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
