/*
 * A named server setup holding a bootstrap URL and an override, with PROD as a predefined
 * instance.
 */
package com.belvinor.chat.data.bootstrap

data class ServerConfig(
    val name: String, val bootstrapUrl: String, val bootstrapOverride: String,
) {

    companion object {

        val PROD = ServerConfig(
            "Prod", "", ""
        )

    }

}
