/*
 * Shows the detail of one card order in a dialog-styled page, reading every field from the static
 * cardOrderDetailBean, which must be set before the page is created. onCreate binds the labels and
 * fills them through setData, then clears the OrderFile folder in external app storage and calls
 * getImagesAndCodeData. That method requests the first order line's card number and images, then
 * AES-decrypts and Base64-decodes each image, saves it as a PNG and hands the paths to the
 * nine-grid view. Tapping a grid cell or the snapshot stores the thumbnails' on-screen bounds,
 * then opens the GPreviewBuilder viewer.
 */
package com.garmetro.tbay.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.garmetro.tbay.R;
import com.garmetro.tbay.app.VideoPlayerActivity;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.adapter.GlideImageLoader;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.show_big_images.ImageDataInfo;
import com.garmetro.tbay.userCenter.bean.CardOrderDetailBean;
import com.garmetro.tbay.userCenter.bean.CardCodeImagesDataBean;
import com.garmetro.tbay.utils.AESUtil;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.LogUtil;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;
import com.lwkandroid.widget.ninegridview.NineGirdImageContainer;
import com.lwkandroid.widget.ninegridview.NineGridBean;
import com.lwkandroid.widget.ninegridview.NineGridView;
import com.previewlibrary.GPreviewBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class SelfTradeOrderAlertDetailDialog extends Page {

    private Activity mContext;

    /**
     * Preview entries for the grid images, appended in the same order as the grid's data list so
     * that a grid position indexes the matching entry; nothing in this class clears it.
     */
    private final ArrayList<ImageDataInfo> mThumbViewInfoList = new ArrayList<>();
    /**
     * Holds at most one entry: the snapshot click clears it and adds the current snapshot before
     * each preview.
     */
    private final ArrayList<ImageDataInfo> snapInfoList = new ArrayList<>();

    private NineGridView mNineGridView;
    private ImageView videoView;
    private ImageView snapshotImageView;

    /**
     * Input for the page: setData, getImagesAndCodeData and both click handlers read it without a
     * null check, so it must be assigned before the page starts.
     */
    public static CardOrderDetailBean cardOrderDetailBean;
    private TextView buyerLabel; //买家/卖家
    private TextView orderIdLabel;  //订单编号
    private TextView cardCodeLabel; //兑换码
    private TextView cardNameLabel; //卡片名称
    private TextView cardTypeLabel; //卡片类型
    private TextView faceValueLabel;    //面值
    private TextView orderMoneyLabel;    //订单金额
    private TextView getMoneyLabel;  //实收金额
    private TextView timeValueLabel; //下单时间

    /**
     * The OrderFile folder under external app storage; it is assigned in onCreate before
     * getImagesAndCodeData, because the success callback builds image paths from it.
     */
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The window draws its own system bar background so that the status bar can be colored
        // black, and the light-status-bar flag is set on the decor view.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_self_trade_order_alert_detail_dialog);

        mContext = this;
        buyerLabel = findViewById(R.id.name_label);
        orderIdLabel = findViewById(R.id.order_id_label);
        cardNameLabel = findViewById(R.id.card_name_label);
        cardTypeLabel = findViewById(R.id.card_type_label);
        faceValueLabel = findViewById(R.id.face_value_label);
        orderMoneyLabel = findViewById(R.id.order_money_label);
        getMoneyLabel = findViewById(R.id.get_money_label);
        timeValueLabel = findViewById(R.id.time_value_label);
        cardCodeLabel = findViewById(R.id.card_code_label);

        // Tapping the background or the top area closes the page with a fade transition.
        findViewById(R.id.bg_view).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });

        findViewById(R.id.top_click_view).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });

        // The video thumbnail only responds when the first order line has a video URL; the URL
        // reaches VideoPlayerActivity through its static field, which is set before the activity
        // starts.
        videoView = findViewById(R.id.snapshot_video_view);
        videoView.setOnClickListener(v -> {
            if(cardOrderDetailBean.getData().getGiftcardOrderDetailsList() != null && cardOrderDetailBean.getData().getGiftcardOrderDetailsList().size() > 0) {
                CardOrderDetailBean.DataBean.GiftcardOrderDetailsListBean giftcardOrderDetailsListBean;
                giftcardOrderDetailsListBean = cardOrderDetailBean.getData().getGiftcardOrderDetailsList().get(0);
                if(giftcardOrderDetailsListBean.getVideo() != null) {
                    Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                    VideoPlayerActivity.videoUrlStr = giftcardOrderDetailsListBean.getVideo();
                    startActivity(intent);
                }
            }
        });

        snapshotImageView = findViewById(R.id.snapshot_image_view);
        snapshotImageView.setOnClickListener(v -> {
            if(cardOrderDetailBean.getData().getGiftcardOrderDetailsList() != null && cardOrderDetailBean.getData().getGiftcardOrderDetailsList().size() > 0) {
                CardOrderDetailBean.DataBean.GiftcardOrderDetailsListBean giftcardOrderDetailsListBean;
                giftcardOrderDetailsListBean = cardOrderDetailBean.getData().getGiftcardOrderDetailsList().get(0);
                if(giftcardOrderDetailsListBean.getSnapshot() != null) {
                    // The list is rebuilt on every tap so that it holds exactly the current
                    // snapshot at index 0, which setCurrentIndex(0) relies on.
                    snapInfoList.clear();
                    ImageDataInfo data = new ImageDataInfo(giftcardOrderDetailsListBean.getSnapshot());
                    snapInfoList.add(data);
                    // The snapshot view's screen rectangle is stored on the entry before the
                    // viewer starts, so the viewer knows where the thumbnail sits.
                    computeSnapBoundsBackward(snapInfoList);
                    GPreviewBuilder.from(this)
                            .setData(snapInfoList)
                            .setCurrentIndex(0)
                            .isDisableDrag(true,0.5f)
                            .setType(GPreviewBuilder.IndicatorType.Number)
                            .start();

                }
            }
        });

        mNineGridView = findViewById(R.id.alert_nine_grid_view);
        mNineGridView.setImageLoader(new GlideImageLoader());
        // Edit mode is off, so the add-more and delete callbacks below are left empty.
        mNineGridView.setIsEditMode(false);
        mNineGridView.setMaxNum(10);
        mNineGridView.setSpcaeSize(15);
        // setData needs the labels found above and runs before the image request is sent.
        this.setData();

        // Plain files left in the folder from an earlier visit are deleted before new images are
        // written; subfolders are left alone, and mkdirs creates the folder if it is missing.
        file = getExternalFilesDir("OrderFile");
        File[] files = file.listFiles();
        if (files != null) {
            for (File file: files) {
                if (file.isFile())
                    file.delete();
            }
        }
        file.mkdirs();

        getImagesAndCodeData();

        mNineGridView.setOnItemClickListener(new NineGridView.onItemClickListener() {
            @Override
            public void onNineGirdAddMoreClick(int dataListSize) {

            }

            @Override
            public void onNineGirdItemClick(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer) {
                // Bounds are recomputed on every tap from the thumbnails' current screen
                // positions, then the viewer opens at the tapped position.
                computeBoundsBackward(mThumbViewInfoList);
                GPreviewBuilder.from(SelfTradeOrderAlertDetailDialog.this)
                        .setData(mThumbViewInfoList)
                        .setCurrentIndex(position)
                        .isDisableDrag(true,0.5f)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();
            }

            @Override
            public void onNineGirdItemDeleted(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer) {
            }

        });
    }

    /**
     * Fetches the card number and card images for the first order line and fills cardCodeLabel and
     * the grid. The request sends the line's order code and goods code.
     */
    private void getImagesAndCodeData() {
        CardOrderDetailBean.DataBean.GiftcardOrderDetailsListBean giftcardOrderDetailsListBean;
        // Like the click handlers, this checks the list first. An empty or null detail list
        // requests nothing.
        if(cardOrderDetailBean.getData().getGiftcardOrderDetailsList() == null || cardOrderDetailBean.getData().getGiftcardOrderDetailsList().size() == 0) {
            return;
        }
        giftcardOrderDetailsListBean = cardOrderDetailBean.getData().getGiftcardOrderDetailsList().get(0);

        // ConcurrentSkipListMap keeps its keys sorted, so the parameters iterate as code, then
        // orderCode.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("orderCode", giftcardOrderDetailsListBean.getOrderCode());
        params.put("code", giftcardOrderDetailsListBean.getGoodsCode());

        API.post(806127, params, new API.WhenDone() {
            @Override
            public void onSuccess(String model) {

                ErrorDataBean errorDataBean = JSON.parseObject(model, ErrorDataBean.class);

                // A response that fails the ErrorDataBean check is dropped silently, leaving the
                // card code label and the grid empty.
                if (errorDataBean.valid() == false) {
                    return;
                } else {
                    CardCodeImagesDataBean cardCodeImagesDataBean = JSON.parseObject(model, CardCodeImagesDataBean.class);

                    // The AES key is a fixed prefix followed by the stored USERIDKEY value, with
                    // every uppercase U in the combined string replaced by 1.
                    String str = "e8ad4c9b";
                    str = str + State.getString("USERIDKEY");
                    String aesKey = str.replace("U", "1");
                    cardCodeLabel.setText(cardCodeImagesDataBean.getData().getCardNumber());

                    if (cardCodeImagesDataBean.getData().getCardImg() != null  ) {
                        if (cardCodeImagesDataBean.getData().getCardImg().size() > 0) {
                            List<NineGridBean> imageList = new ArrayList<>();
                            // The index i follows the server list, so a null entry still uses up
                            // an index: with three entries and the middle one null, the saved
                            // files end in _0 and _2.
                            for (int i = 0; i < cardCodeImagesDataBean.getData().getCardImg().size(); i++) {
                                String head = cardCodeImagesDataBean.getData().getCardImg().get(i);
                                if (head != null) {
                                    // Each entry goes through three steps: AES-decrypt with the
                                    // key, Base64-decode the resulting text into bytes, then
                                    // decode those bytes as a bitmap.
                                    head = AESUtil.decrypt(head, aesKey);
                                    //解码
                                    byte[] bitmapArray;
                                    bitmapArray = Base64.decode(head, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                                            bitmapArray.length);

                                    // The name is the current time to the second as fourteen
                                    // digits, then an underscore and the index, for example the
                                    // stamp plus _1.png for the second image.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                                    Date date = new Date();
                                    String strData = simpleDateFormat.format(date);

                                    // the index keeps images saved within the same second apart
                                    String imagePath = file.getPath() + File.separator +  strData + "_" + i + ".png";
                                    File imageFile = new File(imagePath);
                                    // try-with-resources closes the stream even when writing
                                    // fails. Both list additions sit inside the try, so an image
                                    // that could not be saved is left out of both lists, and grid
                                    // positions stay aligned with the preview entries.
                                    try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                                        ImageDataInfo data = new ImageDataInfo(imagePath);
                                        mThumbViewInfoList.add(data);
                                        imageList.add(new NineGridBean(imagePath));
                                    } catch (IOException ex) {
                                        // A write failure is only logged; the loop goes on with
                                        // the remaining images.
                                        LogUtil.d(ex.getMessage());
                                    }
                                }
                            }
                            // The grid gets all paths in one call after the loop; if every entry
                            // was null or failed to save, it gets an empty list.
                            mNineGridView.setDataList(imageList);
                        }
                    }
                }
            }

            @Override
            public void onError(String message) {
                cc.toast.error(mContext.getResources().getString(R.string.networkErrorTitleKey));
            }
        });

    }

    /**
     * Pairs the i-th grid child with the i-th preview entry and stores the child's visible screen
     * rectangle on that entry. The entry list must have at least as many items as the grid has
     * children. A null child leaves an empty Rect on its entry.
     */
    private void computeBoundsBackward(List<ImageDataInfo> mThumbViewInfoList) {
        for (int i = 0; i < mNineGridView.getChildCount(); i++) {
            NineGirdImageContainer childAt = (NineGirdImageContainer) mNineGridView.getChildAt(i);
            Rect bounds = new Rect();
            if(childAt != null)
                childAt.getImageView().getGlobalVisibleRect(bounds);
            mThumbViewInfoList.get(i).setBounds(bounds);
            mThumbViewInfoList.get(i).setUrl(mThumbViewInfoList.get(i).getUrl());
        }
    }

    /**
     * Does the same as computeBoundsBackward for the single snapshot entry at index 0, using the
     * snapshot view's rectangle. The list must not be empty; the caller adds one entry before
     * calling.
     */
    private void computeSnapBoundsBackward(List<ImageDataInfo> mThumbViewInfoList) {
        Rect bounds = new Rect();
        snapshotImageView.getGlobalVisibleRect(bounds);
        mThumbViewInfoList.get(0).setBounds(bounds);
        mThumbViewInfoList.get(0).setUrl(mThumbViewInfoList.get(0).getUrl());
    }

    /**
     * Fills the labels from cardOrderDetailBean only; this method sends no request.
     */
    private void setData() {

        buyerLabel.setText(cardOrderDetailBean.getData().getOppositeNickName());

        // A giftcardAttribute of "0" picks the physical-card title, and any other value picks the
        // electronic-card title.
        if(cardOrderDetailBean.getData().getGiftcardAttribute().equals("0"))
            cardTypeLabel.setText(getBaseContext().getResources().getString(R.string.orderPhysicalCardTitleKey));
        else
            cardTypeLabel.setText(getBaseContext().getResources().getString(R.string.orderElectronicCardTitleKey));

        orderIdLabel.setText(cardOrderDetailBean.getData().getCode());
        cardNameLabel.setText(cardOrderDetailBean.getData().getPaymentName());

        faceValueLabel.setText(TBTools.getMoneyStringFromDouble(cardOrderDetailBean.getData().getAmount()) + " " +
                cardOrderDetailBean.getData().getTradeCurrency());

        // A zero total shows "Pending" only while the status is "18", "19" or "20". For example, a
        // zero total with status "19" shows Pending, while a zero total with any other status is
        // formatted as a zero amount with the trade coin. Non-zero totals are always formatted.
        if(cardOrderDetailBean.getData().getCalculateTotalPrice() == 0) {
            if(cardOrderDetailBean.getData().getStatus().equals("18") || cardOrderDetailBean.getData().getStatus().equals("19") ||
                    cardOrderDetailBean.getData().getStatus().equals("20")) {
                orderMoneyLabel.setText("Pending");
            } else {
                orderMoneyLabel.setText(TBTools.getCoinStringFromDouble(cardOrderDetailBean.getData().getCalculateTotalPrice()) + " " +
                        cardOrderDetailBean.getData().getTradeCoin());
            }
        } else {
            orderMoneyLabel.setText(TBTools.getCoinStringFromDouble(cardOrderDetailBean.getData().getCalculateTotalPrice()) + " " +
                    cardOrderDetailBean.getData().getTradeCoin());
        }

        // The received amount follows the same rule: zero plus status 18, 19 or 20 gives Pending,
        // and anything else is formatted with the trade coin.
        if(cardOrderDetailBean.getData().getRealTotalPrice() == 0) {
            if(cardOrderDetailBean.getData().getStatus().equals("18") || cardOrderDetailBean.getData().getStatus().equals("19") ||
                    cardOrderDetailBean.getData().getStatus().equals("20")) {
                getMoneyLabel.setText("Pending");
            } else {
                getMoneyLabel.setText(TBTools.getCoinStringFromDouble(cardOrderDetailBean.getData().getRealTotalPrice()) + " " +
                        cardOrderDetailBean.getData().getTradeCoin());
            }
        } else {
            getMoneyLabel.setText(TBTools.getCoinStringFromDouble(cardOrderDetailBean.getData().getRealTotalPrice()) + " " +
                    cardOrderDetailBean.getData().getTradeCoin());
        }

        timeValueLabel.setText(TBTools.strToDateString(cardOrderDetailBean.getData().getCreateDatetime()));

        CardOrderDetailBean.DataBean.GiftcardOrderDetailsListBean giftcardOrderDetailsListBean;
        // Only the first order line is used, as in the click handlers and the image request.
        if(cardOrderDetailBean.getData().getGiftcardOrderDetailsList() != null && cardOrderDetailBean.getData().getGiftcardOrderDetailsList().size() > 0) {
            giftcardOrderDetailsListBean = cardOrderDetailBean.getData().getGiftcardOrderDetailsList().get(0);

            // The same snapshot URL is loaded into both the video thumbnail and the snapshot view;
            // without a snapshot, both views stay as the layout draws them.
            if(giftcardOrderDetailsListBean.getSnapshot() != null) {
                Glide.with(videoView)
                        .load(giftcardOrderDetailsListBean.getSnapshot())
                        .into(videoView);

                Glide.with(snapshotImageView)
                        .load(giftcardOrderDetailsListBean.getSnapshot())
                        .into(snapshotImageView);
            }

        }

    }

}
