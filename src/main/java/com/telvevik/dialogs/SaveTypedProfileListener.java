/*
 * Saves a profile whose type comes from a spinner: the selected position is mapped to a type code,
 * the three field texts are read, the keyboard is hidden for each field, and the values go to
 * saveProfile on AppDialogFragment.ourListener.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

class SaveTypedProfileListener implements DialogInterface.OnClickListener {

  final AppDialogFragment fragment;
  private final Spinner typeSpinner;
  private final EditText firstField;
  private final EditText secondField;
  private final EditText thirdField;

  SaveTypedProfileListener(AppDialogFragment fragmentObject, Spinner spinner, EditText first, EditText second, EditText third) {
    fragment = fragmentObject;
    typeSpinner = spinner;
    firstField = first;
    secondField = second;
    thirdField = third;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Map the spinner position to the profile type
    int profileType = 0;
    // Position 0 or any unlisted one keeps 0; positions 1 and 2 swap to types 2 and 1, e.g.
    // position 1 sends type 2.
    switch (typeSpinner.getSelectedItemPosition()) {
      case 1:
        profileType = 2;
        break;
      case 2:
        profileType = 1;
        break;
    }
    // All three texts are read whatever the type, including fields that a type change has hidden.
    String profileFirst = firstField.getText().toString();
    String profileSecond = secondField.getText().toString();
    String profileThird = thirdField.getText().toString();

    fragment.hideKeyboard(firstField);
    fragment.hideKeyboard(secondField);
    fragment.hideKeyboard(thirdField);
    AppDialogFragment.ourListener.saveProfile(profileType, profileFirst, profileSecond, profileThird);
  }
}
