/*
 * Fragment counterpart of the activity base. The view model is fetched in onCreate and observe
 * runs right after it, while the binding is made later in onCreateView and its root is returned as
 * the fragment's view. The binding is inflated against the container without attaching to it.
 * getSharedViewModel gives view models keyed to the host activity, so the fragments of one
 * activity can share an instance.
 */
package com.hi.yun.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType

abstract class BaseFragment<B : ViewBinding, VM : ViewModel> : Fragment() {

    lateinit var binding: B
    lateinit var vm: VM

    //自定义 binding 创建
    open fun binding(inflater: LayoutInflater): B? {
        return null
    }

    //使用 ViewBinding
    private fun createBinding(inflater: LayoutInflater, container: ViewGroup?): B {
        val parameterizedType = javaClass.genericSuperclass as ParameterizedType
        // Uses the same type-argument lookup as the activity, so the fragment must extend
        // BaseFragment directly with a concrete binding class.
        val cls = parameterizedType.actualTypeArguments[0] as Class<B>
        val method: Method
        try {
            method =
                cls.getDeclaredMethod(
                    "inflate",
                    LayoutInflater::class.java,
                    ViewGroup::class.java,
                    Boolean::class.java
                )
            // Passing false leaves attaching the view to the fragment manager; the container only
            // supplies layout parameters.
            return method.invoke(null, inflater, container, false) as B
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


    /**
     * 获取activity 共享的 viewModel
     */
    fun <T : BaseViewModel> getSharedViewModel(clazz: Class<T>): T {
        return ViewModelProvider(
            requireActivity(),
            SavedStateViewModelFactory(requireActivity().application, requireActivity())
        )[clazz]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vm = ViewModelProvider(
            this, SavedStateViewModelFactory(requireActivity().application, this)
        )[viewModel()]
        // This runs before onCreateView, so binding is not yet initialized here and only vm may be
        // touched.
        observe()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = binding(inflater) ?: createBinding(inflater, container)
        return binding.root
    }
}
