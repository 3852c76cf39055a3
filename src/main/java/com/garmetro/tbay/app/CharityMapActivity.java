/*
 * Shows charity locations on a map, with a timeline list in a panel that slides up and a banner of
 * details for each location. onCreate sizes the map and the list panel from the screen height,
 * wires the list, share, help and swipe handlers, and may start a 16-second progress timer that
 * posts a request when it ends; then it requests the timeline list. Each onStart creates or clears
 * the point annotation manager and requests the map points. Each point gets either a Base64 icon
 * or a bundled drawable, and the camera centers on the first point. Tapping a point requests
 * detail entries for its coordinates and shows them in the banner. The static showMoreView, set
 * from outside and read once in onCreate, decides whether the timer runs.
 */
package com.garmetro.tbay.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.User;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.dialog.CharityShareDialog;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.userCenter.adapter.CharityDetailListAdapter;
import com.garmetro.tbay.userCenter.adapter.CharityTimeLineListAdapter;
import com.garmetro.tbay.userCenter.bean.CharityDetailListDataBean;
import com.garmetro.tbay.userCenter.bean.CharityListDataBean;
import com.garmetro.tbay.userCenter.bean.CharityMapPointsDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.LogUtil;
import com.garmetro.tbay.utils.TBTools;
import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.MapView;
import com.mapbox.maps.plugin.annotation.AnnotationPlugin;
import com.mapbox.maps.plugin.annotation.AnnotationType;
import com.mapbox.maps.plugin.annotation.generated.OnPointAnnotationClickListener;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class CharityMapActivity extends AppCompatPage {

    /**
     * Only the value "1" shows the progress view and starts the timer in onCreate; onDestroy
     * resets it to null so a later launch starts without it unless it is set again.
     */
    public static String showMoreView = null;

    private MapView mapView;
    private ProgressBar progressBar;
    private View progressBarView;
    private Banner banner;

    private AppCompatActivity mContext;

    // 定义滑动
    float y1 = 0f;
    /**
     * Touch-down and touch-up Y on the top strip; their difference decides whether a gesture
     * raises or lowers the list panel.
     */
    float y2 = 0f;
    private View charityItemBG;
    private CardView listBgView;
    /**
     * True while the panel is raised; alertListView sets it and hiddenListView clears it, so a
     * swipe only acts when it would change the state.
     */
    private boolean listIsAlert;//列表弹出标志

    // 滚动列表
    private List<CharityListDataBean.DataBean> timeLineDataArray = new ArrayList<>();
    /**
     * Built over the initial empty list; loadCharityListData later swaps in the server list with
     * replaceData.
     */
    private CharityTimeLineListAdapter charityTimeLineListAdapter;

    // 滚动详情列表
    private CharityDetailListAdapter charityDetailListAdapter;

    // 地址
    private List<CharityMapPointsDataBean.DataBean> pointsDataArray = new ArrayList<>();

    /**
     * Created on the first onStart, or by addPointAnnotationInMap if still missing, and kept
     * across restarts; its tap listener is attached only when onStart creates it.
     */
    private PointAnnotationManager pointAnnotationManager;
    private AnnotationPlugin annotationPlugin;

    private TextView progressBarText;

    private TextView personNumTextView;
    private TextView areaNumTextView;

    private View charityDetailView;
    private CountDownTimer countDownTimer;
    /**
     * Seconds elapsed, shown as text and used as the progress value, then incremented on each
     * timer tick.
     */
    private int number = 0;

    @SuppressLint("ClickableViewAccessibility")
    @SuppressWarnings("all")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Stable, fullscreen layout lets content draw under the transparent status bar, and the
        // light-status-bar flag asks for dark status icons over it.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_charity_map);

        mContext = this;

        progressBarView = findViewById(R.id.progress_bar_view);
        progressBarText = findViewById(R.id.progress_bar_text);
        progressBar = findViewById(R.id.progress_bar);

        ImageView backImageView = findViewById(R.id.back_image_view);
        backImageView.setOnClickListener(v -> {
            finish();
        });

        mapView = findViewById(R.id.mapView);

        // 获取屏幕的高度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;

        ViewGroup.LayoutParams layoutParams = mapView.getLayoutParams();
        // The map fills 90% of the screen height; a 2000 px screen gives 1800 px.
        layoutParams.height = (int) (screenHeight * 0.9);
        mapView.setLayoutParams(layoutParams);

        listIsAlert = false;

        listBgView = findViewById(R.id.list_bg_view);

        View topBgView = findViewById(R.id.top_bg_view);

        // Collapsed panel geometry: height is half the screen plus 60dp, and the top edge sits
        // 120dp above the bottom, so only that strip peeks out. On a 2000 px screen where 60dp is
        // 180 px, the height is 1180 and the top margin is 2000 - 360 = 1640.
        double childViewHeight = screenHeight * 0.5 + UIUtil.dip2px(mContext, 60);
        double childViewY = screenHeight - UIUtil.dip2px(mContext, 120);

        charityItemBG = findViewById(R.id.charity_item_bg);
        // 设置位置和宽度
        RelativeLayout.LayoutParams charityItemBGLayoutParams = (RelativeLayout.LayoutParams) charityItemBG.getLayoutParams();
        charityItemBGLayoutParams.height = (int) childViewHeight;
        charityItemBGLayoutParams.topMargin = (int) childViewY;
        charityItemBG.setLayoutParams(charityItemBGLayoutParams);

        // 地图
        mapView.getMapboxMap().loadStyleUri("mapbox://styles/mapbox/streets-v11");

        charityDetailView = findViewById(R.id.charity_detail_view);
        ImageView closeImageView = findViewById(R.id.charity_detail_close_icon);
        closeImageView.setOnClickListener(view -> {
            // INVISIBLE keeps the card's layout space; the next detail load with results makes it
            // visible again.
            charityDetailView.setVisibility(View.INVISIBLE);
        });

        personNumTextView = findViewById(R.id.sale_number);
        areaNumTextView = findViewById(R.id.trade_number);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        charityTimeLineListAdapter = new CharityTimeLineListAdapter(mContext, timeLineDataArray);
        recyclerView.setAdapter(charityTimeLineListAdapter);
        // position indexes timeLineDataArray, which the load callback replaces with the same list
        // handed to the adapter, so rows and data stay aligned. Only non-blank links are opened,
        // and any exception from parsing or starting the view intent, such as no app handling the
        // link, is logged instead of crashing.
        charityTimeLineListAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (timeLineDataArray != null && timeLineDataArray.size() > 0) {
                CharityListDataBean.DataBean dataBean = timeLineDataArray.get(position);
                if (cc.tools.notBlank(dataBean.getJumpLink())) {
                    try {
                        Uri uri = Uri.parse(dataBean.getJumpLink());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        LogUtil.d(e.getMessage());
                    }
                }
            }
        });

        banner = findViewById(R.id.detail_banner);

        // 分享活动
        ImageView shareImageView = findViewById(R.id.share_image_view);
        // Returns early when TBTools.isRepetitive() reports true. Signed-in users open the share
        // dialog; others go to login, where fromStr is set to 5 and also passed as the request
        // code.
        shareImageView.setOnClickListener(v -> {
            if (TBTools.isRepetitive()) {
                return;
            }
            if (User.getSigned()) {
                Intent intent = new Intent(this, CharityShareDialog.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, LoginActivity.class);
                LoginActivity.fromStr = 5;
                startActivityForResult(intent, LoginActivity.fromStr);
            }
        });

        // 求助
        ImageView helpImageView = findViewById(R.id.help_image_view);
        helpImageView.setOnClickListener(v -> {
            if (TBTools.isRepetitive()) {
                return;
            }
            Intent intent = new Intent(mContext, CharityIllustrateActivity.class);
            startActivity(intent);
        });

        // An empty click listener still makes the view clickable, so it keeps receiving the
        // gesture up to ACTION_UP even though the touch listener below returns false.
        topBgView.setOnClickListener(v -> {

        });

        // A swipe counts only if the finger moves more than 50 px between down and up. Down at 400
        // and up at 300 gives y1 - y2 = 100, which raises the list; moves of 50 px or less change
        // nothing. Returning false leaves normal click handling in place.
        topBgView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.y1 = event.getY();
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                this.y2 = event.getY();
                if (y1 - y2 > 50) {
                    if (!listIsAlert) {
                        alertListView();
                    }
                } else if (y2 - y1 > 50) {
                    if (listIsAlert) {
                        hiddenListView();
                    }
                }
            }
            return false;
        });


        if ("1".equals(showMoreView)) {
            progressBarView.setVisibility(View.VISIBLE);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Runs for 16 seconds with a tick each second, showing the elapsed count and advancing
            // the bar; when it ends it shows "complete" and posts pageType "1".
            countDownTimer = new CountDownTimer(16000, 1000) {
                @SuppressLint("SetTextI18n")
                @Override
                public void onTick(long millisUntilFinished) {
                    // millisUntilFinished表示剩余时间
                    progressBarText.setText(number + "s");
                    progressBar.setProgress(number);
                    number++;
                }

                @Override
                public void onFinish() {
                    //计时结束后执行的操作
                    countDownTimer.cancel();
                    progressBarText.setText("complete");
                    // 统计观看时间
                    ConcurrentSkipListMap<String, String> params = new ConcurrentSkipListMap<>();
                    params.put("pageType", "1");
                    API.post(808957, params);
                }
            };
            countDownTimer.start();
        } else {
            progressBarView.setVisibility(View.GONE);
        }

        // The timeline loads once per instance here, while map points reload on every onStart.
        loadCharityListData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView gets the same lifecycle calls as the activity; the timer is cancelled so its
        // callbacks cannot touch views after destroy.
        mapView.onDestroy();
        showMoreView = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
        /* ******* 在需要添加Annotation的地方添加点标记Annotation示例 ******* */
        annotationPlugin = mapView.getPlugin("MAPBOX_ANNOTATION_PLUGIN_ID");
        // On the first start the manager is created and given the tap listener. On later starts
        // all existing annotations are deleted before the points reload, so markers are not
        // duplicated.
        if (pointAnnotationManager == null) {
            pointAnnotationManager = (PointAnnotationManager) annotationPlugin.createAnnotationManager(AnnotationType.PointAnnotation, null);
            // The tapped marker's coordinates go to the detail request as decimal strings.
            // Returning false leaves the click unconsumed.
            pointAnnotationManager.addClickListener((OnPointAnnotationClickListener) annotation -> {
                Point point = annotation.getPoint();
                getMapPointsCharityDetailData(String.valueOf(point.longitude()), String.valueOf(point.latitude()));
                return false;
            });
        } else {
            pointAnnotationManager.deleteAll();
        }
        loadCharityMapPointsListData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Raises the panel at the same height as when collapsed, with its bottom edge at the screen
     * bottom: on a 2000 px screen with a 1180 px height, the top margin becomes 820 instead of
     * 1640.
     */
    private void alertListView() {
        listIsAlert = true;
        listBgView.setVisibility(View.VISIBLE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        double childViewHeight = screenHeight * 0.5 + UIUtil.dip2px(mContext, 60);
        double childViewY = screenHeight - childViewHeight;
        // 设置位置和宽度
        RelativeLayout.LayoutParams charityItemBGLayoutParams = (RelativeLayout.LayoutParams) charityItemBG.getLayoutParams();
        charityItemBGLayoutParams.height = (int) childViewHeight;
        charityItemBGLayoutParams.topMargin = (int) childViewY;
        charityItemBG.setLayoutParams(charityItemBGLayoutParams);
    }

    /**
     * Restores exactly the collapsed geometry set in onCreate and hides the backing view again.
     */
    private void hiddenListView() {
        listIsAlert = false;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;

        double childViewHeight = screenHeight * 0.5 + UIUtil.dip2px(mContext, 60);
        double childViewY = screenHeight - UIUtil.dip2px(mContext, 120);
        // 设置位置和宽度
        RelativeLayout.LayoutParams charityItemBGLayoutParams = (RelativeLayout.LayoutParams) charityItemBG.getLayoutParams();
        charityItemBGLayoutParams.height = (int) childViewHeight;
        charityItemBGLayoutParams.topMargin = (int) childViewY;
        charityItemBG.setLayoutParams(charityItemBGLayoutParams);
        listBgView.setVisibility(View.INVISIBLE);
    }

    /**
     * The response is parsed twice: first as ErrorDataBean to check validity and read the error
     * text, then as the list bean. A null or empty list leaves the current rows and count
     * unchanged.
     */
    private void loadCharityListData() {
        API.post(808836, null, new API.WhenDone() {
            @Override
            public void onSuccess(final String responseString) {
                ErrorDataBean errorDataBean = JSON.parseObject(responseString, ErrorDataBean.class);
                if (errorDataBean.valid()) {
                    CharityListDataBean charityListDataBean = JSON.parseObject(responseString, CharityListDataBean.class);
                    if (charityListDataBean.getData() != null && charityListDataBean.getData().size() > 0) {
                        timeLineDataArray = charityListDataBean.getData();
                        // The helpPeople values from every entry are summed as an int and shown as
                        // the total.
                        int allHelpPeople = 0;
                        for (int i = 0; i < timeLineDataArray.size(); i++) {
                            CharityListDataBean.DataBean dataBean = timeLineDataArray.get(i);
                            allHelpPeople = allHelpPeople + dataBean.getHelpPeople();
                            // Only the final entry gets lastOne "1"; every other entry is set to
                            // "0".
                            if (i == timeLineDataArray.size() - 1) {
                                dataBean.setLastOne("1");
                            } else {
                                dataBean.setLastOne("0");
                            }
                        }
                        personNumTextView.setText(String.valueOf(allHelpPeople));
                        charityTimeLineListAdapter.replaceData(timeLineDataArray);
                    }
                } else {
                    cc.toast.error(errorDataBean.getErrorInfo());
                }
            }

            @Override
            public void onError(String responseString) {
                cc.toast.errorNetworking();
            }
        });
    }

    /**
     * After a valid, non-empty response, shows the number of points and centers the camera on the
     * first point at zoom 5. It then builds one annotation per point and adds them all at once.
     * Longitude and latitude arrive as strings and go through Double.parseDouble, which throws on
     * null or non-numeric text.
     */
    private void loadCharityMapPointsListData() {
        API.post(808837, null, new API.WhenDone() {
            @Override
            public void onSuccess(final String responseString) {
                ErrorDataBean errorDataBean = JSON.parseObject(responseString, ErrorDataBean.class);
                if (errorDataBean.valid()) {
                    CharityMapPointsDataBean charityMapPointsDataBean = JSON.parseObject(responseString, CharityMapPointsDataBean.class);
                    if (charityMapPointsDataBean.getData() != null && charityMapPointsDataBean.getData().size() > 0) {
                        pointsDataArray = charityMapPointsDataBean.getData();

                        // 设置中心点
                        areaNumTextView.setText(String.valueOf(charityMapPointsDataBean.getData().size()));
                        CharityMapPointsDataBean.DataBean centerMapPointDataBean = charityMapPointsDataBean.getData().get(0);
                        // 镜头归位，并调整好地图显示的缩放大小
                        CameraOptions animatedCameraOptions = new CameraOptions
                                .Builder()
                                .center(Point.fromLngLat(Double.parseDouble(centerMapPointDataBean.getLongitude()), Double.parseDouble(centerMapPointDataBean.getLatitude())))
                                .zoom(5d)
                                .build();
                        mapView.getMapboxMap().setCamera(animatedCameraOptions);

                        // 遍历
                        List<PointAnnotationOptions> pointAnnotationOptionsList = new ArrayList<>();
                        for (int i = 0; i < pointsDataArray.size(); i++) {
                            CharityMapPointsDataBean.DataBean dataBean = pointsDataArray.get(i);
                            // A missing icon becomes the marker "NULL", which picks the bundled
                            // drawable; an icon string that is literally "NULL" takes the same
                            // path.
                            String flagIconBase = null;
                            if (dataBean.getFlagIcon() != null) {
                                flagIconBase = dataBean.getFlagIcon();
                            } else {
                                flagIconBase = "NULL";
                            }
                            PointAnnotationOptions pointAnnotationOptions;
                            if ("NULL".equals(flagIconBase)) {
                                pointAnnotationOptions = new PointAnnotationOptions()
                                        .withPoint(Point.fromLngLat(Double.parseDouble(dataBean.getLongitude()), Double.parseDouble(dataBean.getLatitude())))
                                        .withIconImage(BitmapFactory.decodeResource(getResources(), R.drawable.map_charity_icon4));
                            } else {
                                // Otherwise the string is Base64-decoded and the bytes are decoded
                                // as a bitmap; BitmapFactory returns null when the bytes are not
                                // an image.
                                byte[] decodedBytes = Base64.decode(flagIconBase, Base64.DEFAULT);
                                pointAnnotationOptions = new PointAnnotationOptions()
                                        .withPoint(Point.fromLngLat(Double.parseDouble(dataBean.getLongitude()), Double.parseDouble(dataBean.getLatitude())))
                                        .withIconImage(BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length));
                            }
                            pointAnnotationOptionsList.add(pointAnnotationOptions);
                        }
                        addPointAnnotationInMap(pointAnnotationOptionsList);
                    }
                } else {
                    cc.toast.error(errorDataBean.getErrorInfo());
                }
            }

            @Override
            public void onError(String responseString) {
                cc.toast.errorNetworking();
            }
        });
    }

    /**
     * Does nothing if onStart has not yet fetched the annotation plugin. A manager created here
     * has no tap listener, and create adds the whole batch at once.
     */
    public void addPointAnnotationInMap(List<PointAnnotationOptions> pointAnnotationOptionsList) {
        if (annotationPlugin == null) return;
        if (pointAnnotationManager == null) {
            pointAnnotationManager = (PointAnnotationManager) annotationPlugin.createAnnotationManager(AnnotationType.PointAnnotation, null);
        }
        pointAnnotationManager.create(pointAnnotationOptionsList);
    }

    /**
     * Sends the tapped coordinates to the detail request. A latitude written with a ".0" fraction
     * is cut to its integer part, so "30.0" is sent as "30" while "30.5" stays; the longitude is
     * sent unchanged.
     */
    private void getMapPointsCharityDetailData(String longitude, String latitude) {
        ConcurrentSkipListMap paramsMap = new ConcurrentSkipListMap();
        paramsMap.put("longitude", longitude);
        String latitudeAfter = latitude;
        // 纬度以 ".0" 结尾时只保留整数部分
        String[] checkLatitude = latitude.split("\\.");
        if (checkLatitude.length == 2) {
            if ("0".equals(checkLatitude[1])) {
                latitudeAfter = checkLatitude[0];
            }
        }
        paramsMap.put("latitude", latitudeAfter);

        API.post(808838, paramsMap, new API.WhenDone() {
            @Override
            public void onSuccess(final String responseString) {
                ErrorDataBean errorDataBean = JSON.parseObject(responseString, ErrorDataBean.class);
                if (errorDataBean.valid()) {
                    CharityDetailListDataBean charityDetailListDataBean = JSON.parseObject(responseString, CharityDetailListDataBean.class);
                    if (charityDetailListDataBean.getData() != null && charityDetailListDataBean.getData().size() > 0) {
                        // Each tap with results builds a new adapter over the returned entries and
                        // replaces the banner's listener. A banner click opens any non-null link
                        // and logs failures. An empty result leaves the card as it was.
                        charityDetailListAdapter = new CharityDetailListAdapter(charityDetailListDataBean.getData(), mContext);
                        banner.setAdapter(charityDetailListAdapter, false);
                        banner.setOnBannerListener((data, position) -> {
                            CharityDetailListDataBean.DataBean dataBean = (CharityDetailListDataBean.DataBean) data;
                            if (dataBean.getJumpLink() != null) {
                                try {
                                    Uri uri = Uri.parse(dataBean.getJumpLink());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    LogUtil.d(e.getMessage());
                                }
                            }
                        });
                        charityDetailView.setVisibility(View.VISIBLE);
                    }
                } else {
                    cc.toast.error(errorDataBean.getErrorInfo());
                }
            }

            @Override
            public void onError(String responseString) {
                cc.toast.errorNetworking();
            }
        });
    }
}
