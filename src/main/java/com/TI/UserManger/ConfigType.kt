package com.TI.UserManger

// 定义不同的登录类型（ConfigType）
enum class ConfigType {
    /**
     * Entry order fixes each ordinal; reordering changes those values.
     */
    LOGIN_TYPE_NONE,    // 无类型
    LOGIN_TYPE_PHONE,   // 手机登录
    LOGIN_TYPE_QQ,      // QQ登录
    LOGIN_TYPE_WECHAT,  // 微信登录
    LOGIN_TYPE_ACTIVATION // 激活码登录
}
