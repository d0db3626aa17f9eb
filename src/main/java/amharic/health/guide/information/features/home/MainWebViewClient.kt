/*
 * Routes links tapped inside the WebView: pages under the bundled www assets load in place but
 * first refresh the stored volume and count a click toward an interstitial through MainAdsHelper.
 * A messaging-app scheme and any http or https link go to an outside app through ACTION_VIEW, and
 * anything else loads in the WebView. The drawer menu reuses the two helper methods to open pages
 * directly.
 */
package amharic.health.guide.information.features.home

import amharic.health.guide.information.core.utils.toast
import amharic.health.guide.information.databinding.ActivityMainBinding
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import timber.log.Timber

class MainWebViewClient(
    val context: Context,
    private val binding: ActivityMainBinding,
    private val activity: Activity,
    private val mainAdsHelper: MainAdsHelper = MainAdsHelper(context, binding, activity),
) : WebViewClient() {

    private val logRef = "@!MainWebViewClient ->"

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?,
    ): Boolean {
        // A null request gives the string "null", which matches no prefix and so falls through to
        // false.
        val url = request?.url.toString()

        if (url.startsWith("file:///android_asset/www/")) {
            // Read before the click can show an ad, which mutes to 0.
            mainAdsHelper.updateVolume()
            mainAdsHelper.showInterstitialByClicks()
            Timber.d("$logRef LocalAssets -> Number of clicks is: ${MainAdsHelper.clicksToTriggerInt}")
        }

        if (url.startsWith("whatsapp://")) { // Open in WhatsApp
            Timber.d("$logRef ContainsWhatsapp")
            try {
                view!!.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Exception) {
                toast(context, "You need WhatsApp to perform this action")
            }
            // Returning true stops the WebView from loading the URL itself, whether or not an app
            // handled it.
            return true

        } else if (url.startsWith("http")) { // Open external link in Browser
            Timber.d("$logRef Contains HTTP")
            view!!.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            return true
        }

        // False lets the WebView load the URL, which includes the asset pages counted above.
        return false
    }

    fun externalUrl(view: WebView, url: String): Boolean {
        view.context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
        )
        return true
    }

    fun internalUrl(view: WebView, url: String) {
        view.loadUrl(url)
    }
}
