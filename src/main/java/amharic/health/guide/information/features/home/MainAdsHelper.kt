/*
 * Chooses an ad network for the home screen's banner and menu interstitial, loads both, and shows
 * the interstitial after a set number of clicks. Three flags pick the path: admob first, then
 * admobFallback, then appLovin. With the flags as initialized, only the AppLovin branch runs. On
 * the fallback path, AdMob failures hand over to AppLovin from inside the failure callbacks. The
 * device volume is stored, muted to 0 while an interstitial is on screen, and restored from the
 * stored value when it closes or fails. The click counter lives in the companion, so every
 * instance shares it.
 */
package amharic.health.guide.information.features.home

import amharic.health.guide.information.core.ads.admob.AdmobBanner
import amharic.health.guide.information.core.ads.admob.AdmobInterstitialMenu
import amharic.health.guide.information.core.ads.applovin.AppLovinBanner
import amharic.health.guide.information.core.ads.applovin.AppLovinInterstitialMenu
import amharic.health.guide.information.core.utils.Utils
import amharic.health.guide.information.databinding.ActivityMainBinding
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import timber.log.Timber

/**
 * Defaults the AdMob banner container to the one in the binding, so callers only pass it to use a
 * different container.
 */
class MainAdsHelper(val context: Context, private val binding: ActivityMainBinding, private val activity: Activity, private val bannerAdmobView: FrameLayout = binding.adViewContainerAdmob) {

    private val logRef = "@!MainAdsHelper ->"
    /**
     * The four failure flags are only set to true in this class and never reset, so they record
     * whether any load has failed so far.
     */
    var adMobBannerHasFailed = false
    var adMobInterstitialHasFailed = false
    var appLovinBannerHasFailed = false
    var appLovinInterstitialHasFailed = false
    private var admob : Boolean = false
    private val appLovin : Boolean = true
    private var admobFallback : Boolean = false
    /**
     * Volume captured when the object is built; call updateVolume before an ad shows if the user
     * may have changed it, since this value is what gets restored.
     */
    private var clickVolume = Utils.getCurrentVolume()

    companion object {
        // Kept in the companion, so clicks from any instance add to the same count, and it
        // survives the helper being recreated.
        var clicksToTriggerInt = 0
    }

    fun loadAllAds() {
        loadBanner()
        loadInterstitialMenu()
    }

    /**
     * The branch order sets the priority: admob wins over admobFallback, which wins over appLovin;
     * the two interstitial methods below use the same order.
     */
    private fun loadBanner() {
        if (admob) {
            loadAdmobBanner()
        } else if (admobFallback) {
            loadAdmobBanner()
        } else if (appLovin) {
            loadAppLovinBanner()
        }
    }

    private fun loadInterstitialMenu() {
        if (admob) {
            loadAdMobInterstitial()
        } else if (admobFallback) {
            loadAdMobInterstitial()
        } else if (appLovin) {
            loadAppLovinInterstitial()
        }
    }

    private fun showInterstitialMenu() {
        if (admob) {
            showAdmobInterstitial()
        } else if (admobFallback) {
            showAdmobInterstitial()
        } else if (appLovin) {
            showAppLovinInterstitial()
        }
    }

    fun updateVolume() {
        clickVolume = Utils.getCurrentVolume()
        Timber.d("$logRef updateVolume -> Volume is: $clickVolume")
    }

    // Shows an interstitial on every sixth click
    fun showInterstitialByClicks() {
        // Counts 1, 2, … 5 do nothing; on the sixth call the ad is shown and the count drops back
        // to 0, so the next ad comes six calls later.
        clicksToTriggerInt++
        if (clicksToTriggerInt == 6) {
            showInterstitialMenu()
            clicksToTriggerInt = 0
        }
    }

    /**
     * Hides the AppLovin container before the AdMob load; if this load fails on the fallback path,
     * the callback loads the AppLovin banner, which swaps the visible container.
     */
    private fun loadAdmobBanner() {
        if (admobFallback) {
            binding.adViewContainerApplovin.visibility = View.GONE
            binding.adViewContainerAdmob.visibility = View.VISIBLE
        }
        binding.adViewContainerApplovin.visibility = View.GONE
        AdmobBanner.load(activity, bannerAdmobView, bannerAdmobControl = object : AdmobBanner.BannerAdmobControl {
            override fun onFailedBannerAdmob() {
                adMobBannerHasFailed = true
                Timber.d("$logRef onFailedAdmobBanner")
                if (admobFallback) {
                    Timber.d("$logRef onFailedAdmobBanner if admobFallback")
                    loadAppLovinBanner()
                }
            }
        })
    }

