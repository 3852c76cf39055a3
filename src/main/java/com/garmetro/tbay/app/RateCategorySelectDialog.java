/*
 * Shows a pop-up list of card categories fetched from the server and returns the tapped category's
 * icon, name and code with RESULT_OK. onCreate builds the views with the search field disabled,
 * then loadCardType posts request 806204 with status "1". A valid response marks the entry whose
 * name equals the static selectCategoryName as default, fills the adapter and only then enables
 * the search field. Typing filters the loaded categories by a substring of their names.
 */
package com.garmetro.tbay.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.adapter.SearchRateAdapter;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.HomeCardListDataBean;
import com.garmetro.tbay.utils.API;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentSkipListMap;

public class RateCategorySelectDialog extends Page implements TextWatcher{

    private List<HomeCardListDataBean.DataBean> dataSource = new ArrayList<>();
    private SearchRateAdapter sAdapter;
    /**
     * Set by the caller before launch; an empty or null value leaves every category unmarked.
     */
    public static String selectCategoryName;
    private EditText searchText;
    /**
     * Stays null until a request succeeds; filterData does nothing while it is null.
     */
    List<HomeCardListDataBean.DataBean> cardTypes;
    private boolean isCanClickSearch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_rate_category_select_dialog);// 给当前的Activity设置布局
        findViews();
        loadCardType();
    }

    private void findViews(){
        View bgView = findViewById(R.id.bg_view);
        RecyclerView rateList = findViewById(R.id.rate_list);
        View search = findViewById(R.id.search);
        searchText = search.findViewById(R.id.search_text);
        searchText.addTextChangedListener(this);
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            // 回车事件就在这里，输入自己的对应逻辑
            return false;
        });
        // Search accepts no input until loadCardType has data to filter.
        disableEditText(searchText);

        // 加载列表适配
        rateList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        sAdapter = new SearchRateAdapter(dataSource);
        rateList.setAdapter(sAdapter);

        // The tapped position is looked up in dataSource, the list the adapter was constructed
        // with.
        sAdapter.setOnItemChildClickListener( ( adapter, view, position) -> {
            HomeCardListDataBean.DataBean bean = dataSource.get(position);
            Intent intent=new Intent();//创建Intent
            intent.putExtra("card_icon", bean.getIcon());
            intent.putExtra("card_name", bean.getName());
            intent.putExtra("card_id", bean.getCode());
            RateCategorySelectDialog.this.setResult(RESULT_OK,intent);//设置结果码和intent并返回
            finish();
        });

        bgView.setOnClickListener( v -> {
            finish();
        });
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

        String storeName = s.toString();
        filterData(storeName);
    }

    /**
     * Matching is a case-sensitive contains, so "Ap" matches "Apple" but not "apple", and an empty
     * string matches every name, which restores the full list. An empty cardTypes list leaves the
     * adapter unchanged.
     */
    private void filterData(String filterStr) {

        if(cardTypes == null){
            return;
        }

        List<HomeCardListDataBean.DataBean> filterList = new ArrayList<>();
        if (cardTypes.size() > 0) {
            for (HomeCardListDataBean.DataBean bean : cardTypes) {
                if (bean.getName().contains(filterStr)) {
                    filterList.add(bean);
                }
            }
            sAdapter.replaceData(filterList);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    private void loadCardType(){

        Map<String,String> params = new ConcurrentSkipListMap<>();
        params.put("status","1");
        API.post(806204, params, new API.WhenDone() {
            @Override
            public void onSuccess(String responseString) {
                // The response is parsed twice: first as ErrorDataBean to check validity, then as
                // the full card list.
                ErrorDataBean errorDataBean = JSON.parseObject(responseString,ErrorDataBean.class);
                if(errorDataBean.valid()){
                    HomeCardListDataBean cardTypeData = JSON.parseObject(responseString,HomeCardListDataBean.class);
                    cardTypes =  cardTypeData.getData();
                    for (int i = 0; i < cardTypes.size(); i++){
                        HomeCardListDataBean.DataBean  dataBean = cardTypeData.getData().get(i);
                        // Names must match exactly for a category to be marked default.
                        if(!TextUtils.isEmpty(selectCategoryName)){
                            if (Objects.equals(selectCategoryName, dataBean.getName())){
                                dataBean.setIsDefault("1");
                            }else{
                                dataBean.setIsDefault("0");
                            }
                        }else{
                            dataBean.setIsDefault("0");
                        }
                    }
                    sAdapter.replaceData(cardTypes);
                    // Enabled only after the list is filled, so filtering always has cardTypes to
                    // work on.
                    enableEditText(searchText);
                }else{
                    // An error response with no error text shows no toast.
                    if(errorDataBean.getErrorInfo() != null  && errorDataBean.getErrorInfo().length() > 0){
                        cc.toast.error(errorDataBean.getErrorInfo());
                    }
                }
            }

            @Override
            public void onError(String responseString) {
                // A network failure shows only a generic toast, and the list and search field stay
                // as they were.
                cc.toast.errorNetworking();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
