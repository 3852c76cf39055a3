/*
 * Lets the user choose which card types are shown and which are pinned to the top. The list comes
 * from request 806204, and the id strings saved earlier in State decide which items start selected
 * and the order of the pinned ones. Taps on a row change its selection or its pin. Selection is
 * each bean's isDefault flag ("1" or "0"), and dataSource, topSetDataSource and the adapter list
 * all hold the same bean objects, so a flag set through one is seen through the others. Every
 * rebuild puts topSetDataSource first in mAdapterDataSource, then the remaining rows. On
 * completion, saveLocalMessage writes comma-joined codes and names to State under guest or user
 * keys, and for signed-in users also posts them with request 805101 before closing.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.User;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.adapter.HomePreferencesCardTypesAdapter;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.HomeCardListDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentSkipListMap;

public class HomePreferencesActivity extends AppCompatPage {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.feed_back_label)
    TextView feedBackLabel;
    @BindView(R.id.complete_label)
    TextView completeLabel;
    private HomePreferencesCardTypesAdapter mAdapter;
    /**
     * Rows currently shown. The adapter was built on this exact list, so it is cleared and
     * refilled in place rather than replaced.
     */
    private final List<HomeCardListDataBean.DataBean> mAdapterDataSource = new ArrayList<>();
    /**
     * Codes split from the stored selection string. After loading, a bean whose code is in here
     * gets isDefault "1" and every other bean gets "0".
     */
    private final List<String> lastCardTypeIdArray = new ArrayList<>();
    /**
     * Codes split from the stored pinned string, in stored order. They are read only while the
     * first load builds topSetDataSource.
     */
    private final List<String> topSetCardTypeIdArray = new ArrayList<>();
    private Activity mContext;
    /**
     * Full server list in server order, replaced on a successful load. The deselect branch uses it
     * to put unpinned rows back in server order.
     */
    private List<HomeCardListDataBean.DataBean> dataSource = new ArrayList<>();
    /**
     * Pinned beans, first element shown first. They are always copied to the front of
     * mAdapterDataSource.
     */
    private List<HomeCardListDataBean.DataBean> topSetDataSource = new ArrayList<>();
    /**
     * Scratch lists that saveLocalMessage fills with the code, nameSimple and name of each
     * selected bean. They stay index-aligned and are then joined into strings.
     */
    private final ArrayList<String> cardTypeNameEnArray = new ArrayList<>();
    private final ArrayList<String> cardTypeNameArray = new ArrayList<>();
    private final ArrayList<String> cardTypeIdArray = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gives the screen a white status bar with dark icons.
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        this.setContentView(R.layout.activity_home_preferences);
        ButterKnife.bind(this);

        // Replaces the default title with a custom view. Its button closes the screen without
        // saving anything.
        ActionBar actionBar = this.getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_v2_layout);
            actionBar.setElevation(0);
            TextView barText = actionBar.getCustomView().findViewById(R.id.bar_text);
            barText.setText("Preferences");
            Button barButton = actionBar.getCustomView().findViewById(R.id.bar_btn);
            barButton.setOnClickListener(v -> finish());
        }

        mContext = HomePreferencesActivity.this;

        String titleTemp = (String) getResources().getText(R.string.newUserBootTitleKey7);
        // The feedback label text is built by TBTools from two string resources and the colour
        // "#FF7A28".
        SpannableString mSpannableStringMessage = TBTools.getColorStringWithStrings((String) mContext.getResources().getText(R.string.newUserBootTitleKey6), titleTemp, "#FF7A28");
        feedBackLabel.setText(mSpannableStringMessage);


        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given mAdapterDataSource itself, so later notifyDataSetChanged calls show
        // whatever has been written into that list.
        mAdapter = new HomePreferencesCardTypesAdapter(mAdapterDataSource);
        recyclerView.setAdapter(mAdapter);

        String[] temp;
        String[] temp0;
        // Signed-in users and guests keep separate stored selections. Only the guest pinned key
        // goes through Objects.toString, which turns null into an empty string before splitting.
        // An empty string splits into a single empty element, which matches no code.
        if (!User.getSigned()) {
            temp = State.getString("LOCALCARDTYPESIDSTRKEY").split(",");
            temp0 = Objects.toString(State.getString("LOCALTOPCARDTYPESIDSTRKEY"), "").split(",");
        } else {
            temp = State.getString("USERCARDTYPESIDSTRKEY").split(",");
            temp0 = State.getString("USERTOPCARDTYPESIDSTRKEY").split(",");
        }

        Collections.addAll(lastCardTypeIdArray, temp);
        Collections.addAll(topSetCardTypeIdArray, temp0);

        // Loading starts only after both id lists are filled, because the success callback reads
        // them to mark selection and pinned order.
        loadListData();

        // Taps arrive through child views of a row: card_image toggles selection and upload_image
        // moves the row to the front of the pinned list.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            HomeCardListDataBean.DataBean indexBean;
            if (view.getId() == R.id.card_image) {
                indexBean = mAdapterDataSource.get(position);
                // Selecting only flips the flag; the row keeps its position.
                if (indexBean.getIsDefault().equals("0")) {
                    indexBean.setIsDefault("1");
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Deselecting also unpins the bean. Its code is removed from topSetDataSource,
                    // and the list is rebuilt as the pinned rows followed by every other
                    // dataSource row. Unpinned rows therefore go back to server order, not their
                    // on-screen order.
                    indexBean.setIsDefault("0");
                    List<HomeCardListDataBean.DataBean> temp1 = new ArrayList<>();
                    HomeCardListDataBean.DataBean indexBean1;
                    List<HomeCardListDataBean.DataBean> tempList = new ArrayList<>();

                    for (int i = 0; i < topSetDataSource.size(); i++) {
                        indexBean1 = topSetDataSource.get(i);
                        if (indexBean1.getCode().equals(indexBean.getCode())) {
                            temp1.add(indexBean1);
                        } else {
                            tempList.add(indexBean1);
                        }
                    }
                    // The pinned list is replaced only when the code was actually found there;
                    // otherwise it stays as it was.
                    if (temp1.size() > 0) {
                        topSetDataSource = tempList;
                    }

                    final List<HomeCardListDataBean.DataBean> temp2 = new ArrayList<>();
                    for (int i = 0; i < dataSource.size(); i++) {
                        indexBean1 = dataSource.get(i);
                        // A row is kept when its code differs from every pinned code, which shows
                        // up as a mismatch count equal to the pinned size. With no pins both
                        // numbers are 0, so every row is kept.
                        int mismatchCount = 0;
                        HomeCardListDataBean.DataBean indexBean2;
                        for (int j = 0; j < topSetDataSource.size(); j++) {
                            indexBean2 = topSetDataSource.get(j);
                            if (!indexBean1.getCode().equals(indexBean2.getCode())) {
                                mismatchCount++;
                            }
                        }

                        if (mismatchCount == topSetDataSource.size()) {
                            temp2.add(indexBean1);
                        }
                    }

                    mAdapterDataSource.clear();
                    mAdapterDataSource.addAll(topSetDataSource);
                    mAdapterDataSource.addAll(temp2);
                    mAdapter.notifyDataSetChanged();
                }
            } else if (view.getId() == R.id.upload_image) {
                HomeCardListDataBean.DataBean indexBean1;
                // With no pins yet, the tapped row becomes the only pinned row and the rest keep
                // their current order.
                if (topSetDataSource.size() == 0) {
                    indexBean = mAdapterDataSource.get(position);
                    final List<HomeCardListDataBean.DataBean> tempList = new ArrayList<>();
                    for (int i = 0; i < mAdapterDataSource.size(); i++) {
                        if (i != position) {
                            indexBean1 = mAdapterDataSource.get(i);
                            tempList.add(indexBean1);
                        }
                    }

                    topSetDataSource.add(indexBean);

                    mAdapterDataSource.clear();
                    mAdapterDataSource.addAll(topSetDataSource);
                    mAdapterDataSource.addAll(tempList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // With pins present, the tapped row goes to the front and the other pinned
                    // rows keep their order. For example, with pins [C] and rows C,A,B,D, tapping
                    // B gives pins [B,C] and rows B,C,A,D.
                    final List<HomeCardListDataBean.DataBean> temp1 = new ArrayList<>();
                    final List<HomeCardListDataBean.DataBean> temp2 = new ArrayList<>();
                    indexBean = mAdapterDataSource.get(position);
                    HomeCardListDataBean.DataBean indexBean2;

                    for (int i = 0; i < topSetDataSource.size(); i++) {
                        indexBean1 = topSetDataSource.get(i);
                        if (indexBean1.getCode().equals(indexBean.getCode())) {
                            temp1.add(indexBean);
                        } else {
                            temp2.add(indexBean1);
                        }
                    }

                    topSetDataSource.clear();
                    // Both branches put the tapped bean first. If several pinned entries share its
                    // code, the else branch still adds it only once.
                    if (temp1.size() == 1) {
                        topSetDataSource.addAll(temp1);
                    } else {
                        topSetDataSource.add(indexBean);
                    }

                    topSetDataSource.addAll(temp2);

                    // Unlike the deselect branch, unpinned rows here are taken from
                    // mAdapterDataSource, so their on-screen order is kept.
                    final List<HomeCardListDataBean.DataBean> temp3 = new ArrayList<>();
                    for (int i = 0; i < mAdapterDataSource.size(); i++) {
                        indexBean1 = mAdapterDataSource.get(i);
                        int mismatchCount = 0;
                        for (int j = 0; j < topSetDataSource.size(); j++) {
                            indexBean2 = topSetDataSource.get(j);
                            if (!indexBean1.getCode().equals(indexBean2.getCode())) {
                                mismatchCount++;
                            }
                        }

                        if (mismatchCount == topSetDataSource.size()) {
                            temp3.add(indexBean1);
                        }
                    }

                    mAdapterDataSource.clear();
                    mAdapterDataSource.addAll(topSetDataSource);
                    mAdapterDataSource.addAll(temp3);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Fetches the card-type list with request 806204 and status "1", then builds the first screen:
     * selection flags from lastCardTypeIdArray, pinned rows from topSetCardTypeIdArray, and all
     * other rows after them.
     */
    private void loadListData() {
        // The one-element arrays let the anonymous callback assign to a variable captured from the
        // enclosing method.
        final HomeCardListDataBean.DataBean[] indexBean = new HomeCardListDataBean.DataBean[1];
        // A ConcurrentSkipListMap keeps the request parameters sorted by key.
        final Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("status", "1");

        API.post(806204, map, new API.WhenDone() {
            @Override
            public void onSuccess(String result) {
                HomeCardListDataBean item = JSON.parseObject(result, HomeCardListDataBean.class);
                dataSource = item.getData();

                // Overwrites every isDefault value the server sent with the stored selection.
                for (int i = 0; i < dataSource.size(); i++) {
                    indexBean[0] = dataSource.get(i);
                    if (lastCardTypeIdArray.contains(indexBean[0].getCode())) {
                        indexBean[0].setIsDefault("1");
                    } else {
                        indexBean[0].setIsDefault("0");
                    }
                }

                final HomeCardListDataBean.DataBean[] indexBean1 = new HomeCardListDataBean.DataBean[1];
                int mismatchCount;
                // Walks the stored pinned codes in order and takes the first server bean with each
                // code. Pinned order therefore follows storage, and codes the server no longer
                // returns are dropped. Beans are appended to topSetDataSource, which is empty at
                // this point because loadListData is called only from onCreate.
                for (int i = 0; i < topSetCardTypeIdArray.size(); i++) {
                    String topCode = topSetCardTypeIdArray.get(i);
                    for (int j = 0; j < dataSource.size(); j++) {
                        indexBean1[0] = dataSource.get(j);
                        if (indexBean1[0].getCode().equals(topCode)) {
                            topSetDataSource.add(indexBean1[0]);
                            break;
                        }
                    }
                }

                // Same mismatch count as in the tap handler: rows whose code matches no pinned
                // code follow the pinned rows, in server order.
                final List<HomeCardListDataBean.DataBean> temp2 = new ArrayList<>();
                HomeCardListDataBean.DataBean indexBean2;
                for (int i = 0; i < dataSource.size(); i++) {
                    indexBean2 = dataSource.get(i);
                    mismatchCount = 0;
                    HomeCardListDataBean.DataBean indexBean3;
                    for (int j = 0; j < topSetDataSource.size(); j++) {
                        indexBean3 = topSetDataSource.get(j);
                        if (!indexBean2.getCode().equals(indexBean3.getCode())) {
                            mismatchCount++;
                        }
                    }


                    if (mismatchCount == topSetDataSource.size()) {
                        temp2.add(indexBean2);
                    }
                }

                mAdapterDataSource.clear();
                mAdapterDataSource.addAll(topSetDataSource);
                mAdapterDataSource.addAll(temp2);
                mAdapter.replaceData(mAdapterDataSource);
            }

            @Override
            public void onError(String result) {
                cc.toast.errorNetworking();
            }
        });
    }

    /**
     * Feedback opens FeedBackActivity with a slide-in animation. Complete saves the choices and
     * may close the screen.
     */
    @OnClick({R.id.feed_back_label, R.id.complete_label})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.feed_back_label:
                startActivity(new Intent(HomePreferencesActivity.this, FeedBackActivity.class));
                overridePendingTransition(R.anim.left_in, 0);
                break;
            case R.id.complete_label:
                saveLocalMessage();
                break;
        }
    }

    /**
     * Persists the selected rows in displayed order. If none are selected, it falls back to the
     * beans the server marks as default, taken from a fresh 806204 request.
     */
    private void saveLocalMessage() {
        cardTypeIdArray.clear();
        cardTypeNameEnArray.clear();
        cardTypeNameArray.clear();
        HomeCardListDataBean.DataBean indexBean;
        for (int i = 0; i < mAdapterDataSource.size(); i++) {
            indexBean = mAdapterDataSource.get(i);
            if (indexBean.getIsDefault().equals("1")) {
                cardTypeIdArray.add(indexBean.getCode());
                cardTypeNameEnArray.add(indexBean.getNameSimple());
                cardTypeNameArray.add(indexBean.getName());
            }
        }

        // At least one code was added, so each joined string ends in a comma that deleteCharAt
        // removes. For example, ids 12 and 7 become "12,7".
        if (cardTypeIdArray.size() > 0) {
            StringBuilder tempString;
            tempString = new StringBuilder();
            for (String s : cardTypeIdArray) {
                tempString.append(s).append(",");
            }

            String ids;
            tempString = tempString.deleteCharAt(tempString.length() - 1);
            ids = tempString.toString();

            tempString = new StringBuilder();
            for (String s : cardTypeNameEnArray) {
                tempString.append(s).append(",");
            }
            tempString = tempString.deleteCharAt(tempString.length() - 1);


            String nameEns = tempString.toString();
            tempString = new StringBuilder();
            for (String s : cardTypeNameArray) {
                tempString.append(s).append(",");
            }
            tempString = tempString.deleteCharAt(tempString.length() - 1);
            String names = tempString.toString();

            // Pinned codes are joined the same way. With no pins, the marker "No" is built instead
            // and stored as an empty string.
            tempString = new StringBuilder();
            if (topSetDataSource.size() > 0) {
                for (int i = 0; i < topSetDataSource.size(); i++) {
                    tempString.append(topSetDataSource.get(i).getCode()).append(",");
                }
            } else {
                tempString.append("No");
            }

            String topSetDataSourceString;
            if (tempString.toString().equals("No")) {
                topSetDataSourceString = tempString.toString();
            } else {
                tempString = tempString.deleteCharAt(tempString.length() - 1);
                topSetDataSourceString = tempString.toString();
            }

            // Guests only save locally and close at once with result 0xff and the extra
            // str=change.
            if (!User.getSigned()) {
                if (!topSetDataSourceString.equals("No")) {
                    State.putString("LOCALTOPCARDTYPESIDSTRKEY", topSetDataSourceString);
                } else {
                    State.putString("LOCALTOPCARDTYPESIDSTRKEY", "");
                }
                State.putString("LOCALCARDTYPESIDSTRKEY", ids);//保存本地
                State.putString("LOCALCARDTYPESNAMEENSTRKEY", nameEns);//保存本地
                State.putString("LOCALCARDTYPESNAMESTRKEY", names);//保存本地
                setResult(0xff, new Intent().putExtra("str", "change"));
                finish();
                overridePendingTransition(0, R.anim.left_out);
            } else {
                State.putString("USERCARDTYPESIDSTRKEY", ids);
                State.putString("USERCARDTYPESNAMEENSTRKEY", nameEns);
                State.putString("USERCARDTYPESNAMESTRKEY", names);

                // The server format separates codes with "||" and appends the pinned codes after
                // "||**||", keeping their commas. For example, ids 12,7 and pins 7,12 give
                // "12||7||**||7,12".
                ids = ids.replace(",", "||");
                if (!topSetDataSourceString.equals("No")) {
                    State.putString("USERTOPCARDTYPESIDSTRKEY", topSetDataSourceString);
                    ids += "||**||" + topSetDataSourceString;

                } else {
                    State.putString("USERTOPCARDTYPESIDSTRKEY", "");
                }
                final Map<String, String> map = new ConcurrentSkipListMap<>();
                map.put("visitorId", State.getString("VISITORID"));
                map.put("defaultGiftcardType", ids);
                // The screen closes when the request fails, but stays open when the response
                // parses and is not valid.
                API.post(805101, map, new API.WhenDone() {
                    @Override
                    public void onSuccess(String result) {
                        ErrorDataBean item = JSON.parseObject(result, ErrorDataBean.class);
                        if (item.valid()) {
                            setResult(0xff, new Intent().putExtra("str", "change"));
                            finish();
                            overridePendingTransition(0, R.anim.left_out);
                        }
                    }

                    @Override
                    public void onError(String result) {
                        setResult(0xff, new Intent().putExtra("str", "change"));
                        finish();
                        overridePendingTransition(0, R.anim.left_out);
                    }
                });
            }

        } else {
            // Nothing is selected, so the list is fetched again and the beans with server
            // isDefault "1" are saved. Pinned keys are not touched here. If the server marks none,
            // nothing is stored and the screen stays open.
            final Map<String, String> map = new ConcurrentSkipListMap<>();
            map.put("status", "1");

            API.post(806204, map, new API.WhenDone() {
                @Override
                public void onSuccess(String result) {
                    HomeCardListDataBean item = JSON.parseObject(result, HomeCardListDataBean.class);
                    List<HomeCardListDataBean.DataBean> data = item.getData();
                    HomeCardListDataBean.DataBean indexBean;
                    for (int i = 0; i < data.size(); i++) {
                        indexBean = data.get(i);
                        if (indexBean.getIsDefault().equals("1")) {
                            cardTypeIdArray.add(indexBean.getCode());
                            cardTypeNameEnArray.add(indexBean.getNameSimple());
                            cardTypeNameArray.add(indexBean.getName());
                        }
                    }
                    if (cardTypeIdArray.size() > 0) {
                        StringBuilder tempString;
                        tempString = new StringBuilder();
                        for (String s : cardTypeIdArray) {
                            tempString.append(s).append(",");
                        }

                        String ids;
                        tempString = tempString.deleteCharAt(tempString.length() - 1);
                        ids = tempString.toString();

                        tempString = new StringBuilder();
                        for (String s : cardTypeNameEnArray) {
                            tempString.append(s).append(",");
                        }
                        tempString = tempString.deleteCharAt(tempString.length() - 1);


                        String nameEns = tempString.toString();
                        tempString = new StringBuilder();
                        for (String s : cardTypeNameArray) {
                            tempString.append(s).append(",");
                        }
                        tempString = tempString.deleteCharAt(tempString.length() - 1);
                        String names = tempString.toString();
                        if (!User.getSigned()) {
                            State.putString("LOCALCARDTYPESIDSTRKEY", ids);//保存本地
                            State.putString("LOCALCARDTYPESNAMEENSTRKEY", nameEns);//保存本地
                            State.putString("LOCALCARDTYPESNAMESTRKEY", names);//保存本地
                            setResult(0xff, new Intent().putExtra("str", "change"));
                            finish();
                            overridePendingTransition(0, R.anim.left_out);
                        } else {
                            State.putString("USERCARDTYPESIDSTRKEY", ids);
                            State.putString("USERCARDTYPESNAMEENSTRKEY", nameEns);
                            State.putString("USERCARDTYPESNAMESTRKEY", names);

                            // Same "||" format as above, but with no pinned part.
                            ids = ids.replace(",", "||");
                            final Map<String, String> map1 = new ConcurrentSkipListMap<>();
                            map1.put("visitorId", State.getString("VISITORID"));
                            map1.put("defaultGiftcardType", ids);
                            API.post(805101, map1, new API.WhenDone() {
                                @Override
                                public void onSuccess(String result) {
                                    ErrorDataBean item = JSON.parseObject(result, ErrorDataBean.class);
                                    if (item.valid()) {
                                        setResult(0xff, new Intent().putExtra("str", "change"));
                                        finish();
                                        overridePendingTransition(0, R.anim.left_out);
                                    }
                                }

                                @Override
                                public void onError(String result) {
                                    setResult(0xff, new Intent().putExtra("str", "change"));
                                    finish();
                                    overridePendingTransition(0, R.anim.left_out);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(String result) {
                    setResult(0xff, new Intent().putExtra("str", "change"));
                    finish();
                    overridePendingTransition(0, R.anim.left_out);
                }
            });
        }

    }
}
