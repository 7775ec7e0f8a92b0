/*
 * Callback for an announcement click, passing a flag, the title and the content.
 */
package com.TI.Interface

interface AnnouClickListener {
    fun clickedAnnou(flag: Boolean,title:String,content:String);
}
