/*
 * Shows an about screen with a transparent title bar pushed below the status bar, a version line
 * from AppHolder and a styled description. Clicks on the back icon, hotline, agreement and privacy
 * entries all go through the single onClick handler. The hotline entry opens a bottom popup that
 * is built once and cached in hotlinePop. Its call button checks CALL_PHONE and either dials at
 * once or first requests the permission through a shared PermissionFragment. The agreement and
 * privacy entries open a routed web view page, passing a url and a title as extras.
 */
package com.brivorio.portal.mine.activity

import android.Manifest
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import app.util3.AppHolder
import app.permission.PermissionResultCallback

import com.mellera.router.common.DefaultUriRequest
import com.hi.yun.base.BaseActivity
import com.hi.yun.base.CommonPopupWindow
import com.hi.yun.utils.permission.PermissionFragment
import com.brivorio.base.constant.MetaDataConstant
import com.brivorio.portal.R
import com.brivorio.portal.databinding.ActivityAboutUsBinding
import com.brivorio.portal.databinding.PopCallServiceHotlineBinding
import com.brivorio.portal.mine.viewmodel.AboutUsViewModel
import com.brivorio.portal.widget.CallPermissionDialog

import java.util.Arrays

/**
 * @description 关于我们
 */
class AboutUsActivity : BaseActivity<ActivityAboutUsBinding, AboutUsViewModel>(),View.OnClickListener {
    /**
     * 服务热线弹窗
     */
    var hotlinePop: CommonPopupWindow<PopCallServiceHotlineBinding> ? = null

    override fun binding(): ActivityAboutUsBinding =ActivityAboutUsBinding.inflate(layoutInflater)

    override fun viewModel(): Class<AboutUsViewModel> = AboutUsViewModel::class.java

