package com.telvevik.dialogs;

import android.content.DialogInterface;

/**
 * On any click, asks AppDialogFragment.ourListener to open delete dialog 11 through
 * openDeleteDialog; the click arguments are ignored.
 */
class ShowImageRemovalListener implements DialogInterface.OnClickListener {

  final AppDialogFragment fragment;

  ShowImageRemovalListener(AppDialogFragment fragmentObject) {
    fragment = fragmentObject;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    AppDialogFragment.ourListener.openDeleteDialog(11);
  }
}
