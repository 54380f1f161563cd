package com.brivorio.portal.login.viewmodel

import androidx.lifecycle.SavedStateHandle
import backend.Backend
import com.brivorio.base.net.Status
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.TestHost

@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {
    private lateinit var backend: Backend
    private lateinit var vm: LoginViewModel

    @Before
    fun setUp() {
        backend = TestHost.start()
        vm = LoginViewModel(SavedStateHandle())
        vm.agree = true
        vm.updateName("demo")
    }

    @After
    fun tearDown() = backend.stop()

    private fun login(password: String) = TestHost.await(vm.loginLiveData, { it.status != Status.LOADING }) {
        vm.updatePassword(password)
        vm.login()
    }

    @Test
    fun rightPasswordLogsInWrongOneShowsServerMessage() {
        val failed = login("wrong")
        assertEquals(Status.ERROR, failed.status)
        assertEquals("用户名或密码错误", failed.message)

        val done = login("Demo@2026")
        assertEquals(Status.SUCCESS, done.status)
        assertTrue(done.data!!.Auth.isNotEmpty() && done.data!!.RefreshToken.isNotEmpty())
    }

    @Test
    fun failedLoginsAskForSlideVerificationWhichLetsLogInAgain() {
        repeat(Backend.SLIDE_AFTER_FAILURES) { assertEquals(Status.ERROR, login("wrong").status) }
        val ask = TestHost.await(vm.uiLiveData, { it != 2 }) {
            vm.updatePassword("Demo@2026")
            vm.login()
        }
        assertEquals(3, ask)

        assertEquals(5, TestHost.await(vm.uiLiveData) { vm.slideVerify() })
        assertEquals(Status.SUCCESS, login("Demo@2026").status)
    }
}
