/*
 * Holds two messages, a success integer and a list of Reward entries.
 */
package com.wellano.joineventconsumer.network.response

import com.wellano.joineventconsumer.network.entity.Reward

data class PlayerRewardListResult(
    val msg: String,
    val msgsmall: String,
    val rewards: List<Reward>,
    val success: Int
)
