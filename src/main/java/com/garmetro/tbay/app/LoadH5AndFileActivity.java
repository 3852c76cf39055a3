/*
 * Hosts a WebView page whose address and title come from static fields set before launch, and
 * bridges the page back to the app. loadWebView enables JavaScript and registers tbayJsInterface,
 * through which the page sends JSON messages. Those messages close this page, open another web
 * page in a new instance of this activity, or open LoginActivity. Login started from the bridge or
 * from an "appForLogin" page uses request code 5, after which onActivityResult rebuilds the
 * address with the stored user id and token and reloads. onDestroy clears cookies, web storage and
 * cache.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.H5ToTbayDataBean;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;

public class LoadH5AndFileActivity extends AppCompatPage {

    /**
     * Caller tag; only "TradePage" is checked, to decide whether a "trade" message just closes
     * this page or first opens MainActivity.
     */
    public static String fromType;
    /**
     * webUrlStr and titleStr are read once in onCreate, so they must be set before startActivity.
     * Being static, they are overwritten for every instance when the bridge launches a new page. A
     * non-blank configUrlStr is the base for the post-login address.
     */
    public static String webUrlStr, titleStr,configUrlStr;//标识 webViewUrl

    private Activity mContext;

    private WebView myWebView;

    public class tbayJsInterface {  //暴露方法给JS调用
        @JavascriptInterface
        public void TbayH5ToApp(String json) {

            if (json != null) {

                // Each message is dispatched on getType(); types other than trade, product, login
                // and goShop are ignored.
                H5ToTbayDataBean H5ToTbayDataBean = JSON.parseObject(json, H5ToTbayDataBean.class);

                if (H5ToTbayDataBean != null) {

                    if (H5ToTbayDataBean.getType().equals("trade")) {
                        if ("TradePage".equals(fromType)) {
                            finish();
                        } else {
                            Intent intents = new Intent(LoadH5AndFileActivity.this, MainActivity.class);
                            startActivity(intents);
                            finish();
                        }
                    } else if (H5ToTbayDataBean.getType().equals("product")) {
                        // The static title and address are assigned before startActivity because
                        // the new instance reads them in its own onCreate; this page stays
                        // underneath it.
                        Intent intent = new Intent(mContext, LoadH5AndFileActivity.class);
                        titleStr = H5ToTbayDataBean.getGoodsName();
                        webUrlStr = H5ToTbayDataBean.getGoodsLink();
                        mContext.startActivity(intent);
                    } else if (H5ToTbayDataBean.getType().equals("login")) {

                        // fromStr 5 falls into LoginActivity's default branch, which returns
                        // result code 5 with "loginSuccess", matching the check in
                        // onActivityResult.
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        LoginActivity.fromStr = 5;
                        startActivityForResult(intent, 5);
                    } else if (H5ToTbayDataBean.getType().equals("goShop")) {

                        Intent intent = new Intent(mContext, LoadH5AndFileActivity.class);
                        titleStr = "Welcome";
                        webUrlStr = H5ToTbayDataBean.getUrl();
                        mContext.startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Both codes must be 5. Request 5 is used by every login launch here, and result 5 is what
        // LoginActivity sets on success for any fromStr other than 0, 4 and 6. Backing out of
        // login finishes without a result, so nothing reloads.
        if (requestCode == 5 && resultCode == 5) {

            if ("loginSuccess".equals(intent.getStringExtra("str"))) {
                if (cc.tools.notBlank(configUrlStr)) {
                    String token = State.getString("USERTOKENKEY");
                    String userId  = State.getString("USERIDKEY");
                    // For example, configUrlStr "base/", user id 42 and token abc give
                    // "base/en/42/abc". The cache is cleared first so the page is fetched anew,
                    // and a reload 300 ms later fetches it once more.
                    webUrlStr = configUrlStr + "en/" + userId + "/" + token;
                    myWebView.clearCache(true);
                    myWebView.loadUrl(webUrlStr);
                    new android.os.Handler().postDelayed(new Runnable() {
                        public void run() {
                            myWebView.reload();
                        }
                    }, 300);
                }else {
                    String token = State.getString("USERTOKENKEY");
                    String userId  = State.getString("USERIDKEY");
                    // Without a configured base, the same "en/<userId>/<token>" path is appended
                    // to a fixed activity-page address.
                    webUrlStr = "https://act.shop.example/#/appViews/marketActivity/en/" + userId + "/" + token;
                    myWebView.clearCache(true);
                    myWebView.loadUrl(webUrlStr);
                    new android.os.Handler().postDelayed(new Runnable() {
                        public void run() {
                            myWebView.reload();
                        }
                    }, 300);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(Color.WHITE);

        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_load_h5_and_file);

        mContext = LoadH5AndFileActivity.this;

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            actionBar.setCustomView(R.layout.actionbar_v2_layout);

            actionBar.setElevation(0);

            TextView text = actionBar.getCustomView().findViewById(R.id.bar_text);

            text.setText(titleStr);

            Button btn = actionBar.getCustomView().findViewById(R.id.bar_btn);

            btn.setOnClickListener(v -> {
                this.finish();
                overridePendingTransition(0, R.anim.left_out);
            });
        }

        myWebView = findViewById(R.id.webView);

        // Loaded only after the settings, client and bridge are in place, so the first page can
        // use them.
        loadWebView(webUrlStr);
    }

    private void loadWebView(String url) {

        WebSettings settings = myWebView.getSettings();
        // 让WebView能够执行javaScript
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);

        // LOAD_NO_CACHE always fetches from the network rather than from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setAllowFileAccess(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(false);

        settings.setLoadsImagesAutomatically(true);

        settings.setDefaultTextEncodingName("utf-8");

        myWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Any finished page whose address contains "appForLogin" opens native login with
                // request code 5 in place of the default handling, so onActivityResult can reload
                // with credentials.
                if (url.contains("appForLogin")) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    LoginActivity.fromStr = 5;
                    startActivityForResult(intent, 5);
                } else {
                    super.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String Url) {
                // Returns whatever TBTools.leavesPageHost decides; true tells the WebView not to
                // load the address itself.
                return TBTools.leavesPageHost(LoadH5AndFileActivity.this, view, Url);
            }
        });

        myWebView.getSettings().setJavaScriptEnabled(true);

        // The name given here must match the object the page calls. It is registered before
        // loadUrl so the first page already sees it.
        myWebView.addJavascriptInterface(new tbayJsInterface(), "tbayJsInterface");

        myWebView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Session and persistent cookies are removed and flushed. The clients are then detached
        // and JavaScript is turned off before destroy(), and finally web storage for all origins
        // is deleted.
        CookieSyncManager.createInstance(mContext.getApplicationContext());  //Create a singleton CookieSyncManager within a context
        CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
        cookieManager.removeSessionCookies(null);// 清理Session Cookies
        cookieManager.removeAllCookie();//清理所有cookie
        cookieManager.flush();// Sync any in-memory Cookie to storage.
        myWebView.setWebChromeClient(null);
        myWebView.setWebViewClient(null);
        myWebView.getSettings().setJavaScriptEnabled(false);
        myWebView.clearCache(true);
        myWebView.destroy();

        WebStorage.getInstance().deleteAllData();
    }

}
