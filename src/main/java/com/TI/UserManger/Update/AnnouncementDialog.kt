/*
 * Shows a dialog in the BottomDialog style whose only content is a ListView. An
 * AnnouncementAdapter fills that list from an announcement text and title. The created dialog is
 * kept in a field so CloseUpdate can dismiss it later. Because alertDialog is lateinit,
 * CloseUpdate before a show that passed the context check throws
 * UninitializedPropertyAccessException.
 */
package com.TI.UserManger.Update

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.widget.ListView
import com.TI.Adapter.AnnouncementAdapter
import com.TI.MainActivity
import com.TI.R

class AnnouncementDialog {

    /**
     * Holds the context from the latest show call that passed the validity check.
     */
    private var base: Context? = null

    lateinit var dialogBuilder: AlertDialog.Builder
    lateinit var alertDialog: AlertDialog
    private var strdownloadUrl = ""
    private var strsize = ""
    init {
        instance= this
    }

    fun show(
            context: Context,announcement: String?, title: String?
    ) {

        // Does nothing at all when the context is not a live Activity. This avoids opening a
        // window for a finishing activity.
        if(isContextValid(context))
        {
            base = context
            val listView = ListView(context)
            val adapter = AnnouncementAdapter()

            // With a null announcement, InitData is not called and the list gets an uninitialized
            // adapter.
            if (announcement != null) {
                // Throws ClassCastException if the context is not a MainActivity. A null title
                // is passed as the text "null".
                adapter.InitData(announcement,title.toString(), context as MainActivity)
            }
            listView.setBackgroundResource(R.drawable.msgbase2)
            listView.adapter = adapter

            dialogBuilder =  AlertDialog.Builder(context, R.style.BottomDialog)
            dialogBuilder.setView(listView)
            // Each show builds a new dialog and overwrites alertDialog. An earlier dialog still on
            // screen can then no longer be closed through CloseUpdate.
            alertDialog = dialogBuilder.create()
            alertDialog.show()
        }

    }
    fun CloseUpdate()
    {
        alertDialog.dismiss()
    }


    /**
     * Returns false for a non-Activity context, such as an application context.
     */
    private fun isContextValid(context: Context):Boolean{
        return context is Activity && !context.isFinishing
    }
    companion object {
        private var instance: AnnouncementDialog =AnnouncementDialog()
        fun getInstance(): AnnouncementDialog {
            return instance
        }
    }

}
