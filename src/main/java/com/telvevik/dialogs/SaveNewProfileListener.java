/*
 * Reads all three field texts first, then calls the fragment's hideKeyboard for each field, and
 * finally reports the texts through saveProfile on the static AppDialogFragment.ourListener.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

class SaveNewProfileListener implements DialogInterface.OnClickListener {

  final AppDialogFragment fragment;
  private final EditText firstField;
  private final EditText secondField;
  private final EditText thirdField;

  SaveNewProfileListener(AppDialogFragment fragmentObject, EditText first, EditText second, EditText third) {
    fragment = fragmentObject;
    firstField = first;
    secondField = second;
    thirdField = third;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    String profileFirst = firstField.getText().toString();
    String profileSecond = secondField.getText().toString();
    String profileThird = thirdField.getText().toString();

    fragment.hideKeyboard(firstField);
    fragment.hideKeyboard(secondField);
    fragment.hideKeyboard(thirdField);
    // Type 0 with the texts in field order, e.g. fields "x", "y", "z" give saveProfile(0, "x",
    // "y", "z").
    AppDialogFragment.ourListener.saveProfile(0, profileFirst, profileSecond, profileThird);
  }
}
