package com.selmemex.ats.model

import Fd.EmailHashes
import td.ValidationError

/**
 * Represents a hashed email identifier with associated validation logic and equality checks.
 *
 * @property sha1 The SHA-1 hash of the email.
 * @property sha256 The SHA-256 hash of the email.
 * @property md5 The MD5 hash of the email.
 */
internal class LRHashedEmailIdentifier(sha256: String? = "", sha1: String? = "", md5: String? = ""): LRIdentifierData() {

    // Trim whitespace from each hash for consistency and accuracy
    var sha1: String? = sha1?.trim()
    /**
     * A null hash stays null instead of becoming empty, and equality and validation see the
     * trimmed value.
     */
    var sha256: String? = sha256?.trim()
    var md5: String? = md5?.trim()

    /**
     * A single non-null SHA-256 leaves SHA-1 and MD5 empty rather than null.
     */
    constructor(sha256: String) : this(sha256, "", "")

    /**
     * Checks if two `LRHashedEmailIdentifier` objects are equal.
     *
     * @param other The object to compare with.
     * @return `true` if the objects are equal, `false` otherwise.
     */
    override fun equals(other: Any?): Boolean {
        // The hashes are compared after trimming, so values that differ only in outer whitespace
        // are equal. A null hash and an empty one are not equal.
        return other is LRHashedEmailIdentifier &&
                this.sha1 == other.sha1 &&
                this.sha256 == other.sha256 &&
                this.md5 == other.md5
    }

    /**
     * Validates the email hashes using a predefined validation rule from `EmailHashes`.
     *
     * @return An `IdentifierValidation` object indicating if the identifier is valid and containing any relevant error.
     */
    override fun isValid(): IdentifierValidation {

        // List of hash types and corresponding values for validation.
        val hashesList = listOf(
            HashType.SHA1 to sha1,
            HashType.SHA256 to sha256,
            HashType.MD5 to md5
        )

        // Use the validation function from `EmailHashes` to check the hash list.
        val validationResult = EmailHashes.Companion.validate(hashesList)

        // The result is valid exactly when the validation succeeds. Any failure yields an error,
        // falling back to a fixed message when the exception has none.
        return IdentifierValidation(
            isValid = validationResult.isSuccess,
            error = validationResult.exceptionOrNull()?.let { exception ->
                val message = exception.message ?: "Invalid hashed email format."
                ValidationError(message)
            }
        )
    }
}
