/*
 * Callback that reports the position of the clicked navigation item.
 */
package com.TI.Interface

interface NavItemClickListener {
    fun clickedItem(position: Int)
}
