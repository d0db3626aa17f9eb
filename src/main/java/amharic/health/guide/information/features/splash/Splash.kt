/*
 * Decides whether to go straight to the home screen or first try to show a full-screen
 * interstitial ad. With a network it asks ConsentHelper for consent, and each consent outcome that
 * reaches startOnline starts a 16 s fallback timer, a 20 s backup timer and the ad load; without a
 * network it opens MainActivity at once. Ad load, show, fail and close callbacks all lead into
 * showInterstitialSplash or startMainActivity, and the shared boolean fields record which network
 * loaded or failed. Showing an ad mutes the device and cancels the 16 s timer, and
 * startMainActivity restores the volume read in onCreate before leaving.
 */
package amharic.health.guide.information.features.splash

import amharic.health.guide.information.core.ads.admob.AdmobInterstitialSplash
import amharic.health.guide.information.core.ads.admob.ConsentHelper
import amharic.health.guide.information.core.ads.applovin.AppLovinInterstitialSplash
import amharic.health.guide.information.core.utils.Utils
import amharic.health.guide.information.databinding.ActivitySplashBinding
import amharic.health.guide.information.features.home.MainActivity
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import timber.log.Timber

/**
 * Launch screen shown while ad consent and a splash interstitial are resolved; unless the user
 * leaves it first, it ends by opening MainActivity, at most once, because every exit path goes
 * through startMainActivity and is gated by isSplashActivityActive.
 */
@SuppressLint("CustomSplashScreen")
class Splash : Activity() {
    private lateinit var binding: ActivitySplashBinding
    private val coroutineScope = CoroutineScope(Dispatchers.Main + Job())
    /**
     * Set by stopCounter; the backup timer only acts once this is true, meaning the 16 s timer was
     * cancelled.
     */
    private var mainCounterStop = false
    private var hasStartedMainActivity = false
    /**
     * Checked by startOnline, both timers, showInterstitialSplash and startMainActivity; true from
     * onCreate until the splash hands off or is destroyed, so late callbacks after that do
     * nothing.
     */
    private var isSplashActivityActive = false
    private var waitTimer: CountDownTimer? = null
    private var safeWaitTimer: CountDownTimer? = null
    /**
     * Fixed true, so onCreate's choice depends only on Utils.isNetworkAvailable.
     */
    private val loadTheAds = true
    private val logRef = "@!Splash ->"
    /**
     * With appLovin true and admob and admobFallback false, loadInterstitialSplash only loads
     * AppLovin and showInterstitialSplash only shows AppLovin.
     */
    private val appLovin = true
    private var admob = false
    /**
     * Written by ad callbacks; in fallback mode showInterstitialSplash reads appLovinLoaded and
     * admobFailed, and the backup timer reads both failure flags.
     */
    private var appLovinLoaded = false
    private var admobLoaded = false
    private var admobFallback = false
    private var appLovinFailed = false
    private var admobFailed = false
    /**
     * Volume before any ad muted it; re-read in onCreate and put back by startMainActivity.
     */
    private var splashVolume = Utils.getCurrentVolume()
    private var consentHelper = ConsentHelper

    companion object {
        /**
         * Fallback exit: if nothing cancels this timer within 16 s, its onFinish opens
         * MainActivity.
         */
        private const val TIMER_DURATION_MS = 16000L
        private const val TIMER_INTERVAL_MS = 1000L

        /**
         * Runs 4 s longer than the main timer and ticks every 5 s; it can only exit if the main
         * timer was already stopped and both networks failed.
         */
        private const val SAFE_TIMER_DURATION_MS = 20000L
        private const val SAFE_TIMER_INTERVAL_MS = 5000L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.d("$logRef onCreate")
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Set before consent starts, because startOnline ignores calls while this is false.
        isSplashActivityActive = true
        splashVolume = Utils.getCurrentVolume()
        Timber.d("$logRef splashVolume is $splashVolume and netWork is ${Utils.isNetworkAvailable}")

        if (Utils.isNetworkAvailable && loadTheAds) {
            startConsent()
        } else {
            startOffline()
        }
    }

    private fun startConsent() {
        // Request success or error and consent obtained, already obtained or failed all lead to
        // startOnline, so ads are tried even when consent fails; the other callbacks do nothing.
        consentHelper.requestConsent(this, this, object : ConsentHelper.ConsentRequestControl {
            override fun requestAvailable() {
            }

            override fun requestSuccess() {
                startOnline()
            }

            override fun requestError() {
                startOnline()
            }
        }, object : ConsentHelper.ConsentLoadControl {
            override fun loadRequired() {
            }

            override fun loadDismissed() {
            }

            override fun loadObtained() {
                startOnline()
            }

            override fun loadAlreadyObtained() {
                startOnline()
            }

            override fun loadFail() {
                startOnline()
            }

            override fun loadSuccess() {
            }
        })
    }

