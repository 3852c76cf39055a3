/*
 * Shows a full-screen VIP level-up notice for the stored user and leaves it only when the confirm
 * button is pressed, since back presses are ignored. On creation it posts request 805121 with the
 * user id and fills the level badge, level name, premium rate and expiry from the reply. Only
 * after that reply is valid does it post request 808005 for the per-level perks, so the perk
 * lookup can use the grade it has just parsed. From the level whose code matches that grade, it
 * keeps the perks the user owns, in order, and shows the last three. Confirm posts request 806528
 * and closes the screen whatever the outcome.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.UserinfoDataBean;
import com.garmetro.tbay.userCenter.bean.MyVipMessageBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class VipLevelUpActivity extends Page {
    private Activity mContext;
    /**
     * Three perk icon slots plus the level badge; slot 0, 1 and 2 pair with the power0, power1 and
     * power2 title views by index.
     */
    private ImageView power0IconView,
            power1IconView,
            power2IconView,
            vipIconView;

    private TextView power0TextView, power1TextView, power2TextView,
            timeTextView,
            vipNameText,
            rateTextView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Draws the content under a transparent status bar; the stable-layout flag keeps the
        // content insets fixed when the system bars show or hide.
        Window w = getWindow();

        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.activity_vip_level_up);

        // Kept so the network callbacks below can look up drawables.
        mContext= VipLevelUpActivity.this;

        vipNameText = findViewById(R.id.top_text_view1);
        vipIconView = findViewById(R.id.vip_icon_view);
        rateTextView = findViewById(R.id.sub2_text_view);
        timeTextView = findViewById(R.id.time_text_view);

        TextView confirmButton = findViewById(R.id.confirm_text_view);
        power0TextView = findViewById(R.id.power0_title);
        power1TextView = findViewById(R.id.power1_title);
        power2TextView = findViewById(R.id.power2_title);

        power0IconView = findViewById(R.id.power0_image);
        power1IconView = findViewById(R.id.power1_image);
        power2IconView = findViewById(R.id.power2_image);




        // The confirm request carries no parameters, and both callbacks call finish, so a failed
        // request still closes the screen.
        confirmButton.setOnClickListener(v->{
            API.post(806528, null, new API.WhenDone() {
                @Override
                public void onSuccess(String response) {

                    VipLevelUpActivity.this.finish();
                }

                @Override
                public void onError(String response) {
                    VipLevelUpActivity.this.finish();
                }
            });
        });

        // The user id saved under USERIDKEY is the only parameter; ConcurrentSkipListMap keeps the
        // parameter keys in sorted order.
        String userId = State.getString("USERIDKEY");
        Map<String, String> param = new ConcurrentSkipListMap<>();
        param.put("userId", userId);

        API.post(805121, param, new API.WhenDone() {
            @Override
            public void onSuccess(String response) {
                // The reply is parsed twice: first as the generic error envelope to check
                // validity, then as the user info bean only when it is valid.
                ErrorDataBean error = JSON.parseObject(response, ErrorDataBean.class);
                if (error.valid()) {
                    UserinfoDataBean userinfoDataBean = JSON.parseObject(response, UserinfoDataBean.class);
                    // Grades 0 to 4 each get their own badge; any other grade, negative or above
                    // 4, falls back to the grade 4 badge.
                    if (userinfoDataBean.getData().getGrade() == 0) {
                        vipIconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.v2_vip_icon0));

                    } else if (userinfoDataBean.getData().getGrade() == 1) {
                        vipIconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.v2_vip_icon1));
                    } else if (userinfoDataBean.getData().getGrade() == 2) {
                        vipIconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.v2_vip_icon2));
                    } else if (userinfoDataBean.getData().getGrade() == 3) {
                        vipIconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.v2_vip_icon3));
                    } else if (userinfoDataBean.getData().getGrade() == 4) {
                        vipIconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.v2_vip_icon4));
                    } else {
                        vipIconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.v2_vip_icon4));
                    }

                    vipNameText.setText(userinfoDataBean.getData().getVipName());
                    // A rate of 0.5f gives "50.0" from Float.toString; stripTrailingZeros alone
                    // would give 5E+1, so toPlainString turns it back into "50" and the label
                    // reads "+50%".
                    String rateTextStr = Float.toString(userinfoDataBean.getData().getVipPremiumRate() * 100);
                    String rate = new BigDecimal(rateTextStr).stripTrailingZeros().toPlainString();
                    rateTextView.setText("+" + rate + "%");
                    // With no expiry in the reply, the time view keeps whatever text the layout
                    // gave it.
                    if (userinfoDataBean.getData().getVipInvalidDatetime() != null) {
                        timeTextView.setText("Valid until: " + TBTools.v2StrToDateString(userinfoDataBean.getData().getVipInvalidDatetime()));
                    }


                    // Nested inside the valid user-info branch, so it is never sent when user info
                    // fails and it can read userinfoDataBean's grade.
                    API.post(808005, null, new API.WhenDone() {
                        @Override
                        public void onSuccess(String response) {
                            ErrorDataBean error = JSON.parseObject(response, ErrorDataBean.class);
                            if (error.valid()) {
                                List<MyVipMessageBean.DataBean.PowerListBean> mPowerList = new LinkedList<>();
                                MyVipMessageBean myVipMessageBean = JSON.parseObject(response, MyVipMessageBean.class);
                                // Starts from the first level entry, so a grade that matches no
                                // level code still shows that entry's perks.
                                MyVipMessageBean.DataBean mCurrentVipData = myVipMessageBean.getData().get(0);
                                for (int j = 0; j < myVipMessageBean.getData().size(); j++) {
                                    MyVipMessageBean.DataBean currentData = myVipMessageBean.getData().get(j);
                                    //判断是否是用户当前Vip等级 取当前等级的权益数据用于显示
                                    if (userinfoDataBean.getData().getGrade() == currentData.getCode()){
                                        mCurrentVipData = currentData;
                                        break;
                                    }
                                }
                                //只获取有权限的权益标签模块
                                for (int i = 0; i < mCurrentVipData.getPowerList().size(); i++){
                                    MyVipMessageBean.DataBean.PowerListBean mPowerListBean = mCurrentVipData.getPowerList().get(i);
                                    if (mPowerListBean.getHave() == 1) {//是否有当前权限
                                        mPowerList.add(mPowerListBean);
                                    }
                                }

                                // With fewer than three owned perks, none of the slots are
                                // touched; with five, entries 2, 3 and 4 fill slots 0, 1 and 2.
                                if (mPowerList.size() >= 3){
                                    //如果当前Vip等级权限超过三个权限 则只显示最后三个用来突出升级的最高的权限
                                    MyVipMessageBean.DataBean.PowerListBean mPowerListBean0 = mPowerList.get(mPowerList.size() - 3);
                                    // The icon name is appended to a fixed image base path;
                                    // Glide.with(view) ties each load to the lifecycle of the view
                                    // it fills.
                                    String power0ImageUrl = "https://img.shop.example/img/" + mPowerListBean0.getIcon();
                                    Glide.with(power0IconView).load(power0ImageUrl).into(power0IconView);

                                    MyVipMessageBean.DataBean.PowerListBean mPowerListBean1 = mPowerList.get(mPowerList.size() - 2);
                                    String power1ImageUrl = "https://img.shop.example/img/" + mPowerListBean1.getIcon();
                                    Glide.with(power1IconView).load(power1ImageUrl).into(power1IconView);

                                    MyVipMessageBean.DataBean.PowerListBean mPowerListBean2 = mPowerList.get(mPowerList.size() - 1);
                                    String power2ImageUrl = "https://img.shop.example/img/" + mPowerListBean2.getIcon();
                                    Glide.with(power2IconView).load(power2ImageUrl).into(power2IconView);

                                    power0TextView.setText(mPowerListBean0.getNameEn());
                                    power1TextView.setText(mPowerListBean1.getNameEn());
                                    power2TextView.setText(mPowerListBean2.getNameEn());
                                }

                            } else {
                                // A reply the envelope marks invalid shows the server's error
                                // text, and the perk slots stay as they were.
                                cc.toast.error(error.getErrorInfo());
                            }
                        }
                        @Override
                        public void onError(String putErrorMsg) {
                            // A transport failure only shows the generic network toast; the screen
                            // stays open until confirm.
                            cc.toast.errorNetworking();
                        }
                    });

                } else {
                    cc.toast.error(error.getErrorInfo());
                }
            }

            @Override
            public void onError(String putErrorMsg) {
                cc.toast.errorNetworking();
            }
        });


    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }
}
