/*
 * Provides no-op logging helpers, a helper that starts an activity for a result under a randomly
 * named registry key, and the random string generator behind that key.
 */
package com.garmetro.tbay

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

private val kFileName = "cc.kt"
private const val kPackageName = "com.garmetro.tbay"
private const val kLogNetworking = true
private const val kLogFunc = true
private const val kPrintEvenNeedToAddMapContains = true
private val kWithoutImplementsFiles = arrayOf(
    "AppCompatPage.java",
    "BaseFragment.java",
    "Dialog.kt",
    "FragmentPage.java",
    "Page.java"
)

fun cc(any:Any?,tag:String="",prefix:String="", logType:LogType = LogType.Debug){
    return
}


fun ccFunc(calling: Any? = null) {
}

fun <O> ccPush(
    activity:ComponentActivity,
    intent: Intent,
    activityResultCallback: ActivityResultCallback<O>
) {
    lateinit var r: ActivityResultLauncher<Intent>
    // Registered without a lifecycle owner, so the entry stays until unregister runs, and the
    // callback removes it once a result comes back; lateinit lets the lambda refer to r before the
    // assignment finishes.
    r = activity.activityResultRegistry.register(
        "ccPush_" + getRandomString(16), ActivityResultContracts.StartActivityForResult(), {
            r.unregister()
         }
    )

    r.launch(intent)

}

fun getRandomString(length: Int): String {

    val charPool : List<Char> = ('A'..'Z') + ('a'..'z') + ('0'..'9')

    // Each of the length picks comes from 62 letters and digits; a length of 0 gives an empty
    // string.
    return(1..length)
        .map{charPool.random()}
        .joinToString("")
}
