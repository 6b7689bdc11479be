/*
 * Callback contract with nine methods: moving an element or list after a position, adding elements
 * and measures, link and image options, saving an alarm layout, date changes and dialog
 * confirmation.
 */
package com.telvevik.dialogs;

import android.widget.LinearLayout;

public interface SectionFormListener {
    
  public void moveElementAfter(int position);

  public void moveListAfter(int position);

  public void addElement(int elementType);

  public void onProfileLinkOption(int option);

  public void addMeasure(int category);
  
  public void openImageDialog(int source);

  public void saveAlarm(LinearLayout alarmLayout);

  public void notifyDateChanged(long millis);

  public void onDialogConfirmed(int dialogType, boolean[] selectedGroups);
}
