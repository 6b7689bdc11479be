package com.telvevik.dialogs;

import android.widget.LinearLayout;

/**
 * Callbacks to the host of the section form; notifyDateChanged receives the chosen date in
 * milliseconds.
 */
public interface SectionFormListener {
    
  public void onSectionTypeChanged(int sectionType);

  public void openSectionDialog(int sectionType);

  public void openProfileDialog(int index);

  public void openSessionDialog(int index);

  public void openConfirmDialog(int sectionType);
  
  public void openImageDialog(int sectionType);

  public void showFormFields(LinearLayout sectionFormLayout);

  public void notifyDateChanged(long millis);

  public void notifyGroupsChanged(int dialogType, boolean[] selectedGroups);
}
