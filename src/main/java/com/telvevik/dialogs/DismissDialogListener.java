/*
 * Calls cancel() on the fragment's dialog for any click, so that dialog's cancel listener runs
 * before it is dismissed.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

  final AppDialogFragment fragment;

  DismissDialogListener(AppDialogFragment fragmentObject) {
    fragment = fragmentObject;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
  	fragment.getDialog().cancel();
  }
}
