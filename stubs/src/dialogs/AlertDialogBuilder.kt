/* The consent SDK's alert builder (outside code, stand-in) over Android's AlertDialog.Builder. */
package dialogs

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

class AlertDialogBuilder(context: Context) {
    private val builder = AlertDialog.Builder(context)

    fun setTitle(title: String): AlertDialogBuilder = apply { builder.setTitle(title) }

    /** The message of a dialog that reports missing consent data. */
    fun applyMessage(): AlertDialogBuilder = apply { builder.setMessage("The consent data could not be loaded.") }

    fun applyCancelable(): AlertDialogBuilder = apply { builder.setCancelable(true) }

    fun setButton(text: String, listener: DialogInterface.OnClickListener): AlertDialogBuilder =
        apply { builder.setPositiveButton(text, listener) }

    fun create(): AlertDialog = builder.create()
}
