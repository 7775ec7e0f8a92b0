/*
 * Callback for a shop item click, passing a user type and a position.
 */
package com.TI.Interface

interface ShopClickListener {
    fun clickedShopItem(userType:Int,position: Int);
}
