package testing

import android.os.Looper
import androidx.lifecycle.LiveData
import backend.Backend
import com.brivorio.base.constant.MetaDataConstant
import com.brivorio.base.net.AuthInterceptor
import org.robolectric.Shadows.shadowOf

/**
 * The app's host in tests: the stand-in backend up on the manifest's ports.
 */
object TestHost {

    fun start(): Backend {
        AuthInterceptor.clearDirtyCache()
        return Backend.start(
            MetaDataConstant.baseUrl, MetaDataConstant.authUrl, MetaDataConstant.consoleUrl, MetaDataConstant.marketUrl
        )
    }

    /** runs the main looper until [live] takes a new value that meets [until], for at most 10 s */
    fun <T> await(live: LiveData<T>, until: (T) -> Boolean = { true }, action: () -> Unit): T {
        val seen = ArrayList<T>()
        val observer = androidx.lifecycle.Observer<T> { seen.add(it) }
        live.observeForever(observer)
        seen.clear()
        action()
        val end = System.currentTimeMillis() + 10_000
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                seen.firstOrNull(until)?.let { return it }
                Thread.sleep(10)
            }
            throw AssertionError("no matching value, saw $seen")
        } finally {
            live.removeObserver(observer)
        }
    }
}
