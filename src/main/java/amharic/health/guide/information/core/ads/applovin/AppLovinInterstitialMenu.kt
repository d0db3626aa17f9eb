/*
 * Keeps one reusable interstitial that is loaded once, shown on demand and reloaded after each
 * close. load creates the ad, attaches a listener that forwards events to InterAppLovinControl and
 * starts the first load. show and destroy act only after load has set isInit. Because each close
 * starts a new loadAd, callers need not reload between shows.
 */
package amharic.health.guide.information.core.ads.applovin

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import timber.log.Timber

object AppLovinInterstitialMenu {
    private const val logRef = "@!AppLovin I-Menu ->"
    private lateinit var interAppLovin: MaxInterstitialAd
    private var interAppLovinID = "YOUR_APPLOVIN_INTERSTITIAL_MENU_AD_UNIT_ID"
    /**
     * Guards the lateinit ad: show and destroy touch it only once load has run, avoiding an
     * uninitialized-property exception.
     */
    private var isInit = false

    interface InterAppLovinControl {
        fun onLoadedAppLovin()
        fun onDisplayedAppLovin()
        fun onFailedAppLovin()
        fun onHiddenAppLovin()
    }

    fun load(activity: Activity,
             interAppLovinControl: InterAppLovinControl) {

        interAppLovin = MaxInterstitialAd(interAppLovinID, activity)
        interAppLovin.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
            interAppLovinControl.onLoadedAppLovin()
            Timber.d("$logRef onAdLoaded | isInit? = $isInit")
        }

        override fun onAdDisplayed(ad: MaxAd) {
            interAppLovinControl.onDisplayedAppLovin()
            Timber.d("$logRef onAdDisplayed | isInit? = $isInit")
        }

            override fun onAdHidden(ad: MaxAd) {
                interAppLovinControl.onHiddenAppLovin()
                Timber.d("$logRef onAdHidden")
                Timber.d("$logRef AdClosed, Calling a new one... | isInit? = $isInit")
                // Reloading here keeps an ad queued for the next show; onHiddenAppLovin fires
                // before the reload starts.
                interAppLovin.loadAd()
            }



            // Display failures are not forwarded and start no reload.
            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {

        }

        override fun onAdClicked(ad: MaxAd) {

        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            interAppLovinControl.onFailedAppLovin()
            Timber.d("$logRef onAdLoadFailed | isInit? = $isInit")
        }
        })
        interAppLovin.loadAd()
        // Set right after loadAd is called, before loading completes, so it means load was called,
        // not that an ad is ready.
        isInit = true
    }

    fun destroy() {
        Timber.d("$logRef destroy() | isInit? = $isInit")
        if (isInit) {
            interAppLovin.destroy()
        }
        else {
            Timber.d("$logRef nothing to destroy() | isInit? = $isInit")
        }
    }

    fun show() {
        Timber.d("$logRef show() | isInit? = $isInit")
        if (isInit) {
            // isReady stays false until a load succeeds; until then this call only logs and shows
            // nothing.
            if (interAppLovin.isReady) {
                interAppLovin.showAd()
            } else {
                Timber.d("$logRef nothing to show() | isInit? = $isInit bot NotReady")
            }
        }
        else {
            Timber.d("$logRef nothing to show() | isInit? = $isInit bot NotReady")
        }
    }
}
