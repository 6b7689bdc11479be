/*
 * Creates the item_checkbox table, which stores one checkbox value per parent element id. An
 * insert that omits checkbox gets 2 from the column default.
 */
package com.telvevik.database;

import android.database.sqlite.SQLiteDatabase;

public class ItemCheckboxTable
{

	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public static void createTable(SQLiteDatabase db)
	{
		db.execSQL
		(
				"create table item_checkbox( _id integer primary key autoincrement, _uuid text, parent_element_id integer not null, checkbox tinyint unsigned not null default 2, creation_date text not null, modification_net_date text not null);"
		);
	}

}
