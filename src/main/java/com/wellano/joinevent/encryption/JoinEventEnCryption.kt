package com.wellano.joinevent.encryption

import android.content.Context
import com.wellano.joineventconsumer.data.storage.sharepreference.JoinEventSharePreference
import com.wellano.oh9hapilibrary.encryption.EnCryption

/**
 * Encrypts a request's JSON for the event's API: before a ticket is found with the app's own key,
 * after it with the key of the stored ticket's activity.
 */
class JoinEventEnCryption {
    companion object {
        const val AES_KEY = "JoinEventConsumer.wellano"
        const val IV_KEY = "JoinEventConsumer.iv"
    }

    fun enCryption(json: String): String = EnCryption.enCryption(json, AES_KEY, IV_KEY)

    fun enCryptionCurrentLogin(context: Context, json: String): String {
        val aesKey = JoinEventSharePreference.getTicketInfo(context)?.activity?.aes_key ?: ""
        return EnCryption.enCryption(json, aesKey, IV_KEY)
    }
}
