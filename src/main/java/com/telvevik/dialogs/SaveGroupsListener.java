/*
 * On click, hands the group flag array it was constructed with to saveGroups on the static
 * AppDialogFragment.ourListener, with whatever values the array holds at that moment.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class SaveGroupsListener implements DialogInterface.OnClickListener {

  final AppDialogFragment fragment;
  private final boolean[] selectedGroups;

  SaveGroupsListener(AppDialogFragment fragmentObject, boolean[] selected) {
    fragment = fragmentObject;
    selectedGroups = selected;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    AppDialogFragment.ourListener.saveGroups(selectedGroups);
  }
}
