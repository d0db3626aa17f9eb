/*
 * Starts loading a banner into the MaxAdView held in the main activity's binding and reports load
 * failures through BannerAppLovinControl. The default listener forwards only onAdLoadFailed and
 * ignores every other event. A caller can pass its own listener instead.
 */
package amharic.health.guide.information.core.ads.applovin

import amharic.health.guide.information.databinding.ActivityMainBinding
import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import timber.log.Timber

object AppLovinBanner {
    private const val logRef = "@!AppLovinBanner ->"
    private var bannerAppLovinID = "YOUR_APPLOVIN_BANNER_AD_UNIT_ID"


    interface BannerAppLovinControl {
        fun onFailedBannerAppLovin()
    }

    fun load(context: Context, binding: ActivityMainBinding,
             bannerAppLovinControl: BannerAppLovinControl,
             myListener: MaxAdViewAdListener = object : MaxAdViewAdListener {

    override fun onAdExpanded(ad: MaxAd) {
    }

    override fun onAdCollapsed(ad: MaxAd) {
    }

    override fun onAdDisplayed(ad: MaxAd) {
    }

    override fun onAdHidden(ad: MaxAd) {
    }

    override fun onAdLoaded(ad: MaxAd) {
    }

    // Passing a custom myListener replaces this default, so onFailedBannerAppLovin then fires only
    // if that listener calls it.
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        Timber.d("$logRef onAdLoadFailed")
        bannerAppLovinControl.onFailedBannerAppLovin()
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
    }

    override fun onAdClicked(ad: MaxAd) {
    }
    }) {

        // Any exception while setting up or loading is logged and swallowed, so the caller
        // receives no failure callback for it.
        try {
            MaxAdView(bannerAppLovinID, context)
            binding.adViewContainerApplovin.setListener(myListener)
            binding.adViewContainerApplovin.loadAd()
        } catch (e: Exception) {
            Timber.d("$logRef Fail on load banner...")
        }
    }
}
