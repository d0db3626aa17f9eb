/*
 * Shows one AdMob banner at a time inside a FrameLayout that the caller supplies. load tears down
 * the previous AdView kept in bannerAdmobItem and builds a new one. The new view uses the adaptive
 * size unless a size is passed. Load failures go to the caller's BannerAdmobControl through the
 * default listener. The object's own AdListener overrides have empty bodies.
 */
package amharic.health.guide.information.core.ads.admob

import android.app.Activity
import android.util.DisplayMetrics
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import timber.log.Timber

object AdmobBanner : AdListener() {

    private val logRef = "@!Admob B-Menu ->"
    private var bannerAdmobID = "ca-app-pub-0000000000000000/0000000001"
    private var bannerAdmobItem: AdView? = null

    /**
     * Converts the screen width from pixels to density-independent pixels, which is what the
     * adaptive size call takes. For example, 1080 px at density 2.75 gives 392.7, which is
     * truncated to 392 dp.
     */
    private fun Activity.getAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val widthPixels = outMetrics.widthPixels.toFloat()
        val density = outMetrics.density
        val adWidth = (widthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    /**
     * Each call destroys the previous AdView, then creates a new one in bannerAdmobView in place of
     * what it held, and keeps it in bannerAdmobItem. size defaults to a full-width adaptive banner.
     */
    fun load(
        activity: Activity,
        bannerAdmobView: FrameLayout,
        size: AdSize = activity.getAdSize(),
        adUnit: String = bannerAdmobID,
        bannerAdmobControl: BannerAdmobControl,
        myListener: AdListener = object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                Timber.d("$logRef onAdFailedToLoad")
                bannerAdmobControl.onFailedBannerAdmob()
            }
        }
    ) {
        try {
            // Destroying the old view first keeps only one AdView alive. removeAllViews empties
            // the container before the new view is added.
            bannerAdmobItem?.destroy()
            bannerAdmobView.removeAllViews()
            AdView(activity).apply {
                bannerAdmobItem = this
                adUnitId = adUnit
                bannerAdmobView.addView(this)
                val adRequest = AdRequest.Builder().build()
                // The size is set before loadAd because the ad request is made for the view's
                // size.
                bannerAdmobItem?.adSize = size
                bannerAdmobItem?.loadAd(adRequest)
                bannerAdmobItem?.adListener = myListener
            }
        } catch (error: Exception){}
    }

    override fun onAdClicked() {

    }

    override fun onAdClosed() {

    }

    override fun onAdFailedToLoad(adError: LoadAdError) {

    }

    override fun onAdImpression() {

    }

    override fun onAdLoaded() {

    }

    override fun onAdOpened() {

    }

    interface BannerAdmobControl {
        fun onFailedBannerAdmob()
    }
}
