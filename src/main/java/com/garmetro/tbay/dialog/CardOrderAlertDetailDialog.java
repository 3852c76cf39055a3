/*
 * Shows a gift-card order held in the static cardOrderDetailBean, which must be set before launch.
 * onCreate fills the text labels, empties the app's external "OrderFile" folder, and requests the
 * card code and images from service 806127. Each image is decrypted on its own worker thread,
 * saved there as a PNG, and added to the nine-grid on the UI thread. Tapping a grid item opens a
 * full-screen preview built from mThumbViewInfoList. setData also asks service 650102 for a rate
 * to show an estimated value.
 */
package com.garmetro.tbay.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.adapter.GlideImageLoader;
import com.garmetro.tbay.home.bean.CurrencyToCoinDataBean;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.show_big_images.ImageDataInfo;
import com.garmetro.tbay.userCenter.bean.CardOrderDetailBean;
import com.garmetro.tbay.userCenter.bean.CardCodeImagesDataBean;
import com.garmetro.tbay.utils.AESUtil;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;
import com.lwkandroid.widget.ninegridview.NineGirdImageContainer;
import com.lwkandroid.widget.ninegridview.NineGridBean;
import com.lwkandroid.widget.ninegridview.NineGridView;
import com.previewlibrary.GPreviewBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

//
//  CardOrderAlertDetailDialog.java
//  TBay
//
//  订单详情
public class CardOrderAlertDetailDialog extends Page {

  /**
   * Static input read by setData and by getImagesAndCodeData. The latter calls getData() on it
   * directly, so the bean must be non-null before onCreate runs.
   */
  public static CardOrderDetailBean cardOrderDetailBean = null;

  private NineGridView mNineGridView;

