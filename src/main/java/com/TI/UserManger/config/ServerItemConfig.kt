package com.TI.UserManger.config

/**
 * One row of the server list. server "" marks a header row, "1.1.1.1" an unavailable node.
 */
data class ServerItemConfig(
    var id: Long = 0,
    var name: String? = "",
    var server: String? = "",
    var areaZoon: String? = ""
)
