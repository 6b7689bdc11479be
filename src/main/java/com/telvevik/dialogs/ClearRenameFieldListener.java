/*
 * Button listener that hands its single field to the fragment's hideKeyboard, then cancels the
 * fragment's dialog, without reading or changing the field's text.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

class ClearRenameFieldListener implements DialogInterface.OnClickListener {

  final AppDialogFragment fragment;
  private final EditText nameField;

  ClearRenameFieldListener(AppDialogFragment fragmentObject, EditText field) {
    fragment = fragmentObject;
    nameField = field;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    fragment.hideKeyboard(nameField);
    fragment.getDialog().cancel();
  }
}
