/*
 * Describes one feature; is_loyalty and is_mission are Int values rather than Boolean, and reward
 * holds typed Reward entries.
 */
package com.wellano.joineventconsumer.network.entity

data class Function(
    val banner: String,
    val `is_loyalty`: Int,
    val `is_mission`: Int,
    val key: String,
    val mission_setting: List<Any>,
    val name: String,
    val qa_reg: List<Any>,
    val reward: List<Reward>,
    val type: String
)
