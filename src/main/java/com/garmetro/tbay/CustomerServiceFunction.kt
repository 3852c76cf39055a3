/*
 * Opens a customer-support chat from whichever activity is on top, and does nothing when there is
 * none. An unsigned user either sees a sign-in guide or gets a device-based account: its signature
 * is fetched, TRTCCalling is logged out and back in, and only then is the support account looked
 * up. A signed user goes straight to that lookup. Each step continues in an asynchronous callback,
 * and the chat page is configured through static PageChat fields set just before it starts.
 */
package com.garmetro.tbay

import android.content.Intent
import com.alibaba.fastjson.JSON
import com.garmetro.tbay.app.PageChat
import com.garmetro.tbay.home.bean.CustomerServiceDataBean
import com.garmetro.tbay.home.bean.ErrorDataBean
import com.garmetro.tbay.home.bean.UserSignDataBean
import com.garmetro.tbay.liteav.trtccalling.model.TRTCCalling
import com.garmetro.tbay.message.bean.ConversationListDataBean
import com.garmetro.tbay.utils.API
import com.garmetro.tbay.utils.DeviceIdUtil
import java.util.concurrent.ConcurrentSkipListMap

object CustomerServiceFunction {


    //数据+++++++++++++++

    private var initMessages : List<String> = emptyList()
    /**
     * Only assigned after a successful signature fetch for an unsigned user, and then passed to
     * the chat page on later calls too.
     */
    private var visitorID = ""

    //函数+++++++++++++++

    @JvmStatic
    operator fun invoke(showGuide: Boolean) {
        invoke(showGuide, emptyList())
    }

    @JvmStatic
    operator fun invoke(showSignGuide :Boolean, initMessages : List<String>){

        val c = cc.activity.top ?: return

        // Kept in the object because the chat page is opened later from a network callback, not
        // during this call.
        this.initMessages = initMessages

        if (showSignGuide && !User.signed){
            val intent = FlutterManager.get(FlutterManager.Scene.encounterProblem)
            c.startActivity(intent)
            return
        }

        if (!User.signed){

            chatToSupportWhenNotSigned()
            return
        }

        askServiceIdAndChat()
    }

    // 如果用户没有登录，就用一个设备 id 创建一个用户，客服起名为 device
    fun chatToSupportWhenNotSigned(){
        val c = cc.activity.top ?: return
        val deviceId = DeviceIdUtil.getDeviceId(cc.activity.top) ?: return
        val userId = "tbay_$deviceId"

        val m = ConcurrentSkipListMap<String, String>()
        m.put("userId", userId)
        API.post(805087,m) {
            if (!JSON.parseObject(it, ErrorDataBean::class.java).valid())return@post
            val sign = JSON.parseObject(it, UserSignDataBean::class.java).data.sign ?: return@post

            visitorID = userId

            // Both outcomes of logout lead to the same login, so a failed logout still lets the
            // chat open.
            TRTCCalling.sharedInstance(c).logout(object : TRTCCalling.ActionCallBack {
                override fun onError(code: Int, msg: String?) {
                    cc.warn("sign out tim onError$msg")
                    signInTIMAndStartChat(userId,sign)
                }

                override fun onSuccess() {
                    cc("✅ sign out tim onSuccess")
                    signInTIMAndStartChat(userId,sign)
                }
            })

        }

    }

    fun signInTIMAndStartChat(userId : String, sign : String){

        val c = cc.activity.top ?: return

        TRTCCalling.sharedInstance(c).login(1400249536, userId, sign,object : TRTCCalling.ActionCallBack {
            override fun onError(code: Int, msg: String?) {
                cc.error(msg)
            }

            override fun onSuccess() {
                askServiceIdAndChat()
            }

        })

    }

    fun askServiceIdAndChat(){

        val c = cc.activity.top ?: return

        val p = ConcurrentSkipListMap<String, String>()
        p.put("ckey", "website_server_user_id")
        API.post(630047,p){
            // A response that fails the error check ends the flow silently, with no screen shown.
            if (!JSON.parseObject(it, ErrorDataBean::class.java).valid())return@post
            val d = JSON.parseObject(it, CustomerServiceDataBean::class.java)

            val ta = ConversationListDataBean()
            ta.setConvType(1)
            // The server's configured value becomes the peer id; for example, a value of 42 gives
            // c2c_42.
            ta.setConvId("c2c_${d.data.cvalue}")
            ta.setTitle("Customer Support")
            ta.setAvatarUrl("https://img.example/img/website_server_icon.png")

            ta.setVisitorId(visitorID)

            val intent = Intent(c, PageChat::class.java)
            // Assigned before startActivity because the page is configured through these shared
            // fields rather than through the intent.
            PageChat.conversationListDataBean = ta
            PageChat.isCustomerService = true
            PageChat.initMessages = initMessages
            PageChat.chatType = 1
            if (!User.signed)PageChat.userIsNotSigned = true



            c.startActivity(intent)
            c.overridePendingTransition(R.anim.left_in, 0);
        }

    }

}
