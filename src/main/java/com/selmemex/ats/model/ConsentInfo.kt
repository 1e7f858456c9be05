/*
 * Carries one consent snapshot: a no-legislation consent flag, a legislation label, raw IAB
 * strings and typed US sections, each of which may be null.
 */
package com.selmemex.ats.model

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization generates the serializer here, and no field has a default value, so every
 * argument must be supplied, even when it is null.
 */
@Serializable
data class ConsentInfo(
    val hasConsentForNoLegislation: Boolean?,
    val legislation: String?,
    val iabTCFString: String?,
    val iabPurposeConsent: String?,
    val iabVendorConsents: String?,
    val iabCCPAString: String?,
    val iabGPPString: String?,
    val iabUSNAT: UsNationalData?,
    val iabUSCA: UsCaData?,
    val iabUSCT: UsCtData?,
    val iabUSCO: UsCoData?,
    val iabUSUT: UsUtData?,
    val iabUSVA: UsVaData?
)
