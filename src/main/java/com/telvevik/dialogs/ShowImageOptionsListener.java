package com.telvevik.dialogs;

import android.content.DialogInterface;

/**
 * On any click, asks AppDialogFragment.ourListener to open menu dialog 11 through openMenuDialog;
 * which button fired is ignored.
 */
class ShowImageOptionsListener implements DialogInterface.OnClickListener {

  final AppDialogFragment fragment;

  ShowImageOptionsListener(AppDialogFragment fragmentObject) {
    fragment = fragmentObject;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    AppDialogFragment.ourListener.openMenuDialog(11);
  }
}
