// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves at a
// usable version: a plain ad service that lets the app's code run. Every load serves a blank ad and
// calls back on the main thread after the call returns. Only the members the app calls are here.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

object MobileAds {
    fun initialize(context: Context, onInitializationComplete: () -> Unit) = onInitializationComplete()

    /** The blank ad is the same for every device, so the configuration changes nothing here. */
    fun setRequestConfiguration(configuration: RequestConfiguration) {}

    internal fun onMainThread(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }
}

class RequestConfiguration private constructor() {
    class Builder {
        fun setTestDeviceIds(ids: List<String>) = this
        fun build() = RequestConfiguration()
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width, 50)
    }
}

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)

abstract class AdListener {
    open fun onAdClicked() {}
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
    open fun onAdImpression() {}
    open fun onAdLoaded() {}
    open fun onAdOpened() {}
}

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
}

/** A banner that shows nothing: its load reports loaded to the listener set by then. */
class AdView(context: Context) : View(context) {
    var adUnitId: String = ""
    var adSize: AdSize? = null
    var adListener: AdListener? = null

    fun loadAd(request: AdRequest) = MobileAds.onMainThread {
        adListener?.onAdLoaded()
    }

    fun destroy() {
        adListener = null
    }
}
