/*
 * On any button click, passes its one text field to the fragment's hideKeyboard and then cancels
 * the fragment's dialog; the field's text is left as it is.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

class ClearNamedSectionListener implements DialogInterface.OnClickListener {

  final AppDialogFragment fragment;
  private final EditText nameField;

  ClearNamedSectionListener(AppDialogFragment fragmentObject, EditText field) {
    fragment = fragmentObject;
    nameField = field;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    fragment.hideKeyboard(nameField);
    fragment.getDialog().cancel();
  }
}
