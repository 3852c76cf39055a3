/*
 * Opens one web page, chosen by a Logic value, in a WebView with JavaScript and the
 * HomeWebViewJSInterface bridge. onCreate copies the companion's logic and count-down flag into
 * the instance and clears them; on recreation, saved state replaces them instead. While the page
 * is open, the bridge's WebView reference points at it, and onDestroy restores the reference it
 * replaced. With the count-down on, a 16-second timer shows progress and then posts request
 * 808957.
 */
package com.garmetro.tbay.page

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import com.garmetro.tbay.HomeWebViewJSInterface
import com.garmetro.tbay.R
import com.garmetro.tbay.base.AppCompatPage
import com.garmetro.tbay.utils.API
import com.garmetro.tbay.utils.Env
import com.garmetro.tbay.utils.TBTools
import java.lang.ref.WeakReference

/**
 * Web page of an activity (roulette, flash offers, referral) with the JS bridge "app"
 * (HomeWebViewJSInterface). Callers set the companion's logic and flags before starting it.
 */
class WebViewActivity : AppCompatPage() {

    /**
     * getURL appends path to Env.web; title goes into the action bar.
     */
    enum class Logic(val path: String, val title: String) {
        Roulette("appViews/roulette", "Spin & Win"),
        FlashOffer("appViews/flashOffers", "Flash Offers"),
        FlashOfferView("appViews/flashOffersView", "Flash Offers"),
        Referral("appViews/referral", "Referral")
    }

    companion object {
        /**
         * Page to open. It goes back to Referral once read, as the referral entries set none.
         */
        var logic = Logic.Referral
        /**
         * These companion flags are shared by all instances and outlive them; onDestroy of any
         * instance clears these three.
         */
        var fromFlutterCouponCenter = false
        var fromFlutterPushList = false
        var fromDailyRewardToRoulette = false
        /**
         * Cleared as soon as onCreate reads it, so only the next page opened gets the count-down.
         */
        var fromDailyAttendanceShouldShowCountDown = false

        fun getURL(logic: Logic): String = Env.web + logic.path
    }

    private lateinit var webView: WebView
    /**
     * Holds the bridge reference that was current before this page took over; on destroy each page
     * restores its predecessor's.
     */
    private var previousReference: WeakReference<WebView>? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * A per-instance copy of logic, so a later start that changes the companion field doesn't
     * alter this page.
     */
    private var pageLogic = Logic.Referral
    private var showCountDown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.WHITE
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.activity_web_view)

        // Saved state comes first. The companion field was reset to Referral at first creation, so
        // without this a recreated Roulette page would reopen as Referral.
        pageLogic = savedInstanceState?.getString("pageLogic")?.let { Logic.valueOf(it) } ?: logic
        logic = Logic.Referral
        // Restored the same way, so a page recreated in mid-count starts the 16 s again from 0.
        showCountDown = savedInstanceState?.getBoolean("showCountDown") ?: fromDailyAttendanceShouldShowCountDown
        fromDailyAttendanceShouldShowCountDown = false

        supportActionBar?.let { bar ->
            bar.displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
            bar.setCustomView(R.layout.actionbar_v2_layout)
            bar.elevation = 0f
            bar.customView.findViewById<TextView>(R.id.bar_text)!!.text = pageLogic.title
            bar.customView.findViewById<Button>(R.id.bar_btn)!!.setOnClickListener {
                finish()
                overridePendingTransition(0, R.anim.left_out)
            }
        }

        webView = findViewById<WebView>(R.id.webView)!!
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Each link the page follows goes through TBTools.leavesPageHost; a true result stops the
        // WebView from loading it itself.
        webView.webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String) =
                TBTools.leavesPageHost(this@WebViewActivity, view, url)
        }
        webView.addJavascriptInterface(HomeWebViewJSInterface, "app")
        // The bridge injects the token into this page while it is open; Home's gets it back after.
        previousReference = HomeWebViewJSInterface.reference
        HomeWebViewJSInterface.reference = WeakReference(webView)
        webView.loadUrl(getURL(pageLogic))

        val progressBarView = findViewById<View>(R.id.progress_bar_view)!!
        // Without the count-down, the bar is hidden and onCreate ends here, so no timer exists and
        // the cancel in onDestroy does nothing.
        if (!showCountDown) {
            progressBarView.visibility = View.GONE
            return
        }
        // Browse task of the daily check-in: 16 s on the page, then 808957 marks it done.
        val progressBarText = findViewById<TextView>(R.id.progress_bar_text)!!
        val progressBar = findViewById<ProgressBar>(R.id.progress_bar)!!
        var number = 0
        // The timer runs 16000 ms in total and ticks every 1000 ms. The first tick fires at start,
        // so the text reads 0s, 1s, 2s and so on, and the bar's progress is the same count.
        countDownTimer = object : CountDownTimer(16000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                progressBarText.text = "${number}s"
                progressBar.progress = number
                number++
            }

            override fun onFinish() {
                progressBarText.text = "complete"
                // Cleared so that a state save after completion keeps a recreated page from
                // running the task again.
                showCountDown = false
                API.post(808957, mapOf("pageType" to "2"))
            }
        }.start()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("pageLogic", pageLogic.name)
        outState.putBoolean("showCountDown", showCountDown)
    }

    // A sign-in asked for by the page (request 5) reloads it and is handed on to the opener.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 5 and an str extra of loginSuccess are needed as well; any other result
        // leaves the page as it is.
        if (requestCode == 5 && resultCode == 5 && data?.getStringExtra("str") == "loginSuccess") {
            setResult(5, data)
            webView.reload()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled so onFinish can't post the request after the page has closed.
        countDownTimer?.cancel()
        HomeWebViewJSInterface.reference = previousReference
        fromFlutterCouponCenter = false
        fromFlutterPushList = false
        fromDailyRewardToRoulette = false
    }
}
