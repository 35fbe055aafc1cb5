/*
 * Sends a point transfer for a player with a key on a background coroutine and reports progress
 * through LiveData. Each call posts LOADING, or NETWORKNOTCONNECT if there is no network, then
 * success or failure from the repository callbacks, each carrying the CommonResult.
 */
package com.wellano.joineventconsumer.main.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.wellano.baselibrary.utils.NetWorkUtils
import com.wellano.joineventconsumer.network.api.JoinEventRepository
import com.wellano.joineventconsumer.network.request.TranferRequest
import com.wellano.joineventconsumer.network.response.CommonResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TranferActivityViewModel(application: Application): AndroidViewModel(application) {

    /**
     * Holds a state code and the transfer result; the result is null for the pending, loading and
     * no-network states.
     */
    class LoadingStatus(var loadingStatus: Int = LOADING_PENDING,
                        var commonResult: CommonResult? = null
    ) {
        companion object {
            const val LOADING_PENDING = 0
            const val LOADING_LOADING = 1
            const val LOADING_FINISH_SUCCESS = 2
            const val LOADING_FINISH_FAIL = 3
            const val LOADING_NETWORKNOTCONNECT = 4
        }
    }

    private var _loadingStatus : MutableLiveData<LoadingStatus>
    var loadingStatus: LiveData<LoadingStatus>

    init {
        _loadingStatus = MutableLiveData()
        loadingStatus =_loadingStatus
    }

    /**
     * Point and key reach the request unchanged; this method does not check whether point is zero
     * or negative.
     */
    fun tranfer(player: String, point: Int, key: String) {
        CoroutineScope(Dispatchers.IO).launch {
            if(NetWorkUtils.isNetWorkAvailable(getApplication())){
                _loadingStatus.postValue(LoadingStatus(LoadingStatus.LOADING_LOADING))
                val joinEventRepository = JoinEventRepository()
                // The second request argument is always the fixed string "currency", whatever the
                // caller passes.
                val tranferRequest = TranferRequest(player, "currency", key, point)
                joinEventRepository.playerTranfer(getApplication(), tranferRequest, {
                    _loadingStatus.postValue(LoadingStatus(LoadingStatus.LOADING_FINISH_SUCCESS, it))
                }, {
                    _loadingStatus.postValue(LoadingStatus(LoadingStatus.LOADING_FINISH_FAIL, it))
                })
            }else{
                _loadingStatus.postValue(LoadingStatus(LoadingStatus.LOADING_NETWORKNOTCONNECT))
            }
        }
    }

    fun loadingSuccess(commonResult: CommonResult){
    }
}
