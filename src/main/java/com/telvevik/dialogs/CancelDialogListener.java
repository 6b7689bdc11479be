/*
 * Cancels the dialog held by the owning fragment on any button click, ignoring both the
 * DialogInterface and the which argument passed in.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

  final AppDialogFragment fragment;

  CancelDialogListener(AppDialogFragment appDialogFragment) {
    fragment = appDialogFragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    fragment.getDialog().cancel();
  }
}
