/*
 * Holds a mutable error code, error message and result string.
 */
package com.wellano.joineventconsumer.network.response

data class CommonResponse(
    var error:Int,
    var errorMsg:String,
    var result:String,
)
