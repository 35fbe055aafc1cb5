/*
 * Searches for a player off the main thread and publishes each step as a LoadingStatus through
 * LiveData. With no network only a not-connected state is posted. Otherwise a loading state comes
 * first, then a success or failure state chosen by which repository callback fires, and success
 * first saves the ticket info and the player name.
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

class RewardMainActivityViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Status code plus an optional result; playerSearch sets the result only for the two finish
     * states, success or failure.
     */
    class LoadingStatus(var loadingStatus:Int = 0,var playerSearchResult: PlayerSearchResult? = null){
        companion object{
            const val LOADING_PENDING   = 0
            const val LOADING_LOADING   = 1
            const val LOADING_FINISH_SUCCESS   = 2
            const val LOADING_FINISH_FAIL   = 3
            const val LOADING_NETWORKNOTCONNECT = 4
        }
    }

    private val _loadingStatus = MutableLiveData<LoadingStatus>()

    var loadingStatus: LiveData<LoadingStatus> = _loadingStatus

    /**
     * Saves the result as ticket info in preferences; called from the success callback before the
     * player name is stored, and takes a nullable result.
     */
    fun loadingSuccess(playerSearchResult: PlayerSearchResult?) {
        JoinEventSharePreference.setTicketInfo(getApplication(), playerSearchResult)
    }

    fun playerSearch(player: String){
        CoroutineScope(Dispatchers.IO).launch {
            if(NetWorkUtils.isNetWorkAvailable(getApplication())){
                _loadingStatus.postValue(LoadingStatus(LoadingStatus.LOADING_LOADING))
                val playerSearchRepository =
                    JoinEventRepository()
                playerSearchRepository.playerSearch(getApplication(),
                    PlayerSearchRequest(player),
                    { playerSearchResult ->
                        loadingSuccess(playerSearchResult)
                        JoinEventSharePreference.setPlayer(getApplication(),player)
                        // Posted last, so the success state is published only after both
                        // preference writes have been called.
                        _loadingStatus.postValue(LoadingStatus(LoadingStatus.LOADING_FINISH_SUCCESS,playerSearchResult))
                    },
                    { playerSearchResult ->
                        _loadingStatus.postValue(LoadingStatus(LoadingStatus.LOADING_FINISH_FAIL,playerSearchResult))
                    })
            } else {
                _loadingStatus.postValue(LoadingStatus(LoadingStatus.LOADING_NETWORKNOTCONNECT))
            }
        }
    }

}
