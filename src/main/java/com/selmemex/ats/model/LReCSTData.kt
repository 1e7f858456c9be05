package com.selmemex.ats.model

import Fd.EmailHashes
import Fd.Logger
import org.json.JSONObject

/**
 *  JSONObject data class used for creating the hashed eCST value
 **/
class LReCSTData {
    var eCSTObject: JSONObject?

    /**
     * Constructs an `LReCSTData` instance from a map of key-value pairs.
     *
     * @param data A map containing the data to be converted to a JSON object.
     */
    constructor(data: Map<String, Any>) {
        // A failed conversion is logged and leaves eCSTObject null rather than throwing from the
        // constructor.
        this.eCSTObject = try {
            mapToOrderedJSONObject(data)
        }catch (e: Exception) {
            Logger.log(this, "eCSTObject creation failed. ${e.localizedMessage}")
            null
        }
    }

    /**
     * Constructs an `LReCSTData` instance from an existing JSONObject.
     *
     * @param data A `JSONObject` containing the data to be used.
     */
    constructor(data: JSONObject) {
        this.eCSTObject = data
    }

    /**
     * Converts a map of key-value pairs into a JSONObject while maintaining a consistent order.
     *
     * @param map The map to be converted.
     * @return A `JSONObject` with the values from the map.
     */
    private fun mapToOrderedJSONObject(map: Map<String, Any>): JSONObject {
        // Create an empty JSONObject
        val json = JSONObject()

        // Extract and sort keys alphabetically
        val sortedKeys = map.keys.sorted()

        // Add key-value pairs to the JSONObject in the sorted order
        for (key in sortedKeys) {
            // Keys are added in sorted order, so equal maps give the same JSON regardless of their
            // iteration order.
            json.put(key, map[key])
        }

        return json
    }

    /**
     * Computes the hashed value of the eCST object.
     *
     * @return The hashed string representation of the eCST object.
     */
    fun getHashedValue(): String {
        // When eCSTObject is null this hashes the text "null" instead of failing.
        val eCSTString = this.eCSTObject.toString()
        return EmailHashes.Companion.hash(eCSTString)
    }
}
