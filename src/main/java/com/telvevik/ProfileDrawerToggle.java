package com.telvevik;

import android.app.Activity;
import android.support.v4.app.a;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Keeps the action bar title in step with the drawer. a() shows defaultTitle and b() shows
 * currentTitle, and both rebuild the options menu.
 */
class ProfileDrawerToggle extends a {
    final ActividadListaPerfiles profilesActivity;

    ProfileDrawerToggle(ActividadListaPerfiles profilesActivity, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.profilesActivity = profilesActivity;
    }

    @Override
    public void a(View view) {
        profilesActivity.getActionBar().setTitle(profilesActivity.defaultTitle);
        profilesActivity.invalidateOptionsMenu(); // Creates call to onPrepareOptionsMenu()
    }

    @Override
    public void b(View drawerView) {
        profilesActivity.getActionBar().setTitle(profilesActivity.currentTitle);
        profilesActivity.invalidateOptionsMenu(); // Creates call to onPrepareOptionsMenu()
    }
}
