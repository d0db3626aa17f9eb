package amharic.health.guide.information

import android.os.Looper
import com.applovin.mediation.MaxAdListener
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration

/** Runs the main looper through [millis] of the app's clock, letting real time pass for the ad SDK's threads. */
fun runMainLooper(millis: Long) {
    repeat((millis / 100).toInt()) {
        Thread.sleep(5)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}

/** The listener that the app's code gave to the AppLovin interstitial held in [owner]'s field [field], as the SDK calls it. */
fun appLovinListener(owner: Any, field: String): MaxAdListener {
    val ad = owner.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(owner)
    val impl = ad.javaClass.declaredFields.first { it.type == MaxFullscreenAdImpl::class.java }
        .apply { isAccessible = true }.get(ad)
    return MaxFullscreenAdImpl::class.java.superclass.getDeclaredField("adListener")
        .apply { isAccessible = true }.get(impl) as MaxAdListener
}

/** An SDK value (MaxAd, MaxError) with nothing in it. */
inline fun <reified T> blank(): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T
