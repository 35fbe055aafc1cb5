/*
 * Holds one product entry as a data class with value-based equality and copy.
 */
package com.wellano.joineventconsumer.network.entity

/**
 * Only isSelected is mutable; it defaults to false when not given.
 */
data class Products(
    val amount: Int,
    val remain: Int,
    val limit: Int,
    val updateTime: String,
    val image: String,
    val amount_per_player: Int,
    val cost: Int,
    val currency: String,
    val img: String,
    val key: String,
    val aes: String,
    val loyalty_id: String,
    val loyalty_points: String,
    val name: String,
    val type: String,
    var isSelected: Boolean = false
)
