/*
 * Adds or deletes a wallet address depending on the static dataModel. Null means add mode, with
 * editable fields and a currency picker; non-null means delete mode, showing that address
 * read-only. dataModel, and walletDataArray for add mode, must be set before the screen starts,
 * and onDestroy clears dataModel once the screen is finishing. The bottom label either validates
 * the inputs and posts the add request or posts a delete request by id. On a valid reply it shows
 * success and, 1.5 seconds later, returns result code 5 with extra str=Success and closes.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.wallet.bean.WalletAddressListDataBean;
import com.garmetro.tbay.wallet.bean.WalletRootListDataBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class AddAndDeleteAddressActivity extends AppCompatPage {

    private TextView barText;
    private EditText inputRealName;
    private EditText inputAccount;
    private TextView typeTextView;
    private Activity mContext;
    /**
     * Rebuilt on every tap of the type item, so its entries reflect walletDataArray at the moment
     * of the tap.
     */
    private OptionsPickerView typePickerView;

    /**
     * Static, so it outlives any one instance; null selects add mode and non-null selects delete
     * mode.
     */
    public static WalletAddressListDataBean.DataBean.ListBean dataModel;
    /**
     * Source of the currency names offered by the type picker; only read in add mode, where it
     * must be non-null before the type item is tapped.
     */
    public static List<WalletRootListDataBean.DataBean> walletDataArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_and_delete_address);

        mContext = this;

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionbar.setCustomView(R.layout.actionbar_layout);

            barText = actionbar.getCustomView().findViewById(R.id.bar_text);

            Button button = actionbar.getCustomView().findViewById(R.id.bar_btn);
            button.setOnClickListener((View v) -> {
                finish();
                overridePendingTransition(0, R.anim.left_out);
            });
        }

        inputRealName = findViewById(R.id.input_real_name_view);
        inputAccount = findViewById(R.id.input_account_view);
        typeTextView = findViewById(R.id.type_value_title);

        CardView typeItem = findViewById(R.id.type_item);

        String barTitleText;

        ImageView arrowImage = findViewById(R.id.arrow_image);
        TextView addLabel = findViewById(R.id.add_label);

        // Delete mode hides the arrow, fills and disables both inputs, and gives the action label
        // the delete title, so nothing on the screen can be edited.
        if (dataModel == null) {

            barTitleText = mContext.getResources().getString(R.string.walletAddAddressTitleKey);

        } else {

            arrowImage.setVisibility(View.INVISIBLE);

            typeTextView.setText(dataModel.getSymbol());

            inputRealName.setText(dataModel.getLabel());
            inputRealName.setEnabled(false);

            inputAccount.setText(dataModel.getAddress());
            inputAccount.setEnabled(false);

            barTitleText = mContext.getResources().getString(R.string.OTCDeleteTitleKey);

            addLabel.setText(barTitleText);
        }

        barText.setText(barTitleText);

        typeItem.setOnClickListener((View v) -> {

            // In delete mode the type is fixed, so taps on the type item are ignored.
            if (dataModel != null) {
                return;
            }

            String confirmButtonTitle = mContext.getResources().getString(R.string.confirmButtonTitleKey);
            String cancelButtonTitle = mContext.getResources().getString(R.string.cancelButtonTitleKey);

            final List<String> typeArray = new ArrayList<>();

            // Example: entries with currencies BTC and ETH give typeArray [BTC, ETH], and picking
            // index 1 writes ETH into typeTextView.
            for (int i = 0; i < walletDataArray.size(); i++) {
                typeArray.add(walletDataArray.get(i).getCurrency());
            }

            // The picker has a single column, so only options1 is used, as an index into
            // typeArray; setSelectOptions(0) preselects the first entry.
            typePickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v1) ->

                    typeTextView.setText(typeArray.get(options1)))

                    .setDecorView(findViewById(R.id.activity_sell_otc))
                    .setCancelText(cancelButtonTitle)
                    .setCancelColor(getResources().getColor(R.color.kTitleLightColor))
                    .setSubmitText(confirmButtonTitle)
                    .setSubmitColor(getResources().getColor(R.color.kTBMainColor))
                    .setContentTextSize(16)
                    .setTextColorCenter(getResources().getColor(R.color.kTBMainColor))
                    .setLineSpacingMultiplier(2.2f)
                    .setDividerColor(getResources().getColor(R.color.kLineColor))
                    .setSelectOptions(0)
                    .build();

            // Entries appear in walletDataArray order.
            typePickerView.setPicker(typeArray);

            typePickerView.show();

        });

        addLabel.setOnClickListener((View v) -> {

            if (dataModel == null) { // Add

                // Checks run in the order name, address, type; the first failure warns and stops,
                // so each tap shows at most one warning. Whitespace-only input has a length above
                // 0 and passes.
                if (inputRealName.getText().toString().length() == 0) {

                    cc.toast.warn(mContext.getResources().getString(R.string.walletEnterTheAddressNameTitleKey));
                    return;
                }

                if (inputAccount.getText().toString().length() == 0) {

                    cc.toast.warn(mContext.getResources().getString(R.string.walletEnterTheAddressTitleKey));
                    return;
                }

                // A type counts as unpicked while typeTextView shows exactly the prompt string;
                // choosing a currency replaces that text.
                if (typeTextView.getText().toString().equals(mContext.getResources().getString(R.string.walletSelectAddressTypeTitleKey))) {

                    cc.toast.warn(mContext.getResources().getString(R.string.walletSelectAddressTypeTitleKey));
                    return;
                }

                // Keys iterate in sorted order: address, isCerti, label, symbol.
                Map<String, String> params = new ConcurrentSkipListMap<String, String>();

                params.put("label", inputRealName.getText().toString());
                params.put("address", inputAccount.getText().toString());
                params.put("symbol", typeTextView.getText().toString());
                params.put("isCerti", "1");

                API.post(802010, params, new API.WhenDone() {

                    @Override
                    public void onSuccess(String result) {

                        ErrorDataBean errorDataBean = JSON.parseObject(result, ErrorDataBean.class);
                        if (errorDataBean.valid()) {

                            cc.toast.success(mContext.getResources().getString(R.string.walletAddAddressTitleKey) + mContext.getResources().getString(R.string.OTCSuccessfullyTitleKey));

                            // Result code 5 with str=Success reaches the opener only after the
                            // 1500 ms delay, when finish runs; an error reply leaves the screen
                            // open for another try.
                            new Handler().postDelayed(() -> {

                                setResult(5, new Intent().putExtra("str", "Success"));
                                finish();
                                overridePendingTransition(0, R.anim.left_out);

                            }, 1500);

                        } else {
                            cc.toast.error(errorDataBean.getErrorInfo());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        cc.toast.errorNetworking();
                    }
                });

            } else {  // Delete

                Map<String, String> params = new ConcurrentSkipListMap<String, String>();

                // The numeric id is turned into text because every parameter value in the map is a
                // String.
                params.put("id", String.valueOf(dataModel.getId()));

                API.post(802011, params, new API.WhenDone() {

                    @Override
                    public void onSuccess(String result) {

                        ErrorDataBean errorDataBean = JSON.parseObject(result, ErrorDataBean.class);
                        if (errorDataBean.valid()) {

                            cc.toast.success(mContext.getResources().getString(R.string.OTCDeleteTitleKey) + mContext.getResources().getString(R.string.OTCSuccessfullyTitleKey));

                            // Same result code, extra and exit as the add path, so the opener
                            // cannot tell an add from a delete by the result alone.
                            new Handler().postDelayed(() -> {

                                setResult(5, new Intent().putExtra("str", "Success"));
                                finish();
                                overridePendingTransition(0, R.anim.left_out);

                            }, 1500);

                        } else {
                            cc.toast.error(errorDataBean.getErrorInfo());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        cc.toast.errorNetworking();
                    }
                });

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Resets the static mode so a later open without setting it starts in add mode. A screen
        // rebuilt after a configuration change keeps it.
        if (isFinishing()) {
            AddAndDeleteAddressActivity.dataModel = null;
        }
    }

}
