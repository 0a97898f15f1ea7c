package com.garnodex.hfwssj.ui.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.PopupWindow

/** A PopupWindow made by a builder. */
class CustomPopWindow private constructor(private val popupWindow: PopupWindow) {

    fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int): CustomPopWindow {
        popupWindow.showAtLocation(parent, gravity, x, y)
        return this
    }

    fun dismiss() = popupWindow.dismiss()

    class PopupWindowBuilder(private val context: Context) {
        private var view: View? = null
        private var width = 0
        private var height = 0
        private var dismissListener: PopupWindow.OnDismissListener? = null
        private var animationStyle = -1

        fun setView(view: View) = apply { this.view = view }

        fun size(width: Int, height: Int) = apply {
            this.width = width
            this.height = height
        }

        fun setOnDissmissListener(listener: PopupWindow.OnDismissListener) = apply { dismissListener = listener }

        fun setAnimationStyle(style: Int) = apply { animationStyle = style }

        fun create(): CustomPopWindow {
            val window = PopupWindow(view ?: View(context), width, height, true)
            window.setBackgroundDrawable(ColorDrawable(0))
            window.isOutsideTouchable = true
            if (animationStyle != -1) window.animationStyle = animationStyle
            window.setOnDismissListener(dismissListener)
            return CustomPopWindow(window)
        }
    }
}
