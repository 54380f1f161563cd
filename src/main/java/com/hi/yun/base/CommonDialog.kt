/*
 * Builds a dialog around a view binding. Builder collects the size, gravity, cancel and dim
 * settings plus the binding source, and build passes itself to the constructor with a fixed theme.
 * The init block makes the binding from the listener or by reflection and sets it as the content.
 * It then applies the window layout and calls the listener's observe and create, and later its
 * dismiss when the dialog closes.
 */
package com.hi.yun.base

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.viewbinding.ViewBinding
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class CommonDialog<B : ViewBinding>(context: Context, themeResId: Int, builder: Builder<B>) :
    Dialog(context, themeResId) {

    lateinit var binding: B

    init {
        try {
            binding =
                (builder.listener?.viewBinding(layoutInflater) ?: createBinding(builder.bindingCls!!))
        } catch (e: Exception) {
            // If the listener gives null and no class was set, the !! throws a
            // NullPointerException, which is turned here into a message naming both ways to supply
            // a binding; other exceptions pass through unchanged.
            throw if (e is NullPointerException) RuntimeException("init ViewBinding in Listener.viewBinding() or set ViewBinding Class in Builder.viewBinding()") else e
        }
        setContentView(binding.root)
        setCancelable(builder.cancelable)
        // The window's layout parameters are edited and then assigned back so the window picks up
        // the new size and gravity.
        window!!.attributes.apply {
            width = builder.width
            height = builder.height
            gravity = builder.gravity
            // Without a background the dim behind the dialog is cleared; with one, the theme's dim
            // stays.
            if (builder.hasBg) {
            } else
                dimAmount = 0f
            window!!.attributes = this
        }
        builder.listener?.apply {
            // observe always runs before create, and both run after the layout is applied.
            observe(binding)
            create(binding)
        }
        // This replaces any earlier dismiss listener, and one set later by a caller would replace
        // this one and stop the listener callback.
        setOnDismissListener {
            builder.listener?.dismiss(binding)
        }
    }

    private fun createBinding(cls: Class<B>): B {
        val method: Method
        try {
            method = cls.getDeclaredMethod("inflate", LayoutInflater::class.java)
            return method.invoke(null, layoutInflater) as B
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            throw e
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            throw e
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
            throw e
        }
    }



    class Builder<B : ViewBinding> {
        internal var context: Context? = null
        internal var width = WindowManager.LayoutParams.WRAP_CONTENT
        internal var height = WindowManager.LayoutParams.WRAP_CONTENT
        internal var gravity = Gravity.CENTER
        internal var cancelable = true
        internal var hasBg = true
        internal var bindingCls: Class<B>? = null
        internal var listener: DialogListener<B>? = null


        fun context(context: Context): Builder<B> {
            this.context = context
            return this
        }

        fun size(width: Int, height: Int): Builder<B> {
            this.width = width
            this.height = height
            return this
        }

        fun viewBinding(cls: Class<B>): Builder<B> {
            this.bindingCls = cls
            return this
        }

        fun gravity(gravity: Int): Builder<B> {
            this.gravity = gravity
            return this
        }

        fun cancelable(cancelable: Boolean): Builder<B> {
            this.cancelable = cancelable
            return this
        }

        fun hasShadowBg(has: Boolean): Builder<B> {
            this.hasBg = has
            return this
        }

        fun listener(listener: DialogListener<B>?): Builder<B> {
            this.listener = listener
            return this
        }

        fun build(): CommonDialog<B> {
            // context must be set first or the !! throws, and that error is not wrapped like the
            // binding error.
            return CommonDialog(context!!, R.style.CommonDialog, this)
        }
    }

    interface DialogListener<B : ViewBinding> {
        /**
         * init viewBinding in it
         */
        fun viewBinding(layoutInflater: LayoutInflater): B? = null

        /**
         * set listener for view
         */
        fun observe(binding: B) {
        }

        /**
         * do something what you want
         */
        fun create(binding: B)

        /**
         * do something after dismiss
         */
        fun dismiss(binding: B) {
        }
    }
}
