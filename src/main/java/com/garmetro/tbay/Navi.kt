/*
 * Routes a push-message payload to a screen in the app. navi hands the map to messagePushNavi and
 * logs any exception through cc.error, including the one thrown when action or param is missing or
 * is not a String. messagePushNavi reads action and param, and for some versions swaps in
 * diffAction and afterParam. It then opens a native page for action "0", an H5 shop URL for "1" or
 * a URI for "2", starting from the activity on top of the stack. Several targets get their
 * settings through static fields that are set just before the activity starts.
 */
package com.garmetro.tbay

import android.content.Intent
import android.net.Uri
import com.alibaba.fastjson.JSON
import com.garmetro.tbay.app.CharityMapActivity
import com.garmetro.tbay.app.DailyAttendanceActivity
import com.garmetro.tbay.app.DailyPriceActivity
import com.garmetro.tbay.app.LoadH5AndFileActivity
import com.garmetro.tbay.app.LoginActivity
import com.garmetro.tbay.app.SellOtcDetailActivity
import com.garmetro.tbay.app.WalletDetailActivity
import com.garmetro.tbay.home.bean.ErrorDataBean
import com.garmetro.tbay.page.WebViewActivity
import com.garmetro.tbay.utils.API
import com.garmetro.tbay.utils.TBTools
import com.garmetro.tbay.wallet.bean.WalletRootListDataBean
import java.util.concurrent.ConcurrentSkipListMap

fun navi(map: Map<String, Any>) {
    try {
        messagePushNavi(map)
    } catch (e: Exception) {
        cc.error(e)
    }
}

