/*
 * Wires the home screen together: back-button handling, the exit dialog, in-page search, hiding
 * the banner while the keyboard is open, the WebView setup, ads, the in-app review prompt and the
 * navigation menu. It creates one MainAdsHelper and passes it to the WebView client in
 * setupWebView. The state shared across methods is the webView reference, replaced in
 * setupWebView, and the banner view remembered between keyboard events. setupWebView should run
 * before setupMenu, so that the menu gets the binding's WebView rather than the one passed to the
 * constructor.
 */
package amharic.health.guide.information.features.home

import amharic.health.guide.information.R
import amharic.health.guide.information.databinding.ActivityMainBinding
import android.app.Activity
import android.content.Context
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.SearchView
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.tasks.Task
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.model.ReviewErrorCode
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import timber.log.Timber

/**
 * The client default is created without the ads helper and goes only to the navigation menu;
 * setupWebView attaches a separate client instance to the WebView.
 */
class MainFeatures(val context: Context, private val activity: Activity, private val binding: ActivityMainBinding, private var webView: WebView, admobContainer: FrameLayout = binding.adViewContainerAdmob, var drawer: DrawerLayout, private val client: MainWebViewClient = MainWebViewClient(context, binding, activity)) {
    private val logRef = "@!MainFeatures ->"
    private val mainAdsHelper = MainAdsHelper(context, binding, activity, admobContainer)
    private var navigationMenu = NavigationMenu
    private val manager = ReviewManagerFactory.create(context)
    private var bannerHiddenByKeyboard: View? = null

    /**
     * Lazy, so the callback is only built when first read, after the constructor has set webView
     * and binding.
     */
    val onBackPressedCallback by lazy {
        object : OnBackPressedCallback(true) {
            /**
             * Back presses are handled in order: close an open drawer first, then step back in the
             * WebView's history, and ask before closing the app only when there is nothing left to
             * go back to.
             */
            override fun handleOnBackPressed() {
                if (binding.drawerLayout.isOpen) {
                    binding.drawerLayout.close()
                } else if (webView.canGoBack()) {
                    webView.goBack()
                } else {
                    showAppClosingDialog()
                }
            }
        }
    }

    fun showAppClosingDialog() {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.DialogoSair)
            .setPositiveButton(R.string.DialogoSim) { _, _ ->
                activity.finish() }
            .setNegativeButton(R.string.DialogoNao, null)
            .show()
    }

    fun searchAction(item: MenuItem, createMenu: Menu) {
        Timber.d("$logRef searchAction")
        val searchView = item.actionView as SearchView

        // Lets the search field widen to all the space the toolbar can give it.
        searchView.maxWidth = Integer.MAX_VALUE

        searchView.queryHint = context.getString(R.string.search_hint)

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                Timber.d("$logRef onQueryTextSubmit")
                searchView.clearFocus()
                // Returning false leaves the SearchView's default submit handling in place after
                // focus is cleared.
                return false
            }

            override fun onQueryTextChange(query: String): Boolean {
                // Each keystroke reruns the in-page search; menu items at index 1 and 2 are shown
                // only while there is text, and clearing the query removes the highlights.
                if (query.isNotEmpty()) {
                    binding.webview.findAllAsync(query)
                    createMenu.getItem(1).isVisible = true
                    createMenu.getItem(2).isVisible = true

                } else {
                    binding.webview.clearMatches()
                    createMenu.getItem(1).isVisible = false
                    createMenu.getItem(2).isVisible = false
                }
                return true
            }
        })
    }

    fun setupKeyBoardListener() {
        // Hides the banner shown, AdMob or AppLovin, while the keyboard is open and shows it again
        // when it closes.
        KeyboardVisibilityEvent.setEventListener(activity) { isKeyboardVisible ->
            if (isKeyboardVisible) {
                // Stores the first visible container, AdMob checked before AppLovin, so the same
                // view is restored on close; if none is visible the stored value is null and
                // nothing changes.
                bannerHiddenByKeyboard = listOf(binding.adViewContainerAdmob, binding.adViewContainerApplovin).firstOrNull { it.visibility == View.VISIBLE }
                bannerHiddenByKeyboard?.visibility = View.GONE
            } else {
                bannerHiddenByKeyboard?.visibility = View.VISIBLE
            }
        }
    }

    fun setupWebView() {
        // Replaces the constructor's WebView with the binding's, so the later calls and setupMenu
        // use this one.
        webView = binding.webview
        webView.settings.javaScriptEnabled = true
        // Pages in the WebView can call WebAppInterface methods through the JavaScript object
        // named FromHtml.
        webView.addJavascriptInterface(WebAppInterface(context), "FromHtml")
        webView.webViewClient = MainWebViewClient(context, binding, activity, mainAdsHelper)
        webView.loadUrl("file:///android_asset/www/index.html")
    }

    fun setupAds() {
        mainAdsHelper.loadAllAds()
    }

    fun setupReview() {
        Timber.d("$logRef setupReview()")

        val request = manager.requestReviewFlow()
        // Both steps are asynchronous: the review UI is launched only after the request succeeds,
        // and the launch result is only logged.
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                Timber.d("$logRef addOnCompleteListenerIsSuccessful: $reviewInfo")

                val flow: Task<Void> = manager.launchReviewFlow(activity, reviewInfo)
                flow.addOnCompleteListener {
                    Timber.d("$logRef addOnCompleteListenerFlow: $reviewInfo")
                }

            } else {
                // The error branch reads the code by casting the task's exception to
                // ReviewException.
                @ReviewErrorCode val reviewErrorCode =
                    (task.exception as ReviewException).errorCode
                Timber.d("$logRef reviewErrorCode: $reviewErrorCode")
            }
        }
    }

    fun setupMenu () {
        navigationMenu.setup(webView, drawer, binding, client)
    }

}
