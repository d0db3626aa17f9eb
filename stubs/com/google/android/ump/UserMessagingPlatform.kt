// Stand-in for Google's User Messaging Platform (com.google.android.ump), which no registry here
// serves: a small working consent service. The user's decision is kept in the app's preferences;
// with none kept, an update makes consent REQUIRED with a form available, and the form asks the
// user in a dialog. Only the members the app calls are here.
package com.google.android.ump

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager

object UserMessagingPlatform {
    private var information: ConsentInformation? = null

    /** One ConsentInformation for the process, as the update's result lives in memory. */
    fun getConsentInformation(context: Context): ConsentInformation =
        information?.takeIf { it.context == context.applicationContext }
            ?: ConsentInformation(context.applicationContext).also { information = it }

    fun loadConsentForm(context: Context, onLoaded: (ConsentForm) -> Unit, onFailed: (FormError) -> Unit) {
        val consentInformation = getConsentInformation(context)
        if (consentInformation.isConsentFormAvailable) {
            onLoaded(ConsentForm(consentInformation))
        } else {
            onFailed(FormError(FormError.ErrorCode.INVALID_OPERATION, "No form: request a consent info update first"))
        }
    }
}

class ConsentInformation internal constructor(internal val context: Context) {
    enum class ConsentStatus { UNKNOWN, REQUIRED, NOT_REQUIRED, OBTAINED }

    private val preferences = context.getSharedPreferences("user_messaging_platform", Context.MODE_PRIVATE)
    private var updated = false

    val consentStatus: ConsentStatus
        get() = when {
            preferences.getBoolean(DECIDED, false) -> ConsentStatus.OBTAINED
            updated -> ConsentStatus.REQUIRED
            else -> ConsentStatus.UNKNOWN
        }

    val isConsentFormAvailable: Boolean
        get() = updated

    /** The update needs a connected network, as the real service asks its server. */
    @Suppress("DEPRECATION")
    fun requestConsentInfoUpdate(activity: Activity, params: ConsentRequestParameters,
                                 onSuccess: () -> Unit, onFailure: (FormError) -> Unit) {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (connectivity.activeNetworkInfo?.isConnected == true) {
            updated = true
            onSuccess()
        } else {
            onFailure(FormError(FormError.ErrorCode.INTERNET_ERROR, "No network connection"))
        }
    }

    fun reset() {
        preferences.edit().clear().apply()
        updated = false
    }

    internal fun recordDecision() {
        preferences.edit().putBoolean(DECIDED, true).apply()
    }

    private companion object {
        const val DECIDED = "decided"
    }
}

class ConsentForm internal constructor(private val consentInformation: ConsentInformation) {
    /** Either answer records the decision, then onDismissed runs. */
    fun show(activity: Activity, onDismissed: (FormError?) -> Unit) {
        val answer = DialogInterface.OnClickListener { _, _ ->
            consentInformation.recordDecision()
            onDismissed(null)
        }
        AlertDialog.Builder(activity)
            .setTitle("Your privacy")
            .setMessage("This app and its ad partners may use data from your device to show personalised ads.")
            .setPositiveButton("Consent", answer)
            .setNegativeButton("Do not consent", answer)
            .setCancelable(false)
            .show()
    }
}

class FormError(val errorCode: Int, val message: String) {
    object ErrorCode {
        const val INTERNET_ERROR = 2
        const val INVALID_OPERATION = 3
    }
}

class ConsentDebugSettings private constructor() {
    class Builder(context: Context) {
        fun build() = ConsentDebugSettings()
    }
}

class ConsentRequestParameters private constructor(val consentDebugSettings: ConsentDebugSettings?) {
    class Builder {
        private var debugSettings: ConsentDebugSettings? = null
        fun setConsentDebugSettings(settings: ConsentDebugSettings) = apply { debugSettings = settings }
        fun build() = ConsentRequestParameters(debugSettings)
    }
}
