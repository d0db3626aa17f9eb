package amharic.health.guide.information

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The README's start command, not a test: Robolectric is the Android host here. It has created
 * MainApplication from the manifest; this launches the MAIN/LAUNCHER activity, runs the main looper
 * through about 20 s of the app's clock (with real time for the ad SDK's threads), follows each
 * activity the app starts, and prints what is showing at the end. Surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {

    @Test
    fun start() {
        val application = RuntimeEnvironment.getApplication()
        var activity = launch(application.packageManager.getLaunchIntentForPackage(application.packageName)!!)
        repeat(200) {
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(activity).nextStartedActivity?.let { activity = launch(it) }
        }
        println("== Application: ${application.javaClass.name}")
        println("== Activity showing: ${activity.javaClass.name}${if (activity.isFinishing) " (finishing)" else ""}")
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("== Dialog showing: ${texts(it.window!!.decorView).joinToString(" | ")}")
        }
    }

    private fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
