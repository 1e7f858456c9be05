package com.selmemex.ats.model

import android.os.Build
import core.SdkCore
import kotlinx.serialization.Serializable

// Unset fields default to a snapshot of the SDK's current state.
@Serializable
data class DebugData(
    val logInfo: LogInfo?,
    val configID: String? = SdkCore.configuration?.configID,
    val apiKey: String? = SdkCore.configuration?.apiKey,
    val configurationURL: String? = "https://cdn.example/${configID}/ats_on_device.json",
    val configurationLastModified: String? = SdkCore.preferences?.getConfigurationLastModified(),
    val configurationLastFetchedTime: String? = SdkCore.preferences?.getConfigurationLastFetchedTime(),
    val sdkVersion: String? = "2.9.0",
    val sdkStatus: String? = SdkCore.sdkStatus.toString(),
    val origin: String? = SdkCore.context?.run { packageName },
    val geolocation: Geolocation? = SdkCore.geolocationManager?.run { getGeolocation() },
    val storedDealIDs: MutableList<StoredDealID>? = mutableListOf(),
    val storedEnvelopes: MutableList<StoredEnvelope>? = mutableListOf(),
    val consentInfo: ConsentInfo? = ConsentInfo(
        SdkCore.gdprApplies,
        SdkCore.legalRule?.toString(),
        SdkCore.preferences?.run { getTcString() },
        SdkCore.preferences?.run { getGppHdcString() },
        SdkCore.preferences?.run { getAdditionalConsent() },
        SdkCore.preferences?.run { getUsPrivacyString() },
        SdkCore.preferences?.run { getVendorConsents() },
        SdkCore.preferences?.run { getUsNationalData() },
        SdkCore.preferences?.run { getUsCaData() },
        SdkCore.preferences?.run { getUsCtData() },
        SdkCore.preferences?.run { getUsCoData() },
        SdkCore.preferences?.run { getUsUtData() },
        SdkCore.preferences?.run { getUsVaData() },
    ),
    val deviceInfo: DeviceInfo? = DeviceInfo(
        Build.VERSION.RELEASE,
        Build.MODEL
    )
)
