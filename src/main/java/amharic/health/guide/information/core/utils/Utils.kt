/*
 * Wraps platform services reached through MainApplication: the media stream's volume, which
 * muteVolume and unMuteVolume both set through setVolume, and whether an active, connected network
 * exists. A top-level helper shows a short toast for a given context.
 */
package amharic.health.guide.information.core.utils

import amharic.health.guide.information.MainApplication
import android.content.Context
import android.media.AudioManager
import android.net.ConnectivityManager
import android.widget.Toast

object Utils {

    /**
     * The media stream's level; ads mute it with muteVolume(0) and the level read before is put
     * back with unMuteVolume.
     */
    fun getCurrentVolume(): Int =
        MainApplication.audioManager().getStreamVolume(AudioManager.STREAM_MUSIC)

    /**
     * Identical to unMuteVolume: both pass the level straight to setVolume, so muting means
     * calling with 0.
     */
    fun muteVolume(volume: Int) = setVolume(volume)

    fun unMuteVolume(volume: Int) = setVolume(volume)

    private fun setVolume(volume: Int) =
        MainApplication.audioManager().setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)

    @Suppress("DEPRECATION")
    val isNetworkAvailable: Boolean
        get() {
            val connectivityManager = MainApplication.applicationContext()!!
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return connectivityManager.activeNetworkInfo?.isConnected == true
        }
}

fun toast(context: Context, text: String) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}
