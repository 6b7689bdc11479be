/*
 * On any click, cancels the dialog returned by the fragment's getDialog(), not the DialogInterface
 * passed to onClick.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class DismissPanelListener implements DialogInterface.OnClickListener {

  final AppDialogFragment fragment;

  DismissPanelListener(AppDialogFragment fragmentObject) {
    fragment = fragmentObject;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    fragment.getDialog().cancel();
  }
}
