/*
 * Filters the profile list as the user types: each edit and each submit passes the query to
 * applySearch, and returning true marks the event as handled, so the search view takes no default
 * action.
 */
package com.telvevik;

import android.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
	final ActividadListaPerfilesObtener activity;
	SearchQueryListener(ActividadListaPerfilesObtener targetActivity) {
		activity = targetActivity;
	}
	@Override
	public boolean onQueryTextChange(String query) {
		activity.applySearch(query);
		return true;
	}
	@Override
	public boolean onQueryTextSubmit(String query) {
		activity.applySearch(query);
		return true;
	}
}
