/*
 * Shows a network-down message as a MessageDialogFragment with no cancel label, a confirm label
 * and callbacks that do nothing. The dialog is registered under the fragment tag
 * "networkNotConnect". The top-level function takes the context as a parameter and, through its
 * JvmName, can be called from Java.
 */
package com.wellano.joineventconsumer.ext

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.wellano.joineventconsumer.R
import com.wellano.tools.ui.dialogfragment.MessageDialogFragment

/**
 * Tells the user that the network is down; returns the dialog shown.
 */
@JvmName("showNetWorknotConncetDialog")
fun showNetWorknotConncet(context: Context, fragmentManager: FragmentManager) =
    context.showNetWorknotConncet(fragmentManager)

/**
 * The dialog appears only after the fragment transaction runs on the main thread. Its tag is the
 * one tests look up to find this dialog.
 */
fun Context.showNetWorknotConncet(fragmentManager: FragmentManager) =
    MessageDialogFragment(
        getString(R.string.network_not_connect_title),
        getString(R.string.network_not_connect_content),
        null,
        {},
        getString(R.string.messagedialogfragment_sure),
        {}
    ).also { it.show(fragmentManager, "networkNotConnect") }
