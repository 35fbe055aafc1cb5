/*
 * Keeps the player string, the found ticket, and the history and reward lists under four keys of
 * one preferences table. Objects are written as Gson JSON and read back into their class. A null
 * is stored as an empty string, which get treats as nothing stored. The token is not a key of its
 * own; it is read out of the stored ticket each time.
 */
package com.wellano.joineventconsumer.data.storage.sharepreference

import android.content.Context
import com.google.gson.Gson
import com.wellano.joineventconsumer.network.response.PlayerHistoryListResult
import com.wellano.joineventconsumer.network.response.PlayerRewardListResult
import com.wellano.joineventconsumer.network.response.PlayerSearchResult
import com.wellano.tools.utils.sharepreference.SharedPreferencesModular

/**
 * The ticket wallet's stored state, kept as JSON (Gson) in one preferences table.
 */
object JoinEventSharePreference {
    private const val TABLE_NAME = "JoinEventConsumer"
    private const val KEY_PLAYER = "player"
    private const val KEY_TICKET_INFO = "ticketInfo"
    private const val KEY_HISTORY_LIST = "historyList"
    private const val KEY_REWARD_LIST = "rewardList"

    /**
     * The stored ticket's token, "" when no ticket is stored, so clearing the ticket logs out.
     */
    fun getToken(context: Context): String = getTicketInfo(context)?.token ?: ""

    /**
     * Returns "" both when the key was never written and when the preferences library returns
     * null.
     */
    fun getPlayer(context: Context): String =
        SharedPreferencesModular.getSharedString(context, KEY_PLAYER, "", TABLE_NAME) ?: ""

    fun setPlayer(context: Context, player: String) {
        SharedPreferencesModular.putSharedString(context, KEY_PLAYER, player, TABLE_NAME)
    }

    /**
     * Returns null when no ticket is stored or the ticket was cleared with setTicketInfo(null).
     */
    fun getTicketInfo(context: Context): PlayerSearchResult? =
        get(context, KEY_TICKET_INFO, PlayerSearchResult::class.java)

    /** null clears the ticket. */
    fun setTicketInfo(context: Context, playerSearchResult: PlayerSearchResult?) {
        set(context, KEY_TICKET_INFO, playerSearchResult)
    }

    /** A list never stored (or cleared) reads as an empty result. */
    fun getHistoryList(context: Context): PlayerHistoryListResult? =
        get(context, KEY_HISTORY_LIST, PlayerHistoryListResult::class.java)
            ?: PlayerHistoryListResult("", "", listOf(), 0)

    /**
     * Passing null stores "", so the next getHistoryList returns the empty fallback result.
     */
    fun setHistoryList(context: Context, playerHistoryListResult: PlayerHistoryListResult?) {
        set(context, KEY_HISTORY_LIST, playerHistoryListResult)
    }

    /**
     * Never returns null in practice: an empty or missing value yields a placeholder with empty
     * strings, an empty list and 0.
     */
    fun getRewardList(context: Context): PlayerRewardListResult? =
        get(context, KEY_REWARD_LIST, PlayerRewardListResult::class.java)
            ?: PlayerRewardListResult("", "", listOf(), 0)

    fun setRewardList(context: Context, playerRewardListResult: PlayerRewardListResult?) {
        set(context, KEY_REWARD_LIST, playerRewardListResult)
    }

    /**
     * A new Gson is created on each read. Stored text that is not valid JSON for the type makes
     * fromJson throw JsonSyntaxException.
     */
    private fun <T> get(context: Context, key: String, type: Class<T>): T? {
        val json = SharedPreferencesModular.getSharedString(context, key, "", TABLE_NAME)
        return if (json.isNullOrEmpty()) null else Gson().fromJson(json, type)
    }

    /**
     * An empty string is the "nothing stored" marker that get checks for, so it must stay
     * different from any JSON Gson writes.
     */
    private fun set(context: Context, key: String, value: Any?) {
        val json = if (value == null) "" else Gson().toJson(value)
        SharedPreferencesModular.putSharedString(context, key, json, TABLE_NAME)
    }
}
