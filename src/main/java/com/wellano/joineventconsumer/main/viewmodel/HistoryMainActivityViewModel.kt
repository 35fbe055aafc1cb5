/*
 * Loads a player's history list and a single history detail from the network on the IO dispatcher,
 * and reports each request's progress through its own LiveData stream. Both loaders follow the
 * same path. They check connectivity, post a loading status, call a fresh JoinEventRepository with
 * success and fail callbacks, and then post the outcome. A successful list result is also stored
 * through JoinEventSharePreference before the success status is posted. Observers read the public
 * LiveData and branch on the integer code inside each status object.
 */
package com.wellano.joineventconsumer.main.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.wellano.baselibrary.utils.NetWorkUtils
import com.wellano.joineventconsumer.data.storage.sharepreference.JoinEventSharePreference
import com.wellano.joineventconsumer.network.api.JoinEventRepository
import com.wellano.joineventconsumer.network.response.PlayerHistoryDetailResult
import com.wellano.joineventconsumer.network.response.PlayerHistoryListResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HistoryMainActivityViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Written only from background coroutines, so every update uses postValue. If several posts
     * land before the main thread runs, observers see only the latest one.
     */
    private val _loadingStatus = MutableLiveData<LoadingStatus>()
    var loadingStatus : LiveData<LoadingStatus> = _loadingStatus

    /**
     * Detail requests report on this separate stream, so a detail load does not replace the list
     * status that observers see.
     */
    private val _historyDetailLoadingStatus = MutableLiveData<HistoryDetailLoadingStatus>()
    var historyDetailLoadingStatus : LiveData<HistoryDetailLoadingStatus> = _historyDetailLoadingStatus




    /**
     * With a network, the statuses go LOADING, then FINISH_SUCCESS or FINISH_FAIL. Without one,
     * only NETWORKNOTCONNECT is posted and the repository is not called.
     */
    fun getPlayerHistoryList() {
        CoroutineScope(Dispatchers.IO).launch {
            if (NetWorkUtils.isNetWorkAvailable(getApplication())) {
                _loadingStatus.postValue(LoadingStatus(LoadingStatus.LOADING_LOADING))
                val joinEventRepository = JoinEventRepository()
                joinEventRepository.getHistoryList(
                    getApplication(),
                    success = {
                        loadingSuccess(it)
                        _loadingStatus.postValue(
                            LoadingStatus(
                                LoadingStatus.LOADING_FINISH_SUCCESS,
                                it
                            )
                        )
                    },
                    fail = {
                        _loadingStatus.postValue(
                            LoadingStatus(
                                LoadingStatus.LOADING_FINISH_FAIL,
                                it
                            )
                        )
                    })
            }else{
                _loadingStatus.postValue(LoadingStatus(LoadingStatus.LOADING_NETWORKNOTCONNECT))
            }
        }
    }

    /**
     * Uses the same flow as getPlayerHistoryList, with number passed through to the repository.
     * The result is only posted to historyDetailLoadingStatus and is not stored.
     */
    fun getPlayerHistoryDetail(number: String) {
        CoroutineScope(Dispatchers.IO).launch {
            if (NetWorkUtils.isNetWorkAvailable(getApplication())) {
                _historyDetailLoadingStatus.postValue(HistoryDetailLoadingStatus(HistoryDetailLoadingStatus.LOADING_LOADING))
                val joinEventRepository = JoinEventRepository()
                joinEventRepository.getHistoryNumber(
                    getApplication(),number = number,
                    success = {
                        _historyDetailLoadingStatus.postValue(
                            HistoryDetailLoadingStatus(
                                HistoryDetailLoadingStatus.LOADING_FINISH_SUCCESS,
                                it
                            )
                        )
                    },
                    fail = {
                        _historyDetailLoadingStatus.postValue(
                            HistoryDetailLoadingStatus(
                                HistoryDetailLoadingStatus.LOADING_FINISH_FAIL,
                                it
                            )
                        )
                    })
            }else{
                _historyDetailLoadingStatus.postValue(HistoryDetailLoadingStatus(HistoryDetailLoadingStatus.LOADING_NETWORKNOTCONNECT))
            }
        }
    }

    /**
     * Called from the list success callback before the success status is posted, so storing always
     * happens ahead of notifying observers.
     */
    fun loadingSuccess(playerHistoryListResult: PlayerHistoryListResult) {
        JoinEventSharePreference.setHistoryList(getApplication(), playerHistoryListResult)
    }


    /**
     * Codes 0 to 4 in loadingStatus describe the list request. The second field carries the
     * callback value for FINISH_SUCCESS and FINISH_FAIL and stays null for the other codes.
     * PENDING is only the constructor default and is never posted here.
     */
    class LoadingStatus(
        var loadingStatus: Int = LOADING_PENDING,
        var playerHistoryListResult: PlayerHistoryListResult? = null
    ) {
        companion object {
            const val LOADING_PENDING: Int = 0

            const val LOADING_LOADING: Int = 1

            const val LOADING_FINISH_SUCCESS: Int = 2

            const val LOADING_FINISH_FAIL: Int = 3
            const val LOADING_NETWORKNOTCONNECT: Int = 4
        }
    }

    /**
     * Uses the same code values as LoadingStatus, declared as separate constants, with the detail
     * result in place of the list.
     */
    class HistoryDetailLoadingStatus(
        var loadingStatus: Int = LOADING_PENDING,
        var playerHistoryDetailResult: PlayerHistoryDetailResult? = null
    ) {
        companion object {
            const val LOADING_PENDING: Int = 0

            const val LOADING_LOADING: Int = 1

            const val LOADING_FINISH_SUCCESS: Int = 2

            const val LOADING_FINISH_FAIL: Int = 3
            const val LOADING_NETWORKNOTCONNECT: Int = 4
        }
    }
}
