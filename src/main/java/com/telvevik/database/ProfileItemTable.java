/*
 * Creates the profile_item table, which points a parent element at a profile by a required
 * profile_id and an optional profile_uuid, with creation and modification_net dates.
 */
package com.telvevik.database;

import android.database.sqlite.SQLiteDatabase;

public class ProfileItemTable
{

	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public static void createTable(SQLiteDatabase db)
	{
		db.execSQL
		(
				"create table profile_item( _id integer primary key autoincrement, _uuid text, parent_element_id integer not null, profile_id integer not null, profile_uuid text, creation_date text not null, modification_net_date text not null);"
		);
	}

}
