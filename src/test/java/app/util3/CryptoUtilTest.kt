package app.util3

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CryptoUtilTest {

    @Test
    fun tokenStoredEncryptedReadsBack() {
        val stored = CryptoUtil.encrypt("token-123")
        PreferenceHelper.getDefault().preferences.edit().putString("Auth", stored).commit()

        assertNotEquals("token-123", stored)
        assertEquals("token-123", CryptoUtil.decrypt(PreferenceHelper.getDefault().preferences.getString("Auth", "")))
    }
}
