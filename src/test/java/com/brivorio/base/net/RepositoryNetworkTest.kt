package com.brivorio.base.net

import app.util3.AppHolder
import app.util3.CryptoUtil
import app.util3.PreferenceHelper
import backend.Backend
import com.brivorio.base.constant.MetaDataConstant
import com.brivorio.portal.data.Repository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.TestHost

@RunWith(RobolectricTestRunner::class)
class RepositoryNetworkTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = TestHost.start()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun expiredTokenIsRefreshedByAuthInterceptor() {
        val rsp = TestHost.logIn()
        val prefs = PreferenceHelper.getDefault().preferences
        prefs.edit().putString("Auth", CryptoUtil.encrypt(rsp.Auth))
            .putString("RefreshToken", CryptoUtil.encrypt(rsp.RefreshToken)).commit()
        backend.expireTokens()

        val info = runBlocking { Repository.instance.getUserInfo() }

        assertEquals("demo", info!!.userName)
        val stored = CryptoUtil.decrypt(prefs.getString("Auth", ""))
        assertNotEquals(rsp.Auth, stored)
        assertEquals(AuthInterceptor.token, stored)
    }

    @Test
    fun reloginCodeBecomesReloginError() {
        assertThrows(ReloginError::class.java) { runBlocking { Repository.instance.getUserInfo() } }
    }

    @Test
    fun versionAnswerParses() {
        val answer = runBlocking {
            Repository.instance.exportApp("api/1.0/exportApp", AppHolder.packageName(), 1, MetaDataConstant.plateFormKey)
        }
        assertEquals(200, answer.status)
        assertEquals(1, answer.param!!.appInfo!!.versionCode)
    }
}
