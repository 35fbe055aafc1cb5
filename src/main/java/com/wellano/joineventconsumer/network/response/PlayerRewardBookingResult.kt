/*
 * Holds two messages, a success integer and a string number.
 */
package com.wellano.joineventconsumer.network.response

data class PlayerRewardBookingResult(
    val msg: String,
    val msgsmall: String,
    val success: Int,
    val number: String
)
