/*
 * Saves a one-name profile: reads the field text, calls the fragment's hideKeyboard, then calls
 * saveProfile on AppDialogFragment.ourListener with type 1, the text as second argument and empty
 * first and third.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

class SaveNamedSectionListener implements DialogInterface.OnClickListener {

  final AppDialogFragment fragment;
  private final EditText nameField;

  SaveNamedSectionListener(AppDialogFragment fragmentObject, EditText field) {
    fragment = fragmentObject;
    nameField = field;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    String profileName = nameField.getText().toString();
    fragment.hideKeyboard(nameField);
    AppDialogFragment.ourListener.saveProfile(1, "", profileName, "");
  }
}
