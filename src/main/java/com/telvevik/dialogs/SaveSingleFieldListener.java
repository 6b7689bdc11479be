/*
 * Reads the field text, calls the fragment's hideKeyboard, then calls saveProfile on
 * AppDialogFragment.ourListener with type 2, the text as second argument and empty strings around
 * it.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

class SaveSingleFieldListener implements DialogInterface.OnClickListener {

  final AppDialogFragment fragment;
  private final EditText nameField;

  SaveSingleFieldListener(AppDialogFragment fragmentObject, EditText field) {
    fragment = fragmentObject;
    nameField = field;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    String profileName = nameField.getText().toString();
    fragment.hideKeyboard(nameField);
    AppDialogFragment.ourListener.saveProfile(2, "", profileName, "");
  }
}
