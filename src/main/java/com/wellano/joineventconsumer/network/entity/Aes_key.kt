/*
 * Pairs a number string with its receiveTime, both kept as text.
 */
package com.wellano.joineventconsumer.network.entity

data class Aes_key(
    val number: String,
    val receiveTime: String
)
