// Stand-in for the maker's IoT service's file bean (com.transsion.iotservice, not served): one file
// offered to the connected PC, sent to the service as JSON.
package com.transsion.iotservice.pc.bean

data class ThumbBean(
    var name: String? = null,
    var format: String? = null,
    var uri: String? = null,
    var thumbnail: String? = null,
    var type: Int = 0,
    var fileSize: Long = 0L
)