  /**
   * Set in onCreate to the external "OrderFile" directory, and the worker threads write the
   * decoded PNGs into it.
   */
  private File file;
  /**
   * Preview entries, added on the UI thread in the same runnable as the grid entries. Entry i
   * therefore matches grid child i even though images finish in any order.
   */
  private final ArrayList<ImageDataInfo> mThumbViewInfoList = new ArrayList<>();
  /*交易时间*/
  private TextView timeValueLabel;
  /*姓名*/
  private TextView buyerLabel       ;
  /*单号*/
  private TextView orderIdLabel     ;
  /*卡类型*/
  private TextView cardTypeLabel    ;
  /*卡名称*/
  private TextView cardNameLabel    ;
  /*卡面值*/
  private TextView faceValueLabel   ;
  /*卡面值上涨值*/
  private TextView orderMoneyLabel  ;
  /*实际收款*/
  private TextView getMoneyLabel    ;
  /*预计收益*/
  private TextView getMoneyEndLabel;
  /*标签*/
  private TagContainerLayout tagContainerLayout ;
  /*说明*/
  private TextView insValueLabel    ;
  /*卡号*/
  private TextView cardCodeLabel    ;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window window = getWindow();
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor, null));
    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    setContentView(R.layout.activity_card_order_alert_detail_dialog);
    timeValueLabel = findViewById(R.id.time_value_label);
    buyerLabel = findViewById(R.id.name_label);
    cardCodeLabel = findViewById(R.id.card_code_label);
    cardNameLabel = findViewById(R.id.card_name_label);
    cardTypeLabel = findViewById(R.id.card_type_label);
    faceValueLabel = findViewById(R.id.face_value_label);
    getMoneyEndLabel = findViewById(R.id.get_money_end_label);
    getMoneyLabel = findViewById(R.id.get_money_label);
    insValueLabel = findViewById(R.id.instruction_value_label);
    orderIdLabel = findViewById(R.id.order_id_label);
    orderMoneyLabel = findViewById(R.id.order_money_label);
    tagContainerLayout = findViewById(R.id.home_ad_card_level_1_tags);
    mNineGridView = findViewById(R.id.alert_nine_grid_view);
    // The background and the top area both close the page with a fade.
    findViewById(R.id.bg_view).setOnClickListener((v) -> {
      finish();
      overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    });
    findViewById(R.id.top_click_view).setOnClickListener((v) -> {
      finish();
      overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    });
    /** 图片加载 */
    mNineGridView.setImageLoader(new GlideImageLoader());
    /** 不可编辑 */
    mNineGridView.setIsEditMode(false);
    /** 最大长度 */
    mNineGridView.setMaxNum(10);
    /** 间隔 */
    mNineGridView.setSpcaeSize(15);
    setData();
    // Leftover images from earlier openings are deleted before new ones are written. Only plain
    // files are removed, and mkdirs then makes sure the folder exists.
    file = this.getExternalFilesDir("OrderFile");
    File[] files = file.listFiles();
    if (files != null) {
      for (File value : files) {
        if (value.isFile()) value.delete();
      }
    }
    file.mkdirs();
    // Must run after file is assigned, because the image threads write into it.
    getImagesAndCodeData();
    mNineGridView.setOnItemClickListener(new NineGridView.onItemClickListener() {
      @Override
      public void onNineGirdItemClick(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer) {
        /** 点击了第几项 */
        computeBoundsBackward(mThumbViewInfoList);
        // Bounds are refreshed first so that the preview can open from each thumbnail's current
        // position on screen.
        GPreviewBuilder.from(CardOrderAlertDetailDialog.this)
          .setData(mThumbViewInfoList)
          .setCurrentIndex(position)
          .isDisableDrag(true, 0.5f)
          .setType(GPreviewBuilder.IndicatorType.Number)
          .start();
      }
      @Override
      public void onNineGirdAddMoreClick(int maxNum) {}
      @Override
      public void onNineGirdItemDeleted(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer) {}
    });
  }

  /**
   * Asks for the code and images of the first entry in giftcardOrderDetailsList, keyed by its
   * orderCode and goodsCode. An invalid response is ignored silently, and a network failure only
   * shows a toast.
   */
  private void getImagesAndCodeData () {
    if (cardOrderDetailBean.getData() == null) return;
    CardOrderDetailBean.DataBean.GiftcardOrderDetailsListBean detailsListBean = cardOrderDetailBean.getData().getGiftcardOrderDetailsList().get(0);
    if (detailsListBean == null) return;
    Map<String, String> map = new ConcurrentSkipListMap<>();
    map.put("orderCode", detailsListBean.getOrderCode());
    map.put("code", detailsListBean.getGoodsCode());
    API.post(806127, map, new API.WhenDone() {
      @Override
      public void onSuccess(String responseString) {
        ErrorDataBean errorData = JSON.parseObject(responseString, ErrorDataBean.class);
        if (!errorData.valid()) return;
        renderOrderDetails(responseString);
      }

      @Override
      public void onError(String errorInfo) {
        cc.toast.errorNetworking();
      }
    });
  }

  /**
   * The decryption key is "KEY_PREFIX" followed by the stored user id with every 'U' replaced by
   * '1', so "U12" gives "KEY_PREFIX112". The card number is shown only when present, and images
   * are processed only when the list is non-empty.
   */
  private void renderOrderDetails (String responseStr) {
    String key = "KEY_PREFIX" + State.getString("USERIDKEY").replace("U", "1");
    CardCodeImagesDataBean resData = JSON.parseObject(responseStr, CardCodeImagesDataBean.class);
    String cardNumberEncryText = resData.getData().getCardNumber();
    if (cardNumberEncryText != null) {
      String cardNumber = AESUtil.decrypt(cardNumberEncryText, key);
      cardCodeLabel.setText(cardNumber);
    }
    if (resData.getData().getCardImg() == null) return;
    if (resData.getData().getCardImg().size() == 0) return;
    List<NineGridBean> urlList = new ArrayList<>();
    try {
      // Each non-null encrypted image gets its own thread. The thread decrypts the image to
      // base64, decodes that to bytes and then to a Bitmap, and drops the image silently if the
      // decryption or the Bitmap comes back null.
      for (int i  = 0; i < resData.getData().getCardImg().size(); i++) {
        String imgEncryText = resData.getData().getCardImg().get(i);
        if (imgEncryText == null) continue;
        int index = i;
        (new Thread(() -> {
          String decryptData = AESUtil.decrypt(imgEncryText, key);
          if (decryptData == null)  return;
          byte[] bytes = Base64.decode(decryptData, Base64.DEFAULT);
          Bitmap bob = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
          if (bob == null) return;
          // Adding the index keeps names unique when several threads read the same millisecond.
          String fileName = System.currentTimeMillis() + "_" + index;
          String filePath  = file.getPath() + File.separator + fileName + ".png";
          File imageFile = new File(filePath);
          FileOutputStream fileOutputStream;
          try {
            fileOutputStream =new FileOutputStream(imageFile);
          } catch (FileNotFoundException error) {
            cc.error(error);
            return;
          }
          cc.log("✅");
          cc.log(decryptData.length());
          cc.log(imageFile);
          // PNG is lossless, so the quality value of 100 has no effect.
          bob.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
          try {
            fileOutputStream.close();
          } catch (IOException error) {
            cc.error(error);
          }
          // The lists and the grid change only on the UI thread. The same urlList instance is
          // passed each time, so the grid receives the whole growing list.
          runOnUiThread(() -> {
            mThumbViewInfoList.add(new ImageDataInfo(filePath));
            urlList.add(new NineGridBean(filePath));
            mNineGridView.setDataList(urlList);
          });
        })).start();
      }
    } catch (Exception error) {
      cc.error(error);
    }
    // Runs at once with the list still empty, and the images appear as the workers finish.
    mNineGridView.setDataList(urlList);
  }

  /**
   * Copies the visible screen rectangle of grid child i into entry i, and a null child leaves an
   * empty Rect. The list needs at least as many entries as the grid has children. setUrl writes
   * back the value it already has.
   */
  private void computeBoundsBackward(List<ImageDataInfo> mThumbViewInfoList) {
    for (int i = 0; i < mNineGridView.getChildCount(); i++) {
      NineGirdImageContainer itemView = (NineGirdImageContainer) mNineGridView.getChildAt(i);
      Rect bounds = new Rect();
      if (itemView != null) {
        itemView.getImageView().getGlobalVisibleRect(bounds);
      }
      mThumbViewInfoList.get(i).setBounds(bounds);
      mThumbViewInfoList.get(i).setUrl(mThumbViewInfoList.get(i).getUrl());
    }
  }
  
  private void setData () {
    if (cardOrderDetailBean == null) {
      return;
    }
    if (cardOrderDetailBean.getData() == null) {
      return;
    }
    buyerLabel.setText(cardOrderDetailBean.getData().getOppositeNickName());
    // An attribute of "0" means a physical card, and any other value means an electronic card.
    if (cardOrderDetailBean.getData().getGiftcardAttribute().equals("0")) {
      cardTypeLabel.setText(this.getBaseContext().getResources().getString(R.string.orderPhysicalCardTitleKey));
    } else {
      cardTypeLabel.setText(this.getBaseContext().getResources().getString(R.string.orderElectronicCardTitleKey));
    }
    orderIdLabel.setText(cardOrderDetailBean.getData().getCode());
    cardNameLabel.setText(cardOrderDetailBean.getData().getPaymentName());
    faceValueLabel.setText(TBTools.getMoneyStringFromDouble(cardOrderDetailBean.getData().getAmount()) + " " + cardOrderDetailBean.getData().getTradeCurrency());
    // Shown as calculateTotalPrice plus raiseTicketPoints plus coinsToPoints, in the trade coin.
    orderMoneyLabel.setText(TBTools.getCoinStringFromDouble(cardOrderDetailBean.getData().getCalculateTotalPrice() + cardOrderDetailBean.getData().getRaiseTicketPoints() + cardOrderDetailBean.getData().getCoinsToPoints()) + " " + cardOrderDetailBean.getData().getTradeCoin());
    getMoneyLabel.setText(TBTools.getCoinStringFromDouble(cardOrderDetailBean.getData().getRealTotalPrice()) + " " + cardOrderDetailBean.getData().getTradeCoin());
    Map<String, String> dataMap = new ConcurrentSkipListMap<>();
    dataMap.put("symbol", cardOrderDetailBean.getData().getTradeCoin());
    dataMap.put("referCurrency", cardOrderDetailBean.getData().getTradeCurrency());
    // The callback runs later, so the estimate label fills in after the other fields. An invalid
    // response leaves it blank.
    API.post(650102, dataMap, (String responseString) -> {
      ErrorDataBean errorData = JSON.parseObject(responseString, ErrorDataBean.class);
      if (!errorData.valid()) return;
      CurrencyToCoinDataBean currencyToCoinData = JSON.parseObject(responseString, CurrencyToCoinDataBean.class);
      double mid = currencyToCoinData.getData().getMid();
      // Worked example: a mid of 2 and a realTotalPrice of 300,000,000 give 2 × 300,000,000 /
      // 100,000,000 = 6.
      double eliminateValue = mid * cardOrderDetailBean.getData().getRealTotalPrice() / 100000000;
      getMoneyEndLabel.setText("≈ " + TBTools.getMoneyStringFromDouble(eliminateValue) + " " + cardOrderDetailBean.getData().getTradeCurrency());
    });
    timeValueLabel.setText(TBTools.strToDateString(cardOrderDetailBean.getData().getCreateDatetime()));
    // Tags are set only when the list exists and is non-empty.
    if (cardOrderDetailBean.getData().getTagNameList() != null && cardOrderDetailBean.getData().getTagNameList().size() > 0) {
      tagContainerLayout.setTags(cardOrderDetailBean.getData().getTagNameList());
    }
    insValueLabel.setText(cardOrderDetailBean.getData().getExplain());
  }

}
