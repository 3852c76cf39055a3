/*
 * Handles JSON messages sent from web pages. dealOnMessage parses the text, reads method and the
 * param object, and acts for the top activity, mostly by starting or finishing activities. A
 * message is ignored if there is no top activity, no method or no param object, and any exception
 * goes to cc. Some routes check static WebViewActivity flags, such as fromFlutterPushList set by
 * the push navigation, to choose between finishing the page and opening a new one.
 */
package com.garmetro.tbay

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.garmetro.tbay.app.DailyAttendanceActivity
import com.garmetro.tbay.app.MainActivity
import com.garmetro.tbay.home.fragment.HomeFragment
import com.garmetro.tbay.page.WebViewActivity
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * 独立包
 */
object _IndependentJSInterface {
    fun dealOnMessage(message: String) {
        val activity = cc.activity.getTop()
        if (activity == null) {
            return
        }

        try {
            val obj: JSONObject = JSONObject.parseObject(message) ?: return
            // 无法做更多事情

            val method = obj["method"] ?: return
            val param = obj.getJSONObject("param") ?: return

            if (method == "jumpToPage") {
                // A route without a String routeName is dropped, and an unknown name is only
                // logged.
                val routeName = param["routeName"] as? String ?: return

                when (routeName) {
                    "wallet" -> {
                        // CLEAR_TOP brings back an existing MainActivity in the task. The 900 ms
                        // delay gives it time to reach the top before the cart tab is selected; if
                        // the top is not a MainActivity by then, no tab is selected.
                        val intent = Intent(activity, MainActivity::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        }
                        activity.startActivity(intent)

                        cc.tools.afterUI(900) {
                            val top = cc.activity.getTop()
                            if (top is MainActivity) {
                                top.rgMain.check(R.id.rb_cart)
                                top.onTabBarItemClick(R.id.rb_cart)
                            }
                        }
                    }
                    "coupon" -> {
                        // A page opened from the Flutter coupon center or a push list closes
                        // itself so the page beneath shows again. Any other page opens the coupon
                        // list. For a push list, Flutter is also told over the channel to push
                        // /coupon.
                        if (WebViewActivity.fromFlutterCouponCenter || WebViewActivity.fromFlutterPushList) {
                            activity.finish()
                        } else {
                            val intent = FlutterManager.get(FlutterManager.Scene.couponList)
                            activity.startActivity(intent)
                        }

                        if (WebViewActivity.fromFlutterPushList) {
                            // 通知下 flutter 的页面打开
                            FlutterManager.channel.invokeMethod("route.push", "/coupon")
                        }
                    }
                    "flashOffers" -> {
                        val intent = Intent(activity, WebViewActivity::class.java)
                        // Clears the push-list flag that Navi sets for the same Logic, so a later
                        // coupon route opens the list instead of finishing.
                        WebViewActivity.fromFlutterPushList = false
                        WebViewActivity.logic = WebViewActivity.Logic.FlashOffer

                        activity.startActivity(intent)
                    }
                    "sellGift" -> {
                        // Inside a WebViewActivity, the page closes, and 500 ms later
                        // HomeFragment, fragment 0 of MainActivity, reloads its flash offers if
                        // MainActivity is on top. Every other activity gets the reminder dialog
                        // after 200 ms.
                        if (activity is WebViewActivity) {
                            activity.finish()
                            cc.tools.afterUI(500) {
                                val home = cc.activity.getTop()
                                if (home is MainActivity) {
                                    (home.getFragment(0) as? HomeFragment)?.loadFlashOfferData()
                                }
                            }
                        } else if (activity is MainActivity) {
                            cc.tools.afterUI(200) {
                                cc.alertDialog("Reminder", "Get extra points when you apply this coupon on your next gift card transaction.", "OK")
                            }
                        } else {
                            cc.tools.afterUI(200) {
                                cc.alertDialog("Reminder", "Get extra points when you apply this coupon on your next gift card transaction.", "OK")
                            }
                        }
                    }
                    "checkIn" -> {
                        if (WebViewActivity.fromDailyRewardToRoulette) {
                            activity.finish()
                        } else {
                            val intent = Intent(activity, DailyAttendanceActivity::class.java)
                            activity.startActivity(intent)
                        }
                    }
                    else -> {
                        cc("未和 web 商量好的路由页面: $routeName")
                    }
                }
            } else if (method == "userConfirmBackOnAlertWindow") {
                // 点击弹窗上的 backOn 按钮，关闭 webView 界面
                activity.finish()
            } else if (method == "userClickShareButton") {
                // text is required, while a missing title or desc is passed on as null.
                val text = param["text"] as? String ?: return
                val title = param["title"] as? String
                val desc = param["desc"] as? String
                shareText(text, title, desc)
            } else if (method == "copy") {
                copy(param["text"] as? String ?: return)
            } else if (method == "readyToReceiveToken") {
                // 此处无需做任何事情
            } else if (method == "webSideKickedOffline") {
                // do nothing now
            } else if (method == "sendEvent") {
                // Only the event name is forwarded, and the bundle stays empty, so no other param
                // field is logged.
                val bundle = Bundle()

                val name = param["name"] as? String ?: return

                val firebase = FirebaseAnalytics.getInstance(activity)
                firebase.logEvent(name, bundle)
            } else {
                cc("🚧 未实现的 web 回调: $method")
                cc(obj)
                cc(param)
            }
        } catch (e: Exception) {
            cc(e)
        }
    }

    private fun copy(text: String) {
        // The clip label is always inviteId whatever the text is, and every copy is followed by a
        // success toast.
        val clipboard = App.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val copyText = ClipData.newPlainText("inviteId", text)
        clipboard.setPrimaryClip(copyText)
        cc.toast.success("Copy successful")
    }

    private fun shareText(text: String, title: String?, desc: String?) {
        // Looks up the top activity again, and shares nothing when there is none.
        val activity = cc.activity.getTop() ?: return

        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        // A null or empty desc leaves only text. Otherwise desc sits on its own line above text,
        // so desc "Hi" and text "X" give Hi, a newline, then X.
        intent.putExtra(Intent.EXTRA_TEXT, (desc ?: "")?.let { if (it == "") text else "$desc\n$text" } ?: text)
        if (title != null) {
            intent.putExtra(Intent.EXTRA_TITLE, title)
        }
        intent.type = "text/plain"
        // The chooser reuses the title, which may be null.
        activity.startActivity(Intent.createChooser(intent, title))
    }
}
