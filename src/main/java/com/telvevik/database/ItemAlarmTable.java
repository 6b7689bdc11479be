/*
 * Creates the item_alarm table, which holds subject, alarm and current_alarm text for a parent
 * element id. Its upgradeTable is empty, so version increases leave the table as it is.
 */
package com.telvevik.database;

import android.database.sqlite.SQLiteDatabase;

public class ItemAlarmTable
{

	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public static void createTable(SQLiteDatabase db)
	{
		db.execSQL
		(
				"create table item_alarm( _id integer primary key autoincrement, _uuid text, parent_element_id integer not null, subject text, alarm text, current_alarm text, creation_date text not null, modification_net_date text not null);"
		);
	}

}
