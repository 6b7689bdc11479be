/*
 * Cancels the owning fragment's dialog whenever its button is clicked; neither click argument is
 * used.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {

  final AppDialogFragment fragment;

  CloseDialogListener(AppDialogFragment fragmentObject) {
    fragment = fragmentObject;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    fragment.getDialog().cancel();
  }
}
