/*
 * Builds a reward list request that carries only a key. Gson serializes it, and
 * enCryptionCurrentLogin encrypts the JSON using the given Context.
 */
package com.wellano.joineventconsumer.network.request

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.wellano.joinevent.encryption.JoinEventEnCryption

data class RewardListRequest (
    var key: String = ""
){
    fun toJson(context: Context): String {
        val cryption =
            JoinEventEnCryption()
        val encode  = cryption.enCryptionCurrentLogin(context,Gson().toJson(this))
        Log.e("encode",encode)
        return encode
    }
}
