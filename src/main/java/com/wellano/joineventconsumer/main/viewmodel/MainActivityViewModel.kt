/*
 * Runs a player search on a background coroutine and reports its progress as LoadingStatus values
 * through LiveData. playerSearch checks connectivity, posts a loading state, and calls the
 * repository with success and failure callbacks. Only on success are the ticket info and the
 * player name written to shared preferences, before the final state is posted.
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

class MainActivityViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Pairs a state code with the search result; with the default arguments the code is 0, which
     * equals LOADING_PENDING, and the result is null.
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

    /**
     * Read-only view of _loadingStatus for observers; every write goes through postValue on the
     * private field.
     */
    var loadingStatus: LiveData<LoadingStatus> = _loadingStatus


    fun playerSearch(player: String){
        CoroutineScope(Dispatchers.IO).launch {
            if(NetWorkUtils.isNetWorkAvailable(getApplication())){
                // postValue hands the value to the main thread; if the success or failure post
                // follows before that runs, observers may only see the final state.
                _loadingStatus.postValue(LoadingStatus(LoadingStatus.LOADING_LOADING))
                val playerSearchRepository =
                    JoinEventRepository()
                playerSearchRepository.playerSearch(getApplication(),
                    PlayerSearchRequest(player),
                    { playerSearchResult ->
                        loadingSuccess(playerSearchResult)
                        JoinEventSharePreference.setPlayer(getApplication(),player)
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

    fun loadingSuccess(playerSearchResult: PlayerSearchResult?) {
        JoinEventSharePreference.setTicketInfo(getApplication(), playerSearchResult)
    }

}
