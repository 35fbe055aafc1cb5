/*
 * Holds two message strings and an integer success value, all read-only.
 */
package com.wellano.joineventconsumer.network.response

data class CommonResult(
    val msg: String,
    val msgsmall: String,
    val success: Int
)
