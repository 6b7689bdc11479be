/*
 * Button listener that calls the fragment's hideKeyboard for three text fields in order and then
 * cancels the fragment's dialog; the fields' text is neither read nor changed.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

class ClearAndCancelListener implements DialogInterface.OnClickListener {

  final AppDialogFragment fragment;
  private final EditText firstField;
  private final EditText secondField;
  private final EditText thirdField;

  ClearAndCancelListener(AppDialogFragment fragmentObject, EditText first, EditText second, EditText third) {
    fragment = fragmentObject;
    firstField = first;
    secondField = second;
    thirdField = third;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    fragment.hideKeyboard(firstField);
    fragment.hideKeyboard(secondField);
    fragment.hideKeyboard(thirdField);
    // Goes through getDialog() rather than the dialog argument of onClick.
    fragment.getDialog().cancel();
  }
}
