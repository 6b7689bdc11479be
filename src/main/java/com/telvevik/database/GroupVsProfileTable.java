/*
 * Creates the group_vs_profile table. Each row links a group to a profile by required integer ids
 * and optional uuids, and carries a required creation date.
 */
package com.telvevik.database;

import android.database.sqlite.SQLiteDatabase;

public class GroupVsProfileTable
{

	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public static void createTable(SQLiteDatabase db)
	{
		db.execSQL
	    (
        		"create table group_vs_profile( _id integer primary key autoincrement, _uuid text, parent_group_id integer not null, parent_group_uuid text, parent_profile_id integer not null, parent_profile_uuid text, creation_date text not null);"
        );
	}

}
