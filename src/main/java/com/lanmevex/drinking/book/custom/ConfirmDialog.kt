/*
 * Builds an AlertDialog from the title, message, ok and cancel strings that create stores in the
 * arguments bundle. Button taps are passed to the listener set through setListener or
 * setConfirmListener.
 */
package com.lanmevex.drinking.book.custom

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** A message with an OK word and, unless that word is empty, a cancel word. */
class ConfirmDialog : DialogFragment() {
    private var listener: ConfirmDialogListener? = null

    interface ConfirmDialogListener {
        fun onConfirm()
        fun onCancel()
    }

    fun setListener(listener: ConfirmDialogListener) {
        this.listener = listener
    }

    /**
     * Same as setListener. While no listener is set, either button only closes the dialog.
     */
    fun setConfirmListener(listener: ConfirmDialogListener) = setListener(listener)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireArguments throws if the dialog was not made through create.
        val args = requireArguments()
        val builder = AlertDialog.Builder(requireContext())
            .setMessage(args.getString("message"))
            .setPositiveButton(args.getString("ok")) { _, _ -> listener?.onConfirm() }
        // An empty title leaves the dialog without a title. An empty cancel word leaves out the
        // negative button, which gives a dialog with one button.
        if (!args.getString("title").isNullOrEmpty()) builder.setTitle(args.getString("title"))
        if (!args.getString("cancel").isNullOrEmpty()) {
            builder.setNegativeButton(args.getString("cancel")) { _, _ -> listener?.onCancel() }
        }
        return builder.create()
    }

    companion object {
        fun create(title: String, message: String, ok: String, cancel: String) = ConfirmDialog().apply {
            arguments = Bundle().apply {
                putString("title", title)
                putString("message", message)
                putString("ok", ok)
                putString("cancel", cancel)
            }
        }
    }
}
