/*
 * Sets up the main screen from ActivityMainBinding: first a drawer toggle tied to the action bar,
 * then a MainFeatures instance that gets the binding, WebView and drawer, runs its setup steps and
 * supplies the back-press callback. The options menu is built after onCreate; it hands its search
 * item to MainFeatures, and its next and previous items step through the WebView's find matches.
 */
package amharic.health.guide.information.features.home

import amharic.health.guide.information.R
import amharic.health.guide.information.databinding.ActivityMainBinding
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity

/**
 * The main screen: the bundled pages in the WebView, with the drawer, search, ads and review
 * prompt that MainFeatures sets up.
 */
class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    private lateinit var mainFeatures: MainFeatures
    private lateinit var drawerToggle: ActionBarDrawerToggle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        drawerToggle = ActionBarDrawerToggle(this, binding.drawerLayout, R.string.drawer_open, R.string.drawer_close)
        binding.drawerLayout.addDrawerListener(drawerToggle)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        drawerToggle.syncState()

        mainFeatures = MainFeatures(this, this, binding, binding.webview, drawer = binding.drawerLayout)
        mainFeatures.setupWebView()
        mainFeatures.setupMenu()
        mainFeatures.setupAds()
        mainFeatures.setupKeyBoardListener()
        mainFeatures.setupReview()
        // Registered with this activity as owner, so the callback is removed when the activity is
        // destroyed.
        onBackPressedDispatcher.addCallback(this, mainFeatures.onBackPressedCallback)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        mainFeatures.searchAction(menu.findItem(R.id.action_search), menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            // The toggle is checked first, so a tap on the home icon opens or closes the drawer
            // instead of reaching the other branches.
            drawerToggle.onOptionsItemSelected(item) -> {}
            item.itemId == R.id.action_next -> binding.webview.findNext(true)
            item.itemId == R.id.action_previous -> binding.webview.findNext(false)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }
}