private fun messagePushNavi(map: Map<String, Any>) {
    // Taken once up front, and every page below starts from it. When it is null, the safe calls
    // skip each startActivity.
    val activity = cc.activity.getTop()

    // Without a stored user id nothing opens at all, even targets such as CharityMapActivity that
    // need no sign-in.
    val userId = User.userId ?: return

    /*
        消息推送的内容格式
            action: 0, 跳转本地 app 页面
            action: 1, 打开 H5
            action: 2, 打开 uri

        androidDiffVersion 与 "1.10.5" 比较结果为 -1 或 0 时，改用 diffAction 和 afterParam
     */

    var shouldUseDiffAction = false

    var action = map["action"] as String
    val diffAction = map["diffAction"] as String?

    var param = map["param"] as String
    val afterParam = map["afterParam"] as String?

    var androidDiffVersion = map["androidDiffVersion"] as String?

    if (androidDiffVersion != null) {
        // The swap happens only when compareVersion returns -1 or 0, and a null diffAction keeps
        // the original action. Example: action "0", diffAction "1" and afterParam "P/" with a -1
        // result become action "1", and the "1" branch then uses "P/" as its base URL.
        when (TBTools.compareVersion(androidDiffVersion, "1.10.5")) {
            -1, 0 -> {
                shouldUseDiffAction = true
                if (diffAction != null) {
                    action = diffAction
                }
            }
        }
    }

    when (action) {
        "0" -> {
            // Repeats the version test so that param becomes afterParam. If afterParam is missing,
            // param becomes an empty string, which the blank check below then stops.
            if (cc.tools.notBlank(androidDiffVersion)) {
                when (TBTools.compareVersion(androidDiffVersion, "1.10.5")) {
                    -1, 0 -> param = afterParam ?: ""
                }
            }

            if (!cc.tools.notBlank(param)) {
                return
            }
            // Flash_Offers and Roulette open the same WebViewActivity and differ only in Logic.
            // Setting fromFlutterPushList makes the web page's coupon route finish back instead of
            // opening a new list.
            if ("Flash_Offers" == param) {
                val intent = Intent(activity, WebViewActivity::class.java)
                WebViewActivity.logic = WebViewActivity.Logic.FlashOffer
                WebViewActivity.fromFlutterPushList = true

                activity?.startActivity(intent)
                return
            }
            if ("Roulette" == param) {
                val intent = Intent(activity, WebViewActivity::class.java)
                WebViewActivity.logic = WebViewActivity.Logic.Roulette
                WebViewActivity.fromFlutterPushList = true

                activity?.startActivity(intent)
                return
            }

            // Any param not listed here returns silently, because the final warning is reached
            // only for unknown actions.
            when (param) {
                "Wallet" -> {
                    // A signed-out user goes to LoginActivity instead, with fromStr 5 and request
                    // code 5. Nothing here reopens the requested page afterwards.
                    if (!User.signed) {
                        val intent = Intent(activity, LoginActivity::class.java)
                        LoginActivity.fromStr = 5

                        activity?.startActivityForResult(intent, 5)
                        return
                    }

                    // This local map shadows the payload parameter inside the Wallet branch.
                    val map = ConcurrentSkipListMap<String, String>()
                    map["userId"] = userId
                    // The callback keeps the activity captured before the request, so the wallet
                    // page starts from it even if another activity is on top by then.
                    API.post(802302, map, object : API.WhenDone {
                        override fun onSuccess(response: String) {
                            val errorDataBean = JSON.parseObject(response, ErrorDataBean::class.java)
                            if (errorDataBean.valid()) {
                                val walletRootListDataBean = JSON.parseObject(response, WalletRootListDataBean::class.java)
                                val dataArr = walletRootListDataBean.data

                                // An empty list opens nothing. Otherwise the first wallet with
                                // currency Points wins, falling back to index 0. For example,
                                // currencies [NGN, Points] pick index 1 and [NGN, USD] pick index
                                // 0.
                                if (dataArr.isEmpty()) {
                                    return
                                }
                                var dataBean = dataArr[0]
                                for (i in 0 until dataArr.size) {
                                    val temp = dataArr[i]
                                    if ("Points" == temp.currency) {
                                        dataBean = temp
                                        break
                                    }
                                }

                                val intent = Intent(activity, WalletDetailActivity::class.java)
                                // The chosen wallet travels through this static field, so it must
                                // be set before startActivity.
                                WalletDetailActivity.walletDataModel = dataBean

                                activity?.startActivity(intent)
                            } else {
                                // A failed response whose errorInfo is null or empty is dropped
                                // without a toast.
                                val msg = errorDataBean.errorInfo
                                if (msg != null && msg.isNotEmpty()) {
                                    cc.toast.error(errorDataBean.errorInfo)
                                }
                            }
                        }

                        override fun onError(response: String) {
                            cc.toast.errorNetworking()
                        }
                    })
                    return
                }

                "DailyRewardActivity" -> {
                    if (!User.signed) {
                        val intent = Intent(activity, LoginActivity::class.java)
                        LoginActivity.fromStr = 5

                        activity?.startActivityForResult(intent, 5)
                        return
                    }
                    val intent = Intent(activity, DailyAttendanceActivity::class.java)

                    activity?.startActivity(intent)
                    return
                }

                "OTC_OfferList" -> {
                    if (!User.signed) {
                        val intent = Intent(activity, LoginActivity::class.java)
                        LoginActivity.fromStr = 5

                        activity?.startActivityForResult(intent, 5)
                        return
                    }
                    val intent = Intent(activity, SellOtcDetailActivity::class.java)

                    activity?.startActivity(intent)
                    return
                }

                "CharityMapActivity" -> {
                    val intent = Intent(activity, CharityMapActivity::class.java)

                    activity?.startActivity(intent)
                    return
                }

                "Bonus Coupon" -> {
                    if (!User.signed) {
                        val intent = Intent(activity, LoginActivity::class.java)
                        LoginActivity.fromStr = 5

                        activity?.startActivityForResult(intent, 5)

                        return
                    }

                    val intent = FlutterManager.get(FlutterManager.Scene.couponList)

                    activity?.startActivity(intent)
                    return
                }

                "ReferralDetail" -> {
                    val intent = Intent(activity, WebViewActivity::class.java)

                    activity?.startActivity(intent)
                    return
                }

                "DailyRateActivity" -> {
                    if (!User.signed) {
                        val intent = Intent(activity, LoginActivity::class.java)
                        LoginActivity.fromStr = 5

                        activity?.startActivityForResult(intent, 5)
                        return
                    }

                    val intent = Intent(activity, DailyPriceActivity::class.java)

                    activity?.startActivity(intent)
                    return
                }

                else -> return
            }
        }
        "1" -> {
            if (cc.tools.notBlank(androidDiffVersion)) {
                when (TBTools.compareVersion(androidDiffVersion, "1.10.5")) {
                    -1, 0 -> param = afterParam ?: ""
                }
            }

            // The URL is param plus a suffix. Signed out, the suffix is "en/shop/shop". Signed in,
            // it is "en/", userId, "/" and token, so param "P/", user "7" and token "t" give
            // "P/en/7/t". A blank param opens nothing.
            if (cc.tools.notBlank(param)) {
                val intent = Intent(activity, LoadH5AndFileActivity::class.java)
                LoadH5AndFileActivity.titleStr = "Shop"
                if (!User.signed) {
                    LoadH5AndFileActivity.webUrlStr = param + "en/shop/shop"
                } else {
                    LoadH5AndFileActivity.webUrlStr = param + "en/" + userId + "/" + User.token
                }

                activity?.startActivity(intent)
            }
            return
        }
        "2" -> {
            // Takes afterParam on a -1 or 0 result and param otherwise, then leaves the URI to
            // whichever activity handles ACTION_VIEW.
            val url = when (TBTools.compareVersion(androidDiffVersion, "1.10.5")) {
                -1, 0 -> afterParam
                else -> param
            }

            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            activity?.startActivity(intent)
            return
        }
    }

    // Reached only for actions other than "0", "1" and "2", since each of those branches returns.
    cc.warn("未处理的 action: $action")
}
