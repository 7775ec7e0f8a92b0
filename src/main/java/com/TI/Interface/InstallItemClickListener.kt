/*
 * Callback for an install-item click, passing a single boolean flag.
 */
package com.TI.Interface

interface InstallItemClickListener {
    fun clickedInstall(flag: Boolean);
}
