/*
 * Maps a click in the profile list's navigation list to a list type, a title and an analytics
 * screen, then reloads the list for that type and highlights the item. Positions 1, 2, 3, 5, 7 and
 * 9 are fixed entries. Other positions are read as user groups from groupData, with position 10
 * reading row 0.
 */
package com.telvevik;

import android.view.View;
import android.widget.AdapterView;

class ProfileListItemClickListener implements AdapterView.OnItemClickListener {
	final ActividadListaPerfiles activity;
	ProfileListItemClickListener(ActividadListaPerfiles targetActivity) {
		activity = targetActivity;
	}
	public void onItemClick(
			AdapterView< ? > parent,
			View view,
			int position,
			long id
	) {
		switch (position) {
			case 1: {
				ActividadListaPerfiles.listType = -2;
				activity.groupName = activity.getResources().getString(R.string.txt_profileList_activityTitle);
				activity.trackScreen(1);
				activity.analyticsScreen = 1;
				break;
			}
			case 2: {
				ActividadListaPerfiles.listType = -3;
				activity.groupName = activity.getResources().getString(R.string.txt_profileList_activityTitle);
				activity.trackScreen(2);
				activity.analyticsScreen = 2;
				break;
			}
			case 3: {
				ActividadListaPerfiles.listType = -4;
				activity.groupName = activity.getResources().getString(R.string.txt_profileList_activityTitle);
				activity.trackScreen(3);
				activity.analyticsScreen = 3;
				break;
			}
			case 5: {
				ActividadListaPerfiles.listType = -5;
				activity.groupName = activity.getResources().getString(R.string.txt_profileList_thingsListTitle);
				activity.trackScreen(4);
				activity.analyticsScreen = 4;
				break;
			}
			case 7: {
				ActividadListaPerfiles.listType = -1;
				activity.groupName = activity.getResources().getString(R.string.txt_profileList_templateListTitle);
				activity.trackScreen(5);
				activity.analyticsScreen = 5;
				break;
			}
			// Position 9 leaves the screen's analytics values unchanged and, below, skips
			// refreshDrawer.
			case 9: {
				ActividadListaPerfiles.listType = 0;
				activity.groupName = activity.getResources().getString(R.string.txt_profileList_activityTitle);
				break;
			}
			default: {
				// Rows hold the group's name at [0] and its id as text at [1]; for example,
				// position 12 reads row 2.
				ActividadListaPerfiles.listType = Integer.valueOf(ActividadListaPerfiles.groupData[position - 10][1]);
				activity.groupName = ActividadListaPerfiles.groupData[position - 10][0];
				activity.trackScreen(6);
				activity.analyticsScreen = 6;
				break;
			}
		}
		activity.setListType(ActividadListaPerfiles.listType);
		// Every type except 0 refreshes the drawer before the item is highlighted.
		if (ActividadListaPerfiles.listType != 0) {
			activity.refreshDrawer();
		}
		activity.selectNavItem(position);
	}
}
