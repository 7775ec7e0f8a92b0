package com.TI.UserManger

/**
 * Picks which view the verification countdown updates; CODETP_NONE updates none.
 */
enum class CodeType {
    CODETP_NONE, // 啥也没干
    CODETP_RIGISTER, // 注册
    CODETP_CHANGE, // 修改密码
    CODETP_FORGET // 忘记密码
}
