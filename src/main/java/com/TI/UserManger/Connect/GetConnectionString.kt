package com.TI.UserManger.Connect

class GetConnectionString {

    private var FileDetails = "NULL"
    private var AppDetails = "NULL"

    init {
        // Keeps a reference to the most recently created instance
        instance = this
    }

    companion object {
        /**
         * Building the default instance runs init, which assigns it to this same field before the
         * initializer does.
         */
        private var instance: GetConnectionString? = GetConnectionString()
    }
}
