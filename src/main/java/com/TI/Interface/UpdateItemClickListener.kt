/*
 * Callback for an update item click, passing a flag, a URL and a filename.
 */
package com.TI.Interface

interface UpdateItemClickListener {
    fun clickedYItem(flag: Boolean,url:String,filename:String);
}
