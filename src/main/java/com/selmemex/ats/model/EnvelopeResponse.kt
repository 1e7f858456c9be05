/*
 * Serializable wrapper holding the envelopes list of a response.
 */
package com.selmemex.ats.model

import kotlinx.serialization.Serializable

@Serializable
data class EnvelopeResponse(val envelopes: List<EnvelopeResponseModel>)
