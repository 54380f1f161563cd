/*
 * Drives the launch screen. It asks the view model for a version check, then either shows an
 * update dialog or unpacks the bundled front-end package. It then registers that package as a
 * route, refreshes the stored login tokens and opens PortalActivity. Each step starts only when
 * the previous result arrives through one of SplashViewModel's two LiveData fields. The dialog
 * reports back through the VersionClickListener callbacks, which leave for the download, stop, or
 * resume the same unpack path.
 */
package com.brivorio.portal.activity.splash

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log

import app.util3.AppHolder
import app.util3.CryptoUtil
import app.util3.PreferenceHelper

import com.common.hatom.Mellera
import com.common.hatom.bean.RouteConfig
import com.common.mellera.unzip.H5Pack
import com.hi.yun.base.BaseActivity
import com.brivorio.base.net.ReloginError
import com.brivorio.base.net.Status
import com.brivorio.base.widget.LoadingDialog
import com.brivorio.portal.PortalActivity
import com.brivorio.portal.bean.UpdateVersionXml
import com.brivorio.portal.data.Repository
import com.brivorio.portal.databinding.ActivitySplashBinding
import com.brivorio.portal.mine.fragment.VersionDialogFragment
import com.brivorio.portal.plugin.TokenInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity<ActivitySplashBinding, SplashViewModel>(),
    VersionDialogFragment.VersionClickListener {
    private var mLoading: LoadingDialog? = null

    /**
     * Holds the latest successful version response; onUpdateClick reads the download address from
     * it.
     */
    private var mVersionUpdate: UpdateVersionXml? = null
    /**
     * Created on the first result that needs an update and reused afterwards, so its mustUpdate
     * flag keeps the value from its creation.
     */
    private var mVersionUpdateDialog: VersionDialogFragment? = null

    override fun viewModel(): Class<SplashViewModel> {
        return SplashViewModel::class.java
    }

    override fun binding(): ActivitySplashBinding {
        return ActivitySplashBinding.inflate(layoutInflater)
    }

    /**
     * observe LiveData
     */
    override fun observe() {
        observeVersionCheck()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppHolder.setStatusBarStyle(this, 0)
        // Starts the chain; the result comes back through updateVersionLiveData.
        vm.checkVersion()
    }

    /**
     * check version
     */
    private fun observeVersionCheck() {
        vm.updateVersionLiveData.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    mLoading?.dismiss()
                    mVersionUpdate = it.data
                    // Only a strictly higher server versionCode shows the dialog; an equal or
                    // lower one goes straight to unpacking.
                    if (mVersionUpdate?.param?.appInfo?.versionCode!! > AppHolder.versionCode()) {
                        // 显示更新弹窗
                        val minVersionCode = mVersionUpdate?.param?.appInfo?.minVersionCode
                        // The update is forced when the installed code is below the minimum. For
                        // example, installed 10 with minimum 11 gives true, while a missing or
                        // non-numeric minimum gives false.
                        val mustUpdate = minVersionCode is Number && AppHolder.versionCode() < minVersionCode
                        if (mVersionUpdateDialog == null) {
                            mVersionUpdateDialog = VersionDialogFragment.newInstance(
                                mustUpdate,
                                mVersionUpdate?.param?.appInfo?.updateInfo.toString(),
                            )
                        }
                        mVersionUpdateDialog?.setVersionClickListener(this)
                        // Start-up pauses here until onUpdateClick or onCloseClick is called.
                        mVersionUpdateDialog?.show(supportFragmentManager, "version_dialog_tag")

                    } else {
                        dealH5Zip()
                    }
                }
                // A failed check does not block start-up: the message is logged and shown as a
                // toast, then unpacking proceeds as if no update existed.
                Status.ERROR -> {
                    Log.e(TAG, "版本检测异常: ${it.message}")
                    AppHolder.showToast(it.message, -1)
                    mLoading?.dismiss()
                    // 继续处理前端资源包
                    dealH5Zip()
                }
                else -> {
                }
            }
        }

        // Fires once unzipping finishes; the unpacked package becomes the route registered here,
        // and its registration precedes the token refresh and navigation.
        vm.h5PackLiveData.observe(this) { h5Pack ->
            Log.e(TAG, "前端资源包: ${h5Pack.localPath}")
            val routes = mutableListOf<RouteConfig>()
            routes.add(
                RouteConfig(
                    h5Pack.webAppJson.h5packCode,
                    "file://${h5Pack.localPath}",
                    StringBuilder("file://")
                        .append(h5Pack.localPath)
                        .append("/pageRouter.json").toString()
                )
            )
            Mellera.registerRoutes(routes)

            //静默刷新Auth
            refreshToken()

        }
    }

    /**
     * Kept so onDestroy can cancel the token refresh before it navigates.
     */
    var coroutineJob: Job? = null

    /**
     * Decrypts the stored refresh token, exchanges it through Repository, then encrypts and saves
     * the new Auth and RefreshToken with synchronous commits.
     */
    private fun refreshToken() {
        coroutineJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val result: TokenInfo? = Repository.instance.refreshToken(
                    CryptoUtil.decrypt(
                        PreferenceHelper.getDefault().preferences
                            .getString("RefreshToken", "")
                    )
                )
                PreferenceHelper.getDefault().preferences.edit()
                    .putString("Auth", CryptoUtil.encrypt(result?.auth)).commit()
                PreferenceHelper.getDefault().preferences.edit()
                    .putString(
                        "RefreshToken",
                        CryptoUtil.encrypt(result?.refreshToken)
                    ).commit()
            } catch (e: Exception) {
                // Only a ReloginError also removes the user id and refresh token; other failures
                // keep them.
                if (e is ReloginError) {
                    PreferenceHelper.getDefault().preferences
                        .edit().remove("userId")
                        .commit()
                    PreferenceHelper.getDefault().preferences
                        .edit()
                        .remove("RefreshToken")
                        .commit()
                }
                // Every failure removes Auth and Authorization, whatever the exception type.
                PreferenceHelper.getDefault().preferences.edit()
                    .remove("Auth").commit()
                PreferenceHelper.getDefault().preferences.edit()
                    .remove("Authorization").commit()
            } finally {
                // Runs after success or failure, but skips navigation once the job has been
                // cancelled, for example by onDestroy.
                if (isActive) goPortal()
            }
        }
    }

    private fun goPortal() {
        startActivity(Intent(this, PortalActivity::class.java))
        // Finishing removes the splash screen from the back stack.
        finish()
    }

    private fun dealH5Zip() {
        vm.unzipH5Resource()
    }

    override fun onUpdateClick() {
        val intent = Intent()
        // Opens the server-supplied address with ACTION_VIEW and then finishes, so start-up does
        // not continue past this point.
        intent.data = Uri.parse(mVersionUpdate?.param?.appInfo?.address)
        intent.action = Intent.ACTION_VIEW
        startActivity(intent)
        finish()
    }

    /**
     * Closing a forced update ends the activity, while closing an optional one resumes with
     * unpacking.
     */
    override fun onCloseClick(mustUpdate: Boolean) {
        mVersionUpdateDialog?.dismiss()
        if (mustUpdate)
            finish()
        else
            dealH5Zip()
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutineJob?.cancel()
    }

    companion object {
        const val TAG = "SplashActivity"
    }
}
