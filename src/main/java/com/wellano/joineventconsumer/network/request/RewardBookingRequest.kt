/*
 * Builds a reward booking request: Gson turns the key and reward map into JSON, which
 * enCryptionCurrentLogin encrypts using the given Context.
 */
package com.wellano.joineventconsumer.network.request

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.wellano.joinevent.encryption.JoinEventEnCryption
import java.util.LinkedHashMap

data class RewardBookingRequest (
    var key: String = "",
    var reward: LinkedHashMap<String, Int>
){
    fun toJson(context: Context): String {
        val cryption =
            JoinEventEnCryption()
        val encode  = cryption.enCryptionCurrentLogin(context,Gson().toJson(this))
        Log.e("encode",encode)
        return encode
    }
}
