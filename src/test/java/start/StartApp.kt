package start

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppRunner
import testing.TestHost

/**
 * The README's start: the app in Robolectric with the stand-in backend up. Run on its own
 * (`mvn -B -q test -Dtest=StartApp`); the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val backend = TestHost.start()
        // The finally block stops the backend even when launch throws, so its ports are free for
        // the next run.
        try {
            val runner = AppRunner()
            runner.onStarted = { println("Started: ${it.javaClass.name}") }
            // Stops following once PortalActivity is current or after 30 s, whichever comes first.
            // On timeout it returns whatever activity is current then.
            val activity = runner.launch(seconds = 30) { it.javaClass.simpleName == "PortalActivity" }
            println("On screen: ${activity.javaClass.name}")
            runner.visibleTexts().forEach { println("  $it") }
        } finally {
            backend.stop()
        }
    }
}
