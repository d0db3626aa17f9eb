/*
 * Starts the app: it initializes Firebase, stores itself as a process-wide instance, plants a
 * Timber debug tree, logs which ad network is active, and starts that network's SDK. The three
 * flags choose the network. With admob and admobFallback false and appLovin true, only AppLovin is
 * started. The companion reads the stored instance, so its accessors work only after onCreate has
 * run.
 */
package amharic.health.guide.information

import android.app.Application
import android.content.Context
import android.media.AudioManager
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.firebase.FirebaseApp
import timber.log.Timber

class MainApplication : Application() {

    private var admob = false
    private var admobFallback = false
    private val appLovin = true

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        // This must come before anything that calls the companion accessors, because they read
        // this field.
        instance = this
        applicationContext!!.run {
            Timber.plant(Timber.DebugTree())
        }

        Timber.d("@!MainApp -> Currently Network is: ${logTheNetwork()}")
        initAdsNetwork()
    }

    private fun initAdsNetwork() {
        // The first true flag wins. admobFallback starts both SDKs, and admob on its own starts
        // only AdMob.
        when {
            admob -> initAdmob()
            admobFallback -> {
                initAdmob()
                initAppLovin()
            }
            appLovin -> {
                initAppLovin()
            }
        }
    }

    private fun initAdmob() {
        MobileAds.initialize(applicationContext) {}
            MobileAds.setRequestConfiguration(
                RequestConfiguration.Builder()
                    .setTestDeviceIds(listOf("75E28F3EDEA073CBEDF8DF9CE26E74DA", "41E147B3FC7EA1D8A25B08DA5A1474BE"))
                    .build()
            )
    }

    private fun initAppLovin() {
        // The mediation provider is set before initializeSdk so that the SDK starts with MAX
        // mediation.
        AppLovinSdk.getInstance(applicationContext).mediationProvider = AppLovinMediationProvider.MAX
        AppLovinSdk.getInstance(applicationContext).initializeSdk {}
    }

    private fun logTheNetwork(): String {
        return when {
            admob -> "Admob Only"
            admobFallback -> "Admob with Fallback"
            appLovin -> "AppLovin"
            else -> "Not Defined"
        }
    }

    companion object {
        /**
         * This is null until onCreate assigns it. Before then, applicationContext() returns null,
         * and getPackageName() and the default argument of audioManager throw because of !!.
         */
        private var instance: MainApplication? = null

        fun applicationContext() : Context? {
            return instance?.applicationContext
        }

        fun getPackageName(): String {
            return instance!!.getPackageName()
        }

        fun audioManager(context: Context = applicationContext()!!) =
            context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }
}
