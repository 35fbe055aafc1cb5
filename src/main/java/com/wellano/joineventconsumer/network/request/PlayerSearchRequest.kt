/*
 * Serializes a player search request to JSON with Gson, then returns that text after
 * JoinEventEnCryption.enCryption.
 */
package com.wellano.joineventconsumer.network.request

import com.google.gson.Gson
import com.wellano.joinevent.encryption.JoinEventEnCryption

data class PlayerSearchRequest (
    var player: String = ""
){
    fun toJson(): String {
        val cryption =
            JoinEventEnCryption()
        return cryption.enCryption(Gson().toJson(this))
    }
}
