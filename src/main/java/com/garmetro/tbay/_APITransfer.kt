/*
 * Holds two maps from Int codes to string lists and a formatting helper.
 */
package com.garmetro.tbay

import java.util.HashMap

object _APITransfer {
    val map: MutableMap<Int, List<String>> = HashMap()
    val needToAddMap: MutableMap<Int, List<String>> = HashMap()

    /**
     * Appends "Lost:", a newline and the code. When isArr2 is true, result follows on its own
     * line. Each entry ends with a newline and a space.
     */
    private fun appendNeedToAddInfomation(stringBuilder: StringBuilder, code: Int, isArr2: Boolean, result: String?) {
        stringBuilder.append("Lost:")
        stringBuilder.append("\n")
        stringBuilder.append(code)

        if (isArr2) {
            stringBuilder.append("\n")
            stringBuilder.append(result)
        }

        stringBuilder.append("\n ")
    }

    fun logResponse(codeString: String, parameter: Map<String, Any>?, responseString: String?) {
    }
}
