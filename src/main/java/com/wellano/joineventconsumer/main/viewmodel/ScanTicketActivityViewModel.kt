/*
 * Runs a player search on a background coroutine and reports progress through LiveData. On success
 * it saves the ticket info and the player name in shared preferences, then posts the result. Each
 * call first posts either LOADING or NETWORKNOTCONNECT, and then success or failure when the
 * repository calls back.
 */
package com.wellano.joineventconsumer.main.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.wellano.baselibrary.utils.NetWorkUtils
import com.wellano.joineventconsumer.data.storage.sharepreference.JoinEventSharePreference
import com.wellano.joineventconsumer.network.api.JoinEventRepository
import com.wellano.joineventconsumer.network.request.PlayerSearchRequest
import com.wellano.joineventconsumer.network.response.PlayerSearchResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ScanTicketActivityViewModel(application: Application): AndroidViewModel(application) {

    /**
     * Pairs a state code with the search result. Both the success and the failure callbacks fill
     * in the result; the loading and no-network states leave it null.
     */
    class LoadingStatus(var loadingStatus: Int = LOADING_PENDING,
                        var playerSearchResult: PlayerSearchResult? = null
    ) {
        companion object {
            const val LOADING_PENDING = 0
            const val LOADING_LOADING = 1
            const val LOADING_FINISH_SUCCESS = 2
            const val LOADING_FINISH_FAIL = 3
            const val LOADING_NETWORKNOTCONNECT = 4
        }
    }

    /**
     * The private mutable holder is the only one written to; loadingStatus exposes the same object
     * read-only, assigned once in init.
     */
    private var _loadingStatus : MutableLiveData<LoadingStatus>
    var loadingStatus: LiveData<LoadingStatus>

    init {
        _loadingStatus = MutableLiveData()
        loadingStatus =_loadingStatus
    }

    fun playerSearch(player: String) {
        // The work runs on the IO dispatcher, so every update uses postValue, which is allowed off
        // the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            if(NetWorkUtils.isNetWorkAvailable(getApplication())){
                _loadingStatus.postValue(LoadingStatus(LoadingStatus.LOADING_LOADING))
                val joinEventRepository = JoinEventRepository()
                val playerSearchRequest = PlayerSearchRequest(player)
                // The success callback saves the ticket info, then the player, then posts success,
                // so an observer that reads preferences on success sees the stored values.
                joinEventRepository.playerSearch(getApplication(), playerSearchRequest, {
                    loadingSuccess(it)
                    JoinEventSharePreference.setPlayer(getApplication(), player)
                    _loadingStatus.postValue(LoadingStatus(LoadingStatus.LOADING_FINISH_SUCCESS, it))
                }, {
                    _loadingStatus.postValue(LoadingStatus(LoadingStatus.LOADING_FINISH_FAIL, it))
                })
            }else{
                _loadingStatus.postValue(LoadingStatus(LoadingStatus.LOADING_NETWORKNOTCONNECT))
            }
        }
    }

    /**
     * Stores the search result as ticket info in shared preferences; playerSearch calls it from
     * its success callback.
     */
    fun loadingSuccess(playerSearchResult: PlayerSearchResult){
        JoinEventSharePreference.setTicketInfo(getApplication(),playerSearchResult)
    }
}
