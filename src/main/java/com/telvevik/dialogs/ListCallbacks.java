package com.telvevik.dialogs;

/**
 * Callback functions on list selection confirmation
 *
 */
public interface ListCallbacks {

	void onSectionAction(int action);

	void onTemplateAction(int action);

	/**
	 * time is in milliseconds since the epoch, as Calendar.getTimeInMillis() returns it.
	 */
	void onDateSelected(long time);
	
	void onTemplatesSelected(boolean[] selectedGroups);

	void onGroupAction(int action);

	void onProfileAction(int action);

	void onActionSelected(int action, boolean[] selectedProfiles);
	
}
