/*
 * Shows the cash-back event rules full screen behind a transparent status bar, with one line of
 * text partly recolored. A user info request fills in the signed-in user's membership days, avatar
 * and nickname. The back icon just finishes the page.
 */
package com.garmetro.tbay.app;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.home.bean.UserinfoDataBean;
import com.garmetro.tbay.message.widget.CircleImageView;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class CashBackEventRuleActivity extends Page {


    private TextView daysTextView;
    private CircleImageView userIcon;
    private TextView username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Lets the layout draw under the status bar, which the next two lines make transparent.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_cash_back_event_rule);


        daysTextView = findViewById(R.id.top_label01);
        TextView top_label4 = findViewById(R.id.top_label4);
        this.userIcon = findViewById(R.id.user_icon_view);
        this.username = findViewById(R.id.user_name_label);
        ImageView backIcon = findViewById(R.id.back_icon);

        backIcon.setOnClickListener(v -> finish());

        //set the text's style in the label
        String text4LabelString = "1,000,000+ PEOPLE ARE SELLING GIFT CARDS ON SWAP";
        String highLightText = "1,000,000+";
        String highLightText2 = "#FF7A28";
        // The helper gets the full text, the leading figure and a color string. The span added
        // next colors indices 44 up to 48, the last four characters, which form the final word of
        // the text.
        SpannableString spStr = TBTools.getColorStringWithStrings(text4LabelString, highLightText, highLightText2);
        spStr.setSpan(new ForegroundColorSpan(Color.parseColor("#00BFBF")), 44, 48, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        top_label4.setText(spStr);


        //get user info
        String userIdString = State.getString("USERIDKEY");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("userId", userIdString);
        API.post(805121, params, response -> {
            UserinfoDataBean returnValue = JSON.parseObject(response, UserinfoDataBean.class);
            // A page closed before the answer, or an error answer without data, stays as it is.
            if (isDestroyed() || returnValue.getData() == null) {
                return;
            }
            //days
            long days1 = returnValue.getData().getJoinMinutes() / 24 / 60 + 1;
            String daysString = days1 + " days";
            daysTextView.setText(daysString);

            //icon
            String imageUrl = "https://img.swap.example/img/" + returnValue.getData().getPhoto();
            // The default avatar is shown while the image loads.
            Glide.with(userIcon).load(imageUrl).placeholder(R.drawable.user_normal_icon50).fallback(R.drawable.user_normal_icon50).into(userIcon);

            //user name
            this.username.setText(returnValue.getData().getNickname());
        });




    }




}
