/*
 * Loads and shows one interstitial for the splash screen, forwarding each listener event to
 * InterAppLovinSplashControl. load builds the ad, attaches the listener, starts loading and sets
 * isInit. show and destroy check isInit before touching the lateinit ad. Unlike the menu
 * interstitial, nothing reloads after the ad is hidden, so each further ad needs another load
 * call.
 */
package amharic.health.guide.information.core.ads.applovin

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import timber.log.Timber

object AppLovinInterstitialSplash {
    private const val logRef = "@!AppLovin I-Splash ->"
    private lateinit var interAppLovinSplash: MaxInterstitialAd
    private var interAppLovinSplashID = "YOUR_APPLOVIN_INTERSTITIAL_SPLASH_AD_UNIT_ID"

    /**
     * Internal so other code in the module can read it; true once load has been called, whether or
     * not the ad loaded.
     */
    internal var isInit = false

    interface InterAppLovinSplashControl {
        fun onLoadedAppLovinSplash()
        fun onDisplayedAppLovinSplash()
        fun onFailedAppLovinSplash()
        fun onHiddenAppLovinSplash()
        fun onAdDisplayFailed()
    }

    fun load(activity: Activity,
             interAppLovinSplashControl: InterAppLovinSplashControl) {
        Timber.d("$logRef Loading")
        interAppLovinSplash = MaxInterstitialAd(interAppLovinSplashID, activity)
        interAppLovinSplash.setListener(object : MaxAdListener {

            // Only forwards the close; no new ad is requested.
            override fun onAdHidden(ad: MaxAd) {
                interAppLovinSplashControl.onHiddenAppLovinSplash()
                Timber.d("$logRef onAdHidden | isInit? = $isInit")
            }

            override fun onAdDisplayed(ad: MaxAd) {
                interAppLovinSplashControl.onDisplayedAppLovinSplash()
                Timber.d("$logRef onAdDisplayed | isInit? = $isInit")
            }


            override fun onAdLoaded(ad: MaxAd) {
                interAppLovinSplashControl.onLoadedAppLovinSplash()
                Timber.d("$logRef onAdLoaded | isInit? = $isInit")
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                interAppLovinSplashControl.onFailedAppLovinSplash()
                Timber.d("$logRef onAdLoadFailed | isInit? = $isInit")
            }

            // Forwarded through its own callback, separate from load failures, which
            // onFailedAppLovinSplash reports.
            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                interAppLovinSplashControl.onAdDisplayFailed()
                Timber.d("$logRef onAdDisplayFailed | isInit? = $isInit")
            }

            override fun onAdClicked(ad: MaxAd) {

            }

        })
        interAppLovinSplash.loadAd()
        // Set before the asynchronous load finishes; readiness is checked separately in show.
        isInit = true
    }

    fun destroy() {
        Timber.d("$logRef destroy() | isInit? = $isInit")
        if (isInit) {
            interAppLovinSplash.destroy()
        }
        else {
            Timber.d("$logRef nothing to destroy() | isInit? = $isInit")
        }
    }

    fun show() {
    Timber.d("$logRef show() | isInit? = $isInit")
    if (isInit) {
        // If no ad has loaded yet, show only logs, and the caller gets no callback for this case.
        if (interAppLovinSplash.isReady) {
            interAppLovinSplash.showAd()
        } else {
            Timber.d("$logRef nothing to show() | isInit? = $isInit bot NotReady")
        }
    }
    else {
        Timber.d("$logRef nothing to show() | isInit? = $isInit bot NotReady")
    }
}
}
