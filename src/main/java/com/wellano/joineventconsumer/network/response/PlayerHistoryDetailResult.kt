/*
 * Holds two message strings, a success integer and the Record list named products.
 */
package com.wellano.joineventconsumer.network.response

import com.wellano.joineventconsumer.network.entity.Record

data class PlayerHistoryDetailResult(
    val msg: String,
    val msgsmall: String,
    val products: List<Record>,
    val success: Int
)
