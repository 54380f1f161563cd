package com.brivorio.base.net

import app.util3.CryptoUtil
import app.util3.PreferenceHelper
import backend.Backend
import com.brivorio.base.constant.MetaDataConstant
import com.brivorio.portal.data.Repository
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import testing.TestHost

@RunWith(RobolectricTestRunner::class)
class RepositoryNetworkTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        // Clears stored tokens so each test starts logged out.
        PreferenceHelper.getDefault().preferences.edit().clear().commit()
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
        // The server now rejects the stored tokens, so getUserInfo only succeeds after a refresh.
        backend.expireTokens()

        val info = runBlocking { Repository.instance.getUserInfo() }

        assertEquals("demo", info!!.userName)
        val stored = CryptoUtil.decrypt(prefs.getString("Auth", ""))
        assertNotEquals(rsp.Auth, stored)
        assertEquals(AuthInterceptor.token, stored)
    }

    @Test
    fun retryAfterTheRefreshGoesToTheBaseUrlHeader() {
        TestHost.store(TestHost.logIn())
        backend.expireTokens()
        val client = OkHttpClient.Builder().addInterceptor(AuthInterceptor()).build()
        // This path does not exist; the call succeeds only if the retry after the refresh targets
        // the baseUrl header.
        val request = Request.Builder().url(MetaDataConstant.consoleUrl + "/no/such/interface")
            .header("baseUrl", MetaDataConstant.consoleUrl + "/webapi/yuser/web/client/hiam/user/detail/get")
            .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build()

        val answer = JSONObject(client.newCall(request).execute().body()!!.string())

        assertEquals("0", answer.getString("code"))
        assertEquals("demo", answer.getJSONObject("data").getString("userName"))
    }

    @Test
    fun tokensAreStoredEncryptedWithAFreshIvAndNeverLogged() {
        val rsp = TestHost.logIn()
        val first = CryptoUtil.encrypt(rsp.Auth)

        // Two encryptions of one token differ, so each call uses its own IV.
        assertNotEquals(first, CryptoUtil.encrypt(rsp.Auth))
        assertEquals(rsp.Auth, CryptoUtil.decrypt(first))
        // one stored before the IV was kept with it still reads back
        assertEquals(rsp.Auth, CryptoUtil.decrypt(CryptoUtil.encryptWithKey(rsp.Auth, null, null)))
        // No OkHttp log line may contain the token.
        assertTrue(ShadowLog.getLogsForTag("OkHttp").none { rsp.Auth in it.msg })
    }

    @Test
    fun tlsFactoryNamesItsCipherSuites() {
        // Even with a null argument, both suite lists must be non-empty.
        val factory = SSLSocketFactoryCompat(null)

        assertTrue(factory.defaultCipherSuites.isNotEmpty())
        assertTrue(factory.supportedCipherSuites.isNotEmpty())
    }
}
