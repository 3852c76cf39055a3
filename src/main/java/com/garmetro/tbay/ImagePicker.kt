/*
 * Sets up PictureSelector for picking images in two ways. One is gallery selection with Glide
 * loading, a three-column grid, optional preselection and count limits. The other is a single
 * camera capture. Both paths compress through _CompressFileEngine, set language 2, and deliver the
 * outcome to the caller's result handler under the given request code.
 */
package com.garmetro.tbay

import android.graphics.Color
import com.garmetro.tbay.message.adapter.GlideEngine
import com.luck.picture.lib.basic.PictureSelectionModel
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.SelectMainStyle
import com.luck.picture.lib.style.TitleBarStyle

class ImagePicker {

    companion object {

        fun with(selector: PictureSelector, code: Int) {
            // The default is one pick with nothing preselected, and min and max both 1, which
            // selects SINGLE mode.
            with(selector, listOf(), code, 1, 1)
        }

        fun with(selector: PictureSelector, selected: List<LocalMedia>, code: Int, min: Int, max: Int) {
            val model = selector.openGallery(SelectMimeType.ofImage())
            withSharedOptions(model, selected, code, min, max)
        }

        fun withCamera(selector: PictureSelector, code: Int) {
            val themeColor = App.instance.getColor(R.color.kTBMainColor)
            val titleBarStyle = TitleBarStyle()
            titleBarStyle.titleTextColor = Color.WHITE
            titleBarStyle.titleBackgroundColor = themeColor
            val selectorStyle = PictureSelectorStyle()
            selectorStyle.titleBarStyle = titleBarStyle
            val mainStyle = SelectMainStyle()
            mainStyle.mainListBackgroundColor = Color.WHITE
            selectorStyle.selectMainStyle = mainStyle
            // Camera results return through forResultActivity under code.
            selector.openCamera(SelectMimeType.ofImage())
                .setCompressEngine(_CompressFileEngine())
                .setLanguage(2)
                .forResultActivity(code)
        }

        private fun withSharedOptions(model: PictureSelectionModel, selected: List<LocalMedia>, code: Int, min: Int, max: Int) {
            // The title bar uses the app's main color with white text, over a white list
            // background.
            val themeColor = App.instance.getColor(R.color.kTBMainColor)
            val titleBarStyle = TitleBarStyle()
            titleBarStyle.titleTextColor = Color.WHITE
            titleBarStyle.titleBackgroundColor = themeColor
            val selectorStyle = PictureSelectorStyle()
            selectorStyle.titleBarStyle = titleBarStyle
            val mainStyle = SelectMainStyle()
            mainStyle.mainListBackgroundColor = Color.WHITE
            selectorStyle.selectMainStyle = mainStyle
            // SINGLE mode is chosen only when min and max are both 1. For example, min 1 with max
            // 9, or min 2 with max 2, gives MULTIPLE.
            val selectMode = if (min == 1 && min == max) SelectModeConfig.SINGLE else SelectModeConfig.MULTIPLE
            // selected becomes the initial selection, and isGif(false) keeps GIFs out of the grid.
            model.setImageEngine(GlideEngine.createGlideEngine())
                .setSelectionMode(selectMode)
                .setSelectorUIStyle(selectorStyle)
                .setSelectedData(selected)
                .setMinSelectNum(min)
                .setMaxSelectNum(max)
                .setImageSpanCount(3)
                .setCompressEngine(_CompressFileEngine())
                .setLanguage(2)
                .isGif(false)
                .forResult(code)
        }

    }

}
