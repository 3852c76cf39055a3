/*
 * Shows a reward popup for a home screen box, built from static fields the caller fills before
 * launching. On creation it shows points and money text, picks a subtitle by box index and posts
 * request 808141 with the reward id and device id. Tapping the background or the login label
 * closes it only after that request has finished. A successful request also posts a
 * "homeFragmentViewNeedReload" event through EventBus.
 */
package com.garmetro.tbay.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.MessageWrap;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.DeviceIdUtil;
import com.garmetro.tbay.utils.TBTools;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.greenrobot.eventbus.EventBus;

public class HomeCloseBoxDialog extends Page {

    /**
     * Static inputs set by the caller before launching; onDestroy clears pointsStr, rewardId and
     * moneyStr but leaves boxIndex as it was.
     */
    public static String pointsStr;
    public static long rewardId;
    public static String moneyStr;
    public static int boxIndex;
    /**
     * Stays false until the request below finishes, so early taps on the background or login label
     * do nothing.
     */
    private boolean btnCanClick = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_close_box_dialog);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        ButterKnife.bind(this);

        // The label shows pointsStr followed by moneyStr, with the moneyStr part passed to
        // getColorStringWithStrings along with the color #D2A85D.
        String pointsString = pointsStr + moneyStr;
        pointsLabel.setText(TBTools.getColorStringWithStrings(pointsString, moneyStr,"#D2A85D"));

        // Box indexes 1, 2 and 3 each have their own subtitle; any other value, including 0, falls
        // through to the last one.
        if (boxIndex == 1) {
            subTitleLabel.setText(getResources().getText(R.string.newUserBootTitleKey23));
        } else if (boxIndex == 2) {
            subTitleLabel.setText(getResources().getText(R.string.newUserBootTitleKey29));
        } else if (boxIndex == 3) {
            subTitleLabel.setText(getResources().getText(R.string.newUserBootTitleKey30));
        } else {
            subTitleLabel.setText(getResources().getText(R.string.newUserBootTitleKey31));
        }

        // ConcurrentSkipListMap keeps the parameters sorted by key, so "deviceId" comes before
        // "id".
        final Map<String, String> param = new ConcurrentSkipListMap<String, String>();
        param.put("id",String.valueOf(rewardId));
        param.put("deviceId", DeviceIdUtil.getDeviceId(getBaseContext()));
        // Both callbacks unlock dismissal, so a failed request still lets the user close the
        // popup; only success posts the reload event.
        API.post(808141, param, new API.WhenDone() {
            @Override
            public void onSuccess(String object) {
                btnCanClick = true;
                EventBus.getDefault().post(MessageWrap.getInstance("homeFragmentViewNeedReload"));
            }
            @Override
            public void onError(String error) {
                btnCanClick = true;
                cc.toast.error((String) getBaseContext().getResources().getText(R.string.networkErrorTitleKey));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pointsStr = null;
        rewardId = 0;
        moneyStr = null;
    }

    @BindView(R.id.points_label)
    TextView pointsLabel;
    @BindView(R.id.login_label)
    TextView loginLabel;
    @BindView(R.id.sub_title_label)
    TextView subTitleLabel;

    /**
     * Both bound views share this handler, which ignores taps until btnCanClick is set.
     */
    @OnClick({R.id.bg_view, R.id.login_label})
    public void onViewClicked() {

        if (btnCanClick){
            finish();
        }
    }
}
