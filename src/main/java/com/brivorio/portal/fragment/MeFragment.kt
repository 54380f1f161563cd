/*
 * Drives a profile screen whose header switches between a guest state and a signed-in state, and
 * routes taps on its rows to login, profile detail, an order web page, a version check, about,
 * settings, feedback and a hotline popup. A status code kept in the companion field hasInit sets
 * what onResume does. For some codes it requests user info, but only when both stored tokens
 * decrypt to non-empty text. For others it resets the header to guest. The view model's LiveData
 * drive two observers: one runs the loading, update and "latest version" dialogs, the other fills
 * the header and marks user info as loaded. Profile edits return through onActivityResult under
 * request code 111 and are handed back to the view model.
 */
package com.brivorio.portal.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.common.hatom.templete.StandardActivity
import app.util3.AppHolder
import app.util3.CryptoUtil
import app.util3.PreferenceHelper
import app.permission.PermissionResultCallback
import com.hi.yun.base.BaseFragment
import com.hi.yun.base.CommonPopupWindow
import com.hi.yun.utils.permission.PermissionFragment
import com.brivorio.base.net.Status
import com.brivorio.base.webapp.WebAppManager
import com.brivorio.base.widget.LoadingDialog
import com.brivorio.portal.R
import com.brivorio.portal.bean.UpdateVersionXml
import com.brivorio.portal.data.net.UserInfoRsp
import com.brivorio.portal.databinding.FragmentMeBinding
import com.brivorio.portal.databinding.PopCallServiceHotlineBinding
import com.brivorio.portal.login.activity.LoginActivity
import com.brivorio.portal.mine.activity.AboutUsActivity
import com.brivorio.portal.mine.activity.BaseInfoActivity
import com.brivorio.portal.mine.activity.IssuesActivity
import com.brivorio.portal.mine.activity.SettingsActivity
import com.brivorio.portal.mine.fragment.VersionDialogFragment
import com.brivorio.portal.widget.CallPermissionDialog
import com.brivorio.portal.widget.LastVersionDialog
import java.util.Arrays

/**
 * 个人页面
 *
 */
