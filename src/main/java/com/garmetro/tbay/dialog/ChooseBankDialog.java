/*
 * Shows a searchable, sectioned list of bank or wallet entries and returns the chosen entry's code
 * to the caller with result code 888. The entries come from the static onlineWalletTypeDataBean,
 * which must be set before this screen starts. onCreate wires the close controls and the "Other"
 * shortcut, then builds the list once. Each search edit filters the full data and rebuilds it
 * again. reloadData turns a flat entry list into group titles and items, stores them in
 * sectionEntities and hands them to V2ChooseBankAdapter, whose item clicks index back into that
 * same list.
 */
package com.garmetro.tbay.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.userCenter.adapter.V2ChooseBankAdapter;
import com.garmetro.tbay.userCenter.bean.OnlineWalletTypeDataBean;
import com.garmetro.tbay.userCenter.bean.BankGroupEntity;
import com.garmetro.tbay.userCenter.bean.V2ChooseBankSectionEntity;
import com.garmetro.tbay.utils.TBTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChooseBankDialog extends Page {

    /**
     * Flat list of header and item rows as currently shown; reloadData replaces it wholesale, and
     * the item click handler reads it by adapter position.
     */
    private ArrayList<V2ChooseBankSectionEntity> sectionEntities = new ArrayList<>();
    private V2ChooseBankAdapter mBankAdapter;
    private EditText searchBankView;
    /**
     * Static input read in onCreate and on every search edit; the caller assigns it before
     * starting this screen, and this class never clears it.
     */
    public static OnlineWalletTypeDataBean onlineWalletTypeDataBean;
    private View noDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_bank_dialog);

        noDataView = findViewById(R.id.no_data_layout);
        TextView textView = findViewById(R.id.no_data_title);
        // Tapping the no-data title scans the entries and returns the code of the first one whose
        // English name is exactly "Other" under result code 888; if no entry matches, nothing
        // happens and the dialog stays open.
        textView.setOnClickListener(v -> {
            if (onlineWalletTypeDataBean == null) {
                return;
            }
            if (onlineWalletTypeDataBean.getData() == null) {
                return;
            }
            if (onlineWalletTypeDataBean.getData().size() > 0) {
                for (int i = 0; i < onlineWalletTypeDataBean.getData().size(); i++) {
                    OnlineWalletTypeDataBean.DataBean dataBean = onlineWalletTypeDataBean.getData().get(i);
                    if (dataBean.getNameEn().equals("Other")){
                        setResult(888, new Intent().putExtra("codeString",dataBean.getCode()));
                        finish();
                        break;
                    }
                }
            }
        });
        findViewById(R.id.bg_view).setOnClickListener(v -> finish());
        ImageView closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(v -> finish());
        ImageView cleanButton = findViewById(R.id.clean_button);
        // searchBankView can still be null here, because onCreate returns below when there is no
        // data, before the search field is looked up.
        cleanButton.setOnClickListener(v -> {
            if (searchBankView != null) {
                searchBankView.setText("");
            }
        });

        // Without data, the background and close button still dismiss the dialog, but the list,
        // adapter and search listener are never set up.
        if (onlineWalletTypeDataBean == null) {
            return;
        }
        if (onlineWalletTypeDataBean.getData() == null) {
            return;
        }

        // 获取 recyclerview 对象
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // 初始化适配器(传入 item 布局, 头部布局, null)
        mBankAdapter = new V2ChooseBankAdapter(R.layout.item_test_list, R.layout.item_test_head, null);
        recyclerView.setAdapter(mBankAdapter);

        // 点击事件
        mBankAdapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            // position indexes sectionEntities, which reloadData replaces in the same call that
            // hands it to the adapter, so the two stay aligned. Header rows are ignored.
            V2ChooseBankSectionEntity bean = sectionEntities.get(position);
            if (!bean.isHeader) {

                // 子项点击事件
                setResult(888, new Intent().putExtra("codeString",bean.t.getCode()));
                finish();
            }
        });

        // With an empty list reloadData is not called, so the no-data view keeps whatever
        // visibility the layout gives it.
        if (onlineWalletTypeDataBean.getData().size() > 0) {
            List<OnlineWalletTypeDataBean.DataBean> dataBeanList = onlineWalletTypeDataBean.getData();
            reloadData(dataBeanList);
        }

        searchBankView = findViewById(R.id.search_bank_view);
        searchBankView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onlineWalletTypeDataBean == null) {
                    return;
                }
                if (onlineWalletTypeDataBean.getData() == null) {
                    return;
                }
                if (onlineWalletTypeDataBean.getData().size() > 0) {
                    List<OnlineWalletTypeDataBean.DataBean> dataBeanList = new ArrayList<>();
                    for (int i = 0; i < onlineWalletTypeDataBean.getData().size(); i++) {
                        OnlineWalletTypeDataBean.DataBean dataBean = onlineWalletTypeDataBean.getData().get(i);
                        String nameString = dataBean.getNameEn().toLowerCase(Locale.ROOT);
                        String searchString = searchBankView.getText().toString().toLowerCase(Locale.ROOT);
                        if (nameString.contains(searchString)) {
                            dataBeanList.add(dataBean);
                        }
                    }
                    reloadData(dataBeanList);
                }
            }
        });
    }

    /**
     * Builds the sections in two passes: first it collects sort keys of non-recommended entries to
     * derive group titles, then for each title it gathers the matching entries; the result is
     * flattened into header rows followed by their items.
     */
    private void reloadData(List<OnlineWalletTypeDataBean.DataBean> dataBeanList) {
        // 生成数据
        ArrayList<BankGroupEntity.ResultBean> resultList = new ArrayList<>();
        // 第一级标题数组
        StringBuilder title = new StringBuilder();
        boolean hasRecomended = false;
        for (int i = 0; i < dataBeanList.size(); i++) {
            OnlineWalletTypeDataBean.DataBean dataBean = dataBeanList.get(i);
            String sortKey = TBTools.getSortKey(dataBean.getNameEn());
            if (dataBean.recommended){
                hasRecomended = true;
            }
            if (!dataBean.recommended){
                title.append(sortKey);
            }

        }
        // The string from sortReset is split into one-character strings, each becoming a group
        // title, so a result of "AB" gives titles ["A", "B"].
        String sortResult = TBTools.sortReset(title.toString());
        String[] titleArray = sortResult.split("");
        // When at least one entry is recommended, "Recommended" is shifted in as group 0, turning
        // ["A", "B"] into ["Recommended", "A", "B"].
        if (hasRecomended) {
            String[] copiedArray = new String[titleArray.length+1];
            System.arraycopy(titleArray, 0, copiedArray, 1, titleArray.length);
            copiedArray[0] = "Recommended";
            titleArray = copiedArray;
        }

        for (int i = 0; i < titleArray.length; i++) {
            String str = titleArray[i];
            // 第一级
            BankGroupEntity.ResultBean bean = new BankGroupEntity.ResultBean();
            bean.setTitle(str);

            // 第二级数组
            List<BankGroupEntity.ResultBean.ListBean> listBeans = new ArrayList<>();

            for (int j = 0; j < dataBeanList.size(); j++) {
                OnlineWalletTypeDataBean.DataBean dataBean = dataBeanList.get(j);
                String sortKey = TBTools.getSortKey(dataBean.getNameEn());
                // The i == 0 test picks up recommended entries only when one exists, which is
                // exactly when group 0 is "Recommended"; the !recommended check keeps recommended
                // entries out of the letter groups, so each entry lands in one group per matching
                // title.
                if (dataBean.recommended && i == 0){
                    // 推荐项放进第一组
                    BankGroupEntity.ResultBean.ListBean listBean = new BankGroupEntity.ResultBean.ListBean();
                    listBean.setMessage(dataBean.getNameEn());
                    listBean.setCode(dataBean.getCode());
                    listBeans.add(listBean);
                }   else if (str.equals(sortKey) && !dataBean.recommended) {
                    // 第二级(str是第一级数组中的某一个值；第二级中，排序键和 str 相同的就加进数组)
                    BankGroupEntity.ResultBean.ListBean listBean = new BankGroupEntity.ResultBean.ListBean();
                    listBean.setMessage(dataBean.getNameEn());
                    listBean.setCode(dataBean.getCode());
                    listBeans.add(listBean);
                }
            }
            bean.setList(listBeans);
            resultList.add(bean);
        }
        // 分组后的结果
        sectionEntities = new ArrayList<>();
        for (int i = 0; i < resultList.size(); i++) {
            // 该组添加头
            V2ChooseBankSectionEntity headerEntity = new V2ChooseBankSectionEntity(true, resultList.get(i).getTitle(), true);
            sectionEntities.add(headerEntity);

            // 循环添加内容（要添加多少次，根据当前组的内容数量）
            for (int j = 0; j < resultList.get(i).getList().size(); j++) {
                V2ChooseBankSectionEntity sectionEntity = new V2ChooseBankSectionEntity(resultList.get(i).getList().get(j));
                sectionEntities.add(sectionEntity);
            }
        }
        // 加载到 adapter
        mBankAdapter.setNewData(sectionEntities);
        // A single header with no items still counts as no data, so the placeholder is hidden only
        // when at least a header and one item exist.
        if (sectionEntities.size() > 1) {
            noDataView.setVisibility(View.INVISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }
}
