// Stand-in for Anko's dialog helper (Anko is not served): an indeterminate ProgressDialog with the message.
package org.jetbrains.anko

import android.app.ProgressDialog
import android.content.Context

/**
 * This version never shows the dialog, unlike Anko's, which does.
 */
fun Context.indeterminateProgressDialog(message: CharSequence?) =
    ProgressDialog(this).apply { isIndeterminate = true; setMessage(message) }
