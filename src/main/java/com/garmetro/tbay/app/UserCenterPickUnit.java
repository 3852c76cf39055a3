/*
 * Lets the user choose a default currency from a server list shown in a one-column options picker.
 * onCreate requests the list, and its callback builds and shows the picker. A choice is posted to
 * the server. On acceptance the currency and its symbol are stored, a fresh Points rate is fetched
 * into USDTBILI, a reload event is posted on EventBus, and the page returns result code 4 with the
 * chosen currency and finishes. Every failure path, and a dismissal without a choice, also
 * finishes the page. The unitChosen flag ties the selection callback to the dismiss listener.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.garmetro.tbay.CommonUtils2;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.home.bean.CurrencyToCoinDataBean;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.MessageWrap;
import com.garmetro.tbay.home.bean.MoneyUnitListDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.greenrobot.eventbus.EventBus;

public class UserCenterPickUnit extends Page {

    private Activity mContext;

    private OptionsPickerView unitPickerView;

    /**
     * Set in the selection callback and read by the dismiss listener; while it is false,
     * dismissing the picker finishes the page.
     */
    private boolean unitChosen;

    @Override
    protected void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // Status bar in the app's black color with dark status bar icons
        Window windowTran = UserCenterPickUnit.this.getWindow();
        windowTran.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
        windowTran.setStatusBarColor( this.getResources().getColor( R.color.kTBBlackColor ) );
        windowTran.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR );

        setContentView(R.layout.activity_user_center_pick_unit );
        mContext = this;

        // 从服务器获取货币种类
        API.post(806513,null, responseString -> {
            final MoneyUnitListDataBean moneyUnitListDataBean = JSON.parseObject(responseString, MoneyUnitListDataBean.class);
            // A reply that fails to parse or has no data closes the page with a network-error
            // toast.
            if ( moneyUnitListDataBean == null || moneyUnitListDataBean.getData() == null ) {
                CommonUtils2.toast.error( mContext.getResources().getString( R.string.networkErrorTitleKey ) );
                finish();
                return;
            }

            //--- 选择器
            //选项选择器
            Resources resource = mContext.getResources();
            String enterString = resource.getString( R.string.confirmButtonTitleKey );
            String cancelString = resource.getString( R.string.cancelButtonTitleKey );

            // 获取币种id
            final List<String> optionsArray = new ArrayList<>();
            // Options keep the server's order, so a picker index also addresses the same entry in
            // moneyUnitListDataBean, which is how the symbol is found later.
            for (int i = 0; i < moneyUnitListDataBean.getData().size(); ++i) {
                optionsArray.add( moneyUnitListDataBean.getData().get(i).getCurrency() );
            }
            unitPickerView = new OptionsPickerBuilder( mContext, (options1, option2, options3, v) -> {
                unitChosen = true;
                // options1 is the selected index in the only column.
                final String chooseStr = optionsArray.get(options1);
                String userIdStr = State.getString( "USERIDKEY" );
                Map<String, String> infoDictionary = new ConcurrentSkipListMap<>();
                infoDictionary.put("defaultCurrency", chooseStr);
                infoDictionary.put("userId", userIdStr);
                API.post(805085, infoDictionary, new API.WhenDone() {
                    @Override
                    public void onSuccess(String responseString) {
                        ErrorDataBean errorDataBean = JSON.parseObject( responseString, ErrorDataBean.class );
                        if ( errorDataBean.valid() ) {
                            // Currency and symbol are stored only after the server accepts the
                            // change.
                            State.putString( "USERDEFAULTCURRENCYKEY", chooseStr );
                            String symbol = moneyUnitListDataBean.getData().get(options1).getSymbol();
                            State.putString( "USERDEFAULTCURRENCYSYMBOLKEY", symbol );

                            // 获取最新的比例
                            Map<String, String> infoDic = new ConcurrentSkipListMap<>();
                            // Requests the rate of Points against the newly chosen currency, e.g.
                            // referCurrency "USD".
                            infoDic.put("symbol", "Points");
                            infoDic.put("referCurrency", chooseStr);
                            API.post(650102, infoDic, responseString1 -> {
                                CurrencyToCoinDataBean dataBeanModel = JSON.parseObject( responseString1, CurrencyToCoinDataBean.class );
                                // If the rate is missing, the old USDTBILI value stays, but the
                                // reload event, the result and finish still happen.
                                if ( dataBeanModel != null && dataBeanModel.getData() != null ) {
                                    float bili = dataBeanModel.getData().getMid();
                                    State.putFloat("USDTBILI", bili);
                                }
                                EventBus.getDefault().post( MessageWrap.getInstance("homeFragmentViewNeedReload") );
                                // Result code 4 carries the chosen currency in the "str" extra
                                // back to the caller.
                                UserCenterPickUnit.this.setResult( 4, new Intent().putExtra("str", chooseStr) );
                                finish();
                            });

                        } else {
                            CommonUtils2.toast.error( errorDataBean.getErrorInfo() );
                            // A rejected change shows the server message and closes the page
                            // without storing anything.
                            finish();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        CommonUtils2.toast.error( mContext.getResources().getString( R.string.networkErrorTitleKey ) );
                        finish();
                    }
                });
            } )
                    .setDecorView( findViewById( R.id.UserCenterPickUnit ) )
                    .setCancelText( cancelString )
                    .setCancelColor( getResources().getColor( R.color.kTitleLightColor ) )
                    .setSubmitText( enterString )
                    .setSubmitColor( getResources().getColor( R.color.kTBMainColor ) )
                    .setContentTextSize( 16 )
                    .setTextColorCenter( getResources().getColor( R.color.kTBMainColor ) )
                    .setLineSpacingMultiplier( 2.2f )
                    .setDividerColor( getResources().getColor( R.color.kLineColor ) )
                    .setSelectOptions( 0 )// Default options
                    .build();
            unitPickerView.setPicker( optionsArray );
            // Cancelling or otherwise dismissing the picker without a choice finishes this activity.
            unitPickerView.setOnDismissListener(o -> {
                if ( !unitChosen ) {
                    finish();
                }
            });
            unitPickerView.show();

        });

    }

}
