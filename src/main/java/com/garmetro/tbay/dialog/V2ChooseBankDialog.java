package com.garmetro.tbay.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.home.adapter.V2ChooseBankDialogAdapter;
import com.garmetro.tbay.userCenter.bean.CollectionAccountListDataBean;

import java.util.List;

/**
 * Receiving-account picker for selling Points. The row at lastSelectIndex is ticked; a row tap
 * returns result 268 with extra "Index" (the row position as text), "add" returns 266 so the
 * caller opens the add-account screen.
 */
public class V2ChooseBankDialog extends Page {

    /**
     * Both are set by the caller before the activity starts.
     */
    public static int lastSelectIndex;
    public static List<CollectionAccountListDataBean.DataBean.ListBean> myAccountDataArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor, null));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_v2_choose_bank_dialog);

        findViewById(R.id.bg_view).setOnClickListener(v -> finish());

        for (int i = 0; i < myAccountDataArray.size(); i++) {
            myAccountDataArray.get(i).setCheck(i == lastSelectIndex);
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        V2ChooseBankDialogAdapter adapter = new V2ChooseBankDialogAdapter(this, myAccountDataArray);
        adapter.setOnItemChildClickListener((a, view, position) -> {
            setResult(268, new Intent().putExtra("Index", String.valueOf(position)));
            finish();
        });
        recyclerView.setAdapter(adapter);

        findViewById(R.id.add_bank_label).setOnClickListener(v -> {
            setResult(266, new Intent().putExtra("str", "add"));
            finish();
        });
    }
}
