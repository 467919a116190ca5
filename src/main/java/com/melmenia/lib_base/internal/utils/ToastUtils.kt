/*
 * Shows a message as a short Toast in the given context.
 */
package com.melmenia.lib_base.internal.utils

import android.content.Context
import android.widget.Toast

object ToastUtils {

    fun showShort(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
