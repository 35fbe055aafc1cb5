/*
 * Pairs a number with the time it was received, both as strings.
 */
package com.wellano.joineventconsumer.network.entity

data class Reward_status(
    val number: String,
    val receiveTime: String
)
