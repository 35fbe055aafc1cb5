/*
 * Holds two messages, a success integer and a list of Record entries.
 */
package com.wellano.joineventconsumer.network.response

import com.wellano.joineventconsumer.network.entity.Record

data class PlayerHistoryListResult(
    val msg: String,
    val msgsmall: String,
    val records: List<Record>,
    val success: Int
)
