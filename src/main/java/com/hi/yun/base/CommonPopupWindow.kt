/*
 * Wraps PopupWindow so a popup is configured through a fluent Builder and gets its content from a
 * ViewBinding. The constructor takes the binding from the listener's viewBinding() or, failing
 * that, from reflection on the binding class, copies the builder's settings onto the window, and
 * then calls the listener's observe and create hooks in that order. When hasShadowBg is on, every
 * show path dims the host activity's window to 0.3 alpha, and the dismiss listener restores it to
 * 1 before calling the listener's dismiss hook. The window reads the Builder's context and
 * listener again on dismiss.
 */
package com.hi.yun.base

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.viewbinding.ViewBinding
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

@Suppress("UNCHECKED_CAST")
class CommonPopupWindow<B : ViewBinding>(builder: Builder<B>) :
    PopupWindow() {

    /**
     * Checked separately on show and on dismiss, so it should stay unchanged while the popup is
     * visible to keep the dimming and the restoring paired.
     */
    var hasShadowBg: Boolean = false
    lateinit var binding: B

    init {
        /* 初始化binding */
        try {
            // The context must be an Activity. A missing context throws a NullPointerException
            // here, which the catch turns into the setup message; a non-Activity context throws a
            // ClassCastException, which passes through unchanged.
            val inflater = (builder.context!! as Activity).layoutInflater
            // With no listener, or a listener that returns null, this falls back to reflection on
            // bindingCls; if that is also unset, the !! throws and the same setup message results.
            binding = builder.popupListener?.viewBinding(inflater) ?: createBinding(
                inflater,
                builder.bindingCls!!
            )
        } catch (ex: Exception) {
            // Any NullPointerException, including one thrown inside the listener's own
            // viewBinding, is reported as a missing binding setup; all other exceptions pass
            // through.
            if (ex is NullPointerException) {
                throw RuntimeException("init ViewBinding in Listener.viewBinding() or set ViewBinding Class in Builder.viewBinding()")
            } else {
                throw ex
            }
        }

        /* 设置ContentView */
        contentView = binding.root
        width = builder.width
        height = builder.height
        isFocusable = builder.focusable
        isTouchable = builder.touchable
        isOutsideTouchable = builder.outsideTouchable
        hasShadowBg = builder.hasShadowBg

        /* 设置背景透明 */
        setBackgroundDrawable(ColorDrawable(0))

        /* 设置动画 */
        if (builder.animationStyleId > 0) {
            // A style id of 0 or less leaves the platform's default popup animation in place.
            animationStyle = builder.animationStyleId
        }

        /* 设置初始化监听 */
        builder.popupListener?.apply {
            // Both hooks run during construction, before the popup is ever shown.
            observe(binding)
            create(binding)
        }

        /* 设置关闭监听 */
        setOnDismissListener {
            // Restores full opacity through the builder's context before the listener's dismiss
            // hook runs.
            if (hasShadowBg) {
                setBackgroundAlpha(builder.context!!, 1f)
            }
            builder.popupListener?.dismiss(binding)
        }
    }

    /* 设置玻璃阴影 */
    private fun setBackgroundAlpha(context: Context, bgAlpha: Float) {
        // Dims the whole activity window, not just the area behind the popup; an alpha of 1 is
        // fully opaque, and the context must be an Activity or the cast fails.
        val window = (context as Activity).window
        val lp = window.attributes
        lp.alpha = bgAlpha
        window.attributes = lp
    }

    /**
     * 创建binding
     */
    private fun createBinding(inflater: LayoutInflater, cls: Class<B>): B {
        return try {
            // Looks up the static inflate(LayoutInflater) method that generated binding classes
            // declare; the receiver passed to invoke is null because the method is static.
            val method: Method = cls.getDeclaredMethod("inflate", LayoutInflater::class.java)
            method.invoke(null, inflater) as B
        }
        /* 反射API必须捕获的异常 */
        catch (e: NoSuchMethodException) {
            // Each reflection failure is logged and rethrown unchanged, so construction fails
            // instead of producing a window without content.
            e.printStackTrace()
            throw e
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            throw e
        }
        /* 反射API调用的异常 */
        catch (e: InvocationTargetException) {
            e.printStackTrace()
            throw e
        }
    }

    override fun showAsDropDown(anchor: View?) {
        // Both shorter overloads end in the four-argument one, so dimming happens once whichever
        // is called, with zero offsets and top-start gravity as defaults.
        showAsDropDown(anchor, 0, 0)
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        showAsDropDown(anchor, xoff, yoff, Gravity.TOP or Gravity.START)
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        if (hasShadowBg) {
            // Dims through the context of the inflated content, before the window appears.
            setBackgroundAlpha(contentView.context, 0.3f)
        }
        super.showAsDropDown(anchor, xoff, yoff, gravity)
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        // Same dimming as the drop-down path, for popups placed at a fixed position within parent.
        if (hasShadowBg) {
            setBackgroundAlpha(contentView.context, 0.3f)
        }
        super.showAtLocation(parent, gravity, x, y)
    }

    interface PopupListener<B : ViewBinding> {
        /**
         * Returning null, the default, makes the window fall back to the class set with
         * Builder.viewBinding.
         */
        fun viewBinding(layoutInflater: LayoutInflater): B? {
            return null
        }

        fun observe(binding: B) {}
        /**
         * The only hook without a default, so every listener must set up its views here.
         */
        fun create(binding: B)
        /**
         * Called from the dismiss listener after the background alpha has been restored.
         */
        fun dismiss(binding: B) {}
    }

    class Builder<B : ViewBinding> {
        /**
         * Required, and read both during construction and on dismiss, so the builder keeps it
         * alive as long as the window.
         */
        internal var context: Context? = null
        internal var popupListener: PopupListener<B>? = null
        /**
         * Needed only when the listener supplies no binding.
         */
        internal var bindingCls: Class<B>? = null
        internal var animationStyleId = 0
        /**
         * Defaults: wrap-content size, focusable, touchable, dismissable by outside touches, and
         * background dimming on.
         */
        internal var width = WindowManager.LayoutParams.WRAP_CONTENT
        internal var height = WindowManager.LayoutParams.WRAP_CONTENT
        internal var focusable = true
        internal var touchable = true
        internal var outsideTouchable = true
        internal var hasShadowBg = true

        fun context(context: Context): Builder<B> {
            this.context = context
            return this
        }

        /**
         * 传入binding类
         */
        fun viewBinding(cls: Class<B>): Builder<B> {
            bindingCls = cls
            return this
        }

        /**
         * 持有binding与生命周期监听
         */
        fun listener(listener: PopupListener<B>): Builder<B> {
            popupListener = listener
            return this
        }

        fun size(width: Int, height: Int): Builder<B> {
            this.width = width
            this.height = height
            return this
        }

        fun focusable(focusable: Boolean): Builder<B> {
            this.focusable = focusable
            return this
        }

        fun touchable(touchable: Boolean): Builder<B> {
            this.touchable = touchable
            return this
        }

        fun outsideTouchable(outsideTouchable: Boolean): Builder<B> {
            this.outsideTouchable = outsideTouchable
            return this
        }

        fun animation(styleId: Int): Builder<B> {
            animationStyleId = styleId
            return this
        }

        fun hasShadowBg(hasBg: Boolean): Builder<B> {
            this.hasShadowBg = hasBg
            return this
        }

        fun build(): CommonPopupWindow<B> {
            // Each call creates a new window and inflates a new binding from the same settings.
            return CommonPopupWindow(this)
        }
    }
}