    private fun startOnline() {
        // Consent can answer after the user has left; the flag keeps a destroyed splash from
        // starting timers or loading ads.
        if (isSplashActivityActive) {
            Timber.d("$logRef startOnline")
            startCounter()
            safeCounter()
            loadInterstitialSplash()
        }
    }

    private fun startOffline() {
        Timber.d("$logRef startOffline")
        startMainActivity()
    }

    private fun startCounter() {
        adStatus("startCounter")
        mainCounterStop = false
        Timber.d("$logRef startCounter")
        waitTimer = object : CountDownTimer(TIMER_DURATION_MS, TIMER_INTERVAL_MS) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 15400 ms left logs 15.
                val seconds = millisUntilFinished / 1000
                Timber.d("$logRef Current counter seconds: $seconds")
            }

            override fun onFinish() {
                adStatus("onFinish")
                if (isSplashActivityActive) {
                    Timber.d("$logRef onFinish")
                    hideImages()
                    startMainActivity()
                }
            }
        }
        waitTimer?.start()
    }

    private fun safeCounter() {
        Timber.d("$logRef safeCounter")
        safeWaitTimer = object : CountDownTimer(SAFE_TIMER_DURATION_MS, SAFE_TIMER_INTERVAL_MS) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                Timber.d("$logRef safeCounter is at = $seconds seconds")
            }

            override fun onFinish() {
                Timber.d("$logRef safeCounter onFinish")
                // All four must hold: a show attempt stopped the main timer, yet both networks
                // failed and nothing has opened MainActivity yet.
                if (appLovinFailed && admobFailed && isSplashActivityActive && mainCounterStop) {
                    startMainActivity()
                }
            }
        }
        safeWaitTimer?.start()
    }

    private fun stopCounter() {
        // Only the 16 s timer is cancelled; the backup timer keeps running and will see this flag
        // as true.
        mainCounterStop = true
        Timber.d("$logRef stopCounter")
        waitTimer?.cancel()
        hideImages()
    }

    private fun startMainActivity() {
        if (isSplashActivityActive) {
            // Undoes the mute to 0 applied when an ad was shown, using the volume captured in
            // onCreate.
            Utils.unMuteVolume(splashVolume)
            // Cancels the 16 s timer so it cannot fire after the hand-off.
            stopCounter()
            val mainActivityIntent = Intent(this, MainActivity::class.java)
            startActivity(mainActivityIntent)
            finish()
            AppLovinInterstitialSplash.destroy()
            // Cleared last, so repeated calls from timers or ad callbacks return early instead of
            // starting a second MainActivity.
            isSplashActivityActive = false
        }
    }

    private fun hideImages() {
        Timber.d("$logRef hideImages")
        binding.loading.visibility = View.GONE
        binding.background.visibility = View.GONE
        adStatus("hideImages")
    }

    private fun loadInterstitialSplash() {
        adStatus("loadInterstitialSplash")
        Timber.d("$logRef loadInterstitialSplash")
        // Checked again because the network can drop while consent is pending; in that case the
        // splash leaves at once.
        if (Utils.isNetworkAvailable) {
            if (appLovin) {
                Timber.d("$logRef loadInterstitialSplash appLovin")
                loadAppLovinInterstitial()
                adStatus("appLovin")
            }
            if (admob) {
                Timber.d("$logRef loadInterstitialSplash admob")
                loadAdMobInterstitial()
                adStatus("admob")
            }
            // Fallback mode loads both networks, and showInterstitialSplash later picks between
            // them using the loaded and failed flags.
            if (admobFallback) {
                Timber.d("$logRef loadInterstitialSplash admobFallback")
                loadAdMobInterstitial()
                loadAppLovinInterstitial()
                adStatus("admobFallback")
            }
        } else {
            Timber.d("$logRef loadInterstitialSplash else")
            if (isSplashActivityActive) {
                startMainActivity()
            }
        }
    }

    private fun loadAppLovinInterstitial() {
        adStatus("loadAppLovinInterstitial")
        Timber.d("$logRef loadAppLovinInterstitial")
        AppLovinInterstitialSplash.load(this, object : AppLovinInterstitialSplash.InterAppLovinSplashControl {
            override fun onLoadedAppLovinSplash() {
                appLovinLoaded = true
                Timber.d("$logRef onAdLoadedAppLovin")
                showInterstitialSplash()
            }

            // A display failure exits immediately while appLovin is on, rather than waiting for
            // the timer.
            override fun onAdDisplayFailed() {
                appLovinFailed = true
                if (appLovin) {
                    startMainActivity()
                }
                Timber.d("$logRef onAdDisplayFailedAppLovin")
            }

            // A load failure only records the flag, so the 16 s timer is what leaves the splash.
            override fun onFailedAppLovinSplash() {
                appLovinFailed = true
                Timber.d("$logRef onFailedAppLovin")
            }

            override fun onDisplayedAppLovinSplash() {
                Timber.d("$logRef onDisplayedAppLovin")
            }

            // Closing the AppLovin ad ends the splash.
            override fun onHiddenAppLovinSplash() {
                startMainActivity()
            }
        })
    }

    private fun loadAdMobInterstitial() {
        adStatus("loadAdMobInterstitial")
        Timber.d("$logRef loadAdMobInterstitial")
        AdmobInterstitialSplash.loadAd(this, object : AdmobInterstitialSplash.InterAdmobSplashLoadControl {
            override fun onLoadedInterAdmobSplash() {
                Timber.d("$logRef onLoadedInterAdmob")
                admobLoaded = true
                // Stops the 16 s timer before showing, so the timer cannot hand off while the ad
                // is on screen.
                stopCounter()
                showInterstitialSplash()
                adStatus("onLoadedInterAdmobSplash")
            }

            override fun onFailedInterAdmobSplash() {
                Timber.d("$logRef onLoadFailedInterAdmob")
                admobFailed = true
                // With admob as the only network the splash leaves at once; in fallback mode it
                // tries to show instead, which then picks AppLovin because admobFailed is now
                // true.
                if (admob) {
                    startMainActivity()
                }
                if (admobFallback) {
                    showInterstitialSplash()
                }
                adStatus("onFailedInterAdmobSplash")
            }
        })
    }

    private fun showInterstitialSplash() {
        adStatus("showInterstitialSplash")
        if (isSplashActivityActive) {
            Timber.d("$logRef showInterstitialSplash isSplashActivityActive")
            if (admob) {
                showAdmobInterstitial()
            }
            if (appLovin) {
                showAppLovinInterstitial()
            }
            // Example: admobFailed false and appLovinLoaded false show AdMob; after AdMob fails,
            // admobFailed is true, so the next call goes to AppLovin instead of repeating AdMob.
            if (admobFallback) {
                if (!admobFailed && !appLovinLoaded) {
                    Timber.d("$logRef showInterstitialSplash isSplashActivityActive admobFallback else")
                    showAdmobInterstitial()
                } else {
                    Timber.d("$logRef showInterstitialSplash isSplashActivityActive admobFallback admobFailed || appLovinLoaded")
                    showAppLovinInterstitial()
                }
            }
        }
    }

    private fun showAppLovinInterstitial() {
        adStatus("showAppLovinInterstitial")
        Timber.d("$logRef showAppLovinInter")
        stopCounter()
        // The device is muted for the ad; startMainActivity puts the volume back.
        Utils.muteVolume(0)
        AppLovinInterstitialSplash.show()
    }

    private fun showAdmobInterstitial() {
        adStatus("showAdmobInterstitial")
        stopCounter()
        Timber.d("$logRef showAdmobInter")
        Utils.muteVolume(0)
        AdmobInterstitialSplash.showInterstitial(this, this, object : AdmobInterstitialSplash.InterAdmobSplashShowControl {
            override fun onShowedInterAdmob() {
                Timber.d("$logRef onAdShowedAdmob")
            }

            // In fallback mode the failure is recorded before re-entering showInterstitialSplash,
            // so that call switches to AppLovin rather than looping on AdMob.
            override fun onFailedInterAdmob() {
                admobFailed = true
                Timber.d("$logRef onAdFailedToShowAdmob")
                if (admobFallback) {
                    adStatus("onFailedInterAdmob")
                    showInterstitialSplash()
                } else {
                    startMainActivity()
                }
            }

            // Closing the AdMob ad ends the splash.
            override fun onClosedInterAdmob() {
                startMainActivity()
            }
        }, object : AdmobInterstitialSplash.InterAdmobSplashLoadControl {
            override fun onLoadedInterAdmobSplash() {
                admobLoaded = true
                Timber.d("$logRef onLoadedInterAdmob")
            }

            // A failed load inside the show call is handled like a show failure: switch networks
            // in fallback mode, otherwise leave.
            override fun onFailedInterAdmobSplash() {
                admobFailed = true
                Timber.d("$logRef onFailedAdmobLoad")
                if (admobFallback) {
                    showInterstitialSplash()
                } else {
                    startMainActivity()
                }
            }
        },false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A splash left before it moved on opens nothing later: its timers stop and any late
        // callback or consent result becomes a no-op.
        isSplashActivityActive = false
        waitTimer?.cancel()
        safeWaitTimer?.cancel()
        coroutineScope.cancel()
    }

    /**
     * Logs both loaded flags and both failed flags under a tag naming the calling step, to trace
     * how the ad flow progressed.
     */
    private fun adStatus(where: String) {
        Timber.d("adStatusLoad_$where -> Admobloaded = $admobLoaded | appLovinLoaded = $appLovinLoaded")
        Timber.d("adStatusFail_$where -> admobFailed = $admobFailed | appLovinFailed = $appLovinFailed")
    }

}
