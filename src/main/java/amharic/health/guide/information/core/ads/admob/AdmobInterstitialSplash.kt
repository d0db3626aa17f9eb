/*
 * Follows the same load-then-show flow as AdmobInterstitialMenu, but keeps its own slot,
 * interAdmobSplash, so a splash ad and a menu ad can be held at the same time. loadAd stores the
 * result and notifies InterAdmobSplashLoadControl. showInterstitial plays the stored ad, reports
 * through InterAdmobSplashShowControl, and clears the slot once the ad is dismissed or fails to
 * show. Calling show with an empty slot reports failure without starting a load.
 */
package amharic.health.guide.information.core.ads.admob

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import timber.log.Timber

object AdmobInterstitialSplash {

    private val logRef = "@!Admob I-Splash ->"
    private const val interAdmobSplashID = "ca-app-pub-0000000000000000/0000000003"
    internal var interAdmobSplash: InterstitialAd? = null
    internal var interAdmobSplashIsLoading = false

    fun loadAd(context: Context, interAdmobSplashLoadControl: InterAdmobSplashLoadControl) {
        Timber.d("$logRef Loading")

        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(context, interAdmobSplashID, adRequest, object : InterstitialAdLoadCallback() {
            // The caller is notified before the slot is cleared. A callback that reads
            // interAdmobSplash at that moment can still see an earlier ad.
            override fun onAdFailedToLoad(adError: LoadAdError) {
                interAdmobSplashLoadControl.onFailedInterAdmobSplash()
                interAdmobSplash = null
                interAdmobSplashIsLoading = false

                Timber.d("$logRef onAdFailedToLoad")
            }

            // Storing the ad before onLoadedInterAdmobSplash lets the caller show it from inside
            // that callback.
            override fun onAdLoaded(ad: InterstitialAd) {
                interAdmobSplash = ad
                interAdmobSplashIsLoading = false
                interAdmobSplashLoadControl.onLoadedInterAdmobSplash()

                Timber.d("$logRef onAdLoaded")
            }
        })
    }


    fun showInterstitial(
        activity: Activity,
        context: Context,
        interAdmobSplashShowControl: InterAdmobSplashShowControl,
        interAdmobSplashLoadControl: InterAdmobSplashLoadControl? = null,
        reload: Boolean = false,
    ) {
        if (interAdmobSplash != null) {
            interAdmobSplash?.fullScreenContentCallback = object: FullScreenContentCallback() {

                override fun onAdDismissedFullScreenContent() {
                    interAdmobSplashShowControl.onClosedInterAdmob()
                    interAdmobSplash = null

                    Timber.d("$logRef onAdDismissed")
                    Timber.d("$logRef AdClosed, Calling a new one...")

                    // A reload happens only when reload is true and a load control was passed.
                    // Otherwise the slot stays empty until loadAd is called again.
                    if (reload) {
                        interAdmobSplashLoadControl?.let { callBack ->
                            loadAd(context, callBack)
                        }
                    }
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    interAdmobSplashShowControl.onFailedInterAdmob()
                    interAdmobSplash = null

                    Timber.d("$logRef onAdFailedToShow")
                }

                override fun onAdShowedFullScreenContent() {
                    interAdmobSplashShowControl.onShowedInterAdmob()

                    Timber.d("$logRef onAdShowed")
                }
            }

            interAdmobSplash?.show(activity)
        } else {
            Timber.d("$logRef Else...")

            interAdmobSplashShowControl.onFailedInterAdmob()
        }
    }

    interface InterAdmobSplashLoadControl {
        fun onLoadedInterAdmobSplash()
        fun onFailedInterAdmobSplash()
    }

    /**
     * The method names match InterAdmobShowControl in AdmobInterstitialMenu. A class that
     * implements both interfaces therefore receives the splash and menu show events through the
     * same methods.
     */
    interface InterAdmobSplashShowControl {
        fun onShowedInterAdmob()
        fun onFailedInterAdmob()
        fun onClosedInterAdmob()
    }
}
