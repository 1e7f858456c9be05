/*
 * Holds one set of US national privacy signals as nullable integers and integer lists that
 * kotlinx.serialization can read, next to an enum of string key names whose endings match the
 * property names. hasConsent compares the notice, opt-out and consent fields against exact values,
 * so a null in any of them makes it false. The version and the three MSPA fields never affect it.
 */
package com.selmemex.ats.model

import kotlinx.serialization.Serializable

/**
 * The constructor properties have no default values, so with default Json settings each key must
 * appear in the input, though its value may be null.
 */
@Serializable
data class UsNationalData(
    val version: Int?,
    val sharingNotice: Int?,
    val saleOptOutNotice: Int?,
    val sharingOptOutNotice: Int?,
    val targetedAdvertisingOptOutNotice: Int?,
    val sensitiveDataProcessingOptOutNotice: Int?,
    val sensitiveDataLimitUseNotice: Int?,
    val saleOptOut: Int?,
    val sharingOptOut: Int?,
    val targetedAdvertisingOptOut: Int?,
    val sensitiveDataProcessing: List<Int>?,
    val knownChildSensitiveDataConsents: List<Int>?,
    val personalDataConsents: Int?,
    val mspaCoveredTransaction: Int?,
    val mspaOptOutOptionMode: Int?,
    val mspaServiceProviderMode: Int?
) {
    /**
     * Each keyName is "IABGPP_USNAT_" followed by the matching property name with its first letter
     * capitalized; for example, sharingNotice maps to IABGPP_USNAT_SharingNotice.
     */
    enum class IabKeys(val keyName: String) {
        IABGPP_USNAT_VERSION_KEY("IABGPP_USNAT_Version"),

        IABGPP_USNAT_SHARING_NOTICE_KEY("IABGPP_USNAT_SharingNotice"),
        IABGPP_USNAT_SALE_OPT_OUT_NOTICE_KEY("IABGPP_USNAT_SaleOptOutNotice"),
        IABGPP_USNAT_SHARING_OPT_OUT_NOTICE_KEY("IABGPP_USNAT_SharingOptOutNotice"),

        IABGPP_USNAT_TARGETED_ADVERTISING_OPT_OUT_NOTICE_KEY("IABGPP_USNAT_TargetedAdvertisingOptOutNotice"),
        IABGPP_USNAT_SENSITIVE_DATA_PROCESSING_OPT_OUT_NOTICE_KEY("IABGPP_USNAT_SensitiveDataProcessingOptOutNotice"),
        IABGPP_USNAT_SENSITIVE_DATA_LIMIT_USE_NOTICE("IABGPP_USNAT_SensitiveDataLimitUseNotice"),
        IABGPP_USNAT_SALE_OPT_OUT_KEY("IABGPP_USNAT_SaleOptOut"),
        IABGPP_USNAT_SHARING_OPT_OUT_KEY("IABGPP_USNAT_SharingOptOut"),
        IABGPP_USNAT_TARGETED_ADVERTISING_OPT_OUT_KEY("IABGPP_USNAT_TargetedAdvertisingOptOut"),
        /**
         * hasConsent needs this list to be exactly twelve zeros, so eleven zeros, or twelve values
         * with a single 1, make it false.
         */
        IABGPP_USNAT_SENSITIVE_DATA_PROCESSING_KEY("IABGPP_USNAT_SensitiveDataProcessing"),
        /**
         * For hasConsent this value must be exactly [0, 0]; a null or a list of any other length
         * fails.
         */
        IABGPP_USNAT_KNOWN_CHILD_SENSITIVE_DATA_CONSENTS_KEY("IABGPP_USNAT_KnownChildSensitiveDataConsents"),
        IABGPP_USNAT_PERSONAL_DATA_CONSENTS_KEY("IABGPP_USNAT_PersonalDataConsents"),
        // MSPA
        IABGPP_USNAT_MSPA_COVERED_TRANSACTION_KEY("IABGPP_USNAT_MspaCoveredTransaction"),
        IABGPP_USNAT_MSPA_OPT_OUT_OPTION_MODE_KEY("IABGPP_USNAT_MspaOptOutOptionMode"),
        IABGPP_USNAT_MSPA_SERVICE_PROVIDER_MODE_KEY("IABGPP_USNAT_MspaServiceProviderMode"),
    }

    /**
     * True only when every notice was given, the user did not opt out of sale, sharing or
     * targeted advertising, and no sensitive or child data processing was consented to.
     */
    fun hasConsent() =
       (sharingNotice == 1 &&
            saleOptOutNotice == 1 &&
            sharingOptOutNotice == 1 &&
            targetedAdvertisingOptOutNotice == 1 &&
            listOf(0, 1).contains(sensitiveDataProcessingOptOutNotice) &&
                listOf(0, 1).contains(sensitiveDataLimitUseNotice) &&
            saleOptOut == 2 &&
            sharingOptOut == 2 &&
            targetedAdvertisingOptOut == 2 &&
            sensitiveDataProcessing == listOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0) &&
            knownChildSensitiveDataConsents == listOf(0, 0) &&
            listOf(0, 2).contains(personalDataConsents))
}
