/*
 * Calls the fragment's hideKeyboard for the first, second and third fields in that order, then
 * cancels the fragment's dialog; the fields keep their text.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

class ResetProfileFormListener implements DialogInterface.OnClickListener {

  final AppDialogFragment fragment;
  private final EditText firstField;
  private final EditText secondField;
  private final EditText thirdField;

  ResetProfileFormListener(AppDialogFragment fragmentObject, EditText first, EditText second, EditText third) {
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
    // Cancels via getDialog(), so the click's dialog argument is not used.
    fragment.getDialog().cancel();
  }
}
