/*
 * Switches a profile form between two layouts as a spinner selection changes: position 0 shows the
 * extra layout and the second and third fields with a first-name hint on the name field, and any
 * other position hides all three and sets a thing-name hint.
 */
package com.telvevik.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telvevik.R;

class ProfileTypeSelectedListener implements AdapterView.OnItemSelectedListener {

  final AppDialogFragment fragment;
  private final EditText nameField;
  private final LinearLayout sectionLayout;
  private final EditText secondField;
  private final EditText thirdField;

  ProfileTypeSelectedListener(AppDialogFragment fragmentObject, EditText field, LinearLayout layout, EditText second, EditText third) {
    fragment = fragmentObject;
    nameField = field;
    sectionLayout = layout;
    secondField = second;
    thirdField = third;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    switch (position) {
      case 0:
        // Show the fields for a person's name
        nameField.setHint(fragment.getResources().getString(R.string.txt_profile_firstName));
        sectionLayout.setVisibility(View.VISIBLE);
        secondField.setVisibility(View.VISIBLE);
        thirdField.setVisibility(View.VISIBLE);
        break;
      default:
        // Only a single name field is needed
        nameField.setHint(fragment.getResources().getString(R.string.txt_profile_thingNameTitle));
        // GONE also removes the hidden views from layout, unlike INVISIBLE, so the form shrinks
        // for any non-zero position.
        sectionLayout.setVisibility(View.GONE);
        secondField.setVisibility(View.GONE);
        thirdField.setVisibility(View.GONE);
        break;
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }
}
