/*
 * Shows an alert dialog with an optional title, message, negative button and positive button. The
 * four texts are written to the bundle when state is saved and read back before the dialog is
 * built. Clicking a button runs the `cancel` or `sure` lambda, and any dismissal then runs the
 * callback passed to `setOnDismiss`.
 */
package com.wellano.tools.ui.dialogfragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * The defaults give the no-argument constructor that the system uses to re-create the dialog; the
 * texts come back from the saved state, the callbacks (the old screen's) do not.
 */
class MessageDialogFragment(
    @Suppress("MemberVisibilityCanBePrivate")
    var title: String? = null,
    @Suppress("MemberVisibilityCanBePrivate")
    var content: String? = null,
    @Suppress("MemberVisibilityCanBePrivate")
    var cancelTitle: String? = null,
    @Suppress("MemberVisibilityCanBePrivate")
    var cancel: () -> Unit = {},
    @Suppress("MemberVisibilityCanBePrivate")
    var sureTitle: String? = null,
    @Suppress("MemberVisibilityCanBePrivate")
    var sure: () -> Unit = {}
) : DialogFragment() {
    // Set after construction through `setOnDismiss`, and the default no-op lets
    // `onDismiss(dialog)` call it without a check.
    private var onDismiss: () -> Unit = {}

    fun setOnDismiss(onDismiss: () -> Unit) {
        this.onDismiss = onDismiss
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The indices must match the array order in `onSaveInstanceState`. Without a saved "texts"
        // array, the constructor values stay.
        savedInstanceState?.getStringArray("texts")?.let { title = it[0]; content = it[1]; cancelTitle = it[2]; sureTitle = it[3] }
        // Throws if the fragment is not attached to an activity.
        return activity!!.let { context ->
            val builder: AlertDialog.Builder = AlertDialog.Builder(context)
            // A null or empty text leaves that part out; for example, a `cancelTitle` of "" gives
            // no negative button.
            title?.let { if (it.isNotEmpty()) builder.setTitle(it) }
            content?.let { if (it.isNotEmpty()) builder.setMessage(it) }
            cancelTitle?.let {
                if (it.isNotEmpty()) builder.setNegativeButton(
                    it
                ) { _, _ -> cancel() }
            }
            sureTitle?.let {
                if (it.isNotEmpty()) builder.setPositiveButton(
                    it
                ) { _, _ -> sure() }
            }
            builder.create()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArray("texts", arrayOf(title, content, cancelTitle, sureTitle))
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the framework's own dismiss handling, including after either button closes
        // the dialog.
        onDismiss()
    }
}
