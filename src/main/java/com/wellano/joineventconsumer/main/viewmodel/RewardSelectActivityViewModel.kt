/*
 * Fetches a player's reward list and submits reward bookings on an IO coroutine, publishing each
 * request's progress through its own LiveData as a status object that holds a code and an optional
 * result. Each request first checks network availability. When offline it posts only the
 * not-connected code; otherwise it posts loading, then success or fail from the repository
 * callbacks. A fetched reward list is also saved to shared preferences. Two helpers compare the
 * player's currency balance with the summed cost of the selected rewards, so a screen can stop
 * over-selection and confirm an exact spend.
 */
package com.wellano.joineventconsumer.main.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.wellano.baselibrary.utils.NetWorkUtils
import com.wellano.joineventconsumer.data.storage.sharepreference.JoinEventSharePreference
import com.wellano.joineventconsumer.network.api.JoinEventRepository
import com.wellano.joineventconsumer.network.entity.Function
import com.wellano.joineventconsumer.network.entity.Reward
import com.wellano.joineventconsumer.network.request.RewardBookingRequest
import com.wellano.joineventconsumer.network.request.RewardListRequest
import com.wellano.joineventconsumer.network.response.PlayerRewardBookingResult
import com.wellano.joineventconsumer.network.response.PlayerRewardListResult
import com.wellano.joineventconsumer.network.response.PlayerSearchResult

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RewardSelectActivityViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * The mutable holder stays private and observers get the read-only loadingStatus. Values are
     * set with postValue because the work runs off the main thread, and LiveData may deliver only
     * the last of several rapid posts.
     */
    private var _loadingStatus = MutableLiveData<LoadingStatus>()
    var loadingStatus: LiveData<LoadingStatus> = _loadingStatus

    private var _bookingLoadingStatus = MutableLiveData<BookingLoadingStatus>()
    var bookingLoadingStatus: LiveData<BookingLoadingStatus> = _bookingLoadingStatus

    fun getPlayerRewardList(aeskey: String) {
        // Running on the IO dispatcher keeps the network check and the repository call off the
        // main thread.
        CoroutineScope(Dispatchers.IO).launch {
            if (NetWorkUtils.isNetWorkAvailable(getApplication())) {
                _loadingStatus.postValue(
                    LoadingStatus(
                        LoadingStatus.LOADING_LOADING,
                        null
                    )
                )
                // Each call creates a new repository. On success the list goes into shared
                // preferences before the success status is posted.
                JoinEventRepository().getRewardList(
                    getApplication(),
                    RewardListRequest(
                        aeskey
                    ),
                    onSuccess = {
                        JoinEventSharePreference.setRewardList(getApplication(), it)
                        _loadingStatus.postValue(
                            LoadingStatus(
                                LoadingStatus.LOADING_FINISH_SUCCESS,
                                it
                            )
                        )
                    },
                    onError = {
                        _loadingStatus.postValue(
                            LoadingStatus(
                                LoadingStatus.LOADING_FINISH_FAIL,
                                it
                            )
                        )
                    }
                )
            } else {
                _loadingStatus.postValue(LoadingStatus(LoadingStatus.LOADING_NETWORKNOTCONNECT, null))

            }

        }
    }

    /**
     * The result is null for the loading and not-connected codes. On failure it holds whatever
     * onError passes.
     */
    class LoadingStatus(
        var loadingStatus: Int = LOADING_PENDING,
        var playerRewardListResult: PlayerRewardListResult? = null
    ) {
        companion object {
            /**
             * Pending is only the constructor default and is never posted here.
             */
            const val LOADING_PENDING = 0x00
            const val LOADING_LOADING = 0x01
            const val LOADING_FINISH_SUCCESS = 0x02
            const val LOADING_FINISH_FAIL = 0x03
            const val LOADING_NETWORKNOTCONNECT = 0x04
        }
    }

    /**
     * This follows the same flow as getPlayerRewardList on its own LiveData, but nothing is saved
     * to preferences on success.
     */
    fun getPlayerRewardBooking(rewardBookingRequest: RewardBookingRequest) {
        CoroutineScope(Dispatchers.IO).launch {
            if (NetWorkUtils.isNetWorkAvailable(getApplication())) {
                _bookingLoadingStatus.postValue(
                    BookingLoadingStatus(
                        BookingLoadingStatus.LOADING_LOADING,
                        null
                    )
                )
                JoinEventRepository().getRewardBooking(
                    getApplication(),
                    rewardBookingRequest,
                    onSuccess = {
                        _bookingLoadingStatus.postValue(
                            BookingLoadingStatus(
                                BookingLoadingStatus.LOADING_FINISH_SUCCESS,
                                it
                            )
                        )
                    },
                    onError = {
                        _bookingLoadingStatus.postValue(
                            BookingLoadingStatus(
                                BookingLoadingStatus.LOADING_FINISH_FAIL,
                                it
                            )
                        )
                    }
                )
            } else {
                _bookingLoadingStatus.postValue(BookingLoadingStatus(BookingLoadingStatus.LOADING_NETWORKNOTCONNECT, null))

            }

        }
    }

    class BookingLoadingStatus(
        var loadingStatus: Int = LOADING_PENDING,
        var playerRewardBookingResult: PlayerRewardBookingResult? = null
    ) {
        companion object {
            const val LOADING_PENDING = 0x00
            const val LOADING_LOADING = 0x01
            const val LOADING_FINISH_SUCCESS = 0x02
            const val LOADING_FINISH_FAIL = 0x03
            const val LOADING_NETWORKNOTCONNECT = 0x04
        }
    }

    // Whether the player's currency covers the already selected rewards plus currentData
    fun countReward(
        playerSearchResult: PlayerSearchResult,
        function: Function,
        currentData: Reward,
        datas: ArrayList<Reward>
    ): Boolean {
        // The balance is read from the currency map, keyed by the currency of the function's first
        // reward, and a missing key counts as "0". An empty reward list throws on get(0), and a
        // non-numeric balance throws NumberFormatException.
        val userCount = (playerSearchResult.info.currency.get(function.reward.get(0).currency)
                ?: "0").toInt()
        var costCount = 0
        datas.forEach {
            if (it.isSelected)
                costCount += it.cost
        }
        // Example: a balance of 10 and selected costs of 3 and 4 give 10 >= 7 + 3, which is true,
        // for a currentData cost of 3. A cost of 4 gives false.
        return userCount >= costCount + currentData.cost
    }

    // Whether the selected rewards spend exactly the player's currency
    fun checkCount(
        playerSearchResult: PlayerSearchResult,
        function: Function,
        datas: ArrayList<Reward>
    ): Boolean {
        val userCount = (playerSearchResult.info.currency.get(function.reward.get(0).currency)
                ?: "0").toInt()
        var costCount = 0
        datas.forEach {
            if (it.isSelected)
                costCount += it.cost
        }
        // Equality means underspending also returns false. With a balance of 10, selected costs of
        // 3 and 4 give false, while 3 and 7 give true. An empty selection passes only when the
        // balance is 0.
        return userCount == costCount
    }
}
