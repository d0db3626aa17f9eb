/*
 * Exercises MainActivity under Robolectric by driving it the way a user would: with menu actions,
 * WebView link requests, search queries and back presses. click() hands a main-frame request
 * straight to the WebView client and returns whether the app took the link over. startedUrl()
 * reads the next started VIEW intent. The ad counter and volume are static, so a test sets them
 * before the activity is first touched.
 */
package amharic.health.guide.information

import amharic.health.guide.information.core.ads.applovin.AppLovinInterstitialMenu
import amharic.health.guide.information.features.home.MainActivity
import amharic.health.guide.information.features.home.MainAdsHelper
import amharic.health.guide.information.features.home.WebAppInterface
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.applovin.mediation.ads.MaxAdView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Lazy, so a test can set static state before onCreate runs. The first access builds and
     * resumes the activity.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    private val webView by lazy { activity.findViewById<WebView>(R.id.webview)!! }
    private val drawer by lazy { activity.findViewById<DrawerLayout>(R.id.drawerLayout)!! }

    /**
     * Closing the drawer animates, so its scroller is stepped and the looper advanced 50 times by
     * 20 ms, one second of app time, until the drawer settles.
     */
    private fun closeDrawer() {
        repeat(50) {
            drawer.computeScroll()
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
    }

    private fun click(url: String) = shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    })

    /**
     * Only a VIEW intent counts, and other started activities give null. Reading an intent also
     * removes it from Robolectric's queue.
     */
    private fun startedUrl() = shadowOf(activity).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.dataString

    @Test
    fun theWebViewShowsTheBundledIndexWithThePageBridge() {
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).lastLoadedUrl)
        assertTrue(shadowOf(webView).getJavascriptInterface("FromHtml") is WebAppInterface)
        val index = activity.assets.open("www/index.html").bufferedReader().readText()
        assertTrue(index.contains("FromHtml.showToast("))
        // Each chapter from 1 to 30 must be linked from the index and exist as an asset; open
        // throws if the asset is missing.
        for (chapter in 1..30) {
            assertTrue(index.contains("href=\"chaps/chap$chapter.html\""))
            activity.assets.open("www/chaps/chap$chapter.html").close()
        }
    }

    @Test
    fun drawerItemsOpenTheirPageAndCloseTheDrawer() {
        val menu = activity.findViewById<NavigationView>(R.id.navView)!!.menu
        assertEquals(34, menu.size())
        drawer.openDrawer(GravityCompat.START, false)
        menu.performIdentifierAction(R.id.menu_g2_item7, 0)
        assertEquals("file:///android_asset/www/chaps/chap7.html", shadowOf(webView).lastLoadedUrl)
        closeDrawer()
        assertFalse(drawer.isOpen)

        menu.performIdentifierAction(R.id.menu_g3_item3, 0)
        // The store entry opens outside the app, with this package's id in the link.
        assertEquals("https://play.google.com/store/apps/details?id=amharic.health.guide.information", startedUrl())
    }

    @Test
    fun linksCountTowardTheMenuInterstitialAndOpenOutsideApps() {
        val audioManager = MainApplication.audioManager()
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0)
        MainAdsHelper.clicksToTriggerInt = 0
        assertFalse(activity.isFinishing)
        // The user turns the volume up on the open screen; that level, not the one at start, comes back.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0)
        // Five chapter clicks only raise the counter to 5. The links stay in the WebView (false),
        // and the volume keeps the user's 9.
        repeat(5) { assertFalse(click("file:///android_asset/www/chaps/chap1.html")) }
        assertEquals(5, MainAdsHelper.clicksToTriggerInt)
        assertEquals(9, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
        // The next click shows the menu interstitial: the counter goes back to 0 and the stream is
        // muted.
        assertFalse(click("file:///android_asset/www/index.html"))
        assertEquals(0, MainAdsHelper.clicksToTriggerInt)
        assertEquals(0, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
        // Calling the ad's own hidden callback closes it. The level restored is 9, read when the
        // ad showed, not the 3 set before launch.
        appLovinListener(AppLovinInterstitialMenu, "interAppLovin").onAdHidden(blank())
        assertEquals(9, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))

        assertTrue(click("https://example.org/page"))
        assertEquals("https://example.org/page", startedUrl())
        // From here, starting an activity that nothing handles throws, so the next link takes the
        // app's not-installed branch and shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        assertTrue(click("whatsapp://send?text=hello"))
        assertEquals("You need WhatsApp to perform this action", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun searchShowsNextAndPreviousOnlyWhileTheQueryIsNotEmpty() {
        val menu = activity.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar)!!.menu
        val searchView = menu.findItem(R.id.action_search).actionView as SearchView
        // Menu positions 1 and 2 follow the query: they are shown while it has text and hidden
        // once it is empty.
        searchView.setQuery("health", false)
        assertTrue(menu.getItem(1).isVisible && menu.getItem(2).isVisible)
        searchView.setQuery("", false)
        assertFalse(menu.getItem(1).isVisible || menu.getItem(2).isVisible)
    }

    @Test
    fun backClosesTheDrawerThenGoesBackThenAsksBeforeLeaving() {
        shadowOf(webView).pushEntryToHistory("file:///android_asset/www/index.html")
        shadowOf(webView).pushEntryToHistory("file:///android_asset/www/chaps/chap2.html")
        drawer.openDrawer(GravityCompat.START, false)
        activity.onBackPressedDispatcher.onBackPressed()
        closeDrawer()
        assertFalse(drawer.isOpen)

        // With the drawer closed and history in the WebView, back steps the WebView back once.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)

        // The third back brings up a leave dialog. Declining keeps the activity open, and
        // confirming later finishes it once the looper runs the click.
        activity.onBackPressedDispatcher.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theAppLovinBannerShowsAndTheReviewRequestEndsInItsErrorBranch() {
        // The AppLovin banner is the one visible, and the AdMob container is hidden.
        assertEquals(View.VISIBLE, activity.findViewById<MaxAdView>(R.id.adViewContainerApplovin)!!.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.adViewContainerAdmob)!!.visibility)
        // The review request is expected to end in its error branch, which is checked through the
        // log line carrying its error code.
        assertTrue(ShadowLog.getLogs().any { it.msg.startsWith("@!MainFeatures -> reviewErrorCode: ") })
    }
}
