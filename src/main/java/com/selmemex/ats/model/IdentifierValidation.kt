package com.selmemex.ats.model

import td.ValidationError

/**
 * A data class representing the validation result for an identifier.
 *
 * @property isValid Indicates whether the identifier is valid.
 * @property error Contains a `ValidationError` if the identifier is invalid; otherwise, null.
 */
data class IdentifierValidation(val isValid: Boolean, val error: ValidationError?)
