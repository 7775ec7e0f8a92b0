/*
 * Ordinals run from PAY_NONE at 0 to PAY_NINE at 10.
 */
package com.TI.UserManger.config

// 支付类型（充值档位）
enum class PayConfig {
    PAY_NONE,
    PAY_ZERO,
    PAY_ONE,
    PAY_TWO,
    PAY_THREE,
    PAY_FOUR,
    PAY_FIVE,
    PAY_SIX,
    PAY_SEVEN,
    PAY_EIGHT,
    PAY_NINE
}
