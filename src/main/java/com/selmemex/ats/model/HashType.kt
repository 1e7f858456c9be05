package com.selmemex.ats.model

/**
 * Represents the types of hashes used in the app.
 *
 * @property title Human-readable name of the hash algorithm.
 * @property regex Regular expression used to validate the hash format.
 */
enum class HashType(val title: String, private val regex: String) {

    /**
     * SHA-1 hash, represented by 40 hexadecimal characters.
     */
    SHA1("SHA-1", "^[a-fA-F0-9]{40}$"),

    /**
     * SHA-256 hash, represented by 64 hexadecimal characters.
     */
    SHA256("SHA-256", "^[a-fA-F0-9]{64}$"),

    /**
     * MD5 hash, represented by 32 hexadecimal characters.
     */
    MD5("MD5", "^[a-fA-F0-9]{32}$");

    /**
     * The pattern is anchored and allows only hex digits of the exact length, so surrounding
     * whitespace or a wrong length fails. The regex is compiled again on every call.
     */
    fun isValid(hash: String): Boolean {
        val pattern = Regex(regex)
        return pattern.matches(hash)
    }
}
