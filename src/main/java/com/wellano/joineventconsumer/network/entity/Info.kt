/*
 * Contact details plus a currency map that keeps its insertion order.
 */
package com.wellano.joineventconsumer.network.entity

data class Info(
    var currency: LinkedHashMap<String, String>,
    val email: String,
    val name: String,
    val phone: String
)
