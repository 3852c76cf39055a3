/*
 * Keeps the user's session and profile in the State key-value store and exposes them as static
 * properties. A user counts as signed in exactly when the stored token is non-blank.
 * syncInfoFromServer fetches the profile and hands it to setUserInfo, which writes the fields, and
 * signOut removes most of them along with the token. Every getter reads State afresh, so a value
 * changes as soon as another call writes it.
 */
package com.garmetro.tbay

import com.alibaba.fastjson.JSON
import com.garmetro.tbay.home.bean.ErrorDataBean
import com.garmetro.tbay.home.bean.UserinfoDataBean
import com.garmetro.tbay.utils.API
import com.garmetro.tbay.utils.State
import java.util.concurrent.ConcurrentSkipListMap

object User {
    @JvmStatic
    val signed: Boolean
        get() {
            val tk = State.getString("USERTOKENKEY")
            return tk != null && tk.isNotBlank()
        }

    @JvmStatic
    val token: String?
        get() {
            return State.getString("USERTOKENKEY")
        }

    @JvmStatic
    val userId: String?
        get() {
            return State.getString("USERIDKEY")
        }

    @JvmStatic
    val shareURL: String
        get() {
            // A missing invite code becomes the text null here, because Kotlin string templates
            // print null references that way.
            val inviteCode = State.getString("USERINVITEKEY")
            return "https://h5.shop.example/shareLandingPage/$inviteCode"
        }

    @JvmStatic
    fun setUserInfo(menu: UserinfoDataBean?) {
        // A null bean, or one without data, writes nothing and keeps the previous values.
        val dataBean = menu?.data ?: return

        State.putBool("UserIsSetPasswordKey", dataBean.isLoginPwdFlag)
        State.putBool("USERISSETTRADEPASSWORDKEY", dataBean.isTradepwdFlag)
        State.putInt("USERGRADE", dataBean.grade)
        State.putInt("USERGROWTH", dataBean.growth)
        State.putString("MyVipName", dataBean.vipName)
        State.putString("NICKNAMEKEY", dataBean.nickname)
        State.putString("USERCIRCLEICONURL", dataBean.photoCircle)
        State.putString("USERDEFAULTCURRENCYKEY", dataBean.defaultCurrency)
        State.putString("USEREMAILKEY", dataBean.email)
        State.putString("USERICONKEY", dataBean.photo)
        State.putString("USERINTERCODEKEY", dataBean.interCode)
        State.putString("USERINVITEKEY", dataBean.inviteCode)
        State.putString("USERMOBILEKEY", dataBean.mobile)
    }

    @JvmStatic
    fun syncInfoFromServer(whenSuccess: Runnable?) {
        val map = ConcurrentSkipListMap<String, String?>()
        map["userId"] = User.userId

        API.post(805121, map) { str ->
            val errorDataBean = JSON.parseObject(str, ErrorDataBean::class.java)
            // An invalid response stops here, so the stored profile stays as it was and
            // whenSuccess does not run.
            if (!errorDataBean.valid()) {
                return@post
            }

            val userMenuDataBean = JSON.parseObject(str, UserinfoDataBean::class.java)

            // whenSuccess runs only after the new values are stored, so it can read them back
            // through State.
            setUserInfo(userMenuDataBean)
            whenSuccess?.run()
        }
    }

    @JvmStatic
    fun signOut() {
        //清除一些数据

        State.putString("USERDEFAULTCURRENCYKEY", "NGN")
        // The currency is reset to NGN and its symbol rather than removed, which matches the
        // fallback in defaultCurrency.
        State.putString("USERDEFAULTCURRENCYSYMBOLKEY", "₦")     //显示货币更新
        State.removeData("LASTSELLOTCPAYMENTID")
        State.removeData("MyVipName")
        State.removeData("NICKNAMEKEY")
        State.removeData("USEREMAILKEY")
        State.removeData("USERICONKEY")
        State.removeData("USERINTERCODEKEY")
        State.removeData("USERINVITEKEY")
        State.removeData("USERISSETTRADEPASSWORDKEY")
        State.removeData("UserIsSetPasswordKey")
        State.removeData("USERMOBILEKEY")
        // Removing the token is what turns signed false. USERIDKEY is not removed, so userId keeps
        // returning the stored id afterwards.
        State.removeData("USERTOKENKEY")
        //清空本地最近通信
        State.removeData("LOCALRECENTLYMSG")
    }

    @JvmStatic
    var passwordSet: Boolean
        get() {
            // Uses the same key that setUserInfo fills from isLoginPwdFlag and that signOut
            // removes.
            return State.getBool("UserIsSetPasswordKey")
        }
        set(flag) {
            State.putBool("UserIsSetPasswordKey", flag)
        }

    @JvmStatic
    var defaultCurrency: String
        get() {
            return State.getString("USERDEFAULTCURRENCYKEY") ?: "NGN"
        }
        set(value) {
            State.putString("USERDEFAULTCURRENCYKEY", value)
        }
}
