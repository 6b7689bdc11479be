package com.telvevik.dialogs;

/**
 * Results reported by the dialog listeners through the static AppDialogFragment.ourListener.
 */
public interface DialogResultListener {
  
  public void saveProfile(int profileType, String profileFirst, String profileSecond, String profileThird);
  
  public void saveGroups(boolean[] selectedGroups);

  public void openMenuDialog(int dialogType);

  public void openDeleteDialog(int dialogType);

  public void saveSingleValue(int actionType, String value);
}
