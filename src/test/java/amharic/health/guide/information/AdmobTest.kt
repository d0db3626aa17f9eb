/*
 * Checks the AdMob wrappers under Robolectric by recording listener callbacks in calls and
 * comparing the sequence with an expected list. Ad loads call back through a post to the main
 * looper, so idle() runs the looper after each load before the next step. Interstitial shows in
 * this setup report shown and then closed at once.
 */
package amharic.health.guide.information

import amharic.health.guide.information.core.ads.admob.AdmobBanner
import amharic.health.guide.information.core.ads.admob.AdmobInterstitialMenu
import amharic.health.guide.information.core.ads.admob.AdmobInterstitialSplash
import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdmobTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val calls = mutableListOf<String>()
    /**
     * One object implements both the load and show listener interfaces, so loads, shows and closes
     * land in the same list in the order they happen.
     */
    private val menuControl = object : AdmobInterstitialMenu.InterAdmobLoadControl, AdmobInterstitialMenu.InterAdmobShowControl {
        override fun onLoadedInterAdmob() { calls += "loaded" }
        override fun onFailedInterAdmob() { calls += "failed" }
        override fun onShowedInterAdmob() { calls += "showed" }
        override fun onClosedInterAdmob() { calls += "closed" }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun menuInterstitialLoadsShowsClosesAndReloadsOnlyWhenAsked() {
        AdmobInterstitialMenu.loadAd(activity, menuControl)
        idle()
        // With reload = true, the closed ad triggers a new load, which gives the second "loaded".
        // The next show uses that ad and, without reload, leaves none behind, so the third show
        // reports "failed".
        AdmobInterstitialMenu.showInterstitial(activity, activity, menuControl, menuControl, reload = true)
        idle()
        AdmobInterstitialMenu.showInterstitial(activity, activity, menuControl)
        idle()
        AdmobInterstitialMenu.showInterstitial(activity, activity, menuControl)
        assertEquals(listOf("loaded", "showed", "closed", "loaded", "showed", "closed", "failed"), calls)
    }

    @Test
    fun splashInterstitialLoadsShowsAndIsGoneOnceShown() {
        val control = object : AdmobInterstitialSplash.InterAdmobSplashLoadControl, AdmobInterstitialSplash.InterAdmobSplashShowControl {
            override fun onLoadedInterAdmobSplash() { calls += "loaded" }
            override fun onFailedInterAdmobSplash() { calls += "loadFailed" }
            override fun onShowedInterAdmob() { calls += "showed" }
            override fun onFailedInterAdmob() { calls += "failed" }
            override fun onClosedInterAdmob() { calls += "closed" }
        }
        AdmobInterstitialSplash.loadAd(activity, control)
        idle()
        // The second show follows with no load in between, so the expected "failed" shows that a
        // splash ad is not kept for reuse once shown.
        AdmobInterstitialSplash.showInterstitial(activity, activity, control)
        AdmobInterstitialSplash.showInterstitial(activity, activity, control)
        assertEquals(listOf("loaded", "showed", "closed", "failed"), calls)
    }

    @Test
    fun bannerPutsAnAdViewInTheContainer() {
        val container = FrameLayout(activity)
        AdmobBanner.load(activity, container, bannerAdmobControl = object : AdmobBanner.BannerAdmobControl {
            override fun onFailedBannerAdmob() { calls += "failed" }
        })
        idle()
        assertTrue(container.getChildAt(0) is AdView)
        // The banner must be an AdView added as the container's first child and carrying this unit
        // id. The empty calls list means no failure was reported.
        assertEquals("ca-app-pub-0000000000000000/0000000001", (container.getChildAt(0) as AdView).adUnitId)
        assertEquals(emptyList<String>(), calls)
    }
}
