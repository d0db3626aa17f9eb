/*
 * Runs Splash with the network on or off and checks where it leads. Online, it shows the consent
 * dialog, which startOnlineAndAnswerConsent accepts. It then loads the AppLovin splash ad and
 * opens MainActivity after its timer or when the ad fails to display. Offline, MainActivity opens
 * at once. App time passes through runMainLooper.
 */
package amharic.health.guide.information

import amharic.health.guide.information.core.ads.applovin.AppLovinInterstitialSplash
import amharic.health.guide.information.core.utils.Utils
import amharic.health.guide.information.features.home.MainActivity
import amharic.health.guide.information.features.splash.Splash
import android.app.AlertDialog
import android.content.DialogInterface
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val application = RuntimeEnvironment.getApplication()
    private val audioManager = MainApplication.audioManager()

    private fun startOnlineAndAnswerConsent(): ActivityController<Splash> {
        val splash = Robolectric.buildActivity(Splash::class.java).setup()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return splash
    }

    private fun startedActivity(splash: Splash) = shadowOf(splash).nextStartedActivity?.component?.className

    @Test
    fun onlineStartAnswersConsentLoadsTheSplashAdThenOpensMainActivityOnceWithTheVolumeBack() {
        assertTrue(application is MainApplication)
        // The level set before launch is the one that must come back once the splash hands over.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0)
        val splash = startOnlineAndAnswerConsent().get()
        assertTrue(ShadowLog.getLogs().any { it.msg == "@!AppLovin I-Splash -> Loading" })
        // The stream is muted by hand here; the later check expects the splash to restore 7.
        Utils.muteVolume(0)
        assertNull(startedActivity(splash))

        // After 17 s of app time, the splash must have started MainActivity and be finishing.
        runMainLooper(17_000)
        assertEquals(MainActivity::class.java.name, startedActivity(splash))
        assertTrue(splash.isFinishing)
        assertEquals(7, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
        // Another 5 s starts nothing more, so MainActivity opens only once.
        runMainLooper(5_000)
        assertNull(startedActivity(splash))
    }

    @Test
    fun withNoNetworkMainActivityOpensAtOnce() {
        // Offline, no consent dialog is shown and MainActivity starts during setup.
        @Suppress("DEPRECATION")
        shadowOf(application.getSystemService(ConnectivityManager::class.java)!!).setActiveNetworkInfo(null)
        val splash = Robolectric.buildActivity(Splash::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, startedActivity(splash))
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun aSplashAdThatFailsToDisplayOpensMainActivity() {
        val splash = startOnlineAndAnswerConsent().get()
        // A display failure reported through the ad's listener moves on to MainActivity without
        // waiting for the timer.
        appLovinListener(AppLovinInterstitialSplash, "interAppLovinSplash").onAdDisplayFailed(blank(), blank())
        assertEquals(MainActivity::class.java.name, startedActivity(splash))
    }

    @Test
    fun aSplashLeftBeforeItsTimerEndsOpensNothing() {
        val controller = startOnlineAndAnswerConsent()
        // A splash destroyed early starts nothing, even after 21 s.
        controller.pause().stop().destroy()
        runMainLooper(21_000)
        assertNull(startedActivity(controller.get()))
    }
}