    override fun observe() {    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置状态栏
        AppHolder.setStatusBarStyle(this,0)

        // Clones the root's constraints, changes only the title layout's top margin to the system
        // status_bar_height dimension, and applies the set back, so the transparent title bar and
        // its back icon sit below the status bar rather than under it.
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.root)
        constraintSet.setMargin(R.id.title_layout, ConstraintSet.TOP,Resources.getSystem().getDimensionPixelSize(Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android")))
        constraintSet.applyTo(binding.root)
        binding.titleLayout.titleRoot.setBackgroundColor(Color.TRANSPARENT)
        binding.titleLayout.tvTitle.text = "关于我们"
        binding.titleLayout.tvTitle.setTextColor(Color.WHITE)
        binding.titleLayout.ivBack.setColorFilter(Color.WHITE)
        // The activity itself is the listener for these four views, and onClick tells them apart
        // by id.
        binding.titleLayout.ivBack.setOnClickListener(this)

        binding.tvServiceHotline.setOnClickListener(this)
        binding.tvServiceAgreement.setOnClickListener(this)
        binding.tvPrivacyPolicy.setOnClickListener(this)

        // The name and version are joined by a newline, so they show on two lines.
        binding.tvNameVersion.text = "星桥\nv${AppHolder.getVersionName()}"

        initDescription()
    }

    /**
     * Reads the description text set by the layout, wraps it in a SpannableString so
     * AppHolder.applySpan can attach a span with the INCLUSIVE_EXCLUSIVE flag, then writes the
     * styled text back; it runs from onCreate, after the binding holds the layout text.
     */
    private fun initDescription() {
        val info = binding.tvDescription.text.toString()
        val style = SpannableString(info)
        AppHolder.applySpan(
            style,
            0,
            0,
            2,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        binding.tvDescription.text = style
    }


    /**
     * 显示服务热线
     */
    private fun showHotlinePop() {
        // The popup is built only on the first tap and kept in hotlinePop; later taps reuse that
        // instance, so the setup in create is done once.
        if (hotlinePop == null) {
            hotlinePop = CommonPopupWindow.Builder<PopCallServiceHotlineBinding>()
                .context(this)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .animation(R.style.pop_anim)
                .listener(object : CommonPopupWindow.PopupListener<PopCallServiceHotlineBinding> {
                    override fun viewBinding(inflater: LayoutInflater): PopCallServiceHotlineBinding =
                        PopCallServiceHotlineBinding.inflate(inflater)

                    override fun create(binding: PopCallServiceHotlineBinding) {
                        // Colors the hotline label from start 2 to end style.length with the blue
                        // resource; for a 10-character label, indices 2 to 9 are styled and the
                        // first two stay plain.
                        val info = binding.tvServiceHotline.text.toString()
                        val style = SpannableString(info)
                        AppHolder.applySpan(
                            style,
                            ContextCompat.getColor(
                                this@AboutUsActivity,
                                R.color.blue_AF0265FF
                            ),
                            2,
                            style.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        binding.tvServiceHotline.text = style

                        binding.flCallServiceHotline.setOnClickListener {
                            // The popup is dismissed before either branch, so it is gone whether
                            // the call starts at once or the permission request begins.
                            hotlinePop?.dismiss()
                            // ACTION_CALL needs CALL_PHONE granted, so callHotline is reached only
                            // when the permission is already held or when the request later
                            // reports full access.
                            if (AppHolder.isPermissionGranted(Manifest.permission.CALL_PHONE)){
                                callHotline()
                            } else {
                                val dialog = CallPermissionDialog(this@AboutUsActivity)
                                val permissions = Arrays.asList(Manifest.permission.CALL_PHONE)
                                if (permissions.size == 0) {
                                    throw RuntimeException("permissions can not be empty")
                                }
                                // Runs after the request; when every requested permission is
                                // granted it dials, otherwise it shows a toast and no call is
                                // made.
                                val callback = PermissionResultCallback { allAccess, _, _ ->
                                    if (allAccess){
                                        callHotline()
                                    } else {
                                        AppHolder.showToast("需授权拨打电话权限", -1)
                                    }
                                }
                                val fragmentManager = supportFragmentManager
                                    ?: throw RuntimeException("FragmentManager can not be null")
                                // The location and storage flags depend on which permissions are
                                // listed; with only CALL_PHONE in the list, both stay at their
                                // DO_NOT_NEED values on every SDK level.
                                var locationFlag = PermissionFragment.DO_NOT_NEED_BACKGROUND
                                val storageFlag: Int
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    if (permissions.contains("android.permission.ACCESS_BACKGROUND_LOCATION")) {
                                        locationFlag = PermissionFragment.NECESSARY_BACKGROUND
                                    }
                                    storageFlag = if (permissions.contains("android.permission.MANAGE_EXTERNAL_STORAGE")) PermissionFragment.NECESSARY_MANAGE_EXTERNAL_STORAGE else PermissionFragment.DO_NOT_NEED_MANAGE_EXTERNAL_STORAGE
                                } else {
                                    storageFlag = PermissionFragment.DO_NOT_NEED_MANAGE_EXTERNAL_STORAGE
                                }
                                // 复用已添加的权限请求 Fragment
                                var fragment = fragmentManager.findFragmentByTag("permissioncompat_fragment") as PermissionFragment?
                                if (fragment == null) {
                                    // The new fragment is added with commitNowAllowingStateLoss,
                                    // so the transaction runs synchronously and the fragment is
                                    // attached before request is called below, and the add does
                                    // not throw after state is saved.
                                    fragment = PermissionFragment()
                                    fragmentManager.beginTransaction().add(fragment, "permissioncompat_fragment")
                                        .commitNowAllowingStateLoss()
                                }
                                // Passes the permission list, both flags, the CallPermissionDialog
                                // and the callback to the fragment, which reports the outcome
                                // through the callback.
                                fragment.request(permissions, null, locationFlag, storageFlag, dialog, callback)
                            }
                        }

                        binding.tvCancel.setOnClickListener {
                            hotlinePop?.dismiss()
                        }

                    }

                    override fun observe(binding: PopCallServiceHotlineBinding) {    }

                }).build()
        }
        // Shows the cached popup at the bottom of the root view with no offset, at the full width
        // set in the builder.
        hotlinePop?.showAtLocation(binding.root,Gravity.BOTTOM,0,0)

    }

    /**
     * Starts a direct call to the fixed hotline number; it is only called after the CALL_PHONE
     * check above.
     */
    private fun callHotline(){
        val intent = Intent()
        intent.action = Intent.ACTION_CALL
        intent.data = Uri.parse("tel:057100000000")
        startActivity(intent)
    }

    override fun onClick(v: View?) {
       // A null view or an id not listed here matches no branch, so nothing happens.
       when(v?.id){
           R.id.iv_back -> {
               finish()
           }

           R.id.tv_service_hotline -> {
               showHotlinePop()
           }

           R.id.tv_service_agreement -> {
               // Both document entries open the same routed web view path and differ only in the
               // url and title extras; showTitle is passed as true.
               DefaultUriRequest(this,"/core/webView")
                   .putExtra("url","https://static.portal.example/html/agreement_sytk.html?v=1632966946852")
                   .putExtra("title","星桥服务协议")
                   .putExtra("showTitle",true)
                   .start()
           }

           R.id.tv_privacy_policy -> {
               DefaultUriRequest(this,"/core/webView")
                   .putExtra("url", MetaDataConstant.wxShareUrl + "privacy.html")
                   .putExtra("title","星桥隐私政策")
                   .putExtra("showTitle",true)
                   .start()
           }
       }
    }


}
