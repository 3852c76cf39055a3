/*
 * Runs one shared Flutter engine and connects it to native Android screens through a single method
 * channel. load starts the engine once, passes a list of startup strings to the default Dart
 * entrypoint, and stores the engine in FlutterEngineCache under a fixed key. The get, getDialog
 * and getFragment builders send the chosen scene, plus the token and user id when signed in, over
 * the channel, then return an Intent or fragment bound to that cached engine. Calls coming back
 * from Dart land in onMethodCall, which replies with user data, writes State entries, finishes or
 * starts activities, or signs out.
 */
package com.garmetro.tbay

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.garmetro.tbay.app.MainActivity
import com.garmetro.tbay.home.bean.MessageWrap
import com.garmetro.tbay.page.WebViewActivity
import com.garmetro.tbay.utils.State
import com.google.firebase.annotations.concurrent.UiThread
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.TransparencyMode
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.greenrobot.eventbus.EventBus

object FlutterManager: MethodChannel.MethodCallHandler {

    /**
     * Each constant's name is sent to Dart as the scene value, so renaming a constant changes what
     * the Dart side receives.
     */
    enum class Scene {
        couponList, //卡券列表
        sellDialog, //卖卡对话框
        thirdpartySignIn, //第3方登录
        setPassword, //设置支付密码
        messagePush, //收到留言
        hopoPayAuth, //hopo 提币授权
        sellCardReview, //卖卡审核
        fastTradeSuccess, // 录入订单信息成功
        encounterProblem, // 遇到问题入口
    }

