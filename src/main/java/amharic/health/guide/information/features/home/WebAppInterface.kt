/*
 * Exposes showToast to page JavaScript once registered on a WebView, showing the given text
 * briefly.
 */
package amharic.health.guide.information.features.home

import android.content.Context
import android.webkit.JavascriptInterface
import android.widget.Toast

class WebAppInterface(private val mContext: Context) {

    @JavascriptInterface
    fun showToast(toast: String) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show()
    }
}
