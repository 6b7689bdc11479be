package com.telvevik.dialogs;

/**
 * Callback interface for result handling
 *
 */
public interface PrivacyDialogListener {

	/**
	 * Called when the user accepts the privacy policy
	 */
	void onPrivacyAccepted(int action);

}