    /**
     * 需在主线程上使用
     */
    @JvmStatic
    @UiThread
    fun load() {
        // Later calls return at once, so the engine, channel and cache entry are created only once
        // and every screen reuses them.
        if (loaded) return
        loaded = true
        engine = FlutterEngine(App.instance)
        // The channel name is the same string as the cache key. Registering this object as handler
        // routes every call made from Dart into onMethodCall.
        channel = MethodChannel(engine.dartExecutor.binaryMessenger, key)
        channel.setMethodCallHandler(this)

        // The config is passed to the entrypoint as a positional list of eight strings, with the
        // stored time difference last in decimal form. Inserting or removing an entry shifts every
        // entry after it.
        val diff = State.getLong("TimeDifference")
        val config = mutableListOf(
            BuildConfig.VERSION_CODE.toString(), "1.10.5", false.toString(),
            true.toString(), "IgaO0cpIJp", "https://img.shop.example/img/", "https://api.shop.example/api", diff.toString()
        )
        // Dart code starts running here, and the engine is cached only afterwards; every
        // withCachedEngine(key) lookup depends on that cache entry.
        engine.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault(), config)
        FlutterEngineCache.getInstance().put(key, engine)
    }

    /**
     * 需在主线程上使用
     */
    @JvmStatic
    @UiThread
    fun get(scene: Scene): Intent {
        // With no extra parameters, the map sent holds only scene, plus token and userId when
        // signed in.
        return get(scene, null)
    }

    /**
     * 需在主线程上使用
     */
    @JvmStatic
    @UiThread
    fun get(scene: Scene, param: Map<String, String>?): Intent {
        // This builder is the only one that calls load itself; getDialog and getFragment need the
        // channel to exist already.
        load()
        // The caller's map is copied, so adding keys never changes it. For example, {"id":"7"}
        // becomes {"id":"7","scene":"couponList"} when signed out.
        val arg = param?.toMutableMap() ?: mutableMapOf()
        arg["scene"] = scene.name
        if (User.signed) {
            // signed is taken to mean token and userId are set; the !! throws if either is null.
            val token = User.token!!
            val userId = User.userId!!
            arg["token"] = token
            arg["userId"] = userId
        }
        // The scene map goes out first, then the signature. Both are sent before the Intent is
        // returned.
        channel.invokeMethod("scene", arg)
        if (User.signed) {
            val token = User.token!!
            val userId = User.userId!!
            try {
                // If sending the signature fails, the error is logged and the Intent is still
                // built.
                channel.invokeMethod("injectSignature", listOf(token, userId, "loadCouponList"))
            } catch (e: Exception) {
                cc.error(e)
            }
        }
        // This Intent only works if load has already put the engine into the cache under key.
        return FlutterActivity.withCachedEngine(key).build(App.instance)
    }

    /**
     * 需在主线程上使用
     */
    @JvmStatic
    @UiThread
    fun showDialog(activity: AppCompatActivity, requestCode: Int, param: Map<String, String?>) {
        // Nothing is launched for an empty map or while FlutterDialog.shown is true, so repeated
        // triggers don't stack dialogs.
        if (param.isEmpty()) return
        if (FlutterDialog.shown) return
        val intent = getDialog(param)
        // getDialog yields null when no engine is cached, and then nothing starts. Otherwise the
        // result returns to activity under requestCode.
        if (intent != null) activity.startActivityForResult(intent, requestCode)
    }

    /**
     * 需在主线程上使用
     */
    @JvmStatic
    @UiThread
    fun getDialog(param: Map<String, String?>): Intent? {
        // This overload always uses the sell dialog scene.
        return getDialog(Scene.sellDialog, param)
    }

    /**
     * Unlike the other builders, this sends the scene as a list, either [name] or [name, token,
     * userId], not a map. It returns a transparent fragment on the cached engine. It does not call
     * load, and channel is lateinit, so it throws if load has not run.
     */
    @JvmStatic
    @UiThread
    fun getFragment(scene: Scene): FlutterFragment {
        var arg = mutableListOf(scene.name)
        if (User.signed) {
            val token = User.token!!
            val userId = User.userId!!
            arg.add(token)
            arg.add(userId)
        }
        channel.invokeMethod("scene", arg)
        return FlutterFragment.withCachedEngine(key)
            .transparencyMode(TransparencyMode.transparent)
            .build()
    }

    /**
     * 需在主线程上使用
     */
    @JvmStatic
    @UiThread
    fun getDialog(scene: Scene, param: Map<String, String?>?): Intent? {
        // Uses the same copy-and-add as get, but the signature is sent before the scene map and
        // carries only token and userId.
        val arg = param?.toMutableMap() ?: mutableMapOf()
        arg["scene"] = scene.name
        if (User.signed) {
            val token = User.token!!
            val userId = User.userId!!
            arg["token"] = token
            arg["userId"] = userId
            try {
                channel.invokeMethod("injectSignature", listOf(token, userId))
            } catch (e: Exception) { cc.error(e) }
        }
        channel.invokeMethod("scene", arg)
        // Returns null when no engine is cached, so callers must handle the case where no dialog
        // is shown. Otherwise FlutterDialog hosts the cached engine with a transparent background.
        return if (FlutterEngineCache.getInstance().get(key) != null) {
            FlutterActivity
                .CachedEngineIntentBuilder(FlutterDialog::class.java, key)
                .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                .build(App.instance)
        } else null
    }

    /**
     * top is read once before dispatch. Branches that need it return without replying when it is
     * null.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val method = call.method
        val args = call.arguments
        val top = cc.activity.top
        when (method) {
            "wantTokenAndId" -> {
                if (User.signed) {
                    // Replies [token, userId] when signed in and an empty list otherwise, so the
                    // Dart side can check for emptiness.
                    result.success(listOf(User.token, User.userId))
                } else {
                    result.success(listOf<String>())
                }
            }
            "statePutString" -> {
                // Expects a two-element list [key, value] and returns without replying if the
                // argument is not a list or an entry is not a string. A blank value such as "  "
                // deletes the key instead of storing it.
                val pair = args as? List<*> ?: return
                val key = pair[0] as? String ?: return
                val value = pair[1] as? String ?: return
                if (value.isBlank()) State.removeData(key) else State.putString(key, value)
                result.success(0)
            }
            "finish" -> {
                top ?: return
                try {
                    // Any cast failure, for example code sent as a string, is caught below and
                    // reported to Dart as error "1" with the message.
                    val args = args as Map<*, *>
                    val code = args["code"] as Int
                    val extra = args["extra"] as HashMap<String, String>
                    val iteration = args["iteration"] as Int
                    val data = Intent()
                    // Each entry in extra becomes a string extra on the result Intent.
                    for (kv in extra) {
                        data.putExtra(kv.key, kv.value)
                    }
                    top.setResult(code, data)
                    // For iteration greater than 1, one finish is scheduled per step with argument
                    // i*100. For example, 3 schedules steps at 100, 200 and 300. Each step
                    // finishes whichever activity is on top when it runs, while the reply of 0 is
                    // sent right away.
                    if (iteration > 1) {
                        for (i in 1..iteration) {
                            cc.tools.afterUI(i * 100) {
                                cc.activity.top?.finish()
                            }
                        }
                    } else {
                        top.finish()
                    }

                    result.success(0)
                } catch (t: Throwable) {
                    cc.error(t)
                    result.error("1", t.message, t.toString())
                }
            }
            "wantBack" -> {
                // Unlike finish, a malformed argument is only logged: the top activity is still
                // finished and the reply is still 0. A null or non-list argument finishes without
                // setting a result.
                top ?: return
                try {
                    (args as? ArrayList<Any?>)?.also {
                        val code = it[0] as Int
                        val extra = it[1] as HashMap<String, String>
                        val data = Intent()
                        for (kv in extra) {
                            data.putExtra(kv.key, kv.value)
                        }
                        top.setResult(code, data)
                    }
                } catch (t: Throwable) {
                    cc.error(t)
                }
                top.finish()
                result.success(0)
            }
            "wantJumpMain" -> {
                top ?: return
                // MainActivity is started on top of the current screen, which stays open.
                top.startActivity(Intent(top, MainActivity::class.java))
                result.success(0)
            }
            "toWebRoulette" -> {
                val intent = Intent(cc.activity.top, WebViewActivity::class.java)
                // The static flags on WebViewActivity are set before startActivity runs.
                WebViewActivity.logic = WebViewActivity.Logic.Roulette
                WebViewActivity.fromFlutterCouponCenter = true
                cc.activity.top?.startActivity(intent)
                result.success(0)
            }
            "chatToSupportWhenNotSigned" -> {
                CustomerServiceFunction.chatToSupportWhenNotSigned()
                result.success(0)
            }
            "seeMore" -> {
                try {
                    // navi receives the raw map. A failure is logged and answered with 1 instead
                    // of an error, so Dart tells the outcomes apart by the value.
                    val args = args as Map<String, Any>
                    navi(args)
                    result.success(0)
                } catch (e: Exception) {
                    cc.error(e)
                    result.success(1)
                }
            }
            "signOut" -> {
                User.signOut()
                // Subscribers on the default EventBus receive this message after sign-out and
                // before Dart gets its reply.
                EventBus.getDefault().post(MessageWrap.getInstance("changeAppLanguage"))
                result.success(0)
            }
        }
    }

    /**
     * Both properties are set only in load. Because they are lateinit, reading either one before
     * load throws.
     */
    private lateinit var engine: FlutterEngine
    lateinit var channel: MethodChannel
    private var loaded = false

    /**
     * This key names both the channel and the FlutterEngineCache entry, which ties every builder
     * to the engine created in load.
     */
    private const val key = "_activity_"

}
