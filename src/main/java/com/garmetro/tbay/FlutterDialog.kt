/*
 * Marks a Flutter activity as showing through a shared shown flag, which is set after onCreate and
 * cleared after onDestroy.
 */
package com.garmetro.tbay

import android.os.Bundle
import io.flutter.embedding.android.FlutterActivity

open class FlutterDialog : FlutterActivity() {

    companion object {
        var shown = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shown = true
    }

    override fun onDestroy() {
        super.onDestroy()
        shown = false
    }
}
