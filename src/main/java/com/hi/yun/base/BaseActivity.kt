/*
 * Sets up each subclass activity in a fixed order on creation. The view binding, built by the
 * subclass or by reflection on the binding type argument, becomes the content view. Next the view
 * model comes from a saved-state factory scoped to the activity, and only then does observe run,
 * so both fields are ready there.
 */
package com.hi.yun.base

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType

abstract class BaseActivity<B : ViewBinding, VM : ViewModel> : AppCompatActivity() {

    lateinit var binding: B
    lateinit var vm: VM

    //自定义 binding 创建
    open fun binding(): B? {
        // Returning null makes onCreate fall back to the reflective createBinding.
        return null
    }

    //使用 ViewBinding
    private fun createBinding(): B {
        // Reads B from the type arguments of the direct superclass, so the activity must extend
        // BaseActivity directly with a concrete binding class.
        val parameterizedType = javaClass.genericSuperclass as ParameterizedType
        val cls = parameterizedType.actualTypeArguments[0] as Class<B>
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

    abstract fun viewModel(): Class<VM>

    abstract fun observe()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = binding() ?: createBinding()
        setContentView(binding.root)
        vm = ViewModelProvider(
            this, SavedStateViewModelFactory(application, this)
        )[viewModel()]
        observe()
    }
}
