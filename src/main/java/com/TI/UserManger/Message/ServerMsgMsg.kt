/*
 * Declares a fixed set of named result constants, from SERVER_MSG_MSG_SUCC to SERVER_MSG_MSG_FAIL.
 * Their ordinals follow declaration order. Inserting, removing or reordering entries therefore
 * shifts the ordinal and values() index of every entry after that point.
 */
package com.TI.UserManger.Message

enum class ServerMsgMsg {
    /**
     * First entry, ordinal 0.
     */
    SERVER_MSG_MSG_SUCC,
    ServerMsg_CODEINVALID,//非法
    ServerMsg_CODEUSED,//已使用
    ServerMsg_CODENOEXIT,//不存在
    ServerMsg_CODETIMEOUT,//超时
    SERVER_MSG_MSG_NOCERTIFICATE,
    SERVER_MSG_MSG_SWITCHCHANNEL,
    SERVER_MSG_MSG_SWITCHFAIL,
    SERVER_MSG_MSG_NOUSER,
    SERVER_MSG_MSG_USER,
    SERVER_MSG_MSG_DAY,
    SERVER_MSG_MSG_UNBINDSELF,
    SERVER_MSG_MSG_ReceiveEnjoy_SUCC,
    SERVER_MSG_MSG_TOOLONG,
    SERVER_MSG_R_FAIL,
    SERVER_MSG_R_Duplicate_NAME,
    ServerMsg_CODENOTACTIVE,//未追加激活
    ServerMsg_DEVICE_FULL,//设备数量满了
    SERVER_MSG_MSG_LOGINRE,
    SERVER_MSG_MSG_NODEVICE,
    SERVER_MSG_MSG_NOSAME,
    SERVER_MSG_MSG_WRONGPASS,
    SERVER_MSG_SAMEASOLD,
    SERVER_MSG_ERRORNULL,
    SERVER_MSG_Logged_in_on_another_device,
    SERVER_MSG_Verification_code_timeout,
    SERVER_MSG_Verification_code_refresh,
    SERVER_MSG_Verification_code_error,
    SERVER_MSG_PASS_EMPTY,
    SERVER_MSG_OTHER_ACCOUNT,
    SERVER_MSG_OTHER_MAC,
    // 执行购买失败
    SERVER_MSG_BUY_FAIL_IP,
    SERVER_MSG_ABUSIVE_BEHAVIOR,
    SERVER_MSG_ABUSIVE_BEHAVIOR2,
    SERVER_MSG_EMAILBACK,

    /**
     * Last declared entry, with the highest ordinal. New entries placed above it move its ordinal.
     */
    SERVER_MSG_MSG_FAIL
}
