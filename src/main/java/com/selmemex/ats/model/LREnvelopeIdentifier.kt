package com.selmemex.ats.model

import td.ValidationError

/**
 * Represents an identifier with an envelope and implements validation and equality logic.
 *
 * @property envelope The envelope string associated with the identifier.
 */
internal class LREnvelopeIdentifier(var envelope: String) : LRIdentifierData() {

    /**
     * Checks if two `LREnvelopeIdentifier` objects are equal.
     *
     * @param other The object to compare with.
     * @return `true` if the objects are equal, `false` otherwise.
     */
    override fun equals(other: Any?): Boolean {
        // The envelope is the only field compared.
        return other is LREnvelopeIdentifier && this.envelope == other.envelope
    }

    /**
     * Validates the identifier by checking if the trimmed envelope is not empty.
     *
     * @return An `IdentifierValidation` object indicating the validation result.
     */
    override fun isValid(): IdentifierValidation {
        // A value of only whitespace counts as empty, but the stored envelope itself is never
        // trimmed.
        return if (envelope.trim().isEmpty()) {
            IdentifierValidation(
                isValid = false,
                error = ValidationError("Unable to get the envelope for identifier. Identifier is not valid.")
            )
        } else {
            IdentifierValidation(
                isValid = true,
                error = null
            )
        }
    }
}
