/*
 * Callback that receives either a fixed action code or a tapped list index from a dialog.
 */
package com.telvevik.dialogs;

public interface ListDialogCallback {

	public void onActionSelected(int actionCode);

	public void onItemSelected(int index);

}
