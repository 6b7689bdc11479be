/*
 * Copies each checkbox toggle into the boolean array it was built with, at the toggled item's
 * index, so the array needs one slot per listed item.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class GroupChoiceChangedListener implements DialogInterface.OnMultiChoiceClickListener {

  final AppDialogFragment fragment;
  private final boolean[] selectedGroups;

  GroupChoiceChangedListener(AppDialogFragment fragmentObject, boolean[] selected) {
    fragment = fragmentObject;
    selectedGroups = selected;
  }

  @Override
  public void onClick(DialogInterface dialog, int which, boolean isChecked) {
    selectedGroups[which] = isChecked;
  }
}
