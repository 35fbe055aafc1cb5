/*
 * Holds an Activity, an Info, Function entries, two messages, a success integer and a token.
 */
package com.wellano.joineventconsumer.network.response

import com.wellano.joineventconsumer.network.entity.Activity
import com.wellano.joineventconsumer.network.entity.Function
import com.wellano.joineventconsumer.network.entity.Info
import com.wellano.joineventconsumer.network.entity.Reward_status
import java.util.LinkedHashMap

/**
 * Only fun_status may be null; its LinkedHashMap keeps keys in insertion order.
 */
data class PlayerSearchResult(
    val activity: Activity,
    val functions: List<Function>,
    val fun_status: LinkedHashMap<String, List<Reward_status>>?,
    val info: Info,
    val msg: String,
    val msgsmall: String,
    val success: Int,
    val token: String
)
