package com.brivorio.base.net

import app.util3.CryptoUtil
import app.util3.PreferenceHelper
import backend.Backend
import com.brivorio.portal.data.Repository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
}
