package com.melrelix.playwiresdk.consent

import android.content.Context
import com.google.android.ump.ConsentDebugSettings

/**Advanced config to be used for testing the Google UMP process*/
class PWUMPDebug internal constructor(
    internal val debugSettings: ConsentDebugSettings,
    internal val reset: Boolean,
) {
    /**
     * Each builder method returns the same builder, so calls can be chained; setting the geography
     * twice keeps only the last one.
     */
    class PWUMPDebugBuilder(context: Context) {
        private val debugSettingsBuilder = ConsentDebugSettings.Builder(context)
        private var reset: Boolean = false

        /**Forcing the location of the user to EEA */
        fun forcingEEALocation(): PWUMPDebugBuilder = apply {
            debugSettingsBuilder.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
        }

        /*Forcing the location of the user to be not from EEA */
        fun forcingNotEEALocation(): PWUMPDebugBuilder = apply {
            debugSettingsBuilder.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA)
        }

        /**Add test device hashed id to the debug settings
         *
         * If your device doesn't have an Android AD_ID (like a tablet, or an emulator), or if you
         * need to manually configure a test device, you need to add your device to the list of test
         * devices.
        */

        fun addTestDeviceHashedId(deviceId: String): PWUMPDebugBuilder = apply {
            // Several test device ids can be added; each call adds one to the list.
            debugSettingsBuilder.addTestDeviceHashedId(deviceId)
        }

        /**Resets the consent information, all the previously collected consent data will be removed
         * and the consent form will be shown on the next consent request
         */
        fun resettingInfo() = apply { reset = true }

        /**
         * The reset flag is not part of ConsentDebugSettings, so it is carried alongside it;
         * PWUMPManager acts on it before requesting consent info.
         */
        fun build(): PWUMPDebug {
            val debugSettings = debugSettingsBuilder.build()
            return PWUMPDebug(debugSettings, reset)
        }
    }
}
