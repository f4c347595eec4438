/*
 * Holds the button labels, title and message for a location dialog as read-only text. The private
 * constructor leaves the nested Builder as the way to create one, and each of its setters returns
 * the same Builder so calls chain before build().
 */
package com.lorveria.toolbox

class SPTLocDialog private constructor(
    internal val okButText: String = "",
    internal val nokButText: String = "",
    internal val title: String = "",
    internal val message: String = "",
) {

    interface DialogListener {
        fun onDialogResult(dialogAccepted: Boolean)
    }

    data class Builder @JvmOverloads constructor(
        private var mOkButtonText: String? = null,
        private var mNokButtonText: String? = null,
        private var mTitle: String? = null,
        private var mMessage: String? = null
    ) {

        fun message(message: String): Builder = apply { this.mMessage = message }

        fun title(title: String): Builder = apply { this.mTitle = title }

        fun okButtonText(text: String): Builder = apply { this.mOkButtonText = text }

        fun cancelButtonText(text: String): Builder = apply { this.mNokButtonText = text }

        /**
         * Any text left unset becomes an empty string, so Builder().title("T").build() yields
         * empty button labels and message.
         */
        fun build(): SPTLocDialog = SPTLocDialog(
                okButText = mOkButtonText ?: "",
                nokButText = mNokButtonText ?: "",
                title = mTitle ?: "",
                message = mMessage ?: ""
            )
    }
}
