/*
 * Creates the groups table with an autoincrement id, a uuid, a required group name, and required
 * creation and modification_net dates.
 */
package com.telvevik.database;

import android.database.sqlite.SQLiteDatabase;

public class GroupsTable
{

	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public static void createTable(SQLiteDatabase db)
	{
		db.execSQL
	    (
	            "create table groups( _id integer primary key autoincrement, _uuid text, group_name text not null, creation_date text not null, modification_net_date text not null);"
	    );
	}

}
