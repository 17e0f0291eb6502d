/*
 * Swallows the Back key for the dialog it is set on by returning true, so Back cannot close it;
 * other keys pass on.
 */
package com.renlelio.imagerestore.dialog

import android.content.DialogInterface
import android.view.KeyEvent

internal object InstallTipBackKeyListener: DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return true
        }
        return false
    }
}
