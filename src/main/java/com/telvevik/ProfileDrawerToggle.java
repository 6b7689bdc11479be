package com.telvevik;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Keeps the action bar title in step with the drawer. onDrawerOpened shows initialTitle and
 * onDrawerClosed shows currentTitle, and both rebuild the options menu.
 */
class ProfileDrawerToggle extends ActionBarDrawerToggle {
    final ActividadListaPerfiles profilesActivity;

    ProfileDrawerToggle(ActividadListaPerfiles profilesActivity, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.profilesActivity = profilesActivity;
    }

    @Override
    public void onDrawerOpened(View view) {
        profilesActivity.getActionBar().setTitle(profilesActivity.initialTitle);
        profilesActivity.invalidateOptionsMenu(); // Creates call to onPrepareOptionsMenu()
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        profilesActivity.getActionBar().setTitle(profilesActivity.currentTitle);
        profilesActivity.invalidateOptionsMenu(); // Creates call to onPrepareOptionsMenu()
    }
}
