/*
 * Declares Retrofit suspend POST endpoints for searching and transferring players and for reading
 * their history and rewards, and each call decodes the reply into CommonResponse. Every endpoint
 * except the search sends the caller's token as the Authorization header, and the form-encoded
 * ones post a single field named call.
 */
package com.wellano.joineventconsumer.network.api

import com.wellano.joineventconsumer.network.response.CommonResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface JoinEventApi {

    /**
     * Search is the only endpoint sent without a token.
     */
    @FormUrlEncoded
    @POST("player/search")
    suspend fun playerSearch(@Field("call") call: String): CommonResponse



    @FormUrlEncoded
    @POST("player/transfer")
    suspend fun playeTransfer(@Header("Authorization") token: String, @Field("call") call: String): CommonResponse


    @POST("player/history/list")
    suspend fun playerHistoryList(@Header("Authorization") token: String): CommonResponse


    /**
     * encoded = true puts number into the path as given, without escaping reserved characters such
     * as slashes.
     */
    @POST("player/history/{number}")
    suspend fun playerHistoryNumber(@Header("Authorization") token: String, @Path(value = "number",encoded = true) number: String): CommonResponse

    @FormUrlEncoded
    @POST("player/reward")
    suspend fun playerRewardNumber(@Header("Authorization") token: String, @Field("call") call: String): CommonResponse

    @FormUrlEncoded
    @POST("player/reward/list")
    suspend fun playerRewardeList(@Header("Authorization") token: String, @Field("call") call: String): CommonResponse











    companion object {
        const val SERVER_ADDRESS = "https://events.example/api/v1/open/"
        const val SERVER_ADDRESS_OFFICAL = "https://events.example/api/v1/open/"
        const val WEB_DETAIL_DEV="https://staging.example/api/v1/open/player/transactions"
        const val WEB_DETAIL_OFFICAL="https://events.example./api/v1/open/staff/sales/records?exhibitor="
    }

}
