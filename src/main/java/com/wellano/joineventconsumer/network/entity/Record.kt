/*
 * Holds one record as a data class that implements Serializable, so instances can go through Java
 * object serialization.
 */
package com.wellano.joineventconsumer.network.entity

import java.io.Serializable

data class Record(
    val count: Int,
    val createTime: String,
    val currency: String,
    val exhibitor: String,
    val number: String,
    val player: String,
    val point: Int,
    val status: Int,
    val title: String
) : Serializable {
    companion object {
        const val RECORD_STATUS_BOOKING = 0
        const val RECORD_STATUS_CANCEL = 1
        const val RECORD_STATUS_PAYED = 2
        const val RECORD_STATUS_REFUND_REQUEST = 3
        const val RECORD_STATUS_REFUND_SUCCESS = 4
        /**
         * Codes 0 through 7 each appear once; TRANFER_OUT is 5 and TRANFER_IN is 6, listed here in
         * reverse order.
         */
        const val RECORD_STATUS_TRANFER_IN = 6
        const val RECORD_STATUS_TRANFER_OUT = 5
        const val RECORD_STATUS_SAVE = 7
    }
}
