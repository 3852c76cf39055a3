/*
 * Receives JSON messages from page script in a WebView and moves their handling onto the UI
 * thread. A message with method actionNeedToken either pushes the signed-in token into the page or
 * opens the login screen. Every other method is passed to _IndependentJSInterface. The page's
 * WebView is held weakly in reference, which must be set for token injection to reach it.
 */
package com.garmetro.tbay

import android.content.Intent
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.alibaba.fastjson.JSONObject
import com.garmetro.tbay.app.LoginActivity
import java.lang.ref.WeakReference

object HomeWebViewJSInterface {

    var reference: WeakReference<WebView>? = null

    /**
     * 非主线程调用
     */
    @JavascriptInterface
    fun onMessage(message: String) {
        val activity = cc.activity.top ?: return
        // Calls arrive on a non-UI thread, so handling is posted to the top activity. With no
        // activity, the message is dropped.
        activity.runOnUiThread { dealOnMessage(message) }
    }

    private fun dealOnMessage(str: String) {
        cc.activity.top ?: return
        try {
            val json = JSONObject.parseObject(str) ?: return
            val method = json["method"] ?: return
            // A message is handled only if it has both a method and a param object.
            json.getJSONObject("param") ?: return

            when (method) {
                "actionNeedToken" -> {
                    onActionNeedToken()
                }
                else -> {
                    _IndependentJSInterface.dealOnMessage(str)
                }
            }
        } catch (e: Exception) {
            cc(e)
        }
    }

    private fun onActionNeedToken() {
        val top = cc.activity.top ?: return
        if (User.signed) {
            injectTokenIfPossible()
        } else {
            // The also block sets LoginActivity.fromStr before startActivityForResult runs.
            top.startActivityForResult(Intent(top, LoginActivity::class.java).also {
                LoginActivity.fromStr = 5
            }, 5)
        }
    }

    private fun injectTokenIfPossible() {
        if (!User.signed) return
        val token = User.token ?: return
        val userId = User.userId ?: return
        // Builds a call such as injectToken("abc", "42"). Nothing runs if the WebView was
        // collected or never set.
        val js = "injectToken(\"$token\", \"$userId\")"
        reference?.get()?.evaluateJavascript(js) {
            cc(it, "js")
        }
    }

}
