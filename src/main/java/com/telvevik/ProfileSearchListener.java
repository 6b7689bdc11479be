/*
 * Forwards every query change and every submit to ActividadListaPerfiles.searchProfiles with the
 * owning activity, so typing and submitting filter the same way.
 */
package com.telvevik;

import android.widget.SearchView;

class ProfileSearchListener implements SearchView.OnQueryTextListener {
    final ActividadListaPerfiles profilesActivity;

    ProfileSearchListener(ActividadListaPerfiles profilesActivity) {
        this.profilesActivity = profilesActivity;
    }

    @Override
    public boolean onQueryTextChange(String text) {
        ActividadListaPerfiles.searchProfiles(profilesActivity, text);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        ActividadListaPerfiles.searchProfiles(profilesActivity, text);
        // Returning true marks the submit as handled, so SearchView does not run its default
        // search action.
        return true;
    }
}
