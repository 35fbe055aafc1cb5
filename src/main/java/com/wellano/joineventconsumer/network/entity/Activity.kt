/*
 * Event settings; start_time, end_time and slideshow are typed Any, so callers must check their
 * runtime type.
 */
package com.wellano.joineventconsumer.network.entity

data class Activity(
    val aes_key: String,
    val color: String,
    var currency: LinkedHashMap<String, String>,
    val end_time: Any,
    val lang: String,
    val saleOfCurrency: String,
    val slideshow: List<Any>,
    val start_time: Any,
    val title: String
)
