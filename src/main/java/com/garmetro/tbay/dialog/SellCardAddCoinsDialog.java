/*
 * Shows the coin redeem pairs from the static sellCardCoinsDetailDataBean, marks which ones the
 * remaining balance allows and which one matches chooseIndex, and hands the user's pick back to
 * the caller. Both static fields are read once in onCreate, so they must hold their values before
 * the page is created. Tapping a usable row finishes with result code 555 and the row's list index
 * as the string extra "position". The footer row finishes with the same code and
 * PageSellCard.CouponNotUseIndex instead. Closing through the background or the close button sets
 * no result.
 */
package com.garmetro.tbay.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garmetro.tbay.R;
import com.garmetro.tbay.app.PageSellCard;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.home.adapter.AddCoinsDialogAdapter;
import com.garmetro.tbay.home.bean.SellCardCoinsDetailDataBean;

public class SellCardAddCoinsDialog extends Page {

    /**
     * Index of the previously chosen pair, compared against row positions. When it equals
     * PageSellCard.CouponNotUseIndex or -1, every row is left unmarked.
     */
    public static int chooseIndex;
    public static SellCardCoinsDetailDataBean sellCardCoinsDetailDataBean;

    public SellCardAddCoinsDialog() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor, null));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_sell_card_add_coins_dialog);

        View noDataView = findViewById(R.id.no_data_layout);

        View bgClickView = findViewById(R.id.bg_view);
        bgClickView.setOnClickListener(v -> {
            this.finish();
        });

        ImageView closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(v -> {
            this.finish();
        });

        // With no data, the page stays open with only the close controls wired. The subtitle, the
        // list and the footer are never built, and the no-data view keeps the visibility set in
        // its layout.
        if (sellCardCoinsDetailDataBean == null || sellCardCoinsDetailDataBean.getData() == null) {
            return;
        }

        //说明文字部分
        TextView subTitleLabel = findViewById(R.id.sub_title_label);
        StringBuilder subTitleText = new StringBuilder();
        subTitleText.append("(remaining ");
        subTitleText.append(sellCardCoinsDetailDataBean.getData().getCoinsBalance());
        subTitleText.append(")");
        subTitleLabel.setText(subTitleText.toString());


        if (sellCardCoinsDetailDataBean.getData().getRedeemPairs() != null
                && sellCardCoinsDetailDataBean.getData().getRedeemPairs().size() > 0) {

            //标记那些可用那些不可用
            for (int i = 0; i < sellCardCoinsDetailDataBean.getData().getRedeemPairs().size(); i++) {
                SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean itemModel =
                        sellCardCoinsDetailDataBean.getData().getRedeemPairs().get(i);

                // The comparison is strict. With a balance of 100, a pair costing 99 gets canUse
                // 1, but a pair costing exactly 100 gets canUse 0.
                if (itemModel.getCoinsCount() < sellCardCoinsDetailDataBean.getData().getCoinsBalance()) {
                    itemModel.setCanUse(1);
                } else {
                    itemModel.setCanUse(0);
                }

                // isDefault is a string flag, "1" or "0". Only the row whose index equals
                // chooseIndex gets "1"; for example, chooseIndex 2 marks the third row.
                if (chooseIndex == PageSellCard.CouponNotUseIndex || chooseIndex == -1) {
                    itemModel.setIsDefault("0");
                } else {
                    if (chooseIndex == i) {
                        itemModel.setIsDefault("1");
                    } else {
                        itemModel.setIsDefault("0");
                    }
                }

            }

            // INVISIBLE hides the no-data view but keeps its space in the layout.
            noDataView.setVisibility(View.INVISIBLE);

        } else {

            noDataView.setVisibility(View.VISIBLE);

        }


        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the same list whose canUse and isDefault flags were just set, so
        // those flags travel with the rows it holds.
        AddCoinsDialogAdapter adapter = new AddCoinsDialogAdapter(sellCardCoinsDetailDataBean.getData().getRedeemPairs());
        recyclerView.setAdapter(adapter);


        // Inflated with the RecyclerView as parent for layout params but not attached, then given
        // to the adapter as its footer.
        View layout = LayoutInflater.from(SellCardAddCoinsDialog.this).inflate(R.layout.not_use_add_price_view, recyclerView, false);
        ImageView chooseImage = layout.findViewById(R.id.choose_image);
        adapter.setFooterView(layout);

        layout.setOnClickListener(view -> {
            SellCardAddCoinsDialog.this.setResult(555, new Intent().putExtra("position", String.valueOf(PageSellCard.CouponNotUseIndex)));
            SellCardAddCoinsDialog.this.finish();
        });

        // The footer's check icon shows selected only when the previous choice was "do not use".
        if (chooseIndex == PageSellCard.CouponNotUseIndex) {
            chooseImage.setImageDrawable(ContextCompat.getDrawable(SellCardAddCoinsDialog.this, R.drawable.check_select_icon));
        } else {
            chooseImage.setImageDrawable(ContextCompat.getDrawable(SellCardAddCoinsDialog.this, R.drawable.check_unselect_icon));
        }

        // i is the position of the tapped pair and indexes the same list that was flagged above.
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {

            if (sellCardCoinsDetailDataBean.getData().getRedeemPairs() == null) {
                return;
            }

            SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean itemModel = sellCardCoinsDetailDataBean.getData().getRedeemPairs().get(i);
            // Rows with canUse 0 only show a toast and leave the page open.
            if (itemModel.getCanUse() != 1) {
                Toast.makeText(SellCardAddCoinsDialog.this, "There is no available coins right now", Toast.LENGTH_SHORT).show();
            } else {
                SellCardAddCoinsDialog.this.setResult(555, new Intent().putExtra("position", String.valueOf(i)));
                SellCardAddCoinsDialog.this.finish();
            }
        });
    }
}
