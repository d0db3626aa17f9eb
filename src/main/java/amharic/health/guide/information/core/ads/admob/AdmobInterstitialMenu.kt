/*
 * Loads and shows a single AdMob interstitial held in the shared interAdmob slot. loadAd fills the
 * slot and reports through InterAdmobLoadControl. showInterstitial plays whatever is in the slot
 * and reports through InterAdmobShowControl, so loadAd must have succeeded first or the show call
 * fails at once. A shown ad is cleared after it is dismissed or fails to show. With reload true
 * and a load control given, dismissal starts the next load.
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

object AdmobInterstitialMenu {

    private val logRef = "@!Admob I-Menu ->"
    private const val interAdmobID = "ca-app-pub-0000000000000000/0000000002"
    /**
     * Both fields are internal so other code in the module can check whether an ad is ready. The
     * load callbacks below reset interAdmobIsLoading to false on either outcome.
     */
    internal var interAdmob: InterstitialAd? = null
    internal var interAdmobIsLoading = false

    fun loadAd(context: Context, interAdmobLoadControl: InterAdmobLoadControl) {
        Timber.d("$logRef Loading")

        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(context, interAdmobID, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                interAdmobLoadControl.onFailedInterAdmob()
                interAdmob = null
                interAdmobIsLoading = false

                Timber.d("$logRef onAdFailedToLoad")
            }

            // The ad is stored before the caller is told, so onLoadedInterAdmob can call
            // showInterstitial straight away.
            override fun onAdLoaded(ad: InterstitialAd) {
                interAdmob = ad
                interAdmobIsLoading = false
                interAdmobLoadControl.onLoadedInterAdmob()

                Timber.d("$logRef onAdLoaded")
            }
        })
    }


    fun showInterstitial(
        activity: Activity,
        context: Context, interAdmobShowControl: InterAdmobShowControl,
        interAdmobLoadControl: InterAdmobLoadControl? = null,
        reload: Boolean = false,
    ) {
        if (interAdmob != null) {
            // The callback is attached before show so that dismissal and failure events reach this
            // code.
            interAdmob?.fullScreenContentCallback = object: FullScreenContentCallback() {

                override fun onAdDismissedFullScreenContent() {
                    interAdmobShowControl.onClosedInterAdmob()
                    // An interstitial can be shown only once, so the slot is emptied here. The
                    // reload uses context, not activity.
                    interAdmob = null

                    Timber.d("$logRef onAdDismissed")
                    Timber.d("$logRef AdClosed, Calling a new one...")

                    if (reload) {
                        interAdmobLoadControl?.let { callBack ->
                            loadAd(context, callBack)
                        }
                    }
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    interAdmobShowControl.onFailedInterAdmob()
                    interAdmob = null

                    Timber.d("$logRef onAdFailedToShow")
                }

                override fun onAdShowedFullScreenContent() {
                    interAdmobShowControl.onShowedInterAdmob()

                    Timber.d("$logRef onAdShowed")
                }
            }

            interAdmob?.show(activity)
        } else {
            Timber.d("$logRef Else...")

            interAdmobShowControl.onFailedInterAdmob()
        }
    }

    interface InterAdmobLoadControl {
        fun onLoadedInterAdmob()
        fun onFailedInterAdmob()
    }

    interface InterAdmobShowControl {
        fun onShowedInterAdmob()
        fun onFailedInterAdmob()
        fun onClosedInterAdmob()
    }
}
