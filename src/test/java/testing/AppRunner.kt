package testing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Runs the app as its launcher starts it: the manifest's launcher activity, then every activity it starts,
 * with the main looper running in between.
 */
class AppRunner {
    /**
     * The activity started last. Earlier ones are left in whatever state they reached and are no
     * longer tracked.
     */
    var current: Activity? = null
        private set

    /** drives [current]'s lifecycle */
    var controller: ActivityController<Activity>? = null
        private set

    /** told of each activity as it starts */
    var onStarted: (Activity) -> Unit = {}

    /** starts the launcher activity and follows the started activities until [until] holds, for at most [seconds] */
    fun launch(seconds: Int = 20, until: (Activity) -> Boolean = { false }): Activity {
        val app = RuntimeEnvironment.getApplication()
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        return follow(seconds, until)
    }

    /**
     * Needs launch() or start() to have run first, since current!! fails on null. Each pass starts
     * at most one pending activity and sleeps 20 ms only when none was pending. When time runs out
     * it returns the current activity and does not fail.
     */
    fun follow(seconds: Int, until: (Activity) -> Boolean): Activity {
        // For example, seconds = 30 gives a deadline 30_000 ms from now. The 1000L keeps the
        // product in Long.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end && !until(current!!)) {
            shadowOf(Looper.getMainLooper()).idle()
            // The application's queue is checked first, because starts made through the
            // application context are recorded there and not on the activity's shadow.
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { start(it) }
                ?: shadowOf(current).nextStartedActivity?.let { start(it) }
                ?: Thread.sleep(20)
        }
        return current!!
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent) {
        // Only explicit intents work here. An intent with no component fails on the !!.
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() takes the new activity through create, start and resume to visible. The previous
        // activity is not paused or destroyed.
        controller = Robolectric.buildActivity(cls, intent).setup()
        current = controller!!.get()
        onStarted(current!!)
    }

    /** the texts on screen, in layout order */
    fun visibleTexts(): List<String> {
        val texts = ArrayList<String>()
        fun walk(view: View) {
            // isShown is false if this view or any ancestor is hidden, so returning here skips the
            // whole subtree.
            if (!view.isShown) return
            // Buttons and EditTexts are TextViews, so their labels and contents are listed too.
            if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(current!!.window.decorView)
        return texts
    }
}
