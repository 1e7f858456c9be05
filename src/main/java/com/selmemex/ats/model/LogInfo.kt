package com.selmemex.ats.model

import kotlinx.serialization.Serializable

/**
 * Data class representing log information for a single log entry.
 *
 * @property message A description of the log message, or null if not provided.
 * @property level The severity of the log message, or null if not provided.
 * @property source The source associated with the log, or null if not provided.
 * @property function The function associated with the log, or null if not provided.
 * @property line The line number associated with the log message, or `null` if not provided.
 * @property date The timestamp of when the log was created, or `null` if not provided.
 */
@Serializable
data class LogInfo(val message: String?, val level: String?, val source: String?, val function: String?, val line: Int?, val date: Double?)
