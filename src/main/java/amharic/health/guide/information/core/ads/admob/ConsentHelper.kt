/*
 * Drives the User Messaging Platform consent flow and reports each outcome through the listener
 * interfaces declared here. requestConsent fetches the consent information. It then either reports
 * that no form is available or hands off to loadForm, which shows the form only while consent is
 * still required. The fetched ConsentInformation sits in a lateinit field, so requestConsent must
 * run before updateConsentStatus or resetConsentStatus, which otherwise throw
 * UninitializedPropertyAccessException.
 */
package amharic.health.guide.information.core.ads.admob

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import timber.log.Timber

object ConsentHelper {

    interface ConsentResetControl {
        fun resetConsent()
    }

    interface ConsentStatusControl {
        fun statusUnknown()
        fun statusNotRequired()
        fun statusRequired()
        fun statusObtained()
    }

    interface ConsentRequestControl {
        fun requestSuccess()
        fun requestError()
        fun requestAvailable()
    }

    interface ConsentLoadControl {
        fun loadSuccess()
        fun loadObtained()
        fun loadDismissed()
        fun loadAlreadyObtained()
        fun loadRequired()
        fun loadFail()
    }

    private const val logRef = "@!ConsentHelper ->"
    /**
     * Assigned only in requestConsent; every other method reads it.
     */
    private lateinit var consentInformation: ConsentInformation
    private lateinit var consentForm: ConsentForm


    /**
     * Clears the consent state the SDK has stored; requires requestConsent to have run first.
     */
    fun resetConsentStatus() {
        Timber.d("$logRef resetConsent()")
        consentInformation.reset()
    }

    /**
     * Maps the current status to exactly one ConsentStatusControl callback; if the status matches
     * none of the four branches, no callback is called.
     */
    fun updateConsentStatus(consentStatusControl: ConsentStatusControl) {
        when (consentInformation.consentStatus) {
            ConsentInformation.ConsentStatus.UNKNOWN -> {
                Timber.d("$logRef checkTheConsent == ${consentInformation.consentStatus}")
                consentStatusControl.statusUnknown()
            }
            ConsentInformation.ConsentStatus.NOT_REQUIRED -> {
                Timber.d("$logRef checkTheConsent == ${consentInformation.consentStatus}")
                consentStatusControl.statusNotRequired()
            }
            ConsentInformation.ConsentStatus.REQUIRED -> {
                Timber.d("$logRef checkTheConsent == ${consentInformation.consentStatus}")
                consentStatusControl.statusRequired()
            }
            ConsentInformation.ConsentStatus.OBTAINED -> {
                Timber.d("$logRef checkTheConsent == ${consentInformation.consentStatus}")
                consentStatusControl.statusObtained()
            }
        }
    }




    fun requestConsent(context: Context, activity: Activity,
                       consentRequestControl: ConsentRequestControl,
                       consentLoadControl: ConsentLoadControl) {

        // Built with no test devices or debug geography, so the request uses the SDK defaults.
        val debugSettings = ConsentDebugSettings.Builder(context)
            .build()
        val params = ConsentRequestParameters
            .Builder()
            .setConsentDebugSettings(debugSettings)
            .build()

        // Assigned before the update request so the success callback and later calls can read it.
        consentInformation = UserMessagingPlatform.getConsentInformation(context)

        consentInformation.requestConsentInfoUpdate(activity,
        params, {
            //onConsentInfoUpdateSuccess
                if (consentInformation.isConsentFormAvailable) {
                    // A form exists: requestAvailable fires first, then loadForm decides whether
                    // to show it; requestSuccess is not called on this path.
                    Timber.d("$logRef requestAvailable()")
                    consentRequestControl.requestAvailable()
                    loadForm(context, activity, consentLoadControl)
                }
                else {
                    // No form is available, so no load callbacks follow and only requestSuccess
                    // fires.
                    Timber.d("$logRef requestSuccess() / else from isConsentFormAvailable")
                    consentRequestControl.requestSuccess()
                }

        },{
            // onConsentInfoUpdateFailure
            Timber.d("$logRef requestError()")
            // The update failed; no form is loaded and no load callback fires.
            consentRequestControl.requestError()
        })
    }

    /**
     * Shows the loaded form only when status is REQUIRED. In that case the callbacks run in this
     * order: loadRequired, then loadSuccess as soon as show starts, then loadObtained (only if
     * consent was given) and loadDismissed once the form closes. Any other status, including
     * UNKNOWN or NOT_REQUIRED, gives loadAlreadyObtained then loadSuccess.
     */
    private fun loadForm(context: Context, activity: Activity, consentLoadControl: ConsentLoadControl) {
        Timber.d("$logRef loadForm")
        UserMessagingPlatform.loadConsentForm(context,
            { consentForm ->
                this.consentForm = consentForm
                if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                    Timber.d("$logRef loadRequired()")
                    consentLoadControl.loadRequired()

                    consentForm.show(activity) {

                        // The status is read again after dismissal; only OBTAINED adds
                        // loadObtained, while loadDismissed fires in every case.
                        if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.OBTAINED) {
                            Timber.d("$logRef CLICKED == ${consentInformation.consentStatus}")
                            Timber.d("$logRef loadObtained()")
                            consentLoadControl.loadObtained()
                        }

                        Timber.d("$logRef loadDismissed()")
                        consentLoadControl.loadDismissed()
                    }
                }
                else {
                    Timber.d("$logRef loadAlreadyObtained()")
                    consentLoadControl.loadAlreadyObtained()
                }
                Timber.d("$logRef loadSuccess()")
                consentLoadControl.loadSuccess()

            },
            {
                // for formError
                Timber.d("$logRef loadFail()")
                // The form failed to load; no other load callback fires.
                consentLoadControl.loadFail()
            }
        )
    }

}
