/*
 * Reads the single field's text, calls the fragment's hideKeyboard for it, then sends the text to
 * saveSingleValue on AppDialogFragment.ourListener with action code 4; the click arguments are
 * ignored.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

class SaveRenamedSectionListener implements DialogInterface.OnClickListener {

  final AppDialogFragment fragment;
  private final EditText nameField;

  SaveRenamedSectionListener(AppDialogFragment fragmentObject, EditText  field) {
    fragment = fragmentObject;
    nameField = field;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    String sectionName = nameField.getText().toString();
    fragment.hideKeyboard(nameField);
    AppDialogFragment.ourListener.saveSingleValue(4, sectionName);
  }
}
