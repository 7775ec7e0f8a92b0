package com.TI.UserManger.config

/**
 * One contact line. text may hold '$'-separated text keys; areaZoon names its drawable.
 */
data class ConnectUsItem(
    var type: String? = "",
    var text: String? = "",
    var areaZoon: String? = ""
)