class MeFragment : BaseFragment<FragmentMeBinding, MeViewModel>(),
    View.OnClickListener, VersionDialogFragment.VersionClickListener {
    /**
     * A new LoadingDialog is created on every LOADING status, and only the one held here is
     * dismissed on SUCCESS or ERROR.
     */
    private var mLoading: LoadingDialog? = null
    /**
     * Built only on the first result that reports a newer version and reused afterwards, so its
     * must-update flag and text come from that first build.
     */
    private var mVersionUpdateDialog: VersionDialogFragment? = null
    /**
     * Holds the last successful version result; onUpdateClick reads the download address from it.
     */
    private var mVersionUpdate: UpdateVersionXml? = null
    private var mLastVersionDialog: LastVersionDialog? = null
    /**
     * Built lazily on the first tap of the contact row and then reused, so the setup in
     * showHotlinePop runs once per fragment instance.
     */
    var hotlinePop: CommonPopupWindow<PopCallServiceHotlineBinding>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // initListener reads binding, so it runs only after the base class has built the view.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        initListener()
        return view
    }

    private fun initListener() {
        binding.tvLogin.setOnClickListener(this)
        binding.ivHeader.setOnClickListener(this)
        binding.ivDetail.setOnClickListener(this)
        binding.llOrderManagement.setOnClickListener(this)
        binding.tvSafeguard.setOnClickListener(this)
        binding.tvVersionCheck.setOnClickListener(this)
        binding.tvAboutUs.setOnClickListener(this)
        binding.tvConnectUs.setOnClickListener(this)
        binding.tvSetting.setOnClickListener(this)
        binding.tvProblemFeedback.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Codes 0 and 5 fetch user info when tokens exist, while code 1 does nothing, so the
        // header is not refetched on every resume once it is loaded.
        if (hasInit == INIT_STATUS_NOT_GET_USER_INFO || hasInit == INIT_STATUS_NEED_USER_INFO) {
            if (hasAuthInfo()) {
                getUserInfo()
            }
        } else if (hasInit == INIT_STATUS_CLOSE_ACCOUNT || hasInit == INIT_STATUS_LOGOUT || hasInit == INIT_STATUS_RESET_PASSWORD) {
            // Returning to 0 lets a later resume fetch user info again once tokens are stored. The
            // lines below restore the guest header: login text shown, detail arrow hidden and
            // status shown in red.
            hasInit = INIT_STATUS_NOT_GET_USER_INFO
            binding.tvLogin.visibility = View.VISIBLE
            binding.ivDetail.visibility = View.GONE
            binding.tvName.text = "尊敬的游客"
            // Enabled so a guest can tap the avatar to log in; the user-info observer disables it
            // once signed in.
            binding.ivHeader.isEnabled = true
            binding.ivHeader.setImageResource(R.drawable.b_portal_user_header_default)
            binding.tvStatus.text = "未开启"
            binding.tvStatus.setTextColor(Color.RED)
        }
    }

    override fun viewModel(): Class<MeViewModel> {
        return MeViewModel::class.java
    }

    override fun binding(inflater: LayoutInflater): FragmentMeBinding {
        return FragmentMeBinding.inflate(inflater)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_login, R.id.iv_header -> {//未登录点击登录进入登录页面
                // CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the task and
                // finishes the activities above it, instead of stacking a second copy.
                startActivity(
                    Intent(requireActivity(), LoginActivity::class.java).setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    )
                )
            }
            R.id.iv_detail -> {
                //登录后信息，点击进入信息详情
                val intent = Intent(requireContext(), BaseInfoActivity::class.java)
                // Passes whatever user info the view model last published, which is null if none
                // has loaded yet.
                intent.putExtra("key_portal_user_info", vm.userInfoLiveData.value?.data)
                // The same code 111 is matched in onActivityResult to pick up the edited profile.
                startActivityForResult(intent, 111)
            }
            R.id.ll_order_management -> {//订单管理
                // The order page opens only after user info has loaded (code 1); any other status
                // sends the user to login with the same flags.
                if (hasInit == INIT_STATUS_HAS_GET_USER_INFO) {
                    val path = "/yunyaoapp/index.html"
                    var cacheUrl = WebAppManager.instance.getH5Url(path).toString()

                    //不需要显示加载框
                    val intent = Intent(requireContext(), StandardActivity::class.java)
                    // The page is opened from the web bundle's index URL, and routeType and
                    // urlPath tell that page to route to order management.
                    val params = mapOf("routeType" to "0", "urlPath" to "/orderManagement?noAnime=true")
                    intent.putExtra("URL", cacheUrl)
                    // Copied into a HashMap because putExtra needs a Serializable type, and the
                    // Map returned by mapOf is not declared as one.
                    intent.putExtra("params", HashMap(params))
                    intent.putExtra("needLoading", false)
                    startActivity(intent)
                } else {
                    startActivity(
                        Intent(requireActivity(), LoginActivity::class.java).setFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        )
                    )
                }
            }
            R.id.tv_version_check -> {//版本检查
                // The result comes back through updateVersionLiveData, handled in observe.
                vm.checkVersion()
            }
            R.id.tv_about_us -> {
                //关于我们
                startActivity(Intent(requireActivity(), AboutUsActivity::class.java))
            }
            R.id.tv_connect_us -> {
                //联系我们
                showHotlinePop()
            }
            R.id.tv_setting -> {//跳转设置界面
                startActivity(Intent(requireActivity(), SettingsActivity::class.java))
            }
            R.id.tv_problem_feedback -> {//跳转问题反馈界面
                startActivity(Intent(requireActivity(), IssuesActivity::class.java))
            }
        }
    }

    private fun getUserInfo() {
        vm.getUserInfo()
    }

    override fun observe() {
        //检查版本结果
        vm.updateVersionLiveData.observe(this) {
            when (it.status) {
                Status.LOADING -> {
                    mLoading = LoadingDialog(requireContext())
                    mLoading?.show()
                }
                Status.SUCCESS -> {
                    mLoading?.dismiss()
                    mVersionUpdate = it.data
                    // The remote versionCode is compared with the installed one, and the !! throws
                    // if the response has no app info or version code. For example, remote 12
                    // against installed 10 shows the update dialog, while remote 10 shows "latest
                    // version".
                    if (mVersionUpdate?.param?.appInfo?.versionCode!! > AppHolder.versionCode()) {
                        val minVersionCode = mVersionUpdate?.param?.appInfo?.minVersionCode
                        // A forced update applies only when minVersionCode is a number above the
                        // installed code. With installed 10, a minimum of 12 forces the update; a
                        // minimum of 8 or null leaves it optional.
                        val isMustUpdate = minVersionCode is Number && AppHolder.versionCode() < minVersionCode
                        if (mVersionUpdateDialog == null) {
                            mVersionUpdateDialog =
                                VersionDialogFragment.newInstance(
                                    isMustUpdate,
                                    mVersionUpdate?.param?.appInfo?.updateInfo.toString()
                                )
                        }
                        // The listener is set again before each show, so close and update clicks
                        // reach this fragment.
                        mVersionUpdateDialog?.setVersionClickListener(this)
                        mVersionUpdateDialog?.show(childFragmentManager, VERSION_DIALOG_TAG)
                    } else {
                        // Reached when the remote code is equal to or lower than the installed
                        // one.
                        mLastVersionDialog = LastVersionDialog(requireContext())
                        mLastVersionDialog?.setTipText("已是最新版本")
                        mLastVersionDialog?.show()
                    }
                }
                Status.ERROR -> {
                    //提示
                    AppHolder.showToast(it.message, -1)
                    mLoading?.dismiss()
                }
                else -> {
                }
            }
        }

        //获取用户信息
        vm.userInfoLiveData.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    val userInfo = it.data
                    if (userInfo != null) {
                        // Success with non-null data sets code 1, which enables the order page and
                        // stops refetching in onResume. It then switches the header to the
                        // signed-in layout.
                        hasInit = INIT_STATUS_HAS_GET_USER_INFO
                        binding.tvLogin.visibility = View.GONE
                        binding.ivDetail.visibility = View.VISIBLE
                        binding.tvName.text = userInfo.userName
                        binding.ivHeader.isEnabled = false
                        // Glide shows the placeholder drawable until the user's image has loaded
                        // into the header.
                        Glide.with(this)
                            .load(userInfo.image)
                            .placeholder(R.drawable.b_portal_ic_user_header_default)
                            .into(binding.ivHeader)
                    }
                }
                Status.ERROR -> {
                    // The status code is left unchanged, so the next resume retries while tokens
                    // are present.
                    AppHolder.showToast("获取个人信息失败", -1)
                }
                else -> {
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //更新用户信息
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            val updateUserInfo =
                data?.getParcelableExtra<UserInfoRsp>("key_portal_update_user_info")
            vm.updateUserInfo(updateUserInfo)
        }
    }

    override fun onCloseClick(mustUpdate: Boolean) {
        // Dismisses the dialog whatever mustUpdate says.
        mVersionUpdateDialog?.dismiss()
    }

    override fun onUpdateClick() {
        val intent = Intent()
        intent.data = Uri.parse(mVersionUpdate?.param?.appInfo?.address)
        // ACTION_VIEW hands the update address to whatever app handles that URI.
        intent.action = Intent.ACTION_VIEW
        startActivity(intent)
    }

    /**
     * 显示拨打电话二级弹窗
     */
    private fun showHotlinePop() {
        // The builder, listener and click handlers are set up only on the first call; later calls
        // just show the stored popup again.
        if (hotlinePop == null) {
            hotlinePop = CommonPopupWindow.Builder<PopCallServiceHotlineBinding>()
                .context(requireActivity())
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .animation(R.style.pop_anim)
                .listener(object : CommonPopupWindow.PopupListener<PopCallServiceHotlineBinding> {
                    override fun create(binding: PopCallServiceHotlineBinding) {
                        //设置客服电话颜色
                        val content = binding.tvServiceHotline.text.toString()
                        val sb = SpannableString(content)
                        // Colors the hotline text from index 2 to its end, so the first two
                        // characters keep their default color.
                        AppHolder.applySpan(
                            sb,
                            ContextCompat.getColor(
                                requireActivity(),
                                R.color.blue_AF0265FF
                            ), 2, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        binding.tvServiceHotline.text = sb

                        //拨号
                        binding.flCallServiceHotline.setOnClickListener {
                            // The popup is dismissed before any permission prompt or call starts.
                            hotlinePop?.dismiss()
                            // Without CALL_PHONE, a request runs through a PermissionFragment and
                            // the callback places the call only if permission is granted;
                            // otherwise a toast asks for it.
                            if (!AppHolder.isPermissionGranted(Manifest.permission.CALL_PHONE)) {
                                val activity = requireActivity()
                                val dialog = CallPermissionDialog(requireActivity())
                                val permissions = Arrays.asList(Manifest.permission.CALL_PHONE)
                                if (permissions.size == 0) {
                                    throw RuntimeException("permissions can not be empty")
                                }
                                val callback = PermissionResultCallback { granted, _, _ ->
                                    if (granted) {
                                        callHotline()
                                    } else AppHolder.showToast("需授权拨打电话权限", -1)
                                }
                                val fragmentManager: FragmentManager? = activity.supportFragmentManager
                                if (fragmentManager == null) {
                                    throw RuntimeException("FragmentManager can not be null")
                                }
                                var backgroundLocationMode = PermissionFragment.DO_NOT_NEED_BACKGROUND
                                val manageStorageMode: Int
                                // The background-location and manage-storage modes change only on
                                // API 30 and above, and only when those permissions are in the
                                // list. With only CALL_PHONE requested, both stay at their "not
                                // needed" values.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    if (permissions.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                                        backgroundLocationMode = PermissionFragment.NECESSARY_BACKGROUND
                                    }
                                    manageStorageMode =
                                        if (permissions.contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) PermissionFragment.NECESSARY_MANAGE_EXTERNAL_STORAGE else PermissionFragment.DO_NOT_NEED_MANAGE_EXTERNAL_STORAGE
                                } else {
                                    manageStorageMode = PermissionFragment.DO_NOT_NEED_MANAGE_EXTERNAL_STORAGE
                                }
                                // Looking the fragment up by tag before adding one keeps a single
                                // PermissionFragment per activity across repeated taps.
                                var fragment =
                                    fragmentManager.findFragmentByTag("permissioncompat_fragment") as PermissionFragment?
                                if (fragment == null) {
                                    fragment = PermissionFragment()
                                    // commitNowAllowingStateLoss adds the fragment synchronously,
                                    // so request can be called on it at once, even after the
                                    // activity state is saved.
                                    fragmentManager.beginTransaction().add(fragment, "permissioncompat_fragment")
                                        .commitNowAllowingStateLoss()
                                }
                                fragment.request(
                                    permissions,
                                    null,
                                    backgroundLocationMode,
                                    manageStorageMode,
                                    dialog,
                                    callback
                                )
                            } else {
                                callHotline()
                            }
                        }

                        //取消
                        binding.tvCancel.setOnClickListener {
                            hotlinePop?.dismiss()
                        }
                    }

                    override fun viewBinding(layoutInflater: LayoutInflater): PopCallServiceHotlineBinding? {
                        return PopCallServiceHotlineBinding.inflate(layoutInflater)
                    }

                    override fun observe(binding: PopCallServiceHotlineBinding) {

                    }
                }).build()
        }
        // Shown at the bottom of the root view, matching its width and sized to its content.
        hotlinePop?.showAtLocation(binding.root, Gravity.BOTTOM, 0, 0)
    }

    private fun callHotline() {
        val intent = Intent()
        // ACTION_CALL places the call directly instead of opening the dialer, which is why
        // CALL_PHONE is checked first.
        intent.action = Intent.ACTION_CALL
        val data = Uri.parse("tel:" + "01234567890")
        intent.data = data
        startActivity(intent)
    }


    private fun hasAuthInfo(): Boolean {
        // Both tokens are read from the default preferences, with an empty default, and decrypted.
        // Only when both are non-empty is the user treated as signed in.
        val refreshToken: String? = CryptoUtil.decrypt(
            PreferenceHelper.getDefault().preferences.getString("RefreshToken", "")
        )
        val auth: String? = CryptoUtil.decrypt(
            PreferenceHelper.getDefault().preferences.getString("Auth", "")
        )
        return !TextUtils.isEmpty(refreshToken) && !TextUtils.isEmpty(auth)
    }

    companion object {
        private const val TAG = "MeFragment"
        const val VERSION_DIALOG_TAG = "version_dialog_tag"
        const val INIT_STATUS_NOT_GET_USER_INFO = 0
        const val INIT_STATUS_HAS_GET_USER_INFO = 1
        const val INIT_STATUS_CLOSE_ACCOUNT = 2
        const val INIT_STATUS_LOGOUT = 3
        const val INIT_STATUS_RESET_PASSWORD = 4
        const val INIT_STATUS_NEED_USER_INFO = 5
        /**
         * A mutable companion field shared by every instance and open to writes from outside this
         * class. Within this class, only codes 0 and 1 are written.
         */
        var hasInit = INIT_STATUS_NOT_GET_USER_INFO

        @JvmStatic
        fun newInstance(): MeFragment {
            // Attaches an empty arguments bundle, which onCreate reads back.
            val fragment = MeFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
