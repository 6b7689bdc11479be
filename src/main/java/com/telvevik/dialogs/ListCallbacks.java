/*
 * Declares the callbacks a host implements to receive dialog results: image source and option
 * codes, a date in milliseconds, template selections, section moves and action codes.
 */
package com.telvevik.dialogs;

/**
 * Callback functions on list selection confirmation
 *
 */
public interface ListCallbacks {

	void onProfileImageSource(int action);

	void onProfileImageOption(int action);

	void onDateSelected(long time);
	
	void onTemplatesSelected(boolean[] selectedGroups);

	void moveSectionAfter(int action);

	void onProfileAction(int action);

	void onActionSelected(int action, boolean[] selectedProfiles);
	
}
