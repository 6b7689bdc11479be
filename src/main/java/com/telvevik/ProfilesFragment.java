package com.telvevik;

import android.app.Fragment;
import android.os.Bundle;

/**
 * The content fragment that selectNavItem puts in content_frame each time a list is chosen. The
 * list, its empty view and the help host live in actividad_principal, so the fragment has no view
 * of its own. It only asks the activity to load the chosen list: refreshList runs from
 * onPrepareOptionsMenu through pendingRefresh, once the drawer is closed.
 */
public class ProfilesFragment extends Fragment {

	public ProfilesFragment() {
	}

	/**
	 * Runs after every replace and after the activity is recreated (the fragment is restored into
	 * content_frame), so the list is reloaded in both cases.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ActividadListaPerfiles.pendingRefresh = true;
		getActivity().invalidateOptionsMenu();
	}
}
