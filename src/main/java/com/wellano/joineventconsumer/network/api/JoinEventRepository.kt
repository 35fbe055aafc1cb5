/*
 * Each public function pairs one JoinEventApi request with the result class to parse and passes
 * both to call. call turns the outcome into a JsonObject, decides success, and calls exactly one
 * callback. Every request except playerSearch sends the token that JoinEventSharePreference reads
 * from the stored ticket at the moment of the call, so those requests need a prior search to have
 * stored a ticket.
 */
package com.wellano.joineventconsumer.network.api

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.wellano.joineventconsumer.R
import com.wellano.joineventconsumer.data.storage.sharepreference.JoinEventSharePreference
import com.wellano.joineventconsumer.network.request.PlayerSearchRequest
import com.wellano.joineventconsumer.network.request.RewardBookingRequest
import com.wellano.joineventconsumer.network.request.RewardListRequest
import com.wellano.joineventconsumer.network.request.TranferRequest
import com.wellano.joineventconsumer.network.response.CommonResponse
import com.wellano.joineventconsumer.network.response.CommonResult
import com.wellano.joineventconsumer.network.response.PlayerHistoryDetailResult
import com.wellano.joineventconsumer.network.response.PlayerHistoryListResult
import com.wellano.joineventconsumer.network.response.PlayerRewardBookingResult
import com.wellano.joineventconsumer.network.response.PlayerRewardListResult
import com.wellano.joineventconsumer.network.response.PlayerSearchResult
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The event's API calls. CommonResponse.result is the JSON of the call's result type: success == 1
 * goes to the success callback; anything else, an error answer or a failed connection goes to the
 * fail callback with a result whose msg and msgsmall say why.
 */
class JoinEventRepository {
    /**
     * The property is read only when a repository is constructed, so it must be set before that.
     * Retrofit rejects a base URL whose path does not end in "/".
     */
    companion object {
        /** A JVM system property that points the app at another server than SERVER_ADDRESS. */
        const val SERVER_ADDRESS_PROPERTY = "joinevent.server.address"
    }

    /**
     * The same Gson is used by Retrofit's converter and by call's own parsing, so both read JSON
     * the same way.
     */
    private val gson = Gson()

    /**
     * Each JoinEventRepository instance builds its own Retrofit client.
     */
    private val joinEventApi: JoinEventApi = Retrofit.Builder()
        .baseUrl(System.getProperty(SERVER_ADDRESS_PROPERTY) ?: JoinEventApi.SERVER_ADDRESS)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(JoinEventApi::class.java)

    suspend fun playerSearch(
        context: Context,
        playerSearchRequest: PlayerSearchRequest,
        success: (PlayerSearchResult) -> Unit,
        fail: (PlayerSearchResult) -> Unit
    ) = call(context, PlayerSearchResult::class.java, success, fail) {
        // The one call without a token; it is how a ticket, and with it a token, is first
        // obtained.
        joinEventApi.playerSearch(playerSearchRequest.toJson())
    }

    suspend fun playerTranfer(
        context: Context,
        tranferRequest: TranferRequest,
        success: (CommonResult) -> Unit,
        fail: (CommonResult) -> Unit
    ) = call(context, CommonResult::class.java, success, fail) {
        // With no stored ticket, the token sent is "".
        joinEventApi.playeTransfer(JoinEventSharePreference.getToken(context), tranferRequest.toJson(context))
    }

    suspend fun getHistoryList(
        context: Context,
        success: (PlayerHistoryListResult) -> Unit,
        fail: (PlayerHistoryListResult) -> Unit
    ) = call(context, PlayerHistoryListResult::class.java, success, fail) {
        joinEventApi.playerHistoryList(JoinEventSharePreference.getToken(context))
    }

    suspend fun getHistoryNumber(
        context: Context,
        number: String,
        success: (PlayerHistoryDetailResult) -> Unit,
        fail: (PlayerHistoryDetailResult) -> Unit
    ) = call(context, PlayerHistoryDetailResult::class.java, success, fail) {
        joinEventApi.playerHistoryNumber(JoinEventSharePreference.getToken(context), number)
    }

    suspend fun getRewardList(
        context: Context,
        rewardListRequest: RewardListRequest,
        onSuccess: (PlayerRewardListResult) -> Unit,
        onError: (PlayerRewardListResult) -> Unit
    ) = call(context, PlayerRewardListResult::class.java, onSuccess, onError) {
        joinEventApi.playerRewardeList(JoinEventSharePreference.getToken(context), rewardListRequest.toJson(context))
    }

    suspend fun getRewardBooking(
        context: Context,
        rewardBookingRequest: RewardBookingRequest,
        onSuccess: (PlayerRewardBookingResult) -> Unit,
        onError: (PlayerRewardBookingResult) -> Unit
    ) = call(context, PlayerRewardBookingResult::class.java, onSuccess, onError) {
        joinEventApi.playerRewardNumber(JoinEventSharePreference.getToken(context), rewardBookingRequest.toJson(context))
    }

    /**
     * The request runs in the caller's coroutine, and so do the callbacks. Any exception thrown
     * inside success or fail is outside the try and reaches the caller.
     */
    private suspend fun <T> call(
        context: Context,
        type: Class<T>,
        success: (T) -> Unit,
        fail: (T) -> Unit,
        request: suspend () -> CommonResponse
    ) {
        // The catch turns network errors, HTTP conversion errors and a result string that is not a
        // JSON object into a fail result.
        val result: JsonObject = try {
            val response = request()
            // A nonzero error is a failure even when a result body is present; the server's
            // errorMsg becomes msgsmall.
            if (response.error != 0) {
                failure(context.getString(R.string.network_request_failed), response.errorMsg)
            } else {
                gson.fromJson(response.result, JsonObject::class.java)
            }
        } catch (e: Exception) {
            failure(context.getString(R.string.network_request_failed), e.message ?: e.toString())
        }
        // Only a success field equal to 1 counts as success. {"success":1} succeeds; 0, a missing
        // field or JSON null goes to fail. Gson also reads the string "1" as 1.
        val succeeded = result.get("success")?.takeUnless { it.isJsonNull }?.asInt == 1
        // Both callbacks get the same object parsed into T. After a local failure, only msg,
        // msgsmall and success are set, so every other field of T keeps Gson's default.
        if (succeeded) success(gson.fromJson(result, type)) else fail(gson.fromJson(result, type))
    }

    /**
     * msg is the general localized text; msgsmall carries the detail, either the server message or
     * the exception's message, falling back to its toString.
     */
    private fun failure(msg: String, msgsmall: String) = JsonObject().apply {
        addProperty("msg", msg)
        addProperty("msgsmall", msgsmall)
        addProperty("success", 0)
    }
}