    /**
     * Shows the AppLovin container and hides the AdMob one before loading, so only one banner slot
     * takes space.
     */
    private fun loadAppLovinBanner() {
        binding.adViewContainerApplovin.visibility = View.VISIBLE
        binding.adViewContainerAdmob.visibility = View.GONE
        AppLovinBanner.load(context, binding, object : AppLovinBanner.BannerAppLovinControl {
            override fun onFailedBannerAppLovin() {
                Timber.d("$logRef onFailedAppLovinBanner")
                appLovinBannerHasFailed = true
            }
        })
    }

    private fun loadAppLovinInterstitial() {
        AppLovinInterstitialMenu.load(activity, object : AppLovinInterstitialMenu.InterAppLovinControl {
            override fun onLoadedAppLovin() {
                Timber.d("$logRef onAdLoadedAppLovinInterstitial")
                Timber.d("$logRef onAdLoadedAppLovinInterstitial -> Volume is: $clickVolume")
            }
            // Mutes again when the ad is actually displayed, in addition to the mute done in
            // showAppLovinInterstitial.
            override fun onDisplayedAppLovin() {
                Utils.muteVolume(0)
                Timber.d("$logRef onDisplayedAppLovinInterstitial")
                Timber.d("$logRef onDisplayedAppLovinInterstitial -> Volume is: $clickVolume")
            }
            // Restores the volume saved in clickVolume, not whatever was playing at mute time.
            override fun onHiddenAppLovin() {
                Utils.unMuteVolume(clickVolume)
                Timber.d("$logRef onHiddenAppLovinInterstitial -> Volume is: $clickVolume")
            }
            override fun onFailedAppLovin() {
                appLovinInterstitialHasFailed = true
                Utils.unMuteVolume(clickVolume)
                Timber.d("$logRef onFailedAppLovinInterstitial")
                Timber.d("$logRef onFailedAppLovinInterstitial -> Volume is: $clickVolume")
            }
        })
    }

    private fun loadAdMobInterstitial() {
        AdmobInterstitialMenu.loadAd(context, object : AdmobInterstitialMenu.InterAdmobLoadControl {
            override fun onLoadedInterAdmob () {
                Timber.d("$logRef onLoadedAdmobInterstitial")
            }
            // Unmutes on a load failure too, so a mute from an earlier show is undone; on the
            // fallback path it then loads AppLovin to replace it.
            override fun onFailedInterAdmob () {
                adMobInterstitialHasFailed = true
                Utils.unMuteVolume(clickVolume)
                Timber.d("$logRef onFailedAdmobInterstitial")
                if (admobFallback) {
                    Timber.d("$logRef onFailedAdmobInterstitial -> admobFallback")
                    loadAppLovinInterstitial()
                }
            }
        })
    }

    private fun showAppLovinInterstitial() {
        Utils.muteVolume(0)
        AppLovinInterstitialMenu.show()
    }

    private fun showAdmobInterstitial() {
        // Mutes before asking AdMob to show; each callback in the show control either restores the
        // volume or passes the show to AppLovin.
        Utils.muteVolume(0)
        AdmobInterstitialMenu.showInterstitial(activity,
            context,
            object : AdmobInterstitialMenu.InterAdmobShowControl {
                override fun onClosedInterAdmob() {
                    Utils.unMuteVolume(clickVolume)
                    Timber.d("$logRef onAdDismissedAdmobInterstitial -> Volume is: $clickVolume")
                }

                override fun onFailedInterAdmob() {
                    Timber.d("$logRef onAdFailedToShowAdmobInterstitial")
                    // On the fallback path the volume stays muted and an AppLovin interstitial is
                    // shown instead; that ad's hidden or failed callback then restores the volume.
                    if (admobFallback) {
                        AppLovinInterstitialMenu.show()
                    } else {
                        Utils.unMuteVolume(clickVolume)
                    }
                }

                override fun onShowedInterAdmob() {
                    Timber.d("$logRef onAdShowedAdmobInterstitial")
                }
            },
            object : AdmobInterstitialMenu.InterAdmobLoadControl {
                override fun onLoadedInterAdmob() {
                    Timber.d("$logRef onLoadedInterAdmobInterstitial")
                }

                override fun onFailedInterAdmob() {
                    Timber.d("$logRef onFailedAdmobInterstitial")
                }
            })
    }
}
