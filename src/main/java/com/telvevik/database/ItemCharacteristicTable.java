/*
 * Creates the item_characteristic table, which attaches a characteristic_type to a parent element
 * id; the type is 0 when an insert omits it. Its upgradeTable leaves the table unchanged.
 */
package com.telvevik.database;

import android.database.sqlite.SQLiteDatabase;

public class ItemCharacteristicTable
{

	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public static void createTable(SQLiteDatabase db)
	{
		db.execSQL
		(
				"create table item_characteristic( _id integer primary key autoincrement, _uuid text, parent_element_id integer not null, characteristic_type tinyint unsigned not null default 0, creation_date text not null);"
		);
	}

}
