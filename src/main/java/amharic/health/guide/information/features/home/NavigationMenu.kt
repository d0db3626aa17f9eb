/*
 * Binds the navigation drawer's items to pages. Each Home or Topics item loads a bundled HTML
 * asset into the WebView through MainWebViewClient.internalUrl, and each item in the third group
 * opens a web address in an outside app through externalUrl. After any selection the drawer closes
 * and the selection is reported as handled. setup must run once the binding and WebView exist, and
 * it replaces any item listener already set on navView.
 */
package amharic.health.guide.information.features.home

import amharic.health.guide.information.R
import amharic.health.guide.information.core.utils.Constants
import amharic.health.guide.information.databinding.ActivityMainBinding
import android.webkit.WebView
import androidx.drawerlayout.widget.DrawerLayout

object NavigationMenu {

    fun setup(
        webView: WebView,
        drawer: DrawerLayout,
        binding: ActivityMainBinding,
        client: MainWebViewClient,
    ) {
        // The when has no else branch, so an item ID missing from the list loads nothing but still
        // closes the drawer and returns true.
        binding.navView.setNavigationItemSelectedListener { item ->
            when (item.itemId) {
                // Group 1 - Home
                R.id.menu_g1_item1  -> client.internalUrl(webView, "file:///android_asset/www/index.html")

                // Group 2 - Topics
                R.id.menu_g2_item1  -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap1.html")
                // Topic item N maps to chaps/chapN.html for N from 1 to 30. A new topic needs both
                // a menu ID here and a matching asset file, since nothing here checks that the
                // file exists.
                R.id.menu_g2_item2  -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap2.html")
                R.id.menu_g2_item3  -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap3.html")
                R.id.menu_g2_item4  -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap4.html")
                R.id.menu_g2_item5  -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap5.html")
                R.id.menu_g2_item6  -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap6.html")
                R.id.menu_g2_item7  -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap7.html")
                R.id.menu_g2_item8  -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap8.html")
                R.id.menu_g2_item9  -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap9.html")
                R.id.menu_g2_item10 -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap10.html")
                R.id.menu_g2_item11 -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap11.html")
                R.id.menu_g2_item12 -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap12.html")
                R.id.menu_g2_item13 -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap13.html")
                R.id.menu_g2_item14 -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap14.html")
                R.id.menu_g2_item15 -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap15.html")
                R.id.menu_g2_item16 -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap16.html")
                R.id.menu_g2_item17 -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap17.html")
                R.id.menu_g2_item18 -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap18.html")
                R.id.menu_g2_item19 -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap19.html")
                R.id.menu_g2_item20 -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap20.html")
                R.id.menu_g2_item21 -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap21.html")
                R.id.menu_g2_item22 -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap22.html")
                R.id.menu_g2_item23 -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap23.html")
                R.id.menu_g2_item24 -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap24.html")
                R.id.menu_g2_item25 -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap25.html")
                R.id.menu_g2_item26 -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap26.html")
                R.id.menu_g2_item27 -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap27.html")
                R.id.menu_g2_item28 -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap28.html")
                R.id.menu_g2_item29 -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap29.html")
                R.id.menu_g2_item30 -> client.internalUrl(webView, "file:///android_asset/www/chaps/chap30.html")

                // Group 3 - Generals
                R.id.menu_g3_item1  -> client.externalUrl(webView, "https://apps.example/privacy")
                // The Boolean that externalUrl returns is dropped here, because the lambda's value
                // is the true at its end.
                R.id.menu_g3_item2  -> client.externalUrl(webView, "https://play.google.com/store/apps/dev?id=DEVELOPER_ID")
                R.id.menu_g3_item3  -> client.externalUrl(webView, Constants.URL_G3_ITEM3)
            }

            // This runs after the page load or app launch has been started, so the drawer closes
            // on every selection, including ones that hand off to another app.
            drawer.close()

            // True marks the tapped item as the selected one, so the drawer shows it checked.
            true
        }
    }
}
