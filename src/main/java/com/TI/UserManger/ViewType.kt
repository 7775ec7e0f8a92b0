/*
 * One constant per screen, from VIEWTYPE_MAIN to VIEWTYPE_FIRST, carrying no extra data.
 */
package com.TI.UserManger

// 不同View显示的枚举类型
enum class ViewType {
    VIEWTYPE_MAIN,
    VIEWTYPE_LOGIN,
    VIEWTYPE_REGISTER,
    VIEWTYPE_SET,
    VIEWTYPE_FEEDBACK,
    VIEWTYPE_CHANGEPASS,
    VIEWTYPE_SETTING,
    VIEWTYPE_FORGET,
    VIEWTYPE_CHARGE,
    VIEWTYPE_FIRST
}
