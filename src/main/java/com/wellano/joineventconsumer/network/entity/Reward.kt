/*
 * Holds one reward entry: its stock counts, limit, price, currency, image and loyalty fields, and
 * a flag for whether it is selected.
 */
package com.wellano.joineventconsumer.network.entity

data class Reward(val amount: Int,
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
                  var isSelected : Boolean = false)
