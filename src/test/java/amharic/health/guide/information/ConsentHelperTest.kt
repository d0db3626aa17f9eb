/*
 * Drives ConsentHelper with one listener object that logs each callback name. request() and
 * status() clear the log before each call, so every assertion sees only that call's callbacks. The
 * first test walks a full consent cycle, and the second cuts the network.
 */
package amharic.health.guide.information

import amharic.health.guide.information.core.ads.admob.ConsentHelper
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ConsentHelperTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val calls = mutableListOf<String>()
    private val control = object : ConsentHelper.ConsentRequestControl, ConsentHelper.ConsentLoadControl,
        ConsentHelper.ConsentStatusControl {
        override fun requestSuccess() { calls += "requestSuccess" }
        override fun requestError() { calls += "requestError" }
        override fun requestAvailable() { calls += "requestAvailable" }
        override fun loadSuccess() { calls += "loadSuccess" }
        override fun loadObtained() { calls += "loadObtained" }
        override fun loadDismissed() { calls += "loadDismissed" }
        override fun loadAlreadyObtained() { calls += "loadAlreadyObtained" }
        override fun loadRequired() { calls += "loadRequired" }
        override fun loadFail() { calls += "loadFail" }
        override fun statusUnknown() { calls += "statusUnknown" }
        override fun statusNotRequired() { calls += "statusNotRequired" }
        override fun statusRequired() { calls += "statusRequired" }
        override fun statusObtained() { calls += "statusObtained" }
    }

    private fun request(): List<String> {
        calls.clear()
        ConsentHelper.requestConsent(activity, activity, control, control)
        return calls.toList()
    }

    private fun status(): String {
        calls.clear()
        ConsentHelper.updateConsentStatus(control)
        // single() throws unless exactly one status callback fired, so the check also fails if two
        // states or none are reported.
        return calls.single()
    }

    @Test
    fun aFirstRunAsksOnceAndALaterRunFindsTheAnswerUntilItIsReset() {
        // On a first run the update succeeds but no decision is stored, so a form is required and
        // loads, and its dialog is left showing.
        assertEquals(listOf("requestAvailable", "loadRequired", "loadSuccess"), request())
        assertEquals("statusRequired", status())

        // Either button records a decision, so declining still ends in "obtained". The callbacks
        // arrive only after the click and an idle looper.
        calls.clear()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("loadObtained", "loadDismissed"), calls)
        assertEquals("statusObtained", status())

        // A later request finds the stored decision and reports it as already obtained instead of
        // asking again.
        assertEquals(listOf("requestAvailable", "loadAlreadyObtained", "loadSuccess"), request())

        // After a reset, status reads "unknown" and the next request behaves like a first run.
        ConsentHelper.resetConsentStatus()
        assertEquals("statusUnknown", status())
        assertEquals(listOf("requestAvailable", "loadRequired", "loadSuccess"), request())
    }

    @Test
    fun withNoNetworkTheRequestFailsAndNoFormLoads() {
        // With no active network, only requestError fires and no form is loaded.
        @Suppress("DEPRECATION")
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)!!).setActiveNetworkInfo(null)
        assertEquals(listOf("requestError"), request())
    }
}
