/*
 * Shows the update offer as a bottom-styled dialog holding a ListView filled by UpdateAdapter, and
 * closes it again through CloseUpdate. show must run before CloseUpdate, because alertDialog is
 * lateinit and reading it unassigned throws.
 */
package com.TI.UserManger.Update

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.widget.ListView

import com.TI.Adapter.UpdateAdapter
import com.TI.MainActivity
import com.TI.R

public class UpdateDialog {
    companion object {
        private var instance: UpdateDialog? = UpdateDialog()

        fun getInstance(): UpdateDialog? {
            return instance
        }
    }

    private var base: Context? = null
    private var strsize = ""
    private var strdownloadUrl = ""

    init {
        instance = this
    }

    lateinit var alertDialog: AlertDialog
    lateinit var dialogBuilder: AlertDialog.Builder

    public fun show(
        context: Context,
        events: String?,
        title: String,
        downloadUrl: String,
        filesize: String,
        nRobotID: Int
    ) {
        if (isContextValid(context)) {
            base = context
            strsize = filesize
            strdownloadUrl = downloadUrl
            val sview = ListView(context)
            val mAdapter = UpdateAdapter()
            // With non-null events the context must be a MainActivity or the cast throws; with
            // null events the adapter is left without data.
            if (events != null) {
                mAdapter.InitData(events, title, context as MainActivity , downloadUrl , filesize)
            }
            sview.setBackgroundResource(R.drawable.msgbase2)
            sview.setAdapter(mAdapter)
            dialogBuilder = AlertDialog.Builder(context , R.style.BottomDialog)
            dialogBuilder.setView(sview)
            alertDialog = dialogBuilder.create()
            alertDialog.show()
        }
    }

    fun CloseUpdate() {
        alertDialog.dismiss()
    }

    /**
     * Dialogs are shown only for an Activity that is not finishing, so a plain Context or a
     * closing screen makes show do nothing.
     */
    private fun isContextValid(context: Context): Boolean {
        return context is Activity && !context.isFinishing
    }

}
