/*
 * Creates the item table. Each row belongs to a list through parent_list_id and carries a required
 * item_type and position, plus a creation date and two modification dates.
 */
package com.telvevik.database;

import android.database.sqlite.SQLiteDatabase;

public class ItemTable
{

	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public static void createTable(SQLiteDatabase db)
	{
		db.execSQL
		(
				"create table item( _id integer primary key autoincrement, _uuid text, parent_list_id integer not null, item_type tinyint unsigned not null, position smallint unsigned not null, creation_date text not null, modification_gross_date text not null, modification_net_date text not null);"
		);
	}

}
